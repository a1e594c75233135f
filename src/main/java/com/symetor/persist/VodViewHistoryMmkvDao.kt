/*
 * Keeps a capped list of viewing-history entries as one JSON string in MMKV and mirrors it in a
 * StateFlow that observers collect. Reads are served from the in-memory list without locking.
 * Every write except deleteAll goes through updateList, which works under one mutex. It copies the
 * current list, applies the change, normalizes it (one entry per id, newest updatedAt first, at
 * most MAX_ITEMS) and persists it before publishing. The init block loads and normalizes stored
 * data, so the first reader already sees the saved history.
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

@Singleton
class VodViewHistoryMmkvDao @Inject constructor(
    @ApplicationContext context: Context,
) : VodViewHistoryDao {

    private val gson = Gson()
    /**
     * Gson needs the full generic list type at runtime, which a plain class literal would lose to
     * erasure.
     */
    private val listType: Type = object : TypeToken<List<VodViewHistoryEntity>>() {}.type

    private val kv: MMKV

    private val mutex = Mutex()
    /**
     * Holds the list exactly as last persisted and normalized, so observers and getById see
     * newest-first order.
     */
    private val state = MutableStateFlow<List<VodViewHistoryEntity>>(emptyList())

    init {
        MMKV.initialize(context)
        kv = MMKV.mmkvWithID(KV_ID)

        // 初始化内存态
        state.value = normalize(loadAll())
    }

    override fun observeAll(): Flow<List<VodViewHistoryEntity>> = state.asStateFlow()

    /**
     * Returns a copy, so the caller does not hold the instance held in state.
     */
    override suspend fun getById(id: String): VodViewHistoryEntity? =
        state.value.firstOrNull { it.id == id }?.copy()

    /**
     * Where the entry is added does not matter, because normalize re-sorts the list by updatedAt.
     */
    override suspend fun upsert(e: VodViewHistoryEntity) {
        updateList { list ->
            list.removeAll { it.id == e.id }
            list.add(e)
        }
    }

    override suspend fun patchUpdate(
        id: String,
        vodId: String?,
        vodName: String?,
        type: String?,
        vodPicThumb: String?,
        vodPic: String?,
        vodActor: String?,
        vodBlurb: String?,
        vodRemarks: String?,
        vodYear: String?,
        nid: Int?,
        sourceCode: String?,
        positionMs: Long?,
        durationMs: Long?,
        updatedAt: Long?,
    ) {
        // Null arguments keep the stored value, so no field can be cleared to null this way, and
        // vodAreaCln is never touched.
        updateList { list ->
            val i = list.indexOfFirst { it.id == id }
            // An unknown id leaves the list unchanged, but updateList still normalizes and
            // rewrites it to storage.
            if (i < 0) return@updateList
            val old = list[i]

            val updated = old.copy(
                vodId = vodId ?: old.vodId,
                vodName = vodName ?: old.vodName,
                type = type ?: old.type,
                vodPicThumb = vodPicThumb ?: old.vodPicThumb,
                vodPic = vodPic ?: old.vodPic,
                vodActor = vodActor ?: old.vodActor,
                vodBlurb = vodBlurb ?: old.vodBlurb,
                vodRemarks = vodRemarks ?: old.vodRemarks,
                vodYear = vodYear ?: old.vodYear,
                nid = nid ?: old.nid,
                sourceCode = sourceCode ?: old.sourceCode,
                positionMs = positionMs ?: old.positionMs,
                durationMs = durationMs ?: old.durationMs,
                updatedAt = updatedAt ?: old.updatedAt,
            )

            list[i] = updated
        }
    }

    override suspend fun patchPlayback(
        id: String,
        positionMs: Long?,
        durationMs: Long?,
        updatedAt: Long?
    ) {
        // A missing updatedAt becomes the current time, so a playback patch normally moves the
        // entry to the front once normalize sorts.
        patchUpdate(
            id = id,
            positionMs = positionMs,
            durationMs = durationMs,
            updatedAt = updatedAt ?: System.currentTimeMillis(),
        )
    }

    override suspend fun mergeInsertOrUpdate(e: VodViewHistoryEntity) {
        updateList { list ->
            val i = list.indexOfFirst { it.id == e.id }
            if (i < 0) {
                list.add(e)
                return@updateList
            }

            val old = list[i]
            // Metadata fields fall back to the old values, but position, duration and updatedAt
            // are taken from e even when null. A null updatedAt sorts as 0 and drops the entry to
            // the end.
            val merged = old.copy(
                vodId = e.vodId ?: old.vodId,
                vodName = e.vodName ?: old.vodName,
                type = e.type ?: old.type,
                vodPicThumb = e.vodPicThumb ?: old.vodPicThumb,
                vodPic = e.vodPic ?: old.vodPic,
                vodActor = e.vodActor ?: old.vodActor,
                vodBlurb = e.vodBlurb ?: old.vodBlurb,
                vodRemarks = e.vodRemarks ?: old.vodRemarks,
                vodYear = e.vodYear ?: old.vodYear,
                vodAreaCln = e.vodAreaCln ?: old.vodAreaCln,
                nid = e.nid ?: old.nid,
                sourceCode = e.sourceCode ?: old.sourceCode,
                positionMs = e.positionMs,
                durationMs = e.durationMs,
                updatedAt = e.updatedAt,
            )
            list[i] = merged
        }
    }

    override suspend fun delete(id: String) {
        updateList { list -> list.removeAll { it.id == id } }
    }

    override suspend fun deleteAll() {
        // Takes the same mutex as updateList, so a clear cannot interleave with a pending rewrite.
        mutex.withLock {
            kv.removeValueForKey(KEY_ITEMS)
            state.value = emptyList()
        }
    }


    // ---- internal ----

    private fun loadAll(): List<VodViewHistoryEntity> {
        val raw = kv.getString(KEY_ITEMS, null) ?: return emptyList()
        // Unparsable stored JSON is treated as empty history, and the next updateList overwrites
        // it.
        return runCatching { gson.fromJson<List<VodViewHistoryEntity>>(raw, listType) }
            .getOrElse { emptyList() }
    }

    /**
     * The block runs while the mutex is held, so it must not call updateList or deleteAll, because
     * Mutex is not reentrant.
     */
    private suspend fun updateList(block: (MutableList<VodViewHistoryEntity>) -> Unit) {
        mutex.withLock {
            val list = state.value.toMutableList()
            block(list)

            val normalized = normalize(list)
            // Storage is written before state is published, so if serialization throws, observers
            // keep the previous list.
            kv.putString(KEY_ITEMS, gson.toJson(normalized))
            state.value = normalized
        }
    }

    private fun normalize(list: List<VodViewHistoryEntity>): List<VodViewHistoryEntity> {
        // 去重（按 id），后出现的覆盖先出现的
        val dedup = LinkedHashMap<String, VodViewHistoryEntity>()
        for (item in list) {
            // Later items overwrite earlier ones with the same id, which is how upsert's appended
            // entry wins.
            dedup[item.id] = item
        }

        // The sort is stable, so equal timestamps keep their insertion order. For example,
        // updatedAt values 5, null and 9 end up ordered 9, 5, null.
        val sorted = dedup.values
            .sortedByDescending { it.updatedAt ?: 0L }

        if (sorted.size <= MAX_ITEMS) return sorted

        // With 101 entries, the one with the oldest updatedAt is dropped.
        val kept = sorted.take(MAX_ITEMS)

        return kept
    }


    companion object {
        private const val KV_ID = "vod_view_history_mmkv"
        private const val KEY_ITEMS = "items"
        private const val MAX_ITEMS = 100
    }
}
