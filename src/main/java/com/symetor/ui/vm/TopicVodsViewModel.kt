/*
 * Holds the selected topic id, one cached VodSection flow per topic id, and a loading flag.
 * setCurrentRankId stores the id and asks the repository to refresh it. refreshTopicPageData(-1)
 * reuses that stored id.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.data.vmodel.VodSection
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

//topic的表单
class TopicVodsViewModel @Inject constructor(private val repo: TvRepository) : ViewModel() {

    //当前请求的topic， -1标识没请求
    private val _topicId = MutableStateFlow(-1)
    val topicId: StateFlow<Int> = _topicId

    //所有topic id的flow
    private val pageFlows = ConcurrentHashMap<Int, StateFlow<VodSection>>()

    fun getTopicPageFlowByType(id: Int=-1):StateFlow<VodSection>{
        // Negative ids get a new, uncached flow holding an empty VodSection, so the repository is
        // never asked.
        if (id<0) return MutableStateFlow(VodSection())

        // Each id keeps one shared flow for the ViewModel's lifetime. Null values become empty
        // sections, repeated equal values are dropped, and collection starts on the first
        // subscriber and never stops.
        return pageFlows.getOrPut(id) {
            repo.getTopicPageFlowByRankId(id)
                .map { it ?: VodSection() }
                .distinctUntilChanged()
                .flowOn(Dispatchers.IO)
                .stateIn(viewModelScope, SharingStarted.Lazily, VodSection())
        }
    }

    //设置当前topic
    fun setCurrentRankId(id: Int) {
         _topicId.value = id
        //打开时候请求一次
        refreshTopicPageData(id)
    }

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Refresh topic page data.
     *
     * @param topicId -1 标识这刷新关注的id
     */
    fun refreshTopicPageData(topicId: Int): Job {
        // loading goes true before the repository call, and finally sets it back to false even
        // when the call throws.
        return viewModelScope.launch(Dispatchers.IO) {
            _loading.value = true
            try {
                // -1 means refresh the stored topic, but only when that id is positive; with 0 or
                // -1 stored, nothing is requested.
                if (topicId==-1){
                    if (_topicId.value>0){//有focus专题
                        //重新读取专题
                        repo.refreshTopicPageFlowByRankId(_topicId.value)
                    }
                }else{
                    repo.refreshTopicPageFlowByRankId(topicId)
                }
            } catch (e: Throwable) {
                // Failures are only logged; callers see them only as loading returning to false.
                LogUtil.println("TopicVodsVM refreshTopicPage failed: $e")
            } finally {
                _loading.value = false
            }
        }
    }
}
