/*
 * Supplies ApiService. On each get(), it takes an OkHttpClient from its provider and passes it,
 * with the module, to the static provideApiService. The module builds Retrofit around that client
 * and creates the service, and a null result is rejected.
 */
package com.symetor.agent;

import com.symetor.rpc.ApiService;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds the unqualified, signed ApiService from the main OkHttpClient.
 */
public final class HiltRequestModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final HiltRequestModule module;

  /**
   * This is the client without a qualifier, the one with signing and retry. It is fetched again on
   * every get(), so sharing depends on its provider's scope.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HiltRequestModule_ProvideApiServiceFactory(HiltRequestModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, okHttpClientProvider.get());
  }

  public static HiltRequestModule_ProvideApiServiceFactory create(HiltRequestModule module, javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Wraps the javax.inject provider, so this overload and the next store the same Dagger
    // Provider type.
    return new HiltRequestModule_ProvideApiServiceFactory(module, Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static HiltRequestModule_ProvideApiServiceFactory create(HiltRequestModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new HiltRequestModule_ProvideApiServiceFactory(module, okHttpClientProvider);
  }

  public static ApiService provideApiService(HiltRequestModule instance, OkHttpClient okHttpClient) {
    // Throws when the module returns null, so every class that injects ApiService gets a real
    // service object.
    return Preconditions.checkNotNullFromProvides(instance.provideApiService(okHttpClient));
  }
}
