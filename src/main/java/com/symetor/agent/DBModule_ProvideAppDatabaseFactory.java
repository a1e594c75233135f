/*
 * Supplies AppDb. On each get(), it takes a Context from its provider and passes it, with the
 * module, to the static provideAppDatabase, which rejects a null result. The two create overloads
 * differ only in the kind of provider they accept. A javax.inject provider is adapted, and a
 * Dagger provider is stored as it is.
 */
package com.symetor.agent;

import android.content.Context;
import com.symetor.persist.AppDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Hands the application context to DBModule, which opens the app's Room database.
 */
public final class DBModule_ProvideAppDatabaseFactory implements Factory<AppDb> {
  private final DBModule module;

  private final Provider<Context> contextProvider;

  public DBModule_ProvideAppDatabaseFactory(DBModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDb get() {
    // This factory keeps no instance, so each get() calls the module again with a freshly fetched
    // context.
    return provideAppDatabase(module, contextProvider.get());
  }

  public static DBModule_ProvideAppDatabaseFactory create(DBModule module, javax.inject.Provider<Context> contextProvider) {
    return new DBModule_ProvideAppDatabaseFactory(module, Providers.asDaggerProvider(contextProvider));
  }

  public static DBModule_ProvideAppDatabaseFactory create(DBModule module, Provider<Context> contextProvider) {
    return new DBModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static AppDb provideAppDatabase(DBModule instance, Context context) {
    // checkNotNullFromProvides throws if the module returns null, rather than passing null on to
    // code that depends on AppDb.
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
