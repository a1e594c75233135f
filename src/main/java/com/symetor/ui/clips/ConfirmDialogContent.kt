/*
 * Draws the body of a confirmation dialog as a white rounded card holding a bold centered title, a
 * body text, and a row of buttons. Every text and both click callbacks come in through the
 * constructor, and Content only reads them, so the class keeps no mutable state. A click only
 * invokes the matching callback, so closing or dismissing the dialog is up to the caller's
 * callbacks. When onlyConfirm is true the cancel button is left out and the confirm button fills
 * the row alone.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.symetor.ui.theme.accentColor
import com.symetor.ui.theme.buttonRadius
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultLightTextColor
import com.symetor.ui.theme.typographic

/**
 * content may be null, in which case a built-in prompt is shown; cancelText and onCancel go unused
 * when onlyConfirm is true.
 */
class ConfirmDialogContent(private val title        : String,
                           private val content      : String?,
                           private val onlyConfirm  : Boolean,
                           private val onCancel     : () -> Unit,
                           private val onConfirm    : () -> Unit,
                           private val cancelText   : String,
                           private val confirmText  : String){

    @Composable
    fun Content(){
        Surface(
            shape            = RoundedCornerShape(buttonRadius),
            color            = Color.White
        ){
            // The horizontal padding is twice the vertical padding, and the children are spaced by
            // half the theme padding.
            Column(
                modifier              = Modifier.padding(
                    horizontal        = contentPadding * 2,
                    vertical          = contentPadding),
                verticalArrangement   = Arrangement.spacedBy(contentPadding / 2),
                horizontalAlignment   = Alignment.CenterHorizontally
            ){
                Text(
                    text              = title,
                    fontWeight        = FontWeight.Bold,
                    textAlign         = TextAlign.Center,
                    style             = typographic.titleMedium
                )
                // A null content falls back to a fixed default prompt instead of an empty line.
                Text(
                    text              = content ?: "确定要删除吗？",
                    textAlign         = TextAlign.Center,
                    style             = typographic.bodySmall
                )

                // The column spacing also applies on both sides of this spacer, so the gap between
                // the body text and the buttons is contentPadding plus 8 dp.
                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    horizontalArrangement     = Arrangement.spacedBy(contentPadding),
                    verticalAlignment         = Alignment.Top
                ){
                    // Both buttons carry weight 1f, so when cancel is shown they split the row's
                    // width equally.
                    if (!onlyConfirm) {
                        Button(
                            onClick           = onCancel,
                            modifier          = Modifier.weight(1f),
                            shape             = ShapeDefaults.Medium,
                            colors            = ButtonDefaults.buttonColors().copy(
                                containerColor = Color.Transparent,
                                contentColor = defaultLightTextColor
                            ),
                            border = BorderStroke(0.5.dp, defaultLightTextColor)
                        ) {
                            Text(
                                text          = cancelText
                            )
                        }
                    }
                    // Confirm keeps the default filled button colors and only adds a thin border
                    // in the accent color.
                    Button(
                        onClick           = onConfirm,
                        modifier          = Modifier.weight(1f),
                        shape             = ShapeDefaults.Medium,
                        border            = BorderStroke(0.5.dp, accentColor),
                    ) {
                        Text(
                            text          = confirmText
                        )
                    }
                }
            }
        }
    }

}
