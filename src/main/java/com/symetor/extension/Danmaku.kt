/*
 * Downloads danmaku (bullet comment) data over the network and turns it into parsers or item
 * lists. Each getBili* function reads the whole body into memory, logs a count, and hands the data
 * to a DanmakuFlameMaster parser or item list. If anything throws, it logs the error and returns
 * null. ParseIQiyiDanmaku instead turns a JSON array of field arrays into Gunmaku values sorted by
 * time, and lets its errors reach the caller. Every call blocks on network I/O, so Android callers
 * must run them off the main thread.
 */
package com.symetor.extension

import com.symetor.config.kson
import com.symetor.utils.LogUtil
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.danmaku.parser.IDataSource

/**
 * Single shared timer, created once when this file's top-level class initializes.
 */
val danmakuTimer = StableTimer()

/**
 * Parser whose parse() returns a new empty Danmakus; getBiliParserV1 uses it only to hold the
 * loaded data source.
 */
private fun createParser() = object : BaseDanmakuParser() {
    override fun parse(): IDanmakus = Danmakus()
}

fun getBiliParserV1(url: String): BaseDanmakuParser? = runCatching {
    val bytes = URL(url).openStream().use { inputStream -> inputStream.readBytes() }
    val jsonStr = String(bytes)
    val dElements =
        kson.parseToJsonElement(jsonStr).jsonObject["danmuku"]?.jsonArray
    LogUtil.println("弹幕解析完成: d-count=${dElements?.size}")
    val jsonArrayString = kson.run {
        encodeToString(JsonArray.serializer().nullable, dElements)
    }
    // The extracted array is serialized again so the AcFun-format loader can read it from a byte
    // stream.
    val loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN).apply {
        load(jsonArrayString.byteInputStream())
    }
    val parser = createParser().apply {
        load(loader.dataSource)
    }
    return@runCatching parser
}.onFailure {
    LogUtil.println("弹幕准备失败")
    it.printStackTrace()
}.getOrNull()

fun getBiliDanmakus(url: String, danmakuContext: DanmakuContext): List<BaseDanmaku>? = runCatching {
    val bytes = URL(url).openStream().use { inputStream -> inputStream.readBytes() }
    val jsonStr = String(bytes)
    // 统计 <d ...> 个数
    val dCount = "<d\\s+[^>]*>".toRegex().findAll(jsonStr).count()
    LogUtil.println("弹幕解析完成: d-count=$dCount")
    BiliDanmukuParser().setConfig(danmakuContext)
    // Parses from the raw bytes held in memory; the decoded string above serves only the tag
    // count.
    val list = BiliDanmakuParser.parse(ByteArrayInputStream(bytes), danmakuContext)
    LogUtil.println("弹幕解析完成: Found ${list.size} danmaku items.")
    return@runCatching list
}.onFailure {
    LogUtil.println("弹幕准备失败")
    it.printStackTrace()
}.getOrNull()

fun getBiliParser(url: String): BaseDanmakuParser? = runCatching {
    val bytes = URL(url).openStream().use { inputStream -> inputStream.readBytes() }
    val jsonStr = String(bytes)
    // 统计 <d ...> 个数
    val dCount = "<d\\s+[^>]*>".toRegex().findAll(jsonStr).count()
    LogUtil.println("弹幕解析完成: d-count=$dCount")
    val parser = CustomBiliDanmakuParser().apply {
        // Each data() call wraps the same byte array in a new stream, so the source can be read
        // more than once; release has nothing to free.
        load(object : IDataSource<InputStream> {
            override fun data(): InputStream = ByteArrayInputStream(bytes)
            override fun release() {
            }
        })
    }
    return@runCatching parser
}.onFailure {
    LogUtil.println("弹幕准备失败")
    it.printStackTrace()
}.getOrNull()

/**
 * Reads the danmaku JSON at url (the "danmuku" array, each entry
 * [seconds, mode "right"/"top"/"bottom", color "#rrggbb", user, text, …, size "25px"]) into
 * Gunmaku items ordered by time. Blocking; network and format errors are thrown to the caller.
 */
fun ParseIQiyiDanmaku(url: String): List<Gunmaku> {
    val jsonStr = URL(url).openStream().use { inputStream -> String(inputStream.readBytes()) }
    // An absent "danmuku" key gives an empty list rather than an exception.
    val dElements = kson.parseToJsonElement(jsonStr).jsonObject["danmuku"]?.jsonArray ?: return emptyList()
    val list = dElements.mapNotNull { element ->
        val fields = (element as? JsonArray)?.map { (it as? JsonPrimitive)?.contentOrNull.orEmpty() } ?: return@mapNotNull null
        val seconds = fields.getOrNull(0)?.toDoubleOrNull() ?: return@mapNotNull null
        val text = fields.getOrNull(4)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        // Numeric mode codes map to names; any other non-empty value, such as "top", passes
        // through unchanged.
        val mode = when (val m = fields.getOrNull(1).orEmpty()) {
            "1" -> "top"
            "2" -> "bottom"
            "", "0" -> "right"
            else -> m
        }
        val rawColor = fields.getOrNull(2).orEmpty()
        // Examples: "#abc" becomes "#aabbcc"; "16777215" becomes "#FFFFFF"; "-1" masked to its low
        // 24 bits also gives "#FFFFFF"; "#123456" is kept; anything else falls back to white.
        val color = when {
            rawColor.matches(Regex("#[0-9a-fA-F]{3}")) -> "#" + rawColor.drop(1).map { "$it$it" }.joinToString("")
            rawColor.toLongOrNull() != null -> String.format("#%06X", rawColor.toLong() and 0xFFFFFF)
            rawColor.startsWith("#") -> rawColor
            else -> "#FFFFFF"
        }
        // Keeps the leading numeric part, so "25px" gives 25f; a missing or non-numeric size falls
        // back to 22f.
        val size = fields.getOrNull(7)?.takeWhile { it.isDigit() || it == '.' }?.toFloatOrNull()
        // Seconds become whole milliseconds, truncated toward zero; for example, 12.5 gives 12500.
        Gunmaku((seconds * 1000).toLong(), mode, color, text, size ?: 22f)
    }.sortedBy { it.time }
    LogUtil.println("弹幕解析完成: Found ${list.size} danmaku items.")
    return list
}
