/*
 * Draws one lazy-grid cell for the item at index: it builds a key string from the item id and
 * index, then shows a GenericMediaRowCardGridCard that passes the item to onSelected on click.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.clips.GenericMediaRowCardGridCard

@OptIn(ExperimentalSharedTransitionApi::class)
private class Grid13Content(
    private val items: List<VodBean>,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val onSelected: (VodBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // The index suffix keeps keys apart when the same id occurs twice, for example id 7 at
        // indices 2 and 5 gives cate-t-0-7#2 and cate-t-0-7#5.
        val currentKey = "cate-t-0-${item.id}#$index"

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
