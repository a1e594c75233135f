/*
 * Supplies the history DAO that takes no qualifier. get() resolves three providers in a fixed
 * order, Room DAO, MMKV DAO and then UserStore, and passes them to the module, which combines the
 * two DAOs using UserStore. The Room DAO and the MMKV DAO are both obtained on every call,
 * whichever one the result later uses.
 */
package com.symetor.agent;

import com.symetor.persist.UserStore;
import com.symetor.persist.VodViewHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The unqualified history DAO: the module joins the Room and MMKV ones behind SwitchableVodViewHistoryDao.
 */
public final class DBModule_ProvideVodViewHistoryDaoFactory implements Factory<VodViewHistoryDao> {
  private final DBModule module;

  /**
   * Both DAO providers have the type VodViewHistoryDao, so only their position in the constructor
   * and create distinguishes them. Swapping the arguments would give the module the MMKV DAO as
   * its Room DAO, and the type checker cannot catch it.
   */
  private final Provider<VodViewHistoryDao> roomDaoProvider;

  private final Provider<VodViewHistoryDao> mmkvDaoProvider;

  private final Provider<UserStore> userStoreProvider;

  public DBModule_ProvideVodViewHistoryDaoFactory(DBModule module, Provider<VodViewHistoryDao> roomDaoProvider, Provider<VodViewHistoryDao> mmkvDaoProvider, Provider<UserStore> userStoreProvider) {
    this.module = module;
    this.roomDaoProvider = roomDaoProvider;
    this.mmkvDaoProvider = mmkvDaoProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public VodViewHistoryDao get() {
    // Fetches new values from all three providers on each call, so two get() calls can return
    // different combined DAOs unless something upstream scopes them.
    return provideVodViewHistoryDao(module, roomDaoProvider.get(), mmkvDaoProvider.get(), userStoreProvider.get());
  }

  public static DBModule_ProvideVodViewHistoryDaoFactory create(DBModule module, javax.inject.Provider<VodViewHistoryDao> roomDaoProvider, javax.inject.Provider<VodViewHistoryDao> mmkvDaoProvider, javax.inject.Provider<UserStore> userStoreProvider) {
    // Wraps each javax.inject provider separately and keeps the constructor's argument order, so
    // the Room and MMKV providers stay in their places.
    return new DBModule_ProvideVodViewHistoryDaoFactory(module, Providers.asDaggerProvider(roomDaoProvider), Providers.asDaggerProvider(mmkvDaoProvider), Providers.asDaggerProvider(userStoreProvider));
  }

  public static DBModule_ProvideVodViewHistoryDaoFactory create(DBModule module, Provider<VodViewHistoryDao> roomDaoProvider, Provider<VodViewHistoryDao> mmkvDaoProvider, Provider<UserStore> userStoreProvider) {
    return new DBModule_ProvideVodViewHistoryDaoFactory(module, roomDaoProvider, mmkvDaoProvider, userStoreProvider);
  }

  public static VodViewHistoryDao provideVodViewHistoryDao(DBModule instance, VodViewHistoryDao roomDao, VodViewHistoryDao mmkvDao, UserStore userStore) {
    // A null from the module throws here, so code asking for the history DAO never receives null.
    return Preconditions.checkNotNullFromProvides(instance.provideVodViewHistoryDao(roomDao, mmkvDao, userStore));
  }
}
