/*
 * Room entity for one viewing history row, keyed by a string id, with playback position and
 * duration stored in milliseconds.
 */
package com.symetor.persist

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = historyTableName)
data class VodViewHistoryEntity(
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
    var nidLabel: String? = null,
    var sourceCode: String? = null,
    var positionMs: Long? = null,
    var durationMs: Long? = null,
    var updatedAt: Long? = null,
) {
    @Ignore var percent:Int?=0             //进度
    @Ignore var percentText:String?=null   //进度值文本
}
