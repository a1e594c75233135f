/*
 * Registers DownloadsViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule maps the class key to the injected instance, typed as ViewModel. KeyModule adds the
 * same key to Hilt's key set.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DownloadsViewModel_HiltModules {
  private DownloadsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DownloadsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DownloadsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DownloadsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // A constant marker; only the presence of the key in the set is read.
      return true;
    }
  }
}
