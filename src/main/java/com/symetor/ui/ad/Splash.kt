/*
 * Shows a full-screen TTAdSdk splash ad inside a Compose layer and reports one outcome, either
 * onFinished or onFailed. SplashAdLayer first tries an ad preloaded through App.SplashAds. If
 * there is none, loadAndShowSplash starts the SDK when needed, loads with a slot from
 * buildSplashSlot, and hands the rendered ad to bindAndShow. Both paths attach the ad to a
 * FrameLayout hosted by AndroidView. A shared completed flag, set only through finishOnce, keeps
 * later callbacks from reporting again. A timer reports failure if no ad has arrived within the
 * maximum wait.
 */
package com.symetor.ui.ad

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.symetor.App
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.theme.lightAppBarTextColor
import com.symetor.utils.LogUtil
import kotlinx.coroutines.delay

private const val TAG = "SplashAdLayer 🧚🧚🧚🧚🧚🧚"
/**
 * How long the layer waits for an ad to arrive before giving up and calling onFailed.
 */
private const val SPLASH_MAX_WAIT_MS = 3_000L
/**
 * Load timeout in milliseconds passed to loadSplashAd; it is an Int, unlike the Long wait above.
 */
private const val SPLASH_LOAD_TIMEOUT_MS = 3_000

/** 穿山甲开屏广告；展示完成、跳过、加载超时或超过最长等待都会回调结束。 */
@Composable
fun SplashAdLayer(
    placementId: String,
    scenarioId: String = "launch",
    onFinished: () -> Unit,
    onFailed: () -> Unit = {},
) {
    // The cast throws when the composition has no current Activity.
    val activity = LocalActivity.current as Activity
    // Filled by the AndroidView factory; the show effect below waits for it to become non-null.
    val container = remember { mutableStateOf<FrameLayout?>(null) }
    val currentAd = remember { mutableStateOf<CSJSplashAd?>(null) }
    // Stays 0 until an ad is attached, then becomes 2 so the layer draws above its siblings.
    val zIndex = remember { mutableFloatStateOf(0f) }
    // Once true, no further outcome callbacks run.
    val completed = remember { mutableStateOf(false) }
    LaunchedEffect(placementId) { App.SplashAds.preload(activity, placementId, scenarioId) }
    // An empty handler swallows back presses while the ad is up.
    DebouncedBackHandler(true, onBack = {})
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(zIndex.floatValue)
            .background(Color.Transparent)
            .pointerInput(Unit) { },
    ) {
        // The factory publishes its FrameLayout into container state, which starts the show
        // effect.
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply {
                    setBackgroundColor(lightAppBarTextColor.toArgb())
                    container.value = this
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
    // Keyed on both values, so the timer is cancelled and restarted when either changes. For
    // example, if an ad arrives after 1.2 s, the effect restarts and returns at once, so the 3 s
    // timeout never fires.
    LaunchedEffect(completed.value, currentAd.value) {
        if (completed.value || currentAd.value != null) return@LaunchedEffect
        delay(SPLASH_MAX_WAIT_MS)
        // Rechecked after the delay in case the state changed without restarting this coroutine.
        if (!completed.value && currentAd.value == null) {
            LogUtil.w(TAG, "splash ad wait timed out, skip after ${SPLASH_MAX_WAIT_MS}ms")
            completed.finishOnce(onFailed)
        }
    }
    LaunchedEffect(container.value) {
        val containerView = container.value ?: return@LaunchedEffect
        // A preloaded ad is shown directly and skips the network load.
        App.SplashAds.consume()?.also { preloaded ->
            currentAd.value = preloaded
            zIndex.floatValue = 2f
            bindAndShow(preloaded, containerView) { completed.finishOnce(onFinished) }
            return@LaunchedEffect
        }
        // The lambdas are onReady, onFail, onClose and shouldIgnore, in that order.
        loadAndShowSplash(
            activity,
            placementId,
            scenarioId,
            containerView,
            {
                // A late ad that arrives after the timeout has already failed the layer is not
                // recorded.
                if (!completed.value) {
                    currentAd.value = it
                    zIndex.floatValue = 2f
                }
            },
            { completed.finishOnce(onFailed) },
            { completed.finishOnce(onFinished) },
            { completed.value },
        )
    }
    // Drops the ad reference when the layer leaves composition.
    DisposableEffect(Unit) {
        onDispose { currentAd.value = null }
    }
}

/**
 * Sets the flag before running action, so a second call, such as click followed by close, does
 * nothing.
 */
private fun MutableState<Boolean>.finishOnce(action: () -> Unit) {
    if (value) return
    value = true
    action()
}

private fun bindAndShow(
    ad: CSJSplashAd,
    container: FrameLayout,
    onFinished: () -> Unit,
) {
    // Both a click and a close end the layer; finishOnce keeps this to one report.
    ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(splashAd: CSJSplashAd) = Unit
        override fun onSplashAdClick(splashAd: CSJSplashAd) {
            onFinished()
        }

        override fun onSplashAdClose(splashAd: CSJSplashAd, closeType: Int) {
            onFinished()
        }
    })
    ad.showSplashView(container)
}

private fun loadAndShowSplash(
    activity: Activity,
    codeId: String,
    scenarioId: String,
    container: FrameLayout,
    onReady: (CSJSplashAd) -> Unit,
    onFail: () -> Unit,
    onClose: () -> Unit,
    shouldIgnore: () -> Boolean,
    hasRetriedStart: Boolean = false,
) {
    // When the SDK is not ready, this calls start() once and then recurses with hasRetriedStart
    // set to true. A second not-ready state then goes straight to loading instead of looping.
    if (!TTAdSdk.isSdkReady() && !hasRetriedStart) {
        LogUtil.w(TAG, "TTAdSdk not ready, calling start() before load")
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtil.i(TAG, "TTAdSdk start success, retry splash load")
                loadAndShowSplash(
                    activity,
                    codeId,
                    scenarioId,
                    container,
                    onReady,
                    onFail,
                    onClose,
                    shouldIgnore,
                    hasRetriedStart = true
                )
            }

            override fun fail(code: Int, msg: String) {
                LogUtil.e(TAG, "TTAdSdk start fail code=$code msg=$msg")
                onFail()
            }
        })
        return
    }

    val adNative = TTAdSdk.getAdManager().createAdNative(activity)
    val slot = buildSplashSlot(activity, codeId, scenarioId)

    adNative.loadSplashAd(slot, object : TTAdNative.CSJSplashAdListener {

        // 仅拿到素材（CSJAd），可提前持有用于后续 render
        override fun onSplashLoadSuccess(ad: CSJSplashAd) {
            // shouldIgnore reads completed, so callbacks that land after the layer has finished
            // are dropped.
            if (shouldIgnore()) return
            onReady(ad)
        }

        // 素材级加载失败
        override fun onSplashLoadFail(error: CSJAdError) {
            if (shouldIgnore()) return
            LogUtil.e(TAG, "loadSplashAd fail: code=${error.code} msg=${error.msg}")
            onFail()
        }

        // 模板/视图渲染成功，可直接 show
        override fun onSplashRenderSuccess(ad: CSJSplashAd) {
            if (shouldIgnore()) return
            onReady(ad)
            // 由 ad 自己把视图挂到容器里
            bindAndShow(ad, container, onClose)
        }

        // 模板/渲染失败
        override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
            if (shouldIgnore()) return
            LogUtil.e(TAG, "renderSplashAd fail: code=${error.code} msg=${error.msg}")
            onFail()
        }
    }, SPLASH_LOAD_TIMEOUT_MS)
}

private fun buildSplashSlot(activity: Activity, codeId: String, scenarioId: String): AdSlot {
    // Real metrics include system bars, so the requested size covers the whole physical screen.
    val metrics = DisplayMetrics().also {
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(it)
    }
    val mediationSlot = MediationAdSlot.Builder()
        .setScenarioId(scenarioId)
        .setSplashPreLoad(true)
        .build()
    return AdSlot.Builder()
        .setCodeId(codeId)
        .setAdLoadType(TTAdLoadType.PRELOAD)
        .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels)
        .setExpressViewAcceptedSize(
            metrics.widthPixels / metrics.density,
            metrics.heightPixels / metrics.density
        )
        .setAdCount(1)
        .setMediationAdSlot(mediationSlot)
        .build()
}
