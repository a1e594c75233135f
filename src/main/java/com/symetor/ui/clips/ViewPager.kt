/*
 * Drives and shows paging for a horizontal banner pager. SmoothPagerAutoMarquee runs two effects
 * that share a last-interaction timestamp: one stamps the time whenever a scroll starts, and the
 * other wakes on an interval and advances one page, wrapping around, only after a quiet period.
 * BannerIndicatorOverlayMarquee is stateless apart from one animation. It turns the pager's
 * current page plus its drag fraction into a wrapped fractional index and slides a wide pill over
 * a row of dots. It can also show a scrolling label above the dots.
 */
package com.symetor.ui.clips

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.typographic

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Smooth auto paging + marquee for a pager.
 * @param pagerState Pager state.
 * @param play Whether autoplay is enabled.
 * @param baseIntervalMs Base switch interval in milliseconds.
 * @param resumeDelayMs Delay after user interaction before resuming autoplay.
 * @param transitionMs Page transition duration in milliseconds.
 * @param easing Animation easing curve.
 */
@Composable
fun SmoothPagerAutoMarquee(
    pagerState: PagerState,
    play: Boolean,
    baseIntervalMs: Long = 4000,
    resumeDelayMs: Long = 2500,
    transitionMs: Int = 800,
    easing: Easing = FastOutSlowInEasing,
) {
    if (!play) return

    // Starts at 0, so the first autoplay tick passes the quiet-period check unless a scroll has
    // already happened.
    var lastInteractAt by remember { mutableStateOf(0L) }
    // Page animations run in this composition-bound scope, so the interval loop keeps ticking
    // while an animation is still playing.
    val scope = rememberCoroutineScope()

    LaunchedEffect(pagerState) {
        // The timestamp is taken when any scroll starts, including one launched by the loop below,
        // because isScrollInProgress does not tell the two apart.
        snapshotFlow { pagerState.isScrollInProgress }
            .collectLatest { inProgress ->
                if (inProgress) lastInteractAt = System.currentTimeMillis()
            }
    }

    // Keyed on page count and play, so the loop restarts when pages are added or removed; when
    // play turns false, the early return drops both effects and cancels them.
    LaunchedEffect(pagerState.pageCount, play) {
        if (pagerState.pageCount <= 1) return@LaunchedEffect
        // Random initial delay before autoplay starts
        delay((1000L..2500L).random())
        while (play) {
            // More pages give a shorter wait, but never under 2 seconds: with 4000 ms, 5 pages
            // give 3500 ms and 25 pages give 1500, clamped to 2000.
            val interval = (baseIntervalMs - pagerState.pageCount * 100L).coerceAtLeast(2000)
            delay(interval)
            val now = System.currentTimeMillis()
            // Skips this tick if the last scroll started less than resumeDelayMs ago or a drag is
            // still under way.
            if (now - lastInteractAt >= resumeDelayMs && !pagerState.isScrollInProgress) {
                // Wraps after the last page: with 4 pages, page 3 goes to page 0.
                val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                scope.launch {
                    // The animation throws a cancellation when a user drag interrupts it, and
                    // runCatching keeps that from reaching the scope.
                    runCatching {
                        pagerState.animateScrollToPage(
                            page = nextPage,
                            pageOffsetFraction = 0f,
                            animationSpec = tween(
                                durationMillis = transitionMs,
                                easing = easing
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Banner indicator overlay with an optional marquee label.
 * @param pagerState Pager state.
 * @param pageCount Total banner count.
 * @param label Optional label text.
 * @param modifier Modifier.
 * @param pillColor Active pill color.
 * @param inactiveColor Inactive indicator color.
 * @param dotSize Dot diameter.
 * @param dotSpacing Dot spacing.
 * @param pillWidth Active pill width.
 * @param horizontalPadding Horizontal padding.
 * @param backgroundColor Background color.
 */
@Composable
fun BannerIndicatorOverlayMarquee(
    pagerState: PagerState,
    pageCount: Int,
    label: String?,
    modifier: Modifier = Modifier,
    pillColor: Color = Color.White,
    inactiveColor: Color = Color.White.copy(alpha = .35f),
    dotSize: Dp = 8.dp,
    dotSpacing: Dp = 8.dp,
    pillWidth: Dp = 24.dp,
    horizontalPadding: Dp = 12.dp,
    backgroundColor: Color = Color(0x00FFFFFF)
) {
    // Clamped to at least 1 so the modulo steps below never divide by zero when there are no
    // pages.
    val safeCount = max(pageCount, 1)
    // Double modulo keeps the page in 0 until count-1 even if currentPage were negative or past
    // the count.
    val positiveCurrent = ((pagerState.currentPage % safeCount) + safeCount) % safeCount
    val pageF = positiveCurrent + pagerState.currentPageOffsetFraction
    val modF = pageF % safeCount.toFloat()
    // Folds a negative drag fraction back into range. With 3 pages, page 0 and fraction -0.3 give
    // -0.3, which becomes 2.7; page 2 and fraction 0.4 give 2.4.
    val positiveIdx = (modF + safeCount) % safeCount

    // Pill left offset: p = i*(dot+spacing) - (pill-dot)/2
    val animatedIndexF by animateFloatAsState(
        targetValue = positiveIdx,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
        label = "pillIndex"
    )
    val density = LocalDensity.current
    val stepPx = with(density) { (dotSize + dotSpacing).toPx() }
    val dotPx = with(density) { dotSize.toPx() }
    val pillPx = with(density) { pillWidth.toPx() }
    // Centers the pill on dot i. With 8dp dots, 8dp spacing and a 24dp pill, index 1 gives 16 - 8
    // = 8dp, so the pill's center at 20dp matches that dot's center.
    val pillOffsetPx = (animatedIndexF * stepPx) - ((pillPx - dotPx) / 2f)

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .padding(horizontal = horizontalPadding, vertical = 4.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment =  Alignment.End
    ) {
        // Blank or null labels take no space at all, including the spacer under them.
        if (!label.isNullOrBlank()) {
            // Capped at 220dp, and with soft wrap off the text stays on one line, so longer labels
            // scroll sideways with no end.
            Text(
                modifier = Modifier
                    .widthIn(max = 220.dp)
                    .basicMarquee(iterations = Int.MAX_VALUE, initialDelayMillis = 1000, velocity = 30.dp),
                text = label,
                color = Color.White,
                style = typographic.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false
            )
            Spacer(Modifier.height(contentPadding / 4))
        }

        // Indicator row
        Box(contentAlignment = Alignment.TopStart) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Loops over the caller's pageCount rather than safeCount, so zero pages draws no
                // dots.
                repeat(pageCount) { i ->
                    Box(
                        modifier = Modifier
                            .size(dotSize)
                            .clip(CircleShape)
                            .background(inactiveColor)
                    )
                    // Spacing goes only between dots, which keeps the row width at n dots plus n-1
                    // gaps and matches the step used for the pill offset.
                    if (i != pageCount - 1) {
                        Spacer(Modifier.width(dotSpacing))
                    }
                }
            }
            // Declared after the dot row in the same TopStart box, so it is drawn over the dots;
            // the pixel offset is rounded to whole pixels.
            Box(
                modifier = Modifier
                    .offset { IntOffset(pillOffsetPx.roundToInt(), 0) }
                    .height(dotSize)
                    .width(pillWidth)
                    .shadow(elevation = 4.dp, shape = CircleShape)
                    .clip(CircleShape)
                    .background(pillColor)
            )
        }
    }
}
