/*
 * Holds the fully qualified class name used as the lazy map key for BatteryViewModel's ViewModel
 * binding.
 */
package com.symetor.ui.vm;

public final class BatteryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BatteryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.symetor.ui.vm.BatteryViewModel";
}
