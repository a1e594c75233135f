/*
 * Draws one history row by index and routes its tap to a callback with that row's entity.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.symetor.persist.VodViewHistoryEntity

// Content of one row in the history list
class HistoryItemContent(
    private val items: List<VodViewHistoryEntity>,
    private val onItemClick: (VodViewHistoryEntity) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // The lambda captures this row's entity, so each tap reports its own item.
        HistoryCard(item, {
            onItemClick(item)
        })
    }
}
