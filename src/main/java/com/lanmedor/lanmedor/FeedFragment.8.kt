package com.lanmedor.lanmedor

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.SparkView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    var endOfFeedResultCalled = false
    /**
     * Set by pauseFeed. While true, playCurrentVideo keeps the player stopped.
     */
    var isPaused = false
    /**
     * Cancelled when the current video pauses and restarted through resetIdleTimer when playback
     * is attempted.
     */
    var idleTimeCounter: CountDownTimer? = null
    var bottomSheetDialog2: BottomSheetDialog? = null
    var discoverDialog: BottomSheetDialog? = null
    var isWatchAgainClicked = false
    var isLoading = false
    var tapIconImageView: CustomImageView? = null
    var feedScrollView: DiscreteScrollView? = null
    var feedAdapter: FeedRTAdapter? = null
    var fragmentActivity: FragmentActivity? = null
    var rootView: View? = null
    var contentView: View? = null
    var lastActionTime: Long = 0
    var displayPictureView: DisplayPictureView? = null
    var loaderAnimation: LottieAnimationView? = null
    var feedOptionsManager: FeedOptionsManager? = null
    var llContainer: LinearLayout? = null
    var profileDisplayPictureView: DisplayPictureView? = null
    var cardView: CustomCardView? = null
    var tvTitle: TextView? = null
    var selectedId: String = ""
    var feedItems: MutableList<ExploreViewModel>? = ArrayList()

    override fun onScrollStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Utility.showLog("scroll", "start $position")
        // The previous card's reaction image and tap animation are cleared as soon as scrolling
        // starts, so they do not carry over to the next card.
        reactionImageView?.setImageBitmap(null)
        tapIconImageView?.let { Utility.clearTapIconAnimation(it) }
    }

    override fun onSuccessfullyDownloadVideo() {
        Utility.printErrorLog("download successfully")
        // The application context keeps the toast valid even if the fragment detaches before the
        // download finishes.
        Utility.showToast(fragmentActivity?.applicationContext, LanguageManager.getStringFromKeyResourceId(resources, R.string.prv_pp_st))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val handler = Handler(Looper.getMainLooper())
        // The observer's handler runs on the main looper, so onVolumeChanged runs on the UI
        // thread.
        volumeObserver = VolumeObserver(context, handler) { onVolumeChanged(this) }
        // Registering with descendants set to true means changes under any System settings URI
        // trigger the observer, not only volume changes.
        requireContext().contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)
    }

    @Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        // EventBus may deliver on a non-UI thread, so the update hops to the UI thread. It is
        // dropped when fragmentActivity is null.
        fragmentActivity?.runOnUiThread { onWalletPointsChanged(this, event) }
    }

    override fun onWatchAgainClicked() {
        // Position 1000 is excluded outright, so for it there is no reload and no event log. A
        // null menu position is treated as 0 here and in every later lookup.
        if ((feedOptionsManager?.feedMenuPosition ?: 0) != 1000) {
            val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
            // The reload runs only when no request is already in progress for this menu, so
            // repeated taps cannot start a second fetch. Items and pageSession are cleared first
            // so the new request starts over rather than continuing the old paging.
            if (menuViewModel != null && menuViewModel.apiStatus != APIStatus.IN_PROGRESS) {
                menuViewModel.feedItems.clear()
                menuViewModel.pageSession = ""
                isWatchAgainClicked = true
                FeedViewModel.instance?.feedForMenuItem(fragmentActivity, feedOptionsManager?.feedMenuPosition ?: 0, true, true)
                // The local list and adapter are cleared together and the loader is shown, so no
                // stale cards stay visible while the reload runs.
                feedItems?.clear()
                feedAdapter = null
                updateAdapter(0)
                loaderAnimation?.visibility = View.VISIBLE
            }
            // This event is logged even when the reload above was skipped because a request was
            // still running.
            val map = HashMap<String, Any>()
            map["event_record_screen"] = "feed"
            map["event_target_screen"] = "none"
            GenuInApplication.instance?.sendEventLogs(null, "Watch Again Clicked", map)
        }
    }

    fun refreshFeed() {

        // Skip the refresh while community videos are still loading for menu position 1000
        if ((feedOptionsManager?.feedMenuPosition ?: 0) == 1000 &&
            (FeedViewModel.instance?.statusForCommunityVideos == APIStatus.IN_PROGRESS)
        ) {
            return
        }
        val tmpl = FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
        // While a request is running, nothing is reset and no new discovery starts.
        if ((tmpl?.apiStatus != null && tmpl.apiStatus == APIStatus.IN_PROGRESS)) {
            // A request is already running
        } else {
            // The end-of-results flag is cleared before the reset so the refreshed feed can page
            // again.
            tmpl?.isEndOfResults = false
            FeedViewModel.instance?.resetCurrentFeed(feedOptionsManager?.feedMenuPosition ?: 0)
            discoverVideos(true)
            endOfFeedResultCalled = false
            isDataLoaded = false
            loaderAnimation?.visibility = View.GONE
        }
    }

    /**
     * Cleared by refreshFeed before new discovery results arrive.
     */
    var isDataLoaded = false
    fun resumeFeed(isTabSwitch: Boolean) {
        refreshFeedOnResume(isTabSwitch)
    }

    fun pauseCurrentVideo(isFragmentSwitch: Boolean) {
        if (feedScrollView != null) {
            // The idle timer is cancelled so it cannot fire while the video is paused.
            if (idleTimeCounter != null) idleTimeCounter!!.cancel()
            Utility.showLog("Tag", "Video paused")
            val feedRTPlayerView = getTextureVideoView(feedScrollView?.currentItem ?: 0)
            if (feedRTPlayerView != null && feedRTPlayerView.player != null) {
                feedRTPlayerView.player?.playWhenReady = false
                Utility.showLog("Tag", "Video paused " + (feedOptionsManager?.feedMenuPosition ?: 0))
            }
        }
    }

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
            // Both feedItems and currentItem are assumed valid here. A null list or an
            // out-of-range index throws, the catch below absorbs it, and the sheet simply does not
            // open.
            val loopsModel = feedItems!![feedScrollView?.currentItem ?: 0]
            if (SDKSettings.isLoggedIn(requireContext())) {
                // Logged-out users get neither option. Logged-in users get Delete when the adapter
                // allows deleting this item, otherwise Not Interested.
                val isOnlyReportOption = feedAdapter?.isDeleteVideoEnable(loopsModel) ?: false
                if (isOnlyReportOption) {
                    txtDelete?.visibility = View.VISIBLE
                    viewDeleteDivider?.visibility = View.VISIBLE
                } else {
                    txtNotIntersted?.visibility = View.VISIBLE
                    viewDividerNotInterested?.visibility = View.VISIBLE
                }
            }
            if (loopsModel.type == ExploreVideoType.LOOP || loopsModel.type == ExploreVideoType.CLICKABLE_POST) {
                tvRTDetails?.visibility = View.VISIBLE
                viewDivideRTDetails?.visibility = View.VISIBLE
                val loopModel = loopsModel.loopsModel
                val messageModel = loopsModel.messageModel
                // Ownership is matched case-insensitively. Owners get Download instead of Report,
                // and Edit only when the message is not a repost.
                if (loopModel?.ownerId != null && loopModel.ownerId?.equals(getUserId(), true) == true) {
                    tvDownloadVideo?.visibility = View.VISIBLE
                    if (messageModel?.repostModel == null) {
                        tvEditPost.visibility = View.VISIBLE
                        viewDivideEditPost.visibility = View.VISIBLE
                    } else {
                        tvEditPost.visibility = View.GONE
                        viewDivideEditPost.visibility = View.GONE
                    }
                    viewDownloadDivider?.visibility = View.VISIBLE
                    txtReport?.visibility = View.GONE
                } else {
                    txtReport?.visibility = View.VISIBLE
                    tvDownloadVideo?.visibility = View.GONE
                    viewDownloadDivider?.visibility = View.GONE
                    tvEditPost.visibility = View.GONE
                    viewDivideEditPost.visibility = View.GONE
                }
            }
            //event listener
            cardCancel?.setOnClickListener { v: View? -> onCancelClicked(this, v!!) }
            txtReport?.setOnClickListener { v: View? -> onReportClicked(this, v!!) }
            tvRTDetails?.setOnClickListener { v: View? -> onLoopDetailsClicked(this, loopsModel, v!!) }
            tvDownloadVideo?.setOnClickListener { v: View? -> onDownloadVideoClicked(this, loopsModel, v!!) }
            txtDelete?.setOnClickListener { v: View? -> onDeleteClicked(this, v!!) }
            tvEditPost?.setOnClickListener { v: View? -> onEditPostClicked(this, loopsModel, v!!) }
            val loopsModels = feedItems!![feedScrollView?.currentItem ?: 0]
            var messageId = ""
            val mesageModel = loopsModels.messageModel
            var sparkConentType = 0
            // Only LOOP and CLICKABLE_POST items supply a message id and a conversation content
            // type. Other types keep their defaults.
            if (loopsModels.type == ExploreVideoType.LOOP || loopsModels.type == ExploreVideoType.CLICKABLE_POST) {
                sparkConentType = SparkContentType.CONVERSATION_VIDEO.value
                mesageModel?.messageId?.let { messageId = it }
            }
            // If this message is already in the stored not-interested list, the option's label
            // switches to the alternate string.
            val arr = SharedPrefUtils.getArrayPrefs(fragmentActivity, "not_interested_list")
            var isNotIntersted = false
            if (arr.contains(messageId)) {
                isNotIntersted = true
                txtNotIntersted?.text = fragmentActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.uno_n_int) }
            }
            // Values are copied into vals so the listener acts on the state as it was when the
            // sheet opened.
            val finalActionType = isNotIntersted
            val finalMessageId = messageId
            val finalSparkConentType = sparkConentType
            txtNotIntersted?.setOnClickListener { v: View? -> onNotInterestedOptionClicked(this, finalActionType, finalMessageId, finalSparkConentType, v!!) }
            bottomSheetDialog2 = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
            bottomSheetDialog2?.setContentView(bottomSheetView)
            bottomSheetDialog2?.setCancelable(true)
            bottomSheetDialog2?.setOnCancelListener { dialogInterface: DialogInterface? -> onMoreOptionsCancelled(this, dialogInterface) }
            bottomSheetDialog2?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var volumeObserver: VolumeObserver? = null
    fun openBottomSheetDialogForPrivacyOptions(pos: Int) {
        // The video is paused before the privacy sheet appears.
        pauseCurrentVideo(false)
        val bottomSheetView = fragmentActivity?.layoutInflater?.inflate(R.layout.bottom_sheet_privacy_options, null)
        val rlEveryOne = bottomSheetView?.findViewById<RelativeLayout>(R.id.rlEveryOne)
        val rlUnlisted = bottomSheetView?.findViewById<RelativeLayout>(R.id.rlUnlisted)
        val ivEveryOne = bottomSheetView?.findViewById<ImageView>(R.id.ivEveryOne)
        val ivUnlisted = bottomSheetView?.findViewById<ImageView>(R.id.ivUnlisted)
        val tvUnlisted = bottomSheetView?.findViewById<TextView>(R.id.tvUnlisted)
        val tvWhoCanSee = bottomSheetView?.findViewById<TextView>(R.id.tvWhoCanSee)
        // pos is not bounds-checked and there is no catch here, so an invalid index throws.
        val model = feedItems!![pos]
        if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
            val loopsModel = model.loopsModel
            tvWhoCanSee?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)
            // Only an explicit discoverable == false marks Unlisted. Missing settings or true both
            // show Everyone as selected.
            if (loopsModel?.settings != null && loopsModel.settings?.discoverable == false) {
                ivEveryOne?.setImageResource(R.drawable.ic_untick)
                ivUnlisted?.setImageResource(R.drawable.ic_tick)
            } else {
                ivEveryOne?.setImageResource(R.drawable.ic_tick)
                ivUnlisted?.setImageResource(R.drawable.ic_untick)
            }
        }
        rlEveryOne?.setOnClickListener { v: View -> onDiscoverClicked(this, model, v) }
        rlUnlisted?.setOnClickListener { v: View -> onVideoDeleteDialogAction(this, v) }
        discoverDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        // When fragmentActivity is null nothing is inflated, and the dialog is created but never
        // shown.
        if (bottomSheetView != null) {
            discoverDialog?.setContentView(bottomSheetView)
            discoverDialog?.setCancelable(true)
            discoverDialog?.setOnCancelListener { dialog: DialogInterface? -> onPrivacyCancelled(this, dialog) }
            discoverDialog?.show()
        }
    }

    // View tagged "ll_repost<position>" on the current feed card
    fun getRepostImageView(): ImageView? {
        // The tag is suffixed with the current item index. With no scroll view this returns null.
        return feedScrollView?.findViewWithTag<ImageView>("ll_repost" + feedScrollView?.currentItem)
    }

    fun playCurrentVideo() {
        // Playback needs isPlaying, no active profile-completion interruption, a non-empty feed,
        // no child fragment on the back stack, isPaused false and the index in range. Failing any
        // of these leaves the player as it is.
        if (isPlaying && !InterruptProfileCompletionManager.isInterruptionFlowActive) {
            if (feedScrollView != null && !feedItems.isNullOrEmpty()) {
                // The idle timer restarts whenever playback is attempted, even if the player does
                // not start.
                resetIdleTimer()
                val feedRTPlayerView = getTextureVideoView(feedScrollView?.currentItem ?: 0)
                if (feedRTPlayerView != null && feedRTPlayerView.player != null && childFragmentManager.backStackEntryCount == 0 && !isPaused) {
                    if (feedItems!!.size > (feedScrollView?.currentItem ?: 0)) {
                        feedRTPlayerView.player?.playWhenReady = true
                    }
                }

                var mModel: ExploreViewModel? = null
                mModel = feedItems?.get(feedScrollView?.currentItem ?: 0)
                // LOOP items go through applyAudioMuteState, while CLICKABLE_POST items go through
                // updateMuteState.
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

    fun pauseFeed() {
        pauseCurrentVideo(false)
        cancelCustomStartTimer()
        // isPaused is set last. Until it is cleared, playCurrentVideo will not start the player.
        isPaused = true
    }

    var reactionImageView: ImageView? = null
    /**
     * Must be true for playCurrentVideo to do anything.
     */
    var isPlaying = true;
}
