/*
 * Holds the fully qualified class name used as the lazy map key for GlobalViewModel's ViewModel
 * binding.
 */
package com.symetor.ui.vm;

public final class GlobalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GlobalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.symetor.ui.vm.GlobalViewModel";
}
