/*
 * Fetches a list of timed comment overlays from a URL and replays them on a DanmakuView as video
 * playback progresses. GunmakuScreen holds one DanmakuContext and one view per composition, and
 * pushes font scale, line limits and opacity into them from parameters. A fetch effect runs
 * ParseIQiyiDanmaku off the main thread once per URL while enabled. A progress effect walks the
 * list with lastIndex and hands each due entry to emitDanmaku. Play and enable flags pause or
 * resume the shared danmakuTimer, and disposal resumes it before releasing the view.
 */
package com.symetor.ui.clips

import android.content.Context
import android.graphics.Color
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.symetor.extension.BiliDanmukuParser
import com.symetor.extension.Gunmaku
import com.symetor.extension.ParseIQiyiDanmaku
import com.symetor.extension.danmakuTimer
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.utils.LogUtil
import kotlin.math.roundToInt
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.Duration
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Builds one danmaku from maku and adds it to the view; does nothing if either view or context is
 * null.
 */
fun emitDanmaku(context: Context,view: DanmakuView?,danmakuContext: DanmakuContext?, maku: Gunmaku, isLive: Boolean){
    if(view != null &&  danmakuContext != null){
        // The mode string picks the factory type: "top" gives 5, "bottom" gives 4, and "right" or
        // any other value gives 1.
        var type = 1
        if(maku.mode == "top"){
            type = 5
        }else if (maku.mode == "bottom"){
            type = 4
        }else if (maku.mode == "right"){
            type = 1
        }
        // The factory can return null for a type it does not build, in which case nothing is
        // added.
        val danmaku = danmakuContext.mDanmakuFactory.createDanmaku(type)
        if(danmaku != null) {
            danmaku.text = maku.text
            danmaku.padding = 5 // 弹幕之间的距离
            danmaku.priority =
                1 // 数值越大优先级越高，字体大小也会因为优先级差异而不同
            danmaku.isLive = isLive // 是否为 Live Danmaku
            danmaku.duration = Duration(5500) // 弹幕在屏幕停留的时间（单位：毫秒）
            // Uses the view's current time, not maku.time, so each entry shows as soon as it is
            // emitted.
            danmaku.setTime(view.currentTime  ) // 弹幕的出现时间（单位：毫秒）

            // OR-ing in 0xff shl 24 forces full alpha, so "#80FF0000" ends up as 0xFFFF0000;
            // parseColor throws on a string it cannot parse.
            danmaku.textColor = Color.parseColor(maku.color) or (0xff shl 24)

            danmaku.textShadowColor = androidx.compose.ui.graphics.Color.Gray.toArgb()
            // Scales with screen density: at density 2.0 this is 24 × 1.4 = 33.6, at 3.0 it is
            // 57.6.
            danmaku.textSize = 24f * (context.resources.displayMetrics.density - 0.6f) // 弹幕的文字大小
            view.addDanmaku(danmaku)
            LogUtil.println("while( addDanmaku")
        }
    }
}


/**
 * A null view is a no-op.
 */
fun clearDanmaku(view: DanmakuView?){
    if(view == null){
        return
    }
    view.clear()
}

/**
 * Used both for the context's text scale and for the line correction in areaPercentToLines.
 */
private fun scaleFactor(size: SinglePlayerManagerViewModel.DanmakuFontSize): Float {
    return when (size) {
        SinglePlayerManagerViewModel.DanmakuFontSize.SMALL -> 0.85f
        SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM -> 1.0f
        SinglePlayerManagerViewModel.DanmakuFontSize.LARGE -> 1.25f
    }
}

/** 把百分比 → 行数，再根据字号修正，让“看到的面积”差不多 */
private fun areaPercentToLines(
    percent: Float,
    fontSize: SinglePlayerManagerViewModel.DanmakuFontSize
): Int {
    // Out-of-range input is clamped first, so 0.1 behaves like 0.2 and 1.5 behaves like 1.0.
    val clamped = percent.coerceIn(0.2f, 1.0f)
    // 20%→4行, 100%→40行
    val baseLines = 4 + (clamped - 0.2f) / 0.8f * 36f
    // 用 MEDIUM 当基准，LARGE时缩放系数大，就少放几行；SMALL就多放几行
    val correction = scaleFactor(SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM) / scaleFactor(fontSize)
    // The final clamp caps SMALL at 100%: 40 / 0.85 ≈ 47 becomes 40.
    return (baseLines * correction).roundToInt().coerceIn(4, 40)
}

@OptIn(ExperimentalUuidApi::class)
@Composable
fun GunmakuScreen(
    modifier: Modifier = Modifier,
    danmakuUrl: String,
    enabled: Boolean = true,
    progressMs: Long = 0L,
    playing: Boolean = false,
    size:SinglePlayerManagerViewModel.DanmakuFontSize = SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM,
    areaPercent: Float = 0.6f,      // 占屏比例 0.2 ~ 1.0
    opacityPercent: Float = 1.0f, // 不透明度 0.1 ~ 1.0
) {
    // Index of the next list entry to emit; 0 also means the position still has to be found from
    // progressMs.
    var lastIndex = remember(danmakuUrl) { mutableIntStateOf(0) }
    // Index of the last emitted entry, or -1 before any emission.
    var runnedIndex= remember(danmakuUrl) { mutableIntStateOf(-1) }

    val context = LocalContext.current
    val debug = LocalToastExceptDebug.current

    val parser = remember { mutableStateOf<BaseDanmakuParser?>(null) }

    val danmakuContext = remember {
        DanmakuContext.create().apply {

            setDanmakuStyle(2, 3f)
            setDanmakuStyle(0)
            setDuplicateMergingEnabled(true)
            setScrollSpeedFactor(1.6f)

            setScaleTextSize(1.0f)

            // Key 1 matches the type emitDanmaku uses for "right" and unknown modes, so the line
            // cap only limits those entries.
            setMaximumLines(hashMapOf(
                1 to areaPercentToLines(0.6f, SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM)   // 默认 60%
            ))
            preventOverlapping(hashMapOf(1 to true))
        }
    }
    val view = remember {
        DanmakuView(context).apply {
            parser.value = BiliDanmukuParser()
            this.setCallback(object : DrawHandler.Callback {
                override fun prepared() {
                    enableDanmakuDrawingCache(true)
                    start()
                }
                override fun updateTimer(timer: DanmakuTimer) {}
                override fun danmakuShown(danmaku: BaseDanmaku) {
                    val content = danmaku.text
                    val time = danmaku.time
                    val color = androidx.compose.ui.graphics.Color(danmaku.textColor).toArgb() // ✅ 获取颜色并转换
                    LogUtil.println("danmaku = $content,$time,$color")
                }
                override fun drawingFinished() {}
            })
            // Prepares the view with the parser set just above; the prepared callback then enables
            // the drawing cache and starts drawing.
            this.prepare(parser.value, danmakuContext)
        }
    }
    var hasRequested = remember(danmakuUrl) { mutableStateOf(false) }
    val danmakus = remember(danmakuUrl) { mutableStateOf<List<Gunmaku>>(emptyList()) }

    // Only used to tag log lines from the progress effect.
    val id = remember(danmakuUrl) { Uuid.random().toString().replace("-", "") }

// 字号缩放系数
    LaunchedEffect(size){
        // Rescales text through the context, so it applies to entries on screen as well as new
        // ones.
        danmakuContext.setScaleTextSize(scaleFactor(size))
    }

// 占屏比例 → 最大允许行数
    LaunchedEffect(areaPercent,size) {
        danmakuContext.setMaximumLines(hashMapOf(
            1 to areaPercentToLines(areaPercent, size)
        ))
    }
    // Clamped so the overlay never becomes fully invisible.
    LaunchedEffect(opacityPercent) { view.alpha = opacityPercent.coerceIn(0.1f, 1f)}
    
    Box(modifier = modifier) {
        // The view height uses the same clamped area as the line cap, so both follow areaPercent.
        AndroidView(
            factory = { view },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(areaPercent.coerceIn(0.2f, 1.0f))
        )
    }

    // 切换地址时重置
    LaunchedEffect(danmakuUrl) {
        // Also resets state that remember(danmakuUrl) recreates, and clears leftovers from the
        // previous URL off the screen.
        lastIndex.intValue = 0
        runnedIndex.intValue = -1
        hasRequested.value = false
        danmakus.value = emptyList()
        view.clearDanmakusOnScreen()
    }

    //拉取
    LaunchedEffect(key1 = enabled,key2 = danmakuUrl){
        if (!enabled) return@LaunchedEffect
        // Prevents a second fetch for the same URL when enabled is toggled off and on again.
        if (hasRequested.value) return@LaunchedEffect
        hasRequested.value = true
        
        debug("开始解析弹幕 $danmakuUrl")
        val result = runCatching {
            withContext(Dispatchers.Default) {
                ParseIQiyiDanmaku(danmakuUrl)
            }
        }.getOrElse {
            // Clears the flag before rethrowing a cancellation, so a cancelled fetch is retried
            // when the effect runs again.
            if (it is CancellationException) {
                hasRequested.value = false
                throw it
            }
            debug("弹幕解析失败或无弹幕")
            // A failure also clears the flag, so re-enabling retries, and the empty result lets
            // the progress effect exit early.
            hasRequested.value = false
            emptyList()
        }

        // Replacing the list restarts the progress effect, because danmakus.value is one of its
        // keys.
        danmakus.value = result
        lastIndex.intValue = 0
        runnedIndex.intValue = -1
        view.clearDanmakusOnScreen()
        // With lastIndex back at 0, the progress effect finds the start position again from the
        // current progressMs.
        view.seekTo(0)
        if (result.isNotEmpty()) {
            debug("✅ 弹幕解析完成，数量=${result.size}")
        }
    }
    //状态
    LaunchedEffect(key1 = enabled){
        // Disabling pauses the shared timer and wipes what is on screen; enabling resumes it.
        if(!enabled){
            danmakuTimer.pause()
            view.clearDanmakusOnScreen()
        }else{
            danmakuTimer.resume()
        }
    }


    //状态
    LaunchedEffect(playing,enabled){
        // While disabled, play state is ignored; because this effect also keys on enabled, it
        // applies the playing flag again after re-enabling.
        if(!enabled){
            return@LaunchedEffect
        }
        if(playing){
            danmakuTimer.resume()
        }else{
            danmakuTimer.pause()
        }
    }

    // Restarts on every progressMs change, so each run catches up on the entries that have become
    // due.
    LaunchedEffect(key1 = progressMs,key2 = danmakus.value,key3 = enabled){
        if(danmakus.value.isEmpty()){
            return@LaunchedEffect
        }
        if(!enabled){
            return@LaunchedEffect
        }
        // Starts at the last entry timed at or before progressMs and skips earlier ones: times
        // [1000, 2000, 3000] at 2500 start at index 1, and -1 is coerced to 0.
        if(lastIndex.intValue == 0){
            lastIndex.intValue = danmakus.value.indexOfLast { it.time <= progressMs   }.coerceAtLeast(0)
            runnedIndex.intValue = -1
            view.clearDanmakusOnScreen()
        }
        LogUtil.println("🧩 LaunchedEffect started: $id ${lastIndex.intValue} ${runnedIndex.intValue}")


        LogUtil.println("progressMs $progressMs ${lastIndex.intValue}")
        // progressMs is a plain parameter, so this flow emits once per run, and the effect keys
        // supply new values.
        snapshotFlow{ progressMs }
            .distinctUntilChanged()
            .collect {
                while (true) {
                    if (lastIndex.intValue >= danmakus.value.size) break
                    val it = danmakus.value[lastIndex.intValue]
                    LogUtil.println("progressMs $progressMs ,next.time ${it.time}")
                    // Stops if the next index equals the last emitted one, so the same entry is
                    // never emitted twice.
                    if(runnedIndex.intValue == lastIndex.intValue){
                        break
                    }
                    // Assumes the list is in ascending time order: the walk stops at the first
                    // entry that is still in the future, and each emission is followed by a 200 ms
                    // pause.
                    if(it.time <= progressMs ){
                        LogUtil.println("while($id) -> ${lastIndex.intValue}")
                        LogUtil.println("while  $progressMs ${lastIndex.intValue}")
                        runnedIndex.intValue = lastIndex.intValue
                        emitDanmaku(context,view,danmakuContext,it,true)
                        lastIndex.intValue++
                        delay(200)
                    }else{
                        break
                    }
                }
            }
    }


    DisposableEffect(view) {
        onDispose {
            // Resumes the shared timer so it is not left paused for later users, then releases the
            // view.
            danmakuTimer.resume() // 清理一下 paused 状态
            view.release()
        }
    }
}
