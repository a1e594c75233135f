/*
 * Supplies the okhttp3 Interceptor bound as the auth-flow mark interceptor, the type the auth
 * OkHttpClient factory takes as input. It has no dependencies, so get only calls the module and
 * null-checks the result.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class HiltRequestModule_ProvideAuthFlowMarkInterceptorFactory implements Factory<Interceptor> {
  private final HiltRequestModule module;

  public HiltRequestModule_ProvideAuthFlowMarkInterceptorFactory(HiltRequestModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideAuthFlowMarkInterceptor(module);
  }

  public static HiltRequestModule_ProvideAuthFlowMarkInterceptorFactory create(
      HiltRequestModule module) {
    return new HiltRequestModule_ProvideAuthFlowMarkInterceptorFactory(module);
  }

  /**
   * Each call asks the module for a value again; a null return throws.
   */
  public static Interceptor provideAuthFlowMarkInterceptor(HiltRequestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthFlowMarkInterceptor());
  }
}
