/*
 * Holds the class name used as the lazy map key for SearchViewModel's binding.
 */
package com.symetor.ui.vm;

public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SearchViewModel";

  static SearchViewModel keepFieldType;
}
