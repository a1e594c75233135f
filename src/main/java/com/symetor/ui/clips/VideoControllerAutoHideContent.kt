/*
 * Draws a round, half-transparent lock toggle, vertically centered at the start edge and kept
 * inside the horizontal safe insets. Tapping it flips the shared locked state. Unlocking also
 * makes the controls visible and restarts the auto-hide countdown through kickAutoHide, passing
 * the same states that autoHideAfterDelay reads. The icon reads locked.value, so it redraws when
 * the toggle changes.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import compose.icons.TablerIcons
import compose.icons.tablericons.Lock
import compose.icons.tablericons.LockOpen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Composable
internal fun VideoControllerAutoHideContent(
    safeInsets: PaddingValues,
    scope: CoroutineScope,
    autoHideMillis: Long,
    locked: MutableState<Boolean>,
    visible: MutableState<Boolean>,
    userInteracting: MutableState<Boolean>,
    suppressAutoHideUntil: MutableState<Long>,
    hideJob: MutableState<Job?>,
) {
    // Only the left and right insets are applied, resolved as Ltr so they stay physical sides; top
    // and bottom are zero so the column centers over the full height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = safeInsets.calculateLeftPadding(LayoutDirection.Ltr),
                top = 0.dp,
                end = safeInsets.calculateRightPadding(LayoutDirection.Ltr),
                bottom = 0.dp,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The lambda is remembered per scope and autoHideMillis, so a change to either builds
            // a new click handler.
            val onToggleLock = remember(scope, autoHideMillis) {
                {
                    var nextLocked = true
                    // The also block sees the old value: if locked was false, nextLocked becomes
                    // true and locked is set to true, so nextLocked always ends up holding the new
                    // state.
                    locked.value = !locked.value.also { nextLocked = !it }

                    // Unlocking shows the controls again and restarts the auto-hide timer
                    if (!nextLocked) {
                        visible.value = true
                        kickAutoHide(
                            scope = scope,
                            locked = locked,
                            visible = visible,
                            userInteracting = userInteracting,
                            suppressAutoHideUntil = suppressAutoHideUntil,
                            hideJob = hideJob,
                            autoHideMillis = autoHideMillis,
                        )
                    }
                }
            }
            // Surface with onClick makes the whole circle the tap target for the toggle.
            Surface(
                onClick = onToggleLock,
                shape = CircleShape,
                color = Color.Black.copy(alpha = 0.5f),
            ) {
                // The content description stays the same whether locked or not.
                Icon(
                    imageVector = if (locked.value) TablerIcons.Lock else TablerIcons.LockOpen,
                    contentDescription = "锁定",
                    modifier = Modifier.padding(12.dp),
                    tint = Color.White
                )
            }
        }
    }
}
