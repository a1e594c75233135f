/*
 * Schedules hiding of the player controller after a delay, keeping the pending job in caller-owned
 * state through getHideJob and setHideJob so that each call can cancel the one before it.
 */
package com.symetor.ui.clips

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Auto hide controller after delay when eligible
class ControllerAutoHideEffect(
    private val getHideJob: () -> Job?,
    private val setHideJob: (Job?) -> Unit,
    private val isControllerVisible: () -> Boolean,
    private val setControllerVisible: (Boolean) -> Unit,
    private val isLocked: () -> Boolean,
    private val isUserInteracting: () -> Boolean,
    private val playing: Boolean,
    private val autoHideMillis: Long
) {
    suspend fun CoroutineScope.hideAfterDelay() {
        getHideJob()?.cancel()
        // The cancel runs before this check, so an ineligible call still stops any pending hide;
        // the cancelled job stays stored because setHideJob is not called.
        if (!playing || !isControllerVisible() || isLocked() || isUserInteracting()) return
        setHideJob(launch {
            delay(autoHideMillis)
            setControllerVisible(false)
        })
    }
}
