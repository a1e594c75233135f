/*
 * Builds SearchViewModel objects for Dagger from a TvRepository and a SearchHistoryStore. The
 * factory stores one provider per dependency. get() pulls both, repository first, and passes them
 * to newInstance, which runs the constructor, so each call yields a new ViewModel.
 */
package com.symetor.ui.vm;

import com.symetor.persist.SearchHistoryStore;
import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<TvRepository> repoProvider;

  private final Provider<SearchHistoryStore> historyStoreProvider;

  public SearchViewModel_Factory(Provider<TvRepository> repoProvider,
      Provider<SearchHistoryStore> historyStoreProvider) {
    this.repoProvider = repoProvider;
    this.historyStoreProvider = historyStoreProvider;
  }

  @Override
  public SearchViewModel get() {
    return newInstance(repoProvider.get(), historyStoreProvider.get());
  }

  // Adapts both javax.inject providers to Dagger's Provider type before building the factory; the
  // other overload takes them already adapted.
  public static SearchViewModel_Factory create(javax.inject.Provider<TvRepository> repoProvider,
      javax.inject.Provider<SearchHistoryStore> historyStoreProvider) {
    return new SearchViewModel_Factory(Providers.asDaggerProvider(repoProvider), Providers.asDaggerProvider(historyStoreProvider));
  }

  public static SearchViewModel_Factory create(Provider<TvRepository> repoProvider,
      Provider<SearchHistoryStore> historyStoreProvider) {
    return new SearchViewModel_Factory(repoProvider, historyStoreProvider);
  }

  // Direct construction path for callers that already hold both dependencies and need no
  // providers.
  public static SearchViewModel newInstance(TvRepository repo, SearchHistoryStore historyStore) {
    return new SearchViewModel(repo, historyStore);
  }
}
