package com.symetor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens url in whatever app handles it (usually the browser).
 */
fun openLink(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        LogUtil.e("openLink", "no app for $url", e)
    }
}

/**
 * Opens the Telegram channel or user name in the Telegram app, or t.me in the browser without it.
 */
fun openTelegramLink(context: Context, name: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=$name")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        openLink(context, "https://t.me/$name")
    }
}
