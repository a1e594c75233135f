/*
 * Handles taps and holds on the player surface: a quick press and release toggles visible and
 * restarts auto-hide, while holding past 500 ms switches to a temporary 2.0x speed with a HUD
 * until release. The caller owns the MutableStates and jobs passed in, so this handler shares
 * visibility, interaction and hide-timer state with the rest of the player UI.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

internal class TapSpeedPointerHandler(
    private val locked: MutableState<Boolean>,
    private val anyOverlayVisible: Boolean,
    private val onTempSpeedStart: (Float) -> Unit,
    private val onTempSpeedEnd: () -> Unit,
    private val userInteracting: MutableState<Boolean>,
    private val suppressAutoHideUntil: MutableState<Long>,
    private val hideJob: MutableState<Job?>,
    private val hudHideJob: MutableState<Job?>,
    private val hud: MutableState<GestureHud?>,
    private val coroutineScope: CoroutineScope,
    private val visible: MutableState<Boolean>,
    private val autoHideMillis: Long
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // locked is read once when the pointer block starts, so while it is true no gestures are
        // detected in this run.
        if (!locked.value) {
            detectTapGestures(
                onPress = {
                    if (!anyOverlayVisible) {
                        // This runs only when no overlay is visible; onTap below still toggles
                        // visibility either way.
                        userInteracting.value = true
                        suspendAutoHide(suppressAutoHideUntil, hideJob, 2000 )

                        // Yields true when the finger lifts within 500 ms and null on timeout,
                        // which selects the tap path or the hold path.
                        val released = withTimeoutOrNull(500) {
                            awaitRelease(); true
                        }
                        if (released == true) {
                            // 抬起不足500ms -> 单击交给 onTap 处理（显示/隐藏）
                            userInteracting.value = false
                        } else {
                            // 长按进入临时倍速
                            hudHideJob.value?.cancel()
                            hud.value = GestureHud(HudType.Speed, label = "倍速 2.0x")
                            onTempSpeedStart(2.0f)
                            // finally restores normal speed, clears the HUD and restarts auto-hide
                            // even if the gesture is cancelled while held.
                            try {
                                awaitRelease()
                            } finally {
                                onTempSpeedEnd()
                                // 长按松手 → 隐藏 HUD
                                hud.value = null
                                userInteracting.value = false
                                // 重新开始自动隐藏计时
                                kickAutoHide(coroutineScope, locked, visible, userInteracting, suppressAutoHideUntil, hideJob, autoHideMillis)
                            }
                        }
                    }
                },
                onTap = {
                    visible.value = !visible.value
                    if (visible.value) kickAutoHide(coroutineScope, locked, visible, userInteracting, suppressAutoHideUntil, hideJob, autoHideMillis)
                }
            )
        }
    }
}
