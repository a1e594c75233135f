/*
 * Adapts a span function that needs the item into the index-only span callback a lazy grid takes.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.symetor.data.vmodel.VodBean

private class Grid5Span(
    private val span: (LazyGridItemSpanScope, Int, VodBean) -> GridItemSpan,
    private val items: List<VodBean>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope passes through unchanged, and only the index is resolved to its item.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        span(scope, index, items[index])
}
