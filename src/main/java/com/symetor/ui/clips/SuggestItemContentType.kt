/*
 * Adapts a per-item content-type function to the index-based lambda that a lazy list expects.
 */
package com.symetor.ui.clips

import com.symetor.data.vmodel.SuggestItem

class SuggestItemContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<SuggestItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
