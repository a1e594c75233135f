/*
 * Shows or hides all system bars of an activity through the compat insets controller, and does
 * nothing while the activity has no window or decor view.
 */
package com.symetor.extension

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

fun Activity.toggleSystemBars(visible: Boolean) {
    val decorView = this.window?.decorView
    if (this.window != null && decorView != null) {
        val controller = WindowCompat.getInsetsController(this.window,decorView)
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
