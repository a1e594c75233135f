/*
 * Holds the class name that serves as the lazy map key for NativeAdPoolViewModel's key-set entry.
 */
package com.symetor.ui.vm;

public final class NativeAdPoolViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.NativeAdPoolViewModel";

  static NativeAdPoolViewModel keepFieldType;
}
