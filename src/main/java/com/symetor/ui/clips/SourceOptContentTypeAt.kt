/*
 * Turns a list index into the content type of the item at that index.
 */
package com.symetor.ui.clips

class SourceOptContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? =
        contentType(items[i])
}
