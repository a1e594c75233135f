/*
 * Visual style for a danmaku, by default white, shadowed, regular weight, 18 sp.
 */
package com.symetor.extension

import androidx.compose.ui.graphics.Color

data class DanmakuStyle(
    val color: Color = Color.White,
    val shadow: Boolean = true,
    val bold: Boolean = false,
    val fontSizeSp: Float = 18f
)
