/*
 * Holds the state of a screen of category pages backed by TvRepository, turning repository flows
 * into StateFlows in viewModelScope. Creation loads the popup, the type list and the type-0 page
 * in that order. Page selection and refresh then drive further repository refreshes, while small
 * MutableStateFlows carry UI flags.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.App
import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.data.vmodel.TypePageData
import com.symetor.data.vmodel.UpdateInfo
import com.symetor.data.vmodel.prefixTypeList
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class TypedPagesScreenViewModel @Inject constructor(
    private val repo: TvRepository
) : ViewModel() {

    /**
     * Starts from the process-wide App.popupHasRead, so a recreated ViewModel keeps a popup
     * already marked read.
     */
    private val _hasRead = MutableStateFlow(App.popupHasRead)
    val hasRead: StateFlow<Boolean> = _hasRead
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _lockViewPager = MutableStateFlow(false)
    val lockViewPager: StateFlow<Boolean> = _lockViewPager
    private val _selectedTypeState = MutableStateFlow(0)
    val selectedType = _selectedTypeState.asStateFlow()
    /**
     * Caches one StateFlow per category id so repeated calls share one upstream collection.
     */
    private val pageFlows = ConcurrentHashMap<Int, StateFlow<TypePageData>>()
    /**
     * A non-empty list gets prefixTypeList in front, while an empty list stays empty so no prefix
     * shows before data arrives. Each result goes to repo.preLoad, only once a first collector
     * starts this Lazily shared flow.
     */
    val typeList = repo.typeListFlow.map {
        if (it.isNotEmpty()) prefixTypeList + it else it
    }.onEach {
        repo.preLoad(it)
    }.onStart {
        LogUtil.d("VM", "onStart")
    }.stateIn(viewModelScope, SharingStarted.Lazily, listOf())
    val type0PageFlow =
        repo.flowOfType0.stateIn(viewModelScope, SharingStarted.Lazily, TypePageData())
    var popupFlow: StateFlow<PopupContentItem?> = repo.popupFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)
    /**
     * Eagerly started, so update info is collected from creation even with no collector.
     */
    var updateFlow: StateFlow<UpdateInfo?> = repo.checkUpdateInfo.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch {
            repo.getPopup()
            repo.getPTypeList()
            repo.refreshType0PageData()
        }
    }

    fun refreshTypeList() = viewModelScope.launch {
        repo.swr["typeList", List::class].refresh()
    }

    fun getPageFlowByType(id: Int): StateFlow<TypePageData> =
        pageFlows.getOrPut(id) {
            // A null page becomes an empty TypePageData, and the upstream stays active 5 seconds
            // after the last subscriber leaves.
            repo.getPageFlowByType(id).map { it ?: TypePageData() }.stateIn(
                viewModelScope, SharingStarted.WhileSubscribed(5000), TypePageData()
            )
        }

    fun setCurrentPageType(id: Int) {
        _selectedTypeState.value = id
        // Ids 0 and 1000 only change the selection, while an id of 5 also launches
        // refreshPageFlowByType(5).
        if (id != 0 && id != 1000) {
            viewModelScope.launch {
                repo.refreshPageFlowByType(id)
            }
        }
    }

    // 分类页切换：选中该分类并按需刷新
    fun onPageChanged(type: CategoryType) = setCurrentPageType(type.id)

    fun hasReadPopup() {
        App.popupHasRead = true
        _hasRead.value = true
    }

    fun setPagerLock(locked: Boolean) {
        _lockViewPager.value = locked
    }

    fun loading(loading: Boolean) {
        _isLoading.value = loading
    }

    fun refresh(type: Int) = viewModelScope.launch {
        _isLoading.value = true
        // Only type 0 refreshes anything, and other values just pulse isLoading. runCatching keeps
        // a thrown failure from skipping the reset below.
        runCatching {
            when (type) {
                0 -> repo.refreshType0PageData()
            }
        }
        _isLoading.value = false
    }
}
