/*
 * Sends each request whose host differs from the current base URL to that base's scheme, host and
 * port, keeping path and query; the provider is read on every request.
 */
package com.symetor.agent

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class BaseUrlInterceptor(private val baseUrlProvider: () -> String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val current = request.url
        val base = baseUrlProvider().toHttpUrl()
        // Only the host is compared, so a request on the base host with another scheme or port
        // goes out as it is.
        if (current.host == base.host) {
            return chain.proceed(request)
        }
        val newUrl = current.newBuilder()
            .scheme(base.scheme)
            .host(base.host)
            .port(base.port)
            .build()
        val newReq = request.newBuilder().url(newUrl).build()
        return chain.proceed(newReq)
    }
}
