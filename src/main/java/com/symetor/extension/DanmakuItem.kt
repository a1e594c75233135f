/*
 * Mutable render state for one danmaku: its spec, pre-laid-out text, position, size, speed, track,
 * lifetime and alpha; lateinit fields must be assigned before first read.
 */
package com.symetor.extension

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/** 渲染态 */
internal class DanmakuItem {
    var id: Long = 0L
    lateinit var spec: DanmakuSpec
    var mode: DanmakuMode = DanmakuMode.Scroll

    // 预排版
    lateinit var textLayout: TextLayoutResult

    // 预排版（Annotated）
    lateinit var annotated: AnnotatedString

    // 位置/尺寸/运动
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 0f
    var height: Float = 0f
    var speed: Float = 0f   // px/s

    // 轨道/时间/透明度
    var trackIndex = 0
    var bornMs = 0L
    /**
     * Long.MAX_VALUE until an end time is assigned.
     */
    var dieMs = Long.MAX_VALUE
    var alpha = 1f
}
