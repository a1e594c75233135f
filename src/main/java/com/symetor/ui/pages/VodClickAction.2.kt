package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

/**
 * 点击视频后的回调动作：将所选视频交给 onSelected。
 */
class VodClickAction(
    private val onSelected: (VodBean) -> Unit,
    private val vod: VodBean,
) : () -> Unit {
    /**
     * Every call passes the same bound vod to onSelected.
     */
    override fun invoke() {
        onSelected(vod)
    }
}
