/*
 * Shows a button that flips a shared login/registration flag, with an icon and a label chosen from
 * the current mode.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zalromex.R

// Switches between login and registration; the label names the other mode
internal class LoginModeButton(
    private val isLoginMode: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The remembered lambda is created once, but it reads the state on every click, so each
        // tap inverts the latest value.
        TextButton(remember<() -> Unit> {
            { isLoginMode.value = !isLoginMode.value }
        }) {
            Icon(painterResource(R.drawable.iconloginchange), null)
            // Reading isLoginMode.value here recomposes the label whenever the mode flips.
            Text(if (!isLoginMode.value) "登录" else "注册", Modifier.padding(start = 4.dp))
        }
    }
}
