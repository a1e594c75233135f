/*
 * One-shot player events, each reported once rather than held as ongoing state. Being sealed, they
 * let a when over them be exhaustive. Cases with a payload carry the value behind the event, such
 * as a duration, seek target, buffering percent or new URL.
 */
package com.symetor.data.player

/**
 * 一次性事件
 */
sealed class PlayerOneShot {
    data class Prepared(val durationMs: Long) : PlayerOneShot()
    data object Completed : PlayerOneShot()
    data object RenderFirst : PlayerOneShot()
    data class Error(val throwable: Throwable) : PlayerOneShot()
    data class SeekComplete(val toMs: Long) : PlayerOneShot()
    data class PlayingChanged(val playing: Boolean) : PlayerOneShot()
    data class Buffering(val percent: Int) : PlayerOneShot()
    data object BufferingStart : PlayerOneShot()
    data object BufferingEnd : PlayerOneShot()
    data class SourceChanged(val url: String) : PlayerOneShot()
    data object ForcePause : PlayerOneShot()
    data object Idled : PlayerOneShot()
}
