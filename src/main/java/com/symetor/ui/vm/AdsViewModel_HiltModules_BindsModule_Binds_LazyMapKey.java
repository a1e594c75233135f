/*
 * Holds the fully qualified class name used as the lazy map key for AdsViewModel's ViewModel
 * binding.
 */
package com.symetor.ui.vm;

public final class AdsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AdsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.symetor.ui.vm.AdsViewModel";
}
