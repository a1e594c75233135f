package com.symetor.extension

import com.symetor.config.kson
import com.symetor.utils.LogUtil
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.danmaku.parser.IDataSource

val danmakuTimer = StableTimer()

private fun createParser() = object : BaseDanmakuParser() {
    override fun parse(): IDanmakus = Danmakus()
}

/**
 * Reads the JSON, re-encodes its "danmuku" array and hands it to the AcFun-format loader; any
 * network or parse error is logged and yields null.
 */
fun getBiliParserV1(url: String): BaseDanmakuParser? = runCatching {
    // The whole response is buffered in memory; use closes the stream even when reading fails.
    val bytes = URL(url).openStream().use { inputStream -> inputStream.readBytes() }
    val jsonStr = String(bytes)
    val dElements =
        kson.parseToJsonElement(jsonStr).jsonObject["danmuku"]?.jsonArray
    LogUtil.println("弹幕解析完成: d-count=${dElements?.size}")
    val jsonArrayString = kson.run {
        encodeToString(JsonArray.serializer().nullable, dElements)
    }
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
    // The count is only logged; parsing below rereads the original bytes.
    LogUtil.println("弹幕解析完成: d-count=$dCount")
    BiliDanmukuParser().setConfig(danmakuContext)
    val list = BiliDanmakuParser.parse(ByteArrayInputStream(bytes))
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
        load(object : IDataSource<InputStream> {
            // Each call returns a fresh stream over the buffered bytes, so every read starts from
            // the beginning; release has nothing to free.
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
