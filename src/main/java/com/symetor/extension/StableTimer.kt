/*
 * Drives the danmaku clock from the monotonic system clock, adding elapsed time to currMillisecond
 * on each update unless paused.
 */
package com.symetor.extension

import android.os.SystemClock
import kotlin.math.max
import master.flame.danmaku.danmaku.model.DanmakuTimer

/**
 * 后台低帧下更稳定的 DanmakuTimer：
 * 用 SystemClock.elapsedRealtime() 计算 currMillisecond。
 * resume 时做一次对齐，避免恢复瞬间跳变。
 */
class StableTimer : DanmakuTimer() {
    @Volatile private var paused = false
    private var last = SystemClock.elapsedRealtime()

    override fun update(now: Long): Long {
        val t = SystemClock.elapsedRealtime()
        if (!paused) {
            // 用单调时钟推进，忽略调用方传入的 now
            val delta = max(0L, t - last)
            currMillisecond += delta
        }
        // Advanced while paused too, so the resume realignment only matters if no update ran
        // during the pause.
        last = t
        return t
    }

    /** 暂停计时 */
    @Synchronized
    fun pause() {
        paused = true
    }

    /** 恢复计时，并重新对齐起点 */
    @Synchronized
    fun resume() {
        if (paused) {
            last = SystemClock.elapsedRealtime()
        }
        paused = false
    }
}
