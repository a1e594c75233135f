package com.symetor.ui.theme

import androidx.compose.ui.graphics.Color

val statusBarColor = Color(0xFF000000)
val statusBarTextColor = Color(0xFFFFFFFF)

val DarkAppBgColor = Color(0xFF1C1C24)
val DarkAppBarBgColor = Color(0xFF1C1C24)
val LightAppBgColor = Color(0xFFFFFFFF)

val LightAppBarBgColor = Color(0xFFF5F5F5)

/**
 * copy() replaces the alpha, so this opaque grey ends up 25% opaque.
 */
val DarkNormalButtonBgColor = Color(0xFF3F3F3F).copy(alpha = 0.25f)
val LinkColor = Color(0xFF42A5F5)

val DarkAppBarTextColor = Color(0xFFFFFFFF)

val LightAppBarTextColor = Color(0xFF000000)

val AccentColor = Color(0xFFFF9800)
val AccentColorLight = Color(0xFFFFB74D)


val FocusColor = Color(0xFFFA741D)
val DarkDefaultTextColor = Color(0xFFFFFFFF)
val InfoColor = Color(0xFFB4B4B4)
val DefaultTagBgColor = Color(0xFF2B2B2B)
val DefaultTextLightColor = Color(0xFF8D8C92)

val DefaultTagBgLightColor = Color(0xFF9A9A9A)

val AccentBgTextColor = Color(0xFF000000)

/**
 * Alpha 0.75f overrides the FF alpha written in the hex value.
 */
val DividerColor = Color(0xFF000000).copy(alpha = 0.75f)

/**
 * Alpha 0.95f overrides the FF alpha, leaving white slightly translucent.
 */
val LightDividerColor = Color(0xFFFFFFFF).copy(alpha = 0.95f)
val DefaultLightTextColor = Color(0xFF000000)
val DarkVideoBgColor = Color(0xFF110F0F)

val LightInputBackgroundColor = Color(0xFFF1F1F1)

// book-related colors
val BookContainerColorG1 = Color(0xFFEDD1B0)
/**
 * Colors sharing a G suffix form a container and on-container pair; change both together so text
 * stays readable.
 */
val BookOnContainerColorG1 = Color(0xFF000000)
val BookContainerColorG2 = Color(0xFFFFF8E7)
val BookOnContainerColorG2 = Color(0xFF111111)
val BookContainerColorG3 = Color(0xFF1E1E1E)
val BookOnContainerColorG3 = Color(0xFFE0E0E0)
val BookContainerColorG4 = Color(0xFF000000)
val BookOnContainerColorG4 = Color(0xFFCCCCCC)
