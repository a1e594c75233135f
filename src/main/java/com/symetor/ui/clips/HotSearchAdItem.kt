package com.symetor.ui.clips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.symetor.ui.ad.NativeAdAttach
import com.symetor.ui.ad.NativeAdController
import com.symetor.utils.LogUtil

/**
 * Fills the width and lets the ad set its height, with 140dp passed as minHeight; log lines carry
 * an "[ad]" prefix.
 */
@Composable
fun LazyItemScope.HotSearchAdItem(adController: NativeAdController) {
    NativeAdAttach(
        controller = adController,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        minHeight = 140.dp,
        enableBgWhite = true,
        logger = { msg -> LogUtil.println("[ad] $msg") }
    )
}
