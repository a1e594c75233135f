/*
 * Contract for a video player: playback control, seeking, volume, brightness, speed, position and
 * buffer queries, and creating the View it renders into.
 */
package com.symetor.player

import android.app.Activity
import android.content.Context
import android.view.View

interface IVideoPlayer {
    /**
     * url is nullable but defaults to an empty string rather than null.
     */
    fun initialize(context: Context, url: String?=""): Unit
    fun play() : Unit
    fun pause(): Unit
    fun seekTo(ms :Long) : Unit
    fun release() :Unit
    fun setVolume(volume: Float): Unit
    fun adjustBrightness(context: Activity, level: Float): Unit
    fun stop(): Unit
    fun replay(): Unit
    fun switchSource(url: String): Unit
    fun hideController(): Unit
    fun setPlaybackSpeed(speed: Float): Unit
    fun getDuration(): Long
    fun getCurrentPosition(): Long
    fun isPlaying(): Boolean
    fun getBufferedPosition(): Long
    fun createBoundView(context: Context) : View
}
