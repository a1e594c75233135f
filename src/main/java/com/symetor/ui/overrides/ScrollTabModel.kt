/*
 * Describes one tab by title, index and selection flag, paired with its own Compose ScrollState.
 */
package com.symetor.ui.overrides

import androidx.compose.foundation.ScrollState

data class ScrollTabModel(
    val title: String,
    val index: Int,
    val selected: Boolean,
    val scrollState: ScrollState,
)
