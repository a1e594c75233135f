/*
 * Stores favorites as one JSON list under a single MMKV key and mirrors it in a StateFlow that
 * observers read. On construction, the stored list is parsed, normalized and placed in the flow.
 * Each write runs under the mutex on a copy of the current list, then is normalized, persisted and
 * published.
 */
package com.symetor.persist

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 收藏存储（MMKV）实现
 *
 * 说明：固定上限 MAX_ITEMS（100），仅保留最近更新的 100 条记录。
 */
@Singleton
class VodFavorMmkvDao @Inject constructor(
    @ApplicationContext context: Context
) : VodFavorDao {

    companion object {
        private const val KV_ID = "vod_favor_mmkv"
        private const val KEY_ITEMS = "items"

        /** 收藏最大保留条数（无论数量多少都固定只保留 100 条） */
        private const val MAX_ITEMS = 100
    }

    /**
     * Serializes read-modify-write so two concurrent upserts cannot both start from the same list
     * and lose one change.
     */
    private val mutex = Mutex()
    /**
     * Declared above state because property initializers run in order and loadAll needs gson and
     * listType while state is being built.
     */
    private val gson = Gson()
    private val listType: Type = object : TypeToken<List<VodFavorEntity>>() {}.type

    /**
     * Runs before kv is created, since init blocks and property initializers execute in
     * declaration order.
     */
    init {
        MMKV.initialize(context)
    }

    private val kv: MMKV = MMKV.mmkvWithID(KV_ID)

    private val state: MutableStateFlow<List<VodFavorEntity>> =
        MutableStateFlow(normalize(loadAll()))

    override fun observeAll(): Flow<List<VodFavorEntity>> = state.asStateFlow()

    override suspend fun getById(id: String): VodFavorEntity? {
        return state.value.firstOrNull { it.id == id }?.copy()
    }

    override suspend fun upsert(e: VodFavorEntity) {
        updateList { list ->
            list.removeAll { it.id == e.id }
            list.add(e)
        }
    }

    override suspend fun delete(id: String) {
        updateList { list ->
            list.removeAll { it.id == id }
        }
    }

    override suspend fun deleteAll() {
        mutex.withLock {
            kv.removeValueForKey(KEY_ITEMS)
            state.value = emptyList()
        }
    }

    private fun loadAll(): List<VodFavorEntity> {
        val payload = kv.getString(KEY_ITEMS, null) ?: return emptyList()
        return runCatching {
            val raw: List<VodFavorEntity> = gson.fromJson(payload, listType)
            raw
        }.getOrElse {
            emptyList()
        }
    }

    private suspend fun updateList(block: (MutableList<VodFavorEntity>) -> Unit) {
        mutex.withLock {
            val next = state.value.toMutableList()
            block(next)

            val normalized = normalize(next)
            // Persisted before the flow is updated, so if toJson or putString throws, state keeps
            // the previous list.
            kv.putString(KEY_ITEMS, gson.toJson(normalized))
            state.value = normalized
        }
    }

    private fun normalize(list: List<VodFavorEntity>): List<VodFavorEntity> {
        // 1) 以 id 去重（保留“后写入”的数据）
        val map = LinkedHashMap<String, VodFavorEntity>()
        for (e in list) {
            // LinkedHashMap keeps an id's first position but its last value, so duplicates
            // collapse to the later entry.
            map[e.id] = e
        }
        // Example: with 101 unique entries, the one with the lowest updatedAt (null counts as 0)
        // sorts last and is dropped by take.
        val deduped = map.values

        // 2) 固定上限：最多保留 100 条（按 updatedAt 降序，null 视为 0）
        return deduped
            .sortedByDescending { it.updatedAt ?: 0L }
            .take(MAX_ITEMS)
    }
}
