/*
 * Creates FavorViewModel objects for Dagger from a VodFavorDao provider. get() resolves the DAO
 * and passes it to newInstance. The two create overloads differ only in whether the provider is
 * adapted from javax.inject first.
 */
package com.symetor.ui.vm;

import com.symetor.persist.VodFavorDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FavorViewModel_Factory implements Factory<FavorViewModel> {
  private final Provider<VodFavorDao> daoProvider;

  public FavorViewModel_Factory(Provider<VodFavorDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public FavorViewModel get() {
    // Each call yields a new view model built around the DAO the provider returns.
    return newInstance(daoProvider.get());
  }

  public static FavorViewModel_Factory create(javax.inject.Provider<VodFavorDao> daoProvider) {
    return new FavorViewModel_Factory(Providers.asDaggerProvider(daoProvider));
  }

  public static FavorViewModel_Factory create(Provider<VodFavorDao> daoProvider) {
    return new FavorViewModel_Factory(daoProvider);
  }

  public static FavorViewModel newInstance(VodFavorDao dao) {
    return new FavorViewModel(dao);
  }
}
