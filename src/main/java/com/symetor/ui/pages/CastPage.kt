/*
 * Renders the cast screen from three state flows of the view model: the device list, the scanning
 * flag and the active backend. It shows usage steps, a tappable line for the current backend, a
 * status message and one card per device. Tapping a card hands that device to the view model,
 * shows a toast and navigates back. The refresh action calls refreshCastDevices. Both the toolbar
 * arrow and the system back gesture go through onBack, which does nothing when controller is null.
 * DeviceCard and TagChip are stateless helpers whose styling depends only on their arguments.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.theme.typographic
import com.symetor.player.CastBackend
import com.symetor.ui.vm.SinglePlayerManagerViewModel

/**
 * The controller defaults to null so the page can be built without navigation, and the view model
 * comes from Hilt unless a caller passes one in.
 */
@Composable
fun CastPage(
    controller: NavController? = null,
    model: SinglePlayerManagerViewModel = hiltViewModel()
) {
    // 当前页面级别的返回处理，纳入防抖逻辑
    val onBack = remember(controller) {
        { controller?.safeNavigateBack() }
    }
    // Keyed on onBack, which is itself keyed on controller, so the same lambda instance survives
    // recompositions until the controller changes. This keeps the handler passed to
    // DebouncedBackHandler stable.
    val handleBack: () -> Unit = remember(onBack) {
        { onBack() }
    }
    DebouncedBackHandler(onBack = handleBack)
    val toast = LocalToast.current

    // 收集 Compose 页面订阅的 StateFlow，保证状态变更时自动重组
    val castDevices by model.castDevices.collectAsStateWithLifecycle()
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // values stay frozen while the page is in the background.
    val castScanning by model.castScanning.collectAsStateWithLifecycle()
    val castBackend by model.castBackend.collectAsStateWithLifecycle()

    // 常用使用步骤提示
    val guideSteps = remember {
        listOf(
            "确保手机与电视/盒子处在同一 Wi-Fi 网络。",
            "在电视端打开支持投屏的 App 或 DLNA、AirPlay 等功能。",
            "在播放器页面点击投屏按钮，选择下方列表中的设备。",
        )
    }

    // 顶部栏和内容区域主体
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { Text(text = "投屏") },
                navigationIcon = {
                    IconButton(onClick = { onBack() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { model.refreshCastDevices() }) {
                        Icon(
                            imageVector = Icons.Filled.Refresh,
                            contentDescription = "刷新"
                        )
                    }
                },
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
        bodyView = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Numbers each step from 1 by shifting the zero-based index, so the first entry
                // renders as "1. …".
                guideSteps.forEachIndexed { index, step ->
                    Text(
                        text = "${index + 1}. $step",
                        style = typographic.bodySmall,
                        color = darkDefaultTextColor
                    )
                }
                // 点击切换投屏方式（DLNA/UPnP 与 MediaRouter 之间轮换）
                Text(
                    text = "当前投屏方式：${castBackend.label}",
                    modifier = Modifier.clickable {
                        // Picks the first declared CastBackend entry that differs from the current
                        // one. With two entries A and B, current A yields B and current B yields
                        // A, so repeated taps alternate.
                        model.switchCastBackend(CastBackend.entries.first { it != castBackend })
                    },
                    style = typographic.bodySmall,
                    color = darkDefaultTextColor
                )
                // The scanning message takes priority over the empty message, so "no devices"
                // appears only after a scan finishes with an empty list.
                if (castScanning) {
                    Text(
                        text = "正在搜索设备…",
                        style = typographic.bodySmall,
                        color = darkDefaultTextColor
                    )
                } else if (castDevices.isEmpty()) {
                    Text(
                        text = "暂未发现可投屏的设备",
                        style = typographic.bodySmall,
                        color = darkDefaultTextColor
                    )
                }
                // The device list renders whatever the status line shows, so devices already found
                // stay visible and clickable while a scan is still running.
                castDevices.forEach { device ->
                    DeviceCard(
                        device = device,
                        onClick = {
                            model.selectCastDevice(device)
                            toast("已选择 ${device.name}")
                            controller?.safeNavigateBack()
                        }
                    )
                }
            }
        }
    )
}

@Composable
private fun DeviceCard(device: SinglePlayerManagerViewModel.CastDeviceUi, onClick: () -> Unit) {
    // 投屏中 device 样式：选中状态使用深色背景和白色文字
    val containerColor =
        if (device.isSelected) Color(0xFF1E1F29) else MaterialTheme.colorScheme.surface
    // Selected cards switch to a dark container, so the text turns white to keep contrast.
    // Unselected cards use the theme surface and the default dark text.
    val contentColor = if (device.isSelected) Color.White else darkDefaultTextColor
    // Builds the subtitle from the backend label plus the device type when the type is not blank.
    // distinct drops a type equal to the label. With label "A" and type "B" the subtitle is "A ·
    // B"; with type "A" or "   " it is just "A".
    val chips =
        listOfNotNull(device.backend.label, device.type.takeIf { it.isNotBlank() }).distinct()
            .joinToString(" · ")

    // This Surface overload makes the whole card clickable and calls onClick. A selected card gets
    // a higher tonal elevation, 4.dp against 2.dp, while the shadow stays at zero.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = containerColor,
        tonalElevation = if (device.isSelected) 4.dp else 2.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the name to the start and the "投屏中" chip to the end. When the
            // device is not selected, the name sits alone at the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = device.name,
                    style = typographic.titleSmall,
                    color = contentColor,
                    fontWeight = FontWeight.SemiBold
                )
                if (device.isSelected) {
                    TagChip(text = "投屏中", isHighlighted = true)
                }
            }
            // The subtitle reuses the card's content color at 80% alpha, so it follows the
            // selected or unselected scheme at lower emphasis.
            Text(
                text = chips,
                style = typographic.bodySmall,
                color = contentColor.copy(alpha = 0.8f)
            )
        }
    }
}

/**
 * Draws a small pill-shaped label. A highlighted chip has an orange fill with white text;
 * otherwise it has a translucent white fill with the default dark text.
 */
@Composable
private fun TagChip(text: String, isHighlighted: Boolean = false) {
    val container = if (isHighlighted) Color(0xFFFF9800) else Color.White.copy(alpha = 0.15f)
    val content = if (isHighlighted) Color.White else darkDefaultTextColor

    // A 999.dp corner radius exceeds half of any chip height, so the ends are fully rounded
    // whatever the text length.
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = container,
        contentColor = content,
        tonalElevation = 0.dp,
    ) {
        // The Text color is set explicitly as well as the Surface contentColor, so the chip's
        // colors apply regardless of any inherited text color.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            style = typographic.bodySmall,
            color = content,
        )
    }
}
