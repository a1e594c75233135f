package com.symetor.ui.pages

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the pairs whose second value is present and empty.
internal class VodDetailFilterCollector(
    private val downstream: FlowCollector<Pair<String, String?>>
) : FlowCollector<Pair<String, String?>> {
    override suspend fun emit(value: Pair<String, String?>) {
        // A null second value is dropped along with any non-empty one; only "" passes through.
        if (value.second?.isEmpty() == true) downstream.emit(value)
    }
}
