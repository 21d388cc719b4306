/*
 * Turns taps, ad lifecycle callbacks, scrubbing and playback signals from the feed adapter into
 * calls on the FeedAbstractFragment it wraps. It keeps no state of its own: the feeds list, the
 * pager's current item, the last-click time, the isVideoPlay flag and the timers all live on the
 * fragment. Many tap handlers first call goToInteractionDeeplinkIfApplicable and stop when it
 * returns true. The ad callbacks change the top bars only when the reporting position equals the
 * pager's current item. Several handlers wrap their work in try/catch blocks that print the stack
 * trace and carry on.
 */
package com.lanmedor.core.ui.fragment

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GroupSubscriptionManager
import com.lanmedor.core.common.IHRInteractionHandler
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.IHRLocalData
import com.lanmedor.core.data.model.MessageModel

/**
 * Each FeedAdapterListener callback is forwarded to the fragment given at construction. Many
 * handlers call requireActivity or requireContext, which throw when the fragment is not attached.
 */
class FeedAbstractFragmentListener(private val feedFragment: FeedAbstractFragment) :
    FeedAdapterListener {
    override fun onLinkClick() {
        feedFragment.linkClickManage()
    }

    override fun onLoopClicked() {
        feedFragment.goToLoop()
    }

    override fun onCommunityClicked() {
        feedFragment.goToCommunity()
    }

    override fun onPostClicked() {
        feedFragment.postClickManage()
    }

    override fun onRepostClicked() {
        // A true result means the tap was routed to a deep link, so the repost flow is skipped.
        // The spark, comment and share handlers below open with the same guard.
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        feedFragment.repostVideoManagement()
    }

    override fun onSparkClicked() {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        feedFragment.manageSparkUnSpark(false)
    }

    override fun onCommentsClicked() {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        feedFragment.commentClickManage()
    }

    override fun onShareClick() {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        feedFragment.shareClickManage()
    }

    override fun onMoreOptionsClicked() {
        // With ||, the deep-link check runs only when Utility.isMultipleTimeClicked returns false.
        if (Utility.isMultipleTimeClicked() || feedFragment.goToInteractionDeeplinkIfApplicable()) return
        // Playback is paused with the INTERRUPTION source before the bottom sheet opens over the
        // video.
        feedFragment.pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        feedFragment.openBottomSheetDialog()
    }

    override fun onCloseCaptionClicked() {
        feedFragment.goToTranscriptionShare()
    }

    override fun onMentionsClicked(mentionedUserModel: Any?) {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        Utility.handleMentionsClick(feedFragment.requireActivity(), mentionedUserModel, feedFragment.epIdentityModel)
    }

    override fun onLinkOutClick(link: String, openInApp: Boolean) {
        // Ignore taps that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - feedFragment.mLastClickTime < 1000L) {
            return
        }
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        // The timestamp is recorded only after the deep-link check, so a tap diverted to a deep
        // link does not start the one-second window. Example: taps at 5000 ms and 5600 ms elapsed
        // give 600 < 1000, so the second tap returns.
        feedFragment.mLastClickTime = SystemClock.elapsedRealtime()
        Utility.handleDeepLinkNavigation(
            feedFragment.requireActivity(),
            link,
            openInApp,
            feedFragment.epIdentityModel,
        )
    }

    override fun onDescriptionClicked() {
        // With an empty feed there is no description to toggle.
        if (feedFragment.feeds.isEmpty()) return
        val accessibilityManager =
            feedFragment.context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // In isIhr mode, a tap does not toggle the description while touch exploration is on.
        if (feedFragment.isIhr() && accessibilityManager.isTouchExplorationEnabled) {
            return;
        }
        // In isIhr mode, the toggle is also skipped when the custom bio is absent or not
        // expandable and the single description view exists but is not expandable. When
        // tvRTDescSingle is null, this check does not stop the toggle.
        if (feedFragment.isIhr() && (feedFragment.tvCustomBio == null || !feedFragment.tvCustomBio!!.isExpandable) && (feedFragment.tvRTDescSingle != null && !feedFragment.tvRTDescSingle!!.isViewExpandable)) {
            return;
        }
        val attributes: MutableMap<String, Any> = HashMap()
        // The single description layout's visibility picks the direction. When it is visible,
        // expandCollapseDescLayout(true) runs and "More" is logged; in any other state, false is
        // passed and "Less" is logged.
        if (feedFragment.getSingleDescLayout()?.visibility == View.VISIBLE) {
            feedFragment.expandCollapseDescLayout(true)
            attributes["description_action"] = "More"
        } else {
            feedFragment.expandCollapseDescLayout(false)
            attributes["description_action"] = "Less"
        }
        // A fresh HashMap copy of the attributes is handed to the event logger.
        feedFragment.sendCTAEventLogs("Description Clicked", HashMap(attributes))
    }

    override fun onProfileClick(currentPosition: Int) {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        // The item at currentPosition is cast to ExploreViewModel and then asserted non-null, so a
        // null entry throws. Nothing happens when the item has no loopsModel.
        val exploreViewModel =
            feedFragment.feeds[currentPosition] as ExploreViewModel?
        if (exploreViewModel!!.loopsModel != null) {
            // Playback pauses with the NAVIGATION source before the message owner's profile opens.
            feedFragment.pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
            Utility.openProfile(
                feedFragment.requireActivity(),
                exploreViewModel.loopsModel?.messageOwner,
                feedFragment.epIdentityModel,
            )
        }
    }

    override fun onRepostOwnerClicked(currentPosition: Int) {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        val exploreViewModel =
            feedFragment.feeds[currentPosition] as ExploreViewModel?
        if (exploreViewModel!!.loopsModel != null) {
            // Unlike onProfileClick, no pause is requested before the repost owner's profile
            // opens.
            Utility.openProfile(
                feedFragment.requireActivity(),
                exploreViewModel.loopsModel?.repostOwner,
                feedFragment.epIdentityModel,
            )
        }
    }

    override fun onUnlistedClicked() {
    }

    /**
     * The CTA action is triggered first, and the event name is chosen afterwards from ctaStatus.
     * Any exception is printed and dropped.
     */
    override fun onFollowCTAClick(currentPosition: Int) {
        try {
            val messageModel = feedFragment.feeds[currentPosition].messageModel
            // Nothing runs when the item has no message model or no attributes.
            messageModel?.attributes?.let { attributes ->
                attributes.manageCtaClick(
                    feedFragment.epIdentityModel?.ihrLocalData,
                    ContextualParamsHelper.getIHEventLocation(
                                    feedFragment.epIdentityModel?.viewModel?.contextualParams, true, true
                                ),
                    feedFragment.requireActivity()
                ) { }
                // eventName is filled by the ctaStatus callback, and sendCTAEventLogs sends
                // whatever value it holds when that call is reached.
                var eventName = ""
                // Podcast attributes are logged as subscribe or unsubscribe, based on the current
                // state: a subscribed podcast logs the unsubscribe event.
                if (attributes.type == "podcast") {
                    attributes.ctaStatus(feedFragment.epIdentityModel?.ihrLocalData) { isSubscribed ->
                                if (isSubscribed) {
                                    eventName = "Unsubscribe CTA Clicked"
                                } else {
                                    eventName = "Subscribe CTA Clicked"
                                }
                    }
                } else {
                    attributes.ctaStatus(feedFragment.epIdentityModel?.ihrLocalData) { isFollowing ->
                            // For other CTA types, a followed state is logged as an unfollow and
                            // an unfollowed one as a follow.
                            if (isFollowing) {
                                eventName = "Unfollow CTA Clicked"
                            } else {
                                eventName = "Follow CTA Clicked"
                            }
                    }
                }
                feedFragment.sendCTAEventLogs(eventName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Logs the CTA click, then passes the link to IHRInteractionHandler. Only when that call
     * reports the click as managed does ihrEventHandler log it and the activity's back dispatcher
     * fire.
     */
    override fun onCustomCTAClick(currentPosition: Int) {
        try {
            val attributes = feedFragment.feeds[currentPosition].messageModel
            var linkOuts = attributes?.linkOuts
            // The first link-out goes with the click log, or null when the message has no
            // linkOuts.
            val obj =
                if (attributes != null && attributes.linkOuts != null) linkOuts!![0] else null
            if (attributes != null) {
                feedFragment.sendCTAClickLogs(
                    attributes,
                    obj
                )
            }
            var isManaged = false
            // ALL_CAUGHT_UP items call the handler with only the identity model and activity.
            // Other items pass their attributes, the first link-out's ctaLink (an empty string
            // when absent) and the event location.
            if (feedFragment.feeds[currentPosition].type == ExploreVideoType.ALL_CAUGHT_UP) {
                isManaged = IHRInteractionHandler.manageLinkCtaClick(
                    feedFragment.epIdentityModel, false, true, feedFragment.activity
                )
            } else {
                isManaged = IHRInteractionHandler.manageLinkCtaClick(
                    feedFragment.requireActivity(),
                    feedFragment.feeds[currentPosition].messageModel?.attributes,
                    false, true,
                    feedFragment.feeds[currentPosition].messageModel?.linkOuts?.get(0)?.ctaLink ?: "",
                    ContextualParamsHelper.getIHEventLocation(feedFragment.epIdentityModel?.viewModel?.contextualParams, true)
                )
            }

            if (isManaged) {
                if (feedFragment.feeds[currentPosition].type == ExploreVideoType.ALL_CAUGHT_UP) {
                    feedFragment.ihrEventHandler
                        .logClick(feedFragment.epIdentityModel?.viewModel?.contextualParams, true)
                } else {
                    feedFragment.ihrEventHandler.logClick(
                            feedFragment.feeds[currentPosition].messageModel,true, ContextualParamsHelper.getIHEventLocation(feedFragment.epIdentityModel?.viewModel?.contextualParams, true)
                        )
                }
                // Once the click is managed, the activity's back dispatcher is triggered as if the
                // user had pressed back.
                feedFragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCustomInfoClick(buttonTitle: String) {
        // Runs only when SDKSettings.customInteractionCallback is set. The item at the pager's
        // current position supplies the ids.
        if (SDKSettings.customInteractionCallback != null) {
            val attributes =
                feedFragment.feeds[feedFragment.feedViewPager.currentItem].messageModel?.attributes
            val params: MutableMap<String, Any> = java.util.HashMap()
            params["view"] = buttonTitle
            params["action"] = "tap"
            // Podcasts report podcast_id and all other types report station_id; a missing id
            // becomes an empty string. Example: a podcast whose podcastId is null sends view =
            // buttonTitle, action = tap, podcast_id = "".
            if (attributes?.type == "podcast") params["podcast_id"] = attributes.podcastId?:"" else params["station_id"] = attributes?.stationId?:""

            if (SDKSettings.customInteractionCallback != null)
                SDKSettings.customInteractionCallback!!.onInteraction(
                    params,
                    feedFragment.activity
                )
            // Back is pressed after the callback returns, the same exit used by onCustomCTAClick
            // when a click is managed.
            feedFragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onOverlayClicked() {
        if (feedFragment.feeds.isEmpty()) return
        // Any overlay tap collapses the description, unless the feed is empty.
        feedFragment.expandCollapseDescLayout(false)
    }

    override fun onGroupSubscribe(currentPosition: Int) {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        val model =
            feedFragment.feeds[currentPosition] as ExploreViewModel?
        if (model!!.loopsModel != null) {
            // Collects every card in allVideoList whose chatId matches the tapped item's,
            // including the tapped card when it is in that list.
            val groupList: MutableList<ExploreViewModel<*>?> = ArrayList()
            // Every item in allVideoList must be an ExploreViewModel, or reading it throws. All
            // cards of the same chat are collected, so each one shows the subscribing state before
            // the request starts.
            for (i in feedFragment.allVideoList.indices) {
                val exploreViewModel =
                    feedFragment.allVideoList[i]
                if (exploreViewModel.loopsModel?.chatId == model.loopsModel!!.chatId) {
                    groupList.add(exploreViewModel)
                }
            }
            for (j in groupList.indices) {
                // Cards without a loopsModel are skipped.
                val loopsModel = groupList[j]!!.loopsModel ?: continue
                loopsModel.isSubscribing = true
            }
            // The request is sent for the tapped item's chat id, or an empty string when that id
            // is null. The literal flags true and false are passed through to
            // GroupSubscriptionManager.
            GroupSubscriptionManager.callApiForSubscribe(
                feedFragment.requireActivity(),
                model.loopsModel!!.chatId ?: "",
                true,
                false,
                feedFragment.epIdentityModel,
            )
        }
    }

    override fun onCommunityJoin(currentPosition: Int) {
        if (feedFragment.goToInteractionDeeplinkIfApplicable()) return
        val community =
            feedFragment.feeds[currentPosition].getCommunity()
        // Joining happens only when the user's role equals CommunityMemberRole.NONE's value. The
        // community is read again for the call, with an empty CommunityModel as the fallback.
        if (community != null && community.loggedInUserRole == CommunityMemberRole.NONE.value) {
            CommunityMembershipManager.joinCommunity(
                feedFragment.requireActivity(),
                feedFragment.feeds[currentPosition].getCommunity() ?: CommunityModel(),
                "feed_profile",
                feedFragment.epIdentityModel,
                feedFragment.isVideoPlay,
                false,
                false
            )
        }
    }

    /**
     * Only a report from the current pager item hides the top bar, the extra top bar, the shadow
     * and the gesture hints, so ads reported by other cells leave them alone.
     */
    override fun onAdStarted(messageModel: MessageModel, adapterPosition: Int) {
        try {
            if (adapterPosition == feedFragment.feedViewPager.currentItem)
            {
                feedFragment.rlTop?.visibility = View.GONE
                feedFragment.rlTopAdditional?.visibility = View.GONE
                feedFragment.llTopShadow?.visibility = View.GONE
                feedFragment.changeGestureVisibilityToGone()

                // Pending deferredCallback work is removed. If an edge touch is active, its flag
                // is cleared, playback state is reset and the long-press runnable is cancelled, so
                // none of these fire during the ad.
                feedFragment.mainHandler.removeCallbacks(feedFragment.deferredCallback)
                if (feedFragment.isEdgeTouch) {
                    feedFragment.isEdgeTouch = false
                    feedFragment.resetPlaybackState()
                    if (feedFragment.longPressRunnable != null && feedFragment.longPressHandler != null) {
                        feedFragment.longPressHandler!!.removeCallbacks(feedFragment.longPressRunnable!!)
                    }
                }
                // Tooltips and the feed options are dismissed so nothing covers the ad.
                feedFragment.dismissRepostTooltipIfVisible()
                feedFragment.dismissHomeTooltipIfVisible()
                feedFragment.dismissFeedOptions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * On resume, the top chrome is hidden again for the current item, without the gesture and
     * edge-touch cleanup that onAdStarted does.
     */
    override fun onAdResumed(adapterPosition: Int) {
        try {
            if (adapterPosition == feedFragment.feedViewPager.currentItem)
            {
                feedFragment.rlTop?.visibility = View.GONE
                feedFragment.rlTopAdditional?.visibility = View.GONE
                feedFragment.llTopShadow?.visibility = View.GONE
                feedFragment.dismissRepostTooltipIfVisible()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onAdClicked(adapterPosition: Int) {
        try {
            if (adapterPosition == feedFragment.feedViewPager.currentItem)
            {
                // The tap is routed with the message model at the ad's own position, which equals
                // the current item inside this check.
                feedFragment.redirectThroughAdTapped(feedFragment.feeds[adapterPosition].messageModel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdCompleted(adapterPosition: Int) {
        try {
            if (adapterPosition == feedFragment.feedViewPager.currentItem)
            {
                // Restores the views hidden by onAdStarted and onAdResumed.
                feedFragment.rlTop?.visibility = View.VISIBLE
                feedFragment.rlTopAdditional?.visibility = View.VISIBLE
                feedFragment.llTopShadow?.visibility = View.VISIBLE
            }
            // Runs for any position: when isVideoPlay is false, pauseVideoAfterAd is called.
            if (!feedFragment.isVideoPlay) {
                feedFragment.pauseVideoAfterAd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdPaused(adapterPosition: Int) {
        // Acts only for the current item while isVideoPlay is false. takeIf limits play() to a
        // player whose isPlayingAd is true, so ordinary content is not started here.
        if (adapterPosition == feedFragment.feedViewPager.currentItem)
            if (!feedFragment.isVideoPlay) {
                // The ad carries on from where it was paused.
                feedFragment.getTextureVideoView(adapterPosition)?.player?.takeIf { it.isPlayingAd }?.play()
            }
    }

    override fun tryAgain() {
        // The retry runs first. The analytics event is sent afterwards inside try/catch, so a
        // logging failure does not reach manageTryAgain.
        feedFragment.manageTryAgain()
        try {
            val payload: MutableMap<String, Any> = java.util.HashMap()
            payload["event_record_screen"] = feedFragment.eventRecordScreen
            feedFragment.epIdentityModel?.addGenericParamsForEvent(payload)
            // The payload carries the record screen plus any generic params the identity model
            // adds. Nothing is sent when getInstance returns null.
            GenuInApplication.getInstance()?.sendEventLogs(feedFragment.context, "Try Again CTA Clicked", payload)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCellMuteUnmute() {
        // Both a user mute and a mute caused by audio focus count as muted, so a cell tap lifts
        // either one. Any other status mutes, with false passed to muteAudio.
        if (GenuinAudioManager.currentAudioStatus === FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus === FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
            feedFragment.unMuteAudio()
        } else feedFragment.muteAudio(false)
    }

    /**
     * The adapter sees the pager's current item as its current position.
     */
    override val currentPosition: Int get() {
        return feedFragment.feedViewPager.currentItem
    }

    override fun onPlayPauseIH() {
        // The play/pause gesture is marked completed before the toggle, which receives true.
        feedFragment.markGestureCompleted(GestureType.PLAY_PAUSE_GESTURE)
        feedFragment.playPauseManagement(true)
    }

    override fun onLoadPreview(currentTime: Long, totalDuration: Long) {
        feedFragment.showSeekPreview(currentTime, totalDuration)
    }

    override fun onScrubStart() {
        // Bottom controls are hidden as soon as scrubbing begins. The event carries the current
        // player's duration, or null when no video view is found for that item.
        feedFragment.hideBottomControls()
        Utility.sendSeekBarScrubStarted(feedFragment.requireContext(),feedFragment.eventRecordScreen,feedFragment.getTextureVideoView(feedFragment.feedViewPager.currentItem)?.player?.duration,feedFragment.epIdentityModel,
            feedFragment.feeds[feedFragment.feedViewPager.currentItem].messageModel) // Event to log
    }

    override fun onScrubEnd() {
        Utility.showLog("AdEvent","Scrub Ended")
        // After scrubbing, the UI is refreshed and playback resumes with the LONG_PRESS source
        // before the end event is logged.
        feedFragment.refreshFeedUi()
        feedFragment.playCurrentVideo(PlayBackSource.LONG_PRESS)
        Utility.sendSeekBarScrubEnded(feedFragment.requireContext(),feedFragment.eventRecordScreen,feedFragment.getTextureVideoView(feedFragment.feedViewPager.currentItem)?.player?.duration,feedFragment.epIdentityModel,feedFragment.feeds[feedFragment.feedViewPager.currentItem].messageModel) // Event to log
    }

    override fun shouldPauseVideo() {
        // Any running link-out timer is cancelled first.
        if (feedFragment.linkOutTimer != null){
            feedFragment.linkOutTimer?.cancel()
        }
        if (feedFragment.isVideoPlay ) {
            // A playing CLICKABLE_POST is paused through its own path, and other types use
            // playPauseManagement(false). Nothing is paused when isVideoPlay is false.
            if (feedFragment.feeds[feedFragment.feedViewPager.currentItem].type ==ExploreVideoType.CLICKABLE_POST)
                feedFragment.playPauseManagementForClickablePost(false)
            else feedFragment.playPauseManagement(false)
        }
    }

    override fun shouldAutoSwipe(callback: (Boolean) -> Unit) {
        // currentPos is the next index. Example: on item 4 of 6 feeds, 5 < 6, so the pager scrolls
        // to 5 and the callback gets true. On item 5, 6 is not less than 6, so the callback gets
        // false and the pager does not move.
        val currentPos = feedFragment.feedViewPager.currentItem + 1
        if (currentPos < feedFragment.feeds.size) {
            // hasMorePages is set to true before scrolling whenever a next item exists.
            feedFragment.hasMorePages = true
            feedFragment.feedViewPager.smoothScrollToPosition(currentPos)
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }

    override fun onVideoCompleted() {
        // Completion gestures run first, then any link-out timer is cancelled.
        feedFragment.gesturesOnVideoCompletion()
        if (feedFragment.linkOutTimer != null) feedFragment.linkOutTimer?.cancel()
    }
}
