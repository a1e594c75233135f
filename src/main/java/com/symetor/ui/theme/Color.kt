/*
 * Fixed theme colors for backgrounds, app bars, text, focus, dividers and book reading surfaces.
 * Some colors also have a lowercase alias with a pinned JVM name, so Java callers get a short
 * accessor without clashing with the capitalized property's getter.
 */
package com.symetor.ui.theme

import androidx.compose.ui.graphics.Color

val statusBarColor = Color(0xFF000000)
val statusBarTextColor = Color(0xFFFFFFFF)

val darkAppBgColor = Color(0xFF1C1C24)
val DarkAppBarBgColor = Color(0xFF1C1C24)
val LightAppBgColor = Color(0xFFFFFFFF)
/**
 * Both this property and LightAppBgColor would compile to getLightAppBgColor, so the JvmName keeps
 * them apart.
 */
@get:JvmName("lightAppBgColor") val lightAppBgColor = LightAppBgColor

val LightAppBarBgColor = Color(0xFFF5F5F5)
@get:JvmName("lightAppBarBgColor") val lightAppBarBgColor = LightAppBarBgColor

/**
 * copy keeps the RGB and sets opacity to 25%, letting the underlying background show through.
 */
val darkNormalButtonBgColor = Color(0xFF3F3F3F).copy(alpha = 0.25f)
val linkColor = Color(0xFF42A5F5)

val darkAppBarTextColor = Color(0xFFFFFFFF)

val lightAppBarTextColor = Color(0xFF000000)

val accentColor = Color(0xFFFF9800)
val accentColorLight = Color(0xFFFFB74D)


val focusColor = Color(0xFFFA741D)
val darkDefaultTextColor = Color(0xFFFFFFFF)
val infoColor = Color(0xFFB4B4B4)
val defaultTagBgColor = Color(0xFF2B2B2B)
val defaultTextLightColor = Color(0xFF8D8C92)

val DefaultTagBgLightColor = Color(0xFF9A9A9A)

val AccentBgTextColor = Color(0xFF000000)
@get:JvmName("accentBgTextColor") val accentBgTextColor = AccentBgTextColor

/**
 * At 75% opacity the divider blends slightly with whatever is behind it.
 */
val DividerColor = Color(0xFF000000).copy(alpha = 0.75f)
/**
 * A function is used here because DividerColor's own getter already takes the name
 * getDividerColor.
 */
@JvmName("dividerColor") fun getDividerColor() = DividerColor

val lightDividerColor = Color(0xFFFFFFFF).copy(alpha = 0.95f)
val defaultLightTextColor = Color(0xFF000000)
val DarkVideoBgColor = Color(0xFF110F0F)

val LightInputBackgroundColor = Color(0xFFF1F1F1)

// book-related colors
val BookContainerColorG1 = Color(0xFFEDD1B0)
/**
 * Groups G1 to G4 each pair a container color with the content color drawn on it.
 */
val BookOnContainerColorG1 = Color(0xFF000000)
val BookContainerColorG2 = Color(0xFFFFF8E7)
val BookOnContainerColorG2 = Color(0xFF111111)
val BookContainerColorG3 = Color(0xFF1E1E1E)
val BookOnContainerColorG3 = Color(0xFFE0E0E0)
val BookContainerColorG4 = Color(0xFF000000)
val BookOnContainerColorG4 = Color(0xFFCCCCCC)
