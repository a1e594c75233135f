/*
 * Holds one serializable type record: a required id and name, plus optional template names and
 * extension data kept both as a string and as a TargetExtendObj.
 */
package unnamed

import kotlinx.serialization.Serializable

/**
 * Only typeId and typeName lack defaults, so kotlinx.serialization treats the other properties as
 * optional when decoding.
 */
@Serializable
data class FilterableTyped(
    val typeId:Int,
    val typeName:String,
    val typeEn:String? = null,
    val typeMid:Int? = null,

    val typeTpl:String? = null,
    val typeTplList:String? = null,
    val typeTplDetail:String? = null,
    val typeTplPlay:String? = null,
    val typeTplDown:String? = null,
    val typeKey:String? = null,
    val typeDes:String? = null,
    val typeTitle:String? = null,
    val typeExtendJson:String? = null,
    val typeExtendObj: TargetExtendObj? = null
)
