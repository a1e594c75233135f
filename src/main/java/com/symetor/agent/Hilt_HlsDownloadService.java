/*
 * Injects HlsDownloadService's fields from a service component, once, at the start of onCreate.
 * The constructor only forwards DownloadService's notification settings. ServiceComponentManager
 * is built on first request under a lock and then shared by every call to generatedComponent.
 * inject casts that component to the service's injector.
 */
package com.symetor.agent;

import androidx.annotation.CallSuper;
import androidx.media3.exoplayer.offline.DownloadService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of HlsDownloadService, as Hilt's processor writes it for an @AndroidEntryPoint
 * service: fields are injected before DownloadService.onCreate asks for the manager.
 */
public abstract class Hilt_HlsDownloadService extends DownloadService implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the lock-free read in componentManager() sees either null or a manager that is
   * fully built.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Limits inject() to a single run per service instance, whether it is called from onCreate or by
   * a subclass.
   */
  private boolean injected = false;

  Hilt_HlsDownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
      String channelId, int channelNameResourceId, int channelDescriptionResourceId) {
    // The five values are passed straight to DownloadService; nothing here reads or checks them.
    super(foregroundNotificationId, foregroundNotificationUpdateInterval, channelId, channelNameResourceId, channelDescriptionResourceId);
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection precedes super.onCreate, because any member that DownloadService.onCreate reaches
    // through the subclass must already be set.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second check inside the lock: two threads that both saw null outside it still create
        // only one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector call, so an injection that throws is not retried by a later
      // onCreate or inject call.
      injected = true;
      ((HlsDownloadService_GeneratedInjector) this.generatedComponent()).injectHlsDownloadService(UnsafeCasts.<HlsDownloadService>unsafeCast(this));
    }
  }
}
