/*
 * Keeps the search history as a JSON-encoded list of strings under one preferences key. The flow
 * decodes the stored string on every DataStore emission and yields an empty list when the key is
 * absent. add and remove each decode, rewrite and re-encode the list inside one edit, and clear
 * drops the key.
 */
package com.symetor.persist

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Singleton
class SearchHistoryStore @Inject constructor(private val ds: DataStore<Preferences>) {
  private object Keys {
    val HISTORY = stringPreferencesKey("history_json")
  }

  private val json = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
  }

  /**
   * 把当前设备上的搜索历史暴露为 Flow。
   */
  fun historyFlow(): Flow<List<String>> = ds.data.map { prefs ->
    prefs[Keys.HISTORY]
      ?.let {
        json.decodeFromString<List<String>>(it)
      }
      ?: emptyList()
  }

  /** 将关键字加入搜索历史并执行去重 / 截断。 */
  suspend fun add(q: String, limit: Int = 20) {
    // edit runs this read-modify-write as a single transaction.
    ds.edit { prefs ->
      val cur = prefs[Keys.HISTORY]?.let { json.decodeFromString<List<String>>(it) } ?: emptyList()
      // The query goes first, entries equal to it ignoring case are dropped, then the list is cut
      // to limit: cur [Kotlin, Java] with q "kotlin" gives [kotlin, Java].
      val newList = (listOf(q) + cur.filterNot { it.equals(q, ignoreCase = true) }).take(limit)
      prefs[Keys.HISTORY] = json.encodeToString(newList)
    }
  }

  /**
   * 删除搜索历史中的指定表达
   */
  suspend fun remove(q: String) {
    ds.edit { prefs ->
      val cur = prefs[Keys.HISTORY]?.let { json.decodeFromString<List<String>>(it) } ?: emptyList()
      val newList = cur.filter {
        // Exact, case-sensitive match.
        it != q
      }
      prefs[Keys.HISTORY] = json.encodeToString(newList)
    }
  }

  /** 清空全部搜索历史。 */
  suspend fun clear() {
    ds.edit { prefs ->
      prefs.remove(Keys.HISTORY)
    }
  }
}
