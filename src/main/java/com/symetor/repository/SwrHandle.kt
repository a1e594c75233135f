/*
 * Open wrapper exposing a CachedDataReader's flow, refresh state, read and refresh.
 */
package com.symetor.repository

open class SwrHandle<T>(
    private val reader: CachedDataReader<T>
) {
    val flow get() = reader.flow
    val isRefreshing = reader.isRefreshing
    suspend fun read() = reader.read()
    suspend fun refresh() = reader.refresh()
}
