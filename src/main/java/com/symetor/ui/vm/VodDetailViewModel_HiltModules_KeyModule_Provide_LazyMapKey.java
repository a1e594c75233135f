/*
 * Holds VodDetailViewModel's qualified class name as the key entry's string key.
 */
package com.symetor.ui.vm;

public final class VodDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.VodDetailViewModel";

  static VodDetailViewModel keepFieldType;
}
