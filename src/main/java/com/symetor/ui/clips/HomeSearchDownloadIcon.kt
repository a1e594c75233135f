/*
 * Draws the home_download drawable as an image, from a parameterless composable that any slot can
 * invoke.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalromex.R

/**
 * Size is fixed at 28 dp, and the description string is what accessibility services read aloud.
 */
val homeSearchDownloadIcon: @Composable () -> Unit = {
    Image(
        modifier = Modifier.size(28.dp),
        contentDescription = "下载",
        painter = painterResource(id = R.drawable.home_download)
    )
}
