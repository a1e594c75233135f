package com.symetor.ui.clips

import android.media.AudioManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Sets the music stream volume with vertical drags and shows the result as a percent.
 */
internal class VolumeDragHandler(
    private val audioManager: AudioManager,
    private val suppressAutoHideUntil: MutableState<Long>,
    private val hideJob: MutableState<Job?>,
    private val coroutineScope: CoroutineScope,
    private val hud: MutableState<GestureHud?>,
    private val hudHideJob: MutableState<Job?>,
) : PointerInputEventHandler {
    // Fraction of a volume step carried over between drag events.
    private var pendingSteps = 0f

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDrag = { change, drag ->
                // Only mostly-vertical drags change volume
                if (abs(drag.y) > abs(drag.x) * 1.2f) {
                    suspendAutoHide(suppressAutoHideUntil, hideJob, 1500L)
                    // Upward drags raise volume, at 4 px per percent.
                    val deltaPct = -drag.y / 4f
                    val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    val cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    // Percent is scaled to the stream's steps. For example, max 15, +5% and cur 7
                    // gives 7.75, which rounds to 8. Small drags carry over until they add up to a step.
                    pendingSteps += deltaPct * max / 100f
                    val newVal = (cur + pendingSteps).roundToInt().coerceIn(0, max)
                    pendingSteps = (cur + pendingSteps - newVal).coerceIn(-0.5f, 0.5f)
                    // Flag 0 shows no system volume panel, so only this HUD appears.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVal, 0)
                    // Guards against division by zero when the stream reports max 0.
                    val percent = if (max > 0) ((newVal * 100f) / max).roundToInt() else 0
                    showHud(coroutineScope, hud, hudHideJob, HudType.Volume, percent)
                    change.consume()
                }
            },
        )
    }
}
