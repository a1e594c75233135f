/*
 * Builds each item's key from its index and item.
 */
package com.symetor.ui.pages

private class YunyingItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
