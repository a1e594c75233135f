/*
 * Holds the class name used as the lazy map key for SettingsViewModel's key-set entry.
 */
package com.symetor.ui.vm;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
