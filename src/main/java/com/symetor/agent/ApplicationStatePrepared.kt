package com.symetor.agent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Singleton that holds the [SharedStat] shared across the app's process lifetime, exposed
 * through [state].
 */
object ApplicationStatePrepared {
    private val _state = MutableStateFlow(SharedStat.NONE)
    val state: StateFlow<SharedStat> = _state.asStateFlow()

    fun perform(state: SharedStat) {
        // This emits asynchronously, so [state] may still hold the old value when perform returns.
        // Equal values are conflated.
        GlobalScope.launch { _state.emit(state) }
    }
}
