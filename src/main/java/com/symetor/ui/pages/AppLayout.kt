/*
 * Builds the app's root Compose screen. It hosts the navigation graph inside a shared-transition
 * layout and layers global dialogs, a reward ad layer and a no-network cover on top of it. Events
 * from the global view model's navigation bus pass through navEventCollector, which either drives
 * the NavHostController or sets the MutableState flags that AppLayout owns and reads to decide
 * which dialogs to draw. A splash flag picks the start destination; once it turns false, the
 * NavHost is rebuilt with Home as its start and two coroutines begin interstitial attempts, one
 * right away and one on a five-second tick.
 */
package com.symetor.ui.pages

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventData
import com.symetor.config.Route
import com.symetor.extension.NetworkMonitor
import com.symetor.extension.safeNavigate
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.SearchInputPageContent
import com.symetor.ui.ad.RewardAdLayer
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.clips.ObserveAppForeground
import com.symetor.ui.clips.UserAgreementDialog
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.AdsViewModel
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.ui.vm.UserAgreementViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Static composition local with a null default, so any reader outside a providing scope gets null
 * and must handle it.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
val LocalSharedScope = staticCompositionLocalOf<SharedTransitionScope?> { null }

/**
 * Same pattern as LocalSharedScope: it is null unless a provider above the reader sets it.
 */
val LocalAnimatedScope = staticCompositionLocalOf<AnimatedVisibilityScope?> { null }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AppLayout(
    globalViewModel: GlobalViewModel = hiltViewModel(),
    adsViewModel: AdsViewModel = hiltViewModel()
) {
    // 初始化 TypeList（确保分类数据被加载）
    val typedPagesScreenViewModel: TypedPagesScreenViewModel = hiltViewModel()
    // Keyed on Unit, so the type list refresh runs once each time AppLayout enters composition and
    // not on recomposition.
    LaunchedEffect(Unit) {
        typedPagesScreenViewModel.refreshTypeList()
    }

    val navController = rememberNavController()
    // 用户协议：未同意且不在协议页时弹窗
    val userAgreementViewModel: UserAgreementViewModel = hiltViewModel()
    // The initial value is null while the stored answer is still unknown; the dialog and back
    // handling test for explicit false or true, so neither reacts before the real value arrives.
    val agreementAccepted by
        userAgreementViewModel.agreementAccepted.collectAsStateWithLifecycle(initialValue = null)
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    // While the agreement or policy page opened from the dialog is on screen, the dialog is hidden
    // so the page is readable. On return it shows again if the agreement is still not accepted.
    val onAgreementRoute = route == Route.UserAgreement() || route == Route.Policy()
    val showAgreementDialog = agreementAccepted == false && !onAgreementRoute
    //收集登录结果
    val loginResult = globalViewModel.userFlow.collectAsStateWithLifecycle(initialValue = null).value
    // 获取上下文与宿主Activity
    val context = LocalContext.current
    // Safe cast; when this is null, both interstitial effects below do nothing.
    val activity =  context as? Activity
    // Remembered per context, so the same lambda goes to both dialogs; it finishes the hosting
    // activity.
    val exitApp = remember(context) { { (context as ComponentActivity).finish() } }
    // -----------------------------
    // 网络监控器
    val networkMonitor = remember {
        // Remembered without keys, so one monitor lives for as long as AppLayout stays in
        // composition.
        NetworkMonitor(context)
    }
    // 监听网络状态变化（供UI层观察）
    val isNetworkConnected by networkMonitor.isConnected().asFlow()
        .collectAsState(initial = true)
    // -----------------------------
    // 启动网络监控，离开时停止
    DisposableEffect(Unit) {
        // Started on entering composition and stopped in onDispose, so monitoring never outlives
        // this screen.
        networkMonitor.startMonitoring()
        onDispose {
            networkMonitor.stopMonitoring()
        }
    }
    //预拉取用户信息
    LaunchedEffect(Unit) {
        globalViewModel.prefetch()
    }
    // 弹窗与闪屏状态
    val showRewardPopup = remember { mutableStateOf(false) }
    // Unlike the other flags, this one is saveable, so an open reward ad layer is restored after a
    // configuration change, while the dialogs reset to hidden.
    val showRewardAd = rememberSaveable { mutableStateOf(false) }
    val showPopup = remember { mutableStateOf(false) }
    val showExitDialog = remember { mutableStateOf(false) }
    val popupData = remember { mutableStateOf<NavigationEventData?>(null) }
    // SplashScreen's onClose sets this to false, which changes the start route and restarts both
    // ad effects.
    val showSplash = remember { mutableStateOf(true) } // 闪屏期间保持 true

    val navigationBus = globalViewModel.navigationBus
    // ===== 全局导航事件收集 =====
    LaunchedEffect(navigationBus) {
        // collect suspends for the whole life of this effect; the effect restarts only if the
        // navigationBus instance changes.
        navigationBus.navEvents.collect(
            navEventCollector(
                navController,
                adsViewModel,
                popupData,
                showPopup,
                showRewardPopup
            )
        )
    }
    // Back handling stays off until the agreement is explicitly accepted. If showExitDialog is
    // set, a back press clears it; otherwise an ExitPopup event goes through the bus, and
    // navEventCollector turns its data into the confirm dialog.
    DebouncedBackHandler(
        enabled = agreementAccepted == true,
        onBack = {
            globalViewModel.navigationBus
            if (showExitDialog.value) {
                // 对话框已显示 → 关闭
                showExitDialog.value = false
            } else {
                // 第一次返回 → 弹框
                globalViewModel.emitNavEvent(
                    NavigationEvent.ExitPopup(
                        NavigationEventData(
                            Route.Popup(),
                            "您确定要退出应用吗？"
                        )
                    )
                )
            }
        }
    )

    val showDebugToast = LocalToastExceptDebug.current
    // ===================== 首次进入首页插屏 =====================
    // 闪屏结束后短延迟，尝试展示一次插屏
    LaunchedEffect(showSplash.value) {
        // The effect reruns when the splash flag changes; the run while it is true returns at
        // once, so the body runs only after the splash closes.
        if (showSplash.value) return@LaunchedEffect
        delay(200L)
        showDebugToast("首次100%展示")
        // Warmup is called before show with the same placement and scenario, so the show call
        // comes after its preparation.
        if (activity != null) {
            AdStrategyManager.warmupInterstitial(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", "home_launch")
            AdStrategyManager.showOnHomeEnter(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", "home_launch")
        }
    }
    // ===================== 定时插屏展示 =====================
    // 说明：
    //  - 每5秒累加计时，达到间隔且非播放状态时尝试展示插屏广告
    LaunchedEffect(activity, showSplash.value) {
        // Keyed on activity and splash flag; a change cancels the loop and restarts it, which
        // resets the counter to zero.
        if (activity == null || showSplash.value) return@LaunchedEffect
        val unitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        var sinceLastMs = 0L
        // 初始延时5秒后开始检查
        val baseTickMs = 5000L
        // The counter is charged with the first tick before the delay, so it always equals the
        // time elapsed since the last reset.
        sinceLastMs += baseTickMs
        delay(baseTickMs)
        while (true) {
            val intervalMs = AdStrategyManager.intervalMs()
            // Keeps the counter bounded while attempts are blocked. With an interval of 30000 ms,
            // once the counter reaches 300000 it drops back to 60000, still above the threshold,
            // so the next allowed tick still attempts.
            if (sinceLastMs >= intervalMs * 10) sinceLastMs = intervalMs * 2
            // 满足间隔时尝试展示
            if (!AdStrategyManager.ignoreIntervalUntilShown) {
                // Example: with an interval of 20000 ms the counter reads 5000, 10000, 15000 and
                // then 20000, so the first attempt comes on the fourth check, 20 seconds in.
                if (sinceLastMs >= intervalMs) {
                    // 播放中不展示
                    val onScene = !AdStrategyManager.isPlaybackActive()
                    // 并发与冷却控制
                    if (onScene && AdStrategyManager.canTryInterstitial()) {
                        showDebugToast("展示插屏！igi=${AdStrategyManager.ignoreIntervalUntilShown} $intervalMs")
                        AdStrategyManager.warmupInterstitial(
                            activity,
                            placementId = unitId,
                            scenarioId = "global_tick"
                        )
                        // The counter resets only after an attempt. If playback is active or
                        // canTryInterstitial is false, the counter keeps growing and the next tick
                        // checks again.
                        AdStrategyManager.showInterstitialIfDue(
                            activity = activity,
                            placementId = unitId,
                            scenarioId = "global_tick"
                        )
                        // 尝试展示后复位计时
                        sinceLastMs = 0L
                    }
                }
            }
            sinceLastMs += baseTickMs
            delay(baseTickMs)
        }
    }
    SharedTransitionLayout {
        // key recreates the NavHost when the start route changes, so after the splash the graph is
        // rebuilt with Home as its start and without the splash entry.
        val startRoute = if (showSplash.value) Route.Splash() else Route.Home.invoke()
        key(startRoute) {
            NavHost(navController = navController, startDestination = startRoute) {
                // The splash destination is registered only while the flag is true, so once it
                // closes, no route leads back to it.
                if (showSplash.value) {
                    composable(Route.Splash()) {
                        SplashScreen(
                            onClose = { showSplash.value = false }
                        )
                    }
                }
                composable(Route.Home.invoke()) {
                    // Passes the SharedTransitionScope and this entry's AnimatedContentScope so
                    // the home layout can run shared-element transitions.
                    HomeSkeletonLayout(this@SharedTransitionLayout, this)
                }
                composable(Route.Search.invoke()) {
                    // Picking a result navigates to the Vod route with the chosen id passed as its
                    // "id" argument.
                    SearchInputPageContent(
                        onBack = { navController.safeNavigateBack() },
                        onVodClick = { navController.safeNavigate(Route.Vod.withMapArgs(mapOf("id" to it))) }
                    )
                }
                // query is optional; when it is absent the literal default below applies. The
                // backslash escapes the Kotlin string template so the dollar sign stays literal.
                composable(
                    "${Route.Topic()}?query={query}",
                    arguments = listOf(navArgument("query") {
                        nullable = true
                        defaultValue = "randId\$-1"
                    })
                ) {
                    // TopicVodsContent returns a function, which is called right away with this
                    // entry's AnimatedContentScope and its NavBackStackEntry.
                    TopicVodsContent(
                        sharedScope = this@SharedTransitionLayout,
                        navController
                    )(this, it)
                }
                composable(
                    "${Route.VodLibrary()}?query={query}",
                    arguments = listOf(navArgument("query") {
                        nullable = true
                        // An absent query falls back to an empty string rather than null.
                        defaultValue = ""
                    })
                ) {
                    VodLibraryContent(
                        sharedScope = this@SharedTransitionLayout,
                        navController
                    )(this, it)
                }
                composable(Route.History()) {
                    HistoryPage(
                        navController
                    )
                }
                composable(Route.Share()) {
                    SharePage(
                        navController
                    )
                }
                composable(Route.Cast()) {
                    CastPage(
                        navController
                    )
                }
                composable(Route.Download()) {
                    DownloadPage(
                        navController
                    )
                }
                composable(Route.Favor()) {
                    FavorPage(
                        navController
                    )
                }
                composable(Route.Statement()) {
                    StatementPage(
                        navController
                    )
                }
                composable(Route.UserAgreement()) {
                    UserAgreementPage(
                        navController
                    )
                }
                composable(Route.Policy()) {
                    PrivacyPage(
                        navController
                    )
                }

                composable(Route.Settings()) {
                    SettingsPage(
                        navController
                    )
                }
                // 播放页
                composable(
                    "${Route.Vod()}?query={query}",
                    arguments = listOf(navArgument("query") {
                        nullable = true
                        // An absent query falls back to the literal default below, with the dollar
                        // sign escaped the same way as in the topic route.
                        defaultValue = "vodId\$0"
                    })
                ) {
                    VodScreen(this@SharedTransitionLayout, navController)
                }
            }
        }
    }
    // ===================== 用户协议弹窗拦截 ====================
    if (showAgreementDialog) {
        // Drawn after the layout so it sits over the pages. Agreeing records acceptance,
        // disagreeing finishes the activity, and the two links navigate to the routes that hide
        // the dialog.
        UserAgreementDialog(
            onAgree = { userAgreementViewModel.acceptAgreement() },
            onDisagree = exitApp,
            onUserAgreement = { navController.safeNavigate(Route.UserAgreement()) },
            onPrivacyPolicy = { navController.safeNavigate(Route.Policy()) },
        )
    }
    // ===================== 通用提示对话框 =====================
    if (showPopup.value && popupData.value != null) {
        // Shown only when the flag is set and data is present. Confirming finishes the activity;
        // dismissing clears only the flag, and popupData stays until the next ExitPopup replaces
        // it.
        ConfirmDialog(
            title = "提示",
            message = popupData.value?.value as String,
            onConfirm = { exitApp() },
            onDismiss = { showPopup.value = false },
        )
    }
    // ===================== 奖励广告引导弹窗 =====================
    if (showRewardPopup.value) {
        // Confirming hands off from this guide dialog to the reward ad layer by swapping the two
        // flags; cancelling leaves playback unlocked state untouched.
        ConfirmDialog(
            title = "观看广告解锁播放权限",
            message = "观看一条广告，即可解锁全天免费观看",
            confirmText = "确定观看",
            cancelText = "暂时不了",
            onConfirm = {
                // 关闭弹窗，展示激励广告
                showRewardPopup.value = false
                showRewardAd.value = true
            },
            onDismiss = {
                // 点击取消：关闭弹窗，不可播放
                showRewardPopup.value = false
            }
        )
    }

    // ===================== 激励广告层 =====================
    val rewardAdUnitId = "YOUR_REWARD_AD_UNIT_ID"
    // The layer appears only if all three hold, so a disabled reward strategy keeps it hidden even
    // after the user confirms.
    if (showRewardAd.value && rewardAdUnitId.isNotBlank() && AdStrategyManager.isRewardEnabled()) {
        // Falls back to an empty user id when there is no login result.
        val userId = loginResult?.let { it.userId.toString() } ?: ""
        // onClosed hides the layer and marks today as played, onReward grants playback, and
        // onFinished only hides the layer.
        RewardAdLayer(
            placementId = rewardAdUnitId,
            userId = userId,
            onClosed = {
                showRewardAd.value = false
                adsViewModel.markPlayedToday()
            },
            onReward = {
                adsViewModel.allowToPlay()
            },
            onFinished = {
                showRewardAd.value = false
            }
        )
    }
    // ===================== 无网络提示 =====================
    if (!isNetworkConnected) NoNetworkNotice()
    // 观察应用进入前台的生命周期事件
    // ===================== 生命周期封装：回到前台触发集中处理 =====================
    val scope = rememberCoroutineScope()
    // Each foreground callback launches on the composition's scope, so pending work is cancelled
    // when AppLayout leaves composition.
    ObserveAppForeground {
        scope.launch {
            // 异步执行方法
            handleAppForeground(showDebugToast)
        }
    }
}

/**
 * Draws a full-screen black box with a centred white message; AppLayout calls it after the
 * NavHost, so it covers the pages while the network is down.
 */
@Composable
fun NoNetworkNotice() {
    // 首先使用 Box 组件作为布局容器，设置以下属性：
// fillMaxSize(): 填充整个可用空间
// background(Color.Black): 设置黑色背景
// clickable(enabled = false): 禁用点击
    var noRippleClickable: () -> Unit = remember { {} }
    // contentAlignment is TopStart, but the Text centres itself with its own align modifier.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
            .clickable(enabled = false, onClick = noRippleClickable),
        contentAlignment = Alignment.TopStart
    ) {
        // 显示提示文本，告知用户没有网络连接
        Text(
            text = "没有网络连接，请检查您的网络设置。",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            style = typographic.bodySmall

        )
    }
}

/**
 * 全局导航事件 → NavHost：页面跳转、激励广告引导弹窗与退出确认框。
 */
fun navEventCollector(
    navController: NavHostController,
    adsViewModel: AdsViewModel,
    popupData: MutableState<NavigationEventData?>,
    showPopup: MutableState<Boolean>,
    showRewardPopup: MutableState<Boolean>
) = FlowCollector<NavigationEvent> { event ->
    when (event) {
        // 同一路由不重复入栈
        is NavigationEvent.NavigateTo -> navController.safeNavigate(event.route) { launchSingleTop = true }
        // 新实例入栈（如从详情页打开另一部影片）
        is NavigationEvent.NavigateNew -> navController.safeNavigate(event.route)
        // Back pops through safeNavigateBack, the same path the search page's back action uses.
        NavigationEvent.Back -> navController.safeNavigateBack()
        // Only raises the flag; AppLayout then draws the reward guide dialog.
        NavigationEvent.ShowAward -> showRewardPopup.value = true
        is NavigationEvent.ExitPopup -> {
            // The data is set before the flag, so AppLayout's non-null check already passes when
            // showPopup turns true.
            popupData.value = event.data
            showPopup.value = true
        }
    }
}

/**
 * 回到前台：重新应用最近拉取的广告配置。
 */
fun handleAppForeground(toast: (String) -> Unit) {
    // Applies any pending remote ad configuration first, then shows a debug toast through the
    // supplied function.
    AdStrategyManager.applyRemoteIfAvailable()
    toast("回到前台")
}
