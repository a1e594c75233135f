/*
 * Splits an episode play list into fixed-size numbered groups and renders a picker with a chip bar
 * of groups above a scrollable grid of episode chips. EpisodePicker keeps the chosen group key in
 * state, seeded from the current episode through episodeKeyOf. It rebuilds the groups with
 * buildPageGroups whenever the list, key, page size or download map changes, copying each
 * episode's download status from DownloadsViewModel into it. The selected group goes to
 * EpisodeGrid, which highlights the current episode, marks checked ones and drops clicks on
 * episodes that are still downloading. Group keys are 1-based strings on both sides so that they
 * match.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalromex.R
import com.symetor.data.dummy.dummy_VodInfo
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultTextLightColor
import com.symetor.ui.theme.lightDividerColor
import com.symetor.ui.theme.linkColor
import com.symetor.ui.vm.DownloadsViewModel
import com.symetor.utils.truth
import kotlin.math.ceil
import kotlin.math.min

/** 工具：当前集所在分组 key（纯计算，可缓存） */
fun episodeKeyOf(nid: Int?, pageSize: Int = 100): String =
    if (nid == null || nid <= 0) "1"
    else ceil(nid.toDouble() / pageSize).toInt().toString()

/**
 * Episode numbers are 1-based and grouped in runs of pageSize. For example, 250 episodes with
 * pageSize 100 give keys "1", "2" and "3", covering 1-100, 101-200 and 201-250. A null or empty
 * list still yields one group with key "1" and no episodes, because pageCount is at least 1.
 */
fun buildPageGroups(
    vodPlayList: EpisodeVodPlayList?,
    episodeKey: String,
    pageSize: Int = 100
): List<PageGroup> {
    val urls = vodPlayList?.urls ?: emptyList()
    // A declared urlCount takes precedence over the number of urls, so groups can extend past the
    // urls that actually exist.
    val count = vodPlayList?.urlCount ?: urls.size
    val pageCount = ceil(count.toDouble() / pageSize).toInt().coerceAtLeast(1)

    return (0 until pageCount).map { pageIndex ->
        val key = (pageIndex + 1).toString()
        val fromNid = pageIndex * pageSize + 1
        // Only the last page is clipped, to the total count.
        val toNid = min((pageIndex + 1) * pageSize, count)

        val chapterObjs = buildList {
            // Placeholder entries are used only when this range has no urls at all. A range that
            // is only partly covered keeps just the real entries, numbered from fromNid.
            val sub = urls.safeSubList(fromNid, toNid)
            if (sub.isNotEmpty()) {
                sub.forEachIndexed { idx, e ->
                    add(Episode(title = e.title, url = e.url, nid = fromNid + idx))
                }
            } else {
                // 有些源没有 list，使用占位条目
                for (n in fromNid..toNid) add(Episode(title = "第 $n 集", url = "", nid = n))
            }
        }

        // breaks and chapters always span the whole numeric range, even if chapterObjs holds fewer
        // entries. The group is selected when its key equals the requested episodeKey.
        PageGroup(
            key = key,
            title = "$fromNid - $toNid 集",
            breakStart = fromNid,
            breaks = fromNid..toNid,
            chapterObjs = chapterObjs,
            chapters = (fromNid..toNid).toList(),
            selected = (key == episodeKey)
        )
    }
}

/**
 * Turns a 1-based inclusive episode range into list indices clamped to the list's bounds. For
 * example, 150 urls with the range 101-200 give from 100 and to 149, so subList(100, 150) returns
 * 50 items. A range lying wholly past the end returns empty.
 */
private fun List<EpisodeRef>.safeSubList(fromNid: Int, toNid: Int): List<EpisodeRef> {
    if (isEmpty()) return emptyList()
    val from = (fromNid - 1).coerceAtLeast(0)
    val to = (toNid - 1).coerceAtMost(lastIndex)
    return if (from <= to) subList(from, to + 1) else emptyList()
}

/** 下一集 */
fun nextEpisodeOf(nid: Int, episodesTotal: Int, sourceCode: String?): Episode? {
    val maxNid = episodesTotal
    // Returns no next episode at or beyond the total. Otherwise it returns a label-only entry with
    // no url, tagged with the source code in extra.
    if (nid >= maxNid) return null

    val n = nid + 1
    return Episode(title = "第 $n 集", url = "", nid = n, extra = mapOf("source" to (sourceCode ?: "")))
}

/* ============ 可复用 Composables（无第三方布局库依赖） ============ */
/** 选集按钮：当前集高亮 */
@Composable
fun EpisodeButton(modifier: Modifier = Modifier, text: String, isActive: Boolean) {
    // Active state is shown only by text colour; the rounded background is the same for every
    // button.
    Box(
        modifier = modifier
            .background(lightDividerColor, RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (isActive) linkColor else defaultTextLightColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** 选集组选择条 */
@Composable
fun EpisodeGroupsBar(
    groups: List<PageGroup>,
    onGroupClick: (PageGroup) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are keyed by group key so chips keep their identity across rebuilds. The highlight
        // comes from the selected flag that buildPageGroups set.
        items(groups, key = { it.key }) { g ->
            SelectChip(g.title, selected = g.selected, onClick = { onGroupClick(g) })
        }
    }
}

/** 分组内集数网格 */
@Composable
fun EpisodeGrid(
    modifier: Modifier = Modifier,
    group: PageGroup,
    currentNid: Int?,
    checkedNids: List<Int> = emptyList(),
    downloadMode: Boolean = false,
    onClickEpisode: (Episode) -> Unit,
) {
    LazyVerticalGrid(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        columns = GridCells.Adaptive(80.dp),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // nid works as a key because each group numbers its episodes consecutively from fromNid,
        // so values are unique within a group.
        items(group.chapterObjs, key = { it.nid }) { ep ->
            val selected = currentNid != null && ep.nid == currentNid
            // Statuses 1 to 3 count as downloading here, so clicks on those episodes are swallowed
            // in every mode.
            val downloading = ep.isDownloaded in 1..3
            val boxModifier = Modifier
                .background(lightDividerColor, RoundedCornerShape(6.dp))
                .border(width = 1.dp, color = lightDividerColor, shape = RoundedCornerShape(6.dp))

            Box(
                contentAlignment = Alignment.Center,
                modifier = boxModifier
            ) {
                // The label comes from the episode title checked with isNotBlank, with a nid-based
                // text as the alternative. checked reflects membership in checkedNids, apart from
                // the current-episode highlight.
                SelectChip(
                    text = truth(arrayOf(ep.title), "第 ${ep.nid} 集") { it.isNotBlank() },
                    selected = selected,
                    checked = checkedNids.contains(ep.nid),
                    onClick = {
                        // 下载中不可操作
                        if (!downloading) onClickEpisode(ep)
                    }
                )

                // Status icons appear only in download mode. Statuses 1 and 2 show the downloading
                // icon at the right edge and 3 shows the selected icon; 0 or missing shows
                // nothing.
                if (downloadMode && ep.isDownloaded > 0) {
                    if (ep.isDownloaded < 3) {
                        Image(painterResource(R.drawable.downloading), "", Modifier.size(14.dp).align(Alignment.CenterEnd))
                    } else if (ep.isDownloaded == 3) {
                        Image(painterResource(R.drawable.utility_selected), "", Modifier.size(16.dp).align(Alignment.CenterEnd))
                    }
                }
            }
        }
    }
}

/** 垂直布局（分组条 + 网格） */
@Composable
fun EpisodePicker(
    modifier: Modifier = Modifier,
    vodPlayList: EpisodeVodPlayList?,
    currentNid: Int?,
    downloadMode: Boolean = false,
    checkedNids: List<Int> = emptyList(),
    onPick: (Episode) -> Unit,
    pageSize: Int = 100,
    onCancel: () -> Unit = {},
) {
    // 仅在源变化时计算总集数
    val totalEpisodes = remember(vodPlayList) {
        (vodPlayList?.urlCount ?: vodPlayList?.urls?.size ?: 0).coerceAtLeast(0)
    }

    // 维护组选择
    var groupKey by remember(vodPlayList, currentNid) { mutableStateOf(episodeKeyOf(currentNid, pageSize)) }

// ✅ 1) 预先拿到 nid -> isDownloaded 的 Map（MapStateFlow）
    val vm = hiltViewModel<DownloadsViewModel>()
    // The map is keyed by episode nid. Collecting it with lifecycle awareness means a change in
    // download progress recomposes the picker and rebuilds the groups.
    val percentMap by vm.vodNidDownloads.collectAsStateWithLifecycle()

// ✅ 2) 生成 groups，并把 chapterObjs 的 isDownloaded 从 Map 里填充进去
    val groups = remember(vodPlayList, groupKey, pageSize, percentMap) {
        // Episodes are copied rather than changed in place. Any nid absent from the map gets
        // status 0, which means nothing is shown and clicks are allowed. Because groupKey is
        // remembered per list and current episode, a new current episode resets the selection to
        // that episode's group.
        buildPageGroups(vodPlayList, groupKey, pageSize).map { group ->
            group.copy(
                chapterObjs = group.chapterObjs.map { ep ->
                    ep.copy(isDownloaded = percentMap[ep.nid] ?: 0)
                }
            )
        }
    }
    // 选中分组：优先按 key 匹配；找不到则回退首组
    val selectedGroup = groups.firstOrNull { it.key == groupKey } ?: groups.firstOrNull()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        if (downloadMode) {
            Text("请选择要缓存的剧集")
        }

        // 1) 组选择条
        if (groups.size > 1) {
            // The bar appears only when there is more than one group. Clicking a chip sets
            // groupKey, which rebuilds the groups so that the selected flags and the grid follow
            // the choice.
            EpisodeGroupsBar(groups = groups, onGroupClick = { groupKey = it.key })
            HorizontalDivider(
                thickness = 0.5.dp,
                color = DividerDefaults.color.copy(alpha = 0.5f)
            )
        }

        // 3) 分组网格（填满剩余；网格内部可滚动）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // This branch is reached only if the list of groups is empty.
            if (selectedGroup == null) {
                Text("暂无分组/数据")
            } else {
                // matchParentSize makes the grid take the weighted box's bounds, so it scrolls
                // inside the remaining space instead of growing the column.
                EpisodeGrid(
                    Modifier.matchParentSize(),
                    group = selectedGroup,
                    currentNid = currentNid,
                    checkedNids = checkedNids,
                    downloadMode = downloadMode,
                    onClickEpisode = { onPick(it) },
                )
            }
        }

        // The cancel action is offered only in download mode, matching the prompt shown at the
        // top.
        if (downloadMode) {
            TextButton(onClick = { onCancel() }) { Text("取消") }
        }

        Spacer(Modifier.height(contentPadding))
    }
}

/* ---------------- Preview ---------------- */

@Preview(widthDp = 360, heightDp = 640)
@Composable
fun PreviewEpisodePicker() {
    // The preview force-unwraps the dummy data and uses its first source, mapping each entry's
    // name to the episode title.
    val source = dummy_VodInfo!!.vodSources!![0]
    val vodList = EpisodeVodPlayList(
        urls = source.vodPlayList?.urls?.map { EpisodeRef(it.name, it.url) }.orEmpty(),
        urlCount = source?.vodPlayList?.urlCount ?: 0,
        sourceCode = source?.sourceCode
    )
    // Only the list and current episode are passed, so the preview runs in normal mode with
    // nothing checked.
    Nb_mobileTheme {
        EpisodePicker(
            vodPlayList = vodList,
            currentNid = 1,
            onPick = {}
        )
    }
}
