/*
 * Separators shared by the Route builders, plus helpers that parse a joined argument string back
 * into a map or a typed object.
 */
@file:JvmName("RouteKt")

package com.symetor.config

import java.net.URLDecoder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 参数列表分割符
 */
const val ArgsJoiner = "|"

/**
 * 参数操作符，使用该操作符进行参数拆分
 */
const val ParamOperator = "$"

/**
 *  参数域
 */
const val ParamScopeKey = "query"

inline fun <reified T> Map<String, Any>.getTyped(key: String): T {
    return this[key] as T
}

/**
 * Splits on "|" and skips pieces without "$"; text before the first "$" is the key and the decoded
 * next part is the value, so "id$5|t$x+y" gives {id=5, t=x y} and a repeated key keeps its last
 * value.
 */
fun argsToMap(str: String): Map<String, String> {
    val map = mutableMapOf<String, String>()
    str.split(ArgsJoiner)
        .filter { it.isNotEmpty() && it.contains(ParamOperator) }
        .forEach {
            val frag = it.split(ParamOperator)
            map[frag[0]] = URLDecoder.decode(frag[1], "UTF-8")
        }
    return map
}

/**
 * Passes through JSON, so T gets every field as a JSON string.
 */
inline fun <reified T> argsToData(argStr: String): T {
    val map = argsToMap(argStr) as MutableMap<String, String>
    val json = Json.encodeToString(map)
    return kson.decodeFromString(json)
}
