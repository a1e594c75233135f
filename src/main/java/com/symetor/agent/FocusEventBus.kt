/*
 * Shared focus event stream; with no replay, events emitted while nothing collects are dropped.
 */
package com.symetor.agent

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class FocusEventBus @Inject constructor() {
    val focusEvents = MutableSharedFlow<FocusEventData>(extraBufferCapacity = 1)
}
