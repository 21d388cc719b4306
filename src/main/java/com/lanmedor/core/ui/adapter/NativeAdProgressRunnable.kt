/*
 * Updates a native ad's remaining-time label once per second while its video plays. Each run reads
 * the media's total duration and current time. It then reposts itself on the holder's handler.
 */
package com.lanmedor.core.ui.adapter

import com.lanmedor.core.common.Utility
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

class NativeAdProgressRunnable(
    private val ad: NativeAd,
    private val adapter: FeedRTAdapter,
    private val holder: FeedRTAdapter.ViewHolder
) : Runnable {

    companion object {
        fun showRemainingTime(holder: FeedRTAdapter.ViewHolder, currentRemainingTime: Int) {
            holder.nativeAdBinding?.adDuration?.text =
                " • ${Utility.formatMinutesSeconds(currentRemainingTime)}"
        }
    }

    override fun run() {
        val total = ad.mediaContent.duration
        val current = ad.mediaContent.currentTime

        // A duration of zero or less skips the label update, but the next run is still scheduled.
        if (total > 0) {
            // The remaining time is the duration minus the current time, converted with toInt.
            val remaining = (total - current).toInt()
            adapter.activity.runOnUiThread {
                showRemainingTime(holder, remaining)
            }
        }

        // Reposting always happens, so the loop stops only when this runnable is removed from the
        // handler.
        holder.videoProgressHandler.postDelayed(this, 1000)
    }
}
