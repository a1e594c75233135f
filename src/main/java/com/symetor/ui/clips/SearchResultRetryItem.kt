/*
 * Shows a retry row whose tap asks the paging items to retry the failed load.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

import com.symetor.data.vmodel.VodBean

@Composable
fun LazyItemScope.SearchResultRetryItem(items: LazyPagingItems<VodBean>) {
    RetryRow { items.retry() }
}
