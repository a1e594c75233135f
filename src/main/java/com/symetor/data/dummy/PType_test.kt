/*
 * Builds a fixed list of CategoryType entries by decoding an embedded JSON response. The public
 * list decodes once, on first read, while getDummyTypeList decodes again on every call.
 */
package com.symetor.data.dummy

import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.GenericResponse
import com.symetor.config.kson as bson

// Public
val dummy_TypeList: List<CategoryType> by lazy { getDummyTypeList() }

fun getDummyTypeList(): List<CategoryType> {
    val typesResponse = bson.decodeFromString<
            GenericResponse<List<CategoryType>>>(dataAsset)

    // A response whose data is null gives an empty list rather than null, so callers need no null
    // check.
    return typesResponse.data ?: emptyList()
}

private val dataAsset = """
{
    "code": "200",
    "data": [
        {
            "id": 1,
            "name": "电影",
            "sort": 1,
            "jumpurl": ""
        },
        {
            "id": 2,
            "name": "电视剧",
            "sort": 2,
            "jumpurl": ""
        },
        {
            "id": 3,
            "name": "综艺",
            "sort": 3,
            "jumpurl": ""
        },
        {
            "id": 4,
            "name": "动漫",
            "sort": 4,
            "jumpurl": ""
        },
        {
            "id": 22,
            "name": "短剧",
            "sort": 6,
            "jumpurl": ""
        }
    ],
    "success": true
}

""".trimIndent()
