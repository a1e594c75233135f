/*
 * Builds TypedPagesScreenViewModel instances for Dagger from a TvRepository provider. get() asks
 * the provider for the repository on each call and passes it to newInstance, which also allows
 * direct construction without providers.
 */
package com.symetor.ui.vm;

import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TypedPagesScreenViewModel_Factory implements Factory<TypedPagesScreenViewModel> {
  private final Provider<TvRepository> repoProvider;

  public TypedPagesScreenViewModel_Factory(Provider<TvRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public TypedPagesScreenViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static TypedPagesScreenViewModel_Factory create(Provider<TvRepository> repoProvider) {
    return new TypedPagesScreenViewModel_Factory(repoProvider);
  }

  /**
   * Adapts a javax.inject provider to Dagger's own Provider type, so the factory only ever holds
   * the Dagger type.
   */
  public static TypedPagesScreenViewModel_Factory create(
      javax.inject.Provider<TvRepository> repoProvider) {
    return new TypedPagesScreenViewModel_Factory(Providers.asDaggerProvider(repoProvider));
  }

  public static TypedPagesScreenViewModel newInstance(TvRepository repo) {
    return new TypedPagesScreenViewModel(repo);
  }
}
