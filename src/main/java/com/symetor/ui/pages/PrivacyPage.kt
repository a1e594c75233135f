/*
 * Shows a privacy page with a transparent top bar and a reusable Compose host for one WebView,
 * plus helpers for origin checks, WebView settings and cookies. PrivacyPage sends both the system
 * back gesture and the bar's back icon to the same navigation lambda. WebViewScreen creates one
 * WebView per composition. Its clients write canGoBack, progress and the title back into Compose
 * state or the caller. currentUrl drives loading through both a LaunchedEffect and the AndroidView
 * update block, and the view is destroyed when the composable leaves.
 */
package com.symetor.ui.pages

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.lightAppBarTextColor

@Composable
fun PrivacyPage(controller: NavController? = null) {
    // When controller is null, as in the preview, this lambda does nothing, so back presses and
    // the icon are no-ops.
    val safeRetBack = { controller?.let { it.safeNavigateBack() } }
    // 启用去抖后退处理
    DebouncedBackHandler {
       safeRetBack()
    }
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { },
                modifier = Modifier,
                navigationIcon = {
                    IconButton(onClick = { safeRetBack()}) {
                        // The explicit tint wins over navigationIconContentColor, so this icon is
                        // always black.
                        Icon(
                            Icons.Default.ArrowBackIosNew,
                            contentDescription = "返回",
                            tint = Color.Black
                        )
                    }

                },
                colors = TopAppBarColors(
                    containerColor = Color.Transparent,
                    scrolledContainerColor = Color.Transparent,
                    navigationIconContentColor = lightAppBarTextColor,
                    titleContentColor = lightAppBarTextColor,
                    actionIconContentColor = lightAppBarTextColor,
                    subtitleContentColor = lightAppBarTextColor,
                )
            )
        },
        bodyView = {
        // 正常页面内容
    })
}

@Preview
@Composable
fun PreviewPrivacyPage() {
    // Called with no controller, so navigation is inert in the preview.
    Nb_mobileTheme {
        PrivacyPage()
    }
}

@Composable
fun WebViewScreen(
    modifier: Modifier = Modifier.fillMaxSize(),
    url: String,
    onTitleChange: (String) -> Unit = {}
) {
    val context = LocalContext.current
    // canGoBack enables the web back handler below, and progress holds the 0 to 100 value from
    // onProgressChanged.
    var canGoBack by remember { mutableStateOf(false) }
    var progress by remember { mutableStateOf(0) }
    // Keyed on url, so a new url argument resets this state and re-triggers the LaunchedEffect
    // that loads it.
    var currentUrl by remember(url) { mutableStateOf(url) }

    // <input type="file"> 回调
    var filePathCallback by remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // The picked URIs go to the pending page callback, which is then cleared so it is never
    // answered twice.
    val pickFiles = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        filePathCallback?.onReceiveValue(uris.toTypedArray())
        filePathCallback = null
    }

    // With no key, the same WebView and its captured context last for the whole composition.
    val webView = remember {
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Settings are applied before the clients are attached and before any URL is loaded.
            initSettings(this)

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    canGoBack = view.canGoBack()
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    canGoBack = view.canGoBack()
                    // A null page title is reported as an empty string.
                    onTitleChange(view.title ?: "")
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // A request with no scheme stays in the WebView.
                    val scheme = request.url?.scheme ?: return false
                    // A non-web link such as "mailto:x" opens through ACTION_VIEW, and returning
                    // true stops the WebView from loading it. If no app handles it, the code falls
                    // through to false and the WebView loads it itself.
                    if (scheme !in listOf("http", "https")) {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                            return true
                        } catch (_: ActivityNotFoundException) { }
                    }
                    return false
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progress = newProgress
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    callback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // The callback is kept until the launcher result arrives. Returning true tells
                    // the WebView the app will deliver the files.
                    filePathCallback = callback
                    val accept = fileChooserParams?.acceptTypes?.firstOrNull().orEmpty()
                    pickFiles.launch(if (accept.isBlank()) "*/*" else accept)
                    return true
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    // The origin is checked against currentUrl, the URL given to this composable,
                    // not against pages reached by following links.
                    if (isSameOrigin(request.origin, Uri.parse(currentUrl))) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }

            // Force dark is set only on WebView versions that report the feature.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_AUTO)
            }
        }
    }

    // 释放 WebView
    DisposableEffect(Unit) {
        // The view is detached from any parent before destroy() so it is not torn down while still
        // attached.
        onDispose {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    // 监听 URL 变化自动加载
    LaunchedEffect(currentUrl) {
        // A blank URL is never loaded.
        if (currentUrl.isNotBlank()) webView.loadUrl(currentUrl)
    }

    // 系统返回键优先回退网页
    DebouncedBackHandler(enabled = canGoBack) {
        // The history is checked again because canGoBack is only refreshed on page start and
        // finish.
        if (webView.canGoBack()) webView.goBack()
    }

    Column(modifier = modifier) {
        // The bar shows only while loading, so it is hidden at 0 and at 100. A value of 40 draws
        // as 0.4f.
        if (progress in 1..99) {
            LinearProgressIndicator(
                progress = { progress / 100f },
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
        // The update block runs on recomposition and loads currentUrl only when the WebView is not
        // already showing it.
        AndroidView(
            modifier = Modifier.weight(1f),
            factory = { webView },
            update = {
                if (it.url != currentUrl) it.loadUrl(currentUrl)
            }
        )
    }
}

/** 判断两个地址是否同源（协议、主机、端口一致） */
private fun isSameOrigin(a: Uri?, b: Uri?): Boolean {
    // Returns false for a missing URI or a first URI with no host, such as a file URI.
    if (a == null || b == null || a.host.isNullOrEmpty()) return false
    fun port(u: Uri) = if (u.port != -1) u.port else when (u.scheme?.lowercase()) {
        "http" -> 80
        "https" -> 443
        else -> -1
    }
    // Scheme and host compare case-insensitively.
    return a.scheme.equals(b.scheme, ignoreCase = true) &&
        a.host.equals(b.host, ignoreCase = true) &&
        port(a) == port(b)
}

/** 配置 WebView 的基础设置 */
private fun initSettings(webView: WebView) {
    // JavaScript, DOM storage and database storage are turned on so web apps can run and keep
    // local data.
    webView.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        databaseEnabled = true
        loadsImagesAutomatically = true
        useWideViewPort = true
        loadWithOverviewMode = true
        builtInZoomControls = false
        displayZoomControls = false
        javaScriptCanOpenWindowsAutomatically = true
        mediaPlaybackRequiresUserGesture = false
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The suffix is added to the default agent rather than replacing it.
        userAgentString = "$userAgentString AppWebView/1.0"
    }
}

/** 将 cookies 写入指定 url 的 CookieManager */
fun syncCookieFor(url: String, cookies: Map<String, String>) {
    // One CookieManager instance serves every WebView in the process.
    val cm = CookieManager.getInstance()
    cm.setAcceptCookie(true)
    cookies.forEach { (k, v) ->
        cm.setCookie(url, "$k=$v; path=/")
    }
    // flush() writes the cookies to persistent storage.
    cm.flush()
}
