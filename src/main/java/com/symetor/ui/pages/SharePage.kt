/*
 * Shows a share screen whose card holds the yys picture and two buttons: one copies a fixed link
 * to the clipboard, the other saves that picture as a JPEG in the device's Pictures collection.
 * Both button actions are remembered lambdas that launch work in the screen's composition
 * coroutine scope, so that work is cancelled when the page leaves composition. Saving turns the
 * drawable into a Bitmap and then hands it to saveImageToGallery. That function picks between a
 * direct file write and a MediaStore insert depending on the API level.
 */
package com.symetor.ui.pages

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.toClipEntry
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.navigation.NavController
import com.zalromex.R
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.LocalToast
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.darkDefaultTextColor
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

@Composable
fun SharePage(controller: NavController? = null) {

    // The lambda is remembered with controller as its key, so recompositions reuse one instance
    // until the controller changes. With a null controller, as in the previews, pressing back does
    // nothing.
    val onBack = remember(controller) {
        {
            controller?.safeNavigateBack()
        }
    }

    val context = LocalContext.current
    val clipboard = LocalClipboard.current
    val toast = LocalToast.current
    val scope = rememberCoroutineScope()
    // The keys are every captured value, so the lambda is rebuilt whenever the scope, clipboard,
    // toast or context changes. The copy runs in a coroutine because the Compose clipboard's
    // setClipEntry is a suspend call.
    val onCopyLink = remember(scope, clipboard, toast, context) {
        {
            scope.launch {
                // Below API 30 the copy goes through the platform ClipboardManager directly. From
                // API 30 up it uses the Compose clipboard instead. Both branches copy the same URL
                // under different labels and show the same toast afterwards.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val clip = ClipData.newPlainText(
                        "label", "https://app.example"
                    )
                    // For CLIPBOARD_SERVICE, getSystemService returns a ClipboardManager, which is
                    // why this cast holds.
                    val clipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(clip)

                    toast("复制成功")
                } else {
                    val clipData = ClipData.newPlainText("yys", "https://app.example")
                    clipboard.setClipEntry(clipData.toClipEntry())
                    toast("复制成功")
                }
            }
        }
    }

    // Decoding and saving run inside the composition scope, on that scope's dispatcher. If the yys
    // resource resolves to no drawable, the coroutine returns without saving anything.
    val onSaveQRCode = remember(scope, context) {
        {
            scope.launch {

                // 假设从资源文件加载图片
                val drawable =
                    ContextCompat.getDrawable(context, R.drawable.yys) ?: return@launch
                // A BitmapDrawable already holds its pixels and is used as is. Any other drawable
                // type is drawn into a fresh bitmap at its intrinsic width and height.
                val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: run {
                    // 如果不是BitmapDrawable，创建一个空的bitmap并绘制
                    val bitmap = drawable.let {
                        val bitmap = createBitmap(it.intrinsicWidth, it.intrinsicHeight)
                        val canvas = Canvas(bitmap)
                        // A new drawable's bounds are empty, so it would draw nothing. Setting the
                        // bounds to the full canvas makes it fill the bitmap.
                        it.setBounds(0, 0, canvas.width, canvas.height)
                        it.draw(canvas)
                        bitmap
                    }
                    bitmap
                }
                // No fileName is passed, so each save gets a new name built from the current
                // millisecond count.
                saveImageToGallery(context, bitmap)
            }
        }
    }

    // System back goes through the debounced handler and calls the same onBack as the toolbar
    // arrow.
    DebouncedBackHandler(onBack = { onBack() })

    // The body receives the padding values the bar layout computes, and applies them first so its
    // content does not sit under the top bar.
    ImmersiveTopBarWithBodyView(topBar = {
        androidx.compose.material3.TopAppBar(
            title = {
                Text(
                    "分享",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            },
            modifier = Modifier,
            colors = TopAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent,
                navigationIconContentColor = darkDefaultTextColor,
                titleContentColor = darkDefaultTextColor,
                actionIconContentColor = darkDefaultTextColor,
                subtitleContentColor = darkDefaultTextColor,
            ),
            navigationIcon = {
                IconButton(
                    { onBack() },
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "返回",
                    )
                }
            },
        )
    }, bodyView = { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The outer 32dp padding comes before the fixed 300x348dp size, so the card background
            // is painted only inside that box. The 52dp and 24dp padding after paint then insets
            // the picture and buttons from the card's painted edges.
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .width(300.dp)
                    .height(348.dp)
                    .paint(
                        painterResource(R.drawable.bg_share_card),
                        contentScale = ContentScale.Fit
                    )
                    .padding(horizontal = 52.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val painter = painterResource(R.drawable.yys)
                // The picture takes 85% of the card's content width and is kept square by
                // aspectRatio(1f).
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(0.85f)
                        .aspectRatio(1f)
                        .background(Color.Red)
                )

                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .padding(vertical = 24.dp)
                ) {
                    // The amber container sets white as the content color, but the Text below
                    // overrides it with darkDefaultTextColor.
                    ElevatedButton(
                        onClick = { onCopyLink() },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.elevatedButtonColors(
                            containerColor = Color(0xFFFFD54F),
                            contentColor = Color.White,
                        ),
                    ) {
                        Text(
                            text = "复制链接",
                            color = darkDefaultTextColor
                        )
                    }

                    ElevatedButton(
                        onClick = { onSaveQRCode() },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.elevatedButtonColors(
                            containerColor = Color(0xFFFFD54F),
                            contentColor = Color.White,
                        ),
                    ) {
                        Text(
                            text = "保存二维码",
                            color = darkDefaultTextColor
                        )
                    }
                }
            }
        }
    })
}

/**
 * Both previews render in night mode, one on a phone and one on a tablet. With no controller, back
 * does nothing in them.
 */
@Preview(
    showBackground = true, device = Devices.PHONE, name = "Phone", uiMode = UI_MODE_NIGHT_YES
)
@Preview(
    showBackground = true, device = Devices.PIXEL_TABLET, uiMode = UI_MODE_NIGHT_YES
)
@Composable
fun PreviewSharePage() {
    Nb_mobileTheme {
        SharePage()
    }
}


/**
 * Writes the bitmap as a JPEG at quality 100 and registers it as an image. The default name is
 * evaluated on each call, so two saves in different milliseconds produce different files.
 */
fun saveImageToGallery(
    context: Context, bitmap: Bitmap, fileName: String = "image_${System.currentTimeMillis()}.jpg"
) {
    // Below API 29 the file goes straight into the public Pictures directory through java.io. From
    // API 29 up it goes through a MediaStore insert.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // Android 9及以下版本
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val imageFile = File(picturesDir, fileName)

        // FileOutputStream creates the file, or truncates one that already has this name. The use
        // block closes the stream even if compress throws.
        val outputStream: FileOutputStream = FileOutputStream(imageFile)
        outputStream.use { // 自动关闭流
            bitmap.compress(
                Bitmap.CompressFormat.JPEG, 100, it
            )
        }
        // 通知媒体库更新
        MediaScannerConnection.scanFile(
            context, arrayOf(imageFile.path), arrayOf("image/jpeg"), null
        )

    } else {
        // Android 10及以上版本
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // While IS_PENDING is 1, MediaStore keeps the new entry hidden from other apps until
            // its bytes are written and the flag is cleared.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        // insert returns a content URI, or null if the row could not be created. On null the whole
        // let block is skipped: nothing is written and no toast appears.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        uri?.let {
            // If openOutputStream returns null, nothing is compressed. The pending flag below is
            // still cleared for the inserted entry.
            resolver.openOutputStream(it)?.use { outputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100, outputStream
                )
            }

            // Clearing the values first means the update changes only IS_PENDING and does not
            // re-send the name, type and path.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(it, values, null, null)
            // The success toast appears only on this MediaStore branch. The file-based branch
            // above shows no message.
            Toast.makeText(context, "图片已保存到系统相册", Toast.LENGTH_SHORT).show()
        }
    }
}
