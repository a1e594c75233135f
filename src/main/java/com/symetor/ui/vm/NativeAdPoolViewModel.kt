/*
 * Keeps one native express ad per slot key in a process-wide map, so loaded ads survive this
 * ViewModel being recreated. ensureLoaded creates or reuses a slot and asks it to load. The slot
 * throttles requests, renders the loaded ad and records readiness or error. attach places the
 * rendered view into a FrameLayout. Every state change calls the slot's versionBump, which
 * increments slotVersion so observers can re-read slot state through slot().
 */
package com.symetor.ui.vm

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import dagger.hilt.android.lifecycle.HiltViewModel
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 信息流原生模板广告资源池
 * - 每个广告位维护一个已加载的广告实例与就绪状态
 * - 槽位表为静态存储，不随 ViewModel 销毁而丢失
 */
@HiltViewModel
class NativeAdPoolViewModel @Inject constructor(
    private val app: Application
) : ViewModel() {

    /**
     * Static map keyed by slot key. It is shared by all instances of this ViewModel and lives as
     * long as the class is loaded.
     */
    companion object {
        // 脱离 ViewModel 生命周期保存的槽位表
        private val slots = ConcurrentHashMap<String, NativeSlot>()
    }

    // 通知：某个槽位的广告已更新或可见性变化，触发列表重组
    private val _slotVersion = MutableStateFlow(0)
    val slotVersion: StateFlow<Int> = _slotVersion
    /**
     * Runs in viewModelScope, which dispatches on the main thread, so SDK callbacks from other
     * threads update the flow there. Once this ViewModel is cleared, its scope is cancelled and
     * the launch does nothing.
     */
    private val bumpSlotVersion: () -> Unit = { viewModelScope.launch { _slotVersion.value = _slotVersion.value + 1 } }

    data class NativeSlot(
        val appContext: Context,
        val slotKey: String,
        val placementId: String,
        var widthPx: Int,
        var heightPx: Int,
        val scenarioId: String?,
        var versionBump: () -> Unit,
        var ad: TTNativeExpressAd? = null,
        var lastRequestTimeMs: Long = 0L, // 记录最后请求时间
        var loading: Boolean = false,
        var ready: Boolean = false,
        // 最近一次加载或渲染失败的原因，重新加载时清空
        var error: Throwable? = null
    ) {
        // 最近一次请求展示的容器（用于渲染成功时自动 attach）
        private var lastContainerRef: WeakReference<FrameLayout>? = null

        /**
         * A new request is refused for two minutes after the last accepted one, even if that one
         * failed. For example, a failure at 10 s followed by a retry at 90 s is refused, because
         * 80 000 is less than 120 000.
         */
        private val minRequestIntervalMs = 120_000L // 2分钟内拒绝重复加载
        private val sizeTolerancePx = 24

        /**
         * Compares against the last accepted request size. For example, with a stored 1080x300, a
         * request of 1090x320 gives dw 10 and dh 20, both within 24, so it counts as similar.
         */
        fun isSizeSimilar(newW: Int, newH: Int): Boolean {
            val dw = kotlin.math.abs(newW - widthPx)
            val dh = kotlin.math.abs(newH - heightPx)
            return dw <= sizeTolerancePx && dh <= sizeTolerancePx
        }

        fun loadIfNeeded(widthPx: Int, heightPx: Int) {
            val w = widthPx.coerceAtLeast(0)
            val h = heightPx.coerceAtLeast(0)
            // Negative widths were clamped to 0 above, so they also stop here; a zero height is
            // allowed.
            if (w == 0) return

            // 已经就绪且尺寸接近时不再加载
            if (!loading && ready && isSizeSimilar(w, h)) return

            // 如果正在加载、或者距离上次请求时间太短，直接拒绝本次请求
            val now = SystemClock.elapsedRealtime()
            if (loading || (now - lastRequestTimeMs < minRequestIntervalMs)) return

            // 记录时间并更新期望尺寸
            lastRequestTimeMs = now
            // The stored size changes only when a request is actually made.
            this.widthPx = w
            this.heightPx = h
            loading = true
            error = null
            ready = false

            // Slot fields are written from the SDK callbacks, not from the coroutine that starts
            // the load.
            CoroutineScope(Dispatchers.IO).launch {
                val adNative = TTAdSdk.getAdManager().createAdNative(appContext)
                val request = buildAdSlot(w, h)
                adNative.loadNativeExpressAd(request, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        loading = false
                        ready = false
                        error = IllegalStateException("native ad load failed: $code $message")
                        versionBump()
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        loading = false
                        // A null or empty result clears loading but leaves ready false and error
                        // null, then notifies.
                        val first = ads?.firstOrNull() ?: return versionBump()
                        // The previous ad is destroyed only if it is a different instance from the
                        // new one.
                        this@NativeSlot.ad?.takeIf { it !== first }?.destroy()
                        this@NativeSlot.ad = first
                        first.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onAdClicked(view: View?, type: Int) {}
                            override fun onAdShow(view: View?, type: Int) {}
                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                ready = false
                                error = IllegalStateException("native ad render failed: $code $msg")
                                versionBump()
                            }
                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                ready = true
                                // Completes a deferred attach: attach stored this container while
                                // the ad was not yet ready.
                                lastContainerRef?.get()?.let { attach(it) }
                                versionBump()
                            }
                        })
                        first.render()
                    }
                })
            }
        }

        /**
         * Converts pixels to dp using the display density; for example, 1080 px at density 3 gives
         * 360 dp. A height of 0 is passed as 0f.
         */
        private fun buildAdSlot(w: Int, h: Int): AdSlot {
            val density = appContext.resources.displayMetrics.density
            val wDp = w / density
            val hDp = if (h > 0) h / density else 0f
            val mediationAdSlot = MediationAdSlot.Builder().setScenarioId(scenarioId).build()
            return AdSlot.Builder()
                .setCodeId(placementId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setAdCount(1)
                .setExpressViewAcceptedSize(wDp, hDp)
                .setMediationAdSlot(mediationAdSlot)
                .build()
        }

        /**
         * Does nothing until an ad exists. Before rendering succeeds, it only records the
         * container so that onRenderSuccess can attach later.
         */
        fun attach(container: FrameLayout) {
            val ad = this.ad ?: return

            // 是否与上次记录的容器相同
            val sameContainer = lastContainerRef?.get() === container

            // 未就绪：只记录容器，不触发版本变更
            if (!ready) {
                this.lastContainerRef = WeakReference(container)
                return
            }

            val adView = ad.expressAdView ?: return

            // 从旧父容器移除
            (adView.parent as? FrameLayout)?.removeView(adView)

            // 放入新容器前清理已有子视图，只保留广告视图
            container.removeAllViews()
            container.addView(adView)
            this.lastContainerRef = WeakReference(container)

            // 只有容器发生变化时才触发重组
            if (!sameContainer) {
                // Re-attaching to the same container does not notify, which avoids repeated
                // recomposition.
                versionBump()
            }
        }
    }

    /**
     * placementId and scenarioId are used only when the slot is created. Later calls with the same
     * key keep the first values.
     */
    fun ensureLoaded(slotKey: String, placementId: String, widthPx: Int, heightPx: Int, scenarioId: String?, onLog: (String) -> Unit) {
        var slot = slots[slotKey]

        if (slot == null) {
            val newSlot = NativeSlot(
                appContext = app.applicationContext,
                slotKey = slotKey,
                placementId = placementId,
                widthPx = widthPx,
                heightPx = heightPx,
                scenarioId = scenarioId,
                versionBump = bumpSlotVersion
            )
            // putIfAbsent keeps whichever slot was stored first if two callers race, so both use
            // the same instance.
            slot = slots.putIfAbsent(slotKey, newSlot) ?: newSlot
        }

        // The slot may outlive the ViewModel that created it, so its callback is rebound to this
        // instance's scope.
        slot!!.versionBump = bumpSlotVersion
        slot.loadIfNeeded(widthPx, heightPx)
    }

    // 供 NativeAdController 读取槽位的 loading / ready / error
    fun slot(slotKey: String): NativeSlot? = slots[slotKey]

    /**
     * Unknown keys are ignored.
     */
    fun attach(slotKey: String, container: FrameLayout) {
        slots[slotKey]?.attach(container)
        // attach 内部会在容器变化时触发版本变更，这里无需额外通知。
    }
}
