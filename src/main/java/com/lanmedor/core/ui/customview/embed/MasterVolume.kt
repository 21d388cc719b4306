package com.lanmedor.core.ui.customview.embed

import android.content.Context
import android.media.AudioManager

/** True when the device's media volume is at 0 (a clip would play silent whatever the player's volume). */
fun Context.isMasterVolumeOff(): Boolean {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
}
