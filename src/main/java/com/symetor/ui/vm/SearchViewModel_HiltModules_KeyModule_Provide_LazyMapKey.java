/*
 * Holds the class name used as the lazy map key for SearchViewModel's key-set entry.
 */
package com.symetor.ui.vm;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SearchViewModel";

  static SearchViewModel keepFieldType;
}
