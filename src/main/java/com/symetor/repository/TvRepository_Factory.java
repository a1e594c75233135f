/*
 * Supplies TvRepository instances for Dagger, wiring in a TvDataSource and a CoroutineScope passed
 * as appScope. Both dependencies stay behind providers until get() runs, so they are resolved only
 * when a repository is requested. newInstance then calls the constructor with the resolved values.
 */
package com.symetor.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.coroutines.CoroutineScope;

public final class TvRepository_Factory implements Factory<TvRepository> {
  private final Provider<TvDataSource> dataSourceProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public TvRepository_Factory(Provider<TvDataSource> dataSourceProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public TvRepository get() {
    // The data source is resolved before the scope, matching the constructor's parameter order,
    // and each call yields a new TvRepository.
    return newInstance(dataSourceProvider.get(), appScopeProvider.get());
  }

  public static TvRepository_Factory create(javax.inject.Provider<TvDataSource> dataSourceProvider,
      javax.inject.Provider<CoroutineScope> appScopeProvider) {
    // Adapts javax.inject providers so callers on either provider API reach the same constructor.
    return new TvRepository_Factory(Providers.asDaggerProvider(dataSourceProvider), Providers.asDaggerProvider(appScopeProvider));
  }

  public static TvRepository_Factory create(Provider<TvDataSource> dataSourceProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new TvRepository_Factory(dataSourceProvider, appScopeProvider);
  }

  public static TvRepository newInstance(TvDataSource dataSource, CoroutineScope appScope) {
    return new TvRepository(dataSource, appScope);
  }
}
