/*
 * When a native ad's video ends while its model is on screen, this restores sound that audio focus
 * had muted, reports the ad as completed and calls the manager's onVideoEnded(true).
 */
package com.lanmedor.core.common

import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.data.model.AutoplayModel
import com.google.android.libraries.ads.mobile.sdk.common.VideoController

class NativeAdVideoLifecycleCallbacks(
    private val model: AutoplayModel,
    private val manager: VideoAutoPlayManager
) : VideoController.VideoLifecycleCallbacks {

    override fun onVideoEnd() {
        if (model.isOnScreen) {
            // Only a mute caused by audio focus is undone; any other audio status is left
            // unchanged.
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, true, false, false)
            }
            manager.autoplayListener?.onAdCompleted(model.actualPositionInList)
            manager.onVideoEnded(true)
        }
    }
}
