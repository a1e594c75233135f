/*
 * Fetches filters in a child coroutine and converts each with convertSourceToTarget; a failed or
 * timed-out fetch yields an empty list.
 */
package com.symetor.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import unnamed.FilterableTyped
import unnamed.convertSourceToTarget

internal suspend fun CoroutineScope.loadFilterList(source: TvDataSource): List<FilterableTyped> {
    val filters = async {
        source.loadFilterListDetail()
    }
    return filters.await().orEmpty().map { convertSourceToTarget(it) }
}
