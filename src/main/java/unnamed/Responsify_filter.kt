/*
 * Turns category records from the API into display data: each record's filter options are
 * normalized, a category list is built, and the filter bar for the current route is assembled.
 * convertSourceToTarget reads the options from the typeExtendObj object if there is one, otherwise
 * from the typeExtend JSON text. It splits each comma-separated field into a trimmed,
 * de-duplicated list, then serializes the lists back into typeExtendJson. buildCurrentSearchFilter
 * then finds the category whose typeId matches the route id and emits one SearchFilter for each
 * supported dimension that has more than one option. The lazily created json instance is shared by
 * parsing, encoding and the demo.
 */
package unnamed

import android.os.Build
import com.symetor.utils.LogUtil
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// ===================================================================================
// [PART 1] 数据类定义
// ===================================================================================

// SourceFilterableType, SourceFilterableTypeExtendObj, FilterableTyped, TargetExtendObj: 见各自文件。

// ===================================================================================
// [PART 2] 处理与转换函数
// ===================================================================================

/** 单例的 JSON 解析器实例 */
private val json: Json by lazy {
    Json {
        // Input keys that match no property are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        // This only affects class properties that have default values, so the flat Map<String,
        // String> written here is not affected.
        encodeDefaults = false
        // Keeps the backfilled typeExtendJson on a single line.
        prettyPrint = false
    }
}

/** 字符串"1,2,3" -> List<String> ["1","2","3"] */
private fun String.splitCsvToList(): List<String> =
    split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

/** List 去除空白 + 去重 */
private fun List<String>.clean(): List<String> =
    map { it.trim() }.filter { it.isNotEmpty() }.distinct()

/** URL 解码（UTF-8）；null 或空字符串返回 "" */
internal fun String?.decodeUrlOrEmpty(): String =
    if (isNullOrEmpty()) ""
    else if (Build.VERSION.SDK_INT >= 33) URLDecoder.decode(this, StandardCharsets.UTF_8)
    else URLDecoder.decode(this, "UTF-8")

/** 把 TargetExtendObj 转成转义后的 JSON 字符串（用于回填 typeExtendJson） */
private fun TargetExtendObj.toEscapedJsonString(): String =
    json.encodeToString(asFlatStringMap())

/** 将 TargetExtendObj 转为 Map<String,String>（便于不引入自定义序列化器） */
private fun TargetExtendObj.asFlatStringMap(): Map<String, String> {
    // Joining uses a bare comma, so ["大陆","香港"] becomes "大陆,香港" and an empty list becomes "".
    fun join(list: List<String>): String = list.joinToString(",")
    // All eight keys are always written, even when their lists are empty, and the "class" key
    // carries klass; parseExtendJsonStringOrNull reads these same keys back.
    return mapOf(
        "class" to join(this.klass),
        "area" to join(this.area),
        "lang" to join(this.lang),
        "year" to join(this.year),
        "star" to join(this.star),
        "director" to join(this.director),
        "state" to join(this.state),
        "version" to join(this.version)
    )
}

/** 从 typeExtend 字符串解析 TargetExtendObj；失败返回 null（不抛异常） */
private fun parseExtendJsonStringOrNull(extend: String?): TargetExtendObj? {
    // Null, empty or whitespace-only text returns null without attempting a decode.
    if (extend.isNullOrBlank()) return null
    return try {
        // Every value must be a JSON string. A number, an array, or a top-level value that is not
        // an object makes the decode throw.
        val map = json.decodeFromString<Map<String, String>>(extend)
        // A key that is absent becomes an empty list, and splitting normalizes the values, e.g. "
        // 大陆,,香港,大陆" gives ["大陆","香港"].
        TargetExtendObj(
            area = map["area"]?.splitCsvToList() ?: emptyList(),
            star = map["star"]?.splitCsvToList() ?: emptyList(),
            year = map["year"]?.splitCsvToList() ?: emptyList(),
            director = map["director"]?.splitCsvToList() ?: emptyList(),
            state = map["state"]?.splitCsvToList() ?: emptyList(),
            lang = map["lang"]?.splitCsvToList() ?: emptyList(),
            klass = map["class"]?.splitCsvToList() ?: emptyList(),
            version = map["version"]?.splitCsvToList() ?: emptyList()
        )
    } catch (_: Throwable) {
        // Catching Throwable turns any decode failure into null, so the caller treats unreadable
        // text the same as no extension data.
        null
    }
}

/**
 * 【核心转换方法】
 * 把解析得到的 API 类实例转换为业务展示实例。
 *
 * 【处理逻辑】：
 * 1. 如果 `src.typeExtendObj` 已存在，则直接处理。
 * 2. 否则将 `src.typeExtend` 这个纯 String 中的 JSON 片段拿去解析。
 * 3. 统一将提取出的逗号分隔的字符串转为 `List<String>`，并把 typeExtendJson 回填为转义后的 JSON 字符串。
 *
 * @return 返回对应的 Target 实例，可直接用于 UI 渲染。
 */
fun convertSourceToTarget(
    src: SourceFilterableType
): FilterableTyped {
    // 如果对象直接提供，直接使用；否则尝试从 typeExtend 字符串解析
    val safeTypeExtendString: String?

    val target: TargetExtendObj? = when {
        // 1) 对象优先（字段名是 SourceFilterableTypeExtendObj 的 area/star/year/lang/klass/…）
        src.typeExtendObj != null -> {
            // Each nullable string field of the object is split the same way as the JSON path; a
            // null field gives an empty list.
            val s = src.typeExtendObj
            TargetExtendObj(
                area = s.area?.splitCsvToList() ?: emptyList(),
                star = s.star?.splitCsvToList() ?: emptyList(),
                year = s.year?.splitCsvToList() ?: emptyList(),
                director = s.director?.splitCsvToList() ?: emptyList(),
                state = s.state?.splitCsvToList() ?: emptyList(),
                lang = s.lang?.splitCsvToList() ?: emptyList(),
                klass = s.klass?.splitCsvToList() ?: emptyList(),
                version = s.version?.splitCsvToList() ?: emptyList()
            )
        }

        // 2) 否则尝试解析 typeExtend 的 JSON 字符串（标准字段：class/area/lang/year/star/director/state/version）
        else -> parseExtendJsonStringOrNull(src.typeExtend)
    }
    // typeExtendJson is always rebuilt from target, so the incoming text is replaced. When
    // type_extend_obj is present, the original typeExtend (the demo's {"class":"喜剧"}) is
    // discarded, and when neither source yields data the result is null.
    safeTypeExtendString = target?.toEscapedJsonString()
    // 注意：这里不改动 FilterableTyped 里的其它字段，只把 typeExtendJson 填为转义后的 JSON 文本
    return FilterableTyped(
        typeId = src.typeId,
        typeName = src.typeName,
        typeEn = src.typeEn,
        typeMid = src.typeMid,
        typeTpl = src.typeTpl,
        typeTplList = src.typeTplList,
        typeTplDetail = src.typeTplDetail,
        typeTplPlay = src.typeTplPlay,
        typeTplDown = src.typeTplDown,
        typeKey = src.typeKey,
        typeDes = src.typeDes,
        typeTitle = src.typeTitle,
        typeExtendJson = safeTypeExtendString,
        typeExtendObj = target
    )


}

/** 由路由参数构建初始查询状态（各维度取 URL 解码后的值） */
fun buildInitialQuery(pathQuery: PathQuery): QueryState =
    QueryState(
        tid = pathQuery.id,
        by = pathQuery.byDecoded,
        area = pathQuery.areaDecoded,
        lang = pathQuery.langDecoded,
        year = pathQuery.yearDecoded,
        klass = pathQuery.klassDecoded
    )

/** 分类配置 -> 顶部导航栏使用的分类列表 */
fun buildCategories(config: List<FilterableTyped>): List<Category> =
    config.map { Category(it.typeId, it.typeName) }

/**
 * 构建当前分类的筛选条。
 * 只有选项多于一个的维度才会生成 SearchFilter；找不到当前分类或无扩展数据时返回空列表。
 */
fun buildCurrentSearchFilter(
    pathQuery: PathQuery,
    config: List<FilterableTyped>,
    options: List<String> = emptyList()
): List<SearchFilter> {
    // clean trims, drops blanks and removes duplicates while keeping first-seen order; lists built
    // by splitCsvToList are already in this form.
    fun distinctOrEmpty(list: List<String>): List<String> = list.clean()

    // If several entries share the id, the first one wins; if none matches, no filters are
    // produced.
    val current = config.firstOrNull { it.typeId == pathQuery.id } ?: return emptyList()
    val extend = current.typeExtendObj ?: return emptyList()
    // Filters are added in a fixed order: by, class, area, lang, year. Star, director, state and
    // version never become filters.
    val filters = ArrayList<SearchFilter>()

    // 1) by
    if (options.size > 1) {
        // Sort options get an empty allText and complex set to true, unlike the dimension filters
        // below.
        filters.add(SearchFilter("by", "", options.clean(), true))
    }

    // 2) class
    val classes = distinctOrEmpty(extend.klass)
    // A dimension with one option offers no choice and is skipped; e.g. typeExtend {"class":"喜剧"}
    // alone yields one class and no class filter.
    if (classes.size > 1) {
        filters.add(SearchFilter("class", "全部类型", classes))
    }

    // 3) area
    val areas = distinctOrEmpty(extend.area)
    if (areas.size > 1) {
        filters.add(SearchFilter("area", "全部地区", areas))
    }

    // 4) lang
    val langs = distinctOrEmpty(extend.lang)
    if (langs.size > 1) {
        filters.add(SearchFilter("lang", "全部语言", langs))
    }

    // 5) year
    val years = distinctOrEmpty(extend.year)
    if (years.size > 1) {
        filters.add(SearchFilter("year", "全部年份", years))
    }

    return filters
}


// ===================================================================================
// [PART 3] 调用示例 (Demo)
// ===================================================================================

/**
 * 验证方法：看看上面的方法是否能正确转换并解析，结果输出到日志。
 */
fun demoConvert() {
    // The sample record carries both typeExtend and type_extend_obj, so it exercises the branch
    // where the object takes priority.
    val sourceList = json.decodeFromString<SourceFilterableType>(
        """
        {
          "typeId": 1,
          "typeName": "电影",
          "typeEn": "dianying",
          "typeSort": 1,
          "typeMid": 1,
          "typePid": 0,
          "typeStatus": 1,
          "typeTpl": "type.html",
          "typeTplList": "show.html",
          "typeTplDetail": "detail.html",
          "typeTplPlay": "play.html",
          "typeTplDown": "down.html",
          "typeKey": "电影,电影大全,电影天堂,最新电影,好看的电影,电影排行榜",
          "typeDes": "为您提供更新电影、好看的电影排行榜及电影迅雷下载，免费在线观看伦理电影、动作片、喜剧片、爱情片、搞笑片等全新电影。",
          "typeTitle": "电影",
          "typeUnion": "",
          "typeExtend": "{\"class\":\"喜剧\"}",
          "typeLogo": "",
          "typePic": "",
          "typeJumpurl": "",
          "type_extend_obj": {
            "area": "大陆,香港,台湾,美国,法国,英国,日本,韩国,德国,泰国,印度,意大利,西班牙,加拿大,其他",
            "star": "王宝强,黄渤,周迅,周冬雨,范冰冰,陈学冬,陈伟霆,郭采洁,邓超,成龙,葛优,林正英,张家辉,梁朝伟,徐峥,郑恺,吴彦祖,刘德华,周星驰,林青霞,周润发,李连杰,甄子丹,古天乐,洪金宝,姚晨,倪妮,黄晓明,彭于晏,汤唯,陈小春",
            "year": "2023,2022,2021,2020,2019,2018,2017,2016,2015,2014,2013,2012,2011,2010",
            "director": "冯小刚,张艺谋,吴宇森,陈凯歌,徐克,王家卫,姜文,周星驰,李安",
            "state": "正片,预告片,花絮",
            "lang": "国语,英语,粤语,闽南语,韩语,日语,法语,德语,其它",
            "class": "喜剧,爱情,恐怖,动作,科幻,剧情,战争,警匪,犯罪,动画,奇幻,武侠,冒险,枪战,恐怖,悬疑,惊悚,经典,青春,文艺,微电影,古装,历史,运动,农村,儿童,网络电影",
            "version": "高清版,剧场版,抢先版,OVA,TV,影院版"
          }
        }
        """.trimIndent()
    )

    // In the result, the class list drops the repeated 恐怖, going from 27 entries to 26, and
    // typeExtendJson is rebuilt from the object's eight fields.
    val targetList = convertSourceToTarget(sourceList)

    LogUtil.println("Target => $targetList")

    // The single converted record gives a one-entry category list of (typeId, typeName).
    val categories = buildCategories(listOf(targetList))
    LogUtil.println("categories => $categories")

    // If the route id equals typeId 1, this yields five filters: by with 3 options, class with 26,
    // area with 15, lang with 9 and year with 14.
    val filters = buildCurrentSearchFilter(
        PathQuery(1),
        listOf(targetList),
        listOf("最新", "最热", "评分")
    )
    LogUtil.println("filters => $filters")
}
