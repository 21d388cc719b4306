package com.lanmedor.core.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class FeedAbstractFragment : Fragment() {

    private var lastClickTime: Long = 0
    internal var isFragmentSwitching: Boolean = false
    private var epIdentityModel : EPIdentityModel? = null
    private var customLayout: CustomLinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    private var llPlaybackSpeed: LinearLayout? = null
    private var countText: CustomTextView? = null
    private var ivTapIcon: ImageView? = null
    private var isPermanentFocusLoss = false

    private var longPressHandler: Handler? = null
    private var longPressRunnable: Runnable? = null
    private var deviceId = ""

    //touch handling on the feed
    private var scaleFactor: Float = 0.toFloat()
    private var thresholdEdges: Float = 0.toFloat()
    private var longPressed = false
    private var isDragging = false
    private var isEdgeTouch = false
    private var isSingleTapPending = false
    private var pressStartTime = 0L

    var feedItems: ArrayList<ExploreViewModel> = arrayListOf()
    private var feedAdapter: FeedRTAdapter? = null
    /**
     * Double-tap window and single-tap delay, in milliseconds.
     */
    abstract val debounceDelay: Long
    abstract val mainHandler: Handler
    abstract val deferredCallback: Runnable

    protected fun manageGroupSubscription(response: GroupSubscriptionEvent) {
        // Once the subscribe animation ends, only the isSubscribing flags are cleared, and the
        // adapter is not refreshed.
        if (response.isSubscribeAnimComplete) {
            allVideoList.filter {
                (it.loopsModel?.chatId == response.chatId) &&
                        (it.loopsModel != null) &&
                        (it.loopsModel!!.isSubscribing)
            }.forEach {
                it.loopsModel?.isSubscribing = false
            }
        } else {
            val feedsByChat = allVideoList
                .filter { it.loopsModel?.chatId == response.chatId }

            // Every feed entry for this chat is updated, since one chat can appear several times
            // in the list.
            feedsByChat.forEach { feed ->
                val loopsModel = feed.loopsModel
                val community = feed.community

                when {
                    response.isFailure -> {
                        loopsModel?.isSubscribing = false
                    }

                    else -> {
                        loopsModel?.subscriber = response.isSubscribe

                        // Subscribing while not a member also marks the user as a joining member
                        // of the community.
                        if (response.isSubscribe &&
                            community?.loggedInUserRole == CommunityMemberRole.NONE.value
                        ) {
                            community.joining = true
                            community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                        }
                    }
                }
            }
            feedAdapter?.updateCTAPills()
        }
    }

    //update comment count on every screen of the feed
    protected fun updateCommentCount(response: FeedCommentCountEvent) {
        try {
            val exploreViewModel =
                feedItems.find { it.messageModel?.messageId == response.messageId }

            exploreViewModel?.loopsModel?.commentsCount = response.count.toString()

            // If no item matched, indexOf returns -1, and the tag lookup uses that value.
            val index = feedItems.indexOf(exploreViewModel)

            feedViewPager.findViewWithTag<TextView>("tv_comment_count" + index)
                ?.text = Utility.formatNumber(response.count)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    //update editPost of messageModel
    protected fun applyEditPost(response: EditPostEvent) {
        val messageJsonServer = response.messageJsonObj
        val convId = messageJsonServer?.optString("message_id", "")
        for (i in 0 until feedItems.size) {
            val item = feedItems[i]
            if (Utility.isVideoType(item)) {
                val loopsModel = item.loopsModel
                // An item matches only if its last message has the edited id. The loop stops after
                // the first match.
                val messageModel = loopsModel?.messages?.get(loopsModel.messages?.size!! - 1)
                if (messageModel?.messageId == convId) {
                    Utility.updateMessageModelAfterEditPost(messageJsonServer, messageModel)
                    if (messageJsonServer?.has("description_text") == true) {
                        // The description is refreshed only when the row's holder is currently
                        // bound.
                        val holder =
                            feedViewPager.findViewHolderForAdapterPosition(i) as FeedRTAdapter.ViewHolder?
                        if (holder != null) {
                            feedAdapter?.showLoopGroupInfo(holder, loopsModel)
                        }
                    }
                    // Link-outs are rebuilt only for the item on screen, and only while the
                    // preview layout exists.
                    if (messageJsonServer?.has("linkouts") == true && convId == feedItems[feedViewPager.currentItem].convId && cardPreviewLayout != null) {
                        val previewVisible =
                            cardPreviewLayout?.visibility == View.VISIBLE
                        resetLinkOut(feedViewPager.currentItem)
                        // Clearing this lets the link-out timer start again for the edited
                        // message.
                        messageModel?.linkoutTimerInitiated = false
                        if (messageModel != null && messageModel.containsLinkOuts()) {
                            if (previewVisible) {
                                showLinkOutPreview(messageModel)
                            } else {
                                showLinkOuts(messageModel)
                            }
                        }
                    }
                    break
                }
            }
        }
    }

    fun findSparkTextView(): TextView? {
        return feedViewPager.findViewWithTag("tv_spark" + feedViewPager.currentItem)
    }

    fun resetPlaybackState() {
        val textureViewOfVideoView =
            getTextureVideoView(feedViewPager.currentItem)
        textureViewOfVideoView?.getPlayer()?.setPlaybackSpeed(1.0f)
        llPlaybackSpeed?.visibility = View.GONE
    }

    private var pausedViaFocusLoss: Boolean = false
    internal var isPlaying = true

    open fun onApplyPause2(response: ApplyPauseEvent) {
        // A permanent loss is remembered. A transient loss leaves the flag as it was.
        if (!response.isTransientFocusLoss) {
            isPermanentFocusLoss = true
        }

        // Focus loss pauses only while playing and not during a fragment switch. The flag it sets
        // then keeps playWhenSurfaceReady from resuming.
        if (isPlaying && !isFragmentSwitching) {
            playPauseManagement(false)
            pausedViaFocusLoss = true
        }

    }

    private fun onNotInterestedOptionClick(
        bottomSheetDialogNotInterested: BottomSheetDialog,
        contentId: String,
        position: Int,
        optionView: TextView,
        model: ExploreViewModel
    ) {
        bottomSheetDialogNotInterested.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
        sendNotInterestedFeedback(contentId, position, true, 4, optionView.text.toString(), "")
        Utility.showNotInterestedSnackBar(requireActivity(), model.feedThumbnail) { undoView ->
            onNotInterestedUndo(contentId, position, undoView)
        }
    }

    private fun resumePlaybackOnDismiss(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    private fun onErrorDialogButtonClick(errorDialog: Dialog) {
        errorDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    private fun resumePlaybackOnDialogDismiss(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    private fun onWalletPointsUpdated(event: WalletPointsEvent) {
        manageWalletRewardsUpdated(event)
    }

    private fun onMessageUpdate(messageUpdateEvent: MessageUpdateEvent) {
        if (!TextUtils.isEmpty(messageUpdateEvent.messageId) && messageUpdateEvent.isDeleted) {
            deleteVideoFromScreen(messageUpdateEvent.messageId ?: "", true)
        }
    }

    private fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        manageCommunityJoinUnJoin(communityJoinUnJoinEvent)
    }

    private fun onCommunityCreated(event: CommunityCreateEvent) {
        manageCommunityCreated(event)
    }

    private fun onCommunityDeleted(event: CommunityDeleteEvent) {
        manageCommunityDeleted(event)
    }

    private fun onProfileUpdated(event: ProfileUpdateEvent) {
        manageProfileUpdate(event)
    }

    private fun onLogout(event: KSLogoutEvent) {
        manageLogout(event)
    }

    // ignores clicks that come within a second of the previous one
    private fun onCtaClick(messageModel: MessageModel, linkOutModel: LinkOutModel?, isFromLinkOut: Boolean) {
        // Within 1000 ms of the last accepted click, the deeplink check is skipped. When the check
        // takes over, lastClickTime stays unchanged.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L || goToInteractionDeeplinkIfApplicable()) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        sendCTAClickLogs(messageModel, linkOutModel)
        val activity = requireActivity()
        // Without a link-out model, an empty link is passed.
        Utility.handleDeepLinkNavigation(activity, linkOutModel?.ctaLink ?: "", isFromLinkOut, epIdentityModel)
    }

    private fun playWhenSurfaceReady(position: Int, view: PlayerView, playBackSource: PlayBackSource) {
        if (position == feedViewPager.currentItem) {
            // Resume players are updated for the current page even when playback is not started.
            feedAdapter?.updateResumePlayers()
            if (shouldPlayVideo() && isPlaying && !isFragmentSwitching
                && !InterruptProfileCompletionManager.isInterruptionFlowActive()
                && view.player != null
            ) {
                val player = view.player
                // A pause caused by focus loss blocks the restart here. Nothing in this class
                // clears pausedViaFocusLoss.
                if ((player == null || !player.playWhenReady) && !pausedViaFocusLoss) {
                    Utility.prepareSurfaceTextureView(
                        view,
                        PlayOnSurfaceReadyCallback(position, this, view, playBackSource)
                    )
                }
            }
        }
    }

    private fun updateMuteIconVisibility(muteIcon: ImageView?) {
        if (muteIcon != null) {
            // The icon shows for both user mute and mute caused by audio focus.
            muteIcon.visibility =
                if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED
                    && GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) View.GONE else View.VISIBLE
        }
    }

    private fun removeLazyLoadingCell() {
        removeCell(ExploreVideoType.LAZY_LOADING)
        // The callback is posted so it runs after the pager has processed the removal.
        feedViewPager.post { onLazyLoadingCellRemoved() }
    }

    private fun removeItemAt(items: ArrayList<ExploreViewModel>, position: Int) {
        val size = items.size
        val nextPosition = position + 1
        // move on to the next item before removing the one on screen
        if (size > nextPosition && feedViewPager.currentItem == position) {
            feedViewPager.scrollToPosition(nextPosition)
        }
        items.removeAt(position)
        feedAdapter?.notifyItemRemoved(position)
        // Views are found by tags built from adapter positions, such as "tv_comment_count" +
        // index. Removing position 2 of 5 moves items 3 and 4 to 2 and 3, so every bound row is
        // rebound with the "update_tags" payload.
        feedAdapter?.notifyItemRangeChanged(0, items.size, "update_tags")
    }

    protected fun onFeedTouch(v: View, event: MotionEvent): Boolean {
        var handled = false
        val width = v.width

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                val textureViewOfVideoView =
                    getTextureVideoView(feedViewPager.currentItem)
                val isPlayingAd = textureViewOfVideoView?.getPlayer()?.isPlayingAd() == true

                // While an ad plays, DOWN is not consumed, so this view gets none of the gesture's
                // later events.
                if (!isPlayingAd) {
                    // scaleFactor holds the y of ACTION_DOWN, and ACTION_UP measures the tap
                    // distance against it.
                    scaleFactor = event.y
                    // Touches within thresholdEdges of either side count as edge touches. With
                    // width 1080 and threshold 100, x <= 100 or x >= 980 qualifies. At the default
                    // 0, only x <= 0 or x >= 1080 qualifies.
                    val isLeftEdge = event.x <= thresholdEdges
                    val isRightEdge = event.x >= width - thresholdEdges

                    longPressed = false
                    isEdgeTouch = isLeftEdge || isRightEdge

                    // If no move or release cancels this callback within 500 ms, the press becomes
                    // a long press. A move after it has fired leaves it running.
                    mainHandler.postDelayed(deferredCallback, 500)
                    handled = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                // Any move before the long press fires cancels it and drops the edge state.
                if (!longPressed) {
                    isEdgeTouch = false
                    mainHandler.removeCallbacks(deferredCallback)
                }

            }

            MotionEvent.ACTION_CANCEL -> {
                // reset state
                longPressed = false
                isEdgeTouch = false
                mainHandler.removeCallbacks(deferredCallback)

                refreshFeedUi()
                playCurrentVideo(PlayBackSource.SCROLL)
            }

            MotionEvent.ACTION_UP -> {
                isDragging = false

                // Separate out the diff of current and start
                val diff = event.y - scaleFactor
                mainHandler.removeCallbacks(deferredCallback)
                // Only vertical travel counts. For example, down at y=500 and up at y=506 is a
                // tap, while up at y=530 is a swipe. Horizontal movement is ignored.
                if (Math.abs(diff) < 10) {
                    // second tap within the delay
                    if (SystemClock.elapsedRealtime() - pressStartTime < debounceDelay) {
                        isSingleTapPending = false
                        if (longPressRunnable != null && longPressHandler != null) longPressHandler?.removeCallbacks(
                            longPressRunnable!!
                        )

                        // Spark is skipped on an empty feed or when an interaction deeplink takes
                        // over.
                        if (!feedItems.isEmpty() && !goToInteractionDeeplinkIfApplicable()) {
                            manageSparkUnSpark(true)
                        }
                    }

                    // long press or first tap
                    else {
                        if (longPressed) {
                            longPressed = false
                            if (!isAdVisible()) {
                                // Ending an edge long press restores 1.0x speed and hides the
                                // speed indicator.
                                if (isEdgeTouch) {
                                    isEdgeTouch = false
                                    resetPlaybackState()
                                }
                                if (longPressRunnable != null && longPressHandler != null) longPressHandler?.removeCallbacks(
                                    longPressRunnable!!
                                )
                                refreshFeedUi()
                                playCurrentVideo(PlayBackSource.LONG_PRESS)
                            }
                        } else {
                            // first tap: wait for a possible second tap
                            isSingleTapPending = true
                            if (longPressRunnable != null && longPressHandler != null) longPressHandler?.postDelayed(
                                longPressRunnable!!, debounceDelay
                            )
                            pressStartTime = SystemClock.elapsedRealtime()
                        }
                    }

                }
                //Swiping behaviour
                else {
                    longPressed = false
                    if (!isAdVisible()) {
                        if (isEdgeTouch) {
                            isEdgeTouch = false
                            resetPlaybackState()
                        }
                        refreshFeedUi()
                        // An empty feed has nothing to resume after a swipe.
                        if (!feedItems.isEmpty()) {
                            playCurrentVideo(PlayBackSource.SCROLL)
                        }
                    }
                }
            }
        }

        // Both fields are reassigned after every event, so the branches above remove or post
        // through the pair left by the previous event, not the one created here.
        longPressHandler = Handler(Looper.getMainLooper())
        longPressRunnable = Runnable { handleFeedTap(this) }

        return handled
    }
}
