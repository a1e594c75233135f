/*
 * Qualifier annotation, retained in binary output only, that marks an injected binding as
 * RoomHistoryDao.
 */
package com.symetor.agent

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RoomHistoryDao
