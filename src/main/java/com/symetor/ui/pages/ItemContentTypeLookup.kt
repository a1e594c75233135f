/*
 * Turns a per-item content-type function into an index-based lookup over items.
 */
package com.symetor.ui.pages

class ItemContentTypeLookup<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
