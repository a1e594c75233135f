/*
 * Click handler that passes a fixed vod bean to its selection callback.
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

internal class VodSelectAction(
    private val onSelected: (VodBean) -> Unit,
    private val vod: VodBean,
) : Function0<Unit> {
    override fun invoke() {
        onSelected(vod)
    }
}
