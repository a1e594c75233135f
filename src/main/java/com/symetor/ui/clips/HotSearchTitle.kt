/*
 * Supplies a lazy-list item that renders a heading text in the theme's titleMedium typography.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val hotSearchTitle: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "热搜总榜",
        style = MaterialTheme.typography.titleMedium,
        color = Color(0xFF333333),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
