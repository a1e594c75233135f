/*
 * Shows a topic's videos under a top bar titled with the topic name. Both the system back press
 * and the bar's back button pop the navigation stack. The body passes the topic id to
 * TopicVodsScreen, which reads that id's state flow from TopicVodsViewModel, refreshes it when the
 * id is non-negative, and lays out an optional description followed by one card per video. A
 * tapped card reports its video id back up. That id becomes a Route.Vod instance with an "id"
 * param and is emitted as a navigation event on GlobalViewModel instead of calling navController
 * directly.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.GenericMediaRowCard
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.lightAppBarBgColor
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TopicVodsViewModel

@Composable
fun TopicVodsPage(
    rankName: String? = null,
    rankId: Int? = -1,
    navController: NavController
) {
    val globalViewModel = hiltViewModel<GlobalViewModel>()
    // Keyed on navController, so the same lambda survives recompositions until the controller
    // itself changes.
    val onBack = remember(navController) {
        { navController.safeNavigateBack() }
    }
    // A second remembered wrapper, so DebouncedBackHandler receives a callback that stays stable
    // as long as onBack does.
    val onBackHandler: () -> Unit = remember(onBack) {
        { onBack() }
    }
    DebouncedBackHandler(onBack = onBackHandler)

    ImmersiveTopBarWithBodyView(topBar = {
        TopAppBar(
            title = { TopicVodsTitle(rankName) },
            modifier = Modifier.background(lightAppBgColor),
            navigationIcon = { settingsPageBackButton(onBack) },
            colors = TopAppBarColors(
                lightAppBgColor,
                lightAppBgColor,
                accentBgTextColor,
                accentBgTextColor,
                accentBgTextColor,
                accentBgTextColor
            )
        )
    }, bodyView = {
        val categoryId = (rankId ?: -1)
        val onVodClick = remember(globalViewModel) {
            { id: Int ->
                RouteInstance(
                    id.toString(), Route.Vod, params = mutableMapOf("id" to id)
                ).let {
                    // For id 42 the params map is {"id" to 42}, and withMapArgs folds it into the
                    // Vod route string. The actual navigation happens wherever GlobalViewModel's
                    // events are collected.
                    globalViewModel.emitNavEvent(
                        NavigationEvent.NavigateNew(it.route.withMapArgs(it.params))
                    )
                }
            }
        }

        // 调用TopicVodsScreen组件
        TopicVodsScreen(
            categoryId = categoryId, onVodClick = onVodClick
        )
    })
}

/**
 * The flow is fetched once per categoryId, and the refresh effect is keyed on the same id. A new
 * topic id therefore yields both a new flow and a new refresh.
 */
@Composable
fun TopicVodsScreen(
    categoryId: Int = -1,
    model: TopicVodsViewModel = hiltViewModel(),
    onVodClick: (Int) -> Unit = {}
) {
    // 订阅topicPageFlowByType的数据流，获取VodSection对象
    val flow = remember(categoryId) { model.getTopicPageFlowByType(categoryId) }
    // Collection pauses whenever the lifecycle drops below STARTED and resumes when it returns, so
    // a paused page receives no updates.
    val typePageData by flow.collectAsStateWithLifecycle()

    // 订阅loading状态流，控制加载中界面显示
    val loading by model.loading.collectAsStateWithLifecycle()

    // 使用derivedStateOf优化vodBeans的获取
    val vodItems by remember(typePageData) {
        // A null vodBeans is treated as an empty list. That shows the placeholder and gives
        // items() a count of zero.
        derivedStateOf { typePageData.vodBeans ?: emptyList() }
    }

    // 在组件首次加载时调用refreshTopicPageData方法刷新分类数据
    LaunchedEffect(categoryId) {
        // Negative ids skip the automatic load, including the -1 produced when rankId is null. The
        // placeholder's click still calls refreshTopicPageData with that same id.
        if (categoryId >= 0) model.refreshTopicPageData(categoryId)
    }

    // 当vodBeans列表为null或空列表时，显示空状态界面
    EmptyBoxWith(
        showPlaceholder = vodItems.isEmpty(),
        isLoading = loading,
        onClick = remember(model, categoryId) {
            { model.refreshTopicPageData(categoryId) }
        },
    ) {

        // 使用LazyColumn组件来展示分类数据
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(lightAppBarBgColor),
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
            contentPadding = PaddingValues(vertical = contentPadding)
        ) {
            // The description row is added only when rankDesc is neither null nor empty.
            if ((typePageData.rankDesc ?: "").isNotEmpty()) {
                item {
                    TopicVodsRankDesc(typePageData)
                }
            }
            // LazyColumn requires unique keys. Two VodBeans sharing an id in one list would break
            // this.
            items(
                vodItems.size,
                key = { index -> vodItems[index].id }
            ) { index ->
                VodItemContent(
                    onVodClick,
                    vodItems,
                    index
                )
            }

        }
    }

}

/** 话题页标题：话题名，单行省略。 */
@Composable
fun TopicVodsTitle(rankName: String?) {
    // A null name shows as an empty, single-line title.
    Text(rankName.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** 话题简介。 */
@Composable
fun TopicVodsRankDesc(section: VodSection) {
    Text(
        text = section.rankDesc.orEmpty(),
        modifier = Modifier.padding(horizontal = contentPadding),
        color = darkDefaultTextColor
    )
}

/** 话题下的一行影片，点击回调影片 id。 */
@Composable
fun VodItemContent(onVodClick: (Int) -> Unit, items: List<VodBean>, index: Int) {
    // index must lie within items. TopicVodsScreen only passes indices below vodItems.size.
    val vod = items[index]
    // The click reports vod.id, the same value used as this row's key.
    GenericMediaRowCard(
        modifier = Modifier
            .background(lightAppBgColor)
            .padding(horizontal = contentPadding, vertical = contentPadding / 2),
        vod = vod,
        onClick = { onVodClick(vod.id) }
    )
}
