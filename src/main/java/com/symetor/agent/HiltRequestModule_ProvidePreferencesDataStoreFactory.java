/*
 * Provides the Preferences DataStore by resolving an Android Context from ctxProvider and passing
 * it to HiltRequestModule.providePreferencesDataStore. Each get calls the module again. The
 * DataStore library allows only one active instance per file in a process, so keeping a single
 * instance is left to the component's scoping or to the module.
 */
package com.symetor.agent;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HiltRequestModule_ProvidePreferencesDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final HiltRequestModule module;

  /**
   * The Context is resolved on each get and passed straight through; this factory keeps no
   * reference to it.
   */
  private final Provider<Context> ctxProvider;

  public HiltRequestModule_ProvidePreferencesDataStoreFactory(HiltRequestModule module,
      Provider<Context> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return providePreferencesDataStore(module, ctxProvider.get());
  }

  public static HiltRequestModule_ProvidePreferencesDataStoreFactory create(HiltRequestModule module,
      javax.inject.Provider<Context> ctxProvider) {
    return new HiltRequestModule_ProvidePreferencesDataStoreFactory(module, Providers.asDaggerProvider(ctxProvider));
  }

  public static HiltRequestModule_ProvidePreferencesDataStoreFactory create(HiltRequestModule module,
      Provider<Context> ctxProvider) {
    return new HiltRequestModule_ProvidePreferencesDataStoreFactory(module, ctxProvider);
  }

  /**
   * A null DataStore from the module is rejected with a NullPointerException.
   */
  public static DataStore<Preferences> providePreferencesDataStore(HiltRequestModule instance,
      Context ctx) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesDataStore(ctx));
  }
}
