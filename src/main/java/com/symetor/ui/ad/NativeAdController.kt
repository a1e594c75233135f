package com.symetor.ui.ad

import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.symetor.ui.vm.NativeAdPoolViewModel

/** What a native ad section names: the ad mark and the slot the ad fills. */
data class NativeAdLabel(val title: String, val desc: String)

class NativeAdController(
    private val viewModel: NativeAdPoolViewModel,
    internal val slotKey: String,
    internal val placementId: String,
    internal val scenarioId: String?
) {

    private var requested = false

    fun load(
        widthPx: Int,
        heightPx: Int,
        onLog: (String) -> Unit = {}
    ) {
        // At most one request per controller until resetRequestFlag is called.
        if (requested) return
        // An unmeasured zero width returns without setting the flag, so a later call with a real
        // size still loads.
        if (widthPx <= 0) return

        requested = true
        viewModel.ensureLoaded(
            slotKey = slotKey,
            placementId = placementId,
            widthPx = widthPx,
            heightPx = heightPx,
            scenarioId = scenarioId,
            onLog = onLog
        )
    }

    fun attach(container: FrameLayout) {
        viewModel.attach(slotKey, container)
    }

    /**
     * 离开页面时：如果你希望回来还能立刻渲染，可以 reset 一下请求标记
     */
    fun resetRequestFlag() {
        requested = false
    }

    /** True while the slot's ad request is in flight. */
    val isLoading: Boolean
        @Composable get() = readSlot()?.loading == true

    /** The slot's last load or render failure; null while there is none. */
    val error: Throwable?
        @Composable get() = readSlot()?.error

    /** The ad content is shown unless its load failed, so it may overlap the loading indicator. */
    val showContent: Boolean
        @Composable get() = readSlot()?.error == null

    /** Reads the slot after its version, so a change of the slot recomposes the reader. */
    @Composable
    private fun readSlot(): NativeAdPoolViewModel.NativeSlot? {
        viewModel.slotVersion.collectAsState().value
        return viewModel.slot(slotKey)
    }

    /** The ad at the width it is given; its height follows the ad. */
    @Composable
    fun AdaptiveNativeAdView(modifier: Modifier = Modifier) = NativeAdAttach(this, modifier, model = viewModel)

    /** The ad with the content area over it, and the title area beside it. */
    @Composable
    fun NativeAdSections(titleArea: @Composable (NativeAdLabel) -> Unit, contentArea: @Composable () -> Unit) {
        Row(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxHeight()) {
                NativeAdAttach(this@NativeAdController, Modifier.fillMaxSize(), model = viewModel)
                contentArea()
            }
            titleArea(NativeAdLabel("广告", scenarioId ?: placementId))
        }
    }
}
