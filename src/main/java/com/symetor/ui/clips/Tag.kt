/*
 * Draws a small rounded chip with one line of text, colored by its selected state and clickable
 * only when a handler is passed.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TagItem(
    text: String,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Selected chips use the theme's primary color with white text, and unselected chips use a
    // fixed light gray with black text at 80% opacity.
    val color = if (selected) MaterialTheme.colorScheme.primary else Color(0xFFF3F3F3)
    val bg = color
    val fg = if (selected) Color.White else Color.Black.copy(alpha = 0.8f)
    val shape = RoundedCornerShape(6.dp)
    // When onClick is null the clickable modifier is disabled, so the chip does not respond to
    // taps.
    val modifier = Modifier.clickable(enabled = onClick != null) { onClick?.invoke() }

    Surface(
        modifier = modifier,
        shape = shape,
        color = bg
    ) {
        // The 10sp text stays on one line without wrapping and is cut off with an ellipsis when it
        // does not fit.
        Text(
            text = text,
            color = fg,
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 2.dp, vertical = 1.dp),
            softWrap = false,
        )
    }
}
