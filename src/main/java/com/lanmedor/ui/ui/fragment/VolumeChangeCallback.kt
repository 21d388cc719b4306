package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import java.lang.ref.WeakReference

/**
 * The loop feed's VolumeObserver callback: when the device's music volume changes while the feed
 * is muted (by the user or by audio focus), the feed unmutes so the new volume is heard. Volume 0
 * changes nothing. Held weakly so the observer doesn't keep the fragment alive.
 */
internal class VolumeChangeCallback(fragment: FeedLoopFragment) : (Int) -> Unit {
    private val fragmentRef = WeakReference(fragment)

    override fun invoke(volume: Int) {
        val fragment = fragmentRef.get() ?: return
        if (!fragment.isAdded || fragment.messages.isEmpty() || volume <= 0) return
        if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
            GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
        ) {
            fragment.toggleAudio(false)
        }
    }
}
