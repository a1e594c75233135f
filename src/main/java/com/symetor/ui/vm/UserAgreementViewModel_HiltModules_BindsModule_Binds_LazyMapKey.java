/*
 * Holds UserAgreementViewModel's qualified class name as the binds entry's string key.
 */
package com.symetor.ui.vm;

public final class UserAgreementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.symetor.ui.vm.UserAgreementViewModel";

  static UserAgreementViewModel keepFieldType;
}
