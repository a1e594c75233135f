/*
 * Builds the settings screen: SettingsPage holds the state and side effects, and SettingsHoist
 * lays out one card of rows from plain values and callbacks. SettingsPage reads the cache size
 * once on entry and observes the player-core flag from SettingsViewModel. It turns taps into
 * coroutine launches or navigation events on GlobalViewModel. Each row is a SettingRow inside
 * SettingsCard, with a DividerLine between rows; a row is clickable only when its callback is not
 * NoopClick.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavController
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBarBgColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.theme.typographic
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SettingsPage(
    controller: NavController? = null,
    globalViewModel: GlobalViewModel = hiltViewModel(),
    settingViewModel: SettingsViewModel = hiltViewModel()
) {
    // With a null controller, as in the preview, back does nothing and the lambda yields false.
    val onBack = remember(controller) { { controller?.safeNavigateBack() ?: false } }
    // Until the flow emits, the switch shows off because of the false initial value. Collection
    // pauses while the lifecycle is below STARTED.
    val isVideoPlaying by settingViewModel.videoPlayerCoreFlow.collectAsStateWithLifecycle(initialValue = false)
    // Coroutines launched from this scope are cancelled when the page leaves composition, so a
    // pending clear or version check stops with it.
    val scope = rememberCoroutineScope()
    
    // 注册统一的返回事件处理
    DebouncedBackHandler { onBack() }

    // Keyed on the view model, so SettingsHoist gets the same lambda instance across
    // recompositions. Navigation goes through the shared event, not the local controller.
    val onNavStatement = remember(globalViewModel) {
        { globalViewModel.emitNavEvent(NavigationEvent.NavigateTo(Route.Statement.withArgs())) }
    }
    val onNavPolicy = remember(globalViewModel) {
        { globalViewModel.emitNavEvent(NavigationEvent.NavigateTo(Route.Policy.withArgs())) }
    }
    val toast = LocalToast.current
    var isChecking by remember { mutableStateOf(false) }
    // Shows "0" until the LaunchedEffect below reads the real size. After that it holds whatever
    // string cacheSize or clearCache last returned.
    var sizeText by remember { mutableStateOf("0") }
    // 清理已缓存剧集与图片缓存，随后刷新显示的大小
    val onClearCache = remember(scope, toast, settingViewModel) {
        { scope.launch { sizeText = settingViewModel.clearCache(); toast("缓存已清理") } }
    }
    // isChecking is read through its state object, so this remembered lambda sees the current
    // value even though isChecking is not a key. A second tap during a check launches a coroutine
    // that returns at once, so one running check gives one toast.
    val onCheckVersion = remember(scope, settingViewModel, toast) {
        {
            scope.launch {
                if (isChecking) return@launch
                isChecking = true
                toast(settingViewModel.checkVersion())
                isChecking = false
            }
        }
    }

    // Keyed on Unit, this runs once each time the page enters composition, not on recomposition.
    // The size is read on the IO dispatcher.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            sizeText = settingViewModel.cacheSize()
        }
    }
    // Both launch lambdas return a Job, so they are wrapped in Unit-returning lambdas before going
    // to SettingsHoist. The switch calls switchPlayerCore directly.
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { Text("设置", style = typographic.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { settingsPageBackButton(onBack) },
                colors = TopAppBarColors(
                    lightAppBgColor,
                    lightAppBgColor,
                    accentBgTextColor,
                    accentBgTextColor,
                    accentBgTextColor,
                    accentBgTextColor
                )
            )
        },
        bodyView = { innerPadding ->
            SettingsHoist(
                paddingValues = innerPadding,
                cacheSize = sizeText,
                isVideoPlayerCore = isVideoPlaying,
                onVideoPlayerCoreChange = settingViewModel::switchPlayerCore,
                onDisclaimer = onNavStatement,
                onPrivacy = onNavPolicy,
                onCheckVersion = { onCheckVersion() },
                onClearCache = { onClearCache() }
            )
        }
    )
}

/**
 * SettingsPage never passes appVersion, so the version row shows this default literal. The default
 * callbacks are new empty lambdas, not NoopClick, so the first four rows stay clickable even with
 * defaults.
 */
@Composable
fun SettingsHoist(
    paddingValues: PaddingValues = PaddingValues.Zero,
    appVersion: String = "V 1.2.14",
    cacheSize: String = "0M",
    isVideoPlayerCore: Boolean = false,
    onDisclaimer: () -> Unit = {},
    onVideoPlayerCoreChange: (Boolean) -> Unit = {},
    onPrivacy: () -> Unit = {},
    onCheckVersion: () -> Unit = {},
    onClearCache: () -> Unit = {},
) {
    // Background comes before padding, so the inset area from the top bar is painted too.
    Box(
        modifier = Modifier
            .background(lightAppBarBgColor)
            .padding(paddingValues)
            .fillMaxSize()
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding)
        ) {
            // This vertical padding adds to the column's own padding. With a contentPadding of
            // 16dp, the card would start 16 + 8 = 24dp from the top.
            SettingsCard(
                modifier = Modifier.padding(
                    vertical = contentPadding / 2
                )
            ) {
                SettingRow(title = "免责声明", onClick = onDisclaimer)
                DividerLine()
                SettingRow(title = "隐私政策", onClick = onPrivacy)
                DividerLine()
                SettingRow(title = "版本检测", subtitle = appVersion, onClick = onCheckVersion)
                DividerLine()
                SettingRow(title = "观影缓存", subtitle = cacheSize, onClick = onClearCache)
                DividerLine()
                // No onClick is passed, so this row keeps NoopClick and is not clickable; only the
                // switch reacts. The trailing switch also hides the arrow.
                SettingRow(title = "极速播放内核", trailing = {
                    Switch(checked = isVideoPlayerCore, onCheckedChange = onVideoPlayerCoreChange)
                })
            }
            // spacedBy also inserts contentPadding / 2 before this spacer, so the bottom gap is
            // 24dp plus that.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Composable
private fun SettingsCard(
    modifier: Modifier = Modifier,
    radius: Dp = 14.dp,
    content: @Composable () -> Unit
) {
    // Zero tonal and shadow elevation keep the card a flat white shape. The caller's modifier is
    // applied before fillMaxWidth.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(radius),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth()
        ) { content() }
    }
}

/**
 * One shared instance. SettingRow compares onClick to it by identity, so only this exact value
 * disables clicking; any other empty lambda counts as a real callback.
 */
private val NoopClick: () -> Unit = {}

@Composable
private fun SettingRow(
    title: String,
    subtitle: String? = null,
    showArrow: Boolean = true,
    onClick: () -> Unit = NoopClick,
    trailing: (@Composable () -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    // 点击回调与空回调不同时才启用点击
    val modifier = Modifier
        .fillMaxWidth()
        .clickable(
            enabled = onClick != NoopClick,
            interactionSource = interactionSource,
            onClick = { onClick() }
        )
        .padding(horizontal = 16.dp, vertical = 18.dp)
    // Padding follows clickable in the chain, so the touch area covers the whole padded row. The
    // title's weight pushes the subtitle, the trailing content and the arrow to the end.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = typographic.titleMedium,
            color = Color(0xFF222222),
            modifier = Modifier.weight(1f)
        )
        // The 8dp end gap depends only on showArrow. It stays even when a trailing widget hides
        // the arrow.
        subtitle?.let {
            Text(
                text = it,
                style = typographic.labelLarge,
                color = Color(0xFF9AA1AF),
                modifier = Modifier.padding(end = if (showArrow) 8.dp else 0.dp)
            )
        }
        trailing?.invoke()
        // The arrow is drawn only when showArrow is set and no trailing content was given.
        if (showArrow && trailing == null) {
            Icon(
                painter = painterResource(id = com.zalromex.R.drawable.utility_right),
                contentDescription = null,
                tint = Color(0xFFB7BFCC)
            )
        }
    }
}

@Composable
private fun DividerLine() {
    // The 16dp start inset matches the row's horizontal padding, so the line starts under the
    // titles.
    HorizontalDivider(
        modifier = Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        thickness = 0.6.dp,
        color = Color(0x11000000)
    )
}

/**
 * 应用页面预览（白底）。
 */
@Preview(showBackground = true)
annotation class AppPreview

/**
 * Renders the whole page with a null controller and the view models from the hiltViewModel
 * defaults, inside the app theme.
 */
@AppPreview
@Composable
fun PreviewSettingsPage() {
    Nb_mobileTheme {
        SettingsPage()
    }
}
