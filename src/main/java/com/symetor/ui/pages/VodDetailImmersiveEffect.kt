package com.symetor.ui.pages

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.ViewCompat
import com.symetor.ui.clips.ApplyImmersiveEdge

// Restores the immersive edge setup and the previous orientation when leaving the page.
internal class VodDetailImmersiveEffect(
    private val activity: Activity?,
    private val oldOrientation: Int
) : DisposableEffectResult {
    override fun dispose() {
        activity?.let { act ->
            ApplyImmersiveEdge(true, true, true, act)
            // Requested after the edge setup so the decor view lays out again with the restored
            // insets.
            ViewCompat.requestApplyInsets(act.window.decorView)
        }
        // Does nothing when the activity is null.
        activity?.requestedOrientation = oldOrientation
    }
}
