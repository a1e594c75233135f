/*
 * Sets App's apiService and tokenRepository fields from two providers. On each call, injectMembers
 * takes one value from each provider and writes it through the static setters, which can also be
 * called on their own.
 */
package com.symetor;

import com.symetor.repository.TokenRepository;
import com.symetor.rpc.ApiService;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  public App_MembersInjector(Provider<ApiService> apiServiceProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  public static MembersInjector<App> create(Provider<ApiService> apiServiceProvider,
      Provider<TokenRepository> tokenRepositoryProvider) {
    return new App_MembersInjector(apiServiceProvider, tokenRepositoryProvider);
  }

  /**
   * Wraps plain javax.inject providers with Providers.asDaggerProvider so both factory overloads
   * reach the same constructor.
   */
  public static MembersInjector<App> create(
      javax.inject.Provider<ApiService> apiServiceProvider,
      javax.inject.Provider<TokenRepository> tokenRepositoryProvider) {
    return new App_MembersInjector(Providers.asDaggerProvider(apiServiceProvider), Providers.asDaggerProvider(tokenRepositoryProvider));
  }

  @Override
  public void injectMembers(App instance) {
    // Whether get() returns a shared or a fresh instance depends on how each provider is bound,
    // not on this class.
    injectApiService(instance, apiServiceProvider.get());
    injectTokenRepository(instance, tokenRepositoryProvider.get());
  }

  /**
   * Assigns the field directly from another class in the same package, so App's apiService and
   * tokenRepository fields cannot be private.
   */
  public static void injectApiService(App instance, ApiService apiService) {
    instance.apiService = apiService;
  }

  public static void injectTokenRepository(App instance, TokenRepository tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
