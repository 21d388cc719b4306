/*
 * Receives the result of a banner (display) ad load for one autoplay item, with the same flow as
 * the native callback. Results are dropped for a finishing or destroyed activity and handled on
 * the UI thread otherwise. On success, the ad is stored as displayAd, its response id, creative
 * and line item ids and latency go into gmaAdModel, an event is logged, and the display workflow
 * starts if the item is on screen and playing. On failure, a retry with retryCount + 1 is
 * requested, and the latency and error are logged.
 */
package com.lanmedor.core.common

import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.data.model.AutoplayModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/**
 * The values are captured at request time; requestStartTime measures latency, and adIndex and
 * retryCount are handed to loadAd when retrying.
 */
class VideoAutoPlayManagerCreatePlayer3Callback(
    private val manager: VideoAutoPlayManager,
    private val autoplayModel: AutoplayModel,
    private val gmaAdModel: GMAAdModel,
    private val exploreViewModel: ExploreViewModel<*>,
    private val requestStartTime: Long,
    private val adIndex: Int,
    private val retryCount: Int
) : AdLoadCallback<BannerAd> {

    companion object {
        private fun handleBannerAdLoaded(
            autoplayModel: AutoplayModel,
            ad: BannerAd,
            gmaAdModel: GMAAdModel,
            manager: VideoAutoPlayManager,
            exploreViewModel: ExploreViewModel<*>,
            requestStartTime: Long
        ) {
            // Any earlier displayAd reference is overwritten; unlike the native path, nothing is
            // destroyed or cleared here first.
            autoplayModel.displayAd = ad
            try {
                val responseInfo = ad.getResponseInfo()
                gmaAdModel.adId = responseInfo.getResponseId()
                val adExtras = responseInfo.getResponseExtras()
                gmaAdModel.creativeId = adExtras.getString("creative_id")
                gmaAdModel.lineItemId = adExtras.getString("line_item_id")
                // The latency is the time from the request until this handler runs on the UI
                // thread; for example, 2000 ms and 2300 ms give 300.
                gmaAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            } catch (e: Exception) {
                // Ignored: the ad is used without response details
            }
            // Attached even if reading the response info threw, so gmaAdModel may hold only some
            // of the fields.
            autoplayModel.gmaAdModel = gmaAdModel
            manager.logAdEvent(
                "Ad Response Received",
                AdRudderEventType.IN_FEED,
                exploreViewModel.messageModel,
                gmaAdModel = gmaAdModel
            )
            // Off-screen or paused items just keep the loaded ad.
            if (autoplayModel.isOnScreen && autoplayModel.isPlaying) {
                manager.startDisplayAdWorkflow(autoplayModel)
            }
        }

        private fun handleBannerAdFailed(
            manager: VideoAutoPlayManager,
            autoplayModel: AutoplayModel,
            adIndex: Int,
            retryCount: Int,
            gmaAdModel: GMAAdModel,
            requestStartTime: Long,
            adError: LoadAdError,
            exploreViewModel: ExploreViewModel<*>
        ) {
            // The retry is requested before the failure is logged; attempt n leads to a request
            // for attempt n + 1.
            manager.loadAd(
                autoplayModel,
                adIndex,
                retryCount + 1
            )
            gmaAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            // Null when the error has no response info.
            gmaAdModel.adLoadError = adError.responseInfo?.toString()
            manager.logAdEvent(
                "Ad Error",
                AdRudderEventType.IN_FEED,
                exploreViewModel.messageModel,
                gmaAdModel = gmaAdModel
            )
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        if (manager.activityContext.isFinishing || manager.activityContext.isDestroyed) {
            // Results that arrive after the activity has begun finishing are ignored entirely.
            return
        }
        // Marshals handling onto the UI thread, because the handlers touch the model and may start
        // view workflows.
        manager.activityContext.runOnUiThread {
            handleBannerAdFailed(manager, autoplayModel, adIndex, retryCount, gmaAdModel, requestStartTime, adError, exploreViewModel)
        }
    }

    override fun onAdLoaded(ad: BannerAd) {
        if (manager.activityContext.isFinishing || manager.activityContext.isDestroyed) {
            return
        }
        manager.activityContext.runOnUiThread {
            handleBannerAdLoaded(autoplayModel, ad, gmaAdModel, manager, exploreViewModel, requestStartTime)
        }
    }
}
