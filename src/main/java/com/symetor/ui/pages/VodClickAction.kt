/*
 * Wraps a callback and a vod into a no-argument function that passes that vod.
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

private class VodClickAction(private val onSelected: (VodBean) -> Unit, private val vod: VodBean) : () -> Unit {
    override fun invoke() {
        onSelected(vod)
    }
}
