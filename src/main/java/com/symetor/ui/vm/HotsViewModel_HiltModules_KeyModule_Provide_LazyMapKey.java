/*
 * Holds the class name used as the lazy map key for HotsViewModel's key-set entry.
 */
package com.symetor.ui.vm;

public final class HotsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.HotsViewModel";

  static HotsViewModel keepFieldType;
}
