/*
 * Holds TypedPagesScreenViewModel's qualified class name as the string key for the key entry.
 */
package com.symetor.ui.vm;

public final class TypedPagesScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.TypedPagesScreenViewModel";

  static TypedPagesScreenViewModel keepFieldType;
}
