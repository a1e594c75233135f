/*
 * Default tuning values for danmaku display: track counts per mode, density, scroll speed, minimum
 * gap, fade durations, per-mode visibility and a pool size.
 */
package com.symetor.extension

data class DanmakuConfig(
    val trackCountScroll: Int = 8,   // 滚动轨道
    val trackCountTop: Int = 2,      // 顶部轨道
    val trackCountBottom: Int = 2,   // 底部轨道
    val densityDp: Float = 1f,
    val scrollSpeedPxPerSec: Float = 120f,
    val minGapPx: Float = 40f,
    val fadeInMs: Long = 180,
    val fadeOutMs: Long = 180,
    val visibleScroll: Boolean = true,
    val visibleTop: Boolean = true,
    val visibleBottom: Boolean = true,
    val maxPoolSize: Int = 512,
)
