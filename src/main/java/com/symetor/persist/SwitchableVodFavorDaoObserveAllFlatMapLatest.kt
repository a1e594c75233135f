/*
 * Forwards favorites from whichever DAO the given LocalStoreBackend names: MMKV uses mmkvDao, and
 * any other value uses roomDao.
 */
package com.symetor.persist

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SwitchableVodFavorDaoObserveAllFlatMapLatest(private val dao : SwitchableVodFavorDao) {
  /**
   * emitAll suspends until the chosen flow completes or is cancelled.
   */
  suspend operator fun invoke(collector: FlowCollector<List<VodFavorEntity>>, it: LocalStoreBackend) {

    // 根据最新偏好选择真实数据源，并交给 collector 转发。
    collector.emitAll(
      if (it == LocalStoreBackend.MMKV) {
        dao.mmkvDao.observeAll()
      } else {
        dao.roomDao.observeAll()
      },
    )
  }
}
