/*
 * Shows the viewing-history screen. HistoryPage wraps HistoryScreen in a top bar with back and
 * clear-all actions. HistoryScreen shows ViewHistoryViewModel's items as a lazy list of rows that
 * can be swiped away. Swiping a row away calls deleteById; the top-bar delete button only opens a
 * ConfirmDialog, whose confirm calls clearAll. Tapping a row builds a Vod route from the entity
 * and emits it through GlobalViewModel as a NavigateNew event.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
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
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.extension.safeNavigateBack
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.GenericMediaViewHistoryRowCard
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.AccentBgTextColor
import com.symetor.ui.theme.ContentPadding
import com.symetor.ui.theme.LightAppBarBgColor
import com.symetor.ui.theme.LightAppBgColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.ViewHistoryViewModel

/**
 * Composable lambdas are kept at file level, so every recomposition passes the same instances to
 * TopAppBar, IconButton and SwipeToDismissBox.
 */
private val historyTitle: @Composable () -> Unit = {
    Text("历史记录")
}

private val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}

private val actionIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Delete, contentDescription = null)
}

/**
 * Drawn behind a row while it is being dragged sideways.
 */
private val swipeBackground: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Delete, contentDescription = null)
}

@Composable
fun HistoryPage(
    navController: NavController,
    vm: ViewHistoryViewModel = hiltViewModel(),
) {

    val globalViewModel = hiltViewModel<GlobalViewModel>()
    // Keyed on navController, so the lambda is rebuilt only when the controller changes. The
    // double braces make the remembered value a function rather than the result of navigating. The
    // system back handler and the app-bar arrow both call this same lambda.
    val onBack = remember(navController) { { navController.safeNavigateBack() } }
    // Controls whether the clear-all ConfirmDialog is shown; the app-bar delete action sets it,
    // and both dialog callbacks reset it.
    var isShowConfirm by remember { mutableStateOf(false) }
    DebouncedBackHandler {
        onBack()
    }
    // A row click builds a RouteInstance for the entity id with id, nid, position and source
    // params. A null nid or sourceCode becomes an empty string. Only the result of
    // instance.route.withMapArgs(instance.params) goes into NavigateNew.
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(title = historyTitle,
                modifier = Modifier.background(
                    com.symetor.ui.theme.LightAppBgColor
                ),
                navigationIcon = {
                    IconButton({
                        onBack()
                    }, content = backIcon)
                }, actions = {
                    IconButton({
                        isShowConfirm = true
                    }, content = actionIcon)
                }, colors = TopAppBarColors(
                    LightAppBgColor, LightAppBgColor, AccentBgTextColor, AccentBgTextColor, AccentBgTextColor,
                    AccentBgTextColor
                )
            )
        }, bodyView = {
        HistoryScreen(
            model = vm,
            onVodClick = { it ->
                globalViewModel.emitNavEvent(
                    NavigationEvent.NavigateNew(
                        RouteInstance(
                            it.id, Route.Vod, params =
                                mutableMapOf(
                                    "id" to it.id,
                                    "nid" to it.nid?.toString().orEmpty(),
                                    "position" to it.positionMs,
                                    "source" to it.sourceCode.orEmpty()
                                )
                        ).let { instance -> instance.route.withMapArgs(instance.params) }
                    )
                )
            }
        )
    })
    // The dialog is composed only while isShowConfirm is true. Confirming clears the whole
    // history, and both outcomes hide the dialog.
    if (isShowConfirm) {
        ConfirmDialog(onConfirm = {
            vm.clearAll()
            isShowConfirm = false
        }, onDismiss = {
            isShowConfirm = false
        })
    }
}

@Composable
fun HistoryScreen(
    model: ViewHistoryViewModel = hiltViewModel(),
    onVodClick: (VodViewHistoryEntity) -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes after.
    val vodItems by model.items.collectAsStateWithLifecycle()
    val onDelete: (String) -> Unit = { id ->
        model.deleteById(id)
    }
    // With an empty list EmptyBoxWith shows its placeholder, and clicking it asks the view model
    // to refresh. matchParentSize needs the box scope that EmptyBoxWith's content lambda receives.
    EmptyBoxWith(showPlaceholder = vodItems.isEmpty(), onClick = { model.refresh() }) {
        LazyColumn(
            modifier = Modifier
                .matchParentSize()
                .background(LightAppBarBgColor),
            contentPadding = PaddingValues(vertical = ContentPadding),
            verticalArrangement = Arrangement.spacedBy(ContentPadding / 2)
        ) {
            // Rows are keyed by entity id, so a removed row's swipe state does not pass to the row
            // that takes its place. LazyColumn throws if two entities share an id.
            items(count = vodItems.size, key = { idx ->
                vodItems[idx].id
            }) { index ->
                val entity = vodItems[index]
                DismissibleHistoryRow(
                    item = entity,
                    onClick = { onVodClick(entity) },
                    onDelete = { onDelete(entity.id) }
                )

            }
        }
    }
}


/** 带侧滑删除的包装组件（作用于 Content） */
@Composable
fun DismissibleHistoryRow(
    item: VodViewHistoryEntity,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // A drag must pass half the row width to count as a dismiss. For a 400px row, releasing past
    // 200px dismisses it; releasing earlier snaps it back.
    val state = rememberSwipeToDismissBoxState(positionalThreshold = { it * 0.5f })


    // Only end-to-start swipes are enabled, and onDismiss checks the direction again, so onDelete
    // runs only for that swipe.
    SwipeToDismissBox(
        state = state,
        backgroundContent = swipeBackground,
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = true,
        onDismiss = { dir ->
            if (dir == SwipeToDismissBoxValue.EndToStart) onDelete()
        },
    ) {
        // The background is applied before the padding, so the padded margin is filled with
        // LightAppBgColor too.
        GenericMediaViewHistoryRowCard(
            modifier = Modifier
                .background(
                    LightAppBgColor
                )
                .padding(
                    horizontal = ContentPadding,
                    vertical = ContentPadding / 2
                ),
            vod = item,
            onClick = onClick
        )
    }
}
