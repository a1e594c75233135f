/*
 * Waits 800 ms, then clears the gesture HUD by setting it to null.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun clearHudAfterDelay(hud: MutableState<GestureHud?>) {
    delay(800)
    hud.value = null
}
