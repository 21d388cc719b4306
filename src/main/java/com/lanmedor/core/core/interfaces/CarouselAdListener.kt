/*
 * Callbacks for carousel ad playback, keyed by item position; only onAdStarted also receives the
 * message model and IMA pod info.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.MessageModel
import com.google.ads.interactivemedia.v3.api.AdPodInfo

interface CarouselAdListener {
    fun onAdStarted(messageModel: MessageModel, pos: Int, adPodInfo: AdPodInfo)
    fun onAdResumed(pos: Int)
    fun onAdProgress(pos: Int, remainingMillis: Int)
    fun onAdPaused(pos: Int)
    fun onAdCompleted(pos: Int)
    fun onAdClicked(pos: Int)
    fun onVideoFocused(pos: Int)
}
