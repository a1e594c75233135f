/*
 * Serves the key module's constant true as a Boolean through Dagger's Factory interface, from one
 * shared instance.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class VodDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VodDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VodDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization builds INSTANCE once, when create() first reads it.
   */
  private static final class InstanceHolder {
    static final VodDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VodDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
