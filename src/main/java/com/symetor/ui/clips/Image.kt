/*
 * Compose helpers that load remote images through Coil and use the loading_bgview drawable as
 * placeholder, error and fallback. ThumbnailAsyncImage shows that drawable directly for non-web
 * urls, and otherwise requests a small software RGB_565 bitmap cropped from the top.
 * VerticalPanImage loads a 640-pixel image and, when panning, passes the value animated by
 * rememberVerticalBias into the vertical alignment bias, so the cropped image slides between its
 * top and bottom edges.
 */
package com.symetor.ui.clips

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.bitmapConfig
import coil3.size.Scale

@Composable
fun ThumbnailAsyncImage(
    url: String,
    cacheKey: String = "",
    modifier: Modifier = Modifier,
    size: Int = 200,
    contentDescription: String? = null,
    httpUrl: String = url.replaceFirst("https://", "http://", ignoreCase = false),
) {
    val context = LocalContext.current
    val isHttp = url.isNotBlank() && (url.startsWith("http://") || url.startsWith("https://"))
    val emptyResId = com.zalromex.R.drawable.loading_bgview
    val emptyPainter = painterResource(id = emptyResId)
    if (!isHttp) {
        Image(
            painter = emptyPainter,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )
        return
    }
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey("$url#$cacheKey")
            .size(size)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .scale(Scale.FILL)
            .allowHardware(false)
            .build(),
        contentDescription = contentDescription,
        modifier = modifier.clipToBounds(),
        contentScale = ContentScale.Crop,
        alignment = Alignment.TopCenter,
        placeholder = emptyPainter,
        error = emptyPainter,
        fallback = emptyPainter
    )
}

@Composable
fun VerticalPanImage(
    url: String,
    modifier: Modifier = Modifier,
    pan: Boolean = false,
    durationMs: Int = 8000,
    repeat: Boolean = false,
) {
    // Pan with repeat gives 100 round trips, and every other case gives one; the animation still
    // runs when pan is false, but its bias is then ignored.
    val repeatTimes = if (repeat && pan) 100 else 1
    val bias = rememberVerticalBias(repeatTimes, durationMs)
    val vBias = if (pan) {
        // A vertical bias of -1 aligns the cropped image to its top edge and 1 to its bottom, so
        // the animated value moves the visible window down the picture.
        BiasAlignment(0f, bias)
    } else {
        Alignment.Center
    }

    val emptyResId = com.zalromex.R.drawable.loading_bgview
    val emptyPainter = painterResource(id = emptyResId)
    Box(modifier = modifier.fillMaxSize().clipToBounds(), contentAlignment = Alignment.TopStart) {
        val context = LocalContext.current
        val imageRequest = ImageRequest.Builder(context)
            .data(url)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .size(640)
            .scale(Scale.FILL)
            .allowHardware(false)
            .build()
        AsyncImage(
            model = imageRequest, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(), alignment = vBias, placeholder = emptyPainter,
            error = emptyPainter,
            fallback = emptyPainter
        )
    }
}

@Composable
fun rememberVerticalBias(times: Int, durationMs: Int = 8000): Float {
    // Reading anim.value during composition makes the caller recompose on every animation frame.
    val anim = remember { Animatable(-1f) }
    // The effect restarts when times or durationMs change, and snapping to -1 makes each run start
    // at the top.
    LaunchedEffect(times, durationMs) {
        anim.snapTo(-1f)
        // A negative count pans back and forth forever.
        if (times < 0) {
            anim.animateTo(1f, animationSpec = tween(durationMs))
            while (true) {
                anim.animateTo(-1f, animationSpec = tween(durationMs))
                anim.animateTo(1f, animationSpec = tween(durationMs))
            }
        } else {
            if (times == 0) return@LaunchedEffect
            // Each pass goes top to bottom and back, so one round trip takes 2×durationMs; with
            // the defaults that is 16 s, and 100 passes take about 27 minutes.
            repeat(times) {
                anim.animateTo(1f, animationSpec = tween(durationMs))
                anim.animateTo(-1f, animationSpec = tween(durationMs))
            }
        }
        anim.snapTo(-1f)
    }
    return anim.value
}
