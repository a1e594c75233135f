package com.ralrivo

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Job 25: the Lua activity extracts the APK's assets/ (zip4j) into its folder, then its Lua VM (the AndroLua stand-in,
 * on LuaJ) runs main.lua, whose onCreate puts its view on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class LuaActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule val device = TestHost.device()

    @Test
    fun runsTheExtractedMainLuaAndShowsItsView() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val deadline = System.currentTimeMillis() + 20_000
        while (content.childCount == 0 && System.currentTimeMillis() < deadline) { // extraction runs on Dispatchers.IO
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(File(activity.getExternalFilesDir("test")!!.parentFile, "main.lua").isFile)
        assertEquals("main.lua", (content.getChildAt(0) as TextView).text.toString())
    }
}
