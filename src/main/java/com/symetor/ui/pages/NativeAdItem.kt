package com.symetor.ui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.symetor.ui.ad.NativeAdController
import com.symetor.ui.ad.NativeAdAttach
import com.symetor.utils.LogUtil

internal class NativeAdItem(
    private val detailNativeController: NativeAdController,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
    ) {
        // The ad fills the cell width and wraps its height, with 180 dp as the minimum.
        // Debug output goes to LogUtil with an "[ad]" prefix.
        NativeAdAttach(
            detailNativeController,
            Modifier.fillMaxWidth().wrapContentHeight().heightIn(min = 180.dp),
            onLog = remember { { it: String -> LogUtil.println("[ad] $it") } },
        )
    }
}
