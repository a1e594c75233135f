/*
 * Returns the key module's constant true as a Boolean via Dagger's Factory interface, from one
 * shared instance.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class ViewHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ViewHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ViewHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization creates INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    static final ViewHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ViewHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
