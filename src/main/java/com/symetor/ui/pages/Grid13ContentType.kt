/*
 * Gives every grid index the content type null after reading that item.
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

private class Grid13ContentType(
    private val items: List<VodBean>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
