/*
 * Wraps LoadingRow so that a lazy list can place it as an item.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val homeSearchLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingRow()
}
