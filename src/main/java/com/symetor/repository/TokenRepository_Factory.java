/*
 * Builds TokenRepository objects for Dagger from an ApiService and a TokenStore, both held as
 * providers. The two create overloads accept either javax.inject or Dagger providers, adapting the
 * former. get() resolves both providers on every call and passes the values to newInstance, which
 * calls the constructor.
 */
package com.symetor.repository;

import com.symetor.agent.TokenStore;
import com.symetor.rpc.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TokenRepository_Factory implements Factory<TokenRepository> {
  private final Provider<ApiService> authApiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public TokenRepository_Factory(Provider<ApiService> authApiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.authApiProvider = authApiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public TokenRepository get() {
    // Each call builds a new TokenRepository, resolving the API provider before the token store to
    // match the constructor's parameter order.
    return newInstance(authApiProvider.get(), tokenStoreProvider.get());
  }

  public static TokenRepository_Factory create(javax.inject.Provider<ApiService> authApiProvider,
      javax.inject.Provider<TokenStore> tokenStoreProvider) {
    // Wrapping lets both overloads share the one constructor that takes Dagger providers.
    return new TokenRepository_Factory(Providers.asDaggerProvider(authApiProvider), Providers.asDaggerProvider(tokenStoreProvider));
  }

  public static TokenRepository_Factory create(Provider<ApiService> authApiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new TokenRepository_Factory(authApiProvider, tokenStoreProvider);
  }

  public static TokenRepository newInstance(ApiService authApi, TokenStore tokenStore) {
    return new TokenRepository(authApi, tokenStore);
  }
}
