/*
 * Lets callers choose a reader text style by enum constant and get its Material 3 Typography.
 */
package com.symetor.ui.theme

import androidx.compose.material3.Typography

enum class ReaderTypography(val typography: Typography) {
    Classic(classicReaderTypography),
    MinimalGuide(minimalGuideTypography),
    Emphasis(emphasisTypography),
    News(newsStyleTypography),
}
