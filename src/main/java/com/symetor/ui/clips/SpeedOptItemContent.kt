/*
 * Renders one playback-speed option in a lazy list as a half-width button labelled with the pair's
 * first value. The label is bold and accented when the pair's speed equals currentSpeed, and a tap
 * reports that Float.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.darkNormalButtonBgColor

@Composable
fun LazyItemScope.SpeedOptItemContent(
    index: Int,
    items: List<Pair<String, Float>>,
    currentSpeed: Float,
    onSelectSpeed: (Float) -> Unit,
) {
    val item = items[index]
    // This is exact Float equality, so 1.25f matches only an identical currentSpeed, and a
    // computed 1.2500001f selects nothing.
    val isSelected = item.second == currentSpeed
    val textColor = if (isSelected) accentColor else darkDefaultTextColor
    val buttonModifier = Modifier.fillMaxWidth(0.5f)
    val buttonShape = ShapeDefaults.Small
    // A selected button gets an opaque background and the others get 25% alpha; the Text sets its
    // own colour, so the transparent contentColor does not hide it.
    val buttonColors =
        ButtonDefaults.buttonColors().copy(
            containerColor = darkNormalButtonBgColor.copy(alpha = if (isSelected) 1f else 0.25f),
            contentColor = Color.Transparent,
        )
    ElevatedButton(
        onClick = remember(onSelectSpeed, item) { { onSelectSpeed(item.second) } },
        modifier = buttonModifier,
        shape = buttonShape,
        colors = buttonColors,
    ) {
        Text(
            text = item.first,
            color = textColor,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
