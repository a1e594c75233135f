/*
 * Splits numbered episodes into fixed-size pages keyed "1", "2" and so on. pageKeyForNid uses the
 * same arithmetic, so its keys match only with an equal pageSize.
 */
package com.symetor.ui.clips

fun pageKeyForNid(nid: Int?, pageSize: Int = 100): String {
    // Example with pageSize 100: nid 100 gives "1", nid 101 gives "2"; null or non-positive gives
    // "1".
    return if (nid == null || nid <= 0) {
        "1"
    } else {
        (1 + ((nid - 1) / pageSize)).toString()
    }
}

fun <T> buildEpisodePages(
    episodes: List<T>,
    episodeKey: String?,
    pageSize: Int = 100,
    urlCount: Int? = null,
    setNid: (T, Int) -> T
): List<EpisodePage<T>> {
    // urlCount can exceed episodes.size, so pages span the full count while lists keep only
    // existing episodes.
    val total = (urlCount ?: episodes.size)
    if (total <= 0) return emptyList()
    // Ceiling division: 250 items at 100 per page gives 3 pages.
    val pageCount = (total + pageSize - 1) / pageSize
    val currentKey = episodeKey ?: "1"
    val result = ArrayList<EpisodePage<T>>(pageCount)
    repeat(pageCount) { index ->
        val pageKey = (index + 1).toString()
        val startNid = index * pageSize + 1
        val endNid = minOf(startNid + pageSize - 1, total)
        // 起始下标限制在现有集数范围内
        val fromInclusive = (startNid - 1).coerceAtMost(episodes.size).coerceAtLeast(0)
        // With 120 episodes and total 250, page 3 spans 201-250 but its list is empty.
        val toExclusive = minOf(endNid, episodes.size)
        val episodesBuilt = if (episodes.isEmpty() || fromInclusive >= toExclusive) emptyList() else
            episodes.subList(fromInclusive, toExclusive).mapIndexed { i, ep -> setNid(ep, startNid + i) }
        result.add(
            EpisodePage(
                pageKey,
                "$startNid - $endNid 集",
                startNid,
                endNid,
                pageKey == currentKey,
                IntRange(startNid, endNid),
                episodesBuilt,
                IntRange(startNid, endNid).toList()
            )
        )
    }
    return result
}

/**
 * Returns null once currentNid reaches total.
 */
fun nextEpisodeNid(currentNid: Int, total: Int): Int? = if (currentNid < total) currentNid + 1 else null
