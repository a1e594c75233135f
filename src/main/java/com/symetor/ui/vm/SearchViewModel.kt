/*
 * Holds the state of a search screen, where typed input and submitted search are kept apart.
 * Typing updates _input, which feeds debounced suggestions; these are combined with the stored
 * history into ui. Only submitQuery copies the trimmed input into _keyword, and _keyword alone
 * drives the paged results. The hot list is exposed separately through vodHotFlow.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.symetor.data.vmodel.SuggestItem
import com.symetor.data.vmodel.UiResult
import com.symetor.data.vmodel.UiResult.Loading
import com.symetor.data.vmodel.UiResult.Success
import com.symetor.data.vmodel.VodBean
import com.symetor.persist.SearchHistoryStore
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repo: TvRepository,
    private val historyStore: SearchHistoryStore,
) : ViewModel() {

    /**
     * Lazily starts collecting on the first subscriber and then keeps collecting for the life of
     * viewModelScope; subscribers see emptyList() until the repository emits.
     */
    val vodHotFlow = repo.hotsFlow
        .onStart {
            LogUtil.d("VM", "onStart")
        }
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    init {
        // Runs repo.getHotsFlowData() once, when the ViewModel is created.
        viewModelScope.launch {
            repo.getHotsFlowData()
        }
    }

    private val _input = MutableStateFlow("")
    val query: StateFlow<String> = _input

    @OptIn(ExperimentalCoroutinesApi::class)
    private val _keyword = MutableStateFlow("")
    val keyword: StateFlow<String> = _keyword // 唯一分页源

    /** 联想结果 + 历史（只供 UI 展示，不直接驱动分页） */
    data class UiState(
        val query: String = "",
        val suggestions: UiResult<List<SuggestItem>> = Success(emptyList()),
        val history: List<String> = emptyList()
    )

    private val _ui = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = _ui

    /** 分页流：只监听“提交后的 _keyword” */
    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    val paging: Flow<PagingData<VodBean>> =
        _keyword
            .filter { it.isNotBlank() }
            .distinctUntilChanged()
            .transformLatest { kw ->
                emitAll(repo.searchVodPaging(kw))
            }.cachedIn(viewModelScope)

    init {
        // 输入联想（不会触发分页）
        val keywordFlow = _input
            .debounce(250)
            .map { it.trim() }
            .transformLatest { q ->
                if (q.isBlank()) emit(Success(emptyList()))
                else emitAll(repo.suggest(q).map { Success(it) }
                    .onStart { emit(Loading) }
                    .catch { emit(UiResult.Error(it)) })
            }

        val historyFlow = historyStore.historyFlow()

        viewModelScope.launch {
            // combine emits only after all three flows have emitted once. It uses the raw _input,
            // so query updates at once, while suggestions lag by the debounce.
            combine(keywordFlow, historyFlow, _input) { list, hist, q ->
                UiState(q, list, hist)
            }.collect { _ui.value = it }
        }
    }

    /** 输入（仅联想） */
    fun updateQuery(q: String) {
        _input.value = q
    }

    /** 提交（写历史、发送 keyword 触发分页） */
    fun submitQuery(onSubmit: (String) -> Unit) {
        val q = _input.value.trim()
        // Input of only spaces trims to "", so nothing is written and onSubmit is not called.
        if (q.isNotEmpty()) {
            // The history write is asynchronous, so _keyword and onSubmit run before it finishes.
            viewModelScope.launch { addHistory(q) }
            _keyword.value = q
            onSubmit(q)
        }
    }

    fun clearQuery() {
        // Only the input is reset; _keyword and the paged results stay as they were.
        _input.value = ""
    }

    /** 历史操作 */
    private fun addHistory(query: String) {
        viewModelScope.launch { historyStore.add(query) }
    }

    fun removeHistory(query: String) {
        // Store changes reach ui through historyFlow, not through direct state updates.
        viewModelScope.launch { historyStore.remove(query) }
    }

    fun clearHistory() {
        viewModelScope.launch { historyStore.clear() }
    }
}
