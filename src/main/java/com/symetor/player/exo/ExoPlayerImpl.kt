/*
 * Wraps a Media3 ExoPlayer so callers drive playback through IVideoPlayer and receive player
 * events as PlayerOneShot values on the shared PlayerEventBus. initialize must run first: it
 * builds the player, whose media is read through the injected Cache with OkHttp as the network
 * source, and it creates the PlayerView and the player listener. The listener turns ExoPlayer
 * callbacks into PlayerOneShot values and passes them to onPlayerStateChanged, which emits them on
 * the bus. Control and query methods act on the shared exoPlayer field and do nothing, or return
 * 0/false, while it is null; createBoundView hands the same player to an inflated view.
 */
package com.symetor.player.exo

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.zalromex.R
import com.symetor.agent.HiltRequestModule
import com.symetor.data.player.PlayerOneShot
import com.symetor.player.IVideoPlayer
import com.symetor.player.IVideoPlayerListener
import com.symetor.player.PlayerEventBus
import com.symetor.utils.LogUtil
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * ExoPlayerImpl - 封装 ExoPlayer 及其 PlayerView，提供统一的播放控制接口。
 */
class ExoPlayerImpl(
    private val playerEventBus: PlayerEventBus,
    private val cache: Cache
) : IVideoPlayer, IVideoPlayerListener {

    /**
     * Null until initialize runs; every control and query method goes through ?. so calls made
     * earlier are ignored.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Set only by initialize; hideController called before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerView: PlayerView
    /**
     * The network client with 15-second connect and read timeouts, used only as the upstream
     * source behind the cache in initialize.
     */
    private val okHttpClient = HiltRequestModule.okHttpClientBuilder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()


    override fun initialize(context: Context, url: String?) {
        // 配置 MediaSourceFactory（加载出错时不重试）；经 ExoDownloadModule 的缓存读取，已下载的分片不走网络
        val mediaSourceFactory = DefaultMediaSourceFactory(
            CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(OkHttpDataSource.Factory(okHttpClient))
        )
            .setLiveTargetOffsetMs(3000)
            .setLoadErrorHandlingPolicy(object : DefaultLoadErrorHandlingPolicy() {
                // Returning C.TIME_UNSET tells ExoPlayer not to retry, so the first failed load
                // becomes a player error and reaches onPlayerError.
                override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
                    return C.TIME_UNSET
                }
            })
        // 配置 RenderersFactory（优先使用扩展渲染器）
        val renderersFactory = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

        // 配置 TrackSelector
        val trackSelector = DefaultTrackSelector(context)

        // 构建 ExoPlayer
        exoPlayer = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(trackSelector)
            .build()

        // 设置媒体资源
        if (url != null) {
            // An empty URL still builds the player and view but loads no media, and unlike null it
            // is not logged.
            if (url.isNotEmpty()) {
                val mediaItem = if (url.contains("m3u8")) {
                    MediaItem.Builder()
                        .setUri(url)
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build()
                } else {
                    MediaItem.fromUri(url)
                }
                // prepare() starts loading and playWhenReady = true makes playback begin by itself
                // once the player reaches READY.
                exoPlayer?.apply {
                    setMediaItem(mediaItem)
                    prepare()
                    playWhenReady = true
                }
            }
        } else {
            LogUtil.w("ExoPlayer", "URL is null, skipping media setup.")
        }

        // 初始化 PlayerView
        playerView = PlayerView(context)

        // The controller is enabled but never shown on its own; once a tap shows it, it hides
        // after 3000 ms.
        playerView.apply {
            player = exoPlayer
            useController = true
            controllerShowTimeoutMs = 3000
            controllerAutoShow = false
            setShutterBackgroundColor(0xFF000000.toInt())
            setKeepContentOnPlayerReset(true)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT // 初始适应系数
        }

        exoPlayer?.apply {
            addListener(object : Player.Listener {
                override fun onSurfaceSizeChanged(width: Int, height: Int) {
                    LogUtil.d("ExoPlayer", "Surface size changed: ${width}x${height}")
                }

                // Every playback error, whatever its cause, is reported as PlayerOneShot.Error
                // wrapping a TimeoutException that carries only the original message text;
                // playback is halted before the event is emitted.
                override fun onPlayerError(error: PlaybackException) {
                    LogUtil.e("ExoPlayer", "Playback error: ${error.message}", error)
                    exoPlayer?.playWhenReady = false;
                    exoPlayer?.stop();
                    onPlayerStateChanged(PlayerOneShot.Error(TimeoutException(error.message.toString())))
                }

                override fun onRenderedFirstFrame() {
                    LogUtil.d("ExoPlayer", "First frame rendered")
                    onPlayerStateChanged(PlayerOneShot.RenderFirst)
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {

                    // Only this PlayerView is resized, not views from createBoundView; 1920x1080
                    // gives 1.78 and fixed width, while 1080x1920 (0.56) or a square 1.0 gives
                    // fixed height; an unknown 0x0 size gives NaN, which also takes the
                    // fixed-height branch.
                    val videoAspectRatio = videoSize.width.toFloat() / videoSize.height.toFloat()
                    //横屏视频
                    if (videoAspectRatio > 1) {
                        //固定宽度
                        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                    } else {
                        //竖屏视频固定高度
                        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    }
                }

                override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                    // Items without a local configuration URI emit no SourceChanged event.
                    mediaItem?.localConfiguration?.uri?.toString()?.let { uri ->
                        LogUtil.d(
                            "ExoPlayer",
                            "SourceChanged: $uri (reason=$reason)"
                        )
                        onPlayerStateChanged(PlayerOneShot.SourceChanged(uri))
                    }
                }

                override fun onPositionDiscontinuity(
                    oldPosition: Player.PositionInfo,
                    newPosition: Player.PositionInfo,
                    reason: Int
                ) {
                    // Only user seeks are reported; automatic transitions and other discontinuity
                    // reasons are ignored.
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                        LogUtil.d("ExoPlayer", "Seek 完成，跳到 ${newPosition.positionMs} ms")
                        onPlayerStateChanged(PlayerOneShot.SeekComplete(newPosition.positionMs))
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    onPlayerStateChanged(PlayerOneShot.PlayingChanged(isPlaying))
                }

                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        ExoPlayer.STATE_BUFFERING -> {
                            // bufferedPercentage is in 0..100; 0 is used only when the player is
                            // null.
                            val bufferPercent = exoPlayer?.bufferedPercentage ?: 0
                            LogUtil.d("ExoPlayer", "缓冲中")
                            onPlayerStateChanged(PlayerOneShot.Buffering(bufferPercent))
                        }

                        ExoPlayer.STATE_READY -> {
                            // For live or not-yet-known media ExoPlayer reports C.TIME_UNSET here,
                            // which is passed on unchanged in Prepared.
                            val duration = exoPlayer?.duration ?: 0L
                            LogUtil.d("ExoPlayer", "已准备好播放")
                            onPlayerStateChanged(PlayerOneShot.Prepared(duration))
                        }

                        ExoPlayer.STATE_ENDED -> {
                            LogUtil.d("ExoPlayer", "播放结束")
                            onPlayerStateChanged(PlayerOneShot.Completed)
                        }

                        ExoPlayer.STATE_IDLE -> {
                            LogUtil.d("ExoPlayer", "播放器空闲中")
                            onPlayerStateChanged(PlayerOneShot.Idled)
                        }

                    }
                }
            })
        }
    }

    override fun play() {
        exoPlayer?.playWhenReady = true
    }

    override fun pause() {
        exoPlayer?.playWhenReady = false
    }

    override fun stop() {
        exoPlayer?.stop()
    }

    /**
     * Seeks within the current item and sets playWhenReady, which also restarts playback after
     * STATE_ENDED.
     */
    override fun replay() {
        exoPlayer?.seekTo(0)
        play()
    }

    override fun release() {
        // Any exception from release is swallowed; the field keeps pointing at the released
        // player.
        runCatching {
            exoPlayer?.release()
        }
    }

    override fun hideController() {
        // Only turns off auto-show, which initialize already set; a controller that is visible
        // stays visible.
        playerView.controllerAutoShow = false
    }

    override fun switchSource(url: String) {
        // A no-op before initialize; setMediaItem replaces the current playlist, so the old
        // position and item are dropped.
        exoPlayer?.apply {
            playWhenReady = false; // 停止自动播放
            pause();
            // Same m3u8 substring rule as in initialize.
            val mediaItem = if (url.contains("m3u8")) {
                MediaItem.Builder()
                    .setUri(url)
                    .setMimeType(MimeTypes.APPLICATION_M3U8)
                    .build()
            } else {
                MediaItem.fromUri(url)
            }; // 加载新视频源
            setMediaItem(mediaItem);
            // 准备加载下一个视频
            prepare();
            playWhenReady = true; // 开始自动播放
            play();
        }
    }

    override fun setVolume(volume: Float) {
        // Clamped to 0..1, so 1.5 plays at full volume and -0.2 mutes.
        exoPlayer?.volume = volume.coerceIn(0f, 1f)
    }

    override fun seekTo(ms: Long) {
        exoPlayer?.seekTo(ms)
    }

    override fun setPlaybackSpeed(speed: Float) {
        // Clamped to 0.5..2, so 3.0 plays at 2x and 0.25 at 0.5x.
        exoPlayer?.setPlaybackSpeed(speed.coerceIn(0.5f, 2f))
    }

    override fun adjustBrightness(context: Activity, level: Float) {
        val layoutParams = context.window.attributes
        // Clamping also maps a negative value such as -1, which on a window means "use the system
        // default", to 0, the dimmest setting, and the change affects only this activity's window.
        layoutParams.screenBrightness = level.coerceIn(0f, 1f)
        context.window.attributes = layoutParams
    }

    override fun isPlaying(): Boolean = exoPlayer?.isPlaying ?: false

    override fun getDuration(): Long = exoPlayer?.duration ?: 0L

    override fun getCurrentPosition(): Long = exoPlayer?.currentPosition ?: 0L

    override fun getBufferedPosition(): Long = exoPlayer?.bufferedPosition ?: 0L

    /**
     * Gives the existing player to a second PlayerView with touch, focus and controller disabled;
     * ExoPlayer draws video to one surface at a time, so the view attached last shows the picture,
     * and before initialize the view gets a null player.
     */
    override fun createBoundView(context: Context): View {
        val inflatedView: View = View.inflate(context, R.layout.view_player_texture, null)
        return (inflatedView.findViewById<PlayerView>(R.id.player_view) as PlayerView).apply {
            useController = false
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            setPlayer(exoPlayer)

            // 1. 设置全黑背景
            setShutterBackgroundColor(0xFF000000.toInt())

            // 2. 保持上一帧内容
            setKeepContentOnPlayerReset(true)

            // 3. 设置 resizeMode 为 FIT
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    /**
     * Receives both the listener's events and any external calls, and forwards each PlayerOneShot
     * to the bus unchanged.
     */
    override fun onPlayerStateChanged(state: PlayerOneShot) {
        playerEventBus.emit(state)
    }
}
