/*
 * Holds the class name that serves as the lazy map key for SinglePlayerManagerViewModel's binding.
 */
package com.symetor.ui.vm;

public final class SinglePlayerManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.SinglePlayerManagerViewModel";

  static SinglePlayerManagerViewModel keepFieldType;
}
