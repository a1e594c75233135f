package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.symetor.ui.ad.NativeAdAttach
import com.symetor.ui.ad.NativeAdController
import com.symetor.utils.LogUtil

/**
 * Fills the width on a white background and lets the ad set its height, at least 140dp; log lines
 * carry an "[ad]" prefix.
 */
@Composable
fun LazyItemScope.HotSearchAdItem(adController: NativeAdController) {
    NativeAdAttach(
        controller = adController,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = 140.dp)
            .background(Color.White),
        onLog = { msg -> LogUtil.println("[ad] $msg") }
    )
}
