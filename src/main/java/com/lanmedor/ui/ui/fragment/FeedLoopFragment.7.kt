package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.MessageScrollEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {
    private var scrollView: DiscreteScrollView? = null
    private var elapsedTime: Long = 0
    private var imageView: CustomImageView? = null
    private var titleText: TextView? = null
    private var startTimer: CountDownTimer? = null
    private var endOfLoopText: TextView? = null
    private var tooltip: SimpleTooltip? = null
    private var loadingProgressBar: ProgressBar? = null
    private var isLoading = false
    private var isFetchingMessageIds = false
    private var isDeepLinked = false
    private var currentPosition = 0
    private var currentPosition2 = -1
    private var refreshLayout: LiquidRefreshLayout? = null
    private var detailTextView: CustomTextView? = null
    private var rootView: View? = null
    private var captionText: TextView? = null
    private var adapter: FeedLoopAdapter? = null
    var loopsModel: LoopsModel? = LoopsModel()
    private var activity:FragmentActivity? =null
    private var lastPosition = 0
    private var downloadVideo: DownloadVideo? = null
    var identityModel: EPIdentityModel? = null
    var cursorId: String? = null
    var messages = ArrayList<Any>()
    private var chatId: String? = null
    var tabPosition = 0
    private var messageId: String? = null
    private var isReplyEnabled = false
    private var isPaused = false
    private var balanceText: CustomTextView? = null
    private var isEmbedMode = false
    private var actionsLayout: LinearLayout? = null
    private var collapseLayout: CustomLinearLayout? = null
    private var leftOverlay: RelativeLayout? = null
    private var rightOverlay: RelativeLayout? = null
    var pullFromAlpha = 0f
    var isFeedContinue = false
    var group: GroupModel? = null
    var isCommentBackPressed = false
    private var isAutoPlayEnabled2 = false
    private var volumeObserver: VolumeObserver? = null
    private var eventHandler: IHREventHandler? = null

    override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        if (position == -1) return
        Utility.showLog("Position", "$position")

        // True only on the last item while a load is in flight, ids are not being fetched, and the
        // brand layout is not IH.
        refreshLayout?.isLastItemReached =
            (position == messages.size - 1 && isLoading && !isFetchingMessageIds
                    && SDKSettings.getBrandConfigs()?.getVideoLayoutId() != VideoLayoutType.IH.value)

        // Throws ClassCastException if the entry at this position is not a MessageModel. Position
        // -1 was rejected above.
        val model = messages[position] as MessageModel
        val name = model.owner?.userName
        detailTextView?.text = String.format("@%s's post", name)
        // Runs only on a real change. It collapses the previous item's description back to two
        // lines, and any failure is logged rather than thrown.
        if (currentPosition2 != position) {
            hideAdjacentViews(position)
            try {
                if (currentPosition2 >= 0) {
                    getDescriptionTextAt(currentPosition2)?.maxLines = 2
                    getProfileInfoLayout(currentPosition2)?.gravity = Gravity.CENTER_VERTICAL
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reads the scroll view's current item rather than position, and falls back to index 0
        // when scrollView is null.
        if ((messages[scrollView?.currentItem ?: 0] as MessageModel).videoLayoutId == VideoLayoutType.IH.value) {
            applyVideoLayout((messages[scrollView?.currentItem ?: 0] as MessageModel).videoLayoutId)
            if (!(messages[scrollView?.currentItem ?: 0] as MessageModel).attributes?.title.isNullOrEmpty()) {
                titleText?.visibility = View.VISIBLE
                titleText?.text = (messages[scrollView?.currentItem ?: 0] as MessageModel).attributes?.title
                titleText?.contentDescription = (messages[scrollView?.currentItem ?: 0] as MessageModel).attributes?.title + ", title"

            } else {
                titleText?.visibility = View.GONE
            }
        } else {
            titleText?.visibility = View.VISIBLE
            titleText?.text = loopsModel?.community?.name
        }
        if (!isTopLayoutVisible()) {
            actionsLayout?.visibility = View.GONE

            // restore the previous item's bottom layout unless its media was deleted
            if (currentPosition2 != -1 && currentPosition2 < messages.size) {
                val prevModel = messages[currentPosition2] as MessageModel
                if (!prevModel.isVideoDeleted && !TextUtils.isEmpty(prevModel.mediaUrl)) {
                    getRtBottomLayout(currentPosition2)?.visibility = View.VISIBLE
                }
            }

            if (!model.isVideoDeleted && !TextUtils.isEmpty(model.mediaUrl)) {
                getBottomLayout()?.visibility = View.VISIBLE
            }

            if (isDeepLinked) rightOverlay?.visibility = View.VISIBLE
            else leftOverlay?.visibility = View.VISIBLE
        } else {
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.GONE
            getBottomLayout()?.visibility = View.GONE

        }
        // Restarts the timing for the newly shown item.
        elapsedTime = System.currentTimeMillis()

        if (getWhoCanSeeLayout() != null && loopsModel?.settings != null && loopsModel?.settings?.discoverable == true) {
            getWhoCanSeeLayout()?.visibility = View.GONE
        }

        // currentPosition2 still holds the previously shown index here, because it is only updated
        // at the end of this method; moving that assignment earlier would make the seek time and
        // swipe tracking below read the new item.
        val prevTextureView = getTextureVideoView(currentPosition2)
        if ((prevTextureView != null) && prevTextureView.player != null) {
            try {
                val currentPositionMillis = prevTextureView.player?.currentPosition ?: 0L
                val durationMillis = prevTextureView.player?.duration?.toFloat() ?: 0f

                // Stores where the previous video stopped so it can resume there. This is skipped
                // when the change came from a reply.
                if (currentPosition2 != position && !isReplyEnabled) {
                    (messages[currentPosition2] as MessageModel).seekTime = currentPositionMillis
                }

                //Tracker event for swipe event
                if (durationMillis != C.TIME_UNSET.toFloat()) {
                    // Runs only when the duration is known. An unset duration is C.TIME_UNSET,
                    // which would corrupt the length and progress values.
                    val map = HashMap<String, Any?>()
                    getActivity()?.let { activityIt ->
                        AppCompatEmbedActivity.getEPIdentityModel(activityIt)?.addGenericParamsForEvent(
                            map, loopsModel?.messageModel
                        )
                    }
                    map["video_id"] = loopsModel?.messageModel?.messageId
                    map["content_id"] = loopsModel?.messageModel?.messageId
                    // Milliseconds become seconds. For example, 12500 ms is 12.5 and a 3000 ms
                    // position is 3.0.
                    map["video_length"] = durationMillis / 1000.0f
                    map["video_view_length"] = currentPositionMillis / 1000.0f
                    val feedAutoplayType = FeedAutoplayType.getFeedAutoplayType(
                        SDKSettings.mobileConfigs().videoAutoplay.type
                    )

                    map["video_autoplay"] = feedAutoplayType
                    map["video_starts_with_sound_on"] =
                        SDKSettings.mobileConfigs().isStartWithSound
                    val count = SDKSettings.getBrandConfigs()?.getMobileConfigs()?.feedVideoPlay?.repeatVideo
                    val isLoopPlay = SDKSettings.getBrandConfigs()?.getMobileConfigs()?.feedVideoPlay?.type == 1

                    if (isLoopPlay) {
                        map["video_play_in_feed"] = "video_loop-$count"
                    } else {
                        map["video_play_in_feed"] = "auto_swipe-$count"
                    }
                    map["tap_behaviour"] =
                        SDKSettings.mobileConfigs().tapBehavior
                    val linkDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
                    if (linkDelayType == LinkDelayType.CUSTOM.value) {
                        map["link_delay"] =
                            "$linkDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
                    } else {
                        map["link_delay"] =
                            LinkDelayType.getLinkOutDelayType(linkDelayType)
                    }
                    map["in_feed_reaction"] = SDKSettings.getBrandConfigs()?.reactions?.type
                        ?: "react"
                    val analyticsProperties = Properties()
                    analyticsProperties.putAll(map)
                    if (currentPosition2 != position) {
                        // A higher previous index means the user moved back. An equal index sends
                        // no swipe event, only progress.
                        if (currentPosition2 > position) trackEvent(
                            "Swipe Previous", analyticsProperties, currentPosition2
                        )
                        else trackEvent(
                            "Swipe Next", analyticsProperties, currentPosition2
                        )
                    }
                    // Progress is a fraction of the duration. For example, 3000 / 12000 gives
                    // 0.25.
                    trackVideoProgress(
                        analyticsProperties, currentPositionMillis / durationMillis, currentPositionMillis
                    )
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        // unmute on swipe when muted by audio focus
        val genuinAudioManager = GenuinAudioManager

        // Audio muted by focus loss is restored on swipe, except for the IH brand layout.
        if (genuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
            if (SDKSettings.getBrandConfigs()?.getVideoLayoutId() != VideoLayoutType.IH.value) {
                setAudioMuted(false)
                genuinAudioManager.manageAudioFocus(true, false)
            }
        }

        if (currentPosition2 != position) {
            // Posted to the view's queue so it runs after this change is handled rather than
            // mid-callback.
            scrollView?.post {
                onTextureViewReady(this, position, model)
            }
        }
        // Called for both neighbours. At the ends this passes -1 or messages.size.
        scrollToItem(position - 1)
        scrollToItem(position + 1)

        // Dismiss the tooltip on swipe
        if (!TextUtils.isEmpty(model.mediaUrl) && tooltip != null) {
            if (tooltip!!.isShowing()) tooltip!!.dismiss()
        }

        // show tooltip on every Xth swipe up or down
        if (!TextUtils.isEmpty(model.mediaUrl) && getRepostButton() != null) {
            // Checked before the increment, so the tooltip shows on the 1st, 6th, 11th... swipe
            // onto an item that has media and a repost button.
            if (lastPosition % 5 == 0) {
                showCtaTooltip()
            }
            lastPosition += 1
        }

        // Paging is skipped while ids are being fetched. Returning to index 0 from another item
        // refreshes, and reaching the last five items loads more. With 20 messages that starts at
        // index 15. Offline, a loader row is added only on the last item.
        if (!isFetchingMessageIds) {
            if (position == 0 && currentPosition2 != 0) {
                if (Utility.isNetworkAvailable(activity)) {
                    markMessagesAsSeen(true)
                }
            } else if (!isLoading && position >= messages.size - 5) {
                if (Utility.isNetworkAvailable(activity)) {
                    markMessagesAsSeen(false)
                } else {
                    if (scrollView?.currentItem == messages.size -1) {
                        addLoaderMessage()
                    }
                }
            }
        }

        isReplyEnabled = false
        // Must stay the last step. Every check above compares against the previous position, and
        // isReplyEnabled applies to one change only.
        currentPosition2 = position
    }

    override fun onDestroy() {
        // Unregistered in onDestroy, not onDestroyView, so events can still arrive while the view
        // is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        adapter = null
        // Detaching the adapter releases item views when the view is destroyed while the fragment
        // may live on.
        scrollView?.adapter = null
        volumeObserver?.let { items ->
            activity?.let { activity ->
                activity.contentResolver?.unregisterContentObserver(items)
            }
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        try {
            val currentItem = scrollView?.currentItem ?: 0
            // Stops players in a window of five items either side, clamped to the list. Current
            // item 3 with 6 messages gives 0..5, and an empty list gives 0..-1, which runs no
            // iterations.
            var start = currentItem - 5
            var end = currentItem + 5

            if (start < 0) {
                start = 0
            }

            if (end >= messages.size) {
                end = messages.size - 1
            }
            for (i in start..end) {
                val textureView = getTextureVideoView(i)
                if (textureView != null && textureView.player != null) {
                    val player = textureView.player
                    player?.stop()
                    player?.clearMediaItems()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Locally stored messages for this chat are discarded when posting is not allowed in the
        // loop.
        if (loopsModel != null && !loopsModel!!.isPostAllowed && Utility.getDBHelper() != null) {
            (Utility.getDBHelper() as QueryDataHelper).deleteMessagesForLoop(chatId)
        }

        super.onDetach()
    }

    @Subscribe()
    fun onEditPostEvent(event: EditPostEvent) {
        // EventBus's default thread mode delivers on the posting thread, so view work is moved to
        // the UI thread. Nothing runs once the activity is null.
        activity?.runOnUiThread { onPostEdited(event, this) }
    }

    @Subscribe()
    fun onGroupMembershipChange(event: GroupMembershipChangeEvent) {
        activity?.runOnUiThread { handleGroupMembershipChange(this, event) }
    }

    @Subscribe()
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        // Ignores subscription changes for other chats.
        if (loopsModel?.chatId == event.chatId) activity?.runOnUiThread { handleGroupSubscription(this, event) }
    }

    @Subscribe()
    fun onKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { onKsLoginFlow(event, this) }
    }

    @Subscribe()
    fun onMessageAddDelete(messageUpdateEvent: MessageUpdateEvent?) {
        activity?.runOnUiThread {
            onMessageUpdated(messageUpdateEvent, this)
        }
    }

    @Subscribe()
    fun onMessageScrollEvent(messageScrollEvent: MessageScrollEvent?) {
        activity?.runOnUiThread {
            onMessageScroll(messageScrollEvent, this)
        }
    }

    override fun onPause() {
        // Coming back from comments only pauses playback. No session-end event is logged for that
        // case.
        if (isCommentBackPressed) {
            if (isFeedContinue) {
                pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
            } else {
                pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
            }
        } else {
            pauseCurrentVideo(PlayBackSource.NAVIGATION, false, !isEmbedMode)
            val map = HashMap<String, Any>()
            map["feed_size"] = identityModel?.viewModel?.noOfVideos ?: 0
            // Embed mode pauses mean a new station is starting, and any other pause counts as
            // going to background.
            val endReason = if (isEmbedMode) "new_station_start" else "background"
            map["end_reason"] = endReason
            addAnalyticsParams(map)
            eventHandler?.logSessionEnd(map)

        }
        // Cancelled and dropped so a pending countdown cannot fire while paused.
        startTimer?.cancel()
        startTimer = null
        isPaused = true
        // Reset on every pause, so embed mode applies to a single pause only.
        isEmbedMode = false
        super.onPause()
    }

    override fun onPull(progress: Float) {
        // Pull progress drives the end-of-loop text fade and is kept in pullFromAlpha for later
        // use.
        endOfLoopText?.alpha = progress
        pullFromAlpha = progress
    }

}
