package com.symetor.config

/**
 * 路由实例
 */
data class RouteInstance(
    val key: String,
    val route: Route,
    var tabName: String = "",
    val params: MutableMap<String, Any?> = mutableMapOf()
)
