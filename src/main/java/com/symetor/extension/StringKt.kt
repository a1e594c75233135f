/*
 * Two String helpers: one makes a short, URL-safe SHA-256 fingerprint of the text, and one parses
 * CSS-style color text (hex, rgb() or rgba()) into a Compose Color, returning null when the text
 * cannot be parsed.
 */
package com.symetor.extension

import androidx.compose.ui.graphics.Color
import java.security.MessageDigest
import java.util.Base64

/**
 * 对字符串进行 SHA-256 哈希处理，并返回编码后的哈希值字符串。
 * 该函数会将字符串内容计算为 SHA-256 哈希值，并对结果进行 Base64 编码（无填充）。
 */
fun String.shortHash(): String {
    val md = MessageDigest.getInstance("SHA-256")
    val hashBytes = md.digest(this.toByteArray())
    val encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(hashBytes)
    // Twelve Base64 characters keep 72 of the digest's 256 bits, and the URL alphabet avoids + and
    // /.
    return encoded.take(12) // 取前 12 字符
}

fun String.parseCssColor(): Color? {
    val raw = trim().lowercase()
    
    if (raw.startsWith("#")) {
        return try {
            Color(android.graphics.Color.parseColor(raw))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    if (raw.startsWith("rgb(")) {
        val values = raw.removePrefix("rgb(").removeSuffix(")")
            .split(",")
            .mapNotNull { it.trim().toIntOrNull() }
        // Entries that are not integers are dropped, so "rgb(1,x,3)" leaves two values and returns
        // null.
        return if (values.size == 3) {
            Color(values[0], values[1], values[2])
        } else null
    }

    if (raw.startsWith("rgba(")) {
        val values = raw.removePrefix("rgba(").removeSuffix(")")
            .split(",")
            .map { it.trim() }
        // An rgba() with other than four parts falls through to the final null.
        if (values.size == 4) {
            val r = values[0].toIntOrNull() ?: return null
            val g = values[1].toIntOrNull() ?: return null
            val b = values[2].toIntOrNull() ?: return null
            val a = values[3].toFloatOrNull() ?: return null
            // Alpha is a 0..1 fraction scaled to 0..255, so 0.5 becomes 127 because toInt
            // truncates.
            return Color(r, g, b, (a * 255).toInt())
        }
    }

    return null
}
