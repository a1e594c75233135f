/*
 * Draws one grid cell by casting the item at index i to VodBean and rendering it with
 * GenericMediaRowCardGridCard, which forwards clicks to onSelected.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.GenericMediaRowCardGridCard

private class CateItemContent(
    private val items: List<Any?>,
    private val catIdx: Int,
    private val category: VodSection,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val onSelected: (VodBean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        val item = items[i]
        // Every rendered index must hold a VodBean, because a null or other item makes this cast
        // throw.
        val typedItem: VodBean = item as VodBean
        
        // The key joins catIdx, rankId, item id and index: catIdx 2, rankId 7, id 42, index 5
        // gives cate-2-7-42#5.
        GenericMediaRowCardGridCard(
            vod = typedItem,
            key = "cate-${catIdx}-${category.rankId}-${typedItem.id}#${i}",
            sharedScope = sharedScope,
            animatedScope = animatedScope,
            onClick = { onSelected(typedItem) }
        )
    }
}
