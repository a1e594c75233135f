/*
 * Draws one grid cell by casting the item at index to VodBean and rendering it with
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

private class YunyingItemContent(
    private val items: List<Any?>,
    private val catIdx: Int,
    private val category: VodSection,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val onSelected: (VodBean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Every rendered index must hold a VodBean, because a null or other item makes this cast
        // throw.
        val typedItem: VodBean = item as VodBean
        
        // The key joins catIdx, rankId, item id and index: catIdx 3, rankId 7, id 42, index 0
        // gives yunying-3-7-42#0.
        GenericMediaRowCardGridCard(
            vod = typedItem,
            key = "yunying-${catIdx}-${category.rankId}-${typedItem.id}#${index}",
            sharedScope = sharedScope,
            animatedScope = animatedScope,
            onClick = { onSelected(typedItem) }
        )
    }
}
