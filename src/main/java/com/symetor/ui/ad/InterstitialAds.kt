/*
 * Keeps at most one preloaded full-screen video ad in a process-wide slot. preload asks the ad SDK
 * for an ad unless one is already held or a request is running, and the load callbacks put the
 * result in the slot. show takes the held ad, clears the slot, attaches listeners that report show
 * and click events, and plays it. show never loads an ad itself, so preload has to run first or
 * show calls onFail at once. Event reports go through trackLog on a background IO scope.
 */
package com.symetor.ui.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.symetor.App
import com.symetor.utils.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object InterstitialAds {

    private const val TAG = "InterstitialAds"

    // 全局缓冲：预加载到这里，展示时取走（只用一次）
    @Volatile
    private var cached: TTFullScreenVideoAd? = null

    // 防并发：避免重复预加载
    private val loading = AtomicBoolean(false)

    private val logScope = CoroutineScope(Dispatchers.IO)
    /**
     * 预加载
     */
    fun preload(
        activity: Activity,
        placementId: String,
        scenarioId: String = "interstitial"
    ) {
        // 已有缓存或正在加载，直接忽略
        if (cached != null) return
        // The atomic check-and-claim keeps two concurrent calls from both starting a request. The
        // error callback, the load callback and the cached callback that takes an ad each reset
        // the flag.
        if (!loading.compareAndSet(false, true)) return

        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)

        val mediationAdSlot = MediationAdSlot.Builder()
            .setScenarioId(scenarioId)
            .build()

        val adSlot = AdSlot.Builder()
            .setCodeId(placementId)
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .setMediationAdSlot(mediationAdSlot)
            .build()

        // This flag belongs to this one request, so callbacks from a later preload never see its
        // value.
        val stored = AtomicBoolean(false)
        ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) {
                loading.set(false)
                LogUtil.e(TAG, "load error code=$code msg=$message" )
                // Reports the failure with the placement and no show id, since no ad was shown.
                trackLog(14 ,placementId,null)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                loading.set(false)
                // The cached callback stores the ad only if this callback has not already stored
                // it.
                stored.set(true)
                cached = ad
            }

            override fun onFullScreenVideoCached() {
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                loading.set(false)
                if (stored.compareAndSet(false, true)) cached = ad
            }
        })
    }

    /**
     * 展示（优先播放缓存）；没有缓存可播或 Activity 正在结束时回调 onFail
     */
    fun show(
        activity: Activity,
        scenarioId: String = "interstitial",
        placementId: String? = null,
        onClosed: () -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        val ad = cached
        if (ad == null) {
            onFail()
            return
        }
        // 用一次就清空缓存，避免重复展示同一个对象
        cached = null

        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                // The show id is the request id of the mediation show eCPM; it is null when the
                // manager or the eCPM is missing.
                trackLog(10, placementId, ad.mediationManager?.showEcpm?.requestId)
            }

            override fun onAdVideoBarClick() {
                trackLog(12 ,placementId, ad.mediationManager?.showEcpm?.requestId)
            }

            override fun onAdClose() {
                onClosed()
            }

            override fun onVideoComplete() {
            }

            override fun onSkippedVideo() {
            }
        })

        // By this point the ad has already been taken out of the slot. On a finishing activity it
        // is dropped unplayed, so a later show needs a new preload.
        if (activity.isFinishing) {
            onFail()
            return
        }

        ad.showFullScreenVideoAd(
            activity,
            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
            scenarioId
        )
    }
    private fun trackLog(cate: Int, placementId: String?, showId: String?)  {
        // Sends from an IO coroutine so ad callbacks are not blocked. Any failure is logged and
        // not rethrown, and nothing here cancels the scope.
        logScope.launch {
            try {
                App.app.sendTrackLog(cate, placementId, "interstitial", showId, null)
            } catch (t: Throwable) {
                LogUtil.e(TAG, "trackLog failed", t)
            }
        }
    }
}
