/*
 * Shows a battery drawable chosen by the view model's battery level, with a charging bolt drawn
 * over it while the device charges. Both values are read as Compose state, so a new level or
 * charging flag recomposes the icon.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.zalromex.R
import com.symetor.ui.vm.BatteryViewModel

@Composable
fun BatteryStatusIcon(
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    model: BatteryViewModel = hiltViewModel(),
) {
    val batteryLevel by model.batteryLevel.collectAsState()
    val isCharging by model.isCharging.collectAsState()

    // The branches are checked from the top down, so the first threshold the level meets wins: 72
    // selects battery_75, 4 selects battery_0, and a negative level falls through to the full
    // icon.
    val icon = when {
        batteryLevel >= 95 -> painterResource(R.drawable.battery_full)
        batteryLevel >= 70 -> painterResource(R.drawable.battery_75)
        batteryLevel >= 50 -> painterResource(R.drawable.battery_50)
        batteryLevel >= 25 -> painterResource(R.drawable.battery_25)
        batteryLevel >= 5 -> painterResource(R.drawable.battery_5)
        batteryLevel >= 0 -> painterResource(R.drawable.battery_0)
        else -> painterResource(R.drawable.battery_full)
    }
    val chargingIcon =
        if (isCharging) painterResource(R.drawable.bolt)
        else null

    // The Box stacks the bolt on top of the battery; the caller's modifier and tint reach only the
    // battery icon.
    Box {
        Icon(
            painter = icon,
            contentDescription = "",
            // Mirror the battery drawable horizontally
            modifier = modifier.graphicsLayer {
                scaleX = -1f
            },
            tint = tint
        )
        // The bolt gets its own fixed 8 dp height and is centred over the battery.
        if (chargingIcon != null) {
            Icon(
                painter = chargingIcon,
                contentDescription = null,
                modifier = Modifier
                    .height(8.dp)
                    .align(Alignment.Center)
            )
        }
    }
}
