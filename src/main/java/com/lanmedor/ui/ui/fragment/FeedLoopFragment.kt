/*
 * Shows one loop's videos as a paged feed and handles playback, autoplay, mute and play/pause
 * taps, link-outs, sparks, reports, deletes and analytics around it. onCreate reads the launch
 * arguments or, when opened from comments, the state kept in CommentsManager; onViewCreated binds
 * views, builds FeedLoopAdapter and starts fetchChatMessages, whose response listeners fill
 * messages and messageIdList. Per-page views are found inside the pager by tags made of a prefix
 * plus the page index. onCurrentItemChanged handles each page change, logging swipe progress and
 * posting onTextureViewReady to start the new page. EventBus handlers hop to the UI thread and
 * often delegate to companion helpers.
 */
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
import com.lanmedor.core.core.interfaces.ResponseListener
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
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.RepostNewActivity
import android.annotation.SuppressLint
import android.content.DialogInterface
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.ui.customview.CustomMaterialButton
import android.app.Dialog
import android.view.Window
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.ui.common.CommentsManager
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import org.greenrobot.eventbus.Subscribe
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.transition.TransitionInflater
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.model.MemberInfoModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.ui.activity.WalletActivity
import org.greenrobot.eventbus.EventBus
import androidx.media3.common.C
import com.lanmedor.core.common.Properties
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.MessageScrollEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RadioGroup
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import java.util.Timer
import kotlin.math.abs
import com.lanmedor.core.ui.customview.CustomDescriptionTextView
import com.lanmedor.core.ui.customview.SparkView
import com.lanmedor.ui.ui.activity.EventMapBuilder
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.ArrayList
import java.util.HashMap
import androidx.recyclerview.widget.LinearLayoutManager
import android.animation.Animator
import android.app.Activity
import android.content.Context
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.other.AppActivityNavigatorListener
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.ui.ui.activity.EditLoopPostActivity
import java.io.Serializable
import org.json.JSONObject
import android.Manifest
import android.net.Uri
import android.util.TypedValue
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.lanmedor.core.core.enums.BEFontType
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import android.widget.RadioButton
import com.lanmedor.ui.data.eventbus.DeleteLastPostEvent
import java.util.stream.Collectors

/**
 * Listens to its own pager: setupAdapter registers it for scroll-state and item-changed callbacks,
 * initViews for header clicks (handled in onClick), and onViewCreated for the refresh layout's
 * pull callbacks, which drive the end-of-loop text. EventBus handlers below hop to the UI thread
 * with runOnUiThread before touching views.
 */
class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {
    /**
     * Shared one-second debounce stamp. loopClickManage, postClickManage, openRepostScreen and
     * openComments each ignore a call that comes less than 1000 ms after the last accepted one,
     * and because they share this value, an accepted comments tap also blocks a repost tap for a
     * second.
     */
    @JvmField var lastClickTime: Long = 0L

    /**
     * Set by a single tap in the pager's ACTION_UP and cleared by a second tap within
     * initTimestamp. onTapClick returns at once while it is false, and onTextureViewReady's
     * surface callback consumes it together with the message's autoPlay flag.
     */
    private var isAutoPlayPending: Boolean = false

    /**
     * Y of the last ACTION_DOWN; ACTION_UP subtracts it from its own Y, and less than 10 px of
     * travel counts as a tap rather than a scroll.
     */
    private var touchStartY = 0f

    private var startY = 0f

    /**
     * Filled from the isFromOtherThanInbox argument; when true, or when hosted by
     * FeedLoopActivity, fetchChatMessages asks the server to start the list at messageId.
     */
    var isFromMessageMode: Boolean = false

    /**
     * Wall-clock time at which onCurrentItemChanged last handled a page change.
     */
    @JvmField var itemShownTime: Long = 0

    private val delayMillis: Long = 200L

    /**
     * True between ACTION_MOVE and ACTION_UP of a pager touch; handleLongPress returns early while
     * it is set, so a press that turns into a drag neither pauses nor speeds up the video.
     */
    private var isAutoPlayEnabled: Boolean = false

    /**
     * Replaced with a fresh main-looper Handler at the end of every pager touch event, together
     * with pendingRunnable.
     */
    var handler: Handler? = null

    /**
     * Runs onTapClick; ACTION_UP posts it initTimestamp (300 ms) after a first tap so that a
     * second tap can turn the gesture into a spark instead.
     */
    var pendingRunnable: Runnable? = null

    /**
     * Private field that shadows the Fragment's own context inside this class; onCreate sets it to
     * the host activity, and requests such as callGetMessageDetails pass it to BaseAPIService.
     */
    private var context: FragmentActivity? = null

    private var isPendingRepost: Boolean = false

    /**
     * Read by onCurrentItemChanged: while true, no further page is requested near the end, and the
     * refresh layout is told the last item is reached when the user sits on it.
     */
    var isLoading: Boolean = false

    /**
     * Elapsed-realtime stamp of the last single tap; an ACTION_UP tap within initTimestamp of it
     * is treated as the second tap of a double tap.
     */
    @JvmField var lastLoadTime: Long = 0

    /**
     * The loop's group, taken from arguments, CommentsManager or RT updates. loopClickManage needs
     * its members and noOfVideos, and removeMessageById decrements noOfVideos, a number kept in a
     * string.
     */
    @JvmField var group: GroupModel? = null

    /**
     * Starts as an empty model so onCreate can fill chatId, shareUrl, settings and flags from the
     * arguments; when opened from comments it is replaced by CommentsManager.loopsModel. Its
     * latestMessages is set to the very same list object as messages, so changes to one show in
     * the other.
     */
    @JvmField var loopsModel: LoopsModel? = LoopsModel()

    /**
     * applyVideoLayout points it at ihTopGradientLayout for the IH layout and at
     * normalTopGradientLayout for every other layout id.
     */
    var activeLayout: CustomLinearLayout? =
        null // To track which layout is currently active

    /**
     * Receives page view, track start, play, pause and session end logs; assignIhrEventHandler
     * fills it from the first message's attributes. Track-end logs in pauseCurrentVideo go to
     * ihrEventHandler instead.
     */
    @JvmField var eventHandler: IHREventHandler? = null

    /**
     * Last pull progress from onPull; onPullRelease fades the end-of-loop text out starting from
     * this alpha, so the fade starts where the pull left it.
     */
    private var pullFromAlpha: Float = 0f

    /**
     * The paging view; every tag lookup of per-page views searches inside it. feedViewPager is
     * another name for the same field.
     */
    @JvmField var scrollView: DiscreteScrollView? = null

    /**
     * Null until setupAdapter builds it, and again after onDestroyView or when the filler page is
     * dropped, which makes the next setupAdapter build a new one.
     */
    @JvmField var adapter: FeedLoopAdapter? = null

    /**
     * Pull-to-end layout; this fragment is its callback, and onCurrentItemChanged sets its
     * isLastItemReached flag.
     */
    @JvmField var refreshLayout: LiquidRefreshLayout? = null

    /**
     * Message to open at, from the arguments; fetchChatMessages sends it as from_message_id.
     * onReportSubmitClicked overwrites it with the reported message's id.
     */
    @JvmField var messageId: String? = null

    /**
     * Kept so callGetUnreadMessageId can cancel the previous request before starting a new one;
     * apiService and messageDetailsService play the same role for fetchMessageIds and
     * callGetMessageDetails.
     */
    private var unreadMessagesService: BaseAPIService? = null

    var messageDetailsService: BaseAPIService? = null

    var apiService: BaseAPIService? = null

    /**
     * Id of the loop shown; sent as chat_id or loop_id in requests and compared, ignoring case,
     * with chat ids carried by EventBus events to filter them.
     */
    @JvmField var chatId: String? = null

    private var sourceId: String? = null

    /**
     * Built by extractModelForDeepLinkSync from a deep-link payload and handed to the placement
     * view by syncIHPlacementView when the screen is left.
     */
    var exploreViewModel: ExploreViewModel<LoopsModel>? = null

    /**
     * Inflated in onCreateView; initViews finds the header, overlay and banner views in it.
     */
    @JvmField var rootView: View? = null

    private var groupImage: CustomImageView? = null

    @JvmField var titleText: TextView? = null

    @JvmField var repostTutorialLayout: LinearLayout? = null

    @JvmField var containerLayout: RelativeLayout? = null

    /**
     * Backing list of the adapter: page n shows messages[n]. It can hold a filler entry with id
     * "-102" before the first load and a loader entry with id "-1001" at the end. The setter is
     * private, but messageList's setter can still replace the list.
     */
    var messages: ArrayList<MessageModel> = ArrayList()
        private set

    /**
     * True while a pull shows the end-of-loop text; handleLongPress does nothing while it is set.
     */
    var isOverlayShown: Boolean = false

    /**
     * Tab index from the currentTab argument; in the base feed activity onResume resumes playback
     * only when the navigator's current tab equals it. onMarkAllReadClick resets it to 0.
     */
    @JvmField var currentPosition: Int = 0

    private var previousPosition = -1

    /**
     * Counter for the repost tooltip in onCurrentItemChanged. It starts at -1 and grows by one per
     * media page change that has a repost button; the tooltip shows when it is a multiple of 5, so
     * on the 2nd, 7th, 12th such change.
     */
    var lastPosition = -1

    /**
     * The more-options sheet built by openBottomSheetDialog; the delete, edit, download and report
     * handlers dismiss it before acting.
     */
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null

    private var drawerRecyclerView: RecyclerView? = null

    /**
     * Guards openLoopDrawer against opening a second drawer; onLoopDrawerDismissed clears it.
     */
    private var isLoopDrawerOpen: Boolean = false

    /**
     * Adapter of the drawer's list, built anew for each drawer in openLoopDrawer.
     */
    private var drawerAdapter: LoopVideoDescRecyclerAdapter? = null

    /** The loop's description list (the drawer) is open; pages of messages also go to its list. */
    val isDescriptionView: Boolean get() = isLoopDrawerOpen
    val descriptionAdapter: LoopVideoDescRecyclerAdapter? get() = drawerAdapter
    val descriptionRecycler: RecyclerView? get() = drawerRecyclerView

    /**
     * True when the host activity is FeedLoopActivity; makes fetchChatMessages start the list at
     * messageId.
     */
    private var isInFeedLoopActivity = false

    /**
     * Close overlay shown instead of leftOverlay when the feed is deep linked; initViews wires it
     * to go back.
     */
    @JvmField var rightOverlay: RelativeLayout? = null

    @JvmField var leftOverlay: RelativeLayout? = null

    /**
     * Text of the chosen report reason; sendReport sends it as the feedback text.
     */
    private var reportReason: String? = null

    /**
     * How many ids prepareMapForMessageDetails takes from messageIdList for one details request.
     */
    var batchSize: Int = 1

    /**
     * Cleared at the start of every fetchMessageIds call and by resetFeed.
     */
    val messageCache: LinkedHashMap<String, MessageModel> = LinkedHashMap()
    /** Link-out id -> id of the message carrying it (LinkOutDetailsResponseListener). */
    val messageIdByLinkOutId: LinkedHashMap<Int?, String?> = LinkedHashMap()

    /**
     * Ids still to be loaded; prepareMapForMessageDetails reads its first batchSize entries
     * without removing them.
     */
    val messageIdList: ArrayList<String?> = ArrayList()

    /**
     * Ids of the details request being built; prepareMapForMessageDetails clears it and refills it
     * with the same ids it returns, keeping nulls as null.
     */
    val pendingMessageIds: ArrayList<String?> = ArrayList()

    /**
     * Ids of new posts by other users, appended by onMessageUpdated; its size becomes
     * groupPostCount for the new-posts banner, and onMarkAllReadClick clears it.
     */
    val messageQueue: ArrayList<String> = ArrayList()

    private val linkOutIds: ArrayList<String> = ArrayList()

    private val messageStateCache: LinkedHashMap<String, Any> = LinkedHashMap()

    var searchQuery: String = ""

    /**
     * Set by fetchMessageIds. While true, onCurrentItemChanged starts no paging request, a scroll
     * at the first page does not refresh, and the refresh layout is not told the last item is
     * reached.
     */
    var isFetchingMessageIds = false

    private var starIcon: ImageView? = null

    private var repostIcon: ImageView? = null

    @JvmField var muteIcon: ImageView? = null

    /**
     * The fragment's intended play state, not the player's: togglePlayback, togglePlayPause and
     * handleAutoplay set it, and prepareVideoSurface only prepares the surface for playback while
     * it is true.
     */
    var isVideoPlaying = false

    /**
     * Comment to open from, passed to the comments screen once by openComments and then cleared.
     */
    var fromCommentId: String? = null

    /**
     * Clip kind from the clipType argument, empty when absent. When it equals "podcast", page
     * views use the podcast id instead of the station id, and shareClickManage puts it into the
     * share link path.
     */
    @JvmField var clipType: String? = null

    /**
     * newWalletCard and balanceCard both show the wallet balance; onViewCreated fills both when
     * the wallet is on, the profile is not a brand profile and locked actions are allowed, and
     * both open WalletActivity from onClick.
     */
    @JvmField var newWalletCard: CustomCardView? = null

    @JvmField var balanceCard: CustomCardView? = null

    @JvmField var collapseCard: CustomCardView? = null

    @JvmField var newBalanceText: CustomTextView? = null

    @JvmField var balanceText: CustomTextView? = null

    /**
     * Header text "@<owner>'s post" for the current page, set by onCurrentItemChanged and
     * onViewCreated; a missing owner name prints as "null" through String.format.
     */
    @JvmField var usersPostText: CustomTextView? = null

    @JvmField var loopNameText: CustomTextView? = null

    @JvmField var videoProgressBar: ProgressBar? = null

    /**
     * Counter text inside the new-posts banner, written by updateCountText and
     * updateDescriptionState.
     */
    @JvmField var unwatchedVideoCounterText: TextView? = null

    /**
     * Overlay icon used for the short mute/unmute toast and for the animated indicator while a
     * download runs.
     */
    @JvmField var tapIcon: CustomImageView? = null

    /**
     * Shown while an edge long press plays the video at 2x; resetPlaybackSpeed and page changes
     * hide it.
     */
    private var playbackSpeedLayout: CustomLinearLayout? = null
    /** The header's back row (llBack); bottomLayout below is the current item's bottom bar. */
    @JvmField var backLayout: View? = null


    /**
     * Returns the bottom RelativeLayout of the item currently shown by the scroll view.
     *
     * @return The RelativeLayout tagged as the current item's bottom layout, or null if not found
     */
    val bottomLayout: RelativeLayout?
        get() {
            // The tag is "ll_rt_bottom" plus the index, the same form getRtBottomLayout builds for
            // any position, so each page's bottom bar must carry that tag.
            return scrollView?.findViewWithTag("ll_rt_bottom" + scrollView?.currentItem)
        }

    /**
     * Top gradient used by the IH layout; applyVideoLayout shows it and hides
     * normalTopGradientLayout, and the other layouts do the reverse.
     */
    @JvmField var ihTopGradientLayout: CustomLinearLayout? = null

    private var optionsLayout: CustomLinearLayout? = null

    @JvmField var noAccessMessageText: TextView? = null

    private var layoutCommentHeader: LinearLayout? = null

    private var layoutLoopsBackSheet: LinearLayout? = null

    /**
     * Mute/play button for clickable-link posts when deep linked; updateTapIndicators shows it
     * instead of clickablePostMuteLayout in that case.
     */
    @JvmField var clickablePostMuteLayoutNew: LinearLayout? = null

    private var overlay: View? = null

    private var isFirstLoad = false

    /**
     * True between onPause and onResume and restored from saved state; isCurrentWindowVisible
     * reports false while it is set, which blocks surface preparation and seek previews.
     */
    var isPaused: Boolean = false

    private var isScrolling = false

    private var scrollState = 0

    private var isVisibleToUser = false

    private var isRefreshing = false

    private var isDeleting = false

    private var isLastPage = false

    private var isKeyboardOpen = false

    private var pageCount = 0

    private var unreadMessageCount = 0

    /**
     * Click action saved by updateDescriptionState when an expand request arrives while the banner
     * shows the unseen count.
     */
    private var clickListener: View.OnClickListener? = null

    private var countDownTimer: CountDownTimer? = null

    private var optionsBottomSheet: BottomSheetDialog? = null

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    private var deleteBottomSheet: BottomSheetDialog? = null

    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    private var repostTooltip: SimpleTooltip? = null

    /**
     * Created anew by each onDownloadClick; onStoragePermissionResult reuses it to save
     * pendingMediaUrl once the permission is granted.
     */
    private var downloadVideo: DownloadVideo? = null

    private var linkOutTitleText: TextView? = null

    private var downloadPath: String? = null

    private var videoStartTime: Long = 0L

    private var videoWatchTime: Long = 0L

    /**
     * Read by playVideoFromOnCurrentItemChanged: on the fragment's first play, FEED_CONTINUE is
     * chosen only when isContinueFeed is set and this is false.
     */
    private var isUserNavigated = false

    private var retryCount = 0

    private var linkOutDescText: TextView? = null

    /**
     * Registered on Settings.System in onViewCreated and unregistered in onDestroyView;
     * VolumeChangeCallback receives the changes.
     */
    private var volumeObserver: VolumeObserver? = null

    var linkOutLayout: LinearLayout? = null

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

    @JvmField var noAccessLayout: LinearLayout? = null

    /**
     * Community of the loop; its loggedInUserRole decides whether someone other than the loop
     * owner may delete posts or the loop.
     */
    private var community: CommunityModel? = null

    private var communityId: String? = null

    /**
     * Embed identity built in onCreate from an AppCompatEmbedActivity host's ids, null for other
     * hosts; SDK setting checks and play/pause callbacks take it.
     */
    var identityModel: EPIdentityModel? = null

    private var linkOutHandler: Handler? = null

    /**
     * Set on this fragment's first play, after which playVideoFromOnCurrentItemChanged reports
     * SCROLL.
     */
    private var hasPlayedOnce = false

    // Link Out
    var linkOutTimer: CountDownTimer? = null

    /**
     * Read only by playVideoFromOnCurrentItemChanged to pick FEED_CONTINUE; the chainedVideoPlay
     * argument is stored in isFeedContinue.
     */
    private var isContinueFeed = false

    /**
     * Passed to TranscriptionShareActivity as entryTime.
     */
    var entryTime = 0
    /** Half the current video's length, in seconds: its view is counted there (VideoProgressTask). */
    var pageSize = 0

    private var isAdVisible = false

    private var totalVideos = 0

    private var isSubscribed = false

    private var isJoined = false

    /**
     * Main-looper handler for the 500 ms long-press runnable; ACTION_MOVE, ACTION_UP,
     * ACTION_CANCEL and onPullRelease remove it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Long-press action posted on ACTION_DOWN. It checks the fragment is still added and its views
     * exist because it runs 500 ms later. isDetached here is this class's private flag, which
     * onApplyPauseEvent sets on a non-transient focus loss, so long presses stop acting after
     * that.
     */
    val delayedRunnable = Runnable {
        if (!isDetached && context != null && isAdded && adapter != null && scrollView != null) {
            handleLongPress()
        }
    }

    /**
     * Picks the event handler from the placement whose brand context matches messages[0]'s
     * attributes, once any message is known to carry attributes.
     */
    fun assignIhrEventHandler() {
        if (messages.count { it.attributes != null } > 0) {
            val attributes = messages[0].attributes
            val placementViewModel =
                ContextualParamsHelper.getPlacementViewModelMatchingIHBrandContext(attributes)
            eventHandler = placementViewModel?.ihrEventHandler
        }
    }

    /**
     * Cancels any previous details request and asks for the given message ids of this loop;
     * FeedLoopMessageDetailsResponseListener receives the result along with this fragment.
     * Exceptions while building the request are only printed.
     */
    fun callGetMessageDetails(messageIds: List<String>) {
        try {
            messageDetailsService?.cancelCall()
            val map = HashMap<String, Any>()
            map["loop_id"] = chatId ?: ""
            messageDetailsService = BaseAPIService(context, "feed/loop", true, map, messageIds,
                FeedLoopMessageDetailsResponseListener(this), "GO_GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the oldest unread message id of this chat, and also the unread count while
     * unreadMessageCount is 0. The listener's methods are empty, so the response is not used here.
     */
    fun callGetUnreadMessageId() {
        try {
            val map = HashMap<String, Any>()
            map["chat_id"] = chatId ?: ""
            map["oldest_message_id"] = "true"
            if (unreadMessageCount == 0) {
                map["unread_message_count"] = "true"
            }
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

    /**
     * Marks every message of the chat as seen; the result is not handled.
     */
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

    internal fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null) {
            if (repostTooltip!!.isShowing) {
                repostTooltip!!.dismiss()
            }
        }
    }

    // Builds the explore view model from the first loop or clickable post entry only.
    @Throws(JSONException::class)
    fun extractModelForDeepLinkSync(array: JSONArray, model: MessageModel) {
        // An empty array, or one without a loop or clickable-post entry, leaves exploreViewModel
        // unchanged.
        if (array.length() > 0) {
            for (i in 0 until array.length()) {
                val jsonObject = array.getJSONObject(i)
                val type = jsonObject.optString("type", "")
                if (!type.equals(ExploreVideoType.LOOP.value.toString(), true)
                    && !type.equals(ExploreVideoType.CLICKABLE_POST.value.toString(), true)
                ) {
                    continue
                }
                val gson = Gson()
                exploreViewModel = ExploreViewModel()
                exploreViewModel?.type = if (type != ExploreVideoType.LOOP.value.toString()) {
                    ExploreVideoType.CLICKABLE_POST
                } else {
                    ExploreVideoType.LOOP
                }
                var loopModel: LoopsModel? = null
                // The same loop JSON is parsed twice, once as the loop and once as its group, and
                // the loop's chatId comes from the uuid field.
                if (jsonObject.has("loop")) {
                    val loopJson = jsonObject.getJSONObject("loop")
                    loopModel = gson.fromJson(jsonObject.optJSONObject("loop")?.toString() ?: "", LoopsModel::class.java)
                    val groupModel: GroupModel? =
                        gson.fromJson(jsonObject.optJSONObject("loop")?.toString() ?: "", GroupModel::class.java)
                    loopModel?.group = groupModel
                    loopModel?.chatId = loopJson.optString("uuid", "") ?: ""
                }
                // The community is attached through loopModel, so an entry without a loop key
                // yields an explore model whose obj is null.
                if (jsonObject.has("community")) {
                    val communityJson = jsonObject.getJSONObject("community")
                    val communityModel =
                        gson.fromJson(jsonObject.optJSONObject("community")?.toString() ?: "", CommunityModel::class.java)
                    communityModel.communityId = communityJson.optString("uuid", "") ?: ""
                    loopModel?.community = communityModel
                }
                // The message from the deep link becomes the loop's only message.
                loopModel?.messages = ArrayList()
                loopModel?.messages?.add(model)
                exploreViewModel?.obj = loopModel
                return
            }
        }
    }

    /**
     * Linear scan with case-insensitive id comparison; -1 when absent. A null id matches the first
     * message whose id is also null.
     */
    fun getVideoPosition(messageId: String?): Int {
        for (i in 0 until messages.size) {
            if (messageId.equals(messages[i].messageId, true)) {
                return i
            }
        }
        return -1
    }

    /**
     * Reads the message from loopsModel.latestMessages at the current page, which is the same list
     * as messages once onCreate or onViewCreated has linked them.
     */
    internal fun goToTranscriptionShare() {
        val intent = Intent(requireActivity(), TranscriptionShareActivity::class.java)
        val messageModel = loopsModel?.latestMessages?.get(scrollView?.currentItem ?: 0)
        intent.putExtra("entryTime", entryTime)
        intent.putExtra("fromRecordScreen", "feed_loop")
        intent.putExtra("messageModel", messageModel)
        intent.putExtra("communityModel", community)
        AppCompatEmbedActivity.startActivity(this, intent, true)
    }

    /**
     * True only when the current page's preview card exists and is VISIBLE.
     */
    fun isLinkOutPreviewVisible(): Boolean {
        return getCurrentLinkOutPreviewCard() != null && getCurrentLinkOutPreviewCard()?.visibility == View.VISIBLE
    }

    /**
     * Membership is inferred from memberInfo being present.
     */
    fun isLoopMember(): Boolean {
        return loopsModel?.memberInfo != null
    }

    /**
     * Opens the loop drawer for the current page, debounced by one second, only when the group is
     * known, has at least one member and a non-empty video count.
     */
    internal fun loopClickManage() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            if (scrollView != null && group != null && group?.members != null) {
                if (group?.members?.size == 0) {
                    return
                }
                if (!TextUtils.isEmpty(group?.noOfVideos)) {
                    val position = scrollView?.currentItem
                    openLoopDrawer(position!!)
                }
            }
        }
    }

    /**
     * Sends the loop owner, a community leader or a moderator to the loop-delete dialog, whose
     * confirm calls deleteLoop; anyone else gets the error dialog.
     */
    private fun manageLastVideoDelete() {
        val isLeader = community?.loggedInUserRole == CommunityMemberRole.LEADER.value
        val isModerator = community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
        if (!isOwner() && !isLeader && !isModerator) {
            showDeleteErrorDialog()
            return
        }
        showDeleteLoopDialog()
    }

    /**
     * Stops the current player without changing isVideoPlaying, then redraws the play/pause icon
     * from that flag.
     */
    internal fun pauseVideoAfterAd() {
        try {
            val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
            textureVideoView?.player?.playWhenReady = false
            updatePlayPauseIcon()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the given player, sends the play callback, takes audio focus and logs a track start.
     * start_position is the current player's position in whole seconds, e.g. 12,750 ms gives 12;
     * the start counts as autoplay for every source except USER.
     */
    private fun playVideo(view: PlayerView?, source: PlayBackSource) {
        view?.player?.playWhenReady = true
        PlayCallback.sendPlayCallback(identityModel, source, true)
        GenuinAudioManager.manageAudioFocus(true, false)
        val map = HashMap<String, Any?>()
        addAnalyticsParams(map)
        map["feed_size"] = identityModel?.viewModel?.noOfVideos
        val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
        val startPosition = textureVideoView?.player?.currentPosition?.toFloat() ?: 0f
        map["start_position"] = (startPosition / 1000).toInt()
        eventHandler?.isTrackStartViaAutoPlay = source != PlayBackSource.USER
        eventHandler?.logTrackStart(map)
    }

    /**
     * Chooses the playback source for a page change: FIRST_TIME once per embed view model (marked
     * with setPlayStarted), then on this fragment's first play FEED_CONTINUE or NAVIGATION, and
     * SCROLL afterwards. handleAutoplay still decides whether the video actually plays.
     */
    private fun playVideoFromOnCurrentItemChanged(view: PlayerView?) {
        val viewModel = identityModel?.viewModel
        if (viewModel != null && !viewModel.isPlayStarted) {
            identityModel?.setPlayStarted()
            hasPlayedOnce = true
            handleAutoplay(PlayBackSource.FIRST_TIME, view, false)
            return
        }
        if (!hasPlayedOnce) {
            hasPlayedOnce = true
            if (isContinueFeed && !isUserNavigated) {
                handleAutoplay(PlayBackSource.FEED_CONTINUE, view, false)
                return
            }
            handleAutoplay(PlayBackSource.NAVIGATION, view, false)
            return
        }
        handleAutoplay(PlayBackSource.SCROLL, view, false)
    }

    /**
     * Opens the camera to reply in this loop, debounced by one second and only when messages
     * exist; the fragment's own community, when set, wins over the loop model's.
     */
    internal fun postClickManage() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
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
     * Returns the first min(batchSize, size) ids: with batchSize 1 and [a, b, c] it returns [a]
     * and leaves messageIdList unchanged. Null ids become empty strings in the returned list.
     */
    fun prepareMapForMessageDetails(): List<String> {
        pendingMessageIds.clear()
        var count = batchSize
        if (messageIdList.size < batchSize) {
            count = messageIdList.size
        }
        val list = ArrayList<String>()
        for (i in 0 until count) {
            list.add(messageIdList[i] ?: "")
            pendingMessageIds.add(messageIdList[i])
        }
        return list
    }

    /**
     * Set when an external pause event paused a group loop; resumeAfterDelay clears it, and
     * prepareVideoSurface does not start playback while it is set.
     */
    private var isPausedByEvent = false

    @JvmField var thumbnailImage: ImageView? = null

    @JvmField var unwatchedVideosView: View? = null

    @JvmField var normalTopGradientLayout: CustomLinearLayout? = null

    @JvmField var ihBackLayout: CustomLinearLayout? = null

    private var deviceId: String? = null

    /**
     * Page to reopen, from CommentsManager.videoEntryPosition when the fragment comes from
     * comments.
     */
    @JvmField var pendingPosition: Int = 0

    /**
     * True when opened from comments with the list already loaded; onViewCreated then restores the
     * page instead of fetching. resumeAfterDelay also sets it when a resume arrives while paused.
     */
    @JvmField var hasPreloadedLoops: Boolean = false

    private var isFragmentDetached = false

    var getLinkOutDetailsService: BaseAPIService? = null

    /**
     * Returns the "who can see" layout of the current feed page, or null when the scroll view is not set.
     */
    val whoCanSeeLayout: LinearLayout?
        get() {
            val view = scrollView ?: return null
            return view.findViewWithTag("who_can_see_ll" + view.currentItem)
        }

    /**
     * Helpers that take the fragment explicitly; inside the class they can reach its private
     * members, so several event handlers delegate here.
     */
    companion object {
        /** Hides the thumbnail image. */
        fun hideThumbnail(f: FeedLoopFragment) {
            f.thumbnailImage?.visibility = View.GONE
        }

        /**
         * No debounce here; openRepostScreen applies its own one-second guard.
         */
        fun onRepostClicked(f: FeedLoopFragment) {
            f.openRepostScreen()
        }

        /** Pauses the current video and opens the report bottom sheet. */
        fun onReportClicked(f: FeedLoopFragment) {
            f.pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            f.openBottomSheetDialogForReport()
        }

        /**
         * Calls toggleAudio with isInteraction true, which unmutes without the tap toast and
         * without the Unmuted event.
         */
        fun applyUnmute(f: FeedLoopFragment) = f.toggleAudio(true)

        /**
         * Lowers the volume of the current video to 15 %.
         */
        fun lowerVolume(f: FeedLoopFragment) {
            // The 0.15 volume lasts until something sets the player volume from
            // GenuinAudioManager.getPlayerVolume again, as toggleMediaOverlay, applyAudioState and
            // onTextureViewReady do.
            try {
                if (f.messages.isNotEmpty()) {
                    val textureVideoView = f.getTextureVideoView(f.scrollView?.currentItem ?: 0)
                    if (textureVideoView != null && textureVideoView.player != null) {
                        textureVideoView.player?.volume = 0.15f
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Passing true keeps the status the audio manager already set and makes toggleMediaOverlay
         * run without the tap toast or the Muted event.
         */
        fun applyMute(f: FeedLoopFragment) {
            f.updateAudioState(true)
        }

        /**
         * Clears the pending flags and, if a resume is pending, either refreshes the current
         * message or resumes playback.
         */
        fun resumeAfterDelay(f: FeedLoopFragment) {
            // isVideoPlaying is cleared first so togglePlayback, called with force false, takes
            // its play branch; isUserAction false keeps this resume out of the user play/pause
            // analytics.
            f.isVideoPlaying = false
            if (f.isPausedByEvent) {
                f.isPausedByEvent = false
                // While the fragment is paused, playback is not started; only the current
                // message's tap indicators are refreshed and hasPreloadedLoops is set.
                if (f.isPaused) {
                    f.hasPreloadedLoops = true
                    try {
                        f.updateTapIndicators(f.messages[f.scrollView?.currentItem ?: 0])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                togglePlayback(f, true, false)
            }
        }

        fun handleBackPress(f: FeedLoopFragment) = f.backManage()

        /**
         * Starts loading user details for the latest messages of the loop.
         */
        fun initUserDetails(f: FeedLoopFragment) {
            // A null latestMessages list becomes an empty one; FeedLoopUserDetailsCallback
            // receives the results.
            val latestMessages = f.loopsModel?.latestMessages ?: ArrayList<MessageModel>()
            FeedUserDetailsManager.init(
                f.requireContext(),
                latestMessages,
                FeedLoopUserDetailsCallback(f)
            )
        }

        /**
         * Rebuilds the adapter and scrolls to the saved position.
         */
        fun restoreScrollPosition(f: FeedLoopFragment) {
            // With an existing adapter, setupAdapter only pushes new data; with none it builds the
            // adapter and scrolls to 0 before this jump to pendingPosition.
            f.setupAdapter(0, false, 0)
            f.scrollView?.scrollToPosition(f.pendingPosition)
        }

        @JvmStatic
        fun onApplyPauseEvent(event: ApplyPauseEvent, fragment: FeedLoopFragment) {
            // A non-transient focus loss sets this class's private isDetached flag, which makes
            // syncIHPlacementView return early and stops delayedRunnable's long-press handling.
            if (!event.isTransientFocusLoss) {
                fragment.isDetached = true
            }
            // Only a group loop that is not already paused is paused, and it is marked so
            // resumeAfterDelay resumes it on the matching play event.
            if (fragment.isGroupLoop && !fragment.isPaused) {
                fragment.pauseCurrentVideo(PlayBackSource.EXTERNAL, false)
                fragment.isPausedByEvent = true
            }
        }

        /**
         * Smooth scroll, unlike the jumps done with scrollToPosition on the pager elsewhere.
         */
        @JvmStatic
        fun scrollToPosition(fragment: FeedLoopFragment, position: Int) {
            fragment.feedViewPager?.smoothScrollToPosition(position)
        }

        /**
         * Makes the loop discoverable: updates the settings in place, broadcasts them with an
         * RTUpdateEvent (which this fragment's own onRTUpdate also receives and uses to rebind
         * loaded pages), then patches the server copy.
         */
        @JvmStatic
        fun onPrivacyEveryoneClick(fragment: FeedLoopFragment, view: View) {
            with(fragment) {
                bottomSheetDialog?.dismiss()
                playCurrentVideo(PlayBackSource.INTERRUPTION)
                if (whoCanSeeLayout != null) {
                    whoCanSeeLayout?.visibility = View.GONE
                }
                val event = RTUpdateEvent()
                event.chatId = loopsModel?.chatId
                if (loopsModel?.settings != null) {
                    loopsModel?.settings?.discoverable = true
                    event.settingsModel = loopsModel?.settings
                }
                event.isDelete = false
                EventBus.getDefault().post(event)

                patchConversationSettings(
                    loopsModel?.chatId,
                    loopsModel?.settings
                )
            }
        }

        /**
         * Resets the unseen counter, the new-post queue and the tab index, hides the banner, jumps
         * to the first page and tells the server every message is seen; ReadAllMessagesCallback
         * handles the reply.
         */
        @JvmStatic
        fun onMarkAllReadClick(fragment: FeedLoopFragment, view: View) {
            with(fragment) {
                lastIndex = 0
                messageQueue.clear()
                currentPosition = 0
                dismissUnwatchedVideosCount()
                scrollView?.scrollToPosition(0)
                val params: HashMap<String, Any> = HashMap()
                params["chat_id"] = chatId ?: ""
                params["is_mark_all_messages_as_seen"] = "true"
                BaseAPIService(
                    hostActivity, "conversation/message_ids", true, params,
                    ReadAllMessagesCallback(this), "GET_DATA", false
                )
            }
        }

        /**
         * Three outcomes: when the subscribe animation finishes only isSubscribing is cleared; a
         * failure clears isSubscribing; a success stores the new subscriber state and, when
         * subscribing while the user's community role is NONE, marks the community as joining with
         * role MEMBER. CTA pills are refreshed in the last two cases.
         */
        @JvmStatic
        fun handleGroupSubscription(fragment: FeedLoopFragment, groupSubscriptionEvent: GroupSubscriptionEvent) {
            val model: LoopsModel = fragment.loopsModel ?: return

            if (groupSubscriptionEvent.isSubscribeAnimComplete) {
                fragment.loopsModel?.let { it.isSubscribing = false }
            } else {
                if (groupSubscriptionEvent.isFailure) {
                    model.isSubscribing = false
                } else {
                    val community: CommunityModel? = model.community
                    model.isSubscriber = groupSubscriptionEvent.isSubscribe
                    if (groupSubscriptionEvent.isSubscribe && community != null && community.loggedInUserRole == CommunityMemberRole.NONE.value) {
                        community.isJoining = true
                        community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                    }
                }
                fragment.adapter?.updateCTAPills()
            }
        }

        /**
         * Tapping the drawer's loop name closes the drawer and opens the loop details screen.
         */
        @JvmStatic
        fun onLoopDrawerCloseClick(bottomSheetLoopDrawer: BottomSheetDialog, fragment: FeedLoopFragment, view: View) {
            bottomSheetLoopDrawer.dismiss()
            fragment.openLoopDetails()
        }

        @JvmStatic
        fun onDialogDismissed(fragment: FeedLoopFragment, dialog: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        /**
         * Records the click, then blocks deletion of sponsored and house-ad posts with an
         * information dialog whose only button uses the cancel label; other posts get the delete
         * confirmation.
         */
        private fun onDeleteVideoClick(
            fragment: FeedLoopFragment,
            model: MessageModel,
            view: View?
        ) {
            if (Utility.isMultipleTimeClicked()) return
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }

            val properties = Properties()
            val position = fragment.scrollView?.currentItem ?: 0
            fragment.trackEvent("Video Delete Clicked", properties, position)
            if (model.isSponsored == true || model.isHouseAd == true) {
                val okStr = LanguageManager.getStringFromKeyResourceId(
                    fragment.resources, R.string.cta_cancel
                )
                if (model.isSponsored == true) {
                    Utility.showDialog(
                        fragment.requireContext(),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_t1
                        ),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_st
                        ), okStr
                    )
                } else {
                    Utility.showDialog(
                        fragment.requireContext(),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_t1
                        ),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.ha_d_p_pp_st
                        ), okStr
                    )
                }
                return
            }
            fragment.showDeleteDialog()
        }

        /**
         * Cancel button of the more-options sheet: resumes playback, closes the sheet and reports
         * the cancel.
         */
        private fun onMoreOptionCancelClick(fragment: FeedLoopFragment, view: View?) {
            if (Utility.isMultipleTimeClicked()) return
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }
            Utility.sendSegmentMoreOptionCancelClicked(fragment.requireContext(), "feed_loop")
        }

        /**
         * Resumes playback when the report sheet is cancelled and logs the close for the current
         * page.
         */
        private fun onReportDialogDismiss(fragment: FeedLoopFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            val position = fragment.scrollView?.currentItem
            fragment.trackEvent("Report Video Closed", Properties(), position!!)
        }

        private fun onErrorDialogButtonClick(errorDialog: Dialog, fragment: FeedLoopFragment, view: View?) {
            errorDialog.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun onDialogButtonClick(dialog: Dialog, fragment: FeedLoopFragment, view: View?) {
            dialog.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        /**
         * Shows the edited snackbar only when the edit screen returns RESULT_OK.
         */
        private fun onEditResultReceived(fragment: FeedLoopFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                Utility.showPostEditedSnackBar(fragment.activity)
            }
        }

        /**
         * Applies an edit to the matching message in place. A description change rebinds that
         * page's group info if its holder is bound; a link-out change on the current page hides
         * the old link-out views, resets the timer flag and shows the new ones either as the
         * preview, when the preview was visible, or after the link-out delay.
         */
        private fun onPostEdited(event: EditPostEvent, fragment: FeedLoopFragment) {
            val eventData = event.messageJsonObj
            val postId = eventData?.optString("message_id", "")
            for (i in fragment.messages.indices) {
                val itemModel = fragment.messages[i]
                if (itemModel.messageId == postId) {
                    Utility.updateMessageModelAfterEditPost(eventData, itemModel)
                    var wasLinkOutPreviewShown = false
                    if (eventData != null && eventData.has("description_text")) {
                        val editHolder =
                            fragment.scrollView?.findViewHolderForAdapterPosition(i) as FeedLoopAdapter.ViewLoopHolder?
                        if (editHolder != null) {
                            fragment.adapter?.showGroupInfo(
                                editHolder, fragment.messages[i] as MessageModel?
                            )
                        }
                    }
                    if (eventData != null && eventData.has("linkouts")) {
                        // Only the page on screen is refreshed, and only when its link-out layout
                        // exists.
                        if (postId == fragment.messages[if (fragment.scrollView != null) fragment.scrollView!!.currentItem else 0].messageId && fragment.getLinkOutLayout() != null) {
                            val view = fragment.getLinkOutLayout()
                            if (view != null && view.visibility == View.VISIBLE) {
                                wasLinkOutPreviewShown = true
                            }
                            fragment.hideAdjacentViews(if (fragment.scrollView != null) fragment.scrollView!!.currentItem else 0)
                            // Clearing the flag lets the link-out timer start again for the edited
                            // post.
                            itemModel.isLinkoutTimerInitiated = false
                            if (itemModel.containsLinkOuts()) {
                                if (wasLinkOutPreviewShown) {
                                    fragment.showLinkOutPreview(itemModel)
                                } else {
                                    fragment.showLinkOuts(itemModel)
                                }
                            }
                        }
                    }
                    break
                }
            }
        }

        /**
         * Shows both wallet cards with the event's balance text as received; the instance method
         * of the same name, which onWalletRewardsUpdated calls, formats it instead.
         */
        private fun onWalletPointsUpdated(fragment: FeedLoopFragment, event: WalletPointsEvent) {
            fragment.balanceCard?.visibility = View.VISIBLE
            fragment.newWalletCard?.visibility=View.VISIBLE
            fragment.balanceText?.text = event.currentBalance
            fragment.newBalanceText?.text=event.currentBalance
        }

        /**
         * Scrolls to a message of this chat when another screen asks for it; ids compare ignoring
         * case, and an unknown id leaves the page unchanged.
         */
        private fun onMessageScroll(event: MessageScrollEvent?, fragment: FeedLoopFragment) {
            if (event == null) return
            val newChatId = event.chatId
            val messageId = event.messageId
            if (!TextUtils.isEmpty(newChatId) && newChatId.equals(
                    fragment.chatId, ignoreCase = true
                )
            ) {
                var position = -1
                for (i in fragment.messages.indices) {
                    val model = fragment.messages[i]
                    if (messageId.equals(model.messageId, ignoreCase = true)) {
                        position = i
                        break
                    }
                }
                if (position != -1 && fragment.scrollView != null) {
                    val pos = position
                    fragment.scrollView?.post { scrollToPosition(fragment, pos) }
                }
            }
        }

        /**
         * Leaves the screen 300 ms after this chat is deleted; a plain leave (isConvLeave) keeps
         * it open.
         */
        private fun onConversationDeleted(
            event: ConversationDeleteEvent?,
            fragment: FeedLoopFragment
        ) {
            if (event != null && !TextUtils.isEmpty(event.chatId)) {
                val deletedChatId = event.chatId
                if (fragment.chatId.equals(deletedChatId, ignoreCase = true) && !event.isConvLeave) {
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed({ handleBackPress(fragment) }, 300)
                }
            }
        }

        /**
         * Events for other chats are ignored. A deletion removes the message without moving the
         * page; a new message is put at the top, replacing the filler entry if present, and when
         * someone else sent it its id is queued for the new-posts banner.
         */
        private fun onMessageUpdated(event: MessageUpdateEvent?, fragment: FeedLoopFragment) {
            if (event == null) return
            val updateChatId = event.chatId
            val updateMessageId = event.messageId
            if (fragment.chatId.equals(updateChatId, ignoreCase = true)) {
                if (event.isDeleted) {
                    fragment.removeMessageById(updateMessageId, true)
                } else {
                    val messageModel = event.messageModel
                    if (messageModel != null && fragment.adapter != null) {
                        // The "-102" filler added in onViewCreated is removed before the first
                        // real message is inserted, so it does not remain as page 1.
                        if (fragment.messages.size > 0 && "-102".equals(
                                fragment.messages[0].messageId, ignoreCase = true
                            )
                        ) {
                            fragment.messages.removeAt(0)
                            fragment.adapter?.notifyItemRemoved(0)
                        }
                        fragment.messages.add(0, messageModel)
                        fragment.adapter?.notifyItemInserted(0)
                        // Every position is rebound because per-page views are tagged with their
                        // index and all indexes shifted by one.
                        fragment.adapter?.notifyItemRangeChanged(0, fragment.messages.size)
                    }
                    if (!event.isSentByMySelf) {
                        // A null id returns from the whole method, skipping the banner update.
                        fragment.messageQueue.add(updateMessageId ?: return)
                        fragment.groupPostCount = fragment.messageQueue.size
                        // When the alert is enabled the banner expands right away with the new
                        // count.
                        if (fragment.isNewMessageAlertEnabled) {
                            fragment.onCountViewClicked()
                        }
                    }
                }
            }
        }

        /**
         * Granted: saves the pending video when a downloader and URL exist. Denied with
         * shouldShowRequestPermissionRationale false: offers a dialog that opens the app's
         * settings. A denial that still allows a rationale does nothing.
         */
        private fun onStoragePermissionResult(
            fragment: FeedLoopFragment,
            isGranted: Boolean
        ) {
            if (isGranted) {
                if (fragment.downloadVideo != null && !TextUtils.isEmpty(fragment.pendingMediaUrl)) {
                    if (fragment.downloadVideo != null) {
                        fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(fragment.pendingMediaUrl)
                    }
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(
                        fragment.requireContext()
                    )
                    builder.setTitle(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sto_per
                        )
                    )
                    builder.setPositiveButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.en_set
                        ),
                        DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                            openAppSettings(fragment, di, i)
                        })
                    builder.setNegativeButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.cta_cancel
                        ),
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                            dismissDialog(
                                dialogInterface, i
                            )
                        })
                    builder.setMessage(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sto_acc_na
                        )
                    )
                    builder.setOnCancelListener(DialogInterface.OnCancelListener { obj: DialogInterface? ->
                        dismissDialogOnly(
                            obj!!
                        )
                    })
                    builder.show()
                }
            }
        }

        /**
         * Opens this app's details page in system settings.
         */
        private fun openAppSettings(fragment: FeedLoopFragment, di: DialogInterface?, i: Int) {
            val intent = Intent()
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri =
                Uri.fromParts("package", fragment.activity?.packageName, null)
            intent.setData(uri)
            AppCompatEmbedActivity.startActivity(fragment, intent, true)
        }

        private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        private fun dismissDialogOnly(obj: DialogInterface) {
            obj.dismiss()
        }

        /**
         * Visible for both kinds of mute, by the user and by audio focus, and gone otherwise.
         */
        fun updateMuteIconVisibility(muteIcon: ImageView?) {
            muteIcon?.visibility =
                if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS))
                    View.VISIBLE
                else View.GONE
        }

        /**
         * Runs one frame after a page change. With no player on the page, the mute controls are
         * hidden. Otherwise the volume is set from the audio manager and, if this fragment is on
         * screen, the view count is marked for update and a surface callback is registered.
         */
        fun onTextureViewReady(fragment: FeedLoopFragment, pos: Int, messageModel: MessageModel) {
            val playerView = fragment.getTextureVideoView(pos)
            if (playerView == null || playerView.player == null) {
                fragment.muteIcon?.let { fragment.muteIcon?.visibility = View.GONE }
                // Both clickable-post buttons hide too, as there is no player to control.
                fragment.clickablePostMuteLayout?.visibility = View.GONE
                fragment.clickablePostMuteLayoutNew?.visibility = View.GONE
            } else {
                playerView.player?.volume = GenuinAudioManager.getPlayerVolume()
                if (fragment.isCurrentWindowVisible()) {
                    messageModel.viewCountUpdated = false
                    fun onSurfaceReady() {
                            if (!fragment.isCurrentWindowVisible()) return
                            // Plays only when both the message's autoPlay flag and the tap-driven
                            // isAutoPlayPending are set; both are cleared so this runs once.
                            // CUSTOM autoplay is forced, the player is started even if
                            // handleAutoplay left it paused, and the thumbnail is reloaded 200 ms
                            // later.
                            if (messageModel?.autoPlay == true && fragment.isAutoPlayPending) {
                                messageModel.autoPlay = false
                                fragment.isAutoPlayPending = false
                                if(SDKSettings.feedAutoplayConfig() == FeedAutoplayType.CUSTOM){
                                    fragment.handleAutoplay(PlayBackSource.FEED_OTHER, fragment.getTextureVideoView(fragment.scrollView?.currentItem ?: 0), true)
                                }else{
                                    fragment.handleAutoplay(PlayBackSource.FEED_OTHER, fragment.getTextureVideoView(fragment.scrollView?.currentItem ?: 0))
                                }
                                val position = fragment.scrollView?.currentItem ?: 0
                                val view = fragment.getTextureVideoView(position)
                                val player = view?.player!!
                                player.playWhenReady = true
                                Handler(Looper.getMainLooper()).postDelayed({
                                    fragment.loadThumbnail(position)
                                }, 200)
                                return
                            }


                    }
                    Utility.prepareSurfaceTextureView(playerView) { onSurfaceReady() }
                }
            }
            // The loop counters are reset only when shownPosition is not -1, and they are reset
            // on the current scroll item, not on shownPosition. An index outside latestMessages
            // is caught and ignored.
            val i = fragment.shownPosition
            try {
                if (i != -1) {
                    fragment.loopsModel?.latestMessages?.get(fragment.scrollView?.currentItem ?: 0)?.videoPlayCount = 0
                    fragment.loopsModel?.latestMessages?.get(fragment.scrollView?.currentItem ?: 0)?.linkoutTimerInitiated = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Toggles on isVideoPlaying unless force is set, which takes the play branch. Analytics go
         * out only for user actions; the pause path labels the location as podcast or live from
         * the current message's attributes type.
         */
        fun togglePlayback(fragment: FeedLoopFragment, isUserAction: Boolean = true, force: Boolean = false, isRightLayoutAction: Boolean = false){
            val parameters = HashMap<String, Any?>()
            fragment.addAnalyticsParams(parameters)
            if (fragment.isVideoPlaying && !force) {
                //pause video
                fragment.isVideoPlaying = false
                // Goes through pauseCurrentVideo with USER, which logs a track end with reason
                // "pause" when the player was playing.
                fragment.pauseCurrentVideo(PlayBackSource.USER, false)

                if (isUserAction) {
                    val properties = Properties()
                    properties.put("position_of_action", Utility.getReactionPosition(isRightLayoutAction))
                    fragment.trackEvent(
                        "Video Paused By User",
                        properties,
                        fragment.scrollView?.currentItem ?: 0
                    )
                    parameters["location"] =
                        if (fragment.messages[fragment.scrollView?.currentItem
                                ?: 0].attributes?.type == "podcast"
                        )
                            "podcast_profile_highlight_fsp" else "live_profile_highlight_fsp"
                    fragment.eventHandler?.logPause(parameters)
                }

            } else {
                // play video
                //cancel the pending autoplay timer
                fragment.startTimer?.cancel()
                fragment.startTimer = null

                // The flag is set before playCurrentVideo because prepareVideoSurface only
                // prepares playback while it is true.
                fragment.isVideoPlaying = true
                fragment.playCurrentVideo(PlayBackSource.USER)

                if (isUserAction) {
                    val properties = Properties()
                    properties.put("position_of_action", Utility.getReactionPosition(isRightLayoutAction))
                    fragment.trackEvent(
                        "Video Played By User",
                        properties,
                        fragment.scrollView?.currentItem ?: 0
                    )
                    fragment.eventHandler?.logPlay(parameters)
                }
            }

            // Both the regular and the IH play icons are redrawn from the new flag.
            fragment.updatePlayIconVisibility()
            fragment.updateIHeartPlayIcons()
        }

        /**
         * Logs the CTA tap, then opens its link; a null link-out passes an empty link.
         */
        fun onLinkCtaClick(fragment: FeedLoopFragment, messageModel: MessageModel, linkOutModel: LinkOutModel?, requiresExternalBrowser: Boolean, view: View) {
            fragment.sendLinkCtaEvent(messageModel, linkOutModel)
            Utility.handleDeepLinkNavigation(
                fragment.requireActivity(),
                linkOutModel?.ctaLink ?: "",
                requiresExternalBrowser,
                fragment.getActivity()?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },
            )
        }

        /**
         * Debounced; closes the sheet, remembers the URL and creates a new downloader whose
         * listener shows the animated tap icon during the download and restores the mute button
         * afterwards, hiding the gradient 1 s after success and everything 1 s after a failure.
         */
        fun onDownloadClick(fragment: FeedLoopFragment, messageModel: MessageModel, view: View) {
            if (Utility.isMultipleTimeClicked()) return
             fragment.bottomSheetDialog?.dismiss()
             fragment.pendingMediaUrl = messageModel.mediaUrl
             fragment.downloadVideo = DownloadVideo(fragment.activity, fragment.identityModel)
             fragment.downloadVideo?.setDownloadListener(object : DownloadVideo.DownloadCompleteListener {

                 override fun onDownloadStart() {
                     fragment.normalTopGradientLayout?.visibility = View.VISIBLE
                     fragment.tapIcon?.visibility = View.VISIBLE
                     fragment.clickablePostMuteLayoutNew?.visibility = View.GONE
                     (fragment.tapIcon?.drawable as? Animatable)?.start()
                     fragment.getDownloadIcon()?.isClickable = false
                 }

                 override fun onDownloadComplete() {
                     fragment.clickablePostMuteLayoutNew?.visibility = View.VISIBLE
                     fragment.getDownloadIcon()?.setImageResource(R.drawable.ic_download_outlined)
                     fragment.getDownloadIcon()?.isClickable = true
                     Handler(Looper.getMainLooper()).postDelayed({ fragment.normalTopGradientLayout?.visibility = View.GONE }, 1000)
                     fragment.tapIcon?.let {
                         fragment.tapIcon?.setImageResource(R.drawable.animated_dots)
                     }
                 }

                 override fun onDownloadFail() {
                     Handler(Looper.getMainLooper()).postDelayed({
                         fragment.normalTopGradientLayout?.visibility = View.GONE
                         fragment.tapIcon?.visibility = View.GONE
                         fragment.clickablePostMuteLayoutNew?.visibility = View.VISIBLE
                     }, 1000)
                     fragment.getDownloadIcon()?.setImageResource(R.drawable.ic_download_outlined)
                     fragment.getDownloadIcon()?.isClickable = true
                 }

                 override fun onPermissionDenied() {}
             })
            // Without storage permission the request goes through permissionLauncher, and
            // onStoragePermissionResult saves pendingMediaUrl if it is granted; an empty URL does
            // nothing.
            if (!TextUtils.isEmpty(fragment.pendingMediaUrl)) {
                if (fragment.downloadVideo?.isPermissionGranted == false) {
                    fragment.permissionLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(fragment.pendingMediaUrl)
                }
            }
        }

        /**
         * Entry from a list: besides ids and tab it carries the group, settings and member info as
         * serializable extras, which onCreate copies into loopsModel.
         */
        fun newInstance(
            chatId: String?,
            messageId: String?,
            currentTab: Int,
            group: GroupModel?, settings: SettingsModel?, shareURL: String?,
            isSubscriber: Boolean, memberInfo: MemberInfoModel?, communityName: String?,
            isFromOtherThanInbox: Boolean,
            isWelcomeLoop: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            bundle.putString("messageId", messageId)
            bundle.putInt("currentTab", currentTab)
            group?.let { bundle.putSerializable("group", it) }
            settings?.let { bundle.putSerializable("settings", it) }
            memberInfo?.let { bundle.putSerializable("memberInfo", it) }
            // clipType is stored only when non-empty; onCreate reads a missing key as an empty
            // string.
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            bundle.putBoolean("isSubscriber", isSubscriber)
            bundle.putString("shareURL", shareURL)
            bundle.putString("communityName", communityName)
            bundle.putBoolean("isFromOtherThanInbox", isFromOtherThanInbox)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Entry with follow-up actions (subscribe, open comments, repost or report) that onCreate
         * turns into pending flags; the tab is fixed at 1 and shouldShowClose becomes
         * isDeepLinked.
         */
        fun newInstance(
            chatId: String?,
            messageId: String?,
            shouldAutoSubscribe: Boolean,
            isCommentOpen: Boolean,
            fromCommentId: String,
            isRepostOpen: Boolean, isReport: Boolean,
            isWelcomeLoop: Boolean,
            shouldShowClose: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            bundle.putString("messageId", messageId)
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            bundle.putInt("currentTab", 1)
            bundle.putBoolean("isFromOtherThanInbox", false)
            bundle.putBoolean("shouldAutoSubscribe", shouldAutoSubscribe)
            bundle.putBoolean("isCommentOpen", isCommentOpen)
            bundle.putString("fromCommentId", fromCommentId)
            bundle.putBoolean("isRepostOpen", isRepostOpen)
            bundle.putBoolean("isReport", isReport)
            bundle.putBoolean("shouldShowClose", shouldShowClose)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Minimal entry: ids, tab and flags only, without group, settings or member info.
         */
        fun newInstance(
            chatId: String?,
            messageId: String?,
            currentTab: Int,
            isFromOtherThanInbox: Boolean,
            isWelcomeLoop: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            bundle.putString("messageId", messageId)
            bundle.putInt("currentTab", currentTab)
            bundle.putBoolean("isFromOtherThanInbox", isFromOtherThanInbox)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Entry from the comments screen: onCreate then takes the loop, list and position from
         * CommentsManager instead of reading ids.
         */
        fun newInstance(
            isFromComment: Boolean,
            chainedVideoPlay: Boolean
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromComment", isFromComment)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }
    }

    /** Logs an ad click when the message's ad link-out has a first link. */
    internal fun redirectThroughAdTapped(model: MessageModel?) {
        val adLinkOut = model?.adConfigModel?.adLinkOut
        if (adLinkOut != null) {
            if (adLinkOut.links?.get(0) != null) {
                Utility.logAdEvents(
                    activity,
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

    internal fun redirectToProfile(model: MembersModel) {
        Utility.openProfile(requireActivity(), model)
    }

    /** Drops the list when its first entry is the filler cell (message id "-102"). */
    fun removeFillerCellIfExisting() {
        if (messages.isNotEmpty() && messages[0].messageId.equals("-102", ignoreCase = true)) {
            messages.removeAt(0)
            // Besides the filler, the whole list is cleared and the adapter dropped, so the next
            // setupAdapter call builds a new adapter and registers the pager listeners again.
            adapter = null
            messages.clear()
        }
    }

    /** Shows the repost intro once, otherwise opens the repost screen. */
    internal fun repostVideoManagement() {
        if (!SharedPrefUtils.getBoolPreference(activity, "is_shown_intro_repost")) {
            SharedPrefUtils.setBoolPreference(activity, "is_shown_intro_repost", true)
            repostTutorialLayout?.visibility = View.VISIBLE
            pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            return
        }
        openRepostScreen()
    }

    /**
     * Builds the Link Clicked payload: ids, link position, link count and Yes/No flags for CTA,
     * thumbnail and title.
     */
    private fun sendLinkClickEvent(model: MessageModel, link: LinksModel, linkOut: LinkOutModel?) {
        val map = HashMap<String, Any?>()
        map["content_id"] = model.messageId ?: ""
        map["video_id"] = model.messageId ?: ""
        map["content_category"] = "loop"
        map["linkout_id"] = model.linkOutsId ?: 0
        map["position"] = link.position ?: 0
        map["no_of_links"] = linkOut?.links?.size ?: 0
        map["link"] = link.link
        if (linkOut != null && linkOut.isCTAEnabled) {
            map["cta_button"] = "Yes"
        } else {
            map["cta_button"] = "No"
        }
        if (!TextUtils.isEmpty(link.image)) {
            map["thumbnail"] = "Yes"
        } else {
            map["thumbnail"] = "No"
        }
        if (!TextUtils.isEmpty(link.title)) {
            map["text"] = "Yes"
        } else {
            map["text"] = "No"
        }
        map["event_record_screen"] = "feed_loop"
        map["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link Clicked", map)
    }

    private fun setGroupInfo() {
        try {
            // Rebinds every page with the "group_detail" payload so the adapter can update just
            // the group info.
            adapter?.notifyItemRangeChanged(0, messages.size, "group_detail")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens the loop details screen when redirection is enabled. */
    fun openLoopDetails() {
        if (SDKSettings.isRedirectionEnable(identityModel) && SDKSettings.isGroupRedirectionEnable(identityModel)) {
            val intent = Intent(activity, LoopDetailsActivity::class.java)
            intent.putExtra("chat_id", loopsModel?.chatId)
            intent.putExtra("is_welcome_loop", loopsModel?.isWelcomeLoop)
            activity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /** Opens the repost screen for the current message; ignores taps within one second. */
    fun openRepostScreen() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            // The repost screen gets the current page's message id and thumbnail, and the loop id
            // as source parent.
            val intent = Intent(activity, RepostNewActivity::class.java)
            intent.putExtra("sourceVideoId", messages[scrollView!!.currentItem].messageId)
            intent.putExtra("sourceParentId", loopsModel?.chatId)
            intent.putExtra("sourceThumbnail", messages[scrollView!!.currentItem].thumbnailUrl)
            intent.putExtra("sourceContentType", 2)
            activity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /** Hides the layout views of the current page for the configured video layout. */
    fun hideLayoutViews() {
        val brandConfigs = SDKSettings.brandConfigs
        if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
            ctaCard?.visibility = View.GONE
            getPlayLayout(scrollView?.currentItem ?: 0)?.visibility = View.GONE
        } else {
            bottomLayout?.visibility = View.GONE
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.GONE
        }
        getCurrentMuteIcon()?.visibility = View.GONE
    }

    /**
     * Set from outside; only group loops are paused by an external pause event, and the flag is
     * passed to syncWithDeepLink.
     */
    @JvmField var isGroupLoop = false

    /**
     * From the shouldShowClose argument. Deep-linked feeds use the close overlay, the separate
     * mute/play icons and button, and exit downwards.
     */
    @JvmField var isDeepLinked = false

    @JvmField var muteIconView: ImageView? = null

    @JvmField var commentBackLayout: LinearLayout? = null

    @JvmField var endOfLoopText: TextView? = null

    /**
     * Sync-failed view; the try-again button hides it and fetches again.
     */
    @JvmField var errorLayout: LinearLayout? = null

    @JvmField var clickablePostMuteLayout: LinearLayout? = null

    @JvmField var communityHandle: String? = null

    /**
     * Pending actions from the launch arguments; autoActionManagement runs at most one per call
     * and clears its flag.
     */
    @JvmField var isRepostOpenPending: Boolean = false

    @JvmField var isReportPending: Boolean = false

    /**
     * Registered in onViewCreated; asks for storage permission before a download is saved.
     */
    @JvmField var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Registered in onViewCreated; launches the edit screen, whose result goes to
     * onEditResultReceived.
     */
    @JvmField var activityLauncher: ActivityResultLauncher<Intent>? = null

    @JvmField var backIcon: CustomImageView? = null

    @JvmField var commentHeaderLayout: LinearLayout? = null

    /**
     * Set right before leaving through a back button; onPause then logs no session end and
     * pauseCurrentVideo no track end.
     */
    @JvmField var isCommentBackPressed: Boolean = false

    /**
     * Finds the header and overlay views in rootView and wires their clicks to onClick, so it has
     * to run after onCreateView. Deep links swap the back row for the close overlay; a feed from
     * comments hides the container, shows the comment header and preloads the entry thumbnail.
     */
    fun initViews() {
        backLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llBack)
        ihBackLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llIHBack)
        backIcon = rootView?.findViewById(com.lanmedor.ui.R.id.ivIHBack)
        ihTopGradientLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llIHTopGradient)
        normalTopGradientLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llNormalTopGradient)
        tapIcon = rootView?.findViewById(com.lanmedor.ui.R.id.ivTapIcon)
        scrollView = rootView?.findViewById(com.lanmedor.ui.R.id.feedViewPager)
        refreshLayout = rootView?.findViewById(com.lanmedor.ui.R.id.liquidLayout)
        repostTutorialLayout = rootView?.findViewById(com.lanmedor.ui.R.id.tutorialRepost)
        containerLayout = rootView?.findViewById(com.lanmedor.ui.R.id.rlGroup)
        commentHeaderLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llCommentHeader)
        commentBackLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llCommentBack)
        loopNameText = rootView?.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        usersPostText = rootView?.findViewById(com.lanmedor.ui.R.id.tvUsersPost)
        collapseCard = rootView?.findViewById(com.lanmedor.ui.R.id.cvCollapse)
        val ivCollapse: CustomImageView? = rootView?.findViewById(com.lanmedor.ui.R.id.ivCollapse)
        leftOverlay = rootView?.findViewById(com.lanmedor.ui.R.id.rlTop)
        unwatchedVideosView = rootView?.findViewById(com.lanmedor.ui.R.id.viewUnwatchedVideos)
        unwatchedVideoCounterText = unwatchedVideosView?.findViewById(com.lanmedor.ui.R.id.tvUnwatchedVideoCounter)
        videoProgressBar = rootView?.findViewById(com.lanmedor.ui.R.id.progressTimer)
        endOfLoopText = rootView?.findViewById(com.lanmedor.ui.R.id.tvEndOfLoop)
        errorLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llVideoSyncFailed)
        val btnTryAgain: CustomMaterialButton? = rootView?.findViewById(com.lanmedor.ui.R.id.btnTryAgain)
        titleText = rootView?.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
        val ivBack: CustomImageView? = rootView?.findViewById(com.lanmedor.ui.R.id.ivBack)
        balanceCard = rootView?.findViewById(com.lanmedor.ui.R.id.cvWallet)
        balanceText = rootView?.findViewById(com.lanmedor.ui.R.id.tvWalletAmount)
        newWalletCard = rootView?.findViewById(com.lanmedor.ui.R.id.cvWalletNew)
        newBalanceText = rootView?.findViewById(com.lanmedor.ui.R.id.tvWalletAmountNew)
        noAccessLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llNoAccessToLoop)
        noAccessMessageText = rootView?.findViewById(com.lanmedor.ui.R.id.tvNoAccessMessage)
        rightOverlay = rootView?.findViewById(com.lanmedor.ui.R.id.rlTopCross)

        clickablePostMuteLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llClickablePostMuteUnMute)
        muteIcon = rootView?.findViewById(com.lanmedor.ui.R.id.ivClickableMuteUnMute)
        clickablePostMuteLayoutNew =rootView?.findViewById(com.lanmedor.ui.R.id.llClickablePostMuteUnMuteNew)
        muteIconView = rootView?.findViewById(com.lanmedor.ui.R.id.ivClickableMuteUnMuteNew)

        thumbnailImage = rootView?.findViewById(com.lanmedor.ui.R.id.ivThumbnail)
        playbackSpeedLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llPlaybackSpeed)
        if (isDeepLinked) {
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.VISIBLE
            rightOverlay?.setOnClickListener { handleBackPress(this) }
        }

        if (hasPreloadedLoops) {
            containerLayout?.visibility = View.INVISIBLE
            commentHeaderLayout?.visibility = View.VISIBLE
            collapseCard?.visibility = View.VISIBLE
        }

        applyVideoLayout(SDKSettings.brandConfigs?.videoLayoutId)

        val brandSettings = SDKSettings.brandConfigs
        val isIhLayout = brandSettings?.videoLayoutId != null &&
                brandSettings.videoLayoutId == VideoLayoutType.IH.value

        // Non-IH layouts take the title from the community handle; IH titles come from each
        // message in onCurrentItemChanged.
        if (!isIhLayout) {
            if (!TextUtils.isEmpty(communityHandle)) {
                titleText?.text = communityHandle
            }
        }

        if (hasPreloadedLoops) {
            loadThumbnail(pendingPosition)
        }
        repostTutorialLayout?.setOnClickListener(this)
        backLayout?.setOnClickListener(this)
        ihBackLayout?.setOnClickListener(this)
        commentBackLayout?.setOnClickListener(this)
        collapseCard?.setOnClickListener(this)
        btnTryAgain?.setOnClickListener(this)
        balanceCard?.setOnClickListener(this)
        newWalletCard?.setOnClickListener(this)
        clickablePostMuteLayout?.setOnClickListener(this)
        clickablePostMuteLayoutNew?.setOnClickListener(this)
    }

    /**
     * Appends the "-1001" loader page unless one exists, in which case the adapter only toggles
     * its try-again loader. latestMessages is normally the same list as messages, so the loader
     * becomes the last page too.
     */
    fun addLoaderMessage() {
        if (loopsModel?.latestMessages?.filter { it.messageId == "-1001" }
                ?.isNotEmpty() == true) {
            scrollView?.let {
                adapter?.manageTryAgainLoader(it, false)
            }
            return
        }

        // The filler must not stay in front of the loader; dropping it clears the list and the
        // adapter as removeFillerCellIfExisting does.
        if (messages.isNotEmpty() && messages[0].messageId.equals("-102", ignoreCase = true)) {
            // Remove it from the beginning of the list
            messages.removeAt(0)
            adapter = null
            messages.clear()
        }

        if (loopsModel?.latestMessages == null) {
            loopsModel?.latestMessages = ArrayList()  // if null, initialize it
        }

        // The count before the loader is added goes to setupAdapter as the position from which
        // data changed; 12 pages give 12, the loader's index.
        val previousItemCount = loopsModel?.latestMessages?.size ?: 0

        val loader = MessageModel().apply {
            messageId = "-1001"
        }
        loopsModel?.latestMessages?.add(loader)
        // Posted so the adapter update runs after the current layout pass.
        scrollView?.post {
            refreshAdapter(previousItemCount)
        }
    }

    /** The privacy sheet's "unlisted" row: the loop stops being discoverable (onPrivacyEveryoneClick is the "everyone" row). */
    private fun onPrivacyUnlistedClick(view: View) {
        privacyOptionsSheet?.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
        val event = RTUpdateEvent()
        event.chatId = loopsModel?.chatId
        loopsModel?.settings?.let { it.discoverable = false; event.settingsModel = it }
        event.isDelete = false
        EventBus.getDefault().post(event)
        // The event is posted even when the chat id or settings are null, but the server patch is
        // skipped then.
        patchConversationSettings(loopsModel?.chatId ?: return, loopsModel?.settings ?: return)
    }

    /** Set once the feed opened from a message has started its first video. */
    @JvmField var isInitialPlayDone = false

    /** Starts the video at position as the feed's first play. */
    fun autoPlayAt(position: Int) = handleAutoplay(PlayBackSource.FIRST_TIME, getTextureVideoView(position))

    /**
     * Returns false while headerLayout is null.
     */
    fun isTopLayoutVisible(): Boolean {
        return headerLayout?.visibility == View.VISIBLE
    }

    /**
     * Compares the loop owner's id with the logged-in user id, ignoring case; false when the owner
     * is unknown.
     */
    fun isOwner(): Boolean {
        return if (loopsModel?.owner != null) loopsModel?.owner?.userId.equals(
            userId,
            ignoreCase = true
        ) else false
    }

    /**
     * Admin means memberInfo's role equals "1"; openComments passes this as isOwner.
     */
    fun isAdmin(): Boolean {
        return if (loopsModel?.memberInfo != null) loopsModel?.memberInfo?.role.equals(
            "1",
            ignoreCase = true
        ) else false
    }

    /**
     * Logs one page view for the first message when any message has attributes; clipType "podcast"
     * selects the podcast id, anything else the station id.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun logFirstMessagePageView() {
        try {
            // Count messages that carry attributes
            val matchingCount = messages.count { message ->
                message.attributes != null
            }

            if (matchingCount > 0 ) {
                val attributes = messages[0].attributes
                if (attributes != null) {
                    val clickableId = if (clipType.equals("podcast")) attributes.podcastId else attributes.stationId
                    eventHandler?.logPageView(
                        clipType ?: "",
                        clickableId,
                        attributes.title
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses and shows the privacy summary sheet: a discoverable loop gets the globe icon and the
     * everyone texts, others the link icon with the layout's own texts. Cancelling it resumes
     * playback.
     */
    @SuppressLint("InflateParams")
    fun showDirectOptionsDialog() {
        pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_direct_options, null)
        val heading = dialogView.findViewById<CustomTextView>(R.id.tvDirectOptionTitle)
        val msgTxt = dialogView.findViewById<CustomTextView>(R.id.tvDirectOptionMsg)
        val ivPrivacy = dialogView.findViewById<CustomImageView>(R.id.ivPrivacyType)

        if (loopsModel?.settings?.discoverable == true) {
            ivPrivacy.setImageResource(R.drawable.ic_globe)
            heading.text =
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_ev) }
            msgTxt.text =
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.vis_pst) }
        } else {
            ivPrivacy.setImageResource(R.drawable.ic_icon_link)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setOnCancelListener { dialogInterface: DialogInterface? ->
            dialogInterface?.let { onOptionsSheetDismissed(it) }
        }

        dialog.show()
    }

    /**
     * When the current player is showing an ad, refreshes the seek preview 300 ms later; otherwise
     * does nothing.
     */
    fun retryPlayAfterAd() {
        try {
            val player = getTextureVideoView(scrollView?.currentItem ?: 0)

            if (player != null) {
                if (player.player?.isPlayingAd == true){
                    Handler(Looper.getMainLooper()).postDelayed({
                        scheduleSeekPreview(player)
                    }, 300)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onViewCreated calls both register methods, before the fragment is started, as
     * registerForActivityResult requires.
     */
    fun registerActivityLauncher() {
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
        onEditResultReceived(this, result)
        }
    }

    /**
     * The result goes to onStoragePermissionResult with this fragment.
     */
    fun registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            onStoragePermissionResult(this, isGranted)
        }
    }

    /**
     * Removes the "-1001" loader page on the next frame when present; removeMessageAt first moves
     * to the following page if there is one.
     */
    fun scrollToLoader() {
        val index = messages.indexOfFirst { it.messageId == "-1001" }

        if (index != -1) {
            scrollView?.post {
                removeMessageAt(index)
            }
        }
    }

    /**
     * Returns the current player to normal speed after an edge long press and hides the 2x
     * indicator.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun resetPlaybackSpeed() {
        val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (textureVideoView != null) {
            textureVideoView.player?.setPlaybackSpeed(1.0f)
        }
        playbackSpeedLayout?.visibility = View.GONE
    }

    /**
     * With mute/unmute taps, shows a dimmed mute icon whenever audio is not unmuted and hides
     * nothing otherwise; with other tap behaviors, shows a full-alpha play icon for non-group
     * loops whose message has no clickable URL.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun updateMuteUnmuteIcon() {
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.UNMUTED) {
                getCurrentMuteIcon()?.apply {
                    alpha = 0.4f
                    setImageDrawable(
                        ResourcesCompat.getDrawable(
                            this@FeedLoopFragment.resources,
                            R.drawable.ic_gen_mute,
                            null
                        )
                    )
                    visibility = View.VISIBLE
                }
            }
        } else {
            val index = scrollView?.currentItem ?: 0
            if (!isGroupLoop && TextUtils.isEmpty(messages[index].clickableURL)) {
                getCurrentMuteIcon()?.apply {
                    alpha = 1.0f
                    setImageDrawable(
                        ResourcesCompat.getDrawable(
                            this@FeedLoopFragment.resources,
                            R.drawable.ic_gen_play,
                            null
                        )
                    )
                    visibility = View.VISIBLE
                }
            }
        }
    }

    var loopImageView: CustomImageView? = null

    var isEdgeTouch = false

    var isSwipeHandled = false

    var isViewCreated = false

    var isDataLoaded = false

    var loopId: String? = null

    var sourceScreen: String? = null

    var groupModel: GroupModel? = null

    var initialPosition = 0

    var itemCount = 0

    /**
     * Host captured in onCreate; most requests and navigation use it.
     */
    private var hostActivity: FragmentActivity? = null

    /**
     * From shouldAutoSubscribe; consumed once by autoSubscribeManagement.
     */
    private var isAutoSubscribePending: Boolean = false

    var isCommentOpenPending = false

    /**
     * Icons redrawn by updateMuteIcon and updatePlayPauseIcon; ivDeepLinkMuteUnmuteIcon is used
     * instead when isDeepLinked.
     */
    var muteUnmuteIcon: ImageView? = null

    var ivDeepLinkMuteUnmuteIcon: ImageView? = null

    /**
     * Needs the title view and a community with a handle. IH uses the current message's attribute
     * title, hidden when empty, with a spoken ", title" suffix; other layouts show the community
     * name.
     */
    fun updateLoopTitle() {
        if (titleText == null || community == null || TextUtils.isEmpty(community?.handle)) {
            return
        }

        applyVideoLayout(SDKSettings.brandConfigs?.videoLayoutId)

        if (SDKSettings.brandConfigs?.videoLayoutId != null && SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
            if (!TextUtils.isEmpty(messages[scrollView?.currentItem ?: 0].attributes?.title)) {
                titleText?.visibility = View.VISIBLE
                titleText?.text = messages[scrollView?.currentItem ?: 0].attributes?.title
                titleText?.contentDescription =
                    "${messages[scrollView?.currentItem ?: 0].attributes?.title}, title"
            } else {
                titleText?.visibility = View.GONE
            }
            return
        }

        titleText?.visibility = View.VISIBLE
        titleText?.text = loopsModel?.community?.name
    }

    /**
     * Only for mute/unmute taps: picks the deep-link or regular icon and shows the unmute image
     * when audio is unmuted, the mute image otherwise.
     */
    fun updateMuteIcon() {
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (isDeepLinked) {
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                    ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_unmute)
                } else {
                    ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_mute)
                }

            } else {
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                    muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_unmute)
                } else {
                    muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_mute)
                }
            }

        }
    }

    /**
     * Reuses the same two icons as updateMuteIcon: here they show pause while playing and play
     * while stopped.
     */
    fun updatePlayPauseIcon() {
        if (isDeepLinked) {
            if (isVideoPlaying) {
                ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_pause)
            } else {
                ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_play)
            }
        } else {
            if (isVideoPlaying) {
                muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_pause)
            } else {
                muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_play)
            }
        }
    }

    /**
     * Updates the play/pause icon and its content description based on the play state
     */
    fun updateIHeartPlayIcons() {
        val currentPos = scrollView?.currentItem ?: 0
        val playIconView = getPlayIconView(currentPos)

        if (!isVideoPlaying) {
            playIconView?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    com.lanmedor.ui.R.drawable.ic_iheart_play,
                    null
                )
            )
            getPlayLayout(currentPos)?.contentDescription =
                (resources.getString(R.string.clip_paused_p))
        } else {
            playIconView?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    com.lanmedor.ui.R.drawable.ic_iheart_pause,
                    null
                )
            )

            getPlayLayout(currentPos)?.contentDescription =
                (resources.getString(R.string.clip_paused_np))
        }

        val muteUnmuteView = getPlayIconView(currentPos)
        val playIconView2 = getPlayIconView(currentPos)
        /*
        * With autoplay always on, the icons only follow the play/pause state in the IH layout
        */
        if (SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS &&
            SDKSettings.brandConfigs?.videoLayoutId != VideoLayoutType.IH.value
        ) {
            return
        }
        try {
            if (isVideoPlaying) {
                muteUnmuteView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_pause,
                        null
                    )
                )
                playIconView2?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_pause,
                        null
                    )
                )
            } else {
                muteUnmuteView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_play,
                        null
                    )
                )
                playIconView2?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_play,
                        null
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The IH layout shows its own play/pause icons (updateIHeartPlayIcons), so the item's play icon stays hidden. */
    fun shouldHidePlayIcon(): Boolean = SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value

    /** This program's item and options layouts have no download icon (the sheet's download row is text). */
    fun getDownloadIcon(): ImageView? = null

    /** Drops the id bookkeeping of the loaded pages, so the next fetch starts from scratch. */
    fun resetFeed() {
        messageIdList.clear()
        pendingMessageIds.clear()
        messageCache.clear()
    }

    /**
     * Decides the play icon visibility depending on whether the video is playing
     */
    fun updatePlayIconVisibility() {
        val currentPos = scrollView?.currentItem ?: 0
        val playIconView = getPlayIconView(currentPos)
        if (!isVideoPlaying) {
            if (!shouldHidePlayIcon()) {
                playIconView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconView?.alpha = 1f
                playIconView?.visibility = View.VISIBLE
            } else {
                playIconView?.visibility = View.GONE
            }

        } else {
            playIconView?.visibility = View.GONE
        }

        // With ALWAYS autoplay a stopped video leaves the neighbours' icons as they are.
        if (!isVideoPlaying && SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS) {
            return
        }

        // Handle previous and next item visuals
        val previousPos = currentPos - 1
        try {
            // Previous item
            val playIconViewPrev: ImageView? = getPlayIconView(previousPos)
            // messages is indexed only when the neighbour's icon was found; any out-of-range
            // access falls to the catch below.
            if (playIconViewPrev != null && TextUtils.isEmpty(messages[previousPos].clickableURL)) {
                playIconViewPrev.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconViewPrev.alpha = 1f
                playIconViewPrev.visibility = if (!isVideoPlaying) View.VISIBLE else View.GONE
            }

            // Next item
            val playIconViewNext: ImageView? = getPlayIconView(currentPos + 1)
            if (playIconViewNext != null && TextUtils.isEmpty(messages[currentPos + 1].clickableURL)) {
                playIconViewNext.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconViewNext.alpha = 1f
                playIconViewNext.visibility = if (isVideoPlaying) View.GONE else View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks whether this fragment is the one currently visible
     */
    fun isCurrentWindowVisible(): Boolean {
        // A paused fragment counts as not visible.
        if (isPaused) return false

        try {
            // A base feed activity always shows this fragment
            if (hostActivity != null && Utility.isBaseFeedActivtyContext(requireActivity())) {
                // In the base feed activity the fragment counts as visible; the tab check happens
                // in onResume.
                return true
            }

            // Inside a profile screen, visible only if this fragment tops the profile's child back
            // stack, or tops the nested back stack of a profile fragment sitting there. An empty
            // stack or an inner exception means not visible; a missing parent fragment, any other
            // host and an outer exception mean visible.
            if (hostActivity is ViewProfileActivity) {
                val viewProfileAct = hostActivity as ViewProfileActivity
                val parentFragment: Fragment? =
                    if (viewProfileAct.isBrand) viewProfileAct.brandFragment else viewProfileAct.profileFragment

                if (parentFragment != null) {
                    try {
                        val fm = parentFragment.childFragmentManager
                        val backStackCount = fm.backStackEntryCount

                        if (backStackCount > 0) {
                            val topEntry = fm.getBackStackEntryAt(backStackCount - 1)
                            val currentFragment = fm.findFragmentByTag(topEntry.name)

                            if (currentFragment is NewProfileFragment || currentFragment is BrandProfileFragment) {
                                val nestedFm = currentFragment.childFragmentManager
                                val nestedBackCount = nestedFm.backStackEntryCount
                                if (nestedBackCount > 0) {
                                    val nestedTopEntry =
                                        nestedFm.getBackStackEntryAt(nestedBackCount - 1)
                                    val nestedFragment = nestedFm.findFragmentByTag(nestedTopEntry.name)
                                    return nestedFragment === this
                                }
                                return false
                            } else {
                                return currentFragment === this
                            }
                        }
                        return false
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                        return false
                    }
                }

                return true

            }
        } catch (e: Exception) {
            Utility.showLogException(e)
            return true
        }

        return true
    }

    /**
     * One-button error dialog for users not allowed to delete; OK and cancel both resume playback.
     */
    fun showDeleteErrorDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        if (dialog.window != null) {
            if (dialog.window != null) {
                WindowHelper.setBackgroundColor(0, dialog.window!!)
            }
            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(R.id.dialog_title)
        val description: CustomTextView = dialog.findViewById(R.id.dialog_message)
        val cancel: CustomTextView = dialog.findViewById(R.id.dialog_btn_cancel)
        val ok: CustomTextView = dialog.findViewById(R.id.dialog_btn_yes)
        dialog.findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_t1)
        description.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_st)
        cancel.visibility = View.GONE
        ok.setOnClickListener {
            onErrorDialogButtonClick(dialog, this, it)
        }
        dialog.setOnCancelListener {
            onDialogDismissed(this, it)
        }
    }

    /**
     * Bottom bar, inner bar, options (when engagement tools are on or the layout is IH) and mute
     * icon show only for a message with undeleted media; the top overlay, close or back, shows in
     * every case.
     */
    fun showVideoControls() {
        var messageModel: MessageModel? = null
        val latestMessages = loopsModel?.latestMessages
        if (latestMessages != null) {
            messageModel = latestMessages[scrollView?.currentItem ?: 0]
        }

        // Show the controls when the current message has playable media
        if (messageModel != null && !messageModel.isVideoDeleted && !TextUtils.isEmpty(
                messageModel.mediaUrl
            )
        ) {

            bottomLayout?.visibility = View.VISIBLE
            getRtBottomInnerLayout()?.visibility = View.VISIBLE

            if (SDKSettings.isEngagementToolsEnable(identityModel) || SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                getCurrentOptionsLayout()?.visibility = View.VISIBLE
            }
            updateMuteUnmuteIcon()

        }

        // Show the deep-linked or the regular overlay
        if (isDeepLinked) {
            rightOverlay?.visibility = View.VISIBLE
        } else {
            leftOverlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a dialog confirming that a report was submitted
     */
    fun showReportSuccessDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.lanmedor.ui.R.layout.dialog_common_new)
        if (dialog.window != null) {

            if (dialog.window != null) {
                WindowHelper.setBackgroundColor(0, dialog.window!!)
            }

            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        dialog.setOnCancelListener {
            onDialogDismissed(this, it)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(com.lanmedor.ui.R.id.dialog_title)
        val description: CustomTextView =
            dialog.findViewById(com.lanmedor.ui.R.id.dialog_message)
        val btnOkay: CustomMaterialButton =
            dialog.findViewById(com.lanmedor.ui.R.id.btnOkay)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_t1)
        description.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_st)
        btnOkay.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        btnOkay.setOnClickListener {
            onDialogButtonClick(dialog, this, it)
        }
    }

    /**
     * Shows a confirmation dialog before a post is deleted
     */
    fun showDeleteLoopDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        if (dialog.window != null) {
            if (dialog.window != null) {
                WindowHelper.setBackgroundColor(0, dialog.window!!)
            }
            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(R.id.dialog_title)
        val description: CustomTextView = dialog.findViewById(R.id.dialog_message)
        val cancel: CustomTextView = dialog.findViewById(R.id.dialog_btn_cancel)
        val ok: CustomTextView = dialog.findViewById(R.id.dialog_btn_yes)
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_t1)
        description.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_st)

        cancel.setOnClickListener {
            onDialogButtonClick(dialog, this, it)
        }
        ok.setOnClickListener {
            onDeleteLoopConfirmed(dialog, it)
        }

        dialog.setOnCancelListener {
            onDialogDismissed(this, it)
        }
    }

    /**
     * Runs the first pending action after a short delay
     */
    fun autoActionManagement() {
        // Only one pending action runs per call, in the order comment, repost, report; a report
        // additionally needs permission for locked actions, yet its flag is cleared either way.
        if (isCommentOpenPending) {
            isCommentOpenPending = false
            Handler(Looper.getMainLooper()).postDelayed({
                openComments()
            }, 300)

        } else if (isRepostOpenPending) {
            isRepostOpenPending = false
            Handler(Looper.getMainLooper()).postDelayed({
                onRepostClicked(
                    this
                )
            }, 300)

        } else if (isReportPending) {
            isReportPending = false
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                Handler(Looper.getMainLooper()).postDelayed({
                    onReportClicked(
                        this
                    )
                }, 300)
            }
        }
    }

    /**
     * Runs a pending subscribe action after a short delay
     */
    fun autoSubscribeManagement() {
        // Subscribes 300 ms later when the shouldAutoSubscribe argument asked for it; the flag is
        // cleared first so it runs once.
        if (isAutoSubscribePending) {
            isAutoSubscribePending = false
            Handler(Looper.getMainLooper()).postDelayed({
                subscribeRT()
            }, 300)
        }
    }

    /** The pager, as the fragment's helpers name it (scrollView). */
    var feedViewPager: DiscreteScrollView?
        get() = scrollView
        set(value) { scrollView = value }

    /** The loop's videos, as the fragment's helpers name them (messages). */
    var messageList: ArrayList<MessageModel>
        get() = messages
        set(value) { messages = value }

    /**
     * Number of queued new posts by others (messageQueue size), shown by the banner in its
     * expanded state.
     */
    var groupPostCount = 0

    var nameText: TextView? = null

    /**
     * Drawer header views, found in openLoopDrawer and filled by bindGroupDetails.
     */
    var groupDescriptionText: TextView? = null

    var postCountText: TextView? = null

    var postLabelText: TextView? = null

    private var memberCountText: TextView? = null

    var memberLabelText: TextView? = null

    private var reportDialog: BottomSheetDialog? = null

    /**
     * Cancelled when the banner is dismissed.
     */
    var loopTimer: CountDownTimer? = null

    /**
     * Set by updateDescriptionState(true); the banner then reads as new posts and updateCountText
     * uses groupPostCount.
     */
    var isDescExpanded = false // Tracks current state of description

    /**
     * Set by updateDescriptionState(false); the banner then reads as unseen posts and uses
     * lastIndex. While it is set, an expand request is deferred instead.
     */
    var isDescCollapsed = false

    private var groupNameText: TextView? = null

    /**
     * Receives the track-end log in pauseCurrentVideo; the other logs use eventHandler.
     */
    internal var ihrEventHandler: IHREventHandler? = null

    /**
     * Number of unseen posts for the collapsed banner; onMarkAllReadClick resets it to 0.
     */
    var lastIndex = 0

    var isVideoLoaded = false

    private var tooltip: SimpleTooltip? = null

    private var lastReportTime: Long = 0

    /**
     * Dismisses the repost tooltip 2 s after showCtaTooltip shows it.
     */
    var tooltipHandler: Handler? = null

    /**
     * Index of the page last handled by onCurrentItemChanged, or -1 before the first one and after
     * onConfigurationChange. It is updated only at the end of that method.
     */
    var shownPosition = -1

    /**
     * Privacy choice sheet; both of its rows dismiss it before acting.
     */
    private var privacyOptionsSheet: BottomSheetDialog? = null

    /**
     * Double-tap window in ms, also the delay before a single tap's onTapClick runs.
     */
    private val initTimestamp: Long = 300

    /**
     * Set by the IH share path and cleared in onPause; while set, backManage hands the state to
     * CommentsManager and pops the fragment instead of finishing, and onPause logs the session end
     * as "new_station_start".
     */
    private var isEmbedMode: Boolean = false

    /**
     * Read from the host activity on every access.
     */
    val userId: String
        get() = Utility.getLoggedInUserId(hostActivity)

    /**
     * An already expanded banner only gets its count refreshed; otherwise it is expanded with a
     * click that marks all as read.
     */
    fun onCountViewClicked() {
        if (isDescExpanded) {
            updateCountText()
            return
        }
        updateDescriptionState(true) { v -> onMarkAllReadClick(this@FeedLoopFragment, v) }
    }

    /**
     * Two exits. Normally the activity finishes: audio is restored in FeedLoopActivity, the IH
     * placement is synced and the animation depends on deep link and layout. In embed mode the
     * loop, list and exit position go to CommentsManager, the thumbnail is shown for the return
     * transition, and a "requestKey" result with thumbnail path and position is set before
     * popping.
     */
    fun backManage() {
        if (!isEmbedMode) {
            if (activity is FeedLoopActivity) {
                val feedActivity = activity as? FeedLoopActivity
                feedActivity?.restoreAudioStateIfNeeded()
            }
            syncIHPlacementView()
            // Set before finish so onPause, which follows, takes the back-press branch and logs no
            // session end.
            isCommentBackPressed = true
            hostActivity?.finish()  //closes the current screen

            // Decide exit animation based on deep linked or not, IH or not
            if (!isDeepLinked) {
                val brandConfigs = SDKSettings.brandConfigs
                if (brandConfigs != null && brandConfigs.videoLayoutId != null
                    && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                    // IH: top se bottom jaati hai
                    hostActivity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                } else {
                    // normal: left se right jaati hai
                    hostActivity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            } else {
                // deep link: exits downwards
                hostActivity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
        } else {
            // Hand the current loop and its messages back to the comments manager
            CommentsManager.loopsModel = null
            CommentsManager.loopsModel = loopsModel
            CommentsManager.messageList.clear()
            CommentsManager.messageList.addAll(this.messageList)

            // The thumbnail is loaded and shown so the pop has a still image of the current page.
            loadThumbnail(feedViewPager?.currentItem ?: 0)
            thumbnailImage?.visibility = View.VISIBLE

            CommentsManager.videoExitPosition = feedViewPager?.currentItem ?: 0
            val bundle = Bundle()
            bundle.putString("path", this@FeedLoopFragment.messageList.get(this@FeedLoopFragment.feedViewPager?.currentItem ?: 0).thumbnailUrl)
            bundle.putInt("position", this@FeedLoopFragment.feedViewPager?.currentItem ?: 0)
            // Listeners registered for "requestKey" on the parent manager receive the path and
            // position.
            this@FeedLoopFragment.parentFragmentManager.setFragmentResult("requestKey", bundle)
            // Pop the current fragment off the backstack
            this@FeedLoopFragment.parentFragmentManager.popBackStack()
        }
    }

    /**
     * Shows the repost tooltip for 2 s, anchored to the current page's repost button, but not when
     * the top layout shows, the button is absent or gone, the page shows a shimmer or unavailable
     * state, or the layout is IH.
     */
    fun showCtaTooltip() {
        if (isTopLayoutVisible()) {
            return
        }
        if (getRepostButton() == null || getRepostButton()?.visibility  == View.GONE) return
        if (getShimmerFiller() != null && getShimmerFiller()?.visibility  == View.VISIBLE) return
        if (getUnavailableLayout() != null && getUnavailableLayout()?.visibility  == View.VISIBLE) return
        val brandConfigs = SDKSettings.brandConfigs
        if (brandConfigs != null && brandConfigs.videoLayoutId != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) return
        if (tooltip != null && tooltip!!.isShowing) {
            tooltip!!.dismiss()
        }
        tooltipHandler?.removeCallbacks(Runnable { doNothing() })
        tooltip = SimpleTooltip.Builder(hostActivity).anchorView(getRepostButton()).text(
            hostActivity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(it, R.string.rpst_pst)
            }
        ).gravity(Gravity.START).animated(false).dismissOnOutsideTouch(true).dismissOnInsideTouch(true).arrowHeight(Utility.dpToPx(8f, hostActivity).toFloat()).arrowWidth(Utility.dpToPx(10f, hostActivity).toFloat()).margin(0f).isCustomTextAppearance(true).ignoreOverlay(true).build()
        tooltip?.show()
        tooltipHandler = Handler(Looper.getMainLooper())
        tooltipHandler?.postDelayed({ dismissTooltip() }, 2000)
    }

    /**
     * Acts only while the banner is in either state: cancels loopTimer and slides the banner up by
     * the top overlay's height plus its own over 500 ms, then hides it. Both views must exist.
     */
    fun dismissUnwatchedVideosCount() {
        if (isDescExpanded || isDescCollapsed) {
            if (loopTimer != null) {
                loopTimer?.cancel()
            }
            // Animate unwatchedVideosView upward out of screen
            ViewCompat.animate(unwatchedVideosView!!).translationY(-(leftOverlay!!.height + unwatchedVideosView!!.height).toFloat()).setDuration(500).setInterpolator(FastOutSlowInInterpolator()).setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View) {
                }

                override fun onAnimationEnd(view: View) {
                    unwatchedVideosView?.visibility = View.GONE
                }

                override fun onAnimationCancel(view: View) {
                }
            }).start()
        }
    }

    fun getPlayLayout(position: Int): LinearLayout? {
        if (feedViewPager != null) {
            return feedViewPager!!.findViewWithTag<LinearLayout?>("ll_ih_play" + position)
        }
        return null
    }

    /**
     * Puts the banner just above its place, makes it visible, and on the next frame
     * hideUnwatchedView slides it down to 24 dp, which brings it into sight.
     */
    fun showUnwatchedCount() {
        // Place the view just above the screen before it slides in
        if (unwatchedVideosView != null) {
            unwatchedVideosView!!.translationY = -(leftOverlay!!.height + unwatchedVideosView!!.height).toFloat()
        }
        unwatchedVideosView?.visibility = View.VISIBLE //make view visible
        unwatchedVideosView?.post { hideUnwatchedView() }
    }

    val ctaCard: CardView?
        get() {
            if (feedViewPager != null) {
                return feedViewPager!!.findViewWithTag<CardView?>("card_ih_cta" + feedViewPager!!.currentItem)
            }
            return null
        }

    /**
     * Confirms deleting the current post; confirm calls deleteVideo, cancel or back resume
     * playback.
     */
    fun showDeleteDialog() {
        val deleteMsgDialog = Dialog(requireContext())
        deleteMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteMsgDialog.setContentView(R.layout.common_simple_dialog_new)
        if (deleteMsgDialog.window != null) {
            val window = deleteMsgDialog.window
            if (window != null) {
                WindowHelper.setBackgroundColor(0, window)
            }
            deleteMsgDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        deleteMsgDialog.show()
        val deleteTitle: TextView = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_title)
        val deleteMsg: TextView = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_message)
        val btnCancel: View = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val btnDelete = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        btnDelete.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        deleteTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1)
        deleteMsg.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st)
        btnCancel.setOnClickListener { v -> onDeleteVideoCancelled(deleteMsgDialog, v) }
        btnDelete.setOnClickListener { v -> onDeleteVideoConfirmed(deleteMsgDialog, v) }
        deleteMsgDialog.setOnCancelListener { dialog -> onInterruptionDialogDismissed(dialog) }
    }

    /**
     * Fills the drawer header from the group: the description is hidden when empty, and singular
     * labels are used when a count string equals "1". Does nothing until openLoopDrawer has found
     * groupNameText.
     */
    fun bindGroupDetails() {
        val group = this.group
        if (group != null) {
            val groupNameText = this.groupNameText
            if (groupNameText != null) {
                groupNameText.text = group.name
                if (!TextUtils.isEmpty(this.group?.description)) {
                    groupDescriptionText?.visibility = View.VISIBLE
                    groupDescriptionText?.text = this.group?.description
                } else {
                    groupDescriptionText?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(this.group?.noOfVideos)) {
                    postCountText?.text = this.group?.noOfVideos
                    // Singular or plural label for the post count
                    if (this.group?.noOfVideos.equals("1", ignoreCase = true)) {
                        postLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_pst)
                        }
                    } else {
                        postLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_psts)
                        }
                    }
                }
                if (!TextUtils.isEmpty(this.group?.noOfMembers)) {
                    memberCountText?.text = this.group?.noOfMembers
                    // Singular or plural label for the member count
                    if (this.group?.noOfMembers.equals("1", ignoreCase = true)) {
                        memberLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem_s)
                        }
                    } else {
                        memberLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem)
                        }
                    }
                }
                if (!TextUtils.isEmpty(this.group?.noOfSubscribers)) {
                    this.group?.noOfSubscribers.equals("1", ignoreCase = true)
                }
            }
        }
    }

    val singleDescLayout: TextView?
        get() {
            if (feedViewPager != null) {
                return feedViewPager!!.findViewWithTag<TextView?>("tv_desc_single" + feedViewPager!!.currentItem)
            }
            return null
        }

    /**
     * Player of the page at position, found by tag "video" plus the index. Only laid-out pages are
     * found, so positions away from the current page, or -1, give null.
     */
    fun getTextureVideoView(position: Int): PlayerView? {
        if (feedViewPager != null) {
            return feedViewPager!!.findViewWithTag<PlayerView?>("video" + position)
        }
        return null
    }

    /**
     * Reloads user details 500 ms later, as after a login.
     */
    fun postRefreshDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({ initUserDetails(this) }, 500)
    }

    /**
     * Expanded banner: more than one new post uses the formatted plural with groupPostCount,
     * otherwise the singular string, so 0 reads like 1. Collapsed banner: the same rule with
     * lastIndex.
     */
    fun updateCountText() {
        if (isDescExpanded) {
            if (groupPostCount > 1) {
                unwatchedVideoCounterText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_n_psts), groupPostCount)

            } else {
                unwatchedVideoCounterText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_n_pst)
            }
        } else if (isDescCollapsed) {
            if (lastIndex > 1) {
                unwatchedVideoCounterText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_uns_psts), lastIndex)
            } else {
                unwatchedVideoCounterText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_uns_pst)
            }
        }
    }

    internal val isVideoPaused: Boolean
        get() = !isVideoPlaying

    /**
     * Scrolls smoothly on the next frame unless the pager reports -1; a missing pager counts as 0.
     */
    fun scrollToItem(location: Int) {
        if (feedViewPager?.currentItem ?: 0 != -1) {
            feedViewPager?.post { scrollToPosition(this , location) }
        }
    }

    val previewImage: ImageView?
        get() {
            if (feedViewPager != null) {
                return feedViewPager!!.findViewWithTag<ImageView?>("iv_preview_image" + feedViewPager!!.currentItem)
            }
            return null
        }

    /**
     * The EventBus handlers below run their work on the UI thread and drop the event when the
     * fragment has no activity.
     */
    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { onApplyPauseEvent(event,this) }
        }
    }

    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { lowerVolume(this) }
        }
    }

    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { resumeAfterDelay(this) }
        }
    }

    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { applyMute(this) }
        }
    }

    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { applyUnmute(this) }
        }
    }

    /**
     * From chainedVideoPlay; onPause then pauses back-press exits with FEED_CONTINUE.
     */
    var isFeedContinue = false

    var isLoaded = false

    /**
     * Sets up state before any view exists: host references, the saved pause flag, status bar
     * colour, EventBus registration (undone in onDestroy) and the launch arguments, which fill
     * loopsModel either from CommentsManager or from the bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = activity
        context = hostActivity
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
        EventBus.getDefault().register(this)

        if (arguments != null) {
            hasPreloadedLoops = arguments?.getBoolean("isFromComment", false) ?: false
            isFeedContinue = arguments?.getBoolean("chainedVideoPlay", false) ?: false
            clipType = arguments?.getString("clipType", "") ?: ""
            if (hasPreloadedLoops) {
                val manager = CommentsManager
                pendingPosition = manager.videoEntryPosition
                loopsModel = manager.loopsModel
                // The list is copied into messages first, so clearing the shared latestMessages
                // list just below does not empty it; latestMessages then becomes messages itself.
                messages.addAll(manager.messageList)

                if (loopsModel != null && loopsModel!!.latestMessages != null) {
                    loopsModel!!.latestMessages?.clear()
                }
                if (loopsModel != null) {
                    loopsModel!!.latestMessages = messages
                }
                chatId = loopsModel?.chatId
                group = loopsModel?.group
                communityHandle = loopsModel?.community?.name
                isFromMessageMode = false
            } else {
                // Normal launch: ids, tab, share URL and pending actions come from the bundle, and
                // loopsModel gets chat id, share URL, conversation type, subscriber and welcome
                // flags.
                chatId = arguments?.getString("chatId")
                messageId = arguments?.getString("messageId")
                currentPosition = arguments?.getInt("currentTab", 0) ?: 0
                val shareURL = arguments?.getString("shareURL", "")
                communityHandle = arguments?.getString("communityName", "")
                isFromMessageMode = arguments?.getBoolean("isFromOtherThanInbox", false) ?: false
                // Local value that shadows the isSubscribed field; only loopsModel receives it.
                var isSubscribed = arguments?.getBoolean("isSubscriber", false) ?: false

                isAutoSubscribePending = arguments?.getBoolean("shouldAutoSubscribe", false) ?: false
                isCommentOpenPending = arguments?.getBoolean("isCommentOpen", false) ?: false
                fromCommentId = arguments?.getString("fromCommentId", "") ?: ""
                isRepostOpenPending = arguments?.getBoolean("isRepostOpen", false) ?: false
                isReportPending = arguments?.getBoolean("isReport", false) ?: false
                isDeepLinked = arguments?.getBoolean("shouldShowClose", false) ?: false

                loopsModel?.let { it.isWelcomeLoop = arguments?.getBoolean("isWelcomeLoop", false) ?: false }
                loopsModel?.chatId = chatId
                loopsModel?.shareUrl = shareURL
                loopsModel?.convType = VideoConvType.LOOP.value
                loopsModel?.let { it.isSubscriber = isSubscribed }

                // Group, settings and member info are copied only when the key is present, so a
                // missing key keeps loopsModel's current value.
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

        // Shared-element transitions animate the entry thumbnail between comments and this screen.
        if (hasPreloadedLoops) {
            sharedElementEnterTransition = TransitionInflater.from(requireContext())
                .inflateTransition(com.lanmedor.ui.R.transition.change_image_transform)
            sharedElementReturnTransition = TransitionInflater.from(requireContext())
                .inflateTransition(com.lanmedor.ui.R.transition.change_image_transform)
        }

        // Only embed hosts provide ids; other hosts leave identityModel null.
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
        hostActivity?.runOnUiThread {
            onConversationDeleted(conversationDeleteEvent, this)
        }
    }

    /**
     * Forgetting shownPosition makes the next onCurrentItemChanged treat the page as new and redo
     * its setup.
     */
    fun onConfigurationChange() {
        shownPosition = -1
    }

    @Subscribe
    fun onCommentCount(feedCommentCountEvent: FeedCommentCountEvent) {
        activity?.runOnUiThread {
            onCommentCountChanged(feedCommentCountEvent)
        }
    }

    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        // Only events for this loop's community are handled.
        if (community?.communityId == event.communityModel?.communityId) {
            hostActivity?.runOnUiThread {
                onCommunityBroadcast(event)
            }
        }
    }

    /**
     * Dispatches the header clicks registered in initViews by view id.
     */
    override fun onClick(view: View) {
        if (view.id == com.lanmedor.ui.R.id.cvWallet || view.id == com.lanmedor.ui.R.id.cvWalletNew) {
            val intent = Intent(hostActivity, WalletActivity::class.java)
            hostActivity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else if (view.id == com.lanmedor.ui.R.id.tutorialRepost) {
            repostTutorialLayout?.visibility = View.GONE
            if (!SharedPrefUtils.getBoolPreference(hostActivity, "is_shown_intro_repost")) {
                SharedPrefUtils.setBoolPreference(hostActivity, "is_shown_intro_repost", true)
                repostTutorialLayout?.visibility = View.VISIBLE
                pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            } else {
                openRepostScreen()
            }
        } else if (view.id == com.lanmedor.ui.R.id.llBack || view.id == com.lanmedor.ui.R.id.cvCollapse
            || view.id == com.lanmedor.ui.R.id.llIHBack
        ) {
            backManage()
            sendCurrentLoopEvent("Back Button Clicked")
        } else if (view.id == com.lanmedor.ui.R.id.llCommentBack) {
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
            if (group == null || group!!.members == null || group!!.members.size == 0 || TextUtils.isEmpty(group!!.noOfVideos)) {
                fetchLoopDetails()
            }
        } else if (view.id == com.lanmedor.ui.R.id.llClickablePostMuteUnMute
            || view.id == com.lanmedor.ui.R.id.llClickablePostMuteUnMuteNew
        ) {
            // Play/pause taps toggle playback; otherwise the button flips mute, with isInteraction
            // false so the tap toast is shown.
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                // Tap toggles play/pause
                togglePlayPause(true)
            } else {
                // Default tap behavior (mute/unmute)
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) {
                    toggleAudio(false)
                } else {
                    updateAudioState(false)
                }
            }
        }
    }

    private var startTimer: CountDownTimer? = null

    var tabPosition = 0

    var isReplyEnabled = false

    override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // -1 comes when the pager has no current item.
        if (position == -1) return
        Utility.showLog("Position", "$position")

        // The refresh layout treats the last page as the end only while a page load runs and no id
        // fetch does, and not in IH.
        refreshLayout?.isLastItemReached =
            (position == messages.size - 1 && isLoading && !isFetchingMessageIds
                    && SDKSettings.getBrandConfigs()?.videoLayoutId != VideoLayoutType.IH.value)

        val model = messages[position]
        val name = model.owner?.userName
        usersPostText?.text = String.format("@%s's post", name)
        // For a real page change, link-outs and ads of the new page and its neighbours are hidden,
        // and the previous page's description is collapsed back to two lines.
        if (shownPosition != position) {
            hideAdjacentViews(position)
            try {
                if (shownPosition >= 0) {
                    getDescriptionSingleTextView(shownPosition)?.maxLines = 2
                    getProfileInfoLayout(shownPosition)?.gravity = Gravity.CENTER_VERTICAL
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The title follows the message's own layout id here, while updateLoopTitle uses the brand
        // config.
        if (messages[scrollView?.currentItem ?: 0].videoLayoutId == VideoLayoutType.IH.value) {
            applyVideoLayout(messages[scrollView?.currentItem ?: 0].videoLayoutId)
            if (!messages[scrollView?.currentItem ?: 0].attributes?.title.isNullOrEmpty()) {
                titleText?.visibility = View.VISIBLE
                titleText?.text = messages[scrollView?.currentItem ?: 0].attributes?.title
                titleText?.contentDescription = messages[scrollView?.currentItem ?: 0].attributes?.title + ", title"

            } else {
                titleText?.visibility = View.GONE
            }
        } else {
            titleText?.visibility = View.VISIBLE
            titleText?.text = loopsModel?.community?.name
        }
        // With the top layout hidden, the previous page's bottom bar (if it still has media) and
        // the new page's bar are shown again, together with the matching overlay.
        if (!isTopLayoutVisible()) {
            playbackSpeedLayout?.visibility = View.GONE

            // restore the previous item's bottom layout unless its media was deleted
            if (shownPosition != -1 && shownPosition < messages.size) {
                val prevModel = messages[shownPosition]
                if (!prevModel.isVideoDeleted && !TextUtils.isEmpty(prevModel.mediaUrl)) {
                    getRtBottomLayout(shownPosition)?.visibility = View.VISIBLE
                }
            }

            if (!model.isVideoDeleted && !TextUtils.isEmpty(model.mediaUrl)) {
                bottomLayout?.visibility = View.VISIBLE
            }

            if (isDeepLinked) rightOverlay?.visibility = View.VISIBLE
            else leftOverlay?.visibility = View.VISIBLE
        } else {
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.GONE
            bottomLayout?.visibility = View.GONE

        }
        itemShownTime = System.currentTimeMillis()

        if (whoCanSeeLayout != null && loopsModel?.settings != null && loopsModel?.settings?.discoverable == true) {
            whoCanSeeLayout?.visibility = View.GONE
        }

        // shownPosition still holds the previously shown index here, because it is only updated
        // at the end of this method; moving that assignment earlier would make the seek time and
        // swipe tracking below read the new item.
        val prevTextureView = getTextureVideoView(shownPosition)
        if ((prevTextureView != null) && prevTextureView.player != null) {
            try {
                val currentPositionMillis = prevTextureView.player?.currentPosition ?: 0L
                val durationMillis = prevTextureView.player?.duration?.toFloat() ?: 0f

                // The previous page's position is saved so handleAutoplay can seek back to it when
                // the user returns, except right after a reply.
                if (shownPosition != position && !isReplyEnabled) {
                    messages[shownPosition].seekTime = currentPositionMillis
                }

                //Tracker event for swipe event
                if (durationMillis != C.TIME_UNSET.toFloat()) {
                    // C.TIME_UNSET means the duration is not known yet; no swipe or progress event
                    // is logged then.
                    val map = HashMap<String, Any?>()
                    getActivity()?.let { activityIt ->
                        AppCompatEmbedActivity.getEPIdentityModel(activityIt)?.addGenericParamsForEvent(
                            map, loopsModel?.messageModel
                        )
                    }
                    map["video_id"] = loopsModel?.messageModel?.messageId
                    map["content_id"] = loopsModel?.messageModel?.messageId
                    // Lengths go out in seconds, e.g. 45,000 ms gives 45.0.
                    map["video_length"] = durationMillis / 1000.0f
                    map["video_view_length"] = currentPositionMillis / 1000.0f
                    val feedAutoplayType = FeedAutoplayType.getFeedAutoplayType(
                        SDKSettings.mobileConfigs().videoAutoplay.type
                    )

                    map["video_autoplay"] = feedAutoplayType
                    map["video_starts_with_sound_on"] =
                        SDKSettings.mobileConfigs().isStartWithSound
                    val count = SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                    // Feed play type 1 is reported as "video_loop-N", anything else as
                    // "auto_swipe-N", N being the repeat count.
                    val isLoopPlay = SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.type == 1

                    if (isLoopPlay) {
                        map["video_play_in_feed"] = "video_loop-$count"
                    } else {
                        map["video_play_in_feed"] = "auto_swipe-$count"
                    }
                    map["tap_behaviour"] =
                        SDKSettings.mobileConfigs().tapBehavior
                    val linkDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
                    // Custom delays report "type-appearAfter"; other types their name.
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
                    // Swipe events are attributed to the page being left: moving from page 4 to 3
                    // logs Swipe Previous for page 4.
                    if (shownPosition != position) {
                        if (shownPosition > position) trackEvent(
                            "Swipe Previous", analyticsProperties, shownPosition
                        )
                        else trackEvent(
                            "Swipe Next", analyticsProperties, shownPosition
                        )
                    }
                    // Passes the fraction watched of the page being left; 30 s of 40 s gives 0.75,
                    // which fires every threshold up to the third quartile.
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

        // Outside IH, a focus-muted state is lifted on swipe by asking for audio focus again;
        // isReportPending is cleared at the same time.
        if (genuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
            if (SDKSettings.getBrandConfigs()?.videoLayoutId != VideoLayoutType.IH.value) {
                isReportPending = false
                genuinAudioManager.manageAudioFocus(true, false)
            }
        }

        // Posted so the new page's views are laid out before onTextureViewReady looks them up.
        if (shownPosition != position) {
            scrollView?.post {
                onTextureViewReady(this, position, model)
            }
        }
        // Dismiss the tooltip on swipe
        if (!TextUtils.isEmpty(model.mediaUrl) && tooltip != null) {
            if (tooltip!!.isShowing) tooltip!!.dismiss()
        }

        // show tooltip on every Xth swipe up or down
        if (!TextUtils.isEmpty(model.mediaUrl) && getRepostButton() != null) {
            // lastPosition starts at -1, so the tooltip shows on the 2nd, 7th, 12th media page
            // change that has a repost button.
            if (lastPosition % 5 == 0) {
                showCtaTooltip()
            }
            lastPosition += 1
        }

        // Paging is skipped while ids are being fetched. Arriving at page 0 from elsewhere asks
        // for newer ids; landing within the last five pages (15 to 19 of 20) asks for older ones
        // or, offline on the last page, appends the loader page.
        if (!isFetchingMessageIds) {
            if (position == 0 && shownPosition != 0) {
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

        // shownPosition is updated last, after everything above has used it as the previous page.
        isReplyEnabled = false
        shownPosition = position
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Detaches the adapter from the pager and unregisters the volume observer added in
     * onViewCreated.
     */
    override fun onDestroyView() {
        adapter = null
        scrollView?.adapter = null
        volumeObserver?.let { items ->
            activity?.let { activity ->
                activity.contentResolver?.unregisterContentObserver(items)
            }
        }
        super.onDestroyView()
    }

    /**
     * Stops and clears the players of up to five pages on each side of the current one; current 2
     * with 4 messages gives pages 0 to 3. Pages without a bound player are skipped.
     */
    override fun onDetach() {
        try {
            val currentItem = scrollView?.currentItem ?: 0
            var start = currentItem - 5
            var end = currentItem + 5

            // Clamped to the list: start not below 0, end not past the last index.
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
        // When posting is not allowed in the loop, its locally stored messages are deleted on
        // detach.
        if (loopsModel != null && !loopsModel!!.isPostAllowed && Utility.getDBHelper() != null) {
            (Utility.getDBHelper() as QueryDataHelper).deleteMessagesForLoop(chatId)
        }

        super.onDetach()
    }

    @Subscribe()
    fun onEditPostEvent(event: EditPostEvent) {
        activity?.runOnUiThread { onPostEdited(event, this) }
    }

    @Subscribe()
    fun onGroupMembershipChange(event: GroupMembershipChangeEvent) {
        activity?.runOnUiThread { onGroupMembershipChanged(event) }
    }

    /**
     * Only events for this loop are handled.
     */
    @Subscribe()
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        if (loopsModel?.chatId == event.chatId) activity?.runOnUiThread { handleGroupSubscription(this, event) }
    }

    @Subscribe()
    fun onKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { onLoginFlowEvent(event) }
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

    /**
     * Leaving through a back button pauses with FEED_CONTINUE or NAVIGATION and logs nothing more.
     * Any other pause marks the app as backgrounded unless in embed mode and logs a session end
     * whose reason is "background", or "new_station_start" in embed mode.
     */
    override fun onPause() {
        if (isCommentBackPressed) {
            if (isFeedContinue) {
                pauseCurrentVideo(PlayBackSource.FEED_CONTINUE, false)
            } else {
                pauseCurrentVideo(PlayBackSource.NAVIGATION, false)
            }
        } else {
            pauseCurrentVideo(PlayBackSource.NAVIGATION, false, !isEmbedMode)
            val map = HashMap<String, Any?>()
            map["feed_size"] = identityModel?.viewModel?.noOfVideos ?: 0
            val endReason = if (isEmbedMode) "new_station_start" else "background"
            map["end_reason"] = endReason
            addAnalyticsParams(map)
            eventHandler?.logSessionEnd(map)

        }
        // The CUSTOM autoplay countdown is cancelled so it cannot fire while the screen is away.
        startTimer?.cancel()
        startTimer = null
        isPaused = true
        isEmbedMode = false
        super.onPause()
    }

    /**
     * Pull progress drives the end-of-loop text's alpha directly.
     */
    override fun onPull(progress: Float) {
        endOfLoopText?.alpha = progress
        pullFromAlpha = progress
    }

    /**
     * Width of each edge zone in px, 54 dp, set in onViewCreated.
     */
    var edgeWidth: Float = 0.0f

    /**
     * While true, onResume and wallet updates do nothing.
     */
    var isViewDetached = false

    /**
     * Ends the pull: cancels a pending long press, restores the overlays when the top layout is
     * hidden, and fades the end text from the last pull alpha to 0 over 150 ms before hiding it
     * and resuming playback.
     */
    override fun onPullRelease() {
        mainHandler.removeCallbacks(delayedRunnable)
        isOverlayShown = false
        if (!isTopLayoutVisible()) {
            playbackSpeedLayout?.visibility = View.GONE
            bottomLayout?.visibility = View.VISIBLE
            if (isDeepLinked)
                rightOverlay?.visibility = View.VISIBLE
            else
                leftOverlay?.visibility = View.VISIBLE
        }
        val fadeOut: Animation = AlphaAnimation(pullFromAlpha, 0.0f)
        fadeOut.duration = 150
        endOfLoopText?.startAnimation(fadeOut)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                endOfLoopText?.visibility = View.GONE
                playCurrentVideo(PlayBackSource.SCROLL)
            }
        })
    }

    /**
     * Shows the end text and marks the overlay, which blocks long presses until release.
     */
    override fun onPullStart() {
        endOfLoopText?.visibility = View.VISIBLE
        isOverlayShown = true
    }

    /**
     * For non-delete updates of this chat, takes the new group and settings and rebinds the group
     * info of every page whose holder is bound.
     */
    @Subscribe
    fun onRTUpdate(rtUpdate: RTUpdateEvent) {
        if (!rtUpdate.isDelete && adapter != null && rtUpdate.chatId
                .equals(chatId, ignoreCase = true)
        ) {
            val group = rtUpdate.groupModel
            val settings = rtUpdate.settingsModel
            if (group != null) {
                loopsModel?.group = group
                this.group = loopsModel?.group
            }
            if (settings != null) {
                loopsModel?.settings = settings
            }

            val length = messages.size
            for (i in 0 until length) {
                val holder =
                    scrollView?.findViewHolderForAdapterPosition(i) as FeedLoopAdapter.ViewLoopHolder?
                if (holder != null) {
                    adapter?.showGroupInfo(holder, messages[i])
                }
            }
        }
    }

    /**
     * Unless the view is detached: logs the page view, clears isPaused and resumes playback when
     * the host allows it. In the base feed activity the navigator must allow playback and its
     * current tab must equal currentPosition; profile screens resume directly; feed, community and
     * comments activities resume when the fragment is visible.
     */
    override fun onResume() {
        super.onResume()

        if (!this.isViewDetached) {
            if (eventHandler != null) {
                logFirstMessagePageView()
            }
            isPaused = false
            val act = hostActivity
            if (act != null) {
                if (Utility.isBaseFeedActivtyContext(act)) {
                    val navigator = NavigatorRegistry.appNavigator
                    if (navigator != null && navigator.shouldPlayVideo(act)) {
                        if (isCurrentWindowVisible()) {
                            val currentTabIndex = NavigatorRegistry.appNavigator?.getCurrentTabIndex(act)
                            if (currentTabIndex == currentPosition) {
                                resumePlayback(PlayBackSource.FOREGROUND)
                            }
                        }
                    }
                } else if (act is ViewProfileActivity) {
                    resumePlayback(PlayBackSource.FOREGROUND)
                } else if (act is FeedLoopActivity) {
                    if (isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                } else if (act is CommunityDetailsActivity) {
                    if (this.isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                } else if (act is CommentsNewActivity) {
                    if (this.isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                }
            }
        }
    }

    // region onSaveInstanceState()
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the pause flag survives recreation; onCreate reads it back.
        outState.putBoolean("isPaused", this.isPaused)
        super.onSaveInstanceState(outState)
    }

    // endregion
    // region onScroll()
    override fun onScroll(
        scrollPosition: Float,
        currentPosition: Int,
        newPosition: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrent: RecyclerView.ViewHolder?
    ) {
        // Past half a page of travel the clickable-post buttons are hidden.
        if (abs(scrollPosition) > 0.5f) {
            clickablePostMuteLayout?.visibility = View.GONE
            clickablePostMuteLayoutNew?.visibility = View.GONE
        }
    }

    // endregion
    // region onScrollStart()
    override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
        // Any running tap icon animation is cleared when a scroll starts.
        tapIcon?.let { Utility.clearTapIconAnimation(it) }
    }

    // endregion
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        edgeWidth = Utility.dpToPx(54f, hostActivity).toFloat()

        volumeObserver = VolumeObserver(
            requireContext(),
            Handler(Looper.getMainLooper()),
            VolumeChangeCallback(this)
        )

        hostActivity?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver!!
        )

        initViews()
        refreshLayout?.setCallback(this)

        // A "-102" filler message gives the adapter one page before ids arrive; onMessageUpdated
        // and removeFillerCellIfExisting take it out. latestMessages is pointed at messages so
        // both are one list.
        if (!hasPreloadedLoops) {
            val dummyModel = MessageModel()
            dummyModel.messageId = "-102"
            messages.add(dummyModel)
            if (loopsModel?.latestMessages == null) loopsModel?.latestMessages = ArrayList()
            loopsModel?.latestMessages = messages
            setupAdapter(0, false, 0)
            fetchChatMessages()

            thumbnailImage?.visibility = View.GONE
        } else {
            // Restores the page after 300 ms and hides the entry thumbnail 200 ms after that.
            if (pendingPosition != -1) {
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { restoreScrollPosition(this) },
                    300
                )
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { hideThumbnail(this) },
                    500
                )
                // Header texts come from the preloaded loop and the message at pendingPosition.
                loopNameText?.setText(if (loopsModel?.group?.name != null) loopsModel?.group?.name else "")
                val messageModel = messages[pendingPosition]!!
                var userName: String? = null
                if (messageModel.owner != null) {
                    userName = messageModel.owner?.userName
                }
                usersPostText?.setText(String.format("@%s's post", userName))
            }
        }
        val timer = Timer()
        // VideoProgressTask runs every 50 ms on the Timer's own background thread, starting now.
        timer.schedule(VideoProgressTask(this), 0, 50)

        // Setup balance visibility and display
        if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) {
            // The wallet balance is shown only to users allowed locked actions; a missing wallet
            // shows 0.
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                balanceCard?.visibility = View.VISIBLE
                newWalletCard?.visibility = View.VISIBLE
                val wallet = WalletManager.walletModel
                val currentBalance = wallet?.currentBalance ?: 0.0
                val formattedBalance = Utility.formatBalance(currentBalance)
                balanceText?.text = formattedBalance
                newBalanceText?.text = formattedBalance
            }
        }

        registerPermissionLauncher()
        registerActivityLauncher()
    }

    @Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        hostActivity?.runOnUiThread {
            onWalletPointsUpdated(event)
        }
    }

    /**
     * Updates only while the fragment is added, visible and the wallet feature applies; a balance
     * string that does not parse becomes 0.0.
     */
    private fun onWalletPointsUpdated(event: WalletPointsEvent) {

        if (!isAdded || context == null) return

        if (!isVisible || isViewDetached) {
            return
        }
        if (!WalletManager.isWalletEnabled || WalletManager.isBrandProfile) {
            return
        }

        val currentBalance = event.currentBalance.toDoubleOrNull() ?: 0.0

        // Show the updated balance
        balanceText?.text = Utility.formatBalance(currentBalance)
        newBalanceText?.text = Utility.formatBalance(currentBalance)
    }

    /**
     * Builds the options sheet for the current page when its message has an owner and the group is
     * known. With locked actions allowed, the author gets download and, for non-reposts, edit
     * instead of report, and delete shows for the author, loop owner, a leader or a moderator;
     * without them report is hidden.
     */
    fun openBottomSheetDialog() {
        try {
            val view: View =
                layoutInflater.inflate(R.layout.alert_more_options, null)

            val txtReport: CustomTextView = view.findViewById(R.id.txtReport)
            val tvDelete: CustomTextView = view.findViewById(R.id.txtDelete)
            val tvRTDetails: CustomTextView = view.findViewById(R.id.tvRTDetails)
            val tvEditPost: CustomTextView = view.findViewById(R.id.tvEditPost)
            val viewDividerEditPost: View = view.findViewById(R.id.viewDividerEditPost)
            val divider: View = view.findViewById(R.id.viewDivider)
            val deleteDivider: View = view.findViewById(R.id.viewDividerDelete)
            val tvDownloadVideo: CustomTextView = view.findViewById(R.id.tvDownloadVideo)
            val viewDividerDownload: View = view.findViewById(R.id.viewDividerDownload)
            val cardCancel: CardView = view.findViewById(R.id.cardCancel)
            tvRTDetails.visibility = View.VISIBLE

            messages.get(scrollView!!.getCurrentItem())!!.apply {
                if (this.owner != null && this@FeedLoopFragment.group != null) {
                    val context = this@FeedLoopFragment.requireContext()
                    if (SDKSettings.canPerformLockedAction(context)) {
                        divider.visibility = View.VISIBLE
                        if (this.owner != null && this.owner?.userId.equals(
                                this@FeedLoopFragment.userId,
                                ignoreCase = true
                            )
                        ) {
                            txtReport.visibility = View.GONE
                            tvDownloadVideo.visibility = View.VISIBLE
                            if (this.repostModel == null) {
                                tvEditPost.visibility = View.VISIBLE
                                viewDividerEditPost.visibility = View.VISIBLE
                            } else {
                                tvEditPost.visibility = View.GONE
                                viewDividerEditPost.visibility = View.GONE
                            }
                            viewDividerDownload.visibility = View.VISIBLE
                        } else {
                            tvDownloadVideo.visibility = View.GONE
                            tvEditPost.visibility = View.GONE
                            viewDividerDownload.visibility = View.GONE
                            viewDividerEditPost.visibility = View.GONE
                        }

                        val isLeader =
                            this@FeedLoopFragment.community?.loggedInUserRole == CommunityMemberRole.LEADER.value
                        val isMod =
                            this@FeedLoopFragment.community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
                        if (((this.owner != null) && this.owner?.userId.equals(
                                this@FeedLoopFragment.userId,
                                ignoreCase = true
                            )) || (isOwner() || isLeader || isMod)
                        ) {
                            tvDelete.visibility = View.VISIBLE
                            // The delete divider shows only when report is also visible, i.e. for
                            // someone other than the author.
                            if (txtReport.visibility == View.VISIBLE) {
                                deleteDivider.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        txtReport.visibility = View.GONE
                    }

                    cardCancel.setOnClickListener { view: View -> onMoreOptionCancelClick(this@FeedLoopFragment, view) }
                    txtReport.setOnClickListener { onReportClicked(this@FeedLoopFragment) }
                    tvEditPost.setOnClickListener { view: View -> onEditPostClicked(view) }
                    tvRTDetails.setOnClickListener { view: View -> onLoopDetailsClicked(view) }
                    tvDownloadVideo.setOnClickListener { view: View -> onDownloadClick(this@FeedLoopFragment, messages[scrollView?.currentItem ?: 0], view) }
                    tvDelete.setOnClickListener { view: View ->
                        onDeleteVideoClick(
                            this@FeedLoopFragment, messages[scrollView?.currentItem ?: 0],
                            view
                        )
                    }
                    // The sheet is rebuilt on each call; cancelling it resumes playback and logs
                    // the cancel.
                    bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
                    bottomSheetDialog?.setContentView(view)
                    bottomSheetDialog?.setCancelable(true)
                    bottomSheetDialog?.setOnCancelListener { dialog: DialogInterface? -> onMoreOptionsCancelled() }
                    bottomSheetDialog?.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses and shows the privacy choice with the current setting ticked: unlisted when
     * discoverable is false, everyone otherwise, including unknown settings. Back resumes
     * playback.
     */
    fun openBottomSheetDialogForPrivacyOptions() {
        pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        val view = hostActivity?.layoutInflater?.inflate(R.layout.bottom_sheet_privacy_options, null)
        val layoutEveryOne = view?.findViewById<RelativeLayout>(R.id.rlEveryOne)
        val layoutUnlisted = view?.findViewById<RelativeLayout>(R.id.rlUnlisted)
        val ivEveryOne = view?.findViewById<CustomImageView>(R.id.ivEveryOne)
        val ivUnlisted = view?.findViewById<CustomImageView>(R.id.ivUnlisted)
        val tvUnlisted = view?.findViewById<CustomTextView>(R.id.tvUnlisted)
        val tvWhoCanSee = view?.findViewById<CustomTextView>(R.id.tvWhoCanSee)
        tvWhoCanSee?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)
        if (loopsModel?.settings != null && (loopsModel?.settings?.discoverable == false)) {
            ivEveryOne?.setImageResource(R.drawable.ic_untick)
            ivUnlisted?.setImageResource(R.drawable.ic_tick)
        } else {
            ivEveryOne?.setImageResource(R.drawable.ic_tick)
            ivUnlisted?.setImageResource(R.drawable.ic_untick)
        }
        layoutEveryOne?.setOnClickListener { view1: View -> onPrivacyEveryoneClick(this, view1) }
        layoutUnlisted?.setOnClickListener { view1: View -> onPrivacyUnlistedClick(view1) }
        privacyOptionsSheet = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        if (view != null) {
            privacyOptionsSheet?.setContentView(view)
            privacyOptionsSheet?.setCancelable(true)
            privacyOptionsSheet?.setOnCancelListener { dialog: DialogInterface? -> onDialogDismissed(this, dialog) }
            privacyOptionsSheet?.show()
        }
    }

    /**
     * Continue stays disabled until a reason is picked; cancelling the sheet resumes playback and
     * logs the close.
     */
    fun openBottomSheetDialogForReport() {
        val view =
            layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue =
            view.findViewById<CustomMaterialButton>(R.id.btnContinue)
        btnContinue.setEnableDisable(false)
        radioGroup.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int -> onReportReasonChecked(btnContinue) }
        btnContinue.setOnClickListener { view1: View ->
            onReportSubmitClicked(
                radioGroup,
                view
            )
        }
        reportDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        reportDialog?.setContentView(view)
        reportDialog?.setCancelable(true)
        reportDialog?.setOnCancelListener { dialog: DialogInterface? -> onReportDialogDismiss(this, dialog) }
        reportDialog?.show()
    }

    //<editor-fold desc="Variables Declaration">
    private var isDetached = false

    /**
     * Loads the thumbnail of the message at the given index into the full-screen thumbnail; an
     * index past latestMessages leaves it unchanged.
     */
    fun loadThumbnail(supplyIdentityPos: Int) {
        val latestCount = loopsModel?.latestMessages?.size ?: 0
        if (latestCount > supplyIdentityPos) {
            val thumbIHURL = loopsModel?.latestMessages?.get(supplyIdentityPos)?.thumbnailUrl
            thumbnailImage?.let { imageView ->
                Glide.with(requireContext())
                    .asDrawable()
                    .load(thumbIHURL)
                    .placeholder(R.color.tertiary200)
                    .error(R.drawable.ic_no_preivew)
                    .into(imageView)
            }
        }
    }

    //<editor-fold desc="Set Player Callback">
    /**
     * Pause current video
     */
    fun pauseCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean = false) {
        // Pauses without marking the app as backgrounded in the track-end log.
        pauseCurrentVideo(playBackSource, isFragmentSwitch, false)
    }

    /**
     * Play current video
     */
    fun playCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean = false) {
        // A pager with no current item (-1) plays nothing.
        if ((feedViewPager?.currentItem ?: 0) == -1) {
            return
        }
        // A fragment switch brings the fragment back from paused before playing.
        if (isFragmentSwitch) {
            isPaused = false
        }
        val pos = feedViewPager?.currentItem ?: 0
        val currentTextureView = getTextureVideoView(pos)
        // Surface preparation is posted, and prepareVideoSurface checks again that the page is
        // still current.
        currentTextureView?.post {
            prepareVideoSurface(pos, currentTextureView, playBackSource)
        }

        // Regular posts refresh the mute UI without the toast; clickable posts sync their audio
        // state.
        if (TextUtils.isEmpty(messageList[pos].clickableURL)) {
            toggleMediaOverlay(false)
        } else {
            applyAudioState(false)
        }
    }

    //</editor-fold>
    fun getLinkOutLayout(): RelativeLayout? {
        return feedViewPager?.let {
            val tag = "rl_link_out" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getLinkOutPreviewRecycler(): RecyclerView? {
        return feedViewPager?.let {
            val tag = "rv_link_out_preview" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    /**
     * IH shares through the host's interaction callback: offline only reports an offline share;
     * online builds the share link and an event whose show id is the slug's last dash-separated
     * part ("show-42" gives "42"), sets embed mode and logs the share. Other layouts use the
     * native share of the message's URL when there is one.
     */
    fun shareClickManage() {
        if (messageList.isNotEmpty()) {
            val message = messageList[feedViewPager?.currentItem ?: 0]
            if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                if (!Utility.isNetworkAvailable(activity)) {
                    val eventMap =
                        EventMapBuilder.build(
                            "view",
                            "offline_share",
                            "action",
                            "tap"
                        ).apply {
                            put("is_from_fullscreen", true)
                        }
                    SDKSettings.customInteractionCallback?.onInteraction(eventMap, getActivity())
                    return
                } else {
                    val attr = message.attributes ?: return
                    val showSource = attr.slug?.split("-")?.lastOrNull().orEmpty()
                    val shareLink =
                        "https://www.iheart.com/$clipType/${attr.slug ?: ""}/highlights/${message.slug ?: ""}_${message.messageId}"
                    val eventMap =
                        EventMapBuilder.build("view", "share", "action", "tap").apply {
                            if (clipType == "podcast") {
                                put("podcast_id", showSource)
                                put("podcast_name", attr.title ?: "")
                            } else {
                                put("station_id", showSource)
                                put("station_name", attr.title ?: "")
                            }
                            put("share_url", shareLink)
                            put("title", attr.description ?: "")
                            put("description", message.descriptionText ?: "")
                            put("thumbnail_url", message.thumbnailUrl ?: "")
                            put("id", message.messageId ?: "")
                        }
                    isEmbedMode = true
                    SDKSettings.customInteractionCallback?.onInteraction(eventMap, getActivity())
                    try {
                        Utility.sendShareClicked(
                            activity, shareLink, "feed_loop",
                            "loop", message.messageId, messageModel = message
                        )
                    } catch (_: Exception) {
                    }
                    return
                }
            }
            val shareableLink = message.shareURL
            if (!TextUtils.isEmpty(shareableLink)) {
                Utility.shareVideoLink(
                    activity,
                    shareableLink,
                    message.messageId,
                    "loop",
                    "feed_loop",
                    messageModel = message
                )
            }
        }
    }

    fun syncIHPlacementView() {
        // Only applicable for IH-layout SDKs
        if (SDKSettings.brandConfigs?.videoLayoutId != VideoLayoutType.IH.value) return
        // After a non-transient pause has set isDetached, nothing is synced.
        if (isDetached) return
        // Only applicable when some message carries attributes
        if (messageList.count { it.attributes != null } <= 0) return

        // The placement matched is the one for the first message with attributes.
        val entity = messageList.firstOrNull { it.attributes != null }?.attributes ?: return
        val placementView = ContextualParamsHelper.getPlacementViewModelMatchingIHBrandContext(entity)
        val exploreViewModel = exploreViewModel ?: return

        // The current player position becomes the seek time, so the placement gets the position
        // where the user left.
        val currentMessage = exploreViewModel.messageModel
        currentMessage?.seekTime =
            getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.currentPosition ?: 0L
        exploreViewModel.messageModel?.seekContextNeeded = false
        placementView?.embedInterface?.syncWithDeepLink(exploreViewModel, isGroupLoop)
    }

    /**
     * This and the getters below find a view of the current page by its tag prefix plus the
     * current index; they return null when the pager is missing or the page is not laid out.
     */
    fun getShimmerFiller(): ShimmerFrameLayout? {
        return feedViewPager?.let {
            val tag = "shimmer_filler" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getSparkView(): SparkView? {
        return feedViewPager?.let {
            val tag = "ll_spark" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getSparkTextView(): TextView? {
        return feedViewPager?.let {
            val tag = "tv_spark" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getCtaTextView(): TextView? {
        return feedViewPager?.let {
            val tag = "tv_cta_text" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getBioTextView(): CustomTextView? {
        return feedViewPager?.let {
            val tag = "tv_ih_custom_bio" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getDescriptionSingleView(): CustomDescriptionTextView? {
        return feedViewPager?.let {
            val tag = "tv_desc_single" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getUnavailableLayout(): LinearLayout? {
        return feedViewPager?.let {
            val tag = "ll_video_unavailable" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getCtaCardView(): CardView? {
        return feedViewPager?.let {
            val tag = "card_cta" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getRtBottomLayout(position: Int): RelativeLayout? {
        return feedViewPager?.let {
            val tag = "ll_rt_bottom" + position
            it.findViewWithTag(tag)
        }
    }

    fun getDescriptionView(): TextView? {
        return feedViewPager?.let {
            val tag = "tv_desc" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getRtBottomInnerLayout(): LinearLayout? {
        return feedViewPager?.let {
            val tag = "ll_rt_bottom_inner" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    fun getDescriptionSingleTextView(position: Int): TextView? {
        return feedViewPager?.let {
            val tag = "tv_desc_single" + position
            it.findViewWithTag(tag)
        }
    }

    fun getOverlayLayout(): RelativeLayout? {
        return feedViewPager?.let {
            val tag = "overlay" + it.currentItem
            it.findViewWithTag(tag)
        }
    }

    /**
     * Hides link-out layouts of the current page and of index±1 unless link-outs are set to stay
     * on screen, cancels the link-out timer, and hides ad containers. The first lookups use the
     * pager's current item, not the given index.
     */
    fun hideAdjacentViews(supplyIdentityPos: Int) {
        val prevPosition = supplyIdentityPos - 1
        val nextPosition = supplyIdentityPos + 1

        // Hide link out UI for the current page and its neighbors
        if (!SDKSettings.isLinkoutOnScreen()) {
            getLinkOutLayout()?.visibility = View.GONE
            getLinkOutLayout(prevPosition)?.visibility = View.GONE
            getLinkOutLayout(nextPosition)?.visibility = View.GONE
        }
        linkOutTimer?.cancel()
        getCurrentAdContainer()?.visibility = View.GONE

        getAdContainer(prevPosition)?.visibility = View.GONE
        getAdContainer(nextPosition)?.visibility = View.GONE
    }

    /**
     * Pauses the current page's player when it has one; isFragmentSwitch marks the fragment
     * paused. A track-end log follows only when the player was playing, the exit was not a back
     * press and the pause is not a long press.
     */
    fun pauseCurrentVideo(
        playBackSource: PlayBackSource,
        isFragmentSwitch: Boolean,
        isIhrAppBackgrounded: Boolean
    ) {
        if (isFragmentSwitch) {
            isPaused = true
        }

        val pos = feedViewPager!!.currentItem
        val textureView = getTextureVideoView(pos)
        if (textureView != null && textureView.player != null) {
            val wasPlaying = textureView.player?.playWhenReady
            textureView.player?.playWhenReady = false

            PlayCallback.sendPauseCallback(identityModel, playBackSource, true)
            GenuinAudioManager.manageAudioFocus(false, false)

            if (!isCommentBackPressed && wasPlaying == true && playBackSource != PlayBackSource.LONG_PRESS) {
                //Pause call back for analytics
                val map = HashMap<String, Any?>()
                addAnalyticsParams(map)

                // Fraction played; an unknown position counts as 0 and an unknown duration as 1.
                val ph =
                    (getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.currentPosition?.toFloat() ?: 0f) /
                            (getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.duration?.toFloat() ?: 1f)
                // Truncated to two decimals: 12,345 of 40,000 ms is 0.3086, giving 30.86, then 30,
                // then 0.30.
                val completionRate = (ph * 100).toInt() / 100f
                map["completion_rate"] = completionRate
                map["feed_size"] = identityModel?.viewModel?.noOfVideos

                // A user pause reads "pause"; otherwise "background" when the caller says the app
                // went to the background, else "new_station_start".
                map["end_reason"] =
                    if (playBackSource == PlayBackSource.USER) "pause" else if (isIhrAppBackgrounded) "background" else "new_station_start"

                ihrEventHandler?.logTrackEnd(map)
            }
        }

        // Navigating away also stops the adapter's players.
        if (playBackSource == PlayBackSource.NAVIGATION) {
            adapter?.updateStopPlayers()
        }
    }

    /**
     * Set when the long press fires; ACTION_UP then ends the long press instead of tapping, and a
     * move no longer cancels it.
     */
    private var isControlsShown = false

    private var infoText: TextView? = null

    /**
     * Rewinds unless an ad is on the page, pauses and hides the player with alpha 0, which
     * resumePlayback later reads as needing autoplay, and collapses the page's expanded
     * description.
     */
    private fun resetVideoAt(position: Int) {
        val playerView = getTextureVideoView(position)
        if (playerView != null && playerView.player != null) {
            if (getAdContainer(position)?.visibility != View.VISIBLE) {
                playerView.player?.seekTo(0)
            }
            playerView.player?.playWhenReady = false
            Utility.setPlayerAlpha(playerView, 0f)
            val model = loopsModel
            val messages = model?.latestMessages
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

    private fun onLoopDrawerDismissed(bottomSheetDialog: DialogInterface) {
        isLoopDrawerOpen = false
    }

    private fun refreshAudioCells() {
        adapter?.updateCellAudioControl()
    }

    /**
     * Requests loop details with the short member list; CallLoopDetailsCallback handles the
     * result.
     */
    fun fetchLoopDetails() {
        val params = HashMap<String, String>().apply {
            put("chat_id", chatId ?: "")
            put("get_mini_members_list", "true")
        }
        BaseAPIService(hostActivity, "conversation/details", true, params, CallLoopDetailsCallback(this), "GET_DATA", false)
    }

    /**
     * Position-based counterparts of the current-page getters, using the same tag forms.
     */
    fun getOverlayView(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("overlay$position")
    }

    fun getLinkOutLayout(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("rl_link_out$position")
    }

    fun getCurrentOptionsLayout(): LinearLayout? {
        return scrollView?.findViewWithTag("ll_rt_options" + scrollView?.currentItem)
    }

    fun getCurrentMuteIcon(): ImageView? {
        return scrollView?.findViewWithTag("iv_mute" + scrollView?.currentItem)
    }

    /**
     * Opens the drawer listing the loop's posts at the given page, unless one is open or
     * redirection is off. The sheet is at most 70% of the screen height, e.g. 1,680 px on a 2,400
     * px screen.
     */
    fun openLoopDrawer(position: Int) {
        if (isLoopDrawerOpen || !SDKSettings.isRedirectionEnable(identityModel)
            || !SDKSettings.isGroupRedirectionEnable(identityModel)
        ) return
        isLoopDrawerOpen = true

        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        dialog.behavior.maxHeight = Utility.getScreenWidthHeight(requireActivity())[1] * 7 / 10

        val sheetView = layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_loop_drawer, null)

        val shareButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llShare)
        val closeButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llClose)
        val loopInfoButton = sheetView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llLoopInfo)
        groupNameText = sheetView.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        drawerRecyclerView = sheetView.findViewById(com.lanmedor.ui.R.id.rvLoopDrawer)
        groupDescriptionText = sheetView.findViewById(com.lanmedor.ui.R.id.tvLoopDesc)
        postCountText = sheetView.findViewById(com.lanmedor.ui.R.id.tvNoOfPosts)
        postLabelText = sheetView.findViewById(com.lanmedor.ui.R.id.tvPosts)
        memberCountText = sheetView.findViewById(com.lanmedor.ui.R.id.tvNoOfCollaborators)
        memberLabelText = sheetView.findViewById(com.lanmedor.ui.R.id.tvCollaborators)

        val layoutManager = LinearLayoutManager(hostActivity)
        drawerRecyclerView?.layoutManager = layoutManager
        // loopsModel must be set here; the adapter gets the current page and a callback that can
        // close the dialog.
        drawerAdapter = LoopVideoDescRecyclerAdapter(requireContext(), loopsModel!!, position, OpenLoopDrawerCallback(this, dialog))
        drawerRecyclerView?.adapter = drawerAdapter
        drawerRecyclerView?.scrollToPosition(position)

        setGroupInfo()

        closeButton.setOnClickListener { dismissLoopDrawer(dialog, it) }
        shareButton.setOnClickListener { shareLoop(dialog, it) }
        loopInfoButton.setOnClickListener { onLoopDetailsClick(dialog, this, it) }
        groupNameText?.setOnClickListener { onLoopDrawerCloseClick(dialog, this, it) }

        // The drawer list claims its touch stream from the sheet so it can scroll.
        drawerRecyclerView?.setOnTouchListener { v, event -> onTouchPassThrough(v, event) }

        dialog.setContentView(sheetView)
        dialog.setCancelable(true)
        dialog.setOnDismissListener { onLoopDrawerDismissed(it) }

        drawerRecyclerView?.addOnScrollListener(OpenLoopDrawerScrollListener(dialog, layoutManager, this))

        dialog.show()
    }

    /**
     * Long-press action, 500 ms after ACTION_DOWN without movement. Skips while pulling, dragging
     * or showing an ad; marks isControlsShown so ACTION_UP treats the release as the end of a long
     * press. A playing video loses its chrome and, on an edge touch with speed-up enabled outside
     * IH, plays at 2x with a vibration; otherwise it pauses.
     */
    private fun handleLongPress() {
        if (isOverlayShown || isAutoPlayEnabled) return
        val playerView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (playerView?.player?.isPlayingAd == true) return
        isControlsShown = true
        if (isVideoPlaying) {
            hideLayoutViews()
            if (SDKSettings.mobileConfigs().playBackSpeedEnabled && isEdgeTouch && 
                SDKSettings.brandConfigs?.videoLayoutId?.let { it == VideoLayoutType.IH.value } != true) {
                val videoPosition = scrollView?.currentItem ?: 0
                val targetPlayer = getTextureVideoView(videoPosition)
                if (targetPlayer != null) {
                    playbackSpeedLayout?.visibility = View.VISIBLE
                    Utility.vibrateDevice(hostActivity)
                    targetPlayer.player?.setPlaybackSpeed(2f)
                }
            } else {
                pauseCurrentVideo(PlayBackSource.LONG_PRESS, false)
            }
        }
    }

    private fun onResumeClick(view: View) {
        privacyOptionsSheet?.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /** A clickable-link post's audio toggle: its player and mute icon follow the audio state. */
    fun toggleLinkOverlay(isInteraction: Boolean) {
        applyAudioState(isInteraction)
    }


    /**
     * Sets the current player's volume from the audio manager, tells the adapter the mute state,
     * shows a toast for user taps and redraws the mute/unmute icon.
     */
    fun applyAudioState(isInteraction: Boolean) {
        getTextureVideoView(scrollView!!.currentItem)?.let { holder ->
            holder.player?.let { player ->
                player.volume = GenuinAudioManager.getPlayerVolume()
            }
        }

        val isMuted = GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                      GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS

        adapter?.setMuted(isMuted)

        if (isInteraction) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                tapIcon?.let {
                    Utility.showTapIconToast(it, R.drawable.ic_gen_mute)
                }
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                tapIcon?.let {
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

    /**
     * Single-tap action, run 300 ms after the tap. isAutoPlayPending false means a second tap came
     * and this one is void. Regular posts toggle play/pause or mute per tap behavior; clickable
     * posts ask before opening the link.
     */
    private fun onTapClick() {
        if (!isAutoPlayPending) return
        val currentVideo = scrollView?.currentItem ?: 0
        val playerView = getTextureVideoView(currentVideo)

        if (playerView == null || playerView.player == null) {
            return
        }
        if (TextUtils.isEmpty(messages[currentVideo].clickableURL)){
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                togglePlayback(this)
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

    /**
     * Unmutes. isInteraction false marks a user tap, which shows the toast (and, through
     * toggleMediaOverlay, logs Unmuted); FeedLoopActivity is told the user changed the audio
     * state.
     */
    fun toggleAudio(isInteraction: Boolean) {
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.UNMUTED,
            isVideoPlaying,
            true,
            !isInteraction
        )

        if (messages[scrollView?.currentItem ?: 0].clickableURL.isNullOrEmpty()){
            toggleMediaOverlay(!isInteraction)
        } else{
            applyAudioState(!isInteraction)
        }

        if (activity is FeedLoopActivity) {
            (activity as? FeedLoopActivity)?.setHasUserModifiedAudioState(true)
        }
    }

    private fun hideUnwatchedView() {
        // Requires unwatchedVideosView to be set; slides it 24 dp down over 500 ms, and the listener
        // handles the end of the animation.
        ViewCompat.animate(unwatchedVideosView!!)
            .translationY(Utility.dpToPx(24f, hostActivity).toFloat())
            .setDuration(500).setInterpolator(FastOutSlowInInterpolator())
            .setListener(UnwatchedVideosAnimatorListener(this))
            .start()
    }

    /**
     * A completed login reloads the user details.
     */
    private fun onLoginFlowEvent(ksLoginFlowEvent: KSLoginFlowEvent) {
        if (ksLoginFlowEvent.isLogin) postRefreshDelayed()
    }

    private fun onBackClick(view: View) { backManage() }

    /**
     * Applies a membership change of this loop: stores the member info, makes a user with no
     * community role a member and refreshes the CTA pills.
     */
    private fun onGroupMembershipChanged(event: GroupMembershipChangeEvent) {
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
        bottomSheetDialog.dismiss()
        fragment.openLoopDetails()
    }

    fun getMuteIcon(position: Int): ImageView? {
        return scrollView?.findViewWithTag("iv_mute$position")
    }

    /**
     * Resumes the adapter's players and prepares the view's surface; SurfacePreparedListener
     * continues from there.
     */
    private fun resumePlayer(view: PlayerView) {
        adapter?.updateResumePlayers()
        Utility.prepareSurfaceTextureView(view, SurfacePreparedListener(view))
    }

    /**
     * Does nothing once the fragment is no longer added or no tooltip exists.
     */
    fun dismissTooltip() {
        if (!isAdded || tooltip == null) return
        if (tooltip?.isShowing == true) tooltip?.dismiss()
    }

    fun getCurrentLinkOutPreviewCard(): CardView? {
        return scrollView?.findViewWithTag("card_link_out_preview" + scrollView?.currentItem)
    }

    var loopName: String? = null

    var startIndex = 0

    var pageIndex = 0

    var playCount = 0

    /**
     * Read by isTopLayoutVisible; while it is shown, page changes hide the overlays and bars.
     */
    var headerLayout: RelativeLayout? = null

    var subtitleText: CustomTextView? = null

    var actionCardView: CustomCardView? = null

    var infoCardView: CustomCardView? = null

    /**
     * IH shows its own CTA card only. Other layouts enable the CTA when the first link-out has
     * both text and link, fade the preview card in from 0 to 1 over 500 ms, and log Link Viewed,
     * with thumbnail and text flags only for a single link.
     */
    fun showLinkOutPreview(model: MessageModel) {
        if (model.videoLayoutId == VideoLayoutType.IH.value) {
            getCurrentLinkOutPreviewCard()?.visibility = View.GONE
            getCtaCardView()?.visibility = View.GONE
            ctaCard?.visibility = View.VISIBLE
            getLinkOutLayout()?.visibility = View.GONE
            return
        }

        ctaCard?.visibility = View.GONE
        val linkOutModels = model.linkOuts
        val linkOutModel: LinkOutModel? = linkOutModels?.get(0)
        val inAppBrowser = model.isLinkOutsInAppBrowser
        if (TextUtils.isEmpty(linkOutModel?.ctaText).not()
            && TextUtils.isEmpty(linkOutModel?.ctaLink).not() && linkOutModel != null
        ) {
            // isCTAEnabled is set on the model itself, so later reads of the same link-out see it.
            linkOutModel.isCTAEnabled = true
        }

        getLinkOutLayout()?.visibility = View.VISIBLE
        getCurrentLinkOutPreviewCard()?.visibility = View.VISIBLE
        getCurrentLinkOutPreviewCard()?.alpha = 0f

        getLinkOutPreviewRecycler()?.layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
        val linkOutClick = View.OnClickListener { view ->
            onLinkCtaClick(this, model, linkOutModel, inAppBrowser == true, view)
        }
        getLinkOutPreviewRecycler()?.adapter = hostActivity?.let {
            LinksPreviewAdapter(it,
                linkOutModel?.links, linkOutModel?.isCTAEnabled ?: false,
                true,
                SDKSettings.getLinkOutType(identityModel),
                linkOutModel?.ctaText ?: "", linkOutClick,
                LinkPreviewClickCallback(this, inAppBrowser, model, linkOutModel))
        }

        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            getCtaCardView()?.visibility = View.VISIBLE
            getCtaCardView()?.setOnClickListener(linkOutClick)
            if (TextUtils.isEmpty(linkOutModel.ctaText).not()) {
                getCtaTextView()?.text = linkOutModel.ctaText
            }
        } else {
            getCtaCardView()?.visibility = View.GONE
        }
        getCurrentLinkOutPreviewCard()?.animate()
            ?.alpha(1.0f)
            ?.setDuration(500)
            ?.setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    getCurrentLinkOutPreviewCard()?.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        val properties: HashMap<String, Any> = HashMap()
        properties["content_id"] = model.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = model.linkOutsId ?: 0
        val noOfLinks = if ((linkOutModel != null && linkOutModel.links != null)) linkOutModel.links?.size ?: 0 else 0
        properties["no_of_links"] = noOfLinks
        if ((linkOutModel != null) && linkOutModel.isCTAEnabled) {
            properties["cta_button"] = "Yes"
        } else {
            properties["cta_button"] = "No"
        }
        val linkCount = if ((linkOutModel != null && linkOutModel.links != null)) linkOutModel.links?.size ?: 0 else 0
        if (linkCount == 1) {
            var linksModel: LinksModel? = null
            if (linkOutModel != null && linkOutModel.links != null) {
                linksModel = linkOutModel.links?.get(0)
            }
            if (TextUtils.isEmpty(linksModel?.image)) {
                properties["thumbnail"] = "No"
            } else {
                properties["thumbnail"] = "Yes"
            }
            if (TextUtils.isEmpty((linksModel?.title))) {
                properties["text"] = "No"
            } else {
                properties["text"] = "Yes"
            }
        }
        properties["event_record_screen"] = "feed_loop"
        properties["event_target_screen"] = "web"
        val app = GenuInApplication.getInstance()
        app?.sendEventLogs(requireContext(), "Link Viewed", properties)
    }

    /**
     * showLog marks a user toggle: it shows the tap toast and logs Muted or Unmuted. The player
     * volume follows the audio manager; with mute/unmute taps, the current mute icon appears 300
     * ms later when muted, neighbours' icons follow the state when their players exist, and the
     * adapter is told.
     */
    fun toggleMediaOverlay(showLog: Boolean) {
        var overLayIconView: PlayerView? = null
        var otherOverLayIconView: ImageView? = null
        if (showLog) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                Utility.showTapIconToast(tapIcon, R.drawable.ic_gen_mute)
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                Utility.showTapIconToast(tapIcon, R.drawable.ic_gen_unmute)
            }
        }

        val scrollPosition: Int = scrollView?.currentItem ?: 0
        val videoView: PlayerView? = getTextureVideoView(scrollPosition)
        if (videoView != null && videoView.getPlayer() != null) {
            val player = videoView.getPlayer()
            player?.setVolume(GenuinAudioManager.getPlayerVolume())
        }

        scrollView?.post {
            refreshAudioCells()
        }
        if (SDKSettings.tapBehaviorType() === TapBehaviorType.MUTE_UNMUTE) {
            val overLayIconView3 = getMuteIcon(scrollPosition)
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) {
                Handler(Looper.getMainLooper()).postDelayed({
                    updateMuteIconVisibility(
                        overLayIconView3
                    )
                }, 300)
            } else {
                overLayIconView3?.visibility = View.GONE
            }

            // Neighbour pages get their mute icon only when their player exists and their post has
            // no clickable URL.
            overLayIconView = getTextureVideoView(scrollPosition - 1)
            if (overLayIconView != null && overLayIconView.player != null) {
                try {
                    otherOverLayIconView = getMuteIcon(scrollPosition - 1)
                    if (TextUtils.isEmpty(
                            messages[scrollPosition - 1].clickableURL
                        ) && otherOverLayIconView != null
                    ) {
                        otherOverLayIconView.visibility =
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                                View.VISIBLE
                            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            overLayIconView = getTextureVideoView(scrollPosition + 1)
            if (overLayIconView != null && overLayIconView.player != null) {
                try {
                    otherOverLayIconView = getMuteIcon(scrollPosition + 1)
                    if (TextUtils.isEmpty(
                            messages[scrollPosition + 1].clickableURL
                        ) && otherOverLayIconView != null
                    ) {
                        otherOverLayIconView.visibility =
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                                View.VISIBLE
                            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (adapter != null) {
                adapter!!.setMuted(
                    if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                        || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                    ) true
                    else false
                )
            }

            // Logged only for user toggles and only with mute/unmute taps.
            if (showLog) {
                val status = if ((
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                        )
                || (
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
            )
                    "Muted"
                else
                    "Unmuted"
                trackEvent(
                    status,
                    Properties(),
                    scrollView?.currentItem ?: 0
                )
            }
        }
    }

    fun getPlayIconView(scrollPosition: Int): ImageView? {
        return scrollView?.findViewWithTag<ImageView?>("iv_ih_play" + scrollPosition)
    }

    /**
     * Sparks or unsparks the current page when engagement and spark tools are on and the top
     * layout is hidden. A guest without an app navigator goes through login first, with playback
     * paused and the autoplay countdown dropped.
     */
    fun manageSpark(isForceSpark: Boolean) {
        if (!isTopLayoutVisible() && !messages.isEmpty() && SDKSettings.isEngagementToolsEnable(identityModel) && SDKSettings.isSparkEnable(identityModel)) {
            val scrollPosition: Int = scrollView?.currentItem ?: 0
            val messageModel: MessageModel = messages[scrollPosition]
            val appNavigator: AppActivityNavigatorListener? = NavigatorRegistry.appNavigator

            // Without an app navigator, a guest has to log in before sparking
            if (appNavigator == null && !SDKSettings.isLoggedIn(hostActivity as Context)) {
                pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
                startTimer?.apply { cancel(); startTimer = null }
                val context = requireContext()
                KSLoginFlow(
                    hostActivity as Activity,
                    SparkLoginCallback(this, isForceSpark),
                    "feed_loop",
                    "SPARK",
                    messageModel,
                    AppCompatEmbedActivity.getEPIdentityModel(context)
                )
                return
            }

            // Loader pages and messages without id cannot be sparked.
            if (messageModel.messageId == null || messageModel.messageId == "-1001") {
                return
            }
            // A forced spark (double tap) shows the reaction at the video's vertical centre: top
            // 200, height 1,600 and status bar 60 give 940.
            if (isForceSpark) {
                val videoView: PlayerView? = getTextureVideoView(scrollView?.currentItem ?: 0)
                val videoHeight = videoView?.height ?: 0
                val videoPosition = IntArray(2)
                videoView?.getLocationOnScreen(videoPosition)
                val videoY = videoPosition[1]
                Utility.showReactionToast(
                    hostActivity,
                    videoY + (videoHeight / 2) - Utility.getStatusBarHeight(hostActivity)
                )
            }
            // A tap on a sparked post unsparks it; a double tap keeps it sparked and sends spark
            // again.
            if (messageModel.isSparked && !isForceSpark) {
                getSparkView()?.unSpark = true
                messageModel.sparkStatus = false
                SparkManager.spark(
                    requireActivity(),
                    messageModel,
                    messageModel.messageId!!,
                    SparkContentType.CONVERSATION_VIDEO.value,
                    false,
                    "feed_loop",
                    activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                )

            } else {
                getSparkView()?.spark = true
                if (!messageModel.isSparked) {
                    messageModel.sparkStatus = true
                }
                SparkManager.spark(
                    requireActivity(),
                    messageModel,
                    messageModel.messageId!!,
                    SparkContentType.CONVERSATION_VIDEO.value,
                    true,
                    "feed_loop",
                    activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                )

            }
            if (!TextUtils.isEmpty(messageModel.sparkCount)) {
                getSparkTextView()?.text = Utility.formatNumber(messageModel.sparkCount!!.toLong())
            }
        }
    }

    var linearLayout: LinearLayout? = null

    /**
     * Suppresses the joined snackbar in onCommunityBroadcast.
     */
    var hideJoinMessage = false

    var navigationScreen: String? = null

    var bundleKeyValue: String? = null

    var positionSharePromptOpen: Int = 0

    /**
     * Makes openComments go back instead of opening a new comments screen.
     */
    var shouldGoBack = false

    var customLinearLayout: CustomLinearLayout? = null

    var restrictedViewVisible = false

    // Removes the message at the given position, moving to the next one first when there is one
    fun removeMessageAt(position: Int) {
        // Moving first keeps the pager on a valid page; when the removed page is the last one, the
        // pager stays where it is.
        val nextPosition = position + 1
        if (messages.size > nextPosition) {
            scrollView?.scrollToPosition(nextPosition)
        }
        messages.removeAt(position)
        adapter?.notifyItemRemoved(position)
        // All positions are rebound since per-page tags contain the index.
        adapter?.notifyItemRangeChanged(0, messages.size)
    }

    // Ad Component
    fun getAdContainer(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("rl_ad_container$position")
    }

    fun onInterruptionDialogDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Like togglePlayback without force, but redraws the deep-link or regular play/pause icon;
     * analytics are sent only when fromPauseTooltip is set.
     */
    fun togglePlayPause(fromPauseTooltip: Boolean) {
        val properties = HashMap<String, Any?>()
        addAnalyticsParams(properties)
        if (isVideoPlaying) {
            isVideoPlaying = false
            pauseCurrentVideo(PlayBackSource.USER, false)
            if (fromPauseTooltip) {
                val propertiesAction = Properties()
                propertiesAction.put("position_of_action", Utility.getReactionPosition(false))
                trackEvent("Video Paused By User", propertiesAction, scrollView?.currentItem ?: 0)
                val attributes = messages[scrollView?.currentItem ?: 0].attributes
                properties["location"] = if (attributes?.type == "podcast") {
                    "podcast_profile_highlight_fsp"
                } else {
                    "live_profile_highlight_fsp"
                }
                eventHandler?.logPause(properties)
            }
        } else {
            isVideoPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if (fromPauseTooltip) {
                val propertiesAction = Properties()
                propertiesAction.put("position_of_action", Utility.getReactionPosition(false))
                trackEvent("Video Played By User", propertiesAction, scrollView?.currentItem ?: 0)
                eventHandler?.logPlay(properties)
            }
        }
        updatePlayPauseIcon()
    }

    fun getRepostButton(): ImageView? {
        return scrollView?.findViewWithTag("ll_repost" + scrollView?.currentItem)
    }

    /**
     * Only final successful join or leave events are applied. Joining shows a snackbar unless
     * hideJoinMessage is set and makes the user a member; leaving clears the role, joining state,
     * subscription and member info.
     */
    fun onCommunityBroadcast(event: CommunityBroadcastToFeedEvent) {
        val model = loopsModel
        if (model != null && !event.isFailure && !event.isRequested && !event.isGuidelineFailure
            && !event.isJoiningAnimComplete
        ) {
            if (event.isJoined) {
                if (!hideJoinMessage) {
                    Utility.showSimpleSnackBar(
                        requireActivity(),
                        LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd),
                        false
                    )
                }
                model.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            } else {
                model.community?.loggedInUserRole = CommunityMemberRole.NONE.value
                model.community?.isJoining = false
                model.obj.isSubscriber = false
                model.obj.memberInfo = null
            }
            adapter?.updateCTAPills()
        }
    }

    // ProfileInfo Layout
    fun getProfileInfoLayout(position: Int): LinearLayout? {
        return scrollView?.findViewWithTag("ll_type_custom_profile_info$position")
    }

    fun onOptionsSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun onLoopDetailsClicked(view: View) {
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        bottomSheetDialog?.dismiss()
        openLoopDetails()
    }

    fun updateAudioState(isAudioMute: Boolean) {
        // A user's mute (false) sets the status. A mute on audio focus loss (true) keeps the
        // status the audio manager set.
        if (!isAudioMute) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED, isVideoPlaying, true)
        }

        val loopPosition = scrollView?.currentItem ?: 0
        if (TextUtils.isEmpty(messages[loopPosition].clickableURL)) {
            toggleMediaOverlay(!isAudioMute)
        } else {
            toggleLinkOverlay(!isAudioMute)
        }

        // Mark that user explicitly modified audio state
        if (activity is FeedLoopActivity) {
            val act = (activity as? FeedLoopActivity)
            act?.setHasUserModifiedAudioState(true)
        }
    }

    fun onDeleteVideoConfirmed(mVideoDeleteDialog: Dialog, view: View) {
        mVideoDeleteDialog.dismiss()
        deleteVideo()
    }

    /**
     * Deletes the current page's post on the server; on success the post is found again by id,
     * since the list may have shifted meanwhile, and removed.
     */
    private fun deleteVideo() {
        try {
            val map = HashMap<String, Any>()
            val messageId = messages[scrollView?.currentItem!!].messageId
            map["conversation_id"] = messageId ?: ""
            map["chat_id"] = chatId ?: ""
            BaseAPIService(hostActivity, "conversation/video", true, map, object : ResponseListener {
                override fun onSuccess(response: String?) {
                    val index = messages.indexOfFirst { it.messageId == messageId }
                    if (index >= 0) {
                        removeMessageAt(index)
                    }
                }

                override fun onFailure(error: String?) {
                }
            }, "DELETE_WITH_QUERY", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onReportClicked(view: View) {
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        bottomSheetDialog?.dismiss()
        trackEvent("Report Video Clicked", Properties(), scrollView?.currentItem ?: 0)
        openBottomSheetDialogForReport()
    }

    /**
     * Stores the new comment count on the message and updates its page's label if laid out; an
     * unknown message gives index -1, whose tag is not found, so nothing is shown.
     */
    fun onCommentCountChanged(event: FeedCommentCountEvent) {
        try {
            val model = messages.firstOrNull { it.messageId == event.messageId }
            model?.noOfComments = event.count.toString()
            val index = messages.indexOf(model)
            val countView = scrollView?.findViewWithTag<TextView>("tv_comment_count$index") ?: return
            countView.text = Utility.formatNumber(event.count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDeleteLoopConfirmed(errorDialog: Dialog, view: View) {
        errorDialog.dismiss()
        deleteLoop()
    }

    /**
     * Deletes the whole loop on the server and finishes the host screen on success; failures are
     * ignored.
     */
    private fun deleteLoop() {
        try {
            val map = HashMap<String, Any>()
            map["chat_id"] = chatId ?: ""
            BaseAPIService(hostActivity, "conversation", true, map, object : ResponseListener {
                override fun onSuccess(response: String?) {
                    hostActivity?.finish()
                }

                override fun onFailure(error: String?) {
                }
            }, "DELETE_WITH_QUERY", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onDeleteDialogDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Optimistic subscribe: shows the toast, logs and marks the loop subscribed before the
     * request; a failure sets it back. Users already subscribed or members are skipped.
     */
    fun subscribeRT() {
        try {
            if (messages.size != 0) {
                if (loopsModel?.isSubscriber != true && loopsModel?.memberInfo == null) {
                    Utility.showCustomSubscribeToast(hostActivity)
                    trackEvent("RT Subscribe Clicked", Properties(), scrollView?.currentItem!!)
                    loopsModel?.isSubscriber = true
                    val jsonObject = JSONObject()
                    jsonObject.put("subscribe", true)
                    jsonObject.put("chat_id", chatId)
                    val requestBody = Utility.getRequestBody(jsonObject.toString())
                    BaseAPIService(hostActivity, "conversation/subscription", requestBody, true, object : ResponseListener {
                        override fun onSuccess(response: String?) {
                        }

                        override fun onFailure(error: String?) {
                            // Undo the optimistic subscription when the request fails
                            loopsModel?.isSubscriber = false
                        }
                    }, "POST", false)
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onReportSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Opens the edit screen for the current post; activityLauncher returns its result to
     * onEditResultReceived.
     */
    fun onEditPostClicked(view: View) {
        if (!Utility.isMultipleTimeClicked()) {
            bottomSheetDialog?.dismiss()
            val intent = Intent(hostActivity, EditLoopPostActivity::class.java)
            intent.putExtra("loop", loopsModel)
            intent.putExtra("community_model", loopsModel?.community)
            intent.putExtra("message", messages[scrollView?.currentItem ?: 0] as Serializable)
            intent.putExtra("record_screen", "feed_loop")
            activityLauncher?.launch(intent)
            hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    fun onDeleteVideoCancelled(mVideoDeleteDialog: Dialog, view: View) {
        mVideoDeleteDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Not used in IH. With isLatest the request starts from the first message to find newer ones;
     * otherwise from the last message that is not the loader.
     */
    fun markMessagesAsSeen(isLatest: Boolean) {
        val brandConfigs = SDKSettings.getBrandConfigs()
        if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
            return
        }
        val map = HashMap<String, Any>()
        map["chat_id"] = chatId ?: ""
        map["is_mark_all_messages_as_seen"] = "false"
        if (isLatest) {
            map["first_message_id"] = messages[0].messageId ?: ""
        } else {
            // Last message that is not a placeholder entry
            val lastMessage = messages.last { it.messageId != "-1001" }
            map["last_message_id"] = lastMessage.messageId ?: ""
        }
        fetchMessageIds(map)
    }

    /**
     * After the configured delay, shows the link-out layout if the message is still the current
     * page. The interval equals the delay, so only onFinish matters. Nothing starts when the
     * layout is missing, already visible or link-outs are off.
     */
    fun showLinkOuts(model: MessageModel) {
        linkOutTimer?.cancel()
        if (getLinkOutLayout() != null && SDKSettings.isLinkOutEnable(identityModel)) {
            val linkOutLayout = getLinkOutLayout()
            if (linkOutLayout == null || linkOutLayout.visibility != View.VISIBLE) {
                val linkoutDelay = SDKSettings.linkoutDelay()
                val linkoutInterval = SDKSettings.linkoutDelay()
                linkOutTimer = object : CountDownTimer(linkoutDelay, linkoutInterval) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // A removed message gives -1 and does not match a real page.
                        if (messages.indexOf(model) == scrollView?.currentItem) {
                            getLinkOutLayout()?.visibility = View.VISIBLE
                        }
                    }
                }
                (linkOutTimer as CountDownTimer).start()
            }
        }
    }

    /**
     * Debounced by one second; with shouldGoBack it goes back instead. Opens comments for the
     * current page with the loop, the playing state as chainedVideoPlay and, once, fromCommentId.
     */
    fun openComments() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (shouldGoBack) {
            backManage()
            return
        }
        if (loopsModel?.latestMessages != null) {
            val size = loopsModel?.latestMessages?.size ?: 0
            // The current page must exist in latestMessages, otherwise nothing opens.
            if (size > scrollView?.currentItem!!) {
                val messageModel = loopsModel?.latestMessages!![scrollView?.currentItem!!]
                val intent = Intent(hostActivity, CommentsNewActivity::class.java)
                intent.putExtra("loop_model", loopsModel)
                intent.putExtra("chat_id", loopsModel?.chatId)
                intent.putExtra("video_id", messageModel.messageId)
                intent.putExtra("chainedVideoPlay", isVideoPlaying)
                intent.putExtra("message_model", messageModel)
                if (!TextUtils.isEmpty(fromCommentId)) {
                    intent.putExtra("fromCommentId", fromCommentId)
                    fromCommentId = ""
                }
                val loopName = if (loopsModel?.group != null) loopsModel?.group?.name else ""
                intent.putExtra("loop_name", loopName)
                intent.putExtra("isOwner", isAdmin())
                hostActivity?.let {
                    AppCompatEmbedActivity.startActivity(it, intent, true)
                }
                hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * When true, a new post by someone else expands the banner at once.
     */
    private var isNewMessageAlertEnabled = false

    /**
     * URL of the video to save, kept across the permission request.
     */
    private var pendingMediaUrl: String? = null

    /**
     * IH: custom back button, no container padding, 10 dp top margin, a centred 18 sp demi-bold
     * title with 60 dp start and 54 dp end padding, and the IH gradient. Any other id, null
     * included, restores the normal back row and gradient.
     */
    private fun applyVideoLayout(videoLayoutId: Int?) {
        when (videoLayoutId) {
            VideoLayoutType.IH.value -> {
                // IH mode
                backLayout?.visibility = View.GONE
                containerLayout?.setPadding(0, 0, 0, 0)
                val layoutParams =
                    containerLayout?.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(0, resources.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_10dp), 0, 0)
                ihBackLayout?.visibility = View.VISIBLE
                ihBackLayout?.requestFocus()
                normalTopGradientLayout?.visibility = View.GONE
                // IH tracks ihTopGradientLayout as the active layout, while every other layout tracks
                // normalTopGradientLayout.
                activeLayout = ihTopGradientLayout

                // IH mode specific: set back icon
                backIcon?.setImageResource(com.lanmedor.ui.R.drawable.ic_iheart_back)

                // Adjust title layout params
                val titleParams = titleText?.layoutParams as RelativeLayout.LayoutParams
                titleParams.removeRule(RelativeLayout.END_OF)
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                val margin = activity?.resources?.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_54dp) ?: 0
                val margin2 = activity?.resources?.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_60dp) ?: 0
                titleParams.setMargins(0, 0, 0, 0)
                titleText?.setPadding(margin2, 0, margin, 0)
                titleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                titleText?.setTypeface(BEFontType.fetchTypeface(requireContext(), BEFontType.DEMI_BOLD.value))

                 ihTopGradientLayout?.visibility = View.VISIBLE
                 normalTopGradientLayout?.visibility = View.GONE

            }

            else -> {
                // Any other layout
                ihBackLayout?.visibility = View.GONE
                backLayout?.visibility = View.VISIBLE
                ihTopGradientLayout?.visibility = View.GONE
                normalTopGradientLayout?.visibility = View.VISIBLE
                activeLayout = normalTopGradientLayout
            }
        }
    }

    /**
     * First page request: not marked as seen, with the message count. from_message_id is sent only
     * when opened from a message or in FeedLoopActivity and the id is known.
     */
    fun fetchChatMessages() {
        val urlParams = HashMap<String, String>()
        urlParams["chat_id"] = chatId ?: ""
        urlParams["is_mark_all_messages_as_seen"] = "false"
        urlParams["get_no_of_messages"] = "true"
        if ((isFromMessageMode || isInFeedLoopActivity) && !TextUtils.isEmpty(messageId)) {
            urlParams["from_message_id"] = messageId ?: ""
        }
        // IH layout only needs a single video
        val brandConfigs = SDKSettings.getBrandConfigs()
        if (brandConfigs != null && brandConfigs.videoLayoutId != null) {
            if(brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                urlParams["get_single_video"] = "true"
            }
        }
        fetchMessageIds(urlParams)
    }

    fun resumePlayback(source: PlayBackSource) {
        // Don't resume while the controls layout is visible
        if (repostTutorialLayout != null && repostTutorialLayout!!.visibility == View.VISIBLE) {
            return
        }
        // A page whose player alpha is 0 (reset or not yet shown) goes through handleAutoplay; a
        // page playing an ad refreshes its preview; otherwise playback resumes.
        val textureView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (textureView != null) {
            val alpha = Utility.getPlayerAlpha(textureView)
            if (alpha == 0f) {
                handleAutoplay(source, textureView, false)
                return
            }
        }
        if (textureView != null && textureView.player != null && textureView.player!!.isPlayingAd) {
            retryPlayAfterAd()
        } else {
            playCurrentVideo(source)
        }
    }

    var unwatchedCountView: View? = null

    var hasPendingClickListener = false

    var savedIndex = 0

    var isStatePending = false

    // Shows the count of new or unseen posts with the matching arrow
    fun updateDescriptionState(isExpanded: Boolean, listener: View.OnClickListener?) {
        // While the unseen count is shown, keep the listener for later instead of expanding
        if (isDescCollapsed && isExpanded) {
            hasPendingClickListener = true
            clickListener = listener
            return
        }

        // Expanded uses the up arrow and new-post count, collapsed the down arrow and unseen
        // count. The given listener handles banner taps, and the dismiss button slides it away.
        val arrowView = unwatchedCountView?.findViewById<CustomImageView>(com.lanmedor.ui.R.id.ivArrow)
        val llDismiss = unwatchedCountView?.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llDismiss)

        if (isExpanded) {
            arrowView?.setImageResource(com.lanmedor.ui.R.drawable.icon_arrow_up)
            isDescExpanded = true
            if (groupPostCount > 1)
                unwatchedVideoCounterText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_n_psts), groupPostCount)
            else
                unwatchedVideoCounterText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_n_pst)
        } else {
            arrowView?.setImageResource(com.lanmedor.ui.R.drawable.icon_arrow_down)
            isDescCollapsed = true
            if (lastIndex > 1)
                unwatchedVideoCounterText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_uns_psts), lastIndex)
            else
                unwatchedVideoCounterText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_uns_pst)
        }
        unwatchedCountView?.setOnClickListener(listener)
        llDismiss?.setOnClickListener { onDismissClicked(it) }

        showUnwatchedCount()
    }

    private fun onDismissClicked(v: View?) {
        dismissUnwatchedVideosCount()
    }

    /**
     * Marks ids as being fetched, cancels any previous id request and clears messageCache before
     * sending; MessageIdsResponseListener gets both the request keys and this fragment. The last
     * argument is true only for requests with from_top_to_specific_message_id.
     */
    fun fetchMessageIds(reqKeys: Map<String, Any>) {
        try {
            isFetchingMessageIds = true
            apiService?.cancelCall()
            messageCache.clear()
            apiService = BaseAPIService(hostActivity, "conversation/message_ids", true, reqKeys, MessageIdsResponseListener(reqKeys, this), "GET_DATA", reqKeys.containsKey("from_top_to_specific_message_id"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshAdapter(position: Int) {
        setupAdapter(position, false, 0)
    }

    /**
     * Skipped while paused or not on screen; otherwise reads the player on its next frame.
     */
    private fun scheduleSeekPreview(vPlayer: PlayerView) {
        if (!isPaused && isCurrentWindowVisible()) {
            vPlayer.post {
                vPlayer.player?.let { updateSeekPreview(it.currentPosition, it.duration) }
            }
        }
    }

    /**
     * IH hides the sprite preview and shows current/total time with the total coloured; 75,400 of
     * 180,000 ms passes 75 and 180 seconds to the formatter. Other layouts with a sprite sheet
     * show the current time and the sprite frame for currentMs.
     */
    fun updateSeekPreview(currentMs: Long, durationMs: Long) {
        val previewImage = previewImage

        if (previewImage != null) {
            val model: MessageModel = messages[scrollView?.currentItem ?: 0]
            val layoutId = model.videoLayoutId
            // For the IH layout, hide the preview and show the time as "mm:ss / mm:ss"
            if (layoutId != null && (layoutId == VideoLayoutType.IH.value)) {
                try {
                    val parent = previewImage?.parent
                    if (parent is View) {
                        parent.visibility = View.GONE
                    }
                    val timeText = SpannableStringBuilder()
                    timeText.append(Utility.formatMinutesSeconds((currentMs / 1000).toInt()))
                    timeText.append(" / ")
                    Utility.spansAppend(
                        timeText,
                        Utility.formatMinutesSeconds((durationMs / 1000).toInt()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        ForegroundColorSpan(resources.getColor(com.lanmedor.ui.R.color.ih_duration_color, null)),
                    )
                    getCurrentPreviewDurationText()?.apply {
                        text = timeText
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {


                if (!TextUtils.isEmpty(model.spriteImagePath)) {
                    getCurrentPreviewDurationText()?.text = Utility.formatMinutesSeconds((currentMs / 1000).toInt())

                    // Cached sprite sheet, named after the last segment of its path
                    val localPath =
                        requireContext().cacheDir.absolutePath + File.separator + model.spriteImagePath!!.substring(
                            model.spriteImagePath!!.lastIndexOf('/') + 1
                        )

                    // The cached sprite is named after the last path segment, so
                    // ".../sprites/a1.jpg" becomes cacheDir/a1.jpg; when it is missing the sprite
                    // is loaded from its path directly.
                    val file = File(localPath)

                    if (file.exists()) {

                        previewImage?.let {
                            Glide.with(it)
                                .asBitmap()
                                .load(file.absolutePath)
                                .transform(GlideThumbnailTransformation(currentMs))
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap>?
                                    ) {
                                        previewImage!!.setImageBitmap(
                                            resource
                                        )
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        previewImage!!.setImageDrawable(placeholder)
                                    }
                                })
                        }
                    } else {

                        previewImage?.let {
                            Glide.with(it)
                                .asBitmap()
                                .load(model.spriteImagePath)
                                .transform(GlideThumbnailTransformation(currentMs))
                                .into(object : CustomTarget<Bitmap>() {

                                    override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap>?
                                    ) {
                                        previewImage!!.setImageBitmap(
                                            resource
                                        )
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        previewImage!!.setImageDrawable(placeholder)
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    /**
     * Common analytics keys for the current page; parent_station_id is the slug's last
     * dash-separated part, "news-42" giving "42", or empty without a slug.
     */
    fun addAnalyticsParams(reqProps: MutableMap<String, Any?>) {
        reqProps["video_position"] = scrollView?.currentItem
        reqProps["parent_station_id"] = messages[scrollView?.currentItem ?: 0].attributes?.slug?.split("-")?.last() ?: ""
        reqProps["parent_station_name"] = messages[scrollView?.currentItem ?: 0].attributes?.title
        reqProps["clip_id"] = messages[scrollView?.currentItem ?: 0].messageId
        reqProps["clip_title"] = messages[scrollView?.currentItem ?: 0].attributes?.description
    }

    /**
     * Posted work for a page that is no longer current is dropped; surface preparation starts only
     * when on screen, meant to play, no profile interruption is active and no external pause is
     * holding.
     */
    fun prepareVideoSurface(position: Int, playerView: PlayerView, source: PlayBackSource) {
        if (position != scrollView?.currentItem) return
        adapter?.updateResumePlayers()
        if (isCurrentWindowVisible() && isVideoPlaying && !InterruptProfileCompletionManager.isInterruptionFlowActive() && !isPausedByEvent) {
            Utility.prepareSurfaceTextureView(playerView, SurfaceReadyListener(position, this, playerView, source))
        }
    }

    /**
     * Expanded: overlay and full description shown, scrolled to top on the next frame, IH bio up
     * to 3 lines. Collapsed: single-line view back, IH bio 2 lines. All three views of the page
     * must exist.
     */
    fun toggleDescription(isDescView: Boolean) {
        val model: MessageModel = messages[scrollView?.currentItem ?: 0] // current message
        val descriptionView = getDescriptionView()
        val singleDescLayout = singleDescLayout
        val overlay = getOverlayLayout()
        val isIHVideo = model.videoLayoutId == VideoLayoutType.IH.value

        if (descriptionView != null && singleDescLayout != null && overlay != null) {
            if (isDescView) {
                overlay.visibility = View.VISIBLE
                descriptionView.visibility = View.VISIBLE
                singleDescLayout.visibility = View.GONE
                descriptionView.post {
                    resetScroll(descriptionView)
                }
                if (isIHVideo) {
                    getBioTextView()?.maxLines = 3
                }
            } else {
                overlay.visibility = View.GONE
                descriptionView.visibility = View.GONE
                singleDescLayout.visibility = View.VISIBLE
                if (isIHVideo) {
                    getBioTextView()?.maxLines = 2
                }
            }
        }
    }

    private fun resetScroll(tv: TextView) {
        tv.scrollTo(0, 0)
    }

    private fun dismissLoopDrawer(bottomSheetLoopDrawer: BottomSheetDialog, view: View) {
        bottomSheetLoopDrawer.dismiss()
    }

    private fun shareLoop(bottomSheetLoopDrawer: BottomSheetDialog, view: View) {
        val loopsModel: LoopsModel? = loopsModel
        bottomSheetLoopDrawer.dismiss()
        if (!TextUtils.isEmpty(loopsModel?.shareUrl)) {
            Utility.shareLoopLink(hostActivity, loopsModel?.shareUrl, chatId, "loop")
        }
    }

    /**
     * Keeps the bottom sheet from intercepting the drag and feeds the event to the list itself.
     */
    private fun onTouchPassThrough(v: View, event: MotionEvent): Boolean {
        v.parent.requestDisallowInterceptTouchEvent(true)
        v.onTouchEvent(event) // pass the event on to the view
        return true
    }

    /**
     * First call builds the adapter, registers this fragment for pager callbacks, keeps one
     * offscreen page each side and installs the touch gesture logic. Later calls pass the new data
     * and position hints to updateData.
     */
    fun setupAdapter(count: Int, isSmallFeedMessage: Boolean, fromPreviousTo: Int) {
        if (adapter == null) {
            adapter = loopsModel?.let { FeedLoopAdapter(requireActivity(), this, it, identityModel) }
            adapter?.setInterfaceListener(FeedLoopAdapterListener(this))
            scrollView?.setAdapter(adapter)
            scrollView?.setHasFixedSize(true)
            // Listeners are removed before being added so repeated setups do not register twice.
            scrollView?.removeScrollStateChangeListener(this)
            scrollView?.addScrollStateChangeListener(this)
            scrollView?.removeItemChangedListener(this)
            scrollView?.addOnItemChangedListener(this)
            // One offscreen page each side is what lets neighbours' views be found by tag.
            scrollView?.setOffscreenItems(1)
            scrollView?.setItemTransitionTimeMillis(150)
            scrollView?.scrollToPosition(0)
            scrollView?.setOnTouchListener { v: View, event: MotionEvent ->

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // touchStartY holds the Y coordinate, and ACTION_UP measures vertical travel
                        // from it.
                        touchStartY = event.y
                        // A touch within edgeWidth (54 dp) of either side is an edge touch, used
                        // for 2x speed on long press.
                        val width = v.width
                        val isLeftEdge = event.x <= edgeWidth
                        val isRightEdge = event.x >= width - edgeWidth

                        isControlsShown = false
                        isEdgeTouch = isLeftEdge || isRightEdge
                        // The long press fires after 500 ms unless a move or release cancels it.
                        mainHandler.postDelayed(delayedRunnable, 500)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        isAutoPlayEnabled = true
                        // Movement cancels the long press unless it already fired.
                        if (!isControlsShown) {
                            isEdgeTouch = false
                            mainHandler.removeCallbacks(delayedRunnable)
                        }
                    }

                    MotionEvent.ACTION_UP -> {

                        isAutoPlayEnabled = false

                        var totalDistance = false
                        val moveY = event.y - touchStartY
                        mainHandler.removeCallbacks(delayedRunnable)
                        // Less than 10 px of vertical travel counts as a tap.
                        totalDistance = abs(moveY) < 10

                        if (!totalDistance) {
                            // Finger moved: treat as a scroll
                            isControlsShown = false
                            // A scroll restores speed and controls and resumes playback; at the
                            // first page it also asks for newer ids outside IH when online.
                            if (!isTopLayoutVisible()) {
                                if (isEdgeTouch) {
                                    isEdgeTouch = false
                                    resetPlaybackSpeed()
                                }
                                showVideoControls()
                                if (messages.isNotEmpty()) {
                                    playCurrentVideo(PlayBackSource.SCROLL)
                                }
                                if (scrollView?.currentItem == 0 && !isFetchingMessageIds) {
                                    val vType = SDKSettings.getBrandConfigs()
                                    if (vType == null || vType.videoLayoutId == null || (vType.videoLayoutId != null && vType.videoLayoutId != VideoLayoutType.IH.value)) {
                                        if (Utility.isNetworkAvailable(hostActivity)) {
                                            val reqProps = HashMap<String, Any>()
                                            reqProps["chat_id"] = chatId ?: ""
                                            reqProps["is_mark_all_messages_as_seen"] = "false"
                                            reqProps["first_message_id"] = messages[0].messageId ?: ""
                                            fetchMessageIds(reqProps)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Second tap within 300 ms: cancels the single tap and sparks the
                            // page, unless it is the filler.
                            if (SystemClock.elapsedRealtime() - lastLoadTime < initTimestamp) {
                                // Second tap within the timeout
                                isAutoPlayPending = false
                                // handler and pendingRunnable are replaced after every event, so
                                // this call does not name the runnable the first tap posted;
                                // clearing isAutoPlayPending above is what makes that one return
                                // early in onTapClick.
                                handler?.removeCallbacks(pendingRunnable!!)
                                if(messages.isNotEmpty() && !TextUtils.isEmpty(messages[scrollView?.currentItem?:0].messageId) && messages[scrollView?.currentItem?:0].messageId != "-102") {
                                    manageSpark(true)
                                }
                            } else {
                                // Release after a long press: restores speed and controls and
                                // resumes with LONG_PRESS.
                                if (isControlsShown) {
                                    // End of a long press
                                    isControlsShown = false
                                    if (!isTopLayoutVisible()) {
                                        if (isEdgeTouch) {
                                            isEdgeTouch = false
                                            resetPlaybackSpeed()
                                        }
                                        pendingRunnable?.let { handler?.removeCallbacks(it) }
                                        showVideoControls()
                                        playCurrentVideo(PlayBackSource.LONG_PRESS)
                                    }
                                } else {
                                    // First tap: wait for a possible second one
                                    isAutoPlayPending = true
                                    // Single tap: onTapClick runs after 300 ms unless a second tap
                                    // comes first.
                                    handler?.postDelayed(pendingRunnable!!, initTimestamp)
                                    lastLoadTime = SystemClock.elapsedRealtime()
                                }
                            }
                        }
                    }

                    // A cancelled gesture restores controls and resumes playback.
                    MotionEvent.ACTION_CANCEL -> {
                        isControlsShown = false
                        isEdgeTouch = false
                        mainHandler.removeCallbacks(delayedRunnable)
                        showVideoControls()
                        playCurrentVideo(PlayBackSource.SCROLL)
                    }
                }
                handler = Handler(Looper.getMainLooper())
                pendingRunnable = Runnable {
                    onTapClick()
                }
                // Only the down event is consumed
                event.action == MotionEvent.ACTION_DOWN
            }
        } else {
            // count is where data changed; addLoaderMessage passes the old list size.
            adapter?.updateData(messages, count, isSmallFeedMessage, messageIdList, fromPreviousTo)
        }
    }

    var isFirstResume = false

    var selectedPosition = 0

    var pageNumber = 0

    /**
     * Logs an event with the current page's id and the embed's generic parameters.
     */
    fun sendCurrentLoopEvent(eventName: String) {
        try {
            val messageModel: MessageModel = messages[scrollView?.currentItem ?: 0]
            val parameters = HashMap<String, Any?>()
            parameters["event_record_screen"] = "feed_loop"
            parameters["content_id"] = messageModel.messageId
            parameters["content_category"] = "loop"
            parameters["event_target_screen"] = "none"

            identityModel?.addGenericParamsForEvent(parameters, messageModel)

            GenuInApplication.getInstance()?.sendEventLogs(activity, eventName, parameters)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * CTA events report the CTA link as the link; thumbnail and text flags apply only to a single
     * link.
     */
    fun sendLinkCtaEvent(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val parameters = HashMap<String, Any?>()
        parameters["content_id"] = messageModel.messageId ?: ""
        parameters["content_category"] = "loop"
        parameters["linkout_id"] = messageModel.linkOutsId ?: 0
        parameters["no_of_links"] = linkOutModel?.links?.size ?: 0
        parameters["link"] = linkOutModel?.ctaLink ?: ""
        parameters["cta_button"] = "Yes"
        parameters["cta_name"] = linkOutModel?.ctaText ?: ""
        parameters["cta_url"] = linkOutModel?.ctaLink ?: ""
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            val linkModel: LinksModel? = linkOutModel?.links?.get(0)
            if (!TextUtils.isEmpty(linkModel?.image)) {
                parameters["thumbnail"] = "Yes"
            } else {
                parameters["thumbnail"] = "No"
            }
            if (!TextUtils.isEmpty(linkModel?.title)) {
                parameters["text"] = "Yes"
            } else {
                parameters["text"] = "No"
            }
        }
        parameters["event_record_screen"] = "feed_loop"
        parameters["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link CTA Button Clicked", parameters)
    }

    /**
     * Regular posts hide the clickable buttons and show the page's mute or play icon per tap
     * behavior; clickable posts hide the page icon and show the deep-link or regular button with
     * its play/pause or mute image.
     */
    fun updateTapIndicators(messageModel: MessageModel) {
        val clickableUrl = messageModel.clickableURL
        if (TextUtils.isEmpty(clickableUrl)) {
            clickablePostMuteLayoutNew?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(clickableUrl)) {
            clickablePostMuteLayout?.visibility = View.GONE

            getCurrentMuteIcon()?.let {
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                    when {
                        isTopLayoutVisible() -> getCurrentMuteIcon()?.visibility = View.GONE
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED -> getCurrentMuteIcon()?.visibility = View.VISIBLE
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED -> getCurrentMuteIcon()?.visibility = View.GONE
                    }
                } else {
                    if (isTopLayoutVisible()) {
                        getCurrentMuteIcon()?.visibility = View.GONE
                    } else {
                        updatePlayIconVisibility()
                        updateIHeartPlayIcons()
                    }
                }
            }
        } else {
            getCurrentMuteIcon()?.let { getCurrentMuteIcon()?.visibility = View.GONE }
            if (isDeepLinked) {
                clickablePostMuteLayoutNew?.visibility = View.VISIBLE
            } else {
                clickablePostMuteLayout?.visibility = View.VISIBLE
            }
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                updatePlayPauseIcon()
            } else {
                updateMuteIcon()
            }
        }
    }

    /**
     * Manage autoplay behavior based on SDKSettings.feedAutoplayConfig():
     * - ALWAYS: current visible video plays, unless the IH video layout keeps it paused
     * - CUSTOM: when forced, current plays (the player is shown if leftOverlay is visible);
     *   otherwise it stays paused and the autoplay timer is started
     * - NEVER: do not autoplay any video
     */
    fun handleAutoplay(source: PlayBackSource, playerView: PlayerView?, force: Boolean = false) {
        try {
            when (SDKSettings.feedAutoplayConfig()) {
                FeedAutoplayType.ALWAYS -> {
                    // resume from the seek position saved for the current message
                    if (messages[scrollView?.currentItem?:0].containsOldSeekPosition) {
                        // ALWAYS: resumes from a saved seek time and clears it;
                        // shouldShowLatestFrame is set unless seek context is needed.
                        if (!messages[scrollView?.currentItem?:0].seekContextNeeded) {
                            messages[scrollView?.currentItem?:0].shouldShowLatestFrame = true
                        }
                        playerView?.player?.seekTo(messages[scrollView?.currentItem?:0].seekTime)
                        messages[scrollView?.currentItem?:0].seekTime = 0
                    }

                    //pause as per IH video layout behaviour
                    if (!isVideoPlaying && SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                        // IH keeps a stopped video stopped; FEED_CONTINUE pauses are reported as
                        // USER.
                        playerView?.player?.playWhenReady = false
                        if (source == PlayBackSource.SCROLL && isVideoPlaying) {
                            PlayCallback.sendPauseCallback(identityModel, PlayBackSource.USER, true)
                        } else if (source == PlayBackSource.FEED_CONTINUE) {
                            PlayCallback.sendPauseCallback(identityModel, PlayBackSource.USER, true)
                        } else {
                            PlayCallback.sendPauseCallback(identityModel, source, true)
                        }

                        isVideoPlaying = false
                        return
                    }

                    playerView?.player?.playWhenReady = true
                    // A scroll onto a stopped video is reported as a user play.
                    if (source == PlayBackSource.SCROLL && !isVideoPlaying) {
                        PlayCallback.sendPlayCallback(identityModel, PlayBackSource.USER, true)
                    } else {
                        PlayCallback.sendPlayCallback(identityModel, source, true)
                    }

                    val parameters = HashMap<String, Any?>()
                    addAnalyticsParams(parameters)
                    parameters["feed_size"] = identityModel?.viewModel?.noOfVideos
                    val textureView = getTextureVideoView(scrollView?.currentItem ?: 0)
                    val player = textureView?.player
                    val startPosition = if (textureView != null && player != null) player.currentPosition else 0L
                    // Start position in whole seconds: 8,900 ms gives 8.
                    parameters["start_position"] = (startPosition.toFloat() / 1000).toInt()
                    eventHandler?.logTrackStart(parameters)
                    isVideoPlaying = true
                }
                // NEVER: keeps the player paused and reports the pause.
                FeedAutoplayType.NEVER -> {
                    playerView?.player?.playWhenReady = false
                    if (source == PlayBackSource.SCROLL && isVideoPlaying) {
                        PlayCallback.sendPauseCallback(identityModel, PlayBackSource.USER, true)
                    } else if (source == PlayBackSource.FEED_CONTINUE) {
                        PlayCallback.sendPauseCallback(identityModel, PlayBackSource.USER, true)
                    } else {
                        PlayCallback.sendPauseCallback(identityModel, source, true)
                    }
                    isVideoPlaying = false
                }
                FeedAutoplayType.CUSTOM -> {
                    // CUSTOM forced: shows and starts the player only when the top-left overlay is
                    // visible, but marks playing and sends the play callback either way.
                    if(force){
                        if (leftOverlay?.visibility == View.VISIBLE){
                            playerView?.let { Utility.setPlayerAlpha(it, 1f) }
                            playerView?.player?.playWhenReady = true
                        }
                        PlayCallback.sendPlayCallback(identityModel, source, true)
                        isVideoPlaying = true
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            if (!TextUtils.isEmpty(messages[scrollView?.currentItem ?: 0].clickableURL)) {
                                updatePlayPauseIcon()
                            } else {
                                updatePlayIconVisibility()
                                updateIHeartPlayIcons()
                            }
                        }
                    }else{
                        // restart the timer that delays autoplay by the configured autoPlayAfter seconds
                        startTimer?.cancel()
                        startTimer = null

                        // The countdown lasts autoPlayAfter seconds, 3 giving 3,000 ms, with the
                        // tick interval equal to its length; meanwhile the video stays paused.
                        val dl : Long = (SDKSettings.mobileConfigs().videoAutoplay.autoPlayAfter * 1000).toLong()
                        startTimer = ResetCustomStartTimer(this, dl, dl)
                        startTimer?.start()
                        playerView?.player?.playWhenReady = false
                        PlayCallback.sendPauseCallback(identityModel, source, true)
                        isVideoPlaying = false
                    }

                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * PATCHes update_conversation/<id> with the settings serialized by Gson into a JSON string,
     * stored as a string value inside the body.
     */
    fun patchConversationSettings(groupId: String?, settings: SettingsModel?) {
        try {
            val urlPath = "update_conversation/" + groupId
            val param = JSONObject()
            val gson = Gson()
            val mSettings = gson.toJson(settings, SettingsModel::class.java)
            param.put("settings", mSettings)
            val requestBody = Utility.getRequestBody(param.toString())
            BaseAPIService(activity, urlPath, requestBody, true, EditGroupDetailsResponseListener(), "PATCH", false)
        } catch (ex: Exception) {
            Utility.showLogException(ex)
        }
    }

    private fun onMoreOptionsCancelled() {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
        Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "feed_loop")
    }

    // Submit is enabled as soon as a report reason is picked
    private fun onReportReasonChecked(submitButton: CustomMaterialButton) {
        submitButton.setEnableDisable(true)
    }

    /**
     * reportReason holds the chosen reason text, which sendReport sends as the feedback
     * text.
     */
    fun onReportSubmitClicked(group: RadioGroup, reportDialog: View) {
        try {
            this.reportDialog?.dismiss()
            if (messages.size == 0) return
            val radioButtonReason: RadioButton = reportDialog.findViewById(group.checkedRadioButtonId)
            reportReason = radioButtonReason.text.toString()
            // The radio button's tag must hold an integer; anything else throws, is caught, and no
            // report is sent.
            val type = radioButtonReason.tag.toString().toInt()
            messageId = messages[scrollView?.currentItem!!].messageId
            val properties = Properties()
            properties["reason"] = reportReason
            trackEvent("Video Reported", properties, scrollView?.currentItem!!)
            sendReport(type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the current page's message with content type 2 and the reason's type and text; a
     * server error, if any, is shown as a toast.
     */
    private fun sendReport(type: Int) {
        try {
            if (bottomSheetDialog != null) reportDialog?.dismiss()
            val messageModel = messages[scrollView?.currentItem!!]
            lastReportTime = System.currentTimeMillis()
            val jsonObject = JSONObject()
            try {
                jsonObject.put("content_id", messageModel.messageId)
                jsonObject.put("type", 2)

                val feedbackObject = JSONObject()
                feedbackObject.put("type", type)
                feedbackObject.put("text", reportReason)
                jsonObject.put("feedback", feedbackObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = Utility.getRequestBody(jsonObject.toString())

            BaseAPIService(activity, "report", body, true, object : BaseAPIService.OnAPIResponseListener {
                override fun onResponse(errorString: String, bodyString: String) {
                    try {
                        if (!TextUtils.isEmpty(errorString)) {
                            Utility.showToastMessage(activity, errorString)
                        }
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }
            }, "POST", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    private fun onErrorDialogDismissClicked(errorDialog: Dialog) {
        errorDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Removes a message by exact id. For others' deletions the pager first steps back from the
     * last page or forward otherwise; the group's video count string drops by one, "5" to "4"; an
     * emptied list posts DeleteLastPostEvent and leaves.
     */
    private fun removeMessageById(messageId: String?, isMe: Boolean) {
        try {
            if (adapter != null) {
                var currentItem = scrollView?.currentItem ?: 0
                val filteredList = messages.stream().filter { obj -> obj.messageId.equals(messageId) }
                    .collect(Collectors.toList())
                if (!filteredList.isEmpty()) {
                    val messageModel = filteredList[0]
                    val position = messages.indexOf(messageModel)
                    if (!isMe) {
                        if (currentItem > 0) {
                            if (currentItem == messages.size - 1) {
                                scrollView?.scrollToPosition(--currentItem)
                            } else {
                                scrollView?.scrollToPosition(++currentItem)
                            }
                        } else {
                            scrollView?.scrollToPosition(0)
                        }
                    }
                    adapter?.removeAt(position)
                    if (group != null) {
                        if (group != null) {
                            // noOfVideos is parsed as an integer; a missing or non-numeric count
                            // throws and is logged by the catch, after the adapter removal already
                            // happened.
                            val isValue = Integer.parseInt(group!!.noOfVideos!!) - 1
                            group!!.noOfVideos = "" + isValue
                        }
                    }
                    if (messages.isEmpty()) {
                        val deleteLastPostEvent = DeleteLastPostEvent()
                        deleteLastPostEvent.chatId = chatId ?: ""
                        EventBus.getDefault().post(deleteLastPostEvent)
                        backManage()
                    }
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Thresholds are cumulative: 0.02 for impression, more than 3 s played for watched, then
     * quarters; every reached one is logged on each call.
     */
    private fun trackVideoProgress(properties: Properties, percentage: Float, playedTime: Long) {

        if (percentage >= 0.02f) {
            trackEvent("Video Impression",properties, shownPosition)
        }
        if(playedTime > 3000 ){
            trackEvent("Video Watched",properties, shownPosition)
        }
        if (percentage >= 0.25f) {
            trackEvent("Video First Quartile",properties, shownPosition)
        }
        if (percentage >= 0.5f) {
            trackEvent("Midpoint",properties, shownPosition)
        }
        if (percentage >= 0.75f) {
            trackEvent("Video Third Quartile",properties, shownPosition)
        }
    }

    /**
     * Events for positions outside messages are dropped. Video-level events carry the message id,
     * others the loop's chat id, plus fixed screen and category fields and the embed's generic
     * parameters.
     */
    fun trackEvent(eventName: String,properties: Properties,position: Int){
        try {
            if(messages.size > position){
                when(eventName){
                    "Video Started","Video Impression","Video Watched",
                    "Video First Quartile","Midpoint","Video Third Quartile",
                    "Video Played By User","Video Paused By User","Video Deleted",
                    "Video Delete Clicked","Swipe Previous","Swipe Next"->{
                        properties["content_id"] = messages[position].messageId
                    }
                    else ->{
                        properties["content_id"] = loopsModel?.chatId
                    }
                }
                properties["content_category"] = "loop"
                properties["event_record_screen"] = "feed_loop"
                properties["event_target_screen"] = "none"
                getActivity()?.let {
                    AppCompatEmbedActivity.getEPIdentityModel(it)?.addGenericParamsForEvent(properties, messages.getOrNull(position))
                }
                GenuInApplication.getInstance()?.sendEventLogs(getActivity(), eventName,properties)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Body of the runnable passed to removeCallbacks in showCtaTooltip.
     */
    fun doNothing() {}

    override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {

    }
}
