/*
 * Supplies TokenStore by calling HiltRequestModule.provideTokenStore with no inputs and
 * null-checking the result. It has no dependencies, and its output type is one of the inputs the
 * sign interceptor factory takes.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltRequestModule_ProvideTokenStoreFactory implements Factory<TokenStore> {
  private final HiltRequestModule module;

  public HiltRequestModule_ProvideTokenStoreFactory(HiltRequestModule module) {
    this.module = module;
  }

  @Override
  public TokenStore get() {
    return provideTokenStore(module);
  }

  public static HiltRequestModule_ProvideTokenStoreFactory create(HiltRequestModule module) {
    return new HiltRequestModule_ProvideTokenStoreFactory(module);
  }

  public static TokenStore provideTokenStore(HiltRequestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTokenStore());
  }
}
