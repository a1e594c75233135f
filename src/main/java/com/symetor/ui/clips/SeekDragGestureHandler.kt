/*
 * Turns mostly-horizontal drags into a previewed seek that is committed once, when the gesture
 * ends or is cancelled. Drag start takes the playback position as the base. Each drag event then
 * turns the accumulated pixels into an offset and updates the preview and HUD. End or cancel seeks
 * to base plus the last offset and resets the shared state. All progress lives in MutableStates
 * passed in by the caller, and seekingPreviewMs is non-null only while a seek is under way.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.roundToLong

internal class SeekDragGestureHandler(
    private val anyOverlayVisible: Boolean,
    private val locked: MutableState<Boolean>,
    private val centerDragAccumPx: MutableState<Float>,
    private val latestPositionMs: State<Long>,
    private val seekBaseStartMs: MutableState<Long>,
    private val lastSeekDeltaMs: MutableState<Long>,
    private val seekingPreviewMs: MutableState<Long?>,
    private val userInteracting: MutableState<Boolean>,
    private val suppressAutoHideUntil: MutableState<Long>,
    private val hideJob: MutableState<Job?>,
    private val hudHideJob: MutableState<Job?>,
    private val latestDurationMs: State<Long>,
    private val hud: MutableState<GestureHud?>,
    private val onSeekTo: (Long) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val visible: MutableState<Boolean>,
    private val autoHideMillis: Long,
    private val containerWidthPx: MutableState<Int>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // anyOverlayVisible is a plain Boolean fixed when the handler is built, while locked is
        // read live on each event. If start returns early, end and cancel still act only when
        // seekingPreviewMs is non-null.
        detectDragGestures(
            onDragStart = {
                if (anyOverlayVisible) return@detectDragGestures
                if (locked.value) return@detectDragGestures
                centerDragAccumPx.value = 0f
                seekBaseStartMs.value = latestPositionMs.value
                lastSeekDeltaMs.value = 0L
                seekingPreviewMs.value = latestPositionMs.value
                userInteracting.value = true
                suspendAutoHide(suppressAutoHideUntil, hideJob, 1500L)
                hudHideJob.value?.cancel()
                hud.value = GestureHud(
                    HudType.Seek,
                    0,
                    buildSeekLabel(seekBaseStartMs.value, latestPositionMs.value, latestDurationMs.value >= 3_600_000L),
                )
            },
            onDragEnd = {
                if (seekingPreviewMs.value != null) {
                    // The target is rebuilt from base and last offset rather than taken from
                    // seekingPreviewMs, and it is clamped again against the current duration.
                    val target = (seekBaseStartMs.value + lastSeekDeltaMs.value)
                        .coerceIn(0L, latestDurationMs.value)
                    onSeekTo(target)
                    lastSeekDeltaMs.value = 0L
                    // Clearing the preview ends the seek, so a repeated end or cancel callback
                    // does nothing.
                    seekingPreviewMs.value = null
                    centerDragAccumPx.value = 0f
                    userInteracting.value = false
                    hud.value = null
                    // Called only after userInteracting is false, and that state is passed in
                    // together with the lock and visibility states.
                    kickAutoHide(
                        coroutineScope,
                        locked,
                        visible,
                        userInteracting,
                        suppressAutoHideUntil,
                        hideJob,
                        autoHideMillis,
                    )
                }
            },
            onDragCancel = {
                if (seekingPreviewMs.value != null) {
                    // Cancelling commits the previewed seek just like a normal end and does not
                    // return to the base position.
                    val target = (seekBaseStartMs.value + lastSeekDeltaMs.value)
                        .coerceIn(0L, latestDurationMs.value)
                    onSeekTo(target)
                    lastSeekDeltaMs.value = 0L
                    seekingPreviewMs.value = null
                    centerDragAccumPx.value = 0f
                    userInteracting.value = false
                    hud.value = null
                    kickAutoHide(
                        coroutineScope,
                        locked,
                        visible,
                        userInteracting,
                        suppressAutoHideUntil,
                        hideJob,
                        autoHideMillis,
                    )
                }
            },
            onDrag = { change, drag ->
                if (anyOverlayVisible) return@detectDragGestures
                if (locked.value) return@detectDragGestures
                // Only mostly-horizontal drags seek
                if (abs(drag.x) > abs(drag.y) * 1.2f) {
                    change.consume()
                    // Pixels add up from drag start, so the seek follows total horizontal travel
                    // rather than each event.
                    centerDragAccumPx.value += drag.x
                    val totalDuration = latestDurationMs.value
                    // The width is 0 until layout reports it. Falling back to 1 avoids dividing by
                    // zero, but then any small drag reaches the full range.
                    val containerWidth = containerWidthPx.value.takeIf { it > 0 } ?: 1
                    val halfWidth = containerWidth / 2f
                    // Dragging half the width seeks at most two minutes either way
                    val dt = (centerDragAccumPx.value / halfWidth).coerceIn(-1f, 1f)
                    // Example: width 1080 gives halfWidth 540, so 270 accumulated px gives dt 0.5
                    // and deltaMs 60000, and 800 px clamps to dt 1 and 120000.
                    val deltaMs = (dt * 2 * 60_000L).roundToLong()
                    val target = (seekBaseStartMs.value + deltaMs).coerceIn(0L, totalDuration)
                    // The unclamped offset is stored, and the end path clamps base plus offset
                    // again.
                    lastSeekDeltaMs.value = deltaMs
                    seekingPreviewMs.value = target
                    userInteracting.value = true
                    suspendAutoHide(suppressAutoHideUntil, hideJob, 1500L)
                    // The HUD value stays 0 for seeks. The label takes base and target, plus
                    // whether the duration reaches one hour (3,600,000 ms).
                    hud.value = GestureHud(
                        HudType.Seek,
                        0,
                        buildSeekLabel(seekBaseStartMs.value, target, totalDuration >= 3_600_000L),
                    )
                }
            },
        )
    }
}
