/*
 * Singleton holder for at most one video player at a time. switchPlayer creates and initializes
 * it, and the other methods forward to it or return 0 or false when none exists. currentUrl
 * remembers the last loaded url, so a newly created player picks up that source. release clears
 * the player, the url and the ready flag. Every PlayerType builds an ExoPlayerImpl.
 */
package com.symetor.player

import android.app.Activity
import android.content.Context
import android.view.View
import com.symetor.agent.ExoDownloadModule
import com.symetor.player.exo.ExoPlayerImpl
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 视频播放器管理器
 * 
 * 管理不同类型的播放器，提供统一的接口来切换和控制播放器
 */
@Singleton
class VideoPlayerManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val playerEventBus: PlayerEventBus,
    private val exo: ExoDownloadModule
) {

    // 当前使用的播放器
    private var currentPlayer: IVideoPlayer? = null

    /**
     * This is the type that createBoundView uses when it has to create a player on demand.
     */
    var currentPlayerType: PlayerType = PlayerType.VLC_PLAYER


    private var currentUrl: String? = null
    private var ready = false

    /**
     * When the type matches an existing player, that player is returned unchanged and initialUrl
     * is ignored.
     */
    fun switchPlayer(playerType: PlayerType, initialUrl: String? = null): IVideoPlayer {
        if (currentPlayerType == playerType && currentPlayer != null) {
            // 保持相同类型不重复创建
            return currentPlayer!!
        }
        // 释放旧播放器
        currentPlayer?.release()

        currentPlayerType = playerType
        // 创建新播放器
        val player = when (playerType) {
            PlayerType.EXO_PLAYER -> ExoPlayerImpl(playerEventBus, exo.cache)
            PlayerType.VLC_PLAYER -> ExoPlayerImpl(playerEventBus, exo.cache)
            PlayerType.IJK_PLAYER -> ExoPlayerImpl(playerEventBus, exo.cache)
        }
        player.initialize(context)
        // initialUrl is not stored in currentUrl, so a later loadUrlIfNeeded with that same url
        // still calls switchSource.
        if (!initialUrl.isNullOrBlank()) {
            player.switchSource(initialUrl)
        } else {
            currentUrl?.let { player.switchSource(it) }
        }
        ready = true
        currentPlayer = player
        return player
    }

    fun createBoundView(context: Context): View {
        // A view can be requested before any switchPlayer call, because a player of
        // currentPlayerType is built here.
        return (currentPlayer ?: switchPlayer(currentPlayerType)).createBoundView(context)
    }

    fun loadUrlIfNeeded(url: String, autoPlay: Boolean = true) {
        if (url.isBlank()) return
        // The same url is not reloaded, only played again (a line picked again after a forced
        // pause). currentUrl is updated even with no player, so that url is not reloaded once a
        // player appears.
        if (url != currentUrl) {
            currentUrl = url
            currentPlayer?.switchSource(url)
        } else if (autoPlay) {
            currentPlayer?.play()
        }
    }

    fun loadUrl(url: String, autoPlay: Boolean = true) {
        loadUrlIfNeeded(url, autoPlay)
    }
    fun play() {
        currentPlayer?.play()
    }
    fun pause() {
        currentPlayer?.pause()
    }
    fun release() {
        currentPlayer?.release()
        // currentUrl is cleared, so the same url is loaded again after release.
        currentUrl = null
        currentPlayer = null
        ready = false
    }

    fun stop(){
        currentPlayer?.stop()
    }
    // 快捷方法
    fun togglePlay() {
        // This does nothing when there is no player.
        currentPlayer?.let { p ->
            if (p.isPlaying()) p.pause() else p.play()
        }
    }

    /**
     * ready is true from a completed switchPlayer until release.
     */
    fun isReady(): Boolean = ready


    /**
     * With no player these return 0 or false, so a caller cannot tell a missing player from
     * position 0.
     */
    fun getDuration(): Long = currentPlayer?.getDuration() ?: 0
    fun getCurrentPosition(): Long = currentPlayer?.getCurrentPosition() ?: 0
    fun getBufferedPosition(): Long = currentPlayer?.getBufferedPosition() ?: 0
    fun isPlaying(): Boolean = currentPlayer?.isPlaying() ?: false
    fun seekTo(position: Long) {
        currentPlayer?.seekTo(position)
    }
    fun setSpeed(speed: Float) {
        currentPlayer?.setPlaybackSpeed(speed)
    }
    fun setVolume(volume: Float) {
        currentPlayer?.setVolume(volume)
    }
    fun adjustBrightness(context: Activity, level: Float) {
        currentPlayer?.adjustBrightness(context, level)
    }

    // 播放器类型枚举
    enum class PlayerType { EXO_PLAYER, VLC_PLAYER, IJK_PLAYER }

}
