/*
 * Callback through which a player reports state changes as PlayerOneShot values.
 */
package com.symetor.player

import com.symetor.data.player.PlayerOneShot

interface IVideoPlayerListener{
    fun onPlayerStateChanged(state: PlayerOneShot) : Unit
}
