/*
 * Routes every view-history operation to one of two injected VodViewHistoryDao backends, and as
 * written every call reaches the "mmkv" one. currentDao picks the backend per call, so changing it
 * redirects all delegated reads and writes at once; observeAll is the one method that skips it.
 */
package com.symetor.persist

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class SwitchableVodViewHistoryDao @Inject constructor(
    @Named("room") private val roomDao: VodViewHistoryDao,
    @Named("mmkv") private val mmkvDao: VodViewHistoryDao,
    private val userStore: UserStore
) : VodViewHistoryDao {

    /**
     * The choice is made on each call and not cached, so a changed rule here applies to later
     * calls without rebuilding this singleton.
     */
    private fun currentDao(): VodViewHistoryDao {
        // 统一使用 MMKV 作为观看历史的存储后端
        return mmkvDao
    }

    /**
     * Bound to mmkvDao directly rather than through currentDao, so it keeps observing that store
     * even if currentDao changes.
     */
    override fun observeAll(): Flow<List<VodViewHistoryEntity>> = mmkvDao.observeAll()

    override suspend fun getById(id: String) = currentDao().getById(id)

    override suspend fun upsert(e: VodViewHistoryEntity) = currentDao().upsert(e)

    override suspend fun deleteAll() = currentDao().deleteAll()

    /**
     * Null arguments pass through unchanged; what a null means is decided by the chosen backend.
     */
    override suspend fun patchUpdate(
        id: String,
        vodId: String?,
        vodName: String?,
        type: String?,
        vodPicThumb: String?,
        vodPic: String?,
        vodActor: String?,
        vodBlurb: String?,
        vodRemarks: String?,
        vodYear: String?,
        nid: Int?,
        sourceCode: String?,
        positionMs: Long?,
        durationMs: Long?,
        updatedAt: Long?
    ) = currentDao().patchUpdate(
        id, vodId, vodName, type, vodPicThumb, vodPic,
        vodActor, vodBlurb, vodRemarks, vodYear,
        nid, sourceCode, positionMs, durationMs, updatedAt
    )

    override suspend fun patchPlayback(
        id: String,
        positionMs: Long?,
        durationMs: Long?,
        updatedAt: Long?
    ) = currentDao().patchPlayback(id, positionMs, durationMs, updatedAt)

    /**
     * 写入合并：委托给当前后端的 mergeInsertOrUpdate。
     */
    override suspend fun mergeInsertOrUpdate(e: VodViewHistoryEntity) =
        currentDao().mergeInsertOrUpdate(e)

    override suspend fun delete(id: String) = currentDao().delete(id)
}
