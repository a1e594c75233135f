/*
 * Renders one source option in a lazy list as a half-width button. The button is highlighted when
 * the item's value matches the active source's sourceCode, and a tap passes the item back through
 * onSelectSource.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.symetor.data.vmodel.VodSource
import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.darkNormalButtonBgColor

@Composable
fun LazyItemScope.SourceOptItemContent(
    index: Int,
    items: List<IOSMenuItem>,
    activeSource: VodSource?,
    onSelectSource: (IOSMenuItem) -> Unit,
) {
    val item = items[index]
    // With no active source, an item counts as selected only if its value is null.
    val isSelected = item.value == activeSource?.sourceCode
    val textColor = if (isSelected) accentColor else darkDefaultTextColor
    val buttonModifier = Modifier.fillMaxWidth(0.5f)
    val buttonShape = ShapeDefaults.Small
    // A selected button gets a fully opaque background and the others get 25% alpha; the label's
    // colour is passed to it explicitly as textColor.
    val buttonColors =
        ButtonDefaults.buttonColors().copy(
            containerColor = darkNormalButtonBgColor.copy(alpha = if (isSelected) 1f else 0.25f),
            contentColor = Color.Transparent,
        )
    ElevatedButton(
        onClick = remember(onSelectSource, item) { { onSelectSource(item) } },
        modifier = buttonModifier,
        shape = buttonShape,
        colors = buttonColors,
    ) {
        SourceOptLabel(
            item = item,
            textColor = textColor,
            isSelected = isSelected,
        )
    }
}
