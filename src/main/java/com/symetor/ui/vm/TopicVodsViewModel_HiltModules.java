/*
 * Registers TopicVodsViewModel with Hilt using two Dagger modules. BindsModule binds it into the
 * ViewModel map under a lazy class key. KeyModule enters the same key into the key set with the
 * value true, marking the class as one Hilt may create.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TopicVodsViewModel_HiltModules {
  private TopicVodsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TopicVodsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TopicVodsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TopicVodsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
