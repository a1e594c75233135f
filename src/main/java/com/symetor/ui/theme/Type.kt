/*
 * Typography sets for the app and the reader. The app set uses the Material 3 defaults, and each
 * reader set overrides only bodyLarge, so every other style keeps its Material default.
 */
package com.symetor.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// App typography: Material 3 defaults.
val typographic = Typography()
/**
 * The properties typographic and Typographic would both compile to a getter named getTypographic,
 * and this JvmName gives the alias a distinct getter name.
 */
@get:JvmName("typographicAlias") val Typographic = typographic

// Reader typographies: bodyLarge is the reading text.
val classicReaderTypography = Typography(
    bodyLarge = TextStyle(fontFamily = FontFamily.Serif, fontSize = 18.sp, lineHeight = 28.sp)
)
/**
 * The ratio of line height to font size is 26/17 here, 28/18 for the classic and emphasis sets,
 * and 24/16 (1.5) for the news set.
 */
val minimalGuideTypography = Typography(
    bodyLarge = TextStyle(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Light, fontSize = 17.sp, lineHeight = 26.sp)
)
/**
 * It has the same metrics as classicReaderTypography and differs only in its SemiBold weight.
 */
val emphasisTypography = Typography(
    bodyLarge = TextStyle(fontFamily = FontFamily.Serif, fontWeight = FontWeight.SemiBold, fontSize = 18.sp, lineHeight = 28.sp)
)
val newsStyleTypography = Typography(
    bodyLarge = TextStyle(fontFamily = FontFamily.SansSerif, fontSize = 16.sp, lineHeight = 24.sp)
)
