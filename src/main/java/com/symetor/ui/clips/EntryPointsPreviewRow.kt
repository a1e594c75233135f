/*
 * Renders one GenericMediaViewHistoryRowCard on the light app background, filled from a
 * VodViewHistoryEntity built inline with fixed field values.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor

/**
 * Takes no parameters, so every call shows the same card, and its onClick handler does nothing.
 */
internal val entryPointsPreviewRow: @Composable () -> Unit = {
    GenericMediaViewHistoryRowCard(
        modifier = Modifier
            .background(lightAppBgColor)
            .padding(horizontal = contentPadding, vertical = contentPadding / 2),
        vod = VodViewHistoryEntity(
            id = "1",
            vodId = "1",
            vodName = "测试视频名称测试视频名称测试视频名称测试视频名称测试视频名称",
            vodPicThumb = "https://img1.baidu.com/it/u=4287059563,4086578723&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889",
            vodPic = "https://img1.baidu.com/it/u=4287059563,4086578723&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889",
            vodActor = "测试演员1,测试演员2,测试演员3,测试演员4,测试演员5,)测试演员6,测试演员7",
            vodBlurb = "这是一个测试简介这是一个测试简介这是一个测试简介这是",
            vodRemarks = "更新至12集"
        ),
        onClick = {},
    )
}
