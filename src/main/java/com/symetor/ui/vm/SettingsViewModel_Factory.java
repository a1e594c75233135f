/*
 * Builds SettingsViewModel objects for Dagger from four dependencies: a UserStore, a TvRepository,
 * an ExoDownloadModule and a Context. The factory keeps one provider for each. get() asks every
 * provider for a value and passes the four values to newInstance, which runs the constructor, so
 * each call returns a new ViewModel. Both create overloads yield the same factory; one of them
 * first adapts javax.inject providers.
 */
package com.symetor.ui.vm;

import android.content.Context;

import com.symetor.agent.ExoDownloadModule;
import com.symetor.persist.UserStore;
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
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<UserStore> userStoreProvider;

  private final Provider<TvRepository> repoProvider;

  private final Provider<ExoDownloadModule> exoProvider;

  private final Provider<Context> contextProvider;

  public SettingsViewModel_Factory(Provider<UserStore> userStoreProvider,
      Provider<TvRepository> repoProvider, Provider<ExoDownloadModule> exoProvider,
      Provider<Context> contextProvider) {
    this.userStoreProvider = userStoreProvider;
    this.repoProvider = repoProvider;
    this.exoProvider = exoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Values are fetched in the order the constructor takes them: user store, repository, download
    // module, then context. No value is cached between calls.
    return newInstance(userStoreProvider.get(), repoProvider.get(), exoProvider.get(), contextProvider.get());
  }

  // Wraps each of the four javax.inject providers with Providers.asDaggerProvider so they fit the
  // Dagger Provider fields.
  public static SettingsViewModel_Factory create(
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<TvRepository> repoProvider,
      javax.inject.Provider<ExoDownloadModule> exoProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(repoProvider), Providers.asDaggerProvider(exoProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static SettingsViewModel_Factory create(Provider<UserStore> userStoreProvider,
      Provider<TvRepository> repoProvider, Provider<ExoDownloadModule> exoProvider,
      Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(userStoreProvider, repoProvider, exoProvider, contextProvider);
  }

  // Builds the ViewModel directly from ready dependencies, without going through providers.
  public static SettingsViewModel newInstance(UserStore userStore, TvRepository repo,
      ExoDownloadModule exo, Context context) {
    return new SettingsViewModel(userStore, repo, exo, context);
  }
}
