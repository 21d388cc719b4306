package com.lanmedor.lanmedor

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var emptyStateView: View? = null
    private var feedItems: MutableList<ExploreViewModel<*>> = ArrayList()
    private var feedScrollView: DiscreteScrollView? = null
    private var currentPosition: Int = -1
    private var controlsLayout: RelativeLayout? = null
    private var isEofSubscribePending: Boolean = false
    private var feedPosition: Int = 0
    private var feedAdapter: FeedRTAdapter? = null
    private var buttonSizePx: Float = 0f
    private var isPlaying : Boolean = true
    private var isPaused: Boolean = false
    private var playbackSpeedLayout: LinearLayout? = null
    private var isEndOfFeed: Boolean = false
    private var delayHandler: Handler? = null
    private var feedOptionsManager: FeedOptionsManager? = null
    private var start5SecTimer: CountDownTimer? = null
    private var displayPictureView: DisplayPictureView? = null
    private var isScrollEnabled: Boolean = true
    private var currentLinkUrl: String? = null
    private var endOfFeedResultCalled: Boolean = false
    private var feedVisible: Boolean = false
    private var bottomSheetDialog2: BottomSheetDialog? = null
    private var lastItemChangeTime: Long = 0L
    private var activity: FragmentActivity? = null
    private var deviceId: String = ""
    private var rootLayout: ConstraintLayout? = null
    private var customCardView: CustomCardView? = null
    private var swipeHintLayout: RelativeLayout? = null
    private var profilePicture: DisplayPictureView? = null
    private var captionText: CustomTextView? = null
    private var reactionImageView: ImageView? = null
    private var doubleTapIntroDone: Boolean = false
    private var notificationCount: Long = 0
    private var currentPageIndex: Int = 0
    private var loaderAnimation: LottieAnimationView? = null
    private var cardContainer: CustomCardView? = null
    private var gestureAnimation: LottieAnimationView? = null
    private var volumeObserver: VolumeObserver? = null
    private var currentGesture: GestureType = GestureType.SWIPE_GESTURE
    private var interruptCheckCounter: Int = 0
    private var interruptionCounter: Int = -1
    private var categoryLauncher: ActivityResultLauncher<Intent>? = null
    private var isHandled: Boolean = false


    /**
     * Joining locks scrolling and restarts the five-second timer. The current page stays in place
     * while the join is handled.
     */
    override fun onCommunityJoinClick(model: CommunityModel, isJoin: Boolean) {
        if (isJoin) {
            CommunityMembershipManager.joinCommunity(requireActivity(), model, "", null,
                    isPlaying, false)
            currentLinkUrl = model.communityId
            if (!isEofSubscribePending) {
                isEofSubscribePending = true
            }
            feedScrollView?.setScrollConfig(DSVScrollConfig.DISABLED)
            isScrollEnabled = false
            restartFiveSecondTimer()
        } else {
            CommunityMembershipManager.leaveCommunity(requireActivity(), model, "",
                    null, false, false)
            // Scrolling is restored only after every joined end-of-feed community has been left.
            // The loader is then hidden and any pending feed call for the current menu is
            // cancelled and reset to NONE. If some joined communities remain, the timer is
            // restarted instead.
            if (feedAdapter != null && feedAdapter?.getEofJoinedCommunities()?.isEmpty() == true) {
                start5SecTimer?.cancel()
                feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                isScrollEnabled = true
                // Each page's loader is found by the tag "ll_loader" plus the page index.
                if(feedScrollView?.findViewWithTag<View>("ll_loader"+feedScrollView?.currentItem) != null)
                    feedScrollView?.findViewWithTag<View>("ll_loader"+feedScrollView?.currentItem)?.visibility = View.GONE
                feedVisible = false
                isEofSubscribePending = false
                val viewModel: MenuViewModel?
                val viewModelInstance = FeedViewModel.getInstance()
                if (viewModelInstance != null) {
                    viewModel = viewModelInstance.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
                } else
                    viewModel = null
                if (viewModel != null) {
                    viewModel.apiService?.cancelCall()
                    viewModel.apiStatus = APIStatus.NONE
                }
            } else
                restartFiveSecondTimer()
        }
    }

    /**
     * Eventbus subscriber for community deletion
     * @param event object of CommunityDeleteEvent
     */
    @Subscribe
    fun onCommunityDelete(event: CommunityDeleteEvent) {
        // EventBus may deliver on the posting thread, so UI work is moved to the main thread. If
        // the fragment is detached, getActivity() is null and the event is dropped.
        getActivity()?.runOnUiThread {
            FeedUiHelper.onCommunityDeleted(this, event)
        }
    }

    /**
     * Eventbus method which gets event posted when user joins/unjoins a community
     * @param communityJoinUnJoinEvent object of CommunityJoinUnJoinEvent
     */
    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        // Uses the cached activity field, which is set in onCreateView. Events that arrive before
        // then are dropped.
        activity?.runOnUiThread {
            FeedUiHelper.onCommunityJoinUnJoin2(communityJoinUnJoinEvent, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the paused state across recreation. While paused, onCurrentItemChanged ignores
        // page changes.
        savedInstanceState?.let {
            isPaused = it.getBoolean("isPaused", false)
        }
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // destroyed and recreated.
        EventBus.getDefault().register(this)
    }
    override fun onCreateCommunityClicked() {
        Utility.checkUISDKAndDisplayToastIfNeeded(requireActivity())
        NavigatorRegistry.uiNavigator?.openCreateCommunityActivity(requireActivity())
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        emptyStateView = inflater.inflate(R.layout.fragment_feed_sdk, container, false)
        activity = getActivity()
        // Converts the 54 dp button size to pixels for the current screen density.
        buttonSizePx = Utility.dpToPx(54f, activity)
        bindViews()
        FeedViewModel.getInstance()?.setFeedBrandListInterface(this)
        FeedViewModel.getInstance()?.setFeedMenuListInterface(this)
        FeedViewModel.getInstance()?.setFeedForYouListener(this)

        initFeedViews()

        // The 50 ms progress timer is scheduled only on first creation, not after a restore. The
        // feed is loaded in both cases.
        if (savedInstanceState == null) {
            Timer().schedule(VideoProgressTimerTask(this), 0, 50)
            loadInitialFeed()
        } else {
            loadInitialFeed()
        }
        return emptyStateView
    }
    override fun onCurrentItemChanged(
        viewHolder: RecyclerView.ViewHolder?, position: Int
    ) {
        // Runs only for a real position while the feed is not paused. The outer catch means a bad
        // index or a failing step skips the rest of this update without crashing.
        if ((position != -1) && !isPaused) {
            try {
                val item = feedItems[position]
                // Hide swipe hint layout for special types and when no community is visible
                if (arrayOf(ExploreVideoType.NO_INTERNET,
                        ExploreVideoType.END_OF_FEED_LOOPS, ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL, ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL).contains(item.type) || isNoCommunityVisible())
                    swipeHintLayout?.visibility = View.GONE
                // The work under this guard runs only when the page actually changed. A repeat
                // call for the same position skips it.
                if (currentPosition != position) {
                    hideLinkOutsAround(position)
                    if (position != 0) {
                        if (currentGesture == GestureType.SWIPE_GESTURE) {
                            recordGestureShown(GestureType.SWIPE_GESTURE)
                        }
                    }
                    isEndOfFeed = false
                }
                if (!isNoCommunityVisible()) {
                    controlsLayout?.visibility = View.VISIBLE
                    playbackSpeedLayout?.visibility = View.GONE // hide speed options when swiping video
                    getItemLayout(currentPosition)?.visibility = View.VISIBLE
                    getCurrentRelativeLayout()?.visibility = View.VISIBLE
                } else {
                    controlsLayout?.visibility = View.GONE
                    getCurrentRelativeLayout()?.visibility = View.GONE
                }
                // Logs "End Of A Feed Reached" when an end-of-feed page is shown, except when
                // feedMenuPosition is 1000.
                if (feedOptionsManager?.feedMenuPosition != 1000 && (viewHolder is FeedRTAdapter.EndOfFeedLoopsViewHolder || viewHolder is FeedRTAdapter.EndOfFeedCommunitiesViewHolder)) {
                    endOfFeedResultCalled = true
                    val properties = HashMap<String, Any>()
                    properties["event_record_screen"] = "feed"
                    properties["event_target_screen"] = "none"
                    val genInApplication = GenuInApplication.getInstance()
                    genInApplication?.sendEventLogs(requireContext(), "End Of A Feed Reached", properties)
                }
                lastItemChangeTime = System.currentTimeMillis()
                if (item.type == ExploreVideoType.LOOP || item.type == ExploreVideoType.CLICKABLE_POST) {
                    if (item.type == ExploreVideoType.CLICKABLE_POST) {
                        // Hide swipe hint for tap gestures
                        if (currentGesture == GestureType.PLAY_PAUSE_GESTURE || currentGesture == GestureType.MUTE_UN_MUTE_GESTURE) {
                            swipeHintLayout?.visibility = View.GONE
                        }
                    }
                    val loopsModel = item.loopsModel
                    // The last message's flags are cleared so its event and view count can be
                    // recorded again when this loop is shown again.
                    if (loopsModel?.messages != null && loopsModel.messages?.size!! > 0) {
                        loopsModel.messages?.get(loopsModel.messages?.size!! - 1)?.apply {
                            eventLogged = false
                            viewCountUpdated = false
                        }
                    }

                }
                // Log view length and swipe direction for the previous video
                val currentVideoView = getTextureVideoView(currentPosition)
                if (currentVideoView != null && currentVideoView.player != null) {
                    try {
                        val currentPositionMs = currentVideoView.player?.currentPosition ?: 0L
                        var duration = (currentVideoView.player?.duration ?: 0L).toFloat()
                        // C.TIME_UNSET marks an unknown duration, so nothing is logged until the
                        // player knows the length. For example, 4500 ms watched of 9000 ms gives
                        // video_length 9.0, video_view_length 4.5 and a progress fraction of 0.5.
                        if (duration != C.TIME_UNSET.toFloat()) {
                            val properties: MutableMap<String, Any> = HashMap()
                            properties["video_length"] = duration / 1000
                            properties["video_view_length"] = currentPositionMs / 1000f
                            val props = Properties()
                            props.putAll(properties)
                            // A lower new position means the user swiped back. A higher one means
                            // they swiped forward.
                            if (currentPosition != position) {
                                if (currentPosition > position) {
                                    sendFeedEvent("Swipe Previous", props, currentPosition)
                                } else {
                                    sendFeedEvent("Swipe Next", props, currentPosition)
                                }
                            }
                            sendVideoProgressEvents(props, currentPositionMs / duration, currentPositionMs)
                        }
                    } catch (exception: Exception) {
                        Utility.showLogException(exception)
                    }
                }

                // Check audio focus: if muted by audio focus loss, unmute on swipe
                val audioManager = GenuinAudioManager
                // If audio was muted only because audio focus was lost, swiping restores it. A
                // mute chosen by the user is kept.
                if (audioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    unmuteCurrentAudio()
                }

                if (currentPosition != position) {
                    val newVideoView = getTextureVideoView(position)
                    if (newVideoView != null && newVideoView.player != null) {
                        // Volume is set from the shared audio status before autoplay so the new
                        // video starts at the right level.
                        newVideoView.player?.volume = if (audioManager.currentAudioStatus == FeedAudioStatus.MUTED) 0f else 1f
                        handleAutoplay(newVideoView, isManuallyPlayed = false)
                    }
                    updateOverlayVisibility()
                    // Resets the play count and link-out timer flag on the page being left, so
                    // they start fresh if it is shown again.
                    if (currentPosition != -1) {
                        try {
                            val itemModel: ExploreViewModel<*> =
                                if (feedItems.get(currentPosition) != null) feedItems.get(currentPosition) else ExploreViewModel<Any>()
                            val model = itemModel.messageModel
                            model?.videoPlayCount = 0
                            model?.linkoutTimerInitiated = false
                        } catch (exception: java.lang.Exception) {
                            exception.printStackTrace()
                        }
                    }
                }
                preloadVideo(position - 1)
                preloadVideo(position + 1)
                if (feedItems.size > 0 && getRepostView() != null) {
                    // feedPosition counts page changes while a repost view exists. A refresh is
                    // posted 300 ms later on counts 0, 5, 10 and so on.
                    if (feedPosition % 5 == 0) {
                        Handler(Looper.getMainLooper()).postDelayed({refreshFeedView(this)}, 300.toLong())
                    }
                    feedPosition++
                }
                // A vertical end-of-feed communities page placed just after the current one is
                // switched to the horizontal type and rebound before the user reaches it.
                if (feedItems.size > position + 1) {
                    if (feedItems.get(position + 1).type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                        feedItems.get(position + 1).type = ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
                        feedAdapter?.notifyItemChanged(position + 1)
                    }
                }
                // Must come after the previous-video logging and the resets above, which read the
                // old value.
                currentPosition = position
                loadMoreIfNeeded(position)
                resetIdleTimer()
                // The counter starts at 0 and is only reset to 0 or incremented here. While
                // interruptionCounter is -1, no check runs. With interruptionCounter 3, the first
                // check runs on the fourth change and then on every third change. Whenever a check
                // runs, the counter goes back to 0.
                if (interruptCheckCounter == interruptionCounter) {
                    if (InterruptProfileCompletionManager.interruptIfNecessary(requireActivity(),childFragmentManager,
                            ProfileCompletionCallback(this))) {
                        // If the profile-completion prompt is shown, the start timer is cancelled
                        // and the video paused so playback does not continue behind it.
                        cancelCustomStartTimer()
                        pauseCurrentVideo(isFragmentSwitch = false)
                    }
                    interruptCheckCounter = 0
                }
                interruptCheckCounter ++;
                // Set the spark reaction image
                try {
                    // The reaction image is set and a refresh is scheduled only until the
                    // double-tap intro is done.
                    if (!doubleTapIntroDone) {
                        sparkParentLayout()?.let { parent ->
                            val sparkBitmap = Utility.loadReactionBitmap(parent)
                            reactionImageView?.setImageBitmap(sparkBitmap)
                            scheduleFeedRefresh()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }
        }
    }
    /**
     * Opening category selection stops the five-second timer, hides the current loader and cancels
     * all feed API calls.
     */
    override fun onCustomiseInterestsClicked() {
        getActivity()?.let {
            Utility.checkUISDKAndDisplayToastIfNeeded(it)
            NavigatorRegistry.uiNavigator?.openCategorySelectionActivityWithLauncher(it, true, categoryLauncher)
        }
        start5SecTimer?.cancel()
        if(feedScrollView != null && feedScrollView?.findViewWithTag<View>("ll_loader"+feedScrollView?.currentItem) != null) {
            feedScrollView?.findViewWithTag<View>("ll_loader" + feedScrollView?.currentItem)?.visibility =
                View.GONE
        }
        val viewModelInstance = FeedViewModel.getInstance()
        viewModelInstance?.allAPICancelCall()
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onDestroyView() {
        // The adapter is detached from the scroll view so the destroyed view is not kept by it.
        feedAdapter = null
        feedScrollView?.adapter = null
        // The volume observer is unregistered and cancelled with the view, and then cleared so a
        // new view can register its own.
        volumeObserver?.let {
            requireContext().contentResolver?.unregisterContentObserver(it)
            it.cancel()
            volumeObserver = null
        }
        super.onDestroyView()
    }
    override fun onDownloadVideoFailure(code: Int) {
        // Code -101 shows its own message. Every other code shows the general download failure
        // message.
        if (code == -101) {
            Utility.showToast(activity, activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.n_net_st) })
        } else {
            Utility.showToast(activity, activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.t_f_sa_v) })
        }
    }

    /**
     * Eventbus method which gets event posted after a post is edited
     * @param event object of EditPostEvent
     */
    @Subscribe
    fun onEditPostEvent(event: EditPostEvent) {
        activity?.runOnUiThread {
            FeedUiHelper.onEditPostEvent2(event, this)
        }
    }
}
