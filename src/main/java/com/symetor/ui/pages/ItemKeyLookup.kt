/*
 * Turns a per-item key function into an index-based lookup over items.
 */
package com.symetor.ui.pages

class ItemKeyLookup<T>(
    val key: Function1<T, Any>,
    val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
