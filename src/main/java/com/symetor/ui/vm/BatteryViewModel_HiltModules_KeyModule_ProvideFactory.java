/*
 * Wraps the key module's constant true in a Dagger Factory<Boolean> and shares one instance of it.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class BatteryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BatteryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM initializes InstanceHolder on first access, so every call returns the same lazily
    // built instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BatteryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BatteryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatteryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
