/*
 * Supplies the favourites DAO that takes no qualifier. get() resolves three providers in a fixed
 * order, Room DAO, MMKV DAO and then UserStore, and passes all three to the module to combine.
 * Both DAOs are obtained on every call, whichever one the combined DAO ends up using.
 */
package com.symetor.agent;

import com.symetor.persist.UserStore;
import com.symetor.persist.VodFavorDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The unqualified favourites DAO: the module joins the Room and MMKV ones behind SwitchableVodFavorDao.
 */
public final class DBModule_ProvideVodFavorDaoFactory implements Factory<VodFavorDao> {
  private final DBModule module;

  /**
   * Both DAO providers have the type VodFavorDao, so only their position in the constructor and
   * create tells them apart. Swapping the arguments would give the module the MMKV DAO where it
   * expects the Room one, and nothing would fail at compile time.
   */
  private final Provider<VodFavorDao> roomDaoProvider;

  private final Provider<VodFavorDao> mmkvDaoProvider;

  private final Provider<UserStore> userStoreProvider;

  public DBModule_ProvideVodFavorDaoFactory(DBModule module, Provider<VodFavorDao> roomDaoProvider, Provider<VodFavorDao> mmkvDaoProvider, Provider<UserStore> userStoreProvider) {
    this.module = module;
    this.roomDaoProvider = roomDaoProvider;
    this.mmkvDaoProvider = mmkvDaoProvider;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public VodFavorDao get() {
    // Fetches fresh values from all three providers on each call, so repeated get() calls can
    // produce distinct combined DAOs unless the providers or the binding are scoped.
    return provideVodFavorDao(module, roomDaoProvider.get(), mmkvDaoProvider.get(), userStoreProvider.get());
  }

  public static DBModule_ProvideVodFavorDaoFactory create(DBModule module, javax.inject.Provider<VodFavorDao> roomDaoProvider, javax.inject.Provider<VodFavorDao> mmkvDaoProvider, javax.inject.Provider<UserStore> userStoreProvider) {
    // Each of the three javax.inject providers is wrapped on its own, keeping the same argument
    // order as the constructor.
    return new DBModule_ProvideVodFavorDaoFactory(module, Providers.asDaggerProvider(roomDaoProvider), Providers.asDaggerProvider(mmkvDaoProvider), Providers.asDaggerProvider(userStoreProvider));
  }

  public static DBModule_ProvideVodFavorDaoFactory create(DBModule module, Provider<VodFavorDao> roomDaoProvider, Provider<VodFavorDao> mmkvDaoProvider, Provider<UserStore> userStoreProvider) {
    return new DBModule_ProvideVodFavorDaoFactory(module, roomDaoProvider, mmkvDaoProvider, userStoreProvider);
  }

  public static VodFavorDao provideVodFavorDao(DBModule instance, VodFavorDao roomDao, VodFavorDao mmkvDao, UserStore userStore) {
    // Throws if the module returns null, so code asking for the favourites DAO never receives
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideVodFavorDao(roomDao, mmkvDao, userStore));
  }
}
