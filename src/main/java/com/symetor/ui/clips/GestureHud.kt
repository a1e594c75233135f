package com.symetor.ui.clips

/** 手势 HUD 当前展示内容：百分比或文案 */
internal data class GestureHud(
    val type: HudType,
    val percent: Int = 0,
    val label: String? = null,
)
