package com.symetor.ui.clips

/**
 * Private to this file, so only code here can use these values.
 */
private enum class HudType { Brightness, Volume, Seek, Speed }
