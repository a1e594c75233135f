/*
 * Creates the auth Retrofit by taking an OkHttpClient from okHttpClientProvider and handing it to
 * HiltRequestModule.provideAuthRetrofit. get resolves the client before it calls the module, so a
 * failure in the client's provider surfaces here before any Retrofit construction starts.
 */
package com.symetor.agent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class HiltRequestModule_ProvideAuthRetrofitFactory implements Factory<Retrofit> {
  private final HiltRequestModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public HiltRequestModule_ProvideAuthRetrofitFactory(HiltRequestModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideAuthRetrofit(module, okHttpClientProvider.get());
  }

  /**
   * Adapts the javax.inject provider so both overloads end up storing the same Dagger Provider
   * type in okHttpClientProvider.
   */
  public static HiltRequestModule_ProvideAuthRetrofitFactory create(HiltRequestModule module,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    return new HiltRequestModule_ProvideAuthRetrofitFactory(module, Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static HiltRequestModule_ProvideAuthRetrofitFactory create(HiltRequestModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HiltRequestModule_ProvideAuthRetrofitFactory(module, okHttpClientProvider);
  }

  /**
   * Static entry for a caller that already holds the client. A null Retrofit from the module
   * throws a NullPointerException.
   */
  public static Retrofit provideAuthRetrofit(HiltRequestModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRetrofit(okHttpClient));
  }
}
