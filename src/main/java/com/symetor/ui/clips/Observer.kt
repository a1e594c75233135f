/*
 * Bridges the process-wide lifecycle into Compose: one observer is registered when the composable
 * enters composition and removed when it leaves, and a remembered flag links the ON_STOP and
 * ON_START events it sees.
 */
package com.symetor.ui.clips

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

// Calls onForeground each time the whole app comes back from the background.
@Composable
fun ObserveAppForeground(onForeground: () -> Unit) {
    // Starts false, so the ON_START that comes with the app's first launch does not count as
    // returning from the background.
    val isBackground = remember { mutableStateOf(false) }

    // The Unit key means the effect never restarts, so the observer keeps the onForeground passed
    // at first composition.
    DisposableEffect(Unit) {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> isBackground.value = true
                Lifecycle.Event.ON_START -> {
                    // The callback fires only when a STOP came first, so STOP then START calls
                    // onForeground once.
                    if (isBackground.value) {
                        onForeground()
                        isBackground.value = false
                    }
                }
                else -> {}
            }
        }

        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
}
