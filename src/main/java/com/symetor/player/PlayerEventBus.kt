/*
 * Singleton broadcast of one-shot player events, with a second flow that passes only Error events.
 */
package com.symetor.player

import com.symetor.data.player.PlayerOneShot
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterIsInstance

@Singleton
class PlayerEventBus @Inject constructor() {
    /**
     * Replay is 0, so an event emitted with no collector is not kept. The 64 extra slots let
     * tryEmit succeed without suspending while collectors lag.
     */
    private val _events = MutableSharedFlow<PlayerOneShot>(extraBufferCapacity = 64)
    val events: SharedFlow<PlayerOneShot> = _events

    val errors: Flow<PlayerOneShot.Error> =
        events.filterIsInstance()

    fun emit(event: PlayerOneShot) {
        // The Boolean from tryEmit is ignored, so an event that does not fit the buffer is lost
        // silently.
        _events.tryEmit(event)
    }
}
