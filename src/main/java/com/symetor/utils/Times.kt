/*
 * Time helpers for local wall-clock display. A flow emits the current "HH:mm" time right away and
 * then at each top of the hour. A separate formatter renders durations.
 */
package com.symetor.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

fun provideHourlyFlowWithTimeZone(): Flow<String> =
    flow {
        while (true) {
            // The loop emits, then sleeps until the next whole hour, so later values read like
            // "14:00". It ends only when the collector cancels.
            emit(getCurrentTimeCompat())
            delay(getMillisUntilNextHour())
        }
    }.flowOn(Dispatchers.Default)


fun getCurrentTimeCompat(): String {
    val calendar = Calendar.getInstance()
    val formatted = SimpleDateFormat("HH:mm", Locale.getDefault())
        .format(calendar.time)
    return formatted
}


fun getMillisUntilNextHour(): Long {
    val now = Calendar.getInstance()
    val currentTime = now.timeInMillis
    // Add an hour, then truncate: at 10:45:30.000 the target is 11:00:00.000, which gives 870000
    // ms.
    now.add(Calendar.HOUR_OF_DAY, 1)
    now.set(Calendar.MINUTE, 0)
    now.set(Calendar.SECOND, 0)
    now.set(Calendar.MILLISECOND, 0)
    return now.timeInMillis - currentTime
}


/**
 * Durations are truncated to whole seconds: 3725000 ms gives 01:02:05, while 65000 ms drops the
 * hour field and gives 01:05.
 */
fun formatTime(ms: Long): String {
    val totalSeconds = ms / 1000
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    return if (h > 0) {
        String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
    } else {
        String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }
}
