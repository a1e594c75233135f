/*
 * Builds the home screen: a scaffold whose bottom navigation bar switches between tab routes, with
 * each tab drawn over its own full-size background image. The tab list comes from the Route
 * entries marked as tab items, sorted by order. The selected index is kept in saveable state and
 * starts on Recommend. On first composition it sends a first-entry log while App.enterHome is
 * still false. It also collects the view model's popup, read-flag and update flows: the popup
 * shows only on the Recommend tab while unread, and any non-null update opens a confirm dialog.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalromex.R
import com.symetor.App
import com.symetor.config.Route
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.EdgeToStatusBar
import com.symetor.ui.clips.TvPopupScreen
import com.symetor.ui.clips.LocalToastExceptDebug
import com.symetor.ui.clips.TabIcon
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.utils.openLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主页骨架：底部导航栏 + 各 Tab 内容，首次显示推荐页
 */
@Composable
fun HomeSkeletonLayout(
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    viewModel: TypedPagesScreenViewModel = hiltViewModel(),
) {
    // Captured here so the update dialog's confirm callback can pass it to openLink.
    val context = LocalContext.current

    // 推导出 tab 列表
    val tabRoutes = Route.entries.filter { it.isTabItem }.sortedBy { it.order }

    // 当前选中的 Tab 索引
    var selectedTabIndex by rememberSaveable { mutableIntStateOf(tabRoutes.indexOf(Route.Recommend).coerceAtLeast(0)) }

    val showToast = LocalToastExceptDebug.current

    // Keyed on Unit, so this runs when the composable enters composition and not on recomposition.
    // If it enters again, the App.enterHome check stops a second log.
    LaunchedEffect(Unit) {
        if (!App.enterHome) {
            // 首次进入应用
            showToast("发送日志 首次进入app")
            // The suspend log call runs on the IO dispatcher, off the main thread, and the effect
            // waits for it to return.
            withContext(Dispatchers.IO) { firstEnterLog() }
        }
        // Set only after the send returns, on both the first-entry path and later entries.
        App.enterHome = true
    }

    EdgeToStatusBar(true, true, true, false)

    //collectAsStateWithLifecycle()是一种安全的方式，其中使用流来更新Compose UI，考虑了生命周期
    val popup by viewModel.popupFlow.collectAsStateWithLifecycle()
    val popupHasRead by viewModel.hasRead.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize(),contentAlignment = Alignment.TopStart) {
        //底部导航 View
        Scaffold(
            bottomBar = {
                NavigationBar(containerColor = lightAppBgColor, modifier = Modifier.navigationBarsPadding(),){
                    // The callback writes the tapped index back into selectedTabIndex, which
                    // recomposes the content when-block below with the new tab.
                    NavigationBarItems(tabRoutes, selectedTabIndex) { selectedTabIndex = it }
                }
            }, containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { padding ->

            Box(modifier = Modifier.padding(padding),contentAlignment = Alignment.TopStart) {
                // 内容区域，根据 selectedTabIndex 显示内容
                when (tabRoutes.getOrNull(selectedTabIndex)) {
                    // The when uses getOrNull, so a saved index past the end of the tab list gives
                    // null and falls through to the else branch.
                    Route.Recommend -> {
                        Box(modifier = Modifier
                            .paint(
                                painterResource(R.drawable.home_bg),//背景图片 占满屏幕
                                contentScale = ContentScale.FillBounds,
                            )
                            .statusBarsPadding(), contentAlignment = Alignment.TopStart) {

                            RecommendScreenPageView(sharedScope, animatedScope)

                            //弹窗
                            if (!popupHasRead && popup?.content?.isNotEmpty() == true) {
                                // The check above requires popup to be non-null with non-empty
                                // content. Both back and confirm call hasReadPopup, which should
                                // flip hasRead and remove the popup on the next collection.
                                TvPopupScreen(popup!!, onBack = { viewModel.hasReadPopup() }, onConfirm = { viewModel.hasReadPopup() })
                            }
                        }
                    }

                    Route.Typos -> {
                        Box(modifier = Modifier
                            .paint(
                                painterResource(R.drawable.rank_bg),//背景图片 占满屏幕
                                contentScale = ContentScale.FillBounds,
                            )
                            .statusBarsPadding(), contentAlignment = Alignment.TopStart) {

                            // Box stacks its children in order, so this mask image is drawn first
                            // and TyposScreen is drawn on top of it.
                            Image(painter = painterResource(R.drawable.mask_rank), contentDescription = null, contentScale = ContentScale.FillWidth)

                            TyposScreen(sharedScope, animatedScope)
                        }
                    }

                    Route.WeekRank -> {
                        Box(modifier = Modifier.fillMaxSize().paint(
                            painterResource(R.drawable.recommend_bg),//背景图片 占满屏幕
                            contentScale = ContentScale.FillBounds,
                        ).statusBarsPadding(), contentAlignment = Alignment.TopStart) {
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                // Reserves at least 108dp above the weekly ranking list, inside
                                // the area already padded for the status bar.
                                Spacer(modifier = Modifier.heightIn(min = 108.dp))
                                HotsWeekRankScreen()
                            }
                        }
                    }

                    Route.Mine -> {
                        Box(modifier = Modifier.fillMaxSize(),contentAlignment = Alignment.TopStart) {
                            ProfileScreen()
                        }
                    }

                    else -> {
                        // Shown for any tab route that has no branch here, and for a null index.
                        Text("页面未定义") // 默认显示
                    }
                }
            }
        }
    }
//--------------------------------------------- 检查更新-----------------------------------------------
    val updateFlow by viewModel.updateFlow.collectAsStateWithLifecycle()

    // rememberSaveable keeps the dialog's open state across configuration changes, separately from
    // the flow value.
    var showUpdateDialog by rememberSaveable { mutableStateOf(false) }

    // Keyed on the update value, so each new non-null update reopens the dialog even after it was
    // dismissed. A null value leaves the flag as it was.
    LaunchedEffect(updateFlow) {
        if (updateFlow != null) {
            showUpdateDialog = true
        }
    }
    if (showUpdateDialog) {
        updateFlow?.apply {
            // A forceUpdate of 1 is passed as the forced flag. Confirm opens dlUrl and closes the
            // dialog only when the update is not forced, so a forced dialog stays up after the
            // link opens. The second callback always closes it.
            ConfirmDialog("🔔提示", desc, "去升级", "暂时不了", forceUpdate == 1, { openLink(context, dlUrl);if (forceUpdate != 1){ showUpdateDialog = false } }, { showUpdateDialog = false })
        }
    }
}

/**
 * 首次进入首页：发送渠道日志（非启动日志）。
 */
private suspend fun firstEnterLog() = App.app.sendLog(false)

/**
 * 底部导航项：选中/未选中图标 + 标题。
 */
@Composable
private fun RowScope.NavigationBarItems(tabRoutes: List<Route>, selected: Int, onSelect: (Int) -> Unit) {
    // Each position is compared with the selected index to choose the active or inactive icon. A
    // missing icon resource falls back to 0 and a missing label to an empty string.
    tabRoutes.forEachIndexed { index, route ->
        NavigationBarItem(
            selected = index == selected,
            onClick = { onSelect(index) },
            icon = { TabIcon(index == selected, route.activeRes ?: 0, route.inactiveRes ?: 0) },
            label = { Text(route.label.orEmpty()) }
        )
    }
}

/**
 * As an extension on SharedTransitionScope, the receiver itself is passed as sharedScope, and the
 * view model comes from the hiltViewModel default.
 */
@Composable
fun SharedTransitionScope.SharedScopeHomeSkeleton(animatedVisibilityScope:AnimatedVisibilityScope){
    HomeSkeletonLayout(this,animatedVisibilityScope)
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    // The theme wrapper has no content, so the preview renders only an empty themed background.
    Nb_mobileTheme {
    }
}
