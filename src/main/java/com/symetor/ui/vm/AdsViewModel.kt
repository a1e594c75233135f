/*
 * Records in UserStore that a reward ad was watched today, then publishes PromptToPlay(true) on
 * the EventBus so that playback can go on. markPlayedToday and allowToPlay run the same two steps
 * in the same order.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.persist.UserStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 激励广告：看过后记下今天的日期（与 VodDetailViewModel 的奖励门槛用同一格式），并通知播放页继续播放。
 */
@HiltViewModel
class AdsViewModel @Inject constructor(
    private val userStore: UserStore
) : ViewModel() {

    /**
     * ISO_LOCAL_DATE gives year-month-day in the device's default time zone, so the stored value
     * changes at local midnight.
     */
    private fun today(): String = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)

    // 广告关闭：今天已观看
    fun markPlayedToday() {
        viewModelScope.launch {
            // The store call runs before the publish in the same coroutine, so a listener that
            // reacts to PromptToPlay sees the new date.
            userStore.setRewardAdPlayedOn(today())
            EventBus.publish(Event.PromptToPlay(true))
        }
    }

    // 广告视频播完：放行播放（先记下日期，门槛再读时已解锁）
    fun allowToPlay() {
        viewModelScope.launch {
            userStore.setRewardAdPlayedOn(today())
            EventBus.publish(Event.PromptToPlay(true))
        }
    }
}
