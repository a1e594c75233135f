/*
 * Turns a list index into the key of the item at that index.
 */
package com.symetor.ui.clips

class SourceOptKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any =
        key(items[i])
}
