/*
 * Builds SinglePlayerManagerViewModel objects for Dagger from five dependencies: a Context, a
 * PlayerEventBus, a UserStore, a CastManagerSwitcher and an ExoDownloadModule. The constructor
 * only stores one provider per dependency, so nothing is fetched until get() runs. get() and the
 * static newInstance share the construction step, and newInstance also serves callers that already
 * hold all five values. The two create overloads build the same factory; they differ only in
 * whether the providers still need adapting from javax.inject.
 */
package com.symetor.ui.vm;

import android.content.Context;

import com.symetor.agent.ExoDownloadModule;
import com.symetor.persist.UserStore;
import com.symetor.player.CastManagerSwitcher;
import com.symetor.player.PlayerEventBus;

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
public final class SinglePlayerManagerViewModel_Factory implements Factory<SinglePlayerManagerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerEventBus> playerEventBusProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<CastManagerSwitcher> castManagerProvider;

  private final Provider<ExoDownloadModule> exoProvider;

  // Providers are kept as given and resolved later, on every get() call, so any scoping or caching
  // depends on the providers themselves.
  public SinglePlayerManagerViewModel_Factory(Provider<Context> contextProvider,
      Provider<PlayerEventBus> playerEventBusProvider, Provider<UserStore> userStoreProvider,
      Provider<CastManagerSwitcher> castManagerProvider, Provider<ExoDownloadModule> exoProvider) {
    this.contextProvider = contextProvider;
    this.playerEventBusProvider = playerEventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.castManagerProvider = castManagerProvider;
    this.exoProvider = exoProvider;
  }

  // All five dependencies are fetched on each call, in the order the ViewModel's constructor
  // declares them.
  @Override
  public SinglePlayerManagerViewModel get() {
    return newInstance(contextProvider.get(), playerEventBusProvider.get(), userStoreProvider.get(), castManagerProvider.get(), exoProvider.get());
  }

  // Each javax.inject provider is wrapped with Providers.asDaggerProvider before the factory is
  // built, so the fields always hold Dagger's Provider type.
  public static SinglePlayerManagerViewModel_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PlayerEventBus> playerEventBusProvider,
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<CastManagerSwitcher> castManagerProvider,
      javax.inject.Provider<ExoDownloadModule> exoProvider) {
    return new SinglePlayerManagerViewModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(playerEventBusProvider), Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(castManagerProvider), Providers.asDaggerProvider(exoProvider));
  }

  public static SinglePlayerManagerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PlayerEventBus> playerEventBusProvider, Provider<UserStore> userStoreProvider,
      Provider<CastManagerSwitcher> castManagerProvider, Provider<ExoDownloadModule> exoProvider) {
    return new SinglePlayerManagerViewModel_Factory(contextProvider, playerEventBusProvider, userStoreProvider, castManagerProvider, exoProvider);
  }

  // Calls the constructor with the arguments in the same order it receives them; get() depends on
  // that order matching its own.
  public static SinglePlayerManagerViewModel newInstance(Context context,
      PlayerEventBus playerEventBus, UserStore userStore, CastManagerSwitcher castManager,
      ExoDownloadModule exo) {
    return new SinglePlayerManagerViewModel(context, playerEventBus, userStore, castManager, exo);
  }
}
