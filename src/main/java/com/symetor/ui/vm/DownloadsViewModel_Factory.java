/*
 * Supplies DownloadsViewModel instances for Dagger from four providers: an ExoDownloadModule, a
 * VodDownloadDao, a TvRepository and a Context. The constructor only stores the providers, and
 * they are resolved inside get(), once per call and in the constructor's parameter order. The
 * javax.inject create overload wraps each provider with Providers.asDaggerProvider before reaching
 * the same constructor. newInstance builds the view model directly from ready values.
 */
package com.symetor.ui.vm;

import android.content.Context;

import com.symetor.agent.ExoDownloadModule;
import com.symetor.persist.VodDownloadDao;
import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DownloadsViewModel_Factory implements Factory<DownloadsViewModel> {
  private final Provider<ExoDownloadModule> exoProvider;

  private final Provider<VodDownloadDao> daoProvider;

  private final Provider<TvRepository> repositoryProvider;

  /**
   * Declared as a plain Context, so the binding that supplies it decides which context the view
   * model receives.
   */
  private final Provider<Context> appProvider;

  public DownloadsViewModel_Factory(Provider<ExoDownloadModule> exoProvider,
      Provider<VodDownloadDao> daoProvider, Provider<TvRepository> repositoryProvider,
      Provider<Context> appProvider) {
    this.exoProvider = exoProvider;
    this.daoProvider = daoProvider;
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  @Override
  public DownloadsViewModel get() {
    // Each call resolves all four providers and returns a new view model; an exception from any
    // provider ends construction.
    return newInstance(exoProvider.get(), daoProvider.get(), repositoryProvider.get(), appProvider.get());
  }

  public static DownloadsViewModel_Factory create(
      javax.inject.Provider<ExoDownloadModule> exoProvider,
      javax.inject.Provider<VodDownloadDao> daoProvider,
      javax.inject.Provider<TvRepository> repositoryProvider,
      javax.inject.Provider<Context> appProvider) {
    return new DownloadsViewModel_Factory(Providers.asDaggerProvider(exoProvider), Providers.asDaggerProvider(daoProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(appProvider));
  }

  public static DownloadsViewModel_Factory create(Provider<ExoDownloadModule> exoProvider,
      Provider<VodDownloadDao> daoProvider, Provider<TvRepository> repositoryProvider,
      Provider<Context> appProvider) {
    return new DownloadsViewModel_Factory(exoProvider, daoProvider, repositoryProvider, appProvider);
  }

  /**
   * Parameter order follows get(): download module, DAO, repository, then context.
   */
  public static DownloadsViewModel newInstance(ExoDownloadModule exo, VodDownloadDao dao,
      TvRepository repository, Context app) {
    return new DownloadsViewModel(exo, dao, repository, app);
  }
}
