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
    private val apiService: ApiService
) {
    val service: ApiService
        get() = apiService

    companion object {
        val EmptyTypeList = emptyList<CategoryType>()
        /**
         * A cold flow: each collector gets one page with every section set to null.
         */
        val EmptyType0Page: Flow<TypePageData> = flow {
            emit(
                TypePageData(
                    imagePopularLists = null, rankingLists = null,
                    categoryMenus = null
                )
            )
        }
    }

    /**
     * 带超时保护的容错调用
     * @param timeoutMs 超时毫秒数
     * @param block 网络 IO 业务逻辑
     */
    private suspend inline fun <T> fetchOrNull(
        timeoutMs: Long = 3000,
        crossinline block: suspend () -> T
    ): T? = withTimeoutOrNull(timeoutMs) {
        // Any exception from block, and a timeout, both come back as null, so callers cannot tell
        // a failure from a real null result.
        runCatching { block() }.getOrNull()
    }

    /** 获取分类 */
    suspend fun getPTypeList(): List<CategoryType> = service.getTypeList().data ?: EmptyTypeList

    /** 获取筛选分类列表 */
    suspend fun getFilterList(): List<FilterableTyped> = withContext(Dispatchers.IO) {
        // Every branch is wrapped in fetchOrNull, so one failing source yields an empty list and
        // does not cancel the others. The output order stays anime, variety, comic whatever the
        // finish order.
        supervisorScope {
            // 各分类的筛选项并行拉取，单个失败时以空列表代替
            val anime = async { fetchOrNull { service.getFilterAnime().content.types } ?: emptyList() }
            val variety = async { fetchOrNull { service.getFilterVariety() } ?: emptyList() }
            val comic = async { fetchOrNull { service.getFilterComic().content.types } ?: emptyList() }
            listOf(
                FilterableTyped("动漫", anime.await()),
                FilterableTyped("变种", variety.await()),
                FilterableTyped("漫画", comic.await())
            )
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
            // 先取线路1，未命中时再取线路2兜底
            fetchOrNull { service.parse(data) }?.takeIf { it.code == 200 || !it.url.isNullOrEmpty() }
                ?: fetchOrNull { service.detail(data).result }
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
        supervisorScope {
            // Unlike getTypePage, this returns null on failure or after 3000 ms instead of
            // throwing.
            fetchOrNull { service.getTypePage(0).data }
        }
    }

    /** 获取视频详情 */
    suspend fun getVodInfo(request: GetPlayInfo): VodDetail? =
        withContext(Dispatchers.IO) { supervisorScope { service.getVodInfo(request).data } }

    /** 搜索 */
    suspend fun getSearch(request: PageRequest): PageData<VodBean>? = withContext(Dispatchers.IO) {
        // Errors here are not caught and reach the caller.
        service.getSearch(request).data
    }

    /** 筛选搜索 */
    suspend fun getFilterSearch(request: SearchVodRequest): PageData<VodBean>? = withContext(Dispatchers.IO) {
        service.getFilterSearch(request).data
    }

}
