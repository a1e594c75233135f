/*
 * Serves playback-history rows from the DAO as a StateFlow, copying each row with a progress
 * percent and label computed from its position and duration. The list is re-mapped on every DAO
 * emission and whenever refresh() fires. Saves are debounced per id, so only the last call within
 * one second is written, and the mutex serializes those writes. Patch, delete and clear calls
 * launch straight into viewModelScope without debounce.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.persist.VodViewHistoryDao
import com.symetor.persist.VodViewHistoryEntity
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ViewHistoryViewModel @Inject constructor(
    private val dao: VodViewHistoryDao
) : ViewModel() {

    /** 用于手动刷新触发 */
    private val refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * 列表（已映射 UI 进度），保持 DAO 返回的顺序。
     */
    val items: StateFlow<List<VodViewHistoryEntity>> = dao.observeAll()
        .combine(refresh.onStart { emit(Unit) }) { list, _ ->
            list.map { it.toUi() }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val updateMutex = Mutex()
    /**
     * Maps each id to its pending delayed write, so a new call for the same id can cancel it.
     */
    private val pendingJobs = mutableMapOf<String, Job>()  // id -> 最近一次延迟任务
    private val WRITE_DEBOUNCE_MS = 1000L

    /**
     * Example: duration 120000 and position 60000 give 50 and "进度 50%"; position 117000 gives
     * 0.975, which reaches the 0.97 cutoff and yields "已看完". A null duration becomes 1 and a
     * negative one becomes 0, which gives ratio 0.
     */
    private fun VodViewHistoryEntity.toUi(): VodViewHistoryEntity {
        val d = durationMs?.coerceAtLeast(0L) ?: 1L
        val p = (positionMs ?: 0L).coerceIn(0L, d)
        val ratio = if (d == 0L) 0f else (p.toFloat() / d.toFloat()).coerceIn(0f, 1f)
        val text = if (ratio >= 0.97f) "已看完" else "进度 ${(ratio * 100).toInt()}%"
        return this.copy().also {
            it.percent = (ratio * 100).toInt()
            it.percentText = text
        }
    }

    fun updateOrSaveToHistory(vod: VodViewHistoryEntity) {
        val id = vod.id
        // 取消上一条未执行的写入，避免堆叠
        pendingJobs[id]?.cancel()
        pendingJobs[id] = viewModelScope.launch {
            // 轻防抖：短时间内多次调用时，只有最后一次会落库
            delay(WRITE_DEBOUNCE_MS)

            // 串行化写入，防止并发竞争
            updateMutex.withLock {
                // 写入/更新“播放历史”表
                vod.updatedAt = System.currentTimeMillis()

                // Any DAO failure is swallowed, so a failed save leaves the earlier row unchanged
                // and is not reported.
                runCatching {
                    // 存在则覆盖，不存在则插入
                    dao.mergeInsertOrUpdate(vod)
                }
            }
        }
    }

    fun patchPlayback(id: String, positionMs: Long?=null, durationMs: Long?=null) {
        viewModelScope.launch {
            runCatching { dao.patchPlayback(id, positionMs, durationMs) }
        }
    }

    fun deleteById(id: String) {
        viewModelScope.launch { dao.delete(id) }
    }

    /**
     * The extra buffer slot lets tryEmit succeed without suspending.
     */
    fun refresh() { refresh.tryEmit(Unit) }

    fun clearAll() {
        viewModelScope.launch { runCatching { dao.deleteAll() } }
    }
}
