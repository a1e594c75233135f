/*
 * One parsed danmaku; as ParseIQiyiDanmaku builds it, time is in milliseconds and color is a
 * "#RRGGBB" string.
 */
package com.symetor.extension

data class Gunmaku(
    val time: Long,
    val mode: String,
    val color: String,
    val text: String,
    val size: Float = 22f
)
