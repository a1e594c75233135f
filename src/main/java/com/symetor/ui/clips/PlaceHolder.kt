/*
 * Offers small reusable Compose controls for loading and retry states, plus a helper that puts an
 * activity into picture-in-picture.
 */
package com.symetor.ui.clips

import android.app.Activity
import android.app.PictureInPictureParams
import android.util.Rational
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LoadingSpinner() {
    CircularProgressIndicator()
}

@Composable
fun RetryButton(onClick: () -> Unit) {
    Button(onClick = onClick) {
        // The label is a hardcoded string rather than a string resource.
        Text("点击重试")
    }
}

/** Filled button with a one-line label and the caller's inner padding. */
@Composable
fun SolidButton(onClick: () -> Unit, s: String, contentPadding: PaddingValues = ButtonDefaults.ContentPadding) {
    Button(onClick = onClick, contentPadding = contentPadding) {
        Text(s, maxLines = 1)
    }
}

/**
 * The aspect ratio is fixed at 16:9 whatever the content's real shape.
 */
fun enterPipMode(activity: Activity) {
    activity.enterPictureInPictureMode(
        PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
            .build()
    )
}
