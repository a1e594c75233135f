/*
 * Adapts a per-pair key lambda to an index-based lookup into items.
 */
package com.symetor.ui.clips

private class SpeedOptItemKey(
    private val key: (Pair<String, Float>) -> Any,
    private val items: List<Pair<String, Float>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
