/*
 * Routes the feed adapter's callbacks (taps, scrubbing, ad playback, gesture intros, retries) into
 * a `FeedFragment`, working mostly on the item at the pager's current position. Most handlers read
 * shared fragment state such as `discoverList`, `feedViewPager.currentItem`, `lastClickTime`,
 * `delayHandler` and the intro flags. They then call the fragment's own methods for playback,
 * navigation and sheets. Many tap handlers first debounce and call `resetIdleTimeCounter()`. Ad
 * callbacks take effect only for the page currently shown.
 */
package com.lanmedor.lanmedor

import android.os.SystemClock
import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.GroupSubscriptionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.other.NavigatorRegistry

/**
 * Receives feed adapter callbacks for [FeedFragment].
 */
internal class FeedFragmentAdapterListener(private val feedFragment: FeedFragment) : FeedAdapterListener {

    fun onFeedItemClick() {

    }

    /**
     * Passing null to `removeCallbacksAndMessages` clears every pending callback and message.
     * Nulling the handler afterwards makes the null check in `cancelAutoScroll` skip any later
     * removal.
     */
    fun disableDelayHandler() {
        feedFragment.delayHandler?.removeCallbacksAndMessages(null)
        feedFragment.delayHandler = null
    }

    /** A community's button (from [from]) opens that community's screen. */
    fun onACBtnClick(communityModel: CommunityModel?, from: String) {
        // Returns without navigating when the fragment is not attached to an activity.
        val activity = feedFragment.activity ?: return
        // A null model sends an empty community id. The `from` argument is not read here.
        NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(activity, communityModel?.communityId ?: "")
    }

    override fun onPostClicked() {
        feedFragment.postClickManage()
    }

    override fun onLinkOutClick(link: String, openInApp: Boolean) {
        Utility.handleDeepLinkNavigation(feedFragment.requireActivity(), link, openInApp, EPIdentityModel("", ""))
    }

    override fun onCommentsClicked() {
        // A 1000 ms debounce shared with `onLinkClick` through `lastClickTime`. For example, with
        // `lastClickTime` at 5000 a tap at 5600 gives 600 < 1000 and is ignored, while a tap at
        // 6100 proceeds and stores 6100.
        if (SystemClock.elapsedRealtime() - feedFragment.lastClickTime < 1000) return
        feedFragment.lastClickTime = SystemClock.elapsedRealtime()
        // With no UI navigator registered, a toast may be shown and nothing opens.
        if (NavigatorRegistry.uiNavigator == null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(feedFragment.requireActivity())
            return
        }
        feedFragment.resetIdleTimeCounter()


        // Falls back to index 0 when the pager is null.
        val exploreViewModel: ExploreViewModel<*> = feedFragment.discoverList!![feedFragment.feedViewPager?.currentItem ?: 0]
        // Comments open only for `LOOP` and `CLICKABLE_POST` items, and only when both the loops
        // model and the message model are present.
        if (exploreViewModel.type == ExploreVideoType.LOOP || exploreViewModel.type == ExploreVideoType.CLICKABLE_POST) {
            val loopsModel = exploreViewModel.loopsModel ?: return
            val messageModel = exploreViewModel.messageModel ?: return
            NavigatorRegistry.uiNavigator?.openCommentsNewActivity(feedFragment.requireActivity(), loopsModel, messageModel, false)
        }
    }

    override fun onSparkClicked() {
        feedFragment.resetIdleTimeCounter()
        feedFragment.manageSparkUnSpark(false)
    }

    override fun onShareClick() {
        // Uses the shared repeated-click guard in `Utility` instead of the `lastClickTime` window.
        if (Utility.isMultipleTimeClicked()) return
        feedFragment.resetIdleTimeCounter()
        feedFragment.shareClickManage()
    }

    override fun onUnlistedClicked() {
        feedFragment.resetIdleTimeCounter()
        val exploreViewModel = feedFragment.discoverList!![feedFragment.feedViewPager?.currentItem ?: 0]
        if (exploreViewModel.type != ExploreVideoType.LOOP && exploreViewModel.type != ExploreVideoType.CLICKABLE_POST) return
        // Owners get the privacy-options sheet for the current position; everyone else gets the
        // direct options sheet for the model.
        if (feedFragment.isOwner(exploreViewModel)) {
            feedFragment.openBottomSheetDialogForPrivacyOptions(feedFragment.feedViewPager?.currentItem ?: 0)
        } else {
            feedFragment.showDirectOptionsSheet(exploreViewModel)
        }
    }

    override fun onCloseCaptionClicked() {
        feedFragment.goToTranscriptionShare()
    }

    override fun onLoopClicked() {
        feedFragment.goToLoop()
    }

    override fun onCommunityClicked() {
        feedFragment.goToCommunity()
    }

    override fun onDescriptionClicked() {
        if (feedFragment.discoverList == null || feedFragment.discoverList!!.isEmpty()) return
        feedFragment.resetIdleTimeCounter()
        // True only when the single description layout exists and is currently visible; that
        // current state is what gets passed to `setDescriptionExpanded`.
        val descriptionVisible = feedFragment.getSingleDescLayout() != null && feedFragment.getSingleDescLayout()?.visibility == View.VISIBLE
        feedFragment.setDescriptionExpanded(descriptionVisible)
    }

    override fun onOverlayClicked() {
        if (feedFragment.discoverList == null || feedFragment.discoverList!!.isEmpty()) return
        feedFragment.resetIdleTimeCounter()
        // A tap on the overlay always passes false, whatever the description's current state.
        feedFragment.setDescriptionExpanded(false)
    }

    override fun onCommunityJoin(pos: Int) {
        // Joins only when the logged-in user's role equals `NONE`'s value. The `?.` guards only a
        // null list, so an index outside `discoverList` still throws.
        if (feedFragment.discoverList?.get(pos)?.getCommunity()?.loggedInUserRole == CommunityMemberRole.NONE.value) {
            CommunityMembershipManager.joinCommunity(
                feedFragment.requireActivity(),
                feedFragment.discoverList?.get(pos)?.getCommunity() ?: CommunityModel(),
                "feed",
                EPIdentityModel(),
                feedFragment.isPlaying,
                bypassGuidelines = false
            )
        }
    }

    override fun onMoreOptionsClicked() {
        if (Utility.isMultipleTimeClicked()) return
        feedFragment.resetIdleTimeCounter()
        // Playback is paused before the options sheet opens.
        feedFragment.pauseCurrentVideo(false)
        feedFragment.openBottomSheetDialog()
    }

    override fun onLinkClick() {
        if (SystemClock.elapsedRealtime() - feedFragment.lastClickTime < 1000) return
        feedFragment.resetIdleTimeCounter()
        // The timestamp is stored before the empty-list check, so a tap on an empty feed still
        // starts a new 1000 ms window.
        feedFragment.lastClickTime = SystemClock.elapsedRealtime()
        if (feedFragment.discoverList == null || feedFragment.discoverList!!.isEmpty()) return
        // Offline, nothing opens and the `n_net_st` string is shown as a toast.
        if (Utility.isNetworkAvailable(feedFragment.context)) {
            val link = feedFragment.discoverList!![feedFragment.feedViewPager?.currentItem ?: 0].messageModel?.link
            if (feedFragment.context != null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(feedFragment.context!!)
                NavigatorRegistry.uiNavigator?.openWebViewActivity(feedFragment.context!!, link ?: "")
            }

            val exploreViewModel = feedFragment.discoverList?.get(feedFragment.feedViewPager?.currentItem ?: 0)
            // A "Link Clicked" event is logged only for `LOOP` and `CLICKABLE_POST` items, with
            // the conversation id and the feed and web-view screens as parameters.
            if (exploreViewModel != null && (exploreViewModel.type == ExploreVideoType.LOOP || exploreViewModel.type == ExploreVideoType.CLICKABLE_POST)) {
                val mArgs = HashMap<String, Any>()
                mArgs["content_id"] = exploreViewModel.convId
                mArgs["event_record_screen"] = "feed"
                mArgs["event_target_screen"] = "web_view"
                GenuInApplication.getInstance()?.sendEventLogs(feedFragment.requireContext(), "Link Clicked", mArgs)
            }
        } else {
            Utility.showToast(feedFragment.context, LanguageManager.getStringFromKeyResourceId(feedFragment.context!!.resources, R.string.n_net_st))
        }
    }

    override fun onScrubStart() {
        // Hides the controls and the mute icon while scrubbing. `onScrubEnd` shows only the
        // controls again directly and leaves the icon to `updateToggleIcon`.
        feedFragment.controlsLayout?.visibility = View.GONE
        feedFragment.muteIconView?.visibility = View.GONE
        Utility.sendSeekBarScrubStarted(feedFragment.requireContext(), "feed")
    }

    override fun onScrubEnd() {
        feedFragment.controlsLayout?.visibility = View.VISIBLE
        feedFragment.updateToggleIcon()
        feedFragment.playCurrentVideo()
        Utility.sendSeekBarScrubEnded(feedFragment.requireContext(), "feed")
    }

    override fun onLoadPreview(currentPosition: Long, max: Long) {
        // Only the position is forwarded; `max` is not used.
        feedFragment.updateSeekPreview(currentPosition)
    }

    override fun onProfileClick(pos: Int) {
        if (Utility.isMultipleTimeClicked()) return
        feedFragment.resetIdleTimeCounter()
        val exploreViewModel = feedFragment.discoverList!![pos]
        // Opens a profile only when the item has both a loops model and a message owner.
        if (exploreViewModel.loopsModel != null && exploreViewModel.loopsModel!!.messageOwner != null) {
            feedFragment.goToProfileActivity(exploreViewModel.loopsModel!!.messageOwner!!)
        }
    }

    override fun onRepostClicked() {
        if (Utility.isMultipleTimeClicked()) return
        feedFragment.resetIdleTimeCounter()
        feedFragment.openRepostIntro()
    }

    override fun onRepostOwnerClicked(pos: Int) {
        feedFragment.resetIdleTimeCounter()
        val exploreViewModel = feedFragment.discoverList!![pos]
        if (exploreViewModel.loopsModel != null && exploreViewModel.loopsModel!!.repostOwner != null) {
            feedFragment.goToProfileActivity(exploreViewModel.loopsModel!!.repostOwner!!)
        }
    }

    override fun onMentionsClicked(obj: Any?) {
        Utility.handleMentionsClick(feedFragment.requireActivity(), obj)
    }

    override fun onGroupSubscribe(pos: Int) {
        // Every loaded feed item with the same `chatId` is marked as subscribing, then the tapped
        // item, and only after that is the subscribe API called. A null `chatId` is sent as an
        // empty string.
        val currentPageModel = feedFragment.discoverList?.get(pos)?.loopsModel
        currentPageModel?.let { current ->
            FeedFragment.collectAllFeedItems()
                .filter { it?.loopsModel?.chatId == current.chatId }
                .onEach { it?.loopsModel?.isSubscribing = true }
            current.isSubscribing = true
            GroupSubscriptionManager.callApiForSubscribe(feedFragment.requireActivity(), current.chatId ?: "", true, true)
        }
    }

    override fun onVideoCompleted() {
        // Runs the gesture intros in order. Swipe comes first until swiping is enabled. Next, once
        // the double-tap intro is done and play/pause has not been shown, mute/unmute is shown,
        // but only before the feed end, in `MUTE_UNMUTE` tap mode, and not on clickable posts.
        // After the play/pause gesture has been shown, the home-menu intro runs until it is done.
        if (!feedFragment.isSwipeGestureEnabled) {
            feedFragment.gestureManagement(GestureType.SWIPE_GESTURE)
        } else if (feedFragment.doubleTapIntroDone && !feedFragment.isPlayPauseGestureShown) {
            if (!feedFragment.isEndOfFeed && SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                val model = feedFragment.discoverList?.get(feedFragment.feedViewPager?.currentItem ?: 0)
                if (model?.type != ExploreVideoType.CLICKABLE_POST) {
                    feedFragment.gestureManagement(GestureType.MUTE_UN_MUTE_GESTURE)
                }
            }
        } else if (feedFragment.isPlayPauseGestureShown && !feedFragment.homeMenuIntroDone && !feedFragment.isEndOfFeed) {
            feedFragment.gestureManagement(GestureType.HOME_MENU_GESTURE)
        }
        // The link-out timer is cancelled on every completion, whichever branch ran.
        feedFragment.linkOutTimer?.cancel()
    }

    override fun onCustomInfoClick(view: String) {

    }

    override fun shouldPauseVideo() {
        // The timer is cancelled even when the feed is not playing and nothing else happens.
        feedFragment.linkOutTimer?.cancel()
        // Playback is only toggled while the feed is playing
        if (feedFragment.isPlaying) {
            val currentPageModel = feedFragment.discoverList?.get(feedFragment.feedViewPager?.currentItem ?: 0)
            if (currentPageModel?.type == ExploreVideoType.CLICKABLE_POST) {
                feedFragment.playPauseManagementForClickablePost()
            } else {
                feedFragment.playPauseManagement()
            }
        }
    }

    override fun shouldAutoSwipe(onSwipeAttempt: (Boolean) -> Unit) {
        // For example, with `currentItem` 4 and a list of 5, `nextPosition` is 5, which is not
        // below 5, so the callback receives false and no scroll happens.
        val nextPosition = (feedFragment.feedViewPager?.currentItem ?: 0) + 1
        if (nextPosition < (feedFragment.discoverList?.size ?: 0)) {
            feedFragment.feedViewPager?.smoothScrollToPosition(nextPosition)
            onSwipeAttempt(true)
        } else {
            onSwipeAttempt(false)
        }
    }

    override fun tryAgain() {
        if (feedFragment.feedViewPager != null && feedFragment.feedViewAdapter != null) {
            // Shows the try-again loader on the pager before reloading.
            feedFragment.feedViewAdapter?.manageTryAgainLoader(feedFragment.feedViewPager!!, true)
        }
        // A one-item list reloads the feed through `loadFeedData(false)`; longer lists ask for
        // more from the current position.
        if (feedFragment.discoverList?.size == 1) {
            feedFragment.loadFeedData(false)
        } else {
            feedFragment.loadMoreIfNeeded(feedFragment.feedViewPager?.currentItem ?: 0)
        }
    }

    //new ads
    override fun onAdStarted(messageModel: MessageModel, pos: Int) {
        try {
            val currentPage = feedFragment.feedViewPager
            // Ad events from pages that are not on screen are ignored.
            if (currentPage == null || pos != currentPage.currentItem) return

            feedFragment.dismissRepostTooltipIfVisible()
            feedFragment.controlsLayout?.visibility = View.GONE
            feedFragment.swipeHintLayout?.visibility = View.GONE
            // Any running auto-advance stops while the ad plays.
            cancelAutoScroll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cancelAutoScroll() {
        // Has an effect only while auto-scroll is on: it turns auto-scroll off, resets playback,
        // and removes the pending runnable when both it and the handler exist.
        if (feedFragment.isAutoScroll) {
            feedFragment.isAutoScroll = false
            feedFragment.resetPlayback()
            // Remove any pending auto-advance
            if (feedFragment.pendingRunnable != null && feedFragment.delayHandler != null) {
                feedFragment.delayHandler!!.removeCallbacks(feedFragment.pendingRunnable!!)
            }
        }
    }

    override fun onAdPaused(pos: Int) {
        //do nothing
    }

    override fun onAdResumed(pos: Int) {
        try {
            val currentPage = feedFragment.feedViewPager ?: return
            if (pos != currentPage.currentItem) return

            feedFragment.dismissRepostTooltipIfVisible()
            // On resume only the controls are hidden again; the swipe hint and auto-scroll are
            // left as they are.
            feedFragment.controlsLayout?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdCompleted(pos: Int) {
        try {
            val currentPage = feedFragment.feedViewPager ?: return
            if (pos != currentPage.currentItem) return
            val controls = feedFragment.controlsLayout
            // Controls come back once the current page's ad finishes.
            controls?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdClicked(pos: Int) {
        try {
            val currentPage = feedFragment.feedViewPager ?: return
            if (pos != currentPage.currentItem) return
            // Passes the message model at the ad's own position, which here equals the current
            // page.
            feedFragment.redirectThroughAdTapped(feedFragment.discoverList?.get(pos)?.messageModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //end new ads

    //custom cta
    override fun onCustomCTAClick(position: Int) {
        //do nothing
    }

    override fun onFollowCTAClick(position: Int) {
        //do nothing
    }
    //end custom cta

    override fun onCellMuteUnmute() {
      //do nothing
    }

    override fun onPlayPauseIH() {
      //do nothing
    }

    override val currentPosition: Int
        get() = if (feedFragment.feedViewPager != null) {
            feedFragment.feedViewPager!!.currentItem
        } else 0
}
