package com.symetor.ui.pages

internal class ItemKeyLookup(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws; the key gets both index and item.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
