package com.symetor.utils

import com.symetor.App

/**
 * The device id App read at start; the same value raceBaseUrls sends as appID.
 */
fun getAndroidId(): String = App.androidId
