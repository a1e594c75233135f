/*
 * Shows the same default-styled text as homeSearchRetryButtonLabel, also as a RowScope lambda.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val homeSearchRetryLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "重试"
    )
}
