/*
 * Holds the class name that serves as the lazy map key for NativeAdPoolViewModel's binding.
 */
package com.symetor.ui.vm;

public final class NativeAdPoolViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.NativeAdPoolViewModel";

  static NativeAdPoolViewModel keepFieldType;
}
