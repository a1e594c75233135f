/*
 * Publishes whether an internet-capable network is reachable as LiveData. The initial value is
 * read once from the active network at construction. Later values come only from the callback
 * registered by startMonitoring, which must be paired with stopMonitoring to unregister it.
 */
package com.symetor.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Collections

class NetworkMonitor(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _isConnected = MutableLiveData(isNetworkAvailable())
    fun isConnected(): LiveData<Boolean> = _isConnected

    /**
     * Tracks every matching network so losing one reports offline only when none remain; e.g. with
     * Wi-Fi and cellular both up, losing Wi-Fi leaves size 1 and the value stays true.
     */
    private val availableNetworks = Collections.synchronizedSet(HashSet<Network>())

    // 监听回调
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            // postValue lets the callback update from a non-main thread.
            _isConnected.postValue(true)
        }

        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            _isConnected.postValue(availableNetworks.isNotEmpty())
        }
    }

    /** 开始监听 */
    fun startMonitoring() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    /** 停止监听 */
    fun stopMonitoring() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // The LiveData keeps its last value after stopping.
        availableNetworks.clear()
    }

    /** 判断当前网络状态 */
    private fun isNetworkAvailable(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
