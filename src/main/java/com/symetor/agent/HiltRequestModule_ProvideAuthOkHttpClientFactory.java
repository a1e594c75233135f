/*
 * Produces an OkHttpClient for the auth path by resolving an Interceptor from
 * authFlowMarkInterceptorProvider and passing it to HiltRequestModule.provideAuthOkHttpClient. Its
 * output is the same type HiltRequestModule_ProvideAuthRetrofitFactory consumes. Two factories
 * here produce OkHttpClient, so which client reaches a given consumer is decided by the
 * component's bindings, not by these classes.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class HiltRequestModule_ProvideAuthOkHttpClientFactory implements Factory<OkHttpClient> {
  private final HiltRequestModule module;

  /**
   * Resolved on every get, so the module receives whatever interceptor this provider yields at
   * that moment.
   */
  private final Provider<Interceptor> authFlowMarkInterceptorProvider;

  public HiltRequestModule_ProvideAuthOkHttpClientFactory(HiltRequestModule module,
      Provider<Interceptor> authFlowMarkInterceptorProvider) {
    this.module = module;
    this.authFlowMarkInterceptorProvider = authFlowMarkInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideAuthOkHttpClient(module, authFlowMarkInterceptorProvider.get());
  }

  public static HiltRequestModule_ProvideAuthOkHttpClientFactory create(HiltRequestModule module,
      javax.inject.Provider<Interceptor> authFlowMarkInterceptorProvider) {
    return new HiltRequestModule_ProvideAuthOkHttpClientFactory(module, Providers.asDaggerProvider(authFlowMarkInterceptorProvider));
  }

  public static HiltRequestModule_ProvideAuthOkHttpClientFactory create(HiltRequestModule module,
      Provider<Interceptor> authFlowMarkInterceptorProvider) {
    return new HiltRequestModule_ProvideAuthOkHttpClientFactory(module, authFlowMarkInterceptorProvider);
  }

  /**
   * A null client from the module is rejected with a NullPointerException rather than passed on to
   * dependents.
   */
  public static OkHttpClient provideAuthOkHttpClient(HiltRequestModule instance,
      Interceptor authFlowMarkInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthOkHttpClient(authFlowMarkInterceptor));
  }
}
