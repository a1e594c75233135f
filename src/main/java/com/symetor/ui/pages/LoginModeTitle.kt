/*
 * Shows a centred large title naming the current mode, using the same two labels as the mode
 * button.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.symetor.ui.theme.typographic

internal class LoginModeTitle(
    private val isLoginMode: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The test is the reverse of LoginModeButton's, so the title and the button label always
        // differ.
        Text(if (isLoginMode.value) "登录" else "注册", Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = typographic.titleLarge)
    }
}
