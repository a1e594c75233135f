/*
 * Draws short text messages over a Canvas, either scrolling right to left or pinned in fixed rows
 * at the top or bottom. Specs from the controller's bus collect in a pending list. A loop that
 * repeats after a 16 ms delay sorts them by priority, measures each one's text and puts it in the
 * first free row of its mode, or drops it. The same loop fades items in and out, derives scrolling
 * positions from the clock and removes expired items. The Canvas draws the active list, which is
 * shared with the clear collector together with the per-mode track lists and a bounded pool of
 * reusable items.
 */
package com.symetor.extension

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import kotlin.collections.ArrayDeque
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun rememberDanmakuController(): DanmakuController {
    // The controller lives as long as this call site stays composed, and release runs once when it
    // leaves composition.
    val ctrl = remember { DanmakuController() }
    DisposableEffect(Unit) { onDispose { ctrl.release() } }
    return ctrl
}

@Composable
fun DanmakuHost(
    modifier: Modifier = Modifier,
    controller: DanmakuController,
    config: DanmakuConfig = DanmakuConfig(),
    /** 若你的播放器有独立时钟（如 ExoPlayer.currentPosition），可在外层传入提升同步精度 */
    externalClockMs: State<Long>? = null,
) {
    val textMeasurer = rememberTextMeasurer()
    // Zero until the first onSizeChanged; the frame loop places and moves nothing while either
    // dimension is zero.
    val canvasSize = remember { mutableStateOf(IntSize.Zero) }

    // 池与活动列表
    val pool = remember { ArrayDeque<DanmakuItem>(config.maxPoolSize) }
    val active = remember { mutableStateListOf<DanmakuItem>() }
    // Each track is one row holding its items in placement order. The arrays are sized from config
    // only on first composition, because these remember calls have no key.
    val scrollTracks = remember { Array(config.trackCountScroll) { mutableStateListOf<DanmakuItem>() } }
    val topTracks = remember { Array(config.trackCountTop) { mutableStateListOf<DanmakuItem>() } }
    val bottomTracks = remember { Array(config.trackCountBottom) { mutableStateListOf<DanmakuItem>() } }

    // 复用/回收
    fun obtain(): DanmakuItem {
        // Takes a reusable item from the front of the pool if there is one, otherwise allocates a
        // new one; the caller overwrites every field it needs.
        return if (pool.isNotEmpty()) pool.removeFirst() else DanmakuItem()
    }
    fun recycle(item: DanmakuItem) {
        // Once the pool holds maxPoolSize items, further recycled items are not kept and are
        // simply dropped.
        if (pool.size < config.maxPoolSize) pool.addLast(item)
    }

    // 清屏
    LaunchedEffect(controller) {
        // Each clear event returns every active item to the pool and empties all rows, so the next
        // placements start on an empty screen.
        controller.clear.collect {
            active.forEach(::recycle)
            active.clear()
            scrollTracks.forEach { it.clear() }
            topTracks.forEach { it.clear() }
            bottomTracks.forEach { it.clear() }
        }
    }

    // 入队与发射（按优先级）
    val pending = remember { mutableStateListOf<DanmakuSpec>() }
    LaunchedEffect(controller) {
        // Specs only queue up here; they are placed on the next frame that is neither paused nor
        // sized zero.
        controller.bus.collect { spec -> pending += spec }
    }

    // 逐帧更新：时钟取系统时间或外部时钟
    LaunchedEffect(Unit) {
        // Keyed on Unit, this loop starts once and keeps the config and clock it captured then.
        val frameMs = 16L
        var pausedAtMs: Long? = null
        // 帧循环（~60fps）
        while (true) {
            if (!controller.isPaused() && canvasSize.value.width > 0 && canvasSize.value.height > 0) {
                withContext(Dispatchers.Main) {
                    // 发射阶段：优先级排序，尽量填入轨道
                    val t = nowMs(externalClockMs)
                    // After a pause, every item's birth and death times move forward by the pause
                    // length, so fades and scroll positions resume where they stopped. Example:
                    // paused at 10000, resumed at 12500, so shift is 2500 and an item due to die
                    // at 11000 now dies at 13500.
                    pausedAtMs?.let { p ->
                        val shift = t - p
                        active.forEach { it.bornMs += shift; it.dieMs += shift }
                    }
                    pausedAtMs = null
                    // 简单优先：本帧先发放优先级高的
                    if (pending.isNotEmpty()) {
                        // Pending is cleared before placement, so a spec that finds no free row
                        // this frame is dropped rather than retried.
                        val toProcess = pending.sortedByDescending { it.priority }.toList()
                        pending.clear()
                        for (spec in toProcess) {
                            tryPlace(
                                spec = spec,
                                now = t,
                                cfg = config,
                                canvasW = canvasSize.value.width.toFloat(),
                                canvasH = canvasSize.value.height.toFloat(),
                                textMeasurer = textMeasurer,
                                active = active,
                                scrollTracks = scrollTracks,
                                topTracks = topTracks,
                                bottomTracks = bottomTracks,
                                obtain = ::obtain,
                                recycle = ::recycle
                            )
                        }
                    }

                    // 更新位置与淘汰
                    step(active, t, config, scrollTracks, topTracks, bottomTracks)
                }
            } else if (controller.isPaused() && pausedAtMs == null) {
                // Records only the first paused frame, so the later shift covers the whole pause.
                pausedAtMs = nowMs(externalClockMs)
            }
            delay(frameMs)
        }
    }

    // 渲染
    Canvas(modifier = modifier
        .onSizeChanged { canvasSize.value = it }) {
        // Drawing reads the x, y and alpha fields that step wrote on the last processed frame.
        drawDanmakus(active, nowMs(externalClockMs), config)
    }
}

private fun nowMs(external: State<Long>?): Long {
    // Without an external clock, this uses the monotonic nanoTime converted to milliseconds, so it
    // is unaffected by wall-clock changes.
    return external?.value ?: (System.nanoTime() / 1_000_000)
}

private fun isModeVisible(mode: DanmakuMode, cfg: DanmakuConfig): Boolean = when (mode) {
    DanmakuMode.Scroll -> cfg.visibleScroll
    DanmakuMode.Top -> cfg.visibleTop
    DanmakuMode.Bottom -> cfg.visibleBottom
}

/**
 * Visibility is checked before obtain, so a hidden mode costs no pool item. A spec that fits
 * nowhere is handed back to recycle instead of entering the active list.
 */
private fun tryPlace(
    spec: DanmakuSpec,
    now: Long,
    cfg: DanmakuConfig,
    canvasW: Float,
    canvasH: Float,
    textMeasurer: TextMeasurer,
    active: MutableList<DanmakuItem>,
    scrollTracks: Array<SnapshotStateList<DanmakuItem>>,
    topTracks: Array<SnapshotStateList<DanmakuItem>>,
    bottomTracks: Array<SnapshotStateList<DanmakuItem>>,
    obtain: () -> DanmakuItem,
    recycle: (DanmakuItem) -> Unit,
) {
    // 显示开关
    if (!isModeVisible(spec.mode, cfg)) return

    val item = obtain()
    item.id = Random.nextLong()
    item.spec = spec
    item.mode = spec.mode
    item.bornMs = now
    // Alpha starts at zero, and on its first step fadeInMs decides whether it stays invisible.
    item.alpha = 0f

    // 文本与测量
    val annotated = buildAnnotatedString {
        val styleIndex = pushStyle(
            SpanStyle(
                color = spec.style.color,
                fontSize = spec.style.fontSizeSp.sp,
                fontWeight = if (spec.style.bold) FontWeight.Bold else FontWeight.Normal
            )
        )
        try {
            append(spec.text)
        } finally {
            pop(styleIndex)
        }
    }
    item.annotated = annotated
    // The text is measured as a single clipped line, so width and height below are those of one
    // line.
    item.textLayout = textMeasurer.measure(
        text = annotated,
        overflow = TextOverflow.Clip,
        maxLines = 1
    )
    item.width = item.textLayout.size.width.toFloat()
    item.height = item.textLayout.size.height.toFloat()

    // 放置
    val ok = when (spec.mode) {
        DanmakuMode.Scroll -> placeScroll(item, now, cfg, canvasW, canvasH, scrollTracks)
        DanmakuMode.Top -> placeStatic(item, now, cfg, canvasW, canvasH, topTracks, isTop = true)
        DanmakuMode.Bottom -> placeStatic(item, now, cfg, canvasW, canvasH, bottomTracks, isTop = false)
    }
    if (!ok) {
        recycle(item)
        return
    }
    active += item
}

private fun placeScroll(
    item: DanmakuItem,
    now: Long,
    cfg: DanmakuConfig,
    canvasW: Float,
    canvasH: Float,
    tracks: Array<SnapshotStateList<DanmakuItem>>,
): Boolean {
    // Row pitch is 1.25 times the text height but at least 28 px, capped at an even share of the
    // canvas height. Example: height 20 gives 25, raised to 28; a 300 px canvas with 10 tracks
    // gives 30, so the pitch is 28.
    val trackHeight = (item.height * 1.25f).coerceAtLeast(28f)
    val trackCount = tracks.size
    val capacity = min(trackHeight, canvasH / max(1, trackCount))
    // 速度支持 per-item 覆盖
    val speed = (item.spec.speedPxPerSec ?: cfg.scrollSpeedPxPerSec) * cfg.densityDp
    // The per-spec speed overrides the config speed, and either one is scaled by densityDp.
    item.speed = speed
    val startX = canvasW
    item.x = startX
    val tailGap = cfg.minGapPx * cfg.densityDp

    // 避免重叠：检查每条轨道的“队尾”空间是否足够
    for (i in 0 until trackCount) {
        // Tracks are tried from index 0 upward, so new items fill the topmost row that has room.
        val track = tracks[i]
        // 清理已离屏的头部项（头部 x 远在屏幕左侧）
        track.removeAll { it.x + it.width <= 0f }
        val tail = track.lastOrNull()
        // A row is free when its last item's right edge plus the scaled gap has already cleared
        // the right edge of the canvas.
        val free = if (tail == null) true else {
            val tailEndX = tail.x + tail.width
            (tailEndX + tailGap) <= canvasW
        }
        if (free) {
            item.trackIndex = i
            item.y = capacity * i + item.height // baseline-ish
            // 寿命：以(宽度+屏宽)/速度粗算
            val lifeMs = ((item.width + canvasW) / speed * 1000).toLong()
            // Lifetime is the time needed to travel canvas width plus text width. Example: width
            // 100, canvas 900, speed 200 px/s gives 5000 ms.
            item.dieMs = now + lifeMs
            // 落位
            track.add(item)
            return true
        }
    }
    return false
}

private fun placeStatic(
    item: DanmakuItem,
    now: Long,
    cfg: DanmakuConfig,
    canvasW: Float,
    canvasH: Float,
    tracks: Array<SnapshotStateList<DanmakuItem>>,
    isTop: Boolean,
): Boolean {
    // 静态单行：选择第一个空轨道
    val idx = (0 until tracks.size).firstOrNull { tracks[it].isEmpty() } ?: return false
    // Fixed items take only an entirely empty row, one per row, and return false when every row is
    // occupied.
    tracks[idx].add(item)
    item.trackIndex = idx
    item.x = (canvasW - item.width) / 2f
    // y is the bottom edge of the text, because drawing subtracts height. Example: top row 0 spans
    // 0 to height. On a 600 px canvas, bottom row 0 with height 30 gets y = 594, so it is drawn
    // from 564.
    item.y = if (isTop) item.height * (idx + 1) else (canvasH - item.height * (idx + 0.2f))
    item.speed = 0f
    // A fixed item's lifetime comes only from its spec, not from the config.
    item.dieMs = now + (item.spec.lifeMs)
    return true
}

/**
 * When an item is removed, i is not incremented, so the element that shifts into slot i is checked
 * next.
 */
private fun step(
    active: MutableList<DanmakuItem>,
    now: Long,
    cfg: DanmakuConfig,
    scrollTracks: Array<SnapshotStateList<DanmakuItem>>,
    topTracks: Array<SnapshotStateList<DanmakuItem>>,
    bottomTracks: Array<SnapshotStateList<DanmakuItem>>,
) {
    var i = 0
    while (i < active.size) {
        val item = active[i]
        val dt = now - item.bornMs
        // Alpha rises as dt/fadeInMs, then falls as left/fadeOutMs, clamped at zero. Example: with
        // fadeInMs 200, dt 50 gives 0.25. On the first step x equals speed*lifeMs/1000 - width,
        // which is the canvas width.
        val left = item.dieMs - now

        // 透明度：先淡入，再淡出
        item.alpha = if (dt < cfg.fadeInMs) dt.toFloat() / cfg.fadeInMs
        else if (left < cfg.fadeOutMs) max(0f, left.toFloat() / cfg.fadeOutMs)
        else 1f

        // 位移：仅滚动有运动
        if (item.mode == DanmakuMode.Scroll) {
            // The x position follows the clock t: the right edge reaches 0 exactly at dieMs.
            item.x = item.speed * left / 1000f - item.width
        }

        // 生命周期
        val timeOver = now >= item.dieMs
        // For a positive speed, the right edge reaches 0 exactly when left reaches 0, so this test
        // matches timeOver for scrolling items.
        val offscreen = when (item.mode) {
            DanmakuMode.Scroll -> item.x + item.width <= 0
            else -> false
        }
        if (timeOver || offscreen) {
            // 从轨道与活动移除
            when (item.mode) {
                DanmakuMode.Scroll -> scrollTracks[item.trackIndex].remove(item)
                DanmakuMode.Top -> topTracks[item.trackIndex].remove(item)
                DanmakuMode.Bottom -> bottomTracks[item.trackIndex].remove(item)
            }
            active.removeAt(i)
            continue
        }
        i++
    }
}

private fun DrawScope.drawDanmakus(items: List<DanmakuItem>, now: Long, cfg: DanmakuConfig) {
    for (item in items) {
        // Skips items that are fully transparent, such as a newly placed item before any fade-in
        // time has passed.
        if (item.alpha <= 0f) continue
        val left = item.x
        // Converts the stored bottom edge into the top-left corner that drawText expects.
        val baseY = item.y - item.height

        val layout = item.textLayout

        // The shadow is the same layout drawn in black, offset 1 px right and down at 60% of the
        // item's alpha, and drawn first so the text sits on top.
        if (item.spec.style.shadow) {
            // 简易阴影：再画一层偏移黑色
            drawText(
                textLayoutResult = layout,
                color = Color.Black,
                topLeft = Offset(left + 1f, baseY + 1f),
                alpha = item.alpha * 0.6f
            )
        }

        drawText(
            textLayoutResult = layout,
            topLeft = Offset(left, baseY),
            alpha = item.alpha
        )
    }
}
