/*
 * Draws the suggestion row at a lazy-list index, followed by a thin grey divider. It keeps the
 * list, the query and the click callback, so each item is drawn by a plain call with only an
 * index.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.symetor.data.vmodel.SuggestItem

internal class SuggestItemContent(
    private val items: List<SuggestItem>,
    private val query: String,
    private val onClick: (SuggestItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Remembered per callback and item, so the row gets a stable click lambda across
        // recompositions.
        val onItemClick = remember(onClick, item) { { onClick(item) } }
        SuggestRow(query, item, onItemClick)
        HorizontalDivider(
            modifier = Modifier.height(0.5.dp),
            color = Color(0xFFEAEAEA)
        )
    }
}
