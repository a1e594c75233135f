/*
 * Producer side of a danmaku stream: send and tryEmit build a DanmakuSpec and emit it on a shared
 * flow from a background scope, while clear signals and the Compose-backed pause flag are exposed
 * for a consumer to observe; release cancels the scope.
 */
package com.symetor.extension

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.Locale

class DanmakuController {
    /**
     * Holds up to 256 specs beyond collectors' pace; when full the oldest is dropped, so emit
     * never waits, and specs sent with no collector are lost.
     */
    private val _bus = MutableSharedFlow<DanmakuSpec>(
        extraBufferCapacity = 256,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val bus: SharedFlow<DanmakuSpec> = _bus.asSharedFlow()

    /**
     * SupervisorJob keeps one failed emit from cancelling the rest; once released, later sends no
     * longer emit.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** 暂停 Flag */
    private var paused by mutableStateOf(false)

    fun send(
        text: String,
        mode: DanmakuMode = DanmakuMode.Scroll,
        style: DanmakuStyle = DanmakuStyle(),
        priority: Int = 0,
        lifeMs: Long = 6000,
        speedPxPerSec: Float? = null
    ) {
        scope.launch {
            _bus.emit(
                DanmakuSpec(
                    text = text,
                    mode = mode,
                    style = style,
                    priority = priority,
                    lifeMs = lifeMs,
                    speedPxPerSec = speedPxPerSec
                )
            )
        }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /**
     * Reads Compose state, so a composition calling this recomposes when pause or resume flips it.
     */
    fun isPaused(): Boolean = paused

    /**
     * Capacity 1 lets tryEmit succeed with one pending signal; repeated clears before collection
     * collapse into it.
     */
    private val _clear = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    internal val clear: SharedFlow<Unit> = _clear.asSharedFlow()

    fun clear() {
        _clear.tryEmit(Unit)
    }

    fun release() {
        scope.cancel()
    }

    /**
     * Mode "TOP" or "top" maps to Top, "bottom" to Bottom, anything else to Scroll; parseColor
     * throws on an unrecognised colour string before sending.
     */
    fun tryEmit(d: Gunmaku) {
        send(
            d.text,
            d.mode.lowercase(Locale.ROOT).let { if(it == "top") DanmakuMode.Top else if(it == "bottom") DanmakuMode.Bottom else DanmakuMode.Scroll},
            DanmakuStyle(color = Color(android.graphics.Color.parseColor(d.color)), fontSizeSp = d.size)
        )
    }
}
