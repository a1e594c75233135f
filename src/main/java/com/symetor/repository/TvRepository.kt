/*
 * Serves TV content to the app. Catalogue data (category list, filters, home page, rank sheets,
 * hot list, popup, topic navigation and ranks) goes through an SWR store keyed by string. Each key
 * is bound to a suspend fetcher on the data source and is exposed both as a Flow and as one-shot
 * read or refresh calls. Construction registers the static keys, then init starts a single
 * background warm-up of four of them. Per-category and per-rank keys are registered lazily and
 * must be registered before they are refreshed. Detail, play-URL, related, suggestion and update
 * lookups are cold flows that turn errors into null, empty or placeholder values, search uses
 * Paging, and login and register pass exceptions straight to the caller.
 */
package com.symetor.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.GetPlayInfo
import com.symetor.data.vmodel.GetPlayURLRequest
import com.symetor.data.vmodel.LoginRequest
import com.symetor.data.vmodel.LoginResult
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
import com.symetor.repository.helper.CommonPagingSource
import com.symetor.utils.compareVersion
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.FilterableTyped

/**
 * As a singleton, the prewarmed flag and registeredKeys exist once per injection graph, so the
 * one-time warm-up and the lazy key registration hold across all callers.
 */
@Singleton
class TvRepository @Inject constructor(
    private val dataSource: TvDataSource,
    private val appScope: CoroutineScope,
) {

    /** 预热启动标记——保证仅触发一次（防重入） */
    private val prewarmed = AtomicBoolean(false)

    /** 已注册的动态键集合，避免重复注册拉取器；支持并发更新 */
    private val registeredKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()


    /**
     * 构建本地优先的 SWR 存储（静态与动态键统一托管）。
     *
     * 说明：
     * - 使用 `appScope + Dispatchers.IO` 进行 IO 线程上的后台刷新与回读；
     * - 通过 `bulk` 预注册键与默认兜底获取器，后续可通过 `get(key)` 拉取不同类型。
     */
    val swr = SwrStore(scope = appScope, dispatcher = Dispatchers.IO).apply {
        // 预注册键与默认拉取器
        bulk(
            "typeList" to suspend { dataSource.getPTypeList() },
            "filterList" to suspend { dataSource.getFilterList() },
            "type_0" to suspend { dataSource.getType0PageData() },
            "vod_sheets" to suspend { dataSource.getTabCustomRank() },
            "hots" to suspend { dataSource.getHotsFlowData()?.vodBeans },
            "popup" to suspend { dataSource.getGlobalPopup() },
            "topic_navi" to suspend { dataSource.getTabCustomRankNavi() },
            "ranks" to suspend { dataSource.getVodRankByType() },
        )
    }

    // 由SWR存储暴露的只读流
    val popupFlow: Flow<PopupContentItem> =
        swr.get("popup", PopupContentItem::class).flow

    /**
     * The class token erases the element type, so this typed flow relies on the fetcher
     * registered under "typeList" returning CategoryType elements. The same holds for every list
     * key below.
     */
    val typeListFlow: Flow<List<CategoryType>> =
        swr<List<CategoryType>>("typeList").flow

    val topicNavFlow: Flow<List<VodSection>> =
        swr<List<VodSection>>("topic_navi").flow

    val rankFlow: Flow<VodRankByType> =
        swr.get("ranks", VodRankByType::class).flow

    /**
     * Like "popup", "topic_navi" and "ranks", the "filterList" key is registered at construction
     * but is not refreshed by warmUp.
     */
    val filterListFlow: Flow<List<FilterableTyped>> =
        swr<List<FilterableTyped>>("filterList").flow

    val flowOfType0: Flow<TypePageData> =
        swr.get("type_0", TypePageData::class).flow

    val typeBodFlow: Flow<List<VodSection>> =
        swr<List<VodSection>>("vod_sheets").flow

    val hotsFlow: Flow<List<VodBean>> =
        swr<List<VodBean>>("hots").flow


    // 初始化立即启动静态键 warm-up：仅一次
    /**
     * 启动后台预热：
     * - 幂等防重入：仅第一次触发实际预热；
     * - 读直出：不阻塞主线程，所有刷新在 `appScope + Dispatchers.IO` 执行；
     * - 容错：预热失败不影响后续通过 `get(key)` 的实时读取与重试。
     */
    private fun warmUp() {
        // compareAndSet flips false to true atomically, so only the first caller gets past; any
        // later call, even a concurrent one, returns without launching anything.
        if (!prewarmed.compareAndSet(false, true)) return
        appScope.launch(Dispatchers.IO) {
            // 静态键（按顺序 refresh）
            runCatching { swr.refresh("typeList") }
            // Each refresh has its own runCatching, so a failing key is swallowed and the next key
            // still refreshes; the keys run one after another in this order inside the single
            // launched coroutine.
            runCatching { swr.refresh("type_0") }
            // 自定义榜单块
            runCatching { swr.refresh("vod_sheets") }
            // 热播
            runCatching { swr.refresh("hots") }
        }
    }

    /**
     * This init block comes after the swr property, and Kotlin runs initializers in declaration
     * order, so swr and its registered fetchers exist before warmUp refreshes them; placed above
     * swr, it would read an uninitialised field.
     */
    init {
        warmUp()
    }

    // 一次性读取
    suspend fun getPopup(): PopupContentItem? = swr.get("popup", PopupContentItem::class).read()

    suspend fun getPTypeList(): List<CategoryType>? = swr<List<CategoryType>>("typeList").read()

    /**
     * The getter calls swr("topic_navi") on every access instead of holding a handle in a field.
     */
    val flowOfTopicNavFlow: SwrHandle<List<VodSection>>
        get() = swr("topic_navi")

    suspend fun getTopicNavList(): List<VodSection>? = swr<List<VodSection>>("topic_navi").read()

    suspend fun refreshTopicNavList(): List<VodSection>? = swr<List<VodSection>>("topic_navi").refresh()

    suspend fun getRankList(): VodRankByType? =
        swr.get("ranks", VodRankByType::class).read()

    suspend fun refreshWeekRankList(): VodRankByType? =
        swr.get("ranks", VodRankByType::class).refresh()

    suspend fun getFilterList(): List<FilterableTyped>? = swr<List<FilterableTyped>>("filterList").read()

    suspend fun getType0PageData(): TypePageData? = swr.get("type_0", TypePageData::class).read()
    suspend fun refreshType0PageData(): TypePageData? = swr.get("type_0", TypePageData::class).refresh()

    suspend fun getTypeBodFlowData(): List<VodSection>? = swr<List<VodSection>>("vod_sheets").read()

    suspend fun getHotsFlowData(): List<VodBean>? = swr<List<VodBean>>("hots").read()

    fun getVodDetail(data: GetPlayInfo): Flow<VodDetail?> = flow {
        try {
            // Any Exception from the data source becomes a single null emission, so collectors get
            // null for a failed request as well as for a null result.
            emit(dataSource.getVodInfo(data))
        } catch (_: Exception) {
            emit(null)
        }
    }

    // 检查更新：仅在远端版本高于当前版本时发出更新信息
    val checkUpdateInfo: Flow<UpdateInfo?> = flow {
        try {
            // A null response ends the flow after one null emission, through the early
            // return@flow.
            val update = dataSource.getUpdateInfo(
                mapOf("plat" to "Android", "bundleId" to "com.example.app")
            ) ?: run {
                emit(null)
                return@flow
            }

            // The current version is the fixed "5.7.0"; a compareVersion result of zero or above
            // emits null, and only a negative result lets the remote UpdateInfo through.
            val compare = compareVersion("5.7.0", update.version)
            if (compare >= 0) {
                emit(null)
                return@flow
            }

            emit(update)
        } catch (e: Exception) {
            // Any exception from the request or the comparison yields one null, the same value as
            // "no update".
            emitAll(flowOf(null))
        }
    }

    fun getVodM3u8(data: GetPlayURLRequest): Flow<PlayUrlResponse> = flow {
        val encoded = data.urlEncode.let {
            if (it.startsWith("http")) URLEncoder.encode(it, StandardCharsets.UTF_8.name()) else it
        }
        // The encoded value goes into a copy, so the caller's request object keeps its own value.
        val res = dataSource.getVodM3u8(data.copy(urlEncode = encoded).toStatelessFieldMap())
        // A null response becomes a PlayUrlResponse with an empty first field and "空响应", so the
        // collector still gets one value.
        emit(res ?: PlayUrlResponse("", "空响应"))
    }.catch { e ->
        if (e is CancellationException) throw e
        // Cancellation is rethrown so the flow stops with its collector; any other error becomes a
        // PlayUrlResponse with an empty first field and the exception message, or a fixed fallback
        // message when that is null; flowOn below runs both the request and this handler on
        // Dispatchers.IO.
        emit(PlayUrlResponse("", e.message ?: "获取播放地址失败"))
    }.flowOn(Dispatchers.IO)

    //猜你喜欢 vod
    fun getVodRelatedList(vodId: String): Flow<List<VodBean>?> = flow {
        try {
            // Errors are emitted as null, so collectors have to treat null as a failed lookup.
            emit(dataSource.getVodRelated(vodId))
        } catch (e: Exception) {
            emit(null)
        }
    }

    // 动态键：根据类型ID懒注册拉取器并返回Flow
    fun getPageFlowByType(id: Int): Flow<TypePageData> {
        // For example, id 12 gives "type_12", the same key pattern that preLoad and
        // refreshPageFlowByType use.
        val key = "type_$id"
        // Set.add returns true only for a key not yet present, so each type id hands its fetcher
        // to bulk once, even under concurrent calls.
        if (registeredKeys.add(key)) {
            swr.bulk(key to suspend { dataSource.getTypePage(id) })
        }
        return swr.get(key, TypePageData::class).flow
    }

    suspend fun refreshPageFlowByType(id: Int) {
        // This key has a fetcher only once getPageFlowByType or preLoad has registered this id, or
        // for id 0, which the constructor registers.
        swr.refresh("type_$id")
    }

    fun getTopicPageFlowByRankId(id: Int): Flow<VodSection> {
        val key = "rank_$id"
        // There is no registeredKeys check here, so every call passes the fetcher to bulk again.
        swr.bulk(key to suspend { dataSource.getRankDetail(id) })
        return swr.get(key, VodSection::class).flow
    }

    suspend fun refreshTopicPageFlowByRankId(id: Int) {
        val key = "rank_$id"
        // This uses the typed handle rather than swr.refresh(key); as with the type pages,
        // getTopicPageFlowByRankId must have registered this id first.
        swr.get(key, VodSection::class).refresh()
    }

    /**
     * 预载首页分类列表：注册拉取器 + 并发刷新。
     *
     * 说明：
     * - 跳过预置分类；
     * - 为每个分类注册数据拉取器，保证刷新可达；
     * - 并发刷新：为每个分类逐个发射独立协程进行刷新，互不阻塞；
     * - 结构化并发：`coroutineScope` 确保所有刷新完成或取消后方返回。
     */
    suspend fun preLoad(list: List<CategoryType>) = coroutineScope {
        if (list.isEmpty()) return@coroutineScope
        // isPreset != true keeps both false and null, so only items explicitly marked preset are
        // skipped.
        val filtered = list.filter { it.isPreset != true }
        // From here the function suspends until every launched refresh finishes; a refresh that
        // throws cancels its siblings, and the exception reaches the caller of preLoad.
        if (filtered.isEmpty()) return@coroutineScope

        // 为所有分类注册拉取器
        for (item in filtered) {
            // All fetchers are registered in this loop before any refresh is launched, so no
            // refresh meets an unregistered key; these keys are not added to registeredKeys, so a
            // later getPageFlowByType for the same id calls bulk again.
            val key = "type_${item.id}"
            swr.bulk(key to suspend { dataSource.getTypePage(item.id) })
        }

        // 全部并发刷新
        filtered.forEach { item ->
            launch { refreshPageFlowByType(item.id) }
        }
    }

    // 搜索建议
    fun suggest(q: String): Flow<List<SuggestItem>> = flow {
        try {
            // Failures yield an empty list, so the UI cannot tell a failed lookup from a query
            // with no suggestions.
            emit(dataSource.suggest(q))
        } catch (_: Exception) {
            emit(emptyList())
        }
    }

    // 搜索：Paging 分页
    fun searchVodPaging(
        keyword: String, pageSize: Int = 20
    ): Flow<PagingData<VodBean>> =
        Pager(
            config = PagingConfig(
                pageSize = pageSize, prefetchDistance = pageSize / 2, enablePlaceholders = false
            ), pagingSourceFactory = {
                CommonPagingSource(
                    dataSource = dataSource,
                    pageSize = pageSize,
                    requestFactory = { page, size -> PageRequest(page, size, keyword) },
                    query = { req -> getSearch(req) }
                )
            }).flow

    // 三联查询：Paging 分页
    fun searchVodByFiltersPaging(
        req: SearchVodRequest
    ): Flow<PagingData<VodBean>> =
        Pager(
            config = PagingConfig(
                pageSize = req.limit, prefetchDistance = req.limit / 2, enablePlaceholders = false
            ),
            pagingSourceFactory = {
                CommonPagingSource(
                    dataSource = dataSource,
                    pageSize = req.limit,
                    requestFactory = { page, size ->
                        req.apply {
                            // The factory overwrites limit and page on the caller's req and
                            // returns that same object, so every page request shares one instance
                            // and req keeps the last page's values afterwards; prefetchDistance
                            // above uses integer division, e.g. a limit of 15 gives 7.
                            limit = size
                            this.page = page
                        }
                    },
                    query = { r -> getFilterSearch(r) }
                )
            }).flow

    /**
     * 用户登录：走无状态接口，返回 GenericResponse<LoginResult>
     */
    suspend fun login(loginRequest: LoginRequest): GenericResponse<LoginResult> =
        dataSource.service.login(loginRequest.toStatelessFieldMap())

    /**
     * 用户注册：走无状态接口，返回 GenericResponse<LoginResult>
     */
    suspend fun register(loginRequest: LoginRequest): GenericResponse<LoginResult> =
        dataSource.service.register(loginRequest.toStatelessFieldMap())
}
