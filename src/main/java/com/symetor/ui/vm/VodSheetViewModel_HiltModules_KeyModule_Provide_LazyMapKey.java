package com.symetor.ui.vm;

public final class VodSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VodSheetViewModel keepFieldType;

  /**
   * Must stay equal to VodSheetViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.symetor.ui.vm.VodSheetViewModel";
}
