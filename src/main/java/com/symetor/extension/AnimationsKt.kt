/*
 * Holds two animation helpers: a suspending shake that swings an Animatable between opposite
 * offsets on ever shorter tweens and then settles at zero, and a composable that animates a
 * TextUnit through its float value.
 */
package com.symetor.extension

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

suspend fun Animatable<Float, AnimationVector1D>.shakeAnimation(
    distance: Float = 10f,
    steps: Int = 3,
    duration: Int = 100
) {
    repeat(steps) { index ->
        val targetValue = if (index % 2 == 0) distance else -distance
        // The defaults give 10 over 100 ms, -10 over 67 ms, then 10 over 34 ms, because index *
        // duration / steps uses integer division.
        animateTo(targetValue, tween(duration - index * duration / steps))
    }
    animateTo(0f, tween(duration))
}


@Composable
fun animateTextUnitAsState(
    targetValue: TextUnit,
    animationSpec: AnimationSpec<Float> = tween(300),
    label: String = ""
): State<TextUnit> {
    val animatedFloat = animateFloatAsState(
        targetValue = targetValue.value,
        animationSpec = animationSpec,
        label = label
    )
    // The target's unit is dropped, since the float is always wrapped back as sp.
    return derivedStateOf { animatedFloat.value.sp }
}
