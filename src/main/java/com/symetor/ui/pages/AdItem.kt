/*
 * Renders a full-width native ad slot by handing the given controller to NativeAdAttach. The ad
 * gets a fixed 140 dp height and starts loading on its first measure.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.symetor.ui.ad.NativeAdAttach
import com.symetor.ui.ad.NativeAdController
import com.symetor.utils.LogUtil

@Composable
fun Type0PageViewNativeAd(controller: NativeAdController) {
        Box(Modifier.fillMaxWidth().wrapContentHeight()) {
            // Each log message from the ad view gets an [ad] prefix before it goes to LogUtil.
            NativeAdAttach(
                controller = controller,
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                heightDp = 140.dp,
                autoLoadOnFirstMeasure = true,
                onLog = { LogUtil.println("[ad] $it") })
        }
    }
