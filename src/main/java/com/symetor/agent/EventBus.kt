/*
 * Routes events through one shared flow: publish emits into it, and subscribers filter that stream
 * by Event subclass, optionally also by category.
 */
package com.symetor.agent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

object EventBus {
    
    /**
     * There is no replay, so late subscribers miss earlier events; emit suspends only once 64
     * buffered events await slow collectors.
     */
    private val _events = MutableSharedFlow<Event>(extraBufferCapacity = 64)
    
    // 只读接口，防止外部修改
    val events: SharedFlow<Event> = _events
    
    suspend fun publish(event: Event) {
        _events.emit(event)
    }
    
    inline fun <reified T : Event> subscribeOf(): Flow<T> {
        return events.filterIsInstance<T>()
    }
    
    // 先按类型筛选，再按事件类别筛选
    inline fun <reified T : Event> subscribe(
        category: EventType,
    ): Flow<T> {
        return subscribeOf<T>().filter {
            it.eventType == category
        }
    }


}
