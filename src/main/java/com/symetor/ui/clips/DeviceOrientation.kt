/*
 * Lists portrait and landscape orientations, plus a separate Unknown value.
 */
package com.symetor.ui.clips

enum class DeviceOrientation {
    Portrait,
    Landscape,
    Unknown,
}
