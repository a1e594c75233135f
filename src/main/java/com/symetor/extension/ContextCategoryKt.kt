/*
 * Extension helpers on Context read app and device facts, namely the version name, silent ringer
 * mode, Android ID and Wi-Fi MAC address, and most of them fall back to a fixed string when the
 * lookup fails; a further helper decodes a raw JSON resource with the shared kson instance.
 */
package com.symetor.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings

import com.symetor.config.kson

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.serialization.serializer

fun Context.getVersionName(): String {
    return try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageInfo?.versionName ?: "Unknown"
    } catch (e: PackageManager.NameNotFoundException) {
        "Unknown"
    }
}


@SuppressLint("SuspiciousIndentation")
fun Context.isDeviceInSilentMode(): Boolean {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Vibrate mode counts as not silent.
    return audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
}

fun Context.getAndroidId(): String {
    return try {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
        ""
    }
}

@SuppressLint("MissingPermission")
fun Context.getMacAddress(): String{
    return try {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo: WifiInfo = wifiManager.connectionInfo
        // A null address and any exception both yield the same fixed placeholder.
        connectionInfo.macAddress ?: "02:00:00:00:00:00"
    } catch (e: Exception) {
        "02:00:00:00:00:00"
    }
}

/**
 * Reified T lets serializer<T>() resolve at each call site, and a decoding failure throws to the
 * caller.
 */
inline fun <reified T> Context.readJsonFromRaw(resourceId: Int): T {
    val inputStream = resources.openRawResource(resourceId)
    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
    val jsonString = StringBuilder()
    // Lines are joined without breaks, which JSON tolerates between tokens.
    bufferedReader.forEachLine { jsonString.append(it) }
    bufferedReader.close()
    return kson.decodeFromString(kson.serializersModule.serializer<T>(), jsonString.toString())
}
