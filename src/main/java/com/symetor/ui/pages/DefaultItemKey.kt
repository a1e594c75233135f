package com.symetor.ui.pages

// Default content type for lazy list items: null for every item
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same single content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
