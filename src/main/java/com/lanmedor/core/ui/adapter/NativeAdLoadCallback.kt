/*
 * Receives the result of one in-feed native ad request for a feed row and passes it to
 * FeedRTAdapter on the UI thread. On success any native ad the reused holder still owns is torn
 * down, and the new ad and its response metadata are stored. A response event is sent, and the
 * native workflow starts only when the adapter allows it and the row is the current ad slot. On
 * failure the adapter is asked to retry with the count raised by one, then the latency and the
 * error are recorded in an error event.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback

internal class NativeAdLoadCallback(
    private val activity: Activity?,
    private val holder: FeedRTAdapter.ViewHolder,
    private val gmaAdModel: GMAAdModel,
    private val adapter: FeedRTAdapter,
    private val exploreViewModel: ExploreViewModel<*>,
    private val requestStartTime: Long,
    private val retryCount: Int,
    private val adPosition: Int,
) : NativeAdLoaderCallback {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A null activity drops the result. The failure path also skips a finishing or destroyed
        // activity, while the success path checks only for null.
        activity?.let { safeActivity ->
            if (!safeActivity.isFinishing && !safeActivity.isDestroyed) {
                safeActivity.runOnUiThread {
                    handleNativeAdFailure(
                        retryCount, adapter, exploreViewModel,
                        holder, adPosition, gmaAdModel, requestStartTime, adError
                    )
                }
            }
        }
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        activity?.let { safeActivity ->
            safeActivity.runOnUiThread {
                // Perform the success handling logic
                applyNativeAd(
                    holder, ad, gmaAdModel, adapter,
                    exploreViewModel, requestStartTime
                )
            }
        }
    }

    companion object {
        fun applyNativeAd(
            holder: FeedRTAdapter.ViewHolder,
            ad: NativeAd,
            gmaAdModel: GMAAdModel,
            adapter: FeedRTAdapter,
            exploreViewModel: ExploreViewModel<*>,
            requestStartTime: Long
        ) {
            // Clear the previous ad if it exists.
            val nativeAd = holder.nativeAd
            // A reused holder may still own an earlier ad. That ad is destroyed, and its progress
            // callback, model and binding are cleared before the new ad is stored.
            if (nativeAd != null) {
                nativeAd.destroy()
                holder.nativeAd = null
                holder.videoProgressRunnable?.let {
                    // Removing the pending runnable stops progress updates that were scheduled for
                    // the old ad's video.
                    holder.videoProgressHandler.removeCallbacks(
                        it
                    )
                }
                holder.videoProgressRunnable = null
                holder.gmaAdModel = null
                holder.nativeAdBinding = null
            }

            holder.nativeAd = ad
            try {
                gmaAdModel.adId = ad.responseInfo.responseId
                gmaAdModel.creativeId =
                    ad.responseInfo.responseExtras.getString("creative_id")
                gmaAdModel.lineItemId =
                    ad.responseInfo.responseExtras.getString("line_item_id")
                // All the metadata reads share one try, so an exception skips the rest, latency
                // included, but the holder still gets the model and the event is still sent.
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
                // The native workflow receives the ad itself and starts only if the slot provider
                // matches this holder's absolute position.
                if (adapter.adPositionProvider?.invoke() == holder.getAbsoluteAdapterPosition()) {
                    adapter.startNativeAdWorkflow(holder, exploreViewModel, ad)
                }
            }
        }

        fun handleNativeAdFailure(
            retryCount: Int,
            adapter: FeedRTAdapter,
            exploreViewModel: ExploreViewModel<*>,
            holder: FeedRTAdapter.ViewHolder,
            adPosition: Int,
            gmAdModel: GMAAdModel,
            requestStartTime: Long,
            adError: LoadAdError
        ) {
            // The retry comes first, with retryCount plus one, so the latency recorded afterwards
            // includes the time taken by the retryAd call.
            adapter.retryAd(exploreViewModel, holder, adPosition, retryCount + 1)

            // Record the response latency and send the error event.
            gmAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            // adLoadError holds the response info text, or null when the error carries none.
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
