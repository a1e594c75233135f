/*
 * Corner radii and focus border widths shared across themed components.
 */
package com.symetor.ui.theme

import androidx.compose.ui.unit.dp

val buttonRadius = 18.dp
val componentsRadius = 6.dp
val FocusBorderWidth = 2.dp
val FocusInnerBorderWidth = FocusBorderWidth / 2f

/**
 * Renamed on the JVM because the componentsRadius property's getter already compiles to
 * getComponentsRadius, and the two would clash.
 */
@JvmName("componentsRadius") fun getComponentsRadius() = componentsRadius
