package com.lanmedor.ui.ui.adapter

import android.view.View
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

/**
 * An in-stream ad that fails counts as done: the ad container hides, the impression timer stops,
 * the error is logged and the feed listener hears completion so the loop's own video plays.
 */
class LoopAdErrorCallback(
    private val binding: DiscoverVideoItemBinding,
    private val adapter: FeedLoopAdapter,
    private val holder: FeedLoopAdapter.ViewLoopHolder,
    private val model: MessageModel
) : (AdErrorEvent) -> Unit {
    override fun invoke(event: AdErrorEvent) {
        binding.rlAdContainer.visibility = View.GONE
        adapter.stopImpressionEventTimer(holder)
        adapter.logAdEvent("Ad Error", model, event.error?.message ?: "")
        adapter.listener?.onAdCompleted(holder.absoluteAdapterPosition)
    }
}
