/*
 * Launches MainActivity under Robolectric, accepts the agreement to reach Home, then renders the
 * window into a PNG. NATIVE graphics mode makes Canvas draw real pixels, so the saved image shows
 * what the screen holds.
 */
package com.symetor

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Job 1: App.onCreate (Hilt, token warm-up, startup log, ad SDK) → MainActivity → AppLayout → Home.
 * Also the README's start command: it saves what the screen shows to target/screen-home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowDeviceSettings::class])
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsIntoHome() {
        TestHost.toHome(compose)
        // Three more seconds let content arriving after Home first shows settle before capture.
        TestHost.pass(compose, 3)
        val screen = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // The decor view is drawn on the UI thread into a bitmap of its own size.
        compose.runOnUiThread { screen.draw(Canvas(bitmap)) }
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // has no effect.
        File("target/screen-home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
