package com.symetor.player

import android.util.Base64
import com.symetor.utils.LogUtil
import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Local HTTP proxy that serves a media URL to a DLNA renderer on the LAN.
 *
 * Each register() opens a session: the renderer fetches `http://<lan-ip>:<port>/<sessionId>/index.m3u8`,
 * the proxy fetches the origin and, for playlists, rewrites every segment, key, map and variant
 * URI to point back at itself, so the renderer only ever talks to this device. Other bodies
 * (segments, keys) are streamed through unchanged, Range requests included. Requests naming an
 * unknown or released session get 404. The server starts with the first session and stops when
 * the last one is released.
 */
@Singleton
class UpnpCastProxyServer @Inject constructor() {

    data class Handle(val sessionId: String, val localUrl: String)

    private val sessions = ConcurrentHashMap<String, String>()
    private var serverSocket: ServerSocket? = null
    private var workers: ExecutorService? = null

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Returns null when the URL is not http(s) or the server cannot start.
     */
    @Synchronized
    fun register(mediaUrl: String): Handle? {
        if (mediaUrl.toHttpUrlOrNull() == null) return null
        return runCatching {
            val port = ensureStarted()
            val sessionId = UUID.randomUUID().toString().replace("-", "")
            sessions[sessionId] = mediaUrl
            val localUrl = "http://${lanAddress()}:$port/$sessionId/index.m3u8"
            LogUtil.d(TAG, "$LOG_PREFIX Proxy session $sessionId -> $mediaUrl")
            Handle(sessionId, localUrl)
        }.onFailure {
            LogUtil.e(TAG, "$LOG_PREFIX Proxy start failed", it)
        }.getOrNull()
    }

    /**
     * A null or unknown id does nothing.
     */
    @Synchronized
    fun release(sessionId: String?) {
        if (sessionId == null || sessions.remove(sessionId) == null) return
        LogUtil.d(TAG, "$LOG_PREFIX Proxy session released $sessionId")
        if (sessions.isEmpty()) stop()
    }

    private fun ensureStarted(): Int {
        serverSocket?.takeIf { !it.isClosed }?.let { return it.localPort }
        val socket = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(0))
        }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "upnp-proxy").apply { isDaemon = true } }
        serverSocket = socket
        workers = pool
        pool.execute {
            while (!socket.isClosed) {
                val conn = runCatching { socket.accept() }.getOrNull() ?: break
                pool.execute { runCatching { serve(conn) }.onFailure { LogUtil.w(TAG, "$LOG_PREFIX Proxy request failed: ${it.message}") } }
            }
        }
        LogUtil.d(TAG, "$LOG_PREFIX Proxy listening on ${socket.localPort}")
        return socket.localPort
    }

    private fun stop() {
        runCatching { serverSocket?.close() }
        workers?.shutdownNow()
        serverSocket = null
        workers = null
    }

    private fun serve(conn: Socket): Unit = conn.use { socket ->
        val input = BufferedInputStream(socket.getInputStream())
        val out = socket.getOutputStream()
        val requestLine = readLine(input) ?: return
        val headers = mutableMapOf<String, String>()
        while (true) {
            val line = readLine(input) ?: break
            if (line.isEmpty()) break
            val colon = line.indexOf(':')
            if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
        }
        val parts = requestLine.split(' ')
        val method = parts.getOrNull(0)?.uppercase() ?: return
        val path = parts.getOrNull(1)?.substringBefore('?') ?: return
        if (method != "GET" && method != "HEAD") return writeStatus(out, 405, "Method Not Allowed")

        // Paths are /<sessionId>/index.m3u8 for the registered URL and /<sessionId>/r/<base64url>.<ext>
        // for everything a playlist refers to.
        val segments = path.trimStart('/').split('/')
        val sessionId = segments.getOrNull(0).orEmpty()
        val origin = sessions[sessionId] ?: return writeStatus(out, 404, "Not Found")
        val target = when {
            segments.size == 2 && segments[1] == "index.m3u8" -> origin
            segments.size == 3 && segments[1] == "r" -> runCatching {
                String(Base64.decode(segments[2].substringBefore('.'), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            }.getOrNull()
            else -> null
        } ?: return writeStatus(out, 404, "Not Found")

        val request = Request.Builder().url(target).apply {
            headers["range"]?.let { header("Range", it) }
            headers["user-agent"]?.let { header("User-Agent", it) }
        }.build()
        client.newCall(request).execute().use { response ->
            val body = response.body
            val contentType = response.header("Content-Type").orEmpty()
            val isPlaylist = contentType.contains("mpegurl", ignoreCase = true) ||
                target.substringBefore('?').endsWith(".m3u8", ignoreCase = true)
            if (isPlaylist && response.isSuccessful) {
                val text = rewritePlaylist(body?.string().orEmpty(), response.request.url.toString(), sessionId)
                val bytes = text.toByteArray()
                writeHead(out, 200, "OK", listOf(
                    "Content-Type" to "application/vnd.apple.mpegurl",
                    "Content-Length" to bytes.size.toString()
                ))
                if (method == "GET") out.write(bytes)
            } else {
                val passed = listOf("Content-Type", "Content-Length", "Content-Range", "Accept-Ranges")
                    .mapNotNull { name -> response.header(name)?.let { name to it } }
                writeHead(out, response.code, response.message.ifEmpty { "OK" }, passed)
                if (method == "GET") body?.byteStream()?.copyTo(out)
            }
            out.flush()
        }
    }

    /**
     * Resolves every URI line and every URI="…" attribute against the playlist's own URL and
     * points it back at this proxy under the same session.
     */
    private fun rewritePlaylist(text: String, baseUrl: String, sessionId: String): String {
        val base = baseUrl.toHttpUrlOrNull() ?: return text
        fun proxied(uri: String): String {
            val absolute = base.resolve(uri)?.toString() ?: return uri
            val encoded = Base64.encodeToString(absolute.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val ext = absolute.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "ts")
            return "/$sessionId/r/$encoded.$ext"
        }
        return text.lines().joinToString("\n") { line ->
            val trimmed = line.trim()
            when {
                trimmed.isEmpty() -> line
                trimmed.startsWith("#") -> URI_ATTR.replace(line) { m -> "URI=\"${proxied(m.groupValues[1])}\"" }
                else -> proxied(trimmed)
            }
        }
    }

    private fun writeStatus(out: OutputStream, code: Int, message: String) {
        writeHead(out, code, message, listOf("Content-Length" to "0"))
        out.flush()
    }

    private fun writeHead(out: OutputStream, code: Int, message: String, headers: List<Pair<String, String>>) {
        val head = buildString {
            append("HTTP/1.1 $code $message\r\n")
            headers.forEach { (k, v) -> append("$k: $v\r\n") }
            append("Connection: close\r\n\r\n")
        }
        out.write(head.toByteArray())
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c == -1) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    /**
     * The first site-local IPv4 address of an up, non-loopback interface, which is what a
     * renderer on the same Wi-Fi can reach; loopback when there is none.
     */
    private fun lanAddress(): String =
        runCatching {
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && it.isSiteLocalAddress }
                ?.hostAddress
        }.getOrNull() ?: "127.0.0.1"

    companion object {
        private const val TAG = "UpnpCastProxyServer"
        private const val LOG_PREFIX = "[UPNP_CAST]"
        private val URI_ATTR = Regex("URI=\"([^\"]*)\"")
    }
}
