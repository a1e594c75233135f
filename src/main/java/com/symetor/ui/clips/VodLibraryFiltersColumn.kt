/*
 * Draws the VOD library's filter rows in a full-width column with 8dp spacing. The filter list
 * comes from a nullable state, and a null list is drawn as empty. The column's pointer input is
 * keyed on the page view model and switches that model's pager lock on and off around each touch
 * sequence.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.ui.vm.VodLibraryViewModel
import unnamed.FilterableTyped

/**
 * The pager is locked from the first touch on the filter rows until every finger is up.
 */
@Composable
fun LazyGridItemScope.VodLibraryFiltersColumn(
    model: TypedPagesScreenViewModel,
    vm: VodLibraryViewModel,
    types: State<List<FilterableTyped>?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            // Lock the pager while a finger is down on the filter rows
            .pointerInput(model) {
                awaitEachGesture {
                    // requireUnconsumed = false lets the lock start even when a child filter row
                    // has already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    model.setPagerLock(true)
                    try {
                        // Reads events until one has no pressed pointer, so with two fingers down
                        // the lock holds until the last one lifts.
                        do { val event = awaitPointerEvent() } while (event.changes.any { it.pressed })
                    } finally {
                        // Sitting in finally means the lock is also released when the gesture
                        // coroutine is cancelled, for example on recomposition with a new model.
                        model.setPagerLock(false)
                    }
                }
            },
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val tlist = types.value
        FiltersDynamic(
            list = tlist.orEmpty(),
            model = vm,
        )
    }
}
