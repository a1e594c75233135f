/*
 * Provides two Compose themes and the colour schemes and enum lookups they rely on. Nb_mobileTheme
 * wraps content in MaterialTheme with a dark or light scheme, and also listens on EventBus for
 * toast events and shows them through LocalToast. NbBookTheme keeps a ReadingConfig in Compose
 * state and replaces it whenever a BookViewThemeChanged event arrives. It then exposes that config
 * to its content through LocalReadingConfig.
 */
package com.symetor.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.agent.EventType
import com.symetor.ui.clips.LocalToast
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

// 默认主题组件色盘
private val DarkColorScheme =
   darkColorScheme(
      primary = accentColor, // 前景色
      primaryContainer = Color.Transparent, // 容器背景色
      secondary = accentColorLight, // 辅助前景色
      tertiary = focusColor, // 焦点色
      background = darkAppBgColor // 整体App背景色
   )
private val LightColorScheme =
   lightColorScheme(
      primary = accentColor,
      primaryContainer = Color.Transparent,
      secondary = accentColorLight,
      tertiary = focusColor,
      background = lightAppBgColor
   )

@Composable
fun Nb_mobileTheme(
   darkTheme: Boolean = isSystemInDarkTheme(),
   dynamicColor: Boolean = true,
   content: @Composable () -> Unit,
) {
   // The scheme follows darkTheme, which defaults to the system dark-mode setting on each
   // composition.
   val colorScheme = if (darkTheme) {
      DarkColorScheme
   } else {
      LightColorScheme
   }

   val scope = rememberCoroutineScope()
   // The toast function is read once here, and the collector below keeps calling this captured
   // instance.
   val toast = LocalToast.current
   // Shows every toast event posted on the bus
   LaunchedEffect(Unit) {
      // LaunchedEffect(Unit) runs once per entry into composition, and the job lives in the
      // remembered scope, so collection stops when this composable leaves composition.
      scope.launch {
         EventBus.events
            .filterIsInstance<Event.Toast>()
            .filter { it.eventType == EventType.TOAST }
            .collect {
               // Each event must be an Event.Toast and also carry EventType.TOAST before its
               // message is shown.
               toast(it.message)
            }
      }
   }

   MaterialTheme(
      colorScheme = colorScheme,
      typography = typographic,
      content = content
   )
}

// 布局内以亮色中性色为主
val DayLightColors = lightColorScheme(
   primary = Color(0xFF7B5E3E),
   onPrimary = Color.White,
   background = Color(0xFFFFF8E7),
   onBackground = Color.Black,
   surface = Color(0xFFEDD1B0),
   onSurface = Color(0xFF000000)
)

// 布局内以暗色中性色为主
val NightLightColors = darkColorScheme(
   primary = Color(0xFF3A3A3A),
   onPrimary = Color.White,
   background = Color(0xFF2A2A2A),
   onBackground = Color.LightGray,
   surface = Color(0xFF1E1E1E),
   onSurface = Color(0xFFE0E0E0)
)

val EffectiveColors = darkColorScheme(
   primary = Color(0xFF555555),
   onPrimary = Color.White,
   background = Color.Black,
   onBackground = Color(0xFFBBBBBB),
   surface = Color.Black,
   onSurface = Color(0xFFCCCCCC)
)

val ReduceLightColors = lightColorScheme(
   primary = Color(0xFFBFAF95),
   onPrimary = Color.Black,
   background = Color(0xFFEEE7D7),
   onBackground = Color.Black,
   surface = Color(0xFFFFF8E7),
   onSurface = Color(0xFF111111)
)

/**
 * Restores a ViewMode from a stored ordinal; any ordinal with no matching entry, such as -1, falls
 * back to DayLight.
 */
fun ofViewModeOrdinal(ordinal: Int): ViewMode {
   return ViewMode.entries.firstOrNull { it.ordinal == ordinal } ?: ViewMode.DayLight
}

/**
 * Restores a BookSpacing from a stored ordinal; any unmatched ordinal falls back to S.
 */
fun ofBookSpacingOrdinal(ordinal: Int): BookSpacing {
   return BookSpacing.entries.firstOrNull { it.ordinal == ordinal } ?: BookSpacing.S
}

@Composable
fun NbBookTheme(
   config: ReadingConfig = ReadingConfig(
      viewMode = ViewMode.DayLight,
      bookContainerPadding = BookContainerPadding.S,
      spacing = BookSpacing.S,
      typography = ReaderTypography.Classic
   ),
   content: @Composable () -> Unit
) {
   // The parameter only seeds this state, because remember ignores later arguments passed by
   // callers; after that, only bus events change it.
   val config = remember { mutableStateOf(config) }
   val scope = rememberCoroutineScope()
   // Follows reading config changes posted on the bus
   LaunchedEffect(Unit) {
      scope.launch {
         EventBus.events
            .filterIsInstance<Event.BookViewThemeChanged>()
            .filter {
               it.eventType == EventType.BOOK_VIEW_THEME_CHANGED
            }
            .collect {
               // Writing the state triggers recomposition, so the provider below hands the new
               // config to content.
               config.value = it.value
            }
      }
   }
   CompositionLocalProvider(
      LocalReadingConfig provides config.value
   ) {
      content()
   }
}
