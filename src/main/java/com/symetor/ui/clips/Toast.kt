/*
 * Supplies two message callbacks to the composition through static locals: one shows a short
 * Android toast, the other ignores its message. Composables reading either local must sit inside
 * ToastProvider, since the defaults throw.
 */
package com.symetor.ui.clips

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

// 定义全局 Toast 函数类型
val LocalToast = staticCompositionLocalOf<(String) -> Unit> {
    error("LocalToast not provided")
}
// 定义另一个 Toast 函数类型，当前实现不显示任何提示
val LocalToastExceptDebug = staticCompositionLocalOf<(String) -> Unit> {
    error("LocalToastExceptDebug not provided")
}

// Composable 工厂，创建 Toast 提供者
@Composable
fun ToastProvider(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so the same lambda is kept until the context changes; a new value of a
    // static local would recompose the whole content.
    val toast = remember(context) {
        { message: String ->
            Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }
    // 不显示提示
    val toastExceptDebug = remember(context) {
        { message: String ->
        }
    }
    CompositionLocalProvider(LocalToast provides toast, LocalToastExceptDebug provides toastExceptDebug) {
        content()
    }
}
