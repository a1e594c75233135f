/*
 * Supplies a fixed list of FilterableTyped entries decoded from an embedded JSON response,
 * matching the category list in the same package but with fuller per-type fields. The decoder
 * imported as bson turns the text into a GenericResponse, and the function unwraps its data. The
 * public property wraps the function in lazy, so the text is parsed only on first read and the
 * result is reused. Calling the function directly parses the text again each time.
 */
package com.symetor.data.dummy

import com.symetor.data.vmodel.GenericResponse
import com.symetor.config.kson as bson
import unnamed.FilterableTyped

// Public
val dummy_FilterTypeList: List<FilterableTyped> by lazy { getDummyFilterTypeList() }

/**
 * Decoding errors are not caught here: malformed text, or a shape FilterableTyped cannot accept,
 * makes decodeFromString throw. Through the lazy property that throw reaches the first reader.
 * Kotlin's lazy does not cache a failed initializer, so the next read tries the decode again.
 */
fun getDummyFilterTypeList(): List<FilterableTyped> {
    // The full type argument lets the reified call pick the serializer for a GenericResponse that
    // wraps a list. Decoding into a bare list would fail on this text, because its top level is an
    // object holding code, data and success.
    val typesResponse = bson.decodeFromString<
            GenericResponse<List<FilterableTyped>>>(dataAsset)

    // Entries keep the order of the JSON array, which here already follows ascending typeSort: 1,
    // 2, 3, 4, 6.
    return typesResponse.data ?: emptyList()
}

/**
 * Unlike the category asset, this string is not trimmed, so it keeps leading spaces and a trailing
 * line. JSON allows whitespace around a value, so decoding is unaffected. The typeId values 1, 2,
 * 3, 4 and 22, with their typeSort values, match the id and sort pairs in the category asset, so
 * entries from the two lists can be paired by id. The filter options under type_extend_obj are
 * single comma-joined strings, not arrays. A blank value, such as area or lang for id 22, is an
 * empty string rather than a missing key. The dataAsset name is private to each file, so it does
 * not clash with the property of the same name beside the category list.
 */
private val dataAsset = """    {
    "code": "200",
    "data": [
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
            "typeLogo": "",
            "typePic": "",
            "typeJumpurl": "",
            "type_extend_obj": {
                "area": "大陆,香港,台湾,日本,韩国,欧美,泰国,新马,印度,其它",
                "star": "",
                "year": "2025,2024,2023,2022,2021,2020,2019,2018,2017,2016,2015,2014-2011,2010-2000,90年代,80年代,更早",
                "director": "",
                "state": "",
                "lang": "国语,粤语,英语,韩语,日语,西班牙,法语,德语,泰语,其它",
                "class": "喜剧,冒险,爱情,动画,战争,剧情,动作,恐怖,悬疑,奇幻,灾难,同性,惊悚,歌舞,犯罪,科幻,经典,网络电影,其它",
                "version": ""
            }
        },
        {
            "typeId": 2,
            "typeName": "电视剧",
            "typeEn": "lianxuju",
            "typeSort": 2,
            "typeMid": 1,
            "typePid": 0,
            "typeStatus": 1,
            "typeTpl": "type.html",
            "typeTplList": "show.html",
            "typeTplDetail": "detail.html",
            "typeTplPlay": "play.html",
            "typeTplDown": "down.html",
            "typeKey": "电视剧,最新电视剧,好看的电视剧,热播电视剧,电视剧在线观看",
            "typeDes": "为您提供2024新电视剧排行榜，韩国电视剧、泰国电视剧、香港TVB全新电视剧排行榜、好看的电视剧等热播电视剧排行榜，并提供免费高清电视剧下载及在线观看。",
            "typeTitle": "电视剧",
            "typeUnion": "",
            "typeLogo": "",
            "typePic": "",
            "typeJumpurl": "",
            "type_extend_obj": {
                "area": "大陆,香港,台湾,日本,韩国,欧美,泰国,新马,印度,其它",
                "star": "",
                "year": "2025,2024,2023,2022,2021,2020,2019,2018,2017,2016,2015,2014-2011,2010-2000,90年代,80年代,更早",
                "director": "",
                "state": "",
                "lang": "国语,粤语,英语,韩语,日语,西班牙,法语,德语,泰语,其它",
                "class": "偶像,爱情,古装,谍战,战争,武侠,言情,历史,玄幻,都市,科幻,军旅,喜剧,犯罪,青春,家庭,悬疑,穿越,警匪,动作,惊悚,剧情,同性,奇幻,其它",
                "version": ""
            }
        },
        {
            "typeId": 3,
            "typeName": "综艺",
            "typeEn": "zongyi",
            "typeSort": 3,
            "typeMid": 1,
            "typePid": 0,
            "typeStatus": 1,
            "typeTpl": "type.html",
            "typeTplList": "show.html",
            "typeTplDetail": "detail.html",
            "typeTplPlay": "play.html",
            "typeTplDown": "down.html",
            "typeKey": "综艺,综艺节目,最新综艺节目,综艺节目排行榜",
            "typeDes": "为您提供新综艺节目、好看的综艺节目排行榜，免费高清在线观看选秀、情感、访谈、搞笑、真人秀、脱口秀等热门综艺节目。",
            "typeTitle": "综艺",
            "typeUnion": "",
            "typeLogo": "",
            "typePic": "",
            "typeJumpurl": "",
            "type_extend_obj": {
                "area": "大陆,香港,台湾,日本,韩国,欧美,泰国,新马,印度,其它",
                "star": "",
                "year": "2025,2024,2023,2022,2021,2020,2019,2018,2017,2016,2015,2014-2011,2010-2000,90年代,80年代,更早",
                "director": "",
                "state": "",
                "lang": "国语,粤语,英语,韩语,日语,西班牙,法语,德语,泰语,其它",
                "class": "真人秀,选秀,脱口秀,搞笑,竞技,情感,访谈,演唱会,晚会,游戏,相声,音乐,文化,其它",
                "version": ""
            }
        },
        {
            "typeId": 4,
            "typeName": "动漫",
            "typeEn": "dongman",
            "typeSort": 4,
            "typeMid": 1,
            "typePid": 0,
            "typeStatus": 1,
            "typeTpl": "type.html",
            "typeTplList": "show.html",
            "typeTplDetail": "detail.html",
            "typeTplPlay": "play.html",
            "typeTplDown": "down.html",
            "typeKey": "动漫,动漫大全,最新动漫,好看的动漫,日本动漫,动漫排行榜",
            "typeDes": "为您提供新动漫、好看的动漫排行榜，免费高清在线观看热血动漫、卡通动漫、新番动漫、百合动漫、搞笑动漫、国产动漫、动漫电影等热门动漫。",
            "typeTitle": "动画片",
            "typeUnion": "",
            "typeLogo": "",
            "typePic": "",
            "typeJumpurl": "",
            "type_extend_obj": {
                "area": "大陆,香港,台湾,日本,韩国,欧美,泰国,新马,印度,其它",
                "star": "",
                "year": "2025,2024,2023,2022,2021,2020,2019,2018,2017,2016,2015,2014-2011,2010-2000,90年代,80年代,更早",
                "director": "",
                "state": "",
                "lang": "国语,粤语,英语,韩语,日语,西班牙,法语,德语,泰语,其它",
                "class": "热血,格斗,机战,少女,竞技,科幻,魔幻,搞笑,推理,冒险,恋爱,校园,治愈,泡面,穿越,灵异,剧情,益智,喜剧,其它",
                "version": ""
            }
        },
        {
            "typeId": 22,
            "typeName": "短剧",
            "typeEn": "duanju",
            "typeSort": 6,
            "typeMid": 1,
            "typePid": 0,
            "typeStatus": 1,
            "typeTpl": "type.html",
            "typeTplList": "show.html",
            "typeTplDetail": "detail.html",
            "typeTplPlay": "",
            "typeTplDown": "",
            "typeKey": "最新影视短剧,电影短剧,娱乐短剧",
            "typeDes": "本站提供最新电影,纪录片,电视剧,综艺,动漫的资讯信息,短剧,一览无遗",
            "typeTitle": "最新短剧推荐短剧",
            "typeUnion": "",
            "typeLogo": "",
            "typePic": "",
            "typeJumpurl": "",
            "type_extend_obj": {
                "area": "",
                "star": "",
                "year": "2025,2024,2023,2022,更早",
                "director": "",
                "state": "",
                "lang": "",
                "class": "有声动漫,反转,恋爱,都市,穿越,悬疑,古装,重生,其它",
                "version": ""
            }
        }
    ],
    "success": true
}
    """
