package com.symetor.ui.pages

// Items carry no content type; the lookup only touches the item at the index.
internal class ItemContentTypeLookup(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        // Every index yields null, so all items share one content type.
        return null
    }
}
