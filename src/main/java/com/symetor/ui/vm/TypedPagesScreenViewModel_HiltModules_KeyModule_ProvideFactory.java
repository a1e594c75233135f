/*
 * Serves the key module's constant true as a Boolean through Dagger's Factory interface, with one
 * shared instance.
 */
package com.symetor.ui.vm;

import dagger.internal.Factory;

public final class TypedPagesScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TypedPagesScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TypedPagesScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization builds INSTANCE once, on the first create() call, so every caller gets
   * the same factory.
   */
  private static final class InstanceHolder {
    static final TypedPagesScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TypedPagesScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
