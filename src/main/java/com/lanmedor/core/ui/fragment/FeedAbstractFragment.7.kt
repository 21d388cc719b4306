package com.lanmedor.core.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeCallback
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.ref.WeakReference

abstract class FeedAbstractFragment : Fragment(){
    var volumeObserver: VolumeObserver? = null


    var bottomSheetView: View? = null
    var bottomSheetDialog:BottomSheetDialog? = null
    var bottomSheetDialogReport: BottomSheetDialog? =null
    var homeMenuTooltip: SimpleTooltip? = null
    var epIdentityModel: EPIdentityModel? = null
    var rlTop: RelativeLayout? = null
    var bottomLayout: LinearLayout? = null
    var llPlaybackSpeed: LinearLayout? = null
    var overlayView: View? = null
    var ivClickableMuteUnMute: ImageView? = null

    var customLayout: CustomLinearLayout? = null

    var isFragmentSwitching = false

    var ihrShareClicked = false
    var linkOutTimer: CountDownTimer? = null


    var feedAdapter: FeedRTAdapter? = null
    var customStartTimer: CountDownTimer? = null
    /**
     * Exposed as a plain field for Java callers, with no getter or setter.
     */
    @JvmField
    var downloadVideoUrl: String? = null
    var feedItems = arrayListOf<Any>()
    /**
     * Defaults to true, so the first playPauseManagement call with isAudioFocusGain false pauses.
     */
    var isPlaying = true


    // ===== FEED COMMON: EventBus Handlers =====
    @org.greenrobot.eventbus.Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        // EventBus delivers on the posting thread, so each handler hops to the UI thread. If the
        // fragment has no activity, the event is dropped.
        activity?.runOnUiThread { handleKsLoginEvent(this, event) }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onLogout(event: KSLogoutEvent) {
        activity?.runOnUiThread { onLogout2(this, event) }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onMessageDelete(messageUpdateEvent: MessageUpdateEvent) {
        activity?.runOnUiThread { onMessageUpdated(messageUpdateEvent, this) }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onProfileUpdate(event: ProfileUpdateEvent) {
        activity?.runOnUiThread { onProfileUpdated(this, event) }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        activity?.runOnUiThread { onWalletPointsUpdated(this, event) }
    }

    // ===== FEED COMMON: Lifecycle - onPause (dismiss tooltips) =====
    override fun onPause() {
        super.onPause()
        dismissRepostTooltipIfVisible()
        // Tooltips are anchored to feed views, so they are closed when the fragment pauses to keep
        // them from outliving the page.
        if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
            homeMenuTooltip!!.dismiss()
        }
    }

    // ===== FEED COMMON: Fragment lifecycle - onViewCreated (register result launchers, volume observer) =====
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerResultLaunchers()
        setupCommonViews()
        // The handler is bound to the main looper, so volume callbacks arrive on the UI thread.
        // The observer is recreated and registered again on every onViewCreated.
        volumeObserver =
            VolumeObserver(
                requireContext(),
                Handler(Looper.getMainLooper()),
                VolumeChangeCallback(this),
            )
        // Passing true for notifyForDescendants also reports changes under child URIs of the
        // system settings table, which is where volume values are stored.
        context?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver!!,
        )
    }


    /**
     * open bottomsheet dialog with more options for the current item
     */
    fun openBottomSheetDialog() {
        try {
            // bottomSheetView is shared with the report sheet, so it always points at whichever
            // sheet was inflated last.
            bottomSheetView = layoutInflater.inflate(R.layout.alert_more_options, null)
            val txtReport = bottomSheetView?.findViewById<TextView>(R.id.txtReport)
            val tvRTDetails = bottomSheetView?.findViewById<TextView>(R.id.tvRTDetails)
            val viewDivider = bottomSheetView?.findViewById<View>(R.id.viewDivider)
            val tvDownloadVideo = bottomSheetView?.findViewById<TextView>(R.id.tvDownloadVideo)
            val viewDividerDownload = bottomSheetView?.findViewById<View>(R.id.viewDividerDownload)
            val txtDelete: TextView? = bottomSheetView?.findViewById<TextView?>(R.id.txtDelete)
            val viewDividerDelete: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerDelete)
            val tvEditPost: CustomTextView? = bottomSheetView?.findViewById<CustomTextView?>(R.id.tvEditPost)
            val viewDividerEditPost: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerEditPost)
            val cardCancel = bottomSheetView?.findViewById<CardView>(R.id.cardCancel)
            val txtNotInterested: TextView? = bottomSheetView?.findViewById<TextView?>(R.id.txtNotInterested)
            val viewDividerNotInterested: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerNotInterested)

            val currentPosition = feedViewPager.currentItem
            // This throws if the current page is out of range or is not an ExploreViewModel. The
            // catch below then swallows it and no sheet is shown.
            val exploreModel = feedItems[currentPosition] as ExploreViewModel
            val loopModel = exploreModel.loopsModel

            if (Utility.isVideoType(exploreModel)) {
                tvRTDetails?.visibility = View.VISIBLE
                // Allow report without login when enabled
                if (showReportOptionWithoutLogin || SDKSettings.canPerformLockedAction(requireContext())) {
                    viewDivider?.visibility = View.VISIBLE
                    // Check if the ownerId is equal to the current user's ID
                    if (loopModel?.ownerId != null && loopModel.ownerId.equals(loggedInUserId, ignoreCase = true)) {
                        tvDownloadVideo?.visibility = View.VISIBLE
                        viewDividerDownload?.visibility = View.VISIBLE
                        txtReport?.visibility = View.GONE
                        if (exploreModel.messageModel?.repostModel == null) {
                            tvEditPost?.visibility = View.VISIBLE
                            viewDividerEditPost?.visibility = View.VISIBLE
                        } else {
                            tvEditPost?.visibility = View.GONE
                            viewDividerEditPost?.visibility = View.GONE
                        }
                    } else {
                        txtReport?.visibility = View.VISIBLE
                        tvDownloadVideo?.visibility = View.GONE
                        viewDividerDownload?.visibility = View.GONE
                        tvEditPost?.visibility = View.GONE
                        viewDividerEditPost?.visibility = View.GONE
                    }
                } else {
                    txtReport?.visibility = View.GONE
                }
            }

            var showNotInterested = false

            if (SDKSettings.canPerformLockedAction(requireContext())) {
                // The delete row takes precedence: Not Interested is offered only when delete is
                // not enabled.
                if (feedAdapter != null && feedAdapter!!.isDeleteVideoEnable(exploreModel)) {
                    txtDelete?.visibility = View.VISIBLE
                    // The delete divider is shown only when a report row sits above it.
                    if (txtReport?.visibility == View.VISIBLE) {
                        viewDividerDelete?.visibility = View.VISIBLE
                    }
                } else if (showNotInterestedOption) {
                    txtNotInterested?.visibility = View.VISIBLE
                    viewDividerNotInterested?.visibility = View.VISIBLE
                }
            }

            tvEditPost?.setOnClickListener { v -> openEditPost(this, exploreModel, v) }
            tvRTDetails?.setOnClickListener { v -> onOpenLoopDetailsClicked(this, exploreModel, v) }
            cardCancel?.setOnClickListener { v -> onMoreOptionsCancel(this, v) }
            txtReport?.setOnClickListener { v -> onReportVideoClicked(this, v) }
            tvDownloadVideo?.setOnClickListener { v ->
                onDownloadClick(this, exploreModel, v)
            }

            txtDelete?.setOnClickListener { v -> onDeleteClick(this, exploreModel, v) }

            // Not Interested
            val exploreModelForNI = feedItems[feedViewPager.currentItem] as ExploreViewModel
            val messageIdNI = if (Utility.isVideoType(exploreModelForNI))
                exploreModelForNI.messageModel?.messageId ?: ""
            else ""
            val contentTypeNI = if (Utility.isVideoType(exploreModelForNI))
                SparkContentType.CONVERSATION_VIDEO.value else 0
            // Not Interested state is kept locally under this preference key. A marked item gets
            // the alternate label, and the flag tells the handler it is already marked.
            val notInterestedIds = SharedPrefUtils.getArrayPrefs(context, "not_interested_list")
            val isMarkedNotInterested = notInterestedIds.contains(messageIdNI)
            if (isMarkedNotInterested) {
                txtNotInterested?.text = context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.uno_n_int) }
                showNotInterested = true
            }
            txtNotInterested?.setOnClickListener { v -> onNotInterestedConfirm(this, showNotInterested, messageIdNI, contentTypeNI, v) }

            // activity!! throws when detached; here the surrounding catch absorbs it.
            bottomSheetDialog = BottomSheetDialog(activity!!, R.style.BottomSheetDialogStyle)
            bottomSheetDialog?.setContentView(bottomSheetView!!)
            bottomSheetDialog?.setCancelable(true)
            bottomSheetDialog?.setOnCancelListener { dialog -> onMoreOptionsDismissed(this, dialog) }
            bottomSheetDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * open bottomsheet dialog for report
     */
    fun openBottomSheetDialogForReport() {
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val radioGroup = bottomSheetView?.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue = bottomSheetView?.findViewById<CustomMaterialButton>(R.id.btnContinue)

        // Set initial state of the button to disabled
        btnContinue?.setEnableDisable(false)
        // Listen to RadioGroup selection changes
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            enableButtonOnCheck(btnContinue, group, checkedId)
        }
        btnContinue?.setOnClickListener { v -> onReportSubmit(this, radioGroup, v) }
        // Unlike the more-options sheet, this has no catch, so calling it while detached throws.
        bottomSheetDialogReport = BottomSheetDialog(activity!!, R.style.AppBottomSheetDialogTheme)
        bottomSheetDialogReport?.setContentView(bottomSheetView!!)
        bottomSheetDialogReport?.setCancelable(true)
        bottomSheetDialogReport?.setOnCancelListener { dialog -> onReportDialogClosed(this, dialog) }

        bottomSheetDialogReport?.show()
    }

    /**
     * Method to show confirmation dialog before deleting
     */
    fun showDeleteConfirmationDialog() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        // The transparent window background and full-width layout let the layout's own shape show
        // instead of the default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // Getting Views
        val dialog_title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialog_message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val dialog_btn_cancel: View = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val dialog_btn_yes = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        dialog_btn_yes.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del))
        dialog_title.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1))
        dialog_message.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st))

        // Set Listeners
        dialog_btn_cancel.setOnClickListener { v -> onVideoDeleteCancelClicked(dialog, this, v) }
        dialog_btn_yes.setOnClickListener { v -> deleteVideo(dialog, this, v) }
        // The cancel listener runs on back press or outside touch; a button that dismisses the
        // dialog does not trigger it.
        dialog.setOnCancelListener { d -> onInterruptionDialogDismissed(this, d) }
    }

    /**
     * Pause and restart video
     * @param pos index
     */
    fun pauseAndRestartVideoByPos(pos: Int) {
        val exoPlayer = getTextureVideoView(pos)
        if (exoPlayer != null && exoPlayer.player != null) {
            // The seek to the start is skipped while an ad is visible, so the ad keeps its
            // position.
            if (!isAdVisible(pos)) exoPlayer.player?.seekTo(0)
            exoPlayer.player?.setPlayWhenReady(false)
            // Alpha 0 hides the stale frame until the video plays again.
            Utility.setPlayerAlpha(exoPlayer, 0f)
            // Guard so collapseDescLayout is called only for positions that exist in feedItems.
            if (feedItems.size > pos) {
                collapseDescLayout(pos)
            }
        }
    }

    /**
     * pause current video
     */
    fun pauseCurrentVideo(playBackSource: PlayBackSource, autoSwiped: Boolean) {
        pauseCurrentVideo(playBackSource, autoSwiped, false)
    }

    fun playCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean = false) {
        // The switching flag is cleared only when the caller marks this as the end of a fragment
        // switch.
        if (isFragmentSwitch) isFragmentSwitching = false
        val currentPosition = feedViewPager.currentItem
        val textureVideoView = getTextureVideoView(currentPosition)

        if (textureVideoView != null) {
            // Deferred to the view's message queue. currentPosition is captured now so the resume
            // can be skipped if the page has changed by the time it runs.
            textureVideoView.post {
                resumeIfCurrentPage(currentPosition, this, textureVideoView, playBackSource)
            }
        }
        try {
            if (feedItems.isNotEmpty() && feedItems.size > feedViewPager.currentItem) {
                // Loops and ads use the general mute logic, and clickable posts use their own.
                // Other types leave the mute state as it is.
                when((feedItems[feedViewPager.currentItem] as ExploreViewModel).type) {
                    ExploreVideoType.LOOP, ExploreVideoType.ADS -> muteUnMuteManagement(false)
                    ExploreVideoType.CLICKABLE_POST -> muteUnMuteManagementForClickablePost()
                    else -> {}
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * manage play and pause
     */
    fun playPauseManagement(byUser: Boolean, isAudioFocusGain: Boolean, isLoopFullScreen: Boolean) {
        val parameters = HashMap<String, Any>()
        addIHEventParams(parameters)

        feedAdapter?.manageBufferLoader(feedViewPager)
        // Gaining audio focus always resumes, even when already playing. Only a non-focus call
        // while playing leads to a pause.
        if (isPlaying && !isAudioFocusGain) {
            isPlaying = false
            pauseCurrentVideo(PlayBackSource.USER, false)
            if (byUser) {
                val properties = Properties()
                properties.put("position_of_action", Utility.getReactionPosition(isLoopFullScreen))
                sendDataDogLogs("Video Paused By User", properties, feedViewPager.currentItem)
                // Only the pause log carries a location parameter; the play log sends just the
                // base IH parameters.
                parameters["location"] = ContextualParamsHelper.getIHEventLocation(epIdentityModel?.viewModel?.contextualParams, true)
                ihrEventHandler.logPause(parameters)
            }
        } else {
            // A pending timed start is cancelled so it cannot fire again after this resume.
            if (customStartTimer != null) {
                customStartTimer?.cancel()
                customStartTimer = null
            }
            isPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if (byUser) {
                val properties = Properties()
                properties.put("position_of_action", Utility.getReactionPosition(isLoopFullScreen))
                sendDataDogLogs("Video Played By User", properties, feedViewPager.currentItem)
                ihrEventHandler.logPlay(parameters)
            }
        }
        setVideoPlayPauseUI()
        updatePlayIcons()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Tooltips are dismissed only when the fragment is hidden; showing it again leaves them as
        // they were.
        if (hidden) {
            if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
                homeMenuTooltip!!.dismiss()
            }
        }
    }

}

/**
 * Used to get notified when media key volume button is pressed
 */
internal class VolumeChangeCallback(baseFragment: FeedAbstractFragment) : VolumeCallback {
    /**
     * Held weakly so the volume observer does not keep the fragment alive; once the fragment is
     * collected, volume changes are ignored.
     */
    private val abstractFragmentWeakReference: WeakReference<FeedAbstractFragment> = WeakReference<FeedAbstractFragment>(baseFragment)

    override fun onVolumeChanged(volumeDirection: Int) {
        val baseFragment: FeedAbstractFragment? = abstractFragmentWeakReference.get()
        // A volume change toggles playback: it pauses when playing and resumes otherwise. byUser
        // is false, so no play or pause analytics are sent.
        baseFragment?.playPauseManagement(false, isAudioFocusGain = false, isLoopFullScreen = false)
    }
}
