/*
 * Supplies TvDataSource instances for Dagger from a single ApiService provider. create() either
 * adapts a javax.inject provider or takes a Dagger one as is. get() fetches the service and hands
 * it to newInstance.
 */
package com.symetor.repository;

import com.symetor.rpc.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TvDataSource_Factory implements Factory<TvDataSource> {
  private final Provider<ApiService> apiServiceProvider;

  public TvDataSource_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TvDataSource get() {
    // A fresh TvDataSource is built on each call to get().
    return newInstance(apiServiceProvider.get());
  }

  public static TvDataSource_Factory create(javax.inject.Provider<ApiService> apiServiceProvider) {
    return new TvDataSource_Factory(Providers.asDaggerProvider(apiServiceProvider));
  }

  public static TvDataSource_Factory create(Provider<ApiService> apiServiceProvider) {
    return new TvDataSource_Factory(apiServiceProvider);
  }

  public static TvDataSource newInstance(ApiService apiService) {
    return new TvDataSource(apiService);
  }
}
