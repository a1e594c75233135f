/*
 * Builds NativeAdPoolViewModel objects for Dagger from an Application. Each get() pulls the
 * Application from the stored provider and passes it to newInstance, which calls the constructor,
 * so each call returns a new ViewModel.
 */
package com.symetor.ui.vm;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NativeAdPoolViewModel_Factory implements Factory<NativeAdPoolViewModel> {
  private final Provider<Application> appProvider;

  public NativeAdPoolViewModel_Factory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public NativeAdPoolViewModel get() {
    return newInstance(appProvider.get());
  }

  // Wraps the javax.inject provider so it fits Dagger's Provider field; apart from that it matches
  // the other create overload.
  public static NativeAdPoolViewModel_Factory create(
      javax.inject.Provider<Application> appProvider) {
    return new NativeAdPoolViewModel_Factory(Providers.asDaggerProvider(appProvider));
  }

  public static NativeAdPoolViewModel_Factory create(Provider<Application> appProvider) {
    return new NativeAdPoolViewModel_Factory(appProvider);
  }

  public static NativeAdPoolViewModel newInstance(Application app) {
    return new NativeAdPoolViewModel(app);
  }
}
