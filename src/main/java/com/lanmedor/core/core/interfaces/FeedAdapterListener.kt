/*
 * Declares the callbacks a feed cell uses to report taps, playback, scrubbing, ad lifecycle and
 * link-outs to its host, and exposes the host's current position. Most taps pass no arguments,
 * while profile, repost owner, custom CTA and follow CTA taps pass a position.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.MessageModel

interface FeedAdapterListener {
    fun onVideoCompleted()
    fun tryAgain()
    fun onLinkClick()
    fun onLinkOutClick(linkOutURL: String, openInApp: Boolean)
    fun onGroupSubscribe(markRead: Int)
    fun onCommunityJoin(position: Int)
    /**
     * Answers through the lambda instead of a return value, so the caller must act inside the
     * callback and not right after the call.
     */
    fun shouldAutoSwipe(callback: (shouldAutoSwipe: Boolean) -> Unit)
    fun shouldPauseVideo()
    fun onAdClicked(adPosition: Int)
    fun onAdCompleted(adPosition: Int)
    fun onAdPaused(adPosition: Int)
    fun onAdResumed(adPosition: Int)
    fun onAdStarted(mAd: MessageModel, adPosition: Int)
    fun onLoadPreview(currentPosition: Long, url: Long)
    /**
     * Read-only property that each implementer must supply.
     */
    val currentPosition: Int
    fun onPlayPauseIH()
    fun onScrubStart()
    fun onScrubEnd()
    fun onCellMuteUnmute()
    fun onMentionsClicked(view: Any?)
    fun onProfileClick(position: Int)
    fun onCommentsClicked()
    fun onSparkClicked()
    fun onLoopClicked()
    fun onRepostOwnerClicked(position: Int)
    fun onRepostClicked()
    fun onDescriptionClicked()
    fun onCustomCTAClick(position: Int)
    fun onFollowCTAClick(position: Int)
    fun onCustomInfoClick(view: String)
    fun onOverlayClicked()
    fun onCloseCaptionClicked()
    fun onUnlistedClicked()
    fun onMoreOptionsClicked()
    fun onShareClick()
    fun onPostClicked()
    fun onCommunityClicked()
}
