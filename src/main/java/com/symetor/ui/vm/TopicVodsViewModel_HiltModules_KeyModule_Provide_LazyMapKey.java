/*
 * Holds TopicVodsViewModel's qualified class name as a string map key.
 */
package com.symetor.ui.vm;

public final class TopicVodsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.TopicVodsViewModel";

  static TopicVodsViewModel keepFieldType;
}
