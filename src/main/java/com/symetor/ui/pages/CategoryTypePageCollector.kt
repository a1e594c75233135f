/*
 * Keeps the view model's current page type in step with pager page changes.
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.CategoryType
import com.symetor.ui.vm.TypedPagesScreenViewModel

import kotlinx.coroutines.flow.FlowCollector

private class CategoryTypePageCollector(
    private val items: List<CategoryType>,
    private val viewModel: TypedPagesScreenViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        // Only the first component, the page index, is used.
        val (page, _) = value
        // A page with no matching entry in items is ignored.
        val t = items.getOrNull(page) ?: return
        viewModel.setCurrentPageType(t.id)
    }
}
