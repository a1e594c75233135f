/*
 * Keeps a view-history entry updated while a clip plays, reading position and duration from
 * latestPlayerState, sampling at most once per second and passing a copy of vodBase to
 * updateOrSaveToHistory. The collect never ends by itself, so the call suspends until its
 * coroutine is cancelled; the positionMs and durationMs parameters are only logged.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.symetor.data.player.PlayerState
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.utils.LogUtil
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.sample

@OptIn(FlowPreview::class)
suspend fun saveHistoryWhilePlaying(
    positionMs: Long,
    durationMs: Long,
    vodBase: VodViewHistoryEntity,
    latestPlayerState: State<PlayerState?>,
    updateOrSaveToHistory: (VodViewHistoryEntity) -> Unit,
) {
    LogUtil.println("history  positionMs = $positionMs,durationMs=$durationMs")
    // 成功拿到 vodId 后，才开始历史保存
    val vodId = vodBase.vodId
    if (vodId.isNullOrEmpty()) {
        return
    }

    // 使用 snapshotFlow 监听 latestPlayerState 的变化
    snapshotFlow { (latestPlayerState.value?.positionMs ?: 0L) to (latestPlayerState.value?.durationMs ?: 0L) }
        .distinctUntilChanged()  // 仅当 positionMs 或 durationMs 发生变化时才重新触发
        .sample(1000)            // 以 1 秒为节流周期，只处理最新值
        .collect { (positionMs, durationMs) ->
            // 只有在 position 和 duration 都大于 0 时才保存历史记录
            if (positionMs > 0 && durationMs > 0) {
                LogUtil.println("history saving positionMs = ${latestPlayerState.value?.positionMs}")
                // For example, a sampled pair (30000, 600000) saves vodBase with positionMs 30000
                // and durationMs 600000, keeping its other fields as they are.
                updateOrSaveToHistory(vodBase.copy(durationMs = durationMs, positionMs = positionMs))
            }
        }
}
