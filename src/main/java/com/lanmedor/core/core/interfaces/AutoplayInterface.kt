/*
 * Declares callbacks that a video list uses to report, by position, focus, completion, link-outs
 * and each stage of an ad's playback, and to ask whether a position needs volume.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.data.model.MessageModel
import com.google.ads.interactivemedia.v3.api.AdPodInfo

interface AutoplayInterface {
    fun autoScroll(index: Int)
    fun onVideoFocused(videoPos: Int)
    fun markVideoCompleted(videoPos: Int)
    fun unmarkVideoCompleted(videoPos: Int)
    fun onVideoLinkOut(videoPos: Int)
    fun requireVolume(videoPos: Int) : Boolean
    /**
     * Carries the ad message, its slot, optional pod info, two ad-kind flags and the event type.
     */
    fun onAdStarted(mAd: MessageModel?, adPosition: Int, adPodInfo: AdPodInfo?, isNAd: Boolean, isBannerAd: Boolean, adType: AdRudderEventType)
    fun onAdProgress(adPosition: Int, remainingTimeMS: Int)
    fun onAdClicked(adPosition: Int)
    fun onAdCompleted(adPosition: Int)
    fun onAdPaused(adPosition: Int)
    fun onAdResumed(adPosition: Int)
}
