/*
 * On dispose, removes the given observer from the owner's lifecycle, so it gets no further
 * lifecycle events after the effect ends.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class VodDetailObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() = owner.lifecycle.removeObserver(observer)
}
