// Stand-in for the app's HTTP API server (not available): a loopback HTTP server that serves the catalogue data
// file (api/catalogue.json) and computes every answer of rpc/ApiService from it (lists, filters, paging, search,
// ranks, play URLs, users, the token payload, the signed channel logs), plus the HLS media (at a set rate if told),
// images and danmaku files its URLs name. Point the app at it with DynamicBaseUrlManager (system property symetor.baseUrl = baseUrl).
package stubs.api

import com.pririvo.dataexp.micro.common.AESGcmMultiKey
import com.symetor.SV2_SECRET_P1
import com.symetor.SV2_SECRET_P2
import com.symetor.agent.ApiCode
import com.symetor.agent.CryptoUtils
import com.symetor.agent.SignUtil
import com.symetor.config.kson
import com.symetor.data.vmodel.AppGetKey
import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.LoginResult
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.PlayUrlResponse
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.data.vmodel.SuggestItem
import com.symetor.data.vmodel.TypePageData
import com.symetor.data.vmodel.UpdateInfo
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodChanPlayUrl
import com.symetor.data.vmodel.VodDetail
import com.symetor.data.vmodel.VodPlayListItem
import com.symetor.data.vmodel.VodRankByType
import com.symetor.data.vmodel.VodSection
import com.symetor.data.vmodel.VodSource
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull

/**
 * Usage: `val api = LocalApiServer().start()`, then `DynamicBaseUrlManager.updateBaseUrl(api.baseUrl)`
 * (or `-Dsymetor.baseUrl=<baseUrl>` before the app starts), and `api.stop()` at the end.
 * [requireSign] = false accepts content requests without a valid X-HASH-Data (for hand testing with curl).
 * [logSecret]: the key the channel logs' sign is checked with (the app's SV2 secret unless told otherwise).
 */
class LocalApiServer(
    private val catalogue: Catalogue = Catalogue.load(),
    private val port: Int = 0,
    private val requireSign: Boolean = true,
    private val logSecret: String = SV2_SECRET_P1 + SV2_SECRET_P2,
) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Tokens handed out by getkey: X-HASH-Data must be signed with one of them. */
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val users = ConcurrentHashMap<String, CatUser>().apply {
        catalogue.users.forEach { put(it.username, it) }
    }
    private val nextUserId = AtomicInteger((catalogue.users.maxOfOrNull { it.userId } ?: 1000) + 1)

    /** The ad switches handed out with each token (getkey); a test may serve another configuration. */
    @Volatile var adConfig = catalogue.adConfig

    /** Paths answered with a server error, as a failed fetch; a test may set them. */
    @Volatile var failing: Set<String> = emptySet()

    /** Channel logs whose sign checked out, as "path?query". */
    val acceptedLogs: MutableList<String> = CopyOnWriteArrayList()

    /** Channel logs refused for their sign, as "path?query". */
    val refusedLogs: MutableList<String> = CopyOnWriteArrayList()

    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "server not started" }.address.port}"

    private val json = Json { encodeDefaults = true; explicitNulls = false }

    fun start(): LocalApiServer {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "local-api").apply { isDaemon = true } }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange -> serve(exchange) }
        s.executor = pool
        s.start()
        executor = pool
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---------------------------------------------------------------- request / reply

    private class Req(
        val method: String,
        val path: String,
        val rawQuery: String?,
        val query: Map<String, String>,
        val body: Map<String, String>,
        val header: (String) -> String?,
    ) {
        /** Query first, then body fields: the values an endpoint reads. */
        val params: Map<String, String> = query + body
        fun int(name: String, default: Int): Int = params[name]?.trim()?.toIntOrNull() ?: default
        fun str(name: String): String? = params[name]?.takeIf { it.isNotBlank() }
    }

    private class Reply(val status: Int, val contentType: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

    private fun text(body: String, status: Int = 200) =
        Reply(status, "text/plain; charset=utf-8", body.toByteArray(Charsets.UTF_8))

    private fun <T> ok(serializer: KSerializer<T>, data: T): Reply =
        reply(serializer, GenericResponse(ApiCode.OK.toString(), "success", true, data))

    private fun fail(code: Int, msg: String): Reply =
        reply(JsonElement.serializer(), GenericResponse(code.toString(), msg, false, null))

    private fun <T> reply(serializer: KSerializer<T>, response: GenericResponse<T>): Reply {
        val body = json.encodeToString(GenericResponse.serializer(serializer), response)
        return Reply(200, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            route(read(exchange))
        } catch (t: Throwable) {
            text("server error: ${t.message}", 500)
        }
        try {
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            if (exchange.requestMethod == "HEAD") {
                exchange.responseHeaders.set("Content-Length", reply.bytes.size.toString())
                exchange.sendResponseHeaders(reply.status, -1)
            } else {
                exchange.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
                if (reply.contentType == "video/mp2t") sendMedia(exchange, reply.bytes) else exchange.responseBody.write(reply.bytes)
            }
        } finally {
            exchange.close()
        }
    }

    private fun read(exchange: HttpExchange): Req {
        val uri = exchange.requestURI
        val bodyBytes = exchange.requestBody.use { it.readBytes() }
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = when {
            contentType.startsWith("application/x-www-form-urlencoded") -> parseForm(String(bodyBytes, Charsets.UTF_8))
            contentType.startsWith("multipart/form-data") -> parseMultipart(bodyBytes, contentType)
            else -> emptyMap()
        }
        return Req(
            method = exchange.requestMethod,
            path = uri.rawPath,
            rawQuery = uri.rawQuery,
            query = parseForm(uri.rawQuery.orEmpty()),
            body = body,
            header = { name -> exchange.requestHeaders.getFirst(name) },
        )
    }

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val name = it.substringBefore('=')
        val value = it.substringAfter('=', "")
        URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

    /** Text parts of a multipart/form-data body (as SignInterceptor reads them: URL-decoded). */
    private fun parseMultipart(bytes: ByteArray, contentType: String): Map<String, String> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return emptyMap()
        val text = String(bytes, Charsets.UTF_8)
        val fields = LinkedHashMap<String, String>()
        for (part in text.split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) continue
            val name = head.substringAfter("name=\"", "").substringBefore("\"")
            val partType = head.lines().firstOrNull { it.startsWith("Content-Type:", true) }?.substringAfter(':')?.trim()
            if (name.isEmpty() || (partType != null && !partType.startsWith("text") && !partType.contains("/plain"))) continue
            fields[name] = URLDecoder.decode(part.substringAfter("\r\n\r\n").removeSuffix("\r\n"), Charsets.UTF_8)
        }
        return fields
    }

    private fun route(req: Req): Reply {
        val path = req.path
        if (path in failing) return text("server error", 500)
        when {
            path == "/app/channel/startup_log" || path == "/app/channel/track_log" -> return channelLog(req)
            // getGenerateKey is the older form of getkey (no timestamp/ver; raceBaseUrls probes it).
            path == "/vod-app/index/getkey" || path == "/vod-app/index/getGenerateKey" -> return getKey(req)
            path.startsWith("/media/") -> return media(req)
            path.startsWith("/img/") -> return image(path)
            path.startsWith("/dm/") -> return danmaku(path)
        }
        val handler = api[path] ?: return text("not found: $path", 404)
        signError(req)?.let { return it }
        return handler(req)
    }

    /**
     * SignInterceptor's check: the APP-ID header must be present (else -7) and X-HASH-Data must be
     * sha256("k=v&…&token=<token>") over the sorted signed fields for a token this server gave out (else -8,
     * which makes ApiCodeRetryInterceptor fetch a new token and retry).
     */
    private fun signError(req: Req): Reply? {
        if (!requireSign) return null
        if (req.header("APP-ID").isNullOrBlank()) return fail(ApiCode.APP_ID_INVALID, "AppId校验失败")
        val signed = TreeMap(if (req.method == "GET") req.query else req.body)
        val concat = signed.entries.joinToString("&") { (k, v) -> "$k=$v" }
        val hash = req.header("X-HASH-Data").orEmpty()
        if (tokens.none { CryptoUtils.sha256Hex("$concat&token=$it") == hash }) {
            return fail(ApiCode.HASH_INVALID, "密钥校验失败")
        }
        return null
    }

    private val api: Map<String, (Req) -> Reply> = mapOf(
        "/vod-app/rank/banner" to { _ -> ok(VodSection.serializer(), bannerSection()) },
        "/vod-app/rank/specialSubject" to { _ ->
            ok(ListSerializer(VodSection.serializer()), catalogue.topics.filter { it.home }.map { topicSection(it, true) })
        },
        "/vod-app/rank/hotHits" to { _ -> ok(ListSerializer(VodSection.serializer()), hotHits()) },
        "/vod-app/type/list" to { _ -> ok(ListSerializer(unnamed.SourceFilterableType.serializer()), filterTypes()) },
        "/vod-app/index/popup" to { _ ->
            ok(ListSerializer(PopupContentItem.serializer()), catalogue.popups.filter { it.status == 1 })
        },
        "/vod-app/rank/week" to { _ -> ok(VodRankByType.serializer(), weekRank()) },
        "/vod-app/type/pList" to { _ ->
            ok(ListSerializer(CategoryType.serializer()),
                catalogue.types.sortedBy { it.sort }.map { CategoryType(it.typeId, it.typeName, it.sort, "") })
        },
        "/vod-app/rank/hotRank" to { _ -> ok(VodSection.serializer(), hotRank()) },
        "/vod-app/rank/customRank" to { req ->
            val needVod = req.int("needVod", 1) != 0
            ok(ListSerializer(VodSection.serializer()), catalogue.topics.map { topicSection(it, needVod) })
        },
        "/vod-app/rank/detail" to { req ->
            val rankId = req.int("rankId", Int.MIN_VALUE)
            allSections().firstOrNull { it.rankId == rankId }?.let { ok(VodSection.serializer(), it) }
                ?: fail(-1, "榜单不存在")
        },
        "/vod-app/index/typePage" to { req ->
            typePage(req.int("tid", 0))?.let { ok(TypePageData.serializer(), it) } ?: fail(-1, "分类不存在")
        },
        "/vod-app/vod/list" to ::vodList,
        "/vod-app/vod/infoV2" to { req ->
            catalogue.vod(req.str("vodId")?.toIntOrNull())?.let { ok(VodDetail.serializer(), detail(it)) }
                ?: fail(-1, "影片不存在")
        },
        "/vod-app/vod/playUrl" to ::playUrl,
        "/vod-app/rank/related" to { req ->
            ok(ListSerializer(VodBean.serializer()), related(req.str("vodId")?.toIntOrNull()))
        },
        "/vod-app/index/appVersion" to ::appVersion,
        "/vod-app/vod/segSearch" to ::segSearch,
        "/vod-app/vod/associate" to { req ->
            val words = req.str("words")?.trim().orEmpty()
            val hits = if (words.isEmpty()) emptyList() else catalogue.vods
                .filter { it.name.contains(words, true) || it.actor.contains(words, true) }
                .sortedWith(compareBy<CatVod> { !it.name.contains(words, true) }.thenByDescending { it.hits })
                .take(10)
                .map { SuggestItem(it.id, it.name) }
            ok(ListSerializer(SuggestItem.serializer()), hits)
        },
        "/api-vod/user/login" to ::login,
        "/api-vod/user/register" to ::register,
    )

    // ---------------------------------------------------------------- catalogue -> app shapes

    private fun img(kind: String, id: Int) = "$baseUrl/img/$kind/$id.png"

    private fun bean(v: CatVod) = VodBean(
        id = v.id,
        name = v.name,
        vodName = v.name,
        type = catalogue.type(v.tid)?.typeName,
        vodPicThumb = img("thumb", v.id),
        vodPic = img("poster", v.id),
        vodActor = v.actor,
        vodBlurb = v.blurb,
        vodRemarks = v.remarks,
        vodYear = v.year,
        vodPicSlide = img("slide", v.id),
        vodDoubanScore = v.score,
        vodAreaCln = v.area,
    )

    private fun section(rankId: Int, name: String, vods: List<CatVod>, desc: String? = name) = VodSection(
        rankId = rankId,
        rankName = name,
        rankDesc = desc,
        rankHits = vods.sumOf { it.hits },
        rankStatus = 1,
        vodBeans = vods.map(::bean),
    )

    private fun bannerSection() = catalogue.banner.let { section(it.rankId, it.rankName, catalogue.vodsOf(it.vodIds), it.rankDesc) }

    private fun topicSection(rank: CatRank, withVods: Boolean): VodSection {
        val vods = catalogue.vodsOf(rank.vodIds)
        return VodSection(
            rankId = rank.rankId,
            rankName = rank.rankName,
            rankTitle = rank.rankTitle,
            rankDesc = rank.rankDesc,
            rankType = rank.rankType,
            rankPic = img("rank", rank.rankId),
            rankPicSmall = img("rank", rank.rankId),
            rankHits = vods.sumOf { it.hits },
            rankStatus = 1,
            rankSort = catalogue.topics.indexOf(rank) + 1,
            vodBeans = if (withVods) vods.map(::bean) else null,
        )
    }

    private fun hotHits() = listOf(
        section(HOT_WEEK_ID, "热门周榜", catalogue.vods.sortedByDescending { it.hitsWeek }.take(6)),
        section(HOT_DAY_ID, "今日热播", catalogue.vods.sortedByDescending { it.hitsDay }.take(6)),
    )

    private fun hotRank() = section(HOT_RANK_ID, "热搜榜", catalogue.vods.sortedByDescending { it.hits }.take(10))

    private fun weekRank() = VodRankByType(
        rankId = WEEK_RANK_ID,
        rankName = "周榜",
        rankDesc = "本周热度排行",
        rankList = catalogue.types.sortedBy { it.sort }.map { t ->
            section(WEEK_RANK_ID * 100 + t.typeId, t.typeName,
                catalogue.vods.filter { it.tid == t.typeId }.sortedByDescending { it.hitsWeek })
        },
    )

    private fun classesOf(tid: Int) = catalogue.vods.filter { it.tid == tid }.flatMap { it.classes }.distinct()

    /** The filters a type offers are the values its vods carry. */
    private fun filterTypes() = catalogue.types.sortedBy { it.sort }.map { t ->
        val vods = catalogue.vods.filter { it.tid == t.typeId }
        fun csv(values: List<String>) = values.filter { it.isNotBlank() }.distinct().joinToString(",")
        unnamed.SourceFilterableType(
            typeId = t.typeId,
            typeName = t.typeName,
            typeEn = t.typeEn,
            typeSort = t.sort,
            typeMid = 1,
            typePid = 0,
            typeStatus = 1,
            typeExtendObj = unnamed.SourceFilterableTypeExtendObj(
                area = csv(vods.map { it.area }),
                star = csv(vods.flatMap { it.actor.split(',') }),
                year = csv(vods.map { it.year }.sortedDescending()),
                director = csv(vods.map { it.director }),
                lang = csv(vods.map { it.lang }),
                klass = csv(classesOf(t.typeId)),
            ),
        )
    }

    private fun typePage(tid: Int): TypePageData? {
        val type = catalogue.type(tid) ?: return null
        val vods = catalogue.vods.filter { it.tid == tid }
        val classes = classesOf(tid)
        return TypePageData(
            typeList = classes,
            banner = section(tid * 1000, "${type.typeName}推荐", vods.sortedByDescending { it.time }.take(4)),
            yunYing = listOf(section(tid * 1000 + 1, "热播${type.typeName}", vods.sortedByDescending { it.hits }.take(6))),
            categories = classes.mapIndexed { i, c ->
                section(tid * 1000 + 10 + i, c, vods.filter { c in it.classes }.sortedByDescending { it.time })
            },
            topics = catalogue.topics.filter { r -> catalogue.vodsOf(r.vodIds).any { it.tid == tid } }.map { topicSection(it, true) },
        )
    }

    /** Every section this server can name, so rank/detail resolves any rankId it has handed out. */
    private fun allSections(): List<VodSection> =
        listOf(bannerSection(), hotRank()) + catalogue.topics.map { topicSection(it, true) } + hotHits() +
            weekRank().rankList + catalogue.types.mapNotNull { typePage(it.typeId) }
                .flatMap { listOfNotNull(it.banner) + it.yunYing.orEmpty() + it.categories.orEmpty() }

    private fun <T> page(items: List<T>, page: Int, limit: Int): PageData<T> {
        val size = if (limit > 0) limit else DEFAULT_LIMIT
        val p = if (page > 0) page else 1
        val from = ((p - 1) * size).coerceAtMost(items.size)
        val to = (from + size).coerceAtMost(items.size)
        return PageData(p, size, items.size, (items.size + size - 1) / size, items.subList(from, to))
    }

    /** Fields left at their defaults are omitted by the app (FieldMappable): page=1, limit=12, tid=1. */
    private fun vodList(req: Req): Reply {
        val tid = req.int("tid", 1)
        val area = req.str("area")
        val lang = req.str("lang")
        val year = req.str("year")
        val klass = req.str("classType")
        val matched = catalogue.vods.filter {
            it.tid == tid && (area == null || it.area == area) && (lang == null || it.lang == lang) &&
                (year == null || it.year == year) && (klass == null || klass in it.classes)
        }
        val sorted = when (req.str("by")) {
            "hits_day" -> matched.sortedByDescending { it.hitsDay }
            "hits_week" -> matched.sortedByDescending { it.hitsWeek }
            "hits" -> matched.sortedByDescending { it.hits }
            "score" -> matched.sortedByDescending { it.score.toDoubleOrNull() ?: 0.0 }
            else -> matched.sortedByDescending { it.time }
        }
        return ok(PageData.serializer(VodBean.serializer()),
            page(sorted.map(::bean), req.int("page", 1), req.int("limit", DEFAULT_LIMIT)))
    }

    private fun segSearch(req: Req): Reply {
        val key = req.str("key")?.trim().orEmpty()
        val matched = if (key.isEmpty()) emptyList() else catalogue.vods
            .filter { v -> v.name.contains(key, true) || v.actor.contains(key, true) || v.director.contains(key, true) }
            .sortedWith(compareBy<CatVod> { !it.name.contains(key, true) }.thenByDescending { it.hits })
        return ok(PageData.serializer(VodBean.serializer()),
            page(matched.map(::bean), req.int("page", 1), req.int("limit", DEFAULT_LIMIT)))
    }

    private fun related(vodId: Int?): List<VodBean> {
        val vod = catalogue.vod(vodId) ?: return emptyList()
        return catalogue.vods.filter { it.id != vod.id && it.tid == vod.tid }
            .sortedWith(compareByDescending<CatVod> { v -> v.classes.count { it in vod.classes } }.thenByDescending { it.hits })
            .take(6)
            .map(::bean)
    }

    private fun episodeName(v: CatVod, src: CatSource, n: Int) = when {
        src.episodes == 1 -> "正片"
        v.tid == 3 -> "第${n}期"
        else -> "第${n}集"
    }

    /** The episode reference the detail carries; vod/playUrl resolves it to the media playlist. */
    private fun episodeLink(v: CatVod, src: CatSource, n: Int) = "$baseUrl/ep/${src.code}/${v.id}/$n"

    private fun barrage(v: CatVod, n: Int) = if (v.danmaku.isEmpty()) null else "$baseUrl/dm/${v.id}/$n.json"

    private fun detail(v: CatVod): VodDetail {
        val sources = v.sources.sortedBy { it.sort }.map { src ->
            VodSource(
                sourceId = src.code,
                sourceCode = src.code,
                sourceName = src.name,
                sort = src.sort,
                sourceRemarks = if (src.episodes > 1) "共${src.episodes}集" else "",
                vodPlayList = VodPlayListItem(
                    urlCount = src.episodes,
                    urls = (1..src.episodes).map { n -> VodChanPlayUrl(episodeName(v, src, n), episodeLink(v, src, n), barrage(v, n)) },
                ),
            )
        }
        val dmUrls = sources.firstOrNull()?.vodPlayList?.urls.orEmpty().mapNotNull { it.barrage }
        return VodDetail(
            vodId = v.id.toString(),
            typeId = v.tid.toString(),
            vodName = v.name,
            vodClass = v.classes.joinToString(","),
            vodPic = img("poster", v.id),
            vodActor = v.actor,
            vodContent = v.blurb,
            vodYear = v.year,
            vodArea = v.area,
            vodLang = v.lang,
            vodTime = v.time.toInt(),
            vodDoubanScore = v.score,
            preferredSourceId = sources.firstOrNull()?.sourceId,
            vodSources = sources,
            dmUrls = dmUrls,
            barrageUrl = dmUrls.firstOrNull().orEmpty(),
        )
    }

    /** urlEncode is the episode link, URL-encoded once more by TvRepository when it starts with "http". */
    private fun playUrl(req: Req): Reply {
        val raw = req.str("urlEncode").orEmpty()
        val link = if (raw.contains("://")) raw else URLDecoder.decode(raw, Charsets.UTF_8)
        val code = req.str("sourceCode")
        val parts = runCatching { URI(link).path }.getOrNull()?.trim('/')?.split('/').orEmpty()
        val vod = if (parts.size == 4 && parts[0] == "ep" && parts[1] == code) catalogue.vod(parts[2].toIntOrNull()) else null
        val src = vod?.sources?.firstOrNull { it.code == code }
        val n = parts.getOrNull(3)?.toIntOrNull()
        if (vod == null || src == null || n == null || n !in 1..src.episodes) {
            return playError("播放地址解析失败")
        }
        if (src.broken) return playError("该线路暂不可用，请更换播放源")
        return ok(PlayUrlResponse.serializer(), PlayUrlResponse("$baseUrl/media/${vod.id}/${src.code}/$n/index.m3u8", ""))
    }

    private fun playError(msg: String) =
        reply(PlayUrlResponse.serializer(), GenericResponse("-1", msg, false, PlayUrlResponse("", msg)))

    private fun appVersion(req: Req): Reply {
        val platform = when (val plat = req.str("plat")) {
            null -> null
            else -> plat.toIntOrNull() ?: if (plat.equals("android", true)) 1 else if (plat.equals("ios", true)) 2 else 0
        }
        val bundleId = req.str("bundleId")
        val info = catalogue.appVersions.firstOrNull {
            (platform == null || it.platform == platform) && (bundleId == null || it.bundleId == bundleId)
        } ?: return fail(-1, "暂无版本信息")
        return ok(UpdateInfo.serializer(), info.copy(dlUrl = info.dlUrl.replace("{base}", baseUrl)))
    }

    // ---------------------------------------------------------------- users

    private fun loginResult(u: CatUser) = LoginResult(
        loginToken = UUID.randomUUID().toString().replace("-", ""),
        userId = u.userId,
        username = u.username,
        point = u.point,
        serverTime = System.currentTimeMillis() / 1000,
        adFreeEndtime = u.adFreeEndtime,
    )

    private fun login(req: Req): Reply {
        val user = users[req.str("username").orEmpty()]
        if (user == null || user.password != req.params["password"]) return fail(-1, "用户名或密码错误")
        return ok(LoginResult.serializer(), loginResult(user))
    }

    private fun register(req: Req): Reply {
        val username = req.str("username")?.trim()
        val password = req.str("password")
        if (username.isNullOrEmpty() || password.isNullOrEmpty()) return fail(-1, "用户名和密码不能为空")
        val user = CatUser(nextUserId.getAndIncrement(), username, password)
        if (users.putIfAbsent(username, user) != null) return fail(-1, "用户名已存在")
        return ok(LoginResult.serializer(), loginResult(user))
    }

    // ---------------------------------------------------------------- token and logs

    /**
     * Multipart appID + ?timestamp&ver: data is Base64 of AESGcmMultiKey.encrypt(kson AppGetKey{k, c, t}) under the
     * key index the app computes from its appID; k is the new token in the shared obfuscation (reversed, each char
     * code minus 30, doubled) that TokenRepository undoes.
     */
    private fun getKey(req: Req): Reply {
        val appId = req.body["appID"]?.takeIf { it.isNotBlank() } ?: return fail(ApiCode.APP_ID_INVALID, "AppId校验失败")
        val ver = req.int("ver", 0)
        if (ver !in AESGcmMultiKey.availableVersions()) return fail(-1, "密钥版本无效")
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens += token
        val k = token.reversed().map { ((it.code - 30) shl 1).toChar() }.joinToString("")
        val plain = kson.encodeToString(AppGetKey.serializer(), AppGetKey(k, adConfig, System.currentTimeMillis() / 1000))
        val sealed = AESGcmMultiKey.encrypt(plain, AESGcmMultiKey.computeKeyIndex(appId, ver), ver)
        return ok(String.serializer(), Base64.getEncoder().encodeToString(sealed))
    }

    /** The query as App.buildSignedLogUrl wrote it (values unencoded), signed with SignUtil and [logSecret]. */
    private fun channelLog(req: Req): Reply {
        val query = percentDecode(req.rawQuery.orEmpty())
        val sign = query.substringAfterLast("&sign=", "")
        if (sign.isEmpty() || !SignUtil.checkSign(logSecret, req.path, query, sign)) {
            refusedLogs += "${req.path}?$query"
            return text("sign error")
        }
        acceptedLogs += "${req.path}?$query"
        return text("success")
    }

    /** %XX decoding only: a '+' the app wrote stays a '+'. */
    private fun percentDecode(s: String): String {
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c == '%' && i + 2 < s.length && s.substring(i + 1, i + 3).toIntOrNull(16) != null) {
                out.write(s.substring(i + 1, i + 3).toInt(16)); i += 3
            } else {
                out.write(c.toString().toByteArray(Charsets.UTF_8)); i++
            }
        }
        return out.toString(Charsets.UTF_8)
    }

    // ---------------------------------------------------------------- media, images, danmaku

    /** /media/{vodId}/{code}/{n}/index.m3u8 and the segments it lists (relative names). */
    private fun media(req: Req): Reply {
        mediaServed += req.path
        val parts = req.path.removePrefix("/media/").split('/')
        if (parts.size != 4) return text("not found", 404)
        val vod = catalogue.vod(parts[0].toIntOrNull())
        val src = vod?.sources?.firstOrNull { it.code == parts[1] }
        val n = parts[2].toIntOrNull()
        if (src == null || n == null || n !in 1..src.episodes) return text("not found", 404)
        val segments = catalogue.media.segments
        if (parts[3] == "index.m3u8") {
            val playlist = buildString {
                append("#EXTM3U\n#EXT-X-VERSION:3\n")
                append("#EXT-X-TARGETDURATION:${segments.maxOf { kotlin.math.ceil(it.duration).toInt() }}\n")
                append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
                repeat(src.repeat) { r ->
                    if (r > 0) append("#EXT-X-DISCONTINUITY\n")
                    segments.forEach { append("#EXTINF:${"%.3f".format(java.util.Locale.ROOT, it.duration)},\n${it.file}\n") }
                }
                append("#EXT-X-ENDLIST\n")
            }
            return Reply(200, "application/vnd.apple.mpegurl", playlist.toByteArray(Charsets.UTF_8))
        }
        val seg = segments.firstOrNull { it.file == parts[3] } ?: return text("not found", 404)
        val bytes = mediaBytes.getOrPut(seg.file) {
            LocalApiServer::class.java.classLoader.getResourceAsStream("media/${seg.file}")?.use { it.readBytes() }
                ?: return text("not found", 404)
        }
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(req.header("Range").orEmpty())
        if (range != null) {
            val from = range.groupValues[1].toInt()
            val to = (range.groupValues[2].toIntOrNull() ?: (bytes.size - 1)).coerceAtMost(bytes.size - 1)
            if (from > to) return Reply(416, "video/mp2t", ByteArray(0), mapOf("Content-Range" to "bytes */${bytes.size}"))
            return Reply(206, "video/mp2t", bytes.copyOfRange(from, to + 1),
                mapOf("Content-Range" to "bytes $from-$to/${bytes.size}", "Accept-Ranges" to "bytes"))
        }
        return Reply(200, "video/mp2t", bytes, mapOf("Accept-Ranges" to "bytes"))
    }

    private val mediaBytes = ConcurrentHashMap<String, ByteArray>()

    /** Bytes a second each media segment is sent at (a slow link); 0: at once. */
    @Volatile var mediaRate = 0

    /** Segment bytes written to the clients. */
    val mediaBytesSent = java.util.concurrent.atomic.AtomicLong()

    private fun sendMedia(exchange: HttpExchange, bytes: ByteArray) {
        val step = if (mediaRate > 0) mediaRate / 10 else maxOf(bytes.size, 1) // a tenth of the rate each 100 ms
        for (from in bytes.indices step step) {
            if (from > 0) Thread.sleep(100)
            exchange.responseBody.write(bytes, from, minOf(step, bytes.size - from))
            exchange.responseBody.flush()
            mediaBytesSent.addAndGet(minOf(step, bytes.size - from).toLong())
        }
    }

    /** Paths of the media requests (playlists and segments) the server answered, in order. */
    val mediaServed: MutableList<String> = CopyOnWriteArrayList()

    /** /img/{kind}/{id}.png: a small solid picture whose colour follows the id. */
    private fun image(path: String): Reply {
        val parts = path.removePrefix("/img/").removeSuffix(".png").split('/')
        val id = parts.getOrNull(1)?.toIntOrNull() ?: return text("not found", 404)
        val (w, h) = when (parts[0]) {
            "slide" -> 128 to 54
            "rank" -> 96 to 54
            "poster", "thumb" -> 60 to 90
            else -> return text("not found", 404)
        }
        val picture = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val rgb = (id * 2654435761L).toInt() and 0xFFFFFF
        for (y in 0 until h) for (x in 0 until w) picture.setRGB(x, y, if (y < h / 5) rgb xor 0xFFFFFF else rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(picture, "png", out)
        return Reply(200, "image/png", out.toByteArray())
    }

    /**
     * /dm/{vodId}/{n}.json in the form ParseIQiyiDanmaku reads:
     * {"danmuku": [[seconds, mode, colour, user, text, "", "", "25px"], …]}.
     */
    private fun danmaku(path: String): Reply {
        val parts = path.removePrefix("/dm/").removeSuffix(".json").split('/')
        val vod = catalogue.vod(parts.getOrNull(0)?.toIntOrNull())
        val n = parts.getOrNull(1)?.toIntOrNull()
        if (vod == null || vod.danmaku.isEmpty() || n == null || n !in 1..(vod.sources.maxOfOrNull { it.episodes } ?: 0)) {
            return text("not found", 404)
        }
        val body = buildJsonObject {
            put("danmuku", JsonArray(vod.danmaku.mapIndexed { i, line ->
                fun field(j: Int) = (line.getOrNull(j) as? JsonPrimitive)?.contentOrNull.orEmpty()
                buildJsonArray {
                    add(JsonPrimitive(field(0).toDoubleOrNull() ?: 0.0))
                    add(JsonPrimitive(field(1)))
                    add(JsonPrimitive(field(2)))
                    add(JsonPrimitive("u${vod.id}$n$i"))
                    add(JsonPrimitive(field(3)))
                    add(JsonPrimitive(""))
                    add(JsonPrimitive(""))
                    add(JsonPrimitive("25px"))
                }
            }))
        }
        return Reply(200, "application/json; charset=utf-8", body.toString().toByteArray(Charsets.UTF_8))
    }

    companion object {
        const val DEFAULT_LIMIT = 12
        private const val HOT_RANK_ID = 2
        private const val WEEK_RANK_ID = 3
        private const val HOT_WEEK_ID = 101
        private const val HOT_DAY_ID = 102
    }
}

/** Runs the stand-in by hand: prints its base URL. Args: [port] [--no-sign]. */
fun main(args: Array<String>) {
    val port = args.firstOrNull { it.toIntOrNull() != null }?.toInt() ?: 0
    val server = LocalApiServer(port = port, requireSign = "--no-sign" !in args).start()
    println(server.baseUrl)
    Thread.currentThread().join()
}
