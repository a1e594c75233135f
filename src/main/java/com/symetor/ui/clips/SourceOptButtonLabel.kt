package com.symetor.ui.clips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.symetor.utils.truth

class SourceOptButtonLabel(
    private val item: IOSMenuItem,
    private val color: Color,
    private val selected: Boolean,
) : @Composable (RowScope.() -> Unit) {
    @Composable
    override operator fun invoke(scope: RowScope): Unit = scope.run {
        Text(
            text = truth(arrayOf(item.label), "") { t: String -> t.isNotBlank() },
            color = color,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
