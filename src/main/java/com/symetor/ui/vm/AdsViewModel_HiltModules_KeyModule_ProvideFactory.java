/*
 * Exposes the key module's constant true as a Dagger Factory<Boolean>, shared as a single
 * instance.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class AdsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on first access, so the single instance is created lazily.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AdsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
