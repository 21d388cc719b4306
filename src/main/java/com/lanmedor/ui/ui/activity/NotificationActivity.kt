/*
 * Shows the signed-in user's notifications as a paged list built from server pages plus local
 * cards for failed uploads read from the database, and routes each tap to a screen chosen by
 * notification type. onCreate binds the views, prepareViews wires the adapter, the click listener
 * and paging, and then loadNotifications fetches the first page. Later requests reuse
 * loadNotifications with different keys: "last_notification_id" for the next page on scroll and
 * "first_notification_id" for newer items on pull to refresh. The `notifications` list is the one
 * state that the adapter, the network callbacks, loadPendingItems and the EventBus handler all
 * change. notificationCount drives the header and goes down on each successful read and up on
 * refreshes.
 */
package com.lanmedor.ui.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.model.SubCategoryModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.core.interfaces.NotificationAdapterListener
import com.lanmedor.ui.data.eventbus.UploadFailNotificationEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.NotificationModel
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.adapter.NotificationsAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnRefreshListener so that the swipe layout calls onRefresh directly. It is registered
 * on the default EventBus from onCreate until onDestroy, which is how onUploadFailNotification
 * receives events.
 */
class NotificationActivity : AppCompatEmbedActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Built once in prepareViews. It stays nullable, so every use goes through a safe call, and
     * loadNotifications only updates it when it is non-null.
     */
    private var adapter: NotificationsAdapter? = null
    /**
     * Blocks the scroll listener from starting another page while a request is in flight. It is
     * set true before each request and cleared in both the success and failure callbacks.
     */
    private var isLoading: Boolean = false
    /**
     * Holds only the latest list request, so the next loadNotifications can cancel it first.
     * onFailure sets it back to null; the read requests are not kept here.
     */
    private var apiService: BaseAPIService? = null
    private lateinit var noNotificationsLayout: LinearLayout
    private lateinit var notificationsRecyclerView: RecyclerView
    /**
     * Set only by responses to the first load or to a page request, never by a refresh. Once it is
     * true, scrolling no longer asks for pages.
     */
    private var isEndOfNotifications: Boolean = false
    /**
     * Unread count that starts from the intent extra "count". It goes down by one per successful
     * read, never below zero, and up by the number of unread items a refresh returns.
     */
    private var notificationCount = 0L
    private lateinit var headerTextView: TextView
    private lateinit var backButton: ImageView
    private lateinit var shimmerLayout: ShimmerFrameLayout
    /**
     * Makes sure the load-latency log goes out once per activity instance, on the first successful
     * response.
     */
    private var isLoadedEventLogged: Boolean = false
    /**
     * Wall-clock time taken in onCreate, used as the start point for the latency log.
     */
    private var loadStartTime = 0L
    /**
     * The list handed to NotificationsAdapter in prepareViews. Server items and local
     * failed-upload cards live here together, and changes are followed by adapter notify calls so
     * the rows redraw.
     */
    private val notifications = ArrayList<NotificationModel>()
    /**
     * Sent as "limit" with every list request: the first load, pages and refreshes.
     */
    private val pageSize = 20
    /**
     * Shared throttle for most tap handlers, using SystemClock.elapsedRealtime. A tap within 1000
     * ms of the last accepted one is ignored. For example, taps at 5000 and 5600 give a gap of
     * 600, so the second does nothing.
     */
    private var lastClickTime: Long = 0

    /**
     * The views are bound before prepareViews and updateHeader because both read lateinit fields.
     * The first request carries only "limit", so loadNotifications treats it as the initial load:
     * it merges local cards, reads the end flag and decides the empty state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this@NotificationActivity, R.color.colorWhite)
        setContentView(com.lanmedor.ui.R.layout.activity_notification)
        // Taken before the request starts, so the latency figure covers the whole first fetch.
        loadStartTime = System.currentTimeMillis()
        // A missing extra gives 0, and updateHeader then shows the title without a count.
        notificationCount = intent.extras?.getLong("count") ?: 0L
        shimmerLayout = findViewById(com.lanmedor.ui.R.id.shimmerNotifications)
        swipeRefreshLayout = findViewById(com.lanmedor.ui.R.id.swipeRefreshLayout)
        noNotificationsLayout = findViewById(com.lanmedor.ui.R.id.llNoNotifications)
        // Hidden until the first successful response decides between the list and the empty state.
        noNotificationsLayout.visibility = View.GONE
        notificationsRecyclerView = findViewById(com.lanmedor.ui.R.id.rvNotifications)
        headerTextView = findViewById(com.lanmedor.ui.R.id.tvNotificationHeader)
        backButton = findViewById(com.lanmedor.ui.R.id.ivBack)
        // prepareViews must run before loadNotifications so the adapter exists when the response
        // arrives; the success path skips list updates while the adapter is null.
        prepareViews()
        updateHeader()
        val params = HashMap<String, Any>()
        params["limit"] = pageSize
        loadNotifications(params)
        // Registered after the first request has started; events posted before this line are not
        // received.
        EventBus.getDefault().register(this)

        // The callback takes over back handling, so markAllNotificationsRead has to call finish
        // itself; otherwise back would not close the screen.
        onBackPressedDispatcher.addCallback(this) {
            markAllNotificationsRead()
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate so the bus no longer delivers to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onRefresh() {
        // Also set for the programmatic case. Both the success and the failure callbacks turn it
        // off.
        swipeRefreshLayout.isRefreshing = true
        val params = HashMap<String, Any>()
        params["limit"] = pageSize
        if(notifications.size > 0) {
            // Local upload-failure cards (LOCAL_POST_FAIL) are skipped, so the refresh anchor
            // is a notification that exists on the server. With no such entry the key is left out,
            // and the request is handled like a first-page load rather than a refresh.
            val notificationModel = notifications.firstOrNull { it.notificationType != NotificationType.LOCAL_POST_FAIL }
            if (notificationModel != null) {
                params["first_notification_id"] = notificationModel.notificationId!!
            }
        }
        // If no server anchor was found, the request has no id key and goes through the first-load
        // path, which also rebuilds the local cards.
        loadNotifications(params)
    }


    override fun onResume() {
        super.onResume()
        // On the first resume the list is still empty because the first request runs
        // asynchronously, so the local cards come from the first-load path instead. On later
        // resumes the cards are rebuilt from the database, so uploads retried or finished
        // elsewhere show their current state.
        if (notifications.isNotEmpty()) {
            loadPendingItems(true)
        }
    }

    /**
     * Subscribed with the default thread mode, so delivery can happen on the posting thread. The
     * list and adapter changes are therefore posted with runOnUiThread.
     */
    @Subscribe
    fun onUploadFailNotification(uploadFailNotificationEvent: UploadFailNotificationEvent) {
        runOnUiThread {
            val model = uploadFailNotificationEvent.notificationModel
            if(model != null) {
                // The card goes on top without deduplication. If its type is LOCAL_POST_FAIL, the
                // next loadPendingItems call removes it along with the other local cards.
                notifications.add(0, model)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // marking all the notifications read when back button is pressed
    private fun markAllNotificationsRead() {
        // The request body asks the server to mark everything read. Both callbacks are empty, so
        // the result is ignored, and the screen does not wait for it.
        try {
            val body = JSONObject()
            body.put("read_all", true)
            val requestBody = Utility.getRequestBody(body.toString())
            // This service object is not stored in apiService, so the cancelCall in
            // loadNotifications never touches it.
            BaseAPIService(this, "notification_read", requestBody, true, object : ResponseListener {
                override fun onSuccess(response: String) {
                }

                override fun onFailure(error: String) {
                }
            }, "PUT", false)
        } catch(e: Exception){
            Utility.showLogException(e)
        }
        // Runs even when building the request throws, because the catch only logs. Back therefore
        // always closes the screen.
        finish()
        // Slides the screen out to the right, the reverse of the transitions used when opening
        // other screens from here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        val properties = Properties()
        properties.put("event_record_screen", "notification")
        properties.put("event_target_screen", "profile")
        // The close event names "profile" as the target screen whatever screen is actually shown
        // next.
        GenuInApplication.getInstance()?.sendEventLogs(this, "Notification Centre Closed", properties)
    }

    // opening community details of the notification's community
    private fun openCommunity(notificationModel: NotificationModel) {
        // The throttle time is updated before the community check, so a tap on a card with no
        // community still blocks the next tap for one second.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return
        lastClickTime = SystemClock.elapsedRealtime()
        if (notificationModel.community != null) {
            val intent = Intent(this, CommunityDetailsActivity::class.java)
            intent.putExtra("community_id", notificationModel.community?.communityId)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    // opening Brand profile
    private fun openBrandProfile(model: BrandModel) {
        // Without a brand system user id there is no profile to open, so the tap does nothing.
        if (TextUtils.isEmpty(model.brandSystemUserId)) return
        // Called with this brand's id before the profile screen is started.
        BrandListManager.getInstance()?.clearBrandListIfNewBrandNotFound(model.brandId)
        val intent = Intent(this, ViewProfileActivity::class.java)
        intent.putExtra("userId", model.brandSystemUserId)
        intent.putExtra("isBrand", true)
        // The whole BrandModel is passed along with its user id, and the isBrand flag is set.
        intent.putExtra("brand", model)
        intent.putExtra("shouldShowCreateCommunityPrompt", true)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Handles click on a notification item and navigates to the appropriate screen.
     */
    private fun handleNotificationClick(position: Int, notificationModel: NotificationModel) {
        // Throttled before anything else, so a quick double tap sends neither a second read
        // request nor a second navigation.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return
        lastClickTime = SystemClock.elapsedRealtime()

        // Mark notification as read if not already read
        if (!notificationModel.isRead) {
            // The read request runs alongside navigation; the screen below starts without waiting
            // for it. A failed request leaves the card unread and the count unchanged.
            try {
                val json = JSONObject()
                json.put("notification_id", notificationModel.notificationId)
                val requestBody = Utility.getRequestBody(json.toString())
                BaseAPIService(
                    this,
                    "notification_read",
                    requestBody,
                    true,
                    object : ResponseListener {
                        override fun onSuccess(strResponse: String) {
                            // On success the local model, the count, the header and the row are
                            // updated together. The row is redrawn at the position captured at tap
                            // time.
                            notificationModel.isRead = true
                            // Keeps the header from going negative. For example, a count of 1
                            // becomes 0 and the header drops to the plain title.
                            if (notificationCount > 0) {
                                notificationCount-- // decrease unread count
                            }
                            updateHeader()
                            adapter?.notifyItemChanged(position)
                        }

                        override fun onFailure(strMessage: String) {
                        }
                    },
                    "PUT",
                    false
                )
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        // Navigate based on notification type
        var notificationType = ""
        var contentCategory = ""
        var contentId = ""
        var userId = ""
        var eventTargetScreen = ""

        // Branches group types by destination screen. Types without a branch fall through to the
        // store listing in the else branch.
        when (notificationModel.notificationType) {
            // Opens the feed. A null or empty chat or message id becomes "", so the extra is
            // always a String when present; with no conversation the chatId extra is not added at
            // all.
            NotificationType.POST_SPARKED -> {
                val intent = Intent(this, FeedLoopActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chatId",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory =
                        getConvTypeCategory(notificationModel.conversation?.convType ?: 0)
                }
                if (notificationModel.conversationVideo != null) {
                    intent.putExtra(
                        "messageId",
                        if (TextUtils.isEmpty(notificationModel.conversationVideo?.messageId)) ""
                        else notificationModel.conversationVideo?.messageId
                    )
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Opens the comments screen for mention and spark types. The video extras and the
            // comment id to jump to are added only when both the video and the comment are
            // present.
            NotificationType.COMMENT_WITH_USER_MENTIONED, NotificationType.COMMENT_WITH_COMMUNITY_MENTIONED, NotificationType.COMMENT_SPARKED -> {
                val intent = Intent(this, CommentsNewActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chat_id",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    intent.putExtra("loop_model", notificationModel.conversation)
                    intent.putExtra("loop_name", notificationModel.conversation?.group?.name ?: "")
                    intent.putExtra("notification_path", "notification_center")
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory =
                        getConvTypeCategory(notificationModel.conversation?.convType ?: 0)
                }
                if (notificationModel.conversationVideo != null && notificationModel.comment != null) {
                    intent.putExtra(
                        "video_id",
                        if (TextUtils.isEmpty(notificationModel.conversationVideo?.messageId)) ""
                        else notificationModel.conversationVideo?.messageId
                    )
                    intent.putExtra("message_model", notificationModel.conversationVideo)
                    intent.putExtra("fromCommentId", notificationModel.comment?.commentId)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Loop-related types open loop details with no custom transition. The content category
            // is fixed to "loop" here instead of being derived from convType.
            NotificationType.INVITE_RT, NotificationType.RT_MEMBER_JOINED, NotificationType.REMOVE_RT, NotificationType.DELETE_VIDEO_RT_BY_OWNER, NotificationType.RT_PREVIEW_AVAILABLE, NotificationType.RT_PARTICIPATION_REQUEST, NotificationType.DELETE_VIDEO_RT -> {
                val intent = Intent(this, LoopDetailsActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chat_id",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    intent.putExtra("is_welcome_loop", notificationModel.conversation?.isWelcomeLoop)
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory = "loop"
                }
                startActivity(intent)
                eventTargetScreen = "loop_detail"
            }

            // The navigator may be null, in which case nothing opens but the click event is still
            // logged. A missing sourceId is passed as "".
            NotificationType.AI_LOOP_GENERATED, NotificationType.AI_LOOP_GENERATION_FAILED -> {
                NavigatorRegistry.aiNavigator?.callAINotificationHandle(
                    this,
                    notificationModel.sourceId ?: "",
                    true,
                    null
                )
            }

            // Same handler as the branch above, but with false as the third argument.
            NotificationType.AI_LOOP_VIDEO_GENERATED, NotificationType.AI_LOOP_VIDEO_GENERATION_FAILED -> {
                NavigatorRegistry.aiNavigator?.callAINotificationHandle(
                    this,
                    notificationModel.sourceId ?: "",
                    false,
                    null
                )
            }

            // Skipped when sourceId is null or empty, so the tap only marks the card read and logs
            // the event.
            NotificationType.AI_AVATAR_VOICE_GENERATED -> {
                if (!TextUtils.isEmpty(notificationModel.sourceId)) {
                    NavigatorRegistry.aiNavigator?.manageVoiceGeneratedNotificationClick(
                        this,
                        notificationModel.sourceId ?: "",
                        true,
                        null
                    )
                }
            }

            NotificationType.NEW_RT_QUESTION -> {
                val quesModel = notificationModel.question
                val questionId = quesModel?.questionId
                val chatId = notificationModel.conversation?.chatId
                // Without a question id the user sees a toast, and the early return also skips the
                // click event below. The read request above has already been sent.
                if (TextUtils.isEmpty(questionId)) {
                    Utility.showToast(
                        this@NotificationActivity,
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            R.string.q_lnk_iv
                        )
                    )
                    return
                }
                // The camera screen class is looked up by name at runtime. If it cannot be
                // resolved, nothing opens.
                val cameraClass = GenuinClassResolver.getCameraActivityClass("CameraNewActivity")
                if (cameraClass != null) {
                    val cameraIntent = Intent(applicationContext, cameraClass)
                    cameraIntent.putExtra("from", "post_in_loop")
                    cameraIntent.putExtra("conv_type", VideoConvType.LOOP.value)
                    // The question id is handed over through the shared QuestionViewModel instead
                    // of an intent extra, so it has to be set before the camera starts. The
                    // non-null assertion holds because the empty check above already returned on
                    // null.
                    QuestionViewModel.getInstance().deepLinkLoopQuestionId = questionId!!
                    cameraIntent.putExtra("chat_id", chatId)
                    cameraIntent.putExtra("isLoopQnA", true)
                    startActivity(cameraIntent)
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }

            // Community details open even without a community, in which case the screen gets no
            // community_id extra.
            NotificationType.AI_LOOP_GENERATION_WITH_PROMPT_FAILED -> {
                val openIntent = Intent(this, CommunityDetailsActivity::class.java)
                if (notificationModel.community != null) {
                    openIntent.putExtra("community_id", notificationModel.community?.communityId)
                }
                startActivity(openIntent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Handled like the loop types above: loop details, category "loop", target screen
            // "loop_detail".
            NotificationType.AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED -> {
                val intent = Intent(this, LoopDetailsActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chat_id",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    intent.putExtra("is_welcome_loop", notificationModel.conversation?.isWelcomeLoop)
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory = "loop"
                }
                startActivity(intent)
                eventTargetScreen = "loop_detail"
            }

            // No navigation. The click event is still sent, with an empty target screen.
            NotificationType.COMMUNITY_DELETED, NotificationType.LOCAL_POST_FAIL -> {
            }

            // Replies and reposts open the feed exactly as POST_SPARKED does.
            NotificationType.REPLY_RT, NotificationType.REPOSTED_PV_TO_RT, NotificationType.REPOSTED_RT_TO_RT -> {
                val intent = Intent(this, FeedLoopActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chatId",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory =
                        getConvTypeCategory(notificationModel.conversation?.convType ?: 0)
                }
                if (notificationModel.conversationVideo != null) {
                    intent.putExtra(
                        "messageId",
                        if (TextUtils.isEmpty(notificationModel.conversationVideo?.messageId)) ""
                        else notificationModel.conversationVideo?.messageId
                    )
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Nothing opens unless the notification carries a community. Only a moderator invite
            // adds the flag that prompts the mod tools.
            NotificationType.COMMUNITY_MEMBER_INVITED, NotificationType.COMMUNITY_MODERATOR_INVITED, NotificationType.COMMUNITY_MEMBER_JOINED, NotificationType.COMMUNITY_MODERATOR_REMOVED, NotificationType.NEW_COMMUNITY_MODERATOR_JOINED, NotificationType.COMMUNITY_BECAME_PRIVATE, NotificationType.COMMUNITY_BECAME_PUBLIC, NotificationType.COMMUNITY_JOIN_REQUEST, NotificationType.DELETE_RT -> {
                val intent = Intent(this, CommunityDetailsActivity::class.java)
                if (notificationModel.community != null) {
                    intent.putExtra("community_id", notificationModel.community?.communityId)
                    if (notificationModel.notificationType == NotificationType.COMMUNITY_MODERATOR_INVITED) {
                        intent.putExtra("shouldPromptExploreModTools", true)
                    }
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }

            // Opens the brand profile only when a brand was parsed; openBrandProfile also requires
            // its system user id.
            NotificationType.BCC_TO_CB_ADDED -> {
                notificationModel.brand?.let {
                    openBrandProfile(it)
                }
            }

            NotificationType.COMMUNITY_JOIN_REQUEST_APPROVED -> {
                val openIntent = Intent(this, CommunityDetailsActivity::class.java)
                if (notificationModel.community != null) {
                    openIntent.putExtra("community_id", notificationModel.community?.communityId)
                    // Added only together with the community id, so the welcome loop flag never
                    // goes out without a community.
                    openIntent.putExtra("shouldOpenWelcomeLoop", true)
                }
                startActivity(openIntent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Unlike the mention branch, the video extras here need only the video. fromCommentId
            // may therefore be null when the response had no comment.
            NotificationType.RT_COMMENT, NotificationType.RT_COMMENT_TO_OTHER_USERS -> {
                val intent = Intent(this, CommentsNewActivity::class.java)
                if (notificationModel.conversation != null) {
                    intent.putExtra(
                        "chat_id",
                        if (TextUtils.isEmpty(notificationModel.conversation?.chatId)) ""
                        else notificationModel.conversation?.chatId
                    )
                    intent.putExtra("loop_model", notificationModel.conversation)
                    intent.putExtra("loop_name", notificationModel.conversation?.group?.name ?: "")
                    intent.putExtra("notification_path", "notification_center")
                    contentId = notificationModel.conversation?.chatId ?: ""
                    contentCategory =
                        getConvTypeCategory(notificationModel.conversation?.convType ?: 0)
                }
                if (notificationModel.conversationVideo != null) {
                    intent.putExtra(
                        "video_id",
                        if (TextUtils.isEmpty(notificationModel.conversationVideo?.messageId)) ""
                        else notificationModel.conversationVideo?.messageId
                    )
                    intent.putExtra("message_model", notificationModel.conversationVideo)
                    intent.putExtra("fromCommentId", notificationModel.comment?.commentId)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Pin and unpin types open community details, with the community id when one is
            // present.
            NotificationType.GROUP_PINNED_GROUP_OWNER, NotificationType.GROUP_PINNED_COMMUNITY_ADMIN, NotificationType.GROUP_UNPINNED_GROUP_OWNER, NotificationType.GROUP_UNPINNED_COMMUNITY_ADMIN -> {
                val intent = Intent(this, CommunityDetailsActivity::class.java)
                if (notificationModel.community != null) {
                    intent.putExtra("community_id", notificationModel.community?.communityId)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            // Opens a profile even when the user is missing; the screen then gets no userId extra.
            // The chat id and category are recorded for analytics only.
            NotificationType.LEAVE_RT -> {
                val intent = Intent(this, ViewProfileActivity::class.java)
                if (notificationModel.user != null) {
                    val profileUserId = notificationModel.user?.userId
                    intent.putExtra("userId", if (TextUtils.isEmpty(profileUserId)) "" else profileUserId)
                    // Null or empty user ids become "", so the event omits user_id.
                    userId = if (TextUtils.isEmpty(profileUserId) || profileUserId == null) "" else profileUserId
                }
                if (notificationModel.conversation != null) {
                    if (!TextUtils.isEmpty(notificationModel.conversation?.chatId)) {
                        contentId = notificationModel.conversation?.chatId ?: ""
                    }
                    contentCategory = getConvTypeCategory(notificationModel.conversation?.convType ?: 0)
                }
                startActivity(intent)
                eventTargetScreen = "other_profile"
            }

            else -> {
                // Open Play Store for unhandled notification types
                val appPackageName = packageName
                try {
                    // The market scheme is tried first. If no app handles it, the https listing is
                    // opened instead.
                    val uri = Uri.parse("market://details?id=$appPackageName")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                eventTargetScreen = "none"
            }
        }

        // Read after the when block, so every branch that does not return early logs one event.
        // For example, an RT_COMMENT tap sends target screen "" because that branch never sets it,
        // plus content_id and content_category when a conversation was present.
        notificationType = notificationModel.notificationType?.value!!
        val properties = Properties()
        properties.put("event_record_screen", "notification")
        properties.put("event_target_screen", eventTargetScreen)
        properties.put("notification_type",notificationType)
        if (!TextUtils.isEmpty(contentId)) {
            properties.put("content_id",contentId)
        }
        if (!TextUtils.isEmpty(contentCategory)) {
            properties.put("content_category",contentCategory)
        }
        if (!TextUtils.isEmpty(userId)) {
            properties.put("user_id", userId)
        }
        GenuInApplication.getInstance()?.sendEventLogs(this, "Notification Clicked", properties)
    }


    // opening user profile of the notification's user
    private fun openUserProfile(notificationModel: NotificationModel) {
        // The throttle time is updated even when the user has no id and nothing opens.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return
        lastClickTime = SystemClock.elapsedRealtime()
        if (notificationModel.user != null && !TextUtils.isEmpty(notificationModel.user?.userId)) {
            // Opens a profile only when the user object and a non-empty userId are both present.
            Utility.openProfile(this@NotificationActivity, notificationModel.user)
        }
    }

    /**
     * Maps a conversation type value to the analytics label. Any value other than LOOP, GROUP or
     * DIRECT gives "reaction", and callers pass 0 when convType is null.
     */
    private fun getConvTypeCategory(convType: Int): String {
        return when (convType) {
            VideoConvType.LOOP.value -> {
                "loop"
            }

            VideoConvType.GROUP.value -> {
                "group"
            }

            VideoConvType.DIRECT.value -> {
                "dm"
            }

            else -> {
                "reaction"
            }
        }
    }

    /**
     * Rebuilds the local failed-upload cards from the database. loadToUI chooses between redrawing
     * now and leaving the redraw to the caller, as the success path in loadNotifications does.
     */
    private fun loadPendingItems(loadToUI: Boolean) {
        // The stored user string is passed as-is to the pending-loop query.
        val userDetailsString = SharedPrefUtils.getStringPreference(this, "genu_user")

        // removing all local notifications - to avoid duplicate cards of same loop
        notifications.removeIf { it.notificationType == NotificationType.LOCAL_POST_FAIL }

        // Both queries read the current database state on each call. The cast ties this screen to
        // QueryDataHelper as the helper type.
        val messageModels = (Utility.getDBHelper() as QueryDataHelper).getPendingMessagesForNotifications()
        val loopsModels = (Utility.getDBHelper() as QueryDataHelper).getPendingLoops(userDetailsString)
        if (!messageModels.isEmpty()) {
            // Handle one-to-one local notifications
            for (messageModel in messageModels) {
                val notificationModel = NotificationModel().apply {
                    // The sentinel "-1001" marks a single-message card, and onRetryClick checks
                    // that exact value. isRead is true so these cards never count toward the
                    // unread header.
                    notificationId = "-1001"
                    isRead = true
                    notificationType = NotificationType.LOCAL_POST_FAIL
                    conversationVideo = messageModel
                    createdAt = messageModel.messageAt?.toLong() ?: 0L
                }
                // Each card is inserted at index 0, which reverses the database order. Rows [A, B]
                // end up as [B, A] at the top of the list.
                notifications.add(0, notificationModel)
            }
        }
        if (!loopsModels.isEmpty()) {
            // Handle loop local notifications
            for (loopsModel in loopsModels) {
                val latestMessagesModel = loopsModel.latestMessages
                // A loop gets a card only when its first latest message is flagged isRetry. Loops
                // with no latest messages are skipped.
                if (latestMessagesModel != null && !latestMessagesModel.isEmpty()) {
                    val messageModel = loopsModel.latestMessages?.get(0)
                    if (messageModel != null && messageModel.isRetry == true) {
                        val notificationModel = NotificationModel().apply {
                            // The sentinel "-1002" marks a loop card; retry uses the conversation
                            // as well as the video. Loop cards are prepended after the message
                            // cards, so they end up above them.
                            notificationId = "-1002"
                            isRead = true
                            notificationType = NotificationType.LOCAL_POST_FAIL
                            conversationVideo = loopsModel.latestMessages?.get(0)
                            conversation = loopsModel
                            createdAt = (if (messageModel != null) messageModel.messageAt?.toLong() else 0L)?: 0L
                        }
                        notifications.add(0, notificationModel)
                    }
                }
            }
        }
        // Update adapter if requested
        if (loadToUI) {
            adapter?.notifyDataSetChanged()
            // Hide shimmer when failed items appear
            if (!notifications.isEmpty() && shimmerLayout.isShimmerVisible) {
                shimmerLayout.stopShimmer()
                shimmerLayout.visibility = View.GONE
            }
        }
    }


    // fetching the all user notifications from the server
    private fun loadNotifications(params: HashMap<String, Any>) {
        // The keys in params select the mode. With neither id key it is the first load; with
        // "first_notification_id" newer items are prepended; with "last_notification_id" the next
        // page is appended.
        try {
            // Set here too because refresh and the first load do not pass through the scroll
            // listener, which sets it itself.
            isLoading = true
            // Cancels the previous list request before a new one starts, so a refresh and a page
            // request do not both stay outstanding through this field.
            apiService?.cancelCall()
            apiService = BaseAPIService(this, "notifications", true, params, object : ResponseListener {
                override fun onSuccess(strResponse: String) {
                    try {
                        // Cleared before parsing, so a JSONException later in this callback still
                        // lets the scroll listener request again.
                        isLoading = false
                        if (shimmerLayout.isShimmerVisible) {
                            shimmerLayout.stopShimmer()
                            shimmerLayout.visibility = View.GONE
                        }
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                        if(!isLoadedEventLogged) {
                            isLoadedEventLogged = true
                            val map: MutableMap<String, Any> = HashMap()
                            map["event_record_screen"] = "notification"
                            map["event_target_screen"] = "none"
                            // Sent once per screen, measured from the loadStartTime taken in
                            // onCreate.
                            Utility.sendDataDogLatencyLogs(this@NotificationActivity, "Notifications Centre Loaded", loadStartTime)
                        }
                        val responseObject = JSONObject(strResponse)
                        // List size before anything is added, used as the insert start for pages.
                        // For example, 40 rows plus a page of 20 gives notifyItemRangeInserted(40,
                        // 20).
                        val initialNotificationCount = notifications.size
                        val loadedNotifications = java.util.ArrayList<NotificationModel>()
                        if (responseObject.has("data")) {
                            val jsonObject = responseObject.getJSONObject("data")
                            val notificationsJsonArray = jsonObject.optJSONArray("notifications")
                            // A refresh response leaves the end flag alone, so pulling down never
                            // stops or resumes bottom paging.
                            if (!params.containsKey("first_notification_id")) {
                                isEndOfNotifications = jsonObject.optBoolean("end_of_notifications", false)
                            }
                            if (notificationsJsonArray != null && notificationsJsonArray.length() > 0) {
                                for (j in 0 until notificationsJsonArray.length()) {
                                    val notificationJsonObject = notificationsJsonArray.getJSONObject(j)
                                    val notificationType = notificationJsonObject.optString("type", "")
                                    val model = NotificationModel().apply {
                                        // optString turns a missing id into "", so server items
                                        // always have a non-null id. The refresh anchor and the
                                        // page anchor rely on this.
                                        notificationId = notificationJsonObject.optString("notification_id", "")
                                        isRead = notificationJsonObject.optBoolean("is_read", false)
                                        this.notificationType = NotificationType.getNotificationType(notificationType)
                                        createdAt = notificationJsonObject.optLong("created_at", 0L)
                                        sourceId = notificationJsonObject.optString("source_id", "")
                                    }
                                    // Each nested object is parsed only when its key is present,
                                    // and absent ones keep the model defaults. A key holding
                                    // something other than an object makes getJSONObject throw
                                    // JSONException, which ends this callback through the catch
                                    // below.
                                    if (notificationJsonObject.has("question")) {
                                        model.question = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("question").toString(), QuestionModel::class.java)
                                    }
                                    if (notificationJsonObject.has("reposted_conversation")) {
                                        model.repostedConversation = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("reposted_conversation").toString(),
                                            LoopsModel::class.java
                                        )
                                    }
                                    if (notificationJsonObject.has("conversation")) {
                                        model.conversation = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("conversation").toString(), LoopsModel::class.java)
                                    }
                                    if (notificationJsonObject.has("conversation_video")) {
                                        model.conversationVideo = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("conversation_video").toString(), MessageModel::class.java)
                                    }
                                    if (notificationJsonObject.has("user")) {
                                        model.user = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("user").toString(), UserModel::class.java)
                                    }
                                    if (notificationJsonObject.has("members")) {
                                        // A TypeToken is needed because Gson cannot recover the
                                        // element type of a generic List from the class alone.
                                        val usersType = object : TypeToken<List<MembersModel?>?>() {}.type
                                        model.membersList = Gson().fromJson(
                                            notificationJsonObject.getJSONArray("members").toString(), usersType)
                                    }
                                    if (notificationJsonObject.has("moderators")) {
                                        val usersType = object : TypeToken<List<MembersModel?>?>() {}.type
                                        model.moderatorsList = Gson().fromJson(
                                            notificationJsonObject.getJSONArray("moderators").toString(), usersType)
                                    }
                                    if (notificationJsonObject.has("entity")) {
                                        model.entity = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("entity").toString(), CategoryModel::class.java)
                                    }
                                    if (notificationJsonObject.has("topic")) {
                                        model.topic = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("topic").toString(), SubCategoryModel::class.java)
                                    }
                                    if (notificationJsonObject.has("community")) {
                                        model.community = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("community").toString(), CommunityModel::class.java)
                                    }
                                    if (notificationJsonObject.has("comment")) {
                                        model.comment = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("comment").toString(), CommentModel::class.java)
                                    }
                                    if (notificationJsonObject.has("brand")) {
                                        model.brand = Gson().fromJson(
                                            notificationJsonObject.getJSONObject("brand").toString(), BrandModel::class.java)
                                    }
                                    // Items keep the server order and are added to the screen list
                                    // in one step below.
                                    loadedNotifications.add(model)
                                }
                            }
                        }
                        // adding local notifications at top of all notifications on screen load and not on pagination
                        if (!params.containsKey("first_notification_id") && !params.containsKey("last_notification_id")) {
                            // On the first load the list is still empty, so local cards land first
                            // and the server items follow. For example, 2 local cards and 20
                            // server items give 22 rows, with the local ones on top.
                            loadPendingItems(false)
                        }
                        // An empty page or refresh changes nothing here. On the first load the
                        // empty state below is still decided.
                        if (adapter != null && loadedNotifications.size > 0) {
                            if (params.containsKey("first_notification_id")) {
                                // adding current notifications at the top of the existing notifications on pull to refresh
                                notifications.addAll(0, loadedNotifications)
                                adapter?.notifyDataSetChanged()
                                // Only unread notifications returned by a refresh are counted as
                                // new, so the header count goes up by that number.
                                // For example, 3 new unread items take "(5)" to "(8)".
                                notificationCount += loadedNotifications.count { !it.isRead }.toLong()
                                updateHeader()
                            } else {
                                // adding current notifications at the bottom of the existing notifications on pagination
                                notifications.addAll(loadedNotifications)
                                if (params.containsKey("last_notification_id")) {
                                    // Only the new tail is announced, so existing rows keep their
                                    // scroll position and state.
                                    adapter?.notifyItemRangeInserted(initialNotificationCount, loadedNotifications.size)
                                } else {
                                    // The first load also put local cards at the front, so the whole list is rebound.
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                        // The empty state is decided only on the first load. For example, zero
                        // server items and no local cards show the empty layout and hide the list.
                        if (!params.containsKey("first_notification_id") && !params.containsKey("last_notification_id")) {
                            if (notifications.size == 0) {
                                noNotificationsLayout.visibility = View.VISIBLE
                                notificationsRecyclerView.visibility = View.GONE
                            } else {
                                noNotificationsLayout.visibility = View.GONE
                                notificationsRecyclerView.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: JSONException) {
                        // Only logged. isLoading and the shimmer were already reset at the top of
                        // this callback.
                        e.printStackTrace()
                    }
                }

                override fun onFailure(strMessage: String) {
                    // Clearing isLoading lets the next downward scroll request again. The shimmer
                    // stays visible unless local cards make the list non-empty.
                    isLoading = false
                    swipeRefreshLayout.isRefreshing = false
                    // Dropped so the next call has no finished request to cancel.
                    apiService = null
                    // Still show any local failed items so user can retry them
                    loadPendingItems(true)
                }
            }, "GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // updating the notification header with the unread count
    private fun updateHeader() {
        // A count of 0 shows just the localized title. Any other value shows the title with
        // Utility.formatNumber's text in parentheses, such as a count of 7 after the title.
        headerTextView.text = if (notificationCount == 0L) {
            LanguageManager.getStringFromKeyResourceId(resources, R.string.en_not)
        } else {
            String.format(
                "%s (%s)",
                LanguageManager.getStringFromKeyResourceId(resources, R.string.en_not),
                Utility.formatNumber(notificationCount)
            )
        }
    }

    // preparing views: swipe and refresh loop and listeners
    private fun prepareViews() {
        // The first colour is the app's main colour, followed by three framework colours for the
        // refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryMain, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark)
        val layoutManager = LinearLayoutManager(this)
        notificationsRecyclerView.layoutManager = layoutManager
        // The adapter gets the activity's own list, so every add or remove in this class is what
        // the rows show once notified.
        adapter = NotificationsAdapter(this, notifications)
        adapter?.setInterfaceListener(object : NotificationAdapterListener {
            // Taps on the round avatar open a destination by type: community types open the
            // community, brand types the brand, a new moderator the first moderator's profile, and
            // everything else the notification's user.
            override fun onCircleDpClick(notificationModel: NotificationModel?) {
                if (notificationModel == null) return
                when (notificationModel.notificationType) {
                    NotificationType.COMMUNITY_BECAME_PRIVATE,
                    NotificationType.COMMUNITY_BECAME_PUBLIC,
                    NotificationType.COMMUNITY_JOIN_REQUEST_APPROVED -> openCommunity(notificationModel)

                    // Not throttled here; the brand profile opens on every tap that has a brand
                    // with a system user id.
                    NotificationType.BCC_TO_CB_ADDED -> notificationModel.brand?.let { openBrandProfile(it) }
                    NotificationType.NEW_COMMUNITY_MODERATOR_JOINED -> {
                        val moderator = notificationModel.moderatorsList?.firstOrNull()
                        // The throttle is checked inline because this path calls
                        // Utility.openProfile directly rather than a throttled helper. The time is
                        // updated only when a moderator exists.
                        if(moderator != null && (SystemClock.elapsedRealtime() - lastClickTime >= 1000)) {
                            lastClickTime = SystemClock.elapsedRealtime()
                            if (!TextUtils.isEmpty(moderator.userId)) {
                                Utility.openProfile(this@NotificationActivity, moderator)
                            }
                        }
                    }

                    else -> openUserProfile(notificationModel)
                }
            }
            // Left empty, so accept or decline actions from the adapter have no effect on this
            // screen.
            override fun onCommunityRequestDecision(notificationModel: NotificationModel?, isAccepted: Boolean) {
                // no-op
            }

            override fun onMemberClick(membersModel: MembersModel?) {
                // A null member is rejected before the throttle time is updated, so it does not
                // block the next tap.
                if ((SystemClock.elapsedRealtime() - lastClickTime < 1000) || membersModel == null) return
                lastClickTime = SystemClock.elapsedRealtime()
                if (!TextUtils.isEmpty(membersModel.userId)) {
                    Utility.openProfile(this@NotificationActivity, membersModel)
                }
            }

            override fun onNotificationClick(position: Int, notificationModel: NotificationModel?) {
                // Null models are dropped before they reach handleNotificationClick, which expects
                // a non-null model.
                if(notificationModel != null) {
                    handleNotificationClick(position, notificationModel)
                }
            }

            override fun onGroupClick(notificationModel: NotificationModel?) {
                if ((SystemClock.elapsedRealtime() - lastClickTime < 1000) ||
                    notificationModel == null) return
                lastClickTime = SystemClock.elapsedRealtime()
                // Only conversations attached to a group open loop details. The chat id may still
                // be null and is passed as is.
                if (notificationModel.conversation == null ||
                    notificationModel.conversation?.group == null) return
                val intent = Intent(this@NotificationActivity, LoopDetailsActivity::class.java)
                intent.putExtra("chat_id", notificationModel.conversation?.chatId)
                intent.putExtra(
                    "is_welcome_loop",
                    notificationModel.conversation?.isWelcomeLoop
                )
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            override fun onCommunityClick(notificationModel: NotificationModel?) {
                if(notificationModel != null) {
                    openCommunity(notificationModel)
                }
            }

            override fun onUserClick(notificationModel: NotificationModel?) {
                if(notificationModel != null) {
                    openUserProfile(notificationModel)
                }
            }

            override fun onSourceRTClick(notificationModel: NotificationModel?) {
                if ((SystemClock.elapsedRealtime() - lastClickTime < 1000) || notificationModel == null) return
                lastClickTime = SystemClock.elapsedRealtime()
                // Same as onGroupClick but uses the reposted conversation, so the tap opens the
                // source loop rather than the repost.
                if (notificationModel.repostedConversation == null ||
                    notificationModel.repostedConversation?.group == null) return
                val intent = Intent(this@NotificationActivity, LoopDetailsActivity::class.java)
                intent.putExtra("chat_id", notificationModel.repostedConversation?.chatId)
                intent.putExtra(
                    "is_welcome_loop",
                    notificationModel.repostedConversation?.isWelcomeLoop
                )
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

            override fun onShareClick(notificationModel: NotificationModel?) {
                if (notificationModel != null) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                    lastClickTime = SystemClock.elapsedRealtime()
                    if (notificationModel.conversation == null) return
                    // Sharing needs a non-empty share URL. The chat id and the "loop" and
                    // "notification" labels go with it.
                    if (!TextUtils.isEmpty(notificationModel.conversation?.shareUrl)) {
                        Utility.shareVideoLink(
                            this@NotificationActivity,
                            notificationModel.conversation?.shareUrl,
                            notificationModel.conversation?.chatId,
                            "loop", "notification"
                        )
                    }
                }
            }

            override fun onRetryClick(notificationModel: NotificationModel?) {
                // Nothing happens offline, and there is no throttle here. The sentinel id picks
                // the single-message path or the loop path.
                if (Utility.isNetworkAvailable(this@NotificationActivity)) {
                    if (notificationModel == null) return
                    if (notificationModel.notificationId == "-1001") {
                        if (notificationModel.conversationVideo != null) {
                            // The retry flag is cleared by local video path before the upload is
                            // handed over, so the database no longer reports it as pending.
                            if (Utility.getDBHelper() != null) {
                                (Utility.getDBHelper() as QueryDataHelper?)!!.updateRetryStatusForLoopVideo(
                                    notificationModel.conversationVideo?.localVideoPath,
                                    false
                                )
                            }
                            // The non-null assertion holds because of the conversationVideo check
                            // above. The card is removed right away instead of waiting for the
                            // upload result.
                            NavigatorRegistry.cameraNavigator?.failedSingleMessageUpload(this@NotificationActivity, notificationModel.conversationVideo!!)
                            notifications.remove(notificationModel)
                            adapter?.notifyDataSetChanged()
                        }
                    } else if (notificationModel.notificationId == "-1002") {
                        if (notificationModel.conversation != null && notificationModel.conversationVideo != null) {
                            if (Utility.getDBHelper() != null) {
                                (Utility.getDBHelper() as QueryDataHelper?)!!.updateRetryStatusForLoopVideo(notificationModel.conversationVideo?.localVideoPath, false)
                            }
                            // Loop retries hand over the whole conversation. The conversation and
                            // video checks above make the assertion hold.
                            NavigatorRegistry.cameraNavigator?.failedSingleLoopUpload(this@NotificationActivity, notificationModel.conversation!!)
                            notifications.remove(notificationModel)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
        notificationsRecyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(this)
        // Paging runs only for logged-in users and only on downward scrolls. It triggers when the
        // last visible row is within four of the end; with 20 rows, index 16 or later starts the
        // next page.
        notificationsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (Utility.isLoggedIn(this@NotificationActivity)) {
                    if (dy > 0) { // Check for scroll down
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        if (lastVisibleItem >= notifications.size - 4) {
                            if (!isEndOfNotifications && !isLoading) {
                                // Set before the call so that further scroll events in the same
                                // gesture do not start a second request.
                                isLoading = true
                                val params = HashMap<String, Any>()
                                params["limit"] = pageSize
                                if(notifications.size > 0) {
                                    // Local cards sit at the front, so the last entry is normally
                                    // a server item whose id anchors the next page.
                                    params["last_notification_id"] = notifications[notifications.size-1].notificationId!!
                                }
                                loadNotifications(params)
                            }
                        }
                    }
                }
            }
        })
        // Gives the toolbar arrow the same behaviour as system back: mark all read, close and log.
        backButton.setOnClickListener {
            markAllNotificationsRead()
        }
    }
}
