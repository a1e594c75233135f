/*
 * Defines the view-history storage contract, with default methods built on getById and upsert.
 * mergeInsertOrUpdate reads the stored entry, overlays the incoming one and writes the result back
 * through upsert. patchPlayback only forwards playback fields to patchUpdate, which
 * implementations must supply.
 */
package com.symetor.persist

import kotlinx.coroutines.flow.Flow

interface VodViewHistoryDao {

    fun observeAll(): Flow<List<VodViewHistoryEntity>>

    suspend fun getById(id: String): VodViewHistoryEntity?

    suspend fun upsert(e: VodViewHistoryEntity)

    /**
     * 按照“非空覆盖”的策略合并写入：
     * - 传入字段非空则覆盖库中字段；
     * - 未传字段保留库中原值。
     */
    suspend fun mergeInsertOrUpdate(e: VodViewHistoryEntity) {
        // When nothing is stored under this id, the incoming entity is written unchanged, nulls
        // included.
        val old = getById(e.id)
        val merged = if (old == null) {
            e
        } else {
            // Copying from old keeps any field not named here. The metadata fields go through or,
            // while the three playback fields always take e's values.
            old.copy(
                vodId = or(e.vodId, old.vodId),
                vodName = or(e.vodName, old.vodName),
                type = or(e.type, old.type),
                vodPicThumb = or(e.vodPicThumb, old.vodPicThumb),
                vodPic = or(e.vodPic, old.vodPic),
                vodActor = or(e.vodActor, old.vodActor),
                vodBlurb = or(e.vodBlurb, old.vodBlurb),
                vodRemarks = or(e.vodRemarks, old.vodRemarks),
                vodYear = or(e.vodYear, old.vodYear),
                vodAreaCln = or(e.vodAreaCln, old.vodAreaCln),
                nid = or(e.nid, old.nid),
                sourceCode = or(e.sourceCode, old.sourceCode),

                // 播放相关字段直接以新值为准（包含 null）
                positionMs = e.positionMs,
                durationMs = e.durationMs,
                updatedAt = e.updatedAt
            )
        }
        upsert(merged)
    }

    /**
     * 进度轻量补丁更新：仅更新播放进度相关字段，尽量不影响其它业务字段。
     */
    suspend fun patchPlayback(
        id: String,
        positionMs: Long? = null,
        durationMs: Long? = null,
        updatedAt: Long? = System.currentTimeMillis()
    ) {
        // Every other patchUpdate parameter stays at its null default. updatedAt defaults to the
        // current time at each call, but an explicit null is passed on as null.
        patchUpdate(
            id = id,
            positionMs = positionMs,
            durationMs = durationMs,
            updatedAt = updatedAt
        )
    }

    /**
     * 通用补丁更新方法。
     */
    suspend fun patchUpdate(
        id: String,
        vodId: String? = null,
        vodName: String? = null,
        type: String? = null,
        vodPicThumb: String? = null,
        vodPic: String? = null,
        vodActor: String? = null,
        vodBlurb: String? = null,
        vodRemarks: String? = null,
        vodYear: String? = null,
        nid: Int? = null,
        sourceCode: String? = null,
        positionMs: Long? = null,
        durationMs: Long? = null,
        updatedAt: Long? = null
    )

    suspend fun delete(id: String)

    suspend fun deleteAll()
}
