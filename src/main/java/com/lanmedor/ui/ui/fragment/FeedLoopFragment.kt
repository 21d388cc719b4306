package com.lanmedor.ui.ui.fragment

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.interfaces.ResponseListener
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.ui.activity.TranscriptionShareActivity
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.adapter.LoopVideoDescRecyclerAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {
    private var lastClickTime: Long = 0
    private var isAutoPlayPending: Boolean = false
    private var startX = 0f
    private var startY = 0f
    private var isFromMessageMode: Boolean = false
    private var elapsedTime: Long = 0
    private val delayMillis: Long = 200L
    private var isAutoPlayEnabled: Boolean = false
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    private var context: FragmentActivity? = null
    private var isPendingRepost: Boolean = false
    private var isLoading: Boolean = false
    private var lastLoadTime: Long = 0L
    private var group: GroupModel? = null
    private var loopsModel: LoopsModel? = LoopsModel()
    private var activeLayout: CustomLinearLayout? = null
    private var eventHandler: IHREventHandler? = null
    private var pullFromAlpha: Float = 0f
    private var scrollView: DiscreteScrollView? = null
    private var adapter: FeedLoopAdapter? = null
    private var refreshLayout: LiquidRefreshLayout? = null
    private var messageId: String? = null
    private var unreadMessagesService: BaseAPIService? = null
    private var messageDetailsService: BaseAPIService? = null
    private var apiService: BaseAPIService? = null
    private var chatId: String? = null
    private var sourceId: String? = null
    private var exploreViewModel: ExploreViewModel<LoopsModel>? = null
    private var rootView: View? = null
    private var groupImage: CustomImageView? = null
    private var titleText: TextView? = null
    private var controlsLayout: LinearLayout? = null
    private var containerLayout: RelativeLayout? = null
    private var messages: ArrayList<MessageModel> = ArrayList()
    private var isOverlayShown = false
    private var currentPosition = 0
    /**
     * -1 means no earlier position has been recorded yet.
     */
    private var previousPosition = -1
    private var lastPosition = 0
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var drawerRecyclerView: RecyclerView? = null
    private var isLoopDrawerOpen: Boolean = false
    private var drawerAdapter: LoopVideoDescRecyclerAdapter? = null
    private var isInFeedLoopActivity = false
    private var rightOverlay: RelativeLayout? = null
    private var leftOverlay: RelativeLayout? = null
    private var cursorId: String = ""
    private var batchSize: Int = 1
    private val messageCache: LinkedHashMap<String, Any> = LinkedHashMap()
    private val messageIdList: ArrayList<String?> = ArrayList()
    private val pendingMessageIds: ArrayList<String?> = ArrayList()
    private val messageQueue: ArrayList<String> = ArrayList()
    private val linkOutIds: ArrayList<String> = ArrayList()
    private val messageStateCache: LinkedHashMap<String, Any> = LinkedHashMap()
    private var searchQuery: String = ""
    private var isFetchingMessageIds = false
    private var starIcon: ImageView? = null
    private var repostIcon: ImageView? = null
    private var muteIcon: ImageView? = null
    private var isVideoPlaying = true
    private var fromCommentId = ""
    private var clipType = ""
    private var cardView: CustomCardView? = null
    private var balanceCard: CustomCardView? = null
    private var collapseCard: CustomCardView? = null
    private var balanceLabel: CustomTextView? = null
    private var balanceText: CustomTextView? = null
    private var detailTextView: CustomTextView? = null
    private var bioTextView: CustomTextView? = null
    private var loadingProgressBar: ProgressBar? = null
    private var countText: TextView? = null
    private var imageView: CustomImageView? = null
    private var actionsLayout: CustomLinearLayout? = null
    private var bottomLayout: CustomLinearLayout? = null
    private var collapseLayout: CustomLinearLayout? = null
    private var optionsLayout: CustomLinearLayout? = null
    private var captionText: TextView? = null
    private var layoutCommentHeader: LinearLayout? = null
    private var layoutLoopsBackSheet: LinearLayout? = null
    private var footerLayout: LinearLayout? = null
    private var overlay: View? = null
    private var isFirstLoad = false
    private var isPaused = false
    private var isScrolling = false
    private var scrollState = 0
    private var isVisibleToUser = false
    private var isRefreshing = false
    private var isDeleting = false
    private var isLastPage = false
    private var isKeyboardOpen = false
    private var pageCount = 0
    private var unreadMessageCount = 0
    private var clickListener: View.OnClickListener? = null
    private var countDownTimer: CountDownTimer? = null
    private var optionsBottomSheet: BottomSheetDialog? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var deleteBottomSheet: BottomSheetDialog? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var repostTooltip: SimpleTooltip? = null
    private var downloadVideo: DownloadVideo? = null
    private var linkOutTitleText: TextView? = null
    private var downloadPath: String? = null
    private var videoStartTime: Long = 0L
    private var videoWatchTime: Long = 0L
    private var isUserNavigated = false
    private var retryCount = 0
    private var linkOutDescText: TextView? = null
    private var volumeObserver: VolumeObserver? = null
    private var linkOutLayout: LinearLayout? = null
    private var isLinkOutShown = false
    private var linkOutContainer: LinearLayout? = null
    private var linkOutUrlText: TextView? = null
    private var customStartTimer: CountDownTimer? = null
    private var linkOutTimerText: TextView? = null
    private var isCommentsOpen = false
    private var repostCountText: TextView? = null
    private var isShareOpen = false
    private var reactionCountText: TextView? = null
    private var isReplyOpen = false
    private var commentCountText: TextView? = null
    private var repostLayout: LinearLayout? = null
    private var isVolumeChanged = false
    private var isAdPlaying = false
    private var commentLayout: LinearLayout? = null
    private var community: CommunityModel? = null
    private var communityId: String? = null
    private var identityModel: EPIdentityModel? = null
    private var linkOutHandler: Handler? = null
    private var hasPlayedOnce = false
    private var linkOutTimer: CountDownTimer? = null
    private var isContinueFeed = false
    private var entryTime = 0
    private var isAdVisible = false
    private var totalVideos = 0
    private var isSubscribed = false
    private var isJoined = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This can run after the fragment has been detached or its views released, so it re-checks
     * attachment, context, adapter and scroll view before fetching IDs for the position current at
     * run time.
     */
    private val delayedRunnable = Runnable {
        if (!isDetached && context != null && isAdded && adapter != null && scrollView != null) {
            getMessageIds(
                currentPosition
            )
        }
    }

    /**
     * The handler is taken from the first message's attributes. When no message has attributes,
     * eventHandler keeps its previous value.
     */
    private fun assignIhrEventHandler() {
        if (messages.count { it.attributes != null } > 0) {
            val attributes = messages[0].attributes
            val placementViewModel =
                ContextualParamsHelper.getPlacementViewModelMatchingIHBrandContext(attributes)
            eventHandler = placementViewModel?.ihrEventHandler
        }
    }

    private fun callGetMessageDetails(messageIds: List<String>) {
        try {
            // The previous details call is cancelled so that only the latest batch request stays
            // in flight.
            messageDetailsService?.cancelCall()
            val map = HashMap<String, Any>()
            // A missing chatId is sent as an empty loop_id rather than omitted.
            map["loop_id"] = chatId ?: ""
            messageDetailsService = BaseAPIService(context, "feed/loop", true, map, messageIds,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                    }

                    override fun onFailure(error: String) {
                    }
                }, "GO_GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callGetUnreadMessageId() {
        try {
            val map = HashMap<String, Any>()
            map["chat_id"] = chatId ?: ""
            map["oldest_message_id"] = "true"
            // The unread count is requested only while none is known (zero). Later calls ask just
            // for the oldest message ID.
            if (unreadMessageCount == 0) {
                map["unread_message_count"] = "true"
            }
            // Cancels any unread-info call still in flight before replacing the service reference.
            unreadMessagesService?.cancelCall()
            unreadMessagesService = BaseAPIService(context, "conversation/unread_messages_info", true, map,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                    }

                    override fun onFailure(error: String) {
                    }
                }, "GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callReadAllMessages() {
        val map = HashMap<String, Any>()
        map["chat_id"] = chatId ?: ""
        map["is_mark_all_messages_as_seen"] = "true"
        BaseAPIService(context, "conversation/message_ids", true, map,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                }

                override fun onFailure(error: String) {
                }
            }, "GET_DATA", false)
    }

    /**
     * Dismisses only a tooltip that is currently showing.
     */
    private fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null) {
            if (repostTooltip!!.isShowing) {
                repostTooltip!!.dismiss()
            }
        }
    }

    // Builds the explore view model from the first loop or clickable post entry only.
    @Throws(JSONException::class)
    private fun extractModelForDeepLinkSync(array: JSONArray, model: MessageModel) {
        // Only the first entry whose type matches LOOP or CLICKABLE_POST, ignoring case, is used.
        // If no entry matches, exploreViewModel keeps its previous value.
        if (array.length() > 0) {
            for (i in 0 until array.length()) {
                val jsonObject = array.getJSONObject(i)
                val type = jsonObject.optString("type", "")
                if (!type.equals(ExploreVideoType.LOOP.value, true)
                    && !type.equals(ExploreVideoType.CLICKABLE_POST.value, true)
                ) {
                    continue
                }
                val gson = Gson()
                exploreViewModel = ExploreViewModel()
                exploreViewModel?.type = if (type != ExploreVideoType.LOOP.value) {
                    ExploreVideoType.CLICKABLE_POST
                } else {
                    ExploreVideoType.LOOP
                }
                var loopModel: LoopsModel? = null
                if (jsonObject.has("loop")) {
                    val loopJson = jsonObject.getJSONObject("loop")
                    // The same loop JSON is parsed twice, once as the loop and once as its group.
                    // chatId is then taken from the loop's "uuid".
                    loopModel = gson.fromJson(jsonObject.optJSONObject("loop")?.toString() ?: "", LoopsModel::class.java)
                    val groupModel: GroupModel? =
                        gson.fromJson(jsonObject.optJSONObject("loop")?.toString() ?: "", GroupModel::class.java)
                    loopModel?.group = groupModel
                    loopModel?.chatId = loopJson.optString("uuid", "") ?: ""
                }
                // The community is attached only when a loop was parsed, because loopModel is null
                // otherwise.
                if (jsonObject.has("community")) {
                    val communityJson = jsonObject.getJSONObject("community")
                    val communityModel =
                        gson.fromJson(jsonObject.optJSONObject("community")?.toString() ?: "", CommunityModel::class.java)
                    communityModel.communityId = communityJson.optString("uuid", "") ?: ""
                    loopModel?.community = communityModel
                }
                // The loop's messages are replaced by a list holding only the given model.
                loopModel?.messages = ArrayList()
                loopModel?.messages?.add(model)
                exploreViewModel?.modelInterface = loopModel
                return
            }
        }
    }

    /**
     * IDs match ignoring case. A null ID matches the first message whose ID is also null. Returns
     * -1 when nothing matches.
     */
    private fun getVideoPosition(messageId: String?): Int {
        for (i in 0 until messages.size) {
            if (messageId.equals(messages[i].messageId, true)) {
                return i
            }
        }
        return -1
    }

    private fun goToTranscriptionShare() {
        val intent = Intent(requireActivity(), TranscriptionShareActivity::class.java)
        // Falls back to index 0 when the scroll view is absent.
        val messageModel = loopsModel?.latestMessages?.get(scrollView?.currentItem ?: 0)
        intent.putExtra("entryTime", entryTime)
        intent.putExtra("fromRecordScreen", "feed_loop")
        intent.putExtra("messageModel", messageModel)
        intent.putExtra("communityModel", community)
        AppCompatEmbedActivity.startActivity(this, intent, true)
    }

    private fun isLinkOutPreviewVisible(): Boolean {
        return getLinkOutPreview() != null && getLinkOutPreview()?.visibility == View.VISIBLE
    }

    private fun isLoopMember(): Boolean {
        return loopsModel?.memberInfo != null
    }

    private fun loopClickManage() {
        // lastClickTime is shared with postClickManage, so a tap on either action blocks both for
        // 1000 ms. The timestamp is updated before the checks below, so a tap that ends up doing
        // nothing still starts the wait.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            // Nothing opens when the group has no member list, the list is empty, or noOfVideos is
            // empty.
            if (scrollView != null && group != null && group?.members != null) {
                if (group?.members?.size == 0) {
                    return
                }
                if (!TextUtils.isEmpty(group?.noOfVideos)) {
                    val position = scrollView?.currentItem
                    openLoop(position!!)
                }
            }
        }
    }

    private fun manageLastVideoDelete() {
        // Owners, leaders and moderators may delete the whole loop. Everyone else only sees the
        // last-video alert.
        val isLeader = community?.loggedInUserRole == CommunityMemberRole.LEADER.value
        val isModerator = community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
        if (!isLoopOwner() && !isLeader && !isModerator) {
            showLastVideoDeleteAlert()
            return
        }
        showLoopDeleteDialog()
    }

    private fun pauseVideoAfterAd() {
        try {
            // Pauses through playWhenReady so that playback can resume from the same position.
            // Falls back to item 0 when the scroll view is absent.
            val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
            textureVideoView?.player?.playWhenReady = false
            onVideoPaused()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Playback is started and audio focus requested before the track-start event, so the logged
     * position is read from the player already set to play.
     */
    private fun playVideo(view: PlayerView?, source: PlayBackSource) {
        view?.player?.playWhenReady = true
        PlayCallback.sendPlayCallback(identityModel, source, true)
        GenuinAudioManager.manageAudioFocus(true, false)
        val map = HashMap<String, Any?>()
        addTrackParams(map)
        map["feed_size"] = identityModel?.viewModel?.noOfVideos
        val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
        val startPosition = textureVideoView?.player?.currentPosition?.toFloat() ?: 0f
        // Milliseconds are truncated to whole seconds, so 12500 ms is logged as 12.
        map["start_position"] = (startPosition / 1000).toInt()
        // Any source other than USER counts as autoplay. The flag must be set before logTrackStart
        // reads it.
        eventHandler?.setTrackStartViaAutoPlay(source != PlayBackSource.USER)
        eventHandler?.logTrackStart(map)
    }

    /**
     * Picks the playback source. The first play ever recorded on the view model is FIRST_TIME. The
     * first play in this fragment is FEED_CONTINUE for a continued feed the user did not navigate
     * in, otherwise NAVIGATION. Every later play is SCROLL.
     */
    private fun playVideoFromOnCurrentItemChanged(view: PlayerView?) {
        val viewModel = identityModel?.viewModel
        // setPlayStarted marks the view model, so FIRST_TIME is reported once per view model and
        // not once per fragment.
        if (viewModel != null && !viewModel.isPlayStarted) {
            identityModel?.setPlayStarted()
            hasPlayedOnce = true
            checkAndPlayVideo(PlayBackSource.FIRST_TIME, view, false)
            return
        }
        if (!hasPlayedOnce) {
            hasPlayedOnce = true
            if (isContinueFeed && !isUserNavigated) {
                checkAndPlayVideo(PlayBackSource.FEED_CONTINUE, view, false)
                return
            }
            checkAndPlayVideo(PlayBackSource.NAVIGATION, view, false)
            return
        }
        checkAndPlayVideo(PlayBackSource.SCROLL, view, false)
    }

    private fun postClickManage() {
        // Shares the 1000 ms debounce and lastClickTime with loopClickManage.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            // Reply is offered only when at least one message is loaded. The community ID comes
            // from the community model when one is set, otherwise from the loop.
            if (messages.size != 0) {
                val replyCommunityId = if (community != null) {
                    community?.communityId
                } else {
                    loopsModel?.communityId
                }
                Utility.goToCameraForReply(
                    context,
                    loopsModel?.chatId,
                    replyCommunityId,
                    loopsModel?.group,
                    loopsModel?.actionList,
                    loopsModel?.settings,
                    community ?: loopsModel?.community,
                    "feed_loop"
                )
            }
        }
    }

    /**
     * Takes the first min(batchSize, size) IDs without removing them from messageIdList. For
     * example, batchSize 1 with 5 IDs yields 1. pendingMessageIds is reset to mirror exactly this
     * batch.
     */
    private fun prepareMapForMessageDetails(): List<String> {
        pendingMessageIds.clear()
        var count = batchSize
        if (messageIdList.size < batchSize) {
            count = messageIdList.size
        }
        val list = ArrayList<String>()
        for (i in 0 until count) {
            // A null ID is sent as "" in the request list but kept as null in pendingMessageIds.
            list.add(messageIdList[i] ?: "")
            pendingMessageIds.add(messageIdList[i])
        }
        return list
    }

}
