/*
 * Routes the feed cell callbacks to a FeedLoopFragment, reading and writing that fragment's fields
 * directly: the pager's current item, messageList, lastClickTime, the overlays and the playback
 * flags. Most handlers treat messageList[currentItem] as the active message, using index 0 when
 * the pager is null, and then call a fragment method or build a property map for an analytics
 * call. Ad callbacks compare their position with the pager's current item and ignore other cells;
 * they hide the overlays when an ad starts or resumes and restore them when it completes. The
 * profile, repost owner and link handlers share one-second debouncing through the fragment's
 * lastClickTime.
 */
package com.lanmedor.ui.ui.fragment

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityManager

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GroupSubscriptionManager
import com.lanmedor.core.common.IHRInteractionHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import kotlin.jvm.internal.Ref

/**
 * Keeps no state besides the fragment reference, so each call sees the fragment's current values.
 * Handlers that use requireContext or requireActivity throw IllegalStateException if the fragment
 * is not attached.
 */
class FeedLoopAdapterListener(private val fragment: FeedLoopFragment) : FeedAdapterListener {

    /**
     * The link-out timer is cancelled even when nothing is playing. While playing, a current
     * message with a clickableURL is paused through togglePlayPause, and any other message through
     * the static togglePlayback.
     */
    override fun shouldPauseVideo() {
        fragment.linkOutTimer?.cancel()
        if (fragment.isVideoPlaying) {
            val pos=fragment.feedViewPager?.currentItem?:0
            if (!TextUtils.isEmpty(fragment.messageList[pos].clickableURL)) {
                fragment.togglePlayPause(false)
            } else {
                FeedLoopFragment.togglePlayback(fragment, false)
            }
        }
    }

    /**
     * The next index is the current item plus one. With the current item at 4 in a list of 5, the
     * next index is 5, which is not below 5, so nothing scrolls, the callback gets false and a
     * track-start event is logged. Replies are enabled before the scroll starts.
     */
    override fun shouldAutoSwipe(onSwipeAttempt: (Boolean) -> Unit) {
        var containsNext = false
        val pos=fragment.feedViewPager?.currentItem?:0
        val newCurrentPos = pos + 1
        if (newCurrentPos < fragment.messageList.size) {
            // contains next messages in list
            containsNext = true
            fragment.isReplyEnabled = true
            fragment.feedViewPager?.smoothScrollToPosition(newCurrentPos)
        }
        onSwipeAttempt(containsNext)
        if (!containsNext) {
            // Analytics errors are printed and swallowed, because onSwipeAttempt has already
            // received its result.
            try {
                val logProperties = HashMap<String, Any?>()
                fragment.addAnalyticsParams(logProperties)
                logProperties["feed_size"] =
                    fragment.identityModel?.viewModel?.noOfVideos
                // The player position in milliseconds becomes whole seconds: 12750 ms gives 12.75f
                // and then 12. A missing view or player gives 0.
                logProperties["start_position"] =
                    (fragment.getTextureVideoView(fragment.feedViewPager?.currentItem ?: 0)?.player?.currentPosition ?: 0L).toFloat().div(
                            1000
                        ).toInt()
                fragment.ihrEventHandler?.logTrackStart(logProperties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the retry loader first. If loopsModel holds exactly one latest message, the feed is
     * rebuilt by resetting and refetching. A null list counts as size 0 and, like several
     * messages, only re-marks messages as seen.
     */
    override fun tryAgain() {
        fragment.feedViewPager?.let { fragment.adapter?.manageTryAgainLoader(it, true) }
        if ((fragment.loopsModel?.latestMessages?.size?:0) == 1) {
            fragment.resetFeed()
            fragment.fetchChatMessages()
        } else {
            fragment.markMessagesAsSeen(false)
        }
    }

    /**
     * Restores the link-out preview and controls before resuming playback as INTERRUPTION, then
     * reports the scrub with the current player's duration, which is null if there is no view or
     * player.
     */
    override fun onScrubEnd() {
        fragment.isLinkOutPreviewVisible()
        fragment.showVideoControls()
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)

        val duration = fragment.getTextureVideoView(fragment.feedViewPager?.currentItem?:0)?.player?.duration
        Utility.sendSeekBarScrubEnded(
            fragment.requireContext(), "feed_loop",
            duration,  fragment.activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },
            fragment.messageList[fragment.feedViewPager?.currentItem?:0]
        )
    }

    /**
     * Only hides the layout views and reports the scrub start. Playback is left as it is here.
     */
    override fun onScrubStart() {
        fragment.hideLayoutViews()

        val duration = fragment.getTextureVideoView(fragment.feedViewPager?.currentItem?:0)?.player?.duration
        Utility.sendSeekBarScrubStarted(
            fragment.requireContext(), "feed_loop",
            duration,  fragment.activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },
            fragment.messageList[fragment.feedViewPager?.currentItem?:0]
        )
    }

    override fun onPlayPauseIH() {
        FeedLoopFragment.togglePlayback(fragment)
    }

    /**
     * Gives 0 while the pager is null, the same fallback the other handlers use.
     */
    override val currentPosition: Int
        get() = fragment.feedViewPager?.currentItem?:0

    /**
     * Either muted status, including a mute caused by losing audio focus, goes to
     * toggleAudio(false). Every other status goes to updateAudioState(false).
     */
    override fun onCellMuteUnmute() {
        if (GenuinAudioManager
                .currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager
                .currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
        ) {
            fragment.toggleAudio(false)
        } else {
            fragment.updateAudioState(false)
        }
    }

    /**
     * With the IH layout, taps are ignored while touch exploration is on. They are also ignored
     * when neither the bio nor the single description can expand.
     */
    override fun onDescriptionClicked() {
        if (fragment.messageList.isEmpty()) return
        val accessibilityManager =
            fragment.activity?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if ((SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) && accessibilityManager.isTouchExplorationEnabled) return
        if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
            // The two null cases differ: a null bio view counts as not expandable, but a null
            // description view fails the == false check, so the toggle goes ahead.
            if ((fragment.getBioTextView()?.isExpandable != true) && (fragment.getDescriptionSingleView()?.isViewExpandable == false)) return
        }
        val logProperties: MutableMap<String, Any?> = HashMap()
        logProperties["description_action"] =
            if (fragment.singleDescLayout?.visibility == View.VISIBLE) "More" else "Less"
        // Passes true when the single-line description is showing, so a tap switches to the other
        // layout.
        fragment.toggleDescription(fragment.singleDescLayout?.visibility == View.VISIBLE)
        fragment.sendCurrentLoopEvent("Description Clicked")
    }

    override fun onLinkClick() {
        // Taps within 1000 ms of the last accepted tap return without updating the timestamp. Taps
        // at 5000, 5600 and 6100 ms: the second is dropped and the third, measured from 5000,
        // passes. The timestamp is set before the empty-list check, so even a no-op tap starts a
        // new window.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000L) return
        fragment.lastClickTime = SystemClock.elapsedRealtime()
        if (fragment.messageList.size == 0) return
        // When offline, only a localized toast is shown: no browser opens and no event is logged.
        if (!Utility.isNetworkAvailable(fragment.activity)) {
            Utility.showToast(
                fragment.activity,
                fragment.activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.n_net_st) }
            )
        } else {
            Utility.openInAppBrowser(
                fragment.activity,
                fragment.messageList[fragment.feedViewPager?.currentItem!!].link
            )
            val model: MessageModel = fragment.messageList[fragment.feedViewPager!!.currentItem]
            val logProperties: MutableMap<String, Any?> = HashMap()
            // Both IDs carry messageId, with an empty string when it is null.
            logProperties["content_id"] = model.messageId ?: ""
            logProperties["video_id"] = model.messageId ?: ""
            logProperties["event_record_screen"] =
                "feed_loop"
            logProperties["event_target_screen"] = "web_view"
            GenuInApplication.getInstance()?.sendEventLogs(
                fragment.activity,
                "Link Clicked", logProperties
            )
        }
    }

    /**
     * Forwards the scrub position and total duration so the fragment can update its seek preview.
     */
    override fun onLoadPreview(progress: Long, duration: Long) {
        fragment.updateSeekPreview(progress, duration)
    }

    /**
     * Cancels the same link-out timer that shouldPauseVideo cancels.
     */
    override fun onVideoCompleted() {
        fragment.linkOutTimer?.cancel()
    }

    override fun onLoopClicked() {
        fragment.loopClickManage()
    }

    override fun onPostClicked() {
        fragment.postClickManage()
    }

    override fun onMentionsClicked(keyword: Any?) {
        Utility.handleMentionsClick(fragment.requireActivity(), keyword, fragment.identityModel)
    }

    override fun onSparkClicked() {
        fragment.manageSpark(false)
    }

    override fun onRepostClicked() {
        fragment.repostVideoManagement()
    }

    override fun onCommentsClicked() {
        fragment.openComments()
    }

    /**
     * Admins get the privacy options sheet; everyone else gets the direct options dialog.
     */
    override fun onUnlistedClicked() {
        if (fragment.isAdmin()) fragment.openBottomSheetDialogForPrivacyOptions() else fragment.showDirectOptionsDialog()
    }

    /**
     * Does nothing when the message has no attributes. The CTA action runs first, and then the
     * status callback, chosen by whether the type is "podcast", supplies the event name.
     */
    override fun onFollowCTAClick(position: Int) {
        val attribute = fragment.messageList[position].attributes ?: return
        attribute.manageCtaClick(fragment.adapter?.ihrLocalData, null,
        fragment.requireActivity(), FeedLoopShareCtaCallback(fragment)
        )
        // A mutable box lets the callback object store a value that this method reads after
        // ctaStatus returns. The value stays "" unless the callback has written to it by then.
        val ihrEventType = Ref.ObjectRef<String>()
        ihrEventType.element = ""

        if (attribute.type == "podcast") {
            attribute.ctaStatus(fragment.identityModel?.ihrLocalData, PodcastCtaStatusCallback(ihrEventType))
        } else {
            attribute.ctaStatus(fragment.identityModel?.ihrLocalData, LiveCtaStatusCallback(ihrEventType))
        }

        val argMap : MutableMap<String, Any?> = HashMap()
        argMap["event_record_screen"] = "feed_placement"
        argMap["event_target_screen"] = "none"
        argMap["content_category"] = "loop"

        argMap["content_id"] = fragment.messageList[position].messageId
        fragment.identityModel?.addGenericParamsForEvent(argMap)
        GenuInApplication.getInstance()?.sendEventLogs(fragment.activity, ihrEventType.element, argMap)
    }

    override fun onShareClick() {
        fragment.shareClickManage()
    }

    /**
     * Runs only when a custom interaction callback is registered. The clip ID is the last
     * dash-separated part of the slug, so "some-show-123" gives "123", and a null slug gives "".
     * After the callback returns, a back press is dispatched.
     */
    override fun onCustomInfoClick(view: String) {

        if (SDKSettings.customInteractionCallback != null) {
            val customCallbackArgs = HashMap<String, String>()
            customCallbackArgs["view"] = view
            customCallbackArgs["action"] = "tap"
            val lnkOut = fragment.messageList[fragment.feedViewPager?.currentItem?:0].attributes
            val clipId: String = lnkOut?.slug?.split("-")?.last() ?: ""

            if(fragment.clipType.equals("podcast")) {
                customCallbackArgs["podcast_id"] = clipId
            } else {
                customCallbackArgs["station_id"] = clipId
            }
           SDKSettings.customInteractionCallback?.onInteraction(customCallbackArgs, fragment.activity)
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    /**
     * Calls for any position other than the current item are ignored. For the current cell, the
     * overlays are hidden and the delayed edge-touch runnable is removed from mainHandler.
     */
    override fun onAdStarted(messageModel: MessageModel, currentPosition: Int) {
        try {
        if (currentPosition != fragment.feedViewPager?.currentItem) return
            fragment.dismissRepostTooltipIfVisible()
            fragment.leftOverlay?.visibility = View.GONE
            fragment.rightOverlay?.visibility = View.GONE
            fragment.activeLayout?.visibility = View.GONE
            // Clear any lingering edge touch timer callbacks
            fragment.mainHandler.removeCallbacks(fragment.delayedRunnable)

            // An edge touch still in progress is ended: the flag is cleared, the speed is reset
            // and the pending runnable is removed from the separate handler.
            if (fragment.isEdgeTouch) {
                fragment.isEdgeTouch = false
                fragment.resetPlaybackSpeed()
                if (fragment.pendingRunnable != null) {
                    fragment.handler?.removeCallbacks(fragment.pendingRunnable!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onCloseCaptionClicked() {
        fragment.goToTranscriptionShare()
    }

    /**
     * Tapping the overlay collapses the description unless the list is empty.
     */
    override fun onOverlayClicked() {
        if (fragment.messageList.size == 0) return
        fragment.toggleDescription(false)
    }

    override fun onMoreOptionsClicked() {
        // Fast repeat taps are dropped. The video is paused as INTERRUPTION before the sheet
        // opens.
        if (Utility.isMultipleTimeClicked()) return
        fragment.pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        fragment.openBottomSheetDialog()
    }

    /**
     * Hides the same views as onAdStarted but leaves the timers and edge-touch state alone.
     */
    override fun onAdResumed(currentPosition: Int) {
        try {
            if (currentPosition != fragment.feedViewPager?.currentItem ) return
            fragment.dismissRepostTooltipIfVisible()
            fragment.leftOverlay?.visibility = View.GONE
            fragment.rightOverlay?.visibility = View.GONE
            fragment.activeLayout?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * The right overlay comes back for deep-linked feeds and the left one otherwise. If the main
     * video is not playing, pauseVideoAfterAd runs.
     */
    override fun onAdCompleted(currentPosition: Int) {
        try {
            if (currentPosition != fragment.feedViewPager?.currentItem) return
            if (fragment.isDeepLinked) {
                fragment.rightOverlay?.visibility = View.VISIBLE
            } else {
                fragment.leftOverlay?.visibility = View.VISIBLE
            }
            fragment.activeLayout?.visibility = View.VISIBLE

            if (!fragment.isVideoPlaying) {
                fragment.pauseVideoAfterAd()
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Has no try/catch, unlike the other ad callbacks. It calls retryPlayAfterAd only when the
     * main video is not playing.
     */
    override fun onAdPaused(currentPosition: Int) {
        if (currentPosition != fragment.feedViewPager?.currentItem) return
        if (!fragment.isVideoPlaying) {
            fragment.retryPlayAfterAd()
        }
    }

    /**
     * The position is used as an index into messageList, so it must match the list and not only
     * the pager.
     */
    override fun onAdClicked(currentPosition: Int) {
        try {
            if (currentPosition != fragment.feedViewPager?.currentItem) return
            fragment.redirectThroughAdTapped(fragment.messageList[currentPosition])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the loop as subscribing before the API call. A null chat ID is sent as "".
     */
    override fun onGroupSubscribe(position: Int) {
        fragment.loopsModel?.isSubscribing=true
        GroupSubscriptionManager.callApiForSubscribe(fragment.requireActivity(), fragment.loopsModel?.chatId?:"", true, false)
    }

    /**
     * Shares lastClickTime with onLinkClick and onRepostOwnerClicked, so a profile tap within a
     * second of either is ignored. A message without an owner does nothing, and errors such as an
     * out-of-range position are logged.
     */
    override fun onProfileClick(position: Int) {
        try {
           if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= 1000L) {
           fragment.lastClickTime = SystemClock.elapsedRealtime()
            if (fragment.messageList.isNotEmpty()) {
                if (fragment.messageList[position].owner == null) return
                fragment.redirectToProfile(fragment.messageList[position].owner
                )
            }
        }
       }catch (ex: java.lang.Exception){
            Utility.showLogException(ex)}
    }

    /**
     * The timestamp is updated before the checks, so a tap on a message without a repost owner
     * still blocks taps for a second.
     */
    override fun onRepostOwnerClicked(position: Int) {
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= 1000L) {
            fragment.lastClickTime = SystemClock.elapsedRealtime()
            if (fragment.messageList.size == 0) return
            try {
                if (fragment.messageList[position].repostModel == null) return
                if (fragment.messageList[position].repostModel?.owner== null) return
                fragment.redirectToProfile(fragment.messageList[position].repostModel?.owner ?: return
                )
            } catch (ex: java.lang.Exception) {
                Utility.showLogException(ex)}
        }
    }

    /**
     * The identity model is null when the fragment has no activity.
     */
    override fun onLinkOutClick(link: String, isValidLinkOut: Boolean) {
        Utility.handleDeepLinkNavigation(fragment.requireActivity(),link,isValidLinkOut, fragment.activity?.let {
            AppCompatEmbedActivity.getEPIdentityModel(
                it
            )
        })
    }

    /**
     * The first link-out is the active CTA. A null linkOuts list gives a null CTA and an empty
     * link. An empty list throws at get(0), so nothing else runs. The screen name depends on
     * whether the type is "podcast".
     */
    override fun onCustomCTAClick(position: Int) {
        try {
            val activeCta = fragment.messageList[position].linkOuts?.get(0)
            fragment.sendLinkCtaEvent(fragment.messageList[position], activeCta)
            val logToIHR = IHRInteractionHandler.manageLinkCtaClick(
                fragment.requireActivity(),
                fragment.messageList[position].attributes,
                false,
                true,
                activeCta?.ctaLink ?: "",
                if ((fragment.messageList[position].attributes?.type == "podcast")) "podcast_profile_highlight_fsp" else "live_profile_highlight_fsp")
            // The click is logged and the screen closed only when manageLinkCtaClick returns true.
            if (logToIHR) {
                fragment.ihrEventHandler?.logClick(fragment.messageList[position], true, if ((fragment.messageList[position].attributes?.type == "podcast")) "podcast_profile_highlight_fsp" else "live_profile_highlight_fsp")
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    override fun onCommunityClicked() {
        // Not applicable for FeedLoopFragment
    }

    override fun onCommunityJoin(position: Int) {
        // Not applicable for FeedLoopFragment
    }
}
