/*
 * Forwards back presses to onBack while enabled, dropping presses within debounceMillis of the
 * last accepted one; the remembered timestamp survives recomposition.
 */
package com.symetor.ui.clips

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember

@Composable
fun DebouncedBackHandler(
    enabled: Boolean = true,
    debounceMillis: Long = 350L,
    onBack: () -> Unit,
) {
    val lastTimeState = remember { mutableLongStateOf(0L) }
    val handler = remember(debounceMillis, onBack) {
        {
            val now = SystemClock.elapsedRealtime()
            // The check is strict: with 350 ms, a press exactly 350 ms later is dropped, and one
            // at 351 ms passes.
            if (now - lastTimeState.longValue > debounceMillis) {
                lastTimeState.longValue = now
                onBack()
            }
        }
    }

    BackHandler(
        enabled = enabled,
        onBack = handler
    )
}
