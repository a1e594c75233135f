/*
 * Shows a pooled native ad view inside Compose and keeps the ad's views from blocking Compose
 * scrolling. rememberNativeAdController keeps one controller per pool, placement and slot.
 * NativeAdAttach measures its layout and asks that controller to load once a width is known. Each
 * update attaches the controller to a PassThroughNativeAdView, and updates re-run when the view
 * model's slot version changes. tuneAdContainer runs on creation and on every update, reapplying
 * the touch settings to the views present at that time.
 */
package com.symetor.ui.ad

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.symetor.ui.vm.NativeAdPoolViewModel

/**
 * Returning false from the touch listener leaves each event to the view's own handling. On down
 * and move, the listener lets the parent intercept again, so a surrounding scroll container can
 * take over the drag. Setting the listener replaces any touch listener the view already had.
 */
private fun disableInterceptForCompose(view: View) {
    // Views that handle their own clicks keep their click and touch handling untouched.
    if (view.hasOnClickListeners()) return
    view.isFocusable = false
    view.isFocusableInTouchMode = false
    view.overScrollMode = View.OVER_SCROLL_NEVER
    view.setOnTouchListener { v, ev ->
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                v.parent?.requestDisallowInterceptTouchEvent(false)
        }
        false
    }
}

/**
 * Visits views depth-first in pre-order: every descendant, but not the receiver itself.
 */
private fun ViewGroup.walkDescendants(block: (View) -> Unit) {
    for (i in 0 until childCount) {
        val c = getChildAt(i)
        block(c)
        if (c is ViewGroup) c.walkDescendants(block)
    }
}

private fun tuneAdContainer(container: ViewGroup) {
    // Blocking descendant focus stops any child from taking focus.
    container.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    disableInterceptForCompose(container)
    container.walkDescendants { disableInterceptForCompose(it) }

    // The parent check means only direct children of the container are tuned when they arrive.
    // Views added later inside a nested group wait for the next update.
    container.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View?) {
            if (parent === container && child != null) {
                disableInterceptForCompose(child)
                (child as? ViewGroup)?.walkDescendants { disableInterceptForCompose(it) }
            }
        }

        override fun onChildViewRemoved(parent: View, child: View?) {}
    })
}

/**
 * Because model is not a remember key, passing a different view model keeps the existing
 * controller.
 */
@Composable
fun rememberNativeAdController(
    poolName: String = "global_native",
    placementId: String,
    slotId: String? = null,
    model: NativeAdPoolViewModel = hiltViewModel(),
): NativeAdController = remember(poolName, placementId, slotId) {
    NativeAdController(model, poolName, placementId, slotId)
}

@Composable
fun NativeAdAttach(
    controller: NativeAdController,
    modifier: Modifier = Modifier,
    widthDp: Dp? = null,
    heightDp: Dp? = null,
    autoLoadOnFirstMeasure: Boolean = true,
    onLog: (String) -> Unit = {},
    model: NativeAdPoolViewModel = hiltViewModel(),
) {
    val slotVersion by model.slotVersion.collectAsState()
    val density = LocalDensity.current
    var layoutSize by remember { mutableStateOf(IntSize.Zero) }

    // For example, 300.dp at density 2 gives 600 px. With null, the layout width is used, which
    // stays 0 until the first layout pass.
    val measuredWpx = remember(layoutSize, widthDp) {
        widthDp?.let { with(density) { it.roundToPx() } } ?: layoutSize.width
    }
    val measuredHpx = remember(layoutSize, heightDp) {
        heightDp?.let { with(density) { it.roundToPx() } } ?: layoutSize.height
    }

    // Load once a non-zero width is known
    LaunchedEffect(autoLoadOnFirstMeasure, measuredWpx, measuredHpx) {
        // The effect re-runs whenever the measured size changes, so load can be called again after
        // a resize. Height may still be 0 here.
        if (autoLoadOnFirstMeasure && measuredWpx > 0) {
            controller.load(measuredWpx, measuredHpx, onLog)
        }
    }

    // The factory runs once per view. The update lambda runs again when the state it reads
    // changes.
    AndroidView(
        modifier = modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .onGloballyPositioned { layoutSize = it.size },
        factory  = { ctx ->
            PassThroughNativeAdView(ctx).also { tuneAdContainer(it) }
        },
        update   = {
            // Read so that a new slot version re-runs this update
            slotVersion
            controller.attach(it)
            tuneAdContainer(it)
        }
    )
}
