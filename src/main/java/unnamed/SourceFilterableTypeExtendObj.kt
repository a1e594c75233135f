/*
 * Serializable holder of optional text filter fields; each defaults to null, so a missing key
 * decodes as null.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "class" key maps to klass because class is a reserved word in Kotlin.
 */
@Serializable
data class SourceFilterableTypeExtendObj(
    val area: String? = null,
    val star: String? = null,
    val year: String? = null,
    val director: String? = null,
    val state: String? = null,
    val lang: String? = null,
    @SerialName("class")
    val klass: String? = null,
    val version: String? = null,
)
