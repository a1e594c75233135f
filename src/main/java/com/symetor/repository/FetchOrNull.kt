package com.symetor.repository

import kotlinx.coroutines.withTimeoutOrNull

/** Runs [block] within [timeoutMillis]; yields null on failure or timeout. */
internal suspend inline fun <T> fetchOrNull(
    timeoutMillis: Long = 3_000L,
    crossinline block: suspend () -> T
): T? {
    return withTimeoutOrNull(timeoutMillis) {
        // Exceptions become null just like a timeout, so callers can't distinguish them.
        runCatching { block() }.getOrNull()
    }
}
