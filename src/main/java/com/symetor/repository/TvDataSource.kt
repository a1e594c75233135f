/*
 * Wraps an injected ApiService in suspend calls that unwrap the data field of each response. Most
 * calls hand back that payload directly, so null comes through as null, but getPTypeList, suggest
 * and getGlobalPopup turn a missing payload into an empty list or an empty popup. The multi-part
 * loads switch to Dispatchers.IO, open a supervisorScope and pass either the scope or this data
 * source to a helper function. Apart from the constant fallbacks in the companion object, no state
 * is kept between calls.
 */
package com.symetor.repository

import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.GetPlayInfo
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.PageRequest
import com.symetor.data.vmodel.PlayUrlResponse
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.SuggestItem
import com.symetor.data.vmodel.TypePageData
import com.symetor.data.vmodel.UpdateInfo
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodDetail
import com.symetor.data.vmodel.VodRankByType
import com.symetor.data.vmodel.VodSection
import com.symetor.rpc.ApiService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.FilterableTyped

class TvDataSource @Inject constructor(
    internal val apiService: ApiService
) {
    /**
     * The getter returns apiService on each read, and apiService is internal, so helpers in the
     * same module that receive this data source can reach the API.
     */
    val service: ApiService
        get() = apiService

    companion object {
        /**
         * A single shared empty list that getPTypeList returns when the response carries no data.
         */
        val EmptyTypeList = emptyList<CategoryType>()
        /**
         * A cold flow: each collector gets exactly one page with banner, yunYing and topics all
         * null, and then the flow completes.
         */
        val EmptyType0Page: Flow<TypePageData> = flow {
            emit(
                TypePageData(
                    banner = null, yunYing = null,
                    topics = null
                )
            )
        }
    }

    /** 获取分类 */
    suspend fun getPTypeList(): List<CategoryType> = service.getTypeList().data ?: EmptyTypeList

    /** 获取筛选分类列表 */
    suspend fun getFilterList(): List<FilterableTyped> = withContext(Dispatchers.IO) {
        // /type/list is wrapped in fetchOrNull, so a failure yields an empty list.
        supervisorScope {
            // The helper gets the data source rather than the scope. Inside supervisorScope, a
            // failing child coroutine does not cancel its siblings, and the call returns only
            // after every child finishes.
            loadFilterList(this@TvDataSource)
        }
    }

    /** 获取分类页面 */
    suspend fun getTypePage(type: Int): TypePageData? = service.getTypePage(type).data

    /** 获取自定义列表 */
    suspend fun getTabCustomRank(): List<VodSection>? = service.getTabCustomRank().data

    /** 获取自定义排行列表 */
    suspend fun getTabCustomRankNavi(): List<VodSection>? = service.getTabCustomRank(0).data

    /** 获取排行数据构建列表 */
    suspend fun getVodRankByType(): VodRankByType? = service.getVodRankByType().data

    /** 热搜列表 */
    suspend fun getHotsFlowData(): VodSection? = service.getHotSearch().data

    /** 联想 */
    suspend fun suggest(key: String): List<SuggestItem> = service.getAssociate(key).data ?: emptyList()

    /** 获取排行详情 */
    suspend fun getRankDetail(key: Int): VodSection? = service.getRankDetail(key).data

    /** 获取播放地址 */
    suspend fun getVodM3u8(data: Map<String, String>): PlayUrlResponse? = withContext(Dispatchers.IO) {
        supervisorScope {
            // The request map is passed on unchanged, and the lookup runs on the IO dispatcher.
            loadVodM3u8(this@TvDataSource, data)
        }
    }

    /** 获取相关视频 */
    suspend fun getVodRelated(vodId: String): List<VodBean>? =
        service.getRelated(mapOf("vodId" to vodId)).data

    /** 获取全局弹窗，无数据时返回空弹窗 */
    suspend fun getGlobalPopup(): PopupContentItem = service.getPopup().data?.firstOrNull() ?: PopupContentItem()

    /** 获取更新信息 */
    suspend fun getUpdateInfo(body: Map<String, String>): UpdateInfo? = service.checkUpdate(body).data

    /** 获取类型 0 的页面数据 */
    suspend fun getType0PageData() = withContext(Dispatchers.IO) {
        // The scope itself is passed, so type0PageData can start sibling coroutines whose failures
        // stay isolated from one another.
        supervisorScope {
            // Unlike getTypePage, this does not throw: banner, hot hits and topics are fetched
            // together, each null on failure or after 3000 ms.
            type0PageData(this)
        }
    }

    /** 获取视频详情 */
    suspend fun getVodInfo(request: GetPlayInfo): VodDetail? =
        withContext(Dispatchers.IO) { supervisorScope { vodInfo(this, request) } }

    /** 搜索 */
    suspend fun getSearch(request: PageRequest): PageData<VodBean> = withContext(Dispatchers.IO) {
        // A failure or timeout gives an empty page; 筛选搜索 is the getFilterSearch extension (FilterSearch.kt).
        searchPage(request, this@TvDataSource)
    }

}
