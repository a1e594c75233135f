/*
 * Shows a modal consent dialog with a centered title, a paragraph containing two tappable links,
 * and a pair of buttons for declining or accepting. The paragraph is built once by
 * buildAgreementAnnotatedString, which marks each link span with a string annotation. The
 * ClickableText click handler looks up those tags at the tapped character offset and routes the
 * tap to onUserAgreement or onPrivacyPolicy. The dialog holds no state of its own: every outcome
 * is reported through the four callbacks, and the caller decides whether to hide it.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultLightTextColor
import com.symetor.ui.theme.linkColor
import com.symetor.ui.theme.typographic

/**
 * Each tag string is also used as its annotation value, but the click handler matches only on the
 * tag, so these constants must match what buildAgreementAnnotatedString pushes.
 */
private const val TagUserAgreement = "user_agreement"
private const val TagPrivacyPolicy = "privacy_policy"

@Composable
fun UserAgreementDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onUserAgreement: () -> Unit,
    onPrivacyPolicy: () -> Unit,
) {
    // A back press counts as a dismissal and calls onDisagree, the same callback as the decline
    // button; taps outside the dialog are ignored, so the user has to make an explicit choice.
    Dialog(
        onDismissRequest = onDisagree,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
        ),
    ) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = contentPadding * 1.25f,
                    vertical = contentPadding,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {

                Text(
                    text = "隐私政策和用户协议",
                    modifier = Modifier.fillMaxWidth(),
                    style = typographic.titleMedium,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                // remember keeps one AnnotatedString across recompositions, so the click handler
                // queries the same instance that was rendered.
                val annotatedString = remember { buildAgreementAnnotatedString() }
                // The offset is a character index into annotatedString, and querying with start
                // equal to end returns only the annotations whose range covers that character.
                // Taps on plain text match neither tag and do nothing; the user agreement check
                // runs first.
                ClickableText(
                    modifier = Modifier.fillMaxWidth(),
                    text = annotatedString,
                    style = typographic.bodySmall.copy(
                        color = defaultLightTextColor,
                        textAlign = TextAlign.Start,
                    ),
                    onClick = { offset ->
                        val annotations = annotatedString.getStringAnnotations(
                            tag = TagUserAgreement,
                            start = offset,
                            end = offset,
                        )
                        val privacyAnnotations = annotatedString.getStringAnnotations(
                            tag = TagPrivacyPolicy,
                            start = offset,
                            end = offset,
                        )
                        if (annotations.isNotEmpty()) {
                            onUserAgreement()
                        } else if (privacyAnnotations.isNotEmpty()) {
                            onPrivacyPolicy()
                        }
                    },
                )

                // SpaceBetween pushes the decline button to the start edge and the accept button
                // to the end edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        onClick = onDisagree,
                        colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF8C8C8C)),
                    ) {
                        Text("不同意")
                    }
                    TextButton(
                        onClick = onAgree,
                        colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF2E7D32)),
                    ) {
                        Text("同意并继续")
                    }
                }
            }
        }
    }
}

private fun buildAgreementAnnotatedString(): AnnotatedString {
    return buildAnnotatedString {
        append("欢迎使用本软件！在您使用前，请仔细阅读并了解")
        // The annotation is opened before the styled span and closed by pop right after it, so its
        // range covers exactly the bracketed link text. Without the pop, the annotation would
        // extend over all following text and make the rest of the paragraph open the user
        // agreement.
        pushStringAnnotation(tag = TagUserAgreement, annotation = TagUserAgreement)
        withStyle(
            style = SpanStyle(
                color = linkColor,
                fontWeight = FontWeight.Medium,
            ),
        ) {
            append("《用户协议》")
        }
        pop()
        append("和")
        // Same push, style and pop pattern as the first link, so that only this bracketed span
        // carries the privacy policy tag.
        pushStringAnnotation(tag = TagPrivacyPolicy, annotation = TagPrivacyPolicy)
        withStyle(
            style = SpanStyle(
                color = linkColor,
                fontWeight = FontWeight.Medium,
            ),
        ) {
            append("《隐私政策》")
        }
        pop()
        // This sentence quotes the two button labels word for word, so it has to be updated
        // whenever those labels change.
        append("。点击\"同意并继续\"即表示您已阅读并同意全部条款。如不同意，请点击\"不同意\"退出应用。")
    }
}
