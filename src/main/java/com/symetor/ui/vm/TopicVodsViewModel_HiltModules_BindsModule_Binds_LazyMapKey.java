/*
 * Holds the class name that serves as the lazy map key for TopicVodsViewModel's binding.
 */
package com.symetor.ui.vm;

public final class TopicVodsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.TopicVodsViewModel";

  static TopicVodsViewModel keepFieldType;
}
