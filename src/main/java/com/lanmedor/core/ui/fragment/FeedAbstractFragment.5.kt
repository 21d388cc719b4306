package com.lanmedor.core.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomDescriptionTextView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import java.util.ArrayList
import java.util.Timer

abstract class FeedAbstractFragment : Fragment() {

    lateinit var feedViewPager: DiscreteScrollView
        protected set

    protected var customLayout: CustomLinearLayout? = null

    var tvPodcastTitle: CustomTextView? = null

    // ── Feed data & adapter ────────────────────────────────────────────────
    var feedAdapter: FeedRTAdapter? = null
    var feedItems: ArrayList<ExploreViewModel<*>> = arrayListOf()
    var isVideoPlay: Boolean = true
    var previousPos: Int = 0

    // ── Intent / placement ─────────────────────────────────────────────────
    var epIdentityModel: EPIdentityModel? = null

    // ── UI references ──────────────────────────────────────────────────────
    var rlTop: RelativeLayout? = null
    var tutorialRepost: View? = null
    var isIhrPlaying: Boolean = false
    var isIhrShareClicked: Boolean = false

    // ── Timers & dialogs ───────────────────────────────────────────────────
    var progressTimer: Timer? = null
    var mDialog: Dialog? = null
    var linkOutTimer: CountDownTimer? = null
    var startScrollMillis: Long = 0

    // ── Scroll / swipe tracking ────────────────────────────────────────────
    var isOutboundToLoopFeed: Boolean = false
    var chainedVideoPlay: Boolean = false
    var isLongPressed: Boolean = false
    var isPaused: Boolean = false

    /** Set when playback is paused due to audio focus loss. */
    var isPausedViaFocusLoss: Boolean = false

    // ── Getters returning current-page views ───────────────────────────────

    fun getMuteIconIv(): ImageView? {
        // Each page view is tagged with a name plus its adapter position. These getters resolve
        // the page at currentItem and return null when that page is not laid out.
        return feedViewPager.findViewWithTag("iv_mute" + feedViewPager.currentItem)
    }

    fun getPreviewImage(): ImageView? {
        return feedViewPager.findViewWithTag("iv_preview_image" + feedViewPager.currentItem)
    }

    fun getPreviewDuration(): TextView? {
        return feedViewPager.findViewWithTag("tv_preview_duration" + feedViewPager.currentItem)
    }

    fun getRLAdContainer(pos: Int): RelativeLayout? {
        return feedViewPager.findViewWithTag("rl_ad_container$pos")
    }

    fun getRlAdContainer(): RelativeLayout? {
        return feedViewPager.findViewWithTag("rl_ad_container" + feedViewPager.currentItem)
    }

    fun getRLLinkOutLayout(pos: Int): RelativeLayout? {
        return feedViewPager.findViewWithTag("rl_link_out$pos")
    }

    fun getRlLinkOutLayout(): RelativeLayout? {
        return feedViewPager.findViewWithTag("rl_link_out" + feedViewPager.currentItem)
    }

    fun getRvPreviewLayout(): RecyclerView? {
        return feedViewPager.findViewWithTag("rv_link_out_preview" + feedViewPager.currentItem)
    }

    fun getTvCTALayout(): TextView? {
        return feedViewPager.findViewWithTag("tv_cta_text" + feedViewPager.currentItem)
    }

    fun getSingleDescLayout(): TextView? {
        return feedViewPager.findViewWithTag("tv_desc_single" + feedViewPager.currentItem)
    }

    fun getOverlayLayout(): RelativeLayout? {
        return feedViewPager.findViewWithTag("overlay" + feedViewPager.currentItem)
    }

    fun getTextureVideoView(position: Int): PlayerView? {
        return feedViewPager.findViewWithTag("video$position")
    }

    fun getTvCustomBio(): CustomTextView? {
        return feedViewPager.findViewWithTag("tv_ih_custom_bio" + feedViewPager.currentItem)
    }

    fun getRepostLayout(): ImageView? {
        return feedViewPager.findViewWithTag("ll_repost" + feedViewPager.currentItem)
    }

    /**
     * Holds an elapsedRealtime value, so wall-clock changes don't affect the debounce.
     */
    var mLastClickTime: Long = 0 // Tracks last click time

    var thresholdEdges: Float = 0f


    fun getSprakParentView(): LinearLayout? {
        return feedViewPager.findViewWithTag("ll_parent_spark" + feedViewPager.currentItem)
    }

    fun getTvRTDesc(): CustomDescriptionTextView? {
        return feedViewPager.findViewWithTag("tv_desc" + feedViewPager.currentItem)
    }

    fun getTvRTDescSingle(): CustomDescriptionTextView? {
        return feedViewPager.findViewWithTag("tv_desc_single" + feedViewPager.currentItem)
    }

    fun getViewRelativeHeight(): Int {
        val sparkPlayerView: View? = getTextureVideoView(feedViewPager.currentItem)
        val videoHeight = sparkPlayerView?.height ?: 0
        val location = IntArray(2)
        sparkPlayerView?.getLocationOnScreen(location)
        // If no player view carries the tag, location stays {0, 0} and height is 0, so the result
        // is minus the status bar height.
        val yPosition = location[1]

        // Vertical centre of the current player in window coordinates below the status bar. For
        // example, height 1200, top at y 100 and a 60 px status bar give 600 + 100 - 60 = 640.
        return (videoHeight / 2) + yPosition - Utility.getStatusBarHeight(context)
    }

    /**
     * Appends the ALL_CAUGHT_UP marker at most once. The marker copies the last item's
     * feedPosition. On an empty list last() throws, the catch swallows it, and nothing is added.
     */
    fun insertEndOfFeedIhItem() {
        try {
            if (feedItems.count { it.type == ExploreVideoType.ALL_CAUGHT_UP } == 0) {
                val item: ExploreViewModel<*> = ExploreViewModel()
                item.type = ExploreVideoType.ALL_CAUGHT_UP
                item.feedPosition = feedItems.last().feedPosition
                feedItems.add(item)

                setAdapter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Adds a no-internet item to the feed on the UI thread unless one is already
     * present; otherwise resets the adapter's try-again loader.
     */
    fun insertNoInternetItem() {
        // Check if no internet screen is already displayed to prevent duplicates
        if (feedItems.count { it.type == ExploreVideoType.NO_INTERNET } == 0) {

            // With no attached activity the insert is skipped silently, and no loader reset
            // happens either.
            activity?.runOnUiThread {
                addNoInternetItem(this)
            }
        } else {
            feedAdapter?.manageTryAgainLoader(feedViewPager, false)
        }
    }

    /**
     * Inserts shimmer loading placeholder item into the feed list.
     */
    fun insertShimmerItem() {
        // Adds at most one LAZY_LOADING placeholder; the add itself runs on the UI thread.
        if (feedItems.count { it.type == ExploreVideoType.LAZY_LOADING } == 0) {
            activity?.runOnUiThread {
                postPlaybackUpdate(this)
            }
        }
    }

    fun isAdVisible(): Boolean {
        val layout = getRlAdContainer()
        // Counts an ad as showing only when the current page's container exists and is VISIBLE.
        return layout != null && layout.visibility == View.VISIBLE
    }


    /**
     * Reading feedViewPager before it is assigned throws UninitializedPropertyAccessException.
     * Callers outside the normal lifecycle use this check first.
     */
    fun isFeedPagerInitialized(): Boolean {
        return this::feedViewPager.isInitialized
    }

    val loggedInUserId: String
        get() = Utility.getLoggedInUserId(context)

    /**
     * Three sources are checked in order. The first that selects the IH layout wins; if none does,
     * the result is false.
     */
    fun isIhr(): Boolean {
        val videoLayoutType = VideoLayoutType.IH.value

        // 1. Placement config via epIdentityModel
        val placementVideoLayoutId = epIdentityModel
            ?.viewModel
            ?.placementModel
            ?.environments
            ?.app
            ?.configureView
            ?.videoLayoutId
        if (placementVideoLayoutId != null && placementVideoLayoutId == videoLayoutType) {
            return true
        }

        // 2. Organization-level brand config
        val brandConfigVideoLayoutId = SDKSettings.getBrandConfigs()?.videoLayoutId
        if (brandConfigVideoLayoutId != null && brandConfigVideoLayoutId == videoLayoutType) {
            return true
        }

        // 3. Contextual param "bi" set to "ih"
        val sparkBi = if (epIdentityModel != null && epIdentityModel?.viewModel != null && epIdentityModel?.viewModel?.contextualParams != null)
            // The preceding null checks make this !! hold as long as the fields don't change
            // between reads.
            epIdentityModel?.viewModel?.contextualParams!!.get("bi")
        else
            null
        if ("ih" == sparkBi) {
            return true
        }

        return false
    }


    fun manageSparkUnSpark(isSpark: Boolean) {
        // Check if feed is initialized, engagement is enabled, and spark is enabled
        if (feedItems.isEmpty() || !SDKSettings.isEngagementToolsEnable(epIdentityModel) || !SDKSettings.isSparkEnable(
                epIdentityModel)) {
            return
        }

        // Current feed item
        val pos = feedViewPager.currentItem
        // currentItem indexes feedItems directly, so adapter and list positions must stay aligned.
        val model = feedItems[pos]

        // Validate current state - no ad visible and not end of feed
        if (isAdVisible() || isCurrentCellEndOfFeed()) {
            return
        }

        // Early return for special item types
        val type = model.type
        if (type == ExploreVideoType.LAZY_LOADING || type == ExploreVideoType.NO_INTERNET || type == ExploreVideoType.ALL_CAUGHT_UP) {
            return
        }

        if (isSpark) {
            markGestureCompleted(GestureType.DOUBLE_TAP_GESTURE)
        }

        // Get texture view and the video duration
        val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
        val playerInstance = textureVideoView?.player
        var currentPos = 0L
        // Stays 0 when no player view or player is attached. Otherwise it holds the player's
        // duration, which is passed to SparkManager.
        if (textureVideoView != null && playerInstance != null) {
            currentPos = playerInstance.duration
        }

        // Without a host app navigator, the user must be logged in before sparking
        if (NavigatorRegistry.getAppNavigator() == null && !SDKSettings.isLoggedIn(context!!)) {
            // Pause video and show login flow
            pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            cancelCustomStartTimer()
            KSLoginFlow(
                context as Activity, object : KSLoginResultInterface {
                    override fun onCancel() {
                        checkVideoStateAndResume(PlayBackSource.INTERRUPTION)
                    }

                    override fun onComplete() {
                        checkVideoStateAndResume(PlayBackSource.INTERRUPTION)
                        // After login succeeds, the same action is retried with the original
                        // isSpark value, so every check runs again.
                        manageSparkUnSpark(isSpark)
                    }
                },
                "feed", "SPARK", model, epIdentityModel
            )
            return
        }

        // Return if not a video type conversation
        if (!Utility.isVideoType(model)) {
            return
        }

        // Show reaction toast if sparking
        if (isSpark) {
            Utility.showReactionToast(requireActivity(), getViewRelativeHeight())
        }

        // Validate loop messages before proceeding
        val messageModel = model.loopsModel
        if (messageModel == null || messageModel.messages == null || messageModel.messages!!.isEmpty()) {
            return
        }

        // The spark targets the newest message, which is the last one in the loop's list.
        val message = messageModel.messages!![messageModel.messages!!.size - 1]

        val sparkView = getSparkView()
        // User UnSpark if already sparked
        if (message.isSparked && !isSpark) {
            //UnSpark UI update
            sparkView?.setUnSpark(true)
            message.sparkStatus = false

            SparkManager.spark(
                activity as Activity, message,
                message.messageId!!,
                SparkContentType.CONVERSATION_VIDEO.value,
                false,
                "feed",
                epIdentityModel,
                currentPos.toLong()
            )
        }
        // User Spark
        else {
            //Spark UI update
            sparkView?.setSpark(true)

            // sparkStatus is written only on a change, but the spark call below is sent even when
            // the message was already sparked.
            if (!message.isSparked) {
                message.sparkStatus = true
            }
            SparkManager.spark(
                activity as Activity, message,
                message.messageId!!,
                SparkContentType.CONVERSATION_VIDEO.value,
                true,
                "feed",
                epIdentityModel,
                currentPos.toLong()
            )

        }

        // Update spark count display if available
        if (!TextUtils.isEmpty(message.sparkCount)) {
            // sparkCount must be numeric text; toLong() throws NumberFormatException otherwise.
            findSparkTextView()?.text = Utility.formatNumber(message.sparkCount!!.toLong())
        }

        storeSparkScreenshotIfNeeded(false)
    }

    fun refreshFeedUi() {
        activity?.runOnUiThread {
            showOverlayControls(this)
        }
    }

    fun linkClickManage() {
        // Debounces link taps to one per second on the elapsedRealtime clock. The timestamp is set
        // before the network check, so an offline tap also starts a new window.
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) { // Check if 1000 ms (1 second) have passed since the last click
            mLastClickTime = SystemClock.elapsedRealtime()
            if (feedItems.isNotEmpty()) {
                if (!Utility.isNetworkAvailable(context)) {
                    Utility.showToast(
                        context,
                        context?.resources
                            ?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.n_net_st) }
                    )
                    return
                }
                Utility.openInAppBrowser(requireActivity(), feedItems[feedViewPager.currentItem].link, epIdentityModel)

                val model = feedItems[feedViewPager.currentItem]
                val paramsMap: HashMap<String, Any?> = HashMap()
                // content_id and video_id both carry convId.
                paramsMap["content_id"] = model.convId
                paramsMap["video_id"] = model.convId
                paramsMap["event_record_screen"] = eventRecordScreen
                paramsMap["event_target_screen"] = "web_view"
                epIdentityModel?.addGenericParamsForEvent(paramsMap, model.messageModel)

                GenuInApplication.instance?.sendEventLogs(
                    null,
                    "Link Clicked",
                    paramsMap
                )
            }
        }
    }

    fun logPauseCallBackEvent(playBackSource: PlayBackSource) {
        PlayCallback.sendPauseCallback(epIdentityModel, playBackSource, true)
    }

    fun logPlayCallBackEvent(playBackSource: PlayBackSource) {
        PlayCallback.sendPlayCallback(epIdentityModel, playBackSource, true)
    }
}
