/*
 * Composable helpers, plus one plain function, that tie Android window and device state to the
 * composition. Each effect reads the current activity setting when it starts, applies its own
 * value, and in onDispose restores a value, clears a flag or removes its listener, except the
 * auto-rotation reader. Orientation helpers set requestedOrientation. KeepScreenOn toggles the
 * keep-screen-on window flag. The sensor observer maps raw angles to DeviceOrientation, and the
 * status-bar and immersive helpers drive WindowCompat insets controllers. Most effects are keyed
 * on their parameters, so a changed key disposes the old effect before the new one reads the
 * window again.
 */
package com.symetor.ui.clips

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 锁定 Activity 的屏幕方向。
 *
 * 在 Composable 进入组合时调用 [Activity.setRequestedOrientation]，
 * 在离开组合（或方向值变化）时自动还原。
 *
 * @param orientation [android.content.pm.ActivityInfo] 中的方向常量，
 *   常用值：
 *   - `ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE` — 强制横屏
 *   - `ActivityInfo.SCREEN_ORIENTATION_PORTRAIT`  — 强制竖屏
 *   - `ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED` — 跟随系统（默认行为）
 */
@Composable
fun LockScreenOrientation(orientation: Int) {
    val context = LocalContext.current
    // The activity is looked up once per context. It is null in previews or other non-activity
    // contexts, and every call below then does nothing through the safe calls.
    val activity = remember(context) { context.findActivity() }
    DisposableEffect(activity, orientation) {
        // Read when the effect starts, so after a key change it sees the value the previous
        // dispose restored, and locks never stack. Example: activity at UNSPECIFIED, orientation
        // LANDSCAPE, so LANDSCAPE is set and dispose writes UNSPECIFIED back.
        val originalOrientation = activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        activity?.let {
            if (originalOrientation != orientation) {
                it.requestedOrientation = orientation
            }
        }
        onDispose {
            // Runs even when nothing was changed, and writing back the same value leaves the
            // activity as it was.
            activity?.requestedOrientation = originalOrientation
        }
    }
}

/**
 * 从 [Context] 向上遍历父级链，查找宿主 [Activity]。
 * 找不到时返回 `null`（例如在 Preview / 非 Activity 环境中）。
 */
private fun Context.findActivity(): Activity? {
    // Walks ContextWrapper.baseContext until an Activity appears. A context that is neither ends
    // the walk with null.
    var ctx: Context = this
    while (true) {
        when (ctx) {
            is Activity -> return ctx
            is ContextWrapper -> ctx = ctx.baseContext
            else -> return null
        }
    }
}

/**
 * 在当前 Composable 的作用期内保持屏幕常亮
 * （禁止系统按超时自动关闭屏幕）。
 *
 * @param keepScreenOn 是否启用常亮。
 */
@Composable
fun KeepScreenOn(keepScreenOn: Boolean) {
    val context = LocalContext.current
    val activity = remember(context) { context.findActivity() }
    DisposableEffect(activity, keepScreenOn) {
        if (keepScreenOn) {
            // With keepScreenOn false the window flags are left untouched at start.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            // Cleared whatever keepScreenOn was, so switching from true to false removes the flag
            // through the previous effect's dispose.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

// ---------------------------------------------------------------------------
// 方向传感器监听
// ---------------------------------------------------------------------------

/**
 * 监听设备物理方向（通过 [OrientationEventListener]），每次收到有效角度时回调。
 *
 * @param onChanged 设备角度归一化为竖屏/横屏后触发。
 */
@Composable
fun OrientationAngleObserver(onChanged: (DeviceOrientation) -> Unit) {
    val context = LocalContext.current
    

    // 以 Composable 的生命周期托管监听器的启用与停用
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so the listener is built once and keeps the context and
        // onChanged from the first composition.
        val listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(angle: Int) {
                if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) return

                // Tilt near 0° or 180° counts as Portrait, and near 90° or 270° as Landscape.
                // Example: 30 and 200 give Portrait, 100 and 300 give Landscape. Angles outside
                // 0..359 that are not ORIENTATION_UNKNOWN give Unknown.
                val orientation = when {
                    angle in 315..359 || angle in 0..45 -> DeviceOrientation.Portrait
                    angle in 135..224 -> DeviceOrientation.Portrait
                    angle in 46..134 || angle in 225..314 -> DeviceOrientation.Landscape
                    else -> DeviceOrientation.Unknown
                }

                // Called for every valid sensor reading, not only when the category changes, so
                // callers that want transitions must compare with the previous value.
                onChanged(orientation)
            }
        }
        // enable() starts sensor delivery, and disable() on dispose stops it when the composable
        // leaves.
        listener.enable()
        onDispose { listener.disable() }
    }
}

// ---------------------------------------------------------------------------
// 自动旋转状态观察
// ---------------------------------------------------------------------------

/**
 * 检查系统是否启用了自动旋转（重力感应）。
 *
 * 当用户通过快捷面板关闭自动旋转后，该值会变为 `false`。
 */
fun isAutoRotationEnabled(context: Context): Boolean {
    return try {
        // Only the value 1 counts as enabled. Any other value, or a missing setting, yields false.
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
    } catch (e: Settings.SettingNotFoundException) {
        false
    }
}

/**
 * 读取系统自动旋转设置。
 *
 * 在首次进入组合时读取一次 `Settings.System.ACCELEROMETER_ROTATION`，
 * 读取完成前返回 `false`。
 */
@Composable
fun rememberAutoRotationEnabled(): Boolean {
    val context = LocalContext.current
    // remember has no key, so the setting is read once per entry into composition and later
    // changes are not reflected.
    val state = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        state.value = isAutoRotationEnabled(context)
    }

    // The first composition returns false. The LaunchedEffect write then recomposes with the real
    // value.
    return state.value
}




/**
 * Maps an OrientationLock to its ActivityInfo constant and requests it while composed, restoring
 * the orientation in force when the effect started. Without an activity it returns before
 * registering any effect.
 */
@Composable
fun ApplyOrientationLock(lock: OrientationLock) {
    val activity = LocalActivity.current ?: return

    DisposableEffect(lock, activity) {
        val originalOrientation = activity.requestedOrientation

        val targetOrientation = when (lock) {
            OrientationLock.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            OrientationLock.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            OrientationLock.Unspecified -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            // SensorLandscape follows the sensor between both landscape directions.
            OrientationLock.SensorLandscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        // An equal value is not requested again, but dispose still writes the original back.
        if (originalOrientation != targetOrientation) {
            activity.requestedOrientation = targetOrientation
        }

        onDispose {
            activity.requestedOrientation = originalOrientation
        }
    }
}


/**
 * Applies ApplyImmersiveEdge while composed. On dispose it runs whenDispose first, then, if
 * useDefaultHandle is set, turns decor fitting back on and clears the light status bar appearance.
 * useDefaultHandle and whenDispose are not effect keys, so dispose uses the values captured when
 * the effect last started.
 */
@Composable
fun EdgeToStatusBar(
    enable: Boolean = true,
    transparentStatusBar: Boolean = true,
    lightStatusBarIcons: Boolean = true,
    useDefaultHandle: Boolean = true,
    whenDispose: ()->Unit = {},
) {
    val activity = LocalActivity.current ?: return


    DisposableEffect(enable,transparentStatusBar,lightStatusBarIcons ) {
        val window = activity.window
        val decorView = window.decorView


        // Runs on every start of the effect, that is, whenever enable, transparentStatusBar or
        // lightStatusBarIcons change.
        ApplyImmersiveEdge(enable, transparentStatusBar, lightStatusBarIcons, activity)
        onDispose {
            whenDispose()
            if (useDefaultHandle) {
                WindowCompat.setDecorFitsSystemWindows(window, true)
                WindowCompat.getInsetsController(window, decorView).apply {

                    // The status bar colour and cutout mode set in ApplyImmersiveEdge are not
                    // restored here.
                    isAppearanceLightStatusBars = false // Back to light icons
                }
            }
        }
    }

}

/**
 *
 * 启用状态栏沉浸并设置状态栏外观
 *
 * @param enable 是否启用沉浸模式,启用后内容扩展到系统栏下
 * @param transparentStatusBar 是否将状态栏设为透明色
 * @param lightStatusBarIcons 是否使用浅色状态栏外观（深色图标）, 例如背景为白色这里须启用,否则你无法看见状态栏图标
 *
 */
fun ApplyImmersiveEdge(
    enable: Boolean = true,
    transparentStatusBar: Boolean = true,
    lightStatusBarIcons: Boolean = true,
    activity: Activity,
){


    val window = activity.window
    val decorView = window.decorView


    // Decor fitting is the inverse of enable: true lets content draw under the system bars, false
    // keeps it inset.
    WindowCompat.setDecorFitsSystemWindows(window, enable.not())
    if (transparentStatusBar) {
        // When transparentStatusBar is false the current colour is kept.
        window.statusBarColor = Color.TRANSPARENT
    }
    WindowCompat.getInsetsController(window, decorView)
        .apply {
            // Light status bar appearance means dark icons
            isAppearanceLightStatusBars = lightStatusBarIcons
        }
    // Cutout mode exists from API 28. It is set only when enabling and is not reset here when
    // enable is false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && enable) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Writing the attributes back is what makes the window apply the changed cutout mode.
        window.attributes = attributes
    }

}

/**
 * 沉浸隐藏系统栏：状态栏和/或导航栏。
 *
 * 系统栏被召回后，约 2.2 秒后自动重新隐藏；
 * 窗口重新获得焦点时也会再次隐藏。
 *
 * @param hideStatusBars 是否隐藏状态栏（默认 true）。
 * @param hideNavigationBars 是否隐藏导航栏（`false` 时只隐藏状态栏）。
 * @param transientBarsBySwipe 为 `true` 时允许通过滑动临时召回系统栏。
 */
@Composable
fun ImmersiveAutoHide(
    hideStatusBars: Boolean = true,
    hideNavigationBars: Boolean = true,
    transientBarsBySwipe: Boolean = true,

    ) {
    // Without an activity no effect is registered. window and decorView are captured by the effect
    // until one of its keys changes.
    val activity =LocalActivity.current ?: return

    val window = activity.window
    val decorView = window.decorView
    val decorView2 = LocalView.current


    DisposableEffect(hideStatusBars,hideNavigationBars,transientBarsBySwipe) {
        // Content is laid out under the bars whichever bars are hidden.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, decorView)
        controller?.apply {
            if (transientBarsBySwipe) {
                // With transientBarsBySwipe false the controller's behaviour is left as it was.
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
            
        // 隐藏请求的系统栏，跨版本兼容
        fun doHide() {
            // Example: hideStatusBars true and hideNavigationBars false gives only statusBars.
            // Both false gives 0 and skips hide, though below API 30 the legacy layout and sticky
            // flags are still set.
            val types = (if (hideStatusBars) WindowInsetsCompat.Type.statusBars() else 0) or
                (if (hideNavigationBars) WindowInsetsCompat.Type.navigationBars() else 0)
            if (types != 0) controller?.hide(types)
            // API < 30 上额外设置旧版 systemUiVisibility 标志
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below API 30 these flags hide only the bars requested by hideStatusBars and
                // hideNavigationBars.
                decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or (if (hideNavigationBars) View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else 0)
                        or (if (hideStatusBars) View.SYSTEM_UI_FLAG_FULLSCREEN else 0)
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }

        // 立即隐藏一次，并在下一帧再隐藏一次
        doHide()
        // Posted through LocalView's queue, so doHide runs now and again once the queue reaches
        // it.
        decorView2.post { doHide() }

        val autoRehideDelayTime = 2200L
        val rehideRunnable = Runnable { doHide() }
        // Replaces any insets listener on decorView and passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, insets ->
            val anyBarVisible = insets.isVisible(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
            )
            if (anyBarVisible) {
                // Removing before posting makes a burst of insets callbacks restart one 2200 ms
                // timer instead of queuing several hides. Example: bars shown at t=0 and insets
                // again at t=1000 give one hide at t=3200.
                v.removeCallbacks(rehideRunnable)
                v.postDelayed(rehideRunnable, autoRehideDelayTime)
            }
            insets
        }

        val focusListener =
            ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                if (hasFocus) doHide()
            }
        // Regaining window focus hides the bars again at once.
        decorView.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        // Undoes the insets listener, the focus listener and any pending rehide registered above.
        onDispose {
            ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
            decorView.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
            decorView.removeCallbacks(rehideRunnable)
        }

    }

}
