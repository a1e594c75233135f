/*
 * Turns an index-and-item key lambda into an index-only lookup over items.
 */
package com.symetor.ui.pages

internal class VodDetailKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
