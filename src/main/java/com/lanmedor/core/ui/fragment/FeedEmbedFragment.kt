/*
 * Hosts an embeddable vertical video feed that runs in one of two modes: inside FeedEmbedActivity,
 * where it takes its setup from that activity and reuses the items EmbedManager already holds, or
 * standalone from the arguments built by newInstance. In standalone mode, loadEmbed launches the
 * embed through EmbedManager and the result arrives at embedListener. For a standard-wall brand
 * feed, initFeedDisplay then wires a FeedViewModel whose menu, brand and feed callbacks fill
 * feedItems2 through appendFeedItems and setAdapter. feedItems2 is the one list behind the pager
 * and is also assigned to the base class's feeds, so each insert, trim or clear is followed by an
 * adapter update or a new adapter. Pagination, end-of-feed cells, first-run gesture hints saved in
 * shared preferences, profile-completion interruptions and analytics events all work from the
 * pager's current item.
 */
package com.lanmedor.core.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.EndOfFeedType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.ContentSuggestionsViewModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.databinding.FragmentFeedEmbedBinding
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.FeedEmbedActivity
import com.lanmedor.core.ui.customview.ProfilePopupManager
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.gson.Gson
import java.util.Timer

/**
 * Fills the hooks FeedAbstractFragment declares (the override members below) and handles every
 * header button itself through onClick, which is registered for ten views in onViewCreated.
 */
class FeedEmbedFragment : FeedAbstractFragment(), View.OnClickListener {

    /**
     * Only meaningful for the community menu feed. It becomes true when the community feed reports
     * its end or comes back empty, and every switchFeed resets it to false. While it is true,
     * paginateFeed asks for no more community pages.
     */
    var isCommunityFeedEnded = false
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so callbacks that can arrive later, such as onMenuLoaded and play, test _binding
     * before touching views.
     */
    private var _binding: FragmentFeedEmbedBinding? = null
    internal val binding: FragmentFeedEmbedBinding
        get() = _binding!!

    /**
     * Pager position that onViewCreated scrolls to after the first setAdapter. It is read from the
     * "pos" argument only when the host is FeedEmbedActivity, and 0 means no scroll.
     */
    private var initialPosition = 0
    internal var feedOptionsManager: FeedOptionsManager? = null
    /**
     * Set only in initFeedDisplay, when this embed switches to a menu-driven FeedViewModel. Until
     * then, pagination, allVideoList and initFeedUserDetails use the embed's own item list held by
     * EmbedManager.
     */
    private var isFeedInitialized = false
    /**
     * The list the pager shows, placeholder cells included: NO_INTERNET, LAZY_LOADING and the
     * end-of-feed cells. onCreate assigns this same instance to feeds, so it is always changed in
     * place and never replaced.
     */
    internal val feedItems2 = ArrayList<ExploreViewModel<*>>()
    internal var profilePopupManager: ProfilePopupManager? = null
    internal var miniProfileApi: BaseAPIService? = null
    internal var linkOutDetailsApi: BaseAPIService? = null
    /**
     * Collects link-out ids from loadCachedFeedItems for items whose link-out details are still
     * missing. callGetLinkOutDetails sends every entry, with null entries sent as 0, and only
     * switchFeed empties the list.
     */
    internal val linkOutIds = ArrayList<Int?>()
    internal var embedId = ""
    internal var uniqueId = ""
    private var interactionDeepLink = ""
    private var isDirectDeepLinkEnabled = false
    internal var ssoToken = ""
    /**
     * Handed to launchEmbed and also copied to SDKSettings.params at the end of onCreate.
     * contextualParams, by contrast, stays per embed, and loadEmbed compares it with the stored
     * value to decide whether to reload.
     */
    private var params: HashMap<String, Any>? = null
    private var isBackPressed = false
    private var contextualParams: HashMap<String, Any>? = null
    private var isShowProfileEnabled = false
    private var isDirectDeepLinkWithLoginEnabled = false
    internal var activityResultLauncher2: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the Start5SecTimer created by start5SecTimer, which cancels any previous timer before
     * starting a new one, so at most one runs from here.
     */
    internal var countDownTimer: CountDownTimer? = null
    internal var feedViewModel: FeedViewModel? = null
    /**
     * Counts calls to manageInterruptionsIfNecessary. Login, logout and resetInterruptionCounters
     * set it back to 1 (logout then ends at 0) together with a fresh threshold.
     */
    internal var interruptionCounter = 0
    private var gestureHandler: Handler? = null
    private var isSwipeGestureDone = false
    internal var isDoubleTapGestureDone = false
    private var isHomeMenuGestureDone = false
    internal var isPlayPauseGestureDone = false
    internal var isGestureMarkPending = false
    /**
     * The gesture hint shown last. markSwipeGestureCompletion and hideIfPlayPauseMuteUnmuteGesture
     * read it to tell which overlay is on screen.
     */
    private var currentGesture = GestureType.SWIPE_GESTURE
    /**
     * Stays -1 until a feed loads, so the equality test in manageInterruptionsIfNecessary cannot
     * match while the counter is zero or more. After that it holds
     * InterruptProfileCompletionManager.nextInterruptionCounter.
     */
    private var interruptionThreshold = -1
    private var firstPlayEventFlag = false
    internal var notificationCount = 0L
    internal val update: Animation by lazy(UpdateAnimationInitializer)

    /**
     * Reads the fragment's setup and publishes the SSO token and params to SDKSettings. Nothing
     * here touches views, because the binding does not exist yet. The two branches mirror the two
     * newInstance factories: FeedEmbedActivity supplies the fields itself, while a standalone
     * fragment reads them from arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(activity, R.color.secondaryMain)
        Utility.showLog("FeedEmbed", "isStandardWall: " + (activity !is FeedEmbedActivity) + " bundle: " + savedInstanceState)

        // Restores the pause state that onSaveInstanceState stored, so a recreated fragment knows
        // whether playback was paused before.
        if (savedInstanceState != null) {
            isPaused = savedInstanceState.getBoolean("isPaused", false)
            Utility.showLog("FeedEmbed", "isStandardWall: " + (activity !is FeedEmbedActivity) + " isPaused: " + isPaused)
        }

        // Aliases the base class's feeds to feedItems2, so both names refer to one list;
        // manageTryAgain reads feeds.size for that reason.
        feeds = feedItems2

        // Records the top activity as SDKSettings.baseActivity. A failure is only printed and does
        // not stop creation.
        try {
            SDKSettings.baseActivity = Utility.getTopActivity(requireActivity())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Read again in loadmoreFeedData before each request. It falls back to an empty string
        // when no id or no context is available.
        deviceId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        // Hosted mode: every setting comes from FeedEmbedActivity, and arguments supply only the
        // start position and chained play.
        if (activity is FeedEmbedActivity) {
            if (arguments != null) initialPosition = requireArguments().getInt("pos")
            embedId = (activity as FeedEmbedActivity).embedId
            uniqueId = (activity as FeedEmbedActivity).uniqueId
            epIdentityModel = EPIdentityModel(embedId, uniqueId)
            interactionDeepLink = (activity as FeedEmbedActivity).interactionDeepLink
            isDirectDeepLinkEnabled = (activity as FeedEmbedActivity).isDirectDeepLinkEnabled
            ssoToken = (activity as FeedEmbedActivity).ssoToken
            params = (activity as FeedEmbedActivity).params
            isShowProfileEnabled = (activity as FeedEmbedActivity).isShowProfileEnabled
            isDirectDeepLinkWithLoginEnabled = (activity as FeedEmbedActivity).isDirectDeepLinkWithLoginEnabled
            // In this branch only, the login variant also turns on the plain direct flag.
            // goToInteractionDeeplinkIfApplicable tests both flags anyway, so either one alone
            // leads to the current video's share URL.
            if (isDirectDeepLinkWithLoginEnabled) isDirectDeepLinkEnabled = true
            if (arguments != null) chainedVideoPlay = requireArguments().getBoolean("chainedVideoPlay", false)
            // Playback starts in the chained state the opener passed. Without "chainedVideoPlay"
            // in the arguments, both values stay false.
            isVideoPlay = chainedVideoPlay
            val embedManager = EmbedManager.instance
            // Copies any items the inline embed already loaded, so the full-screen pager opens on
            // the same list; loadCachedFeedItems then queues their missing link-out ids.
            val viewModel = embedManager?.getViewModelBaseOnEmbedId(embedId, uniqueId)

            if (viewModel != null && viewModel.feedItems.isNotEmpty()) feedItems2.addAll(viewModel.feedItems)

            loadCachedFeedItems(feedItems2)
        } else {
            // Standalone mode: the keys match those written by the first newInstance. Missing
            // strings default to "" and missing flags to false.
            if (arguments != null) {
                embedId = requireArguments().getString("embedId", "")
                uniqueId = requireArguments().getString("uniqueId", "")
                epIdentityModel = EPIdentityModel(embedId, uniqueId)
                interactionDeepLink = requireArguments().getString("interactionDeepLink", "")
                isDirectDeepLinkEnabled = requireArguments().getBoolean("isDirectDeepLinkEnabled", false)
                ssoToken = requireArguments().getString("ssoToken", "")
                // From Android 13 on, the typed getSerializable overload is used. Older versions
                // fall back to the untyped call, and both results are cast to the map type
                // unchecked.
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requireArguments().getSerializable("params", HashMap::class.java) as HashMap<String, Any>?
                else
                    requireArguments().getSerializable("params") as HashMap<String, Any>?
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                contextualParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requireArguments().getSerializable("contextualParams", HashMap::class.java) as HashMap<String, Any>?
                else
                    requireArguments().getSerializable("contextualParams") as HashMap<String, Any>?
                isShowProfileEnabled = requireArguments().getBoolean("isShowProfileEnabled",
                    false)
                isDirectDeepLinkWithLoginEnabled = requireArguments().getBoolean("isDirectDeepLinkWithLoginEnabled",
                    false)
            }
        }

        // Written on both paths, so these SDK-wide values always match the last FeedEmbedFragment
        // created, with empty or null values included.
        SDKSettings.clientSSOToken = ssoToken
        SDKSettings.params = params
    }

    /**
     * Returns whether a tap was taken over by a deep link. Either direct flag opens the current
     * video's share URL. Otherwise a non-empty interactionDeepLink is opened, and any non-empty
     * link yields true even when it fails the pattern or opening throws. Only an empty link
     * returns false, leaving the caller to handle the tap.
     */
    override fun goToInteractionDeeplinkIfApplicable(): Boolean {
        if (isDirectDeepLinkEnabled || isDirectDeepLinkWithLoginEnabled) {
            goToVideoShareUrl()
            return true
        }

        if (TextUtils.isEmpty(interactionDeepLink)) return false

        try {
            var shareURLInText = interactionDeepLink
            if (!shareURLInText.contains("http://") && !shareURLInText.contains("https://")) shareURLInText = "https://$shareURLInText"

            // A link is opened only when it matches this URL pattern. A link that does not match
            // opens nothing, yet the method still returns true.
            if (Regex("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$").matches(shareURLInText)) {
                // The stored access token is added as a query parameter: "&token=…" when the URL
                // already has a "?", otherwise "?token=…". Nothing is added when no token is
                // stored.
                val token = SharedPrefUtils.getStringPreference(context, "gn-access-token")

                if (!TextUtils.isEmpty(token))
                    shareURLInText += if (shareURLInText.contains("?")) "&token=$token" else "?token=$token"

                Utility.openExternalLink(activity, shareURLInText)
            }

            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Opens the share URL of the item under the pager. It returns quietly when that item has no
     * share URL, and adds the access token only in the login-enabled mode.
     */
    private fun goToVideoShareUrl() {
        var shareURLInText = feedItems2[feedViewPager.currentItem].messageModel?.shareURL
        if (TextUtils.isEmpty(shareURLInText)) return

        if (isDirectDeepLinkWithLoginEnabled) {
            val token = SharedPrefUtils.getStringPreference(context, "gn-access-token")

            if (!TextUtils.isEmpty(token))
                // The !! cannot fail here, because the isEmpty check above already returned for
                // null.
                shareURLInText += if (shareURLInText!!.contains("?")) "&token=$token" else "?token=$token"
        }

        Utility.openExternalLink(activity, shareURLInText)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching to the container; the fragment manager adds the returned root
        // itself.
        _binding = FragmentFeedEmbedBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires the views in a fixed order: layout mode, hidden header controls, profile chip, result
     * launcher, first load, click listeners, progress timer and adapter. The scroll to
     * initialPosition only works after setAdapter has run. Standalone embeds start loading here;
     * hosted ones already have their items from onCreate.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        if (activity is FeedEmbedActivity) {
            val currentBinding = binding
            // The IH video layout shows the group header (its name is filled by setGroupName) and
            // hides the close button. Every other layout shows the close button only.
            if (EmbedManager.instance?.getEmbedModel(epIdentityModel)?.videoLayoutId == VideoLayoutType.IH.value) {
                currentBinding.rlGroup.visibility = View.VISIBLE
                currentBinding.llClose.visibility = View.GONE
            } else {
                currentBinding.rlGroup.visibility = View.GONE
                currentBinding.llClose.visibility = View.VISIBLE
            }

            // In the activity host, the options row is pinned flush to the top of its parent.
            val layoutParams = binding.llOptions.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            binding.llOptions.layoutParams = layoutParams

            // Routes EmbedManager's feed callbacks for this embed to embedListener while the
            // activity hosts the fragment.
            EmbedManager.instance?.setEmbedFeedInterface(embedListener)
        } else {
            binding.llClose.visibility = View.GONE
        }

        // These header controls start hidden. initFeedDisplay shows search and the options
        // container, and initNotification decides whether the bell is shown.
        binding.cvFeedSelector.visibility = View.INVISIBLE
        binding.cvSearch.visibility = View.GONE
        binding.llNotifications.visibility = View.GONE
        // The profile chip is set up only once brand configs exist. Otherwise play() fetches them
        // after login and fills the profile through BrandConfigCallback.
        if (SDKSettings.brandConfigs != null) {
            val currentBinding = binding
            activity?.let {
                if (SDKSettings.isLoggedIn(it)) {
                    initUserProfile()
                } else
                    currentBinding.llUserDp.visibility = View.GONE
            }
        }

        // The launcher is registered here, before the fragment reaches the started state, as the
        // Activity Result API requires.
        registerPermissionLauncherForDownload()

        // Only the standalone embed loads here. loadEmbed throws if the API key, the embedId or
        // the activity is missing while the network is up.
        if (activity !is FeedEmbedActivity) loadEmbed(true)

        binding.llBack.setOnClickListener(this)
        binding.llClose.setOnClickListener(this)
        binding.tutorialRepost.setOnClickListener(this)
        binding.cvWallet.setOnClickListener(this)
        binding.llClickablePostMuteUnMute.setOnClickListener(this)
        binding.llUserDp.setOnClickListener(this)
        binding.cvFeedSelector.setOnClickListener(this)
        binding.cvSearch.setOnClickListener(this)
        binding.llNotifications.setOnClickListener(this)
        binding.llNewLoop.setOnClickListener(this)

        // Runs ProgressTimerTask at once and then every 50 ms on the timer's own background
        // thread.
        progressTimer = Timer()
        progressTimer?.schedule(ProgressTimerTask(this), 0L, 50L)
        setAdapter()

        if (initialPosition != 0) feedViewPager.scrollToPosition(initialPosition)

        // Limits the feed selector to half the screen minus 16 dp. For example, a 1080 px wide
        // screen at density 3 gives 540 − 48 = 492 px.
        val screenWidth: Int = Utility.getScreenWidthHeight(requireActivity())[0]
        val maxFeedSelectorWidth: Int = (screenWidth / 2) - Utility.dpToPx(16f, context).toInt()
        val set = ConstraintSet()
        set.clone(binding.clFeedOptionsContainer)
        set.constrainMaxWidth(R.id.cvFeedSelector, maxFeedSelectorWidth)
        set.applyTo(binding.clFeedOptionsContainer)
    }

    /**
     * Called when the FeedViewModel has its menu list, either from the network or, through
     * initFeedDisplay, from data already cached. The menu is built first and refreshDataIfNeeded
     * runs second.
     */
    private val feedMenuListener: FeedMenuListInterface = object : FeedMenuListInterface {
        override fun onMenuLoaded() {
            feedOptionsManager?.loadFeedMenu()
            // The tabs are known now: the selected tab's first page is asked for
            if (_binding != null) refreshDataIfNeeded()
        }
    }

    /**
     * Passes brand lists straight on to the options manager. handleLogout calls it with an empty
     * list to clear the brands.
     */
    private val brandListListener: BrandListInterface = object : BrandListInterface {
        override fun onBrandsLoaded(brandList: ArrayList<BrandModel>) {
            feedOptionsManager?.onBrandsLoaded(brandList)
        }
    }

    /**
     * Only noNetwork, onEmbedFeedLoaded and shouldLoadBrandFeed act. The other callbacks are left
     * empty on purpose, so scroll requests and failures reported through this interface do nothing
     * here.
     */
    private val embedListener: EmbedInterface = object : EmbedInterface {
        override fun scroll(playIndex: Int, isVideoPlay: Boolean) {}
        override fun onEmbedDataLoaded(model: Any) {}
        override fun onEmbedFailure(isNewFeed: Boolean, isRefresh: Boolean, isFeedConfigurationFailed: Boolean) {}
        override fun noNetwork() {
            insertNoInternetItem()
        }

        // Appends an embed page to feedItems2. isStartFeed is taken before the append, so "Embed
        // Viewed" is logged only for the first page while visible. The adapter gets the old size
        // and the added count; for example, 10 items plus 5 new gives setAdapter(10, 5).
        // Placeholder cells are removed afterwards. A null list counts as empty, and the progress
        // bar is still hidden.
        override fun onEmbedFeedLoaded(aList: ArrayList<ExploreViewModel<*>>?, isNewFeed: Boolean, isRefresh: Boolean) {
            val feedList = aList ?: ArrayList()
            binding.feedProgressBar.visibility = View.GONE
            val isStartFeed = feedItems2.isEmpty()
            if (isStartFeed && isVisible) sendEmbedViewedLog()
            loadCachedFeedItems(feedList)
            val currentSize = feedItems2.size
            val totalSize = feedList.size
            feedItems2.addAll(feedList)
            setAdapter(currentSize, totalSize)
            removeCell(ExploreVideoType.NO_INTERNET)
            removeCell(ExploreVideoType.LAZY_LOADING)
        }

        // EmbedManager reports a brand standard-wall embed, so the fragment switches to the
        // menu-driven feed.
        override fun shouldLoadBrandFeed() {
            initFeedDisplay()
        }

    }

    /**
     * True whenever a feed is rebuilt from its first item. smoothScrollToTop does nothing while it
     * is true.
     */
    var isAtFeedTop = true

    fun smoothScrollToTop() {
        if (isAtFeedTop) return
        binding.feedViewPager.smoothScrollToPosition(0)
    }

    internal fun isVideoPaused(): Boolean = !isVideoPlay

    /**
     * isEndOfFeedPending, isEndOfFeedReached and isReloadPending are reset together by
     * clearAllEndOfFeedFlags. isEndOfFeedReached is set when a page arrives while the pager rests
     * on an end-of-feed cell, and a pending reload then rebuilds the list at once.
     */
    internal var isEndOfFeedPending = false

    internal var isEndOfFeedReached = false

    internal var isReloadPending = false

    // Items that arrived while the user was on an end-of-feed cell
    internal val pendingFeedItems = ArrayList<ExploreViewModel<*>>()

    /**
     * Community the user was asked to join from the end-of-feed suggestions. When a join event for
     * it arrives, manageCommunityJoinUnJoin completes the suggestion flow and clears it.
     */
    internal var pendingCommunityId: String? = null

    /**
     * Set once the join-community end-of-feed cell has been prepared for the current feed.
     * onEmptyFeedData returns early while it is true, so the same end is not handled twice.
     */
    internal var isEndOfCommunitiesReached = false

    /**
     * The report option without login is offered only in the standalone embed, not inside
     * FeedEmbedActivity.
     */
    override val showReportOptionWithoutLogin: Boolean get() = activity !is FeedEmbedActivity

    /**
     * Sends "Video Inview" for the current pager item. Nothing is sent when embedId is empty or
     * the player duration equals the constant checked below. Network timing details are attached
     * and then cleared, so each recorded timing goes out with one event only.
     */
    override fun sendVideoInViewLog(messageId: String, loopsModelLocal: LoopsModel, sourceType: AttributesModel?) {
        if (TextUtils.isEmpty(embedId)) return

        val exoPlayer = getTextureVideoView(feedViewPager.currentItem)?.player
        val videoDuration = exoPlayer?.duration?.toFloat() ?: 0f
        if (videoDuration == -9.223372E18f) return

        val eventProps = HashMap<String, Any?>()
        epIdentityModel?.addGenericParamsForEvent(eventProps, loopsModelLocal.messageModel)
        eventProps["content_category"] = "loop"
        // The player reports milliseconds and the event carries seconds; a duration of 15000 is
        // logged as 15.0.
        eventProps["video_length"] = videoDuration / 1000f
        eventProps["event_record_screen"] = eventRecordScreen
        eventProps["event_target_screen"] = "none"
        eventProps["content_id"] = messageId
        eventProps["video_id"] = messageId
        eventProps["community_id"] = loopsModelLocal.community?.communityId
        eventProps["chat_id"] = loopsModelLocal.chatId
        eventProps["video_autoplay"] = FeedAutoplayType.getFeedAutoplayType(SDKSettings.mobileConfigs().videoAutoplay.type)
        eventProps["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
        // Type 1 of feedVideoPlay is logged as looping and anything else as auto swipe, with the
        // repeat count appended. For example, repeat 2 gives "video_loop-2", and a missing count
        // gives "video_loop-null".
        val repeatCount = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
        val feedVideoPlay = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay
        if (feedVideoPlay != null && feedVideoPlay.type == 1) {
            eventProps["video_play_in_feed"] = "video_loop-$repeatCount"
        } else {
            eventProps["video_play_in_feed"] = "auto_swipe-$repeatCount"
        }
        val linkOutDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
        // A custom link delay is logged as "<type>-<appearAfter>". Other types go through
        // LinkDelayType's own mapping.
        if (linkOutDelayType == LinkDelayType.CUSTOM.value) eventProps["link_delay"] = linkOutDelayType.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
        else eventProps["link_delay"] = LinkDelayType.getLinkOutDelayType(linkOutDelayType)
        eventProps["link_redirection"] = Utility.getLinkRedirectionInText(loopsModelLocal.messageModel != null && loopsModelLocal.messageModel!!.isLinkOutsInAppBrowser)
        NetworkTimingManager.addApiDetails(eventProps)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Video Inview", eventProps)
        NetworkTimingManager.clear()
    }

    /**
     * Switches the end-of-feed suggestion cell at pos between the vertical and horizontal layouts
     * by changing its type, then redraws only that cell.
     */
    override fun switchCommunitySuggestionPager(isSuggestionChanged: Boolean, pos: Int) {
        val item = feedItems2[pos]
        if (isSuggestionChanged) {
            item.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
        } else {
            item.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
        }
        if (adapter != null) adapter!!.notifyItemChanged(pos)
    }

    override val showNotInterestedOption: Boolean get() = true

    /**
     * One listener serves both the for-you feeds and the community feed; initFeedDisplay and
     * switchFeed attach it to both. Each callback reads feedMenuPosition to tell which feed it
     * belongs to.
     */
    private val feedViewModelListener: FeedViewModelListener = object : FeedViewModelListener {
        // Handles a page with no items. A new discover first resets the feed and its end state.
        // The community feed either drops the loader or shows the empty-community screen. Other
        // feeds are marked as ended, and the join-community suggestions are prepared when the
        // menu's end type asks for them.
        override fun onEmptyFeedData(isNewDiscover: Boolean, isLoopCreationAllowed: Boolean?) {
            binding.feedProgressBar.visibility = View.GONE
            if (isNewDiscover) {
                isEndOfCommunitiesReached = false
                feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
                isAtFeedTop = true
                val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
                viewModel?.isEndOfResults = false
                clearAllEndOfFeedFlags()
                clearEmbedFeed()
            }
            // Menu position 1000 is the selected community's feed
            if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
                isCommunityFeedEnded = true
                // With items already shown, the empty page only means the community feed has
                // ended, so just the loading cell is removed.
                if (feedItems2.isNotEmpty()) {
                    removeCell(ExploreVideoType.LAZY_LOADING)
                    return
                }
                adapter?.notifyDataSetChanged()
                showNoCommunityLoopScreen(isLoopCreationAllowed)
                // Set back to NONE so that a later loadmoreFeedData for this community requests it
                // again.
                feedViewModel?.statusForCommunityVideos = APIStatus.NONE
                return
            }
            // Without an adapter, an empty one is built first, so the suggestion cell can later be
            // attached to it.
            if (adapter == null) setAdapter(0) else removeCell(ExploreVideoType.LAZY_LOADING)
            if (isEndOfCommunitiesReached) return
            if (feedItems2.isEmpty()) binding.feedProgressBar.visibility = View.VISIBLE
            val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
            if (viewModel != null) {
                viewModel.isEndOfResults = true
                // Clearing pageSession together with isEndOfResults means any later request for
                // this menu starts from the first page.
                viewModel.pageSession = ""
                // Community suggestions are prepared only when no request is running and the
                // menu's end type is JOIN_COMMUNITY. Without an app navigator, an empty suggestion
                // cell is attached directly; with one, suggestCommunities answers through
                // EmptyFeedDataListener.
                if (viewModel.apiStatus != APIStatus.IN_PROGRESS && viewModel.menuModel?.feedEndType == EndOfFeedType.JOIN_COMMUNITY.value) {
                    if (NavigatorRegistry.appNavigator == null) {
                        adapter?.setEndOfFeedCommunitiesData(ArrayList(), endOfFeedSuggestionListener)
                        binding.feedProgressBar.visibility = View.GONE
                        isEndOfCommunitiesReached = true
                    } else {
                        ContentSuggestionsViewModel.suggestCommunities(requireContext(), viewModel, EmptyFeedDataListener(this@FeedEmbedFragment), false)
                    }
                }
            }
        }

        // Cached items replace the whole list. The adapter is dropped so that setAdapter(0) builds
        // a new one, and the interruption threshold is drawn again. The list argument must not be
        // null here.
        override fun onFeedCacheDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?) {
            loadGestureStates()
            binding.feedProgressBar.visibility = View.GONE
            feedItems2.clear()
            adapter = null
            feedItems2.addAll(discoverVOArrayList!!)
            setAdapter(0)
            loadCachedFeedItems(feedItems2)
            callGetLinkOutDetails()
            interruptionThreshold = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
        }

        // Marks the embed as failed and, without a network, adds the no-internet cell. A "429"
        // response code refreshes the current menu, which trims the list to its last 10 items
        // before loading again.
        override fun onFeedDataFailure(code: String?, isSearch: Boolean) {
            if (!Utility.isNetworkAvailable(context)) embedListener.noNetwork()

            EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.embedStatus = EmbedPlacementLoadStatus.FAILED

            if (code.equals("429", ignoreCase = true)) refreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
        }

        // Takes a loaded page. The loader cell is removed, the embed is marked completed, and the
        // first page sends the initialized and viewed logs. Pages that arrive while the pager
        // rests on an end-of-feed cell are held in pendingFeedItems instead of being appended,
        // unless a reload is already pending. Any exception is only printed.
        override fun onFeedDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?, isNewDiscover: Boolean, isEndOfCommunityFeed: Boolean) {
            removeCell(ExploreVideoType.LAZY_LOADING)
            loadGestureStates()
            EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.embedStatus = EmbedPlacementLoadStatus.COMPLETED
            binding.feedProgressBar.visibility = View.GONE
            binding.llNoCommunityLoops.visibility = View.GONE

            // Only the community feed updates its end flag from this callback; for-you feeds end
            // through onEmptyFeedData.
            if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) isCommunityFeedEnded = isEndOfCommunityFeed

            if (feedItems2.isEmpty()) {
                sendEmbedInitializedLogs()
                if (isVisible) sendEmbedViewedLog()
                // The interruption schedule starts with the first page, since
                // interruptionThreshold stays -1 until then.
                interruptionThreshold = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
            }

            try {
                val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
                if (viewModel != null) {
                    if (feedItems2.isNotEmpty() && isCurrentCellEndOfFeed()) {
                        isEndOfFeedReached = true

                        pendingFeedItems.clear()
                        pendingFeedItems.addAll(discoverVOArrayList!!)

                        // A pending reload rebuilds the list around the new page: the end cell's
                        // loader is hidden, the list is replaced, the pending items are appended,
                        // and every end-of-feed flag is cleared.
                        if (isReloadPending) {
                            if (feedViewPager.findViewWithTag<View>("ll_loader" + feedViewPager.currentItem) != null) {
                                feedViewPager.findViewWithTag<View>("ll_loader" + feedViewPager.currentItem).visibility = View.GONE
                            }
                            adapter = null
                            feedItems2.clear()
                            appendFeedItems(discoverVOArrayList, isNewDiscover)
                            feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
                            isAtFeedTop = true
                            appendFeedItems(pendingFeedItems, true)
                            isEndOfCommunitiesReached = false
                            viewModel.isEndOfResults = false
                            clearAllEndOfFeedFlags()
                        }
                    } else {
                        appendFeedItems(discoverVOArrayList, isNewDiscover)
                    }
                } else {
                    appendFeedItems(discoverVOArrayList, isNewDiscover)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One instance is shared by the adapter's suggestion cells and manageCommunityJoinUnJoin,
     * which completes a pending join through it.
     */
    internal val endOfFeedSuggestionListener = EndOfFeedSuggestionListener(this)

    override fun dismissFeedOptions() {
        feedOptionsManager?.dismissOptions()
    }

    /**
     * isMultipleTimeClicked lets repeated taps pass only once. Each branch compares the clicked
     * view with a binding view, so views without a branch are ignored.
     */
    override fun onClick(v: View) {
        if (Utility.isMultipleTimeClicked()) return
        when (v) {
            binding.llNewLoop -> Utility.goToCameraForCreateLoop(activity, feedOptionsManager?.selectedCommunity, false, false, epIdentityModel = epIdentityModel)
            binding.llClose, binding.llBack -> activity?.onBackPressed()
            binding.cvSearch -> activity?.let { currentActivity ->
                Utility.checkUISDKAndDisplayToastIfNeeded(currentActivity)
                NavigatorRegistry.uiNavigator?.openSearchNewActivity(currentActivity, epIdentityModel)
            }
            binding.llNotifications -> {
                activity?.let { currentActivity ->
                    Utility.checkUISDKAndDisplayToastIfNeeded(currentActivity)
                    NavigatorRegistry.uiNavigator?.openNotificationActivity(currentActivity, notificationCount, epIdentityModel)
                }
                val eventProps = Properties()
                eventProps.put("event_record_screen", eventRecordScreen)
                eventProps.put("event_target_screen", "notification")
                epIdentityModel?.addGenericParamsForEvent(eventProps)
                GenuInApplication.getInstance()?.sendEventLogs(null, "Notification Centre Clicked", eventProps)
            }
            binding.cvFeedSelector -> feedOptionsManager?.showFeedSelectOptions(binding.cvFeedSelector)
            binding.cvWallet -> activity?.let { currentActivity ->
                Utility.checkUISDKAndDisplayToastIfNeeded(currentActivity)
                NavigatorRegistry.uiNavigator?.openWalletActivity(currentActivity, epIdentityModel)
            }
            binding.tutorialRepost -> {
                binding.tutorialRepost.visibility = View.GONE
                repostVideoManagement()
            }
            // In play/pause tap mode the clickable-post button toggles playback. Otherwise it
            // unmutes when the audio is muted by the user or by audio focus, and mutes in every
            // other state.
            binding.llClickablePostMuteUnMute -> if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                playPauseManagementForClickablePost(false)
            } else {
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    unMuteAudio()
                } else {
                    muteAudio(false)
                }
            }
            binding.llUserDp -> {
                if (SDKSettings.isLoggedIn(requireContext())) profilePopupManager?.show()
            }
        }
    }

    /**
     * Configuration change reset
     */
    fun onConfigurationChange() {
        // Uses the same -1 that refreshes, feed switches and clearEmbedFeed store in previousPos.
        previousPos = -1
    }

    /** Watch again: the local list and end-of-feed state start over; setAdapter(0) then builds a new adapter. */
    internal fun resetFeedState() {
        feedItems2.clear()
        adapter = null
        previousPos = -1
        clearAllEndOfFeedFlags()
    }

    /**
     * Clears all three end-of-feed flags at once. Every path that rebuilds the list from the top
     * calls this, so no stale end state remains.
     */
    private fun clearAllEndOfFeedFlags() {
        isEndOfFeedPending = false
        isEndOfFeedReached = false
        isReloadPending = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stops and empties the players within five items of the current one before detaching.
     * Example: current 2 with 4 items gives releasePos −3 → 0 and endPos 7 → 3, so 0..3 is
     * released. With an empty list, endPos drops to −1 and the loop does not run.
     */
    override fun onDetach() {
        try {
            val currentVideoPosition = feedViewPager.currentItem
            var releasePos = currentVideoPosition - 5
            var endPos = currentVideoPosition + 5
            while (releasePos < 0) releasePos++
            while (endPos >= feedItems2.size) endPos--

            for (i in releasePos..endPos) {
                val videoView = getTextureVideoView(i) ?: continue
                if (videoView.player != null) {
                    val exoPlayer = videoView.player
                    exoPlayer!!.stop()
                    exoPlayer.clearMediaItems()
                }
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }

        super.onDetach()
    }

    override fun onPause() {
        pause()
        super.onPause()
    }

    /**
     * Picks the playback source for the pause. Leaving for a loop feed and a back press with
     * chained play count as FEED_CONTINUE; every other case is NAVIGATION. The outbound flag is
     * consumed here, and the custom start timer is cancelled.
     */
    fun pause() {
        if (isOutboundToLoopFeed) {
            pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
            isOutboundToLoopFeed = false
        } else {
            if (isBackPressed) {
                if (chainedVideoPlay) pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
                else pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
            } else {
                pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
            }
        }
        isPaused = true
        cancelCustomStartTimer()
    }

    /**
     * Passes isTabSwitch = false, so play() skips when the fragment is not visible and also
     * refreshes profile and notification state.
     */
    override fun onResume() {
        super.onResume()
        play(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isPaused", isPaused)
        super.onSaveInstanceState(outState)
    }

    /**
     * The pager's adapter is dropped before the binding is released; after this, binding and every
     * view reference must no longer be used.
     */
    override fun onDestroyView() {
        adapter = null
        binding.feedViewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * True when the item under the pager is one of the three end-of-feed cell types. It is also
     * true when there is no adapter or no item yet, so callers treat an unbuilt feed like an end
     * cell.
     */
    override fun isCurrentCellEndOfFeed(): Boolean {
        if (adapter != null && feedItems2.isNotEmpty()) {
            val type = feedItems2[feedViewPager.currentItem].type
            return type == ExploreVideoType.END_OF_FEED_LOOPS
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
        }
        return true
    }

    /**
     * Resumes playback from the current item after closing any picture-in-picture view. The
     * default true is used for tab switches and skips the visibility check. Only a resume (false)
     * also loads brand configs or the mini profile for a logged-in user and refreshes the
     * notification count.
     */
    fun play(isTabSwitch: Boolean = true) {
        MiniViewManager.dismissPIP()
        loadGestureStates()
        if (!isTabSwitch && !isVisible) return
        if (_binding == null) return
        isPaused = false

        checkVideoStateAndResume(PlayBackSource.FOREGROUND)
        setInitialTapIconIfNeeded()

        if (!isTabSwitch) {
            if (SDKSettings.isLoggedIn(requireContext())) {
                if (SDKSettings.brandConfigs == null)
                    BrandAssetsManager.getInstance().fetchBrandConfiguration(requireContext(), BrandConfigCallback(this))
                else
                    callAPIForUserMiniProfile()
            }

            if (isFeedInitialized) initNotification()
        }

        if (feedItems2.isNotEmpty())
            sendEmbedViewedLog()
    }

    /**
     * Parses the cached "user_object" JSON into SDKSettings flags, prepares the sticky option, and
     * then requests the mini profile. Any earlier mini-profile call is cancelled first, and
     * UserMiniProfileListener receives the result.
     */
    internal fun callAPIForUserMiniProfile() {
        val gson = Gson()
        val userModel = gson.fromJson(SharedPrefUtils.getStringPreference(context, "user_object"), UserModel::class.java)
        SDKSettings.cbRequestStatus = userModel.cbRequestStatus
        SDKSettings.isOnboardingTopicSelectionDone = userModel.onboardingTopics
        SDKSettings.isBrandGuidelinesAccept = userModel.isBrandGuidelinesAccept
        SDKSettings.isUsernameGenerated = userModel.isUsernameGenerated
        feedOptionsManager?.prepareStickyOption()
        val map = HashMap<String, Any>()
        miniProfileApi?.cancelCall()
        miniProfileApi = BaseAPIService(context, "users/mini_profile", true, map, UserMiniProfileListener(gson, userModel, this), "GET_DATA", false)
    }

    /**
     * Sends every collected link-out id as indexed parameters. For example, ids [12, null] give
     * linkouts_ids[0]=12 and linkouts_ids[1]=0. With no ids nothing is sent, and the previous call
     * is cancelled in every case.
     */
    internal fun callGetLinkOutDetails() {
        try {
            linkOutDetailsApi?.cancelCall()
            val map = HashMap<String, Any>()
            for (i in 0 until linkOutIds.size) {
                map["linkouts_ids[$i]"] = linkOutIds[i] ?: 0
            }
            if (map.isEmpty()) return
            linkOutDetailsApi = BaseAPIService(context, "linkouts", true, map, LinkOutDetailsListener(this), "GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads whatever the selected feed still lacks, in order: brands when the master brand list is
     * empty, then the menu, which stops here until onMenuLoaded calls back. Next comes the first
     * page when only placeholder cells exist, and finally, with all data present and no child
     * fragment stacked, playback of the current item.
     */
    @JvmOverloads
    fun refreshDataIfNeeded(allowLoader: Boolean = true, isFragmentSwitch: Boolean = false) {
        val brandsViewModel = feedViewModel
        if (brandsViewModel != null) {
            val masterBrandsList = brandsViewModel.masterBrandsList
            if (masterBrandsList != null && masterBrandsList.isEmpty()) feedViewModel?.feedBrandsList(context)
        }
        val menuViewModel = feedViewModel
        if (menuViewModel != null) {
            val masterMenuArr = menuViewModel.masterMenuArr
            if (masterMenuArr != null && masterMenuArr.isEmpty()) {
                if (feedViewModel?.statusForMenu != APIStatus.IN_PROGRESS) {
                    if (allowLoader) binding.feedProgressBar.visibility = View.VISIBLE
                    feedViewModel?.feedMenuList(context, EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.contextualParams)
                }
                return
            }
        }
        // Counts only real cells; a list holding just NO_INTERNET or LAZY_LOADING cells still
        // counts as having no content.
        val contentCount = feedItems2.count { it.type != ExploreVideoType.NO_INTERNET && it.type != ExploreVideoType.LAZY_LOADING }
        if (contentCount == 0) {
            loadmoreFeedData(true, allowLoader)
            return
        }
        if (childFragmentManager.backStackEntryCount == 0) playCurrentVideo(PlayBackSource.SCROLL, isFragmentSwitch)
    }

    /**
     * Restarts the idle timer only when idle interruption is enabled with a positive time.
     * FeedIdleTimer then fires after that idle time unless another call resets it first.
     */
    override fun resetIdleTimeCounter() {
        val idleInterruptionTime = InterruptProfileCompletionManager.getIdleInterruptionTime()
        if (InterruptProfileCompletionManager.isIdleTimeInterruptionEnabled() && idleInterruptionTime > 0L) {
            idleTimeCounter?.cancel()
            idleTimeCounter = FeedIdleTimer(idleInterruptionTime, this)
            idleTimeCounter?.start()
        }
    }

    /**
     * Reports the current position to the embed's interface, so an inline embed can follow the
     * full-screen pager.
     */
    override fun scrollBaseView(pos: Int) {
        EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.embedInterface?.scroll(pos, isVideoPlay)
    }

    /**
     * Before going back, saves the current playback position on the item's message model, so the
     * inline embed can continue from there. It then scrolls the base view and marks the back press
     * for pause().
     */
    fun setBackPressed() {
        val currentItem = feedViewPager.currentItem
        val messageModel = feedItems2[currentItem].messageModel
        if (messageModel != null) {
            messageModel.seekTime = getTextureVideoView(currentItem)?.player?.currentPosition ?: 0L
            messageModel.isSeekContextNeeded = false
        }
        scrollBaseView(currentItem)
        isBackPressed = true
    }

    /**
     * With an app navigator, video plays only when the navigator allows it and its current tab
     * index is 0. Without one, playback is always allowed.
     */
    override fun shouldPlayVideo(): Boolean {
        if (NavigatorRegistry.appNavigator != null) {
            return NavigatorRegistry.appNavigator?.shouldPlayVideo(requireActivity()) == true && NavigatorRegistry.appNavigator?.getCurrentTabIndex(requireActivity()) == 0
        }
        return true
    }

    /**
     * With an app navigator, every 20th call pauses playback and opens the navigator's profile
     * interruption. Otherwise the counter is compared before it is incremented: with a threshold
     * of 3 and a counter starting at 0, the fourth call interrupts and every third call after it
     * does too.
     */
    override fun manageInterruptionsIfNecessary() {
        if (NavigatorRegistry.appNavigator != null) {
            ++interruptionCounter
            if (interruptionCounter == 20) {
                pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
                NavigatorRegistry.appNavigator?.openCompleteProfileInterruption(requireActivity(), FeedInterruptionCallback(this))
                interruptionCounter = 0
            }
        } else {
            if (!isFeedInitialized) return
            resetIdleTimeCounter()
            if (interruptionCounter == interruptionThreshold) {
                if (InterruptProfileCompletionManager.interruptIfNecessary(requireActivity(), childFragmentManager, FeedInterruptionCallback(this))) {
                    cancelCustomStartTimer()
                    pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
                }
                interruptionCounter = 0
            }
            ++interruptionCounter
        }
    }

    /**
     * Gives the base class's view fields this layout's views; it has to run before any base-class
     * code uses them.
     */
    override fun setupCommonViews() {
        feedViewPager = binding.feedViewPager
        tutorialRepost = binding.tutorialRepost
        llClickablePostMuteUnMute = binding.llClickablePostMuteUnMute
        rlTop = binding.rlTop
        llPlaybackSpeed = binding.llPlaybackSpeed
        ivClickableMuteUnMute = binding.ivClickableMuteUnMute
        ivTapIcon = binding.ivTapIcon
        llTopShadow = binding.llNormalTopGradient
    }

    /**
     * Refreshes the given menu and keeps only the last 10 items. Example: 14 items with
     * previousPos 6 give minIndex 4; the first 4 items are removed and previousPos becomes 2. The
     * adapter is told about the removal and the shift, and then the refreshed page is loaded.
     */
    private fun refreshFeed(menuPosition: Int) {
        feedViewModel?.managementForRefreshFeed(menuPosition)
        val maxVideoListSize = 10
        if (feedItems2.size > maxVideoListSize) {
            val minIndex = feedItems2.size - maxVideoListSize
            if (previousPos < 0) previousPos = 0
            val currentItem = previousPos
            val textureVideoView = getTextureVideoView(currentItem)
            val exoPlayer = textureVideoView?.player
            exoPlayer?.currentPosition

            previousPos -= minIndex
            if (previousPos < 0) previousPos = 0

            val feedItems: List<ExploreViewModel<*>> = feedItems2.subList(0, minIndex)
            feedItems2.removeAll(feedItems)

            if (adapter != null) {
                adapter?.notifyItemRangeRemoved(0, minIndex)
                adapter?.notifyItemRangeChanged(0, feedItems2.size)
            }
        }

        loadmoreFeedData(false, true)

    }

    /**
     * Requests the next page once the position is within five items of the end; with 20 items,
     * position 15 triggers it. Community, menu and plain embed feeds each check their own status.
     * Without a network, only the last position gets a no-internet cell.
     */
    private fun paginateFeed(position: Int, showShimmer: Boolean) {
        if (isFeedInitialized) {
            if (feedViewModel == null) return
            if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
                if (feedViewModel?.statusForCommunityVideos != APIStatus.IN_PROGRESS && position >= feedItems2.size - 5 && !isCommunityFeedEnded) {
                    if (Utility.isNetworkAvailable(context)) {
                        if (showShimmer) insertShimmerItem()
                        loadmoreFeedData(false, true)
                        return
                    }
                    if (position == feedItems2.size - 1) insertNoInternetItem()
                }
            } else {
                val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0) ?: return
                val expireMillis = viewModel.expireMillis
                // expireMillis is compared as seconds, hence the ×1000 against the millisecond
                // clock. An expired feed is refreshed instead of paginated, except at menu
                // position 4.
                if (expireMillis != 0L && expireMillis * 1000 < System.currentTimeMillis()) {
                    if (feedOptionsManager?.feedMenuPosition != 4) {
                        if (Utility.isNetworkAvailable(context)) refreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
                        return
                    }
                }
                if (!viewModel.isEndOfResults && viewModel.apiStatus != APIStatus.IN_PROGRESS && position >= feedItems2.size - 5) {
                    if (Utility.isNetworkAvailable(context)) {
                        if (showShimmer) insertShimmerItem()
                        loadmoreFeedData(false, true)
                        return
                    }
                    if (position == feedItems2.size - 1) insertNoInternetItem()
                }
            }
        } else {
            // Before initFeedDisplay, pages come from EmbedManager.loadEmbedFeed and reach the
            // fragment through embedListener.onEmbedFeedLoaded.
            val viewModel = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)
            if (viewModel != null && viewModel.apiStatus != APIStatus.IN_PROGRESS && !viewModel.isEndOfResults && position >= feedItems2.size - 5) {
                if (Utility.isNetworkAvailable(context)) {
                    if (showShimmer) insertShimmerItem()
                    EmbedManager.instance?.loadEmbedFeed(requireActivity(), embedId, uniqueId, false)
                } else if (position == feedItems2.size - 1) {
                    insertNoInternetItem()
                }
            }
        }
    }

    /**
     * Loads a page of the selected feed, or shows cached master data. A missing context does
     * nothing, and a missing network shows the no-internet cell. A request already in progress
     * only shows the loader. A COMPLETED status with a stored response uses that data and empties
     * the stored response, so the next call goes to the network.
     */
    fun loadmoreFeedData(isRefresh: Boolean, allowLoader: Boolean) {
        if (context == null) return
        deviceId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        if (isRefresh) previousPos = -1
        if (!Utility.isNetworkAvailable(context)) {
            insertNoInternetItem()
            binding.feedProgressBar.visibility = View.GONE
            return
        }
        if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
            if (feedViewModel?.statusForCommunityVideos == APIStatus.IN_PROGRESS) {
                if (allowLoader) binding.feedProgressBar.visibility = View.VISIBLE
                return
            }
            if (feedViewModel?.statusForCommunityVideos == APIStatus.NONE) {
                // For a refresh, the loader is not shown over the empty-community screen.
                if (isRefresh && binding.llNoCommunityLoops.visibility != View.VISIBLE && allowLoader) {
                    binding.feedProgressBar.visibility = View.VISIBLE
                }
            } else if (feedViewModel?.statusForCommunityVideos == APIStatus.COMPLETED) {
                val response = feedViewModel?.getResponse(feedOptionsManager?.feedMenuPosition ?: 0)
                if (!TextUtils.isEmpty(response)) {
                    loadFeedFromMasterData()
                    feedViewModel?.setEmptyResponse(feedOptionsManager?.feedMenuPosition ?: 0)
                    return
                }
            }
            feedViewModel?.feedCommunityVideos(context, isRefresh, feedOptionsManager?.selectedCommunityId ?: "")
        } else {
            val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0) ?: return
            val apiStatus = viewModel.apiStatus
            if (apiStatus == APIStatus.IN_PROGRESS) {
                if (allowLoader) binding.feedProgressBar.visibility = View.VISIBLE
                return
            }
            if (apiStatus == APIStatus.NONE) {
                if (isRefresh && allowLoader) binding.feedProgressBar.visibility = View.VISIBLE
            } else if (apiStatus == APIStatus.COMPLETED) {
                val response = feedViewModel?.getResponse(feedOptionsManager?.feedMenuPosition ?: 0)
                if (!TextUtils.isEmpty(response)) {
                    loadFeedFromMasterData()
                    feedViewModel?.setEmptyResponse(feedOptionsManager?.feedMenuPosition ?: 0)
                    return
                }
            }
            feedViewModel?.feedForMenuItem(
                context,
                feedOptionsManager?.feedMenuPosition ?: 0,
                isRefresh,
                contextualParams = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.contextualParams
            )
        }
    }

    /**
     * Replaces the list with the selected menu's master data and logs the home-screen latency once
     * per FeedViewModel. If no items are found, the empty-feed handling runs without a new
     * discover.
     */
    private fun loadFeedFromMasterData() {
        try {
            binding.feedProgressBar.visibility = View.GONE
            feedItems2.clear()
            feedViewModel?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)?.let { feedItems2.addAll(it) }
            if (feedItems2.isNotEmpty()) {
                setAdapter(0)
                if (feedViewModel?.isDataDogLogged == false) {
                    feedViewModel?.isDataDogLogged = true
                    Utility.sendDataDogLatencyLogs(requireContext(), "Home Screen Loaded", feedViewModel?.startLaunchMillis ?: 0L, epIdentityModel = epIdentityModel)
                }
                loadCachedFeedItems(feedItems2)
                callGetLinkOutDetails()
                return
            }
            feedViewModelListener.onEmptyFeedData(false, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Collects link-out ids whose details are not loaded yet and fetches them
    private fun loadCachedFeedItems(list: ArrayList<ExploreViewModel<*>>) {
        for (model in list) {
            try {
                val messageModel = model.messageModel
                if (messageModel?.linkOutsId != null) {
                    val linkOutsId = messageModel.linkOutsId
                    // An id is queued only when it is non-zero and the model has no link-out
                    // details yet; items already resolved are skipped.
                    if ((linkOutsId == null || linkOutsId != 0) && messageModel.linkOuts == null) {
                        linkOutIds.add(messageModel.linkOutsId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (linkOutIds.isNotEmpty()) callGetLinkOutDetails()
    }

    /**
     * With isNewDiscover, the list and adapter are replaced and the home-screen latency is logged
     * once. Otherwise the items are appended and any no-internet cell is removed. In both cases
     * link-out ids are collected and fetched. The list argument must not be null.
     */
    internal fun appendFeedItems(list: ArrayList<ExploreViewModel<*>>?, isNewDiscover: Boolean) {
        if (isNewDiscover) {
            if (feedViewModel?.isDataDogLogged == false) {
                feedViewModel?.isDataDogLogged = true
                Utility.sendDataDogLatencyLogs(requireContext(), "Home Screen Loaded", feedViewModel?.startLaunchMillis ?: 0L, epIdentityModel = epIdentityModel)
            }
            adapter = null
            feedItems2.clear()
        }
        val currentSize = feedItems2.size
        feedItems2.addAll(list!!)
        setAdapter(currentSize, list.size)
        if (!isNewDiscover) removeCell(ExploreVideoType.NO_INTERNET)
        loadCachedFeedItems(list)
        callGetLinkOutDetails()
    }

    /**
     * Picks the next hint when a video completes, in a fixed order: swipe up first, then the
     * mute/unmute hint once spark is done (never over a clickable post), and finally the home menu
     * tooltip. The play/pause hint is not started from here. While a mark is pending, no new hint
     * starts.
     */
    override fun gesturesOnVideoCompletion() {
        if (!isSwipeGestureDone) {
            gestureManagement(GestureType.SWIPE_GESTURE)
            return
        }

        if (isDoubleTapGestureDone && !isPlayPauseGestureDone) {
            if (!isGestureMarkPending) {
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                    val currentPos = feedViewPager.currentItem
                    val item = feedItems2[currentPos]
                    if (item.type != ExploreVideoType.CLICKABLE_POST) gestureManagement(GestureType.MUTE_UN_MUTE_GESTURE)
                }
            }
            return
        }

        if (isPlayPauseGestureDone && !isHomeMenuGestureDone) {
            if (!isGestureMarkPending) {
                gestureManagement(GestureType.HOME_MENU_GESTURE)
            }
        }
    }

    /**
     * Once initialized, returns the items of every menu feed plus the loaded community videos, not
     * just the pager list; before that it returns a copy of feedItems2.
     */
    override val allVideoList: ArrayList<ExploreViewModel<*>> get() {
        val list = ArrayList<ExploreViewModel<*>>()
        if (isFeedInitialized) {
            val viewModel = feedViewModel
            if (viewModel != null) {
                viewModel.masterFeedArr?.forEach { list.addAll(it.feedItems) }
                val communityVideos = feedViewModel?.masterCommunityVideosArr
                if (communityVideos != null && communityVideos.isNotEmpty()) {
                    list.addAll(feedViewModel?.masterCommunityVideosArr ?: ArrayList())
                }
                return list
            }
        }
        list.addAll(feedItems2)
        return list
    }

    /**
     * The swipe hint counts as done once the pager reaches any position other than 0 while that
     * hint is current. Every call clears the pending-mark flag, which lets later hints appear.
     */
    override fun markSwipeGestureCompletion(pos: Int) {
        if (pos != 0 && currentGesture == GestureType.SWIPE_GESTURE) markGestureCompleted(GestureType.SWIPE_GESTURE)
        isGestureMarkPending = false
    }

    override fun changeGestureVisibilityToGone() {
        binding.rlGestures.visibility = View.GONE
    }

    override fun clearSparkScreenshot() {
        binding.ivSparkScreenshot.setImageBitmap(null)
    }

    /**
     * Captures the spark view into the screenshot overlay until the double-tap hint is done.
     * Without an item change, the capture waits 300 ms on the main looper and is not realigned. On
     * an item change it happens at once and is aligned over the view.
     */
    override fun storeSparkScreenshotIfNeeded(onItemChange: Boolean) {
        if (!onItemChange) {
            try {
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        if (!isDoubleTapGestureDone) {
                            val parent = sprakParentView
                            if (parent != null) {
                                val screenShot = Utility.loadReactionBitmap(parent)
                                binding.ivSparkScreenshot.setImageBitmap(screenShot)
                            }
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
            if (!isDoubleTapGestureDone) {
                val parent = sprakParentView
                if (parent != null) {
                    val screenShot = Utility.loadReactionBitmap(parent)
                    binding.ivSparkScreenshot.setImageBitmap(screenShot)
                    alignSparkScreenshot()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The post on the spark view followed by the post on the screenshot lets both finish layout
     * before the positions are read.
     */
    private fun alignSparkScreenshot() {
        sprakParentView?.post {
            val currentBinding = binding
            currentBinding.ivSparkScreenshot.post { positionSparkScreenshot(currentBinding) }
        }
    }

    // Places the screenshot exactly over the spark view on screen
    private fun positionSparkScreenshot(currentBinding: FragmentFeedEmbedBinding) {
        val location = IntArray(2)
        sprakParentView?.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        (currentBinding.ivSparkScreenshot.parent as View).getLocationOnScreen(parentLocation)
        // Converts screen coordinates to coordinates in the overlay's parent. Example: spark at
        // (100, 400) and parent at (0, 80) give x = 100, y = 320.
        currentBinding.ivSparkScreenshot.x = (location[0] - parentLocation[0]).toFloat()
        currentBinding.ivSparkScreenshot.y = (location[1] - parentLocation[1]).toFloat()
    }

    /**
     * Shows one first-run hint. It does nothing during a long press, while an ad is visible, or
     * when the brand turns gesture guidance off. Each hint needs the earlier ones to be done and,
     * apart from swipe and the home menu, needs the overlay to be hidden, so hints never stack.
     */
    override fun gestureManagement(gestureType: GestureType) {
        if (isLongPressed) return
        if (SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false) return
        if (isAdVisible()) return
        when (gestureType) {
            GestureType.SWIPE_GESTURE -> {
                if (!isSwipeGestureDone) {
                    binding.let {
                        it.rlGestures.visibility = View.VISIBLE
                        it.ivSparkScreenshot.visibility = View.GONE
                        it.ivGestureLottie.setAnimation(R.raw.intro_swipe_up)
                        it.ivGestureLottie.playAnimation()
                        it.tvGestureText.text = context?.resources?.let { res -> LanguageManager.getStringFromKeyResourceId(res, R.string.swp_v_vid) }

                        currentGesture = GestureType.SWIPE_GESTURE
                    }
                    sendGestureShownLog("Swipe up Gesture")
                }
            }

            // Only the double-tap hint shows the spark screenshot behind the animation, captured
            // from the current spark view and aligned over it.
            GestureType.DOUBLE_TAP_GESTURE -> {
                binding.let {
                    if (isSwipeGestureDone && !isDoubleTapGestureDone && it.rlGestures.visibility == View.GONE) {
                        it.rlGestures.visibility = View.VISIBLE
                        it.ivSparkScreenshot.visibility = View.VISIBLE

                        it.ivGestureLottie.setAnimation(R.raw.intro_double_tap)
                        it.ivGestureLottie.playAnimation()
                        it.tvGestureText.text = context?.resources?.let { res -> LanguageManager.getStringFromKeyResourceId(res, R.string.db_tp_r) }

                        val parent = sprakParentView
                        if (parent != null) {
                            val screenShot = Utility.loadReactionBitmap(parent)
                            it.ivSparkScreenshot.setImageBitmap(screenShot)
                            alignSparkScreenshot()
                        }
                        currentGesture = GestureType.DOUBLE_TAP_GESTURE
                        sendGestureShownLog("Spark Gesture")
                    }
                }
            }

            GestureType.PLAY_PAUSE_GESTURE -> {
                binding.let {
                    if (isSwipeGestureDone && isDoubleTapGestureDone && !isPlayPauseGestureDone && it.rlGestures.visibility == View.GONE) {
                        it.rlGestures.visibility = View.VISIBLE
                        it.ivSparkScreenshot.visibility = View.GONE

                        it.ivGestureLottie.setAnimation(R.raw.intro_single_tap)
                        it.ivGestureLottie.playAnimation()
                        it.tvGestureText.text = context?.resources?.let { res -> LanguageManager.getStringFromKeyResourceId(res, R.string.tp_pp) }

                        currentGesture = GestureType.PLAY_PAUSE_GESTURE
                        sendGestureShownLog("Play/Pause Gesture")
                    }
                }
            }

            // Shares the play/pause slot: both hints need isPlayPauseGestureDone to be false, and
            // markGestureCompleted sets that same flag for either.
            GestureType.MUTE_UN_MUTE_GESTURE -> {
                binding.let {
                    if (isSwipeGestureDone && isDoubleTapGestureDone && !isPlayPauseGestureDone && it.rlGestures.visibility == View.GONE) {
                        it.rlGestures.visibility = View.VISIBLE
                        it.ivSparkScreenshot.visibility = View.GONE

                        it.ivGestureLottie.setAnimation(R.raw.intro_single_tap)
                        it.ivGestureLottie.playAnimation()
                        it.tvGestureText.text = context?.resources?.let { res -> LanguageManager.getStringFromKeyResourceId(res, R.string.tp_mum) }

                        currentGesture = GestureType.MUTE_UN_MUTE_GESTURE
                        sendGestureShownLog("Mute/Unmute Gesture")

                    }
                }
            }

            // The last hint is a tooltip, not the overlay, and needs the three earlier hints to be
            // done.
            GestureType.HOME_MENU_GESTURE -> {
                if (isSwipeGestureDone && isDoubleTapGestureDone && isPlayPauseGestureDone && !isHomeMenuGestureDone) {
                    showHomeMenuTooltip()
                    currentGesture = GestureType.HOME_MENU_GESTURE
                }
            }

            else -> {}
        }
    }

    /**
     * SharedPref Manager
     */
    override fun markGestureCompleted(gestureType: GestureType) {
        // Saves each completed hint under its own preference key and hides the overlay. Each hint
        // is marked only once. All but swipe also set isGestureMarkPending, which blocks the next
        // hint until markSwipeGestureCompletion clears it.
        if (SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false) return
        when (gestureType) {
            GestureType.SWIPE_GESTURE -> {
                if (!isSwipeGestureDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "swipe_gesture", true)
                    isSwipeGestureDone = true
                    binding.rlGestures.visibility = View.GONE
                }
            }

            GestureType.DOUBLE_TAP_GESTURE -> {
                if (!isDoubleTapGestureDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "double_tap_gesture", true)
                    isDoubleTapGestureDone = true
                    binding.rlGestures.visibility = View.GONE
                    isGestureMarkPending = true
                }
            }

            GestureType.PLAY_PAUSE_GESTURE -> {
                if (!isPlayPauseGestureDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "play_pause_gesture", true)
                    isPlayPauseGestureDone = true
                    binding.rlGestures.visibility = View.GONE
                    isGestureMarkPending = true
                }
            }

            // Completing mute/unmute sets isPlayPauseGestureDone, because loadGestureStates reads
            // that flag from the "mute_un_mute_gesture" key in mute tap mode.
            GestureType.MUTE_UN_MUTE_GESTURE -> {
                if (!isPlayPauseGestureDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "mute_un_mute_gesture", true)
                    isPlayPauseGestureDone = true
                    binding.rlGestures.visibility = View.GONE
                    isGestureMarkPending = true
                }
            }

            GestureType.HOME_MENU_GESTURE -> {
                if (!isHomeMenuGestureDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "home_menu_gesture", true)
                    isHomeMenuGestureDone = true
                    isGestureMarkPending = true
                }
            }

            else -> {}
        }
    }

    /**
     * Counts both the overlay and a tooltip that is on screen as a visible hint.
     */
    override fun isGestureVisible() = binding.rlGestures.visibility == View.VISIBLE || (homeMenuTooltip != null && homeMenuTooltip?.isShowing == true)

    override fun hideIfPlayPauseMuteUnmuteGesture() {
        if (currentGesture == GestureType.PLAY_PAUSE_GESTURE || currentGesture == GestureType.MUTE_UN_MUTE_GESTURE) {
            changeGestureVisibilityToGone()
        }
    }

    /**
     * Rebuilds the hint flags from preferences and settings. Swipe counts as done when videos
     * auto-swipe after one play, and spark counts as done when engagement tools or spark are off.
     * The play/pause flag reads the key of the current tap behaviour. With the first three done,
     * the overlay is hidden.
     */
    private fun loadGestureStates() {
        isSwipeGestureDone = SharedPrefUtils.getBoolPreference(requireContext(), "swipe_gesture") || SDKSettings.isFeedVideoAutoSwipeAfterSinglePlay()

        isDoubleTapGestureDone = SharedPrefUtils.getBoolPreference(requireContext(), "double_tap_gesture") || (!SDKSettings.isEngagementToolsEnable(epIdentityModel) || !SDKSettings.isSparkEnable(epIdentityModel))

        isHomeMenuGestureDone = SharedPrefUtils.getBoolPreference(requireContext(), "home_menu_gesture")

        isPlayPauseGestureDone = if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE)
            SharedPrefUtils.getBoolPreference(requireContext(), "play_pause_gesture")
        else
            SharedPrefUtils.getBoolPreference(requireContext(), "mute_un_mute_gesture")

        if (isSwipeGestureDone && isDoubleTapGestureDone && isPlayPauseGestureDone) binding.rlGestures.visibility = View.GONE

    }

    /**
     * Shows the home menu tooltip under the feed options only while the feed is initialized, not
     * paused, free of ads and not empty. Any earlier tooltip and pending auto-dismiss are removed
     * first, and a new auto-dismiss is posted for 6.5 seconds later.
     */
    private fun showHomeMenuTooltip() {
        if (!isFeedInitialized) return
        if (SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false) return
        if (isPaused || isAdVisible()) return
        if (feedItems2.isEmpty()) return
        if (homeMenuTooltip != null && homeMenuTooltip?.isShowing == true) {
            homeMenuTooltip?.dismiss()
        }
        gestureHandler?.removeCallbacksAndMessages(null)
        homeMenuTooltip = SimpleTooltip.Builder(context)
            .anchorView(binding.clFeedOptionsContainer)
            .contentView(R.layout.tooltip_home_gesture)
            .gravity(Gravity.BOTTOM)
            .animated(false)
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(true)
            .showArrow(false)
            .margin(0f)
            .ignoreOverlay(true)
            .build()

        homeMenuTooltip?.show()

        gestureHandler = Handler(Looper.getMainLooper())
        gestureHandler?.postDelayed(
            { dismissHomeMenuTooltip() },
            6500L
        )
    }

    /**
     * An automatic dismissal counts as completion, so the tooltip is shown once per install unless
     * the preference is cleared. A fragment that is no longer added is skipped.
     */
    private fun dismissHomeMenuTooltip() {
        if (!isAdded) return
        if (homeMenuTooltip != null && homeMenuTooltip?.isShowing == true) {
            homeMenuTooltip?.dismiss()
        }
        markGestureCompleted(GestureType.HOME_MENU_GESTURE)
    }

    override val eventRecordScreen: String get() {
        return "feed_embed"
    }

    /**
     * Login events may arrive off the main thread, so handling moves to the UI thread.
     */
    override fun manageKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { handleKsLogin(event) }
    }

    /**
     * After login, the identity and socket are set up when the event has not done so already.
     * Profile, wallet, notifications, brands and user details are then refreshed, and the
     * interruption schedule restarts at 1. A brand-guideline acceptance without login re-checks
     * the pending video action after 300 ms.
     */
    private fun handleKsLogin(event: KSLoginFlowEvent) {
        if (event.isLogin) {
            if (!event.isIdentityAndSocketDone) {
                activity?.let { NavigatorRegistry.uiNavigator?.socketConnectDisconnect(it) }
                GenuInApplication.getInstance()?.setIdentity()
            }
            initUserProfile()
            if (SDKSettings.isBrandGuidelinesAccept) checkPendingVideoAction()
            if (isFeedInitialized) {
                initWallet()
                initNotification()
                feedViewModel?.feedBrandsList(context)
            }
            feedOptionsManager?.prepareStickyOption()
            val brandModel = context?.let { Utility.isCurrentUserBrandProfile(it) }
            WalletManager.isBrandProfile = brandModel != null
            initFeedUserDetails()
            if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) {
                context?.let { WalletManager.callAPIToGetWalletBalance(it) }
            }
            interruptionCounter = 1
            interruptionThreshold = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
            return
        }
        if (event.isBrandGuidelineAccept) {
            Handler(Looper.getMainLooper()).postDelayed({ checkPendingVideoAction() }, 300L)
        }
    }

    override fun managePagination(position: Int) {
        paginateFeed(position, true)
    }

    /**
     * Shows the retry loader. When the list holds a single cell, loading starts over through
     * refreshDataIfNeeded or loadEmbed, with previousPos reset after the next layout pass;
     * otherwise the current position is paginated again.
     */
    override fun manageTryAgain() {
        adapter?.manageTryAgainLoader(feedViewPager, true)

        if (feeds.size == 1) {
            if (isFeedInitialized && feedViewModel != null) refreshDataIfNeeded(false)
            else loadEmbed(false)

            feedViewPager.post { previousPos = -1 }
        } else paginateFeed(feedViewPager.currentItem, false)
    }

    /**
     * Only in the IH layout: the header shows the current item's group name, or an empty text when
     * the item has no loops model.
     */
    override fun setGroupName() {
        if (EmbedManager.instance?.getEmbedModel(epIdentityModel)?.videoLayoutId == VideoLayoutType.IH.value) {
            val loopsModel = feedItems2[feedViewPager.currentItem].loopsModel
            if (loopsModel != null)
                binding.tvGroupName.text = loopsModel.group?.name
            else
                binding.tvGroupName.text = ""
        }
    }

    override fun manageCommunityCreated(event: CommunityCreateEvent) {
        feedOptionsManager?.addCommunity(event.communityModel)
    }

    override fun manageWalletRewardsUpdated(event: WalletPointsEvent) {
        activity?.runOnUiThread { updateWalletRewards(event) }
    }

    /**
     * Shown only after initFeedDisplay, with the event's balance string as both the text and the
     * accessibility label.
     */
    private fun updateWalletRewards(event: WalletPointsEvent) {
        if (!isFeedInitialized) return
        val currentBinding = binding
        currentBinding.cvWallet.visibility = View.VISIBLE
        currentBinding.cvWallet.contentDescription = context?.resources?.getString(R.string.acc_wallet, event.currentBalance)
        currentBinding.tvWalletAmount.text = event.currentBalance
    }

    override fun manageProfileUpdate(event: ProfileUpdateEvent) {
        initUserProfile()
        profilePopupManager?.updateUser()
    }

    /**
     * Leaving the selected community returns to the home feed and clears the selection. Joining
     * the community stored in pendingCommunityId completes the end-of-feed suggestion flow.
     */
    override fun manageCommunityJoinUnJoin(event: CommunityJoinUnJoinEvent) {
        if (!event.isJoin) {
            if (event.communityId == feedOptionsManager?.selectedCommunityId) {
                feedOptionsManager?.goToHomeFeed()
                feedOptionsManager?.selectedCommunityId = ""
                feedOptionsManager?.selectedCommunity = null
            }
        } else {
            if (event.communityId.equals(pendingCommunityId, ignoreCase = true)) {
                endOfFeedSuggestionListener.onApiComplete(true)
                pendingCommunityId = ""
            }
        }
    }

    /**
     * Describes the current item for a picture-in-picture player: its media item, position,
     * thumbnail and pager index. Placeholder and end-of-feed cells, an empty list, a missing
     * player or media item, and any exception all give null.
     */
    internal fun getPIPModelForPlayer(): PIPPlayerModel? =
        try {
            if (feedItems2.isEmpty()) null
            else {
                val feedModel = feedItems2[feedViewPager.currentItem]
                if (feedModel.type in arrayOf(
                        ExploreVideoType.NO_INTERNET,
                        ExploreVideoType.LAZY_LOADING,
                        ExploreVideoType.END_OF_FEED_LOOPS,
                        ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                        ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                    )
                ) null
                else {
                    val player = getTextureVideoView(feedViewPager.currentItem)?.player
                    val thumbnailUrl = feedModel.feedThumbnail

                    if (player != null && player.currentMediaItem != null) PIPPlayerModel(
                        player.currentMediaItem!!,
                        player.currentPosition, thumbnailUrl,
                        feedViewPager.currentItem
                    ) else null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * Backed by firstPlayEventFlag; it starts false for each new fragment.
     */
    override var isFirstPlayEventSent: Boolean
        get() = firstPlayEventFlag
        set(value) {
            firstPlayEventFlag = value
        }

    private fun sendGestureShownLog(eventName: String) {
        val eventProps = HashMap<String, Any?>()
        epIdentityModel?.addGenericParamsForEvent(eventProps)
        eventProps["value"] = true
        GenuInApplication.getInstance()?.sendEventLogs(null, eventName, eventProps)
    }

    override fun manageLogout(event: KSLogoutEvent) {
        activity?.runOnUiThread { handleLogout() }
    }

    /**
     * On logout the profile chip is removed. A menu-driven feed resets to the home feed, clears
     * its list and view model, reloads through initFeedDisplay and shows the loader. A plain embed
     * keeps its items and only clears the sparked state, so the cells redraw without it.
     */
    private fun handleLogout() {
        profilePopupManager = null
        binding.llUserDp.visibility = View.GONE
        feedOptionsManager?.prepareStickyOption()
        if (feedViewModel != null) {
            feedOptionsManager?.goToHomeFeed()
            binding.cvWallet.visibility = View.GONE
            clearEmbedFeed()
            setAdapter(0)
            feedViewModel?.reset()
            brandListListener.onBrandsLoaded(ArrayList())
            initFeedDisplay()
            // Draws a new threshold and leaves the counter at 0 for the next feed.
            interruptionCounter = 1
            interruptionThreshold = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
            interruptionCounter = 0
            binding.feedProgressBar.visibility = View.VISIBLE
            return
        }
        try {
            for (model in feedItems2) {
                val messageModel = model.messageModel ?: continue
                messageModel.isSparked = false
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun manageCommunityDeleted(event: CommunityDeleteEvent) {
        feedOptionsManager?.removeCommunity(event.communityId)
    }

    /**
     * Only in standalone mode, and only when the pending action targets this embed, this uniqueId
     * and the current item's conversation id. A report action opens the report sheet, and a null
     * type resumes playback.
     */
    private fun checkPendingVideoAction() {
        if (activity is FeedEmbedActivity || SDKSettings.pendingVideoAction == null) return
        val convId = feedItems2[feedViewPager.currentItem].convId
        if (SDKSettings.pendingVideoAction?.embedId == embedId
            && SDKSettings.pendingVideoAction?.uniqueId == uniqueId
            && SDKSettings.pendingVideoAction?.videoId == convId
        ) {
            when (SDKSettings.pendingVideoAction?.type) {
                VideoActionType.REPORT -> openBottomSheetDialogForReport()
                null -> checkVideoStateAndResume(PlayBackSource.INTERRUPTION)
                else -> {}
            }
        }
    }

    /**
     * A new popup manager is created on each call. The avatar comes from the cached "user_object"
     * preference, and the chip is hidden when showing the profile is disabled.
     */
    private fun initUserProfile() {
        if (isShowProfileEnabled) {
            profilePopupManager = null
            profilePopupManager = ProfilePopupManager(requireActivity(), binding.llUserDp)
            val userModel = Gson().fromJson(SharedPrefUtils.getStringPreference(context, "user_object"), UserModel::class.java)
            binding.llUserDp.visibility = View.VISIBLE
            binding.llUserDp.setDpWithImage(context, userModel.isAvatar == true, userModel.profileImage, userModel.profileImage, false)
            return
        }
        binding.llUserDp.visibility = View.GONE
    }

    internal fun initProfileDisplay() {
        val currentBinding = binding
        val currentActivity = activity ?: return
        if (SDKSettings.isLoggedIn(currentActivity)) {
            initUserProfile()
            return
        }
        currentBinding.llUserDp.visibility = View.GONE
    }

    /**
     * Same reset that login performs: the counter starts at 1 against a fresh threshold.
     */
    internal fun resetInterruptionCounters() {
        interruptionCounter = 1
        interruptionThreshold = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
    }

    /**
     * The bell appears only for a logged-in user without an app navigator, and the count request
     * reports to NotificationCountResponseListener. Otherwise the bell is hidden.
     */
    private fun initNotification() {
        try {
            if (NavigatorRegistry.appNavigator == null && SDKSettings.isLoggedIn(requireContext())) {
                binding.llNotifications.visibility = View.VISIBLE
                BaseAPIService(context, "notification_count", null, true, NotificationCountResponseListener(this), "GET", false)
            } else {
                binding.llNotifications.visibility = View.GONE
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The wallet appears only when enabled, not for a brand profile, and when locked actions are
     * allowed. The cached balance (0.0 when missing) is shown at once while a fresh balance is
     * requested.
     */
    private fun initWallet() {
        if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) {
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                context?.let { WalletManager.callAPIToGetWalletBalance(it) }
                val currentBinding = binding
                currentBinding.cvWallet.visibility = View.VISIBLE
                currentBinding.cvWallet.contentDescription = context?.resources?.getString(
                    R.string.acc_wallet,
                    Utility.formatBalance(WalletManager.walletModel?.currentBalance ?: 0.0)
                )
                currentBinding.tvWalletAmount.text = Utility.formatBalance(WalletManager.walletModel?.currentBalance ?: 0.0)
            }
        }
    }

    /**
     * After 500 ms, user details are initialized for every menu feed's items, or for the embed
     * list before initialization.
     */
    private fun initFeedUserDetails() {
        Handler(Looper.getMainLooper()).postDelayed({
            val list: ArrayList<ExploreViewModel<*>>
            if (isFeedInitialized && feedViewModel != null) {
                list = ArrayList()
                for (menuViewModel in feedViewModel?.masterFeedArr ?: ArrayList()) {
                    list.addAll(menuViewModel.feedItems)
                }
            } else {
                list = feedItems2
            }
            FeedUserDetailsManager.init(requireContext(), list, UserDetailsLoadedCallback(this))
        }, 500L)
    }

    /**
     * Starts or resumes this embed's load. Without a network, only the no-internet cell is added.
     * A new embed view model is registered and launched. An existing one is reused with changed
     * contextual params resetting it, and a completed load opens the brand wall or replays the
     * stored items instead of a new request.
     */
    fun loadEmbed(isProgressBar: Boolean) {
        if (!Utility.isNetworkAvailable(context)) {
            embedListener.noNetwork()
        } else {
            if (TextUtils.isEmpty(SDKSettings.brandApiKey)) throw IllegalArgumentException("Missing apiKey(initSDK is not called)")
            if (TextUtils.isEmpty(embedId)) throw IllegalArgumentException("Missing embedId")
            if (activity == null) throw IllegalArgumentException("Missing activity")

            val currentBinding = binding
            if (isProgressBar) currentBinding.feedProgressBar.visibility = View.VISIBLE

            val embedManager = EmbedManager.instance
            var viewModel = embedManager?.getViewModelBaseOnEmbedId(embedId, uniqueId)
            var isLoad = false
            // The first load of this embedId and uniqueId pair registers a new view model in
            // EmbedManager's master list, marked IN_PROGRESS, with embedListener as its callback.
            if (viewModel == null) {
                viewModel = EmbedViewModel()
                viewModel.embedId = embedId
                viewModel.uniqueId = uniqueId
                viewModel.contextualParams = contextualParams
                viewModel.embedInterface = embedListener
                viewModel.embedStatus = EmbedPlacementLoadStatus.IN_PROGRESS
                EmbedManager.instance?.masterEmbedFeedArr?.add(viewModel)
                isLoad = true
            } else {
                viewModel.embedInterface = embedListener
                // Changed contextual params reset the cached feed, so the next launch fetches it
                // with the new values.
                if (EmbedManager.checkIfContextualParamsUpdated(contextualParams, viewModel.contextualParams)) {
                    viewModel.contextualParams = contextualParams
                    viewModel.resetEmbedFeeds()
                    isLoad = true
                } else if (viewModel.embedStatus == EmbedPlacementLoadStatus.IN_PROGRESS) {
                    val embedModel = viewModel.embedModel
                    if (embedModel != null) {
                        if (embedModel.type == "brand_feed" && viewModel.embedModel?.style == "standard_wall") isLoad = true
                    } else {
                        isLoad = true
                    }
                } else {
                    isLoad = true
                }
            }
            // A launch is skipped for a completed embed even when isLoad is true; that case reuses
            // the stored result.
            if (isLoad && viewModel.embedStatus != EmbedPlacementLoadStatus.COMPLETED) {
                EmbedManager.instance?.launchEmbed(activity, viewModel, ssoToken, params, true, SsoLoginRequestCallback(this))
            } else if (viewModel.embedStatus == EmbedPlacementLoadStatus.COMPLETED) {
                if (viewModel.embedModel?.type == "brand_feed" && viewModel.embedModel?.style == "standard_wall") {
                    initFeedDisplay()
                } else {
                    embedListener.onEmbedFeedLoaded(viewModel.feedItems, true)
                }
            }
        }
    }

    /**
     * Empties both the local list and the embed's stored items and marks the embed NONE, so
     * loadEmbed would launch it again.
     */
    private fun clearEmbedFeed() {
        feedItems2.clear()
        adapter = null
        val embedModel = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)
        embedModel?.feedItems?.clear()
        embedModel?.embedStatus = EmbedPlacementLoadStatus.NONE
        previousPos = -1
    }

    /**
     * Switches the fragment to the menu-driven feed. Gesture states and wallet are loaded, the
     * options manager is created, and this embed gets a FeedViewModel. The listeners are attached
     * before a cached menu triggers onMenuLoaded, and then refreshDataIfNeeded loads what is
     * missing.
     */
    private fun initFeedDisplay() {
        loadGestureStates()
        initWallet()
        isFeedInitialized = true
        val currentActivity = requireActivity()
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        feedOptionsManager = FeedOptionsManager(currentActivity, inflater, FeedDisplayOptionsListener(this), embedId, uniqueId)
        if (EmbedManager.instance?.getFeedViewModel(embedId, uniqueId) == null) {
            EmbedManager.instance?.attachFeedViewModel(embedId, uniqueId)
        }
        feedViewModel = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.feedViewModel
        feedViewModel?.feedMenuListInterface = feedMenuListener
        feedViewModel?.feedForYouListener = feedViewModelListener
        feedViewModel?.feedBrandListInterface = brandListListener
        feedViewModel?.feedCommunityVideoListener = feedViewModelListener
        val masterMenuArr = feedViewModel?.masterMenuArr
        // A menu that is already cached skips the menu request and builds the feed options right
        // away.
        if (masterMenuArr != null && masterMenuArr.isNotEmpty()) feedMenuListener.onMenuLoaded()
        // Show the loader only when no placeholder cell is in the list
        val placeholderCount = feedItems2.count { it.type == ExploreVideoType.NO_INTERNET || it.type == ExploreVideoType.LAZY_LOADING }
        refreshDataIfNeeded(placeholderCount == 0)
        binding.clFeedOptionsContainer.visibility = View.VISIBLE
        binding.cvSearch.visibility = View.VISIBLE
        initNotification()
    }

    /**
     * A successful result reloads community suggestions for the current menu, passing the ones the
     * adapter already shows.
     */
    private fun registerPermissionLauncherForDownload() {
        activityResultLauncher2 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
                if (viewModel != null) {
                    ContentSuggestionsViewModel.suggestCommunities(
                        requireContext(),
                        viewModel,
                        FeedSuggestionResponseListener(this),
                        true,
                        adapter?.suggestedCommunities
                    )
                }
            }
        }
    }

    /**
     * Sent only in standalone mode, and only once the embed model is known. Sponsorship id and CPM
     * rate are added when the model carries them.
     */
    private fun sendEmbedViewedLog() {
        if (activity is FeedEmbedActivity) return
        val viewModel = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)
        if (TextUtils.isEmpty(embedId) || viewModel?.embedModel == null) return
        val eventProps = HashMap<String, Any?>()
        eventProps["event_record_screen"] = eventRecordScreen
        eventProps["event_target_screen"] = "none"
        epIdentityModel?.addGenericParamsForEvent(eventProps)
        val embedModel = viewModel.embedModel
        if (embedModel != null) {
            embedModel.sponsorshipId?.let { eventProps["sponsorship_id"] = it }
            embedModel.cpmRate?.let { eventProps["cpm_rate"] = it.toFloat() }
        }
        GenuInApplication.getInstance()?.sendEventLogs(null, "Embed Viewed", eventProps)
    }

    /**
     * Sent when the first page arrives in standalone mode, together with the network timing
     * details recorded so far.
     */
    private fun sendEmbedInitializedLogs() {
        if (activity is FeedEmbedActivity) return
        val viewModel = EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId, uniqueId)
        if (TextUtils.isEmpty(embedId) || viewModel?.embedModel == null) return
        val eventProps = HashMap<String, Any?>()
        eventProps["event_record_screen"] = eventRecordScreen
        eventProps["event_target_screen"] = "none"
        epIdentityModel?.addGenericParamsForEvent(eventProps)
        NetworkTimingManager.addApiDetails(eventProps)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Embed Initialized", eventProps)
    }

    /**
     * A null permission counts as allowed: the create-loop button is shown and the first title is
     * used. Otherwise the no-groups title appears without the button.
     */
    private fun showNoCommunityLoopScreen(isLoopCreationAllowed: Boolean?) {
        val currentBinding = binding
        if (isLoopCreationAllowed == null || isLoopCreationAllowed) {
            currentBinding.tvNoCommLoopsTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_gp1_bn_t1)
            currentBinding.tvNoCommLoopsDesc.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
            currentBinding.llNewLoop.visibility = View.VISIBLE
        } else {
            currentBinding.tvNoCommLoopsTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.no_grps)
            currentBinding.tvNoCommLoopsDesc.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
            currentBinding.llNewLoop.visibility = View.GONE
        }
        currentBinding.llNoCommunityLoops.visibility = View.VISIBLE
    }

    /**
     * Needs an adapter. An earlier timer is always cancelled, even when no new one starts.
     */
    internal fun start5SecTimer() {
        countDownTimer?.cancel()
        if (adapter == null) return
        countDownTimer = Start5SecTimer(this)
        countDownTimer?.start()
    }

    /**
     * Changes the selected menu or community. The current feed keeps its last position (an
     * end-of-feed cell stores the item before it, never below 0). The header is updated, a
     * different community clears its cached videos, the end state is reset, and the list is
     * rebuilt from the target feed's master data before refreshDataIfNeeded loads any missing
     * pages.
     */
    internal fun switchFeed(menuPosition: Int, community: CommunityModel?) {
        binding.rlGestures.visibility = View.GONE
        binding.feedProgressBar.visibility = View.GONE
        binding.llNoCommunityLoops.visibility = View.GONE
        previousPos = -1
        linkOutIds.clear()
        cancelCustomStartTimer()
        val viewModel = feedViewModel?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
        if (viewModel != null && feedItems2.isNotEmpty()) {
            val type = feedItems2[feedViewPager.currentItem].type
            if (type != ExploreVideoType.END_OF_FEED_LOOPS && type != ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                && type != ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
            ) {
                viewModel.lastPos = feedViewPager.currentItem
            } else {
                viewModel.lastPos = feedViewPager.currentItem - 1
            }
            if (viewModel.lastPos < 0) viewModel.lastPos = 0
            viewModel.isEndOfResults = false
            previousPos = -1
        }
        feedOptionsManager?.feedMenuPosition = menuPosition
        feedViewModel?.clearFeedDataListeners()
        if (menuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
            if (community != null) {
                binding.tvFeedType.text = community.name
                binding.cvFeedSelector.contentDescription = context?.resources?.getString(R.string.acc_dropdown_c, community.name)
                binding.llFeedSelectCommunityDp.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(community.dp)) {
                    binding.llFeedSelectCommunityDp.setDpWithImage(context, false, community.dp, community.dp, false)
                } else {
                    binding.llFeedSelectCommunityDp.setDpWithInitials(context, community.name, community.colorCode, community.textColorCode)
                }
                feedViewModel?.feedCommunityVideoListener = feedViewModelListener
                // Videos cached for another community are dropped. For the same community, only an
                // empty cache resets the status so that loading starts again.
                if (feedViewModel?.currentlyLoadedCommunity != community.communityId) {
                    feedViewModel?.masterCommunityVideosArr?.clear()
                    feedViewModel?.statusForCommunityVideos = APIStatus.NONE
                } else {
                    val communityVideos = feedViewModel?.masterCommunityVideosArr
                    if (communityVideos != null && communityVideos.isEmpty()) {
                        feedViewModel?.statusForCommunityVideos = APIStatus.NONE
                    }
                }
            }
        } else {
            feedViewModel?.feedForYouListener = feedViewModelListener
            binding.tvFeedType.text = feedViewModel?.getTabTitle(menuPosition)
            binding.cvFeedSelector.contentDescription = context?.resources?.getString(R.string.acc_dropdown_c, feedViewModel?.getTabTitle(menuPosition))
            binding.llFeedSelectCommunityDp.visibility = View.GONE
        }
        isCommunityFeedEnded = false
        feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
        isAtFeedTop = true
        appendFeedItems(pendingFeedItems, true)
        isEndOfCommunitiesReached = false
        clearAllEndOfFeedFlags()
        adapter = null
        feedItems2.clear()
        feedViewModel?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)?.let { feedItems2.addAll(it) }
        setAdapter(0)
        loadCachedFeedItems(feedItems2)
        refreshDataIfNeeded()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            embedId: String,
            uniqueId: String? = "",
            interactionDeepLink: String? = "",
            isDirectDeepLinkEnabled: Boolean? = false,
            ssoToken: String? = "",
            params: HashMap<String, Any>? = null,
            contextualParams: HashMap<String, Any>? = null,
            isShowProfileEnabled: Boolean? = false,
            isDirectDeepLinkWithLoginEnabled: Boolean? = false
        ): FeedEmbedFragment {
            // Standalone factory. Its keys are read by the non-activity branch of onCreate, and
            // null flags are stored as false.
            val fragment = FeedEmbedFragment()
            val bundle = Bundle()
            bundle.putString("embedId", embedId)
            bundle.putString("uniqueId", uniqueId)
            bundle.putString("interactionDeepLink", interactionDeepLink)
            bundle.putBoolean("isDirectDeepLinkEnabled", isDirectDeepLinkEnabled ?: false)
            bundle.putString("ssoToken", ssoToken)
            bundle.putSerializable("params", params)
            bundle.putSerializable("contextualParams", contextualParams)
            bundle.putBoolean("isShowProfileEnabled", isShowProfileEnabled ?: false)
            bundle.putBoolean("isDirectDeepLinkWithLoginEnabled", isDirectDeepLinkWithLoginEnabled ?: false)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(pos: Int, chainedVideoPlay: Boolean): FeedEmbedFragment {
            val fragment = FeedEmbedFragment()
            val bundle = Bundle()
            bundle.putInt("pos", pos)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }
    }
}
