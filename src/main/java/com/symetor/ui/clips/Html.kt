/*
 * Renders an HTML string in Compose by hosting a platform TextView through AndroidView. The view
 * is built once, with selectable text and tappable links, and each update parses the HTML again
 * and reapplies the text colour.
 */
package com.symetor.ui.clips

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

@Composable
fun HtmlTextWithTextView(
    modifier: Modifier = Modifier,
    html: String,
    color: Int = MaterialTheme.colorScheme.onSurface.toArgb(),
    getter: Html.ImageGetter? = null // 添加自定义 ImageGetter 参数
) {
    // Full width and content height are set first, and the caller's modifier is chained after
    // these defaults.
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .then(modifier)

    val factory = remember {
        { context: Context ->
            TextView(context).apply {
                setTextIsSelectable(true)
                movementMethod = LinkMovementMethod.getInstance() // 支持点击链接
            }
        }
    }

    // Keyed on html, getter and color, so a new update lambda, and with it a fresh parse, is
    // created only when one of them changes.
    val update = remember(html, getter, color) {
        { tv: TextView ->
            tv.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, getter, null)
            tv.setTextColor(color)
        }
    }

    AndroidView(
        factory = factory,
        modifier = modifier,
        update = update
    )
}
