/*
 * Declares the contract shared by cast backends: observable route, scan and selection state, plus
 * discovery, route choice and remote play or stop.
 */
package com.symetor.player

import kotlinx.coroutines.flow.StateFlow

interface CastManager {
    val backendType: CastBackend
    val routes: StateFlow<List<CastRouteDevice>>
    val isScanning: StateFlow<Boolean>
    val selectedRouteId: StateFlow<String?>

    fun refresh()
    /**
     * Passing null clears the selection.
     */
    fun selectRoute(routeId: String?)
    fun currentRouteName(): String?
    suspend fun playRemote(mediaUrl: String, title: String?, startPositionMs: Long = 0L): CastRemoteSession?
    fun stopRemote()
}
