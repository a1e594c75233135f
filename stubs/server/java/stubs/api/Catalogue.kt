// Stand-in for the app's HTTP API server (not available): the catalogue data file (resources api/catalogue.json)
// that LocalApiServer reads and computes its answers from.
package stubs.api

import com.symetor.data.vmodel.AppAdConfig
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.data.vmodel.UpdateInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

@Serializable
data class Catalogue(
    val appVersions: List<UpdateInfo>,
    val adConfig: AppAdConfig,
    val popups: List<PopupContentItem>,
    val users: List<CatUser>,
    val media: CatMedia,
    val types: List<CatType>,
    val vods: List<CatVod>,
    val banner: CatRank,
    val topics: List<CatRank>,
) {
    fun vod(id: Int?): CatVod? = vods.firstOrNull { it.id == id }
    fun type(tid: Int?): CatType? = types.firstOrNull { it.typeId == tid }
    fun vodsOf(ids: List<Int>): List<CatVod> = ids.mapNotNull { vod(it) }

    companion object {
        const val RESOURCE = "api/catalogue.json"
        private val reader = Json { ignoreUnknownKeys = true }

        fun parse(text: String): Catalogue = reader.decodeFromString(serializer(), text)

        /** Reads the catalogue shipped on the class path (stubs/server/resources). */
        fun load(resource: String = RESOURCE): Catalogue {
            val stream = Catalogue::class.java.classLoader.getResourceAsStream(resource)
                ?: error("catalogue resource not found: $resource")
            return parse(stream.use { String(it.readBytes(), Charsets.UTF_8) })
        }
    }
}

@Serializable
data class CatUser(
    val userId: Int,
    val username: String,
    val password: String,
    val point: Int = 0,
    val adFreeEndtime: Long = 0,
)

@Serializable
data class CatSegment(val file: String, val duration: Double)

@Serializable
data class CatMedia(val segments: List<CatSegment>)

@Serializable
data class CatType(val typeId: Int, val typeName: String, val typeEn: String? = null, val sort: Int = 0)

@Serializable
data class CatSource(
    val code: String,
    val name: String,
    val sort: Int = 0,
    val episodes: Int,
    /** A line that exists in the detail but whose play URL cannot be resolved. */
    val broken: Boolean = false,
    /** Times each episode plays the media segments in a row (longer episodes, e.g. for intro/outro skips). */
    val repeat: Int = 1,
)

@Serializable
data class CatVod(
    val id: Int,
    val name: String,
    val tid: Int,
    val classes: List<String> = emptyList(),
    val area: String = "",
    val lang: String = "",
    val year: String = "",
    val actor: String = "",
    val director: String = "",
    val blurb: String = "",
    val remarks: String = "",
    val score: String = "0.0",
    /** When the vod was added (epoch seconds): the "time" order of vod/list. */
    val time: Long = 0,
    val hits: Int = 0,
    val hitsDay: Int = 0,
    val hitsWeek: Int = 0,
    val sources: List<CatSource> = emptyList(),
    /** [seconds, mode, colour, text] per comment; every episode of the vod carries them. */
    val danmaku: List<JsonArray> = emptyList(),
)

@Serializable
data class CatRank(
    val rankId: Int,
    val rankName: String,
    val rankTitle: String? = null,
    val rankDesc: String? = null,
    val rankType: String? = null,
    /** Shown among the home page's special subjects. */
    val home: Boolean = false,
    val vodIds: List<Int> = emptyList(),
)
