/*
 * Configures jupnp so that outgoing HTTP goes through one OkHttp-backed stream client and no
 * stream server is created, so the stack receives no event subscriptions. The client configuration
 * wraps the sync protocol executor, and its timeoutSeconds sets OkHttp's connect, read and write
 * timeouts. Both are built lazily on first use.
 */
package com.symetor.player

import com.symetor.player.upnp.OkHttpStreamClient
import com.symetor.player.upnp.OkHttpStreamClientConfiguration
import com.symetor.utils.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.jupnp.android.AndroidUpnpServiceConfiguration
import org.jupnp.transport.spi.NetworkAddressFactory
import org.jupnp.transport.spi.StreamClient
import org.jupnp.transport.spi.StreamServer

/**
 * Keep the jupnp transport on OkHttp while disabling the stream server, so
 * no event subscriptions are received.
 */
class NbAndroidUpnpServiceConfiguration : AndroidUpnpServiceConfiguration() {

    private val streamClientConfiguration by lazy {
        OkHttpStreamClientConfiguration(syncProtocolExecutorService)
    }

    /**
     * One instance is built and shared, so every createStreamClient call returns the same client
     * and connection pool.
     */
    private val okHttpStreamClient by lazy {
        OkHttpStreamClient(
            OkHttpClient.Builder()
                .connectTimeout(streamClientConfiguration.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .readTimeout(streamClientConfiguration.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .writeTimeout(streamClientConfiguration.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .build(),
            streamClientConfiguration
        )
    }

    /**
     * Returning null leaves no local HTTP listener, so incoming event notifications have nowhere
     * to arrive.
     */
    override fun createStreamServer(networkAddressFactory: NetworkAddressFactory): StreamServer<*>? {
        LogUtil.w(TAG, "$LOG_PREFIX Skipping stream server; event subscriptions disabled")
        return null
    }

    override fun createStreamClient(): StreamClient<*> {
        return okHttpStreamClient
    }

    companion object {
        private const val TAG = "NbUpnpConfig"
        private const val LOG_PREFIX = "[UPNP_CAST]"
    }
}
