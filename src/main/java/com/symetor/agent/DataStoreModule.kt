package com.symetor.agent

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import com.symetor.persist.dataStore
import javax.inject.Singleton

/**
 * Hilt `@Module` for the app-level "app_prefs" [DataStore].
 *
 * A corrupted file is replaced with empty preferences; no migrations are applied.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    /**
     * This must stay a singleton, because DataStore allows one active instance per file and a
     * second one on "app_prefs" fails when read: it is the one instance persist's Context.dataStore
     * holds (IO dispatcher, SupervisorJob), the same one the unqualified binding hands out.
     */
    @Provides
    @Singleton
    @AppPrefsDataStore
    fun provideAppPreferencesDataStore(
        @ApplicationContext ctx: Context,
    ): DataStore<Preferences> = ctx.dataStore
}
