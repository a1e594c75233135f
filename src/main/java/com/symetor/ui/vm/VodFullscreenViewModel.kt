/*
 * Holds one PlayerUiMode that both device-orientation callbacks and manual player actions rewrite.
 * Sensor events apply only while autoFollow is on and userBlocked is off. Each manual action turns
 * autoFollow off, and toggleFullscreen also sets userBlocked, so sensor following resumes only
 * after restoreAuto, or after setAutoFollow(true) when no toggle has happened.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import com.symetor.ui.clips.DeviceOrientation
import com.symetor.ui.clips.OrientationLock
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class VodFullscreenViewModel @Inject constructor() : ViewModel() {

    /**
     * Starts non-fullscreen with no lock and following the sensor.
     */
    private val _uiMode = MutableStateFlow(
        PlayerUiMode(
            fullscreen = false,
            lock = OrientationLock.Unspecified,
            autoFollow = true
        )
    )
    val uiMode: StateFlow<PlayerUiMode> = _uiMode

    /** 设备方向回调（仅 autoFollow=true & 未被用户干预时生效）*/
    fun onDeviceOrientation(device: DeviceOrientation) {
        val s = _uiMode.value
        // toggleFullscreen sets userBlocked and only restoreAuto clears it, so after a toggle sensor
        // events are ignored until restoreAuto.
        if (!s.autoFollow || s.userBlocked) return
        when (device) {
            DeviceOrientation.Landscape -> {
                // Only writes when the state is not already fullscreen with a sensor-landscape
                // lock.
                if (!s.fullscreen || s.lock != OrientationLock.SensorLandscape) {
                    _uiMode.value = s.copy(fullscreen = true, lock = OrientationLock.SensorLandscape)
                }
            }
            DeviceOrientation.Portrait -> {
                if (s.fullscreen || s.lock != OrientationLock.Unspecified) {
                    _uiMode.value = s.copy(fullscreen = false, lock = OrientationLock.Unspecified)
                }
            }
            else -> Unit
        }
    }

    fun manualEnterFullscreenPortrait() {
        // These actions leave userBlocked as it is, so setAutoFollow(true) alone is enough to
        // bring back sensor following.
        _uiMode.update { it.copy(fullscreen = true, lock = OrientationLock.Portrait, autoFollow = false) }
    }
    fun manualForcePortraitExitFullscreen() {
        // Locks to portrait rather than Unspecified, so the screen stays portrait even after
        // leaving fullscreen.
        _uiMode.update { it.copy(fullscreen = false, lock = OrientationLock.Portrait, autoFollow = false) }
    }
    fun manualEnterFullscreenLandscape() {
        _uiMode.update { it.copy(fullscreen = true, lock = OrientationLock.SensorLandscape, autoFollow = false) }
    }

    /** 恢复自动方向跟随 */
    fun restoreAuto() {
        // Fullscreen and lock stay as they are until the next Landscape or Portrait callback
        // resets them. userBlocked is cleared.
        _uiMode.update { it.copy(autoFollow = true, userBlocked = false) }
    }

    /** 手动切换自动方向跟随 */
    fun setAutoFollow(enabled: Boolean) {
        // Skips the update when the flag already has the requested value.
        if (_uiMode.value.autoFollow != enabled) {
            _uiMode.update { it.copy(autoFollow = enabled) }
        }
    }

    fun exitImmersiveMode() {
        // Lock and autoFollow are kept, so while following is on a later Landscape callback puts
        // the player back into fullscreen.
        _uiMode.update { it.copy(fullscreen = false) }
    }

    fun toggleFullscreen() {
        // Example: from fullscreen, a toggle gives non-fullscreen with a portrait lock. From
        // non-fullscreen, it gives fullscreen with a sensor-landscape lock. Both results set
        // userBlocked.
        if (_uiMode.value.fullscreen) {
            _uiMode.update {
                it.copy(
                    fullscreen = false,
                    lock = OrientationLock.Portrait,
                    autoFollow = false,
                    userBlocked = true
                )
            }
        } else {
            _uiMode.update {
                it.copy(
                    fullscreen = true,
                    lock = OrientationLock.SensorLandscape,
                    autoFollow = false,
                    userBlocked = true
                )
            }
        }
    }
}

/**
 * fullscreen: 是否全屏；lock: 屏幕方向锁定；autoFollow: 是否跟随设备方向；userBlocked: 用户手动切换过，不再跟随。
 */
data class PlayerUiMode(
    val fullscreen: Boolean,
    val lock: OrientationLock,
    val autoFollow: Boolean,
    val userBlocked: Boolean = false,
)
