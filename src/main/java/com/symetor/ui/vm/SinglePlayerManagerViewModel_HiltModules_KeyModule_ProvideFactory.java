/*
 * Supplies the key-set value for SinglePlayerManagerViewModel. get() boxes provide(), which
 * forwards to KeyModule.provide() and so always returns true.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SinglePlayerManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SinglePlayerManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SinglePlayerManagerViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder once, on the first create() call; the factory has no state, so
  // all callers share the one instance.
  private static final class InstanceHolder {
    static final SinglePlayerManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SinglePlayerManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
