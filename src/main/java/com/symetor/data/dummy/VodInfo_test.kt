package com.symetor.data.dummy

import com.symetor.config.kson as bson
import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.VodDetail

// Public
val dummy_VodInfo: VodDetail? by lazy { getDummyVodInfo() }

/**
 * Parses the embedded /vod/infoV2 response; dummy_VodInfo runs it once and reuses the detail. It
 * has one source with three episodes, so previews can take vodSources[0]. A missing or null data
 * field yields null.
 */
fun getDummyVodInfo(): VodDetail? =
    bson.decodeFromString<GenericResponse<VodDetail>>(dataAsset).data

private val dataAsset = """
{
    "code": "200",
    "msg": "",
    "data": {
        "vodId": 1001,
        "typeId": 2,
        "vodName": "示例剧集",
        "vodClass": "剧情,爱情",
        "vodPic": "https://vod.example/pic/1001.jpg",
        "vodActor": "演员甲,演员乙",
        "vodContent": "用于预览的示例简介。",
        "vodYear": "2024",
        "vodArea": "大陆",
        "vodLang": "国语",
        "vodDoubanScore": "7.5",
        "preferredSourceId": "s1",
        "vodSources": [
            {
                "sourceId": "s1",
                "sourceCode": "demo",
                "sourceName": "线路一",
                "sort": 1,
                "vodPlayList": {
                    "urlCount": 3,
                    "urls": [
                        { "name": "第1集", "url": "https://vod.example/media/1001/1/index.m3u8", "barrage": "https://vod.example/dm/1001/1.xml" },
                        { "name": "第2集", "url": "https://vod.example/media/1001/2/index.m3u8", "barrage": "https://vod.example/dm/1001/2.xml" },
                        { "name": "第3集", "url": "https://vod.example/media/1001/3/index.m3u8", "barrage": null }
                    ]
                }
            }
        ]
    },
    "success": true
}
""".trimIndent()
