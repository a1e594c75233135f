/*
 * Immutable value pairing a cast route with an optional session and item identifier.
 */
package com.symetor.player

data class CastRemoteSession(
    val routeId: String,
    val routeName: String,
    val sessionId: String? = null,
    val itemId: String? = null
)
