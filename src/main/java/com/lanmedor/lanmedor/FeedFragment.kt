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
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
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

/**
 * Deprecated feed screen that pages through feed items in a DiscreteScrollView and receives
 * scroll, item-change, download, mute, menu and end-of-feed callbacks itself.
 */
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface, FeedMenuListInterface {
    private var context: Activity? = null
    private var fragmentView: View? = null
    private var emptyView: View? = null
    private var currentLoopId: String = ""
    private var lastScrollTime: Long = 0

    private var feedOptionsManager: FeedOptionsManager? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    private var loginLauncher: ActivityResultLauncher<Intent?>? = null
    private var pickerLauncher: ActivityResultLauncher<Intent?>? = null
    private val linkOutIds = ArrayList<String?>()
    private var linkOutIdsPending = false

    private var feedPosition = 0
    private var currentPosition = 0
    private var retryCount = 0
    private var selectedOptionIndex = 0
    private var previousPosition = -1
    private var lastPlayedPosition = -1
    private var lastClickTime: Long = 0
    private var lastItemChangeTime: Long = 0
    private var videoStartTime: Long = 0
    private var watchDuration: Long = 0
    private var isSwipeGestureEnabled = false
    private var isScrollEnabled = true
    private var isPlaying = true
    private var isFeedPaused = false
    private var isPaused = false
    private var isLoadingMore = false
    private var isFirstLoad = false
    private var isVisibleToUser = false

    private var isEndOfFeed = false
    private var endOfFeedResultCalled = false
    private var isGestureGuidanceDisabled = false
    private var swipeIntroDone = false
    private var doubleTapIntroDone = false
    private var tapIntroDone = false
    private var homeMenuIntroDone = false
    private var feedDialog: Dialog? = null
    private var idleStartTime: Long = 0

    private val mainHandler = Handler(Looper.getMainLooper())
    private var gesturesEnabled = false
    /**
     * Kept as one Runnable instance so the same object can later be passed to
     * mainHandler.removeCallbacks to cancel a scheduled pause.
     */
    private val delayedPauseTask = Runnable { pauseCurrentVideo(false) }

    /**
     * One full turn around the view's own centre, since both pivots are 0.5 of its size. It is
     * built on first use.
     */
    private val update: Animation by lazy {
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
    private var mainHandler2: Handler? = null
    private var idleTimeCounter: CountDownTimer? = null
    private var linkOutTimer: CountDownTimer? = null
    private var start5SecTimer: CountDownTimer? = null
    private var customStartTimer: CountDownTimer? = null
    private var handler: Handler? = null
    private var delayHandler: Handler? = null
    private var pendingRunnable: Runnable? = null

    /*
     * Lists & State Variables
     */
    private var feedItems: MutableList<ExploreViewModel>? = ArrayList()
    private var tempDiscoverVOArrayList: ArrayList<ExploreViewModel?>? = ArrayList()
    private var currentVideoType: ExploreVideoType? = null
    private var lastFeedId: String = ""
    private var lastConvId: String = ""
    private var deepLinkId: String? = null

    private var playPauseIcon: ImageView? = null
    private var pausedAt: Long = 0
    private var linkOutApiService: BaseAPIService? = null
    private var apiService: BaseAPIService? = null
    private var profilePopupManager: ProfilePopupManager? = null
    private var volumeObserver: VolumeObserver? = null
    private var downloadVideo: DownloadVideo? = null
    private var downloadPath: String? = null

    // Views
    private var rlFeedContainer: RelativeLayout? = null
    private var cvCommunity: CustomCardView? = null
    private var tvCommunityName: TextView? = null
    private var ivFeedIcon: CustomImageView? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var feedAdapter: FeedRTAdapter? = null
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
    private var loaderAnimation: LottieAnimationView? = null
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
    private var swipeHintLayout: RelativeLayout? = null

    // Gesture animation
    private var gestureAnimation: LottieAnimationView? = null
    private var gestureText: TextView? = null
    private var gestureReactionImage: ImageView? = null

    // Currently shown gesture guidance
    private var currentGesture = GestureType.SWIPE_GESTURE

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
                // Saving runs only when a download and a non-empty path are already present. A
                // grant that arrives without them does nothing.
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
                    // The "package" URI with this app's package name opens this app's details
                    // page, not the general settings list.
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
                // Cancelling with back or an outside tap only closes the dialog. Settings are not
                // opened.
                builder.setOnCancelListener { dialog -> dialog.dismiss() }
                builder.show()
            }
        }
    }

    private fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null && repostTooltip!!.isShowing()) {
            repostTooltip!!.dismiss()
        }
    }

    /**
     * Shows the guidance for the given gesture, one step after another:
     * swipe, double tap, play/pause and mute, then the home menu.
     */
    private fun gestureManagement(type: GestureType) {
        if (isGestureGuidanceDisabled) {
            return
        }
        // Only an explicit false turns guidance off. Missing brand configs or a null flag leave it
        // on.
        val guidanceTurnedOff =
            SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false
        if (guidanceTurnedOff || isGestureGuidanceBlocked()) {
            return
        }
        when (type) {
            GestureType.SWIPE_GESTURE -> {
                if (!swipeIntroDone) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.GONE
                    gestureAnimation?.setAnimation(R.raw.intro_swipe_up)
                    gestureAnimation?.playAnimation()
                    // If context is null, the text is set to null and the hint shows no label.
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.swp_v_vid)
                    }
                    currentGesture = GestureType.SWIPE_GESTURE
                }
            }

            GestureType.DOUBLE_TAP_GESTURE -> {
                // Each later hint waits until the previous one is hidden (GONE), so only one hint
                // is on screen at a time.
                if (swipeIntroDone && !doubleTapIntroDone && swipeHintLayout?.visibility == View.GONE) {
                    swipeHintLayout?.visibility = View.VISIBLE
                    gestureReactionImage?.visibility = View.VISIBLE
                    gestureAnimation?.setAnimation(R.raw.intro_double_tap)
                    gestureAnimation?.playAnimation()
                    gestureText?.text = context?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.db_tp_r)
                    }
                    // The reaction bitmap and its animation appear only when the current item has
                    // a reaction layout.
                    val reactionLayout = getCurrentReactionLayout()
                    if (reactionLayout != null) {
                        gestureReactionImage?.setImageBitmap(Utility.loadReactionBitmap(reactionLayout))
                        animateReactionGuidance()
                    }
                    currentGesture = GestureType.DOUBLE_TAP_GESTURE
                }
            }

            // Play/pause and mute share the tapIntroDone flag and have the same preconditions.
            // Whichever is requested first is the one shown; they differ only in text.
            GestureType.PLAY_PAUSE_GESTURE -> {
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

            // Unlike the other steps, this one does not check whether another hint is still
            // visible.
            GestureType.HOME_MENU_GESTURE -> {
                if (swipeIntroDone && doubleTapIntroDone && tapIntroDone && !homeMenuIntroDone) {
                    showHomeMenuGuidance()
                    currentGesture = GestureType.HOME_MENU_GESTURE
                }
            }

            else -> {}
        }
    }

    private fun goToCommunity() {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        // lastClickTime is shared with goToLoop, so a tap on either blocks both for one second.
        // elapsedRealtime is unaffected by wall-clock changes.
        lastClickTime = SystemClock.elapsedRealtime()
        if (NavigatorRegistry.uiNavigator == null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(context)
            return
        }
        // A null scroll view falls back to index 0. A null or empty feedItems throws here.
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

    private fun goToLoop() {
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
                // If uiNavigator is null, the call below is skipped and no screen opens.
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(
                    activity,
                    feedItems!![currentItem].feedId,
                    feedItems!![currentItem].convId,
                    loopsModel,
                    isPlaying
                )
            }
        }
    }

    private fun goToProfileActivity(model: MembersModel) {
        Utility.openProfile(requireActivity(), model)
    }

    private fun goToTranscriptionShare() {
        // There is no type check here, so messageModel and community may be null. The position
        // sent is feedPosition, not the scroll view's current item.
        val model = feedItems!![feedScrollView?.currentItem ?: 0]
        val messageModel = model.messageModel
        val community = model.community
        val activity = context
        if (activity != null) {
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

    private fun isOwner(model: ExploreViewModel): Boolean {
        // Only LOOP and CLICKABLE_POST items carry a loopsModel with member info. All other types
        // are never owned.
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

    private fun manageLastVideoDelete() {
        // Any exception, including an index error on an empty list, is swallowed. In that case
        // neither the delete dialog nor onLastVideoNotDeletable runs.
        try {
            val model = feedItems!![feedScrollView?.currentItem ?: 0]
            // When deleting is possible, the dialog takes over and the not-deletable path is
            // skipped.
            if (feedAdapter != null && feedAdapter!!.isDeleteLoopEnable(model)) {
                showDeleteLoopDialog()
                return
            }
            onLastVideoNotDeletable()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playPauseManagement() {
        if (isPlaying) {
            isPlaying = false
            // The pause is passed false, the same value used by delayedPauseTask.
            pauseCurrentVideo(false)
        } else {
            // On a manual resume, the pending start timer is cancelled so its callbacks no longer
            // run after playback has restarted.
            if (customStartTimer != null) {
                customStartTimer?.cancel()
                customStartTimer = null
            }
            isPlaying = true
            playCurrentVideo()
        }
        // The icon is refreshed after isPlaying changes, so it always reflects the new state.
        updatePlayPauseIcon()
    }

    /**
     * Variant for clickable posts. It leaves customStartTimer running and sets the icon directly
     * from isPlaying instead of calling updatePlayPauseIcon.
     */
    private fun playPauseManagementForClickablePost() {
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

    companion object
}
