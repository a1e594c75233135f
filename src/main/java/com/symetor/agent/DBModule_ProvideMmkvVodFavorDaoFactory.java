/*
 * Supplies the MMKV-backed favourites DAO. On each get(), it takes a VodFavorMmkvDao from
 * implProvider and passes it, with the module, to the static provideMmkvVodFavorDao. The static
 * method rejects a null result from the module.
 */
package com.symetor.agent;

import com.symetor.persist.VodFavorDao;
import com.symetor.persist.VodFavorMmkvDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The MMKV favourites DAO, bound as @MmkvFavorDao.
 */
public final class DBModule_ProvideMmkvVodFavorDaoFactory implements Factory<VodFavorDao> {
  private final DBModule module;

  /**
   * Fetched anew on every get(), so whether callers share one DAO depends on how this provider is
   * scoped.
   */
  private final Provider<VodFavorMmkvDao> implProvider;

  public DBModule_ProvideMmkvVodFavorDaoFactory(DBModule module, Provider<VodFavorMmkvDao> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public VodFavorDao get() {
    return provideMmkvVodFavorDao(module, implProvider.get());
  }

  public static DBModule_ProvideMmkvVodFavorDaoFactory create(DBModule module, javax.inject.Provider<VodFavorMmkvDao> implProvider) {
    // Wraps the javax.inject provider, so both overloads end up storing the same Dagger Provider
    // type.
    return new DBModule_ProvideMmkvVodFavorDaoFactory(module, Providers.asDaggerProvider(implProvider));
  }

  public static DBModule_ProvideMmkvVodFavorDaoFactory create(DBModule module, Provider<VodFavorMmkvDao> implProvider) {
    return new DBModule_ProvideMmkvVodFavorDaoFactory(module, implProvider);
  }

  public static VodFavorDao provideMmkvVodFavorDao(DBModule instance, VodFavorMmkvDao impl) {
    // A null return from the module throws here instead of reaching the code that injects the DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideMmkvVodFavorDao(impl));
  }
}
