/*
 * Asks at runtime for the notification-posting and data-sync foreground service permissions on
 * Android 13 and later. Each request runs once, when its composable first enters composition.
 * RequestNotificationPermission also composes RequestForegroundDSPermission, so one call site
 * covers both permissions. On older versions neither composable asks for anything.
 */
package com.symetor.ui.clips

import android.Manifest
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RequestNotificationPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val state = rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
        // Keyed on Unit, so this runs once per entry into composition, and the status check means
        // no dialog shows if the permission is already granted.
        LaunchedEffect(Unit) {
            if (!state.status.isGranted) {
                state.launchPermissionRequest()
            }
        }
    }
    // This sits outside the version check because the called composable does its own check.
    RequestForegroundDSPermission()
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RequestForegroundDSPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val state = rememberPermissionState(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
        LaunchedEffect(Unit) {
            if (!state.status.isGranted) {
                state.launchPermissionRequest()
            }
        }
    }
}
