/*
 * Finds UPnP/DLNA media renderers through a bound jupnp Android service and drives AVTransport
 * playback on the one the user selects. Binding the service also takes a Wi‑Fi multicast lock.
 * Once the service connects, the code waits for the registry, attaches the listener, seeds
 * existing devices, waits for the control point and runs a search. Renderers are kept in a
 * UDN-keyed map, which is combined with the selected id to publish routes. Playback picks the
 * selected device, may swap an HLS URL for a local proxy URL, then sends Stop, SetAVTransportURI,
 * an optional Seek and Play, and finally polls GetTransportInfo until the device reports it is
 * playing.
 */
package com.symetor.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.IBinder
import java.util.Locale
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
import org.jupnp.android.AndroidUpnpService
import org.jupnp.controlpoint.ActionCallback
import org.jupnp.model.XMLUtil
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Device
import org.jupnp.model.meta.Service
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.registry.DefaultRegistryListener
import org.jupnp.registry.Registry

/**
 * jupnp 后端实现。
 */
@Singleton
class UpnpCastManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val proxyServer: UpnpCastProxyServer
) : CastManager {
    override val backendType: CastBackend = CastBackend.JUPNP

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * Main.immediate runs launched work on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Keyed by the UDN identifier string, so re-adding the same device replaces its entry. Only
     * devices that pass isMediaRenderer get in.
     */
    private val _deviceMap = MutableStateFlow<Map<String, Device<*, *, *>>>(emptyMap())
    private val _isScanning = MutableStateFlow(false)
    /**
     * Set only by selectRoute, and only to a UDN present in _deviceMap. It is cleared by a blank
     * selection, stopRemote, removal of the selected device, or a service disconnect.
     */
    private val _selectedRouteId = MutableStateFlow<String?>(null)

    private var upnpService: AndroidUpnpService? = null
    /**
     * Holds the bindService result, or true once connected. ensureServiceBound does nothing while
     * this is true.
     */
    private var serviceBound = false
    private var scanJob: Job? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Session id from proxyServer.register for HLS playback. It is released and nulled before each
     * new URL is prepared, and again on stop, removal of the selected device and disconnect.
     */
    private var proxySessionId: String? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is not an AndroidUpnpService, nothing is stored and upnpService stays
            // null.
            val service1 = (service as? AndroidUpnpService) ?: return
            upnpService = service1
            serviceBound = true
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Service connected, registry=${service1.registry != null} cp=${service1.controlPoint != null}")
            // The listener is attached before the current devices are seeded, so a device that
            // appears in between may be handled twice. That is harmless because the map insert
            // just overwrites the entry.
            scope.launch {
                val registryReady = waitForRegistryReady()
                val registry = service1.registry
                if (registryReady && registry != null) {
                    registry.addListener(registryListener)
                    registry.devices.forEach { handleDeviceAdded(it) }
                } else {
                    LogUtil.w("UpnpCastManager", "$LOG_PREFIX Registry not ready after waiting")
                }
                val cpReady = waitForControlPointReady()
                if (cpReady) {
                    refresh()
                } else {
                    LogUtil.w("UpnpCastManager", "$LOG_PREFIX Control point not ready after waiting")
                }
            }
        }

        // Clears every piece of state tied to the lost service, then rebinds. serviceBound is
        // reset first so ensureServiceBound goes ahead, and it takes a fresh multicast lock
        // because releaseMulticastLock has nulled the old one.
        override fun onServiceDisconnected(name: ComponentName?) {
            upnpService?.registry?.removeListener(registryListener)
            upnpService = null
            serviceBound = false
            LogUtil.w("UpnpCastManager", "$LOG_PREFIX Service disconnected")
            _deviceMap.value = emptyMap()
            _selectedRouteId.value = null
            releaseProxySession()
            releaseMulticastLock()
            ensureServiceBound()
        }
    }

    /**
     * Additions go straight into the map. Removals are launched on the scope so that selection and
     * proxy cleanup run on the main dispatcher.
     */
    internal val registryListener = object : DefaultRegistryListener() {
        override fun deviceAdded(registry: Registry?, device: Device<*, *, *>?) {
            device?.let { handleDeviceAdded(it) }
        }

        override fun deviceRemoved(registry: Registry?, device: Device<*, *, *>?) {
            device?.let { scope.launch { handleDeviceRemoved(it) } }
        }
    }

    /**
     * Recomputed whenever the device map or the selection changes, and started eagerly with an
     * empty list. Routes are sorted by display name; for example "Living TV" sorts after "Attic".
     * A missing friendly name falls back to "DLNA 设备", and supportsRemotePlayback reflects whether
     * an AVTransport service exists.
     */
    override val routes: StateFlow<List<CastRouteDevice>> =
        combine(_deviceMap, _selectedRouteId) { devices, selectedId ->
            devices.values.map { device ->
                val udn = device.identity.udn.identifierString
                CastRouteDevice(
                    id = udn,
                    name = device.details?.friendlyName ?: "DLNA 设备",
                    description = device.details?.modelDetails?.modelName ?: device.type?.type,
                    backend = backendType,
                    supportsRemotePlayback = device.findService(AV_TRANSPORT_SERVICE) != null,
                    isSelected = udn == selectedId
                )
            }.sortedBy { it.name }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    override val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    override val selectedRouteId: StateFlow<String?> = _selectedRouteId.asStateFlow()

    init {
        ensureServiceBound()
    }

    /**
     * Only one scan job runs at a time. With no control point yet, a coroutine waits up to 5 s and
     * then calls refresh again. Otherwise two searches are sent 1.5 s apart, so isScanning stays
     * true for about 3 s. Found devices arrive through registryListener, not through this job.
     */
    override fun refresh() {
        ensureServiceBound()
        if (scanJob?.isActive == true) {
            return
        }
        val controlPoint = upnpService?.controlPoint
        if (controlPoint == null) {
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Control point not ready, defer refresh")
            scope.launch {
                val ready = waitForControlPointReady()
                if (ready) {
                    LogUtil.d("UpnpCastManager", "$LOG_PREFIX Control point became ready, retry refresh")
                    refresh()
                } else {
                    LogUtil.w("UpnpCastManager", "$LOG_PREFIX Control point still unavailable; skip refresh")
                }
            }
            return
        }
        LogUtil.d("UpnpCastManager", "$LOG_PREFIX Refresh start (devices=${_deviceMap.value.size})")
        scanJob = scope.launch {
            _isScanning.value = true
            repeat(2) {
                controlPoint.search()
                delay(1_500)
            }
            _isScanning.value = false
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Refresh completed")
        }
    }

    /**
     * A non-blank id that is not in the device map is ignored and the current selection is kept.
     */
    override fun selectRoute(routeId: String?) {
        if (routeId.isNullOrBlank()) {
            _selectedRouteId.value = null
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Cleared selected route")
        } else if (_deviceMap.value.containsKey(routeId)) {
            _selectedRouteId.value = routeId
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Selected route=$routeId name=${_deviceMap.value[routeId]?.details?.friendlyName}")
        }
    }

    override fun currentRouteName(): String? {
        val routeId = _selectedRouteId.value ?: return null
        return _deviceMap.value[routeId]?.details?.friendlyName
    }

    /**
     * Every failed precondition, and any failing action, surfaces as an IllegalStateException. The
     * caller only gets a session once the renderer reports PLAYING or TRANSITIONING.
     */
    override suspend fun playRemote(mediaUrl: String, title: String?, startPositionMs: Long): CastRemoteSession {
        val routeId = selectedRouteId.value
            ?: throw IllegalStateException("尚未选择投屏设备")
        val device = _deviceMap.value[routeId] ?: throw IllegalStateException("设备已离线")
        val transport = device.findService(AV_TRANSPORT_SERVICE) ?: throw IllegalStateException("该设备不支持 DLNA 播放")
        val preparedUrl = preparePlaybackUrl(mediaUrl)
        LogUtil.d("UpnpCastManager", "$LOG_PREFIX Start play route=$routeId name=${device.details?.friendlyName} url=$preparedUrl start=$startPositionMs")
        withContext(Dispatchers.IO) {
        // A failed Stop is only logged, so a renderer that is idle or rejects Stop still receives
        // the new URI.
        stopIfBusy(transport)
            executeAction(
                service = transport,
                actionName = "SetAVTransportURI",
                arguments = mapOf(
                    "InstanceID" to INSTANCE_ID,
                    "CurrentURI" to preparedUrl,
                    "CurrentURIMetaData" to buildDidlMeta(preparedUrl, title)
                )
            )

            // Seek is sent only for a positive start position, before Play. For example, 3_725_000
            // ms is sent as "01:02:05".
            if (startPositionMs > 0) {
                executeAction(
                    service = transport,
                    actionName = "Seek",
                    arguments = mapOf(
                        "InstanceID" to INSTANCE_ID,
                        "Unit" to "REL_TIME",
                        "Target" to formatPosition(startPositionMs)
                    )
                )
            }

            executeAction(
                service = transport,
                actionName = "Play",
                arguments = mapOf(
                    "InstanceID" to INSTANCE_ID,
                    "Speed" to "1"
                )
            )
        }
        // Polls outside the IO block; a timeout after about 5 s turns into an exception, even
        // though the Play action itself succeeded.
        val started = awaitPlaybackStart(transport)
        if (!started) {
            throw IllegalStateException("设备未响应播放，请检查投屏设备")
        }
        LogUtil.d("UpnpCastManager", "$LOG_PREFIX Play command finished route=$routeId")
        return CastRemoteSession(routeId, device.details?.friendlyName ?: "DLNA 设备")
    }

    override fun stopRemote() {
        LogUtil.d("UpnpCastManager", "$LOG_PREFIX Stop remote requested")
        // The proxy is released at once, while Stop is sent asynchronously. Stop failures are
        // swallowed, and the selection is cleared after the attempt whatever the outcome.
        releaseProxySession()
        scope.launch {
            runCatching {
                val udn = _selectedRouteId.value ?: return@runCatching
                val device = _deviceMap.value[udn] ?: return@runCatching
                val service = device.findService(AV_TRANSPORT_SERVICE) ?: return@runCatching
                executeAction(service, "Stop", mapOf("InstanceID" to INSTANCE_ID))
            }
            _selectedRouteId.value = null
        }
    }

    /**
     * Takes the multicast lock before binding. The service is started as well as bound. If
     * bindService returns false or throws, serviceBound stays false and the next call tries again.
     */
    private fun ensureServiceBound() {
        if (serviceBound) {
            return
        }
        acquireMulticastLock()
        runCatching {
            val appContext = context.applicationContext
            val intent = Intent(appContext, NbAndroidUpnpService::class.java)
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Binding AndroidUpnpService")
            appContext.startService(intent)
            serviceBound = appContext.bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        }.onFailure { throwable ->
            LogUtil.e("UpnpCastManager", "$LOG_PREFIX Failed to bind AndroidUpnpService", throwable)
        }
    }

    /**
     * Devices that are not MediaRenderers are dropped here, which covers both listener events and
     * the initial registry seed.
     */
    internal fun handleDeviceAdded(device: Device<*, *, *>) {
        if (!isMediaRenderer(device)) {
            return
        }
        val udn = device.identity.udn.identifierString
        LogUtil.d("UpnpCastManager", "$LOG_PREFIX Device added id=$udn name=${device.details?.friendlyName}")
        _deviceMap.update { current ->
            current + (udn to device)
        }
    }

    /**
     * The selection and proxy session are cleared only when this call actually removed the device
     * and it was the selected one.
     */
    internal fun handleDeviceRemoved(device: Device<*, *, *>) {
        val udn = device.identity.udn.identifierString
        var removed = false
        _deviceMap.update { current ->
            if (current.containsKey(udn)) {
                removed = true
                current - udn
            } else {
                current
            }
        }
        if (removed && _selectedRouteId.value == udn) {
            _selectedRouteId.value = null
            releaseProxySession()
            LogUtil.w("UpnpCastManager", "$LOG_PREFIX Selected route removed id=$udn")
        }
    }

    /**
     * Compares type name and namespace only, so any MediaRenderer version matches.
     */
    private fun isMediaRenderer(device: Device<*, *, *>): Boolean {
        val type = device.type ?: return false
        return type.type == MEDIA_RENDERER_TYPE.type && type.namespace == MEDIA_RENDERER_TYPE.namespace
    }

    /**
     * Throws before sending anything if the action is missing or no control point is connected.
     * Otherwise it suspends until the callback resumes it with Unit, or throws an
     * IllegalStateException carrying the device's failure message.
     */
    private suspend fun executeAction(
        service: Service<*, *>,
        actionName: String,
        arguments: Map<String, Any?>
    ) {
        val action = service.getAction(actionName)
            ?: throw IllegalStateException("设备不支持 $actionName")
        val invocation = ActionInvocation(action)
        arguments.forEach { (key, value) ->
            invocation.setInput(key, value)
        }
        val controlPoint = upnpService?.controlPoint
            ?: throw IllegalStateException("UPnP 服务暂未连接")
        suspendCancellableCoroutine { continuation ->
            controlPoint.execute(object : ActionCallback(invocation) {
                override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
                    LogUtil.d("UpnpCastManager", "$LOG_PREFIX Action success $actionName")
                    continuation.resume(Unit)
                }

                override fun failure(
                    invocation: ActionInvocation<out Service<*, *>>?,
                    operation: UpnpResponse?,
                    defaultMsg: String?
                ) {
                    LogUtil.e("UpnpCastManager", "$LOG_PREFIX Action failure $actionName code=${operation?.responseDetails} msg=$defaultMsg")
                    continuation.resumeWithException(
                        IllegalStateException(defaultMsg ?: "UPnP 调用失败")
                    )
                }
            })
        }
    }

    /**
     * A blank or null title becomes "NB Android". The title sits in CDATA, while the URL is
     * XML-encoded text inside the res element.
     */
    private fun buildDidlMeta(mediaUrl: String, title: String?): String {
        val safeTitle = if (title.isNullOrBlank()) "NB Android" else title
        return """
            <DIDL-Lite xmlns:dc="http://purl.org/dc/elements/1.1/" xmlns:upnp="urn:schemas-upnp-org:metadata-1-0/upnp/" xmlns="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/">
                <item id="0" parentID="0" restricted="0">
                    <dc:title><![CDATA[$safeTitle]]></dc:title>
                    <upnp:class>object.item.videoItem</upnp:class>
                    <res protocolInfo="${guessProtocolInfo(mediaUrl)}">${XMLUtil.encodeText(mediaUrl)}</res>
                </item>
            </DIDL-Lite>
        """.trimIndent()
    }

    private fun guessProtocolInfo(mediaUrl: String): String {
        val path = mediaUrl.substringBefore('#').substringBefore('?')
        val ext = path.substringAfterLast('.', "").lowercase()
        val (mime, profile) = when (ext) {
            "mp4", "m4v" -> "video/mp4" to "AVC_MP4_MP_SD_AAC_MULT5"
            "mkv" -> "video/x-matroska" to null
            "avi" -> "video/x-msvideo" to null
            "mov" -> "video/quicktime" to null
            "ts", "m2ts" -> "video/mp2t" to "MPEG_TS_HD_NA"
            "mp3" -> "audio/mpeg" to "MP3"
            "m4a" -> "audio/mp4" to "AAC_ISO_320"
            "aac" -> "audio/aac" to "AAC"
            "wav" -> "audio/wav" to null
            "flac" -> "audio/flac" to null
            "m3u8" -> "application/vnd.apple.mpegurl" to "HLS"
            "mpd" -> "application/dash+xml" to null
            else -> "video/*" to null
        }
        val params = buildList {
            profile?.let { add("DLNA.ORG_PN=$it") }
            add("DLNA.ORG_OP=01")
            add("DLNA.ORG_CI=0")
            add("DLNA.ORG_FLAGS=01700000000000000000000000000000")
        }
        return "http-get:*:$mime:${params.joinToString(";")}"
    }

    /**
     * Milliseconds are truncated to whole seconds, negative values clamp to 00:00:00, and hours
     * are not wrapped, so 90 000 s prints as "25:00:00". Locale.US keeps the digits ASCII.
     */
    private fun formatPosition(timeMs: Long): String {
        val totalSeconds = (timeMs / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    companion object {
        private const val LOG_PREFIX = "[UPNP_CAST]"
        private const val TAG = "UpnpCastManager"
        private val MEDIA_RENDERER_TYPE = UDADeviceType("MediaRenderer")
        private val AV_TRANSPORT_SERVICE = UDAServiceType("AVTransport")
        /**
         * Every AVTransport call in this class targets instance 0.
         */
        private val INSTANCE_ID = UnsignedIntegerFourBytes(0)
    }

    /**
     * Returns early while the current lock is held. If acquire throws, the field keeps an unheld
     * lock, so the next call creates a new one.
     */
    private fun acquireMulticastLock() {
        if (multicastLock?.isHeld == true) {
            return
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return
        multicastLock = wifiManager.createMulticastLock("nb-upnp").apply {
            setReferenceCounted(true)
        }.also { lock ->
            try {
                lock.acquire()
                LogUtil.d("UpnpCastManager", "$LOG_PREFIX Multicast lock acquired")
            } catch (e: RuntimeException) {
                LogUtil.w("UpnpCastManager", "$LOG_PREFIX Failed to acquire multicast lock")
            }
        }
    }

    /**
     * Releases only a held lock, swallows any error and drops the reference in every case.
     */
    private fun releaseMulticastLock() {
        runCatching {
            multicastLock?.takeIf { it.isHeld }?.release()
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Multicast lock released")
        }
        multicastLock = null
    }

    /**
     * Checks every 250 ms for up to 5 s (20 polls) and returns as soon as the control point
     * appears. There is one last check after the timeout.
     */
    private suspend fun waitForControlPointReady(timeoutMs: Long = 5_000, pollIntervalMs: Long = 250): Boolean {
        var remaining = timeoutMs
        while (remaining > 0) {
            if (upnpService?.controlPoint != null) {
                return true
            }
            delay(pollIntervalMs)
            remaining -= pollIntervalMs
        }
        LogUtil.w("UpnpCastManager", "$LOG_PREFIX Control point wait timeout")
        return upnpService?.controlPoint != null
    }

    /**
     * Same polling as waitForControlPointReady, but it watches for the registry.
     */
    private suspend fun waitForRegistryReady(timeoutMs: Long = 5_000, pollIntervalMs: Long = 250): Boolean {
        var remaining = timeoutMs
        while (remaining > 0) {
            if (upnpService?.registry != null) {
                return true
            }
            delay(pollIntervalMs)
            remaining -= pollIntervalMs
        }
        LogUtil.w("UpnpCastManager", "$LOG_PREFIX Registry wait timeout")
        return upnpService?.registry != null
    }

    private fun preparePlaybackUrl(mediaUrl: String): String {
        val cleanPath = mediaUrl.substringBefore('?').substringBefore('#')
        val isHls = cleanPath.endsWith(".m3u8", ignoreCase = true)
        if (!isHls) {
            releaseProxySession()
            return mediaUrl
        }
        releaseProxySession()
        val handle = proxyServer.register(mediaUrl)
        if (handle != null) {
            proxySessionId = handle.sessionId
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Using local proxy url=${handle.localUrl}")
            return handle.localUrl
        }
        LogUtil.w("UpnpCastManager", "$LOG_PREFIX Failed to init proxy, fallback to direct URL")
        return mediaUrl
    }

    /**
     * Called with a null id whenever no session is active.
     */
    private fun releaseProxySession() {
        proxyServer.release(proxySessionId)
        proxySessionId = null
    }

    /**
     * Sends Stop and only logs the outcome, so playRemote goes on in either case.
     */
    private suspend fun stopIfBusy(service: Service<*, *>) {
        runCatching {
            executeAction(service, "Stop", mapOf("InstanceID" to INSTANCE_ID))
        }.onSuccess {
            LogUtil.d("UpnpCastManager", "$LOG_PREFIX Stop sent before SetAVTransportURI")
        }.onFailure { throwable ->
            LogUtil.w("UpnpCastManager", "$LOG_PREFIX Stop before Set failed: ${throwable.message}")
        }
    }

    /**
     * Polls every 500 ms for up to 5 s (10 polls). Failed or empty state reads count as not
     * started, and TRANSITIONING counts as started. Unlike the readiness waits, there is no final
     * check after the loop.
     */
    private suspend fun awaitPlaybackStart(
        service: Service<*, *>,
        timeoutMs: Long = 5_000,
        pollIntervalMs: Long = 500
    ): Boolean {
        var waited = timeoutMs
        while (waited > 0) {
            val state = runCatching { getTransportState(service) }.getOrNull()
            if (state != null) {
                LogUtil.d("UpnpCastManager", "$LOG_PREFIX Transport state check=$state")
                if (state.equals("PLAYING", ignoreCase = true) ||
                    state.equals("TRANSITIONING", ignoreCase = true)
                ) {
                    return true
                }
            }
            delay(pollIntervalMs)
            waited -= pollIntervalMs
        }
        return false
    }

    /**
     * Returns null rather than throwing when the action is missing, no control point is connected
     * or the call fails. On success it returns the CurrentTransportState output as a string.
     */
    private suspend fun getTransportState(service: Service<*, *>): String? {
        val action = service.getAction("GetTransportInfo") ?: return null
        val invocation = ActionInvocation(action)
        invocation.setInput("InstanceID", INSTANCE_ID)
        val controlPoint = upnpService?.controlPoint ?: return null
        return suspendCancellableCoroutine { continuation ->
            controlPoint.execute(object : ActionCallback(invocation) {
                override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
                    val state = invocation?.getOutput("CurrentTransportState")?.value?.toString()
                    continuation.resume(state)
                }

                override fun failure(
                    invocation: ActionInvocation<out Service<*, *>>?,
                    operation: UpnpResponse?,
                    defaultMsg: String?
                ) {
                    LogUtil.w("UpnpCastManager", "$LOG_PREFIX GetTransportInfo failure code=${operation?.responseDetails} msg=$defaultMsg")
                    continuation.resume(null)
                }
            })
        }
    }
}
