/*
 * Describes one danmaku to show; createAtMs defaults to a monotonic clock reading in milliseconds,
 * not wall-clock time.
 */
package com.symetor.extension

data class DanmakuSpec(
    val text: String,
    val mode: DanmakuMode,
    val style: DanmakuStyle,
    val priority: Int = 0,
    val lifeMs: Long = 6000L,
    val speedPxPerSec: Float? = null, // scroll 可定制速度
    val createAtMs: Long = System.nanoTime() / 1_000_000
)
