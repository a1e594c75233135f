/*
 * Supplies the MMKV-backed history DAO. On each get(), it takes a VodViewHistoryMmkvDao from
 * implProvider and passes it, with the module, to the static provideMmkvVodViewHistoryDao. The
 * static method fails on a null result.
 */
package com.symetor.agent;

import com.symetor.persist.VodViewHistoryDao;
import com.symetor.persist.VodViewHistoryMmkvDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The MMKV history DAO, bound as @Named("mmkv").
 */
public final class DBModule_ProvideMmkvVodViewHistoryDaoFactory implements Factory<VodViewHistoryDao> {
  private final DBModule module;

  /**
   * This factory keeps no instance and calls this provider on every get(), so sharing one DAO
   * depends entirely on how this provider is scoped.
   */
  private final Provider<VodViewHistoryMmkvDao> implProvider;

  public DBModule_ProvideMmkvVodViewHistoryDaoFactory(DBModule module, Provider<VodViewHistoryMmkvDao> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public VodViewHistoryDao get() {
    return provideMmkvVodViewHistoryDao(module, implProvider.get());
  }

  public static DBModule_ProvideMmkvVodViewHistoryDaoFactory create(DBModule module, javax.inject.Provider<VodViewHistoryMmkvDao> implProvider) {
    // Adapts the javax.inject provider with Providers.asDaggerProvider; the other overload skips
    // this step because its argument is already a Dagger provider.
    return new DBModule_ProvideMmkvVodViewHistoryDaoFactory(module, Providers.asDaggerProvider(implProvider));
  }

  public static DBModule_ProvideMmkvVodViewHistoryDaoFactory create(DBModule module, Provider<VodViewHistoryMmkvDao> implProvider) {
    return new DBModule_ProvideMmkvVodViewHistoryDaoFactory(module, implProvider);
  }

  public static VodViewHistoryDao provideMmkvVodViewHistoryDao(DBModule instance, VodViewHistoryMmkvDao impl) {
    // Throws when the module returns null, so a missing DAO fails at injection time rather than at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.provideMmkvVodViewHistoryDao(impl));
  }
}
