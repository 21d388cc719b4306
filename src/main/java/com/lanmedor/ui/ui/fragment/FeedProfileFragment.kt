/*
 * Shows one user's or one brand's posts as a paged video feed, building on FeedAbstractFragment
 * for playback, audio and link-out display. onCreate reads the profile identity and paging session
 * from the arguments. onViewCreated wires the header clicks, starts a 50 ms timer that drives
 * updateVideoProgress, and starts the first fetchProfileFeed. As the user scrolls,
 * managePagination and manageTryAgain call loadFeedPage, which asks for newer items by first video
 * id or older items by last video id. fetchProfileFeed shares feedList, pageSession, isLoading and
 * isEndOfFeed with the fragment, and its callbacks change the list in place and notify the
 * adapter.
 */
package com.lanmedor.ui.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.fragment.FeedAbstractFragment
import com.lanmedor.ui.databinding.FragmentFeedProfileBinding
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.lanmedor.ui.ui.activity.WalletActivity
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * Implements View.OnClickListener so that one onClick handles the back, wallet, repost-tutorial
 * and clickable-post overlay views registered in onViewCreated.
 */
class FeedProfileFragment : FeedAbstractFragment(), View.OnClickListener {

    var binding: FragmentFeedProfileBinding? = null
    /**
     * When true, fetchProfileFeed calls the brand endpoint with brandId; otherwise it calls the
     * profile endpoint with userId.
     */
    var isBrand = false
    var brandId = 0
    var isLoading: Boolean =
        false // This boolean is used only to prevent multiple api call for pagination
    /**
     * Set from the server's end_of_feed only on requests that are not for newer items; once it is
     * true, managePagination stops asking for older pages.
     */
    var isEndOfFeed: Boolean = false
    /**
     * Sent with every request when non-empty and replaced by the page_session the server returns,
     * so later pages continue the same session.
     */
    private var pageSession = ""
    /**
     * Anchor video for the first load, sent as from_video_id; when it is empty, no anchor is sent
     * and the server's default first page is used.
     */
    private var fromMessageId = ""
    var userName = ""
    var userId = ""
    /**
     * Compared with the navigator's current tab index in onResume and shouldPlayVideo, so video
     * plays only while this fragment's tab is selected.
     */
    var currentTab = 0
    /**
     * Analytics screen name; it depends on isOwnProfile, which is known only after onCreate has
     * run.
     */
    override val eventRecordScreen: String
        get() = if (isOwnProfile) "profile" else "other_profile"
    override val showNotInterestedOption: Boolean
        get() = false
    /**
     * Exposes the same list instance as feedList, so the base class reads the items that
     * fetchProfileFeed inserts.
     */
    override val allVideoList: java.util.ArrayList<ExploreViewModel<*>>
        get() = feedList

    val feedList = ArrayList<ExploreViewModel<*>>()
    var isOwnProfile = false
    /**
     * Link-out ids still waiting for details; FeedProfileLinkOutDetailsListener removes one
     * occurrence per matching video when the details arrive.
     */
    val pendingLinkOutIds = ArrayList<Int?>()
    /**
     * FeedProfileLinkOutDetailsListener resets this to null on both success and failure.
     */
    var getLinkOutDetailsService: BaseAPIService? = null

    // analytics parameters
    override var isFirstPlayEventSent: Boolean
        get() = firstPlayEventSent
        set(value) {
            // Writes through to the private field below, which the base class uses to track
            // whether the first-play analytics event has gone out.
            firstPlayEventSent = value
        }

    private var firstPlayEventSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(
            activity,
            R.color.secondaryMain
        ) // parameters are (used activity, status bar color to set)

        // Restores the paused flag after recreation, so the progress timer and shouldPlayVideo
        // keep treating the fragment as paused until onResume clears it.
        if (savedInstanceState != null) {
            isPaused = savedInstanceState.getBoolean("isPaused")
        }
        epIdentityModel =
            context?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
        // Points the base class's feeds at feedList, so both names refer to one list and every
        // insert or removal is seen by both.
        feeds = feedList

        val bundle = arguments
        if (null != bundle) {
            pageSession = bundle.getString("pageSession", "")
            fromMessageId = bundle.getString("fromMessageId", "")
            userName = bundle.getString("userName", "")
            userId = bundle.getString("userId", "")
            // The value read here is not stored.
            bundle.getBoolean("isCommentOpen", false)
            currentTab = bundle.getInt("currentTab", 0)
            isBrand = bundle.getBoolean("isBrand", false)
            brandId = bundle.getInt("brandId", 0)
        }
        // Without a logged-in id, isOwnProfile stays false, so the header shows the other-user
        // text and analytics reports "other_profile".
        if (!loggedInUserId.isNullOrEmpty()) isOwnProfile = userId == loggedInUserId
        deviceId =
            Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFeedProfileBinding.inflate(inflater, container, false)
        // The base class's pager reference is set right after inflation; the non-null assertions
        // hold because binding was assigned on the line above.
        feedViewPager = binding!!.feedViewPager
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<FeedAbstractFragment>.onViewCreated(view, savedInstanceState)

        // Set click listeners for UI elements
        binding?.let {
            it.llBack.setOnClickListener(this)
            it.tutorialRepost.setOnClickListener(this)
            it.cvWallet.setOnClickListener(this)
            it.llClickablePostMuteUnMute.setOnClickListener(this@FeedProfileFragment)
        }

        // TimerTask runs on a background thread every 50 ms starting at once; ticks are skipped
        // while paused or while the list is empty, and the work is posted to the UI thread because
        // it reads player state and touches views.
        progressTimer = Timer()
        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (!isPaused && feedList.isNotEmpty()) {
                    activity?.runOnUiThread {
                        updateVideoProgress(this@FeedProfileFragment)
                    }
                }
            }
        }, 0, 50)

        // Show wallet if enabled and user is authorized (not brand profile)
        val walletManager = WalletManager
        // All three conditions must hold for the wallet card to show; a missing wallet model shows
        // a balance of 0.0.
        if (walletManager.isWalletEnabled && !walletManager.isBrandProfile && SDKSettings.canPerformLockedAction(
                requireContext()
            )
        ) {
            binding?.cvWallet?.visibility = View.VISIBLE
            binding?.tvWalletAmount?.text = Utility.formatBalance(
                walletManager.walletModel?.currentBalance ?: 0.0
            )
        }

        // Update header text based on profile type
        if (isOwnProfile) {
            binding?.tvFeedHeader?.text =
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.yr_psts) }
        } else {
            // A MembersModel holding only the nickname is built so that GenuinString.format can
            // put the user name into the localized "posts" template.
            val member = MembersModel()
            member.nickname = userName
            binding?.tvFeedHeader?.text =
                activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it,
                        R.string.un_psts
                    )
                }?.let { GenuinString.format(it, member) }
        }
        // First load: the argument message id is passed as fromVideoId, so a successful response
        // rebuilds the adapter instead of inserting a range.
        fetchProfileFeed(this, fromMessageId)
    }

    override fun onPause() {
        // isOutboundToLoopFeed is used once: this pause reports FEED_CONTINUE, and the flag is
        // reset so the next pause reports NAVIGATION.
        if (isOutboundToLoopFeed) {
            pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
            isOutboundToLoopFeed = false
        } else {
            pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
        }
        cancelCustomStartTimer()
        // Set before super.onPause so the progress timer stops updating at once.
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Video resumes only when the host navigator allows playback, this fragment's tab is
        // selected and the fragment is visible; in ViewProfileActivity the activity decides. Any
        // other host does not resume here.
        if (Utility.isBaseFeedActivtyContext(requireActivity())) {
            if (NavigatorRegistry.appNavigator
                    ?.shouldPlayVideo(requireActivity()) == true && currentTab == NavigatorRegistry.appNavigator
                    ?.getCurrentTabIndex(requireActivity()) && isVisible
            ) {
                checkVideoStateAndResume(PlayBackSource.FOREGROUND)
            }
        } else if (activity is ViewProfileActivity) {
            if ((activity as ViewProfileActivity).shouldVideoPlay() && isVisible) {
                checkVideoStateAndResume(PlayBackSource.FOREGROUND)
            }
        }
    }

    override fun manageKSLogin(event: KSLoginFlowEvent) {
        // Only a login event reloads anything; a logout event is ignored.
        if (event.isLogin) reloadFeedDelayed()
    }

    /**
     * Waits 500 ms on the main looper before refreshing user details; the posted task keeps a
     * reference to this fragment until it runs.
     */
    private fun reloadFeedDelayed() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            initUserDetails(this@FeedProfileFragment)
        }, 500)
    }

    /**
     * Shows the wallet card even if the checks in onViewCreated hid it, and shows the event's
     * balance text as given.
     */
    override fun manageWalletRewardsUpdated(event: WalletPointsEvent) {
        binding?.let { binding ->
            binding.cvWallet.visibility = View.VISIBLE
            binding.tvWalletAmount.text = event.currentBalance
        }
    }

    /**
     * Hands the base class its overlay views from the binding; after onDestroyView they become
     * null.
     */
    override fun setupCommonViews() {
        // Initialize the DiscreteScrollView, creating a new one if binding is null
        feedViewPager = binding?.feedViewPager ?: DiscreteScrollView(requireContext())

        // Assign references to various UI elements from the binding, allowing null values
        tutorialRepost = binding?.tutorialRepost
        llClickablePostMuteUnMute = binding?.llClickablePostMuteUnMute
        rlTop = binding?.rlTop
        llPlaybackSpeed = binding?.llPlaybackSpeed
        ivClickableMuteUnMute = binding?.ivClickableMuteUnMute
        ivTapIcon = binding?.ivTapIcon
        llTopShadow = binding?.llNormalTopGradient
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so onCreate can restore it after recreation.
        outState.putBoolean("isPaused", isPaused)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The adapter is cleared and detached from the pager before the binding is dropped, so it
        // keeps no references to the destroyed views.
        adapter = null
        binding?.feedViewPager?.setAdapter(null)
        binding = null
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        // Matching is by view identity against the current binding; after onDestroyView binding is
        // null and no branch matches.
        if (v == binding?.llBack) {
            activity?.onBackPressed()
        } else if (v == binding?.cvWallet) {
            val intent = Intent(context, WalletActivity::class.java)
            activity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else if (v == binding?.tutorialRepost) {
            binding?.tutorialRepost?.visibility = View.GONE
            // The tutorial view is hidden before the repost starts, so it is not shown again
            // during this view's lifetime.
            repostVideoManagement() // call function to rePost video in the feed
        }
    else if (v == binding?.llClickablePostMuteUnMute) {
            // The overlay tap either toggles play/pause or toggles sound, depending on the SDK tap
            // setting; any audio status other than MUTED or MUTED_BY_AUDIO_FOCUS counts as audible
            // and is muted.
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                playPauseManagementForClickablePost(false)
            } else {
                if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED && GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    muteAudio(false)
                } else {
                    unMuteAudio()
                }
            }
        }
    }

    /**
     * Matches the onResume checks except for isVisible; in a host other than a BaseFeedActivity
     * context, an unpaused fragment may always play.
     */
    override fun shouldPlayVideo(): Boolean {
        // Video should not autoplay if the fragment is paused
        if (isPaused) {
            return false
        }

        // Check if the current activity is a BaseFeedActivity context
        if (Utility.isBaseFeedActivtyContext(requireActivity())) {
            // If the app navigator allows video playback for this activity
            if (NavigatorRegistry.appNavigator?.shouldPlayVideo(requireActivity()) == true) {

                // Ensure the current tab index matches the fragment's tab
                return currentTab == NavigatorRegistry.appNavigator
                    ?.getCurrentTabIndex(requireActivity())
            }
            return false
        }

        // If not in a BaseFeedActivity context, allow video playback
        return true
    }


    override val showReportOptionWithoutLogin: Boolean
        get() = false

    override fun onDetach() {
        try {
            // Stops the players of up to 11 items centred on the current one, clamped to the list.
            // Example: current 2 in 20 items gives 0..7. With an empty list the range is 0..-1 and
            // nothing runs.
            val currentPosition = feedViewPager.getCurrentItem()

            var startPos = currentPosition - 5
            var endPos = currentPosition + 5
            if (startPos < 0) {
                startPos = 0
            }

            if (endPos >= feedList.size) {
                endPos = feedList.size - 1
            }
            for (i in startPos..endPos) {
                val view: PlayerView? = getTextureVideoView(i)
                var player: Player? = null
                if (null != view) {
                    player = view.player
                }

                if (view != null && player != null) {
                    // stop and clearMediaItems free the loaded media, but the player objects stay
                    // attached to their views.
                    player.stop()
                    player.clearMediaItems()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        super.onDetach()
    }

    /**
     * fetchLatest asks for items newer than the first entry; otherwise it asks for items older
     * than the last real video, with an optional shimmer row shown while loading.
     */
    private fun loadFeedPage(fetchLatest: Boolean, showShimmerEffect: Boolean) {
        if (fetchLatest) {
            fetchProfileFeed(this, firstVideoId = feedList[0].convId)
        } else {
            if (showShimmerEffect) insertShimmerItem()

            // Skips trailing NO_INTERNET and LAZY_LOADING placeholder rows; last with a predicate
            // needs at least one other item in the list.
            val lastVideo = feedList.last {
                it.type != ExploreVideoType.NO_INTERNET &&
                        it.type != ExploreVideoType.LAZY_LOADING
            }

            fetchProfileFeed(this, lastVideoId = lastVideo.convId)
        }
    }

    override fun manageTryAgain() {
        // The loader row is switched to its loading state before the request is sent.
        adapter?.manageTryAgainLoader(feedViewPager, true)
        // With a single item, the first load from fromMessageId is repeated; otherwise an older
        // page is requested without a shimmer row.
        if (feedList.size == 1) {
            fetchProfileFeed(this, fromMessageId)
        } else {
            loadFeedPage(false, false)
        }
    }

    /**
     * isLoading prevents overlapping requests. Position 0 asks for newer items, and the last five
     * positions ask for older ones (with 20 items, positions 15 to 19). Offline, only the very
     * last position adds a no-internet row.
     */
    override fun managePagination(adapterPosition: Int) {
        if (!isLoading) {
            if (adapterPosition == 0) {
                if (Utility.isNetworkAvailable(context)) {
                    loadFeedPage(true, false)
                }
            } else if (!isEndOfFeed && adapterPosition >= feedList.size - 5) {
                if (Utility.isNetworkAvailable(context)) {
                    loadFeedPage(false, true)
                } else if (adapterPosition == feedList.size - 1) {
                    binding?.shimmerFeedProfile?.visibility = View.GONE
                    insertNoInternetItem()
                }
            }
        }
    }

    companion object {
        /**
         * The keys written here must match the keys onCreate reads; the defaults cover non-brand
         * profiles without a page session.
         */
        @JvmStatic
        fun newInstance(
            messageId: String,
            userName: String,
            userId: String,
            isCommentOpen: Boolean,
            currentTab: Int,
            isBrand: Boolean = false,
            brandId: Int = 0,
            pageSession: String = ""
        ): FeedProfileFragment {
            val fragment = FeedProfileFragment()
            val args = Bundle()
            args.putString("pageSession", pageSession)
            args.putString("fromMessageId", messageId)
            args.putString("userName", userName)
            args.putString("userId", userId)
            args.putBoolean("isCommentOpen", isCommentOpen)
            args.putInt("currentTab", currentTab)
            args.putBoolean("isBrand", isBrand)
            args.putInt("brandId", brandId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes the shared feedList to FeedUserDetailsManager with a callback that redraws the
         * whole adapter.
         */
        fun initUserDetails(fragment: FeedProfileFragment) {
            FeedUserDetailsManager.init(
                fragment.requireContext(),
                fragment.feedList,
                { fragment.adapter?.notifyDataSetChanged() }
            )
        }

        /**
         * Called on the UI thread every 50 ms. Times are cut to whole seconds, so several ticks
         * fall in the same second, and each once-only action is guarded by a flag on the model.
         */
        fun updateVideoProgress(fragment: FeedProfileFragment) {
            try {
                val currentPosition: Int = fragment.feedViewPager.getCurrentItem()
                val playerView: PlayerView? = fragment.getTextureVideoView(currentPosition)
                if (null != playerView) {
                    val player: Player? = playerView.player
                    if (null != player && player.isPlaying) {
                        // Ad playback is skipped, so none of the counters or events below fire
                        // during an ad.
                        if (player.isPlayingAd) return
                        // Length in whole seconds for video_length; it stays TIME_UNSET when the
                        // duration is unknown, and the key is then left out.
                        val duration = if (player.duration == C.TIME_UNSET) C.TIME_UNSET else (player.duration / 1000).toInt()
                            .toLong()
                        fragment.currentVideoPlayDuration =
                            (player.currentPosition / 1000).toInt() // converting milisec into sec
                        // Half the duration, rounded down to seconds: a 30,500 ms video gives 15.
                        fragment.halfDuration =
                            (player.duration / 2000).toInt() // converting milisec into sec
                        // The first-use latency event is logged once per FeedViewModel instance,
                        // and only if the first item has played at least 1 s; reaching a later
                        // item first sets the flag without logging.
                        if (FeedViewModel.instance != null && FeedViewModel.instance?.isEventLogged == false) {
                            if (currentPosition == 0 && fragment.currentVideoPlayDuration > 0) {
                                FeedViewModel.instance?.isEventLogged = true
                                val latency =
                                    System.currentTimeMillis() - (FeedViewModel.instance?.startLaunchMillis ?: 0L)
                                GenuInApplication.instance?.sendEventLogs(
                                    fragment.requireContext(),
                                    "First Time User Experience",
                                    object : java.util.HashMap<String, Any?>() {
                                        init {
                                            put(
                                                "latency",
                                                latency
                                            )
                                        }
                                    })
                            } else if (currentPosition > 0) {
                                FeedViewModel.instance?.isEventLogged = true
                            }
                        }


                        // Indexes the shared list by the pager position, so the list must still
                        // hold the item shown at that position.
                        val baseFeedModel = fragment.feedList[currentPosition]
                        if (Utility.isVideoType(baseFeedModel)) {
                            val loopsModel = baseFeedModel.loopsModel
                            val messageModel: MessageModel? = baseFeedModel.messageModel
                            // The view is counted when playback reaches the half second; for the
                            // 30,500 ms example that is second 15.
                            if (fragment.currentVideoPlayDuration == fragment.halfDuration) {
                                if (null != messageModel && !messageModel.isViewCountUpdated) {
                                    messageModel.viewVideo(
                                        fragment.activity,
                                        VideoConvType.LOOP.value,
                                        "home"
                                    )
                                }
                            }
                            // At second 1, the read is sent only for subscribers or when member
                            // info is present; in both cases loopsModel is non-null, so the
                            // assertion below holds.
                            if (fragment.currentVideoPlayDuration == 1) {
                                if (null != messageModel && !messageModel.isRead && ((loopsModel != null && loopsModel.isSubscriber) || loopsModel?.memberInfo != null)) {
                                    messageModel.readVideo(
                                        fragment.activity,
                                        fragment.loggedInUserId,
                                        loopsModel!!.chatId
                                    )
                                }
                            }
                            // show the link-outs once per video
                            if (!SDKSettings.isLinkoutOnScreen() && messageModel != null && !messageModel.isLinkoutTimerInitiated) {
                                // The flag is set before the layout check, so link-outs are tried
                                // once per video even if the preview layout is missing;
                                // FeedProfileLinkOutDetailsListener resets it when details arrive.
                                messageModel.isLinkoutTimerInitiated = true
                                if (null != fragment.cardPreviewLayout) {
                                    if (messageModel.containsLinkOuts()) {
                                        fragment.showLinkOuts(messageModel)
                                    } else {
                                        fragment.cardPreviewLayout?.visibility = View.GONE
                                        fragment.rlLinkOutLayout?.visibility = View.GONE
                                    }
                                }
                            }

                            //Analytics implementation when video started playing
                            if (fragment.currentVideoPlayDuration == 1) {
                                // Video Started is sent once per message. The 1000 ms subtraction
                                // removes the first second of playback this check waits for: a
                                // scroll at t with the event at t+1300 ms reports 300.
                                if (null != messageModel && !messageModel.isEventLogged) {
                                    messageModel.isEventLogged = true
                                    val latency =
                                        System.currentTimeMillis() - fragment.startScrollMillis - 1000
                                    val params: java.util.HashMap<String, Any?> =
                                        object : java.util.HashMap<String, Any?>() {
                                            init {
                                                put(
                                                    "latency",
                                                    latency
                                                )
                                                if (messageModel.messageId != null) put(
                                                    "video_id",
                                                    messageModel.messageId
                                                )
                                                if (duration != C.TIME_UNSET) put(
                                                    "video_length",
                                                    duration
                                                )
                                                if (messageModel.mediaUrl != null) put(
                                                    "video_url",
                                                    messageModel.mediaUrl
                                                )
                                                put(
                                                    "screen",
                                                    "Feed"
                                                )
                                            }
                                        }
                                    if (fragment.activity != null) {
                                        val epIdentityModel =
                                            AppCompatEmbedActivity.getEPIdentityModel(
                                                fragment.activity!!
                                            )
                                        epIdentityModel?.addGenericParamsForEvent(
                                            params,
                                            messageModel
                                        )
                                    }
                                    params["video_autoplay"] =
                                        FeedAutoplayType.getFeedAutoplayType(
                                            SDKSettings.mobileConfigs().videoAutoplay.type
                                        )
                                    params["video_starts_with_sound_on"] =
                                        SDKSettings.mobileConfigs().isStartWithSound
                                    var repetition: Int? = null
                                    // repetition stays null without a feedVideoPlay config, giving
                                    // "auto_swipe-null"; type 1 selects the "video_loop" label.
                                    if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay != null) repetition =
                                        SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
                                    if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay != null && SDKSettings.brandConfigs!!.mobileConfigs?.feedVideoPlay?.type == 1) {
                                        params["video_play_in_feed"] =
                                            "video_loop-" + repetition
                                    } else {
                                        params["video_play_in_feed"] =
                                            "auto_swipe-" + repetition
                                    }
                                    params["tap_behaviour"] =
                                        TapBehaviorType.getTapBehaviour(
                                            SDKSettings.mobileConfigs().tapBehavior
                                        )

                                    // The custom delay is reported as the numeric type and
                                    // appearAfter joined by a hyphen; other types use their named
                                    // label.
                                    if (SDKSettings.mobileConfigs().linkoutDelay.type == LinkDelayType.CUSTOM.value) {
                                        params["link_delay"] =
                                            SDKSettings.mobileConfigs().linkoutDelay.type
                                                .toString() + "-" + SDKSettings.mobileConfigs()
                                                .linkoutDelay.appearAfter
                                    } else {
                                        params["link_delay"] =
                                            LinkDelayType.getLinkOutDelayType(
                                                SDKSettings.mobileConfigs().linkoutDelay.type
                                            )
                                    }
                                    // Falls back to "react" when brand configs or reactions are
                                    // missing.
                                    params["in_feed_reaction"] =
                                        SDKSettings.brandConfigs?.reactions?.type ?: "react"
                                    params["link_redirection"] =
                                        Utility.getLinkRedirectionInText(messageModel.isLinkOutsInAppBrowser)
                                    GenuInApplication.instance?.sendEventLogs(
                                        fragment.requireContext(),
                                        "Video Started",
                                        params
                                    )
                                }
                            }
                        }
                    }

                }
            } catch (ex: java.lang.Exception) {
                // Errors are only logged, and the next tick tries again.
                Utility.showLogException(ex)
            }
        }

        /**
         * At most one anchor is sent, in the order from, first, last; with none, the server's
         * first page is requested. The same anchor picks how onSuccess merges the results.
         */
        fun fetchProfileFeed(
            fragment: FeedProfileFragment,
            fromVideoId: String = "",
            firstVideoId: String = "",
            lastVideoId: String = ""
        ) {
            val params = HashMap<String, Any>()
            val apiPath: String = if (fragment.isBrand) {
                params["brand_id"] = fragment.brandId
                "feed/brand"
            } else {
                params["user_id"] = fragment.userId
                "profile/feed"
            }
            if (!TextUtils.isEmpty(fragment.pageSession))
                params["page_session"] = fragment.pageSession

            if (!TextUtils.isEmpty(fromVideoId)) {
                params["from_video_id"] = fromVideoId
            } else if (!TextUtils.isEmpty(firstVideoId)) {
                params["first_video_id"] = firstVideoId
            } else if (!TextUtils.isEmpty(lastVideoId)) {
                params["last_video_id"] = lastVideoId
            }
            // Set before the request; onFailure clears it even if the fragment is no longer added,
            // while onSuccess clears it only after the isAdded check.
            fragment.isLoading = true
            BaseAPIService(
                fragment.activity,
                apiPath,
                true,
                params,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            // Responses arriving after the fragment is detached are dropped
                            // without touching the list.
                            if (!fragment.isAdded) return

                            fragment.isLoading = false
                            fragment.binding?.shimmerFeedProfile?.visibility = View.GONE

                            val jsonObjectBase = JSONObject(response)
                            val jsonObjectData = jsonObjectBase.getJSONObject("data")
                            if (jsonObjectData.has("page_session"))
                                fragment.pageSession =
                                    jsonObjectData.optString("page_session", "")

                            // end_of_feed is ignored for newer-item requests, so fetching newer
                            // items cannot change isEndOfFeed.
                            if (jsonObjectData.has("end_of_feed") && !params.containsKey(
                                    "first_video_id"
                                )
                            ) {
                                fragment.isEndOfFeed =
                                    jsonObjectData.getBoolean("end_of_feed")
                            }

                            if (jsonObjectData.has("feeds")) {
                                val jsonArray = jsonObjectData.getJSONArray("feeds")
                                val tempFeedList =
                                    FeedViewModel.parseFeedData(fragment.context, jsonArray)

                                if (tempFeedList.isNotEmpty()) {
                                    // A from-anchored load appends and rebuilds the adapter; a
                                    // newer page is inserted at the front; an older page is
                                    // appended with a range notification from the old size.
                                    if (!TextUtils.isEmpty(fromVideoId)) {
                                        fragment.feedList.addAll(tempFeedList)
                                        fragment.setAdapter()
                                    } else if (!TextUtils.isEmpty(firstVideoId)) {
                                        // previousPos moves by the inserted count so it keeps
                                        // pointing at the same item: with previousPos 0 and 3 new
                                        // items it becomes 3.
                                        fragment.previousPos += tempFeedList.size
                                        fragment.feedList.addAll(0, tempFeedList)
                                        fragment.adapter?.notifyItemRangeInserted(0, tempFeedList.size)
                                    } else if (!TextUtils.isEmpty(lastVideoId)) {
                                        val prevSize = fragment.feedList.size
                                        fragment.feedList.addAll(tempFeedList)
                                        fragment.adapter?.notifyItemRangeInserted(
                                            prevSize,
                                            tempFeedList.size
                                        )
                                    }

                                    // Placeholder rows sit at the end, so they are removed only
                                    // after appends or the first load, not after items are
                                    // prepended.
                                    if (TextUtils.isEmpty(firstVideoId)) {
                                        fragment.removeCell(ExploreVideoType.NO_INTERNET)
                                        fragment.removeCell(ExploreVideoType.LAZY_LOADING)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // A failure while offline, except for a newer-item request, hides the shimmer
                    // and adds a no-internet row; other failures change nothing but isLoading.
                    override fun onFailure(error: String) {
                        fragment.isLoading = false
                        if (!fragment.isAdded) return
                        if (!Utility.isNetworkAvailable(fragment.requireContext()) && TextUtils.isEmpty(
                                firstVideoId
                            )
                        ) {
                            fragment.binding?.shimmerFeedProfile?.visibility = View.GONE
                            fragment.insertNoInternetItem()
                        }
                    }
                },
                "GO_GET_DATA",
                false
            )
        }
    }
}
