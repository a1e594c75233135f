/*
 * Builds the app's splash screen. SplashScreen marks the splash visible, starts a prefetch and
 * turns the collected application state into a status message. It also makes a one-time decision
 * on whether a splash ad is allowed, based on the ad strategy and the model's ad flag. If that
 * decision is "no ad", goNext closes the splash after a delay; while no decision exists, an
 * auto-close helper is invoked instead. goNextState acts as a once-only close flag, used by goNext
 * and also passed to the helper and to the content. AppBanner and BaseSplash draw the app icon,
 * name and version, and ADUnitView hosts a non-interactive FrameLayout that it hands to the caller
 * once created.
 */
package com.symetor.ui.pages

import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.lifecycle.asFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.ApplicationStatePrepared
import com.symetor.agent.SharedStat
import com.symetor.extension.NetworkMonitor
import com.symetor.extension.getVersionName
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SplashViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The LaunchedEffect(Unit) blocks run once per entry into composition, while the keyed effects
 * rerun whenever their keys change; leaving the splash always goes through onClose.
 */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    model: SplashViewModel = hiltViewModel()
) {
    val globalViewModel: GlobalViewModel = hiltViewModel()
    LaunchedEffect(Unit) {
        AdStrategyManager.markSplashVisible(true)
    }
    LaunchedEffect(Unit) {
        globalViewModel.prefetch()
    }
    DisposableEffect(Unit) {
        SplashVisibleDisposable()
    }
    val applicationState by ApplicationStatePrepared.state.collectAsState()
    var text by remember { mutableStateOf("") }
    // Loading and Success each get their own message, and every other state, including failures,
    // falls through to the network-check message.
    LaunchedEffect(applicationState) {
        val s = when (applicationState) {
            SharedStat.Loading -> "正在初始化核心，请稍后"
            SharedStat.Success -> "加载完成，即将进入应用"
            else -> "请检查网络，或稍后重试"
        }
        text = s
    }

    val scope = rememberCoroutineScope()
    // Remembered so recomposition does not reset it; once it is true, goNext returns at once, so
    // goNext schedules onClose at most once.
    val goNextState: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Navigates only once; waits longer when needWait is set
    fun goNext(needWait: Boolean = false) {
        // The flag is set before the coroutine launches, so a second call made while the first is
        // still delaying does nothing.
        if (goNextState.value) return
        goNextState.value = true
        scope.launch {
            // needWait picks a 3000 ms wait over the default 1000 ms; the call in this file uses
            // the default.
            if (needWait) {
                delay(3000)
            } else {
                delay(1000)
            }
            onClose()
        }
    }

    val toast = LocalToast.current
    val tipsToast = LocalToastExceptDebug.current
    val context = LocalContext.current
    // Remembered so one monitor instance survives recomposition; collectAsState(true) starts as
    // connected, so no network toast appears before a real value arrives.
    val networkMonitor = remember { NetworkMonitor(context) }
    val connection by networkMonitor.isConnected().asFlow().collectAsState(true)
    val adStrategy by AdStrategyManager.strategy.collectAsState()
    val advEnabled by model.advEnabled.collectAsState()
    // null means "not decided yet"; the value is written only once, the first time a non-null
    // strategy is seen.
    var adKey by remember { mutableStateOf<Boolean?>(null) }
    val adFailed = remember { mutableStateOf(false) }
    LaunchedEffect(connection) {
        if (!connection) {
            toast("请检查网络")
        }
    }
    LaunchedEffect(adStrategy, advEnabled) {
        // Example: the strategy arrives with splashEnabled=true while advEnabled is false, so
        // adKey becomes false; a later change to advEnabled reruns this effect, but the null check
        // keeps adKey as it is.
        if (adKey == null && adStrategy != null) {
            adKey = advEnabled && adStrategy!!.splashEnabled
        }
    }
    // Guards the adKey effect below so that its toast and navigation happen only for the first
    // non-null adKey.
    var enableAd by remember { mutableStateOf(false) }
    LaunchedEffect(adFailed.value) {
        if (adFailed.value) {
        }
    }
    LaunchedEffect(adKey) {
        // When adKey is false, this calls goNext() with the default wait, so onClose follows about
        // 1000 ms later. When adKey is true, nothing here navigates, and the decision is passed on
        // to the content.
        if (adKey != null && !enableAd) {
            enableAd = true
            tipsToast("广告加载 $adKey")
            if (adKey != true) {
                scope.launch {
                    goNext()
                }
            }
        }
    }
    // Also runs on first composition, while adKey is still null; once adKey is set, the rerun
    // skips the helper.
    LaunchedEffect(adKey) {
        // 广告策略迟迟未到时，3 秒后自动关闭闪屏
        if (adKey == null) SplashScreenAutoClose(onClose, scope, goNextState)()
    }

    // The transparent container and zero insets let the splash content draw edge to edge.
    // rememberUpdatedState(connection) gives the content a State that always reads the latest
    // connectivity value.
    Scaffold(
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0,0,0,0)
    ) { innerPadding ->
        SplashScreenContent(
            modifier,
            adKey,
            scope,
            onClose,
            rememberUpdatedState(connection),
            goNextState,
            adFailed
        )(innerPadding)
    }
}

@Preview
@Composable
fun PreviewBaseSplash() {
    // Renders with the default startup message.
    BaseSplash()
}

@Composable
fun AppBanner(modifier: Modifier = Modifier, subtitle: String = "") {
    val context = LocalContext.current
    val versionName = context.getVersionName()
    val appName = context.getString(com.zalromex.R.string.app_name)
    // Used only when the caller's subtitle is blank, because of ifBlank below.
    val text = "版本号: $versionName |  YSAAA"
    Row(
        modifier = modifier
            .padding(12.dp)
            .wrapContentHeight()
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = com.zalromex.R.drawable.me_icon_website),
            contentDescription = "Logo",
            modifier = Modifier.size(52.dp),
            contentScale = ContentScale.Fit
        )
        // weight(1f) gives the text column the width left over after the 52 dp logo and the 12 dp
        // spacing.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                appName,
                color = Color.Black,
                style = typographic.titleMedium
            )
            Text(
                subtitle.ifBlank { text },
                color = Color.Black,
                style = typographic.titleSmall
            )
        }
    }
}

@Composable
fun BaseSplash(message: String = "正在启动中...") {
    val context = LocalContext.current
    val versionName = context.getVersionName()
    val appName = context.getString(com.zalromex.R.string.app_name)
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // alpha(0f) draws this centred column fully transparent while it still takes part in
        // layout, so only the bottom version line is visible.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(0f)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = com.zalromex.R.drawable.me_icon_website),
                contentDescription = "Logo",
                modifier = Modifier.height(72.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                appName,
                color = Color.White.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(36.dp))
            Text(
                message,
                color = Color.White.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
            )
        }
        // Anchored to the bottom of the full-size Box, independent of the centred column.
        Text(
            text = "版本号: $versionName | $appName  YSAAA",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
            color = Color.White.copy(alpha = 0.5f),
            textAlign = TextAlign.Center,
        )

    }
}

@Composable
fun ADUnitView(
    modifier: Modifier = Modifier,
    onViewReady: (android.view.View) -> Unit
) {
    // factory runs when the view is first created, so onViewReady receives the container then
    // rather than on every recomposition.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            FrameLayout(ctx).apply {
                // The container itself neither consumes clicks nor takes focus.
                isClickable = false
                isFocusable = false
                onViewReady(this)
            }
        }
    )
}


@Composable
fun SplashAd(onEmitStateChange: (Boolean) -> Unit) {
}
