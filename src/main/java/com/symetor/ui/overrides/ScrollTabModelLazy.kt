/*
 * Describes one tab by title, index and selection flag, with no scroll state attached.
 */
package com.symetor.ui.overrides

data class ScrollTabModelLazy(
    val title: String,
    val index: Int,
    val selected: Boolean,
)
