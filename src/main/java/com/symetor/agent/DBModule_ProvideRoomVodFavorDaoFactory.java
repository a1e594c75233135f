/*
 * Supplies the Room-backed favourites DAO. On each get(), it takes an AppDb from dbProvider and
 * passes it, with the module, to the static provideRoomVodFavorDao, which rejects a null result.
 */
package com.symetor.agent;

import com.symetor.persist.AppDb;
import com.symetor.persist.VodFavorDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The Room favourites DAO, bound as @RoomFavorDao.
 */
public final class DBModule_ProvideRoomVodFavorDaoFactory implements Factory<VodFavorDao> {
  private final DBModule module;

  /**
   * Fetched anew on every get(); since the DAO comes from this database, a new database from this
   * provider means a DAO bound to it.
   */
  private final Provider<AppDb> dbProvider;

  public DBModule_ProvideRoomVodFavorDaoFactory(DBModule module, Provider<AppDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VodFavorDao get() {
    return provideRoomVodFavorDao(module, dbProvider.get());
  }

  public static DBModule_ProvideRoomVodFavorDaoFactory create(DBModule module, javax.inject.Provider<AppDb> dbProvider) {
    // Adapts the javax.inject provider, so both create overloads store the same Dagger Provider
    // type.
    return new DBModule_ProvideRoomVodFavorDaoFactory(module, Providers.asDaggerProvider(dbProvider));
  }

  public static DBModule_ProvideRoomVodFavorDaoFactory create(DBModule module, Provider<AppDb> dbProvider) {
    return new DBModule_ProvideRoomVodFavorDaoFactory(module, dbProvider);
  }

  public static VodFavorDao provideRoomVodFavorDao(DBModule instance, AppDb db) {
    // A null from the module throws here instead of reaching the code that injects the DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideRoomVodFavorDao(db));
  }
}
