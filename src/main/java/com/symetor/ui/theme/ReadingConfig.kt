/*
 * Reading display settings: ReadingConfig holds one choice from each preset enum and can be
 * encoded with kotlinx.serialization, where enum fields encode by entry name. Each enum entry
 * carries its concrete values, such as a color scheme, paddings or spacing sizes.
 */
package com.symetor.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.serialization.Serializable

@Serializable
data class ReadingConfig(
    val viewMode: ViewMode,
    val bookContainerPadding: BookContainerPadding,
    val spacing: BookSpacing,
    val typography: ReaderTypography,
)

/**
 * Each mode carries its own ColorScheme, so changing the mode changes every color at once.
 */
enum class ViewMode(val colorScheme: ColorScheme) {
    DayLight(DayLightColors),
    NightLight(NightLightColors),
    Effective(EffectiveColors),
    ReduceLight(ReduceLightColors),
}

/**
 * The values grow from S to L: letterSpacing 0 to 1.sp, lineHeight 24 to 32.sp, lineSpacing 8 to
 * 16.dp.
 */
enum class BookSpacing(val letterSpacing: TextUnit, val lineHeight: TextUnit, val lineSpacing: Dp) {
    S(0.sp, 24.sp, 8.dp),
    M(0.5.sp, 28.sp, 12.dp),
    L(1.sp, 32.sp, 16.dp),
}

enum class BookContainerPadding(val padding: Padding) {
    S(Padding(12.dp, 8.dp, 12.dp, 8.dp)),
    M(Padding(16.dp, 12.dp, 16.dp, 12.dp)),
    L(Padding(24.dp, 16.dp, 24.dp, 16.dp)),
}
