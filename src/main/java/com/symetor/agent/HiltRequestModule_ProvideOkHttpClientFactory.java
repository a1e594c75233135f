/*
 * Assembles the main OkHttpClient from a SignInterceptor and an ApiCodeRetryInterceptor, each
 * taken from its own provider and passed in that order to HiltRequestModule.provideOkHttpClient.
 * Java evaluates arguments left to right, so the sign interceptor is resolved first. If both
 * providers would fail, the sign interceptor's error is the one that surfaces.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import okhttp3.OkHttpClient;

public final class HiltRequestModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final HiltRequestModule module;

  /**
   * If this provider is backed by HiltRequestModule_ProvideSignInterceptorFactory, resolving it
   * also pulls in a TokenStore, a UserStore and a TokenRepository.
   */
  private final Provider<SignInterceptor> signInterceptorProvider;

  private final Provider<ApiCodeRetryInterceptor> apiCodeRetryInterceptorProvider;

  public HiltRequestModule_ProvideOkHttpClientFactory(HiltRequestModule module,
      Provider<SignInterceptor> signInterceptorProvider,
      Provider<ApiCodeRetryInterceptor> apiCodeRetryInterceptorProvider) {
    this.module = module;
    this.signInterceptorProvider = signInterceptorProvider;
    this.apiCodeRetryInterceptorProvider = apiCodeRetryInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, signInterceptorProvider.get(), apiCodeRetryInterceptorProvider.get());
  }

  /**
   * Adapts each javax.inject provider separately. Swapping the two arguments would not compile,
   * because their element types differ.
   */
  public static HiltRequestModule_ProvideOkHttpClientFactory create(HiltRequestModule module,
      javax.inject.Provider<SignInterceptor> signInterceptorProvider,
      javax.inject.Provider<ApiCodeRetryInterceptor> apiCodeRetryInterceptorProvider) {
    return new HiltRequestModule_ProvideOkHttpClientFactory(module, Providers.asDaggerProvider(signInterceptorProvider), Providers.asDaggerProvider(apiCodeRetryInterceptorProvider));
  }

  public static HiltRequestModule_ProvideOkHttpClientFactory create(HiltRequestModule module,
      Provider<SignInterceptor> signInterceptorProvider,
      Provider<ApiCodeRetryInterceptor> apiCodeRetryInterceptorProvider) {
    return new HiltRequestModule_ProvideOkHttpClientFactory(module, signInterceptorProvider, apiCodeRetryInterceptorProvider);
  }

  /**
   * Static entry for a caller that already holds both interceptors. A null client from the module
   * throws a NullPointerException.
   */
  public static OkHttpClient provideOkHttpClient(HiltRequestModule instance,
      SignInterceptor signInterceptor, ApiCodeRetryInterceptor apiCodeRetryInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(signInterceptor, apiCodeRetryInterceptor));
  }
}
