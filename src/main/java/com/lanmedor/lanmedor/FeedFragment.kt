/*
 * Runs a vertically paged video feed inside a fragment. The selected tab's pages come from the
 * shared FeedViewModel, are copied into feedItems and are shown by a FeedRTAdapter in a
 * DiscreteScrollView. Each page's views are found by tag strings made of a prefix plus the adapter
 * position, so most helpers can only act on pages the pager currently holds. Playback, mute state,
 * link-out previews, gesture hints and the end-of-feed join or subscribe countdown all hang off
 * onCurrentItemChanged and handleTouch, while EventBus subscribers and the companion helpers apply
 * outside changes such as edits, joins and logins to the same items. The lifecycle order matters:
 * onCreate registers with EventBus, onCreateView binds views, registers the result launchers and
 * starts the brand-config check, and onResume and onPause resume or pause the feed.
 */
package com.lanmedor.lanmedor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.ui.ui.fragment.SeekPreviewTarget1
import com.lanmedor.ui.ui.fragment.SeekPreviewTarget2
import com.lanmedor.ui.ui.activity.WebViewActivity
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.ProfilePopupManager
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.annotation.SuppressLint
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.customview.CustomMaterialButton
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.res.ResourcesCompat
import androidx.media3.ui.PlayerView
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.google.android.material.button.MaterialButton
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.data.model.UserModel
import com.google.gson.Gson
import androidx.fragment.app.FragmentManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MenuViewModel
import org.greenrobot.eventbus.Subscribe
import android.os.Bundle
import android.view.LayoutInflater
import androidx.media3.common.C
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import android.content.Context
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.EndOfFeedType
import com.lanmedor.core.data.eventbus.MuteViaFocusLossEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import android.content.DialogInterface
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.ui.customview.SparkView
import androidx.constraintlayout.widget.ConstraintSet
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.SparkManager
import org.json.JSONException
import org.json.JSONObject
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.interfaces.ServerResponseListener
import com.lanmedor.core.data.viewmodel.ContentSuggestionsViewModel
import org.json.JSONArray
import androidx.media3.common.Player
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.VideoActionModel
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.data.viewmodel.WalletManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap
import android.view.MotionEvent
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.data.model.SettingsModel
import com.bumptech.glide.Glide
import java.io.File
import kotlin.math.abs
import android.widget.RadioButton
import com.lanmedor.core.core.enums.LogType
import java.util.stream.Collectors

/**
 * Implements the pager, feed-data, download, audio, end-of-feed, brand-list and menu-list listener
 * interfaces, so those collaborators call straight back into this fragment. The annotation makes
 * every use of the class report a deprecation warning that names FeedEmbedFragment.
 */
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface, FeedMenuListInterface {
    /** The host activity under its other names (one reference: activity, set in onCreateView). */
    private val context: Activity?
        get() = activity

    private var fragmentView: View? = null

    private var emptyView: View? = null

    /* Event Logger Methods End*/
    private var currentLoopId: String = ""

    private var lastScrollTime: Long = 0

    /**
     * Created in onMenuLoaded once tabs exist. It holds feedMenuPosition and the selected
     * community. Until then every `?.feedMenuPosition ?: 0` in this class reads position 0.
     */
    @JvmField var feedOptionsManager: FeedOptionsManager? = null

    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Launches the edit-post screen from onEditLoopClicked, and a RESULT_OK shows the post-edited
     * snackbar. It stays null until registerPermissionAndRepostLaunchers runs from onCreateView,
     * and onEditLoopClicked returns without opening anything while it is null.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Requests WRITE_EXTERNAL_STORAGE for onDownloadClicked. The granted or denied result is
     * forwarded to onStoragePermissionResult, which resumes the save from downloadPath.
     */
    private var pickerLauncher: ActivityResultLauncher<String>? = null

    /**
     * Link-out ids whose details have not been fetched. collectLinkOutIds appends to it without
     * removing duplicates, callGetLinkOutDetails sends every entry, and only selectFeedMenu clears
     * it.
     */
    val linkOutIds: ArrayList<Int?> = ArrayList()

    private var linkOutIdsPending = false

    /**
     * Counts item changes that happened while a repost view existed. onCurrentItemChanged
     * schedules the repost tooltip whenever the count is a multiple of 5 before it is incremented,
     * for example at 0, 5 and 10. goToTranscriptionShare also passes this counter, not the pager
     * index.
     */
    private var feedPosition: Int = 0

    /**
     * Adapter position that onCurrentItemChanged last handled; -1 means none yet. Until the end of
     * that method it still names the page being left, which is how swipe direction and watch
     * length are worked out. selectFeedMenu and resetFeedView set it back to -1.
     */
    private var currentPosition = -1

    private var retryCount = 0

    private var selectedOptionIndex = 0

    private var previousPosition = -1

    private var lastPlayedPosition = -1

    /**
     * One debounce clock shared by goToCommunity, goToLoop, postClickManage, openRepostIntro and
     * the notifications button. A tap on any of them blocks the others for 1000 ms.
     */
    var lastClickTime: Long = 0 // Variable to hold the last click time

    /**
     * Wall-clock time of the last onCurrentItemChanged that passed its position and pause checks.
     */
    var lastItemChangeTime: Long = 0L

    private var videoStartTime: Long = 0

    private var watchDuration: Long = 0

    // Global gesture state flags
    var isSwipeGestureEnabled = false

    /**
     * Mirrors the pager's scroll config. It is false while an end-of-feed join or subscribe locks
     * scrolling, and the swipe-down reload on the last item only runs in that locked state.
     */
    private var isScrollEnabled: Boolean = true

    /**
     * The user's wanted play state, not the player's. playCurrentVideo does nothing while this is
     * false, pauseCurrentVideo leaves it alone, and taps and handleAutoplay flip it.
     */
    var isPlaying: Boolean = true // Start as playing (when video can be playing)

    /**
     * Set true when a single tap is queued in handleTouch and false when a second tap turns it
     * into a double tap.
     */
    private var isFeedPaused: Boolean = false

    /**
     * Whole-feed pause flag. It is set by pauseFeed, cleared by refreshFeedOnResume and saved in
     * onSaveInstanceState. While it is true, playCurrentVideo will not start a player and
     * onCurrentItemChanged ignores page changes.
     */
    var isPaused = false

    private var isLoadingMore = false

    private var isFirstLoad = false

    private var isVisibleToUser = false

    /**
     * Set false on every real page change and set true by recordGestureShown the first time some
     * hints are learned. The swipe-down reload in handleTouch needs it true while the pager sits
     * on its last item.
     */
    var isEndOfFeed: Boolean = false

    /**
     * True once the end of a feed has been handled, either by reaching an end-of-feed page outside
     * the community feed or by installing the suggestions in onEmptyFeedData. It stops
     * onEmptyFeedData from doing that setup again, and refreshes and menu switches clear it.
     */
    private var endOfFeedResultCalled: Boolean = false

    /**
     * gestureManagement returns at once while this is true.
     */
    private var isGestureGuidanceDisabled = false

    /**
     * The hint steps in order: swipe, then double tap, then one tap hint, then the home menu.
     * loadGestureSettings fills these flags from preferences, recordGestureShown sets them, and
     * gestureManagement only offers a step whose earlier steps are done.
     */
    private var swipeIntroDone = false

    /**
     * While false, each page change also snapshots the current spark layout into reactionImageView
     * so the double-tap hint can show the reaction.
     */
    var doubleTapIntroDone: Boolean = false

    /**
     * Tap hint done. It is shared by the play/pause and mute/unmute hints, whichever
     * tapBehaviorType picks.
     */
    private var tapIntroDone = false

    /**
     * Home-menu hint done. Once true, gestureManagement no longer shows the menu tooltip.
     */
    var homeMenuIntroDone: Boolean = false

    /**
     * The report-success dialog from showReportSuccessDialog. onPlaybackDialogConfirmed checks
     * isInitialized first because the login prompt's cancel path can reach it before this dialog
     * was ever built.
     */
    private lateinit var feedDialog: Dialog

    /**
     * Holds a player position in milliseconds. refreshFeed saves it before trimming the list, and
     * restorePlaybackPosition seeks back to it and then zeroes it.
     */
    private var idleStartTime: Long = 0

    /**
     * Main-looper handler that runs the long-press task posted from ACTION_DOWN.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set true by pauseOnHold when a press lasts 500 ms. The next ACTION_UP without movement is
     * then treated as the end of a long press, which restores the overlays and plays, instead of
     * as a tap.
     */
    private var gesturesEnabled = false

    /**
     * Posted 500 ms after ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL. It therefore only
     * runs pauseOnHold when the finger stays down that long.
     */
    private val delayedPauseTask = Runnable { pauseOnHold(this) }

    /**
     * A full 0 to 360 degree turn pivoted on the view's centre, built on first access.
     */
    val update: Animation by lazy {
        RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
    }

    // Handlers and Timers for various operations
    private var tooltipHandler: Handler? = null

    /**
     * Idle countdown restarted by resetIdleTimeCounter on taps, page changes and playback, and
     * cancelled by pauseCurrentVideo.
     */
    var idleTimeCounter: CountDownTimer? = null

    /**
     * Delay before a page's link-out preview appears. hideLinkOutsAround and showLinkOuts cancel
     * it so a timer never outlives its page.
     */
    var linkOutTimer: LinkOutsCountDownTimer? = null

    // Timer
    var start5SecTimer: CountDownTimer? = null

    /**
     * CUSTOM-autoplay countdown from handleAutoplay. A manual play, a pause of the feed, an
     * interruption or a login prompt cancels and clears it.
     */
    private var customStartTimer: CountDownTimer? = null

    /**
     * Carries the 6.5 s auto-dismiss of the menu tooltip. showGestureTooltip clears its callbacks
     * and replaces it on every call, so only the newest timer is live.
     */
    private var handler: Handler? = null

    /**
     * Created by onFeedTouch on first touch and reused afterwards. handleTouch posts
     * pendingRunnable on it 200 ms after a single tap and removes it when a second tap arrives.
     */
    var delayHandler: Handler? = null

    /**
     * The queued single-tap action, which calls handleTapGesture. It is built once, together with
     * delayHandler.
     */
    var pendingRunnable: Runnable? = null

    /**
     * The list on screen. The adapter is built from it, so every change here is followed by notify
     * calls or by dropping feedAdapter and calling updateAdapter again.
     */
    var feedItems: ArrayList<ExploreViewModel<*>> = ArrayList()

    /**
     * A page that arrived while end-of-feed suggestions were up. onFeedDataLoaded parks it here
     * until a swipe-down reload makes feedVisible true. selectFeedMenu also passes it to
     * setLoadedFeedData.
     */
    var tempDiscoverVOArrayList: ArrayList<ExploreViewModel<*>> = ArrayList()

    // Data Variables
    private var currentVideoType: ExploreVideoType? = null

    private var lastFeedId: String = ""

    private var lastConvId: String = ""

    private var deepLinkId: String? = null

    /**
     * The icon in the clickable-post button. It shows pause or play under PLAY_PAUSE tap behaviour
     * and unmute or mute otherwise.
     */
    private  var playPauseIcon: ImageView? = null

    private var pausedAt: Long = 0

    /**
     * The in-flight link-out details call. callGetLinkOutDetails cancels it first, so only the
     * newest request is live.
     */
    var linkOutApiService: BaseAPIService? = null

    /**
     * The mini_profile call from verifyTokenAndStartFetchFeed. Once it is non-null,
     * refreshFeedOnResume takes the plain refreshFeed path instead of verifying again.
     */
    var apiService: BaseAPIService? = null

    /**
     * Rebuilt after a login or a menu load from profilePicture, and set to null on logout, so the
     * profile tap shows nothing while logged out.
     */
    var profilePopupManager: ProfilePopupManager? = null

    /**
     * Registered in onViewCreated and unregistered and cancelled in onDestroyView, so system
     * volume changes refresh the mute state only while the view exists.
     */
    private var volumeObserver: VolumeObserver? = null

    var downloadVideo: DownloadVideo? = null

    /**
     * Kept between the download tap and the permission result so onStoragePermissionResult can
     * finish the save after the user grants permission.
     */
    private var downloadPath: String? = null

    // Views
    private var rlFeedContainer: RelativeLayout? = null

    private var cvCommunity: CustomCardView? = null

    private var tvCommunityName: TextView? = null

    private var ivFeedIcon: CustomImageView? = null

    @JvmField var feedScrollView: DiscreteScrollView? = null

    @JvmField var feedAdapter: FeedRTAdapter? = null

    private var shareBottomSheet: BottomSheetDialog? = null

    private var optionsBottomSheet: BottomSheetDialog? = null

    private var menuBottomSheet: BottomSheetDialog? = null

    private var dpvProfile: DisplayPictureView? = null

    private var dpvCommunity: DisplayPictureView? = null

    private var repostTooltip: SimpleTooltip? = null

    private var menuTooltip: SimpleTooltip? = null

    private var llHeader: LinearLayout? = null

    private var llFooter: LinearLayout? = null

    private var llEndOfFeed: LinearLayout? = null

    private var llLinkOut: LinearLayout? = null

    /** The feed's loader: the progress animation bound as feedProgressBar (one view). */
    private val loaderAnimation: LottieAnimationView?
        get() = feedProgressBar

    private var cardLinkOut: CardView? = null

    private var clRoot: ConstraintLayout? = null

    private var cvMenu: CustomCardView? = null

    private var cvProfile: CustomCardView? = null

    private var tvTitle: TextView? = null

    private var tvName: TextView? = null

    private var tvSubtitle: TextView? = null

    private var llCustomHeader: CustomLinearLayout? = null

    private var tvJoin: CustomTextView? = null

    // Gesture guidance layout
    var swipeHintLayout: RelativeLayout? = null

    // Gesture animation
    private var gestureAnimation: LottieAnimationView? = null

    private var gestureText: TextView? = null

    private var gestureReactionImage: ImageView? = null

    // Currently shown gesture guidance
    private var currentGesture = GestureType.SWIPE_GESTURE

    /**
     * Holds the Y coordinate of ACTION_DOWN. ACTION_UP subtracts it from its own Y to get swipe
     * direction and length.
     */
    private var downX = 0f

    private var downY = 0f

    /**
     * Handles the result of the storage permission request.
     *
     */
    private val onStoragePermissionResult = ActivityResultCallback<Boolean> { granted: Boolean ->
        if (granted) {
            // Permission is now granted, proceed with saving to gallery
            if (downloadVideo != null && !TextUtils.isEmpty(downloadPath)) {
                // The save needs both the downloader built in onDownloadClicked and the path it
                // stored. Without either, a grant does nothing more.
                downloadVideo?.saveDownloadedLoopVideoToGallery(downloadPath)
            }
        } else {
            // Permission was NOT granted. Check why.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // User has selected "Don't ask again". Show a dialog explaining the situation
                // and directing them to app settings.
                val builder = AlertDialog.Builder(
                    requireContext()
                )
                // This dialog only appears when no rationale is needed, which after a denial means
                // the user chose not to be asked again. A plain denial ends silently.
                builder.setTitle(
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.sto_per
                    )
                )
                builder.setPositiveButton(
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.en_settings
                    )
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Opens this app's system details page, the only place the permission can be
                    // granted once further requests are refused.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", requireContext().packageName, null)
                    startActivity(intent)
                }
                builder.setNegativeButton(
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.cta_cancel
                    )
                ) { dialog, _ -> dialog.dismiss() }
                builder.setMessage(
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.sto_acc_na
                    )
                )
                builder.setOnCancelListener { dialog -> dialog.dismiss() }
                // Cancelling by back or an outside tap dismisses the dialog without opening
                // settings.
                builder.show()
            }
        }
    }

    /**
     * Does nothing when repostTooltip was never built or is already hidden.
     */
    fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null && repostTooltip!!.isShowing) {
            repostTooltip!!.dismiss()
        }
    }

    /**
     * Shows the guidance for the given gesture, one step after another:
     * swipe, double tap, play/pause and mute, then the home menu.
     */
    fun gestureManagement(type: GestureType) {
        // A local kill switch checked before any brand settings are read.
        if (isGestureGuidanceDisabled) {
            return
        }
        // Only an explicit false turns guidance off. A missing brandConfigs or mobileConfigs
        // compares as null and lets hints through.
        val guidanceTurnedOff =
            SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false
        // Nothing is shown while the no-community view, a bottom sheet or a child fragment covers
        // the feed, so hints never appear behind another surface.
        if (guidanceTurnedOff || isGestureGuidanceBlocked()) {
            return
        }
        // Each branch requires the earlier steps to be done, and every step after swipe also needs
        // swipeHintLayout to be GONE, so only one hint is on screen at a time. currentGesture
        // records which one it is so later code can retire it.
        when (type) {
            GestureType.SWIPE_GESTURE -> {
                // The swipe step does not check visibility, so calling it again while its hint
                // shows simply restarts the animation.
                if (!swipeIntroDone) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.GONE
                    gestureAnimation?.setAnimation(R.raw.intro_swipe_up)
                    gestureAnimation?.playAnimation()
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.swp_v_vid)
                    }
                    currentGesture = GestureType.SWIPE_GESTURE
                }
            }

            GestureType.DOUBLE_TAP_GESTURE -> {
                // An INVISIBLE or VISIBLE hint layout both block this step; only GONE lets it
                // through.
                if (swipeIntroDone && !doubleTapIntroDone && swipeHintLayout?.visibility == View.GONE) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.VISIBLE
                    gestureAnimation?.setAnimation(R.raw.intro_double_tap)
                    gestureAnimation?.playAnimation()
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.db_tp_r)
                    }
                    // The reaction bitmap is a snapshot of the current page's spark layout. It is
                    // placed after the next layout pass, when screen positions are final.
                    val reactionLayout = getSparkParentLayout()
                    if (reactionLayout != null) {
                        gestureReactionImage?.setImageBitmap(Utility.loadReactionBitmap(reactionLayout))
                        postReactionImagePosition(this)
                    }
                    currentGesture = GestureType.DOUBLE_TAP_GESTURE
                }
            }

            GestureType.PLAY_PAUSE_GESTURE -> {
                // The play/pause and mute steps share one condition built on tapIntroDone. The
                // caller's type decides which text and currentGesture are used.
                if (swipeIntroDone && doubleTapIntroDone && !tapIntroDone &&
                    swipeHintLayout?.visibility == View.GONE
                ) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.GONE
                    gestureAnimation?.setAnimation(R.raw.intro_single_tap)
                    gestureAnimation?.playAnimation()
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.tp_pp)
                    }
                    currentGesture = GestureType.PLAY_PAUSE_GESTURE
                }
            }

            GestureType.MUTE_UN_MUTE_GESTURE -> {
                if (swipeIntroDone && doubleTapIntroDone && !tapIntroDone &&
                    swipeHintLayout?.visibility == View.GONE
                ) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.GONE
                    gestureAnimation?.setAnimation(R.raw.intro_single_tap)
                    gestureAnimation?.playAnimation()
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.tp_mum)
                    }
                    currentGesture = GestureType.MUTE_UN_MUTE_GESTURE
                }
            }

            GestureType.HOME_MENU_GESTURE -> {
                // The menu step has no visibility check. showGestureTooltip applies its own guards
                // before showing anything.
                if (swipeIntroDone && doubleTapIntroDone && tapIntroDone && !homeMenuIntroDone) {
                    showGestureTooltip()
                    currentGesture = GestureType.HOME_MENU_GESTURE
                }
            }

            else -> {}
        }
    }

    /**
     * Opens the community screen for the current page when it is a loop or clickable post with a
     * community. Other types and a missing community do nothing, and a null id is passed as an
     * empty string.
     */
    fun goToCommunity() {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // Without a UI navigator the helper may show a toast and the method stops.
        if (NavigatorRegistry.uiNavigator == null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(context)
            return
        }
        // feedItems must not be empty here, because indexing item 0 of an empty list throws. A
        // missing pager counts as position 0.
        val model = feedItems!![feedScrollView?.currentItem ?: 0]
        if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
            val loopsModel = model.loopsModel
            if (loopsModel?.community != null) {
                val activity = context
                if (activity != null) {
                    NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(
                        activity,
                        loopsModel.community?.communityId ?: ""
                    )
                }
            }
        }
    }

    /**
     * Opens the single-loop screen for the current loop. It passes the item's feedId and convId,
     * its loops model and whether the feed is playing, so that screen can carry on in the same
     * state.
     */
    fun goToLoop() {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        val currentItem = feedScrollView?.currentItem ?: 0
        val model = feedItems!![currentItem]
        if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
            val loopsModel = model.loopsModel
            val activity = context
            if (loopsModel != null && activity != null) {
                // The toast check runs first, and the `?.` call then skips opening when no
                // navigator is registered.
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(
                    activity,
                    feedItems!![currentItem].feedId ?: "",
                    feedItems!![currentItem].convId,
                    loopsModel,
                    isPlaying
                )
            }
        }
    }

    fun goToProfileActivity(model: MembersModel) {
        Utility.openProfile(requireActivity(), model)
    }

    /**
     * Needs a message model, a community and a host activity; if any is missing the tap is
     * ignored. The position passed is feedPosition, the item-change counter.
     */
    fun goToTranscriptionShare() {
        val model = feedItems!![feedScrollView?.currentItem ?: 0]
        val messageModel = model.messageModel
        val community = model.getCommunity()
        val activity = context
        if (activity != null && messageModel != null && community != null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(activity)
            NavigatorRegistry.uiNavigator?.openTranscriptionShareActivity(
                activity,
                feedPosition,
                "feed",
                messageModel,
                community
            )
        }
    }

    /**
     * True only for a loop or clickable post whose member role equals "1", compared
     * case-insensitively. A null role compares false through Kotlin's nullable equals.
     */
    fun isOwner(model: ExploreViewModel<*>): Boolean {
        if (model.type != ExploreVideoType.LOOP && model.type != ExploreVideoType.CLICKABLE_POST) {
            return false
        }
        val loopsModel = model.loopsModel
        if (loopsModel?.memberInfo != null) {
            // Role "1" marks the owner
            if (loopsModel.memberInfo?.role.equals("1", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Asks for confirmation when the adapter allows deleting this loop, and shows the delete-error
     * dialog otherwise. Exceptions, such as an empty list, are printed and no dialog is shown.
     */
    fun manageLastVideoDelete() {
        try {
            val model = feedItems!![feedScrollView?.currentItem ?: 0]
            if (feedAdapter != null && feedAdapter!!.isDeleteLoopEnable(model)) {
                showDeleteConfirmDialog()
                return
            }
            showDeleteErrorDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the user's play intent. On resume, any countdown started for CUSTOM autoplay is
     * dropped first, so only the user's choice drives playback. The icon is then redrawn for the
     * new state.
     */
    fun playPauseManagement() {
        if (isPlaying) {
            isPlaying = false
            pauseCurrentVideo(false)
        } else {
            // Cancelling and clearing together keeps a later cancelCustomStartTimer from touching
            // a finished timer.
            if (customStartTimer != null) {
                customStartTimer?.cancel()
                customStartTimer = null
            }
            isPlaying = true
            playCurrentVideo()
        }
        updateToggleIcon()
    }

    /**
     * Variant for clickable posts. It leaves customStartTimer running and sets the icon directly
     * from isPlaying instead of calling updateToggleIcon.
     */
    fun playPauseManagementForClickablePost() {
        if (isPlaying) {
            isPlaying = false
            pauseCurrentVideo(false)
        } else {
            isPlaying = true
            playCurrentVideo()
        }
        if (isPlaying) {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
        } else {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
        }
    }

    /**
     * Helpers that take the fragment as an argument. They serve as click, cancel and event
     * handlers, and because they sit inside the class they can reach its private fields.
     */
    companion object {
        /** The direct-options sheet was cancelled: the feed plays on. */
        fun onDirectOptionsCancelled(feedFragment: FeedFragment, dialog: DialogInterface) {
            feedFragment.onBottomSheetDismissed(dialog)
        }

        /**
         * Gathers the items of every menu's master list plus the community videos into a new list.
         * The elements are the same model objects, so setting flags on them updates every tab at
         * once.
         */
        fun collectAllFeedItems(): ArrayList<ExploreViewModel<*>> {
            val allFeedItems = ArrayList<ExploreViewModel<*>>()
            // A null FeedViewModel instance adds nothing, and the result is then an empty list.
            FeedViewModel.getInstance()?.masterFeedArr?.forEach { model ->
                allFeedItems.addAll(model.feedItems)
            }
            if (FeedViewModel.getInstance()?.masterCommunityVideosArr?.isNotEmpty() == true) {
                allFeedItems.addAll(FeedViewModel.getInstance()?.masterCommunityVideosArr ?: ArrayList())
            }
            return allFeedItems
        }

        /**
         * Runs from the 6.5 s timer that showGestureTooltip posts. It hides the menu tooltip if
         * still shown and marks the home-menu hint as learned, so it is not shown again. Nothing
         * happens once the fragment is detached.
         */
        fun showMenuGestureTooltip(feedFragment: FeedFragment) {
            if (feedFragment.isAdded) {
                feedFragment.menuTooltip?.let { tooltip ->
                    if (tooltip.isShowing) {
                        tooltip.dismiss()
                    }
                }
                feedFragment.recordGestureShown(GestureType.HOME_MENU_GESTURE)
            }
        }

        /**
         * Runs 2 s after showFeedTooltip and hides the repost tooltip if it is still showing and
         * the fragment is attached.
         */
        fun dismissOnboardingTooltip(feedFragment: FeedFragment) {
            if (feedFragment.isAdded) {
                feedFragment.onboardingTooltip?.let { tooltip ->
                    if (tooltip.isShowing) {
                        tooltip.dismiss()
                    }
                }
            }
        }

        /**
         * The Try again button on the no-internet view. It reloads with the loader allowed.
         */
        fun onRetryClick(feedFragment: FeedFragment, view: View) {
            feedFragment.loadFeedData(true)
        }

        fun onPlaybackDialogDismiss(feedFragment: FeedFragment, dialog: DialogInterface) {
            feedFragment.playCurrentVideo()
        }

        /**
         * Posting defers the placement until the reaction view has been laid out, so
         * positionReactionImage reads real screen coordinates.
         */
        @JvmStatic
        fun postReactionImagePosition(f: FeedFragment) {
            f.reactionImageView?.post { f.positionReactionImage(f) }
        }

        /**
         * The "other" option of the not-interested sheet. It sends feedback option 4 with no id,
         * and the snackbar offers an undo that sends the reversal.
         */
        @JvmStatic
        fun onNotInterestedNoCommunitySelected(
            dialog: BottomSheetDialog,
            f: FeedFragment,
            contentId: String,
            position: Int,
            tvReason: TextView,
            currentVideoModel: ExploreViewModel<*>,
            view: View
        ) {
            dialog.dismiss()
            f.playCurrentVideo()
            // Here the position argument receives the reason id from showNotInterestedDialog,
            // which becomes the request's "type".
            f.sendNotInterestedFeedback(
                contentId,
                position,
                true,
                4,
                tvReason.text.toString(),
                ""
            )
            // The snackbar uses the item's thumbnail, and its undo button calls back with the
            // tapped view.
            Utility.showNotInterestedSnackBar(f.activity, currentVideoModel.feedThumbnail) { undoView ->
                undoNotInterestedOtherClicked(f, contentId, position, undoView)
            }
        }

        /**
         * Undo for the "other" option. It sends is_not_interested false with no feedback and takes
         * the id out of the stored list.
         */
        @JvmStatic
        fun undoNotInterestedOtherClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            // ArrayList.remove drops only the first matching entry, and the list is saved back
            // afterwards.
            val list = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (list.contains(contentId)) {
                list.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", list)
        }

        /**
         * Undo for the community option. It has the same effect as the other undo helpers: a
         * reversal request and removal from the stored list.
         */
        @JvmStatic
        fun undoNotInterestedWithUserClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            val list = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (list.contains(contentId)) {
                list.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", list)
        }

        @JvmStatic
        fun onNotInterestedCommunitySelected(
            dialog: BottomSheetDialog,
            f: FeedFragment,
            contentId: String,
            position: Int,
            tvReason: TextView,
            commId: String,
            currentVideoModel: ExploreViewModel<*>,
            view: View
        ) {
            dialog.dismiss()
            f.playCurrentVideo()
            f.sendNotInterestedFeedback(
                contentId,
                position,
                true,
                2,
                tvReason.text.toString(),
                commId
            )
            Utility.showNotInterestedSnackBar(f.activity, currentVideoModel.feedThumbnail) { undoView ->
                undoNotInterestedWithUserClicked(f, contentId, position, undoView)
            }
        }

        /**
         * Undo for the topic option. It is the same reversal and stored-list removal as the other
         * undo helpers.
         */
        @JvmStatic
        fun undoNotInterestedClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            val notInterestedList = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (notInterestedList.contains(contentId)) {
                notInterestedList.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", notInterestedList)
        }

        /**
         * A community created elsewhere is added to the feed options so it can be selected at
         * once.
         */
        @JvmStatic
        fun onCommunityCreated(f: FeedFragment, event: CommunityCreateEvent) {
            f.feedOptionsManager?.addCommunity(event.communityModel)
        }

        /**
         * Applies a group join to this fragment's list only, not to other menus. Every item of
         * that chat gets the new member info, a NONE community role becomes MEMBER, and the
         * call-to-action pills are redrawn.
         */
        @JvmStatic
        fun onGroupMembershipChanged(f: FeedFragment, event: GroupMembershipChangeEvent) {
            // Each `+=` on the List variable builds a new list holding the matches so far.
            val list = f.feedItems
            var loopItem: List<ExploreViewModel<*>> = ArrayList();
            list.forEach {
                if((it as ExploreViewModel<*>).loopsModel?.chatId == event.chatId){
                    loopItem += it
                }
            }
            loopItem.forEach { exploreVideoModel ->
                // update member info and role after joining the group
                if (exploreVideoModel.loopsModel != null) {
                    exploreVideoModel.loopsModel?.memberInfo = event.memberInfo
                }
                // Only a NONE role is promoted, so existing roles such as owner are kept.
                if (exploreVideoModel.getCommunity() != null && exploreVideoModel.getCommunity()?.loggedInUserRole == CommunityMemberRole.NONE.value) {
                    exploreVideoModel.getCommunity()?.loggedInUserRole = CommunityMemberRole.MEMBER.value
                }
            }
            f.feedAdapter?.updateCTAPills()
        }

        /**
         * Deletes the whole loop of the current page. It sends DELETE conversation with chat_id
         * set to the item's feedId, and CallDeleteLoopListener handles the reply. The dialog is
         * closed first even if building the call then fails.
         */
        @JvmStatic
        fun onLoopDeleteConfirmed(errorDialog: Dialog, lf: FeedFragment, view: View) {
            errorDialog.dismiss()
            try{
                val currentLoopModel = lf.feedItems!![lf.feedScrollView?.currentItem ?: 0]
                val deleteParams = HashMap<String, Any?>()
                deleteParams["chat_id"] = currentLoopModel.feedId
                // The BaseAPIService constructor starts the request; the object itself is not
                // kept.
                BaseAPIService(lf.activity, "conversation", true, deleteParams, CallDeleteLoopListener(currentLoopModel, lf), "DELETE_WITH_QUERY" ,true)
            }catch(e: Exception) {
                Utility.showLogException(e)
            }
        }

        /**
         * Opens the editor for the newest message of the loop, which is the last entry in
         * messages, through loginLauncher so an OK result shows the edited snackbar.
         */
        @JvmStatic
        fun onEditLoopClicked(f: FeedFragment, exploreVideoModel: ExploreViewModel<*>, view: View) {
            if(Utility.isMultipleTimeClicked()) { return }
            f.bottomSheetDialog2?.dismiss()
            exploreVideoModel.loopsModel?.let {loopModel ->
                val messageModel = loopModel.messages?.get(loopModel.messages?.size!! - 1) ?: return
                // Nothing opens until registerPermissionAndRepostLaunchers has created the
                // launcher.
                val launcher = f.loginLauncher ?: return
                f.getActivity()?.let { activity ->
                    Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                    NavigatorRegistry.uiNavigator?.openEditPostActivityWithLauncher(
                        activity, loopModel, messageModel, "feed", launcher
                    )
                }
            }
        }

        @JvmStatic
        fun onErrorDialogDismissClicked(errorDialog: Dialog, lf: FeedFragment, view: View) {
            errorDialog.dismiss()
            lf.playCurrentVideo()
        }

        @JvmStatic
        fun onDeleteVideoConfirmed(mVideoDeleteDialog: Dialog, lf: FeedFragment, view: View) {
            mVideoDeleteDialog.dismiss()
            try {
                val deleteParams = HashMap<String, Any?>()
                val currentVideoModel = lf.feedItems!![lf.feedScrollView?.currentItem ?: 0]
                deleteParams["videoId"] = currentVideoModel.convId
                deleteParams["chat_id"] = currentVideoModel.feedId
                BaseAPIService(lf.activity, "conversation/video",true, deleteParams,
                    CallDeleteVideoListener(currentVideoModel.convId, lf), "DELETE_WITH_QUERY", true)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        /**
         * Logs the report tap, then opens the report sheet when an app navigator is registered or
         * the user is logged in. Otherwise it asks the user to log in first.
         */
        @JvmStatic
        fun onReportVideoClicked(f: FeedFragment, view: View) {
            if(Utility.isMultipleTimeClicked()) {
                return
            }
            f.bottomSheetDialog2?.dismiss()
            val properties = Properties()
            val scrollPosition = f.feedScrollView?.currentItem ?: 0
            f.sendFeedEvent("Report Video Clicked", properties, scrollPosition)

            // An app navigator alone is enough to show the sheet, even while logged out.
            if (NavigatorRegistry.appNavigator != null || SDKSettings.isLoggedIn(f.requireContext())) {
                f.showReportVideoDialog()
            } else {
                f.showRetryDialog()
            }
        }

        /**
         * Saves the current post's video to the gallery. Only loops and clickable posts carry a
         * path, their mp4Url. Other types leave an empty path and nothing is downloaded.
         */
        @JvmStatic
        fun onDownloadClicked(f: FeedFragment, model: ExploreViewModel<*>, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            f.bottomSheetDialog2?.dismiss()
            f.downloadPath = ""
            // downloadPath is reset to "" first, so a previous item's path cannot leak into this
            // download.
            if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
                f.downloadPath = model.loopsModel?.mp4Url
            }
            f.downloadVideo = DownloadVideo(f.activity, null)
            // The listener reports success or failure back to this fragment's OnVideoDownload
            // callbacks.
            f.downloadVideo?.setDownloadListener(DownloadVideoListener(f))
            // Download the video only when path is given
            if (!TextUtils.isEmpty(f.downloadPath)) {
                // Without permission the request is launched, and onStoragePermissionResult
                // continues with the stored path once the user answers.
                if (f.downloadVideo?.isPermissionGranted == false) {
                    f.pickerLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    f.downloadVideo?.saveDownloadedLoopVideoToGallery(f.downloadPath)
                }
            }
        }

        /**
         * The more-options sheet's Cancel card: resume playback, close the sheet and log the
         * cancel for the feed screen.
         */
        @JvmStatic
        fun onMoreOptionsCancelled(f: FeedFragment, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            f.playCurrentVideo()
            f.bottomSheetDialog2?.dismiss()
            Utility.sendSegmentMoreOptionCancelClicked(f.requireContext(), "feed")
        }

        /**
         * Wired to the sheet's Delete row. It closes the sheet and asks to confirm deleting the
         * post.
         */
        @JvmStatic
        fun onMoreOptionsCancelClick(f: FeedFragment, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            f.bottomSheetDialog2?.dismiss()
            f.showDeletePostDialog()
        }

        @JvmStatic
        fun onDialogDismissedResume(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onPlaybackDialogDismissedResume(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        private fun onPlaybackDialogDismissed(obj: FeedFragment, dialogInterface: DialogInterface) {
            obj.playCurrentVideo()
        }

        @JvmStatic
        fun onOptionsDialogDismissed(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        /**
         * Wired to the Cancel button of the delete-post dialog. It closes the dialog and resumes
         * playback.
         */
        @JvmStatic
        fun onDeleteVideoDialogConfirmed(mVideoDeleteDialog: Dialog, f: FeedFragment, view: View) {
            mVideoDeleteDialog.dismiss()
            f.playCurrentVideo()
        }

        /**
         * The report sheet was cancelled. Playback resumes and "Report Video Closed" is logged.
         */
        @JvmStatic
        fun onReportDialogDismissed(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
            f.sendFeedScreenEvent("Report Video Closed")
        }

        /**
         * Result of the category-selection screen. On RESULT_OK, community suggestions are
         * requested again for the current menu. feedAdapter must be non-null here.
         */
        @JvmStatic
        fun onActivityResultCallback(f: FeedFragment, s: ActivityResult) {
            if (s.resultCode == Activity.RESULT_OK) {
                // feedMenuPosition picks the view model, with a missing options manager defaulting
                // to 0.
                val menuViewModel = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(f.feedOptionsManager?.feedMenuPosition ?: 0)
                if (menuViewModel != null) {
                    ContentSuggestionsViewModel.suggestCommunities(
                        f.requireContext(),
                        menuViewModel,
                        RegisterActivityCallBackListener(f),
                        true,
                        f.feedAdapter!!.suggestedCommunities
                    )
                }
            }
        }

        /**
         * The confirm path of the report-success dialog and the cancel path of the login prompt.
         * Both dismiss the dialog if it was built and resume playback.
         */
        private fun onPlaybackDialogConfirmed(obj: FeedFragment, view: Any?) {
            if (obj::feedDialog.isInitialized) obj.feedDialog.dismiss()
            obj.playCurrentVideo()
        }

        /**
         * Removes a deleted community from the feed options.
         */
        private fun onCommunityDeleted(obj: FeedFragment, event: CommunityDeleteEvent) {
            obj.feedOptionsManager?.removeCommunity(event.communityId)
        }

        /**
         * Updates the comment count of the first item whose message id matches. It also updates
         * the visible count view, whose tag is "tv_comment_count" plus that item's index; for
         * example, a match at index 3 looks for "tv_comment_count3".
         */
        private fun onFeedCommentCountChanged(obj: FeedFragment, event: FeedCommentCountEvent) {
            try {
                val matchedFeed = obj.feedItems?.firstOrNull { it.messageModel?.messageId == event.messageId }
                matchedFeed?.loopsModel?.messageModel?.setNoOfComments(event.count.toString())

                // With no match, indexOf(null) gives -1 and the tag lookup finds no view, so only
                // a matched item changes.
                val tagPosition = obj.feedItems?.indexOf(matchedFeed)
                val countView = obj.feedScrollView?.findViewWithTag<TextView>("tv_comment_count$tagPosition")
                countView?.text = Utility.formatNumber(event.count)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The wallet card shows the new balance only while logged in; otherwise it is hidden.
         */
        private fun onWalletPointsChanged(obj: FeedFragment, event: WalletPointsEvent) {
            if (SDKSettings.isLoggedIn(obj.requireContext())) {
                obj.customCardView?.visibility = View.VISIBLE
                obj.headerText?.text = event.currentBalance
            } else {
                obj.customCardView?.visibility = View.GONE
            }
        }

        /**
         * Applies a post edit. It finds the loop or clickable post by message id, copies the
         * edited fields from the JSON into its message model, and refreshes the description and
         * the link-out preview when those keys are present.
         */
        private fun onEditPostEvent2(event: EditPostEvent, obj: FeedFragment) {
            val jsonObj = event.messageJsonObj
            // optString turns a missing key into "", which matches no real message id.
            val messageId = jsonObj?.optString("message_id", "")
            var feedPosition = -1
            
            // Find the feed item by messageId
            val existingLoop = obj.feedItems!!.find { 
                (it.type == ExploreVideoType.LOOP || it.type == ExploreVideoType.CLICKABLE_POST) && it.messageModel?.messageId == messageId
            }
            
            // feedPosition is the list index of the edited item, used to reach its view holder.
            existingLoop?.let { feedItem ->
                feedPosition = obj.feedItems!!.indexOf(feedItem)
                val message = feedItem.messageModel
                
                // Update message model fields from JSON
                Utility.updateMessageModelAfterEditPost(jsonObj, message)
                
                // Update description if changed
                if (jsonObj?.has("description_text") == true) {
                    // The holder is null when that page is not laid out, and then only the model
                    // is changed here.
                    val holder = obj.feedScrollView?.findViewHolderForAdapterPosition(feedPosition) as FeedRTAdapter.ViewHolder?
                    holder?.let {
                        obj.feedAdapter?.showLoopGroupInfo(it, feedItem.loopsModel)
                    }
                }
                
                // Update linkouts if changed
                if (jsonObj?.has("linkouts") == true) {
                    // Update currently visible linkout preview if this is the current message
                    if (messageId == obj.feedItems!![obj.feedScrollView?.currentItem ?: 0].convId && obj.getLinkOutPreviewCard() != null) {
                        // Hide current linkout preview
                        val isShowing = obj.getLinkOutPreviewCard()?.visibility == View.VISIBLE
                        // Hides the card and its neighbours unless the link-out-on-screen setting
                        // keeps them, and always cancels the link-out timer.
                        obj.hideLinkOutsAround((obj?.feedScrollView?.currentItem ?: 0))
                        // Reset timer for linkout
                        message?.let {
                            // Clearing the flag lets the preview timer run again for the edited
                            // link-outs.
                            it.isLinkoutTimerInitiated = false
                            // No link-outs left after the edit means no preview is shown again.
                            if (it.linkOuts == null || it.linkOuts?.size?.equals(0) == true) {
                                return@let
                            }
                            // Show linkout preview immediately if currently visible
                            if (isShowing) {
                                // A preview that was visible before the edit reappears at once
                                // with the new links.
                                obj.showLinkOutPreview(it)
                            } else {
                                //show linkout according to timer
                                obj.linkOutTimer?.cancel()
                                // The timer only starts while the current card exists and is
                                // hidden, so a showing preview is not shown twice.
                                if (obj.getLinkOutPreviewCard() == null) return@let
                                if (obj.getLinkOutPreviewCard()?.visibility == View.VISIBLE) return@let

                                // linkoutDelay is both the total time and the tick, so the
                                // countdown ticks once and then finishes.
                                val startTime = SDKSettings.linkoutDelay()
                                val interval = SDKSettings.linkoutDelay()
                                obj.linkOutTimer = LinkOutsCountDownTimer(obj,it,startTime.toLong(),interval.toLong()).apply { start() }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Leaving the currently selected community falls back to the first tab and clears the
         * selection. Joining the community whose join was started from the end-of-feed card calls
         * onApiComplete, which reloads the menu feed 1 s later, and then clears that stored id.
         */
        private fun onCommunityJoinUnJoin2(event: CommunityJoinUnJoinEvent, obj: FeedFragment) {
            // For a leave, only the selected community matters; leaving any other community
            // changes nothing here.
            if (!event.isJoin) {
                if (event.communityId == obj.feedOptionsManager?.selectedCommunityId ?: "") {
                    obj.selectFeedMenu(FeedViewModel.instance?.firstTabId ?: 0, null)
                    obj.feedOptionsManager?.selectedCommunityId = ""
                    obj?.feedOptionsManager?.selectedCommunity = null
                }
            } else {
                // currentLinkUrl holds the community id recorded by onCommunityJoinClick.
                if (event.communityId.equals(obj.currentLinkUrl, ignoreCase = true)) {
                    obj.onApiComplete(true)
                    obj.currentLinkUrl = ""
                }
            }
        }

        /**
         * Reacts to the login flow's result. On login it refetches brands, sets up the socket and
         * identity, rebuilds the profile popup, options, picture, notification count and wallet,
         * and restarts the interruption counters. Other outcomes either verify the token again or
         * retry a pending action.
         */
        private fun onKsLoginFlowEvent(
            event: KSLoginFlowEvent,
            fragment: FeedFragment
        ) {
            if (event.isLogin) {
                //Fetch the brands list
                FeedViewModel.instance?.feedBrandsList(fragment?.activity)

                // Identity and socket are set only when the login flow has not already done so.
                if (!event.isIdentityAndSocketDone) {
                    //Connect to socket if it is not in signed and connected state
                    fragment?.activity?.let {
                        NavigatorRegistry.uiNavigator?.socketConnectDisconnect(it)
                    }
                    //Set the user identity
                    GenuInApplication.instance?.setIdentity()
                }

                //Prepare User profile popup
                fragment?.profilePopupManager = null
                fragment?.profilePicture?.let {
                    fragment.profilePopupManager = ProfilePopupManager(fragment.requireActivity(), it)
                }

                //Sticky option
                fragment?.feedOptionsManager?.prepareStickyOption()

                //Load user Profile Picture
                fragment?.loadUserDp()

                //Fetch notification count
                fragment?.fetchNotificationCount()

                // Handle pending video action after login
                if (SDKSettings.isBrandGuidelinesAccept) {
                    // Runs now only when brand guidelines were accepted. scheduleDelayedAction
                    // below retries it 500 ms later in every case.
                    fragment.handlePendingVideoAction()
                }

                // Holds the brand profile found for the logged-in user; a non-null value marks a
                // brand account.
                var isBrandUser: BrandModel? = null
                fragment?.activity?.let {
                    isBrandUser = Utility.isCurrentUserBrandProfile(it)
                }
                // Brand accounts skip the wallet balance request below.
                WalletManager.isBrandProfile = isBrandUser != null

                // Posts retryPendingVideoAction after 500 ms, which lets the feed settle before
                // the pending report or resume is applied.
                fragment?.scheduleDelayedAction()

                //Fetch points when user login and user profile is not a brand user
                if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) {
                    fragment?.activity?.let { activity ->
                        WalletManager.callAPIToGetWalletBalance(activity)
                    }
                }

                // The interruption check restarts counting from 1 against a freshly drawn target.
                fragment.interruptCheckCounter = 1

                // Get the next interruption counter
                fragment.interruptionCounter =
                    InterruptProfileCompletionManager.nextInterruptionCounter(fragment.requireActivity())
            } else if (event.shouldCallMiniProfile) {
                // The login flow asked for a profile refresh, so the token is checked again
                // without resetting the feed.
                fragment.verifyTokenAndStartFetchFeed(false)
            } else if (event.isBrandGuidelineAccept) {
                // After guidelines are accepted, the pending action waits 300 ms before it runs.
                Handler(Looper.getMainLooper()).postDelayed({
                    fragment.handlePendingVideoAction()
                }, 300)
            }
        }

        /**
         * Tapping the profile picture opens the popup only while logged in.
         */
        private fun onProfilePopupClick(
            obj: FeedFragment,
            view: View
        ) {
            if (SDKSettings.isLoggedIn(obj.requireContext())) {
                obj.profilePopupManager?.show()
            }
        }

        /**
         * Removes the item at index. When an item follows it, the pager first jumps to that item
         * so the view lands on the next post. Example: with 5 items and index 2, it scrolls to 3,
         * removes 2 and rebinds positions 0 to 3. With index 4, no item follows and there is no
         * scroll.
         */
        internal fun removeFeedItem(feedFragment: FeedFragment, index: Int) {
            val itemCount = (feedFragment.feedItems?.size ?: 0)
            // index + 1 must still be in range for the scroll; removing the last item skips the
            // jump.
            if (itemCount > index + 1) {
                feedFragment.feedScrollView?.scrollToPosition(index + 1)
            }
            feedFragment.feedItems?.removeAt(index)
            feedFragment.feedAdapter?.notifyItemRemoved(index)
            // Rebinding every remaining position refreshes the position-based view tags after the
            // shift.
            feedFragment.feedAdapter?.notifyItemRangeChanged(
                0,
                (feedFragment.feedItems?.size ?: 0)
            )
        }

        fun onFeedTouch(
            feedFragment: FeedFragment,
            view: View,
            motionEvent: MotionEvent
        ): Boolean {
            // handleTouch runs before delayHandler and pendingRunnable are first created, so it
            // works with the pair made on an earlier event; later events keep that same pair.
            feedFragment.handleTouch(view, motionEvent)
            // Created here, after handleTouch, and reused afterwards.
            feedFragment.delayHandler = feedFragment.delayHandler ?: Handler(Looper.getMainLooper())
            feedFragment.pendingRunnable = feedFragment.pendingRunnable ?: Runnable {
                feedFragment.handleTapGesture(feedFragment)
            }
            // Returning false leaves the event to the pager, so swiping still scrolls.
            return false
        }

        /** Called after long press */
        private fun pauseOnHold(feedFragment: FeedFragment) {
            // Marks the press as a long press, so the release restores the overlays and plays.
            feedFragment.gesturesEnabled = true
            // A paused feed only records the long press; nothing is hidden and the speed stays as
            // it is.
            if (feedFragment.isPlaying) {
                feedFragment.overlayLayout?.visibility = View.GONE
                feedFragment.controlsLayout?.visibility = View.GONE
                feedFragment.muteIconView?.visibility = View.GONE

                // show playback speed on long press
                if (SDKSettings.mobileConfigs().playBackSpeedEnabled) {
                    // isAutoScroll means the press began within buttonSizePx of the left or right
                    // edge. Those edge holds get 2x speed, and holds elsewhere pause.
                    if (feedFragment.isAutoScroll) {
                        // Check visibility of potential overlays
                        val isSwipeHintVisible = feedFragment.swipeHintLayout?.visibility == View.VISIBLE
                        val isTooltipShowing = feedFragment.menuTooltip?.isShowing == true

                        // Block 2x speed if any overlay is visible
                        if (isSwipeHintVisible || isTooltipShowing) {
                            feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                            return
                        }

                        // All checks passed, enable 2x speed
                        val pvv = feedFragment.getTextureVideoView(
                            feedFragment.feedScrollView?.currentItem ?: 0
                        ) ?: return

                        // The speed label, a vibration and 2x playback together mark the hold.
                        // resetPlayback returns to 1x when the press is released.
                        feedFragment.playbackSpeedLayout?.visibility = View.VISIBLE
                        Utility.vibrateDevice(feedFragment.requireActivity())
                        pvv.player?.setPlaybackSpeed(2f)
                        return
                    } else {
                        // Outside the edge zones a long press pauses, and releasing resumes
                        // through playCurrentVideo.
                        feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                    }
                } else {
                    // With the speed feature off, every long press pauses.
                    feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                }
            }
        }

        /**
         * Shows the icon for both MUTED and MUTED_BY_AUDIO_FOCUS and hides it otherwise.
         */
        internal fun updateMuteIconVisibility(muteIcon: ImageView?) {
            muteIcon?.visibility = if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) View.VISIBLE else View.GONE
        }

        /**
         * A reset that only scrolls back to the top; the instance method of the same name also
         * resets the movement method.
         */
        internal fun resetTextScroll(textView: TextView) {
            // Reset the scroll position to the top
            textView.scrollTo(0, 0)
        }

        /**
         * Any checked option enables Continue, which starts disabled in showReportVideoDialog.
         */
        @JvmStatic
        fun onReportOptionChecked(button: CustomMaterialButton, group: RadioGroup, checkedId: Int) {
            button.setEnableDisable(true)
        }

        /**
         * Sends the chosen report reason. The checked radio button's text becomes the reason and
         * its tag, parsed as an Int, the report type. For example, a button tagged "3" gives type
         * 3 and its label as the text. A non-numeric tag throws, and the exception is caught and
         * printed.
         */
        @JvmStatic
        fun onReportSubmitClicked(
            fragment: FeedFragment,
            radioGroupBetWhat: RadioGroup,
            reportBottomSheetView: View,
            view: View?
        ) {
            try {
                if (!Utility.isMultipleTimeClicked()) {
                    // The sheet is closed before the list check, so an empty feed just closes it.
                    fragment.bottomSheetDialog!!.dismiss()
                    if (fragment.feedItems != null && fragment.feedItems!!.size != 0) {
                        // checkedRadioButtonId is -1 when nothing is checked. Continue is only
                        // enabled after a check, so a button is normally found.
                        val selectedId: Int = radioGroupBetWhat.checkedRadioButtonId
                        val radioButtonSelectedOption =
                            reportBottomSheetView.findViewById<View>(selectedId) as RadioButton
                        fragment.currentLoopId = radioButtonSelectedOption.text.toString()

                        // The tag set in the layout is read as the numeric report type.
                        val type: Int = radioButtonSelectedOption.getTag().toString().toInt()

                        // get current position from which the report feed is initiated
                        val currentExploreVideoPosition =
                            if (fragment.feedScrollView != null) fragment.feedScrollView!!.getCurrentItem() else 0
                        val feedData: ExploreViewModel<*> =
                            fragment.feedItems!!.get(currentExploreVideoPosition)
                        // contentId and currentVideoType are read by reportFeedback, so they must
                        // be set before it is called.
                        fragment.contentId = feedData.convId
                        fragment.currentVideoType = feedData.type
                        fragment.reportFeedback(type)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The more-options sheet was cancelled by back or an outside tap: resume playback and log
         * the cancel.
         */
        @JvmStatic
        fun onMoreOptionsCancelled(fragment: FeedFragment, dialogInterface: DialogInterface) {
            fragment.playCurrentVideo()
            Utility.sendSegmentMoreOptionCancelClicked(
                fragment.requireContext(),
                "feed"
            )
        }

        /**
         * The topic option of the not-interested sheet. It sends feedback option 3 with no id and
         * offers an undo.
         */
        @JvmStatic
        fun onNotInterestedReasonSelected(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            headerText: TextView,
            feedData: ExploreViewModel<*>,
            v: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
            // This option's feedback carries only its text; options 1 and 2 also attach an id.
            fragment.sendNotInterestedFeedback(
                contentId,
                type,
                true,
                3,
                headerText.getText().toString(),
                ""
            )

            Utility.showNotInterestedSnackBar(fragment.activity, feedData.feedThumbnail) {
                undoNotInterestedClicked(
                    fragment,
                    contentId,
                    type,
                    it
                )
            }
        }

        /**
         * The user option of the not-interested sheet. It sends feedback option 1 with the post
         * owner's id, and the undo reverses it.
         */
        @JvmStatic
        fun onNotInterestedWithUserSelected(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            headerText: TextView,
            loopUserId: String,
            feedData: ExploreViewModel<*>,
            v: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
            // Option 1 makes sendNotInterestedFeedback attach loopUserId as data.id.
            fragment.sendNotInterestedFeedback(
                contentId,
                type,
                true,
                1,
                headerText.getText().toString(),
                loopUserId
            )

            Utility.showNotInterestedSnackBar(fragment.activity, feedData.feedThumbnail) {
                onNotInterestedUndoClicked(
                    fragment,
                    contentId,
                    type,
                    it
                )
            }
        }

        // Reverts a not-interested choice and removes the content from the stored list.
        @JvmStatic
        fun onNotInterestedUndoClicked(
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            view: View?
        ) {
            // The reversal request carries is_not_interested false and no feedback object.
            fragment.sendNotInterestedFeedback(contentId, type, false, 0, "", "")

            val notInterestedList: ArrayList<String?> =
                SharedPrefUtils.getArrayPrefs(
                    fragment.activity,
                    "not_interested_list"
                )
            // Removing an id that is not stored leaves the list unchanged.
            notInterestedList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(
                fragment.activity,
                "not_interested_list",
                notInterestedList
            )
        }

        /**
         * The sheet's close icon dismisses it and resumes playback.
         */
        @JvmStatic
        fun onNotInterestedCancelClicked(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            view: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
        }

        /**
         * The isLoop argument receives whether the content is already in the stored not-interested
         * list, the flag openBottomSheetDialog passes. True undoes the choice straight away; false
         * opens the reasons sheet.
         */
        @JvmStatic
        fun onNotInterestedOptionClicked(
            fragment: FeedFragment,
            isLoop: Boolean,
            contentId: String,
            type: Int,
            v: View
        ) {
            fragment.bottomSheetDialog2?.dismiss()
            // The undo path resumes playback itself. The sheet path leaves resuming to the choice
            // made in the next sheet.
            if (isLoop) {
                fragment.playCurrentVideo()
                fragment.sendNotInterestedFeedback(contentId, type, false, 0, "", "")

                val notInterestedList: ArrayList<String?> =
                    SharedPrefUtils.getArrayPrefs(
                        fragment.activity,
                        "not_interested_list"
                    )
                notInterestedList.remove(contentId)
                SharedPrefUtils.setArrayPrefs(
                    fragment.activity,
                    "not_interested_list",
                    notInterestedList
                )
            } else {
                // The reasons sheet reads the current page again, so it describes the same item
                // only if the page has not changed.
                fragment.showNotInterestedDialog()
            }
        }

        /**
         * Opens the loop details screen for the item, telling it whether the loop is a welcome
         * post. Repeated taps are ignored.
         */
        @JvmStatic
        fun onLoopDetailsClicked(
            fragment: FeedFragment,
            feedData: ExploreViewModel<*>,
            v: View
        ) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog2?.dismiss()
                // Only a loop or clickable post with a loops model can be a welcome post;
                // everything else counts as false.
                val isWelcomePost: Boolean
                if (feedData.type == ExploreVideoType.LOOP || feedData.type == ExploreVideoType.CLICKABLE_POST) {
                    isWelcomePost =
                        if (feedData.loopsModel != null) feedData.loopsModel!!
                            .isWelcomeLoop else false
                } else {
                    isWelcomePost = false
                }
                val loopId = feedData.feedId

                // Without a UI navigator the helper may show a toast and playback resumes, since
                // no screen opens.
                if (NavigatorRegistry.uiNavigator == null) {
                    Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity)
                    fragment.playCurrentVideo()
                    return
                }

                val fragmentActivity = fragment.activity
                if (fragmentActivity != null) {
                    NavigatorRegistry.uiNavigator
                        ?.openLoopDetailsActivity(
                            fragmentActivity,
                            loopId ?: "",
                            isWelcomePost
                        )
                }
            }
        }

        /**
         * The OK button of the delete-error dialog closes it and resumes playback.
         */
        @JvmStatic
        fun onErrorDialogOkClicked(
            errorDialog: Dialog,
            fragment: FeedFragment,
            view: View
        ) {
            errorDialog.dismiss()
            fragment.playCurrentVideo()
        }

        @JvmStatic
        fun noOpAction() {
        }

        @JvmStatic
        fun noOpCallback() {
        }
    }

    /**
     * The no-internet view inside the fragment layout. bindViews hides it and wires its Try again
     * button.
     */
    @JvmField var contentView: View? = null

    /**
     * The wallet amount text that balance events write into.
     */
    @JvmField var headerText: TextView? = null

    /**
     * The repost tutorial overlay. While it is visible, resumeOrPlayCurrentVideo does nothing, and
     * tapping it hides it and continues to the repost screen.
     */
    private  var tutorialRepostLayout: LinearLayout? = null

    /**
     * Shown and hidden with page changes and gestures. CUSTOM autoplay with a delay only starts
     * the player while this is visible.
     */
    var controlsLayout: RelativeLayout? = null

    /**
     * The wallet card. bindViews points it at the same view as remindersState.
     */
    private var customCardView: CustomCardView? = null

    /**
     * The number of counted page changes after which the profile-completion interruption is
     * checked. It is -1 until InterruptProfileCompletionManager provides a value.
     */
    private var interruptionCounter: Int = -1

    /**
     * The empty community feed's action area. onEmptyFeedData shows it and onFeedDataLoaded and
     * selectFeedMenu hide it.
     */
    private var actionLayout: CustomLinearLayout? = null

    /**
     * The inflated fragment layout returned from onCreateView. bindViews looks up every fixed view
     * in it.
     */
    @JvmField var emptyStateView: View? = null

    /**
     * The community picture in the feed selector. It is shown only on the community feed, with the
     * community's image or its initials.
     */
    private var displayPictureView: DisplayPictureView? = null

    /**
     * The empty community feed's title. bindViews points it at the same view as txtUserCommId.
     */
    @JvmField var titleView: TextView? = null

    /**
     * The report sheet. isBottomSheetVisible reads it, and onReportSubmitClicked and
     * onBottomSheetCloseClicked dismiss it.
     */
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Inside this class the name activity means this field, not getActivity(). It stays null until
     * onCreateView sets it, and hostActivity and fragmentActivity read and write the same field.
     */
    private var activity: FragmentActivity? = null

    /**
     * Read from Settings.Secure.ANDROID_ID each time discoverVideos runs with a host activity.
     */
    private var deviceId: String = ""

    /**
     * Passed to the notification screen when the notifications button is tapped.
     */
    var notificationCount: Long = 0

    private lateinit var titleView2: TextView

    /**
     * Counts page changes since the last interruption check. When it equals interruptionCounter
     * the check runs, the counter goes to 0, and the increment that follows makes it 1.
     */
    var interruptCheckCounter: Int = 0

    // Register the launcher to receive the result
    private var categoryLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The more-options sheet built by openBottomSheetDialog. Its row handlers dismiss it before
     * acting.
     */
    @JvmField var bottomSheetDialog2: BottomSheetDialog? = null

    /**
     * Opens the camera to reply to the current loop, passing the chat, community, group, allowed
     * actions and settings so the reply lands in the same conversation. It is debounced by the
     * shared 1 s clock.
     */
    fun postClickManage() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // An empty list or an item without a loops model does nothing.
        if (!feedItems.isNullOrEmpty()) {
            val model = feedItems?.get(feedScrollView?.currentItem ?: 0)
            val loopsModel = model?.loopsModel
            if (loopsModel != null) {
                Utility.goToCameraForReply(
                    activity,
                    loopsModel.chatId,
                    loopsModel.community?.communityId,
                    loopsModel.group,
                    loopsModel.actionList,
                    loopsModel.settings,
                    loopsModel.community,
                    "feed"
                )
            }
        }
    }

    /**
     * Opens the first link of an in-stream ad and logs an "Ad Clicked" event with the tapped
     * position type. A message with no ad link-out does nothing.
     */
    fun redirectThroughAdTapped(model: MessageModel?) {
        val adLinkOut = model?.adConfigModel?.adLinkOut
        if (adLinkOut != null) {
            // Only the first entry is used, and links must not be an empty list.
            val linksModel = adLinkOut.links?.get(0)
            if (linksModel != null) {
                Utility.openExternalLink(requireActivity(), linksModel.link ?: "")
                Utility.logAdEvents(
                    requireContext(),
                    "Ad Clicked",
                    AdRudderEventType.IN_STREAM,
                    null,
                    model,
                    "feed",
                    adClickPosition = AdClickPositionType.AD_TAPPED.value
                )
            }
        }
    }

    /**
     * Restarts the interruption check: counting resumes from 1 against the next target drawn for
     * this activity.
     */
    private fun resetInterruptionCounters() {
        interruptCheckCounter = 1
        interruptionCounter =
            InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
    }

    /**
     * Logs "Link Clicked" with the link, its position, the number of links and Yes/No flags for
     * the call-to-action button, thumbnail and title.
     */
    private fun sendLinkClickEvent(
        model: MessageModel,
        linksModel: LinksModel,
        linkOutModel: LinkOutModel?
    ) {
        val map = HashMap<String, Any?>()
        map["content_id"] = model.messageId ?: ""
        map["content_category"] = "loop"
        map["linkout_id"] = model.linkOutsId ?: 0
        map["position"] = linksModel.position ?: 0
        map["no_of_links"] = linkOutModel?.links?.size ?: 0
        map["link"] = linksModel.link
        // The call-to-action flag is taken from the link-out model. Thumbnail and text are judged
        // from the clicked link alone.
        if (linkOutModel?.isCTAEnabled == true) {
            map["cta_button"] = "Yes"
        } else {
            map["cta_button"] = "No"
        }
        if (!TextUtils.isEmpty(linksModel.image)) {
            map["thumbnail"] = "Yes"
        } else {
            map["thumbnail"] = "No"
        }
        if (!TextUtils.isEmpty(linksModel.title)) {
            map["text"] = "Yes"
        } else {
            map["text"] = "No"
        }
        map["event_record_screen"] = "feed"
        map["event_target_screen"] = "web"
        // getInstance may be null, and then nothing is logged.
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link Clicked", map)
    }

    /**
     * Logs "SDK Loaded" from the feed screen with no target screen.
     */
    private fun sendSDKLoadedEvent() {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = "feed"
        map["event_target_screen"] = "none"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "SDK Loaded", map)
    }

    /**
     * Schedules the link-out preview for a message. Any running timer is cancelled first. A new
     * one starts only when the current card exists and is hidden, and a null model returns after
     * the cancel.
     */
    fun showLinkOuts(model: MessageModel?) {
        linkOutTimer?.cancel()
        // Start the delay timer only while the link-out view is not already shown
        if (getLinkOutPreviewCard() != null && getLinkOutPreviewCard()?.visibility != View.VISIBLE) {
            // linkoutDelay is both the total time and the tick, so the timer ticks once before it
            // finishes.
            linkOutTimer = LinkOutsCountDownTimer(this, model ?: return, SDKSettings.linkoutDelay(), SDKSettings.linkoutDelay())
            (linkOutTimer as CountDownTimer).start()
        }
    }

    /**
     * Switches an end-of-feed suggestions item between the vertical and horizontal pager layouts
     * and rebinds only that position.
     */
    fun switchCommunitySuggestionPager(isVertical: Boolean, position: Int) {
        val model = feedItems!![position]
        if (isVertical) {
            model.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
        } else {
            model.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
        }
        feedAdapter?.notifyItemChanged(position)
    }

    /**
     * True when the current page is an end-of-feed item, and also when there is no adapter or no
     * item, so an empty feed counts as the end.
     */
    private fun isEndOfFeedShowing(): Boolean {
        if (feedAdapter != null && (feedItems?.size ?: 0) > 0) {
            val model = feedItems?.get(feedScrollView?.currentItem ?: 0)
            val type = model?.type
            return (type == ExploreVideoType.END_OF_FEED_LOOPS
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL)
        }
        // No adapter or no items is treated as the end of the feed.
        return true // No adapter or no feed items
    }

    private fun retryPendingVideoAction() {
        handlePendingVideoAction()
    }

    private fun retryBrandConfigLoad() {
        checkBrandConfigAndLoad()
    }

    /**
     * Checks if brand configuration is available and loads feed accordingly.
     */
    private fun checkBrandConfigAndLoad() {
        // Check API key
        if (TextUtils.isEmpty(SDKSettings.brandApiKey)) {
            // Without an API key nothing can load, so a toast is shown and loading stops here.
            Utility.showToast(activity, "API Key is missing")
            return
        }

        // Check brand configs
        if (SDKSettings.brandConfigs == null) {
            // Fetch brand configuration before loading feed
            BrandAssetsManager.getInstance().fetchBrandConfiguration(requireContext()) { fetched ->
                if (fetched) onBrandConfigFetched() else onBrandConfigFailed()
            }
        } else {
            // Config already available, directly load feed
            verifyTokenAndStartFetchFeed(false)
        }
    }

    private fun onBrandConfigFetched() {
        verifyTokenAndStartFetchFeed(false)
    }

    // A failure ends this load without asking again; the next load (loadFeedData, as on Try
    // again) asks for the configs again.
    private fun onBrandConfigFailed() {
    }

    /**
     * Builds the not-interested sheet for the current page. It offers four reasons: the user, the
     * community (only when there is one), the topic and other. Each reason passes the same feed id
     * and reason id on to its companion handler.
     */
    private fun showNotInterestedDialog() {
        BEFontType.fetchTypeface(requireContext(), BEFontType.DEMI_BOLD.value)

        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.bottom_sheet_not_interested, null)
        val bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        val tvUserIssue = view.findViewById<TextView>(R.id.tvUserIssue)
        val tvCommunityIssue = view.findViewById<TextView>(R.id.tvCommunityIssue)
        val viewDividerCommunity = view.findViewById<View>(R.id.viewDividerCommunity)
        val tvTopicIssue = view.findViewById<TextView>(R.id.tvTopicIssue)
        val tvOtherIssue = view.findViewById<TextView>(R.id.tvOtherIssue)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val model = feedItems!![feedScrollView?.currentItem ?: 0]
        // The user row names the post's owner by nickname with a leading "@".
        tvUserIssue.text = GenuinString.formatSpannableBuilder(
            activity,
            LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
            BEFontType.DEMI_BOLD, null, false, "@" + model.modelInterface?.feedNickName
        )
        // The owner id is sent only with the user option, as data.id.
        val userId = model.modelInterface?.ownerId ?: ""
        var reasonId: Int
        var feedId = ""
        var communityId = ""
        // Loops and clickable posts report their message id with the CONVERSATION_VIDEO value as
        // type. Other types keep an empty id and type 0.
        if (model.type === ExploreVideoType.LOOP || model.type === ExploreVideoType.CLICKABLE_POST) {
            feedId = model.messageModel?.messageId ?: ""
            // This value reaches sendNotInterestedFeedback through its position parameter and is
            // sent as "type".
            reasonId = SparkContentType.CONVERSATION_VIDEO.value
            // The community row and its divider appear only when the item has a community. Its id
            // then goes out as data.id with option 2.
            if (model.getCommunity() != null) {
                tvCommunityIssue.visibility = View.VISIBLE
                viewDividerCommunity.visibility = View.VISIBLE
                tvCommunityIssue.text = GenuinString.formatSpannableBuilder(
                    getActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
                    BEFontType.DEMI_BOLD, null, false, model.getCommunity()?.name
                )
                communityId = model.getCommunity()?.communityId ?: ""
            } else {
                tvCommunityIssue.visibility = View.GONE
                viewDividerCommunity.visibility = View.GONE
            }
        } else {
            // A non-loop item sends type 0 with an empty content id.
            reasonId = 0
        }
        // Each row hands the sheet, the ids and the row's own text to its companion handler, which
        // dismisses the sheet, resumes playback and sends the feedback.
        tvUserIssue.setOnClickListener { v: View ->
            onNotInterestedWithUserSelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvUserIssue,
                userId,
                model,
                v
            )
        }
        tvCommunityIssue.setOnClickListener { v: View ->
            onNotInterestedCommunitySelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvCommunityIssue,
                communityId,
                model,
                v
            )
        }
        tvTopicIssue.setOnClickListener { v: View ->
            onNotInterestedReasonSelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvTopicIssue,
                model,
                v
            )
        }
        tvOtherIssue.setOnClickListener { v: View ->
            onNotInterestedNoCommunitySelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvOtherIssue,
                model,
                v
            )
        }
        ivClose.setOnClickListener { v: View ->
            onNotInterestedCancelClicked(
                bottomSheetDialog,
                this,
                v
            )
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(true)
        // Cancelling by back or an outside tap only resumes playback; no feedback is sent.
        bottomSheetDialog.setOnCancelListener { dialog ->
            onDialogDismissedResume(
                this,
                dialog
            )
        }

        bottomSheetDialog.show()
    }

    /**
     * Builds the report sheet. Continue stays disabled until a reason is checked. Submitting goes
     * to onReportSubmitClicked, and closing or cancelling resumes playback.
     */
    private fun showReportVideoDialog() {
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val ivClose = view.findViewById<ImageView>(R.id.report_user_iv_close)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue = view.findViewById<CustomMaterialButton>(R.id.btnContinue)
        // Starting disabled ensures checkedRadioButtonId refers to a real button when Continue is
        // pressed.
        btnContinue.setEnableDisable(false)
        radioGroup.setOnCheckedChangeListener { groupRest, checkedIdRest ->
            onReportOptionChecked(btnContinue, groupRest, checkedIdRest)
        }
        btnContinue.setOnClickListener { v: View ->
            onReportSubmitClicked(
                this,
                radioGroup,
                view,
                v
            )
        }
        ivClose.setOnClickListener { v: View ->
            onBottomSheetCloseClicked(
                v
            )
        }
        // Kept in bottomSheetDialog so isBottomSheetVisible sees it and onReportSubmitClicked can
        // dismiss it.
        bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog?.setContentView(view)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.setOnCancelListener { dialog ->
            onReportDialogDismissed(
                this,
                dialog
            )
        }

        bottomSheetDialog?.show()
    }

    /**
     * registerForActivityResult must run before the fragment reaches STARTED. Calling this from
     * onCreateView meets that; a later call, for example in onResume, would throw.
     */
    private fun registerActivityLaunchers() {
        // Register the permission and post-edit launchers
        registerPermissionAndRepostLaunchers()
        // Register category launcher
        categoryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onActivityResultCallback(
                    this,
                    result
                )
            }
    }

    /**
     * The permission launcher forwards its result to onStoragePermissionResult. The edit launcher
     * shows the post-edited snackbar on RESULT_OK.
     */
    private fun registerPermissionAndRepostLaunchers() {
        pickerLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { result: Boolean ->
                onStoragePermissionResult.onActivityResult(
                    result
                )
            }
        // Despite the field's name, this launcher serves the edit-post screen opened in
        // onEditLoopClicked.
        loginLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    Utility.showPostEditedSnackBar(getActivity())
                }
            }
    }

    /**
     * Finds the NO_INTERNET placeholder and removes it on the next frame through the companion
     * removeFeedItem, which first moves the pager past it when an item follows.
     */
    private fun scrollToNoInternetItem() {
        val index = feedItems?.indexOfFirst { it.type == ExploreVideoType.NO_INTERNET } ?: -1
        if (index != -1) {
            feedScrollView?.post {
                // Posting lets the pager finish its current layout before the list changes.
                removeFeedItem(this,index)
            }
        }
    }

    /**
     * Redraws the profile picture and refreshes the popup's user after a profile edit.
     */
    private fun refreshUserProfile() {
        loadUserDp()
        profilePopupManager?.updateUser()
    }

    /**
     * Hands all items of the master feed to FeedUserDetailsManager so it can update their user details.
     */
    private fun fetchUserDetailsForFeed() {
        // Only the menus' master lists are gathered here; community videos are left out.
        val allFeedItems = ArrayList<ExploreViewModel<*>>()
        FeedViewModel.getInstance()?.masterFeedArr?.forEach { model ->
            allFeedItems.addAll(model.feedItems)
        }
        // The success and failure callbacks do nothing; results are applied by
        // FeedUserDetailsManager itself.
        FeedUserDetailsManager.init(
            requireContext(),
            allFeedItems,
            object : FeedUserDetailsManager.UserDetailsUpdateCallback {
                override fun onUserDetailsUpdateSuccess() {
                }

                override fun onUserDetailsUpdateFailure(error: String) {
                }
            }
        )
    }

    /**
     * On the first call it shows the repost tutorial, pauses playback and stores a flag so it is
     * not shown again. Later calls, debounced by the shared 1 s clock, open the repost screen for
     * the current item.
     */
    fun openRepostIntro() {
        val isRepostIntro =
            SharedPrefUtils.getBoolPreference(activity, "is_shown_intro_repost")
        // The flag is stored before the tutorial is shown, so leaving at this point still counts
        // the tutorial as seen.
        if (!isRepostIntro) {
            SharedPrefUtils.setBoolPreference(
                activity,
                "is_shown_intro_repost",
                true
            )
            tutorialRepostLayout?.visibility = View.VISIBLE
            pauseCurrentVideo(false)
            return
        }

        // A second tap within 1000 ms of the previous guarded tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()

            val model = feedItems!![feedScrollView?.currentItem ?: 0]
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(fragmentActivity)
                NavigatorRegistry.uiNavigator?.openRepostNewActivity(fragmentActivity, model)
            }
        }
    }

    var currentVideoPlayDuration: Int = 0

    var halfDuration: Int = 0

    /**
     * Wall-clock time of the last report sent by reportFeedback.
     */
    private var lastPauseTime: Long = 0

    /** When the feed last moved on from a video; a report that went through counts as one. */
    var lastSwipeTime: Long = 0

    /** The report went through: the reported video's sheet is gone, so playback resumes. */
    fun onReportSent() {
        // Resumes through playCurrentVideo, which still respects isPlaying and isPaused.
        playCurrentVideo()
    }

    /**
     * Set on ACTION_DOWN when the touch lands in the left or right edge zone. A long press then
     * switches to 2x speed instead of pausing. Releasing or cancelling clears it and resets the
     * speed.
     */
    @JvmField var isAutoScroll: Boolean = false

    /**
     * Width of each edge zone, 54 dp converted to pixels in onCreateView.
     */
    private var buttonSizePx: Float = 0.0f

    /**
     * Time of the last single tap, taken from elapsedRealtime. A tap arriving less than 200 ms
     * later counts as a double tap.
     */
    private var lastLoadTime: Long = 0

    private var clickablePostMuteLayout: LinearLayout? = null

    /**
     * Opens the feed menu options. bindViews caps its width at half the screen minus 16 dp.
     */
    var feedSelectorCard: CardView? = null

    private lateinit var rootLayout: ConstraintLayout

    var bottomBar: LinearLayout? = null

    var notificationsButton: LinearLayout? = null

    private var txtUserLabel: CustomTextView? = null

    private var communityDp: DisplayPictureView? = null

    /**
     * Shows the selected tab's title, or the community name on the community feed.
     */
    var captionText: CustomTextView? = null

    // --- Reaction overlay state ---
    private var reactionImageView: ImageView? = null

    private var currentFeedId: String = ""

    private var currentFeedName: String = ""

    /**
     * Restarts the idle countdown when idle interruption is enabled with a positive time. Any
     * running countdown is cancelled first so only one runs.
     */
    fun resetIdleTimeCounter() {
        val idleTime: Long = InterruptProfileCompletionManager.getIdleInterruptionTime()
        // A zero or negative idle time leaves any existing countdown untouched.
        if (InterruptProfileCompletionManager.isIdleTimeInterruptionEnabled() && idleTime > 0) {
            if (idleTimeCounter != null) {
                idleTimeCounter?.cancel()
            }
            idleTimeCounter = ResetIdleTimeCounter(idleTime, this)
            idleTimeCounter?.start()
        }
    }

    /**
     * Returns the current page's player to 1x and hides the speed label, undoing the 2x hold from
     * pauseOnHold.
     */
    fun resetPlayback() {
        val textureVideoView: PlayerView? =
            getTextureVideoView(
                if (feedScrollView != null) feedScrollView?.currentItem!! else 0
            )
        if (textureVideoView != null) {
            textureVideoView.player?.setPlaybackSpeed(1.0f)
        }
        // The speed label may not be bound, and then only the speed is reset.
        if (playbackSpeedLayout == null) return
        playbackSpeedLayout?.visibility = View.GONE
    }

    private var playbackSpeedLayout: LinearLayout? = null

    /**
     * Redraws the current page's tap icon. Under MUTE_UNMUTE, a state other than UNMUTED shows a
     * dimmed mute icon. Otherwise a paused loop shows a full-opacity play icon. Clickable posts
     * use playPauseIcon instead.
     */
    fun updateToggleIcon() {

        // This branch only shows the icon; hiding it when unmuted is left to the other mute
        // helpers.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.UNMUTED) {
                findCurrentMuteIconView()?.alpha = 0.4f
                findCurrentMuteIconView()?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_mute, null))
                findCurrentMuteIconView()?.visibility = View.VISIBLE
            }
        } else {
            val position: Int = if (feedScrollView != null) feedScrollView?.currentItem!! else 0
            if (!isPlaying) {
                val data = if (feedItems != null) feedItems!![position] else null
                // Clickable posts draw their state on playPauseIcon, so their per-page icon is
                // left alone.
                if (data?.type != ExploreVideoType.CLICKABLE_POST) {
                    findCurrentMuteIconView()?.alpha = 1.0f
                    findCurrentMuteIconView()?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                    findCurrentMuteIconView()?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Without an adapter, the cached response for the current menu fills the feed once and is then
     * cleared so it is not reused. With an adapter, the feed resumes and the overlays are
     * refreshed.
     */
    fun refreshFeedData() {
        if (feedAdapter == null) {
            val response: String? = FeedViewModel.instance?.getResponse(feedOptionsManager?.feedMenuPosition ?: 0)
            if (!TextUtils.isEmpty(response)) {
                populateFeed()
                // Clearing the stored response makes the next call take the request path instead
                // of repopulating.
                FeedViewModel.instance?.setEmptyResponse(feedOptionsManager?.feedMenuPosition ?: 0)
            }
        } else {
            resumeOrPlayCurrentVideo()
            updateOverlayVisibility()
        }
    }

    /**
     * Replaces the list with the current menu's master array. It shows the first page, sends the
     * first-load latency log once per FeedViewModel and fetches link-out details. An empty array
     * goes to onEmptyFeedData(false, null).
     */
    fun populateFeed() {
        try {
            loaderAnimation?.visibility = View.GONE
            // The list is cleared even when the master array turns out to be null, which leads to
            // the empty-feed path.
            feedItems!!.clear()
            val masterArray = FeedViewModel.instance?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)
            if (masterArray != null) {
                feedItems!!.addAll(masterArray)
            }
            if (feedItems!!.size > 0) {
                updateAdapter(0)
                // isDataDogLogged limits the latency log to one send per view-model lifetime.
                if (FeedViewModel.instance != null && !FeedViewModel.instance?.isDataDogLogged!!) {
                    FeedViewModel.instance?.isDataDogLogged = true
                    Utility.sendDataDogLatencyLogs(
                        requireContext(), "Home Screen Loaded",
                        FeedViewModel.instance?.startLaunchMillis ?: 0L
                    )
                }
                // Starting at 0 collects link-out ids from every item just loaded.
                collectLinkOutIds(0)
                callGetLinkOutDetails()
            } else {
                // false keeps existing state; the empty-feed handling only decides what to show.
                onEmptyFeedData(false, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the mute icon and the clickable-post button for the current page type. Loops use their
     * per-page icon, clickable posts use the shared button, and every other type hides both.
     */
    fun updateOverlayVisibility() {
        if (feedItems.isNullOrEmpty()) return

        val model: ExploreViewModel<*>? = feedItems?.get(feedScrollView?.currentItem ?: 0)

        // An empty list returns above, so get() here is only reached with items.
        when (model?.type) {
            ExploreVideoType.LOOP -> {
                if (findCurrentMuteIconView() != null) {
                    if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                        // The no-community view hides the icon whatever the audio state.
                        if (isNoCommunityVisible()) {
                            findCurrentMuteIconView()?.visibility = View.GONE
                        } else {
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                                findCurrentMuteIconView()?.visibility = View.VISIBLE
                            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                                findCurrentMuteIconView()?.visibility = View.GONE
                            }
                        }
                    } else {
                        if (isNoCommunityVisible()) {
                            findCurrentMuteIconView()?.visibility = View.GONE
                        } else {
                            updateAutoplayIcons()
                        }
                    }
                }
                clickablePostMuteLayout?.visibility = View.GONE
            }
            // Clickable posts show the shared button and hide the per-page icon. The button's
            // image follows play state under PLAY_PAUSE and mute state otherwise.
            ExploreVideoType.CLICKABLE_POST -> {
                clickablePostMuteLayout?.visibility = View.VISIBLE
                if (findCurrentMuteIconView() != null) {
                    findCurrentMuteIconView()?.visibility = View.GONE
                }
                // Only PLAY_PAUSE uses the play and pause images; every other behaviour shows mute
                // or unmute.
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    if (isPlaying) {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                    } else {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                    }
                } else {
                    if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_unmute)
                    } else {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_mute)
                    }
                }
            }
            else -> {
                if (findCurrentMuteIconView() != null) {
                    findCurrentMuteIconView()?.visibility = View.GONE
                }
                clickablePostMuteLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows play icons while paused and hides them while playing, first for the current page and
     * then for loop neighbours at plus and minus one, so a page swiped into view already shows the
     * right state.
     */
    fun updateAutoplayIcons() {
        val position: Int = if (feedScrollView != null) feedScrollView?.currentItem!! else 0
        val currentIcon = getMuteIcon(position)

        if (!isPlaying) {
            if (!isNoCommunityVisible()) {
                currentIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                currentIcon?.alpha = 1.0f
                currentIcon?.visibility = View.VISIBLE
            } else {
                currentIcon?.visibility = View.GONE
            }
        } else {
            currentIcon?.visibility = View.GONE
        }

        // Under ALWAYS autoplay a paused feed leaves the neighbours as they are, since they start
        // playing anyway on arrival.
        if (!isPlaying && SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS) return

        // At position 0 this looks up "iv_mute-1", which finds no view, so the block is skipped.
        val previousIcon = getMuteIcon(position - 1)

        // Indexing past either end throws, and the exception is caught and printed after whatever
        // was already updated.
        try {
            previousIcon?.let { icon ->
                if (feedItems?.get(position - 1)?.type == ExploreVideoType.LOOP) {
                    icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                    icon.alpha = 1.0f
                    icon.visibility = if (isPlaying) View.GONE else View.VISIBLE
                }
            }

            val nextIcon = getMuteIcon(position + 1)
            nextIcon?.let { icon ->
                if (feedItems?.get(position + 1)?.type == ExploreVideoType.LOOP) {
                    icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                    icon.alpha = 1.0f
                    icon.visibility = if (isPlaying) View.GONE else View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Waits for the spark layout's next frame, so the reaction snapshot reflects its latest
     * drawing.
     */
    fun scheduleFeedRefresh() {
        getSparkParentLayout()?.post {
            updateReactionPreview(this)
        }
    }

    /**
     * An error dialog with only an OK button, shown when a loop cannot be deleted. OK and cancel
     * both resume playback.
     */
    fun showDeleteErrorDialog() {
        val errorDialog = Dialog(requireContext())
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(R.layout.common_simple_dialog_new)
        errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        errorDialog.show()

        val title = errorDialog.findViewById<TextView>(R.id.dialog_title)
        val message = errorDialog.findViewById<TextView>(R.id.dialog_message)
        val cancelButton = errorDialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val okButton = errorDialog.findViewById<TextView>(R.id.dialog_btn_yes)

        okButton.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_t1)
        message.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_st)
        cancelButton.visibility = View.GONE

        okButton.setOnClickListener { onErrorDialogOkClicked(errorDialog, this, it) }
        // Cancelling by back or an outside tap also resumes playback.
        errorDialog.setOnCancelListener { onPlaybackDialogDismissedResume(this, it) }
    }

    /**
     * Confirms a sent report. Both the OK button and cancelling resume playback. It is stored in
     * feedDialog so onPlaybackDialogConfirmed can dismiss it.
     */
    fun showReportSuccessDialog() {
        feedDialog = Dialog(requireContext())
        // 1 is the value of Window.FEATURE_NO_TITLE, and -1 and -2 below are MATCH_PARENT and
        // WRAP_CONTENT.
        feedDialog?.requestWindowFeature(1)
        feedDialog?.setContentView(R.layout.dialog_common_new)
        feedDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        feedDialog?.window?.setLayout(-1, -2)
        // Cancelling goes through onOptionsDialogDismissed, which only resumes playback.
        feedDialog?.setOnCancelListener { onOptionsDialogDismissed(this, it) }
        feedDialog?.show()
        val view = feedDialog?.findViewById<TextView>(R.id.dialog_title)
        val text = feedDialog?.findViewById<TextView>(R.id.dialog_message)
        val btnOkay = feedDialog?.findViewById<MaterialButton>(R.id.btnOkay)
        view?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_t1)
        text?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_st)
        btnOkay?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        btnOkay?.setOnClickListener { onPlaybackDialogConfirmed(this, it) }
    }

    /**
     * Asks a logged-out user to log in before reporting. Continue stores a pending REPORT action
     * and starts the login flow. Cancel resumes playback through onPlaybackDialogConfirmed.
     */
    fun showRetryDialog() {
        Utility.showTwoOptionsDialog(
            requireContext(),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_t1),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_st),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cancel),
            { onLoginToReportClicked() },
            { onPlaybackDialogConfirmed(this, it) }
        )
    }

    /**
     * Shows the home-menu gesture tooltip below the root layout and hides it after 6.5 s, which
     * also marks the hint as learned.
     */
    fun showGestureTooltip() {
        val isTooltipDisabled = (SDKSettings.brandConfigs
            ?.mobileConfigs
            ?.gestureGuidance == false)

        // The tooltip waits while guidance is off, the no-community view or a sheet shows, the
        // list is empty, the feed is paused or a child fragment is open.
        if (isTooltipDisabled ||
            isNoCommunityVisible() ||
            isBottomSheetVisible() ||
            feedItems?.size == 0 ||
            isPaused ||
            childFragmentManager.backStackEntryCount > 0)
        {
            return
        }

        // Dismiss any existing tooltip
        menuTooltip?.takeIf { it.isShowing }?.dismiss()
        // Dropping pending callbacks keeps an earlier 6.5 s timer from closing this new tooltip
        // early.
        handler?.removeCallbacksAndMessages(null)

        // Build the tooltip
        menuTooltip = SimpleTooltip.Builder(activity)
            .anchorView(rootLayout)
            .contentView(R.layout.tooltip_home_gesture)
            .gravity(Gravity.BOTTOM)
            .animated(false)
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(true)
            .showArrow(false)
            .margin(0f)
            .ignoreOverlay(true)
            .build()

        menuTooltip?.show()

        // A new handler per call; the next call clears its callbacks before replacing it.
        handler = Handler(Looper.getMainLooper()).apply {
            postDelayed({ showMenuGestureTooltip(this@FeedFragment) }, 6500L)
        }
    }

    /**
     * Confirms deleting the whole loop. Delete goes to onLoopDeleteConfirmed, while Cancel and
     * cancelling both resume playback.
     */
    fun showDeleteConfirmDialog() {
        val errorDialog = Dialog(requireContext())
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        errorDialog.setContentView(R.layout.common_simple_dialog_new)
        errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        errorDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        errorDialog.show()

        val title = errorDialog.findViewById<TextView>(R.id.dialog_title)
        val message = errorDialog.findViewById<TextView>(R.id.dialog_message)
        val cancelButton = errorDialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val okButton = errorDialog.findViewById<TextView>(R.id.dialog_btn_yes)

        okButton.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_gp)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_t1)
        message.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_st)

        cancelButton.setOnClickListener { onErrorDialogDismissClicked(errorDialog, this, it) }
        // The confirm button triggers the DELETE request for the current page's loop.
        okButton.setOnClickListener { onLoopDeleteConfirmed(errorDialog, this, it) }
        errorDialog.setOnCancelListener { onPlaybackDialogDismiss(this, it) }
    }

    /**
     * Another name for the private activity field, readable and writable.
     */
    var hostActivity: FragmentActivity?
        get() = activity
        set(value) { activity = value }

    var noCommunityLayout: CustomLinearLayout? = null

    /** Whether the "no community" state is showing in place of the feed. */
    fun isNoCommunityVisible(): Boolean = noCommunityLayout?.visibility == View.VISIBLE

    /** Whether a feed page is being fetched with its loader on screen. */
    fun isFeedLoading(): Boolean = loaderAnimation?.visibility == View.VISIBLE

    /** Whether one of the feed's bottom sheets (options, report, privacy) is open. */
    fun isBottomSheetVisible(): Boolean =
        bottomSheetDialog?.isShowing == true || bottomSheetDialog2?.isShowing == true || discoverDialog?.isShowing == true

    /** Gesture hints wait while something covers the feed: the no-community view, a sheet or a child screen. */
    fun isGestureGuidanceBlocked(): Boolean =
        isNoCommunityVisible() || isBottomSheetVisible() || childFragmentManager.backStackEntryCount > 0

    var uiHandler: Handler? = null

    var delayedRunnable: Runnable? = null

    private var hasPendingSeek = false

    var isEndOfFeedResultCalled = false

    var profilePictureView: DisplayPictureView? = null

    var iconView: ImageView? = null

    var lastTimeMillis: Long = 0

    var selectedPosition = 0

    /**
     * Shows the repost tooltip next to the current page's repost button and hides it after 2 s. It
     * is skipped while the no-community view or the loader shows, the list is empty, the feed is
     * paused, the button is missing or GONE, or a child fragment is open.
     */
    fun showFeedTooltip() {
        if(!isNoCommunityVisible() && !isFeedLoading() && !(feedItems?.size == 0) && !isPaused && getRepostImageView()!= null && getRepostImageView()!!.visibility != View.GONE){

            // A child fragment on the back stack covers the feed, so no tooltip is shown.
            if (childFragmentManager.backStackEntryCount <= 0) {
                if(onboardingTooltip != null){

                    if (onboardingTooltip!!.isShowing){
                        onboardingTooltip!!.dismiss()
                    }
                }
                tooltipHandler?.removeCallbacksAndMessages(null)

                onboardingTooltip = SimpleTooltip.Builder(hostActivity).anchorView(getRepostImageView())
                    .text(
                        hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(
                                it, R.string.rpst_pst)
                        })
                    .gravity(Gravity.START)
                    .animated(false)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .arrowHeight(Utility.dpToPx(8f, hostActivity))
                    .arrowWidth(Utility.dpToPx(10f, hostActivity))
                    .margin(0f)
                    .isCustomTextAppearance(true)
                    .ignoreOverlay(true)
                    .build()

                onboardingTooltip?.show()

                tooltipHandler = Handler(Looper.getMainLooper())
                // The 2 s hide runs through the companion helper, which checks the fragment is
                // still attached.
                tooltipHandler?.postDelayed({ dismissOnboardingTooltip(this) }, 2000)
            }


        }
    }

    /**
     * Confirms deleting the current video. Delete goes to onDeleteVideoConfirmed, while Cancel and
     * cancelling resume playback.
     */
    fun showDeletePostDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val titleTv = dialog.findViewById<TextView>(R.id.dialog_title)
        val msgTv = dialog.findViewById<TextView>(R.id.dialog_message)
        val cancelBtn = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val okBtn = dialog.findViewById<TextView>(R.id.dialog_btn_yes)
        okBtn.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        titleTv.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1)
        msgTv.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st)

        // Despite its name, the handler on Cancel just closes the dialog and resumes playback.
        cancelBtn.setOnClickListener { onDeleteVideoDialogConfirmed(dialog, this,it) }
        okBtn.setOnClickListener { onDeleteVideoConfirmed(dialog, this,it) }

        dialog.setOnCancelListener { onPlaybackDialogDismissed(this, it) }

    }

    /**
     * Cancels the running end-of-feed countdown and starts a fresh Start5SecTimer. With no adapter
     * it returns right after the cancel, and the cancelled timer stays in the field.
     */
    fun restartFiveSecondTimer() {
        start5SecTimer?.cancel()
        // The if-expression's return leaves the method before anything is assigned.
        start5SecTimer = if (feedAdapter == null) {
            return
        } else {
            Start5SecTimer(this)
        }
        start5SecTimer?.start()

    }

    /**
     * Starts the feed from scratch: the view model is reset, the launch time for the first-load
     * latency log is recorded, and initial data is requested.
     */
    fun resetAndInitializeFeed() {
        FeedViewModel.getInstance()?.reset()
        // This time is the start point that populateFeed and setLoadedFeedData measure from.
        FeedViewModel.getInstance()?.startLaunchMillis = System.currentTimeMillis()
        FeedViewModel.getInstance()?.initializeFeedData(hostActivity)
    }

    /**
     * Whether the tap hint has been learned. Its preference key depends on tapBehaviorType, so
     * switching the behaviour shows the other tap hint again.
     */
    var isPlayPauseGestureShown: Boolean = false

    // Load saved gesture preferences
    fun loadGestureSettings() {
        // The swipe hint counts as done once swiping has been recorded.
        isSwipeGestureEnabled =
            SharedPrefUtils.getBoolPreference(requireContext(), "swipe_gesture")
        swipeIntroDone = isSwipeGestureEnabled
        doubleTapIntroDone =
            SharedPrefUtils.getBoolPreference(requireContext(), "double_tap_gesture")
        homeMenuIntroDone =
            SharedPrefUtils.getBoolPreference(requireContext(), "home_menu_gesture")
        // PLAY_PAUSE reads "play_pause_gesture" and any other behaviour reads
        // "mute_un_mute_gesture".
        isPlayPauseGestureShown = if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
            SharedPrefUtils.getBoolPreference(requireContext(), "play_pause_gesture")
        }else{
            SharedPrefUtils.getBoolPreference(requireContext(), "mute_un_mute_gesture")
        }
        tapIntroDone = isPlayPauseGestureShown

        // Hide the swipe hint once the swipe, double tap and tap gestures have all been seen
        if (isSwipeGestureEnabled && doubleTapIntroDone && isPlayPauseGestureShown) {
            swipeHintLayout?.visibility = View.GONE
        }
    }

    // === Resume or Play helpers ===
    fun resumeOrPlayCurrentVideo() {
        // The repost tutorial must be dismissed before playback resumes.
        if (tutorialRepostLayout?.visibility == View.VISIBLE) return

        val index = feedScrollView?.currentItem ?: 0
        val playerView = getTextureVideoView(index)

        // An alpha of 0 marks a player that pausePreviewAt parked while it was a neighbour. It
        // goes through handleAutoplay so the autoplay setting decides again, instead of a plain
        // resume.
        if (playerView != null && playerView.alpha == 0f) {
            handleAutoplay(playerView, false)
        } else {
            playCurrentVideo()
        }
    }

    /**
     * Sets the shared audio state to UNMUTED and applies it to the current page. Loops get the
     * icon and toast path, and clickable posts update the shared button.
     */
    fun unmuteCurrentAudio() {
        // While the loader shows, the request is ignored and the audio state stays as it is.
        if (!isFeedLoading()) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, isPlaying, true)

            val index = feedScrollView?.currentItem ?: 0
            val current = feedItems?.get(index)

            // Other page types only keep the new state, which is applied when a loop or clickable
            // post comes into view.
            when (current?.type) {
                ExploreVideoType.LOOP -> applyAudioMuteState(true)
                ExploreVideoType.CLICKABLE_POST -> updateMuteState(true)
                else -> {}
            }
        }
    }

    /**
     * Runs a pending action saved before login, but only when it targets the video now on screen
     * and has no embed or unique id.
     */
    fun handlePendingVideoAction() {
        if (SDKSettings.pendingVideoAction != null) {
            val currentVideoId = if (feedItems != null) {
                feedItems!![feedScrollView?.currentItem ?: 0]?.convId ?: ""
            } else {
                ""
            }

            // A pending action from an embed, with a unique id, or for a different video is left
            // for other code. Example: pending videoId "a" while "b" is shown returns here.
            if (!TextUtils.isEmpty(SDKSettings.pendingVideoAction?.embedId) || !TextUtils.isEmpty(SDKSettings.pendingVideoAction?.uniqueId) || SDKSettings.pendingVideoAction?.videoId != currentVideoId) return

            // REPORT opens the report sheet and a null type resumes playback. Any other type is
            // ignored here, and the pending action is left as it is.
            when (SDKSettings.pendingVideoAction?.type) {
                VideoActionType.REPORT -> showReportVideoDialog()
                null -> resumeOrPlayCurrentVideo()
                else -> {}
            }
        }
    }

    /**
     * Waits 500 ms so the feed can settle after login before the pending action is checked again.
     */
    fun scheduleDelayedAction() {
        Handler(Looper.getMainLooper()).postDelayed({ retryPendingVideoAction() }, 500)
    }

    /**
     * The repost tooltip built by showFeedTooltip and hidden 2 s later.
     */
    private var onboardingTooltip: SimpleTooltip? = null

    @JvmField var thumbnailView: CustomImageView? = null

    /**
     * Requests the next page for the current menu. It stops early when offline (adding the
     * placeholder), when a request is already running (showing the loader), or when a finished
     * request's response is still cached (filling the feed from it). Otherwise it asks
     * FeedViewModel for the page.
     */
    fun discoverVideos(isNewDiscover: Boolean, allowLoader: Boolean = true) {
        hostActivity?.let {
            // Read on every call with a host activity; a detached fragment does nothing at all.
            deviceId = Settings.Secure.getString(
                it.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Offline adds one NO_INTERNET page, since addNoInternetItem never adds a second, and
            // hides the loader.
            if (!Utility.isNetworkAvailable(hostActivity)) {
                addNoInternetItem()
                loaderAnimation?.visibility = View.GONE
                return
            }

            // 1000 is the community feed position
            if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
                // IN_PROGRESS returns after the optional loader, so each request is issued only
                // once at a time.
                if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.IN_PROGRESS) {
                    if (allowLoader) {
                        loaderAnimation?.visibility = View.VISIBLE
                    }
                    return
                } else if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.NONE) {
                    if (isNewDiscover && noCommunityLayout?.visibility != View.VISIBLE && allowLoader) {
                        loaderAnimation?.visibility = View.VISIBLE
                    }
                } else if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.COMPLETED) {
                    // A completed request with a response still stored feeds the list and clears
                    // that response. A completed request with no stored response falls through and
                    // requests again.
                    if (!TextUtils.isEmpty(FeedViewModel.getInstance()?.getResponse(feedOptionsManager?.feedMenuPosition?:0))) {
                        populateFeed()
                        FeedViewModel.getInstance()?.setEmptyResponse(feedOptionsManager?.feedMenuPosition?:0)
                        return
                    }
                }
                // Community pages are keyed by the selected community id, or "" when none is
                // selected.
                FeedViewModel.getInstance()?.feedCommunityVideos(hostActivity,
                    isNewDiscover,  feedOptionsManager?.selectedCommunityId?:"")
            } else {
                // An unknown menu position yields no view model, and nothing is requested.
                FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition?:0)?.let { feedViewModel ->
                    if (feedViewModel.apiStatus == APIStatus.IN_PROGRESS) {
                        if (allowLoader) {
                            loaderAnimation?.visibility = View.VISIBLE
                        }
                        return
                    } else if (feedViewModel.apiStatus == APIStatus.NONE) {
                        if (isNewDiscover && allowLoader) {
                            loaderAnimation?.visibility = View.VISIBLE
                        }
                    } else if (feedViewModel.apiStatus == APIStatus.COMPLETED) {

                        if (!TextUtils.isEmpty(FeedViewModel.getInstance()?.getResponse(feedOptionsManager?.feedMenuPosition?:0))) {
                            populateFeed()
                            FeedViewModel.getInstance()?.setEmptyResponse(feedOptionsManager?.feedMenuPosition?:0)
                            return
                        }
                    }


                    // hasPendingSeek tells the view model this page follows a trimming
                    // refreshFeed; restorePlaybackPosition uses it after the append.
                    FeedViewModel.getInstance()?.feedForMenuItem(
                        hostActivity,
                        feedOptionsManager?.feedMenuPosition?:0,
                        isNewDiscover,
                        false,
                        hasPendingSeek
                    )
                }
            }
        }
    }



    /**
     * Finds the collapsed description of the current page by its "tv_desc_single" position tag.
     * Like the other tag finders, it returns null for pages the pager is not holding.
     */
    fun getSingleDescLayout(): TextView? {
        val currentPosition = feedScrollView?.currentItem ?: 0
        return feedScrollView?.findViewWithTag("tv_desc_single$currentPosition")
    }

    /**
     * Finds the player view tagged "video" plus the position. setOffscreenItems(1) keeps one page
     * laid out on each side, and pages outside those return null.
     */
    fun getTextureVideoView(position: Int): PlayerView? {
        return feedScrollView?.findViewWithTag("video$position")
    }

    /**
     * Read fresh on each access from the stored login.
     */
    val userId: String?
        get() = Utility.getLoggedInUserId(hostActivity)

    /**
     * Logged in, it reloads the stored user's sign-up flags into SDKSettings. A fully signed-up
     * user gets the feed started or reselected directly; otherwise mini_profile is asked first.
     * Logged out, the feed is started or reselected directly. The stored user object must exist
     * when logged in.
     */
    fun verifyTokenAndStartFetchFeed(reset: Boolean) {
        if (SDKSettings.isLoggedIn(requireContext())) {
            val gson = Gson()
            // The "user_object" preference is the JSON of the logged-in UserModel.
            val userParams =
                SharedPrefUtils.getStringPreference(hostActivity,
                    "user_object")
            val model =
                gson.fromJson<UserModel>(userParams, UserModel::class.java)
            SDKSettings.cbRequestStatus = model.cbRequestStatus
            SDKSettings.isOnboardingTopicSelectionDone = model.onboardingTopics
            SDKSettings.isBrandGuidelinesAccept = model.isBrandGuidelinesAccept
            SDKSettings.isUsernameGenerated = model.isUsernameGenerated
            if (!model.isUsernameGenerated && model.isBrandGuidelinesAccept && model.onboardingTopics && model.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value) {
                feedOptionsManager?.prepareStickyOption()
                // Only real items count, so a feed holding just the NO_INTERNET page is reset and
                // started again.
                if (feedItems?.count { it.type != ExploreVideoType.NO_INTERNET } == 0) {
                    resetAndInitializeFeed()
                } else {
                    selectFeedMenu(feedOptionsManager?.feedMenuPosition?:0, null)
                }
            } else {
                // The previous mini_profile call is cancelled so only one reply reaches
                // VerifyTokenResponseListener.
                val params = HashMap<String, Any>()
                apiService?.cancelCall()
                apiService = BaseAPIService(
                    hostActivity,
                    "users/mini_profile",
                    true,
                    params,
                    VerifyTokenResponseListener(gson, model, this, reset),
                    "GET_DATA",
                    false
                )

            }
        } else {
            // Logged-out users get the same restart-or-reselect choice without any profile check.
            if (feedItems?.count { it.type != ExploreVideoType.NO_INTERNET } == 0) {
                resetAndInitializeFeed()
            } else {
                selectFeedMenu(feedOptionsManager?.feedMenuPosition?:0, null)
            }
        }
    }


    private lateinit var errorTextView: TextView

    /**
     * The notifications container, shown while logged in and hidden otherwise.
     */
    var cardContainer: CustomCardView? = null // Declare as nullable

    /**
     * True once the community feed has no more pages, set from onFeedDataLoaded's end flag or by
     * onEmptyFeedData. It stops community paging.
     */
    var isDataLoaded = false

    /**
     * Prefetches when the user is within 5 items of the end. Example: 20 items at position 15
     * gives 15 >= 15, so the next page is requested. Offline, the placeholder is added only on the
     * very last item.
     */
    fun loadMoreIfNeeded(itemCount: Int) {
        // Menu position 1000 pages through the community videos
        if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
            // Community paging waits for the running request and stops once isDataLoaded is true.
            if (FeedViewModel.getInstance()?.statusForCommunityVideos != APIStatus.IN_PROGRESS &&
                itemCount >= feedItems.size - 5 && !isDataLoaded) {
                if (Utility.isNetworkAvailable(activity)) {
                    discoverVideos(false)
                } else if (itemCount == feedItems.size - 1) {
                    addNoInternetItem()
                }
            }
        } else {
            val model: MenuViewModel? = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
            if (model != null) {
                // expireMillis is multiplied by 1000, so it holds seconds; for example, a stored
                // 100 is compared as 100000 ms. An expired menu, other than position 4, is
                // refreshed instead of paged.
                if (model.expireMillis != 0L && model.expireMillis*1000 < System.currentTimeMillis() && feedOptionsManager?.feedMenuPosition != 4) {
                    if (Utility.isNetworkAvailable(activity)) {
                        refreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
                    }
                } else if (!model.isEndOfResults && model.apiStatus != APIStatus.IN_PROGRESS && itemCount >= feedItems.size - 5) {
                    // More pages are asked for only while the menu has not hit its end and no
                    // request is running.
                    if (Utility.isNetworkAvailable(activity)) {
                        discoverVideos(false)
                    } else if (itemCount == feedItems.size - 1) {
                        addNoInternetItem()
                    }

                }
            }
        }
    }

    /**
     * Refreshes a menu by trimming the list to its last 10 items and asking for a new page. The
     * playing position is remembered so the player can seek back after the append. Example: 25
     * items at position 22 removes 15, and the same page is then at position 7.
     */
    fun refreshFeed(feedType: Int) {
        // Clearing the page session makes the next request start the menu again.
        FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.pageSession = ""
        FeedViewModel.getInstance()?.managementForRefreshFeed(feedType)
        val currentSize = feedItems.size

        // Keep only the last 10 items
        if (currentSize > 10) {
            // Number of items in front of the last 10.
            val sizeForRemove = currentSize - 10
            if (currentPosition < 0) {
                currentPosition = 0
            }
            // The player position is read before removal, while the tag still matches the old
            // index.
            val textureVideoView = getTextureVideoView(currentPosition)
            if (textureVideoView?.player != null) {
                idleStartTime = textureVideoView.player?.currentPosition ?: 0L
            }
            // Shifting by the removed count keeps currentPosition on the same item; a negative
            // result is clamped to 0.
            currentPosition =  currentPosition - sizeForRemove
            if (currentPosition < 0)
                currentPosition = 0
            val itemsToRemove = feedItems.subList(0, sizeForRemove)
            feedItems.removeAll(itemsToRemove)
            // Notify the adapter about changes in the runTime list
            feedAdapter?.run {
                notifyItemRangeRemoved(0, sizeForRemove)
                notifyItemRangeChanged(0, feedItems.size)
            }
        }
        // Set before discovery so the view model is told, and updateAdapter's post-append restore
        // seeks the player back.
        hasPendingSeek = true
        discoverVideos(false)
    }

    /**
     * Fetches the unread count while logged in; GetNotificationCountListener handles the reply.
     * Logged out, the notifications container is hidden instead.
     */
    fun fetchNotificationCount() {
        try {
            if (SDKSettings.isLoggedIn(requireContext())) {
                // The container shows as soon as the request starts, before any count arrives.
                cardContainer?.visibility = View.VISIBLE
                BaseAPIService(activity, "notification_count", null, true, GetNotificationCountListener(this), "GET", false)
            } else {
                cardContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the link-out cards of a page and its two neighbours, unless the setting keeps
     * link-outs on screen. The link-out timer is cancelled in every case.
     */
    fun hideLinkOutsAround(position: Int) {
        // The current card is found by the pager's current item, not by the position argument.
        if (!SDKSettings.isLinkoutOnScreen()) {
            getLinkOutPreviewCard()?.visibility = View.GONE
            findLinkOutPreview(position - 1)?.visibility = View.GONE
            findLinkOutPreview(position + 1)?.visibility = View.GONE
        }

        // Cancelling even when the cards stay visible keeps a pending timer from firing for a page
        // that was left.
        linkOutTimer?.cancel()
    }

    /**
     * Handles Back for child fragments opened over the feed. For a profile fragment on top it pops
     * that profile's own stack first, then the profile itself, and resumes whatever lies below.
     * For a loop fragment on top it pops it and resumes the feed. Other fragments are ignored.
     */
    fun manageBackPress() {
        val fm = childFragmentManager

        // -1 means nothing is on the child back stack and Back is not handled here.
        val topEntryIndex = fm.backStackEntryCount-1
        if (topEntryIndex >= 0) {
            val nextEntry: FragmentManager.BackStackEntry = fm.getBackStackEntryAt(topEntryIndex)
            val nextTag: String? = nextEntry.name
            val next = fm.findFragmentByTag(nextTag)

            // Load these classes only if SDK class
            val newProfileClass = GenuinClassResolver.getUIFragmentClass("NewProfileFragment")
            // Fragment classes are looked up by name, and playCurrentVideo(PlayBackSource,
            // boolean) is called through reflection, so this code never refers to those types
            // directly.
            val feedProfileClass = GenuinClassResolver.getUIFragmentClass("FeedProfileFragment")
            val feedLoopClass = GenuinClassResolver.getUIFragmentClass("FeedLoopFragment")

            // manageBackPress on profile fragments if SDK fragments available which we are handling
            if (newProfileClass?.isInstance(next) == true) {
                // Back is handled inside the profile fragment first.
                val nextChild = next?.childFragmentManager

                var backCount = 0
                backCount = if (nextChild != null) nextChild.backStackEntryCount else backCount
                // With 2 or more nested entries, the one below the top is found before popping and
                // then told to resume in FOREGROUND. With exactly 1, it is just popped.
                if (backCount > 0) {
                    // Example: nested entries [A, B] find A, pop B, then resume A if it is a feed
                    // profile or feed loop fragment.
                    if (backCount > 1) {
                        val backEntry = nextChild?.getBackStackEntryAt(backCount - 2)
                        val backTag = backEntry?.name
                        val backFragment = nextChild?.findFragmentByTag(backTag)
                        nextChild?.popBackStackImmediate()
                        if (feedProfileClass?.isInstance(backFragment) == true) {
                            // The method must exist with exactly these parameter types; a missing
                            // method throws from getMethod.
                            val playMethod = feedProfileClass.getMethod("playCurrentVideo", PlayBackSource::class.java, Boolean::class.javaPrimitiveType)
                            playMethod.invoke(backFragment, PlayBackSource.FOREGROUND, true)
                        } else if (feedLoopClass?.isInstance(backFragment) == true) {
                            val playMethod = feedLoopClass.getMethod("playCurrentVideo", PlayBackSource::class.java, Boolean::class.javaPrimitiveType)
                            playMethod.invoke(backFragment, PlayBackSource.FOREGROUND, true)
                        }
                    } else {
                        nextChild?.popBackStackImmediate()
                    }

                } else {
                    // With no nested entries, the profile itself is popped and the child fragment
                    // below it is resumed the same way.
                    if (topEntryIndex > 0) {

                        val backEntry = fm.getBackStackEntryAt(topEntryIndex - 1)
                        val backTag = backEntry.name
                        val backFragment = fm.findFragmentByTag(backTag)

                        fm.popBackStackImmediate()
                        if (feedProfileClass?.isInstance(backFragment) == true) {
                            val playMethod = feedProfileClass.getMethod("playCurrentVideo", PlayBackSource::class.java, Boolean::class.javaPrimitiveType)
                            playMethod.invoke(backFragment, PlayBackSource.FOREGROUND, true)
                        } else if (feedLoopClass?.isInstance(backFragment) == true) {
                            val playMethod = feedLoopClass.getMethod("playCurrentVideo", PlayBackSource::class.java, Boolean::class.javaPrimitiveType)
                            playMethod.invoke(backFragment, PlayBackSource.FOREGROUND, true)
                        }
                    } else {
                        // The profile was the only child fragment, so the feed comes back. An
                        // empty list starts a new discovery, otherwise playback resumes.
                        fm.popBackStackImmediate()
                        if (feedItems.size == 0) {
                            discoverVideos(true)
                        } else {
                            playCurrentVideo()
                        }
                    }
                }
                // manageBackPress on loopFragment if SDK fragments available which we are handling
            } else if (feedLoopClass?.isInstance(next) == true) {
                // A loop fragment on top is popped and the feed comes back as above.
                fm.popBackStackImmediate()
                if (feedItems.size == 0) {
                    discoverVideos(true)
                } else {
                    playCurrentVideo()
                }
            }
        }
    }

    /**
     * Audio-focus loss mutes with MUTED_BY_AUDIO_FOCUS, which the next swipe undoes.
     */
    override fun muteViaFocusLoss() {
        muteCurrentAudio(true)
    }

    /**
     * The first call builds the adapter and wires the pager: listeners, one offscreen page each
     * side, a 150 ms transition, the touch handler and the starting position. Later calls only
     * report the items appended from position onward. Example: position 10 with 20 items reports
     * 10 inserted at 10.
     */
    fun updateAdapter(position: Int) {
        if (feedAdapter == null) {
            Utility.showLog("Adapter","FeedAdapter")
            // The menu's view model gives the adapter its context and the saved last position.
            val model = if (FeedViewModel.getInstance() != null) FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0) else null
            feedAdapter = FeedRTAdapter(activity, this, feedItems, model, null, "")
            feedAdapter?.setInterfaceListener(FeedFragmentAdapterListener(this))
            feedScrollView?.adapter = feedAdapter
            feedScrollView?.setHasFixedSize(true)
            // Removing before adding keeps this fragment from being registered twice when the
            // adapter is rebuilt.
            feedScrollView?.removeScrollStateChangeListener(this)
            feedScrollView?.addScrollStateChangeListener(this)
            feedScrollView?.removeItemChangedListener(this)
            feedScrollView?.addOnItemChangedListener(this)
            // Keeping one page laid out on each side is what lets the tag finders reach the plus
            // and minus one neighbours.
            feedScrollView?.setOffscreenItems(1)
            feedScrollView?.setItemTransitionTimeMillis(150)
            feedScrollView?.isNestedScrollingEnabled = false
            feedScrollView?.setOnTouchListener { view, event ->
                return@setOnTouchListener onFeedTouch(this, view, event)
            }
            // Other menus return to the item last viewed; the community feed always starts at the
            // top.
            if (feedOptionsManager?.feedMenuPosition != FeedViewModel.COMMUNITY_FEED_ID)
                feedScrollView?.scrollToPosition(model?.lastPos ?: 0)
            else
                feedScrollView?.scrollToPosition(0)
        } else {
            // Only the appended range is reported, so existing pages keep their views and
            // playback.
            feedAdapter?.notifyItemRangeInserted(position, feedItems.size - position)
            // After the new pages are laid out, a refreshFeed seek, if any is pending, is applied
            // to the current player.
            feedScrollView?.post { restorePlaybackPosition(this) }
        }
    }

    fun getCurrentPreviewImage(): ImageView? {
        return feedScrollView?.findViewWithTag("iv_preview_image" + feedScrollView?.currentItem)
    }

    /**
     * Called for success and failure alike; the menu feed is reset and reloaded after 1 s.
     */
    override fun onApiComplete(isSuccess: Boolean) {
            Handler(Looper.getMainLooper()).postDelayed({
                resetFeedForMenu()
            }, 1000L)
    }

    override fun onBrandsLoaded(brandList: ArrayList<BrandModel>) {
        feedOptionsManager?.onBrandsLoaded(brandList)
    }

    /**
     * Handles the fixed buttons: new post, feed selector, wallet, repost tutorial, search,
     * notifications and the clickable-post mute or play button. Each tap also restarts the idle
     * countdown.
     */
    override fun onClick(view: View) {
        // The shared utility debounce applies to every button here.
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        // Any handled or ignored tap restarts the idle countdown.
        resetIdleTimeCounter()
        if (view.id == R.id.llNewLoop) {
            Utility.goToCameraForCreateLoop(activity, feedOptionsManager?.selectedCommunity, false, false)
        }  else if (view.id == R.id.cvFeedSelector) {
            if (feedSelectorCard != null && feedOptionsManager != null ) {
                feedOptionsManager?.showFeedSelectOptions(feedSelectorCard as CardView)
            }
        } else if(view.id == R.id.cvWallet){
            activity?.let {
                Utility.checkUISDKAndDisplayToastIfNeeded(it)
                NavigatorRegistry.uiNavigator?.openWalletActivity(it)
            }
        } else if (view.id == R.id.tutorialRepost) {
            tutorialRepostLayout?.visibility = View.GONE
            openRepostIntro()
        } else if (view.id == R.id.cvSearch) {
            if(Utility.isNetworkAvailable(activity)){
                activity?.let {
                    Utility.checkUISDKAndDisplayToastIfNeeded(it)
                    NavigatorRegistry.uiNavigator?.openSearchNewActivity(it)
                }
            }
        } else if (view.id == R.id.llNotifications) {
            // Prevent multiple taps within 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                activity?.let {
                    Utility.checkUISDKAndDisplayToastIfNeeded(it)
                    NavigatorRegistry.uiNavigator?.openNotificationActivity(it, notificationCount)
                }
                // The notification centre tap is logged only when the screen was actually opened,
                // after the debounce.
                val properties = Properties()
                properties.put("event_record_screen", "feed")
                properties.put("event_target_screen", "notification")
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Notification Centre Clicked", properties)
            }
        } else if (view.id == R.id.llClickablePostMuteUnMute) {
            // Under PLAY_PAUSE the button toggles playback; otherwise it toggles mute. Both
            // focus-loss and user mutes count as muted.
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                if (isPlaying) {
                    isPlaying = false
                    pauseCurrentVideo(false)
                } else {
                    isPlaying = true
                    playCurrentVideo()
                }
                if (isPlaying) {
                    playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                } else {
                    playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                }
            } else {
                // Either muted state is treated as muted, so a tap after focus loss unmutes.
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    unmuteCurrentAudio()
                } else {
                    muteCurrentAudio(false)
                }
            }
        }
    }

    /**
     * EventBus delivers on the posting thread by default, so each subscriber hops to the UI
     * thread. With no activity, meaning the fragment is detached, the event is dropped.
     */
    @Subscribe
    fun onCommentCount(event: FeedCommentCountEvent) {
        activity?.runOnUiThread {
            onFeedCommentCountChanged(this, event)
        }
    }

    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        activity?.runOnUiThread {
            handleCommunityBroadcastEvent(event)
        }
    }

    @Subscribe
    fun onCommunityCreate(event: CommunityCreateEvent) {
        getActivity()?.runOnUiThread {
            onCommunityCreated(this, event)
        }
    }

    /**
     * True while an end-of-feed join or subscribe is waiting. Each item scroll restarts the 5 s
     * countdown while it is set.
     */
    var isEofSubscribePending: Boolean = false

    /**
     * Holds the id of the community joined from the end-of-feed card. The join event compares
     * against it to trigger the reload.
     */
    private var currentLinkUrl: String? = null

    /**
     * Set when the user swipes down on the locked last page. onFeedDataLoaded then replaces the
     * list at once instead of parking the page.
     */
    var feedVisible: Boolean = false

    /**
     * The picture the profile popup opens from; bindViews points it at uiUserDp.
     */
    private var profilePicture: DisplayPictureView? = null

    private var isHandled: Boolean = false

    /**
     * A join from the end-of-feed suggestions records the community, locks scrolling and starts
     * the 5 s countdown. A leave unlocks scrolling only when no joined community or subscribed
     * loop remains; otherwise the countdown restarts.
     */
    override fun onCommunityJoinClick(model: CommunityModel, isJoin: Boolean) {
        if (isJoin) {
            CommunityMembershipManager.joinCommunity(requireActivity(), model, "", null,
                    isPlaying, false)
            // Kept so the matching join event can call onApiComplete and reload the feed.
            currentLinkUrl = model.communityId
            if (!isEofSubscribePending) {
                isEofSubscribePending = true
            }
            // Scrolling stays locked until the countdown, a reload or a later leave releases it.
            feedScrollView?.setScrollConfig(DSVScrollConfig.DISABLED)
            isScrollEnabled = false
            restartFiveSecondTimer()
        } else {
            // Leaving passes no extra handler and no play flag to the membership manager.
            CommunityMembershipManager.leaveCommunity(requireActivity(), model, "",
                    null, false, false)
            // Scrolling is restored only after every joined end-of-feed community has been left
            // and no subscribed loop remains. The loader is then hidden and any pending feed call
            // for the current menu is cancelled and reset to NONE. Otherwise the timer is
            // restarted instead.
            if (feedAdapter != null && feedAdapter?.eofJoinedCommunities?.isEmpty() == true && feedAdapter?.eofSubscribedLoopCount == 0) {
                // With nothing joined, the countdown, scroll lock, loader and pending-reload state
                // are all undone. The menu's running request is cancelled and its status set back
                // to NONE so the next discovery issues a new one.
                start5SecTimer?.cancel()
                feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                isScrollEnabled = true
                // The loader of the current page is hidden if that page is laid out.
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
                    // Back to NONE lets discoverVideos issue a new request instead of waiting.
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
        // Community deletion is handled on the UI thread by FeedUiHelper.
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
        // Joins and leaves are handled on the UI thread by FeedUiHelper.
        activity?.runOnUiThread {
            FeedUiHelper.onCommunityJoinUnJoin2(communityJoinUnJoinEvent, this)
        }
    }

    /**
     * Restores the feed-level pause and registers with EventBus. The registration is only undone
     * in onDestroy, so subscribers also run while the view is gone and use activity?. to skip work
     * when detached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only isPaused survives recreation; other state is rebuilt by the load path.
        savedInstanceState?.let {
            isPaused = it.getBoolean("isPaused", false)
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateCommunityClicked() {
        Utility.checkUISDKAndDisplayToastIfNeeded(requireActivity())
        NavigatorRegistry.uiNavigator?.openCreateCommunityActivity(requireActivity())
    }

    /**
     * Inflates the layout, binds views, makes this fragment the view model's brand, menu and
     * for-you listener, registers result launchers and starts the brand-config check.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        emptyStateView = inflater.inflate(R.layout.fragment_feed_sdk, container, false)
        // The private field is set here, so code that runs earlier sees it as null.
        activity = getActivity()
        // 54 dp is the width of each edge zone for the 2x-speed hold.
        buttonSizePx = Utility.dpToPx(54f, activity).toFloat()
        bindViews()
        // These listeners must be set before loading starts, so replies find this fragment.
        FeedViewModel.getInstance()?.feedBrandListInterface = this
        FeedViewModel.getInstance()?.feedMenuListInterface = this
        FeedViewModel.getInstance()?.setFeedForYouListener(this)

        // Must stay in onCreateView or earlier, before the fragment starts.
        registerActivityLaunchers()

        if (savedInstanceState == null) {
            // Starts a java.util.Timer task every 50 ms on a background thread, only on first
            // creation.
            Timer().schedule(ProgressForVideoTask(this), 0, 50)
            checkBrandConfigAndLoad()
        } else {
            checkBrandConfigAndLoad()
        }
        return emptyStateView
    }

    /**
     * Runs each time the pager settles on a page. In order, it updates hints, link-outs and
     * overlays, logs swipe and progress events for the page being left, fixes audio, starts the
     * new page, parks its neighbours, schedules the repost tooltip, prefetches, checks for a
     * profile-completion interruption and refreshes the reaction snapshot.
     */
    override fun onCurrentItemChanged(
        viewHolder: RecyclerView.ViewHolder?, position: Int
    ) {
        // A -1 position or a paused feed skips everything, so nothing plays behind a covering
        // screen.
        if ((position != -1) && !isPaused) {
            try {
                // Every exception below is caught and printed, so a missing item ends this pass
                // without crashing.
                val item = feedItems[position]
                // Hide swipe hint layout for special types and when no community is visible
                if (arrayOf(ExploreVideoType.NO_INTERNET,
                        ExploreVideoType.END_OF_FEED_LOOPS, ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL, ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL).contains(item.type) || isNoCommunityVisible())
                    // Special pages and the no-community state have no hint to show.
                    swipeHintLayout?.visibility = View.GONE
                // The pager can report the same position again. The following steps run only for a
                // real move.
                if (currentPosition != position) {
                    hideLinkOutsAround(position)
                    // Moving to any page other than the first counts as having learned to swipe.
                    if (position != 0) {
                        if (currentGesture == GestureType.SWIPE_GESTURE) {
                            recordGestureShown(GestureType.SWIPE_GESTURE)
                        }
                    }
                    // Cleared on each move; recordGestureShown sets it again when a hint is
                    // learned.
                    isEndOfFeed = false
                }
                // The page left keeps its bottom layout visible, as does the new one, so returning
                // shows it at once.
                if (!isNoCommunityVisible()) {
                    controlsLayout?.visibility = View.VISIBLE
                    playbackSpeedLayout?.visibility = View.GONE // hide speed options when swiping video
                    // At this point currentPosition is still the page being left.
                    findBottomLayoutAt(currentPosition)?.visibility = View.VISIBLE
                    findBottomLayout()?.visibility = View.VISIBLE
                } else {
                    controlsLayout?.visibility = View.GONE
                    findBottomLayout()?.visibility = View.GONE
                }
                // Reaching an end-of-feed page is logged once per arrival for every menu except
                // the community feed, and marks the end as handled.
                if (feedOptionsManager?.feedMenuPosition != FeedViewModel.COMMUNITY_FEED_ID && (viewHolder is FeedRTAdapter.EndOfFeedLoopsViewHolder || viewHolder is FeedRTAdapter.EndOfFeedCommunitiesViewHolder)) {
                    endOfFeedResultCalled = true
                    val properties = HashMap<String, Any>()
                    properties["event_record_screen"] = "feed"
                    properties["event_target_screen"] = "none"
                    val genInApplication = GenuInApplication.getInstance()
                    genInApplication?.sendEventLogs(requireContext(), "End Of A Feed Reached", properties)
                }
                // Wall-clock time of this handled page change.
                lastItemChangeTime = System.currentTimeMillis()
                if (item.type == ExploreVideoType.LOOP || item.type == ExploreVideoType.CLICKABLE_POST) {
                    if (item.type == ExploreVideoType.CLICKABLE_POST) {
                        // Hide swipe hint for tap gestures
                        if (currentGesture == GestureType.PLAY_PAUSE_GESTURE || currentGesture == GestureType.MUTE_UN_MUTE_GESTURE) {
                            swipeHintLayout?.visibility = View.GONE
                        }
                    }
                    // The newest message's logging flags are cleared, so view counts and events
                    // fire again when the page is revisited.
                    val loopsModel = item.loopsModel
                    // A null or empty message list skips the reset.
                    if (loopsModel?.messages != null && loopsModel.messages?.size!! > 0) {
                        loopsModel.messages?.get(loopsModel.messages?.size!! - 1)?.apply {
                            eventLogged = false
                            viewCountUpdated = false
                        }
                    }

                }
                // Log view length and swipe direction for the previous video
                val currentVideoView = getTextureVideoView(currentPosition)
                // Still refers to the page being left, because currentPosition is only updated
                // further down.
                if (currentVideoView != null && currentVideoView.player != null) {
                    try {
                        val currentPositionMs = currentVideoView.player?.currentPosition ?: 0L
                        var duration = (currentVideoView.player?.duration ?: 0L).toFloat()
                        // An unknown duration, C.TIME_UNSET, skips the events; a zero duration is
                        // not excluded here.
                        if (duration != C.TIME_UNSET.toFloat()) {
                            val properties: MutableMap<String, Any> = HashMap()
                            // Example: a 30000 ms video left at 12000 ms sends video_length 30 and
                            // video_view_length 12, then progress 0.4, which triggers impression,
                            // watched and first quartile.
                            properties["video_length"] = duration / 1000
                            properties["video_view_length"] = currentPositionMs / 1000f
                            val props = Properties()
                            props.putAll(properties)
                            if (currentPosition != position) {
                                if (currentPosition > position) {
                                    sendFeedEvent("Swipe Previous", props, currentPosition)
                                } else {
                                    sendFeedEvent("Swipe Next", props, currentPosition)
                                }
                            }
                            // The ratio is position over duration; the position is also passed as
                            // the watched milliseconds.
                            sendVideoProgressEvents(props, currentPositionMs / duration, currentPositionMs)
                        }
                    } catch (exception: Exception) {
                        Utility.showLogException(exception)
                    }
                }

                // Check audio focus: if muted by audio focus loss, unmute on swipe
                val audioManager = GenuinAudioManager
                // A mute caused by audio-focus loss is undone on the next page change.
                if (audioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    unmuteCurrentAudio()
                }

                // Only a real move starts the new page, so a repeated callback does not restart
                // playback.
                if (currentPosition != position) {
                    val newVideoView = getTextureVideoView(position)
                    if (newVideoView != null && newVideoView.player != null) {
                        // Only MUTED zeroes the volume here; the focus-mute case was already
                        // cleared above.
                        newVideoView.player?.volume = if (audioManager.currentAudioStatus == FeedAudioStatus.MUTED) 0f else 1f
                        handleAutoplay(newVideoView, false)
                    }
                    updateOverlayVisibility()
                    // The page left has its play count and link-out timer flag reset, so its
                    // preview timer can start again on return.
                    if (currentPosition != -1) {
                        try {
                            val itemModel: ExploreViewModel<*> =
                                if (feedItems.get(currentPosition) != null) feedItems.get(currentPosition) else ExploreViewModel<Any>()
                            val model = itemModel.messageModel
                            // A null messageModel leaves the counters as they are.
                            model?.videoPlayCount = 0
                            model?.linkoutTimerInitiated = false
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                }
                // Neighbours are paused and hidden; their rewind depends on whether an ad
                // container shows.
                pausePreviewAt(position - 1)
                pausePreviewAt(position + 1)
                // The tooltip counter only advances while the current page has a repost button.
                if (feedItems.size > 0 && getRepostImageView() != null) {
                    // Example: counts 0, 5 and 10 schedule showFeedTooltip 300 ms later, while
                    // counts in between do not.
                    if (feedPosition % 5 == 0) {
                        Handler(Looper.getMainLooper()).postDelayed({refreshFeedView(this)}, 300.toLong())
                    }
                    // Incremented after the check, so the first qualifying change fires the
                    // tooltip.
                    feedPosition++
                }
                // The next suggestions page is switched to horizontal before it scrolls into view.
                if (feedItems.size > position + 1) {
                    if (feedItems.get(position + 1).type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                        feedItems.get(position + 1).type = ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
                        feedAdapter?.notifyItemChanged(position + 1)
                    }
                }
                // From here on, currentPosition names the new page.
                currentPosition = position
                // Prefetches when fewer than 5 items remain after this one.
                loadMoreIfNeeded(position)
                resetIdleTimeCounter()
                // When the counted changes reach the drawn target, the interruption manager may
                // show its screen. If it does, autoplay and playback are stopped, and the count
                // restarts either way.
                if (interruptCheckCounter == interruptionCounter) {
                    if (InterruptProfileCompletionManager.interruptIfNecessary(requireActivity(),childFragmentManager,
                            ProfileCompletionCallback(this))) {
                        cancelCustomStartTimer()
                        pauseCurrentVideo(isFragmentSwitch = false)
                    }
                    // Reset to 0; the increment on the next line makes it 1.
                    interruptCheckCounter = 0
                }
                // Counts every handled change, including repeats of the same position.
                interruptCheckCounter ++;
                // Set the spark reaction image
                try {
                    // Only while the double-tap hint is unlearned is the reaction snapshot
                    // refreshed for the new page.
                    if (!doubleTapIntroDone) {
                        getSparkParentLayout()?.let { parent ->
                            val sparkBitmap = Utility.loadReactionBitmap(parent)
                            reactionImageView?.setImageBitmap(sparkBitmap)
                            scheduleFeedRefresh()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Opens interest selection through categoryLauncher, whose result refreshes community
     * suggestions. The end-of-feed countdown, the loader and every running API call are stopped.
     */
    override fun onCustomiseInterestsClicked() {
        getActivity()?.let {
            Utility.checkUISDKAndDisplayToastIfNeeded(it)
            // Nothing opens until categoryLauncher is registered; the cleanup below still runs.
            NavigatorRegistry.uiNavigator?.openCategorySelectionActivityWithLauncher(it, true, categoryLauncher ?: return@let)
        }
        // Stopping the countdown keeps it from acting while the selection screen is open.
        start5SecTimer?.cancel()
        if(feedScrollView != null && feedScrollView?.findViewWithTag<View>("ll_loader"+feedScrollView?.currentItem) != null) {
            feedScrollView?.findViewWithTag<View>("ll_loader" + feedScrollView?.currentItem)?.visibility =
                View.GONE
        }
        val viewModelInstance = FeedViewModel.getInstance()
        // Every feed request is cancelled; the result callback asks for new data.
        viewModelInstance?.allAPICancelCall()
    }

    /**
     * Unregistered before super, matching the registration in onCreate.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Drops the adapter and detaches it from the pager, then stops the volume observer, before the
     * view goes away.
     */
    override fun onDestroyView() {
        // A later updateAdapter builds a new adapter because this is null.
        feedAdapter = null
        feedScrollView?.adapter = null
        // Both unregistering and cancelling the observer stop volume callbacks from reaching a
        // destroyed view.
        volumeObserver?.let {
            requireContext().contentResolver?.unregisterContentObserver(it)
            it.cancel()
            volumeObserver = null
        }
        super.onDestroyView()
    }

    /**
     * Code -101 shows the no-network message; any other code shows the generic save-failed
     * message.
     */
    override fun onDownloadVideoFailure(code: Int) {
        // -101 is the code this method maps to the no-network text.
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

    private var emptyDescriptionText: TextView? = null

    var feedNeedsReload: Boolean = false

    private var cardContainer2: CustomCardView? = null

    /**
     * A cached page replaces the list, rebuilds the adapter, fetches link-out details and draws a
     * new interruption target. The list argument must be non-null.
     */
    override fun onFeedCacheDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?) {
        loadGestureSettings()
        loaderAnimation?.visibility = View.GONE
        // The list is cleared and the adapter dropped so updateAdapter(0) builds a fresh one.
        feedItems.clear()
        feedAdapter = null
        feedItems.addAll(discoverVOArrayList!!)
        updateAdapter(0)
        collectLinkOutIds(0)
        callGetLinkOutDetails()
        // A new target starts the interruption count for this cached session.
        interruptionCounter = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
    }

    /**
     * Offline failures add the placeholder. A "429" code, compared case-insensitively, refreshes
     * the current menu by trimming and requesting again. Other codes are ignored.
     */
    override fun onFeedDataFailure(code: String?, isSearch: Boolean) {
        if(!Utility.isNetworkAvailable(activity)) {
            addNoInternetItem()
            return
        }
        // refreshFeed keeps the last 10 items and asks again for the same menu.
        if (code.equals("429", ignoreCase = true)) {
            refreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
        }
    }

    /**
     * Handles a new page. Normally it is appended or, for a new discovery, replaces the list. When
     * the menu has reached its end while suggestions are showing, the page is parked, and it only
     * replaces the feed once a swipe-down reload has set feedVisible.
     */
    override fun onFeedDataLoaded(
        discoverVOArrayList: ArrayList<ExploreViewModel<*>>?,
        isNewDiscover: Boolean,
        isEndOfCommunityFeed: Boolean
    ) {
        loadGestureSettings()
        loaderAnimation?.visibility = View.GONE
        actionLayout?.visibility = View.GONE
        // For the community feed, the end flag from the reply decides whether paging continues.
        if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) {
            isDataLoaded = isEndOfCommunityFeed
        }
        try {
            val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(
                feedOptionsManager?.feedMenuPosition ?: 0
            )
            // End of results means the suggestions page is on screen, so the new items wait in
            // tempDiscoverVOArrayList.
            if (menuViewModel != null && menuViewModel.isEndOfResults) {
                // Keep the new page aside until the end-of-feed suggestions are done
                feedNeedsReload = true
                // The parked copy is refreshed with each such reply.
                tempDiscoverVOArrayList.clear()
                tempDiscoverVOArrayList.addAll(discoverVOArrayList!!)
                // Only a swipe-down reload on the locked page sets feedVisible and lets the parked
                // page replace the feed.
                if (feedVisible) {
                    feedScrollView?.let {
                        val view = it.findViewWithTag<View>("ll_loader" + it.currentItem)
                        view?.let {
                            it.visibility = View.GONE
                        }
                    }
                    // Dropping the adapter makes setLoadedFeedData rebuild it.
                    feedAdapter = null
                    feedItems.clear()
                    // The second call below passes true, which clears the list again and loads the
                    // parked copy, so the list ends up holding just this page.
                    setLoadedFeedData(discoverVOArrayList, isNewDiscover)
                    feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                    isScrollEnabled = true
                    // Scrolling has already been unlocked above, before the parked page is loaded.
                    setLoadedFeedData(tempDiscoverVOArrayList, true)
                    endOfFeedResultCalled = false
                    // All end-of-feed state goes back to its starting values for the next end.
                    menuViewModel.isEndOfResults = false
                    isEofSubscribePending = false
                    feedNeedsReload = false
                    feedVisible = false
                }
            } else {
                // The normal path: append, or replace when isNewDiscover.
                setLoadedFeedData(discoverVOArrayList, isNewDiscover)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Group membership changes are applied on the UI thread.
     */
    @Subscribe
    fun onGroupMembershipChange(event: GroupMembershipChangeEvent) {
        activity?.runOnUiThread { onGroupMembershipChanged(this, event) }
    }

    /**
     * Group subscription changes are applied on the UI thread.
     */
    @Subscribe
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        activity?.runOnUiThread { handleGroupSubscriptionEvent(event) }
    }

    /**
     * While an end-of-feed join or subscribe waits, each scroll restarts the 5 s countdown.
     */
    override fun onItemScroll() {
        if (isEofSubscribePending) {
            restartFiveSecondTimer()
        }
    }

    /**
     * The login result is handled on the UI thread by the companion helper.
     */
    @Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { onKsLoginFlowEvent(event, this) }
    }

    /**
     * Logout clears the feed and restarts it as a guest, on the UI thread.
     */
    @Subscribe
    fun onLogout(event: KSLogoutEvent) {
        activity?.runOnUiThread { resetFeedView() }
    }

    /**
     * A subscribe from the end-of-feed suggestions locks scrolling and starts the countdown. An
     * unsubscribe unlocks it only when no subscribed loop remains; otherwise the countdown
     * restarts.
     */
    override fun onLoopSubscribeClick(isSubscribe: Boolean) {
        if (isSubscribe) {
            // The flag is set once and stays set through later subscribes.
            if (!isEofSubscribePending) {
                isEofSubscribePending = true
            }
            feedScrollView?.setScrollConfig(DSVScrollConfig.DISABLED)
            isScrollEnabled = false
            restartFiveSecondTimer()
        } else {
            //user is unsubscribing the feed we can cancel the timer
            if (feedAdapter?.eofSubscribedLoopCount == 0) {
                // With nothing subscribed, the countdown, lock, loader and pending state are
                // undone, and the menu's request is cancelled and set back to NONE.
                start5SecTimer?.cancel()
                feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                isScrollEnabled = true
                feedScrollView?.let {
                    val view = it.findViewWithTag<View>("ll_loader" + it.currentItem)
                    view?.let {
                        it.visibility = View.GONE
                    }
                }
                feedVisible = false
                isEofSubscribePending = false
                val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(
                    feedOptionsManager?.feedMenuPosition ?: 0
                )

                // Cancelling and resetting to NONE lets the next discovery issue a new request.
                menuViewModel?.apiService?.cancelCall()
                menuViewModel?.apiStatus = APIStatus.NONE
            } else {
                // Some loops are still subscribed, so the countdown simply restarts.
                restartFiveSecondTimer()
            }
        }
    }

    /**
     * Once tabs exist, it rebuilds the logged-in header (profile popup, picture, notifications,
     * wallet), creates a new FeedOptionsManager and loads the selected tab. With no tabs, the
     * selector stays hidden. Either way the options manager, if there is one, loads its menu.
     */
    override fun onMenuLoaded() {
        // Only a non-empty master menu list counts as loaded.
        if((FeedViewModel.instance?.masterMenuArr?.size ?: 0) > 0) {
            val mContext = requireContext()
            if(SDKSettings.isLoggedIn(mContext)){
                profilePopupManager = null
                profilePicture?.let {
                    profilePopupManager = ProfilePopupManager(requireActivity(), it)
                }
                loadUserDp()
                fetchNotificationCount()
                // the wallet's balance (its card), as after a login here
                if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) WalletManager.callAPIToGetWalletBalance(requireActivity())
            }else{
                profilePicture?.visibility = View.GONE
                cardContainer?.visibility = View.GONE
            }
            // A new manager is created on every load, so feedMenuPosition starts from whatever the
            // manager sets.
            feedOptionsManager =  FeedOptionsManager(
                requireActivity(),
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                InitFeedDisplayOptionsListener(this)
            )
            // The selector's card takes the brand's primary colour.
            cardContainer2?.setBgTintList(BEColorType.PRIMARY_MAIN.value)
            feedSelectorCard?.visibility = View.VISIBLE
            // The tabs are known now: the selected tab's first page is asked for
            loadFeedData(true)
        }else{
            // INVISIBLE keeps the selector's space in the layout while there are no tabs.
            feedSelectorCard?.visibility = View.INVISIBLE
        }
        // Runs on the manager built above, or on an earlier one when no tabs arrived this time.
        feedOptionsManager?.loadFeedMenu()
    }

    @Subscribe
    fun onMuteViaFocusLoss(event: MuteViaFocusLossEvent) {
        activity?.runOnUiThread {
            // audio focus loss
            muteViaFocusLoss()
        }
    }

    /**
     * Marks the feed inactive, so queued single taps are ignored, then pauses the video and the
     * feed.
     */
    override fun onPause() {
        isFeedActive = false
        // pauseFeed sets isPaused, which keeps page changes and playCurrentVideo idle until
        // resume.
        pauseFeed()
        super.onPause()
    }

    @Subscribe
    fun onProfileUpdate(profileUpdateEvent: ProfileUpdateEvent) {
        activity?.runOnUiThread { refreshUserProfile() }
    }

    /**
     * Applies a conversation's new group or settings to every loaded loop of that chat and redraws
     * its group info. Delete updates are ignored here.
     */
    @Subscribe
    fun onRTUpdate(rtUpdate: RTUpdateEvent) {
        // Deletions are not handled by this subscriber.
        if (rtUpdate.isDelete) {
            return
        }

        val chatId = rtUpdate.chatId
        val groupModel = rtUpdate.groupModel
        val settingsModel = rtUpdate.settingsModel
        val size: Int = feedItems.size
        var type: ExploreVideoType?
        if (feedAdapter != null) {
            // Without an adapter the loop is skipped and nothing changes.
            for (i in 0 until size) {
                type = feedItems[i].type
                if (type === ExploreVideoType.LOOP || type === ExploreVideoType.CLICKABLE_POST) {
                    val loopsModel = feedItems[i].loopsModel
                    // chatId is compared case-insensitively.
                    if (!loopsModel?.chatId.equals(chatId, ignoreCase = true)) {
                        continue
                    }
                    // null when that page is not laid out; showLoopGroupInfo is still called with
                    // it.
                    val holder: FeedRTAdapter.ViewHolder? =
                        feedScrollView?.findViewHolderForAdapterPosition(i) as FeedRTAdapter.ViewHolder?
                    if (groupModel != null && loopsModel != null) {
                        loopsModel.group = groupModel
                    }
                    if (settingsModel != null && loopsModel != null) {
                        loopsModel.settings = settingsModel
                    }
                    // Called even when only one of the group and settings changed.
                    feedAdapter?.showLoopGroupInfo(holder, loopsModel)
                }
            }
        }
    }

    /**
     * Marks the feed active and resumes it without forcing a refresh when the fragment is not
     * visible.
     */
    override fun onResume() {
        super.onResume()
        isFeedActive = true
        resumeFeed(false)
    }

    /**
     * Saves isPaused, which onCreate restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isPaused", isPaused)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only logs the scroll fraction and indices.
     */
    override fun onScroll(
        scrollPosition: Float,
        currentIndex: Int,
        newIndex: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrentHolder: RecyclerView.ViewHolder?
    ) {
        Utility.showLog("Scroll","$scrollPosition $currentIndex $newIndex")
    }

    /**
     * Handles an empty reply. A new discovery first resets all end-of-feed state and clears the
     * list. On the community feed, an empty list shows the empty state, with text chosen by
     * whether posts can be created. On other menus, the menu is marked at its end and, when that
     * menu ends with community suggestions, an empty suggestions list is installed once.
     */
    override fun onEmptyFeedData(isNewDiscover: Boolean, isLoopCreationAllowed: Boolean?){
        loaderAnimation?.visibility = View.GONE
        // A new discovery resets scroll lock, end flags and the list before the empty state is
        // shown.
        if (isNewDiscover) {
            endOfFeedResultCalled = false
            feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
            isScrollEnabled = true
            FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.isEndOfResults =
                false
            isEofSubscribePending = false
            feedNeedsReload = false
            feedVisible = false
            // Dropping the adapter lets the branches below build a fresh one if they need it.
            feedItems.clear()
            feedAdapter = null
        }
        // 1000 is the menu position of the community feed
        if((feedOptionsManager?.feedMenuPosition ?: 0) == FeedViewModel.COMMUNITY_FEED_ID){
            // No more community pages will be requested.
            isDataLoaded = true
            if(feedItems.size == 0){
                feedAdapter?.notifyDataSetChanged()
                // null and true show the same empty text with the create card. false shows the
                // no-groups text and hides the card.
                when (isLoopCreationAllowed) {
                    null -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_gp1_bn_t1)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2?.visibility = View.VISIBLE
                    }
                    true -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_gp1_bn_t1)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2?.visibility = View.VISIBLE
                    }
                    else -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.no_grps)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2?.visibility = View.GONE
                    }
                }
                actionLayout?.visibility = View.VISIBLE
                // NONE lets the next discovery ask again for this community.
                FeedViewModel.instance?.setStatusForCommunityVideos(APIStatus.NONE)
            }
        }else{
            // An adapter must exist before the end-of-feed suggestions are set on it.
            if (feedAdapter == null) {
                updateAdapter(0)
            }
            // This end setup runs once, until endOfFeedResultCalled is cleared by a refresh or
            // menu change.
            if (!endOfFeedResultCalled) {
                if (feedItems.size == 0) {
                    loaderAnimation?.visibility = View.VISIBLE
                }
                FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.let {
                    // Marking the end and clearing the session make the next refresh start this
                    // menu from the beginning.
                    it.isEndOfResults = true
                    it.pageSession = ""
                    // Suggestions are installed only when no request is running and the menu's end
                    // type is JOIN_COMMUNITY.
                    if (it.apiStatus != APIStatus.IN_PROGRESS
                        && it.menuModel?.feedEndType == EndOfFeedType.JOIN_COMMUNITY.value
                    ) {
                        // feedAdapter is guaranteed here by the updateAdapter call above.
                        feedAdapter!!.setEndOfFeedCommunitiesData(ArrayList(), this)
                        loaderAnimation?.visibility = View.GONE
                        endOfFeedResultCalled = true
                    }
                }
            }
        }
    }

    /**
     * The privacy-options sheet; isBottomSheetVisible reads it too.
     */
    private var discoverDialog: BottomSheetDialog? = null

    /**
     * Set by onWatchAgainClicked when the menu is restarted from the end-of-feed page.
     */
    var isWatchAgainClicked = false

    var isLoading = false

    /**
     * Cleared of its tap animation when a scroll starts.
     */
    var tapIconImageView: CustomImageView? = null

    /**
     * A third name for the private activity field.
     */
    var fragmentActivity: FragmentActivity?
        get() = activity
        set(value) { activity = value }

    var rootView: View? = null

    var lastActionTime: Long = 0

    var llContainer: LinearLayout? = null

    var profileDisplayPictureView: DisplayPictureView? = null

    var cardView: CustomCardView? = null

    var selectedId: String = ""

    /**
     * A scroll clears the reaction snapshot and the tap-icon animation so they do not linger on
     * the page being left.
     */
    override fun onScrollStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Utility.showLog("scroll", "start $position")
        reactionImageView?.setImageBitmap(null)
        tapIconImageView?.let { Utility.clearTapIconAnimation(it) }
    }

    /**
     * Shows the save-success message through the application context.
     */
    override fun onSuccessfullyDownloadVideo() {
        Utility.printErrorLog("download successfully")
        Utility.showToast(fragmentActivity?.applicationContext, LanguageManager.getStringFromKeyResourceId(resources, R.string.prv_pp_st))
    }

    /**
     * Watches system settings, including volume, and redraws the mute state on the main thread
     * without a toast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val handler = Handler(Looper.getMainLooper())
        // The callback passes false, so no toast appears on volume changes.
        volumeObserver = VolumeObserver(context, handler) { updateMuteState(false) }
        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        requireContext().contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)
    }

    @Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        fragmentActivity?.runOnUiThread { onWalletPointsChanged(this, event) }
    }

    /**
     * Restarts the current menu from its first page after the user chooses to watch again. The
     * list is cleared, an empty adapter is built, the loader is shown and the click is logged. The
     * community feed is excluded.
     */
    override fun onWatchAgainClicked() {
        if ((feedOptionsManager?.feedMenuPosition ?: 0) != FeedViewModel.COMMUNITY_FEED_ID) {
            val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
            // Skipped while a request is running, but the click is still logged below.
            if (menuViewModel != null && menuViewModel.apiStatus != APIStatus.IN_PROGRESS) {
                // Clearing the menu's items and session makes the request start from the
                // beginning.
                menuViewModel.feedItems.clear()
                menuViewModel.pageSession = ""
                isWatchAgainClicked = true
                // The last argument marks the request as a watch-again restart.
                FeedViewModel.instance?.feedForMenuItem(fragmentActivity, feedOptionsManager?.feedMenuPosition ?: 0, true, true)
                feedItems?.clear()
                feedAdapter = null
                // An empty adapter is in place before the reply arrives.
                updateAdapter(0)
                loaderAnimation?.visibility = View.VISIBLE
            }
            val map = HashMap<String, Any>()
            map["event_record_screen"] = "feed"
            map["event_target_screen"] = "none"
            // Logged with no context argument.
            GenuInApplication.instance?.sendEventLogs(null, "Watch Again Clicked", map)
        }
    }

    /**
     * Refreshes the current menu from its start unless a request is already running. It clears the
     * end flags, resets the menu's stored state and asks for a new first page.
     */
    fun refreshFeed() {

        // Skip the refresh while community videos are still loading for menu position 1000
        if ((feedOptionsManager?.feedMenuPosition ?: 0) == FeedViewModel.COMMUNITY_FEED_ID &&
            (FeedViewModel.instance?.statusForCommunityVideos == APIStatus.IN_PROGRESS)
        ) {
            return
        }
        // A null view model skips only the in-progress check; the refresh still runs.
        val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
        // A running request leaves everything as it is.
        if ((menuViewModel?.apiStatus != null && menuViewModel.apiStatus == APIStatus.IN_PROGRESS)) {
            // A request is already running
        } else {
            // Clearing the end flag lets paging continue past the old end.
            menuViewModel?.isEndOfResults = false
            FeedViewModel.instance?.managementForRefreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
            discoverVideos(true)
            endOfFeedResultCalled = false
            isDataLoaded = false
            // Any loader shown by discoverVideos is hidden again here.
            loaderAnimation?.visibility = View.GONE
        }
    }

    /**
     * isTabSwitch becomes refreshFeedOnResume's refresh flag, which lets a hidden fragment resume
     * too.
     */
    fun resumeFeed(isTabSwitch: Boolean) {
        refreshFeedOnResume(isTabSwitch)
    }

    /**
     * Stops the current page's player but leaves isPlaying alone, so a later playCurrentVideo
     * resumes when the user had been playing. The idle countdown is cancelled too.
     */
    fun pauseCurrentVideo(isFragmentSwitch: Boolean) {
        if (feedScrollView != null) {
            if (idleTimeCounter != null) idleTimeCounter!!.cancel()
            Utility.showLog("Tag", "Video paused")
            // A missing player only cancels the idle countdown.
            val feedRTPlayerView = getTextureVideoView(feedScrollView?.currentItem ?: 0)
            if (feedRTPlayerView != null && feedRTPlayerView.player != null) {
                // playWhenReady false pauses without releasing the player.
                feedRTPlayerView.player?.playWhenReady = false
                Utility.showLog("Tag", "Video paused " + (feedOptionsManager?.feedMenuPosition ?: 0))
            }
        }
    }

    /**
     * Builds the more-options sheet for the current page. Logged-in users get Delete when the
     * adapter allows it, otherwise Not interested. Loop owners get Download and, for non-reposts,
     * Edit, while other users get Report. Cancelling resumes playback and is logged.
     */
    fun openBottomSheetDialog() {
        try {
            var bottomSheetView = layoutInflater.inflate(R.layout.alert_more_options, null)
            val txtReport = bottomSheetView.findViewById<TextView>(R.id.txtReport)
            val txtNotIntersted = bottomSheetView.findViewById<TextView>(R.id.txtNotInterested)
            val viewDividerNotInterested = bottomSheetView.findViewById<View>(R.id.viewDividerNotInterested)
            val tvRTDetails = bottomSheetView.findViewById<TextView>(R.id.tvRTDetails)
            val viewDivideRTDetails = bottomSheetView.findViewById<View>(R.id.viewDivider)
            val tvDownloadVideo = bottomSheetView.findViewById<TextView>(R.id.tvDownloadVideo)
            val viewDownloadDivider = bottomSheetView.findViewById<View>(R.id.viewDividerDownload)
            val txtDelete = bottomSheetView.findViewById<TextView>(R.id.txtDelete)
            val viewDeleteDivider = bottomSheetView.findViewById<View>(R.id.viewDividerDelete)
            val tvEditPost = bottomSheetView.findViewById<CustomTextView>(R.id.tvEditPost)
            val viewDivideEditPost = bottomSheetView.findViewById<View>(R.id.viewDividerEditPost)
            val cardCancel = bottomSheetView.findViewById<CardView>(R.id.cardCancel)
            // The current item is read once here and passed to each row handler.
            val loopsModel = feedItems!![feedScrollView?.currentItem ?: 0]
            // Logged-out users see neither Delete nor Not interested.
            if (SDKSettings.isLoggedIn(requireContext())) {
                // Despite the variable name, true here shows the Delete row.
                val isOnlyReportOption = feedAdapter?.isDeleteVideoEnable(loopsModel) ?: false
                if (isOnlyReportOption) {
                    txtDelete?.visibility = View.VISIBLE
                    viewDeleteDivider?.visibility = View.VISIBLE
                } else {
                    txtNotIntersted?.visibility = View.VISIBLE
                    viewDividerNotInterested?.visibility = View.VISIBLE
                }
            }
            // Details shows for loops and clickable posts; the owner check decides the rest.
            if (loopsModel.type == ExploreVideoType.LOOP || loopsModel.type == ExploreVideoType.CLICKABLE_POST) {
                tvRTDetails?.visibility = View.VISIBLE
                viewDivideRTDetails?.visibility = View.VISIBLE
                val loopModel = loopsModel.loopsModel
                val messageModel = loopsModel.messageModel
                // Ownership compares the loop owner with the logged-in id, ignoring case.
                if (loopModel?.ownerId != null && loopModel.ownerId?.equals(Utility.getLoggedInUserId(context), true) == true) {
                    tvDownloadVideo?.visibility = View.VISIBLE
                    // Reposts cannot be edited, so Edit shows only when there is no repost model.
                    if (messageModel?.repostModel == null) {
                        tvEditPost.visibility = View.VISIBLE
                        viewDivideEditPost.visibility = View.VISIBLE
                    } else {
                        tvEditPost.visibility = View.GONE
                        viewDivideEditPost.visibility = View.GONE
                    }
                    viewDownloadDivider?.visibility = View.VISIBLE
                    // Owners never see Report for their own post.
                    txtReport?.visibility = View.GONE
                } else {
                    // Non-owners get Report only.
                    txtReport?.visibility = View.VISIBLE
                    tvDownloadVideo?.visibility = View.GONE
                    viewDownloadDivider?.visibility = View.GONE
                    tvEditPost.visibility = View.GONE
                    viewDivideEditPost.visibility = View.GONE
                }
            }
            //event listener
            cardCancel?.setOnClickListener { v: View? -> onMoreOptionsCancelled(this, v!!) }
            txtReport?.setOnClickListener { v: View? -> onReportVideoClicked(this, v!!) }
            tvRTDetails?.setOnClickListener { v: View? -> onLoopDetailsClicked(this, loopsModel, v!!) }
            tvDownloadVideo?.setOnClickListener { v: View? -> onDownloadClicked(this, loopsModel, v!!) }
            txtDelete?.setOnClickListener { v: View? -> onMoreOptionsCancelClick(this, v!!) }
            tvEditPost?.setOnClickListener { v: View? -> onEditLoopClicked(this, loopsModel, v!!) }
            // The current item is read again for the not-interested row; the page has not changed
            // in between.
            val loopsModels = feedItems!![feedScrollView?.currentItem ?: 0]
            var messageId = ""
            val mesageModel = loopsModels.messageModel
            var sparkConentType = 0
            if (loopsModels.type == ExploreVideoType.LOOP || loopsModels.type == ExploreVideoType.CLICKABLE_POST) {
                sparkConentType = SparkContentType.CONVERSATION_VIDEO.value
                mesageModel?.messageId?.let { messageId = it }
            }
            // If the message id is already stored, the row turns into its undo label.
            val arr = SharedPrefUtils.getArrayPrefs(fragmentActivity, "not_interested_list")
            var isNotIntersted = false
            // A non-loop item keeps messageId "", which matches only a stored empty id.
            if (arr.contains(messageId)) {
                isNotIntersted = true
                txtNotIntersted?.text = fragmentActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.uno_n_int) }
            }
            // Copies into vals so the click lambda captures stable values.
            val finalActionType = isNotIntersted
            val finalMessageId = messageId
            val finalSparkConentType = sparkConentType
            // The first flag tells the handler whether to undo directly or open the reasons sheet.
            txtNotIntersted?.setOnClickListener { v: View? -> onNotInterestedOptionClicked(this, finalActionType, finalMessageId, finalSparkConentType, v!!) }
            bottomSheetDialog2 = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
            bottomSheetDialog2?.setContentView(bottomSheetView)
            bottomSheetDialog2?.setCancelable(true)
            // Cancelling by back or an outside tap resumes playback and logs the cancel.
            bottomSheetDialog2?.setOnCancelListener { dialogInterface: DialogInterface -> onMoreOptionsCancelled(this, dialogInterface) }
            bottomSheetDialog2?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses and shows the two privacy choices, Everyone and Unlisted, for the item at pos,
     * ticking the current one. A tap updates the visible label, posts an RTUpdateEvent and sends
     * the settings to the server.
     */
    fun openBottomSheetDialogForPrivacyOptions(pos: Int) {
        // Pausing here is undone by any of the sheet's exits, which all resume playback.
        pauseCurrentVideo(false)
        val bottomSheetView = fragmentActivity?.layoutInflater?.inflate(R.layout.bottom_sheet_privacy_options, null)
        val rlEveryOne = bottomSheetView?.findViewById<RelativeLayout>(R.id.rlEveryOne)
        val rlUnlisted = bottomSheetView?.findViewById<RelativeLayout>(R.id.rlUnlisted)
        val ivEveryOne = bottomSheetView?.findViewById<ImageView>(R.id.ivEveryOne)
        val ivUnlisted = bottomSheetView?.findViewById<ImageView>(R.id.ivUnlisted)
        val tvUnlisted = bottomSheetView?.findViewById<TextView>(R.id.tvUnlisted)
        val tvWhoCanSee = bottomSheetView?.findViewById<TextView>(R.id.tvWhoCanSee)
        // pos must be a valid index.
        val model = feedItems!![pos]
        if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
            val loopsModel = model.loopsModel
            tvWhoCanSee?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)
            // Only an explicit discoverable false ticks Unlisted; missing settings show Everyone.
            if (loopsModel?.settings != null && loopsModel.settings?.discoverable == false) {
                ivEveryOne?.setImageResource(R.drawable.ic_untick)
                ivUnlisted?.setImageResource(R.drawable.ic_tick)
            } else {
                ivEveryOne?.setImageResource(R.drawable.ic_tick)
                ivUnlisted?.setImageResource(R.drawable.ic_untick)
            }
        }
        // Everyone passes discoverable true by default, and Unlisted passes false.
        rlEveryOne?.setOnClickListener { v: View -> onDiscoverClicked(this, model, v) }
        rlUnlisted?.setOnClickListener { v: View -> onDiscoverClicked(this, model, v, false) }
        discoverDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        if (bottomSheetView != null) {
            discoverDialog?.setContentView(bottomSheetView)
            discoverDialog?.setCancelable(true)
            // Cancelling just resumes playback.
            discoverDialog?.setOnCancelListener { dialog: DialogInterface -> onDiscoverDialogDismissed(dialog) }
            discoverDialog?.show()
        }
    }

    // View tagged "ll_repost<position>" on the current feed card
    fun getRepostImageView(): ImageView? {
        return feedScrollView?.findViewWithTag<ImageView>("ll_repost" + feedScrollView?.currentItem)
    }

    /**
     * Starts the current page only when the user wants playback, no interruption flow is active,
     * no child fragment is open and the feed is not paused. The audio state is then applied for
     * loops and clickable posts.
     */
    fun playCurrentVideo() {
        // isPlaying false means the user paused, so nothing starts.
        if (isPlaying && !InterruptProfileCompletionManager.isInterruptionFlowActive()) {
            if (feedScrollView != null && !feedItems.isNullOrEmpty()) {
                resetIdleTimeCounter()
                val feedRTPlayerView = getTextureVideoView(feedScrollView?.currentItem ?: 0)
                // Any of these conditions keeps the player paused, but the mute state below is
                // still applied.
                if (feedRTPlayerView != null && feedRTPlayerView.player != null && childFragmentManager.backStackEntryCount == 0 && !isPaused) {
                    // The position must be inside the list for playback to start.
                    if (feedItems!!.size > (feedScrollView?.currentItem ?: 0)) {
                        feedRTPlayerView.player?.playWhenReady = true
                    }
                }

                var mModel: ExploreViewModel<*>? = null
                mModel = feedItems?.get(feedScrollView?.currentItem ?: 0)
                // Loops update icons and volume without a toast; clickable posts update the shared
                // button.
                if ((mModel?.type ?: null) == ExploreVideoType.LOOP) {
                    applyAudioMuteState(false)
                } else if ((mModel?.type ?: null) == ExploreVideoType.CLICKABLE_POST) {
                    updateMuteState(false)
                }
            }
        }
    }

    // View tagged "rv_link_out_preview<position>" on the current feed card
    fun getLinkOutPreviewRecyclerView(): RecyclerView? {
        return feedScrollView?.findViewWithTag<RecyclerView>("rv_link_out_preview" + feedScrollView?.currentItem)
    }

    // View tagged "ll_spark<position>" on the current feed card
    fun getSparkView(): SparkView? {
        return feedScrollView?.findViewWithTag<SparkView>("ll_spark" + feedScrollView?.currentItem)
    }

    /**
     * Pauses the player, stops the CUSTOM autoplay countdown and marks the feed paused, which page
     * changes and playCurrentVideo respect.
     */
    fun pauseFeed() {
        pauseCurrentVideo(false)
        cancelCustomStartTimer()
        // Set last, after playback has already stopped.
        isPaused = true
    }

    /** The feed pager under its other name (one view: feedScrollView; getFeedViewPager() for Java). */
    var feedViewPager: DiscreteScrollView?
        get() = feedScrollView
        set(value) { feedScrollView = value }

    /** The feed adapter under its other name (one adapter: feedAdapter). */
    var feedViewAdapter: FeedRTAdapter?
        get() = feedAdapter
        set(value) { feedAdapter = value }

    private var txtUserCommId: TextView? = null

    var notificationCountText: TextView? = null

    /**
     * Holds an interruption target drawn on each new discovery.
     */
    private var tempCountPosition = -1

    var feedProgressBar: LottieAnimationView? = null

    private var rlRootFeed: ConstraintLayout? = null

    private var uiUserDp: DisplayPictureView? = null

    private var llNewLoop: CustomCardView? = null

    private var clickableMuteUnMute: LinearLayout? = null

    private var recyclerView: CustomLinearLayout? = null


    private var layout: CustomCardView? = null

    private var notificationImageView: CustomImageView? = null

    private var rlGesture: RelativeLayout? = null

    private var textView: TextView? = null

    private var btnSparkReaction: ImageView? = null

    private var llPlayBackSpeed: LinearLayout? = null

    /**
     * Set to 1 by setSwipeCounterToOne.
     */
    private var swipeCount = 0

    /**
     * Reads and writes isScrollEnabled; the pager's config is not touched.
     */
    var isVerticalScrollEnabled: Boolean
        get() = isScrollEnabled
        set(value) {
            isScrollEnabled = value
        }

    /** The feed's items under their other name (one list: feedItems). */
    val discoverList: ArrayList<ExploreViewModel<*>>?
        get() = feedItems

    private var llUnMuteContainer: RelativeLayout? = null

    /**
     * The wallet card, bound from cvWallet. Its taps open the wallet screen.
     */
    var remindersState: CustomCardView? = null

    private var cardIndicatorText: TextView? = null

    /**
     * Appends the loaded feed items to the list. A new discover clears the list first.
     *
     * @param discoverVOArrayList The loaded feed items.
     * @param isNewDiscover Whether the items start a new feed instead of extending the current one.
     */
    fun setLoadedFeedData(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?, isNewDiscover: Boolean) {
        // A new discovery sends the first-load latency log once, drops the adapter, clears the
        // list and draws a new interruption target.
        if (isNewDiscover) {
            val instance = FeedViewModel.getInstance()
            if (instance != null && !instance.isDataDogLogged) {
                FeedViewModel.getInstance()?.isDataDogLogged = true
                Utility.sendDataDogLatencyLogs(requireContext(), "Home Screen Loaded",
                    FeedViewModel.getInstance()?.startLaunchMillis ?: 0L)
            }
            // The null adapter makes updateAdapter below rebuild from position 0.
            feedViewAdapter = null
            discoverList!!.clear()
            // The target is kept in tempCountPosition.
            tempCountPosition = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
        }
        // The size before appending is where the new items start. Example: 20 existing plus 10 new
        // gives updateAdapter(20), which reports 10 inserted, and link-out ids are collected from
        // index 20.
        val size = discoverList!!.size
        discoverList!!.addAll(discoverVOArrayList!!)
        // With an existing adapter this reports only the appended range.
        updateAdapter(size)
        if (!isNewDiscover) {
            isLoadingMore = false
        }
        // Only the new items are scanned for link-out ids.
        collectLinkOutIds(size)
        callGetLinkOutDetails()
    }

    /**
     * swipeCount is set, not incremented.
     */
    fun setSwipeCounterToOne() {
        swipeCount = 1
    }

    /**
     * Click share link from feed view
     */
    fun shareClickManage() {
        // Shares the current item's share URL through the system share flow. Loops and clickable
        // posts are tagged "loop", and other types share with an empty type. Nothing happens
        // without a URL.
        var shareType = ""
        if (discoverList != null && discoverList!!.size != 0) {
            val loopShareURL = discoverList!![feedViewPager?.currentItem ?: 0].modelInterface?.feedShareURL
            if (!TextUtils.isEmpty(loopShareURL)) {
                val type = discoverList!![feedViewPager?.currentItem ?: 0].type
                // Only these two types set "loop"; everything else keeps "".
                if (type == ExploreVideoType.LOOP || type == ExploreVideoType.CLICKABLE_POST)
                    shareType = "loop"
                // The current item's feedId and the source screen "feed" go along with the link.
                Utility.shareVideoLink(activity,
                    loopShareURL,
                    discoverList!![feedViewPager?.currentItem ?: 0].feedId,
                    shareType,
                    "feed")
            }
        }
    }

    /**
     * Animates the pager back to the first item.
     */
    fun smoothScrollToTop() {
        feedViewPager?.smoothScrollToPosition(0)
    }

    fun getSparkTextView(): TextView? {
        return feedViewPager?.findViewWithTag("tv_spark"+feedViewPager?.currentItem)
    }

    fun getSparkParentLayout(): LinearLayout? {
        return feedViewPager?.findViewWithTag("ll_parent_spark"+feedViewPager?.currentItem)
    }

    /**
     * The adapter's unmute request goes through the same path as a tap, including the loader
     * check.
     */
    override fun unMuteSound() {
        unmuteCurrentAudio()
    }

    fun getCTATextView(): TextView? {
        return feedViewPager?.findViewWithTag("tv_cta_text"+feedViewPager?.currentItem)
    }

    fun getWhoCanSeeLayout(): LinearLayout? {
        return feedViewPager?.findViewWithTag("who_can_see_ll"+feedViewPager?.currentItem)
    }

    /**
     * Looks up every fixed view in emptyStateView and wires the clicks. Several fields are set to
     * the same view so both names work. Finally, the feed selector's width is capped at half the
     * screen minus 16 dp.
     */
    private fun bindViews(){
        tutorialRepostLayout = emptyStateView?.findViewById(R.id.tutorialRepost)
        feedProgressBar = emptyStateView?.findViewById(R.id.feedProgressBar)

        tutorialRepostLayout?.setOnClickListener(this)

        feedSelectorCard = emptyStateView?.findViewById(R.id.cvFeedSelector)
        feedSelectorCard?.setOnClickListener(this)
        layout = emptyStateView?.findViewById(R.id.llNotifications)
        bottomBar = emptyStateView?.findViewById(R.id.llNotificationCount)
        // bottomBar and notificationsButton both refer to the count view.
        notificationsButton = emptyStateView?.findViewById(R.id.llNotificationCount)
        notificationCountText = emptyStateView?.findViewById(R.id.tvNotificationCount)
        layout?.setOnClickListener(this)
        captionText = emptyStateView?.findViewById(R.id.tvFeedType)
        displayPictureView = emptyStateView?.findViewById(R.id.llFeedSelectCommunityDp)
        txtUserLabel = emptyStateView?.findViewById(R.id.tvFeedType)
        communityDp = emptyStateView?.findViewById(R.id.llFeedSelectCommunityDp)
        recyclerView = emptyStateView?.findViewById(R.id.llNoCommunityLoops)
        txtUserCommId = emptyStateView?.findViewById(R.id.tvNoCommLoopsTitle)
        // The empty community title is reached through titleView as well.
        titleView = txtUserCommId // the empty community feed's title
        cardIndicatorText = emptyStateView?.findViewById(R.id.tvNoCommLoopsDesc)
        emptyDescriptionText = cardIndicatorText // the empty community feed's description
        llUnMuteContainer = emptyStateView?.findViewById(R.id.rlTop)
        clickableMuteUnMute = emptyStateView?.findViewById(R.id.llClickablePostMuteUnMute)
        playPauseIcon = emptyStateView?.findViewById(R.id.ivClickableMuteUnMute)
        clickableMuteUnMute?.setOnClickListener(this)
        llNewLoop = emptyStateView?.findViewById(R.id.llNewLoop)
        llNewLoop?.setOnClickListener(this)
        remindersState = emptyStateView?.findViewById(R.id.cvWallet)
        // The balance events write to this card through customCardView.
        customCardView = remindersState // the wallet card the balance events show
        headerText = emptyStateView?.findViewById(R.id.tvWalletAmount)
        remindersState?.setOnClickListener(this)
        val inputField = emptyStateView?.findViewById<LinearLayout>(R.id.cvSearch)
        inputField?.setOnClickListener(this)

        uiUserDp = emptyStateView?.findViewById(R.id.llUserDp)
        // profilePicture is the popup's anchor; its visibility follows login.
        profilePicture = uiUserDp // the picture the profile popup opens from
        uiUserDp?.setOnClickListener { v -> onProfilePopupClick(this, v) }
        notificationImageView = emptyStateView?.findViewById(R.id.ivTapIcon)
        // The pager is stored through the feedViewPager alias, which sets feedScrollView.
        feedViewPager = emptyStateView?.findViewById(R.id.feedViewPager)
        rlGesture = emptyStateView?.findViewById(R.id.rlGestures)
        gestureAnimation = emptyStateView?.findViewById(R.id.ivGestureLottie)
        textView = emptyStateView?.findViewById(R.id.tvGestureText)
        btnSparkReaction = emptyStateView?.findViewById(R.id.ivSparkScreenshot)
        llPlayBackSpeed = emptyStateView?.findViewById(R.id.llPlaybackSpeed)
        // The no-internet view starts hidden; only its Try again button is wired here.
        contentView = emptyStateView?.findViewById(R.id.fragment_feed_no_internet)
        val noNetworkLayout = emptyStateView?.findViewById<RelativeLayout>(R.id.relative_nonetowrk)
        // A second no-network layout is kept hidden.
        noNetworkLayout?.visibility = View.GONE
        val tryAgain = contentView?.findViewById<CustomCardView>(R.id.cvTryAgain)
        val image: ImageView? = contentView?.findViewById(R.id.ivNoNetwork)
        image?.setImageResource(R.drawable.no_network_black)
        contentView?.visibility = View.GONE
        tryAgain?.setOnClickListener { view ->
            onRetryClick(this, view)
        }
        rlRootFeed = emptyStateView?.findViewById(R.id.clFeedOptionsContainer)

        //set up constraints for cvFeedSelector
        val screenWidth = Utility.getScreenWidthHeight(requireActivity())[0]

        // Example: with a 1080 px screen and 16 dp giving 48 px, the selector can be at most 492
        // px wide.
        val maxWidth = screenWidth / 2 - Utility.dpToPx(16f, activity).toInt()
        val constraintSet = ConstraintSet()
        constraintSet.clone(rlRootFeed)
        // The cap is applied to the selector inside its container's constraints.
        constraintSet.constrainMaxWidth(R.id.cvFeedSelector, maxWidth)
        constraintSet.applyTo(rlRootFeed)
    }

    /**
     * Adds one NO_INTERNET page at the end. When one already exists, it stops that page's
     * try-again loader instead.
     */
    private fun addNoInternetItem() {
        val items = discoverList
        if (items != null) {
            // Counts the placeholders already present; there is never more than one.
            val callFeedApi = items.count { it.type == ExploreVideoType.NO_INTERNET }

            // Add the item to the list only if it doesn't exist already
            if (callFeedApi == 0) {
                // The placeholder is an empty model carrying only its type.
                val m = ExploreViewModel<Any>()
                m.type = ExploreVideoType.NO_INTERNET
                val sizeBeforeAddition = discoverList?.size ?: 0
                discoverList?.add(m)
                // Appends through updateAdapter so only the new position is reported.
                updateAdapter(sizeBeforeAddition)
                return
            }
        }

        // If the item is already there, remove the loading state
        feedViewPager?.let { feedViewAdapter?.manageTryAgainLoader(it, false) }
    }

    /**
     * True when the current page's bottom layout exists and is VISIBLE.
     */
    fun isCurrentItemLayoutVisible(): Boolean {
        if (findBottomLayout() != null) {
            val view: View? = findBottomLayout()
            if (view != null && view.visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the logged-in user's picture in the header, either as an avatar or as a plain profile
     * image. The stored user JSON must exist.
     */
    private fun loadUserDp() {
        // set user dp
        val userData = SharedPrefUtils.getStringPreference(activity, "user_object")
        // fromJson returns null for a missing preference, and the fields read below then throw.
        val userModel = Gson().fromJson(userData, UserModel::class.java)
        uiUserDp?.visibility = View.VISIBLE
        // The same URL is passed for both image arguments.
        uiUserDp?.setDpWithImage(activity,
            userModel.isAvatar == true,
            userModel.profileImage,
            userModel.profileImage,
            false)
    }

    /**
     * Loads the feed in order: network check, brand list, brand config, tab menu, then the first
     * page of the current tab. When data is already there, it only resumes playback. callApi
     * decides whether the loader shows.
     */
    fun loadFeedData(callApi:Boolean) {
        // Offline adds the placeholder and hides the loader.
        if (!Utility.isNetworkAvailable(activity)) {
            addNoInternetItem()
            feedProgressBar?.visibility = View.GONE
            return
        }

        // Check if Master Brands List Empty or not
        FeedViewModel.getInstance()?.masterBrandsList?.let { masterBrandsList ->
            if (masterBrandsList.isEmpty()) {
                // An empty brand list is requested again without blocking the feed.
                FeedViewModel.getInstance()?.feedBrandsList(activity)
            }
        }

        // Without brand configs, the config load runs and continues the feed through
        // verifyTokenAndStartFetchFeed.
        if (SDKSettings.brandConfigs == null) {
            retryBrandConfigLoad()
            return
        }

        // A null master menu skips this step; an empty one requests the menus and waits for
        // onMenuLoaded.
        FeedViewModel.getInstance()?.masterMenuArr?.let { masterMenuArr ->
            if (masterMenuArr.isEmpty()) {
                // The loader shows only when the caller asked for it.
                if(callApi)feedProgressBar?.visibility = View.VISIBLE
                FeedViewModel.getInstance()?.feedMenuList(activity)
                return
            }
        }

        // Count the feed items other than the NO_INTERNET placeholder
        val items = discoverList
        // A null list skips straight to resuming.
        if (items != null) {
            // Real items exclude the placeholder.
            val callFeedApi = items.count { it.type != ExploreVideoType.NO_INTERNET }

            // A new discovery replaces the list, passing callApi on as allowLoader.
            if (callFeedApi == 0) {
                // Feed Api Firstime to get Feed Items
                discoverVideos(true, callApi)
                return
            }
        }

        // Resume playback only when no child fragment is on the back stack
        if (childFragmentManager.backStackEntryCount == 0) {
            // Resumes only when no child fragment covers the feed.
            playCurrentVideo()
        }
    }

    fun getDescriptionTextView(): TextView? {
        return feedViewPager?.findViewWithTag("tv_desc"+feedViewPager?.currentItem)
    }

    /**
     * Cancels and clears the CUSTOM autoplay countdown so it cannot act later.
     */
    fun cancelCustomStartTimer() {
        val timer = customStartTimer
        if (timer != null) {
            timer.cancel()
            customStartTimer = null
        }
    }

    fun getSingleDescTextView(position: Int): TextView? {
        return feedViewPager?.findViewWithTag("tv_desc_single$position")
    }

    private var isFeedActive = false

    /**
     * The id of the content being reported, set by onReportSubmitClicked and sent by
     * reportFeedback and sendFeedScreenEvent.
     */
    @JvmField var contentId: String = ""

    private var startTime: Long = 0

    /**
     * Sparks or unsparks the current post and updates its spark view and count. Logged out, it
     * pauses and starts the login flow instead. true always sparks, as a double tap does. false
     * unsparks a sparked post and sparks one that is not sparked yet.
     */
    fun manageSparkUnSpark(shouldSpark: Boolean) {
        // Any spark request counts as having learned the double tap.
        if (shouldSpark) {
            recordGestureShown(GestureType.DOUBLE_TAP_GESTURE)
        }

        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        val exploreVideoModel = feedItems[currentPosition]
        // ManageSparkUnSparkListener receives shouldSpark to finish the action after login.
        if (!SDKSettings.isLoggedIn(hostActivity as Context)) {
            cancelCustomStartTimer()
            pauseCurrentVideo(false)
            // Autoplay and playback stop while the login flow is open.
            KSLoginFlow(
                hostActivity as Activity,
                ManageSparkUnSparkListener(this, shouldSpark),
                "feed",
                "SPARK",
                exploreVideoModel,
                null
            )
            return
        }

        // Only loops and clickable posts can be sparked.
        if (exploreVideoModel!!.type == ExploreVideoType.LOOP || exploreVideoModel.type == ExploreVideoType.CLICKABLE_POST) {

            // Example: a player at y 200 px with a height of 1600 px puts the toast at 1000 px
            // minus the status bar height.
            if (shouldSpark) {
                val current = if (feedScrollView != null) feedScrollView!!.currentItem else 0
                val videoPlayer = getTextureVideoView(current)
                val height = videoPlayer?.height ?: 0

                val location = IntArray(2)
                videoPlayer?.getLocationOnScreen(location)
                val y = location[1]
                // The offset is the player's vertical centre on screen relative to below the
                // status bar.
                Utility.showReactionToast(
                    hostActivity,
                    (y + height / 2) - Utility.getStatusBarHeight(hostActivity)
                )
            }

            // The player's duration goes along with the spark.
            val videoPlayer = if (feedScrollView != null) getTextureVideoView(feedScrollView!!.currentItem) else null
            var seconds: Long = 0
            if (videoPlayer != null && videoPlayer.player != null) {
                // The player's duration in milliseconds, or C.TIME_UNSET when it is not known yet.
                seconds = videoPlayer.player!!.duration
            }
            val messageModel = exploreVideoModel.messageModel
            if (messageModel != null) {
                // Only a sparked post with false unsparks; every other combination sparks.
                if (messageModel.isSparked && !shouldSpark) {
                    getSparkView()?.setUnSpark(true)
                    messageModel.setSparkStatus(false)

                    SparkManager.spark(
                        requireActivity(),
                        messageModel,
                        messageModel.messageId!!,
                        SparkContentType.CONVERSATION_VIDEO.value,
                        false,
                        "feed",
                        null,
                        seconds
                    )
                } else {
                    // The spark view animates before the request is sent.
                    getSparkView()?.setSpark(true)

                    // A post already sparked keeps its status while the spark request is sent
                    // again.
                    if (!messageModel.isSparked) {
                        messageModel.setSparkStatus(true)
                    }

                    SparkManager.spark(
                        requireActivity(),
                        messageModel,
                        messageModel.messageId!!,
                        SparkContentType.CONVERSATION_VIDEO.value,
                        true,
                        "feed",
                        null,
                        seconds
                    )
                }

                // The count shown is whatever sparkCount holds at this point.
                if (!TextUtils.isEmpty(messageModel.sparkCount)) {
                    getSparkTextView()?.text = Utility.formatNumber(messageModel.sparkCount!!.toLong())
                }
                try {
                    // The reaction snapshot is taken 300 ms later, after the spark view has
                    // changed.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            updateReactionPreview(this)
                        }, 300
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * While the double-tap hint is unlearned, the reaction overlay copies the current spark
     * layout's bitmap.
     */
    private fun updateReactionPreview(context: FeedFragment) {
        // After the hint is learned, the overlay is no longer updated.
        if (!context.doubleTapIntroDone) {

            val layout = context.getSparkParentLayout()
            if (layout != null) {
                val bitmap = Utility.loadReactionBitmap(layout)
                context.reactionImageView?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Moves the reaction image onto the current spark layout. Both screen positions are read, and
     * the spark position is made relative to the image's parent. Example: spark at (900, 1400) and
     * parent at (0, 80) places the image at (900, 1320).
     */
    private fun positionReactionImage(context: FeedFragment) {

        val sparkParentLocation = IntArray(2)

        context.getSparkParentLayout()?.getLocationOnScreen(sparkParentLocation)

        val sparkParentX = sparkParentLocation[0]
        val sparkParentY = sparkParentLocation[1]

        val parentLocation = IntArray(2)

        val parent = context.reactionImageView?.parent as View
        parent.getLocationOnScreen(parentLocation)

        // A missing spark layout leaves its position at (0, 0), so the image moves to the parent's
        // top-left offset.
        val newMarginX = sparkParentX - parentLocation[0]
        val newMarginY = sparkParentY - parentLocation[1]

        // x and y move the view without changing its layout parameters.
        context.reactionImageView?.x = newMarginX.toFloat()
        context.reactionImageView?.y = newMarginY.toFloat()
    }

    /**
     * The ad container of the current page, found by its "rl_ad_container" tag, or null.
     */
    val adContainer: RelativeLayout?
        get() {
            val adLayout: RelativeLayout? = if (feedScrollView != null) feedScrollView!!
                .findViewWithTag("rl_ad_container" + feedScrollView!!.currentItem)
            else null

            return adLayout
        }

    /**
     * Shows the report-success dialog, then sends the report for loops and clickable posts. The
     * request body carries the content id, type 2 and a feedback object with the chosen option
     * type and its text.
     */
    fun reportFeedback(type: Int) {
        try {
            if (bottomSheetDialog2!=null)
            bottomSheetDialog!!.dismiss()
            // The success dialog appears before the request is sent and for every content type.
            showReportSuccessDialog()

            // Only loops and clickable posts are sent; other types only see the dialog.
            if (currentVideoType == ExploreVideoType.LOOP || currentVideoType == ExploreVideoType.CLICKABLE_POST) {
                // Records when the report was sent.
                lastPauseTime = System.currentTimeMillis()

                val requestBody = JSONObject()
                try {
                    requestBody.put("content_id", contentId)
                    // The outer type is a fixed 2; the chosen report option is the inner feedback
                    // type.
                    requestBody.put("type", 2)

                    val reportBody = JSONObject()
                    reportBody.put("type", type)
                    reportBody.put("text", this.currentLoopId)
                    requestBody.put("feedback", reportBody)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // A JSONException while building leaves the fields added so far, and what was
                // built is still sent.
                val body = Utility.getRequestBody(requestBody.toString())
                // CallSendReportListener handles the server's reply.
                BaseAPIService(
                    this.context,
                    "report",
                    body,
                    true,
                    CallSendReportListener(this),
                    "POST",
                    true
                )
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Applies the shared audio state to the current loop: toast, player volume and, under
     * MUTE_UNMUTE, the icons of the page and its loop neighbours plus the adapter's mute flag.
     * With showToast true it also logs Muted or Unmuted.
     */
    fun applyAudioMuteState(showToast: Boolean) {
        // The toast shows only for MUTED or UNMUTED; a focus-loss mute shows none.
        if (showToast) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_mute) }
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_unmute) }
            }
        }

        // The current page's player is changed here; neighbours only get their icons updated.
        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        val videoPlayer = getTextureVideoView(currentPosition)

        if (videoPlayer?.player != null) {
            // Both muted states silence the player.
            videoPlayer.player?.volume =
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) 0f else 1f
        }

        // Under PLAY_PAUSE tap behaviour, only the toast and volume change.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            val muteIcon = getMuteIcon(currentPosition)
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) {
                // The no-community view hides the icon at once; otherwise it appears 300 ms later,
                // after reading the state again.
                if (isNoCommunityVisible()) {
                    muteIcon?.visibility = View.GONE
                } else {
                    // The delayed check reads the state when it runs, so a fast mute then unmute
                    // ends hidden.
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateMuteIconVisibility(muteIcon)
                    }, 300)
                }
            } else {
                muteIcon?.visibility = View.GONE
            }

            // At position 0, or on the last page, the neighbour lookup finds no view or throws.
            // Both cases are absorbed here.
            try {
                val prevItemIdx = currentPosition - 1
                val prevMuteIcon = getMuteIcon(prevItemIdx)
                if (prevMuteIcon != null) {
                    // Only loop neighbours get the mute icon.
                    val type = feedItems[prevItemIdx]?.type
                    if (type == ExploreVideoType.LOOP) {
                        prevMuteIcon.visibility =
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                                GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                            ) View.VISIBLE
                            else View.GONE
                    }
                }

                val nextItemIdx = currentPosition + 1
                val nextMuteIcon = getMuteIcon(nextItemIdx)
                if (nextMuteIcon != null) {
                    val type = feedItems[nextItemIdx]?.type
                    if (type == ExploreVideoType.LOOP) {
                        nextMuteIcon.visibility =
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                                GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                            ) View.VISIBLE
                            else View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The adapter uses this to bind newly shown pages in the same state.
            feedAdapter?.setMuted(GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)

            // The analytics event is sent only for user-driven changes.
            if (showToast) {
                val status =
                    if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                    ) "Muted" else "Unmuted"
                sendFeedEvent(status, Properties(), if (feedScrollView != null) feedScrollView!!.currentItem else 0)
            }
        }
    }

    /**
     * Applies a privacy choice to a loop. It closes the sheet and resumes playback, shows the "who
     * can see" label only for unlisted posts, posts an RTUpdateEvent so every screen updates the
     * chat's settings, and sends the settings to the server.
     */
    private fun onDiscoverClicked(
        context: FeedFragment,
        exploreVideoModel: ExploreViewModel<*>,
        view: View,
        discoverable: Boolean = true,
    ) {
        // The sheet closes first, so the feed resumes while the update is sent.
        context.discoverDialog?.dismiss()
        context.playCurrentVideo()
        // The label shows for unlisted posts and hides for discoverable ones.
        if (context.getWhoCanSeeLayout() != null) {
            context.getWhoCanSeeLayout()?.visibility = if (discoverable) View.GONE else View.VISIBLE
        }
        when (exploreVideoModel.type) {
            // Only loops and clickable posts carry privacy settings.
            ExploreVideoType.LOOP, ExploreVideoType.CLICKABLE_POST -> {
                val chatModel = exploreVideoModel.loopsModel
                // Posting this event lets other listeners mark the chat discoverable (or unlisted).
                // settingsModel is only set when the chat has settings.
                val updateEvent = RTUpdateEvent().apply {
                    chatId = chatModel?.chatId
                    // The discoverable flag is changed on the loop's own settings, and
                    // settingsModel stays null when the loop has no settings.
                    if (chatModel?.settings != null) {
                        chatModel.settings?.discoverable = discoverable
                        settingsModel = chatModel.settings
                    }
                    isDelete = false

                }
                // This fragment's own onRTUpdate also receives the event and redraws group info
                // for matching loops.
                EventBus.getDefault().post(updateEvent)
                // Called even when the chat id or settings are null.
                context.updateConversationSettings(chatModel?.chatId, chatModel?.settings)
            }

            else -> {

            }
        }
    }

    /**
     * The overlay of the current page, found by its "overlay" tag, or null.
     */
    val overlayContainer: RelativeLayout?
        get() {
            val layout: RelativeLayout? = if (feedScrollView != null) feedScrollView!!
                .findViewWithTag("overlay" + feedScrollView!!.currentItem)
            else null
            return layout
        }

    /**
     * Opens this app's system details page in settings; the dialog and button arguments are not
     * read.
     */
    private fun openAppSettings(context: FeedFragment, dialog: DialogInterface?, which: Int) {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.hostActivity?.packageName, null)
        intent.setData(uri)
        context.startActivity(intent)
    }

    /**
     * Shows the repost tooltip; onCurrentItemChanged calls this every fifth counted change.
     */
    private fun refreshFeedView(feedFragment: FeedFragment) {
        feedFragment.showFeedTooltip()
    }

    /**
     * After refreshFeed trims the list, it seeks the player at the shifted currentPosition back to
     * the saved time and plays. Then the saved time and the flag are cleared, so this runs once
     * per refresh.
     */
    private fun restorePlaybackPosition(feedFragment: FeedFragment) {
        // Only a refresh sets the flag; plain appends do nothing here.
        if (feedFragment.hasPendingSeek) {
            val currentPosition = feedFragment.currentPosition
            val videoPlayer = feedFragment.getTextureVideoView(currentPosition)
            if (videoPlayer != null && videoPlayer.player != null) {
                videoPlayer.player?.playWhenReady = true
                // idleStartTime holds the position saved in refreshFeed before trimming.
                videoPlayer.player?.seekTo(feedFragment.idleStartTime)
            }
            // Cleared even when no player was found, so a stale seek is never applied later.
            feedFragment.idleStartTime = 0
            feedFragment.hasPendingSeek = false
        }
    }

    /**
     * Runs 200 ms after a single tap that was not followed by a second. On loops it toggles play
     * or mute depending on tap behaviour and retires that hint. On clickable posts it opens the
     * link dialog.
     */
    private fun handleTapGesture(feedFragment: FeedFragment) {
        // Taps queued before onPause are dropped once the feed is inactive.
        if (!feedFragment.isFeedActive) {
            return
        }
        // An empty list has no page to act on.
        if (feedFragment.feedItems.isEmpty()) {
            return
        }

        // The page is read when the tap fires, which is after the 200 ms wait.
        val currentItem = feedFragment.feedItems[if (feedFragment.feedScrollView != null) feedFragment.feedScrollView!!.currentItem else 0]

        val type = currentItem!!.type
        when (type) {
            ExploreVideoType.LOOP -> {
                // PLAY_PAUSE toggles isPlaying; MUTE_UNMUTE flips the shared audio state.
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    feedFragment.recordGestureShown(GestureType.PLAY_PAUSE_GESTURE)
                    if (feedFragment.isPlaying) {
                        feedFragment.isPlaying = false
                        feedFragment.pauseCurrentVideo(false)
                    } else {
                        // A manual resume drops the CUSTOM autoplay countdown so it cannot pause
                        // again later.
                        if (feedFragment.customStartTimer != null) {
                            feedFragment.customStartTimer!!.cancel()
                            feedFragment.customStartTimer = null
                        }
                        feedFragment.isPlaying = true
                        feedFragment.playCurrentVideo()
                    }
                    // Icons for the page and its neighbours follow the new play state.
                    feedFragment.updateAutoplayIcons()
                } else {
                    // Mute unmute icon
                    feedFragment.recordGestureShown(GestureType.MUTE_UN_MUTE_GESTURE)
                    // A focus-loss mute is treated as muted, so the tap unmutes.
                    if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED  ||
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS ) {
                        feedFragment.unmuteCurrentAudio()
                    } else {
                        feedFragment.muteCurrentAudio(false)
                    }
                }
            }

            // A tap on a clickable post opens its link dialog and does not change playback.
            ExploreVideoType.CLICKABLE_POST -> {
                val messageModel = currentItem.messageModel
                if (messageModel != null) {
                    // A null message model ignores the tap.
                    Utility.showLinkOpenDialog(feedFragment.hostActivity, messageModel)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Sets the shared audio state to MUTED, or to MUTED_BY_AUDIO_FOCUS when audio focus was lost,
     * and applies it to the current page. Ignored while the loader shows.
     */
    fun muteCurrentAudio(isAudioFocus: Boolean) {
        // While loading, the state is left as it is, so the audio stays as it was.
        if (isFeedLoading()) return

        // The focus-loss state is what onCurrentItemChanged undoes on the next swipe.
        if (isAudioFocus) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED_BY_AUDIO_FOCUS,isPlaying, true)
        }else {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED,isPlaying, true)
        }
        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        // The list must hold the current position, or indexing throws.
        if (feedItems[currentPosition]?.type == ExploreVideoType.LOOP) {
            applyAudioMuteState(true)
        } else if (feedItems[currentPosition]?.type == ExploreVideoType.CLICKABLE_POST) {
            updateMuteState(true)

        }
    }

    /**
     * Dismisses the dialog; the button index is ignored.
     */
    private fun onDismissDialogClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Dismisses the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * The current page's tap icon, found by its "iv_mute" tag.
     */
    fun findCurrentMuteIconView(): ImageView? {
        return feedScrollView?.findViewWithTag<ImageView>("iv_mute" + feedScrollView?.currentItem)
    }

    /**
     * Returns the description to its top and gives it a new movement method, so a re-expanded
     * description starts at the first line.
     */
    private fun resetTextScroll(tv: TextView) {
        // The view is no longer treated as a scroll container while its position is reset.
        tv.setScrollContainer(false)
        tv.scrollTo(0, 0)
        tv.scrollY = 0
        tv.bringPointIntoView(0)
        // A new instance per call, so no scroll state carries over between expansions.
        tv.movementMethod = ScrollTextMovementMethod()
    }

    /**
     * Pauses playback and shows the collapsed description for the given position.
     * Seeks to start only if the container at that position is not visible.
     */
    fun pausePreviewAt(position: Int) {
        // A page with no player is left untouched.
        val player = getTextureVideoView(position)
        if (player?.player == null) return
        // Seek to start if the container at this position is not showing
        val adContainer = getAdContainer(position)
        // A page showing an ad container keeps its position; any other page is rewound to the
        // start.
        if (adContainer == null || adContainer.visibility != View.VISIBLE) player.player?.seekTo(0)
        player.player?.playWhenReady = false
        // Alpha 0 hides the parked player, and resumeOrPlayCurrentVideo reads it to choose the
        // autoplay path.
        player.alpha = 0f
        val descLayout = findDescTextView(position)
        val singleDesc = getSingleDescTextView(position)
        val ot = getOverlay(position)
        // The description is collapsed only when all three views exist.
        if (descLayout != null && singleDesc != null && ot != null) {
            ot.visibility = View.GONE
            descLayout.visibility = View.GONE
            singleDesc.visibility = View.VISIBLE
        }
    }

    /**
     * Shows or hides the expanded description without touching the video player.
     */
    fun setDescriptionExpanded(expand: Boolean) {
        // The expanded and collapsed descriptions and the overlay are all looked up on the current
        // page.
        val descLayout = getDescriptionTextView()
        val singleDesc = getSingleDescLayout()
        val ot = getOverlay(feedScrollView?.currentItem ?: 0)
        // If any view is missing, nothing changes.
        if (descLayout == null || singleDesc == null || ot == null) return
        if (expand) {
            ot.visibility = View.VISIBLE
            descLayout.visibility = View.VISIBLE
            // The scroll reset is posted so it runs after the newly visible view is laid out.
            descLayout.post { resetTextScroll(descLayout) }
            singleDesc.visibility = View.GONE
        } else {
            ot.visibility = View.GONE
            descLayout.visibility = View.GONE
            singleDesc.visibility = View.VISIBLE
        }
    }

    /**
     * The link-out card at a given position, found by its "card_link_out_preview" tag.
     */
    fun findLinkOutPreview(position: Int): CardView? {
        return feedScrollView?.findViewWithTag<CardView?>("card_link_out_preview" + position)
    }

    /**
     * The expanded description at a given position.
     */
    fun findDescTextView(position: Int): TextView? =
        feedScrollView?.findViewWithTag<TextView?>("tv_desc" + position)

    /**
     * The current page's bottom bar.
     */
    fun findBottomLayout(): RelativeLayout? =
        feedScrollView?.findViewWithTag<RelativeLayout?>("ll_rt_bottom" + feedScrollView?.currentItem)

    /**
     * The bottom bar of a given page, used to show it again on the page being left.
     */
    fun findBottomLayoutAt(position: Int): RelativeLayout? =
        feedScrollView?.findViewWithTag<RelativeLayout?>("ll_rt_bottom" + position)

    /* Event Logger Methods Start*/
    fun sendFeedScreenEvent(eventName: String) {
        // Sends a feed-screen event for contentId as a loop. The report reason is added only for
        // "Report Video Clicked".
        val properties = Properties()
        properties.put("content_id", contentId)
        properties.put("content_category", "loop")
        properties.put("event_record_screen", "feed")
        properties.put("event_target_screen", "none")
        // The comparison ignores case.
        if (eventName.equals("Report Video Clicked", ignoreCase = true)) {
            properties.put("reason", currentLoopId)
        }
        // getInstance may be null, and then nothing is sent.
        GenuInApplication.getInstance()?.sendEventLogs(
            requireContext(),
            eventName,
            properties
        )
    }

    /**
     * Resets the currently displayed feed menu and reloads its content in place.
     */
    private fun resetFeedForMenu() {
        // The community feed is left alone.
        if (feedOptionsManager?.feedMenuPosition == FeedViewModel.COMMUNITY_FEED_ID) return

        // Guard: no ViewModel or load in progress
        val menuViewModel: MenuViewModel? = FeedViewModel.getInstance()
            ?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
        // A running request means a reload is already on its way.
        if (menuViewModel == null || menuViewModel.apiStatus === APIStatus.IN_PROGRESS) return

        // Reset state
        menuViewModel.feedItems.clear()
        // Clearing the session and items makes the request below start from page one.
        menuViewModel.pageSession = ""
        feedNeedsReload = false

        // Reload feed
        FeedViewModel.getInstance()
            ?.feedForMenuItem(activity, feedOptionsManager?.feedMenuPosition ?: 0, true)
    }

    /** The current page's preview duration (shown while scrubbing). */
    private fun findPreviewDurationView(): TextView? = getPreviewDurationView()

    /**
     * The current page's scrub-time label, found by its "tv_preview_duration" tag.
     */
    fun getPreviewDurationView(): TextView? {
        return feedScrollView?.findViewWithTag<TextView>("tv_preview_duration" + feedScrollView?.currentItem)
    }

    // Stores a pending report action for the current post and starts the login flow
    private fun onLoginToReportClicked() {
        // The item at the current position must be an ExploreViewModel or null, or reading it
        // throws. A null item or conv id stores an empty id, and an empty feedItems list makes
        // get() throw.
        val convId = feedItems?.get(feedScrollView?.currentItem ?: 0)?.convId ?: ""
        // REPORT with the current conv id is stored as the pending action;
        // handlePendingVideoAction picks it up after login.
        SDKSettings.pendingVideoAction = VideoActionModel(VideoActionType.REPORT, convId, "", "")
        // The host activity must be non-null here.
        KSLoginFlow(activity as Activity, LoginToReportResultListener(this), "feed", "", "", null)
    }

    // Applies a community join/leave broadcast to every feed item of that community
    private fun handleCommunityBroadcastEvent(event: CommunityBroadcastToFeedEvent) {
        // Join started: every copy of that community, in every menu and the community videos, is
        // marked as joining so its pill updates.
        if (event.isJoining) {
            // Matching is by community id; a null event community matches items whose community
            // has a null id.
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.isJoining = true
            }
        } else if (event.isJoiningAnimComplete) {
            // The join animation finished: only copies still marked joining are cleared. The
            // return skips the pill refresh.
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
                        && it.getCommunity()?.isJoining == true
            }
            for (model in models) {
                model.getCommunity()?.isJoining = false
            }
            // Returning here skips updateCTAPills.
            return
        } else if (event.isFailure) {
            // Error snackbars only show while the feed is not paused.
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd_err),
                    true
                )
            }
            // A failed join stops the joining state everywhere.
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.isJoining = false
            }
        } else if (event.isRequested) {
            // A join that needs approval marks every copy as requested.
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_pr_err),
                    true
                )
            }
            // The requested flag is set on every matching copy, not only on visible pages.
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.isCommunityJoinRequested = true
            }
        } else if (event.isGuidelineFailure) {
            // A guidelines failure clears the joining state without a message.
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.isJoining = false
            }
        } else if (event.isJoined) {
            // A completed join adds the community to the feed options, shows the snackbar if the
            // feed is active and makes every copy MEMBER.
            feedOptionsManager?.addCommunity(event.communityModel)
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd),
                    true
                )
            }
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
        } else {
            // Any other broadcast counts as leaving. The community is removed from the options and
            // every copy loses its role, join flags, subscription and member info.
            feedOptionsManager?.removeCommunity(event.communityModel?.communityId ?: "")
            val models = collectAllFeedItems().filter {
                it.getCommunity()?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.getCommunity()?.loggedInUserRole = CommunityMemberRole.NONE.value
                model.getCommunity()?.isJoining = false
                model.getCommunity()?.isCommunityJoinRequested = false
                // Leaving also drops the loop subscription and member info on every matching item.
                model.loopsModel?.isSubscriber = false
                model.loopsModel?.memberInfo = null
            }
        }
        // The pills are redrawn once after all matching copies have changed.
        feedAdapter?.updateCTAPills()
    }

    /**
     * Logout reset: the header is hidden, sticky options are rebuilt, the list and adapter are
     * cleared with the loader on, the brand list is emptied, the wallet is hidden and a new
     * interruption target is drawn.
     */
    private fun resetFeedView() {
        profilePopupManager = null
        cardContainer?.visibility = View.GONE
        profilePicture?.visibility = View.GONE
        // Sticky options are rebuilt for the logged-out state.
        if (feedOptionsManager != null)
            feedOptionsManager!!.prepareStickyOption()
        feedItems?.clear()
        feedAdapter = null
        // -1 makes the next page change count as a move.
        currentPosition = -1

        // The loader shows until resetAndInitializeFeed brings data.
        loaderAnimation?.visibility = View.VISIBLE

        // An empty adapter is built so the pager has something to show.
        updateAdapter(0)

        // An empty list clears the brand entries in the options.
        onBrandsLoaded(ArrayList())

        customCardView?.visibility = View.GONE
        // The counter ends at 0, so the next page change makes it 1.
        interruptCheckCounter = 1
        interruptionCounter =
            InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())

        // Overrides the 1 set just above.
        interruptCheckCounter = 0

        // resetAndInitializeFeed runs 500 ms later on the main thread, after the list has been cleared
        // and the loader shown.
        Handler(Looper.getMainLooper()).postDelayed({ resetAndInitializeFeed() }, 500)
    }

    /**
     * The report sheet's close icon closes it and resumes playback. bottomSheetDialog must be set.
     */
    private fun onBottomSheetCloseClicked(view: View) {
        bottomSheetDialog!!.dismiss()
        playCurrentVideo()
    }

    // Syncs player volume, adapter mute flag and mute icons with the current audio status
    fun updateMuteState(showToast: Boolean) {
        // Applies the shared audio state to the current player, the adapter's mute flag, an
        // optional toast and the clickable-post button.
        val textureVideoView: PlayerView? = getTextureVideoView(feedScrollView?.currentItem ?: 0)
        if (textureVideoView != null && textureVideoView.player != null) {
            val player: Player? = textureVideoView.player
            // Either muted state silences the player; only UNMUTED plays sound.
            player?.volume = if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED
                && GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) 1f else 0f
        }
        // The adapter binds new pages in the same mute state.
        feedAdapter?.setMuted(
            GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                    || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
        )
        if (showToast) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_mute) }
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_unmute) }
            }
        }
        // The button shows unmute only for UNMUTED; both muted states show mute.
        if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_unmute)
        } else {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_mute)
        }
    }

    /**
     * A given page's tap icon, found by its "iv_mute" tag; null when that page is not laid out.
     */
    fun getMuteIcon(position: Int): ImageView? {
        return feedScrollView?.findViewWithTag<ImageView>("iv_mute$position")
    }

    /**
     * A bottom sheet dismissal resumes playback.
     */
    private fun onBottomSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo()
    }

    /**
     * The current page's call-to-action card, found by its "card_cta" tag.
     */
    fun getCurrentCtaCard(): CardView? {
        return feedScrollView?.findViewWithTag<CardView>("card_cta" + feedScrollView?.currentItem)
    }

    /**
     * A given page's overlay, found by its "overlay" tag.
     */
    fun getOverlay(position: Int): RelativeLayout? {
        return feedScrollView?.findViewWithTag<RelativeLayout>("overlay$position")
    }

    /** The overlay (description, actions) of the item on screen. */
    val overlayLayout: RelativeLayout?
        get() = getOverlay(feedScrollView?.currentItem ?: 0)

    /** The mute/play icon of the item on screen. */
    val muteIconView: ImageView?
        get() = findCurrentMuteIconView()

    /**
     * The privacy sheet's close control dismisses it and resumes playback.
     */
    private fun onDiscoverDialogCloseClicked(view: View) {
        discoverDialog?.dismiss()
        playCurrentVideo()
    }

    /**
     * A cancelled privacy sheet resumes playback.
     */
    private fun onDiscoverDialogDismissed(dialog: DialogInterface) {
        playCurrentVideo()
    }

    // Applies a group subscription change to every feed item of that chat
    private fun handleGroupSubscriptionEvent(event: GroupSubscriptionEvent) {
        // The subscribe animation finished: only copies still subscribing are cleared, and the
        // pills are not redrawn.
        if (event.isSubscribeAnimComplete) {
            // Every menu's items and the community videos are searched by chat id.
            val models = collectAllFeedItems().filter {
                it.loopsModel?.chatId == event.chatId && it.loopsModel?.isSubscribing == true
            }
            for (model in models) {
                model.loopsModel?.isSubscribing = false
            }
        } else {
            // Every copy of that chat is updated.
            val models = collectAllFeedItems().filter {
                it.loopsModel?.chatId == event.chatId
            }
            for (model in models) {
                val loopsModel: LoopsModel? = model.loopsModel
                // A failed subscribe only stops the subscribing state.
                if (event.isFailure) {
                    loopsModel?.isSubscribing = false
                    continue
                }
                val community: CommunityModel? = model.getCommunity()
                // The subscription flag follows the event.
                loopsModel?.isSubscriber = event.isSubscribe
                // Subscribing to a loop in a community the user has not joined marks them as
                // joining and MEMBER.
                if (event.isSubscribe && community != null
                    && community.loggedInUserRole == CommunityMemberRole.NONE.value
                ) {
                    community.isJoining = true
                    community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                }
            }
            // The pills are redrawn once, after every copy has changed.
            feedAdapter?.updateCTAPills()
        }
    }

    /**
     * Mutes as for an audio-focus loss.
     */
    private fun onMuteCurrentAudio() {
        muteCurrentAudio(true)
    }

    /**
     * A constraint-layout reference held by the fragment.
     */
    private var parentLayout: ConstraintLayout? = null

    /**
     * The current page's link-out card, found by its "card_link_out_preview" tag.
     */
    fun getLinkOutPreviewCard(): CardView? {
        return feedScrollView?.findViewWithTag<CardView>("card_link_out_preview" + feedScrollView?.currentItem)
    }

    /**
     * The ad container at a given position.
     */
    fun getAdContainer(position: Int): RelativeLayout? {
        return feedScrollView?.findViewWithTag<RelativeLayout>("rl_ad_container$position")
    }

    /**
     * Resumes the feed. A global refresh flag, when set, clears the list and starts the current
     * menu again. Logged in with brand configs, it re-reads the stored sign-up state and
     * refreshes, or verifies the token first when sign-up is incomplete and no profile call was
     * made. Otherwise it refreshes directly.
     */
    fun refreshFeedOnResume(refresh: Boolean) {
        // Any picture-in-picture mini player is closed when the feed comes back.
        MiniViewManager.dismissPIP()

        //Load Gesture Settings here:
        loadGestureSettings()
        // A hidden fragment stops here unless the caller asks for a refresh, as tab switches do.
        if (!refresh && !isVisible) {
            return
        }
        // Cleared before anything plays, so playCurrentVideo can start the player.
        isPaused = false

        val index = feedOptionsManager?.feedMenuPosition ?: 0
        Utility.showLog("Tag", "On Resume Called $index")
        // The global flag is consumed once and then cleared.
        if (Constants.IS_FEED_REFRESH) {
            Constants.IS_FEED_REFRESH = false
            // The list is emptied even when a child fragment blocks the new discovery below.
            feedItems!!.clear()
            // Reset the launch start time for this refresh
            FeedViewModel.instance?.startLaunchMillis = System.currentTimeMillis()
            // With a child fragment open, the refresh waits; only the list is cleared.
            val backStackCount = childFragmentManager.backStackEntryCount
            if (backStackCount == 0) {
                val pos = feedOptionsManager?.feedMenuPosition ?: 0
                FeedViewModel.instance?.let {
                    it.managementForRefreshFeed(pos)
                }
                discoverVideos(true)
            }
        } else if (SDKSettings.isLoggedIn(requireContext()) && SDKSettings.brandConfigs != null) {
            // The notification badge is refreshed on every logged-in resume.
            fetchNotificationCount()
            // The stored user object must exist when logged in.
            val userModel = Gson().fromJson(
                SharedPrefUtils.getStringPreference(activity, "user_object"), UserModel::class.java
            )
            SDKSettings.cbRequestStatus = userModel.cbRequestStatus
            SDKSettings.isOnboardingTopicSelectionDone = userModel.onboardingTopics
            SDKSettings.isBrandGuidelinesAccept = userModel.isBrandGuidelinesAccept
            SDKSettings.isUsernameGenerated = userModel.isUsernameGenerated

            // Complete when the username was not auto-generated and every other sign-up step is done
            val isSignUpComplete = (!userModel.isUsernameGenerated
                    && userModel.isBrandGuidelinesAccept
                    && userModel.onboardingTopics
                    && userModel.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value)

            // A finished sign-up, or a profile call already made, refreshes without checking
            // again.
            if (isSignUpComplete || apiService != null) {
                this.refreshFeed()
            } else {
                // true asks the verify listener to reset; the feed meanwhile resumes what it
                // already has.
                verifyTokenAndStartFetchFeed(true)
                if (feedAdapter != null) {
                    resumeOrPlayCurrentVideo()
                    updateOverlayVisibility()
                }
            }
        } else {
            // Logged out or without brand configs, the menu is refreshed directly.
            this.refreshFeed()
        }
    }

    private var titleContainer: LinearLayout? = null

    private var headerContainer: LinearLayout? = null

    private var footerContainer: LinearLayout? = null

    /**
     * Switches the feed to activeIndex. It saves where the old menu was left, resets hints,
     * loaders, link-out ids and end-of-feed state, retitles the header, and shows the new menu's
     * stored items before loading it. COMMUNITY_FEED_ID selects the community feed for
     * communityModel.
     */
    fun selectFeedMenu(activeIndex: Int, communityModel: CommunityModel?) {
        // Hints and loaders from the old menu must not show over the new one.
        swipeHintLayout?.visibility = View.GONE
        loaderAnimation?.visibility = View.GONE
        actionLayout?.visibility = View.GONE
        // -1 makes the next page change count as a move.
        currentPosition = -1
        linkOutIds.clear() // on menu switch
        cancelCustomStartTimer()

        // Save Last  position of the viewed item in this menu
        val oldViewModel = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(
            feedOptionsManager?.feedMenuPosition ?: 0
        )
        // The old menu's view model remembers the last viewed index so returning lands on it.
        if (oldViewModel != null && (feedItems?.size ?: 0) > 0) {
            val viewedMessageModel: ExploreViewModel<*> = feedItems[feedScrollView?.currentItem ?: 0]
            // if end of items is shown, record last position - 1 for recent loaded items
            if (viewedMessageModel.type == ExploreVideoType.END_OF_FEED_LOOPS
                || viewedMessageModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                || viewedMessageModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
            ) {
                // On an end-of-feed page, the index before it is saved, so returning shows the
                // last real post. The value is clamped at 0.
                oldViewModel.lastPos = (feedScrollView?.currentItem ?: 0) - 1
            } else {
                oldViewModel.lastPos = feedScrollView?.currentItem ?: 0
            }
            // Example: an end page at index 0 gives -1, which is clamped to 0.
            if (oldViewModel.lastPos < 0) oldViewModel.lastPos = 0
            // The old menu's end state is cleared so it can page again on return.
            oldViewModel.isEndOfResults = false
            currentPosition = -1
        }
        // From here on, every lookup uses the new menu.
        feedOptionsManager?.feedMenuPosition = activeIndex
        // Listeners of the old menu are removed before new ones are set.
        FeedViewModel.getInstance()?.clearFeedDataListeners()
        // The community feed needs a community; without one, the header and listener stay as they
        // were.
        if (activeIndex == FeedViewModel.COMMUNITY_FEED_ID) {
            if (communityModel != null) {
                captionText?.text = communityModel.name
                displayPictureView!!.visibility = View.VISIBLE
                // A community with a picture shows it; otherwise its initials and colours are
                // used.
                if (!TextUtils.isEmpty(communityModel.dp)) displayPictureView!!.setDpWithImage(activity, false, communityModel.dp, communityModel.dp, false)
                else displayPictureView!!.setDpWithInitials(activity, communityModel.name, communityModel.colorCode, communityModel.textColorCode)

                // The community-video listener routes replies to this fragment.
                FeedViewModel.getInstance()?.setFeedCommunityVideoListener(this)
                // if community has changed, then clear stored values of community videos
                if (FeedViewModel.getInstance()?.currentlyLoadedCommunity != communityModel.communityId) {
                    // A different community discards the stored videos and sets the status to NONE
                    // so they are requested again.
                    FeedViewModel.getInstance()?.masterCommunityVideosArr?.clear()
                    FeedViewModel.getInstance()?.setStatusForCommunityVideos(APIStatus.NONE)
                } else if (FeedViewModel.getInstance()?.masterCommunityVideosArr?.isEmpty() == true) {
                    // The same community with no stored videos also goes back to NONE.
                    FeedViewModel.getInstance()?.setStatusForCommunityVideos(APIStatus.NONE)
                }
            }
        } else {
            // Normal tabs use the for-you listener and the tab title, and hide the community
            // picture.
            FeedViewModel.getInstance()?.setFeedForYouListener(this)
            captionText?.text = FeedViewModel.getInstance()?.getTabTitle(activeIndex)
            displayPictureView!!.visibility = View.GONE
        }
        // Paging restarts for the new menu.
        isDataLoaded = false
        feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
        isScrollEnabled = true
        // The list this fills is cleared again below, so the items on screen come from the master
        // array.
        setLoadedFeedData(tempDiscoverVOArrayList, true)
        endOfFeedResultCalled = false
        isEofSubscribePending = false
        feedNeedsReload = false
        feedVisible = false
        // The adapter is rebuilt below from the stored items.
        feedItems?.clear()
        feedAdapter = null
        // get master arraylist of feedItems
        val masterDiscoverArr = FeedViewModel.getInstance()?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)
        // A missing master array leaves the list empty.
        if (masterDiscoverArr != null) {
            feedItems?.addAll(masterDiscoverArr)
        }
        // Builds the adapter and scrolls to the saved position, or to 0 for the community feed.
        updateAdapter(0)
        collectLinkOutIds(0)
        // Loads the first page with the loader allowed, or resumes when items are already present.
        loadFeedData(true)
    }

    /**
     * Requests details for every collected link-out id in one GET, with the ids as indexed
     * parameters. Example: ids [7, null, 9] become linkouts_ids[0]=7, linkouts_ids[1]=0 and
     * linkouts_ids[2]=9. An empty id list sends nothing.
     */
    fun callGetLinkOutDetails() {
        try {
            // The previous request is cancelled before the new one starts, even when no new one
            // follows.
            linkOutApiService?.cancelCall()
            val params: HashMap<String, Any> = HashMap()
            // Null ids are sent as 0.
            for (index in linkOutIds.indices) params["linkouts_ids[$index]"] = linkOutIds[index] ?: 0
            // No ids means no request; the earlier call is already cancelled.
            if (params.isEmpty()) return
            // CallGetLinkOutDetailsListener handles the reply.
            linkOutApiService = BaseAPIService(
                activity,
                "linkouts",
                true,
                params,
                CallGetLinkOutDetailsListener(this),
                "GET_DATA",
                false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Click handler for a link in the preview list. It logs "Link Clicked" and opens the link,
     * either in WebViewActivity or through deep-link navigation, depending on useInApp.
     */
    private class LinkClickHandler(
        private val fragment: FeedFragment,
        val useInApp: Boolean?,
        val model: MessageModel,
        private val linkOutModel: LinkOutModel?
    ) : LinkClickHandlerListener {
        /**
         * link can be null, but the external path dereferences it with `!!`.
         */
        override fun onLinkClicked(link: LinksModel?) {
            val params = HashMap<String, Any>()
            params["content_id"] = model.messageId ?: ""
            params["content_category"] = "loop"
            params["linkout_id"] = model.linkOutsId ?: 0
            params["no_of_links"] = linkOutModel?.links?.size ?: 0
            // The call-to-action flag here is judged from ctaLink alone.
            if (TextUtils.isEmpty(linkOutModel?.ctaLink)) params["cta_button"] = "No"
            else params["cta_button"] = "Yes"
            // Thumbnail and text flags are logged only when the link-out has exactly one link.
            if ((linkOutModel?.links?.size ?: 0) == 1) {
                link?.let {
                    if (TextUtils.isEmpty(it.image)) params["thumbnail"] = "No"
                    else params["thumbnail"] = "Yes"
                    if (TextUtils.isEmpty(it.title)) params["text"] = "No"
                    else params["text"] = "Yes"
                }
            }
            params["event_record_screen"] = "feed"
            params["event_target_screen"] = "web"
            GenuInApplication.getInstance()?.sendEventLogs(fragment.requireContext(), "Link Clicked", params)
            // Only an explicit true opens the in-app web view; null or false use deep-link
            // navigation.
            if (useInApp == true) {
                Intent(fragment.activity, WebViewActivity::class.java).apply {
                    putExtra("isPreviewLink", false)
                    putExtra("isPushNotification", false)
                    putExtra("url", link?.link)
                    putExtra("messageId", 0)
                    // Started for a result so the web view can report back to this fragment.
                    fragment.startActivityForResult(this, Constant.START_WEBVIEW_ACTIVITY_REQUEST)
                }
            } else {
                // false and an empty identity are passed for the external path.
                Utility.handleDeepLinkNavigation(fragment.requireActivity(), link?.link!!, false, EPIdentityModel("", "", null, null))
            }

        }
    }

    /**
     * Shows the current page's link-out preview for a message. It uses the first link-out, enables
     * the call-to-action when both its text and link are set, fades the card in over 500 ms and
     * logs "Link Viewed". linkOuts must not be empty when it is non-null.
     */
    fun showLinkOutPreview(model: MessageModel) { // open preview layout
        // Only the first link-out is shown.
        val linkOutModel: LinkOutModel? = model.linkOuts?.get(0)
        val useInApp: Boolean = model.isLinkOutsInAppBrowser
        // A call-to-action needs both text and a link.
        if (!TextUtils.isEmpty(linkOutModel?.ctaText) && !TextUtils.isEmpty(linkOutModel?.ctaLink) && linkOutModel != null) linkOutModel.isCTAEnabled = true
        val previewContainer: CardView? = getLinkOutPreviewCard()
        // The card is made VISIBLE at alpha 0 so it can fade in.
        previewContainer?.visibility = View.VISIBLE
        // Starting fully transparent keeps the card from flashing before the fade.
        previewContainer?.alpha = 0.0f
        // Links scroll horizontally in the card.
        getLinkOutPreviewRecyclerView()?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        getLinkOutPreviewRecyclerView()?.adapter = activity?.let {
            LinksPreviewAdapter(
                it,
                linkOutModel?.links,
                linkOutModel?.isCTAEnabled ?: false,
                true,
                onLinkClick = LinkClickHandler(this, useInApp, model, linkOutModel)::onLinkClicked
            )
        }

        // Without a call-to-action the card is hidden, so it takes no space.
        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            getCurrentCtaCard()?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onLinkOutCtaClicked(this@FeedFragment, model, linkOutModel, useInApp, it)
                }
            }
            if (!TextUtils.isEmpty(linkOutModel.ctaText)) getCTATextView()?.text = linkOutModel.ctaText
        } else getCurrentCtaCard()?.visibility = View.GONE // set gone to avoid hidden space

        // for animation
        getLinkOutPreviewCard()?.apply {
            // The listener keeps the card visible and enabled at both the start and the end of the
            // fade.
            animate().alpha(1.0f).setDuration(500L).setListener(LinkOutPreviewListener(this@FeedFragment))
        }

        // Add event Link Viewed
        val params: HashMap<String, Any> = HashMap()
        // Logged with the same fields as the click events, so views and clicks can be compared.
        params["content_id"] = model.messageId ?: ""
        params["content_category"] = "loop"
        params["linkout_id"] = model.linkOutsId ?: 0
        params["no_of_links"] = linkOutModel?.links?.size ?: 0
        if (linkOutModel != null && linkOutModel.isCTAEnabled) params["cta_button"] = "Yes"
        else params["cta_button"] = "No"
        // Thumbnail and text flags are added only for a single link.
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            linkOutModel?.links?.get(0).let {
                if (TextUtils.isEmpty(it?.image)) params["thumbnail"] = "No"
                else params["thumbnail"] = "Yes"
                if (TextUtils.isEmpty(it?.title)) params["text"] = "No"
                else params["text"] = "Yes"
            }
        }
        params["event_record_screen"] = "feed"
        params["event_target_screen"] = "web"
        // getInstance may be null, and then nothing is logged.
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link Viewed", params)
    }

    /**
     * Marks a hint as learned, stores it in preferences and hides the hint layout where that
     * applies. It does nothing when the brand settings explicitly turn guidance off. The first
     * time play/pause, mute, double tap or home menu is learned, isEndOfFeed is also set.
     */
    fun recordGestureShown(type: GestureType) {
        // Only an explicit false blocks this; missing configs still record.
        if (SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false) return // if setting is disabled from platform. then do not show.
        // Each branch writes its preference only when it was not already set.
        when (type) {
            GestureType.SWIPE_GESTURE -> {
                // The swipe preference is written only the first time; the flags are set every
                // time.
                if (!isSwipeGestureEnabled) SharedPrefUtils.setBoolPreference(requireContext(), "swipe_gesture", true)
                isSwipeGestureEnabled = true
                swipeIntroDone = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.HOME_MENU_GESTURE -> {
                if (!homeMenuIntroDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "home_menu_gesture", true)
                    homeMenuIntroDone = true
                    // The home-menu hint does not touch the hint layout, since it uses a tooltip.
                    isEndOfFeed = true
                }
            }
            GestureType.PLAY_PAUSE_GESTURE -> {
                // The play/pause and mute branches share isPlayPauseGestureShown, so learning one
                // stops the other from writing its preference in the same session.
                if (!isPlayPauseGestureShown) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "play_pause_gesture", true)
                    // isEndOfFeed is set only the first time the hint is learned.
                    isEndOfFeed = true
                }
                isPlayPauseGestureShown = true
                tapIntroDone = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.MUTE_UN_MUTE_GESTURE -> {
                // The mute branch writes its own key but checks the shared flag.
                if (!isPlayPauseGestureShown) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "mute_un_mute_gesture", true)
                    isEndOfFeed = true
                }
                isPlayPauseGestureShown = true
                tapIntroDone = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.DOUBLE_TAP_GESTURE -> {
                // The double-tap preference and isEndOfFeed change only the first time.
                if (!doubleTapIntroDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "double_tap_gesture", true)
                    isEndOfFeed = true
                }
                doubleTapIntroDone = true
                swipeHintLayout?.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Logs "Link CTA Button Clicked" with the call-to-action link and opens that link through
     * deep-link navigation, using the message's in-app browser setting.
     */
    private fun onLinkOutCtaClicked(fragment: FeedFragment, messageModel: MessageModel, linkOutModel: LinkOutModel, useInApp: Boolean, view: View?) {
        val params = HashMap<String, Any>()
        params["content_id"] = messageModel.messageId ?: ""
        params["content_category"] = "loop"
        params["linkout_id"] = messageModel.linkOutsId ?: 0
        params["no_of_links"] = linkOutModel.links?.size ?: 0
        // A missing ctaLink is logged and opened as "".
        params["link"] = linkOutModel.ctaLink ?: ""
        params["cta_button"] = "Yes"
        if ((linkOutModel.links?.size ?: 0) == 1) {
            linkOutModel.links?.get(0).let {
                if (TextUtils.isEmpty(it?.image)) params["thumbnail"] = "No"
                else params["thumbnail"] = "Yes"
                if (TextUtils.isEmpty(it?.title)) params["text"] = "No"
                else params["text"] = "Yes"
            }
        }
        params["event_record_screen"] = "feed"
        params["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(fragment.requireContext(), "Link CTA Button Clicked", params)

        // useInApp comes from the message's isLinkOutsInAppBrowser.
        Utility.handleDeepLinkNavigation(fragment.requireActivity(), linkOutModel.ctaLink ?: "", useInApp, EPIdentityModel("", ""))
    }

    /**
     * Applies the brand's autoplay setting to a player and updates isPlaying. ALWAYS plays, NEVER
     * pauses, and CUSTOM either plays at once (addDelay true, only while controls show) or pauses
     * and starts a countdown of autoPlayAfter seconds.
     */
    fun handleAutoplay(pvv: PlayerView?, addDelay: Boolean) {
        try {
            // Any exception is caught and printed, and the player then stays in its previous
            // state.
            when (SDKSettings.feedAutoplayConfig()) {
                // If Autoplay is ALWAYS
                FeedAutoplayType.ALWAYS -> {
                    // Get the player and set play when ready
                    pvv?.player?.let {
                        // ALWAYS sets playWhenReady, so playback starts as soon as the player is
                        // ready.
                        it.playWhenReady = true
                    }
                    // Mark as playing
                    isPlaying = true
                }

                // If Autoplay is NEVER
                FeedAutoplayType.NEVER -> {
                    // Get the player and pause
                    pvv?.player?.let {
                        it.playWhenReady = false
                    }
                    // Mark as not playing
                    isPlaying = false
                }

                // If Autoplay is CUSTOM
                FeedAutoplayType.CUSTOM -> {
                    // addDelay true is the immediate play path: the player starts when controls
                    // are visible, and isPlaying is true either way.
                    if (addDelay) {
                        // If controls are visible, play video
                        if (controlsLayout != null && controlsLayout!!.visibility == View.VISIBLE) {
                            // Hidden controls keep the player paused while isPlaying still becomes
                            // true.
                            pvv?.player?.let {
                                it.playWhenReady = true
                            }
                        }
                        // Mark as playing
                        isPlaying = true
                        Utility.showLog("LINK_DELAY", System.currentTimeMillis().toString())
                        // Under PLAY_PAUSE, icons are redrawn for clickable posts or for loops and
                        // their neighbours.
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            val index: Int = feedScrollView?.currentItem ?: 0
                            // Clickable posts draw their state on the shared button.
                            if (feedItems?.get(index)?.type == ExploreVideoType.CLICKABLE_POST) {
                                if (isPlaying) {
                                    playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                                } else {
                                    playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                                }
                            } else {
                                // Loops redraw the play icons for the page and its neighbours.
                                updateAutoplayIcons()
                            }
                        }
                    } else {
                        // Cancel existing timer if any
                        customStartTimer?.let {
                            // One countdown at a time: the old one is cancelled and cleared first.
                            it.cancel()
                            customStartTimer = null
                        }
                        // Start a new timer for custom autoplay delay
                        val delayMillis =
                            SDKSettings.mobileConfigs().videoAutoplay.autoPlayAfter * 1000
                        // Example: autoPlayAfter 3 gives 3000 ms for both total time and tick, so
                        // the timer ticks once.
                        customStartTimer = ResetCustomStartTimer(this, delayMillis.toLong(), delayMillis.toLong())
                        customStartTimer?.start()
                        // Pause video
                        pvv?.player?.let {
                            // The player waits, paused, while the countdown runs.
                            it.playWhenReady = false
                        }
                        // Mark as not playing
                        isPlaying = false
                    }
                }
            }
        } catch (e: Exception) {
            // Print stack trace if any error occurs
            e.printStackTrace()
        }
    }

    /**
     * Appends the link-out ids of items from startIndex onward whose details are missing, that is
     * a null linkOuts with an id that is neither null nor 0. Items that already have details are
     * skipped, and ids already in the list are not checked for.
     */
    private fun collectLinkOutIds(startIndex: Int) {
        for (i in startIndex until feedItems!!.size) {
            // The loop's own range already stays inside the list, so this check always holds.
            if ((feedItems?.size ?: 0) > startIndex) {
                // An id of 0 means no link-out.
                if (feedItems!![i].messageModel?.linkOuts == null && feedItems!![i].messageModel?.linkOutsId != null && feedItems!![i].messageModel?.linkOutsId != 0) {
                    linkOutIds.add(feedItems!![i].messageModel?.linkOutsId)
                }
            }
        }
    }

    /**
     * Shows the thumbnail for a scrub position on the current page. The label gets minutes and
     * seconds, and a frame is cut from the sprite sheet, read from the cache directory when a file
     * with the same name exists there and from its URL otherwise.
     */
    fun updateSeekPreview(position: Long) {
        // With no preview image view, or no model, or no sprite path, nothing changes.
        val previewImg = getCurrentPreviewImage() ?: return
        val index = feedScrollView?.currentItem ?: 0
        val item = feedItems?.get(index)?.modelInterface ?: return
        // An empty sprite path means there is no preview for this item.
        if (item.spriteImagePath.isNullOrEmpty()) return

        val durationTextView = findPreviewDurationView()
        // position is in milliseconds; for example, 75000 becomes 75 seconds for the formatter.
        durationTextView?.text = Utility.formatMinutesSeconds((position / 1000).toInt())

        // The cache file name is the part after the last '/'; for example, "a/b/sprite.jpg"
        // becomes "sprite.jpg".
        val fileName = item.spriteImagePath.substring(item.spriteImagePath.lastIndexOf('/') + 1)
        // Only the cache directory is checked; the file is not written here.
        val localPath = requireContext().cacheDir.absolutePath + File.separator + fileName
        val file = File(localPath)

        // An existing cached file avoids downloading the sprite again.
        if (file.exists()) {
            Glide.with(previewImg)
                .asBitmap()
                .load(file.absolutePath)
                .transform(GlideThumbnailTransformation(position))
                .into(SeekPreviewTarget1(previewImg))
        } else {
            // Without a cached file, Glide loads the sprite from its path.
            Glide.with(previewImg)
                .asBitmap()
                .load(item.spriteImagePath)
                .transform(GlideThumbnailTransformation(position))
                .into(SeekPreviewTarget2(previewImg))
        }
    }

    /**
     * Handles the API call sequence for updating conversation settings on the server.
     *
     * @param chatIdToEdit The unique ID of the chat/group.
     * @param newSettings The updated settings to be applied.
     */
    private fun updateConversationSettings(chatIdToEdit: String?, newSettings: SettingsModel?) {
        try {
            // The chat id goes into the URL path; null becomes the text "null".
            val url = "update_conversation/$chatIdToEdit"
            val dataUpdate = JSONObject()
            val gson = Gson()
            // The settings are sent as a JSON string inside the "settings" field.
            dataUpdate.put("settings", gson.toJson(newSettings, SettingsModel::class.java))

            // The response is handled in the 'CallForEditGroupDetails' class
            BaseAPIService(
                hostActivity, url, Utility.getRequestBody(dataUpdate.toString()),
                true, CallForEditGroupDetailsListener(), "PATCH", false
            )

        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /** Shows the direct options bottom sheet for the given item */
    fun showDirectOptionsSheet(currentModel: ExploreViewModel<*>) {

        // Pausing here is undone when the sheet is cancelled.
        pauseCurrentVideo(false)

        // Inflated with no parent; the sheet provides the container.
        val dialogView: View = layoutInflater.inflate(R.layout.bottom_sheet_direct_options, null)

        val tvDirectOptionTitle: TextView = dialogView.findViewById(R.id.tvDirectOptionTitle)
        val tvDirectOptionMsg: TextView = dialogView.findViewById(R.id.tvDirectOptionMsg)
        val tvWhoCanSee: TextView = dialogView.findViewById(R.id.tvWhoCanSee)
        val ivPrivacyType: ImageView = dialogView.findViewById(R.id.ivPrivacyType)

        tvWhoCanSee.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)

        // Only loops and clickable posts carry settings.
        val settings = when (currentModel.type) {
            ExploreVideoType.LOOP, ExploreVideoType.CLICKABLE_POST   -> {
                currentModel.loopsModel?.settings
            }
            else -> {
                null
            }
        }

        // Only discoverable posts get the globe icon and the public texts; others keep the
        // layout's defaults.
        if (settings?.discoverable == true) {
            ivPrivacyType.setImageResource(R.drawable.ic_globe)
            tvDirectOptionTitle.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_ev) }
            tvDirectOptionMsg.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.vis_pst) }
        }

        // Cancelling resumes playback through onDirectOptionsCancelled.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        // Only cancel is handled.
        bottomSheetDialog.setOnCancelListener { dialog -> onDirectOptionsCancelled(this, dialog) }
        bottomSheetDialog.show()
    }

    /**
     * Interprets raw touches on the pager. A press held 500 ms is a long press. A vertical move
     * over 10 px is a swipe, and a long downward swipe on the locked last page reloads the menu. A
     * second tap within 200 ms is a double tap that sparks, and any other tap is queued for 200 ms
     * as a single tap.
     */
    fun handleTouch(view: View, event: MotionEvent) {
        // The view width places the right edge zone.
        val viewWidth = view.width
        when (event.action) {
            // The press position decides whether a hold means 2x speed or pause.
            MotionEvent.ACTION_DOWN -> { // At press get position
                // The Y coordinate is stored for the swipe check on release.
                downX = event.y
                // Edge zones are buttonSizePx wide from the left and right edges.
                val isInsideLeftZone = event.x <= buttonSizePx
                val isInsideRightZone = event.x >= viewWidth - buttonSizePx
                gesturesEnabled = false
                // True when the press is in either edge zone.
                isAutoScroll = !(isInsideLeftZone == false && isInsideRightZone == false)
                // Handler for long press
                mainHandler.postDelayed(delayedPauseTask, 500)
            }
            // On release, the long-press task is cancelled and the vertical distance decides
            // between swipe and tap.
            MotionEvent.ACTION_UP -> {
                // Positive means the finger moved down the screen.
                val deltaY = event.y - downX
                // A release before 500 ms cancels the long press.
                mainHandler.removeCallbacks(delayedPauseTask)
                // 10 px or less counts as a tap.
                if (abs(deltaY) > 10) {
                    // Downward moves are handled here; the else branch handles upward moves.
                    if (deltaY > 10) {
                        // Swipe down
                        if (deltaY > 200.0f) {
                            // Only a move of more than 200 px on the last item can reload.
                            if (feedItems?.size!! > 0 && feedScrollView != null && feedScrollView!!.currentItem == feedItems!!.size - 1) {
                                // end of feed, reload the feed
                                if (isEndOfFeed) {
                                    // The reload runs only while scrolling is locked by a join or
                                    // subscribe.
                                    if (!isScrollEnabled) {
                                        if (start5SecTimer != null) {
                                            start5SecTimer!!.cancel()
                                        }
                                        val fvm = FeedViewModel.getInstance()
                                        val mvm: MenuViewModel? = fvm?.getViewModelBaseOnFeedId(
                                            feedOptionsManager?.feedMenuPosition ?: 0
                                        )
                                        if (mvm != null) {
                                            // A running request is not restarted; the loader below
                                            // still shows.
                                            if (mvm.apiStatus != APIStatus.IN_PROGRESS) {
                                                mvm.feedItems.clear()
                                                mvm.pageSession = ""
                                                feedNeedsReload = false
                                                FeedViewModel.getInstance()?.feedForMenuItem(
                                                    hostActivity,
                                                    feedOptionsManager?.feedMenuPosition ?: 0,
                                                    true
                                                )
                                            }
                                        }
                                        // The current page's loader shows while the new page
                                        // loads.
                                        val ll_loader: View? =
                                            feedScrollView?.findViewWithTag("ll_loader" + feedScrollView?.currentItem)
                                        ll_loader?.visibility = View.VISIBLE

                                        // The suggestions content is hidden so the loader takes
                                        // its place.
                                        if(feedItems!![if (feedScrollView != null) feedScrollView!!.currentItem else 0].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL || feedItems!![if (feedScrollView != null) feedScrollView!!.currentItem else 0].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                                            val ll_end_of_feed_content: View? =
                                                feedScrollView?.findViewWithTag("ll_end_of_feed_content" + feedScrollView?.currentItem)
                                            ll_end_of_feed_content?.visibility = View.GONE
                                        }
                                        // feedVisible makes onFeedDataLoaded swap in the new page
                                        // as soon as it arrives.
                                        feedVisible = true
                                    }
                                    // This return skips the resume below, so the video stays
                                    // paused while reloading.
                                    return
                                }
                            }
                        }

                        // video play case
                        if ((feedItems?.size ?: 0) > 0) {
                            // Any other downward swipe resumes playback.
                            playCurrentVideo()
                        }

                    } else {
                        // Swipe up -> restore controls and play
                        gesturesEnabled = false
                        // The no-community view ignores upward swipes.
                        if(isNoCommunityVisible()) return

                        // A 2x hold that ended with a swipe goes back to 1x.
                        if (isAutoScroll) {
                            isAutoScroll = false
                            resetPlayback()
                        }

                        // Controls and overlay come back, as after a long press.
                        overlayLayout?.visibility = View.VISIBLE
                        controlsLayout?.visibility = View.VISIBLE
                        updateToggleIcon()

                        // video play case
                        if ((feedItems?.size ?: 0) > 0) {
                            playCurrentVideo()
                        }

                    }
                } else {
                    // tap case
                    if (SystemClock.elapsedRealtime() - lastLoadTime < 200) {
                        // Less than 200 ms since the last single tap makes this a double tap.
                        isFeedPaused = false
                        // The queued single tap is cancelled so it does not toggle playback.
                        delayHandler?.removeCallbacks(pendingRunnable!!)
                        // Double tap detected
                        if ((feedItems?.size ?: 0) > 0) {
                            if (feedItems?.get(if (feedScrollView != null) feedScrollView!!.currentItem else 0)?.type == ExploreVideoType.LOOP || feedItems?.get(
                                    if (feedScrollView != null) feedScrollView!!.currentItem else 0
                                )?.type == ExploreVideoType.CLICKABLE_POST
                            ) {
                                // A double tap always sparks; it never unsparks.
                                manageSparkUnSpark(true)
                            }
                        }
                    } else {
                        // A release after a long press restores the overlays and plays instead of
                        // tapping.
                        if (gesturesEnabled) {
                            gesturesEnabled = false
                            if(isNoCommunityVisible()) return

                            if (isAutoScroll) {
                                isAutoScroll = false
                                resetPlayback()
                            }

                            // Any queued single tap is cancelled.
                            if (pendingRunnable != null && delayHandler != null) {
                                delayHandler?.removeCallbacks(pendingRunnable!!)
                            }
                            overlayLayout?.visibility = View.VISIBLE
                            controlsLayout?.visibility = View.VISIBLE
                            updateToggleIcon()

                            playCurrentVideo()

                        } else {
                            // A single tap records its time and waits 200 ms for a possible second
                            // tap.
                            isFeedPaused = true
                            // This is the time the next tap is compared with.
                            lastLoadTime = SystemClock.elapsedRealtime()
                            // With no delayHandler yet, nothing is queued.
                            delayHandler?.postDelayed(pendingRunnable!!, 200)
                        }
                    }
                }
            }
            // A cancelled gesture clears the long-press and edge state and resumes playback.
            MotionEvent.ACTION_CANCEL -> {
                gesturesEnabled = false
                isAutoScroll = false
                mainHandler.removeCallbacks(delayedPauseTask)
                // Playback resumes whether the cancel came after a long press or not.
                playCurrentVideo()
            }
        }
    }

    /**
     * Sends a feed event for the item at position. The content id is the video id (convId) for
     * video-level events and the post id (feedId) otherwise. Loops and clickable posts are tagged
     * "loop". Positions outside the list and end-of-feed loop pages send nothing.
     */
    fun sendFeedEvent(eventName: String, properties: Properties, position: Int) {
        try {
            // Out-of-range positions are skipped, not thrown.
            if (feedItems!!.size > position) {
                // End-of-feed loop pages have no content to report.
                if (feedItems!![position].type != ExploreVideoType.END_OF_FEED_LOOPS) {
                    // These events refer to the video itself; all others refer to the post.
                    when (eventName) {
                        "Swipe Previous", "Swipe Next", "Video Started",
                        "Video Impression", "Video Watched", "Video First Quartile",
                        "Midpoint", "Video Third Quartile" ->
                            properties.put("content_id", feedItems!![position].convId)
                        else ->
                            properties.put("content_id", feedItems!![position].feedId)
                    }

                    // Other types send an empty category.
                    properties.put(
                        "content_category",
                        when {
                            feedItems!![position].type == ExploreVideoType.LOOP -> "loop"
                            feedItems!![position].type == ExploreVideoType.CLICKABLE_POST -> "loop"
                            else -> ""
                        }
                    )
                    properties.put("event_record_screen", "feed")
                    properties.put("event_target_screen", "none")

                    // "Video Saved" is sent with LogType.EVENT; every other event uses the default
                    // log type.
                    if (eventName.equals("Video Saved", true)) {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), eventName, properties, LogType.EVENT)
                    } else {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), eventName, properties)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the progress milestones reached for the item at currentPosition. Each check is
     * independent, so one call can send up to five events. Example: progress 0.6 after 5000 ms
     * sends impression, watched, first quartile and midpoint.
     */
    fun sendVideoProgressEvents(properties: Properties, progress: Float, durationMillis: Long) {
        // Even 2% progress counts as an impression.
        if (progress >= 0.02f) {
            sendFeedEvent("Video Impression", properties, currentPosition)
        }
        // Watched means at least 3000 ms of playback, whatever the video's length.
        if (durationMillis >= 3000) {
            sendFeedEvent("Video Watched", properties, currentPosition)
        }
        if (progress >= 0.25f) {
            sendFeedEvent("Video First Quartile", properties, currentPosition)
        }
        if (progress >= 0.5f) {
            sendFeedEvent("Midpoint", properties, currentPosition)
        }
        if (progress >= 0.75f) {
            sendFeedEvent("Video Third Quartile", properties, currentPosition)
        }
    }

    // The API is used to send a log that the reported post or loop is not interested to the server.
    fun sendNotInterestedFeedback(
        contentId: String, position: Int, isDialogOpen: Boolean,
        optionSelected: Int, optionText: String, userId: String
    ) {
        try {
            // The body always carries the content id, its type and the not-interested flag.
            val hereObj = JSONObject()
            hereObj.put("content_id", contentId)
            hereObj.put("type", position)
            // false marks a reversal and sends no feedback object.
            hereObj.put("is_not_interested", isDialogOpen)

            // A new choice is stored locally first, so the options sheet shows the undo label even
            // before the server answers.
            if (isDialogOpen) {
                val notInterestedList: ArrayList<String?> =
                    SharedPrefUtils.getArrayPrefs(
                        activity,
                        "not_interested_list"
                    )
                // Added without a duplicate check; undo removes one entry.
                notInterestedList.add(contentId)
                SharedPrefUtils.setArrayPrefs(
                    activity,
                    "not_interested_list",
                    notInterestedList
                )

                val feedbackObj = JSONObject()
                feedbackObj.put("type", optionSelected)
                feedbackObj.put("text", optionText)

                // Options 1 and 2 attach an id, the post owner or the community, as data.id.
                if (optionSelected == 1 || optionSelected == 2) {
                    val dataObj = JSONObject()
                    dataObj.put("id", userId)
                    feedbackObj.put("data", dataObj)
                }

                hereObj.put("feedback", feedbackObj)
            }

            // CallApiForNotInterestedListener handles the reply; the request starts in the
            // constructor.
            BaseAPIService(
                activity,
                "user_not_interested",
                Utility.getRequestBody(hereObj.toString()),
                true,
                CallApiForNotInterestedListener(),
                "POST",
                false
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The end-of-feed "go to feed" action does nothing in this fragment.
     */
    override fun onGoToFeedClicked() {}

    /**
     * Nothing is done when a scroll ends.
     */
    override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {}

    /**
     * Removes the first item whose convId or feedId equals contentId. Before removing, the pager
     * moves off the current page: back one when it is the last item, forward one otherwise. When
     * the list becomes empty, the empty-feed handling runs and the menu is reset.
     */
    fun removeFeedItem(contentId: String) {
        try {
            // The current position is read before the list changes.
            var currentExploredVideoPosition =
                if (feedScrollView != null) feedScrollView!!.getCurrentItem() else 0
            // An item matches on either id.
            val identifier = { feedItem: ExploreViewModel<*> ->
                (feedItem.convId == contentId
                        || feedItem.feedId == contentId)
            }
            // Only the first match is removed.
            val filterConversationAndFeedId =
                feedItems!!.stream()
                    .filter(identifier)
                    .collect(Collectors.toList())

            if (filterConversationAndFeedId.isNotEmpty()) {
                val optionalFeedItem = filterConversationAndFeedId.get(0)
                val index: Int = feedItems!!.indexOf(optionalFeedItem)

                // At position 0 the pager is not moved.
                if (currentExploredVideoPosition > 0) {
                    // Example: on the last of 6 items (index 5) it scrolls to 4; on index 2 of 6
                    // it scrolls to 3.
                    if (currentExploredVideoPosition == feedItems!!.size - 1) {
                        if (feedScrollView != null) feedScrollView!!.scrollToPosition(
                            currentExploredVideoPosition - 1
                        )
                    } else {
                        if (feedScrollView != null) feedScrollView!!.scrollToPosition(
                            currentExploredVideoPosition + 1
                        )
                    }
                }

                // The item is removed by identity, at the index found above.
                feedItems!!.remove(optionalFeedItem)
                feedAdapter!!.notifyItemRemoved(index)

                // Positions from the removed index to the end are rebound, refreshing their tags.
                feedAdapter!!.notifyItemRangeChanged(index, feedItems!!.size - index)
            }

            // An empty list after removal runs the new-discovery empty state and resets the menu's
            // stored data.
            if (feedItems!!.isEmpty()) {
                onEmptyFeedData(true, null)
                val feed: FeedViewModel? = FeedViewModel.getInstance()
                // A missing options manager resets menu position 0.
                feed?.managementForRefreshFeed(if (feedOptionsManager != null) feedOptionsManager!!.feedMenuPosition else 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Keeps the link-out card visible and enabled at both ends of its fade-in, in case something hid
 * or disabled it during the animation.
 */
private class LinkOutPreviewListener(private val fragment: FeedFragment) : AnimatorListenerAdapter() {
    /**
     * Runs at the start of the fade started in showLinkOutPreview.
     */
    override fun onAnimationStart(animation: Animator) {
        fragment.getLinkOutPreviewCard()?.visibility = View.VISIBLE
        fragment.getLinkOutPreviewCard()?.isEnabled = true
    }

    /**
     * Runs again when the fade ends, for the current page's card.
     */
    override fun onAnimationEnd(p0: Animator) {
        fragment.getLinkOutPreviewCard()?.visibility = View.VISIBLE
        fragment.getLinkOutPreviewCard()?.isEnabled = true
    }
}
