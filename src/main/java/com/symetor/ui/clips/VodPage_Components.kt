/*
 * Builds the modal bottom sheets for a video page: a generic menu sheet, a detail-description
 * sheet and an episode-picker sheet. Each one wraps a Material3 ModalBottomSheet with 16dp rounded
 * top corners and the default drag handle, and sizes its content from the screen height read out
 * of LocalConfiguration. EpisodesHoist turns a VodSource play list into an EpisodeVodPlayList for
 * EpisodePicker, and tags each picked episode with the source code before passing it on.
 * BottomEpisodesDialog hosts either caller-supplied picker content or EpisodesHoist, and reaches
 * the download screen through GlobalViewModel navigation events.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.data.dummy.dummy_VodInfo
import com.symetor.data.vmodel.VodDetail
import com.symetor.data.vmodel.VodSource
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.vm.GlobalViewModel

/**
 * Swiping the sheet away or tapping outside it calls onCancel, the same callback that is handed to
 * the content for its own cancel action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IOSLikeBottomSheetMenu(
    sheetState: SheetState,
    title: String? = null,
    menus: List<IOSMenuItem>,
    subtitle: String? = null,
    showCancel: Boolean = false,
    onMenuClick: (IOSMenuItem) -> Unit,
    onCancel: () -> Unit,
) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The arguments are passed by position, so their order must match the parameter order of
        // IOSLikeBottomSheetMenuContent. The screen height goes in as a raw dp Float, not as a Dp.
        IOSLikeBottomSheetMenuContent(
            screenHeight.value,
            title, menus, subtitle, onMenuClick, showCancel, onCancel
        )
    }
}

/**
 * When detail is null, every field renders as an empty string while its label text still shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomDescDialog(detail: VodDetail? = null, sheetState: SheetState, onCancel: () -> Unit) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The height is capped at 60% of the screen, so an 800dp screen caps it at 480dp and
        // longer text scrolls. navigationBarsPadding comes after verticalScroll, so the bottom
        // inset is added to the scrolled content rather than around the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = screenHeight * 0.6f)
                .padding(horizontal = contentPadding, vertical = contentPadding / 2)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.Start
        ) {
            // 标题
            Text(
                text = detail?.vodName ?: "",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(8.dp))

            // 主演
            Text(
                text = "主演：${detail?.vodActor ?: ""}",
                style = MaterialTheme.typography.bodyMedium
            )

            // 类型
            Text(
                text = "类型：${detail?.vodClass ?: ""}",
                style = MaterialTheme.typography.bodyMedium
            )

            // 地区
            Text(
                text = "地区：${detail?.vodArea ?: ""}",
                style = MaterialTheme.typography.bodyMedium
            )

            // 年代
            Text(
                text = "年代：${detail?.vodYear ?: ""}",
                style = MaterialTheme.typography.bodyMedium
            )

            // 简介
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
            Text(
                text = "简介",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // vodContent is rendered as HTML. The theme's bodyMedium color is forced to full alpha
            // and converted to an ARGB Int for this view.
            HtmlTextWithTextView(
                html = detail?.vodContent ?: "",
                color = MaterialTheme.typography.bodyMedium.color.copy(alpha = 1f).toArgb()
            )
        }
    }
}

/**
 * currentNid defaults to 1 and onPick defaults to a no-op, so the picker can render without any
 * callbacks wired up.
 */
@Composable
fun EpisodesHoist(
    modifier: Modifier = Modifier,
    source: VodSource? = null,
    currentNid: Int? = 1,
    downloadMode: Boolean = false,
    onPick: (Episode, downloadMode: Boolean) -> Unit = { ep, mode -> },
    onGoDownloadPage: () -> Unit = {}
) {
    // The list is rebuilt only when vodPlayList changes. A null source or play list yields no
    // episodes, a urlCount of 0 and a null sourceCode.
    val episodeList = remember(source?.vodPlayList) {
        val playList = source?.vodPlayList
        EpisodeVodPlayList(
            urls = (playList?.urls ?: listOf()).map { url ->
                EpisodeRef(title = url.name, url = url.url)
            },
            urlCount = playList?.urlCount ?: 0,
            source?.sourceCode
        )
    }
    // The wrapper writes the list's sourceCode onto the picked episode before forwarding it, so
    // callers get episodes tagged with their source. The picker's onCancel is routed to
    // onGoDownloadPage.
    EpisodePicker(
        modifier = modifier,
        vodPlayList = episodeList,
        currentNid = currentNid,
        downloadMode = downloadMode,
        onPick = { it ->
            it.sourceCode = episodeList.sourceCode
            onPick(it, downloadMode)
        },
        onCancel = onGoDownloadPage
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomEpisodesDialog(
    source: VodSource? = null,
    currentNid: Int? = 1,
    sheetState: SheetState,
    downloadMode: Boolean = false,
    onDismissRequest: () -> Unit = {},
    onPick: (Episode, downloadMode: Boolean) -> Unit = { ep, mode -> },
    pickerContent: (@Composable BoxScope.() -> Unit)? = null,
) {
    // Notification permission is only requested in download mode
    if (downloadMode) {
        RequestNotificationPermission()
    }
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    // hiltViewModel resolves the GlobalViewModel from the current ViewModelStoreOwner, and its
    // navigation events are how this sheet leaves the page.
    val model: GlobalViewModel = hiltViewModel()
    // Emits navigation to the Download route with from=vodpage. It is wired only into the
    // EpisodesHoist branch, so custom pickerContent never receives it.
    val goDownloadPage: () -> Unit = {
        model.emitNavEvent(
            NavigationEvent.NavigateTo(
                Route.Download.withMapArgs(
                    mapOf("from" to "vodpage")
                )
            )
        )
    }
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // The height is kept between 35% and 75% of the screen, which is 280dp to 600dp on an
        // 800dp screen, and content beyond that scrolls.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = screenHeight * 0.35f, max = screenHeight * 0.75f)
                .padding(horizontal = contentPadding, vertical = contentPadding / 2)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
        ) {
            // When pickerContent is supplied it replaces the default picker entirely, and source,
            // currentNid, downloadMode and onPick go unused.
            if (pickerContent != null) {
                pickerContent()
            } else {
                // matchParentSize makes the picker fill the Box without adding to the Box's own
                // measured size.
                EpisodesHoist(
                    modifier = Modifier.matchParentSize(),
                    source = source, currentNid = currentNid, downloadMode = downloadMode,
                    onPick = onPick,
                    onGoDownloadPage = goDownloadPage
                )
            }
        }
    }
}

/**
 * Renders EpisodePicker from the first source of the dummy video info inside the app theme.
 */
@Preview
@Composable
fun PreviewDialogEpisodePicker() {
    val vodInfo = dummy_VodInfo!!
    val sources = vodInfo.vodSources!!
    val source = sources[0]
    val episodes = source.vodPlayList?.urls?.map { e ->
        EpisodeRef(e.name, e.url)
    } ?: listOf<EpisodeRef>()
    // This is the play list's urlCount, falling back to 0. It fills the same positional slot that
    // EpisodesHoist passes as urlCount.
    val current = source.vodPlayList?.urlCount ?: 0
    val videolist = EpisodeVodPlayList(episodes, current, source.sourceCode)
    Nb_mobileTheme {
        EpisodePicker(
            vodPlayList = videolist,
            currentNid = 1,
            onPick = {}
        )
    }
}
