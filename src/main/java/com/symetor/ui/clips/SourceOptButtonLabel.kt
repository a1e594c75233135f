/*
 * Renders a source option's label in the given color, bold only when the option is selected.
 */
package com.symetor.ui.clips

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.symetor.utils.truth

@Composable
fun SourceOptLabel(
    item: IOSMenuItem,
    textColor: Color,
    isSelected: Boolean,
) {
        // The shown text comes from truth, given the label, an empty fallback and a not-blank
        // test.
        Text(
            text = truth(arrayOf(item.label), "") { t: String -> t.isNotBlank() },
            color = textColor,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
}
