/*
 * Stores one favorited video as a Room row, holding its display fields alongside playback progress
 * and an update time, and turns the row back into a VodBean for display.
 */
package com.symetor.persist

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.symetor.data.vmodel.VodBean

/**
 * Rows are keyed by the non-null string id, which is separate from the nullable vodId; nid,
 * sourceCode and the progress fields stay in the row and never reach VodBean.
 */
@Entity(tableName = favTableName)
data class VodFavorEntity(
    @PrimaryKey val id: String,
    var vodId: String? = null,
    var vodName: String? = null,
    var type: String? = null,
    var vodPicThumb: String? = null,
    var vodPic: String? = null,
    var vodActor: String? = null,
    var vodBlurb: String? = null,
    var vodRemarks: String? = null,
    var vodYear: String? = null,
    val vodAreaCln: String? = null,
    var nid: Int? = null,
    var sourceCode: String? = null,
    // 观看进度（毫秒）
    var positionMs: Long? = null,
    var durationMs: Long? = null,
    var updatedAt: Long? = null,
) {
    // 未保存的字段使用 VodBean 的默认值；缺失的文本字段以空串填充
    fun toVodBean(): VodBean {
        // vodId is parsed as an Int, so "42" gives 42 while null or a non-numeric value such as
        // "12a" gives 0.
        return VodBean(
            id = vodId?.toIntOrNull() ?: 0,
            vodName = vodName ?: "",
            type = type ?: "",
            vodPicThumb = vodPicThumb ?: "",
            vodPic = vodPic ?: "",
            vodActor = vodActor ?: "",
            vodBlurb = vodBlurb ?: "",
            vodRemarks = vodRemarks ?: "",
            vodYear = vodYear ?: "",
            vodAreaCln = vodAreaCln ?: ""
        )
    }
}
