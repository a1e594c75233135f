/*
 * Serializable search query that defaults to page 1, 12 items and tid 1, with every filter string
 * left null unless set.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The klass property is serialized under the key classType.
 */
@Serializable
data class SearchVodRequest(
    var page: Int = 1,
    var limit: Int = 12,
    var tid: Int = 1,
    var by: String? = null,
    var area: String? = null,
    var lang: String? = null,
    var year: String? = null,
    @SerialName("classType")
    var klass: String? = null,
) : FieldMappable
