/*
 * Runs one login or registration attempt with the current name and password, and sets loading
 * while it runs. Failures become a toast event.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.symetor.agent.Event
import com.symetor.agent.EventBus

internal suspend fun submitLoginRegistry(
    onLogin: suspend (String, String) -> Unit,
    onDismiss: () -> Unit,
    onRegistry: suspend (String, String) -> Unit,
    loading: MutableState<Boolean>,
    isLoginMode: MutableState<Boolean>,
    userName: MutableState<String>,
    userPwd: MutableState<String>
) {
    loading.value = true
    try {
        if (isLoginMode.value) {
            onLogin(userName.value, userPwd.value)
            // This runs only after onLogin returns without throwing.
            onDismiss()
        } else {
            onRegistry(userName.value, userPwd.value)
            // After a successful registration, the form switches to login instead of closing.
            isLoginMode.value = true
        }
    } catch (error: CancellationException) {
        // Rethrown so that cancelling the coroutine is not shown as a toast.
        throw error
    } catch (error: Throwable) {
        EventBus.publish(Event.Toast(error.message ?: "操作失败"))
    } finally {
        // Cleared after success, failure and cancellation alike.
        loading.value = false
    }
}
