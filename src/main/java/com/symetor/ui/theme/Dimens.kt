/*
 * Spacing, size and shape constants for the theme, with a 4.dp step scale in Sizes that Shapes
 * uses for its corner radius.
 */
package com.symetor.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val ContentPadding = 12.dp
/**
 * ContentPadding, contentPadding and getContentPadding() would all compile to getContentPadding on
 * the JVM, and the JvmName annotations keep them apart.
 */
@get:JvmName("contentPadding") val contentPadding = ContentPadding
@JvmName("contentPaddingOf") fun getContentPadding() = ContentPadding

val cardItemSpacing = 12.dp
val columnItemSpacing = 6.dp
val textVerticalSpacing = 4.dp
val appBarHeight = 56.dp
val appBarContentPadding = 8.dp

/** Spacing scale: gap(n) is n steps of 4.dp. */
object Sizes {
    /**
     * gap(3) is 12.dp.
     */
    fun gap(n: Int) = 4.dp * n
}

object Shapes {
    /**
     * Sizes.gap(2) makes this an 8.dp corner radius.
     */
    val radius2 = RoundedCornerShape(Sizes.gap(2))
}
