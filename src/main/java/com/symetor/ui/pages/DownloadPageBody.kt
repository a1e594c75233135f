/*
 * Connects the downloads page state to DownloadScreen. It reads the current list and edit flag
 * from Compose state, so a change to either recomposes the screen.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.persist.VodDownloadEntity
import com.symetor.ui.vm.DownloadsViewModel
import com.symetor.ui.vm.GlobalViewModel

@Composable
fun DownloadPageBody(
    vm: DownloadsViewModel,
    globalViewModel: GlobalViewModel,
    onDelete: (Set<String>) -> Unit,
    items: State<List<VodDownloadEntity>>,
    isEditMode: MutableState<Boolean>,
    it: PaddingValues
) {

    // An item click passes the tapped entry to globalViewModel.openPlayer, deletions go to the
    // caller's onDelete, and the primary and secondary actions are bound to vm.startAll and
    // vm.pauseAll.
    DownloadScreen(
        list = items.value,
        isEditMode = isEditMode.value,
        onVodClick = { h -> globalViewModel.openPlayer(h) },
        onDelete = onDelete,
        onPrimaryAction = vm::startAll,
        onSecondaryAction = vm::pauseAll,
    )

}
