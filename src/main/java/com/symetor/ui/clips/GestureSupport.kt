package com.symetor.ui.clips

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/** Auto-hide waits while locked, hidden, touched or inside a suppression window. */
internal fun shouldSuppressAutoHide(
    locked: MutableState<Boolean>,
    visible: MutableState<Boolean>,
    userInteracting: MutableState<Boolean>,
    suppressAutoHideUntil: MutableState<Long>,
): Boolean = locked.value || !visible.value || userInteracting.value ||
    System.currentTimeMillis() < suppressAutoHideUntil.value

/** Cancels the pending hide and holds the controls for at least [millis]. */
internal fun suspendAutoHide(suppressAutoHideUntil: MutableState<Long>, hideJob: MutableState<Job?>, millis: Long) {
    hideJob.value?.cancel()
    suppressAutoHideUntil.value = System.currentTimeMillis() + millis
}

/** Restarts the auto-hide countdown; at most one hide job is pending. */
internal fun kickAutoHide(
    scope: CoroutineScope,
    locked: MutableState<Boolean>,
    visible: MutableState<Boolean>,
    userInteracting: MutableState<Boolean>,
    suppressAutoHideUntil: MutableState<Long>,
    hideJob: MutableState<Job?>,
    autoHideMillis: Long,
) {
    hideJob.value?.cancel()
    hideJob.value = scope.launch {
        autoHideAfterDelay(autoHideMillis, locked, visible, userInteracting, suppressAutoHideUntil)
    }
}

/** Shows a percent HUD and clears it after a short delay. */
internal fun showHud(
    scope: CoroutineScope,
    hud: MutableState<GestureHud?>,
    hudHideJob: MutableState<Job?>,
    type: HudType,
    percent: Int,
) {
    hud.value = GestureHud(type, percent)
    hudHideJob.value?.cancel()
    hudHideJob.value = scope.launch { clearHudAfterDelay(hud) }
}

internal fun clamp01(value: Float): Float = value.coerceIn(0f, 1f)

/** "01:25 (+10s)": the seek target and its distance from where the drag started. */
internal fun buildSeekLabel(baseMs: Long, targetMs: Long, withHours: Boolean): String {
    val deltaSec = (targetMs - baseMs) / 1000
    val sign = if (deltaSec < 0) "-" else "+"
    return "${formatSeekTime(targetMs, withHours)} ($sign${abs(deltaSec)}s)"
}

private fun formatSeekTime(ms: Long, withHours: Boolean): String {
    val total = ms.coerceAtLeast(0L) / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (withHours) String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
    else String.format(Locale.getDefault(), "%02d:%02d", m, s)
}
