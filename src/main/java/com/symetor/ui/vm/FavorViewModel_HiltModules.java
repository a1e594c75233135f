/*
 * Registers FavorViewModel with Hilt's view model lookup through two Dagger modules. BindsModule
 * maps the class key to the injected instance, typed as ViewModel. KeyModule records the same key
 * in Hilt's key set.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FavorViewModel_HiltModules {
  private FavorViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FavorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FavorViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FavorViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a fixed marker; only the key's presence in the set matters.
      return true;
    }
  }
}
