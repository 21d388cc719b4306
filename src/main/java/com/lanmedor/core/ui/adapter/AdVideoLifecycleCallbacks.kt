/*
 * When an ad video ends, moves on from the ad on the UI thread, but only if the ad's item still
 * has focus. If the feed's audio was muted by audio focus, it first turns autoplay off and sets
 * the audio status to unmuted. Then it resets the ad UI and swipes to the next item.
 */
package com.lanmedor.core.ui.adapter

import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.data.model.ExploreViewModel
import com.google.android.libraries.ads.mobile.sdk.common.VideoController

class AdVideoLifecycleCallbacks(
    private val adapter: FeedRTAdapter,
    private val holder: FeedRTAdapter.ViewHolder,
    private val model: ExploreViewModel<*>
) : VideoController.VideoLifecycleCallbacks {

    companion object {
        fun onVideoEndAutoSwipe(adapter: FeedRTAdapter, holder: FeedRTAdapter.ViewHolder, model: ExploreViewModel<*>) {
            if (adapter.focusPositionProvider?.invoke() == holder.absoluteAdapterPosition) {
                // Audio is restored only when it was muted by audio focus. Any other audio status
                // is left unchanged.
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    adapter.autoPlayEnabled = false
                    GenuinAudioManager.setCurrentAudioStatus(
                        FeedAudioStatus.UNMUTED,
                        true,
                        true,
                        false
                    )
                }
                // Resetting comes before swiping, which matches the order used when the ad
                // countdown finishes.
                adapter.resetUIAfterAds(holder, model, holder.absoluteAdapterPosition)
                adapter.swipeToNextItem(holder, model, true)
            }
        }
    }

    override fun onVideoEnd() {
        adapter.activity.runOnUiThread {
            onVideoEndAutoSwipe(adapter, holder, model)
        }
    }
}
