/*
 * Supplies a DataStore<Preferences>. On each get(), it takes a Context from ctxProvider and passes
 * it to the static provideAppPreferencesDataStore. Because the call goes through a singleton
 * INSTANCE, the factory holds no module field and needs none in create.
 */
package com.symetor.agent;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * DataStoreModule is a Kotlin object, so the call goes through its INSTANCE.
 */
public final class DataStoreModule_ProvideAppPreferencesDataStoreFactory implements Factory<DataStore<Preferences>> {
  /**
   * The only dependency; get() asks it for a Context on every call.
   */
  private final Provider<Context> ctxProvider;

  public DataStoreModule_ProvideAppPreferencesDataStoreFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return provideAppPreferencesDataStore(ctxProvider.get());
  }

  public static DataStoreModule_ProvideAppPreferencesDataStoreFactory create(javax.inject.Provider<Context> ctxProvider) {
    // Adapts the javax.inject provider, so both create overloads store a Dagger Provider.
    return new DataStoreModule_ProvideAppPreferencesDataStoreFactory(Providers.asDaggerProvider(ctxProvider));
  }

  public static DataStoreModule_ProvideAppPreferencesDataStoreFactory create(Provider<Context> ctxProvider) {
    return new DataStoreModule_ProvideAppPreferencesDataStoreFactory(ctxProvider);
  }

  public static DataStore<Preferences> provideAppPreferencesDataStore(Context ctx) {
    // checkNotNullFromProvides throws if the object returns null, instead of passing null on as
    // the DataStore.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideAppPreferencesDataStore(ctx));
  }
}
