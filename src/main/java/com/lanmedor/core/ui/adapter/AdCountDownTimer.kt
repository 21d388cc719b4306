/*
 * Counts down an ad on a one-second tick, writing the remaining time into the ad duration label,
 * and auto-swipes to the next feed item when the time runs out. Both callbacks post their work to
 * the adapter's activity on the UI thread. If that activity is null, the label update and the
 * swipe are both skipped. The companion functions hold the logic and read state only from the
 * arguments they are passed.
 */
package com.lanmedor.core.ui.adapter

import android.os.CountDownTimer
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ExploreViewModel

class AdCountDownTimer(
    millisInFuture: Long,
    private val adapter: FeedRTAdapter,
    private val holder: FeedRTAdapter.ViewHolder,
    private val model: ExploreViewModel<*>
) : CountDownTimer(millisInFuture, 1000) {

    companion object {
        fun showAdCountdown(holder: FeedRTAdapter.ViewHolder, millisUntilFinished: Long) {
            val adBinding = holder.nativeAdBinding
            // The native ad layout is used only when both the ad and its binding exist. Otherwise
            // the label in the holder's main binding is updated.
            if (holder.nativeAd != null && adBinding != null) {
                // Whole seconds are rounded up by adding one. For example, 9400 ms gives 9 + 1 =
                // 10, so the label never shows zero while time is left.
                adBinding.adDuration.text = " • ${Utility.formatMinutesSeconds((millisUntilFinished / 1000).toInt() + 1)}"
            } else {
                holder.binding.adDuration.text = " • ${Utility.formatMinutesSeconds((millisUntilFinished / 1000).toInt() + 1)}"
            }
        }

        fun autoSwipeAfterAd(adapter: FeedRTAdapter, holder: FeedRTAdapter.ViewHolder, model: ExploreViewModel<*>) {
            // The swipe happens only if this holder is still the focused item. A null provider
            // never matches, so no swipe occurs.
            if (adapter.focusPositionProvider?.invoke() == holder.absoluteAdapterPosition) {
                Utility.showLog("AdTimer", "10s finished - Auto-swiping")
                // The UI is reset before the swipe so the ad state is cleared on the item being
                // left.
                adapter.resetUIAfterAds(holder, model, holder.absoluteAdapterPosition)
                adapter.swipeToNextItem(holder, model, true)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        adapter.activity?.runOnUiThread {
            showAdCountdown(holder, millisUntilFinished)
        }
    }

    override fun onFinish() {
        adapter.activity?.runOnUiThread {
            autoSwipeAfterAd(adapter, holder, model)
        }
    }
}
