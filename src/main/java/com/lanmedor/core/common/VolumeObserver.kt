/*
 * Watches content changes and passes the music stream volume to a callback, but only when it
 * differs from the last value seen. cancel() drops the callback, so later changes only update the
 * stored volume.
 */
package com.lanmedor.core.common

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

class VolumeObserver(context: Context, handler: Handler, onVolumeChange: ((Int) -> Unit)?) :
    ContentObserver(handler) {

    private var lastVolume: Int
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var onVolumeChange: ((Int) -> Unit)? = onVolumeChange

    init {
        // The volume is read at construction so that a first onChange with an unchanged volume
        // does not fire the callback.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun cancel() {
        onVolumeChange = null
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (lastVolume != volume) {
            onVolumeChange?.invoke(volume)
            lastVolume = volume
        }
    }
}
