/*
 * Receives the result of a native ad load for one autoplay item. Each result is dropped if the
 * activity is finishing or destroyed; otherwise it is handled on the UI thread. On success, the
 * previous native ad is replaced, and the ad's response details and latency are copied into
 * gmaAdModel, which is logged. The ad workflow then starts only if the item is on screen and
 * playing. On failure, another load is requested with retryCount + 1, and the latency and error
 * are recorded and logged.
 */
package com.lanmedor.core.common

import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.data.model.AutoplayModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback

/**
 * The constructor values are fixed when the request is made. requestStartTime is the base for both
 * latency figures, and retryCount is passed on, one higher, when a retry is requested.
 */
class VideoAutoPlayManagerCreatePlayer2Callback(
    private val manager: VideoAutoPlayManager,
    private val autoplayModel: AutoplayModel,
    private val gmaAdModel: GMAAdModel,
    private val exploreViewModel: ExploreViewModel<*>,
    private val requestStartTime: Long,
    private val adIndex: Int,
    private val retryCount: Int) :
    NativeAdLoaderCallback {

    companion object {
        private fun handleNativeAdLoaded(
            autoplayModel: AutoplayModel,
            nativeAd: NativeAd,
            gmaAdModel: GMAAdModel,
            manager: VideoAutoPlayManager,
            exploreViewModel: ExploreViewModel<*>,
            requestStartTime: Long
        ) {
            // Since we are starting a new ad, clean up any old resources from the model.
            val oldNativeAd = autoplayModel.nativeAd
            // Before the new ad is stored, the old ad is destroyed, its pending progress runnable
            // is removed from the handler, and its binding and metadata are cleared, so the old
            // ad's progress updates stop.
            if (oldNativeAd != null) {
                oldNativeAd.destroy()
                autoplayModel.nativeAd = null
                autoplayModel.videoProgressRunnable?.let {
                    autoplayModel.videoProgressHandler.removeCallbacks(it)
                }
                autoplayModel.videoProgressRunnable = null
                autoplayModel.gmaAdModel = null
                autoplayModel.nativeAdBinding = null
            }

            // The ad is stored before its response info is read, so it is kept even if that read
            // throws.
            autoplayModel.nativeAd = nativeAd
            try {
                val responseInfo = nativeAd.getResponseInfo()
                gmaAdModel.adId = responseInfo.responseId
                val adExtras = responseInfo.getResponseExtras()
                gmaAdModel.creativeId = adExtras.getString("creative_id")
                gmaAdModel.lineItemId = adExtras.getString("line_item_id")
                // For example, if the request started at 1000 ms and the ad arrives at 1450 ms,
                // the latency is 450.
                gmaAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            } catch (e: Exception) {
                // Ignored: the ad is used without response details
            }
            // Assigned after the try, so the model is attached with whatever fields were filled
            // even when the extraction failed partway.
            autoplayModel.gmaAdModel = gmaAdModel
            manager.logAdEvent(
                "Ad Response Received",
                AdRudderEventType.IN_FEED,
                exploreViewModel.messageModel,
                gmaAdModel = gmaAdModel
            )
            // When the item is off screen or not playing, the ad is only kept; this callback does
            // not start the workflow later.
            if (autoplayModel.isOnScreen && autoplayModel.isPlaying) {
                manager.startNativeAdWorkflow(autoplayModel, nativeAd)
            }
        }

        private fun handleNativeAdFailed(
            manager: VideoAutoPlayManager,
            autoplayModel: AutoplayModel,
            adIndex: Int,
            retryCount: Int,
            gmaAdModel: GMAAdModel,
            requestStartTime: Long,
            adError: LoadAdError,
            exploreViewModel: ExploreViewModel<*>
        ) {
            // Retry loading the ad
            manager.loadAd(
                autoplayModel,
                adIndex,
                retryCount + 1
            )
            // This runs after the retry request and sets no retry cap of its own; for example, a
            // failure at retryCount 0 requests attempt 1.
            gmaAdModel.responseLatencyMs = System.currentTimeMillis() - requestStartTime
            // Holds the response info text, or null when the error carries none.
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
        // Ensure UI updates are on the main thread.
        if (manager.activityContext.isFinishing || manager.activityContext.isDestroyed) {
            // For a finishing or destroyed activity, nothing happens: there is no retry, no state
            // change and no log.
            return
        }
        // runOnUiThread runs the block at once if this is already the UI thread; otherwise it
        // posts the block.
        manager.activityContext.runOnUiThread {
            handleNativeAdFailed(manager, autoplayModel, adIndex, retryCount, gmaAdModel, requestStartTime, adError, exploreViewModel)
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Ensure UI updates are on the main thread.
        if (manager.activityContext.isFinishing || manager.activityContext.isDestroyed) {
            return
        }
        manager.activityContext.runOnUiThread {
            handleNativeAdLoaded(autoplayModel, nativeAd, gmaAdModel, manager, exploreViewModel, requestStartTime)
        }
    }
}
