/*
 * Creates BatteryViewModel objects for Dagger from an Application provider. get() resolves the
 * Application and passes it to newInstance. The create overloads accept either a javax.inject
 * provider, which is wrapped, or a Dagger provider.
 */
package com.symetor.ui.vm;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BatteryViewModel_Factory implements Factory<BatteryViewModel> {
  private final Provider<Application> applicationProvider;

  public BatteryViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BatteryViewModel get() {
    // Builds a new view model on every call; the Application passed in comes from whatever binding
    // backs the provider.
    return newInstance(applicationProvider.get());
  }

  public static BatteryViewModel_Factory create(
      javax.inject.Provider<Application> applicationProvider) {
    return new BatteryViewModel_Factory(Providers.asDaggerProvider(applicationProvider));
  }

  public static BatteryViewModel_Factory create(Provider<Application> applicationProvider) {
    return new BatteryViewModel_Factory(applicationProvider);
  }

  public static BatteryViewModel newInstance(Application application) {
    return new BatteryViewModel(application);
  }
}
