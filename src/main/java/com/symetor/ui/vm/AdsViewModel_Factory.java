/*
 * Creates AdsViewModel objects for Dagger from a UserStore provider. get() resolves the store and
 * passes it to newInstance. The two create overloads differ only in whether the provider must
 * first be adapted from javax.inject.
 */
package com.symetor.ui.vm;

import com.symetor.persist.UserStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AdsViewModel_Factory implements Factory<AdsViewModel> {
  private final Provider<UserStore> userStoreProvider;

  public AdsViewModel_Factory(Provider<UserStore> userStoreProvider) {
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public AdsViewModel get() {
    // Returns a new view model on every call.
    return newInstance(userStoreProvider.get());
  }

  public static AdsViewModel_Factory create(javax.inject.Provider<UserStore> userStoreProvider) {
    return new AdsViewModel_Factory(Providers.asDaggerProvider(userStoreProvider));
  }

  public static AdsViewModel_Factory create(Provider<UserStore> userStoreProvider) {
    return new AdsViewModel_Factory(userStoreProvider);
  }

  public static AdsViewModel newInstance(UserStore userStore) {
    return new AdsViewModel(userStore);
  }
}
