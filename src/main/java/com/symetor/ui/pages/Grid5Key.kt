/*
 * Turns an index into a grid key by calling key with the index and items[index].
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

private class Grid5Key(
    private val key: (index: Int, item: VodBean) -> Any,
    private val items: List<VodBean>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
