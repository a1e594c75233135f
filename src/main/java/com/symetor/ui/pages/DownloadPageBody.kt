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

    // Both State values are read here, so a change to either recomposes this body and refreshes
    // DownloadScreen.
    DownloadScreen(
        items = items.value,
        isEditMode = isEditMode.value,
        onPlay = { h ->
            val s1 = RouteInstance(
                id = h.id,
                def = Route.Vod,
                params = mutableMapOf("id" to h.id, "nid" to (h.nid ?: "")),
            )
            val s = s1.route.withMapArgs(s1.params)
            globalViewModel.emitNavEvent(NavigationEvent.NavigateNew(s))
        },
        onDelete = onDelete,
        onStartAll = vm::startAll,
        onPauseAll = vm::pauseAll,
    )

}
