/*
 * Suspending action that closes the splash after a fixed 3000 ms delay, whatever the ad state.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** 3 秒后关闭并进入下一页。 */
internal class SplashScreenAutoClose internal constructor(private val onClose: () -> Unit,
                                                        private val scope: CoroutineScope,
                                                        private val hasNavigated: MutableState<Boolean>) {

    suspend operator fun invoke() {
        delay(3000)
        // Set before onClose so any ad callback reaching splashScreenGoNext afterwards returns
        // without a second close.
        hasNavigated.value = true
        onClose()
        splashScreenGoNext(scope, hasNavigated, onClose)
    }
}
