/*
 * Hilt qualifier marking the MmkvHistoryDao binding among bindings of the same type.
 */
package com.symetor.agent

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MmkvHistoryDao
