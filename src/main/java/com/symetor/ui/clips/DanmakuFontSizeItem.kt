/*
 * Renders a danmaku font-size picker as a header above a row of buttons, one per fontOptions
 * entry, each showing its label. The entry whose size equals fontSize is highlighted. A click only
 * passes that size to onFontSizeChange, so the highlight moves only when the caller supplies a new
 * fontSize.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.darkNormalButtonBgColor
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.SinglePlayerManagerViewModel

class DanmakuFontSizeItem(
    private val fontOptions: List<Pair<String, SinglePlayerManagerViewModel.DanmakuFontSize>>,
    private val fontSize: SinglePlayerManagerViewModel.DanmakuFontSize,
    private val onFontSizeChange: (SinglePlayerManagerViewModel.DanmakuFontSize) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "字体大小", color = Color.White, style = typographic.bodyLarge)
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    contentPadding / 2
                ), verticalAlignment = Alignment.Top
            ) {
                // Buttons follow list order. An empty list leaves an empty row. If no entry equals
                // fontSize, none is highlighted, and several equal entries would all be.
                fontOptions.forEach { (label, size) ->
                    val selected = size == fontSize
                    // weight(1f) splits the row width equally, so three options each take a third
                    // after spacing. Unselected buttons use the normal button color at 40% alpha.
                    ElevatedButton(
                        onClick = { onFontSizeChange(size) },
                        modifier = Modifier.weight(1f),
                        shape = ShapeDefaults.Small,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (selected) accentColor else darkNormalButtonBgColor.copy(
                                alpha = 0.4f
                            ),
                            contentColor = Color.White,
                        ),
                    ) {
                        // The label reuses the selected flag, so the chosen option reads bold
                        // white on the accent color.
                        Text(
                            text = label,
                            color = if (selected) Color.White else darkDefaultTextColor,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
