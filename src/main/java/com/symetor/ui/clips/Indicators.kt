/*
 * Composable helpers that turn focus, selection and loading flags into animated visuals and hand
 * the results back to caller-supplied content lambdas. The focus wrapper reads focus from a
 * MutableInteractionSource and builds a scale and alpha modifier the caller must apply. The tab
 * helper animates scale, vertical offset, color and font weight from the selected and focused
 * flags, with a fixed non-animated fallback. The indicator sizes a box from a tab's DpRect, and
 * LoadingBox stacks a spinner and label over its content.
 */
package com.symetor.ui.clips

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.symetor.ui.theme.accentColorLight
import com.symetor.ui.theme.darkDefaultTextColor

/** 平台共用“焦点轻缩放+提亮”效果 */
@Composable
fun FocusEffectBoxWithInteraction(
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable (modifier: Modifier, source: MutableInteractionSource, isFocused: Boolean) -> Unit
) {
    // Focus becomes true only once this source is attached to a focusable, normally through the
    // modifier built below, so content that ignores both the modifier and the source never sees a
    // change.
    val isFocused by source.collectIsFocusedAsState()

    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.2f else 1.0f,
        animationSpec = tween(200),
        label = "FocusEffect:scale"
    )

    val alpha by animateFloatAsState(
        targetValue = if (isFocused) 1.0f else 0.9f,
        animationSpec = tween(200),
        label = "FocusEffect:alpha"
    )

    // focusable binds the same source read above, and scale and alpha are applied last so the
    // whole wrapped content grows to 1.2x and reaches full opacity, from 0.9, over 200 ms.
    val modifier = Modifier
        .focusable(interactionSource = source)
        .wrapContentSize()
        .scale(scale)
        .alpha(alpha)

    content(modifier, source, isFocused)
}

@Composable
fun TabContentWithInteraction(
    selected: Boolean,
    focused: Boolean,
    animated: Boolean = true,
    content: @Composable (scale: Float, offsetYDp: Dp, color: Color, fontWeight: Int) -> Unit
) {
    // With animation off, selected and focused are ignored, and the content always gets scale 1,
    // no offset, the default color and normal weight.
    if (!animated) {
        content(
            1f,
            0.dp,
            darkDefaultTextColor,
            FontWeight.Normal.weight
        )
        // Returning early means none of the animated states below are created on this path.
        return
    }
    // 选中 + 焦点 放大到 1.2，其余状态恢复 1.0
    val targetScale = if (selected && focused) 1.2f else 1.0f
    // The medium-bouncy spring overshoots, so scale can briefly pass 1.2 on focus gain and dip
    // under 1.0 on loss.
    val scale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "tabInlineScale"
    )

    // 颜色：选中高亮 / 非选中默认
    val color by animateColorAsState(
        targetValue = if (selected) accentColorLight else darkDefaultTextColor,
        animationSpec = tween(250, easing = FastOutSlowInEasing),
        label = "tabInlineColor"
    )

    // 选中 + 焦点时上移 1dp
    val offsetY by animateDpAsState(
        targetValue = if (selected && focused) (-1).dp else 0.dp,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "tabInlineOffset"
    )

    // 字重：选中加粗
    val fontWeight by animateIntAsState(
        targetValue = if (selected) FontWeight.Bold.weight else FontWeight.Normal.weight,
        animationSpec = tween(250, easing = FastOutSlowInEasing),
        label = "tabInlineFw"
    )

    // fontWeight is interpolated as an Int, so during the 250 ms tween it passes through values
    // between 400 and 700, for example about 550 halfway.
    content(scale, offsetY, color, fontWeight)
}

@Composable
fun DashboardTopBarItemSimpleIndicator(
    currentTabPosition: DpRect,
    modifier: Modifier = Modifier
) {
    // Only width animates, with the default spring. A tab spanning 10dp to 90dp targets 80dp.
    val width by animateDpAsState(
        targetValue = currentTabPosition.right - currentTabPosition.left,
        label = "width"
    )

    // Height follows the tab rect at once, without animation.
    val height = currentTabPosition.bottom - currentTabPosition.top

    // fillMaxWidth then wrapContentSize(BottomStart) lets the box be narrower than the parent and
    // sit at its bottom-left. The left edge is not used for placement, so any horizontal offset
    // must come from modifier. zIndex -1 draws it behind siblings.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .width(width)
            .height(height)
            .zIndex(-1f)
    )
}

@Composable
fun LoadingBox(
    isLoading : Boolean,
    text : String = "正在加载…",
    content: @Composable BoxScope.() -> Unit
){
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Content stays composed while loading, and the overlay is emitted after it so it draws on
        // top, centered by the Box.
        content()
        if (isLoading) {
            Column(horizontalAlignment = Alignment.CenterHorizontally,) {
                CircularProgressIndicator()
                Spacer(Modifier.height(12.dp))
                Text(text = text, color = Color(0xFF666666))
            }
        }
    }
}
