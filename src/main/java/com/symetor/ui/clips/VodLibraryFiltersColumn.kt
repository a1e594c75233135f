package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.ui.vm.VodLibraryViewModel
import unnamed.FilterableTyped

/**
 * The pager lock set on drag start is cleared only by onDragEnd, so the pager stays locked until
 * that callback runs.
 */
@Composable
fun LazyGridItemScope.VodLibraryFiltersColumn(
    model: TypedPagesScreenViewModel,
    vm: VodLibraryViewModel,
    types: State<List<FilterableTyped>?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A null type list is passed on as empty instead of skipping FiltersDynamic.
        val tlist = types.value
        // Lock the pager while the filter rows are being dragged
        FiltersDynamic(
            availableTypes = tlist.orEmpty(),
            onDragStart = { model.setPagerLock(true) },
            onDragEnd = { model.setPagerLock(false) },
            viewModel = vm,
        )
    }
}
