/*
 * Small helpers for picking a fallback value, either a non-empty string or the first argument that
 * passes a check, and for comparing dotted numeric version strings.
 */
package com.symetor.utils

import kotlin.math.sign

// 真值选第一个
fun String?.truthyOr(other: String?): String? = if (!this.isNullOrEmpty()) this else other

/**
 * Null entries are skipped, and o is returned only when no entry passes the predicate.
 */
fun <T : Any> truth(args: Array<out T?>, o: T, predicate: (T) -> Boolean): T {
    for (arg in args) {
        if (arg != null && predicate(arg)) return arg
    }
    return o
}

/**
 * 版本号清洗：去掉尾部 -beta 之类的标签
 */
private fun compareVersionClean(v: String): String =
    v.substringBefore('-')

/**
 * 比较两个语义化版本号（只支持全数字）
 * @return  1,  如果 v1 >  v2
 *          0,  如果 v1 == v2
 *         -1,  如果 v1 <  v2
 */
fun compareVersion(v1: String, v2: String): Int {
    // 1. 清洗并切割
    val parts1 = compareVersionClean(v1).split(".").map { it.toIntOrNull() ?: 0 }
    val parts2 = compareVersionClean(v2).split(".").map { it.toIntOrNull() ?: 0 }

    // 2. 长度补齐
    val maxLen = maxOf(parts1.size, parts2.size, 3)   // 至少 3 位
    // Both lists are padded with zeros to a common length of at least three. For example, "1.2" vs
    // "1.2.0-beta" becomes [1,2,0] vs [1,2,0] and returns 0; a non-numeric segment counts as 0.
    val p1 = parts1 + List(maxLen - parts1.size) { 0 }
    val p2 = parts2 + List(maxLen - parts2.size) { 0 }

    // 3. 逐位差值
    for (i in 0 until maxLen) {
        val diff = p1[i] - p2[i]
        if (diff != 0) return diff.sign
    }
    return 0
}
