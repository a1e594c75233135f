/*
 * Exposes the repository's video sections as a state flow for the UI, starting from an empty list.
 * It also asks the repository's swr helper to refresh the "vod_sheets" key once, when the view
 * model is created.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.data.vmodel.VodSection
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class VodSheetViewModel @Inject constructor(
    private val repo: TvRepository
): ViewModel() {

    // 定义一个 StateFlow，用于驱动 UI
    val vodSheetList: StateFlow<List<VodSection>> =
        repo.typeBodFlow.onStart {
            // With Lazily sharing, this runs when the first subscriber starts collecting
            // typeBodFlow.
            LogUtil.d("VM","onStart")
        }
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Refresh runs once at creation; until typeBodFlow emits, subscribers see the empty list.
     */
    init {
        viewModelScope.launch {
            repo.swr.refresh("vod_sheets")
        }
    }
}
