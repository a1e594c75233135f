/*
 * Shared navigation stream; with no replay, events sent while nothing collects are lost.
 */
package com.symetor.agent

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class NavigationEventBus @Inject constructor() {
    val navEvents = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1)
}
