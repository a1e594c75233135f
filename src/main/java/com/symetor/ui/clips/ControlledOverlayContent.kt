/*
 * Shows the fullscreen controller overlay and makes each choice in it close the open popup. The
 * class keeps the caller's callbacks, the player view model and two shared Compose states. On each
 * composition, invoke reads the current popup type and playback speed and wraps the source, nid
 * and speed callbacks. Each wrapper first forwards the choice, then sets the shared popup state to
 * NONE. It hands the values and wrappers to ControlledOverlay.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.symetor.data.player.PlayerState
import com.symetor.ui.pages.ControllerPopupType
import com.symetor.ui.vm.SinglePlayerManagerViewModel

/**
 * Reading .value during composition subscribes the caller, so a later popup change recomposes the
 * overlay.
 */
private inline fun controllerPopupTypeOf(controllerPopupType: MutableState<ControllerPopupType>): com.symetor.ui.pages.ControllerPopupType = controllerPopupType.value

private inline fun setPopupType(controllerPopupType: MutableState<ControllerPopupType>, value: com.symetor.ui.pages.ControllerPopupType) {
    controllerPopupType.value = value
}

private inline fun playerStateOf(playerState: androidx.compose.runtime.State<PlayerState>): PlayerState = playerState.value

internal class ControlledOverlayContent(
    private val isFullScreen: Boolean,
    private val onSelectSource: (String) -> Unit,
    private val onSelectNid: (Int) -> Unit,
    private val playerKit: SinglePlayerManagerViewModel,
    private val controllerPopupType: MutableState<ControllerPopupType>,
    private val playerState: State<com.symetor.data.player.PlayerState>
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Outside fullscreen nothing is emitted, so the overlay and any open popup disappear.
        if (isFullScreen) {
            val popup = controllerPopupTypeOf(controllerPopupType)
            val speed = playerStateOf(playerState).speed
            // Keyed on onSelectSource, so the same wrapper survives recompositions until the
            // caller passes a different callback instance.
            val onSelectSourceHandler: (String) -> Unit = remember(onSelectSource) {
                { selectedSource: String ->
                    onSelectSource(selectedSource)
                    // Runs after the callback, so the selection is handled before the popup is
                    // dismissed.
                    setPopupType(controllerPopupType, ControllerPopupType.NONE)
                }
            }
            val onSelectNidHandler: (Int) -> Unit = remember(onSelectNid) {
                { newNid: Int ->
                    onSelectNid(newNid)
                    setPopupType(controllerPopupType, ControllerPopupType.NONE)
                }
            }
            // Keyed only on playerKit, because the speed comes in as the lambda argument rather
            // than from the speed read above.
            val onSpeedChangeHandler: (Float) -> Unit = remember(playerKit) {
                { speed: Float ->
                    playerKit.setSpeed(speed)
                    setPopupType(controllerPopupType, ControllerPopupType.NONE)
                }
            }

            ControlledOverlay(
                speed,
                popup,
                onSelectSourceHandler,
                onSelectNidHandler,
                onSpeedChangeHandler
            )
        }
    }
}
