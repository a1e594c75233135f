/*
 * Declares the Retrofit suspend endpoints for content listing, ranking, playback, search, key
 * generation, account and logging calls, each unwrapped into a GenericResponse except log, which
 * returns raw text. Catalogue and playback routes sit under BASE_PREFIX and account routes under
 * PROFILE_PREFIX. Form posts take either named @Field values or an @FieldMap the caller fills, so
 * those field names are chosen outside this interface. Every path starts with a slash, so Retrofit
 * resolves it against the host root of the base URL and drops any path the base URL carries.
 */
package com.symetor.rpc

import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.LoginResult
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.PlayUrlResponse
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.data.vmodel.SuggestItem
import com.symetor.data.vmodel.TypePageData
import com.symetor.data.vmodel.UpdateInfo
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodDetail
import com.symetor.data.vmodel.VodRankByType
import com.symetor.data.vmodel.VodSection
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url
import unnamed.SourceFilterableType

interface ApiService {
    /**
     * The prefixes and paths are compile-time constants so they can appear inside annotation
     * arguments; BASE_URL is a plain var and cannot be used there.
     */
    companion object {
        const val PROFILE_PREFIX = "api-vod"
        const val BASE_PREFIX = "vod-app"
        /**
         * Mutable at runtime, and nothing in this interface reads it, so whatever builds the
         * Retrofit instance decides when a change takes effect.
         */
        var BASE_URL = "https://vod.example"

        /**
         * Relative log paths; LogPath is appended to a fixed host in the default argument of
         * log().
         */
        const val LogPath = "/app/channel/startup_log"
        const val TrackLogPath = "/app/channel/track_log"
    }


    /**
     * 首页-banner轮播图
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/banner")
    suspend fun getType0RankBanner(): GenericResponse<VodSection>

    /**
     * 首页-专题列表
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/specialSubject")
    suspend fun getType0SpecialSubject(): GenericResponse<List<VodSection>>

    /**
     * 首页-热门周榜/专辑
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/hotHits")
    suspend fun getType0RankHotHits(): GenericResponse<List<VodSection>>

    /**
     * 影视分类
     */
    @GET("/${ApiService.BASE_PREFIX}/type/list")
    suspend fun getVodFilterList(): GenericResponse<List<SourceFilterableType>>

    /**
     * Returns the popup items for the index as a list inside the envelope.
     */
    @GET("/${ApiService.BASE_PREFIX}/index/popup")
    suspend fun getPopup(): GenericResponse<List<PopupContentItem>>

    /**
     * 排行榜列表
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/week")
    suspend fun getVodRankByType(): GenericResponse<VodRankByType>

    /**
     * 标签标签-筛选条件
     */
    @GET("/${ApiService.BASE_PREFIX}/type/pList")
    suspend fun getTypeList(): GenericResponse<List<CategoryType>>

    /**
     * 标签/影视筛选列表
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/vod/list")
    suspend fun getTagVideoList(
        @FieldMap body: Map<String, String>
    ): GenericResponse<PageData<VodBean>>

    /**
     * 标签页面-数据/接口配置数据结构
     * @param tid 标签id
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/index/typePage")
    suspend fun getTypePage(
        @Field("tid") tid: Int
    ): GenericResponse<TypePageData>

    /**
     * 获取视频信息
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/vod/infoV2")
    suspend fun getVodInfo(
        @FieldMap body: Map<String, String>
    ): GenericResponse<VodDetail>

    /**
     * 获取播放地址
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/vod/playUrl")
    suspend fun getPlayUrl(
        @FieldMap body: Map<String, String>
    ): GenericResponse<PlayUrlResponse>

    /**
     * 猜你喜欢
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/rank/related")
    suspend fun getRelated(
        @FieldMap body: Map<String, String>,
    ): GenericResponse<List<VodBean>>

    /**
     * 获取app最新版本
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/index/appVersion")
    suspend fun checkUpdate(
        @FieldMap body: Map<String, String>,
    ): GenericResponse<UpdateInfo>

    /**
     * 获取生成视频信息的key
     */
    @Multipart
    @POST("/${ApiService.BASE_PREFIX}/index/getGenerateKey")
    suspend fun getGenerateKey(
        @Part("appID") appId: RequestBody,
    ): GenericResponse<String>

    /**
     * 获取生成视频信息的key
     */
    @Multipart
    @POST("/${ApiService.BASE_PREFIX}/index/getkey")
    suspend fun getGenerateKeyV2(
        @Part("appID") appId: RequestBody,
        @Query("timestamp") timestamp: Long,
        @Query("ver") ver: Int
    ): GenericResponse<String>

    /**
     * Search returns the same paged PageData<VodBean> shape as the filtered list, so page and
     * totalPageCount describe paging for both.
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/vod/segSearch")
    suspend fun getSearch(
        @FieldMap body: Map<String, String>
    ): GenericResponse<PageData<VodBean>>

    /**
     * Returns suggestions for partial input, which is sent as the single form field words.
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/vod/associate")
    suspend fun getAssociate(
        @Field("words") key: String
    ): GenericResponse<List<SuggestItem>>


    /**
     * Takes no parameters and returns a single ranking section.
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/hotRank")
    suspend fun getHotSearch(): GenericResponse<VodSection>

    /**
     * needVod defaults to 1, so callers that omit it still send needVod=1 on the query string.
     */
    @GET("/${ApiService.BASE_PREFIX}/rank/customRank")
    suspend fun getTabCustomRank(@Query("needVod") needVod: Int = 1
    ): GenericResponse<List<VodSection>>

    /**
     * Fetches one ranking section by its id, sent as the rankId form field.
     */
    @FormUrlEncoded
    @POST("/${ApiService.BASE_PREFIX}/rank/detail")
    suspend fun getRankDetail(
        @Field("rankId") rankId: Int
    ): GenericResponse<VodSection>

    /**
     * Login and register share the LoginResult payload.
     */
    @POST("/${ApiService.PROFILE_PREFIX}/user/login")
    @FormUrlEncoded
    suspend fun login(@FieldMap body: Map<String, String>): GenericResponse<LoginResult>

    @POST("/${ApiService.PROFILE_PREFIX}/user/register")
    @FormUrlEncoded
    suspend fun register(@FieldMap body: Map<String, String>): GenericResponse<LoginResult>

    /**
     * Password change and feedback declare GenericResponse<Any>, so the payload's shape is
     * whatever the converter produces.
     */
    @POST("/${ApiService.PROFILE_PREFIX}/user/change_pwd")
    @FormUrlEncoded
    suspend fun changePwd(@FieldMap body: Map<String, String>): GenericResponse<Any>

    @POST("/${ApiService.PROFILE_PREFIX}/user/feedback")
    @FormUrlEncoded
    suspend fun feedback(@FieldMap body: Map<String, String>): GenericResponse<Any>

    @GET
    suspend fun log(@Url url: String = "https://example.org${ApiService.LogPath}"): String
}
