/*
 * Filters an upstream pair flow, letting through only pairs whose second value is a non-null empty
 * string.
 */
package com.symetor.ui.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VodDetailFilterFlow(
    private val upstream: Flow<Pair<String, String?>>
) : Flow<Pair<String, String?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String?>>) {
        upstream.collect(VodDetailFilterCollector(collector))
    }
}
