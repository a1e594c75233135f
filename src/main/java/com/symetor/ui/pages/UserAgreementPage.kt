/*
 * Shows the app's user agreement as a full-screen, scrollable page under a top bar with a back
 * arrow. The back arrow and the system back gesture both call the same remembered onBack lambda,
 * which pops the navigation stack through safeNavigateBack when a controller is supplied. The app
 * name is read from string resources and inserted several times into an HTML string.
 * HtmlTextWithTextView renders that HTML inside a vertically scrolling Column, so agreement text
 * of any length stays reachable.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.zalromex.R
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.HtmlTextWithTextView
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor
import compose.icons.TablerIcons
import compose.icons.tablericons.ChevronLeft

/**
 * 用户协议页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserAgreementPage(controller: NavController? = null) {
    // Keying remember on controller means the lambda is built again only when a different
    // controller instance arrives. Passing the same lambda to both back paths keeps their
    // behaviour identical. The default null controller lets the page be composed without
    // navigation, for example in a preview.
    val onBack = remember(controller) {
        {
            // With a null controller the safe call skips navigation and the lambda just yields
            // null, so pressing back does nothing.
            controller?.safeNavigateBack()
        }
    }

    // The name is read on every recomposition, not remembered, so it follows the current Context's
    // resources. In the template it is written as ${appName} wherever a CJK character follows
    // directly. Kotlin identifiers may contain such letters, so "$appName开发者" would be read as one
    // longer, undefined identifier. Before a fullwidth parenthesis or a tag, the short $appName
    // form is enough.
    val appName = LocalContext.current.getString(R.string.app_name)

    // 使用 rememberScrollState 来允许滚动
    val scrollState = rememberScrollState()

    // System back is wired to the same onBack as the toolbar arrow, so a gesture and a tap leave
    // the page the same way.
    DebouncedBackHandler(onBack = { onBack() })

    // The TopAppBarColors arguments are positional. The first two background slots both get
    // lightAppBgColor, and every remaining content slot gets accentBgTextColor. The bodyView
    // lambda ignores its argument, so the Box does not apply anything the container passes in.
    // Inside the Box, fillMaxSize sits before verticalScroll, so the viewport fills the screen
    // while the HTML inside may grow taller. trimIndent strips the shared leading indentation from
    // the raw string before it reaches HtmlTextWithTextView.
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { onBack() }) {
                        // Screen readers announce the arrow as the go-back action.
                        Icon(
                            imageVector = TablerIcons.ChevronLeft,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarColors(
                    lightAppBgColor,
                    lightAppBgColor,
                    accentBgTextColor,
                    accentBgTextColor,
                    accentBgTextColor,
                    accentBgTextColor
                ),
            )
        },
        bodyView = { _ ->
        Box(modifier = Modifier.fillMaxSize()) {
            // 内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState) // 使用 verticalScroll(scrollState)
            ) {
                // 正文区域
                HtmlTextWithTextView(
                    modifier = Modifier.padding(contentPadding),
                    html = """
                            <h2>用户协议</h2>
                            <p>欢迎您使用$appName</p>
                            <p><font color="#2E7D32"><b>本应用完全免费。</b></font></p>
                            <p>$appName（以下简称“本应用”）许可协议（以下简称“本协议”）由${appName}开发者（以下简称“我们”）与您签订。我们将通过本协议帮助您了解本应用许可及相关方面的权利义务。请您务必仔细阅读并充分理解本协议各项条款内容，并选择同意或不同意（如您是未成年人，则应在法定监护人陪同下审阅阅读）。如果您不同意本协议的全部条款，请退出并卸载本应用。请认真阅读以下本协议的内容：</p>
                            <p><b>关于$appName</b></p>
                            <p>${appName}是我们开发的一款运行在Android平台（谷歌公司研发的移动终端操作系统，简称“Android”）上的网络安全工具。用于影视类网站开发和测试人员（但不限于）进行自己站点API接口安全性分析、应用测试和Bug分析。</p>
                            <p><font color="#2E7D32">我们不采集、不存储、不上传、不录制任何视频及视频信息，也不提供用于批量测试网站安全性的订阅链接和自定义规则。</font></p>
                            <p>本应用某些场景下可能具有调试网络数据包的功能，如需接收和调试第三方的数据包，必须取得所属方的授权。如果在未授权的情况下擅自接收和调试，所造成的任何问题和责任（包括资金损失、法律风险等）均与我们无关。</p>
                            <p>本应用会常规的网络数据获取、网页视频提取、图片展示、视频预览、文件缓存等功能模块，通过您的定义规则可调用这些模块获取您的视频站点中的数据，展示您自建影视站点中的内容，以检测您自建影视站点安全方面的薄弱环节，您可以通过本应用的数据状态反馈对您自建影视站点的薄弱环节进行修复和强化，对调试及技术开发合法场景的使用、修改您自建影视站点架构对接口和数据的目的，最终提升您自建影视网站的安全。</p>
                            <p>（7）系统信息和Crash日志：这些非敏感信息用于改善软件质量(由友盟移动统计SDK收集)。</p>
                            <p><font color="#2E7D32">（8）其他：我们不会收集任何的网络数据包内容、数据接口、个人隐私以及其它信息。</font></p>
                            <p><b>功能风险</b></p>
                            <p>（1）本应用运行过程中产生的数据缓存，可能会包含您敏感信息（可能包括密码、Cookie等），请务必及时进行清理，或者在进行敏感数据操作时关闭本应用；</p>
                            <p>（2）由于政策和法律原因，本应用不在中国大陆任何应用商店和软件平台进行发布和盈利式的营销活动；</p>
                            <p>（3）如果您所在的地区法律禁止本应用相关类型的软件程序，应当遵守当地法律，立即卸载并删除本应用；</p>
                            <p>（4）本应用不会侵犯您源域授权，不作为最终安全性判断依据；</p>
                            <p>（5）调试本应用对第三方站点带来的一切后果，需要您自行承担。</p>
                            <p><b>禁止行为</b></p>
                            <p>无论在任何情况下，您都不得做出本应用禁止的行为：</p>
                            <p>（1）<font color="#2E7D32">禁止使用本网络安全工具作为影视软件。</font>请务必在24小时内完成测试，测试结束后请及时删除订阅并卸载本应用；</p>
                            <p>（2）禁止使用本应用对任何网络数据进行恶意攻击、制作外挂、盗取数据等非法行为；</p>
                            <p>（3）禁止在未取得合法的Host、IP和应用的官方授权的情况下，对其网络数据进行调试；</p>
                            <p>（4）禁止对本应用本身进行逆向工程（包括但不限于反编译、修改安装包、修改签名等），或者以其它方式窃取本应用的功能；</p>
                            <p>（5）禁止在未经我们授权情况下向任何付费或者非官方网站发布本应用的任何版本。</p>
                            <p>机关的命令、裁定等原因而导致的系统服务中断、终止或延迟的。</p>
                            <p>（6）使用本应用导致网站崩溃的。</p>
                            <p><b>其它条款</b></p>
                            <p>任何组织或个人，认为通过本应用搜索连接到的第三方网页内容或者视频可能涉嫌侵权（信息网络传播权等），请及时向作者提出书面通知，在收到上述邮件后，将会尽快断开相关内容，作者邮箱：contact@mail.example</p>
                            <p><b>您知悉并同意以下条款：</b></p>
                            <p>（1）电子文本形式的授权协议如同双方签署的协议一样，具有完整和等同的法律效力。您使用本应用或服务及视为您已阅读并同意本协议的约束，协议许可范围以外的行为，将直接违反本协议并构成侵权，我们有权立即终止服务，责令停止广告，并保留追究相关责任的权利；</p>
                            <p>（2）我们有权在必要时修改本协议条款。您可以在本应用的最新版本中查阅相关条款协议。本协议条款变更后，如果您继续使用本应用，即视为您同意修改后的协议。如果您不同意修改后的协议，应当立即停止使用本应用；</p>
                            <p>（3）本协议条款无论因何种原因部分无效或不可执行，其余条款仍有效，对双方具有约束力；</p>
                            <p>（4）本协议所有条款标题仅为阅读方便，本身并无实际含义，不能作为本协议解释的依据；</p>
                            <p>（5）我们保留对本协议的最终解释权。</p>
                            <p>如果您同意以上协议的全部条款，请点击下方"同意"按钮。如果您不同意以上协议条款，请点击下方"不同意"按钮并卸载本应用。</p>
                        """.trimIndent()
                )
            }
        }
    })
}
