package com.symetor.ui.vm;

import android.content.Context;

import com.symetor.persist.UserStore;
import com.symetor.player.CastManagerSwitcher;
import com.symetor.player.PlayerEventBus;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Builds a new SinglePlayerManagerViewModel on every get(); nothing here keeps the instance.
 */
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

  // Name and type differ; the binding is chosen by the type CastManagerSwitcher.
  private final Provider<CastManagerSwitcher> castManagerProvider;

  public SinglePlayerManagerViewModel_Factory(Provider<Context> contextProvider,
      Provider<PlayerEventBus> playerEventBusProvider, Provider<UserStore> userStoreProvider,
      Provider<CastManagerSwitcher> castManagerProvider) {
    this.contextProvider = contextProvider;
    this.playerEventBusProvider = playerEventBusProvider;
    this.userStoreProvider = userStoreProvider;
    this.castManagerProvider = castManagerProvider;
  }

  // All four dependencies are fetched on each call, in the order the ViewModel's constructor
  // declares them.
  @Override
  public SinglePlayerManagerViewModel get() {
    return newInstance(contextProvider.get(), playerEventBusProvider.get(), userStoreProvider.get(), castManagerProvider.get());
  }

  // Wraps each javax.inject provider so both create overloads store Dagger's provider type.
  public static SinglePlayerManagerViewModel_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PlayerEventBus> playerEventBusProvider,
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<CastManagerSwitcher> castManagerProvider) {
    return new SinglePlayerManagerViewModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(playerEventBusProvider), Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(castManagerProvider));
  }

  public static SinglePlayerManagerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PlayerEventBus> playerEventBusProvider, Provider<UserStore> userStoreProvider,
      Provider<CastManagerSwitcher> castManagerProvider) {
    return new SinglePlayerManagerViewModel_Factory(contextProvider, playerEventBusProvider, userStoreProvider, castManagerProvider);
  }

  // Calls the constructor directly, so callers can build the ViewModel without any providers.
  public static SinglePlayerManagerViewModel newInstance(Context context,
      PlayerEventBus playerEventBus, UserStore userStore, CastManagerSwitcher castManager) {
    return new SinglePlayerManagerViewModel(context, playerEventBus, userStore, castManager);
  }
}
