/*
 * Immutable snapshot of one cast route: its backend, remote-playback support and selection state.
 */
package com.symetor.player

data class CastRouteDevice(
    val id: String,
    val name: String,
    val description: String?,
    val backend: CastBackend,
    val supportsRemotePlayback: Boolean,
    val isSelected: Boolean
)
