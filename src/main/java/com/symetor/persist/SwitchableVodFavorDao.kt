/*
 * Implements VodFavorDao by delegating every read and write to the DAO injected with the
 * MmkvFavorDao qualifier. roomDao and mmkvDao are internal so that a separate flow helper can pick
 * between them.
 */
package com.symetor.persist

import android.util.Log
import com.symetor.agent.MmkvFavorDao
import com.symetor.agent.RoomFavorDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * 可切换的 VOD 收藏 DAO。
 *
 * 当前读写统一走 MMKV。
 */
@Singleton
class SwitchableVodFavorDao @Inject constructor(
  @RoomFavorDao internal val roomDao: VodFavorDao,
  @MmkvFavorDao internal val mmkvDao: VodFavorDao,
  private val userStore: UserStore,
) : VodFavorDao {

  // 当前固定返回 MMKV 实现。
  private fun currentDao(): VodFavorDao {
    val dao = mmkvDao

    // Logged on each delegated call that resolves its target here.
    Log.d("currentDao", "mmkvDao")
    return dao
  }

  // 观察全部收藏，统一走 MMKV。
  override fun observeAll(): Flow<List<VodFavorEntity>> {
    // Calls mmkvDao directly, so no log line is written for observers.
    return mmkvDao.observeAll()
  }

  override suspend fun getById(id: String): VodFavorEntity? = currentDao().getById(id)

  override suspend fun upsert(e: VodFavorEntity) {
    currentDao().upsert(e)
  }

  override suspend fun delete(id: String) {
    currentDao().delete(id)
  }

  override suspend fun deleteAll() {
    currentDao().deleteAll()
  }
}
