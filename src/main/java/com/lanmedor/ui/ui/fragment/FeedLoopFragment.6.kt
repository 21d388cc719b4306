package com.lanmedor.ui.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MemberInfoModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.CommentsManager
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.WalletActivity
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {
    var balanceLabel: CustomTextView? = null
    var isFromMessageMode = false
    var isInFeedLoopActivity = false
    var isDeepLinked = false
    var chatId: String? = null
    var isPaused: Boolean = false
    var messageId: String? = null
    var deviceId: String? = null
    var group: GroupModel? = null
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    var currentPosition = 0
    var lastPosition = 0
    var hostActivity: FragmentActivity? = null
    var hasPreloadedLoops = false
    var rootView: View? = null
    var pendingPosition = 0
    var errorLayout: LinearLayout? = null
    var isAutoPlayEnabled2 = false
    var isActionPending = false
    var controlsLayout: LinearLayout? = null
    var isDeletePending = false
    var isAudioMuted = false
    var community: CommunityModel? = null
    var communityHandle: String? = null
    var identityModel: EPIdentityModel? = null
    var isFeedContinue = false
    var isCommentBackPressed = false
    var isLoaded = false
    var currentPosition2 = -1
    var loopsModel: LoopsModel? = LoopsModel()
    var messages: ArrayList<MessageModel> = ArrayList()
    var fromCommentId: String? = null
    var clipType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = activity
        // Restores the paused flag across recreation. It is stored under the key "isPaused".
        if (savedInstanceState != null) {
            isPaused = savedInstanceState.getBoolean("isPaused")
        }

        if (hostActivity != null) {
            Utility.changeWindowStatusBarColor(hostActivity!!, R.color.secondaryMain)
            deviceId = Settings.Secure.getString(hostActivity?.contentResolver, Settings.Secure.ANDROID_ID)
            if (hostActivity is FeedLoopActivity) {
                isInFeedLoopActivity = true
            }
        }
        // Registration happens in onCreate, so the subscriber methods below can fire before any
        // view exists.
        EventBus.getDefault().register(this)

        if (arguments != null) {
            // When "isFromComment" is true, the loop data comes from CommentsManager instead of
            // the arguments. Only "chainedVideoPlay" and "clipType" are still read from the
            // bundle.
            hasPreloadedLoops = arguments?.getBoolean("isFromComment", false) ?: false
            isFeedContinue = arguments?.getBoolean("chainedVideoPlay", false) ?: false
            clipType = arguments?.getString("clipType", "") ?: ""
            if (hasPreloadedLoops) {
                val manager = CommentsManager
                pendingPosition = manager.videoEntryPosition
                loopsModel = manager.loopsModel
                messages.addAll(manager.messageList)

                if (loopsModel != null && loopsModel!!.latestMessages != null) {
                    // Order matters here: the manager's list has already been copied into messages
                    // above, so clearing this list cannot empty the copy, even if it is the same
                    // list object as manager.messageList.
                    loopsModel!!.latestMessages.clear()
                }
                if (loopsModel != null) {
                    // The model then holds the fragment's own list, so later changes to messages
                    // show up in loopsModel.latestMessages.
                    loopsModel!!.latestMessages = messages
                }
                chatId = loopsModel?.chatId
                group = loopsModel?.group
                communityHandle = loopsModel?.community?.name
                isFromMessageMode = false
            } else {
                chatId = arguments?.getString("chatId")
                messageId = arguments?.getString("messageId")
                // On this path the loop model is the fresh LoopsModel() from the field
                // initializer, and the lines below fill it from the arguments.
                currentPosition = arguments?.getInt("currentTab", 0) ?: 0
                val shareURL = arguments?.getString("shareURL", "")
                communityHandle = arguments?.getString("communityName", "")
                isFromMessageMode = arguments?.getBoolean("isFromOtherThanInbox", false) ?: false
                var isSubscribed = arguments?.getBoolean("isSubscriber", false) ?: false

                isAutoPlayEnabled2 = arguments?.getBoolean("shouldAutoSubscribe", false) ?: false
                isActionPending = arguments?.getBoolean("isCommentOpen", false) ?: false
                fromCommentId = arguments?.getString("fromCommentId", "") ?: ""
                isDeletePending = arguments?.getBoolean("isRepostOpen", false) ?: false
                isAudioMuted = arguments?.getBoolean("isReport", false) ?: false
                isDeepLinked = arguments?.getBoolean("shouldShowClose", false) ?: false

                loopsModel?.let { it.isWelcomeLoop = arguments?.getBoolean("isWelcomeLoop", false) ?: false }
                loopsModel?.chatId = chatId
                loopsModel?.shareUrl = shareURL
                loopsModel?.convType = VideoConvType.LOOP.value
                loopsModel?.let { it.subscriber = isSubscribed }

                // The containsKey checks keep group, settings and memberInfo unchanged when the
                // key is absent, rather than setting them to null.
                if (arguments?.containsKey("group") == true) {
                    val group = arguments?.getSerializable("group") as GroupModel?
                    this.group = group
                    loopsModel?.group = group
                }

                if (arguments?.containsKey("settings") == true) {
                    loopsModel?.settings = arguments?.getSerializable("settings") as SettingsModel?
                }
                if (arguments?.containsKey("memberInfo") == true) {
                    loopsModel?.memberInfo = arguments?.getSerializable("memberInfo") as MemberInfoModel?
                }
            }
        }

        // Shared element transitions are set only on the path opened from comments.
        if (hasPreloadedLoops) {
            sharedElementEnterTransition = TransitionInflater.from(requireContext())
                .inflateTransition(com.lanmedor.ui.R.transition.change_image_transform)
            sharedElementReturnTransition = TransitionInflater.from(requireContext())
                .inflateTransition(com.lanmedor.ui.R.transition.change_image_transform)
        }

        // identityModel stays null unless the host is an AppCompatEmbedActivity.
        if (activity is AppCompatEmbedActivity) {
            identityModel = EPIdentityModel(
                (activity as AppCompatEmbedActivity).currentEmbedId,
                (activity as AppCompatEmbedActivity).currentUniqueId,
                (activity as AppCompatEmbedActivity).currentPlacementId,
                (activity as AppCompatEmbedActivity).currentStyleId
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(com.lanmedor.ui.R.layout.fragment_feed_loop, container, false)
        return rootView!!
    }

    @Subscribe
    fun onConversationDelete(conversationDeleteEvent: ConversationDeleteEvent) {
        // EventBus calls a plain @Subscribe method on the posting thread, so the work is moved to
        // the UI thread. If hostActivity is null, the event is dropped.
        hostActivity?.runOnUiThread {
            onConversationDeleted(conversationDeleteEvent, this)
        }
    }

    fun onConfigurationChange() {
        // -1 is the value the field starts with, so after a configuration change it is back in its
        // initial state.
        currentPosition2 = -1
    }

    @Subscribe
    fun onCommentCount(feedCommentCountEvent: FeedCommentCountEvent) {
        activity?.runOnUiThread {
            onFeedCommentCountChanged(this, feedCommentCountEvent)
        }
    }

    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        // Only events for this fragment's community are handled. If community is null and the
        // event's model or id is null, both sides are null and the event still passes.
        if (community?.communityId == event.communityModel?.communityId) {
            hostActivity?.runOnUiThread {
                handleCommunityBroadcast(this, event)
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == com.lanmedor.ui.R.id.cvWallet || view.id == com.lanmedor.ui.R.id.cvWalletNew) {
            val intent = Intent(hostActivity, WalletActivity::class.java)
            hostActivity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            // The slide animation is applied after the wallet screen is started.
            hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else if (view.id == com.lanmedor.ui.R.id.tutorialRepost) {
            // The first tap on the repost tutorial sets the shared preference, keeps the controls
            // visible and pauses the video. Every later tap hides the controls and opens the
            // repost screen.
            controlsLayout?.visibility = View.GONE
            if (!SharedPrefUtils.getBoolPreference(hostActivity, "is_shown_intro_repost")) {
                SharedPrefUtils.setBoolPreference(hostActivity, "is_shown_intro_repost", true)
                controlsLayout?.visibility = View.VISIBLE
                pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            } else {
                openRepostScreen()
            }
        } else if (view.id == com.lanmedor.ui.R.id.llBack || view.id == com.lanmedor.ui.R.id.cvCollapse
            || view.id == com.lanmedor.ui.R.id.llIHBack
        ) {
            backManage()
            sendCurrentLoopEvent(this, "Back Button Clicked")
        } else if (view.id == com.lanmedor.ui.R.id.llCommentBack) {
            // Set before finishing so that code reacting to the close can tell it came from the
            // comment back button.
            isCommentBackPressed = true
            if (activity is FeedLoopActivity) {
                (activity as FeedLoopActivity).restoreAudioStateIfNeeded()
            }
            syncIHPlacementView()
            activity?.finish()
            activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else if (view.id == com.lanmedor.ui.R.id.btnTryAgain) {
            errorLayout?.visibility = View.GONE
            fetchChatMessages()
            // Loops are reloaded when group details are incomplete: no group, no members, or an
            // empty noOfVideos. Chat messages are fetched in every case.
            if (group == null || group!!.members == null || group!!.members.size == 0 || TextUtils.isEmpty(group!!.noOfVideos)) {
                reloadLoops()
            }
        } else if (view.id == com.lanmedor.ui.R.id.llClickablePostMuteUnMute
            || view.id == com.lanmedor.ui.R.id.llClickablePostMuteUnMuteNew
        ) {
            // The tap action depends on the SDK setting. PLAY_PAUSE toggles playback, and any
            // other value falls through to mute handling.
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                // Tap toggles play/pause
                togglePlayPause(true)
            } else {
                // Default tap behavior (mute/unmute)
                if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) {
                    toggleAudioMute(false)
                } else {
                    updateAudioState(false)
                }
            }
        }
    }
}
