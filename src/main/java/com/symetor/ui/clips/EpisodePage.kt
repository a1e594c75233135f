package com.symetor.ui.clips

import kotlin.ranges.IntRange

/** 一页选集范围 */
data class EpisodePage<T>(
    val key: String,
    val title: String,
    val start: Int,        // 范围起点
    val end: Int,          // 范围终点
    val selected: Boolean,
    val breaks: IntRange,
    val chapterObjs: List<T>,
    val chapters: List<Int>,   // 该页上的集数列表
)
