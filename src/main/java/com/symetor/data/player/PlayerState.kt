package com.symetor.data.player

/**
 * 播放器状态
 */
data class PlayerState(
    val playing: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedMs: Long = 0L,
    val buffering: Boolean = false,
    val speed: Float = 1f,
    val error: Throwable? = null,
    val danmakuEnabled: Boolean = false,
)
