/*
 * Waits autoHideMillis, then hides the controls unless shouldSuppressAutoHide says otherwise.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun autoHideAfterDelay(
    autoHideMillis: Long,
    locked: MutableState<Boolean>,
    visible: MutableState<Boolean>,
    userInteracting: MutableState<Boolean>,
    suppressAutoHideUntil: MutableState<Long>,
) {
    delay(autoHideMillis)
    // The check runs after the wait, so state changes made during the delay still count.
    if (!shouldSuppressAutoHide(locked, visible, userInteracting, suppressAutoHideUntil)) {
        visible.value = false
    }
}
