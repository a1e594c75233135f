/*
 * Reacts to one-shot player events. It drives the progress ticker, clears errors, pauses on
 * failure, moves to the next item on completion, and seeks once to a saved start position after
 * preparation. The seek is guarded by appliedKey, a (vodId, startPos) pair held in shared Compose
 * state, so a repeat Prepared for the same item and position does not seek again.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.symetor.data.player.PlayerOneShot
import com.symetor.data.player.PlayerState
import com.symetor.data.vmodel.VodDetail
import com.symetor.player.VideoPlayerManager
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.ui.vm.VodDetailViewModel
import com.symetor.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerOneShotCollector(
    private val playerKit: SinglePlayerManagerViewModel,
    private val vodDetailViewModel: VodDetailViewModel,
    private val vod: State<VodDetail?>,
    private val appliedKey: MutableState<Pair<Any?, Long>>,
    private val videoPlayerManager: VideoPlayerManager,
    private val onPlayNext: () -> Unit,
    private val latestStartPos: State<Long>,
    private val playerState: State<PlayerState>,
) : FlowCollector<PlayerOneShot> {
    override suspend fun emit(value: PlayerOneShot) {
        when (value) {
            is PlayerOneShot.RenderFirst -> playerKit.forceProgressTicker()
            is PlayerOneShot.PlayingChanged -> {
                vodDetailViewModel.clearError()
            }

            is PlayerOneShot.Prepared -> {
                vodDetailViewModel.clearError()
                playerKit.startProgressTicker()
                val targetKey = vod.value?.vodId to latestStartPos.value
                if (latestStartPos.value > 0L && appliedKey.value != targetKey) {
                    val playerState = playerState.value
                    // The start position is clamped to 5 s before the end, with a floor of 0. With
                    // durationMs 60_000 and a start of 58_000, the seek goes to 55_000; a duration
                    // of 0, or any duration under 5 s, seeks to 0.
                    val maxSeekPos = (playerState.durationMs - 5_000L).coerceAtLeast(0L)
                    val safeStartPos = latestStartPos.value.coerceAtMost(maxSeekPos)
                    videoPlayerManager.seekTo(safeStartPos)
                    appliedKey.value = targetKey
                }
                LogUtil.d("VideoPlayerScreen Prepared", "-------- ${appliedKey.value} --- PlayerOneShot.Prepared")
            }

            is PlayerOneShot.Completed -> onPlayNext()
            is PlayerOneShot.Error -> {
                // The player, the view-model pause state and the ticker are all stopped together,
                // so none of them keeps running after a failure.
                videoPlayerManager.pause()
                playerKit.onPause()
                playerKit.stopProgressTicker()
            }

            is PlayerOneShot.ForcePause -> playerKit.onPause()
            else -> {}
        }
    }
}
