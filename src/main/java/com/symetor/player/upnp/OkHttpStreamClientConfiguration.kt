/*
 * Holds jUPnP stream-client settings, defaulting to a 10-second timeout, a warning after 5
 * seconds, and retry values of 600 seconds and 5 iterations, all passed unchanged to the base
 * class.
 */
package com.symetor.player.upnp

import java.util.concurrent.ExecutorService
import org.jupnp.transport.spi.AbstractStreamClientConfiguration

class OkHttpStreamClientConfiguration(
    requestExecutorService: ExecutorService,
    timeoutSeconds: Int = 10,
    logWarningSeconds: Int = 5,
    retryAfterSeconds: Int = DEFAULT_RETRY_AFTER_SECONDS,
    retryIterations: Int = DEFAULT_RETRY_ITERATIONS,
) : AbstractStreamClientConfiguration(
    requestExecutorService,
    timeoutSeconds,
    logWarningSeconds,
    retryAfterSeconds,
    retryIterations,
) {
    companion object {
        private const val DEFAULT_RETRY_AFTER_SECONDS = 600
        private const val DEFAULT_RETRY_ITERATIONS = 5
    }
}
