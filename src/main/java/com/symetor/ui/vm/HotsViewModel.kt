package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.data.vmodel.VodRankByType
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HotsViewModel @Inject constructor(
    private val repo:TvRepository
): ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading:StateFlow<Boolean> = _loading

    // 采样仓库的排行 Flow，并同步 loading 状态
    val weekRankFlow: StateFlow<VodRankByType?> = repo.rankFlow
        .onStart {
            // Runs once, when the first collector arrives; Lazily never restarts it, so loading is
            // true only until the first emission or error, or until a refresh ends.
            _loading.value = true
            LogUtil.d("VM", "onStart")
        }
        .onEach { _loading.value = false }
        .catch { _loading.value = false }   // ✅ 这里用 catch 捕获
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    init {
        refreshWeekRank() // 进来就更新一次
    }

    fun refreshWeekRank() {
        // Each call launches a separate coroutine, so overlapping refreshes are not merged; all
        // are cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            repo.refreshWeekRankList()
            // A failed fetch emits nothing on the flow, so loading also ends here.
            _loading.value = false
        }
    }
}
