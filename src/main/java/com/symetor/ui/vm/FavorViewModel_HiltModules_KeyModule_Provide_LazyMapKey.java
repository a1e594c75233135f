/*
 * Holds the fully qualified name of FavorViewModel, used as the lazy map key for its key-set
 * entry.
 */
package com.symetor.ui.vm;

public final class FavorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FavorViewModel keepFieldType;

  public static String lazyClassKeyName = "com.symetor.ui.vm.FavorViewModel";
}
