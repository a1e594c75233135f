/*
 * Supplies GlobalViewModel instances for Dagger from six providers: a NavigationEventBus, a
 * FocusEventBus, FocusHoods, a UserStore, a TokenRepository and a TvRepository. The constructor
 * only stores the providers, and nothing is resolved until get(). get() calls each provider once,
 * in field order, and passes the results to newInstance. The two create overloads differ only in
 * provider type; the javax.inject one wraps each argument with Providers.asDaggerProvider.
 * newInstance calls the constructor directly, so the view model can also be built from values
 * obtained elsewhere.
 */
package com.symetor.ui.vm;

import com.symetor.agent.FocusEventBus;
import com.symetor.agent.FocusHoods;
import com.symetor.agent.NavigationEventBus;
import com.symetor.persist.UserStore;
import com.symetor.repository.TokenRepository;
import com.symetor.repository.TvRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class GlobalViewModel_Factory implements Factory<GlobalViewModel> {
  private final Provider<NavigationEventBus> navigationBusProvider;

  private final Provider<FocusEventBus> focusEventBusProvider;

  private final Provider<FocusHoods> focusHoodsProvider;

  private final Provider<UserStore> userStoreProvider;

  /**
   * The token repository is kept apart from the TV repository below, and both are passed on with
   * tokenRepo before repo.
   */
  private final Provider<TokenRepository> tokenRepoProvider;

  private final Provider<TvRepository> repoProvider;

  public GlobalViewModel_Factory(Provider<NavigationEventBus> navigationBusProvider,
      Provider<FocusEventBus> focusEventBusProvider, Provider<FocusHoods> focusHoodsProvider,
      Provider<UserStore> userStoreProvider, Provider<TokenRepository> tokenRepoProvider,
      Provider<TvRepository> repoProvider) {
    this.navigationBusProvider = navigationBusProvider;
    this.focusEventBusProvider = focusEventBusProvider;
    this.focusHoodsProvider = focusHoodsProvider;
    this.userStoreProvider = userStoreProvider;
    this.tokenRepoProvider = tokenRepoProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public GlobalViewModel get() {
    // Builds one new GlobalViewModel per call; whether the buses and repositories it receives are
    // shared between calls depends on how their own bindings are scoped.
    return newInstance(navigationBusProvider.get(), focusEventBusProvider.get(), focusHoodsProvider.get(), userStoreProvider.get(), tokenRepoProvider.get(), repoProvider.get());
  }

  public static GlobalViewModel_Factory create(
      javax.inject.Provider<NavigationEventBus> navigationBusProvider,
      javax.inject.Provider<FocusEventBus> focusEventBusProvider,
      javax.inject.Provider<FocusHoods> focusHoodsProvider,
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<TokenRepository> tokenRepoProvider,
      javax.inject.Provider<TvRepository> repoProvider) {
    // Each of the six javax.inject providers is adapted separately, keeping the argument order of
    // the Dagger-provider constructor.
    return new GlobalViewModel_Factory(Providers.asDaggerProvider(navigationBusProvider), Providers.asDaggerProvider(focusEventBusProvider), Providers.asDaggerProvider(focusHoodsProvider), Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(tokenRepoProvider), Providers.asDaggerProvider(repoProvider));
  }

  public static GlobalViewModel_Factory create(
      Provider<NavigationEventBus> navigationBusProvider,
      Provider<FocusEventBus> focusEventBusProvider, Provider<FocusHoods> focusHoodsProvider,
      Provider<UserStore> userStoreProvider, Provider<TokenRepository> tokenRepoProvider,
      Provider<TvRepository> repoProvider) {
    return new GlobalViewModel_Factory(navigationBusProvider, focusEventBusProvider, focusHoodsProvider, userStoreProvider, tokenRepoProvider, repoProvider);
  }

  /**
   * Parameter order mirrors get(): navigation bus, focus bus, focus hoods, user store, then the
   * token and TV repositories.
   */
  public static GlobalViewModel newInstance(NavigationEventBus navigationBus,
      FocusEventBus focusEventBus, FocusHoods focusHoods, UserStore userStore,
      TokenRepository tokenRepo, TvRepository repo) {
    return new GlobalViewModel(navigationBus, focusEventBus, focusHoods, userStore, tokenRepo, repo);
  }
}
