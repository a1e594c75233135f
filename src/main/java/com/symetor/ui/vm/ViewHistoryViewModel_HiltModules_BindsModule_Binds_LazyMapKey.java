/*
 * Holds ViewHistoryViewModel's qualified class name as the binds entry's string key.
 */
package com.symetor.ui.vm;

public final class ViewHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.ViewHistoryViewModel";

  static ViewHistoryViewModel keepFieldType;
}
