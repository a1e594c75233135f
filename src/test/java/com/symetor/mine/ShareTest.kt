package com.symetor.mine

import android.content.ClipboardManager
import android.content.ContentUris
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.symetor.MainActivity
import com.symetor.ShadowAnyThreadToast
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** Job 19: 我的 → 分享好友 → SharePage: card shown, link copied, QR image saved to MediaStore. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class, ShadowAnyThreadToast::class], qualifiers = "w360dp-h800dp") // a phone: the page does not scroll
class ShareTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun copiesLinkAndSavesImage() {
        TestHost.toHome(compose)
        compose.onNodeWithText("我的").performClick()
        TestHost.waitFor(compose, "分享好友")
        compose.onNodeWithText("分享好友").performScrollTo().performClick()
        TestHost.waitFor(compose, "复制链接")

        compose.onNodeWithText("复制链接").performClick()
        TestHost.pass(compose)
        val app = RuntimeEnvironment.getApplication()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("https://app.example", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // The image goes into Robolectric's MediaStore (FakeMediaProvider, row 1 in a fresh store); its bytes into a stream
        // here, as closing the provider's file needs a JVM flag (--add-opens java.base/java.io) the build does not pass.
        val media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(media, 1), saved)
        compose.onNodeWithText("保存二维码").performClick()
        TestHost.pass(compose)
        app.contentResolver.query(media, arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.IS_PENDING), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertTrue(it.getString(0).endsWith(".jpg"))
            assertEquals(0, it.getInt(1)) // published
        }
        assertEquals(0xFF, saved.toByteArray()[0].toInt() and 0xFF) // JPEG data written
        assertEquals("图片已保存到系统相册", ShadowToast.getTextOfLatestToast())
    }
}
