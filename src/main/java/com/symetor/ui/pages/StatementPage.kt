/*
 * Shows a full-screen disclaimer page: a top app bar with a back icon above a body that renders a
 * Chinese-language HTML disclaimer whose heading includes the app name from string resources. The
 * back icon and the system back action share one remembered onBack lambda, which navigates back
 * through safeNavigateBack only when a NavController was passed in. The preview shows the page
 * inside the theme with no controller, so going back does nothing there.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import com.zalromex.R
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.HtmlTextWithTextView
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor

@Composable
fun StatementPage(controller: NavController? = null) {
    // Keyed on controller, so the lambda is rebuilt only when a different controller arrives, and
    // both back paths call the same instance.
    val onBack = remember(controller) {
        {
            // With a null controller, as in the preview, pressing back is a no-op.
            controller?.let {
                it.safeNavigateBack()
            }
        }
    }

    // Read from the current context on each composition and interpolated into the h2 heading of
    // the HTML below.
    var appName = LocalContext.current.getString(R.string.app_name)

    // Sends the system back action to the same handler as the toolbar icon.
    DebouncedBackHandler {
        onBack()
    }

    // The six colors are passed by position: the first two are the bar background, and the rest
    // use the accent text color, matching the icon tint.
    ImmersiveTopBarWithBodyView(topBar = {
        TopAppBar(title = {}, modifier = Modifier, navigationIcon = {
            IconButton(onClick = { onBack() }) {
                Icon(
                    painter = painterResource(R.drawable.utility_back),
                    contentDescription = "backArrow",
                    tint = accentBgTextColor
                )
            }
        }, colors = TopAppBarColors(
            lightAppBgColor,
            lightAppBgColor,
            accentBgTextColor,
            accentBgTextColor,
            accentBgTextColor,
            accentBgTextColor
        )
        )
    },
        bodyView = { innerPadding ->
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // trimIndent strips the raw string's shared indentation before the markup
                    // reaches the HTML renderer.
                    HtmlTextWithTextView(
                        modifier = Modifier.padding(contentPadding), """
                            <h2>${appName}免责声明</h2>
                            <br/>
                            <p>本服务所提供的任何内容仅供内部使用,所有内容来源于互联网,我们并不提供资源存储，也不参与录制、上传、编写;所有相关版权归原权利人。<br/>不允许任何人或组织进行查看、使用、复制等行为,任何人完全或部分地依据本服务的全部或部分内容从事的任何事情和因其任何作为或不作为造成的后果承担任何责任。<br/>我们不对任何可以通过我们访问的第三方内容承担任何责任。<br/>内容不允许任何人或者组织使用、查看,不得出于商业或政治目的进行出售或分发；不得修改、散布、重新发布或传输此发布内容的任何方面；当一个陌生人或者组织意外的情况下发现本服务,请立即停止你的行为,否则您将对您个人的行为承担所有责任.
                        </p>
                        """.trimIndent()
                    )
                }
            }
        })
}

@Preview
@Composable
fun PreviewStatementPage() {
    // The theme wrapper lets the theme colors resolve in the preview.
    Nb_mobileTheme {
        StatementPage()
    }
}
