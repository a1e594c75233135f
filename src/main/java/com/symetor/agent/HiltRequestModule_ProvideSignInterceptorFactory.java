/*
 * Builds the SignInterceptor from a TokenStore, a UserStore and a TokenRepository, which get
 * resolves in that order and passes to HiltRequestModule.provideSignInterceptor. The TokenStore
 * type is what HiltRequestModule_ProvideTokenStoreFactory produces. The SignInterceptor type is
 * one of the two inputs to the main OkHttpClient factory, so this class links token and user
 * storage to the HTTP client.
 */
package com.symetor.agent;

import com.symetor.persist.UserStore;
import com.symetor.repository.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HiltRequestModule_ProvideSignInterceptorFactory implements Factory<SignInterceptor> {
  private final HiltRequestModule module;

  /**
   * This provider is resolved first in get. Each get asks all three providers afresh, so the
   * interceptor shares stores with other code only if these providers return shared instances.
   */
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<TokenRepository> tokenRepoProvider;

  public HiltRequestModule_ProvideSignInterceptorFactory(HiltRequestModule module,
      Provider<TokenStore> tokenStoreProvider, Provider<UserStore> userStoreProvider,
      Provider<TokenRepository> tokenRepoProvider) {
    this.module = module;
    this.tokenStoreProvider = tokenStoreProvider;
    this.userStoreProvider = userStoreProvider;
    this.tokenRepoProvider = tokenRepoProvider;
  }

  @Override
  public SignInterceptor get() {
    return provideSignInterceptor(module, tokenStoreProvider.get(), userStoreProvider.get(), tokenRepoProvider.get());
  }

  /**
   * Converts each of the three javax.inject providers with Providers.asDaggerProvider, keeping the
   * constructor's argument order.
   */
  public static HiltRequestModule_ProvideSignInterceptorFactory create(HiltRequestModule module,
      javax.inject.Provider<TokenStore> tokenStoreProvider,
      javax.inject.Provider<UserStore> userStoreProvider,
      javax.inject.Provider<TokenRepository> tokenRepoProvider) {
    return new HiltRequestModule_ProvideSignInterceptorFactory(module, Providers.asDaggerProvider(tokenStoreProvider), Providers.asDaggerProvider(userStoreProvider), Providers.asDaggerProvider(tokenRepoProvider));
  }

  public static HiltRequestModule_ProvideSignInterceptorFactory create(HiltRequestModule module,
      Provider<TokenStore> tokenStoreProvider, Provider<UserStore> userStoreProvider,
      Provider<TokenRepository> tokenRepoProvider) {
    return new HiltRequestModule_ProvideSignInterceptorFactory(module, tokenStoreProvider, userStoreProvider, tokenRepoProvider);
  }

  /**
   * Static entry used when the three dependencies are already resolved. A null interceptor from
   * the module throws a NullPointerException.
   */
  public static SignInterceptor provideSignInterceptor(HiltRequestModule instance,
      TokenStore tokenStore, UserStore userStore, TokenRepository tokenRepo) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignInterceptor(tokenStore, userStore, tokenRepo));
  }
}
