/*
 * Builds VodDetailViewModel for Dagger from eight providers: a repository, player and navigation
 * event buses, history and favourite DAOs, a user store, a Context and a SavedStateHandle. The
 * constructor only stores the providers. get() resolves every one of them per call and passes the
 * results, in constructor order, to newInstance. newInstance can also build the view model
 * directly from ready dependencies.
 */
package com.symetor.ui.vm;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.symetor.agent.NavigationEventBus;
import com.symetor.persist.UserStore;
import com.symetor.persist.VodFavorDao;
import com.symetor.persist.VodViewHistoryDao;
import com.symetor.player.PlayerEventBus;
import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class VodDetailViewModel_Factory implements Factory<VodDetailViewModel> {
  /**
   * Provider fields are read only inside get(), so no dependency is resolved until a view model is
   * requested.
   */
  private final Provider<TvRepository> repoProvider;

  private final Provider<PlayerEventBus> playerEventBusProvider;

  private final Provider<VodViewHistoryDao> historyProvider;

  private final Provider<VodFavorDao> favorProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<NavigationEventBus> navigationBusProvider;

  /**
   * Context and SavedStateHandle also arrive through providers and are resolved only when get()
   * runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public VodDetailViewModel_Factory(Provider<TvRepository> repoProvider,
      Provider<PlayerEventBus> playerEventBusProvider,
      Provider<VodViewHistoryDao> historyProvider, Provider<VodFavorDao> favorProvider,
      Provider<UserStore> userStoreProvider, Provider<NavigationEventBus> navigationBusProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repoProvider = repoProvider;
    this.playerEventBusProvider = playerEventBusProvider;
    this.historyProvider = historyProvider;
    this.favorProvider = favorProvider;
    this.userStoreProvider = userStoreProvider;
    this.navigationBusProvider = navigationBusProvider;
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public VodDetailViewModel get() {
    // Providers are queried left to right on every call; if any get() throws, no view model is
    // built and the exception propagates to the caller.
    return newInstance(repoProvider.get(), playerEventBusProvider.get(), historyProvider.get(), favorProvider.get(), userStoreProvider.get(), navigationBusProvider.get(), contextProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Overload for Dagger-native providers, stored unchanged.
   */
  public static VodDetailViewModel_Factory create(Provider<TvRepository> repoProvider,
      Provider<PlayerEventBus> playerEventBusProvider,
      Provider<VodViewHistoryDao> historyProvider, Provider<VodFavorDao> favorProvider,
      Provider<UserStore> userStoreProvider, Provider<NavigationEventBus> navigationBusProvider,
      Provider<Context> contextProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VodDetailViewModel_Factory(repoProvider, playerEventBusProvider, historyProvider, favorProvider, userStoreProvider, navigationBusProvider, contextProvider, savedStateHandleProvider);
  }

  /**
   * Overload for javax.inject providers: each of the eight is wrapped with
   * Providers.asDaggerProvider before reaching the constructor, so the fields only ever hold
   * Dagger Provider instances.
   */
  public static VodDetailViewModel_Factory create(
      javax.inject.Provider<TvRepository> repoProvider,
      javax.inject.Provider<PlayerEventBus> playerEventBusProvider,
      javax.inject.Provider<VodViewHistoryDao> historyProvider,
      javax.inject.Provider<VodFavorDao> favorProvider,
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<NavigationEventBus> navigationBusProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VodDetailViewModel_Factory(Providers.asDaggerProvider(repoProvider), Providers.asDaggerProvider(playerEventBusProvider), Providers.asDaggerProvider(historyProvider), Providers.asDaggerProvider(favorProvider), Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(navigationBusProvider), Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(savedStateHandleProvider));
  }

  /**
   * Argument order mirrors VodDetailViewModel's constructor; a change to that constructor has to
   * be matched here, in get() and in both create overloads.
   */
  public static VodDetailViewModel newInstance(TvRepository repo, PlayerEventBus playerEventBus,
      VodViewHistoryDao history, VodFavorDao favor, UserStore userStore,
      NavigationEventBus navigationBus, Context context, SavedStateHandle savedStateHandle) {
    return new VodDetailViewModel(repo, playerEventBus, history, favor, userStore, navigationBus, context, savedStateHandle);
  }
}
