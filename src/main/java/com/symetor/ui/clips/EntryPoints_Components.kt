/*
 * Compose cards that render a VodBean or a VodViewHistoryEntity as a clickable, transparent
 * Material card: a carousel tile, a poster grid tile, and two horizontal rows that pair a
 * thumbnail with text details. Each card that takes a SharedTransitionScope remembers a shared
 * content state under a string key. When both scopes are present, it attaches a sharedElement
 * modifier to the cover, so covers with equal keys can animate between screens. Without the scopes
 * the cover gets a plain Modifier and renders with no transition. The cover source goes through
 * truth, with the thumbnail listed before the full picture, and null text fields fall back to
 * empty strings or the "未知" placeholder.
 */
package com.symetor.ui.clips

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.symetor.data.vmodel.VodBean
import com.symetor.extension.ifElse
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.cardItemSpacing
import com.symetor.ui.theme.componentsRadius
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkAppBarTextColor
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.infoColor
import com.symetor.ui.theme.textVerticalSpacing
import com.symetor.ui.theme.typographic
import com.symetor.utils.formatTime
import com.symetor.utils.truth

@Composable
fun CarouselVodCard(
    vod: VodBean,
    key: String = "vod-cover",
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    flag: Boolean = true,
    interval: Int = 8000,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The key shares the "vod-cover-" prefix that the row cards build from vod.id, so a carousel
    // key equal to a vod id names the same shared element. With the default key the state key
    // becomes "vod-cover-vod-cover".
    val state = sharedScope.rememberSharedContentState("vod-cover-${key}")
    // A transparent container and an unspecified content color keep the card from painting its own
    // surface, and fillMaxSize lets the carousel slot decide its size.
    Card(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClick() },
        colors = CardDefaults.cardColors(contentColor = Color.Unspecified, containerColor = Color.Transparent),
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation()
    ) {
        // The scopes, the remembered state, flag and interval are passed on unchanged.
        CarouselVodCardContent(vod, flag, sharedScope, state, animatedScope, interval)
    }
}

@Composable
fun GenericSectionRowTitle(title: String, padding: Dp = contentPadding) {
    // The same padding value is applied on both axes, so the default gives contentPadding all
    // around.
    Text(
        modifier = Modifier.padding(horizontal = padding, vertical = padding),
        text = title, color = accentBgTextColor
    )
}

@Composable
fun GenericMediaRowCardGridCard(
    modifier: Modifier = Modifier,
    vod: VodBean,
    ratio: Float = 3 / 4f,
    key: String = "",
    sharedScope: SharedTransitionScope? = null,
    animatedScope: AnimatedVisibilityScope? = null,
    onClick: () -> Unit,
) {
    // The "vod-card-cover-" prefix is separate from the "vod-cover-" keys of the other cards, so
    // grid tiles only match elements using this prefix. With the default empty key, every grid
    // tile gets the same key, "vod-card-cover-".
    val state = sharedScope?.rememberSharedContentState("vod-card-cover-$key")
    // state is null exactly when sharedScope is null. All three checks are needed so the compiler
    // can smart-cast them to non-null for sharedElement.
    val sharedModifier = when {
        sharedScope != null && animatedScope != null && state != null -> with(sharedScope) {
            Modifier.sharedElement(
                state,
                animatedScope
            )
        }

        else -> Modifier
    }
    // Here the caller's modifier comes first in the chain, before the card's own width, height and
    // click handling.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() },
        colors = CardDefaults.cardColors(contentColor = Color.Unspecified, containerColor = Color.Transparent),
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation()
    ) {
        Column {
            // aspectRatio is width over height, so the default 3/4 on a 90dp wide tile gives a
            // 120dp tall poster box. The clip rounds both the image and the remarks overlay.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratio)
                    .clip(RoundedCornerShape(componentsRadius))
            ) {
                // The thumbnail is listed before the full picture, and "" is the fallback when
                // neither passes the isNotEmpty test.
                val image = truth(arrayOf(vod.vodPicThumb, vod.vodPic), "") { it.isNotEmpty() }
                // matchParentSize keeps the image from changing the box's ratio-based size. The
                // shared-element modifier is applied to the image only, not to the title below.
                ThumbnailAsyncImage(
                    image,
                    key,
                    modifier = Modifier
                        .matchParentSize()
                        .then(sharedModifier),
                    contentDescription = vod.vodBlurb,
                )
                // The overlay appears whenever vodRemarks is non-null, so an empty string still
                // draws the gradient strip.
                vod.vodRemarks?.let {
                    // endY is in pixels, so the gradient goes from clear to dark over the first
                    // 180px of the strip. A taller strip keeps the last, darkest color below that.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0x00000000),
                                        Color(0x80000000),
                                        Color(0xE6000000)
                                    ),
                                    startY = 0f,
                                    endY = 180f
                                )
                            )
                            .padding(6.dp)
                            .align(Alignment.BottomCenter)
                    ) {
                        // The property is read again instead of it, so the elvis supplies a
                        // non-null String.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter),
                            text = vod.vodRemarks ?: "", textAlign = TextAlign.Center,
                            color = darkDefaultTextColor, style = typographic.labelSmall
                        )
                    }
                }
            }
            // name is preferred over vodName, and "未知" appears only when both are null. An empty
            // name is shown as empty, because the elvis only catches null.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(2.dp),
                text = vod.name ?: vod.vodName ?: "未知",
                textAlign = TextAlign.Center, color = accentBgTextColor, style = typographic.labelMedium,
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        }
    }
}

@Composable
fun GenericMediaRowCard(
    modifier: Modifier = Modifier,
    vod: VodBean,
    ratio: Float = 3 / 4f,
    onClick: () -> Unit,
    sharedScope: SharedTransitionScope? = null,
    animatedScope: AnimatedVisibilityScope? = null
) {
    // This key has the same format as the history row and the carousel, so the same id in those
    // cards names the same shared element.
    val state = sharedScope?.rememberSharedContentState("vod-cover-${vod.id}")
    val sharedModifier = when {
        sharedScope != null && animatedScope != null && state != null -> with(sharedScope) {
            Modifier.sharedElement(
                state,
                animatedScope
            )
        }

        else -> Modifier
    }
    // The caller's modifier is chained after the fixed 120dp height and the click handler, so any
    // size it sets is limited by those earlier constraints.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clickable { onClick() }
            .then(modifier),
        colors = CardDefaults.cardColors(contentColor = Color.Unspecified, containerColor = Color.Transparent),
        shape = RoundedCornerShape(componentsRadius),
        elevation = CardDefaults.cardElevation()
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            val image = truth(arrayOf(vod.vodPicThumb, vod.vodPic), "") { it.isNotEmpty() }
            // The image fills the 120dp row height and takes its width from ratio, so the default
            // 3/4 gives 90dp. sharedModifier is placed before clip in the chain.
            ThumbnailAsyncImage(
                image,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(ratio)
                    .then(sharedModifier)
                    .clip(RoundedCornerShape(componentsRadius)),
                contentDescription = vod.vodName
            )
            // weight(1f) gives the text column all the row width left after the image.
            Column(
                verticalArrangement = Arrangement.spacedBy(textVerticalSpacing),
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = cardItemSpacing, vertical = cardItemSpacing / 3)
                    .weight(1f)
            ) {
                // Null parts are dropped before joining. For example, year "2020", null remarks
                // and area "Japan" give "2020/Japan".
                val info = listOfNotNull(vod.vodYear, vod.vodRemarks, vod.vodAreaCln).joinToString("/")
                // Here vodName is tried before name, the reverse of the grid tile's order.
                Text(
                    text = truth(arrayOf(vod.vodName, vod.name), "") { it.isNotEmpty() },
                    style = typographic.labelMedium, color = accentBgTextColor,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                // weight(1f) gives the actor text the column height left over by the other rows,
                // showing up to four lines.
                Text(
                    text = vod.vodActor ?: "未知",
                    modifier = Modifier.weight(1f),
                    style = typographic.labelSmall,
                    color = infoColor,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis,
                )
                // info and type are joined with a comma, so "2020/Japan" and type "Anime" become
                // "2020/Japan,Anime".
                Text(
                    text = listOf(info, vod.type).joinToString(","),
                    style = typographic.labelSmall,
                    color = infoColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = vod.vodBlurb ?: "",
                    style = typographic.labelSmall,
                    color = infoColor,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // An empty vodActor still splits into one empty entry. Index keys keep repeated
                // actor names from clashing as LazyRow keys.
                vod.vodActor?.split(",")?.let {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        items(it.size, key = { idx -> idx }) { idx ->
                            ActorItem(it[idx])
                        }
                    }
                }
            }

        }
    }
}

@Composable
fun GenericMediaViewHistoryRowCard(
    modifier: Modifier = Modifier,
    vod: VodViewHistoryEntity,
    ratio: Float = 3 / 4f,
    onClick: () -> Unit,
    sharedScope: SharedTransitionScope? = null,
    animatedScope: AnimatedVisibilityScope? = null
) {
    // This uses the same "vod-cover-" plus id key as GenericMediaRowCard, so a history row and a
    // media row for one id share a shared-element key.
    val state = sharedScope?.rememberSharedContentState("vod-cover-${vod.id}")
    val sharedModifier = when {
        sharedScope != null && animatedScope != null && state != null -> with(sharedScope) {
            Modifier.sharedElement(
                state,
                animatedScope
            )
        }

        else -> Modifier
    }
    // takeIf turns a null, zero or negative duration into "", which also switches off the badge
    // background below.
    val duration = vod.durationMs?.takeIf { it > 0 }?.let { formatTime(it) } ?: ""
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clickable { onClick() }
            .then(modifier),
        colors = CardDefaults.cardColors(contentColor = Color.Unspecified, containerColor = Color.Transparent),
        shape = RoundedCornerShape(componentsRadius),
        elevation = CardDefaults.cardElevation()
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The cover box has a fixed 4/3 ratio, so at the 120dp card height it is 160dp wide.
            Box(modifier = Modifier.fillMaxHeight().aspectRatio(4 / 3f)) {
                val image = truth(arrayOf(vod.vodPicThumb, vod.vodPic), "") { it.isNotEmpty() }
                ThumbnailAsyncImage(
                    image,
                    modifier = Modifier
                        .fillMaxSize()
                        .then(sharedModifier)
                        .clip(RoundedCornerShape(componentsRadius)),
                    contentDescription = vod.vodName
                )
                // The duration badge sits at the bottom-right corner. duration.isNotEmpty() is
                // passed to ifElse together with the translucent rounded background.
                // includeFontPadding = false trims the extra font padding so the small badge stays
                // tight.
                Text(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(4.dp)
                        .ifElse(
                            duration.isNotEmpty(), Modifier.background(
                                Color.Black.copy(alpha = 0.2f),
                                RoundedCornerShape(4.dp)
                            )
                        )
                        .padding(horizontal = 2.dp, vertical = 2.dp),
                    text = duration,
                    fontSize = 10.sp, color = darkAppBarTextColor,
                    style = TextStyle(
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        )
                    )
                )
            }
            // Unlike GenericMediaRowCard, this column has no vertical padding, so the text starts
            // at the top edge of the thumbnail.
            Column(
                verticalArrangement = Arrangement.spacedBy(textVerticalSpacing),
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = cardItemSpacing, vertical = 0.dp)
                    .weight(1f)
            ) {
                // info is built the same way as in GenericMediaRowCard: the non-null year, remarks
                // and area, joined with "/".
                val info = listOfNotNull(vod.vodYear, vod.vodRemarks, vod.vodAreaCln).joinToString("/")
                // 第一行：番名 + 剧集标签
                Text(
                    text = listOfNotNull(vod.vodName, vod.nidLabel).joinToString(" "),
                    style = typographic.labelMedium, color = accentBgTextColor,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                // This line has the same "info,type" layout as in GenericMediaRowCard.
                Text(
                    text = listOf(info, vod.type).joinToString(","),
                    style = typographic.labelSmall, color = infoColor,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
                Text(
                    text = vod.vodBlurb ?: "",
                    style = typographic.labelSmall, color = infoColor,
                    overflow = TextOverflow.Ellipsis, maxLines = 2,
                )
                // Splitting and index keys work as in GenericMediaRowCard, but each name is drawn
                // with HistoryActorItem.
                vod.vodActor?.split(",")?.let {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        items(it.size, key = { idx -> idx }) { idx ->
                            HistoryActorItem(it[idx])
                        }
                    }
                }
            }

        }
    }
}


@Composable
fun PreviewGenericMediaRowCard() {
    Nb_mobileTheme {
    }

}
