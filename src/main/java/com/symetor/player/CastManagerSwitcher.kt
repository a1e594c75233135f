/*
 * Forwards every CastManager call to one of two backends, chosen by a value mirrored from
 * UserStore. The route, scanning and selection flows follow the active backend and stay hot in a
 * main-thread scope, so readers see the new backend's state as soon as the value changes.
 * setBackend stops the old backend, persists the choice and refreshes the new one, and the store
 * flow then updates the active value.
 */
package com.symetor.player

import com.symetor.persist.UserStore
import com.symetor.utils.LogUtil
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@Singleton
class CastManagerSwitcher @Inject constructor(
    private val mediaRouteCastManager: MediaRouteCastManager,
    private val upnpCastManager: UpnpCastManager,
    private val userStore: UserStore
) : CastManager {
    companion object {
        private const val TAG = "CastManagerSwitcher"
        private const val LOG_PREFIX = "[UPNP_CAST]"
    }

    /**
     * Main.immediate keeps collection and the eager sharing on the main thread, and SupervisorJob
     * stops one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Starts at MEDIA_ROUTER until the store emits, matching the fallback in fromStorage.
     */
    private val _backend = MutableStateFlow(CastBackend.MEDIA_ROUTER)
    val backend: StateFlow<CastBackend> = _backend.asStateFlow()

    /**
     * flatMapLatest drops the old backend's subscription on each switch, and Eagerly keeps the
     * value current even without collectors.
     */
    override val routes: StateFlow<List<CastRouteDevice>> =
        _backend.flatMapLatest { managerFor(it).routes }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    override val isScanning: StateFlow<Boolean> =
        _backend.flatMapLatest { managerFor(it).isScanning }
            .stateIn(scope, SharingStarted.Eagerly, false)

    override val selectedRouteId: StateFlow<String?> =
        _backend.flatMapLatest { managerFor(it).selectedRouteId }
            .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * This collector is the only writer of _backend, so the persisted choice alone drives the
     * active backend.
     */
    init {
        scope.launch {
            userStore.castBackendFlow().collectLatest { backend ->
                _backend.value = backend
                LogUtil.d(TAG, "$LOG_PREFIX Backend from store=$backend")
            }
        }
    }

    /**
     * Switches the backend, stopping playback and clearing the route on the previous one.
     */
    suspend fun setBackend(backend: CastBackend) {
        // Choosing the current backend again is a no-op, so the session and route survive.
        if (_backend.value == backend) return
        LogUtil.d(TAG, "$LOG_PREFIX Switch backend ${_backend.value} -> $backend")
        // _backend still holds the old backend here, because it changes only after the store
        // re-emits.
        managerFor(_backend.value).apply {
            stopRemote()
            selectRoute(null)
        }
        userStore.setCastBackend(backend)
        // Refreshes the new backend directly, since _backend may not have switched yet.
        managerFor(backend).refresh()
    }

    /**
     * The when is exhaustive, so a new enum entry fails compilation until it is mapped here.
     */
    private fun managerFor(backend: CastBackend): CastManager =
        when (backend) {
            CastBackend.JUPNP -> upnpCastManager
            CastBackend.MEDIA_ROUTER -> mediaRouteCastManager
        }

    /**
     * Read on every call, so each forwarded call reaches whichever backend is current at that
     * moment.
     */
    private fun activeManager(): CastManager = managerFor(_backend.value)

    override val backendType: CastBackend
        get() = _backend.value

    override fun refresh() {
        LogUtil.d(TAG, "$LOG_PREFIX Refresh via switcher backend=${_backend.value}")
        activeManager().refresh()
    }

    override fun selectRoute(routeId: String?) {
        LogUtil.d(TAG, "$LOG_PREFIX Select route via switcher route=$routeId backend=${_backend.value}")
        activeManager().selectRoute(routeId)
    }

    override fun currentRouteName(): String? = activeManager().currentRouteName()

    override suspend fun playRemote(
        mediaUrl: String,
        title: String?,
        startPositionMs: Long
    ): CastRemoteSession? {
        LogUtil.d(TAG, "$LOG_PREFIX Play request via switcher backend=${_backend.value}")
        return activeManager().playRemote(mediaUrl, title, startPositionMs)
    }

    override fun stopRemote() {
        LogUtil.d(TAG, "$LOG_PREFIX Stop request via switcher backend=${_backend.value}")
        activeManager().stopRemote()
    }
}
