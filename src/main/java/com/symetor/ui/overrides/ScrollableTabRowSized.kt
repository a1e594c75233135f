/*
 * Three composables draw a horizontal row of text tabs and highlight one of them. The first
 * follows a PagerState: the highlighted tab is the pager's current page, and a tap animates the
 * pager to that page. The other two take the selected index from the caller and report taps
 * through onSelected. They can also swap the default text for a caller-supplied tabContent slot
 * that receives a per-tab model. The Simple variant uses an eager Row that scrolls only when there
 * are many tabs, while the Lazy variant uses a LazyRow whose scroll position is saved. All default
 * text tabs animate their color to primary when selected and to onSurface at 65% alpha otherwise.
 */
package com.symetor.ui.overrides

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.symetor.extension.ifElse
import kotlinx.coroutines.launch

/**
 * Title index i is treated as page i. The caller's modifier is chained after fillMaxWidth,
 * horizontalScroll and height, so it adds to those settings rather than replacing them.
 */
@Composable
fun ScrollableTabRowSized(
    modifier: Modifier = Modifier,
    titles: List<String>,
    pagerState: PagerState,
    gutter: Dp = 4.dp,
    height: Dp = 32.dp,
    hPad: Dp = 8.dp,
    vPad: Dp = 2.dp
) {
    // animateScrollToPage is a suspend function, so clicks need this composition-bound scope;
    // launched scrolls are cancelled when the row leaves composition.
    val coroutine = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .height(height)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        titles.forEachIndexed { i, text ->
            val selected = pagerState.currentPage == i
            // The selected tab animates from scale 1 to 1.2, and back to 1 when it loses
            // selection.
            val scale by animateFloatAsState(if (selected) 1.2f else 1f, label = "")
            val color by animateColorAsState(
                if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(
                    .65f
                ), label = ""
            )
            // The gutter padding sits outside clip and clickable, so the gaps between tabs ignore
            // taps. The clip comes before clickable, which keeps the ripple inside the rounded
            // shape. The hPad and vPad padding lies inside the tappable area.
            Text(
                text = text,
                modifier = Modifier
                    .padding(horizontal = gutter / 2)
                    .clip(RoundedCornerShape(6.dp))
                    .clickable {
                        coroutine.launch {
                            pagerState.animateScrollToPage(i)
                        }
                    }
                    .graphicsLayer {
                        // Scaling in graphicsLayer changes only drawing, not measured size, so
                        // neighbouring tabs do not shift when the selected tab grows.
                        scaleX = scale
                        scaleY = scale
                    }
                    .padding(horizontal = hPad, vertical = vPad),
                color,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * The highlight moves only when the caller passes a new index, typically the value it received
 * from onSelected.
 */
@Composable
fun ScrollableTabRowSizedSimple(
    modifier: Modifier = Modifier,
    titles: List<String>,
    gutter: Dp = 4.dp,
    height: Dp = 32.dp,
    hPad: Dp = 8.dp,
    vPad: Dp = 2.dp,
    index: Int = 0,
    onSelected: (Int) -> Unit = {},
    tabContent: (@Composable (ScrollTabModel) -> Unit)? = null
) {
    val coroutine = rememberCoroutineScope()
    // Only the ", " separators are counted, so up to eight tabs fill the width.
    val length = titles.joinToString { "" }.length
    // With eight or fewer tabs the row fills the width and SpaceBetween spreads them out; with
    // more tabs it scrolls instead.
    val isShort = length < 16
    val scroll = rememberScrollState()
    val base = Modifier.then(modifier)
    Row(
        modifier = Modifier
            .ifElse(tabContent == null, Modifier.height(height))
            .padding(horizontal = 0.dp)
            .then(if (isShort) base.fillMaxWidth() else base.horizontalScroll(scroll)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        titles.forEachIndexed { i, text ->
            val selected = index == i
            if (tabContent == null) {
                val color by animateColorAsState(
                    if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(
                        .65f
                    ), label = ""
                )
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(horizontal = gutter / 2)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable {
                            // onSelected runs inside a coroutine launched in the composition scope
                            // rather than directly in the click lambda.
                            coroutine.launch {
                                onSelected.invoke(i)
                            }
                        }
                        .padding(horizontal = hPad, vertical = vPad),
                    color,
                    style = MaterialTheme.typography.labelLarge
                )
            } else {
                // The slot receives the title, the index, the selected flag and the row's scroll
                // state. This function adds no click handling or fixed height around it, so the
                // slot must handle taps itself.
                tabContent.invoke(
                    ScrollTabModel(
                        text,
                        i,
                        selected,
                        scroll,
                    )
                )
            }
        }
    }
}

/**
 * The lazy row composes only visible tabs and packs them from the start. A change of index does
 * not scroll the selected tab into view.
 */
@Composable
fun ScrollableTabRowSizedLazy(
    modifier: Modifier = Modifier,
    titles: List<String>,
    gutter: Dp = 4.dp,
    hPad: Dp = 8.dp,
    vPad: Dp = 2.dp,
    index: Int = 0,
    onSelected: (Int) -> Unit = {},
    tabContent: (@Composable (ScrollTabModelLazy) -> Unit)? = null
) {
    val coroutine = rememberCoroutineScope()
    // LazyListState.Saver lets the first visible item and its offset survive activity recreation
    // and configuration changes.
    val lazyState = rememberSaveable(saver = LazyListState.Saver) {
        LazyListState()
    }
    LazyRow(
        modifier = modifier.wrapContentHeight(),
        state = lazyState,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Putting the index in the key keeps keys distinct for duplicate titles. Inserting a tab
        // changes the keys of every tab after it.
        itemsIndexed(titles, key = { i, item ->
            "tab-$i-$item"
        }) { i, item ->
            val selected = i == index
            if (tabContent == null) {
                val color by animateColorAsState(
                    if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(
                        .65f
                    ), label = ""
                )
                Text(
                    text = item,
                    modifier = Modifier
                        .padding(horizontal = gutter / 2)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable {
                            coroutine.launch {
                                onSelected.invoke(i)
                            }
                        }
                        .padding(horizontal = hPad, vertical = vPad),
                    color,
                    style = MaterialTheme.typography.labelLarge
                )
            } else {
                // Unlike the Simple variant, custom content here is wrapped in a Box that supplies
                // the gutter and the tap handling, so tabContent need not handle clicks.
                Box(
                    modifier = Modifier
                        .padding(horizontal = gutter / 2)
                        .clickable {
                            coroutine.launch {
                                onSelected.invoke(i)
                            }
                        }
                ) {
                    tabContent.invoke(
                        ScrollTabModelLazy(
                            item,
                            i,
                            selected
                        )
                    )
                }

            }
        }
    }
}
