/*
 * Turns CSS text into a map from class name to ReaderTextStyle. A regex finds each .class { ... }
 * rule, and the rule's declarations are split on ';' and ':'. Four recognized properties override
 * the defaults before the style is stored.
 */
package com.symetor.ui.formatter

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.symetor.extension.parseCssColor

// 这是一个简单的 CSS 解析器 (基于正则)
fun parseCssToStyleMap(cssText: String): Map<String, ReaderTextStyle> {
    val map = mutableMapOf<String, ReaderTextStyle>()

    // 正则表达式：匹配 .className { content }
    // 支持多行和紧凑格式
    val regex = "\\.([\\w\\-]+)\\s*\\{([^}]*)\\}".toRegex()

    // Group 1 is the class name and group 2 is the raw block; [^}]* stops at the first closing
    // brace.
    val matches = regex.findAll(cssText)

    for (match in matches) {
        val className = match.groupValues[1]
        val block = match.groupValues[2]

        // 初始化默认值
        var fontSize = 16.sp
        var fontWeight = FontWeight.Normal
        var textAlign = TextAlign.Start
        var color = Color.Unspecified

        // 简单的属性解析
        // 拆分属性键值对
        block.split(";").forEach { prop ->
            val kv = prop.split(":").map { it.trim() }
            // Declarations whose value contains ':' or that are empty are skipped.
            if (kv.size == 2) {
                when (kv[0]) {
                    "font-size" -> {
                        // 对应 CSS: 12pt
                        val numStr = kv[1].removeSuffix("pt").toFloatOrNull()
                        // For example, "12pt" gives 12.sp, while "12px" fails to parse and keeps
                        // 16.sp.
                        if (numStr != null) fontSize = numStr.sp
                    }
                    "font-weight" -> {
                        if (kv[1] == "bold") fontWeight = FontWeight.Bold
                    }
                    "text-align" -> {
                        textAlign = when (kv[1]) {
                            "center" -> TextAlign.Center
                            "right" -> TextAlign.End
                            else -> TextAlign.Start
                        }
                    }
                    "color" -> {
                        // 无法解析时保留原值
                        kv[1].parseCssColor()?.let { color = it }
                    }
                }
            }
        }

        // A class defined twice keeps only its later rule; the two rules are not merged.
        map[className] = ReaderTextStyle(fontSize, fontWeight, textAlign, color)
    }

    return map
}
