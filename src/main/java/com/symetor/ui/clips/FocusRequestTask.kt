/*
 * Wraps a focus requester so that a coroutine can move focus by invoking the task.
 */
package com.symetor.ui.clips

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

class FocusRequestTask(private val focusRequester: FocusRequester){

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        focusRequester.requestFocus()
    }



}
