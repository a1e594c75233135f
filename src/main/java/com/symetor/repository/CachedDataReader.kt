/*
 * Caches the latest non-null result of a suspend reader and serves it stale-while-revalidate. read
 * returns the cached value while it is younger than the hard TTL, and once the value passes the
 * soft TTL it also starts one background refresh. When the cache is empty or past the hard TTL,
 * read fetches inline instead. Every fetch goes through fetchAndStore under one mutex, which
 * publishes to flow and isRefreshing.
 */
package com.symetor.repository

import com.symetor.utils.LogUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CachedDataReader<T>(
    private val scope: CoroutineScope,
    private val reader: suspend () -> T?,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val softTtlMillis: Long = 30_000L,
    private val hardTtlMillis: Long = 300_000L
) {

    private val _state = MutableStateFlow<T?>(null)
    /**
     * Null marks the empty starting state, so collectors only ever see real values, and equal
     * consecutive values are dropped.
     */
    val flow: Flow<T> = _state.filterNotNull().distinctUntilChanged()

    /**
     * Stays zero until the first successful fetch, and only moves when the reader returns
     * non-null, so failed fetches let the cached value keep ageing.
     */
    private var lastFetchTime: Long = 0L
    private var refreshJob: Job? = null

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val mutex = Mutex()

    private fun now() = System.currentTimeMillis()
    private fun hasValue() = _state.value != null
    private fun age() = now() - lastFetchTime
    /**
     * Example with defaults: a value 40s old is soft- but not hard-expired, so read returns it at
     * once and refreshes in background; at 301s read waits for a fresh fetch.
     */
    private fun isSoftExpired() = hasValue() && age() > softTtlMillis
    private fun isHardExpired() = !hasValue() || age() > hardTtlMillis

    suspend fun read(): T? {
        if (isSoftExpired()) triggerBackgroundRefresh()
        if (!isHardExpired()) return _state.value

        // On a null or failed fetch, whatever is already cached is returned, which is null if
        // nothing was ever stored.
        return fetchAndStore() ?: _state.value
    }

    suspend fun refresh(): T? {
        return fetchAndStore() ?: _state.value
    }

    private fun triggerBackgroundRefresh() {
        // Keeps at most one background job; soft-expired reads while it runs start nothing.
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch(dispatcher) { fetchAndStore() }
    }

    /**
     * Serialised, so an inline fetch waits for a running background fetch, then fetches again.
     */
    private suspend fun fetchAndStore(): T? = mutex.withLock {
        try {
            _isRefreshing.value = true
            val result = withContext(dispatcher) { reader() }
            if (result != null) {
                _state.value = result
                lastFetchTime = now()
            }
            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtil.println("Error fetching data: ${e.message}")
            null
        } finally {
            _isRefreshing.value = false
        }
    }

}
