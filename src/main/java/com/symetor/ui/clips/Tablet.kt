/*
 * Sorts the current activity window by Material window size classes into a tablet flag and a
 * DevicePosture. Both functions compute the size class from LocalActivity and fall back to phone
 * results when there is no activity.
 */
package com.symetor.ui.clips

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.booleanResource
import com.zalromex.R

@Composable
fun rememberIsTablet(): Boolean {
    val windowInfo =
        LocalActivity.current?.let { activity ->
            calculateWindowSizeClass(activity)
        }
    val isBigTablet = booleanResource(id = R.bool.is_tablet)
    // With no activity the width defaults to Compact, so the result then depends only on the
    // is_tablet boolean resource.
    val size = windowInfo?.widthSizeClass ?: WindowWidthSizeClass.Compact
    // if big tablet or is expand width
    return isBigTablet || size == WindowWidthSizeClass.Expanded
}

@Composable
fun rememberDevicePosture(): State<DevicePosture> {
    val referenceSize = LocalActivity.current?.let { calculateWindowSizeClass(it) }

    // The size class is the remember key, so the derived posture is rebuilt whenever the window's
    // class changes.
    return remember(referenceSize) {
        derivedStateOf {
            val w = referenceSize?.widthSizeClass
            val h = referenceSize?.heightSizeClass
            // A null activity leaves w null, which reaches the else branch and yields
            // PHONE_PORTRAIT.
            return@derivedStateOf when {
                w == WindowWidthSizeClass.Compact -> DevicePosture.PHONE_PORTRAIT
                w == WindowWidthSizeClass.Medium -> {
                    // A Medium width with a Compact height gives PHONE_LANDSCAPE, and a Medium
                    // width with any other height or a null height gives TABLET_PORTRAIT.
                    when (h) {
                        WindowHeightSizeClass.Compact -> DevicePosture.PHONE_LANDSCAPE
                        else -> DevicePosture.TABLET_PORTRAIT
                    }
                }

                w == WindowWidthSizeClass.Expanded -> DevicePosture.TABLET_LANDSCAPE
                else -> DevicePosture.PHONE_PORTRAIT
            }
        }
    }
}
