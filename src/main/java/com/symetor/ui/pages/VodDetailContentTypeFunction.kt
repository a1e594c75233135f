/*
 * Reads the item at the given index, which throws if out of range, then always returns null.
 */
package com.symetor.ui.pages

internal class VodDetailContentTypeFunction(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
