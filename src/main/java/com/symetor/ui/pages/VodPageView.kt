/*
 * Builds the playback page: a player on top, then a three-column grid with a full-width detail
 * header, related films and a bottom spacer. Screen-level effects are tied to the page's lifetime.
 * One marks the page as visible for ad strategy and handles leaving, one restores the immersive
 * and orientation state captured on entry, and one refreshes the viewed-today state on each
 * resume. Full screen is driven by VodFullscreenViewModel's uiMode, which sets the orientation
 * lock, immersive hiding and where the player's back goes. VodClarifySubPage draws the detail area
 * from plain values and callbacks, and picks the active source and its episodes.
 */
package com.symetor.ui.pages

import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.data.vmodel.Vod
import com.symetor.data.vmodel.VodDetail
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.BottomEpisodesDialog
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.Episode
import com.symetor.ui.clips.GenericSectionRowTitle
import com.symetor.ui.clips.VideoPlayerScreen
import com.symetor.ui.clips.ApplyOrientationLock
import com.symetor.ui.clips.ImmersiveAutoHide
import com.symetor.ui.clips.OrientationAngleObserver
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.DownloadsViewModel
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.ui.vm.VodFullscreenViewModel
import com.symetor.ui.vm.VodDetailViewModel
import compose.icons.TablerIcons
import compose.icons.tablericons.Download
import compose.icons.tablericons.PictureInPictureOn
import compose.icons.tablericons.Star
import kotlin.jvm.internal.Ref

/**
 * 播放页：顶部播放器，下方为详情（线路、选集、收藏、下载、弹幕开关、画中画）与相关推荐网格。
 * 影片 id 等参数由 VodDetailViewModel 从路由参数 query 读取。
 */
@Composable
fun VodScreen(
    sharedScope: SharedTransitionScope,
    navController: NavHostController,
    vodDetailViewModel: VodDetailViewModel = hiltViewModel(),
    playerKit: SinglePlayerManagerViewModel = hiltViewModel(),
) {
    // This may be null, so every use guards with ?. or falls back to a default.
    val activity = LocalActivity.current
    val globalViewModel: GlobalViewModel = hiltViewModel()
    val downloadsViewModel: DownloadsViewModel = hiltViewModel()
    // uiState is kept as a State, not delegated, so the header builder gets the holder itself and
    // the player callbacks can set fields on its current value.
    val vodUiState = vodDetailViewModel.uiState.collectAsStateWithLifecycle()
    val playerState = playerKit.playerState.collectAsStateWithLifecycle()
    val related by vodDetailViewModel.relatedList.collectAsStateWithLifecycle()
    // This flag controls the source dropdown in the header and is owned here, so it survives
    // recomposition of the grid item.
    val showSourcePopup = remember { mutableStateOf(false) }
    // The back lambda is rebuilt only for a new navController, so the back handler keeps a stable
    // callback.
    val onBack = remember(navController) { { navController.safeNavigateBack() } }
    DebouncedBackHandler { onBack() }
    // 全屏：播放器铺满并横屏，返回先退出全屏
    val fullscreenViewModel: VodFullscreenViewModel = hiltViewModel()
    val uiMode by fullscreenViewModel.uiMode.collectAsStateWithLifecycle()
    // The lock, the angle observer and immersive hiding all follow uiMode. Immersive hiding is
    // composed only while full screen is on.
    ApplyOrientationLock(uiMode.lock)
    OrientationAngleObserver(fullscreenViewModel::onDeviceOrientation)
    if (uiMode.fullscreen) ImmersiveAutoHide()

    // 进入播放页：插屏延后；离开时恢复并补播被延后的插屏
    DisposableEffect(activity) {
        // The block must return a disposal result. VodDetailLeaveAdEffect supplies it, so the
        // visibility mark is set on entry and leaving is handled on dispose.
        AdStrategyManager.markPlaybackPageVisible(true)
        VodDetailLeaveAdEffect(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID")
    }
    // 离开时恢复沉浸式边衬与进入前的屏幕方向
    DisposableEffect(activity) {
        // The orientation is read when the effect starts, falling back to unspecified when there
        // is no activity, and handed to the helper that restores it.
        VodDetailImmersiveEffect(activity, activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
    // 回到前台时刷新“今日已观看”状态（激励广告门槛）
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is registered per lifecycle owner and view model. A new key removes the old
    // registration through the returned disposal and adds a new one.
    DisposableEffect(lifecycleOwner, vodDetailViewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) vodDetailViewModel.refreshTodayViewed()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        VodDetailObserverDisposable(lifecycleOwner, observer)
    }

    // The lambda is stored once per activity in a mutable holder and enters picture-in-picture
    // with default params. A null activity makes it do nothing.
    val onEnterPip = remember(activity) {
        Ref.ObjectRef<() -> Unit>().apply {
            element = { activity?.enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }
        }
    }
    // Tapping a related film opens a new playback route with that film's id, instead of replacing
    // the current film in place.
    val onSelected: (com.symetor.data.vmodel.VodBean) -> Unit = remember(globalViewModel) {
        { bean ->
            globalViewModel.emitNavEvent(NavigationEvent.NavigateNew(Route.Vod.withMapArgs(mapOf("id" to bean.id))))
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(lightAppBgColor)
            .statusBarsPadding()
    ) {
        // Playback resumes from the history position, or from 0 when there is none. In full
        // screen, back only leaves full screen; otherwise it navigates back.
        VideoPlayerScreen(
            vod = vodUiState.value.currentVod,
            startPos = vodUiState.value.historyPosition ?: 0L,
            isFullScreen = uiMode.fullscreen,
            onBack = { if (uiMode.fullscreen) fullscreenViewModel.toggleFullscreen() else onBack() },
            onOpenEpisodes = fullscreenViewModel::toggleFullscreen,
            onOpenSourceSelector = { nid ->
                vodUiState.value.activeNid = nid
                vodDetailViewModel.loadPlayUrl()
            },
            onSourceChanged = { code ->
                vodUiState.value.activeSourceCode = code
                vodDetailViewModel.loadPlayUrl()
            },
            onPlayNext = { vodDetailViewModel.playNext() },
            playerKit = playerKit,
            vodDetailViewModel = vodDetailViewModel,
            urlFetchedAt = vodUiState.value.urlFetchedAt
        )
        // Header, title and spacer span all three columns, so only the related cards share rows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(contentPadding / 2),
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
        ) {
            // The header content is built on each composition of the grid and invoked inside the
            // item scope.
            val header = VodDetailItemContent(
                onEnterPip,
                playerKit,
                vodUiState,
                vodDetailViewModel,
                downloadsViewModel::enqueue,
                showSourcePopup,
                playerState
            )
            // Stable string keys keep the header's item state across grid updates.
            item(key = "vod-detail", span = { GridItemSpan(maxLineSpan) }) { header(this) }
            // With no related films, neither the title nor the cards are emitted.
            if (related.isNotEmpty()) {
                item(key = "vod-related-title", span = { GridItemSpan(maxLineSpan) }) {
                    GenericSectionRowTitle("相关推荐")
                }
                val relatedContent = VodDetailRelatedItemContent(related, onSelected)
                // Related cards are keyed by index, so a list of 5 yields keys related-0 to
                // related-4.
                items(related.size, key = { "related-$it" }) { relatedContent(this, it) }
            }
            // A full-width trailing item that uses a shared content lambda.
            item(
                key = "vod-bottom-spacer",
                span = { GridItemSpan(maxLineSpan) },
                content = VodPageViewLambdas.bottomSpacer
            )
        }
    }
}

/**
 * 播放器下方的详情区：片名与操作（收藏、下载、弹幕、画中画）、线路选择、选集。
 * 所有参数都有默认值，未传入影片时只显示空标题。
 */
@Composable
fun VodClarifySubPage(
    vod: VodDetail? = null,
    showSourcePopup: Boolean = false,
    activeSourceCode: String? = "",
    onShowSourcePopup: (Boolean) -> Unit = {},
    activeNid: Int = 1,
    danmakuEnabled: Boolean = false,
    onToggleDanmaku: (Boolean) -> Unit = {},
    onSelectNid: (Int) -> Unit = {},
    onSelectSource: (String) -> Unit = {},
    onDownload: (Vod, Episode) -> Unit = { _, _ -> },
    onToggleFavor: (VodDetail) -> Unit = {},
    onEnterPip: () -> Unit = {},
) {
    // A null film gives no sources, so the source row is skipped and the episode row is empty.
    val sources = vod?.vodSources.orEmpty()
    // The source whose code matches activeSourceCode is chosen. When none matches, for example for
    // a null code, the first source is used, and there is none when the list is empty.
    val activeSource = sources.firstOrNull { it.sourceCode == activeSourceCode } ?: sources.firstOrNull()
    // The episode list is wrapped in an updated state, and both its value and the state are passed
    // to the episode cell builder.
    val episodes = rememberUpdatedState(activeSource?.vodPlayList?.urls.orEmpty())
    // The download sheet flag is local, so it resets when this leaves composition.
    var showDownload by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = contentPadding, vertical = contentPadding / 2),
        verticalArrangement = Arrangement.spacedBy(contentPadding / 2)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = vod?.vodName.orEmpty(),
                modifier = Modifier.weight(1f),
                style = typographic.titleMedium,
                color = darkDefaultTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Favouriting does nothing while the film is null. The star takes the accent tint only
            // when isFavor is true.
            IconButton(onClick = { vod?.let(onToggleFavor) }) {
                Icon(
                    TablerIcons.Star,
                    contentDescription = "收藏",
                    tint = if (vod?.isFavor == true) accentBgTextColor else darkDefaultTextColor
                )
            }
            IconButton(onClick = { showDownload = true }) {
                Icon(TablerIcons.Download, contentDescription = "下载", tint = darkDefaultTextColor)
            }
            IconButton(onClick = onEnterPip) {
                Icon(TablerIcons.PictureInPictureOn, contentDescription = "画中画", tint = darkDefaultTextColor)
            }
            // The label shows the current state, and the callback receives the negated flag.
            TextButton(onClick = { onToggleDanmaku(!danmakuEnabled) }) {
                Text(if (danmakuEnabled) "弹幕 开" else "弹幕 关", color = darkDefaultTextColor)
            }
        }
        if (vod != null) {
            // Blank fields are dropped before joining. For example, year 2020, a blank area and
            // class drama give "2020 / drama".
            Text(
                text = listOf(vod.vodYear, vod.vodArea, vod.vodClass).filter { it.isNotBlank() }.joinToString(" / "),
                style = typographic.bodySmall,
                color = darkDefaultTextColor
            )
        }
        // 线路：点击展开线路菜单
        if (sources.isNotEmpty()) {
            // The Box anchors the dropdown to the source label.
            androidx.compose.foundation.layout.Box {
                Text(
                    text = "线路：${activeSource?.sourceName.orEmpty()}",
                    modifier = Modifier.clickable { onShowSourcePopup(true) },
                    color = accentBgTextColor
                )
                // The caller owns the expanded state. Selecting a source closes the menu before
                // reporting the source code.
                DropdownMenu(expanded = showSourcePopup, onDismissRequest = { onShowSourcePopup(false) }) {
                    sources.forEach { source ->
                        DropdownMenuItem(
                            text = { Text(source.sourceName) },
                            onClick = {
                                onShowSourcePopup(false)
                                onSelectSource(source.sourceCode)
                            }
                        )
                    }
                }
            }
        }
        // 选集
        val episodeContent = EpisodeItemContent(episodes.value, onSelectNid, activeNid, episodes)
        // One cell per episode of the active source, built by the shared episode content.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(contentPadding / 2)) {
            items(episodes.value.size) { episodeContent(this, it) }
        }
    }
    // 下载：选集面板（下载模式），选中的剧集交给 onDownload
    if (showDownload && vod != null) {
        // Opens only with a film loaded. The source may still be null when the film has no
        // sources. Each pick is passed on as a Vod built from the detail fields and the episode's
        // url, together with the episode.
        BottomEpisodesDialog(
            source = activeSource,
            currentNid = activeNid,
            sheetState = rememberModalBottomSheetState(),
            downloadMode = true,
            onDismissRequest = { showDownload = false },
            onPick = { episode, _ ->
                onDownload(Vod(vod.vodId, vod.vodName, vod.vodPic, vod.nidLabel, episode.url), episode)
            }
        )
    }
}
