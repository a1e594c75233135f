/*
 * Builds the ApiService binding: get first resolves a Retrofit from retrofitProvider, then hands
 * it to HiltRequestModule.provideAuthApiService. The Retrofit is fetched again on every get, so
 * whether one instance is shared is decided by whatever backs retrofitProvider.
 */
package com.symetor.agent;

import com.symetor.rpc.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class HiltRequestModule_ProvideAuthApiServiceFactory implements Factory<ApiService> {
  private final HiltRequestModule module;

  private final Provider<Retrofit> retrofitProvider;

  public HiltRequestModule_ProvideAuthApiServiceFactory(HiltRequestModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideAuthApiService(module, retrofitProvider.get());
  }

  /**
   * Wraps a javax.inject.Provider with Providers.asDaggerProvider so callers holding either
   * provider kind can build the factory; the other overload stores a Dagger Provider as is.
   */
  public static HiltRequestModule_ProvideAuthApiServiceFactory create(HiltRequestModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new HiltRequestModule_ProvideAuthApiServiceFactory(module, Providers.asDaggerProvider(retrofitProvider));
  }

  public static HiltRequestModule_ProvideAuthApiServiceFactory create(HiltRequestModule module,
      Provider<Retrofit> retrofitProvider) {
    return new HiltRequestModule_ProvideAuthApiServiceFactory(module, retrofitProvider);
  }

  /**
   * The component uses this when it already holds the Retrofit. A null from the module throws a
   * NullPointerException.
   */
  public static ApiService provideAuthApiService(HiltRequestModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthApiService(retrofit));
  }
}
