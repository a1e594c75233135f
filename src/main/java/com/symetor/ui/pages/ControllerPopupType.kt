/*
 * Enumerates the controller popup kinds, including a NONE value.
 */
package com.symetor.ui.pages

enum class ControllerPopupType {
    NONE,
    SOURCE,
    EPISODE,
    SPEED,
    SKIPTrail,
    DanmakuSetting
}
