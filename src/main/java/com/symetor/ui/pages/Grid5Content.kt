/*
 * Draws one lazy-grid cell for the item at index within a category section, builds a key from the
 * section position, its rankId, the item id and the index, and shows a GenericMediaRowCardGridCard
 * that passes the item to onSelected.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.GenericMediaRowCardGridCard

@OptIn(ExperimentalSharedTransitionApi::class)
private class Grid5Content(
    private val items: List<VodBean>,
    private val catIdx: Int,
    private val category: VodSection,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val onSelected: (VodBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // For example, catIdx 1, rankId 3 and item id 42 at index 0 give yunying-1-3-42#0, so the
        // same item in two sections or at two indices gets different keys.
        val currentKey = "yunying-$catIdx-${category.rankId}-${item.id}#$index"

        // The same click lambda is kept across recompositions until onSelected or item changes.
        val itemClick: () -> Unit = remember(onSelected, item) { { onSelected(item) } }

        GenericMediaRowCardGridCard(
            vod = item,
            key = currentKey,
            sharedScope = sharedScope,
            animatedScope = animatedScope,
            onClick = itemClick,
        )
    }
}
