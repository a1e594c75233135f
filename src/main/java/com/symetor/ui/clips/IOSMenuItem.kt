/*
 * Holds one menu entry's label, value, destructive flag and enabled flag.
 */
package com.symetor.ui.clips

data class IOSMenuItem(
    val label: String,
    val value: String,
    val destructive: Boolean = false,
    val enabled: Boolean = true
)
