/*
 * Supplies the Room-backed history DAO. On each get(), it takes an AppDb from dbProvider and hands
 * it, with the module, to the static provideRoomVodViewHistoryDao, which rejects a null result.
 */
package com.symetor.agent;

import com.symetor.persist.AppDb;
import com.symetor.persist.VodViewHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The Room history DAO, bound as @Named("room").
 */
public final class DBModule_ProvideRoomVodViewHistoryDaoFactory implements Factory<VodViewHistoryDao> {
  private final DBModule module;

  /**
   * This factory calls this provider on every get() and keeps nothing itself, so which database
   * the DAO belongs to depends on this provider's scope.
   */
  private final Provider<AppDb> dbProvider;

  public DBModule_ProvideRoomVodViewHistoryDaoFactory(DBModule module, Provider<AppDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VodViewHistoryDao get() {
    return provideRoomVodViewHistoryDao(module, dbProvider.get());
  }

  public static DBModule_ProvideRoomVodViewHistoryDaoFactory create(DBModule module, javax.inject.Provider<AppDb> dbProvider) {
    // Wraps the javax.inject provider, so the other overload and this one leave the same field
    // type behind.
    return new DBModule_ProvideRoomVodViewHistoryDaoFactory(module, Providers.asDaggerProvider(dbProvider));
  }

  public static DBModule_ProvideRoomVodViewHistoryDaoFactory create(DBModule module, Provider<AppDb> dbProvider) {
    return new DBModule_ProvideRoomVodViewHistoryDaoFactory(module, dbProvider);
  }

  public static VodViewHistoryDao provideRoomVodViewHistoryDao(DBModule instance, AppDb db) {
    // checkNotNullFromProvides throws on a null result, so a missing DAO fails at injection time
    // rather than at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideRoomVodViewHistoryDao(db));
  }
}
