package com.symetor.ui.vm;

public final class VodLibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VodLibraryViewModel keepFieldType;

  /**
   * Must stay equal to VodLibraryViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.symetor.ui.vm.VodLibraryViewModel";
}
