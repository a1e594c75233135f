/*
 * Holds the library screen's filter request in a state flow and turns each new valid request into
 * a cached paged stream of videos from the repository. The request starts as tid 1 sorted by
 * "time", and updateRequest replaces it. flatMapLatest drops the previous paging stream whenever a
 * different request arrives. At creation, an optional "query" argument can seed tid and klass, and
 * the filter options are loaded so filterFlow can expose them.
 */
package com.symetor.ui.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.symetor.config.argsToMap
import com.symetor.config.kson
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.VodBean
import com.symetor.repository.TvRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.FilterableTyped
import unnamed.QueryState

// =============================================================================
// 分类列表 VM
// =============================================================================
@HiltViewModel
class VodLibraryViewModel @Inject constructor(
    private val repo: TvRepository,
    savedStateHandle: SavedStateHandle    //必须是SavedStateHandle，且是构造函数参数，不是方法参数。
) : ViewModel() {

    // ----------------- 触发器：当前的筛选请求 -----------------
    private val _req = MutableStateFlow(
        SearchVodRequest(
            tid = 1,
            by = "time"
        )
    )
    val request: StateFlow<SearchVodRequest> = _req

    /**
     * Stays null until the repository's filter list emits; sharing starts at the first collector
     * and then keeps running in viewModelScope.
     */
    val filterFlow: StateFlow<List<FilterableTyped>?> = repo.filterListFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    // ----------------- 最终的分页视频流 -----------------
    @OptIn(ExperimentalCoroutinesApi::class)
    val paging: Flow<PagingData<VodBean>> = _req
        .filter { it.tid > 0 } // 过滤掉 tid <= 0 的无效状态
        .distinctUntilChanged()
        .flatMapLatest { request ->
            repo.searchVodByFiltersPaging(request)
        }
        .cachedIn(viewModelScope)


    // ----------------- 公开方法：更新筛选条件触发刷新 -----------------
    fun updateRequest(req: SearchVodRequest) {
        // Assigning a value equal to the current one does not restart paging, because a StateFlow
        // ignores equal values. A request with tid 0 or below is stored but never reaches paging.
        _req.value = req
    }

    init {
        val query = savedStateHandle.get<String>("query")
        if (query != null) {
            // The query string is turned into a map and re-encoded as JSON so that kson can decode
            // it into QueryState.
            val argsMap = argsToMap(query) as MutableMap<String, String>
            val argsStr = Json.encodeToString(argsMap)
            val state = kson.decodeFromString<QueryState>(argsStr)
            // Seeds the request only when tid is present and klass is non-empty; otherwise the
            // default tid 1 stays.
            if (state.tid != null && state.klass.isNotEmpty()) {
                updateRequest(_req.value.copy(tid = state.tid, klass = state.klass))
            }
        }
        // Runs in the background so construction does not wait for the filter list.
        viewModelScope.launch {
            repo.getFilterList()
        }
    }
}
