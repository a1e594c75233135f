/*
 * Supplies the app-wide CoroutineScope by calling HiltRequestModule.provideAppCoroutineScope.
 * Every get call asks the module again, so whether callers share one scope depends on the module
 * or on how the component scopes this binding.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class HiltRequestModule_ProvideAppCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final HiltRequestModule module;

  public HiltRequestModule_ProvideAppCoroutineScopeFactory(HiltRequestModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provideAppCoroutineScope(module);
  }

  public static HiltRequestModule_ProvideAppCoroutineScopeFactory create(HiltRequestModule module) {
    return new HiltRequestModule_ProvideAppCoroutineScopeFactory(module);
  }

  /**
   * The component can call this directly. A null return from the module is rejected with a
   * NullPointerException by Preconditions.checkNotNullFromProvides.
   */
  public static CoroutineScope provideAppCoroutineScope(HiltRequestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppCoroutineScope());
  }
}
