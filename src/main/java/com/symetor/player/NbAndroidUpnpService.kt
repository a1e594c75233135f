/*
 * Android UPnP service that starts the jupnp stack on a background thread and supplies its own
 * configuration. An atomic flag stops a second startup while one is running or done. The flag is
 * cleared when startup fails and on destroy.
 */
package com.symetor.player

import com.symetor.utils.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.jupnp.android.AndroidUpnpServiceImpl

class NbAndroidUpnpService : AndroidUpnpServiceImpl() {

    private val stackStarted = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        startStackIfNeeded()
    }

    override fun onDestroy() {
        stackStarted.set(false)
        super.onDestroy()
    }

    private fun startStackIfNeeded() {
        // compareAndSet lets only the first caller through.
        if (!stackStarted.compareAndSet(false, true)) return

        // startup runs off the calling thread.
        Thread {
            runCatching {
                upnpService.startup()
                LogUtil.d(TAG, "$LOG_PREFIX Stack started")
            }.onFailure { error ->
                stackStarted.set(false)
                LogUtil.e(TAG, "$LOG_PREFIX Unable to start UPnP service stack", error)
            }
        }.start()
    }

    override fun createConfiguration(): NbAndroidUpnpServiceConfiguration {
        return NbAndroidUpnpServiceConfiguration()
    }

    companion object {
        private const val TAG = "NbAndroidUpnpService"
        private const val LOG_PREFIX = "[UPNP_CAST]"
    }
}
