/*
 * Receives the result of one in-feed banner ad request for a feed row and hands it back to
 * FeedRTAdapter on the UI thread. A loaded ad is stored on the row's ViewHolder, its response
 * details are copied into the GMAAdModel and a response event is sent. The display workflow then
 * starts only when the adapter allows it and the row is the expected ad slot. A failed load asks
 * the adapter to retry with the count raised by one, then records the latency and the error and
 * sends an error event.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

internal class BannerAdLoadCallback(
    private val activity: Activity,
    private val holder: FeedRTAdapter.ViewHolder,
    private val gmaAdModel: GMAAdModel,
    private val adapter: FeedRTAdapter,
    private val exploreViewModel: ExploreViewModel<*>,
    private val requestStartTime: Long,
    private val retryCount: Int,
    private val adPosition: Int,
) : AdLoadCallback<BannerAd> {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Results that arrive after the activity is finishing or destroyed are dropped, so no
        // retry is requested and no event is sent.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            handleBannerAdFailure(
                retryCount, adapter, exploreViewModel,
                holder, adPosition, gmaAdModel, requestStartTime, adError
            )
        }
    }

    override fun onAdLoaded(bannerAd: BannerAd) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            applyBannerAd(
                holder,
                bannerAd,
                gmaAdModel,
                adapter,
                exploreViewModel,
                requestStartTime
            )
        }
    }

    companion object {
        private fun applyBannerAd(
            holder: FeedRTAdapter.ViewHolder,
            ad: BannerAd,
            gmaAdModel: GMAAdModel,
            adapter: FeedRTAdapter,
            exploreViewModel: ExploreViewModel<*>,
            requestStartTime: Long
        ) {
            // The ad is attached before the metadata is read, so a failure while reading still
            // leaves the ad and the model on the holder.
            holder.displayAd = ad
            try {
                gmaAdModel.adId = ad.responseInfo.responseId
                gmaAdModel.creativeId =
                    ad.responseInfo.responseExtras.getString("creative_id")
                gmaAdModel.lineItemId =
                    ad.responseInfo.responseExtras.getString("line_item_id")
                // Latency is wall-clock time since the request started, e.g. a request started at
                // 1000 ms and loaded at 1350 ms gives 350.
                gmaAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            } catch (e: Exception) {
            }
            holder.gmaAdModel = gmaAdModel

            adapter.sendAdRudderEvent(
                "Ad Response Received",
                AdRudderEventType.IN_FEED,
                exploreViewModel.messageModel,
                gmaAdModel = gmaAdModel
            )

            if (adapter.shouldStartAdWorkflow?.invoke() == true) {
                // Example: if the provider returns 5 and this holder sits at absolute position 5
                // the workflow starts; at position 7 the ad just stays on the holder.
                if (adapter.adPositionProvider?.invoke() == holder.getAbsoluteAdapterPosition()) {
                    adapter.startDisplayAdWorkflow(holder, exploreViewModel)
                }
            }
        }

        fun handleBannerAdFailure(
            retryCount: Int,
            adapter: FeedRTAdapter,
            exploreViewModel: ExploreViewModel<*>,
            holder: FeedRTAdapter.ViewHolder,
            adPosition: Int,
            gmAdModel: GMAAdModel,
            requestStartTime: Long,
            adError: LoadAdError
        ) {
            // The retry is requested before the error is recorded, passing retryCount plus one, so
            // a count of 0 becomes 1.
            adapter.retryAd(exploreViewModel, holder, adPosition, retryCount + 1)
            gmAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            gmAdModel.adLoadError = adError.responseInfo?.toString()
            adapter.sendAdRudderEvent(
                "Ad Error",
                AdRudderEventType.IN_FEED,
                exploreViewModel.messageModel,
                gmaAdModel = gmAdModel
            )
        }
    }
}
