/*
 * Supplies the download DAO. On each get(), it takes an AppDb from dbProvider and passes it, with
 * the module, to the static provideVodDownloadDao, which fails on a null result.
 */
package com.symetor.agent;

import com.symetor.persist.AppDb;
import com.symetor.persist.VodDownloadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Asks the database for the Room download DAO on each get().
 */
public final class DBModule_ProvideVodDownloadDaoFactory implements Factory<VodDownloadDao> {
  private final DBModule module;

  /**
   * Called on every get() with nothing cached here, so the DAO belongs to whatever database this
   * provider returns at that moment.
   */
  private final Provider<AppDb> dbProvider;

  public DBModule_ProvideVodDownloadDaoFactory(DBModule module, Provider<AppDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public VodDownloadDao get() {
    return provideVodDownloadDao(module, dbProvider.get());
  }

  public static DBModule_ProvideVodDownloadDaoFactory create(DBModule module, javax.inject.Provider<AppDb> dbProvider) {
    // Adapts the javax.inject provider, so both create overloads store a Dagger Provider.
    return new DBModule_ProvideVodDownloadDaoFactory(module, Providers.asDaggerProvider(dbProvider));
  }

  public static DBModule_ProvideVodDownloadDaoFactory create(DBModule module, Provider<AppDb> dbProvider) {
    return new DBModule_ProvideVodDownloadDaoFactory(module, dbProvider);
  }

  public static VodDownloadDao provideVodDownloadDao(DBModule instance, AppDb db) {
    // A null from the module throws here instead of reaching any class that injects
    // VodDownloadDao.
    return Preconditions.checkNotNullFromProvides(instance.provideVodDownloadDao(db));
  }
}
