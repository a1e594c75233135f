/*
 * Binds one video to the selection callback as a no-argument click action.
 */
package com.symetor.ui.pages

import com.symetor.data.vmodel.VodBean

/** 嵌套分区中的点击回调：将所选视频交给 onSelected。 */
class NestedVodClickAction(
    private val onSelected: (VodBean) -> Unit,
    private val vod: VodBean,
) : () -> Unit {
    override fun invoke() {
        onSelected(vod)
    }
}
