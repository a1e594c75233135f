/*
 * Keeps one ad strategy for the whole process and paces interstitial ads against it. A server
 * config becomes an AdStrategy, is published through a StateFlow and is saved to
 * SharedPreferences. Until then, a default with every format on and a 30-minute interval answers
 * every query. Pages report splash and playback visibility through the mark methods. Interstitial
 * calls are then shown through InterstitialAds, held as pending while such a page is up, or
 * skipped inside the interval, and flushPending replays pending or forced ones later.
 */
package com.symetor.agent

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.symetor.App
import com.symetor.config.kson
import com.symetor.data.vmodel.AppAdConfig
import com.symetor.ui.ad.InterstitialAds
import com.symetor.utils.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AdStrategyManager {

    private const val TAG = "AdStrategyManager"
    private const val PREF_NAME = "ad_strategy_pref"
    private const val PREF_KEY_LAST = "last_app_ad_config"

    // 默认策略（服务端未拉取到时使用）
    private val defaultStrategy =
        AdStrategy(
            bannerEnabled = true,
            interstitialEnabled = true,
            interstitialIntervalMinutes = 30,
            nativeEnabled = true,
            rewardEnabled = true,
            splashEnabled = true
        )

    // 统一策略状态
    private val _strategy = MutableStateFlow<AdStrategy?>(null)
    val strategy: StateFlow<AdStrategy?> = _strategy.asStateFlow()

    fun currentStrategy(): AdStrategy = _strategy.value ?: defaultStrategy

    /**
     * True only after a strategy was set, although currentStrategy already answers with the
     * default before then.
     */
    fun isStrategyReady(): Boolean = _strategy.value != null

    // 从下发配置更新并持久化
    fun updateFromServer(cfg: AppAdConfig?) {
        // A null config leaves the current strategy as it is. If conversion fails, a cached config
        // is applied only while an internet-capable network is reported and a stored config
        // decodes; otherwise the earlier strategy stays.
        if (cfg == null) return
        try {
            val s = cfg.toStrategy()
            _strategy.value = s
            // persist catches its own errors, so a failed save never triggers the cached fallback
            // below.
            persist(cfg)
        } catch (t: Throwable) {
            LogUtil.e(TAG, "updateFromServer failed", t)
            if (hasNetwork()) {
                loadPersisted()?.let { cached ->
                    LogUtil.w(TAG, "using cached AppAdConfig after failure")
                    _strategy.value = cached.toStrategy()
                }
            }
        }
    }

    // 恢复默认策略
    fun resetToDefaults() {
        _strategy.value = defaultStrategy
    }

    // 供页面判断的开关包装
    fun isRewardEnabled(): Boolean = currentStrategy().rewardEnabled
    fun isNativeEnabled(): Boolean = currentStrategy().nativeEnabled
    fun isSplashEnabled(): Boolean = currentStrategy().splashEnabled
    fun isInterstitialEnabled(): Boolean = currentStrategy().interstitialEnabled

    // -------- 插屏广告统一节奏管理 --------
    @Volatile
    private var lastInterstitialShownAtMs: Long = 0L // 最近一次插屏显示时间
    @Volatile
    private var pendingInterstitial: Boolean = false // 有待展示的插屏（如待显示/被阻塞）
    @Volatile
    private var lastInterstitialTriedAtMs: Long = 0L // 最近一次尝试展示/延后时间
    /**
     * Set by showOnHomeEnter and cleared by a real show attempt or a recorded close; while set,
     * both pacing checks ignore the interval.
     */
    @Volatile
    internal var ignoreIntervalUntilShown: Boolean = false // 强制显示标记：忽略间隔，直到成功展示
    @Volatile
    private var inSplashPage: Boolean = false // 是否在开屏页
    @Volatile
    private var inPlaybackPage: Boolean = false // 是否在播放页

    fun markPlaybackPageVisible(visible: Boolean) {
        inPlaybackPage = visible
    }

    fun isPlaybackPageVisible(): Boolean = inPlaybackPage

    fun isSplashVisible(): Boolean = inSplashPage
    /**
     * Lets warmupInterstitial preload only once; the close and fail callbacks of a shown ad clear
     * it so the next ad can be preloaded.
     */
    private val warmupTriggered = AtomicBoolean(false)

    @Volatile
    private var isPlaybackActive = false

    fun markSplashVisible(visible: Boolean) {
        inSplashPage = visible
    }

    fun markPlaybackPlaying(playing: Boolean) {
        isPlaybackActive = playing
    }

    /**
     * Counts as active while playing, or while the playback page is visible even if nothing plays.
     */
    fun isPlaybackActive(): Boolean = isPlaybackActive || inPlaybackPage

    fun canTryInterstitial(nowMs: Long = System.currentTimeMillis()): Boolean {
        if (!isInterstitialEnabled()) return false
        if (inSplashPage || isPlaybackActive || inPlaybackPage) return false
        // Zero means no interstitial has been recorded yet, so the first check only starts the
        // clock. Example: with a 30-minute interval, a first call at time T returns false, and
        // every call before T plus 30 minutes also returns false.
        if (lastInterstitialShownAtMs == 0L) {
            // 启动计时，首次不立即展示
            lastInterstitialShownAtMs = nowMs
            return false
        }
        // Without the force flag, a recent attempt or deferral also restarts the wait, because the
        // later of the two times is used.
        val refTime = if (ignoreIntervalUntilShown) lastInterstitialShownAtMs
        else max(lastInterstitialShownAtMs, lastInterstitialTriedAtMs)
        val intervalOk = nowMs - refTime >= intervalMs()
        return intervalOk || ignoreIntervalUntilShown
    }

    fun recordInterstitialShown(nowMs: Long = System.currentTimeMillis()) {
        lastInterstitialShownAtMs = nowMs
        pendingInterstitial = false
        ignoreIntervalUntilShown = false
    }

    fun intervalMs(): Long {
        // Values below one become one minute. Example: 30 minutes gives 1,800,000 ms, and 0 gives
        // 60,000 ms.
        val minutes = currentStrategy().interstitialIntervalMinutes.coerceAtLeast(1)
        return minutes * 60_000L
    }

    fun warmupInterstitial(activity: Activity, placementId: String, scenarioId: String) {
        if (!isInterstitialEnabled()) return
        if (placementId.isBlank()) return
        // compareAndSet lets only the first caller preload until a show callback resets the flag.
        if (warmupTriggered.compareAndSet(false, true)) {
            InterstitialAds.preload(activity, placementId, scenarioId)
        }
    }

    fun deferInterstitial() {
        if (!isInterstitialEnabled()) return
        pendingInterstitial = true
    }

    fun showInterstitialIfDue(
        activity: Activity,
        placementId: String,
        scenarioId: String = "interstitial",
        ignoreInterval: Boolean = false,
        onClosed: () -> Unit = {},
        onFail: () -> Unit = {},
    ) {
        if (!isInterstitialEnabled()) return
        if (placementId.isBlank()) return
        val now = System.currentTimeMillis()
        val forceIgnore = ignoreInterval || ignoreIntervalUntilShown
        // Only the last shown time counts here, not the last try. With no show yet it is zero, so
        // the first call always passes the interval.
        val intervalOk = forceIgnore || (now - lastInterstitialShownAtMs) >= intervalMs()
        if (!intervalOk) return
        // Stored before the page checks, so even a deferred attempt pushes back
        // canTryInterstitial.
        lastInterstitialTriedAtMs = now
        if (inSplashPage) {
            pendingInterstitial = true; return
        }
        if (inPlaybackPage) {
            pendingInterstitial = true; return
        }
        // The force flag is used up by a real attempt only; a deferred one keeps it for the flush.
        if (forceIgnore) ignoreIntervalUntilShown = false
        InterstitialAds.show(
            activity,
            placementId = placementId,
            scenarioId = scenarioId,
            onClosed = {
                recordInterstitialShown(now)
                warmupTriggered.set(false)
                onClosed()
            },
            onFail = {
                pendingInterstitial = true; warmupTriggered.set(false); onFail()
            }
        )
    }

    fun flushPending(activity: Activity, placementId: String, scenarioId: String = "interstitial") {
        if (!isInterstitialEnabled()) return
        // Due when something is pending or the interval since the last show has passed. The
        // pending flag is cleared first, and showInterstitialIfDue sets it again if a page still
        // blocks.
        val due = pendingInterstitial || (System.currentTimeMillis() - lastInterstitialShownAtMs) >= intervalMs()
        pendingInterstitial = false
        if (!due) return
        showInterstitialIfDue(
            activity,
            placementId = placementId,
            scenarioId = scenarioId,
            ignoreInterval = ignoreIntervalUntilShown
        )
    }

    /**
     * 首页进入时的插屏增强：
     * - 将下一次（或当前）插屏强制跳过节流，冷却期内进入首页仍然显示；
     * - 仍保留播放页/开屏页为阻塞态（pending → 返回后 flush）。
     */
    fun showOnHomeEnter(activity: Activity, placementId: String, scenarioId: String = "home_launch") {
        if (!isInterstitialEnabled()) return
        if (placementId.isBlank()) return

        // 始终忽略节流
        ignoreIntervalUntilShown = true
        showInterstitialIfDue(activity, placementId = placementId, scenarioId = scenarioId, ignoreInterval = true)
    }

    fun applyRemoteIfAvailable() {
        updateFromServer(App.cfg)
    }

    private fun AppAdConfig.toStrategy(): AdStrategy = AdStrategy(
        bannerEnabled = b != 0,
        interstitialEnabled = i != 0,
        interstitialIntervalMinutes = iV.takeIf { it > 0 } ?: defaultStrategy.interstitialIntervalMinutes,
        nativeEnabled = n != 0,
        rewardEnabled = r != 0,
        splashEnabled = s != 0
    )

    private fun persist(cfg: AppAdConfig) {
        // Without a context nothing is saved, and encode or write errors are only logged; apply
        // writes in the background.
        val ctx = App.context ?: return
        runCatching {
            val json = kson.encodeToString(AppAdConfig.serializer(), cfg)
            val sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sp.edit().putString(PREF_KEY_LAST, json).apply()
        }.onFailure {
            LogUtil.w(TAG, "persist AppAdConfig failed: ${it.message}")
        }
    }

    private fun loadPersisted(): AppAdConfig? {
        val ctx = App.context ?: return null
        // Null when there is no context, nothing is stored, or the stored JSON fails to decode.
        val json: String = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(PREF_KEY_LAST, null) ?: return null
        return runCatching {
            kson.decodeFromString(AppAdConfig.serializer(), json)
        }.onFailure {
            LogUtil.w(TAG, "load persisted AppAdConfig failed: ${it.message}")
        }.getOrNull()
    }

    private fun hasNetwork(): Boolean {
        val ctx = App.context ?: return false
        // A missing service, active network or capabilities object counts as no network.
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val netId = cm.activeNetwork ?: return false
        val nc = cm.getNetworkCapabilities(netId) ?: return false
        return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
