package com.lanmedor.ui.ui.adapter

import android.view.View
import com.lanmedor.core.core.enums.AdRudderQuartileType
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.google.ads.interactivemedia.v3.api.AdEvent

/**
 * In-stream ad events of one loop cell (FeedLoopAdapter.bindVideo hands it to BGAdManager): the ad
 * container shows while the ad plays, the viewable impression is timed while it shows, quartiles
 * and clicks are logged and the feed listener hears start, pause, resume, click and completion.
 */
class LoopAdEventCallback(
    private val model: MessageModel,
    private val adapter: FeedLoopAdapter,
    private val binding: DiscoverVideoItemBinding,
    private val holder: FeedLoopAdapter.ViewLoopHolder
) : (AdEvent) -> Unit {
    override fun invoke(event: AdEvent) {
        val position = holder.absoluteAdapterPosition
        when (event.type) {
            AdEvent.AdEventType.STARTED -> {
                binding.rlAdContainer.visibility = View.VISIBLE
                adapter.updateMuteIcons(holder)
                adapter.logAdEvent("Ad Started", model)
                adapter.scheduleImpressionEvent(holder, model)
                adapter.listener?.onAdStarted(model, position)
            }
            AdEvent.AdEventType.PAUSED -> {
                adapter.stopImpressionEventTimer(holder)
                adapter.listener?.onAdPaused(position)
            }
            AdEvent.AdEventType.RESUMED -> {
                adapter.scheduleImpressionEvent(holder, model)
                adapter.listener?.onAdResumed(position)
            }
            AdEvent.AdEventType.CLICKED, AdEvent.AdEventType.TAPPED -> {
                adapter.logAdEvent("Ad Clicked", model)
                adapter.listener?.onAdClicked(position)
            }
            AdEvent.AdEventType.COMPLETED -> adapter.logAdEvent("Ad Completed", model, quartileType = AdRudderQuartileType.COMPLETE)
            AdEvent.AdEventType.ALL_ADS_COMPLETED, AdEvent.AdEventType.SKIPPED -> {
                binding.rlAdContainer.visibility = View.GONE
                adapter.stopImpressionEventTimer(holder)
                adapter.listener?.onAdCompleted(position)
            }
            else -> {}
        }
    }
}
