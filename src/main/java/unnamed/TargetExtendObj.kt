/*
 * Carries eight lists of strings as a kotlinx.serialization type, and each list defaults to empty.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields missing from input decode to empty lists, and klass is serialized as class, which is a
 * Kotlin keyword.
 */
@Serializable
@SerialName("TargetExtendObj")
data class TargetExtendObj(
    val area: List<String> = emptyList(),
    val star: List<String> = emptyList(),
    val year: List<String> = emptyList(),
    val director: List<String> = emptyList(),
    val state: List<String> = emptyList(),
    val lang: List<String> = emptyList(),
    @SerialName("class") val klass: List<String> = emptyList(),
    val version: List<String> = emptyList(),
)
