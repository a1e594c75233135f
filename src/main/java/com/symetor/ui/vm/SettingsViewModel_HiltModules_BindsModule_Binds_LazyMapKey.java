/*
 * Holds the class name used as the lazy map key for SettingsViewModel's ViewModel binding.
 */
package com.symetor.ui.vm;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
