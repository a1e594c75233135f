/*
 * Gives every item the same null content type.
 */
package com.symetor.ui.pages

private class CateItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Indexing still throws for an out-of-range index.
     */
    override fun invoke(index: Int): Any? { @Suppress("UNUSED_EXPRESSION") items[index];  return null }
}
