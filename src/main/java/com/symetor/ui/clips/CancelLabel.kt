/*
 * Displays a fixed cancel string as a medium label in the theme's info color, placed inside a row.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.symetor.ui.theme.infoColor
import com.symetor.ui.theme.typographic

class CancelLabel(private val cancelText : String) {



    /**
     * As a RowScope extension, it can only be called inside a Row's content.
     */
    @Composable
    fun RowScope.Label(){
        Text(
            text              = cancelText,
            color             = infoColor,
            style             = typographic.labelMedium
        )
    }

}
