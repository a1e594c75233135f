/*
 * Keeps one stale-while-revalidate handle per string key in a concurrent map, each backed by a
 * CachedDataReader whose loader runs on the store's dispatcher with soft and hard TTLs. handle()
 * creates real handles directly, while bulk() registers LazyHandle placeholders that are swapped
 * for real handles on first use. Every lookup and refresh goes through materialized(), which
 * performs that swap.
 */
package com.symetor.repository

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwrStore(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultSoftTtlMillis: Long = 5 * 60_000L,
    private val defaultHardTtlMillis: Long = 30 * 60_000L
) {
    /**
     * Values are real SwrHandles or LazyHandle placeholders, and only materialized() replaces a
     * placeholder.
     */
    private val map = ConcurrentHashMap<String, SwrHandle<*>>()

    fun <T> handle(
        key: String,
        softTtlMillis: Long = defaultSoftTtlMillis,
        hardTtlMillis: Long = defaultHardTtlMillis,
        loader: suspend () -> T
    ): SwrHandle<T> {
        // 既存
        @Suppress("UNCHECKED_CAST")
        map[key]?.let { return materialized(key, it) as SwrHandle<T> }

        // 新規: CachedDataReader を利用
        val reader = CachedDataReader(
            scope = scope,
            reader = { withContext(dispatcher) { loader() } },
            dispatcher = dispatcher,
            softTtlMillis = softTtlMillis,
            hardTtlMillis = hardTtlMillis
        )
        val h = SwrHandle(reader)
        // putIfAbsent returns null only when this call inserted h; otherwise another thread stored
        // a handle first and the reader built here is discarded.
        if (map.putIfAbsent(key, h) == null) return h
        // The retry takes the existing-key branch, so it returns the other thread's handle and
        // ignores this call's loader and TTLs.
        return handle(key, softTtlMillis, hardTtlMillis, loader)
    }

    /**
     * Keys already present are left unchanged, and when entries repeats a key, the first loader
     * wins; placeholders always get the store's default TTLs.
     */
    fun bulk(vararg entries: Pair<String, suspend () -> Any?>) {
        entries.forEach { (key, loader) ->
            map.putIfAbsent(key, LazyHandle(loader, this, defaultSoftTtlMillis, defaultHardTtlMillis))
        }
    }
    /**
     * キーでハンドルを取得
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(key: String, clazz: KClass<T>): SwrHandle<T> {
        // clazz only fixes T and is never checked, so a wrong T fails only when the value is used.
        val h = map[key] ?: error("No handle for key=$key")
        return materialized(key, h) as SwrHandle<T>
    }

    /**
     * 初回アクセス時に本物の SwrHandle を生成して差し替え. materialize() returns the same instance on
     * every call, so concurrent callers all get one handle and the placeholder is replaced only by it.
     */
    private fun materialized(key: String, h: SwrHandle<*>): SwrHandle<*> =
        if (h is LazyHandle) h.materialize().also { map[key] = it } else h

    // reified 型で get() を呼ぶ invoke() 版
    inline operator fun <reified T : Any> invoke(key: String): SwrHandle<T> =
        get(key, T::class)

    /**
     * 一括更新
     */
    suspend fun refresh(vararg keys: String) {
        // An empty argument list means every registered key, including ones not yet accessed.
        if (keys.isNotEmpty()) {
            keys.forEach { key ->
                val h = map[key] ?: return@forEach
                // Keys that are not registered are skipped without error.
                materialized(key, h).refresh()
            }
        } else {
            // 未アクセスでまだ LazyHandle の場合は materialize() して refresh
            map.forEach { (k, v) -> materialized(k, v).refresh() }
        }
    }

    /**
     * 未アクセスのハンドル用の遅延実装。
     * - 初回アクセス時に（getで）本物のSwrHandleに差し替えます。
     */
    private class LazyHandle(
        val loader: suspend () -> Any?,
        val store: SwrStore,
        val softTtlMillis: Long,
        val hardTtlMillis: Long
    ) : SwrHandle<Any?>(
        CachedDataReader(
            scope = store.scope,
            reader = suspend { null as Any? }
        )) {
        // Volatile so the unlocked first read in materialize() sees a handle published inside the
        // lock.
        @Volatile
        private var real: SwrHandle<*>? = null

        fun materialize(): SwrHandle<*> {
            val existing = real
            if (existing != null) return existing

            // Double-checked locking: if two threads both read null, the first builds the handle
            // under the lock and the second finds real set and returns it.
            synchronized(this) {
                val again = real
                if (again != null) return again

                val reader = CachedDataReader(
                    scope = store.scope,
                    reader = suspend { withContext(store.dispatcher) { loader() } },
                    dispatcher = store.dispatcher,
                    softTtlMillis = softTtlMillis,
                    hardTtlMillis = hardTtlMillis
                )
                val h = SwrHandle(reader)
                real = h
                return h
            }
        }
    }
}
