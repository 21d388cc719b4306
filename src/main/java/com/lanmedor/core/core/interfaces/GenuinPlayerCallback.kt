package com.lanmedor.core.core.interfaces

import android.app.Activity

/**
 * Player-state listener for the Genuin SDK video player.
 *
 * The `isFromFullScreen` flag tells consumers whether the event came from the
 * fullscreen player.
 *
 * All methods have empty default bodies so consumers implement only what
 * they need.
 */
interface GenuinPlayerCallback {

    /** Video paused. */
    fun onPause(isFromFullScreen: Boolean) {}

    /** Video playing. */
    fun onPlay(isMuted: Boolean, isFromFullScreen: Boolean) {}

    /** Audio mute/unmute state changed. `isPlaying` lets consumers know the
     *  playback state without re-querying. */
    fun onAudioStateChanged(isMuted: Boolean, isPlaying: Boolean, isFromFullScreen: Boolean) {}

    /** Fired on fullscreen open. Passes the hosting Activity. */
    fun onFullScreenOpen(isMuted: Boolean, context: Activity) {}

    /** Fired on fullscreen close. `isMuted` / `isPaused` reflect user state at close time. */
    fun onFullScreenClose(isMuted: Boolean, isPaused: Boolean, context: Activity) {}

    /** Fired on pausing in fullscreen. */
    fun onFullScreenPause(context: Activity) {}

    /** Fired on resuming in fullscreen. */
    fun onFullScreenResume(context: Activity) {}

    /** Fired when the fullscreen window gains or loses focus. */
    fun onFullScreenWindowFocusChanged(hasFocus: Boolean, context: Activity) {}

    /** Fired on a player error. */
    fun onError(isFromFullScreen: Boolean) {}
}
