/*
 * Disposal result that tells AdStrategyManager the splash is no longer visible when its effect
 * leaves composition.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.DisposableEffectResult
import com.symetor.agent.AdStrategyManager

class SplashVisibleDisposable : DisposableEffectResult {
    override fun dispose() {
        AdStrategyManager.markSplashVisible(false)
    }
}
