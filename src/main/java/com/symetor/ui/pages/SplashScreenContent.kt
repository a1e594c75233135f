/*
 * Draws the splash as a black full-screen box with the startup image layered above it. Only when
 * shouldShowAd is true and the device is connected does it add an ad layer, whose finish and
 * failure callbacks both go through splashScreenGoNext. That function is the shared gate: the
 * hasNavigated flag lets only the first caller launch onClose, at once after an ad finishes and
 * after one second otherwise.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import com.zalromex.R
import com.symetor.ui.ad.SplashAdLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Splash 内容：启动背景图 + 有网时加载开屏广告。
 */
internal class SplashScreenContent internal constructor(
    private val modifier: Modifier,
    private val shouldShowAd: Boolean?,
    private val scope: CoroutineScope,
    private val onClose: () -> Unit,
    private val isConnected: State<Boolean>,
    private val hasNavigated: MutableState<Boolean>,
    private val adFailed: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(contentPadding : PaddingValues) : Unit = Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // 启动背景图（zIndex 1）
        Box(
            modifier = modifier
                .matchParentSize()
                .zIndex(1f)
                .paint(
                    painter = painterResource(id = R.drawable.ad_startup),
                    contentScale = ContentScale.FillBounds
                )
        ) { }
        // 有网且允许展示时：加载开屏广告
        if (shouldShowAd == true && isConnected.value) {
            // A null or false shouldShowAd, or no connection, skips the ad; the callbacks are
            // remembered with scope and onClose as keys so recomposition keeps the same lambdas.
            SplashAdLayer(
                placementId = "YOUR_SPLASH_AD_SLOT_ID",
                onFinished = remember(scope, onClose) {
                    { splashScreenGoNext(scope, hasNavigated, onClose, true) }
                },
                onFailed = remember(scope, onClose) {
                    {
                        adFailed.value = true
                        splashScreenGoNext(scope, hasNavigated, onClose)
                    }
                }
            )
        }
    }
}

/**
 * 只跳转一次：开屏广告结束后立即关闭闪屏，否则 1 秒后关闭。
 */
internal fun splashScreenGoNext(
    scope: CoroutineScope,
    hasNavigated: MutableState<Boolean>,
    onClose: () -> Unit,
    fromAd: Boolean = false
) {
    // Repeat calls, such as an ad finish followed by a failure, return here; the flag is set
    // synchronously before launching, so a second call during the delay is ignored too.
    if (hasNavigated.value) return
    hasNavigated.value = true
    scope.launch {
        // Example: a failed ad calls with fromAd false, so onClose runs 1000 ms later, while a
        // finished ad closes at once.
        if (!fromAd) delay(1000)
        onClose()
    }
}
