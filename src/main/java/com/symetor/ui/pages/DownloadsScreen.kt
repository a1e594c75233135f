/*
 * Shows the list of offline downloads and lets the user play, select and delete entries, or start
 * and pause all of them. DownloadPage connects the screen to the view models: it collects the
 * download items with lifecycle awareness, holds the edit-mode flag toggled from the top bar, and
 * passes callbacks down to DownloadScreen. DownloadScreen owns the selection set and the
 * confirm-dialog flag. In edit mode, row clicks toggle an id in the set, the bottom bar can open
 * the dialog, and confirming hands the set to the delete callback. That callback reaches the view
 * model only for a non-empty set. Each row is drawn by GenericMediaViewDownloadRowCard, which
 * formats byte counts with humanBytes and the state code with stateLabel.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.symetor.extension.safeNavigateBack
import com.symetor.persist.VodDownloadEntity
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.ThumbnailAsyncImage
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.componentsRadius
import com.symetor.ui.theme.cardItemSpacing
import com.symetor.ui.theme.columnItemSpacing
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultTagBgColor
import com.symetor.ui.theme.lightAppBarBgColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.DownloadsViewModel
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.utils.truth
import kotlin.math.log10

/**
 * Route-level entry that resolves both view models through Hilt. Edit mode lives here rather than
 * in DownloadScreen because the top bar, which is built outside the body, must flip it while the
 * list and bottom bar read it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadPage(
    controller: NavController, model: DownloadsViewModel = hiltViewModel()
) {
    val globalModel: GlobalViewModel = hiltViewModel()
    // Keyed on the controller, so the same lambda is reused across recompositions until the
    // controller changes. The system back handler and the top-bar arrow both call it.
    val onBack = remember(controller) { { controller.safeNavigateBack() } }
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }

    // 只创建一次回调，引用稳定，避免深层重组
    val deleteIds = remember(model) {
        { ids: Set<String> -> if (ids.isNotEmpty()) model.deleteByIds(ids) }
    }

    // System back goes through the same navigation as the arrow button, so both exits behave
    // alike.
    DebouncedBackHandler(onBack = { onBack() })
    // 订阅下载列表
    val list by model.items.collectAsStateWithLifecycle()
    // Flipped by the top-bar text button, whose label follows the flag. The new value reaches
    // DownloadScreen on the next recomposition.
    var isEditMode by remember { mutableStateOf(false) }

    // Built as a composable lambda so ImmersiveTopBarWithBodyView decides where and when the bar
    // is composed.
    val topBar = @Composable {
        TopAppBar(modifier = Modifier.background(lightAppBgColor),
            title = { Text(text = "我的缓存", modifier = Modifier) }, navigationIcon = {
                IconButton(onClick = { onBack() }) {
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Back"
                    )
                }
            }, actions = {
                TextButton(onClick = {
                    isEditMode = !isEditMode
                }) { Text(text = if (isEditMode) "完成" else "编辑") }
            }, colors = TopAppBarColors(
                containerColor = lightAppBgColor,
                scrolledContainerColor = lightAppBgColor,
                navigationIconContentColor = accentBgTextColor,
                titleContentColor = accentBgTextColor,
                actionIconContentColor = accentBgTextColor,
                subtitleContentColor = accentBgTextColor
            )
        )
    }
    // The bottom bar's primary action starts all downloads, the secondary one pauses them.
    ImmersiveTopBarWithBodyView(topBar = topBar, bodyView = {
        DownloadScreen(list = list, isEditMode = isEditMode, onVodClick = {
            globalModel.openPlayer(it)
        }, onDelete = deleteIds, onSecondaryAction = {
            model.pauseAll()
        }, onPrimaryAction = {
            model.startAll()
        })
    })
}

/**
 * Uses every DownloadScreen default. The empty list shows the placeholder, and the bottom bar and
 * dialog stay hidden.
 */
@Preview
@Composable
fun DownloadPagePreview() {
    Nb_mobileTheme {
        DownloadScreen()
    }
}

/**
 * Holds no download data of its own; everything arrives through parameters. The defaults let it
 * render standalone.
 */
@Composable
fun DownloadScreen(
    list: List<VodDownloadEntity> = emptyList(),
    isEditMode: Boolean = false,
    onVodClick: (VodDownloadEntity) -> Unit = {},
    onDelete: (Set<String>) -> Unit = { _ -> },
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {}

) {
    var openConfirm by remember { mutableStateOf(false) }
    // Stores ids rather than entities, so a selection still matches rows after the list emits
    // fresh objects with the same ids. It is kept across recompositions but, being plain remember,
    // not across a configuration change.
    var selectedVodItems by remember { mutableStateOf<Set<String>>(setOf()) }

    Column(modifier = Modifier) {
        // weight(1f) gives the list all height left over after the bottom bar. The placeholder
        // replaces it while the list is empty.
        EmptyBoxWith(
            modifier = Modifier.weight(1f), showPlaceholder = list.isEmpty(), onClick = {}
        ) {
            // 长按 vod 列表
            LazyColumn(
                modifier = Modifier
                    .matchParentSize()
                    .background(lightAppBarBgColor),
                contentPadding = PaddingValues(vertical = contentPadding),
                verticalArrangement = Arrangement.spacedBy(contentPadding / 2)
            ) {
                // Rows are keyed by entity id so scroll position and item state follow the entry
                // when the list changes. Lazy lists require unique keys, so duplicate ids would
                // throw. The lambda parameter named id is actually the index.
                items(list.size, key = { list[it].id }) { id ->
                    val vod = list[id]
                    GenericMediaViewDownloadRowCard(vod = vod, modifier = Modifier.combinedClickable(
                        onClick = {
                            if (isEditMode) {
                                // Toggles membership. Example: with selection {a}, tapping a gives
                                // {} and tapping b gives {a, b}. The long-click branch below
                                // applies the same toggle.
                                selectedVodItems = if (vod.id in selectedVodItems) {
                                    (selectedVodItems - vod.id)
                                } else {
                                    (selectedVodItems + vod.id)
                                }
                            } else {
                                // Outside edit mode a tap plays the entry instead of selecting it.
                                onVodClick(vod)
                            }
                        }, onLongClick = {
                            // Selects only in edit mode, where the selection is what gets deleted.
                            if (isEditMode) selectedVodItems = if (vod.id in selectedVodItems) {
                                (selectedVodItems - vod.id)
                            } else {
                                (selectedVodItems + vod.id)
                            }
                        }, indication = ripple(
                            bounded = true, radius = 36.dp, color = accentColor
                        ), interactionSource = null
                    ), onClick = {})
                }
            }
        }
        // The action bar appears only when there is something to act on.
        if (list.isNotEmpty()) {
            // —— 底部操作栏 ——
            BottomAppBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(lightAppBarBgColor),
                containerColor = lightAppBarBgColor,
                contentColor = accentBgTextColor,
                contentPadding = PaddingValues(horizontal = contentPadding, vertical = 0.dp)
            ) {
                // Receives setters rather than state holders, so the bar can open the dialog and
                // replace the whole selection, for example to select all or clear, while the state
                // stays owned here.
                DownloadScreenBottomBar(
                    isEditMode = isEditMode,
                    onPrimaryAction = onPrimaryAction,
                    onSecondaryAction = onSecondaryAction,
                    list = list,
                    selectedItems = selectedVodItems,
                    openConfirm = { openConfirm = it },
                    setSelectedItems = { selectedVodItems = it }
                )
            }
        }
    }

    // Confirm closes the dialog first and then passes the current selection out. Dismiss only
    // closes it and leaves the selection unchanged.
    if (openConfirm) {
        ConfirmDialog(
            message = "确认删除所选下载任务？",
            onConfirm = {
                openConfirm = false
                onDelete(selectedVodItems)
            },                // ✅ 二次确认后调用外部回调
            onDismiss = {
                openConfirm = false
            }
        )
    }
}

/**
 * One download row with a thumbnail on the left and a weighted text column on the right holding
 * title, sizes, state and a thin progress bar.
 */
@Composable
fun GenericMediaViewDownloadRowCard(
    modifier: Modifier = Modifier,
    vod: VodDownloadEntity,
    ratio: Float = 1.334f,
    onClick: () -> Unit
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() }
            .then(modifier),
        shape = RoundedCornerShape(componentsRadius),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent, contentColor = Color.Unspecified
        ),
        elevation = CardDefaults.cardElevation()
    ) {
        Row {
            // Fills the row height, and its width follows from ratio. At the default 1.334, a 60
            // dp tall row gives a thumbnail about 80 dp wide.
            ThumbnailAsyncImage(
                url = truth(arrayOf(vod.cover), "") { it.isNotEmpty() },
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(ratio)
                    .clip(RoundedCornerShape(componentsRadius)),
                contentDescription = vod.title
            )
            // weight(1f) lets the text column take the width left after the thumbnail, so long
            // titles ellipsize instead of pushing it out.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        horizontal = cardItemSpacing,
                        vertical = cardItemSpacing / 3
                    )
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(columnItemSpacing)
            ) {
                Text(
                    text = truth(arrayOf(vod.title), "") { it.isNotEmpty() },
                    color = accentBgTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typographic.labelMedium
                )
                // Pushes the size, state and progress lines to the bottom of the column, below the
                // title.
                Spacer(Modifier.weight(1f))
                // With bytesDownloaded 1536 and contentLength 3145728, this reads "1.5 KB / 3.0
                // MB". When contentLength is 0 or less, the total is omitted and two spaces
                // follow, as in "1.5 KB  ".
                Text(
                    text = "${
                        humanBytes(vod.bytesDownloaded)
                    }${(if (vod.contentLength > 0) " / ${humanBytes(vod.contentLength)}" else "  ")}",
                    color = accentBgTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typographic.bodySmall
                )
                // Shows the state as a text label, through the mapping below.
                Text(
                    text = stateLabel(vod.state),
                    color = accentBgTextColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typographic.labelSmall
                )
                LinearProgressIndicator(
                    progress = { vod.progress / 100f }, // stored in percent; the bar takes [0f,1f]
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp), // 整体高度 3dp
                    color = accentColor.copy(alpha = 0.25f),
                    trackColor = defaultTagBgColor.copy(alpha = 0.1f),
                    gapSize = 0.dp,
                    drawStopIndicator = {}
                )
            }
        }
    }
}

/** 把状态转中文标签 */
private fun stateLabel(state: Int): String = when (state) {
    // Codes are matched individually and not as a range, so codes with no branch, such as 1 or 6,
    // fall through to the fallback label.
    0 -> "排队中"
    2 -> "下载中"
    3 -> "完成"
    4 -> "失败"
    7 -> "重试中"
    5 -> "移除中"
    else -> "未知"
}

private fun humanBytes(bytes: Long): String {
    // Zero and negative counts stop here, which also keeps log10 away from zero and negative
    // inputs.
    if (bytes <= 0L) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    // Computes floor(log base 1024 of bytes), picking the largest unit the value reaches. Example:
    // 1536 gives 3.186 / 3.010 ≈ 1.06, truncated to 1, so the unit is KB. 1023 gives 0, so the
    // unit is B.
    val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
    // Divides by 1024 to the power digitGroups and keeps one decimal. Example: 1536 / 1024 = 1.5
    // gives "1.5 KB", and 1023 gives "1023.0 B".
    return String.format("%.1f %s", bytes / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
}

/**
 * Infix-free wrapper over Math.pow so the division above can read as a method call on the base.
 */
private fun Double.pow(p: Double): Double = Math.pow(this, p)
