package com.symetor.ui.ad

import android.widget.FrameLayout
import com.symetor.ui.vm.NativeAdPoolViewModel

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
}
