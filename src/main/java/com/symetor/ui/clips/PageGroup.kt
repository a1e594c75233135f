/*
 * Holds a keyed, titled group of episodes with break values and a selection flag.
 */
package com.symetor.ui.clips

data class PageGroup(
    val key: String,
    val title: String,
    val breakStart: Int,
    val breaks: IntRange,
    val chapterObjs: List<Episode>,
    val chapters: List<Int>,
    val selected: Boolean,
)
