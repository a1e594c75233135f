/*
 * Shows the saved favourites list and lets the user open, swipe-delete or clear them. FavorPage
 * builds the top bar with back and clear-all actions and hosts FavorScreen as the body.
 * FavorScreen collects the items from FavorViewModel and draws one DismissibleFavorRow per entry.
 * A left swipe on a row calls deleteById, and a tap builds a Vod route and sends it through
 * GlobalViewModel as a navigation event. Clear-all goes through a confirm dialog driven by the
 * local isShowConfirm flag before clearAll runs.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController

import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.extension.safeNavigateBack
import com.symetor.persist.VodFavorEntity
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.GenericMediaRowCard
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBarBgColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.vm.FavorViewModel
import com.symetor.ui.vm.GlobalViewModel

/**
 * 收藏列表
 */
@Composable
fun FavorPage(
    navController: NavController,
    model: FavorViewModel = hiltViewModel() // 开启界面实例
) {
    // Used here only to emit the navigation event when a row is tapped. Favourites data comes from
    // model.
    val globalViewModel: GlobalViewModel = hiltViewModel()
    // The system back gesture and the toolbar arrow both call this one lambda, so both leave the
    // page the same way.
    val back = { navController.safeNavigateBack() }
    // 二次确认
    var isShowConfirm by remember { mutableStateOf(false) }
    // Sends system back presses to the same back() as the arrow icon.
    DebouncedBackHandler { back() }

    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { Text(text = "我的收藏") },
                modifier = Modifier.background(lightAppBgColor),
                navigationIcon = {
                    IconButton(onClick = { back() }) {
                        Icon(
                            contentDescription = "Back",
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack
                        )
                    }
                },
                actions = {
                    IconButton({ isShowConfirm = true }) {
                        // Tapping this only sets isShowConfirm to true. Nothing is deleted until
                        // the dialog below is confirmed.
                        Icon(
                            contentDescription = "CleanAll",
                            imageVector = Icons.Default.DeleteSweep
                        )
                    }
                },
                colors = TopAppBarColors(
                    actionIconContentColor = accentBgTextColor,
                    containerColor = lightAppBgColor,
                    navigationIconContentColor = accentBgTextColor,
                    scrolledContainerColor = lightAppBgColor,
                    subtitleContentColor = accentBgTextColor,
                    titleContentColor = accentBgTextColor,
                )
            )
        },

        bodyView = {
            FavorScreen(model) { h ->
                val instance = RouteInstance(
                    h.id,
                    Route.Vod,
                    params = mutableMapOf(
                        "id" to h.id,
                        "nid" to (h.nid ?: ""),
                        "position" to h.positionMs,
                        "source" to (h.sourceCode ?: ""),
                    )
                )
                // The params map replaces a null nid or sourceCode with "" so it holds no null
                // values. For example, a favourite with id 5 and a null nid gives id=5, nid="",
                // the saved positionMs as position, and source="". These are turned into route
                // arguments by withMapArgs.
                globalViewModel.emitNavEvent(
                    NavigationEvent.NavigateNew(instance.route.withMapArgs(instance.params))
                )
            }
        }
    )

    // The dialog stays on screen while the flag is true. Confirm clears every favourite and then
    // hides it, while dismiss only hides it.
    if (isShowConfirm) {
        ConfirmDialog(
            onConfirm = {
                model.clearAll()
                isShowConfirm = false
            },
            onDismiss = { isShowConfirm = false }
        )
    }
}

/**
 * 收藏记录列表
 */
@Composable
fun FavorScreen(
    model: FavorViewModel = hiltViewModel(), // 开启界面实例
    onVodClick: (item: VodFavorEntity) -> Unit = {},
) {
    // Recomposes with each new list the model emits. Collection pauses while the lifecycle is
    // below STARTED.
    val items by model.items.collectAsStateWithLifecycle()

    // An empty list shows the placeholder instead of the column, and tapping the placeholder asks
    // the model to refresh.
    EmptyBoxWith(
        showPlaceholder = items.isEmpty(),
        onClick = model::refresh
    ) {
        LazyColumn(
            modifier = Modifier.matchParentSize().background(lightAppBarBgColor),
            contentPadding = PaddingValues(0.dp, contentPadding),
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2)
        ) {
            // Keys are the entity ids, so a row's swipe state follows its item when rows above it
            // are removed. LazyColumn requires these keys to be unique.
            items(items.size, key = { items[it].id }) { index ->
                val item = items[index]
                // Deletion goes by id, so it does not depend on the row's index.
                DismissibleFavorRow(
                    item = item,
                    onClick = { onVodClick(item) },
                    onDelete = { model.deleteById(item.id) }
                )
            }
        }
    }
}

/**
 * vod列表item滑动删除
 */
@Composable
fun DismissibleFavorRow(
    item: VodFavorEntity,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // A row is dismissed only when released past half its width. On a 400 px row, that means more
    // than 200 px.
    val dismissState = rememberSwipeToDismissBoxState(
        positionalThreshold = { it * 0.5f }
    )
    // onDismiss acts only on EndToStart. Since start-to-end is disabled, a left swipe is the only
    // gesture that deletes.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = { SwipeDeleteConfirmBackground() },
        enableDismissFromStartToEnd = false, // 禁止右滑删除
        enableDismissFromEndToStart = true, // 只允许左滑方式删除
        onDismiss = { if (it == SwipeToDismissBoxValue.EndToStart) onDelete() },
    ) {
        // The card has its own background, so the delete icon behind it shows only where the row
        // has been slid away.
        GenericMediaRowCard(
            vod = item.toVodBean(),
            onClick = onClick,
            modifier = Modifier
                .background(lightAppBgColor)
                .padding(horizontal = contentPadding, vertical = contentPadding / 2) // 可以继续给container限制padding
        )
    }
}

/**
 * 左滑删除时露出的背景：删除图标。
 */
@Composable
fun SwipeDeleteConfirmBackground() {
    // No content description is given, so accessibility services skip this icon.
    Icon(Icons.Filled.Delete, contentDescription = null)
}
