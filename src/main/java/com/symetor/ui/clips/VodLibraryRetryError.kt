/*
 * Renders a failed paging load as an ErrorView whose retry action asks the LazyPagingItems to
 * retry.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.symetor.data.vmodel.VodBean

@Composable
fun LazyGridItemScope.VodLibraryRetryError(state: LoadState, items: LazyPagingItems<VodBean>) {
    // The cast assumes a LoadState.Error and throws for any other state.
    val err = state as LoadState.Error
    val t = err.error
    // The fallback text is used only when the throwable has no localized message.
    ErrorView(t.localizedMessage ?: "加载失败", { items.retry() })
}
