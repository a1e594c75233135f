package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to these defaults, and default Json settings leave out default-valued fields
 * when encoding.
 */
@Serializable
data class QueryState(
    val pageNum: Int = 1,
    val pageSize: Int = 12,
    val tid: Int? = null,
    val by: String = "",
    val area: String = "",
    val lang: String = "",
    val year: String = "",
    // "class" is a reserved word, so the property is renamed in code only
    @SerialName("class")
    val klass: String = ""
)
