/*
 * Builds UserAgreementViewModel instances for Dagger from a UserStore provider. get() resolves the
 * store at call time and hands it to newInstance; the two create overloads accept either Dagger or
 * javax.inject providers.
 */
package com.symetor.ui.vm;

import com.symetor.persist.UserStore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class UserAgreementViewModel_Factory implements Factory<UserAgreementViewModel> {
  private final Provider<UserStore> userStoreProvider;

  public UserAgreementViewModel_Factory(Provider<UserStore> userStoreProvider) {
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public UserAgreementViewModel get() {
    return newInstance(userStoreProvider.get());
  }

  public static UserAgreementViewModel_Factory create(Provider<UserStore> userStoreProvider) {
    return new UserAgreementViewModel_Factory(userStoreProvider);
  }

  /**
   * Wraps the javax.inject provider with Providers.asDaggerProvider before it reaches the
   * constructor.
   */
  public static UserAgreementViewModel_Factory create(
      javax.inject.Provider<UserStore> userStoreProvider) {
    return new UserAgreementViewModel_Factory(Providers.asDaggerProvider(userStoreProvider));
  }

  public static UserAgreementViewModel newInstance(UserStore userStore) {
    return new UserAgreementViewModel(userStore);
  }
}
