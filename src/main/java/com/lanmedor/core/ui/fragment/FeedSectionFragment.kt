package com.lanmedor.core.ui.fragment

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.FragmentFeedSectionBinding
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.activity.ThemedFeedActivity
import java.util.Timer

class FeedSectionFragment : FeedAbstractFragment(), View.OnClickListener,
    EmbedInterface {

    private var videoPosition: Int = 0
    private var binding: FragmentFeedSectionBinding? = null
    private var tabIndex: Int = 0

    private var firstPlayEventSent = false
    private var backPressed = false
    private var directDeepLinkEnabled = false
    private var params: HashMap<String, Any>? = null
    private var directDeepLinkWithLoginEnabled = false

    private var swipeGestureDone = false
    internal var doubleTapGestureDone = false
    private var homeMenuGestureDone = false
    internal var playPauseGestureDone = false
    internal var gestureCompletionPending = false // true after a gesture was marked done, waiting for swipe
    private var gestureTimer: CountDownTimer? = null
    private val videoList: ArrayList<ExploreViewModel<*>> = ArrayList()
    private var interactionDeepLink: String = ""
    private var ssoToken: String = ""
    private var lastGestureType: GestureType = GestureType.SWIPE_GESTURE

    /**
     * Called when the fragment is created.
     * Retrieves arguments and sets up initial state, including feed data and embed view model.
     * @param savedInstanceState The previously saved state of the fragment, or null if first creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            tabIndex = bundle.getInt("tab_no")
            chainedVideoPlay = bundle.getBoolean("chainedVideoPlay", false)
            videoPosition = bundle.getInt("video_pos")
            interactionDeepLink = bundle.getString("interactionDeepLink", "")
            directDeepLinkEnabled = bundle.getBoolean("isDirectDeepLinkEnabled", false)
            ssoToken = bundle.getString("ssoToken", "")
            params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("params", java.util.HashMap::class.java) as HashMap<String, Any>?
            } else {
                bundle.getSerializable("params") as HashMap<String, Any>?
            }
            directDeepLinkWithLoginEnabled = bundle.getBoolean("isDirectDeepLinkWithLoginEnabled", false)
        }
        epIdentityModel = activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }

        if (videoList.isEmpty()) {
            // Populate feed data

            if (parentPagerFragment() != null) {
                val sections = parentPagerFragment()?.sections?.get(tabIndex)
                videoList.addAll(sections?.feeds ?: ArrayList())
            } else {
                if (embedViewModel() != null && embedViewModel()?.feedItems?.isNotEmpty() == true) {
                    videoList.addAll(embedViewModel()?.feedItems ?: ArrayList())
                } else {
                    // Launch the placement and show a loading cell until the feed arrives

                    embedViewModel()?.let {
                        PlacementManager.instance?.launchPlacement(activity, it, ssoToken, params, this)
                    }

                    val exploreViewModel = ExploreViewModel<Any>()
                    exploreViewModel.type = ExploreVideoType.LAZY_LOADING
                    videoList.add(exploreViewModel)
                }
            }


            feeds = videoList

            // Remove "All Caught Up" if exists
            try {
                val allCaughtUpIndex = videoList.indexOfFirst { it.type == ExploreVideoType.ALL_CAUGHT_UP }
                if (allCaughtUpIndex != -1) {
                    videoList.removeAt(allCaughtUpIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the list of all explored videos.
     *
     * @return ArrayList<ExploreViewModel<*>> containing explored videos.
     */
    override val allVideoList: ArrayList<ExploreViewModel<*>> get() {
        return videoList
    }

    /**
     * Returns the event record screen name for analytics.
     *
     * @return String representing the screen name.
     */
    override val eventRecordScreen: String get() {
        return "feed_placement"
    }

    /**
     * Returns the PIPPlayerModel for the current player if valid.
     *
     * @return PIPPlayerModel with player details or null.
     */

    fun getPIPModelForPlayer(): PIPPlayerModel? {
        try {
            if (videoList.isEmpty()) return null

            val videoModel = videoList[feedViewPager.currentItem]
            if (listOf(
                    ExploreVideoType.NO_INTERNET,
                    ExploreVideoType.LAZY_LOADING,
                    ExploreVideoType.END_OF_FEED_LOOPS,
                    ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                    ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                ).contains(videoModel.type)
            ) {
                return null
            }

            val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
            val player = textureVideoView?.player
            val thumbnailUrl = videoModel.feedThumbnail
            val selectedTabPosition =
                if (parentPagerFragment() != null) {
                    if (feedViewPager.currentItem == 0) tabIndex else -1
                } else {
                    feedViewPager.currentItem
                }

            return if (player == null || player.currentMediaItem == null) {
                return null
            } else {
                val currentMediaItem = player.currentMediaItem as MediaItem
                val currentPosition = player.currentPosition
                PIPPlayerModel(
                    currentMediaItem,
                    currentPosition,
                    thumbnailUrl,
                    selectedTabPosition
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override val rlTopAdditional: RelativeLayout?
        get() = binding?.rlTopAdditional

    /**
     * Inflates and returns the view for the fragment.
     * Initializes data binding and sets up the swipe-to-refresh layout listener and progress offset.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     * @return The root View of the inflated layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFeedSectionBinding.inflate(inflater, container, false)

        // Setup SwipeRefreshLayout listener for refreshing feed data
        binding?.swipeRefreshLayout?.setOnRefreshListener { // Handle the refresh event
            val activity = activity
            if (activity != null && PlacementManager.instance != null) {
                val styleId = epIdentityModel?.styleId ?: ""
                val uniqueId = epIdentityModel?.uniqueId ?: ""

                PlacementManager.instance?.loadPlacementFeed(
                    activity,
                    placementId(),
                    styleId,
                    uniqueId,
                    true,
                    true,
                    "",
                    this
                )


            }
        }

        // Set progress view offset for swipe-to-refresh layout
        binding?.swipeRefreshLayout?.setProgressViewOffset(
            true, resources.getDimensionPixelSize(
                R.dimen.dimen_40dp
            ), resources.getDimensionPixelSize(R.dimen.dimen_70dp)
        )
        return binding?.root
    }

    /**
     * Returns the ID of this tab's section when the fragment is nested in a pager.
     *
     * @return The section ID, or empty string if not found.
     */
    private fun sectionId(): String {
        if (parentPagerFragment() != null) {
            val value = PlacementManager.instance?.getViewModelBaseOnPlacementId(placementId(), epIdentityModel?.styleId ?: "", epIdentityModel?.uniqueId ?: "")?.sectionItems?.get(tabIndex)
            return value?.id ?: ""
        }

        return ""

    }

    private fun placementId(): String {
        return epIdentityModel?.placementId ?: ""
    }

    private fun embedViewModel(): EmbedViewModel? {
        return PlacementManager.instance?.getViewModelBaseOnPlacementId(placementId(), epIdentityModel?.styleId ?: "", epIdentityModel?.uniqueId ?: "")
    }

    private fun parentPagerFragment(): FeedPagerFragment? {
        var fragment: FeedPagerFragment? = null
        if (this.parentFragment is FeedPagerFragment) {
            fragment = parentFragment as FeedPagerFragment
        }
        return fragment
    }

    /**
     * Handles view click events for various clickable elements (close, back, mute/unmute, repost, etc.).
     * Performs actions based on which view was clicked.
     * @param v The clicked View.
     */
    override fun onClick(v: View?) {
        if (v == binding?.tutorialRepost) {
            binding?.tutorialRepost?.visibility = View.GONE
            repostVideoManagement()
        } else if (v == binding?.llClickablePostMuteUnMute) {
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                playPauseManagementForClickablePost(false)
            } else {
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
                    unMuteAudio()
                else muteAudio(false)
            }
        } else if (v == binding?.llClose) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else if (v == binding?.llBack) {
            activity?.onBackPressedDispatcher?.onBackPressed()
            sendCTAEventLogs("Back Button Clicked")
        } else if (v == binding?.tvPodcastTitle) {

        }
    }


    /**
     * Called when the configuration of the device changes.
     * Resets the previous playback position to ensure correct playback state.
     */
    fun onConfigurationChange() {
        previousPos = -1
    }

    /**
     * Resumes playback of the current video, creating players if needed.
     */
    fun resume() {
        if (!isFeedPagerInitialized()) return

        managePagination(feedViewPager.currentItem)

        val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
        // If no player is attached, create players around the current item and start playback
        if (textureVideoView?.player == null) {
            if (isFeedPagerInitialized()) {

                // precreated player for left and right both sides
                val posToCreate = (feedViewPager.currentItem - 1).coerceAtLeast(0)
                val posToReachUpto = (feedViewPager.currentItem + 1).coerceAtMost(feeds.size - 1)
                adapter?.notifyItemRangeChanged(
                    posToCreate,
                    posToReachUpto - posToCreate + 1,
                    "create_players"
                )
            }

            val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
            textureVideoView?.post {
                playCurrentVideo(PlayBackSource.FEED_CONTINUE, true)
            }
        }
    }


    /**
     * Releases players and restores the top overlay views.
     */
    fun pause() {
        if (!isFeedPagerInitialized() || binding == null) return
        logPauseCallBackEvent(PlayBackSource.FEED_CONTINUE)
        // Release the players and update UI
        releasePlayers()

        rlTop?.visibility = View.VISIBLE
        rlTopAdditional?.visibility = View.VISIBLE
        llPlaybackSpeed?.visibility = View.GONE
        getLLRTAnimLayout(previousPos)?.visibility = View.VISIBLE
        llRTAnimLayout?.visibility = View.VISIBLE
    }

    /**
     * Called when the fragment is being paused. Updates the paused state and manages video playback,
     * including transitions to loop feeds or other generic video types based on navigation status.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        if (isFeedPagerInitialized()) {
            if (isOutboundToLoopFeed) {
                pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
                isOutboundToLoopFeed = false
            } else if (backPressed) {
                if (if (isIhr()) isVideoPlay else chainedVideoPlay) {
                    pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
                } else {
                    pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
                }
            } else {
                // on app background
                pauseCurrentVideo(PlayBackSource.NAVIGATION, false, !isIhrShareClicked)
                val params = HashMap<String, Any?>()
                var feedSize = 0
                if (epIdentityModel?.viewModel?.noOfVideos != null) {
                    feedSize = epIdentityModel?.viewModel?.noOfVideos as Int
                }
                params["feed_size"] = feedSize
                params["end_reason"] = if (isIhrShareClicked) "new_station_start" else "background"
                addIHEventParams(params)
                ihrEventHandler.logSessionEnd(params)
            }
        }

        isIhrShareClicked = false
    }

    /**
     * Called when the fragment is resuming. Reloads the gesture completion state, logs a page view
     * and resumes video playback if needed.
     */
    override fun onResume() {
        super.onResume()

        isPaused = false

        // Check if the user has performed the gesture for swipe, double-tap, and play/pause
        swipeGestureDone = SharedPrefUtils.getBoolPreference(
            requireContext(),
            "swipe_gesture"
        ) || (SDKSettings.isFeedVideoAutoSwipeAfterSinglePlay() && !isIhr())
        doubleTapGestureDone = SharedPrefUtils.getBoolPreference(
            requireContext(),
            "double_tap_gesture"
        ) || !SDKSettings.isEngagementToolsEnable(epIdentityModel) || !SDKSettings.isSparkEnable(
            epIdentityModel
        )
        homeMenuGestureDone =
            SharedPrefUtils.getBoolPreference(requireContext(), "home_menu_gesture")
        playPauseGestureDone = if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE)
            SharedPrefUtils.getBoolPreference(
                requireContext(),
                "play_pause_gesture"
            ) || isIhr() else SharedPrefUtils.getBoolPreference(
            requireContext(),
            "mute_un_mute_gesture"
        ) || isIhr()

        // If all gestures are complete, hide the gesture layout
        if (swipeGestureDone && doubleTapGestureDone && playPauseGestureDone) {
            binding?.rlGestures?.visibility = View.GONE
        }

        // Log page view event
        if (!isIhrPlaying) {
            try {
                var title = ""
                if (videoList.isNotEmpty())
                    title = videoList[0].messageModel?.attributes?.title ?: ""

                ihrEventHandler.logPageView(
                    epIdentityModel?.viewModel?.contextualParams,
                    title,
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (isVisible && isFeedPagerInitialized()) {
                checkVideoStateAndResume(PlayBackSource.FOREGROUND)
            }
        }
    }

    fun setBackPressed() {
        val pos = feedViewPager.currentItem
        val messageModel = videoList[pos].messageModel
        var feedSeekTiming: Long = 0f.toLong()

        if (messageModel != null) {
            val textureVideoView = getTextureVideoView(pos)
            val player = textureVideoView?.player
            feedSeekTiming =
                if (textureVideoView == null || player == null) 0f.toLong() else textureVideoView.player!!.currentPosition

            messageModel.seekTime = feedSeekTiming
            messageModel.isSeekContextNeeded =
                parentPagerFragment() == null
        }

        if (parentPagerFragment() != null) {
            // Clear the seek context of the first item
            val messageModelNew = videoList[0].messageModel
            messageModelNew?.isSeekContextNeeded = false
        }

        if (!isIhrPlaying) {
            scrollBaseView(videoList[pos].feedPosition)
        }
        backPressed = true
    }

    /**
     * Scrolls the base view to the specified position, passing whether the video is playing.
     *
     * @param playPos The position to scroll to when not nested in a pager.
     */
    override fun scrollBaseView(playPos: Int) {
        if (parentPagerFragment() == null) {
            embedViewModel()?.embedInterface?.scroll(playPos, isVideoPlay)
        } else {
            embedViewModel()?.embedInterface?.scroll(tabIndex, isVideoPlay)
        }
    }

    /**
     * Returns whether the video is not playing.
     *
     * @return True if the video is not playing.
     */
    internal fun isVideoPaused(): Boolean {
        return !isVideoPlay
    }

    // When true - The parent fragment selected tab is same and intenal view pager's currently visible item.
    /**
     * Determines whether the video should play based on visibility and parent fragment state.
     *
     * @return True if the video should play.
     */
    override fun shouldPlayVideo(): Boolean {
        if (parentFragment != null) {
            if (isVisible) {
                // If it is a nested container, it will not start the video if the selected tab is not the same as the current fragment tab.
                val parentTab =
                    if (parentPagerFragment() != null) (parentFragment as FeedPagerFragment).currentTab else 0
                return (tabIndex == parentTab)
            } else {
                return false
            }
        } else {
            return isVisible
        }
    }

    /**
     * Whether the first play event has been sent. Uses the parent pager's state when nested.
     */
    override var isFirstPlayEventSent: Boolean
        get() = if (parentPagerFragment() != null) {
            parentPagerFragment()?.firstPlayEventSent ?: false
        } else {
            firstPlayEventSent
        }
        set(value) {
            if (parentPagerFragment() != null) {
                parentPagerFragment()?.firstPlayEventSent = value
            } else {
                firstPlayEventSent = value
            }
        }

    /**
     * Enables or disables swipe-to-refresh.
     *
     * @param enable True to enable, false otherwise.
     */
    override fun manageSwipeToRefresh(enable: Boolean) {
        if (isIhr()) {
            binding?.swipeRefreshLayout?.isEnabled = enable
        }
    }

    /**
     * Manages network error handling when there is no internet connection.
     */
    override fun noNetwork() {
        // Stop the swipe-to-refresh loader
        binding?.swipeRefreshLayout?.isRefreshing = false

        insertNoInternetItem()
    }

    /**
     * Inserts or removes the podcast title based on the current video type.
     */
    override fun managePodcastTitleTop(position: Int) {
        try {
            if (parentPagerFragment() == null) {
                if (listOf(
                        ExploreVideoType.NO_INTERNET,
                        ExploreVideoType.ALL_CAUGHT_UP,
                        ExploreVideoType.LAZY_LOADING,
                        ExploreVideoType.END_OF_FEED_LOOPS,
                        ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                        ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                    ).contains(videoList[position].type)
                ) {
                    binding?.tvPodcastTitle?.visibility = View.GONE
                } else {
                    if (isIhr()) {

                        binding?.llBack?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        binding?.tvPodcastTitle?.visibility = View.VISIBLE
                        binding?.tvPodcastTitle?.text =
                            videoList[feedViewPager.currentItem].messageModel?.attributes?.title
                        binding?.tvPodcastTitle?.contentDescription =
                            context?.resources?.getString(
                                R.string.clip_heading_acc,
                                videoList[feedViewPager.currentItem].messageModel?.attributes?.title
                            )
                        binding?.tvPodcastTitle?.accessibilityTraversalBefore =
                            R.id.ivClipThumbnail
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Manages the try again action for failed operations.
     */
    override fun manageTryAgain() {
        adapter?.manageTryAgainLoader(feedViewPager, true)
        loadPlacementFeedPage(false)
    }

    /**
     * Inserts the loaded feed; on refresh, releases players and resets the adapter first.
     */
    override fun onEmbedFeedLoaded(
        aList: ArrayList<ExploreViewModel<*>>?,
        isNewFeed: Boolean,
        isRefresh: Boolean
    ) {
        // The placement's page says it has sections: the screen shows them as tabs in place of this single feed
        val activity = activity
        if (parentPagerFragment() == null && activity is ThemedFeedActivity && embedViewModel()?.placementModel?.hasSection == true) {
            activity.showSectionTabs()
            return
        }
        val feedList = aList ?: ArrayList()
        if (isNewFeed) {
            videoList.clear()
        }

        if (isRefresh) {
            releasePlayers()
            binding?.swipeRefreshLayout?.isRefreshing = false
            adapter = null
            previousPos = -1
        }

        val previousPos = videoList.size

        val newFeeds = ArrayList<ExploreViewModel<*>>()

        for (model in feedList) {
            if (model.type != ExploreVideoType.ALL_CAUGHT_UP) {
                newFeeds.add(model)
            }
        }

        videoList.addAll(newFeeds)


        setAdapter(previousPos, feedList.size)
        removeCell(ExploreVideoType.NO_INTERNET)
        removeCell(ExploreVideoType.LAZY_LOADING)
    }

    override fun onEmbedFeedEmpty() {
        super<EmbedInterface>.onEmbedFeedEmpty()
    }

    override fun onEmbedFailure(isNewFeed: Boolean, isRefresh: Boolean, isFeedConfigurationFailed: Boolean) {
        if (isRefresh) {
            binding?.swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onEmbedDataLoaded(model: Any) {
    }

    override fun scroll(playIndex: Int, isVideoPlay: Boolean) {
    }

    override fun shouldLoadBrandFeed() {
    }

    /**
     * Hands the binding's views to the base fragment.
     */
    override fun setupCommonViews() {
        if (binding == null) return
        feedViewPager = binding?.feedViewPager as DiscreteScrollView
        tutorialRepost = binding?.tutorialRepost
        llPlaybackSpeed = binding?.llPlaybackSpeed
        llClickablePostMuteUnMute = binding?.llClickablePostMuteUnMute
        ivClickableMuteUnMute = binding?.ivClickableMuteUnMute
        ivTapIcon = binding?.ivTapIcon
        llBack = binding?.llBack
        tvPodcastTitle = binding?.tvPodcastTitle
        llTopShadow = if (isIhr()) binding?.llIHTopGradient else binding?.llNormalTopGradient

        if (parentPagerFragment() != null) {
            rlTop = parentPagerFragment()?.rlTop
        }
    }


    /**
     * Sets up the UI elements, click listeners, and adapter for the fragment.
     * Configures the close and back buttons, normal feed title, video list, and swipe-to-refresh behavior.
     * @param view The root view of the fragment.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (parentPagerFragment() != null) {
            binding?.llClose?.visibility = View.GONE

            parentPagerFragment()?.tabs?.post {
                val tabsBottom = parentPagerFragment()?.tabs?.bottom
                val layoutParams =
                    binding?.rlTopAdditional?.layoutParams as RelativeLayout.LayoutParams?
                layoutParams?.setMargins(
                    0,
                    (tabsBottom ?: 0) + resources.getDimensionPixelSize(
                        R.dimen.dimen_16dp
                    ), 0, 0
                )
                binding?.rlTopAdditional?.visibility = View.VISIBLE
            }
        } else {
            (binding?.rlTopAdditional?.layoutParams as RelativeLayout.LayoutParams?)?.setMargins(
                0,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp),
                0,
                0
            )
            binding?.rlTopAdditional?.visibility = View.VISIBLE
        }

        progressTimer = Timer()
        progressTimer?.schedule(VideoProgressTask(this), 0, 50)

        llClickablePostMuteUnMute?.setOnClickListener(this)
        binding?.llClose?.setOnClickListener(this)
        tutorialRepost?.setOnClickListener(this)
        llBack?.setOnClickListener(this)
        tvPodcastTitle?.setOnClickListener(this)

        setAdapter()

        if (videoPosition != 0) {
            if (parentPagerFragment() == null) {
                val positionToScroll = videoList.indexOfFirst { it.feedPosition == videoPosition }
                if (positionToScroll != -1) {
                    feedViewPager.scrollToPosition(positionToScroll)
                }
            } else {
                feedViewPager.scrollToPosition(videoPosition)
            }
        }

        binding?.swipeRefreshLayout?.isEnabled = isIhr()

        try {
            if (isIhr()) {
                (binding?.rlTopAdditional?.layoutParams as RelativeLayout.LayoutParams).setMargins(
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_10dp),
                    0,
                    0
                )
                binding?.llClose?.visibility = View.GONE
                binding?.llClickablePostMuteUnMute?.visibility = View.GONE
                binding?.tvPodcastTitle?.visibility = View.VISIBLE
                binding?.llBack?.visibility = View.VISIBLE
                binding?.tvPodcastTitle?.text =
                    videoList[feedViewPager.currentItem].messageModel?.attributes?.title
                binding?.tvPodcastTitle?.contentDescription =
                    resources.getString(
                        R.string.clip_heading_acc,
                        videoList[feedViewPager.currentItem].messageModel?.attributes?.title
                    )
                binding?.llIHTopGradient?.visibility = View.VISIBLE
                binding?.llNormalTopGradient?.visibility = View.GONE
            } else {
                binding?.llClickablePostMuteUnMute?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun gesturesOnVideoCompletion() {
        if (!swipeGestureDone) {
            gestureManagement(GestureType.SWIPE_GESTURE)

        } else if (doubleTapGestureDone && !playPauseGestureDone) {

            // Don't show next gesture until a swipe is done after current gesture
            if (!gestureCompletionPending) {
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE
                    && videoList[feedViewPager.currentItem].type != ExploreVideoType.CLICKABLE_POST
                ) {
                    gestureManagement(GestureType.MUTE_UN_MUTE_GESTURE)
                }
            }
        } else if (playPauseGestureDone) {
            if (!homeMenuGestureDone && !gestureCompletionPending) {
                gestureManagement(GestureType.HOME_MENU_GESTURE)
            }
        }
    }

    override fun managePagination(adapterPosition: Int) {
        if (shouldPlayVideo() && embedViewModel() != null) {
            val status = if (TextUtils.isEmpty(sectionId()))
                embedViewModel()?.apiStatus
            else
                embedViewModel()?.sectionItems?.get(tabIndex)?.apiStatus

            if (status != APIStatus.IN_PROGRESS) {
                val isEndOfResults = if (TextUtils.isEmpty(sectionId()))
                    embedViewModel()?.isEndOfResults
                else
                    embedViewModel()?.sectionItems?.get(tabIndex)?.isEndOfResults

                if (isEndOfResults != true && adapterPosition >= videoList.size - 5) {
                    if (Utility.isNetworkAvailable(context)) {
                        loadPlacementFeedPage(true)
                    } else {
                        if (adapterPosition == videoList.size - 1) {
                            insertNoInternetItem()
                        }
                    }
                } else if (isEndOfResults == true && isIhr()) {
                    insertEndOfFeedIhItem()
                }

            }
        }
    }

    private fun loadPlacementFeedPage(isPlayAfterLoad: Boolean) {
        try {
            if (isPlayAfterLoad) {
                insertShimmerItem()
            }
            PlacementManager.instance?.loadPlacementFeed(
                requireActivity(),
                placementId(),
                epIdentityModel?.styleId ?: "",
                epIdentityModel?.uniqueId ?: "",
                false,
                false,
                sectionId(),
                this
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cleans up resources and releases references to views when the fragment's view is destroyed.
     * This helps prevent memory leaks by clearing adapter and view-related resources.
     */
    override fun onDestroyView() {
        cancelGestureTimer()

        adapter = null
        binding?.feedViewPager?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Release players around the current item when detached
        releasePlayers()
        super.onDetach()
    }

    /**
     * Releases players for videos within five positions of the current item
     * to free up memory and resources.
     */
    private fun releasePlayers() {
        try {
            val currentPos = feedViewPager.currentItem
            var startPos = currentPos - 5
            var endPos = currentPos + 5

            while (startPos < 0) {
                startPos++
            }

            while (endPos >= videoList.size) {
                endPos--
            }

            adapter?.notifyItemRangeChanged(startPos, endPos - startPos + 1, "release_players")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks a gesture as completed based on the gesture type (swipe, double-tap, play/pause
     * or mute/unmute). Once a gesture is done, the gesture layout is set to GONE,
     * and the appropriate preference is stored.
     *
     * @param gestureType The type of gesture being performed.
     */
    override fun markGestureCompleted(gestureType: GestureType) {
        val isGestureGuidanceDisabled =
            SDKSettings.getBrandConfigs()?.mobileConfigs?.gestureGuidance == false

        // Don't perform the gesture if it's disabled in the configuration
        if (isGestureGuidanceDisabled) {
            return
        }

        // Handle gestures based on their type
        when (gestureType) {

            GestureType.SWIPE_GESTURE -> {
                if (!swipeGestureDone) {
                    SharedPrefUtils.setBoolPreference(
                        requireContext(),
                        "swipe_gesture",
                        true
                    )
                    swipeGestureDone = true
                    binding?.rlGestures?.visibility = View.GONE
                }
            }

            GestureType.DOUBLE_TAP_GESTURE -> {
                if (!doubleTapGestureDone) {
                    SharedPrefUtils.setBoolPreference(
                        requireContext(),
                        "double_tap_gesture",
                        true
                    )
                    doubleTapGestureDone = true
                    binding?.rlGestures?.visibility = View.GONE
                    // Wait for a swipe before showing the next gesture
                    gestureCompletionPending = true
                    cancelGestureTimer()
                }
            }

            GestureType.PLAY_PAUSE_GESTURE -> {
                if (!playPauseGestureDone) {
                    SharedPrefUtils.setBoolPreference(
                        requireContext(),
                        "play_pause_gesture",
                        true
                    )
                    playPauseGestureDone = true
                    binding?.rlGestures?.visibility = View.GONE
                    // Wait for a swipe before showing the next gesture
                    gestureCompletionPending = true
                    cancelGestureTimer()
                }
            }


            GestureType.MUTE_UN_MUTE_GESTURE -> {
                if (!playPauseGestureDone) {
                    SharedPrefUtils.setBoolPreference(
                        requireContext(),
                        "mute_un_mute_gesture",
                        true
                    )
                    playPauseGestureDone = true
                    binding?.rlGestures?.visibility = View.GONE
                    // Wait for a swipe before showing the next gesture
                    gestureCompletionPending = true
                }
            }

            else -> {
            }
        }
    }

    /**
     * Marks a swipe gesture as completed based on the video's position. If the current video
     * is the first one, the swipe gesture is ignored (swipe up above is invalid).
     * The gesture is marked complete only if the last gesture was a swipe.
     *
     * @param adapterPosition The position of the current video in the view pager.
     */
    override fun markSwipeGestureCompletion(adapterPosition: Int) {
        // Always unblock gesture management on swipe, even for invalid swipes (first video)
        gestureCompletionPending = false

        // Ignore swipe gesture on the first video (invalid swipe up)
        if (adapterPosition != 0) {
            if (lastGestureType == GestureType.SWIPE_GESTURE) {
                markGestureCompleted(GestureType.SWIPE_GESTURE)
            }
        }
    }

    /**
     * Opens the share URL if applicable and handles external link sharing.
     */
    private fun openShareUrl() {
        val shareURL = videoList[feedViewPager.currentItem].messageModel?.shareURL

        if (!TextUtils.isEmpty(shareURL)) {
            var modifiedURL: String? = shareURL
            if (directDeepLinkWithLoginEnabled) {
                val token = SharedPrefUtils.getStringPreference(
                    context,
                    "gn-access-token"
                )
                if (!TextUtils.isEmpty(token)) {
                    val tokenParam = if (modifiedURL?.contains("?") == true) {
                        "&token=$token"
                    } else {
                        "?token=$token"
                    }
                    modifiedURL += tokenParam
                }
            }
            Utility.openExternalLink(activity, modifiedURL)
        }
    }

    /**
     * Navigates to the interaction deep link if applicable.
     *
     * @return True if the navigation was handled, otherwise false.
     */

    override fun goToInteractionDeeplinkIfApplicable(): Boolean {
        if (directDeepLinkEnabled || directDeepLinkWithLoginEnabled) {
            openShareUrl()
            return true
        }
        if (TextUtils.isEmpty(interactionDeepLink)) {
            return false
        } else {
            try {
                var uri = interactionDeepLink
                if (!uri.contains("http://") && !uri.contains("https://")) {
                    uri = "https://$uri"
                }
                val validateURLPattern =
                    "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$"
                if (uri.matches(validateURLPattern.toRegex())) {
                    val token = SharedPrefUtils.getStringPreference(
                        context,
                        "gn-access-token"
                    )
                    if (!TextUtils.isEmpty(token)) {
                        uri += if (uri.contains("?")) {
                            "&token=$token"
                        } else {
                            "?token=$token"
                        }
                    }
                    Utility.openExternalLink(activity, uri)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return true
    }


    override fun isGestureVisible(): Boolean {
        return (binding?.rlGestures?.visibility == View.VISIBLE) ||
                (homeMenuTooltip?.isShowing == true)
    }

    override val showNotInterestedOption: Boolean
        get() = false

    override val showReportOptionWithoutLogin: Boolean
        get() = false

    override fun markAudioStateModifiedByUser() {
        val activity = activity
        if (activity is ThemedFeedActivity) {
            activity.hasUserModifiedAudioState = true
        }
    }

    override fun clearSparkScreenshot() {
        binding?.ivSparkScreenshot?.setImageBitmap(null)
    }

    /**
     * Manages the gestures in the feed, which include the swipe up gesture, spark (double tap) gesture,
     * play-pause gesture and mute/unmute gesture. If any gesture should not be shown,
     * the method returns early.
     *
     * @param gestureType The type of gesture to be shown.
     */
    override fun gestureManagement(gestureType: GestureType) {
        if (isLongPressed ||
            SDKSettings.getBrandConfigs()?.mobileConfigs?.gestureGuidance == false ||
            isAdVisible()
        )
            return

        when (gestureType) {
            GestureType.SWIPE_GESTURE -> {
                if (!swipeGestureDone) {
                    binding?.rlGestures?.visibility = View.VISIBLE
                    binding?.ivSparkScreenshot?.visibility = View.GONE
                    binding?.ivGestureLottie?.setAnimation(R.raw.intro_swipe_up)
                    binding?.ivGestureLottie?.playAnimation()
                    binding?.tvGestureText?.text =
                        if (isIhr()) LanguageManager.getStringFromKeyResourceId(
                            resources,
                            R.string.ih_sw_up_g
                        ) else LanguageManager.getStringFromKeyResourceId(resources, R.string.swp_v_vid)

                    if (isIhr()) {
                        setGestureTimer()
                    }
                    lastGestureType = GestureType.SWIPE_GESTURE
                    sendGestureEvent("Swipe up Gesture")
                }
            }

            GestureType.DOUBLE_TAP_GESTURE -> {
                // if swipe is not done, spark is already done or a gesture is already visible, return early
                if (!swipeGestureDone || doubleTapGestureDone || (binding?.rlGestures?.visibility != View.GONE))
                    return

                binding?.rlGestures?.visibility = View.VISIBLE
                binding?.ivSparkScreenshot?.visibility = View.VISIBLE
                binding?.ivGestureLottie?.setAnimation(R.raw.intro_double_tap)
                binding?.ivGestureLottie?.playAnimation()
                binding?.tvGestureText?.text =
                    if (isIhr()) LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.ih_d_tp_g
                    ) else LanguageManager.getStringFromKeyResourceId(resources, R.string.db_tp_r)
                // Load the screenshot of the spark view if it exists
                sprakParentView?.let {
                    binding?.ivSparkScreenshot?.setImageBitmap(Utility.loadReactionBitmap(it))
                    scheduleSparkCapture()
                }

                if (isIhr()) {
                    setGestureTimer()
                }
                lastGestureType = GestureType.DOUBLE_TAP_GESTURE
                sendGestureEvent("Spark Gesture")
            }


            GestureType.PLAY_PAUSE_GESTURE -> {
                // if previous gestures are not done, this one is done or a gesture is already visible, return early
                if (!swipeGestureDone || !doubleTapGestureDone || playPauseGestureDone || (binding?.rlGestures?.visibility != View.GONE))
                    return

                binding?.rlGestures?.visibility = View.VISIBLE
                binding?.ivSparkScreenshot?.visibility = View.GONE
                binding?.ivGestureLottie?.setAnimation(R.raw.intro_single_tap)
                binding?.ivGestureLottie?.playAnimation()
                binding?.tvGestureText?.text =
                    context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(
                            it,
                            R.string.tp_pp
                        )
                    }

                if (isIhr()) {
                    setGestureTimer()
                }

                lastGestureType = GestureType.PLAY_PAUSE_GESTURE
                sendGestureEvent("Play/Pause Gesture")
            }

            GestureType.MUTE_UN_MUTE_GESTURE -> {
                // if previous gestures are not done, this one is done or a gesture is already visible, return early
                if (!swipeGestureDone || !doubleTapGestureDone || playPauseGestureDone || (binding?.rlGestures?.visibility != View.GONE))
                    return

                binding?.rlGestures?.visibility = View.VISIBLE
                binding?.ivSparkScreenshot?.visibility = View.GONE
                binding?.ivGestureLottie?.setAnimation(R.raw.intro_single_tap)
                binding?.ivGestureLottie?.playAnimation()
                binding?.tvGestureText?.text =
                    context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.tp_mum)
                    }

                lastGestureType = GestureType.MUTE_UN_MUTE_GESTURE
                sendGestureEvent("Mute/Unmute Gesture")
            }

            else -> {
            }
        }
    }

    override fun changeGestureVisibilityToGone() {
        binding?.rlGestures?.visibility = View.GONE
    }

    override fun hideIfPlayPauseMuteUnmuteGesture() {
        if (lastGestureType == GestureType.PLAY_PAUSE_GESTURE ||
            lastGestureType == GestureType.MUTE_UN_MUTE_GESTURE
        ) {
            binding?.rlGestures?.visibility = View.GONE
        }

    }


    fun setGestureTimer() {
        gestureTimer = object : CountDownTimer(5000, 5000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                try {
                    if (!requireActivity().isFinishing)
                        if (lastGestureType == GestureType.SWIPE_GESTURE
                            || lastGestureType == GestureType.DOUBLE_TAP_GESTURE
                            || lastGestureType == GestureType.PLAY_PAUSE_GESTURE
                        ) {
                            markGestureCompleted(lastGestureType)
                        }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        gestureTimer?.start()
    }

    // Cancel gesture timer.
    fun cancelGestureTimer() {
        if (gestureTimer != null) {
            gestureTimer?.cancel()
            gestureTimer = null
        }

    }

    /**
     * Sends an event with the specified gesture value.
     *
     * @param value The gesture value to be sent.
     */
    private fun sendGestureEvent(value: String?) {
        val params = HashMap<String, Any?>()
        epIdentityModel?.addGenericParamsForEvent(params)
        params["value"] = true

        GenuInApplication.getInstance()?.sendEventLogs(null, value ?: return, params)
    }

    /**
     * Fetches the feed user details after the user logs in.
     *
     * @param event The event representing the current login flow state.
     */

    override fun manageKSLogin(event: KSLoginFlowEvent) {
        // If the user logged in, fetch the user details on the main thread after a short delay
        if (event.isLogin) {
            Handler(Looper.getMainLooper()).postDelayed({
                initFeedUserDetails()
            }, 500)
        }
    }

    private fun initFeedUserDetails() {
        FeedUserDetailsManager.init(
            requireContext(),
            videoList
        ) { _, _ -> }
    }

    override fun storeSparkScreenshotIfNeeded(onItemChange: Boolean) {
        if (!onItemChange) {
            try {
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        // Prevent spark screenshot if spark gesture is already complete
                        if (!doubleTapGestureDone && sprakParentView != null) {
                            // Capture the bitmap from the sprakParentView and store it in the ivSparkScreenshot ImageView
                            val bitmap = Utility.loadReactionBitmap((sprakParentView)!!)
                            binding?.ivSparkScreenshot?.setImageBitmap(bitmap)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 300L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        try {
            // Prevent screenshot if spark gesture is already complete
            if (!doubleTapGestureDone && sprakParentView != null) {
                val bitmap = Utility.loadReactionBitmap(sprakParentView!!)
                binding?.ivSparkScreenshot?.setImageBitmap(bitmap)
                scheduleSparkCapture()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // After layout, move the spark screenshot overlay onto the spark view's position on screen.
    private fun scheduleSparkCapture() {
        sprakParentView?.post {
            binding?.let { viewBinding ->
                viewBinding.ivSparkScreenshot.post {
                    val loc = IntArray(2)
                    sprakParentView?.getLocationOnScreen(loc)
                    val x = loc[0]
                    val y = loc[1]
                    val loc2 = IntArray(2)
                    (viewBinding.ivSparkScreenshot.parent as View).getLocationOnScreen(loc2)
                    val offsetX = x - loc2[0]
                    val offsetY = y - loc2[1]
                    // Place overlay at the spark screenshot location

                    viewBinding.ivSparkScreenshot.x = offsetX.toFloat()
                    viewBinding.ivSparkScreenshot.y = offsetY.toFloat()
                }
            }
        }
    }


    override fun syncWithDeepLink(model: ExploreViewModel<LoopsModel>, isSkipThemeLinkoutDueClickAction: Boolean) {
        super<EmbedInterface>.syncWithDeepLink(model, isSkipThemeLinkoutDueClickAction)
    }

    override fun sendVideoInViewLog(
        messageId: String,
        loop: LoopsModel,
        attributes: AttributesModel?
    ) {

        if (TextUtils.isEmpty(placementId()))
            return

        val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
        val player = textureVideoView?.player

        val duration =
            if (textureVideoView == null || player == null) 0f else player.duration.toFloat()

        if (duration == C.TIME_UNSET.toFloat()) {
            return
        }

        val params = HashMap<String, Any?>()
        epIdentityModel?.addGenericParamsForEvent(params, loop.messageModel)
        params["content_category"] = "loop"
        params["video_length"] = duration / 1000.0f
        params["event_record_screen"] = eventRecordScreen
        params["event_target_screen"] = "none"

        // Set content ID and video ID to the message ID
        params["content_id"] = messageId
        params["video_id"] = messageId

        // Add community ID to parameters
        val community = loop.community
        params["community_id"] = community?.communityId

        params["chat_id"] = loop.chatId
        params["video_autoplay"] =
            FeedAutoplayType.getFeedAutoplayType(SDKSettings.mobileConfigs().videoAutoplay.type)
        params["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound

        val repeatVideoCount =
            SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
        val feedVideoPlay = SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay

        if (feedVideoPlay?.type == 1) {
            params["video_play_in_feed"] = "video_loop-$repeatVideoCount"
        } else {
            params["video_play_in_feed"] = "auto_swipe-$repeatVideoCount"
        }

        val type = SDKSettings.mobileConfigs().linkoutDelay.type
        if (type == LinkDelayType.CUSTOM.value) {
            params["link_delay"] =
                type.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
        } else {
            val linkOutDelayTypeString = LinkDelayType.getLinkOutDelayType(type)
            params["link_delay"] = linkOutDelayTypeString
        }
        params["link_redirection"] = Utility.getLinkRedirectionInText(
            loop.messageModel != null && loop.messageModel!!.isLinkOutsInAppBrowser
        )

        GenuInApplication.getInstance()?.sendEventLogs(null, "Video Inview", params)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            tabNumber: Int,
            chainedVideoPlay: Boolean,
            videoPos: Int = 0,
            interactionDeepLink: String? = "",
            isDirectDeepLinkEnabled: Boolean? = false,
            ssoToken: String? = "",
            params: HashMap<String, Any>? = null,
            isDirectDeepLinkWithLoginEnabled: Boolean? = false
        ): FeedSectionFragment {
            val fragment = FeedSectionFragment()
            val bundle = Bundle()
            bundle.putInt("tab_no", tabNumber)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            bundle.putInt("video_pos", videoPos)
            bundle.putString("interactionDeepLink", interactionDeepLink)
            bundle.putBoolean("isDirectDeepLinkEnabled", isDirectDeepLinkEnabled ?: false)
            bundle.putString("ssoToken", ssoToken)
            bundle.putSerializable("params", params)
            bundle.putBoolean("isDirectDeepLinkWithLoginEnabled", isDirectDeepLinkWithLoginEnabled ?: false)
            fragment.arguments = bundle
            return fragment
        }
    }
}
