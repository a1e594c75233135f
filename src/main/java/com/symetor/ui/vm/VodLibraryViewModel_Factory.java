/*
 * Builds VodLibraryViewModel for Dagger from a TvRepository provider and a SavedStateHandle
 * provider. get() resolves both on each call, repository first, and passes them to newInstance.
 * The javax.inject create overload wraps each provider in Dagger's type first, so the fields only
 * hold Dagger providers.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.SavedStateHandle;

import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class VodLibraryViewModel_Factory implements Factory<VodLibraryViewModel> {
  private final Provider<TvRepository> repoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public VodLibraryViewModel_Factory(Provider<TvRepository> repoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repoProvider = repoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public VodLibraryViewModel get() {
    // If either provider throws, no view model is created and the exception reaches the caller.
    return newInstance(repoProvider.get(), savedStateHandleProvider.get());
  }

  public static VodLibraryViewModel_Factory create(Provider<TvRepository> repoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VodLibraryViewModel_Factory(repoProvider, savedStateHandleProvider);
  }

  public static VodLibraryViewModel_Factory create(
      javax.inject.Provider<TvRepository> repoProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VodLibraryViewModel_Factory(Providers.asDaggerProvider(repoProvider), Providers.asDaggerProvider(savedStateHandleProvider));
  }

  /**
   * Parameter order must match VodLibraryViewModel's constructor and the order in which get()
   * resolves its providers.
   */
  public static VodLibraryViewModel newInstance(TvRepository repo,
      SavedStateHandle savedStateHandle) {
    return new VodLibraryViewModel(repo, savedStateHandle);
  }
}
