/*
 * Contract for storing download records: list observers get Flow streams that emit on change,
 * while lookups, upserts and deletes are suspend calls keyed by string id.
 */
package com.symetor.persist

import kotlinx.coroutines.flow.Flow

interface VodDownloadDao {
    fun observeAll(): Flow<List<VodDownloadEntity>>

    suspend fun getByIdAndNid(id: String, nid: String): VodDownloadEntity?

    suspend fun getById(id: String): VodDownloadEntity?

    fun getByVodId(id: Int): Flow<List<VodDownloadEntity>>

    suspend fun upsert(e: VodDownloadEntity)

    suspend fun delete(id: String)

    suspend fun deleteMany(ids: Set<String>)
}
