/*
 * Lists the app's navigation destinations and builds route strings from them. Each constant can
 * carry bottom-tab data (label, selected and unselected icons, order) and a flag that allows
 * arguments. Every builder starts from the constant's name and then appends either path segments
 * or a single "query" parameter whose items are joined by ArgsJoiner. withMapArgs writes each pair
 * as key, ParamOperator, then the value, which is the form argsToMap in RouteKt splits back apart.
 */
package com.symetor.config

import com.zalromex.R
import java.net.URLEncoder

enum class Route(
    private val args: List<String>? = null,
    val isTabItem: Boolean = false,
    val argsEnabled: Boolean = false,
    val label: String? = null,
    val activeRes: Int? = null,
    val inactiveRes: Int? = null,
    val order:Int=0
) {
    Splash, //启动页
    Popup, //弹框界面

    Home, //主页

    Recommend(label = "首页", activeRes = R.drawable.home_selected, inactiveRes = R.drawable.home, isTabItem = true, order = 0), //导航项
    Typos(label = "推荐", activeRes = R.drawable.recom_selected, inactiveRes = R.drawable.recom, isTabItem = true, order = 1), //导航项
    WeekRank(label = "排行", activeRes = R.drawable.rank_selected, inactiveRes = R.drawable.rank, isTabItem = true, order = 2), //导航项
    Mine(label = "我的", activeRes = R.drawable.user_selected, inactiveRes = R.drawable.user, isTabItem = true, order = 3), //导航项

    Topic(isTabItem = false, argsEnabled = true), //话题
    VodLibrary(isTabItem = false, argsEnabled = true), //影视资源

    Favor, //我的收藏
    Settings, //设定首选项
    Search, //全网搜索
    History, //浏览历史
    Download, //缓存列表
    Share, //分享
    Cast, //投屏
    Statement, //归档
    UserAgreement, //用户协议
    Policy, //免责声明
    Vod(isTabItem = false, argsEnabled = true), //影视资源播放
    ;


    /**
     * Adds one "{arg}" placeholder segment per declared arg; when args is null the result is the
     * bare name, e.g. "Splash".
     */
    operator fun invoke(): String {
        val builder = StringBuilder()
        args?.forEach { builder.append("/{${it}}") }
        return name + builder.toString()
    }

    /**
     * Each value becomes its own URL-encoded path segment: Vod.withArgs(12, "a b") gives
     * "Vod/12/a+b".
     */
    fun withArgs(vararg args: Any): String {
        val builder = StringBuilder()
        args.indices.forEach { builder.append("/${URLEncoder.encode(args[it].toString(), "UTF-8")}") }
        return name + builder.toString()
    }

    /**
     * Joins all values into one unencoded segment, and a null becomes the text "null":
     * Topic.withPathSingleArgs(1, null) gives "Topic/1|null".
     */
    fun withPathSingleArgs(vararg args: Any?): String {
        val s = args.map { it.toString() }.joinToString(ArgsJoiner)
        return "$name/$s"
    }

    fun withQueryArgs(vararg args: Any?): String {
        // Values are not encoded here, so callers pass pre-encoded text; e.g. ("a", "b") gives
        // "Vod?query=a|b".
        if (args.isEmpty()) return name
        val s = args.joinToString(ArgsJoiner)
        return "$name?$ParamScopeKey=$s"
    }

    fun withMapArgs(map: Map<String, Any?>): String {
        // Constants without argsEnabled drop the map entirely and get the bare name.
        if (!argsEnabled) return name
        // Drops nulls and non-primitive values, then sorts by key so equal maps give equal
        // strings: {t="x y", id=5} gives "Vod?query=id$5|t$x+y".
        val arr = map.entries
            .filterNot { it.value == null } //过滤null值
            .filter { it.value is Int || it.value is Long || it.value is Float || it.value is Double || it.value is String || it.value is Boolean }//过滤非基础类型
            .sortedBy { it.key }
            .map { "${it.key}${ParamOperator}${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        return withQueryArgs(*arr.toTypedArray())
    }
}
