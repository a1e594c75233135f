package com.symetor.ui.clips

/**
 * Kind of value the gesture HUD shows.
 */
internal enum class HudType { Brightness, Volume, Seek, Speed }
