/*
 * Reloads the play URL on each emitted string pair and ignores the pair's contents.
 */
package com.symetor.ui.pages

import com.symetor.ui.vm.VodDetailViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class PlayUrlReloader(
    private val vodDetailViewModel: VodDetailViewModel,
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(
        value: Pair<String, String>,
    ) {
        vodDetailViewModel.loadPlayUrl()
    }
}
