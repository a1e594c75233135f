/*
 * Draws a bottom-sheet menu as stacked rounded cards: an optional title card, a scrolling card of
 * menu rows and a separate cancel card. The column is capped at 60% of screenHeight, and that
 * value is read as dp, so a caller passing 800 gets a 480.dp limit. No selection state is held
 * here: each row is marked selected by comparing selectedValue with the item's value. Taps go out
 * through onMenuClick and onCancel, so the caller decides whether the sheet closes.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ModalBottomSheet 的内容
@Composable
internal fun ColumnScope.IOSLikeBottomSheetMenuContent(
    screenHeight: Float,
    title: String?,
    menus: List<IOSMenuItem>,
    selectedValue: String?,
    onMenuClick: (IOSMenuItem) -> Unit,
    showCheckmark: Boolean,
    onCancel: () -> Unit
) {
                        // 最大高度为屏幕 60%
                        val maxHeight = screenHeight * 0.6f

                        // iOS 风格的菜单容器
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = maxHeight.dp)
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                                .navigationBarsPadding(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // 标题 (在菜单列表上方)
                            if (title != null) {
                                // The title sits in its own transparent card with 1.dp tonal
                                // elevation, so it reads as separate from the list below.
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    color = Color.Transparent,
                                    shape = RoundedCornerShape(12.dp),
                                    tonalElevation = 1.dp,
                                    border = null
                                ) {
                                    Box(
                                        modifier = Modifier.fillMaxWidth(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The title color is fixed to black at 0.8 alpha rather
                                        // than taken from the theme, and the 16.dp vertical
                                        // padding sets the card's height.
                                        Text(
                                            text = title,
                                            modifier = Modifier.padding(vertical = 16.dp),
                                            fontSize = 14.sp,
                                            color = Color.Black.copy(alpha = 0.8f)
                                        )
                                    }
                                }

                                // This gap is inside the null check, so without a title the list
                                // card starts at the top with no extra space.
                                Spacer(modifier = Modifier.height(8.dp))
                            }

                            // 菜单列表容器 (单个卡片)
                            Surface(
                                modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                                shape = RoundedCornerShape(12.dp),
                                color = Color.Transparent,
                                tonalElevation = 1.dp,
                                border = null
                            ) {
                                // The enclosing Surface uses weight(1f, fill = false). A short
                                // list shrinks to its content, and a long one gets only the height
                                // left under the cap after the other cards, so it scrolls here
                                // while the cancel card stays visible.
                                LazyColumn(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(vertical = 0.dp)
                                ) {
                                    // 菜单项 (列表样式)
                                    items(menus) { item ->
                                        MenuItemRow(
                                            item = item,
                                            isSelected = selectedValue == item.value,
                                            showCheckmark = showCheckmark,
                                            onClick = { onMenuClick(item) }
                                        )
                                    }
                                }
                            }

                            // This gap between the list card and the cancel card is always
                            // present, with or without a title.
                            Spacer(modifier = Modifier.height(8.dp))

                            // 取消按钮卡片
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                tonalElevation = 1.dp,
                                border = null
                            ) {
                                // buttonColors swaps the filled container for a transparent one,
                                // so the cancel Surface's default color shows through behind the
                                // fixed blue label.
                                TextButton(
                                    onClick = { onCancel() },
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color.Transparent,
                                        contentColor = Color(0xFF007AFF)
                                    )
                                ) {
                                    // The cancel label is fixed text rather than a parameter, and
                                    // tapping it only calls onCancel.
                                    Text(
                                        text = "取消",
                                        modifier = Modifier.padding(vertical = 8.dp),
                                        fontSize = 16.sp
                                    )
                                }
                            }
                        }
}
