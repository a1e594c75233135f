/*
 * Qualifier annotation, kept in bytecode but hidden from reflection, separating same-typed
 * injections.
 */
package com.symetor.config

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AppCoroutineScope
