package com.symetor.extension

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/**
 * Chains ifTrue when condition holds, otherwise ifFalse (by default nothing).
 */
fun Modifier.ifElse(condition: Boolean, ifTrue: Modifier, ifFalse: Modifier = Modifier): Modifier =
    then(if (condition) ifTrue else ifFalse)

/**
 * A click handler that shows no ripple or other press indication.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)
