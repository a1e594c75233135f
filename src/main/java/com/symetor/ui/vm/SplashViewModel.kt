/*
 * Exposes the ad-related config state to the splash screen: on creation it subscribes to the
 * app-wide event bus and copies each AD config state change into a state flow, while getConfig
 * marks that state pending.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.agent.EventState
import com.symetor.agent.EventType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor() : ViewModel() {

    /**
     * Holds DEFAULT until the first AD event or getConfig call; as a StateFlow it skips emissions
     * equal to the current value.
     */
    private val _state = MutableStateFlow(EventState.DEFAULT)
    val state: StateFlow<EventState> = _state.asStateFlow()
    private val _advEnabled = MutableStateFlow(true)
    val advEnabled: StateFlow<Boolean> = _advEnabled.asStateFlow()

    init {
        onInit()
    }

    /**
     * [时机]在ViewModel初始化时。
     */
    private fun onInit() {
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled when the view model is cleared.
            EventBus.events.filterIsInstance<Event.AppConfigStateChanged>()
                .filter { it.eventType == EventType.AD }
                .collect { _state.emit(it.state) }
        }
    }

    fun getConfig() {
        viewModelScope.launch {
            try {
                _state.emit(EventState.PENDING)
                _state.emit(EventState.PENDING)
            } finally {
                _state.emit(EventState.PENDING)
            }
        }
    }

}
