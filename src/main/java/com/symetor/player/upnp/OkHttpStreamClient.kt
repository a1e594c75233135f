/*
 * Adapts jUPnP's stream client to OkHttp. createRequest turns a StreamRequestMessage into a
 * prepared OkHttp Call, and the base class runs it through the Callable from createCallable.
 * executeRequest then turns the HTTP response back into a StreamResponseMessage. A Call must come
 * from createRequest before it can be executed or aborted, and stop shuts down the shared client's
 * dispatcher executor and connection pool.
 */
package com.symetor.player.upnp

import java.io.IOException
import java.util.concurrent.Callable
import okhttp3.Call
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.jupnp.model.message.StreamRequestMessage
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.model.message.UpnpHeaders
import org.jupnp.model.message.UpnpMessage
import org.jupnp.model.message.UpnpRequest
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.message.header.UpnpHeader
import org.jupnp.transport.spi.AbstractStreamClient
import org.slf4j.LoggerFactory

class OkHttpStreamClient(
    private val okHttpClient: OkHttpClient,
    private val configuration: OkHttpStreamClientConfiguration,
) : AbstractStreamClient<OkHttpStreamClientConfiguration, Call>() {

    private val logger = LoggerFactory.getLogger(OkHttpStreamClient::class.java)

    override fun getConfiguration(): OkHttpStreamClientConfiguration = configuration

    override fun createRequest(requestMessage: StreamRequestMessage): Call? {
        // With no operation or URI nothing can be built, so null is returned instead of throwing.
        val operation = requestMessage.operation ?: return null
        val uri = operation.uri ?: return null

        val builder = Request.Builder()
            .url(uri.toString())

        val method = operation.method
        // Only POST and NOTIFY carry a body; other methods pass null, which OkHttp requires for
        // GET.
        val body = if (
            method == UpnpRequest.Method.POST ||
            method == UpnpRequest.Method.NOTIFY
        ) {
            requestMessage.toRequestBody()
        } else null

        builder.method(operation.httpMethodName, body)

        val headers = requestMessage.headers
        // Each value of a multi-valued header is added on its own, so repeated headers are kept.
        headers.forEach { (name, values) ->
            values.forEach { value ->
                builder.addHeader(name, value)
            }
        }

        // header() replaces rather than appends and is reached only when no User-Agent was given,
        // so a caller's own value wins.
        if (!headers.containsKey(UpnpHeader.Type.USER_AGENT)) {
            builder.header(
                UpnpHeader.Type.USER_AGENT.httpName,
                configuration.getUserAgentValue(
                    requestMessage.udaMajorVersion,
                    requestMessage.udaMinorVersion,
                ),
            )
        }

        if (!headers.containsKey(UpnpHeader.Type.HOST)) {
            val host = buildHostHeader(uri.host, uri.port)
            builder.header(UpnpHeader.Type.HOST.httpName, host)
        }

        return okHttpClient.newCall(builder.build())
    }

    override fun createCallable(
        requestMessage: StreamRequestMessage,
        request: Call,
    ) = Callable {
        // The call runs synchronously on whichever executor thread invokes the Callable.
        executeRequest(request)
    }

    override fun abort(request: Call) {
        request.cancel()
    }

    /**
     * IOExceptions are logged at debug level and reported as handled with true; any other
     * throwable returns false.
     */
    override fun logExecutionException(t: Throwable): Boolean {
        return when (t) {
            is IOException -> {
                logger.debug("HTTP call failed: {}", t.message)
                true
            }

            else -> false
        }
    }

    override fun stop() {
        // Failures during shutdown are swallowed, so stop never throws.
        runCatching {
            okHttpClient.dispatcher.executorService.shutdown()
            okHttpClient.connectionPool.evictAll()
        }
    }

    private fun executeRequest(call: Call): StreamResponseMessage {
        // use closes the response once the body has been read.
        return call.execute().use { response ->
            val responseMessage = StreamResponseMessage(
                UpnpResponse(response.code, response.message),
            )
            responseMessage.headers = response.headers.toUpnpHeaders()

            val bytes = response.body?.bytes()

            // An absent or empty body leaves the response message without a body.
            if (bytes != null && bytes.isNotEmpty()) {
                // Text or untyped content is stored as characters; anything else stays raw bytes.
                if (responseMessage.isContentTypeMissingOrText) {
                    responseMessage.setBodyCharacters(bytes)
                } else {
                    responseMessage.setBody(UpnpMessage.BodyType.BYTES, bytes)
                }
            }

            responseMessage
        }
    }

    /**
     * Brackets IPv6 literals and drops port 80 or an absent port (-1), so fe80::1 with 8080 gives
     * [fe80::1]:8080, example.org with 80 gives example.org, and a null host becomes localhost.
     */
    private fun buildHostHeader(host: String?, port: Int): String {
        val safeHost = when {
            host == null -> "localhost"
            host.contains(':') -> "[$host]"
            else -> host
        }

        return if (port > 0 && port != 80) {
            "$safeHost:$port"
        } else {
            safeHost
        }
    }

    private fun StreamRequestMessage.toRequestBody(): RequestBody {
        // A missing body becomes an empty array and an unparsable content type a null media type,
        // so a body is always built.
        val body = this.bodyBytes ?: ByteArray(0)
        val mediaType = this.contentTypeHeader?.string?.toMediaTypeOrNull()
        return body.toRequestBody(mediaType)
    }

    private fun Headers.toUpnpHeaders(): UpnpHeaders {
        val headerMap = mutableMapOf<String, MutableList<String>>()
        for (name in this.names()) {
            headerMap.getOrPut(name) { mutableListOf() }.addAll(this.values(name))
        }
        return UpnpHeaders(headerMap)
    }

    private fun StreamRequestMessage.getContentTypeHeader(): UpnpHeader<*>? {
        return headers.getFirstHeader(UpnpHeader.Type.CONTENT_TYPE)
    }
}
