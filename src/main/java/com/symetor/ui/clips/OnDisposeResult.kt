/*
 * Ends a Compose disposable effect by unregistering the given observer from its lifecycle, then
 * logging the detach.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetor.utils.LogUtil

class OnDisposeResult(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
            lifecycle.removeObserver(observer)
            LogUtil.d("VideoPlayerScreen", "-------- deattach ---")
    }
}
