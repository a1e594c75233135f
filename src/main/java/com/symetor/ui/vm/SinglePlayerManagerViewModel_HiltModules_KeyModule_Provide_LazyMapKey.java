/*
 * Holds the class name that serves as the lazy map key for SinglePlayerManagerViewModel's key-set
 * entry.
 */
package com.symetor.ui.vm;

public final class SinglePlayerManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SinglePlayerManagerViewModel";

  static SinglePlayerManagerViewModel keepFieldType;
}
