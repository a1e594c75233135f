/*
 * Holds one serializable type record: a required id and name, optional text and number fields, and
 * a nested extend object.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * typeId and typeName have no defaults, so decoding fails if either is absent; every other field
 * falls back to null, and the nested object is read from the type_extend_obj key.
 */
@Serializable
data class SourceFilterableType(
    val typeId: Int,
    val typeName: String,
    val typeEn: String? = null,
    val typeSort: Int? = null,
    val typeMid: Int? = null,
    val typePid: Int? = null,
    val typeStatus: Int? = null,
    val typeTpl: String? = null,
    val typeTplList: String? = null,
    val typeTplDetail: String? = null,
    val typeTplPlay: String? = null,
    val typeTplDown: String? = null,
    val typeKey: String? = null,
    val typeDes: String? = null,
    val typeTitle: String? = null,
    val typeUnion: String? = null,
    val typeExtend: String? = null,
    val typeLogo: String? = null,
    val typePic: String? = null,
    val typeJumpurl: String? = null,

    @SerialName("type_extend_obj")
    val typeExtendObj : SourceFilterableTypeExtendObj? = null
)
