/*
 * Turns a list index into the key produced for that suggestion.
 */
package com.symetor.ui.clips

import com.symetor.data.vmodel.SuggestItem

class SuggestItemKey(
    private val key: (Any?) -> Any,
    private val items: List<SuggestItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
