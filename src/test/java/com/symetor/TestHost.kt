package com.symetor

import com.symetor.agent.DynamicBaseUrlManager
import stubs.api.LocalApiServer

/** The host side of the tests: one local API stand-in per JVM, and the app pointed at it before it starts. */
object TestHost {
    val api: LocalApiServer by lazy {
        LocalApiServer().start().also { System.setProperty(DynamicBaseUrlManager.BASE_URL_PROPERTY, it.baseUrl) }
    }

    fun start() = api.also { DynamicBaseUrlManager.updateBaseUrl(it.baseUrl) }
}
