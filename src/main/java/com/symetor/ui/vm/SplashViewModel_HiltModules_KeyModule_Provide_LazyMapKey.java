/*
 * Holds the class name used as the lazy map key for SplashViewModel's key-set entry.
 */
package com.symetor.ui.vm;

public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SplashViewModel";

  static SplashViewModel keepFieldType;
}
