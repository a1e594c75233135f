/*
 * Tracks battery percent and charging status from ACTION_BATTERY_CHANGED broadcasts. Registering
 * the receiver returns the sticky last intent, which seeds both flows right away, and later
 * broadcasts update them through the same update method. The receiver is registered on the
 * application context for the ViewModel's lifetime and is unregistered in onCleared.
 */
package com.symetor.ui.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 电量与充电状态，来自系统的 ACTION_BATTERY_CHANGED 粘性广播。电量为百分比，未知时为 -1。
 */
@HiltViewModel
class BatteryViewModel @Inject constructor(
    private val application: Application
) : ViewModel() {

    /**
     * The level is -1 (unknown) until an intent with a valid level and scale arrives.
     */
    private val _batteryLevel = MutableStateFlow(-1)
    val batteryLevel: StateFlow<Int> = _batteryLevel.asStateFlow()
    private val _isCharging = MutableStateFlow(false)
    val isCharging: StateFlow<Boolean> = _isCharging.asStateFlow()

    /**
     * A null intent is ignored and leaves both flows unchanged.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { update(it) }
        }
    }

    init {
        // 粘性广播：注册时即返回当前状态
        ContextCompat.registerReceiver(
            application, receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
        )?.let { update(it) }
    }

    private fun update(intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The level is scaled to a percent with integer division, so a level of 45 on a scale of
        // 50 gives 90. A missing level, or a scale of 0 or less, gives -1 and avoids dividing by
        // zero.
        _batteryLevel.value = if (level >= 0 && scale > 0) level * 100 / scale else -1
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery also reports true. Every other status, including a missing one (-1),
        // reports false.
        _isCharging.value = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    override fun onCleared() {
        application.unregisterReceiver(receiver)
        super.onCleared()
    }
}
