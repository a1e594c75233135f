/*
 * Pairs phone or tablet with portrait or landscape, giving four postures.
 */
package com.symetor.ui.clips

enum class DevicePosture {
    PHONE_PORTRAIT,
    PHONE_LANDSCAPE,
    TABLET_PORTRAIT,
    TABLET_LANDSCAPE
}
