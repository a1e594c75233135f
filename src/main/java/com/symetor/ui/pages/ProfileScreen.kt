/*
 * Builds the profile tab from two view models and routes every user action into a navigation event
 * or an external link. ProfileScreen reads the user flow and the watch-history flow and turns them
 * into a UserUi and a list. It passes these, with a set of lambdas that emit NavigationEvents
 * through GlobalViewModel, to the stateless ProfileScreenContent. That content is one four-column
 * lazy grid holding the header and history, the quick-action cells, and an optional native-ad
 * block gated by AdStrategyManager. An integer state in ProfileScreen opens a bottom sheet that
 * hosts LoginRegistryHoist, which owns the form fields and runs submission on a coroutine scope.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imeNestedScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.ad.rememberNativeAdController
import com.symetor.ui.clips.ConfirmDialog
import com.symetor.ui.clips.LoadingBox
import com.symetor.ui.clips.SolidButton
import com.symetor.ui.clips.ThumbnailAsyncImage
import com.symetor.utils.formatTime
import com.symetor.ui.theme.AccentBgTextColor
import com.symetor.ui.theme.LightAppBgColor
import com.symetor.ui.theme.Shapes
import com.symetor.ui.theme.Sizes
import com.symetor.ui.theme.Typographic
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.ViewHistoryViewModel
import com.symetor.utils.openLink
import com.symetor.utils.openTelegramLink
import compose.icons.TablerIcons
import compose.icons.tablericons.BrandTelegram
import compose.icons.tablericons.Download
import compose.icons.tablericons.Notebook
import compose.icons.tablericons.PlayCard
import compose.icons.tablericons.Settings
import compose.icons.tablericons.Share
import compose.icons.tablericons.Star
import compose.icons.tablericons.X
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    historyModel: ViewHistoryViewModel = hiltViewModel(),
    globalModel: GlobalViewModel = hiltViewModel<GlobalViewModel>(),
) {
    // Drives the login sheet: 0 keeps it closed, and any value above 0 shows it. The header button
    // writes 1, which makes popupMode true (login). Dismissing the sheet writes 0 back.
    val state = remember { mutableIntStateOf(0) }
    val showConfirm = remember { mutableStateOf(false) }
    // The first element of the pair becomes the dialog message and the second its title. Confirm
    // and dismiss only clear showConfirm and leave this pair as it is.
    val confirmContent = remember { mutableStateOf<Pair<String, String>?>(null) }
    // The list screens (history, downloads, share, agreement, favourites) are opened with
    // NavigateTo and empty params. History detail and settings use NavigateNew instead.
    val onHistoryMore: () -> Unit = {
        val instance = RouteInstance("history", Route.History, params = mutableMapOf())
        globalModel.emitNavEvent(NavigationEvent.NavigateTo(instance.route.withMapArgs(instance.params)))
    }
    // Starts as null until the flow emits, so the first frames render the guest header even for a
    // logged-in user.
    val userState = globalModel.userFlow.collectAsStateWithLifecycle(null)
    // Builds the Vod route from the entry. For example, vodId "42" and positionMs 90000 give
    // params id="42", position=90000. A null vodId becomes an empty id string, and positionMs is
    // passed through unchanged.
    val onHistoryClick: (VodViewHistoryEntity) -> Unit = { it: VodViewHistoryEntity ->
        val instance = RouteInstance(
            "history-detail", Route.Vod,
            params = mutableMapOf("id" to (it.vodId ?: ""), "position" to it.positionMs)
        )
        globalModel.emitNavEvent(NavigationEvent.NavigateNew(instance.route.withMapArgs(instance.params)))
    }
    val onSettings: () -> Unit = {
        globalModel.emitNavEvent(NavigationEvent.NavigateNew(
            RouteInstance("settings", Route.Settings).route.withArgs()))
    }
    // Read during composition so the click lambdas below can open external links later, outside
    // composition.
    val context = LocalContext.current
    // Dispatches on the string id of the tapped action. These ids must match the ones built in
    // defaultActions. An id with no branch here does nothing when tapped.
    val onQuickAction: (QuickAction) -> Unit = { it: QuickAction ->
        when (it.id) {
            "tg" -> {
                openTelegramLink(context, "example_channel")
            }
            "dl" -> {
                val instance = RouteInstance("download", Route.Download, params = mutableMapOf())
                globalModel.emitNavEvent(NavigationEvent.NavigateTo(instance.route.withMapArgs(instance.params)))
            }
            "share" -> {
                val instance = RouteInstance("feedback", Route.Share, params = mutableMapOf())
                globalModel.emitNavEvent(NavigationEvent.NavigateTo(instance.route.withMapArgs(instance.params)))
            }
            "userAgreement" -> {
                val instance = RouteInstance("UserAgreement", Route.UserAgreement, params = mutableMapOf())
                globalModel.emitNavEvent(NavigationEvent.NavigateTo(instance.route.withMapArgs(instance.params)))
            }
            "official" -> {
                openLink(context, "https://official-site.example")
            }
            "feedback" -> {
            }
            "fav" -> {
                val instance = RouteInstance("fav", Route.Favor, params = mutableMapOf())
                globalModel.emitNavEvent(NavigationEvent.NavigateTo(instance.route.withMapArgs(instance.params)))
            }
        }
    }
    // Starts from an empty list, so HistorySection shows its empty placeholder until the first
    // emission arrives.
    val items = historyModel.items.collectAsStateWithLifecycle(emptyList())
    // A null user maps to the guest UI. Otherwise the username becomes the nickname, and the level
    // is always 0 here.
    val ui = if (userState.value == null) UserUi.guest() else UserUi(true, userState.value!!.username, 0)
    // onProfile and the onExtra callbacks are not passed, so they keep their no-op defaults.
    ProfileScreenContent(ui, items.value,
        onMore = onSettings,
        onLogin = { state.intValue = 1 },
        onHistoryClick = onHistoryClick,
        onHistoryMore = onHistoryMore,
        onQuickAction = onQuickAction)
    // Both conditions are needed: the flag must be true and the content pair must be set.
    if (showConfirm.value && confirmContent.value != null) {
        ConfirmDialog(
            message = confirmContent.value?.first ?: "提示",
            title = confirmContent.value?.second ?: "",
            onConfirm = { showConfirm.value = false },
            onDismiss = { showConfirm.value = false },
        )
    }
    if (state.intValue > 0) {
        // The sheet's login and register callbacks are GlobalViewModel's own suspend functions,
        // passed as function references.
        LoginRegistryPopup(popupMode = state.intValue == 1, onLogin = globalModel::login, onRegistry = globalModel::register, onDismiss = { state.intValue = 0 })
    }
}

/**
 * Stateless: every value and callback arrives as a parameter, and each has a default. This is why
 * PreviewProfile can call it with no arguments.
 */
@Composable
fun ProfileScreenContent(
    ui: UserUi = UserUi.guest(),
    list: List<VodViewHistoryEntity> = emptyList(),
    actions: List<QuickAction> = defaultActions(),
    onMore: () -> Unit = {},
    onLogin: () -> Unit = {},
    onProfile: () -> Unit = {},
    onExtra3: () -> Unit = {},
    onHistoryClick: (VodViewHistoryEntity) -> Unit = {},
    onHistoryMore: () -> Unit = {},
    onQuickAction: (QuickAction) -> Unit = {},
    onExtra7: () -> Unit = {},
    onExtra8: () -> Unit = {},
    onExtra9: () -> Unit = {},
    onExtra10: () -> Unit = {},
) {
    // This status-bar inset is handed to the header so the settings button clears it. The header's
    // background image is still drawn underneath the inset.
    val topPadding = WindowInsets.safeDrawing.asPaddingValues().calculateTopPadding()
    // The strategy value may be null. The ad item below is added only when nativeEnabled is
    // exactly true, so a null strategy hides it.
    val strategy = AdStrategyManager.strategy.collectAsState()
    // The controller is obtained on every composition of this screen, whether or not the strategy
    // later lets the ad item into the grid.
    val controller =
        rememberNativeAdController("profile_0_native_stream", "YOUR_AD_SLOT_ID", "profile")
    val gridState = rememberLazyGridState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LightAppBgColor),
    ) {
        // With four fixed columns, the six default actions fill one row of four and a second row
        // of two. The bottom padding is the bottom inset plus 24dp, so the last row clears the
        // navigation bar.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = WindowInsets.safeDrawing.asPaddingValues().calculateBottomPadding() + 24.dp
            ),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalArrangement = Arrangement.Center,
            userScrollEnabled = true,
        ) {
            // The header and history share one full-span item, so they scroll as a single grid
            // cell above the actions; the Column stacks them (a grid item lays its children over each other).
            item(span = { GridItemSpan(maxLineSpan) }) { Column {
                ProfileHeader(ui, topPadding, onMore, onLogin, onProfile)
                HistorySection(
                    list = list,
                    onItemClick = onHistoryClick,
                    onMoreClick = onHistoryMore
                )
            } }
            item(span = { GridItemSpan(maxLineSpan) }) { HorizontalDivider() }

            // Each action takes one cell. Indexes 0 to 3 form the first row, and indexes 4 and 5
            // start the second.
            items(actions.size) { index ->
                QuickActionCell(actions[index], onQuickAction)
            }

            if (strategy.value?.nativeEnabled == true) {
                // Full-span, so the ad block sits on its own row after the action cells.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Column(
                        modifier = Modifier.padding(Sizes.gap(1) * 2),
                        verticalArrangement = spacedBy(8.dp),
                    ) {
                        val controllerHere = controller
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .shadow(elevation = 1.dp, shape = Shapes.radius2)
                                .height(130.dp)
                        ) {
                            // The spinner fills the fixed 130dp box while the controller reports
                            // loading. It can be drawn alongside the content, because the two
                            // checks are independent.
                            if (controllerHere.isLoading) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    content = { CircularProgressIndicator() },
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .fillMaxSize()
                                )
                            }
                            if (controllerHere.showContent) {
                                // The titleArea slot receives the ad data as it, and its title and
                                // desc are rendered through string templates. contentArea is left
                                // empty.
                                controllerHere.NativeAdSections(
                                    titleArea = {
                                        Column(
                                            verticalArrangement = spacedBy(8.dp),
                                            modifier = Modifier.padding(6.dp),
                                            horizontalAlignment = Alignment.Start,
                                            content = {
                                                Text("${it.title}", fontWeight = FontWeight.Bold)
                                                Text("${it.desc}")
                                                SolidButton(
                                                    onClick = {}, s = "点击",
                                                    contentPadding = PaddingValues(
                                                        vertical = 4.dp, horizontal = 16.dp
                                                    )
                                                )
                                            })
                                    },
                                    contentArea = {},
                                )
                            }
                        }
                        // The error line appears only once loading has finished. It shows the
                        // error's message when there is one, and otherwise the error object's text
                        // form.
                        if (!controllerHere.isLoading && controllerHere.error != null) {
                            Text(
                                "加载失败：${controllerHere.error?.message ?: controllerHere.error}",
                                modifier = Modifier.fillMaxWidth(),
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
            }
            // Closing divider after the ad block. It is still added when the ad item is absent.
            item(span = { GridItemSpan(maxLineSpan) }) { HorizontalDivider() }
        }
    }
}

@Composable
fun HistorySection(
    list: List<VodViewHistoryEntity>,
    onItemClick: (VodViewHistoryEntity) -> Unit,
    onMoreClick: () -> Unit
) {
    // Stacks the title row, a horizontal card list, and, when the list is empty, a placeholder.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .height(48.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "观看历史",
                style = Typographic.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer takes the row's leftover width, which pushes the "more" button
            // to the far end.
            Spacer(modifier = Modifier.weight(1f))
            TextButton(
                onClick = onMoreClick,
                contentPadding = PaddingValues(0.dp),
                content = { Text("更多") }
            )
        }
        // Horizontal padding of 12dp plus 12dp gaps, so the first card lines up 12dp in from the
        // edge.
        LazyRow(
            contentPadding = PaddingValues(12.dp, 0.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // No key is given, so cards are tracked by position in the list.
            items(list){
                val v: VodViewHistoryEntity = it
                HistoryCard(v, { onItemClick(v) })
            }
        }
        // The Box overlays the text on the 100dp image, with the text pinned to the image's bottom
        // centre.
        if (list.isEmpty())
            Box {
                Image(
                    painter = painterResource(com.zalromex.R.drawable.utility_empty),
                    contentDescription = "空空如也",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .padding(contentPadding/2)
                )
                Text("暂无观看历史，快去看看吧~",
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = contentPadding)
                        .wrapContentWidth(Alignment.CenterHorizontally), color = Color.Gray,fontSize = 12.sp)
            }
    }
}

@Composable
fun HistoryCard(entity: VodViewHistoryEntity, onClick: () -> Unit) {
    // The card is 120dp wide. The clip comes before clickable, so the press ripple keeps the
    // rounded corners.
    Column(
        modifier = Modifier
            .width(120.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 16:9 ratio at 120dp width gives a thumbnail about 67.5dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
        ) {
            // A null picture URL is passed on as an empty string.
            ThumbnailAsyncImage(
                url = entity.vodPic?:"",
                modifier = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(12.dp)),
            )
            // The saved playback position is drawn over the thumbnail's bottom-right corner, and a
            // null position is formatted as 0.
            Text(
                text = formatTime(entity.positionMs?:0L),
                fontSize = 11.sp,
                color = Color.White,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .align(Alignment.BottomEnd)
            )
        }
        Column(
            modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The name wraps to two lines at most and then ends in an ellipsis. Dropping the font
            // padding keeps the caption tight under the thumbnail.
            Text(entity.vodName?:"", fontSize = 11.sp,
                modifier = Modifier.padding(0.dp), maxLines = 2, overflow = TextOverflow.Ellipsis,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)))
        }
    }
}

/**
 * Three children are layered in one Box: a 200dp background image, a top row with the settings
 * button, and a bottom-aligned avatar row. The Box takes the height of its tallest child, normally
 * 200dp.
 */
@Composable
private fun ProfileHeader(
    user: UserUi,
    topPadding: Dp,
    onMore: () -> Unit,
    onLogin: () -> Unit,
    onProfile: () -> Unit,
) {
    val headerHeight = 200.dp
    Box(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier.fillMaxWidth().height(headerHeight)
            .paint(painterResource(com.zalromex.R.drawable.mine_header_bg), contentScale = ContentScale.FillBounds)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topPadding)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With SpaceBetween, this leading spacer pushes the settings button to the right end
            // of the row.
            Spacer(Modifier.width(8.dp))
            SmallCircleButton(TablerIcons.Settings, "更多",
                onClick =  onMore)
        }
        // The same 200dp height with bottom arrangement anchors the avatar row near the bottom of
        // the background image.
        Column(
            modifier = Modifier.fillMaxWidth().height(headerHeight).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 64dp circular avatar over a 20% black backdrop. The 2dp border is transparent,
                // so it adds no visible ring.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF000000).copy(alpha = 0.2f))
                        .border(2.dp, Color.Transparent, CircleShape)
                        .paint(painterResource(com.zalromex.R.drawable.user_selected))
                )
                Spacer(Modifier.width(12.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (user.isLogin()) {
                        Text(user.nickname, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                    } else {
                        Text("登录 / 注册", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.width(8.dp))
                // The button opens the profile when logged in and the login sheet otherwise. It
                // carries the "马上登录" label only when logged out, so a logged-in user sees an empty
                // button.
                ElevatedButton(
                    onClick = if (user.isLogin()) onProfile else onLogin,
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.elevatedButtonColors(containerColor = Color(0xFFFFD54F), contentColor = Color.Black)
                ) { if (!user.isLogin()) Text("马上登录") }
            }
            // Lifts the avatar row 16dp above the header's bottom edge.
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * 登录态展示：guest() 为游客。
 */
data class UserUi(val login: Boolean, val nickname: String, val level: Int = 0) {
    /**
     * Returns the login flag as given. ProfileHeader uses it to choose between the nickname and
     * the login prompt.
     */
    fun isLogin(): Boolean = login

    companion object {
        /**
         * Not logged in, with an empty nickname and level 0.
         */
        fun guest() = UserUi(false, "", 0)
    }
}

/**
 * 快捷入口格子：图标 + 文字，点击回调 onQuickAction。
 */
@Composable
private fun QuickActionCell(action: QuickAction, onQuickAction: (QuickAction) -> Unit) {
    // The cell fills its grid column. clickable is applied before padding, so the padded area
    // around the icon and label also responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onQuickAction(action) }
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Icon(imageVector = action.icon, contentDescription = action.label)
        Text(action.label, fontSize = 12.sp)
    }
}

/**
 * The modifier parameter goes to the inner 40dp Box, not to the Surface, so callers size and place
 * the content area.
 */
@Composable
private fun SmallCircleButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit,modifier: Modifier = Modifier) {
    // The translucent white circle keeps the white icon readable over the header image.
    Surface(onClick = onClick, shape = CircleShape, color = Color.White.copy(alpha = 0.2f)) {
        Box(modifier = modifier.size(40.dp), contentAlignment = Alignment.Center) {
            Icon(imageVector = icon, contentDescription = contentDescription, tint = Color.White)
        }
    }
}

@Composable
private fun PreviewProfile() {
    val config = LocalConfiguration.current
    val screenHeight = config.screenHeightDp.dp
    MaterialTheme {
        // Renders the content with only its defaults: a guest header, no history, the default
        // actions and no-op callbacks.
        ProfileScreenContent()
    }
}

/**
 * The list order sets the grid order, and each first argument is the id onQuickAction switches on.
 * A new list is built on each call, including each time ProfileScreenContent uses it as a default.
 */
private fun defaultActions(): List<QuickAction> = listOf(
    QuickAction("fav", "收藏", TablerIcons.Star),
    QuickAction("dl", "我的下载", TablerIcons.Download),
    QuickAction("tg", "加入 TG 群", TablerIcons.BrandTelegram),
    QuickAction("share", "分享好友", TablerIcons.Share),
    QuickAction("official", "进入官网", TablerIcons.PlayCard),
    QuickAction("userAgreement", "用户协议", TablerIcons.Notebook),
)

/**
 * Holds the form state and submits through the caller's suspend callbacks. The sheet can switch
 * between login and registration without being recreated.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginRegistryHoist(
    modifier: Modifier = Modifier,
    loginMode: Boolean = true,
    onDismiss: () -> Unit = {},
    onLogin: suspend (user: String, pass: String) -> Unit = { _, _ -> },
    onRegister: suspend (user: String, pass: String) -> Unit = { _, _ -> },
){
    // remember has no key, so loginMode only seeds the first value. Later changes to the parameter
    // are ignored once this composable is on screen.
    val loginModeState = remember { mutableStateOf(loginMode) }
    val userNameState = remember { mutableStateOf("") }
    val userPwdState = remember { mutableStateOf("") }
    val loadingState = remember { mutableStateOf(false) }
    // The delegates read and write the same holders that are passed to submitLoginRegistry, so
    // both see one set of values.
    var isLoginMode by loginModeState
    var userName by userNameState
    var userPwd by userPwdState
    val loading by loadingState
    // Recomputed only when either field changes. For example, user "a" with an empty password
    // counts as invalid, which keeps the submit button disabled.
    val inputInvalid by remember { derivedStateOf { userName.isEmpty() || userPwd.isEmpty() } }
    // This scope is cancelled when the form leaves composition, for example when the sheet closes,
    // and any running submission is cancelled with it.
    val scope = rememberCoroutineScope()

    // Ignored while a request is still running
    val onSubmit:() -> Unit = {
        if (!loading) {
            // loading is set inside the coroutine. The button's enabled check and this guard
            // together block a second submit until the call finishes. A login closes the sheet, a
            // registration turns it to login mode; an error (wrong password, taken name) is toasted.
            scope.launch {
                // The state holders are passed rather than their values, so the function can write
                // loading, switch the mode, and read the typed credentials.
                submitLoginRegistry(onLogin, onDismiss, onRegister, loadingState, loginModeState, userNameState, userPwdState)
            }
        }
    }
    // The title, the left text button and the mode all follow isLoginMode, and one tap on the left
    // button flips it. The close icon calls onDismiss directly.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(if (isLoginMode) "登录" else "注册") },
                modifier = Modifier.background(LightAppBgColor),
                navigationIcon = {
                    TextButton(onClick = { isLoginMode = !isLoginMode }) {
                        Text(if (isLoginMode) "去注册" else "去登录")
                    }
                },
                actions = {
                    IconButton(onClick = onDismiss) {
                        Icon(TablerIcons.X, contentDescription = null)
                    }
                },
                windowInsets = WindowInsets(0, 0, 0, 0),
                colors = TopAppBarColors(
                    LightAppBgColor,
                    LightAppBgColor,
                    AccentBgTextColor,
                    AccentBgTextColor,
                    AccentBgTextColor,
                    AccentBgTextColor,
                ),
            )
        }
    ) { padding ->
        LoadingBox(loading) {
            Column(
                modifier = Modifier
                    .padding(padding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A single-line field, so pressing Enter does not insert a newline into the
                // username.
                OutlinedTextField(
                    value = userName,
                    onValueChange = { userName = it },
                    label = { Text("用户名") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The transformation only masks what is drawn. userPwd still holds the plain text
                // that is submitted.
                OutlinedTextField(
                    value = userPwd,
                    onValueChange = { userPwd = it },
                    label = { Text("密码") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth(),
                )
                // Enabled only when both fields are non-empty and no request is running.
                Button(
                    onClick = onSubmit,
                    enabled = !inputInvalid && !loading,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("提交") }
            }
        }
    }
}

/**
 * @param popupMode  true 登录， false 注册
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun LoginRegistryPopup(
    popupMode: Boolean = false,
    onLogin: suspend (user: String, pass: String) -> Unit = { _, _ -> },
    onRegistry: suspend (user: String, pass: String) -> Unit = { _, _ -> },
    onDismiss: () -> Unit = {},
) {
    val config = LocalConfiguration.current
    // Screen height in dp, used to cap the form. For example, an 800dp screen caps it at 480dp.
    val screenHeight = config.screenHeightDp.dp
    // Skipping the partial state makes the sheet open straight to full expansion.
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The transparent container and empty drag handle let the Scaffold inside supply the visible
    // colours. A swipe or outside tap calls onDismiss, which is also what the caller uses to
    // remove the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color.Transparent,
        dragHandle = {},
    ) {
        // Positional arguments must follow LoginRegistryHoist's order: modifier, mode, dismiss,
        // login, register. imeNestedScroll lets nested scrolling in the form work together with
        // the keyboard inset.
        LoginRegistryHoist(
            Modifier
                .heightIn(max = screenHeight * 0.6f)
                .imeNestedScroll(),
            popupMode,
            onDismiss,
            onLogin,
            onRegistry
        )
    }

}
