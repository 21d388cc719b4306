/*
 * Tests whether the device can decode H.265 by playing the bundled asset h265.mp4, muted, in a
 * throwaway ExoPlayer. If playback fails with a decoding failure or a video renderer error, the
 * result is saved in shared preferences under "is_h265_failed". Nothing writes false, so a
 * successful run leaves the stored value unchanged. The player releases itself after an error or
 * when playback ends.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.lanmedor.core.common.SharedPrefUtils

class H265CodecChecker {

    companion object
    {
        private var instance: H265CodecChecker? = null

        @JvmStatic
        fun getInstance(): H265CodecChecker
        {
            if (instance == null) {
                instance = H265CodecChecker()
            }
            return instance as H265CodecChecker
        }
    }

    fun checkH265Codec(context: Context?)
    {
        // The !! throws NullPointerException when the context is null, before any player exists.
        val player = ExoPlayer.Builder(context!!).build()
        val path = "file:///android_asset/h265.mp4"
        player.addMediaItem(MediaItem.fromUri(Uri.parse(path)))
        player.prepare()
        player.seekTo(0)
        // The listener is added after prepare, but ExoPlayer reports errors and state changes
        // later on its application looper, so no event is missed.
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // Either a decoding failure or a video renderer error marks H.265 as unsupported
                if (error.errorCodeName.equals("ERROR_CODE_DECODING_FAILED", ignoreCase = true)) {
                    SharedPrefUtils.setBoolPreference(context, "is_h265_failed", true)
                } else if (error.message!!.contains("MediaCodecVideoRenderer error")) {
                    SharedPrefUtils.setBoolPreference(context, "is_h265_failed", true)
                }
                // The player is released after the flag is written, even for errors that do not
                // set the flag.
                super.onPlayerError(error)
                player.release()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    player.release()
                }
            }
        })
        // Muting keeps the probe silent. playWhenReady starts playback once the player is
        // prepared, which makes the decoder actually run on the test clip.
        player.volume = 0f
        player.playWhenReady = true
    }
}
