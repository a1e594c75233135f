package com.symetor.ui.clips

/**
 * 代表影片集数实体
 * 包含了集数标题、单集播放串流网址、此集数序数，以及额外资讯信息等栏位
 */
data class Episode(
    /**
     * 集数的显示标题
     */
    val title: String? = null,

    /**
     * 播放此集数的串流连结网址
     */
    val url: String = "",

    /**
     * 该集数的实体排序或专属识别指标
     */
    val nid: Int,

    /**
     * 扩充额外信息存储
     */
    val extra: Map<String, Any> = emptyMap(),

    /**
     * 播放来源标识码
     */
    var sourceCode: String? = null,

    /**
     * 是否已经下载完成
     */
    var isDownloaded: Int = 0
)
