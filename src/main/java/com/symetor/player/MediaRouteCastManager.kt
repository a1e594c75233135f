/*
 * Discovers cast routes through the AndroidX MediaRouter and starts remote playback on the
 * selected route. Router callbacks keep a map of routes and the selected route id up to date, and
 * these two flows are combined into the sorted device list that callers observe. Selecting goes
 * through the router, and the selection callback creates the RemotePlaybackClient that playRemote
 * uses; playRemote creates one itself if none exists. Removing or unselecting the selected route
 * clears the selection and releases the client together with the stored session and item ids.
 */
package com.symetor.player

import android.content.Context
import android.media.MediaMetadata
import android.net.Uri
import android.os.Bundle
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaItemStatus
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaSessionStatus
import androidx.mediarouter.media.RemotePlaybackClient
import com.symetor.utils.LogUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@Singleton
class MediaRouteCastManager @Inject constructor(
    @ApplicationContext private val context: Context
) : CastManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, and the main
     * dispatcher matches MediaRouter's requirement that it be called from the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mediaRouter = MediaRouter.getInstance(context)

    override val backendType = CastBackend.MEDIA_ROUTER

    /**
     * Only routes that support at least one of these three categories are reported to the
     * callback.
     */
    private val selector = MediaRouteSelector.Builder()
        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
        .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
        .build()

    /**
     * Keyed by route id, so an added or changed route replaces any earlier RouteInfo with the same
     * id.
     */
    private val _routeMap = MutableStateFlow<Map<String, MediaRouter.RouteInfo>>(emptyMap())

    private val _selectedRouteId = MutableStateFlow<String?>(null)
    
    /**
     * Recomputed whenever either the map or the selection changes. Eager sharing keeps a current
     * value from construction on, and routes without a name sort under the fallback label.
     */
    override val routes: StateFlow<List<CastRouteDevice>> = combine(
        _routeMap, 
        _selectedRouteId
    ) { routes, selectedId ->
        routes.values.map {
            CastRouteDevice(
                id = it.id,
                name = it.name?.toString() ?: "未命名设备",
                description = it.description,
                backend = backendType,
                supportsRemotePlayback = it.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK),
                isSelected = it.id == selectedId
            )
        }.sortedBy { it.name }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    private val _isScanning = MutableStateFlow(false)
    override val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    override val selectedRouteId: StateFlow<String?> = _selectedRouteId.asStateFlow()

    private var remoteClient: RemotePlaybackClient? = null
    private var scanJob: Job? = null

    private val callback = object : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            _routeMap.update { it + (route.id to route) }
        }

        // Losing the selected route also drops the selection and its client, so playRemote cannot
        // target a route that has gone.
        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            _routeMap.update { it - route.id }
            if (_selectedRouteId.value == route.id) {
                _selectedRouteId.value = null
                releaseRemoteClient()
            }
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            _routeMap.update { it + (route.id to route) }
        }

        // The previous client is released before a new one is bound, so the stored client always
        // belongs to the selected route.
        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
            _selectedRouteId.value = route.id
            releaseRemoteClient()
            remoteClient = RemotePlaybackClient(context, route)
        }

        // Unselect events for any route other than the tracked one leave the current selection
        // untouched.
        override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
            if (_selectedRouteId.value == route.id) {
                _selectedRouteId.value = null
                releaseRemoteClient()
            }
        }
    }

    /**
     * Passive discovery is requested from construction, and one active scan is started straight
     * away.
     */
    init {
        mediaRouter.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        refresh()
    }

    override fun refresh() {
        // A refresh during a running scan does nothing; for example, two calls 1 second apart
        // start only one 2-second scan.
        if (scanJob?.isActive == true) return
        scanJob = scope.launch {
            _isScanning.value = true
            // Removing the callback before adding it again lets the new flags replace the old ones
            // instead of being merged with them.
            mediaRouter.removeCallback(callback)
            mediaRouter.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
            // The active scan lasts 2000 ms, after which the callback goes back to passive
            // discovery.
            delay(2000) // Scan for 2 seconds
            mediaRouter.removeCallback(callback)
            mediaRouter.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
            _isScanning.value = false
        }
    }

    /**
     * A null or blank id unselects the current route, and an id missing from the map is ignored.
     * The selected id itself is changed only by the router callbacks.
     */
    override fun selectRoute(routeId: String?) {
        if (routeId.isNullOrBlank()) {
            mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
            return
        }
        val info = _routeMap.value[routeId] ?: return
        LogUtil.d(TAG, "Selecting route ${info.name}")
        mediaRouter.selectRoute(info)
    }

    /**
     * Returns null when nothing is selected or the selected route is no longer in the map.
     */
    override fun currentRouteName(): String? {
        val id = _selectedRouteId.value ?: return null
        return _routeMap.value[id]?.name?.toString()
    }

    /**
     * Throws IllegalStateException when no route is selected, when the selected route has left the
     * map, or when it lacks remote playback support.
     */
    override suspend fun playRemote(mediaUrl: String, title: String?, startPositionMs: Long): CastRemoteSession {
        val selectedId = _selectedRouteId.value ?: throw IllegalStateException("尚未选择投屏设备")
        val info = _routeMap.value[selectedId] ?: throw IllegalStateException("设备已离线")
        if (!info.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
            throw IllegalStateException("该设备不支持系统投屏")
        }

        // Normally reuses the client created in onRouteSelected, and creates and stores one only
        // if none exists.
        val client = remoteClient ?: RemotePlaybackClient(context, info).also { remoteClient = it }

        return withContext(Dispatchers.Main.immediate) {
            // Turns the client's callback into a suspension: a result resumes with the session,
            // and an error resumes with an exception that carries the error code and message.
            suspendCancellableCoroutine { continuation ->
                val bundle = title?.takeIf { it.isNotBlank() }?.let {
                    Bundle().apply { putString(MediaMetadata.METADATA_KEY_TITLE, it) }
                }
                
                client.play(
                    Uri.parse(mediaUrl),
                    null, // mimeType
                    bundle, // metadata
                    startPositionMs, // position
                    null, // Headers
                    object : RemotePlaybackClient.ItemActionCallback() {
                        override fun onResult(data: Bundle, sessionId: String, sessionStatus: MediaSessionStatus?, itemId: String, itemStatus: MediaItemStatus) {
                            // Ids from the last successful play, kept until the client is
                            // released.
                            currentSessionId = sessionId
                            currentItemId = itemId
                            continuation.resume(CastRemoteSession(selectedId, info.name?.toString() ?: "", sessionId, itemId))
                        }

                        override fun onError(message: String?, errorCode: Int, data: Bundle?) {
                            continuation.resumeWithException(IllegalStateException("投屏失败($errorCode)：${message ?: ""}"))
                        }
                    }
                )
            }
        }
    }

    /**
     * The client is released first; the unselect then reaches onRouteUnselected, which clears the
     * selected id.
     */
    override fun stopRemote() {
        releaseRemoteClient()
        mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
    }

    private var currentSessionId: String? = null
    private var currentItemId: String? = null

    /**
     * Resets the ids together with the client, so no session or item id outlives the client it
     * came from.
     */
    private fun releaseRemoteClient() {
        remoteClient?.release()
        remoteClient = null
        currentSessionId = null
        currentItemId = null
    }

    companion object {
        private const val TAG = "MediaRouteCastManager"
    }
}
