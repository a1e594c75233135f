/*
 * Builds HotsViewModel objects for Dagger. The factory keeps a provider of TvRepository. Each
 * get() asks that provider for a repository and hands it to newInstance, which runs the
 * constructor, so every call yields a new ViewModel.
 */
package com.symetor.ui.vm;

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
public final class HotsViewModel_Factory implements Factory<HotsViewModel> {
  private final Provider<TvRepository> repoProvider;

  public HotsViewModel_Factory(Provider<TvRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public HotsViewModel get() {
    return newInstance(repoProvider.get());
  }

  // Adapts a javax.inject provider to Dagger's Provider type, which the field and constructor
  // require.
  public static HotsViewModel_Factory create(javax.inject.Provider<TvRepository> repoProvider) {
    return new HotsViewModel_Factory(Providers.asDaggerProvider(repoProvider));
  }

  public static HotsViewModel_Factory create(Provider<TvRepository> repoProvider) {
    return new HotsViewModel_Factory(repoProvider);
  }

  public static HotsViewModel newInstance(TvRepository repo) {
    return new HotsViewModel(repo);
  }
}
