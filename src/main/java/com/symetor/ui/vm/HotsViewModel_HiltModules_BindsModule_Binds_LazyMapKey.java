/*
 * Holds the class name used as the lazy map key for HotsViewModel's ViewModel binding.
 */
package com.symetor.ui.vm;

public final class HotsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.HotsViewModel";

  static HotsViewModel keepFieldType;
}
