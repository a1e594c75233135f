/*
 * Resets the pager to page 0 when the effect leaves composition.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.DisposableEffectResult

private class PagerStateDisposable(
    private val pagerState: PagerState,
) : DisposableEffectResult {
    /**
     * The scroll is requested, so it is not applied at once.
     */
    override fun dispose() { pagerState.requestScrollToPage(0) }
}
