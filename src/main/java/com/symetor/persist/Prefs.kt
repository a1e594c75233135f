package com.symetor.persist

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.symetor.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The app's one "app_prefs" DataStore: the delegate keeps a single instance per process, and
 * DataStoreModule hands this same instance to Hilt, so the file is never opened twice.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app_prefs",
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
)

/** The stored tick, read once. */
data class TickState(val tick: Int)

object Prefs {
    private const val TickKey = "tick"

    suspend fun saveTickAdder() {
        val context = App.context!!
        val dataStoreKey = intPreferencesKey(TickKey)
        val adder = 1
        withContext(Dispatchers.IO) {
            // The edit block reads and writes in one transaction, so concurrent calls never lose
            // an increment; an absent value counts as 0, making the first save store 1.
            context.dataStore.edit { preferences ->
                preferences[dataStoreKey] = (preferences[dataStoreKey] ?: 0) + adder
            }
        }
    }

    fun getTick(): Flow<Int> {
        val context = App.context!!
        val dataStoreKey = intPreferencesKey(TickKey)
        // Emits 0 until the first save.
        return context.dataStore.data.map { preferences -> preferences[dataStoreKey] ?: 0 }
    }

    fun getTickKey() = TickKey

    suspend fun tickState() = TickState(getTick().first())
}
