/*
 * Turns taps on a pointer-input surface into overlay clicks, reading the overlay's latest bounds
 * at each tap so the rectangle can change elsewhere between gestures.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope

internal class OverlayTapHandler(
    private val onClickOverlay: () -> Unit,
    private val overlayBounds: MutableState<Rect>,
) {
    /**
     * Suspends inside detectTapGestures for as long as the pointer-input coroutine stays active.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = { tapOffset ->
                // Only taps outside the overlay's bounds count as an overlay click.
                if (!overlayBounds.value.contains(tapOffset)) {
                    onClickOverlay()
                }
            },
        )
    }
}
