// Stand-in for a TV reached through a MediaRouter remote-playback route (no such device beside the JVM host): a
// MediaRouteProvider publishing one route that answers what RemotePlaybackClient sends it (play), and stops playing
// when the sender lets go of the route (unselect), as a receiver does.
package stubs.cast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaItemStatus
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaSessionStatus

class RemotePlaybackRoute(context: Context, val name: String = "客厅电视") : MediaRouteProvider(context) {
    /** What the TV is playing now (null when stopped), and every url it was asked to play. */
    @Volatile var playing: String? = null
    val asked = mutableListOf<String>()
    /** Where the last play asked it to start, ms (the item's content position, as a receiver reads it). */
    @Volatile var startMs = 0L
    /** When set, play is answered with this error, as a receiver that cannot open the media. */
    @Volatile var failWith: String? = null
    private var items = 0

    /** Like a real receiver's provider, the route is published once a sender asks for discovery. */
    override fun onDiscoveryRequestChanged(request: MediaRouteDiscoveryRequest?) {
        if (request == null || descriptor != null) return
        val filter = IntentFilter().apply {
            addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            // RemotePlaybackClient counts a route as remote-playback capable only with all of these.
            listOf(MediaControlIntent.ACTION_PLAY, MediaControlIntent.ACTION_SEEK, MediaControlIntent.ACTION_GET_STATUS,
                MediaControlIntent.ACTION_PAUSE, MediaControlIntent.ACTION_RESUME, MediaControlIntent.ACTION_STOP).forEach(::addAction)
        }
        descriptor = MediaRouteProviderDescriptor.Builder().addRoute(
            MediaRouteDescriptor.Builder("tv-1", name).setDescription("远程播放").addControlFilter(filter)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build()
        ).build()
    }

    override fun onCreateRouteController(routeId: String): RouteController = object : RouteController() {
        override fun onUnselect() { playing = null }

        override fun onControlRequest(intent: Intent, callback: MediaRouter.ControlRequestCallback?): Boolean {
            if (intent.action != MediaControlIntent.ACTION_PLAY) return false
            val url = intent.data.toString()
            asked += url
            failWith?.let { callback?.onError(it, null); return true }
            playing = url
            val position = intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L).also { startMs = it }
            callback?.onResult(Bundle().apply {
                putString(MediaControlIntent.EXTRA_SESSION_ID, "session-1")
                putBundle(MediaControlIntent.EXTRA_SESSION_STATUS, MediaSessionStatus.Builder(MediaSessionStatus.SESSION_STATE_ACTIVE).build().asBundle())
                putString(MediaControlIntent.EXTRA_ITEM_ID, "item-${++items}")
                putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, MediaItemStatus.Builder(MediaItemStatus.PLAYBACK_STATE_PLAYING)
                    .setContentPosition(position).build().asBundle())
            })
            return true
        }
    }
}
