/*
 * Renders one ReaderBlock of a reader page as Compose UI, choosing the layout by the block's
 * subtype. Text blocks merge their optional per-block style with the shared reading configuration,
 * which supplies spacing and the fallback color. Separators draw their label on a colored strip.
 * View blocks embed a classic Android view picked by a string key.
 */
package com.symetor.ui.clips

import android.content.Context
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.rememberAsyncImagePainter
import com.symetor.data.vmodel.ReaderBlock
import com.symetor.ui.theme.LocalReadingConfig

/**
 * Holds no state of its own. Each call draws exactly one block, so a caller lists blocks and calls
 * this once per item.
 */
@Composable
fun ReaderBlockView(block: ReaderBlock) {
    // Read once per composition. Spacing and the color scheme below come from here, so a change to
    // the provided config recomposes every block.
    val config = LocalReadingConfig.current
    // With a style, text takes its size from it and its weight from it, then bodyLarge, then
    // Normal. Letter spacing and line height always come from the config. Half of lineSpacing
    // above and below puts a full gap between neighbours, e.g. 16.dp gives 8 + 8. Images are
    // capped at 260.dp including their 8.dp padding, leaving 244.dp for the picture.
    when (block) {
        is ReaderBlock.Text -> Text(
            text = block.content,
            style = block.style?.let { s ->
                TextStyle(
                    fontSize = s.fontSize,
                    fontWeight = s.fontWeight
                        ?: MaterialTheme.typography.bodyLarge.fontWeight ?: FontWeight.Normal,
                    letterSpacing = config.spacing.letterSpacing,
                    lineHeight = config.spacing.lineHeight
                )
            } ?: TextStyle(
                fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                fontWeight = MaterialTheme.typography.bodyLarge.fontWeight ?: FontWeight.Normal,
                letterSpacing = config.spacing.letterSpacing,
                lineHeight = config.spacing.lineHeight
            ),
            modifier = Modifier.padding(vertical = config.spacing.lineSpacing / 2),
            color = block.style?.color ?: config.viewMode.colorScheme.onBackground,
            textAlign = block.style?.textAlign ?: TextAlign.Start
        )

        is ReaderBlock.Image -> Image(
            painter = rememberAsyncImagePainter(model = block.url),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 260.dp)
                .padding(vertical = 8.dp)
        )

        is ReaderBlock.PageSeparator -> Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The Text does not fill the width, so magenta covers only the label, with the 4.dp
            // padding inside the colored area.
            Text(
                text = block.content,
                modifier = Modifier
                    .background(Color.Magenta)
                    .padding(vertical = 4.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }

        is ReaderBlock.ChapterSeparator -> Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Same layout as the page separator, with cyan marking chapter boundaries.
            Text(
                text = block.content,
                modifier = Modifier
                    .background(Color.Cyan)
                    .padding(vertical = 4.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }

        is ReaderBlock.AndroidViewBlock -> {
            // The string key selects the embedded view. A key matching no branch falls through to
            // a plain gap.
            when (block.sth) {
                "webview" -> AndroidView(
                    factory = { context: Context ->
                        WebView(context).apply {
                            // The factory runs only when the view is created. With no update
                            // lambda, recomposition never reloads this fixed HTML.
                            loadDataWithBaseURL(null, "<h2>中间可插入WebView内容</h2>", "text/html", "utf-8", null)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(200.dp).padding(vertical = 8.dp)
                )
                "native_ad" -> AndroidView(
                    factory = { context: Context ->
                        TextView(context).apply { text = "这里是广告位" }
                    },
                    modifier = Modifier.fillMaxWidth().height(80.dp).padding(vertical = 8.dp)
                )
                else -> {
                    // An unrecognised key still takes 16.dp of vertical space instead of
                    // collapsing.
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    }
}
