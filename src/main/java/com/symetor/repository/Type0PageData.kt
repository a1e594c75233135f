/*
 * Builds the type-0 page by loading banner, best and special-subject topics at once in the given
 * scope, then awaiting each and keeping each response's data.
 */
package com.symetor.repository

import com.symetor.data.vmodel.TypePageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun TvDataSource.type0PageData(scope: CoroutineScope) = coroutineScope {
    // The three requests start before any await, so the awaits below wait about as long as the
    // slowest request.
    val bannerDef = scope.async { loadBanner(this@type0PageData) }
    val bestDef = scope.async { loadBest(this@type0PageData) }
    // Topics give null on error or after 3000 ms, so they never fail the page.
    val topicsDef = scope.async {
        withTimeoutOrNull(3000) {
            runCatching {
                apiService.getType0SpecialSubject()
            }.getOrNull()
        }
    }

    val topBanner = bannerDef.await()

    val best = bestDef.await()?.data

    val topics = topicsDef.await()?.data
    val banner = topBanner?.data

    // Falls back to the empty page only when every section came back empty.
    if (banner != null || best != null || topics != null) {
        TypePageData(banner = banner, yunYing = best, topics = topics)
    } else {
        TvDataSource.EmptyType0Page.single()
    }
}
