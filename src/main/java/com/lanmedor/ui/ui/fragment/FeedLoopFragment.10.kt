package com.lanmedor.ui.ui.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.core.R;
import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.CommunityMemberRole;
import com.lanmedor.core.core.enums.FeedAudioStatus;
import com.lanmedor.core.core.enums.PlayBackSource;
import com.lanmedor.core.core.enums.TapBehaviorType;
import com.lanmedor.core.core.enums.VideoLayoutType;
import com.lanmedor.core.customscrollview.DiscreteScrollView;
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent;
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent;
import com.lanmedor.core.data.model.EPIdentityModel;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.ui.customview.CustomCardView;
import com.lanmedor.core.ui.customview.CustomDescriptionTextView;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip;
import com.lanmedor.ui.ui.activity.FeedLoopActivity;
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter;
import com.lanmedor.ui.ui.adapter.LoopVideoDescRecyclerAdapter;
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {

    private var identityModel: EPIdentityModel? = null
    private var hostActivity: FragmentActivity? = null
    private var rootView: View? = null

    private var messages = ArrayList<MessageModel>()

    private var isAutoPlayEnabled = false
    private var isAutoPlayPending = false
    private var isEdgeTouch = false
    private var isControlsShown = false
    private var isLoopDrawerOpen = false

    private var imageView: CustomImageView? = null
    private var adapter: FeedLoopAdapter? = null
    private var cardView: CustomCardView? = null
    private var scrollView: DiscreteScrollView? = null
    private var pendingRunnable: Runnable? = null

    private var lastClickTime2: Long = 0
    private var lastPosition = 0
    private var currentPosition = 0
    private var pendingPosition = 0
    private var currentPosition2 = -1

    private var isVideoPlaying = false
    private var isOverlayShown = false
    private var loopsModel: LoopsModel? = LoopsModel()

    private var tooltip: SimpleTooltip? = null

    private var bottomSheetDialog2: BottomSheetDialog? = null
    private var chatId: String? = null
    private var messageId: String? = null
    private var deviceId: String? = null
    private var group: GroupModel? = null

    private var commentHeaderLayout: LinearLayout? = null
    private var infoText: TextView? = null

    private fun resetVideoAt(position: Int) {
        val playerView = getTextureVideoView(position)
        if (playerView != null && playerView.player != null) {
            // Rewinding is skipped while the ad container is visible, so an ad break keeps its
            // position; playback still stops and the player is hidden.
            if (getAdContainer(position)?.visibility != View.VISIBLE) {
                playerView.player?.seekTo(0)
            }
            playerView.player?.playWhenReady = false
            Utility.setPlayerAlpha(playerView, 0f)
            val model = loopsModel
            val messages = model?.latestMessages
            // The description is collapsed back to its single-line form only when the model has a
            // message at this position and all three views are laid out.
            if (messages != null && messages.size > position) {
                val textView = getDescTextView(position)
                val singleTextView = getDescriptionSingleTextView(position)
                val overlay = getOverlayView(position)
                if (textView != null && singleTextView != null && overlay != null) {
                    overlay.visibility = View.GONE
                    textView.visibility = View.GONE
                    singleTextView.visibility = View.VISIBLE
                }
            }
        }
    }


    private var descriptionView: View? = null
    private var titleText: TextView? = null
    private var groupNameText: TextView? = null
    private var bottomLayout: CustomLinearLayout? = null
    private var actionsLayout2: CustomLinearLayout? = null
    private var commentCountView: TextView? = null
    private var collapseLayout: CustomLinearLayout? = null
    private var shareLabelView: TextView? = null
    private var bottomLayout2: CustomLinearLayout? = null
    private var moreLabelView: TextView? = null
    private var captionText: TextView? = null
    private var memberCountText: TextView? = null
    private var controlsLayout: LinearLayout? = null
    private var descriptionView2: TextView? = null
    private var actionsLayout: LinearLayout? = null
    private var drawerRecyclerView: RecyclerView? = null
    private var drawerAdapter: LoopVideoDescRecyclerAdapter? = null

    private fun onLoopDrawerDismissed(bottomSheetDialog: DialogInterface) {
        isLoopDrawerOpen = false
    }

    private fun refreshAudioCells() {
        adapter?.updateCellAudioControl()
    }

    fun fetchLoopDetails() {
        val params = HashMap<String, String>().apply {
            // A missing chat id is sent as an empty string rather than leaving the key out.
            put("chat_id", chatId ?: "")
            put("get_mini_members_list", "true")
        }
        BaseAPIService(hostActivity, "conversation/details", true, params, CallLoopDetailsCallback(this), "GET_DATA", false)
    }

    fun getOverlayView(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("overlay$position")
    }

    fun getLinkOutLayout(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("rl_link_out$position")
    }

    fun getCurrentOptionsLayout(): LinearLayout? {
        // Views are found by a tag built from a prefix plus the current item index; if scrollView
        // is null, no lookup happens and null is returned.
        return scrollView?.findViewWithTag("ll_rt_options" + scrollView?.currentItem)
    }

    fun getCurrentMuteIcon(): ImageView? {
        return scrollView?.findViewWithTag("iv_mute" + scrollView?.currentItem)
    }

    fun openLoopDrawer(position: Int) {
        // The open flag blocks a second drawer from stacking on top of one already showing; both
        // redirection settings must allow it too.
        if (isLoopDrawerOpen || !SDKSettings.isRedirectionEnable(identityModel)
            || !SDKSettings.isGroupRedirectionEnable(identityModel)
        ) return
        isLoopDrawerOpen = true

        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        // Caps the sheet at 70% of the screen height, multiplying before dividing so integer math
        // keeps precision: a 2400 px tall screen gives 2400 * 7 / 10 = 1680 px.
        dialog.behavior.maxHeight = Utility.getScreenWidthHeight(hostActivity)[1] * 7 / 10

        val sheetView = layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_loop_drawer, null)

        val shareButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llShare)
        val closeButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llClose)
        val loopInfoButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llLoopInfo)
        groupNameText = sheetView.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        drawerRecyclerView = sheetView.findViewById(com.lanmedor.ui.R.id.rvLoopDrawer)
        commentCountView = sheetView.findViewById(com.lanmedor.ui.R.id.tvLoopDesc)
        shareLabelView = sheetView.findViewById(com.lanmedor.ui.R.id.tvNoOfPosts)
        moreLabelView = sheetView.findViewById(com.lanmedor.ui.R.id.tvPosts)
        memberCountText = sheetView.findViewById(com.lanmedor.ui.R.id.tvNoOfCollaborators)
        descriptionView2 = sheetView.findViewById(com.lanmedor.ui.R.id.tvCollaborators)

        val layoutManager = LinearLayoutManager(hostActivity)
        drawerRecyclerView?.layoutManager = layoutManager
        // Throws if loopsModel has been set to null; it starts as a non-null empty model.
        drawerAdapter = LoopVideoDescRecyclerAdapter(requireContext(), loopsModel!!, position, OpenLoopDrawerCallback(this, dialog))
        drawerRecyclerView?.adapter = drawerAdapter
        drawerRecyclerView?.scrollToPosition(position)

        bindGroupInfo()

        closeButton.setOnClickListener { dismissLoopDrawer(dialog, it) }
        shareButton.setOnClickListener { shareLoop(dialog, this, it) }
        loopInfoButton.setOnClickListener { onLoopDetailsClick(dialog, this, it) }
        groupNameText?.setOnClickListener { onLoopDrawerCloseClick(dialog, this, it) }

        drawerRecyclerView?.setOnTouchListener { v, event -> onTouchPassThrough(v, event) }

        dialog.setContentView(sheetView)
        dialog.setCancelable(true)
        // The dismiss listener is the only place the open flag is cleared, so every way of closing
        // the sheet must go through dismissal.
        dialog.setOnDismissListener { onLoopDrawerDismissed(it) }

        drawerRecyclerView?.addOnScrollListener(OpenLoopDrawerScrollListener(dialog, layoutManager, this))

        dialog.show()
    }

    private fun handleLongPress() {
        // Long press does nothing while the overlay is up, autoplay is on, or an ad is playing.
        if (isOverlayShown || isAutoPlayEnabled) return
        val playerView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (playerView?.player?.isPlayingAd == true) return
        isControlsShown = true
        if (isVideoPlaying) {
            updateVideoLayout()
            // Double speed needs all of: the speed config on, a touch at the edge, and a layout
            // that is not IH. A missing layout id counts as not IH. Any other long press pauses
            // instead.
            if (SDKSettings.mobileConfigs().playBackSpeedEnabled && isEdgeTouch && 
                SDKSettings.brandConfigs?.videoLayoutId?.let { it == VideoLayoutType.IH.value } != true) {
                val videoPosition = scrollView?.currentItem ?: 0
                val targetPlayer = getTextureVideoView(videoPosition)
                if (targetPlayer != null) {
                    actionsLayout?.visibility = View.VISIBLE
                    Utility.vibrateDevice(hostActivity)
                    targetPlayer.player?.setPlaybackSpeed(2f)
                }
            } else {
                pauseCurrentVideo(PlayBackSource.LONG_PRESS, false)
            }
        }
    }

    private fun onResumeClick(view: View) {
        // The interruption sheet is dismissed before playback resumes, so it does not stay over
        // the playing video.
        bottomSheetDialog2?.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun applyAudioState(isInteraction: Boolean) {
        getTextureVideoView(scrollView!!.currentItem)?.let { holder ->
            holder.player?.let { player ->
                player.volume = GenuinAudioManager.getPlayerVolume()
            }
        }

        // Both the user mute and the audio-focus mute count as muted for the cells.
        val isMuted = GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                      GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS

        adapter?.setMuted(isMuted)

        // The tap icon shows only for an explicit MUTED or UNMUTED status, so a focus-driven mute
        // shows no icon.
        if (isInteraction) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                imageView?.let {
                    Utility.showTapIconToast(it, R.drawable.ic_gen_mute)
                }
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                imageView?.let {
                    Utility.showTapIconToast(it, R.drawable.ic_gen_unmute)
                }
            }
        }

        updateMuteIcon()
    }

    fun getBioTextView(position: Int): CustomDescriptionTextView? {
        return scrollView?.findViewWithTag("tv_ih_custom_bio$position")
    }

    fun getCurrentPreviewDurationText(): TextView? {
        return scrollView?.findViewWithTag("tv_preview_duration" + scrollView?.currentItem)
    }

    fun getCurrentAdContainer(): RelativeLayout? {
        return scrollView?.findViewWithTag("rl_ad_container" + scrollView?.currentItem)
    }

    private fun onTapClick() {
        // Taps are ignored unless the flag is set. The messages list must hold an entry for the
        // current item, or the index lookup throws.
        if (!isAutoPlayPending) return
        val currentVideo = scrollView?.currentItem ?: 0
        val playerView = getTextureVideoView(currentVideo)

        if (playerView == null || playerView.player == null) {
            return
        }
        // A clickable URL takes precedence over the configured tap behaviour: the link dialog
        // opens instead of play/pause or audio changes.
        if (TextUtils.isEmpty(messages[currentVideo].clickableURL)){
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                togglePlayback()
            }else {
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) {
                    toggleAudio(false)
                } else {
                    updateAudioState(false)
                }
            }
        }else{
            Utility.showLinkOpenDialog(activity, messages[currentVideo])
        }
    }

    fun toggleAudio(isInteraction: Boolean) {
        // The status is always set to UNMUTED here, whatever it was before.
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.UNMUTED,
            isVideoPlaying,
            true,
            !isInteraction
        )

        // Items without a clickable URL refresh through the media overlay; the others apply the
        // audio state directly. In both cases the flag passed on is the inverse of isInteraction.
        if (messages[scrollView?.currentItem ?: 0].clickableURL.isNullOrEmpty()){
            toggleMediaOverlay(!isInteraction)
        } else{
            applyAudioState(!isInteraction)
        }

        // The user-modified audio flag is recorded only when the host is a FeedLoopActivity.
        if (activity is FeedLoopActivity) {
            (activity as? FeedLoopActivity)?.setHasUserModifiedAudioState(true)
        }
    }

    private fun hideUnwatchedView() {
        // Requires descriptionView to be set; slides it 24 dp down over 500 ms, and the listener
        // handles the end of the animation.
        ViewCompat.animate(descriptionView!!)
            .translationY(Utility.dpToPx(24f, hostActivity))
            .setDuration(500).setInterpolator(FastOutSlowInInterpolator())
            .setListener(ShowUnwatchedAnimatorListener(this))
            .start()
    }

    private fun onLoginFlowEvent(ksLoginFlowEvent: KSLoginFlowEvent) {
        // Only a login triggers the delayed refresh; other login-flow events are dropped.
        if (ksLoginFlowEvent.isLogin) postRefreshDelayed()
    }

    private fun onBackClick(view: View) { backManage() }

    private fun onGroupMembershipChanged(event: GroupMembershipChangeEvent) {
        // Events for other chats are ignored. A user with role NONE is promoted to MEMBER so the
        // CTA pills rebuild with the new role.
        if (chatId == event.chatId) {
            loopsModel?.memberInfo = event.memberInfo
            val community = loopsModel?.community
            if (community != null && community.loggedInUserRole == CommunityMemberRole.NONE.value) {
                loopsModel?.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
            adapter?.updateCTAPills()
        }
    }

    fun getDescTextView(position: Int): TextView? {
        return scrollView?.findViewWithTag("tv_desc$position")
    }

    private fun onLoopDetailsClick(bottomSheetDialog: BottomSheetDialog, fragment: FeedLoopFragment, view: View) {
        // The drawer is dismissed before loop info opens, so the two are never shown together.
        bottomSheetDialog.dismiss()
        fragment.openLoopInfo()
    }

    fun getMuteIcon(position: Int): ImageView? {
        return scrollView?.findViewWithTag("iv_mute$position")
    }

    private fun resumePlayer(view: PlayerView) {
        // The adapter updates its players before the surface is prepared for this view.
        adapter?.updateResumePlayers()
        Utility.prepareSurfaceTextureView(view, SurfacePreparedListener(view))
    }

    fun dismissTooltip() {
        // Skipped when the fragment is detached or no tooltip was ever created.
        if (!isAdded || tooltip == null) return
        if (tooltip?.isShowing == true) tooltip?.dismiss()
    }

    fun getCurrentLinkOutPreviewCard(): CardView? {
        return scrollView?.findViewWithTag("card_link_out_preview" + scrollView?.currentItem)
    }

}
