package com.lanmedor.lanmedor

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.button.MaterialButton

/**
 * Kept for existing callers. New screens use FeedEmbedFragment.
 */
@Deprecated(message = "Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface,
    EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {

    private var controlsLayout: RelativeLayout? = null

    private var feedDialog: Dialog? = null

    private var isFeedPaused: Boolean = false

    private var currentVideoType: ExploreVideoType? = null
    private  var lastClickTime: Long = 0

    private var currentPageIndex: Int = 0

    private var currentIndex: Int = 0

    private var lastItemChangeTime: Long = 0
    private var lastPauseTime: Long = 0

    private var downX = 0f

    private var isAutoScroll = false

    private var buttonSizePx: Float = 0.0f

    private var lastLoadTime: Long = 0

    private var feedScrollView: DiscreteScrollView? = null
    private var feedAdapter: FeedRTAdapter? = null

    private lateinit var activity: FragmentActivity

    private var emptyStateView: View? = null

    private var handler: Handler? = null
    private var contentView: View? = null

    private var displayPictureView: DisplayPictureView? = null

    private  var tutorialRepostLayout: LinearLayout? = null

    private var menuTooltip: SimpleTooltip? = null

    private var isPaused: Boolean = false

    private var clickablePostMuteLayout: LinearLayout? = null

    private  var playPauseIcon: ImageView? = null

    private var loaderAnimation: LottieAnimationView? = null

    private var feedSelectorCard: CardView? = null

    private lateinit var rootLayout: ConstraintLayout

    private var feedOptionsManager: FeedOptionsManager? = null

    private var bottomBar: LinearLayout? = null
    private var titleView: TextView? = null
    private var captionText: CustomTextView? = null

    private var idleTimeCounter: ResetIdleTimeCounter? = null

    private var reactionImageView: ImageView? = null

    /**
     * Nullable but initialised, and populateFeed relies on it never being set to null.
     */
    private var feedItems: MutableList<ExploreViewModel>? = ArrayList()

    private var currentFeedId: String = ""

    private var currentFeedName: String = ""

    fun resetIdleTimeCounter() {
        val idleTime: Long = InterruptProfileCompletionManager.getIdleInterruptionTime()
        // The counter runs only when idle interruption is enabled with a positive time. The
        // previous counter is cancelled first so two never run at once.
        if (InterruptProfileCompletionManager.isIdleTimeInterruptionEnabled && idleTime > 0) {
            if (idleTimeCounter != null) {
                idleTimeCounter?.cancel()
            }
            idleTimeCounter = ResetIdleTimeCounter(idleTime, this)
            idleTimeCounter?.start()
        }
    }

    fun resetPlayback() {
        val textureVideoView: PlayerView? =
            getTextureVideoView(
                if (feedScrollView != null) feedScrollView?.currentItem!! else 0
            )
        if (textureVideoView != null) {
            // Speed is reset to 1x even when the speed layout is absent.
            textureVideoView.player?.setPlaybackSpeed(1.0f)
        }
        if (playbackSpeedLayout == null) return
        playbackSpeedLayout?.visibility = View.GONE
    }

    private var playbackSpeedLayout: LinearLayout? = null

    fun updateToggleIcon() {

        // In mute/unmute mode the icon is only ever shown, dimmed to 0.4 alpha, while audio is not
        // unmuted. This method never hides it.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.getCurrentAudioStatus() != FeedAudioStatus.UNMUTED) {
                findToggleIconView()?.alpha = 0.4f
                findToggleIconView()?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_mute, null))
                findToggleIconView()?.visibility = View.VISIBLE
            }
        } else {
            val position: Int = if (feedScrollView != null) feedScrollView?.currentItem!! else 0
            if (!isPlaying) {
                // Assumes feedItems holds an entry at the current scroll position. An empty list
                // makes this index throw.
                val data = if (feedItems != null) feedItems!![position] else null
                // Clickable posts show play/pause in clickablePostMuteLayout, so the shared toggle
                // icon stays as it is for them.
                if (data?.type != ExploreVideoType.CLICKABLE_POST) {
                    findToggleIconView()?.alpha = 1.0f
                    findToggleIconView()?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                    findToggleIconView()?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun refreshFeedData() {
        if (feedAdapter == null) {
            // The feed is built only when a cached response exists for the selected menu. An empty
            // or null response leaves the screen untouched.
            val response: String? = FeedViewModel.instance?.getResponse(feedOptionsManager?.feedMenuPosition ?: 0)
            if (!TextUtils.isEmpty(response)) {
                populateFeed()
                // Clears the cached response after use so a later refresh does not rebuild the
                // feed from the same data.
                FeedViewModel.instance?.setEmptyResponse(feedOptionsManager?.feedMenuPosition ?: 0)
            }
        } else {
            // Once the adapter exists, refreshing resumes the current video instead of rebuilding
            // the list.
            resumeOrPlayCurrentVideo()
            updateOverlayVisibility()
        }
    }

    fun populateFeed() {
        try {
            loaderAnimation?.visibility = View.GONE
            // Cleared first so the list holds only the master array of the selected menu, never
            // items from the previous one.
            feedItems!!.clear()
            val masterArray = FeedViewModel.instance?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)
            if (masterArray != null) {
                feedItems!!.addAll(masterArray)
            }
            if (feedItems!!.size > 0) {
                updateAdapter(0)
                // The latency log is sent once per FeedViewModel instance. The flag is set before
                // sending, so a failing send is not retried.
                if (FeedViewModel.instance != null && !FeedViewModel.instance?.isDataDogLogged!!) {
                    FeedViewModel.instance?.isDataDogLogged = true
                    Utility.sendDataDogLatencyLogs(
                        requireContext(), "Home Screen Loaded",
                        FeedViewModel.instance?.startLaunchMillis ?: 0L
                    )
                }
                // Link-out collection starts at index 0, matching the item the adapter was just
                // positioned on.
                collectLinkOutIds(0)
                callGetLinkOutDetails()
            } else {
                // A null or empty master array shows the empty state instead of the adapter.
                onEmptyFeedData(false, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateOverlayVisibility() {
        // Guards the get below. An empty list would otherwise throw for position 0.
        if (feedItems.isNullOrEmpty()) return

        val model: ExploreViewModel? = feedItems?.get(feedScrollView?.currentItem ?: 0)

        when (model?.type) {
            ExploreVideoType.LOOP -> {
                if (findToggleIconView() != null) {
                    if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                        // The no-community view covers the feed, so the toggle icon is hidden in
                        // either tap mode.
                        if (isNoCommunityVisible()) {
                            findToggleIconView()?.visibility = View.GONE
                        } else {
                            // Any audio status other than MUTED or UNMUTED leaves the icon's
                            // visibility as it was.
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                                findToggleIconView()?.visibility = View.VISIBLE
                            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                                findToggleIconView()?.visibility = View.GONE
                            }
                        }
                    } else {
                        if (isNoCommunityVisible()) {
                            findToggleIconView()?.visibility = View.GONE
                        } else {
                            updateAutoplayIcons()
                        }
                    }
                }
                clickablePostMuteLayout?.visibility = View.GONE
            }
            ExploreVideoType.CLICKABLE_POST -> {
                clickablePostMuteLayout?.visibility = View.VISIBLE
                if (findToggleIconView() != null) {
                    findToggleIconView()?.visibility = View.GONE
                }
                // Clickable posts reuse playPauseIcon: in play/pause mode it mirrors isPlaying,
                // and otherwise it mirrors the audio status.
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    if (isPlaying) {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                    } else {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                    }
                } else {
                    if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_unmute)
                    } else {
                        playPauseIcon?.setImageResource(R.drawable.ic_gen_mute)
                    }
                }
            }
            else -> {
                if (findToggleIconView() != null) {
                    findToggleIconView()?.visibility = View.GONE
                }
                clickablePostMuteLayout?.visibility = View.GONE
            }
        }
    }

    fun updateAutoplayIcons() {
        val position: Int = if (feedScrollView != null) feedScrollView?.currentItem!! else 0
        val currentIcon = findMuteIconView(position)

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

        // With ALWAYS autoplay and playback stopped, the neighbouring items' icons are left
        // unchanged.
        if (!isPlaying && SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS) return

        val previousIcon = findMuteIconView(position - 1)

        // At the first or last position the neighbour index falls outside feedItems, so get
        // throws. The exception is logged, and any neighbour not yet updated keeps its previous
        // icon.
        try {
            previousIcon?.let { icon ->
                if (feedItems?.get(position - 1)?.type == ExploreVideoType.LOOP) {
                    icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_gen_play, null))
                    icon.alpha = 1.0f
                    icon.visibility = if (isPlaying) View.GONE else View.VISIBLE
                }
            }

            val nextIcon = findMuteIconView(position + 1)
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

    fun scheduleFeedRefresh() {
        // Posting defers the rebind until the view's queued work has run. With no parent layout
        // nothing is scheduled.
        sparkParentLayout()?.post {
            rebindCurrentItem(this)
        }
    }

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
        // The error dialog offers only OK.
        cancelButton.visibility = View.GONE

        okButton.setOnClickListener { onErrorDialogOkClicked(errorDialog, this, it) }
        // Back press or outside touch routes to the dismiss handler instead of the OK handler.
        errorDialog.setOnCancelListener { onVideoDeleteDialogDismissed(this, it) }
    }

    fun showReportSuccessDialog() {
        // The dialog is kept in a field, replacing any earlier reference.
        feedDialog = Dialog(requireContext())
        // 1 is Window.FEATURE_NO_TITLE. The -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
        feedDialog?.requestWindowFeature(1)
        feedDialog?.setContentView(R.layout.dialog_common_new)
        feedDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        feedDialog?.window?.setLayout(-1, -2)
        feedDialog?.setOnCancelListener { onConfirmDialogDismissed(this, it) }
        feedDialog?.show()
        val view = feedDialog?.findViewById<TextView>(R.id.dialog_title)
        val text = feedDialog?.findViewById<TextView>(R.id.dialog_message)
        val btnOkay = feedDialog?.findViewById<MaterialButton>(R.id.btnOkay)
        view?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_t1)
        text?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_st)
        btnOkay?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        btnOkay?.setOnClickListener { onPlaybackDialogConfirmed(this, it) }
    }

    fun showRetryDialog() {
        // Continue leads to the login-to-report flow. Cancel goes through the same handler as the
        // report success dialog's OK.
        Utility.showTwoOptionsDialog(
            requireContext(),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_t1),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_st),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cancel),
            { showLoginToReport(this) },
            { onPlaybackDialogConfirmed(this, it) }
        )
    }

    fun showGestureTooltip() {
        // Only an explicit false turns guidance off; a null brand config or a null flag leaves the
        // tooltip enabled.
        val isTooltipDisabled = (SDKSettings.brandConfigs
            ?.mobileConfigs
            ?.gestureGuidance == false)

        // Skips the tooltip while the no-community view, a bottom sheet, a paused state or a child
        // fragment would sit under it, and when there is no feed.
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
        // Swaps out any tooltip already showing so only one is on screen at a time.
        handler?.removeCallbacks(::onNoOpAction)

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

        // Follows this tooltip with the menu gesture tooltip 6.5 s (6500 ms) later. The handler
        // field is replaced on each call.
        handler = Handler(Looper.getMainLooper()).apply {
            postDelayed({ showMenuGestureTooltip(this@FeedFragment) }, 6500L)
        }
    }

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

        cancelButton.setOnClickListener { onDeleteCancelClicked(errorDialog, this, it) }
        okButton.setOnClickListener { onDeleteConfirmed(errorDialog, this, it) }
        // Cancelling by back press or outside touch uses a different handler from the Cancel
        // button.
        errorDialog.setOnCancelListener { onPlaybackDialogDismiss(this, it) }
    }

    /**
     * Starts true, so before any playback event no play icon is shown.
     */
    private var isPlaying: Boolean = true
}
