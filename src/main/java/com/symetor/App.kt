/*
 * Sets up process-wide services when the app starts and sends signed analytics logs to the server.
 * onCreate initialises the Lua runtime, stores the instance and device id in the companion, and
 * applies the remote ad strategy. It then starts the sign-token warmup and the startup log on a
 * background IO scope, starts the ad SDK, feeds activity start/stop counts into PopupGate, and
 * installs a Coil image loader with its own OkHttp client. A log goes through buildLogReq, then
 * buildSignedLogUrl, then logData; for the startup log, hasSend is written under a mutex and the
 * stored tick advances only on a "success" reply. SplashAds keeps at most one preloaded splash ad
 * until consume hands it out.
 */
package com.symetor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.webkit.WebView
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.bitmapFactoryMaxParallelism
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.crossfade
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.ApplicationStatePrepared
import com.symetor.agent.DynamicBaseUrlManager
import com.symetor.agent.SharedStat
import com.symetor.agent.SignUtil
import com.symetor.config.kson
import com.symetor.data.vmodel.AppAdConfig
import com.symetor.extension.getAndroidId
import com.symetor.extension.getMacAddress
import com.symetor.persist.Prefs
import com.symetor.repository.TokenRepository
import com.symetor.rpc.ApiService
import com.symetor.rpc.LogReq
import com.symetor.utils.LogUtil
import dagger.hilt.android.HiltAndroidApp
import io.github.dingyi.androlua.vm.LuaGlobal
import java.net.Proxy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

@HiltAndroidApp
class App : Hilt_App() {
    /**
     * INSTANCE is lateinit and set in onCreate, so reading context or app before that throws
     * instead of returning null, even though context is declared nullable.
     */
    companion object {
        @JvmStatic
        lateinit var INSTANCE: App
            private set
        val context: Context? get() = INSTANCE.applicationContext
        val app: App get() = INSTANCE
        /**
         * Assigned in onCreate before initGroMore, which passes it to the ad SDK as the publisher
         * device id, so that order must hold.
         */
        lateinit var androidId: String
        var enterHome = false

        var popupHasRead = false

        var versionCode = 0
        var versionName = ""

        var cfg: AppAdConfig? = null
        /**
         * The launch in onCreate reassigns this from getDmUrls, which reads this same field back,
         * so that launch leaves the value as it was.
         */
        var dmUrls: List<String>? = null
    }
    var trackUrl: String? = null
    /**
     * True while a startup log is being sent or after one succeeded; logData resets it to false on
     * a failed reply or an exception. Writes go through setHasSend under the mutex, but reads of
     * the getter are not locked.
     */
    var hasSend = false
        private set

    @Inject
    lateinit var tokenRepository: TokenRepository

    val mutex = Mutex()
    /**
     * SupervisorJob keeps a failing child, such as the token warmup or a log send, from cancelling
     * the other children; the scope lives as long as the process and is never cancelled here.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    suspend fun setHasSend(value: Boolean) {
        mutex.withLock {
            hasSend = value }
    }


    @Inject
    lateinit var apiService: ApiService

    override fun onCreate() {
        super.onCreate()
        LuaGlobal.init(this)
        // Must be set before any code below that reads INSTANCE or App.context, such as
        // initGroMore and the log coroutine.
        INSTANCE = this
        androidId = Settings.System.getString(this.contentResolver, Settings.System.ANDROID_ID)
        AdStrategyManager.applyRemoteIfAvailable()
        // Returns at once; the token is fetched on appScope while the rest of onCreate continues.
        warmupSignToken()
        if ("https://api.example".startsWith("http")) {
            appScope.launch {
                // The startup log is sent only while the stored tick reads zero; logData calls
                // Prefs.saveTickAdder after a startup send whose reply is "success".
                if (Prefs.getTick().first() == 0) {
                    sendLog(true)
                }
                dmUrls = getDmUrls()
            }
        }
        initGroMore()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelId()
        }
        applyDayNight()
        // count is the number of started activities. For example, A starts (1, foreground), B
        // starts over A (2), A stops (1), B stops (0, background).
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var count = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                count++
                if (count == 1) PopupGate.onAppForeground()
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                count--
                if (count == 0) PopupGate.onAppBackground()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
        // The factory runs when Coil's singleton loader is first needed, not here, so INSTANCE is
        // already set when it reads cacheDir and memory size.
        SingletonImageLoader.setSafe { context ->
            val client = OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .proxy(Proxy.NO_PROXY)
                .retryOnConnectionFailure(true)
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(Interceptor { chain ->
                    val base = chain.request()
                    // As a network interceptor this replaces the gzip header OkHttp adds on its
                    // own, so servers send uncompressed bodies and OkHttp does no transparent
                    // decompression.
                    val request = base.newBuilder()
                        .header("Accept-Encoding", "identity")
                        .build()
                    chain.proceed(request)
                })
                .build()
            ImageLoader.Builder(context)
                .components {
                    // Registers the fetcher for Coil's Uri type so network images load through the
                    // client built above.
                    add(OkHttpNetworkFetcherFactory(client), Uri::class)
                }
                .memoryCache {
                    // Caps the in-memory cache at 10% of the app's available memory; weak
                    // references let evicted bitmaps be reused while something else still holds
                    // them.
                    MemoryCache.Builder()
                        .maxSizePercent(INSTANCE, 0.10)
                        .weakReferencesEnabled(true)
                        .build()
                }
                .diskCache {
                    // The disk cache lives in cacheDir/image_cache, so the system may clear it,
                    // and is capped at 10% of that volume's space.
                    DiskCache.Builder()
                        .directory(INSTANCE.cacheDir.resolve("image_cache"))
                        .maxSizePercent(0.10)
                        .build()
                }
                .bitmapFactoryMaxParallelism(2)
                .crossfade(false)
                .build()
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only an explicit night or day value triggers a reapply; UI_MODE_NIGHT_UNDEFINED is
        // ignored.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_NO -> applyDayNight()
        }
    }

    private fun initNightMode() {
    }

    fun applyDayNight() {
        initNightMode()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    private fun createChannelId() {
    }

    /**
     * Single-slot splash cache: preload fills ad and ready from load callbacks, and consume takes
     * the ad once and clears both. Volatile makes a value set in a callback visible to the thread
     * that later calls consume.
     */
    object SplashAds {
        @Volatile
        var ad: CSJSplashAd? = null

        @Volatile
        var ready = false

        /**
         * Wraps an SDK start failure as a CSJAdError, so listeners receive both start and load
         * failures through onSplashLoadFail.
         */
        private fun wrapError(code: Int, msg: String?) = object : CSJAdError {
            override fun getCode(): Int = code

            override fun getMsg(): String? = msg
        }

        /**
         * Runs onReady immediately when the SDK is ready; otherwise it calls start and defers to
         * its callback, so onReady may run later and on the SDK's callback thread.
         */
        private fun ensureSdkReady(onReady: () -> Unit, onFail: (code: Int, msg: String?) -> Unit) {
            if (TTAdSdk.isSdkReady()) {
                onReady()
                return
            }
            com.symetor.utils.LogUtil.w("SplashAds", "TTAdSdk not ready, calling start() before load")
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    com.symetor.utils.LogUtil.i("SplashAds", "TTAdSdk.start() success")
                    onReady()
                }

                override fun fail(code: Int, msg: String?) {
                    com.symetor.utils.LogUtil.e("SplashAds", "TTAdSdk.start() fail code=$code msg=$msg")
                    onFail(code, msg)
                }
            })
        }

        /**
         * Real metrics include the system bars. The image size is in pixels and the express size
         * in dp. For example, 1080x2400 at density 2.75 gives about 392.7x872.7 dp.
         */
        private fun buildAdSlot(activity: Activity, codeId: String, scenarioId: String): AdSlot {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            val realWidthPx = metrics.widthPixels
            val realHeightPx = metrics.heightPixels
            val mediationSlot = MediationAdSlot.Builder()
                .setSplashPreLoad(true)
                .setScenarioId(scenarioId)
                .build()
            return AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setAdCount(1)
                .setImageAcceptedSize(realWidthPx, realHeightPx)
                .setExpressViewAcceptedSize(
                    realWidthPx / metrics.density,
                    realHeightPx / metrics.density
                )
                .setMediationAdSlot(mediationSlot)
                .build()
        }

        fun preload(
            activity: Activity,
            codeId: String,
            scenarioId: String,
            listener: TTAdNative.CSJSplashAdListener? = null
        ) {
            // Returns at once while an ad is held or marked ready, so a cached ad is not replaced
            // until consume clears it.
            if (ready || ad != null) return
            ensureSdkReady(
                onReady = {
                    TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(
                        buildAdSlot(activity, codeId, scenarioId),
                        object : TTAdNative.CSJSplashAdListener {
                            override fun onSplashLoadSuccess(model: CSJSplashAd?) {
                                ad = model
                                // ready becomes true only for a non-null model, so a success
                                // callback without an ad leaves nothing to consume.
                                ready = model != null
                                com.symetor.utils.LogUtil.i("SplashAds", "preload success ready=$ready scenarioId=$scenarioId codeId=$codeId")
                                // State is updated before the caller's listener runs, so the
                                // listener already sees the new ready value.
                                listener?.onSplashLoadSuccess(model)
                            }

                            override fun onSplashLoadFail(error: CSJAdError?) {
                                ad = null
                                ready = false
                                com.symetor.utils.LogUtil.e("SplashAds", "preload fail code=${error?.code} msg=${error?.msg} scenarioId=$scenarioId codeId=$codeId")
                                listener?.onSplashLoadFail(error)
                            }

                            override fun onSplashRenderSuccess(model: CSJSplashAd?) {
                                listener?.onSplashRenderSuccess(model)
                            }

                            // A render failure throws away the cached ad, so a later consume
                            // returns null and the next preload can load again.
                            override fun onSplashRenderFail(model: CSJSplashAd?, error: CSJAdError?) {
                                ad = null
                                ready = false
                                com.symetor.utils.LogUtil.e("SplashAds", "preload render fail code=${error?.code} msg=${error?.msg} scenarioId=$scenarioId codeId=$codeId")
                                listener?.onSplashRenderFail(model, error)
                            }
                        },
                        3000
                    )
                },
                onFail = { code, msg ->
                    ad = null
                    ready = false
                    com.symetor.utils.LogUtil.e("SplashAds", "start before preload failed code=$code msg=$msg")
                    listener?.onSplashLoadFail(wrapError(code, msg))
                }
            )
        }

        /**
         * Returns the ad once and clears it, so a second call returns null until another preload
         * succeeds; while ready is false it returns null without touching ad.
         */
        fun consume(): CSJSplashAd? {
            if (!ready) return null
            val x = ad
            ad = null
            ready = false
            return x
        }
    }

    private fun initGroMore() {
        // 在Android P及以上版本中，webview在每个进程中都有一个单独的数据目录，因此不允许多个进程使用同一目录。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Secondary processes get their own WebView data directory suffix; this must happen
            // before any WebView is created in that process.
            val processName = getProcessName()
            val packageName = packageName
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        //穿山甲sdk初始化
        var mediationConfig = MediationConfig.Builder()
            .setPublisherDid(androidId)
            .setSupportH265(true)
            // 设置启动屏是否支持zoomOut
            .setSupportSplashZoomout(true)
            .build()
        val appId = "YOUR_PANGLE_APP_ID"
        val channelName = "LLK"
        val config = TTAdConfig.Builder()
            .appId(appId)
            .appName(channelName)
            .debug(false)
            .supportMultiProcess(false)
            .useMediation(true)
            .setMediationConfig(mediationConfig)
            .build()
        // init comes before start. The start callback here only logs, and SplashAds.ensureSdkReady
        // calls start again later if the SDK is still not ready.
        TTAdSdk.init(INSTANCE, config)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtil.i("Gromore","初始化成功")
            }

            override fun fail(code: Int, msg: String?) {
                LogUtil.i("Gromore","初始化失败")
            }
        })
    }

    private fun warmupSignToken() {
        // Publishes Loading first, then Success only for a non-empty token; a null or empty token
        // and any thrown error both publish Error.
        appScope.launch {
            // The splash shows this state while the token and the ad config arrive.
            ApplicationStatePrepared.perform(SharedStat.Loading)
            try {
                val token = tokenRepository.ensureToken()
                LogUtil.i("TokenWarmup", "sign token ready=${!token.isNullOrEmpty()}")
                ApplicationStatePrepared.perform(if (token.isNullOrEmpty()) SharedStat.Error else SharedStat.Success)
            } catch (throwable: Throwable) {
                LogUtil.e("TokenWarmup", "sign token warmup failed", throwable)
                ApplicationStatePrepared.perform(SharedStat.Error)
            }
        }
    }

    @OptIn(ExperimentalUuidApi::class)
    private suspend fun buildLogReq(cate: String): LogReq {
        return LogReq().apply {
            appId = "com.sxllk.mathlink"
            brand = Build.BRAND
            model = Build.MODEL
            osVer = Build.VERSION.RELEASE
            sdkInt = Build.VERSION.SDK_INT.toString()
            verName = "5.7.0"
            verCode = 570
            platform = "1"
            buildType = "release"
            aId = context?.getAndroidId()
            mac = context?.let {
                it.getMacAddress()
            }
            adId = "YOUR_PANGLE_APP_ID"
            channelId = "YSAAA"
            this.cate = cate
            sv = 2
            // runBlocking reads the tick synchronously on the calling thread before the request is
            // built.
            tick = runBlocking { Prefs.tickState().tick }
            ts = System.currentTimeMillis() / 1000
            nonce = Uuid.random().toString().replace("-","")
        }
    }

    /**
     * Encodes the request with kson and parses it back into a JsonElement, so keys come out in
     * encoding order. String values are written without quotes and other values in their JSON
     * text, with no URL-encoding. For example, {"appId":"a","verCode":570} becomes
     * appId=a&verCode=570 and then gets &sign= added. Returns null when the local checkSign fails,
     * and callers then skip the send.
     */
    private fun buildSignedLogUrl(path: String, logReq: LogReq): String? {
        val baseUrl = DynamicBaseUrlManager.baseUrl
        val apiUrl = baseUrl + path
        val json = kson.encodeToString(logReq)
        val jsonElement = kson.decodeFromString<JsonElement>(json)
        val params = mutableListOf<String>()
        if (jsonElement is JsonObject) {
            for ((key, value) in jsonElement.entries) {
                val valueStr = if (value is JsonPrimitive && value.isString) {
                    value.content
                } else {
                    value.toString()
                }
                params.add("$key=$valueStr")
            }
        }
        val str = params.joinToString("&") { it }
        // The signing key is the two constant halves joined; the server must use the same key and
        // parameter string for the sign to match.
        val sign = SignUtil.signUrl(SV2_SECRET_P1 + SV2_SECRET_P2, path, str)
        val urlSign = "$str&sign=$sign"
        val checkSign = SignUtil.checkSign(SV2_SECRET_P1 + SV2_SECRET_P2, path, urlSign, sign)
        LogUtil.println("ret: $checkSign")
        val url = "$apiUrl?$urlSign"
        LogUtil.println("apiUrl = $url")
        if (!checkSign) return null
        return url
    }

    /**
     * The startup log uses cate "" and any other call uses "1". A null URL ends the call without a
     * request, and exceptions are only printed.
     */
    suspend fun sendLog(startup: Boolean) {
        try {
            val clickId: String = if (startup) "" else "1"
            val logReq = buildLogReq(clickId)
            val url = buildSignedLogUrl("/app/channel/startup_log", logReq) ?: return
            logData(url, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the ad placement fields to the common request. It sends with increaseTickOnSuccess
     * false, so hasSend and the tick stay unchanged whatever the result.
     */
    suspend fun sendTrackLog(
        cate: Int,
        placementId: String? = null,
        adFormat: String? = null,
        showId: String? = null,
        userId: Int? = null
    ) {
        try {
            val logReq = buildLogReq(cate.toString()).apply {
                this.placementId = placementId
                this.adFormat = adFormat
                this.showId = showId
                this.userId = userId
            }
            val url = buildSignedLogUrl("/app/channel/track_log", logReq) ?: return
            logData(url, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * With increaseTickOnSuccess, hasSend is set before the request and stays true only if the
      * reply is exactly "success", in which case the tick advances. A different reply or an
      * exception resets it to false, so the next startup can retry. Without the flag, the result
      * is only logged.
      */
     suspend fun logData(apiUrl: String, increaseTickOnSuccess: Boolean) {
        if(increaseTickOnSuccess)setHasSend(true)
        try {
            LogUtil.println("发送：${apiUrl}")
            val st: String = apiService.log(apiUrl)
            LogUtil.println("API result: $st")
            // The comparison is exact and case-sensitive, with no trimming, so "Success" or
            // "success\n" counts as a failure.
            val successful = "success" == st
            val statstr = if (successful) "成功" else "失败"
            if(successful&&increaseTickOnSuccess) {
                Prefs.saveTickAdder()
            } else if(!successful&&increaseTickOnSuccess){
                setHasSend(false )
            }

            LogUtil.println("发送【$statstr】：$apiUrl")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.println("Error occurred: ${e.message}")
            if(increaseTickOnSuccess) {
                setHasSend(false )
            }
        }
    }

}

/**
 * Two halves of the log-signing key; buildSignedLogUrl joins them. Placeholders: the server that
 * checks the sign holds the same value.
 */
const val SV2_SECRET_P1 = "YOUR_SV2_SECRET_P1"
const val SV2_SECRET_P2 = "YOUR_SV2_SECRET_P2"

/**
 * No endpoint serves danmaku URLs at start; the vod detail page sets App.dmUrls from the vod it
 * loads, so this hands back what is known so far.
 */
suspend fun getDmUrls(): List<String>? = App.dmUrls

/**
 * Tracks whether any activity of the app is started, as App's lifecycle callbacks report it.
 */
object PopupGate {
    /**
     * Written only by App's lifecycle callbacks; Volatile lets other threads read the latest value
     * without locking.
     */
    @Volatile
    var isForeground = false
        private set

    fun onAppForeground() {
        isForeground = true
    }

    fun onAppBackground() {
        isForeground = false
    }
}
