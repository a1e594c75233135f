/*
 * Turns mostly-vertical drags into screen brightness changes by writing a new level into the
 * activity window's layout attributes, then reports it as a percent on the shared gesture HUD.
 * Each drag event is applied on its own against the window's current brightness, and no progress
 * is kept in the handler. The auto-hide and HUD states are MutableStates passed in by the caller.
 */
package com.symetor.ui.clips

import android.app.Activity
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.roundToInt

internal class BrightnessDragHandler(
    private val activity: Activity?,
    private val suppressAutoHideUntil: MutableState<Long>,
    private val hideJob: MutableState<Job?>,
    private val coroutineScope: CoroutineScope,
    private val hud: MutableState<GestureHud?>,
    private val hudHideJob: MutableState<Job?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDrag = { change, drag ->
                // Only mostly-vertical drags change brightness
                if (abs(drag.y) > abs(drag.x) * 1.2f) {
                    suspendAutoHide(suppressAutoHideUntil, hideJob, 1500L)
                    // Upward drags (negative y) brighten, at 4 px per percent. For example, -20 px
                    // gives +5, and a slow 1 px move +0.25.
                    val deltaPct = -drag.y / 4f
                    activity?.window?.let { w ->
                        val lp = w.attributes
                        // A negative screenBrightness means the window follows the system setting,
                        // so the first drag starts from 0.5.
                        val cur = if (lp.screenBrightness >= 0f) lp.screenBrightness else 0.5f
                        val newVal = clamp01(cur + deltaPct / 100f)
                        // The window never gets less than 0.05, but the HUD shows the unfloored
                        // newVal: at 0.02 it reads 2 while the window keeps 0.05.
                        lp.screenBrightness = newVal.coerceIn(0.05f, 1f)
                        // Assigning attributes back to the window applies the change; editing lp
                        // alone does not.
                        w.attributes = lp
                        showHud(coroutineScope, hud, hudHideJob, HudType.Brightness, (newVal * 100).roundToInt())
                    }
                    change.consume()
                }
            },
        )
    }
}
