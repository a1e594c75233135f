/*
 * On dispose, clears the playback-page visible flag, then, only with a non-null activity, calls
 * flushPending with the interstitial id and a leave tag.
 */
package com.symetor.ui.pages

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import com.symetor.agent.AdStrategyManager

internal class VodDetailLeaveAdEffect(
    private val activity: Activity?,
    private val interstitialId: String
) : DisposableEffectResult {
    override fun dispose() {
        AdStrategyManager.markPlaybackPageVisible(false)
        activity?.let { AdStrategyManager.flushPending(it, interstitialId, "vod_play_leave") }
    }
}
