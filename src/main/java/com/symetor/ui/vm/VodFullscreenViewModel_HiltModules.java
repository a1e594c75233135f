/*
 * Registers VodFullscreenViewModel with Hilt's view model lookup through two class-name-keyed map
 * entries: one binds the instance, the other marks the key as present.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VodFullscreenViewModel_HiltModules {
  private VodFullscreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Makes the concrete view model available as a plain ViewModel under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VodFullscreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VodFullscreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marker entry: the true value carries nothing beyond the key's presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(VodFullscreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
