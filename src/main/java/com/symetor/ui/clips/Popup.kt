/*
 * Builds modal overlays from Compose building blocks: a focusable popup with cancel and confirm
 * buttons, a full-screen dialog that shows a title and HTML notice with one confirm button, and a
 * generic confirm dialog. The two screens follow the same pattern. DebouncedBackHandler routes the
 * back key to the caller's callback. A scrim Box centres the panel. A FocusRequester is attached
 * to the button row, and a one-time LaunchedEffect clears any existing focus before moving focus
 * into that row, so D-pad users start on the buttons. Callers own visibility: nothing here hides
 * itself, it only reports confirm, cancel or back through the lambdas.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.zalromex.R
import com.symetor.data.vmodel.PopupContentItem
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.appBarContentPadding
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBarTextColor
import com.symetor.ui.theme.typographic

/**
 * Centred black card over a translucent scrim. Confirm and cancel go straight to the caller, and
 * back, dismiss requests and the cancel button all end in onCancel.
 */
@Composable
fun PopupScreen(
    text: String = "",
    confirmText: String = "确定",
    cancelText: String = "取消",
    backEnabled: Boolean = true,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // remember keeps one requester across recompositions, so the row it is attached to and the
    // focus effect below refer to the same object.
    val focusRequester = remember {
        FocusRequester()
    }
    val focusManager = LocalFocusManager.current

    DebouncedBackHandler(enabled = backEnabled, onBack = onCancel)

    // focusable = true lets the popup receive key events, which keeps remote or keyboard
    // navigation inside it.
    Popup(
        onDismissRequest = onCancel, properties = PopupProperties(focusable = true)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.2f)), contentAlignment = Alignment.Center
        ) {
            // The empty onClick makes the card itself clickable without doing anything. The 4 / 3f
            // ratio sets height to three quarters of the width, so a 400 dp wide card is 300 dp
            // tall.
            Card(
                onClick = {}, modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
                    .aspectRatio(ratio = 4 / 3f), colors = CardDefaults.cardColors(
                    containerColor = Color.Black, contentColor = Color.Black
                )

            ) {
                PopupScreenContent(
                    focusRequester, text, onCancel, onConfirm, cancelText, confirmText
                )
            }
        }
    }
    // Keyed on Unit, so it runs once when the popup first enters composition. runCatching swallows
    // any exception from requestFocus, for example when the requester is not attached yet.
    LaunchedEffect(Unit) {
        focusManager.clearFocus()
        runCatching { focusRequester.requestFocus() }
    }
}

/**
 * Notice dialog with a single confirm button. The dialog's own back and outside-tap dismissal are
 * switched off and its dismiss request does nothing, so DebouncedBackHandler is the only path to
 * onBack.
 */
@Composable
fun TvPopupScreen(
    popupContentItem: PopupContentItem = PopupContentItem(
        title = "我们承诺永久免费",
        content = "1.最新官网地址（请截图保存）\\n   https://popup-site.example\\n2.TG群号：t.me/example_group\\n3.app中的广告 均是诈骗  切勿相信"
    ),
    confirmText: String = "我知道了",
    backEnabled: Boolean = true,
    onConfirm: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    val focusRequester = remember {
        FocusRequester()
    }
    val focusManager = LocalFocusManager.current

    DebouncedBackHandler(enabled = backEnabled, onBack = onBack)
    // usePlatformDefaultWidth = false removes the platform width cap, so the scrim can fill the
    // window and the inner panel can size against the full width.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(0.35f)),
            contentAlignment = Alignment.Center
        ) {
            // The panel takes 75% of the width, for example 720 dp of a 960 dp window. The shadow
            // is applied before clip, with clip = false, so it is drawn outside the rounded
            // corners instead of being cut off.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .shadow(
                        elevation = 16.dp,
                        shape = RoundedCornerShape(20.dp),
                        clip = false,
                    )
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0xFF121212)),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize sizes the background image to the panel after the column has
                // measured it, and FillBounds stretches the image to that size regardless of its
                // aspect ratio.
                Image(
                    painter = painterResource(R.drawable.notice_bg),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.FillBounds
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .focusable(false)
                        .padding(contentPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(appBarContentPadding),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            modifier = Modifier.padding(bottom = 0.dp),
                            painter = painterResource(R.drawable.notice_logo),
                            contentDescription = null
                        )
                        // Aligned to the bottom centre of the same Box as the logo, so the title
                        // is drawn over the lower edge of the logo image.
                        Text(
                            modifier = Modifier.align(alignment = Alignment.BottomCenter),
                            text = popupContentItem.title.orEmpty(),
                            color = lightAppBarTextColor,
                            fontWeight = FontWeight.Bold,
                            style = typographic.titleSmall
                        )
                    }
                    // The content is replaced with an empty string when it is null. Each literal
                    // backslash-n pair, as in the default text, becomes <br/> so the HTML view
                    // breaks lines there: "a\nb" becomes "a<br/>b". The colour is passed as an
                    // ARGB int for the view-based renderer.
                    HtmlTextWithTextView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 8.dp)
                            .padding(bottom = 8.dp),
                        html = popupContentItem.content.orEmpty()
                            .replace("\\n", "<br/>"),
                        color = lightAppBarTextColor.toArgb()
                    )
                    // The row itself is neither focusable nor clickable. It only acts as a focus
                    // group that carries the requester, so requesting focus on it moves focus into
                    // its child button.
                    Row(
                        modifier = Modifier
                            .focusable(false)
                            .clickable(enabled = false, onClick = {})
                            .focusRequester(focusRequester)
                            .focusGroup()
                            .padding(0.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Runs once with this effect's coroutine scope, in addition to the focus
                        // request made at the end of TvPopupScreen.
                        LaunchedEffect(Unit) {
                            FocusRequestTask(focusRequester)(this)
                        }
                        // weight(1f) on the only child stretches the confirm button across the
                        // row.
                        TextButton(
                            onClick = onConfirm, modifier = Modifier
                                .weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFAE75F), contentColor = Color.White
                            ),
                        ) {
                            // OverlayLabel is built from the confirm text, and the result is then
                            // invoked as a composable to draw the button label.
                            OverlayLabel(confirmText)()
                        }
                    }
                }
            }
        }
    }
    LaunchedEffect(Unit) {
        focusManager.clearFocus()
        runCatching { focusRequester.requestFocus() }
    }
}

/**
 * When persistent is true, the dialog ignores back presses and outside taps because the dismiss
 * request is dropped. The body can still call onDismiss, since persistent is passed into
 * ConfirmDialogContent.
 */
@Composable
fun ConfirmDialog(
    title: String = "温馨提示",
    message: String? = null,
    confirmText: String = "确定",
    cancelText: String = "取消",
    persistent: Boolean = false,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // The content object is created with all texts and callbacks, and its Content composable is
    // rendered as the dialog body.
    Dialog(onDismissRequest = { if (!persistent) onDismiss() }) {
        ConfirmDialogContent(
            title, message, persistent, onDismiss, onConfirm, cancelText, confirmText
        ).Content()
    }
}

/**
 * Body of [PopupScreen]: the message and a cancel / confirm button row that takes focus.
 */
@Composable
private fun PopupScreenContent(
    focusRequester: FocusRequester,
    text: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    cancelText: String,
    confirmText: String,
) {
    // SpaceBetween pins the message to the top and the button row to the bottom of the card's
    // fixed 4:3 area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = text, color = Color.White, style = typographic.bodyMedium)
        // Both buttons use weight(1f), so they split the width left after the 16 dp gap. A 400 dp
        // row gives each button 192 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                Text(text = cancelText, color = Color.White)
            }
            TextButton(onClick = onConfirm, modifier = Modifier.weight(1f)) {
                Text(text = confirmText, color = Color.White)
            }
        }
    }
}

/**
 * Renders in a 640 by 360 dp frame under the app theme. The theme block composes no content.
 */
@Preview(widthDp = 640, heightDp = 360, group = "Portrait")
@Composable
fun PopupScreenPreview() {
    Nb_mobileTheme {
    }
}
