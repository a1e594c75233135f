/*
 * Supplies a kotlinx.serialization Json instance by calling HiltRequestModule.provideJson on each
 * get and rejecting a null result. It needs no other inputs, so it holds only the module.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class HiltRequestModule_ProvideJsonFactory implements Factory<Json> {
  private final HiltRequestModule module;

  public HiltRequestModule_ProvideJsonFactory(HiltRequestModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    return provideJson(module);
  }

  public static HiltRequestModule_ProvideJsonFactory create(HiltRequestModule module) {
    return new HiltRequestModule_ProvideJsonFactory(module);
  }

  public static Json provideJson(HiltRequestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJson());
  }
}
