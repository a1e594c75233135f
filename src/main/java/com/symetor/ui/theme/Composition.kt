/*
 * Composition local for ReadingConfig; reading it without a provider above throws
 * IllegalStateException.
 */
package com.symetor.ui.theme

import androidx.compose.runtime.compositionLocalOf

val LocalReadingConfig = compositionLocalOf<ReadingConfig> {
    error("No ReadingConfig provided")
}
