/*
 * Lists four named orientation choices, one of which leaves orientation unspecified.
 */
package com.symetor.ui.clips

enum class OrientationLock {
    Unspecified,
    Portrait,
    SensorLandscape,
    Landscape
}
