/*
 * Provides three Compose controls drawn in an iOS-like look: a bordered text field, a circular
 * check with an animated tick, and a row that pairs that check with a label. Each control
 * remembers its own MutableInteractionSource. The text field reads focus from its source to pick a
 * border color. The check and the row pass theirs to clickable with no indication, so taps show no
 * ripple. No state is kept here: callers own value and selected and must feed changes back through
 * the callbacks.
 */
package com.symetor.ui.clips

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import compose.icons.TablerIcons
import compose.icons.tablericons.Check

/**
 * iOS 风格文本输入框
 *
 * 支持密码显示/隐藏切换，边框颜色随焦点状态变化
 *
 * @param value 输入框当前值
 * @param onValueChange 值变化回调
 * @param singleLine 是否单行显示，默认为true
 * @param textStyle 文本样式，默认使用当前主题文本样式
 * @param unfocusedColor 未聚焦时边框颜色，默认为Color.Gray
 * @param focusedColor 聚焦时边框颜色，默认为iOS蓝色(#007AFF)
 * @param backgroundColor 输入框背景颜色，默认为Color.White
 * @param cornerRadius 边角圆角大小，默认为16.dp
 * @param contentPadding 内容区域内边距，默认为水平12.dp，垂直8.dp
 * @param cursorColor 光标颜色，默认为focusedColor
 * @param showText 密码模式下是否显示原始文本，默认为false
 */
@Composable
fun IosStyleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    singleLine: Boolean = true,
    textStyle: TextStyle = LocalTextStyle.current,
    unfocusedColor: Color = Color.Gray,
    focusedColor: Color = Color(0xFF007AFF),
    backgroundColor: Color = Color.White,
    cornerRadius: Dp = 16.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    cursorColor: Color = focusedColor,
    showText : Boolean = false,
) {
    // remember keeps one source across recompositions; BasicTextField emits focus events into it,
    // which isFocused then collects.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // 边框颜色随焦点切换
    val borderColor =
        if (isFocused) focusedColor else unfocusedColor

    // Masking depends only on showText, which defaults to false, so with default arguments the
    // text is shown as bullets and callers need showText = true to see it plainly.
    val transformation = if(showText) VisualTransformation.None else PasswordVisualTransformation()

    // The copy forces black text whatever color textStyle carries. The caller's modifier goes on
    // the decoration Box rather than on BasicTextField, so size and padding from it surround the
    // drawn background and border.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = singleLine,
        textStyle = textStyle.copy(color = Color.Black),

        visualTransformation = transformation,

        interactionSource = interactionSource,
        cursorBrush = SolidColor(cursorColor),

        decorationBox = { innerTextField ->
            Box(
                modifier = modifier
                    .background(backgroundColor, RoundedCornerShape(cornerRadius))
                    .border(1.dp, borderColor, RoundedCornerShape(cornerRadius))
                    .padding(contentPadding)
            ) {
                // The placeholder is drawn in the same Box beneath innerTextField and only while
                // value is empty; it takes the original textStyle in gray, not the black copy, and
                // is never masked.
                if (value.isEmpty() && placeholder.isNotEmpty()) {
                    Text(placeholder, style = textStyle, color = Color.Gray)
                }
                // innerTextField renders the editable text and cursor and has to be called once
                // inside the decorationBox.
                innerTextField()
            }
        }
    )
}

/**
 * iOS 风格圆形选择框
 *
 * 支持选中状态和未选中状态的过渡动画
 *
 * @param selected 当前选中状态
 * @param onSelect 选中回调
 * @param size 选择框尺寸，默认为16.dp
 * @param borderWidth 边框宽度，默认为1.5.dp
 * @param unselectedColor 未选中时边框颜色，默认为#B0B0B0
 * @param selectedColor 选中时边框颜色，默认为iOS蓝色(#007AFF)
 * @param checkColor 选中时勾勾图标颜色，默认为iOS蓝色(#007AFF)
 * @param enabled 是否启用交互，默认为true
 */
@Composable
fun IosCircleCheck(
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
    borderWidth: Dp = 1.5.dp,
    unselectedColor: Color = Color(0xFFB0B0B0),
    selectedColor: Color = Color(0xFF007AFF),
    checkColor: Color = Color(0xFF007AFF),
    enabled: Boolean = true,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val borderColor = if (selected) selectedColor else unselectedColor

    // 过渡动画
    val transition = updateTransition(targetState = selected, label = "iosCheck")
    // Scale and alpha both follow this one transition, so toggling selected animates them together
    // over 200 ms; selecting moves scale from 0.6 to 1 and alpha from 0 to 1. The Icon exists only
    // while selected is true, so on deselect the tick is removed at once and only the appearing
    // animation is seen.
    val scale by transition.animateFloat(
        transitionSpec = { tween(200, easing = FastOutSlowInEasing) },
        label = "scale"
    ) { if (it) 1f else 0.6f }

    val alpha by transition.animateFloat(
        transitionSpec = { tween(200, easing = LinearOutSlowInEasing) },
        label = "alpha"
    ) { if (it) 1f else 0f }

    // Order matters: sizeIn sets a tap area of at least 40x40 dp and clickable covers all of it.
    // wrapContentSize then centers a child that size(size) shrinks, for example to 16 dp. clip and
    // border come after size, so they shape only the small circle, not the touch area.
    Box(
        modifier = modifier
            .sizeIn(minWidth = 40.dp, minHeight = 40.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // iOS 通常无涟漪，如果需要可以改用 ripple
                enabled = enabled,
                onClick = onSelect
            )
            .wrapContentSize()
            .size(size)
            .clip(CircleShape)
            .border(borderWidth, borderColor, CircleShape),

        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            // The tick is 60 percent of size, so the default 16 dp gives 9.6 dp. The animated
            // values are read inside the graphicsLayer block, so changes to them update the layer
            // without recomposing the Icon.
            Icon(
                imageVector = TablerIcons.Check,
                contentDescription = "selected",
                modifier = Modifier
                    .size(size * 0.6f) // 勾的尺寸为选择框的 60%
                    .graphicsLayer {
                        // The this prefix selects the layer's property; the bare alpha on the
                        // right is the animated value from the transition.
                        this.alpha = alpha       // 渐显 alpha
                        this.scaleX = scale      // 缩放 scale
                        this.scaleY = scale
                    },
                tint = checkColor
            )
        }
    }
}
/**
 * iOS 风格带标签的单选按钮
 *
 * 包含圆形选择框和标签文本，支持自定义间距和样式
 *
 * @param text 标签文本
 * @param selected 当前选中状态
 * @param onSelect 选中回调
 * @param style 文本样式，默认使用当前主题文本样式
 * @param spacing 选择框与文本之间的间距，默认为8.dp
 */
@Composable
fun IosRadioButtonWithLabel(
    text: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    spacing: Dp = 8.dp,
) {
    val interactionSource = remember { MutableInteractionSource() }

    // clickable comes before padding, so the 4 dp padding is inside the tap area and the label is
    // clickable too. Taps landing on the inner check's 40 dp area go to its own clickable instead;
    // both call the same onSelect.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null, // 无涟漪（iOS风格）；需要可换成 ripple()
                onClick = onSelect
            )
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check keeps its defaults, so its 40 dp minimum touch area plus 4 dp padding above
        // and below makes the row at least 48 dp tall.
        IosCircleCheck(
            selected = selected,
            onSelect = onSelect,
        )
        Spacer(modifier = Modifier.width(spacing))
        Text(text = text, style = style)
    }
}
