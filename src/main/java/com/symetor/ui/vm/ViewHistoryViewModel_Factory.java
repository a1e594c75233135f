/*
 * Builds ViewHistoryViewModel instances for Dagger from a VodViewHistoryDao provider. get()
 * resolves the DAO on each call and passes it to newInstance; the create overloads take either
 * Dagger or javax.inject providers.
 */
package com.symetor.ui.vm;

import com.symetor.persist.VodViewHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ViewHistoryViewModel_Factory implements Factory<ViewHistoryViewModel> {
  private final Provider<VodViewHistoryDao> daoProvider;

  public ViewHistoryViewModel_Factory(Provider<VodViewHistoryDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ViewHistoryViewModel get() {
    return newInstance(daoProvider.get());
  }

  public static ViewHistoryViewModel_Factory create(Provider<VodViewHistoryDao> daoProvider) {
    return new ViewHistoryViewModel_Factory(daoProvider);
  }

  /**
   * Adapts the javax.inject provider to Dagger's Provider type before building the factory.
   */
  public static ViewHistoryViewModel_Factory create(
      javax.inject.Provider<VodViewHistoryDao> daoProvider) {
    return new ViewHistoryViewModel_Factory(Providers.asDaggerProvider(daoProvider));
  }

  public static ViewHistoryViewModel newInstance(VodViewHistoryDao dao) {
    return new ViewHistoryViewModel(dao);
  }
}
