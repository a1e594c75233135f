/*
 * Exposes stored favorites as a StateFlow and launches upserts, deletes and clears in
 * viewModelScope. The list comes from dao.observeAll() combined with a refresh signal, so every
 * DAO emission or refresh() republishes the latest list, and collection stops five seconds after
 * the last subscriber leaves.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.persist.VodFavorDao
import com.symetor.persist.VodFavorEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FavorViewModel @Inject constructor(private val dao: VodFavorDao) : ViewModel() {
    /**
     * The one-slot buffer lets tryEmit in refresh() succeed without suspending while the collector
     * is busy.
     */
    private val refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    // Re-emits the stored favorites whenever a refresh is requested
    val items: StateFlow<List<VodFavorEntity>> = combine(
        dao.observeAll(),
        refresh.onStart { emit(Unit) }
    ) { list, _ -> list }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun addToFavor(vod: VodFavorEntity) {
        viewModelScope.launch {
            // Stamps the caller's own entity object before the upsert, so the change is visible to
            // whoever holds it.
            vod.updatedAt = System.currentTimeMillis()
            // Any failure is dropped here, so callers get no error signal.
            try { dao.upsert(vod) } catch (_: Throwable) {}
        }
    }

    fun deleteById(id: String) {
        viewModelScope.launch {
            dao.delete(id)
        }
    }

    fun refresh() {
        // tryEmit drops this signal when the buffer is already full.
        refresh.tryEmit(Unit)
    }

    fun clearAll() {
        viewModelScope.launch {
            try { dao.deleteAll() } catch (_: Throwable) {}
        }
    }
}
