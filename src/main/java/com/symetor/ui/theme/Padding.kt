/*
 * Immutable per-edge Dp insets, compared and copied by value.
 */
package com.symetor.ui.theme

import androidx.compose.ui.unit.Dp

data class Padding(
    val start: Dp,
    val top: Dp,
    val end: Dp,
    val bottom: Dp
)
