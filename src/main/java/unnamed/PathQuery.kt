/*
 * Holds an id and optional raw filter values, and each Decoded getter runs decodeUrlOrEmpty on its
 * field at every read, with no caching.
 */
package unnamed

import java.io.UnsupportedEncodingException

data class PathQuery(
    val id: Int?,
    val by: String? = null,
    val area: String? = null,
    val lang: String? = null,
    val year: String? = null,
    val klass: String? = null
) {
    @get:Throws(UnsupportedEncodingException::class)
    val areaDecoded: String get() = area.decodeUrlOrEmpty()

    @get:Throws(UnsupportedEncodingException::class)
    val langDecoded: String get() = lang.decodeUrlOrEmpty()

    @get:Throws(UnsupportedEncodingException::class)
    val yearDecoded: String get() = year.decodeUrlOrEmpty()

    @get:Throws(UnsupportedEncodingException::class)
    val klassDecoded: String get() = klass.decodeUrlOrEmpty()

    @get:Throws(UnsupportedEncodingException::class)
    val byDecoded: String get() = by.decodeUrlOrEmpty()
}
