package com.lanmedor.core.ui.fragment

import android.app.Activity
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.VideoActionModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip

/*
 * Base fragment for feed screens: playback, overlay visibility, tooltips,
 * navigation from feed items and the report-login flow.
 */
abstract class FeedAbstractFragment : Fragment() {

    companion object {

        fun muteAudioCallback(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.muteAudio(true)
        }

        fun unmuteAudioCallback(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.unMuteAudio(true)
        }

        /**
         * Runs only when playback was paused by audio focus loss. During a fragment switch it
         * marks the feed as playing and sets the tap icon instead of resuming, so playback is left
         * to the incoming screen.
         */
        fun restorePlaybackAfterReturn(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.ihrPlaying = false
            if (feedAbstractFragment.pausedViaFocusLoss == true) {
                feedAbstractFragment.pausedViaFocusLoss = false
                if (feedAbstractFragment.isFragmentSwitching == true) {
                    feedAbstractFragment.isPlaying = true
                    feedAbstractFragment.setInitialTapIconIfNeeded()
                } else {
                    feedAbstractFragment.playPauseManagement(false, true)
                }
            }
        }

        private fun lowerVideoVolume(feedAbstractFragment: FeedAbstractFragment) {
            try {
                // The volume is lowered to 15% only when the current page is a video with a
                // player. Index errors from a stale pager position are caught and logged.
                if (feedAbstractFragment.feedItems.any { Utility.isVideoType(it) }) {
                    val position = feedAbstractFragment.getFeedViewPager().currentItem
                    if (Utility.isVideoType(feedAbstractFragment.feedItems.get(position))) {
                        feedAbstractFragment.getTextureVideoView(position)?.let {
                            if (it.player != null) {
                                it.player?.volume = 0.15f
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun addLoadingItem(feedAbstractFragment: FeedAbstractFragment) {
            val obj = ExploreViewModel()
            obj.type = ExploreVideoType.LAZY_LOADING
            // The placeholder must be appended before the notify call, because the inserted index
            // is taken from the new size.
            feedAbstractFragment.feedItems.add(obj)
            feedAbstractFragment.feedAdapter?.notifyItemInserted(feedAbstractFragment.feedItems.size - 1)
        }

        /**
         * Long press has no effect while muted, during an ad or when not playing. Otherwise it
         * switches to 2x speed if the config, edge touch, no visible gesture and non-IHR
         * conditions all hold, and pauses in every other case.
         */
        private fun handleLongPressSpeed(feedAbstractFragment: FeedAbstractFragment) {
            if (feedAbstractFragment.isMuted) return

            val textureVideoView = feedAbstractFragment.getTextureVideoView(feedAbstractFragment.getFeedViewPager().currentItem)
            if (textureVideoView?.player?.isPlayingAd == true) return

            feedAbstractFragment.longPressed = true
            if (feedAbstractFragment.isPlaying) {
                feedAbstractFragment.hideBottomControls()
                if (SDKSettings.mobileConfigs().playBackSpeedEnabled && feedAbstractFragment.isEdgeTouch && !feedAbstractFragment.isGestureVisible() && !feedAbstractFragment.isIhr()) {
                    feedAbstractFragment.getTextureVideoView(feedAbstractFragment.getFeedViewPager().currentItem)?.let {
                        feedAbstractFragment.llPlaybackSpeed?.visibility = View.VISIBLE
                        Utility.vibrateDevice(feedAbstractFragment.requireActivity())
                        it.player?.playbackSpeed = 2.0f
                    }
                } else {
                    feedAbstractFragment.pauseCurrentVideo(PlayBackSource.LONG_PRESS, false)
                }
            }
        }

        private fun showReportLoginDialog(feedAbstractFragment: FeedAbstractFragment) {
            val convId =
                feedAbstractFragment.feedItems.get(feedAbstractFragment.getFeedViewPager().currentItem).convId
            // The pending REPORT action is stored before the login flow starts. Missing identity
            // ids are sent as empty strings.
            SDKSettings.pendingVideoAction = VideoActionModel(
                VideoActionType.REPORT,
                convId,
                feedAbstractFragment.epIdentityModel?.embedId ?: "",
                feedAbstractFragment.epIdentityModel?.uniqueId ?: ""
            )
            // The cast requires the fragment's context to be a non-null Activity, otherwise it
            // throws.
            KSLoginFlow(
                feedAbstractFragment.context as Activity,
                ShowDialogForLoginToReportCallback(feedAbstractFragment),
                "feed", "", "", feedAbstractFragment.epIdentityModel
            )
        }

        private fun onPostEditResult(
            feedAbstractFragment: FeedAbstractFragment,
            activityResult: ActivityResult
        ) {
            // Only a successful edit shows the snackbar. Cancelled or other results are ignored.
            if (activityResult.resultCode == Activity.RESULT_OK) {
                Utility.showPostEditedSnackBar(feedAbstractFragment.activity)
            }
        }

        fun showOverlayControls(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.getLlRTAnimLayout()?.visibility = View.VISIBLE
            feedAbstractFragment.getLlRTBottomInnerLayout()?.visibility = View.VISIBLE
            // The options row is shown only when engagement tools are enabled or the feed is IHR.
            // Otherwise its current visibility is left unchanged.
            if (SDKSettings.isEngagementToolsEnable(feedAbstractFragment.epIdentityModel) || feedAbstractFragment.isIhr()) {
                feedAbstractFragment.getLlRTOptions()?.visibility = View.VISIBLE
            }
            feedAbstractFragment.rlTop?.visibility = View.VISIBLE
            feedAbstractFragment.getRlTopAdditional()?.visibility = View.VISIBLE
            feedAbstractFragment.restoreTapIconIfNeeded()
            feedAbstractFragment.manageSwipeToRefresh(true)
        }
    }

    var feedItems = arrayListOf<ExploreViewModel>()


    protected var repostTooltipCounter = 0

    var isEdgeTouch: Boolean = false
    var longPressed: Boolean = false

    var ivTapIcon: ImageView? = null
    var ivClickableMuteUnMute: ImageView? = null
    var bottomLayout: LinearLayout? = null
    var llPlaybackSpeed: LinearLayout? = null
    var rlTop: RelativeLayout? = null
    private var customLayout: CustomLinearLayout? = null
    private var llTopShadow: CustomLinearLayout? = null
    protected var isMuted: Boolean = false
    protected var isPlaying: Boolean = true
    private var feedAdapter: FeedRTAdapter? = null
    var currentVideoPlayDuration: Int = 0
    private var outboundToLoopFeed: Boolean = false
    var downloadVideoUrl: String? = null
    var previousPos: Int = 0
    var ihrPlaying: Boolean = false
    var epIdentityModel: EPIdentityModel? = null
    private var lastClickTime: Long = 0
    var stateFlag: Boolean = false
    var pausedViaFocusLoss: Boolean = false
    var isFragmentSwitching: Boolean = false
    var homeMenuTooltip: SimpleTooltip? = null

    private fun clearTapIconAnim() {
        ivTapIcon?.let { Utility.clearTapIconAnimation(it) }
    }

    private fun clearVideoPlayCount(position: Int) {
        // -1 means there is no position to clear. Only video items have their play count and
        // linkout-timer flag reset.
        if (position != -1) {
            try {
                val model = feedItems[position]
                if (Utility.isVideoType(model)) {
                    val messageModel = model.messageModel
                    messageModel?.videoPlayCount = 0
                    messageModel?.isLinkoutTimerInitiated = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun dismissHomeTooltipIfVisible() {
        if (homeMenuTooltip?.isShowing() == true) {
            homeMenuTooltip?.dismiss()
        }
    }

    private fun goToCommunity() {
        // Ignore taps repeated within one second
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            // lastClickTime is already updated here, so repeated taps without a UI navigator show
            // the toast at most once per second.
            if (NavigatorRegistry.uiNavigator == null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                return
            }
            val model = feedItems[getFeedViewPager().currentItem]
            if (Utility.isVideoType(model)) {
                val loopsModel = model.loopsModel
                if (loopsModel?.community != null) {
                    activity?.let { activity ->
                        NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(
                            activity,
                            loopsModel.community?.communityId ?: "",
                            epIdentityModel
                        )
                    }
                }
            }
        }
    }

    private fun goToLoop() {
        // outboundToLoopFeed is set before the navigator check, so it stays true even when no
        // screen is opened.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            outboundToLoopFeed = true
            if (NavigatorRegistry.uiNavigator == null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                return
            }
            val currentItem = getFeedViewPager().currentItem
            val model = feedItems[currentItem]
            if (Utility.isVideoType(model)) {
                val loopsModel = model.loopsModel
                activity?.let { activity ->
                    NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(
                        activity,
                        feedItems[currentItem].feedId,
                        feedItems[currentItem].convId,
                        loopsModel,
                        isPlaying,
                        epIdentityModel
                    )
                }
            }
        }
    }

    private fun goToTranscriptionShare() {
        if (!goToInteractionDeeplinkIfApplicable()) {
            val model = feedItems[getFeedViewPager().currentItem]
            val messageModel = model.messageModel
            val community = model.community
            activity?.let { activity ->
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openTranscriptionShareActivity(
                    activity,
                    currentVideoPlayDuration,
                    eventRecordScreen,
                    messageModel,
                    community,
                    epIdentityModel
                )
            }
        }
    }

    private fun manageLastVideoDelete() {
        try {
            val model = feedItems[getFeedViewPager().currentItem]
            // A null adapter falls through to the single-video delete.
            if (feedAdapter?.isDeleteLoopEnable(model) == true) {
                manageLoopDelete()
            } else {
                manageVideoDelete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun manageRepostTooltip() {
        // Dismissed first so that at most one repost tooltip is on screen.
        dismissRepostTooltipIfVisible()
        if (feedItems.isNotEmpty() && getRepostLayout() != null) {
            // Show the tooltip on every fifth call
            if (repostTooltipCounter % 5 == 0) {
                showRepostTooltip(getRepostLayout())
            }
            // Counts only calls that had items and a repost layout. It starts at 0, so the first
            // qualifying call shows the tooltip, then the sixth, the eleventh, and so on.
            repostTooltipCounter++
        }
    }

    private fun pauseVideoAfterAd() {
        // Only stops the player from resuming. The position is kept, and the tap icon is restored
        // so the user can restart.
        getTextureVideoView(getFeedViewPager().currentItem)?.player?.playWhenReady = false
        restoreTapIconIfNeeded()
    }

    private fun playVideo(view: PlayerView?, source: PlayBackSource) {
        view?.player?.playWhenReady = true
        GenuinAudioManager.manageAudioFocus(true, false)
        resetIdleTimeCounter()
        logPlayCallBackEvent(source)
        val map = HashMap<String, Any?>()
        addIHEventParams(map)
        map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
        val startPosition =
            getTextureVideoView(getFeedViewPager().currentItem)?.player?.currentPosition?.toFloat() ?: 0.0f
        // Position is reported in whole seconds, truncated. For example, 12345 ms becomes 12.
        map["start_position"] = (startPosition / 1000).toInt()
        // Every source other than USER counts as auto-play for the track-start event.
        ihrEventHandler.setTrackStartViaAutoPlay(source != PlayBackSource.USER)
        ihrEventHandler.logTrackStart(map)
    }

    /**
     * Picks the play-event source by precedence. FIRST_TIME fires once per view model, then the
     * first play event of this fragment is NAVIGATION or FEED_CONTINUE (when chainedVideoPlay is
     * set), and every later change is SCROLL. With no view model it goes straight to the
     * isFirstPlayEventSent check.
     */
    private fun playVideoFromOnCurrentItemChanged(view: PlayerView?) {
        val viewModel = epIdentityModel?.viewModel
        if (viewModel != null && !viewModel.isPlayStarted) {
            epIdentityModel?.setPlayStarted()
            isFirstPlayEventSent = true
            manageVideoStart(PlayBackSource.FIRST_TIME, view)
            return
        }
        if (!isFirstPlayEventSent) {
            isFirstPlayEventSent = true
            if (!chainedVideoPlay) {
                manageVideoStart(PlayBackSource.NAVIGATION, view)
                return
            }
            manageVideoStart(PlayBackSource.FEED_CONTINUE, view)
            return
        }
        manageVideoStart(PlayBackSource.SCROLL, view)
    }

    private fun postClickManage() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            // Does nothing when the feed is empty or the current item has no loops model.
            if (feedItems.isNotEmpty()) {
                val loopsModel = feedItems[getFeedViewPager().currentItem].loopsModel
                if (loopsModel != null) {
                    Utility.goToCameraForReply(
                        activity,
                        loopsModel.chatId,
                        loopsModel.community?.communityId,
                        loopsModel.group,
                        loopsModel.actionList,
                        loopsModel.settings,
                        loopsModel.community,
                        "feed_embed"
                    )
                }
            }
        }
    }

    private fun resetTextviewProperties() {
        try {
            // Restores the previous page's bio to two lines and vertical centring after it was
            // expanded. Negative positions are skipped.
            if (previousPos >= 0) {
                getTvCustomBio(previousPos)?.maxLines = 2
                getLLCustomTypeProfile(previousPos)?.gravity = Gravity.CENTER_VERTICAL
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Thresholds are cumulative, so one call can log several events. For example, 0.6 watched over
     * 4000 ms logs Impression, Watched, First Quartile and Midpoint. "Video Watched" depends on
     * elapsed milliseconds only, not on the fraction.
     */
    private fun sendVideoWatchedLogs(properties: Properties, watchedFraction: Float, watchedMillis: Long) {
        if (watchedFraction >= 0.02f) {
            sendDataDogLogs("Video Impression", properties, previousPos)
        }
        if (watchedMillis >= 3000L) {
            sendDataDogLogs("Video Watched", properties, previousPos)
        }
        if (watchedFraction >= 0.25f) {
            sendDataDogLogs("Video First Quartile", properties, previousPos)
        }
        if (watchedFraction >= 0.5f) {
            sendDataDogLogs("Midpoint", properties, previousPos)
        }
        if (watchedFraction >= 0.75f) {
            sendDataDogLogs("Video Third Quartile", properties, previousPos)
        }
    }
}
