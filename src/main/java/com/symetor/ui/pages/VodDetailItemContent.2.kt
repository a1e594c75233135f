package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.clips.GenericMediaRowCardGridCard

internal class VodDetailItemContent(
    private val items: List<VodBean>,
    private val onSelected: (VodBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val bean = items[index]
        // Built from the position alone, so it follows the slot rather than the bean.
        val rowKey = "related-$index"
        GenericMediaRowCardGridCard(
            bean = bean,
            contentDescription = rowKey,
            onSelected = remember(onSelected, bean) { { onSelected(bean) } }
        )
    }
}
