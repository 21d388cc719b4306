package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomDescriptionTextView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.SparkView
import com.lanmedor.ui.ui.activity.EventMapBuilder
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.ArrayList
import java.util.HashMap

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {

    //<editor-fold desc="Variables Declaration">
    private var isDetached = false
    internal var ihrEventHandler: IHREventHandler? = null
    private var exploreViewModel: ExploreViewModel? = null
    var feedViewPager: DiscreteScrollView? = null
    private var adapter: FeedLoopAdapter? = null
    var chatId: String? = null
    private var isPaused = false
    var messageId: String? = null
    var deviceId: String? = null
    private var currentPosition = 0
    private var currentPosition2 = -1
    private var downloadVideo: DownloadVideo? = null
    private var activity: FragmentActivity? = null
    private var rootView: View? = null
    private var titleText: TextView? = null
    private var bottomLayout: CustomLinearLayout? = null
    private var isMuted = false
    private var actionsLayout2: CustomLinearLayout? = null
    private var bottomLayout2: CustomLinearLayout? = null
    private var captionText: TextView? = null
    private var controlsLayout: LinearLayout? = null
    private var containerLayout: RelativeLayout? = null
    private var commentHeaderLayout: LinearLayout? = null
    private var isAudioMuted = false
    private var bottomLayout3: LinearLayout? = null
    private var bioTextView: CustomTextView? = null
    private var detailTextView: CustomTextView? = null
    private var emptyImage: ImageView? = null

    var identityModel: EPIdentityModel? = null

    private var collapseCard: CustomCardView? = null

    private var leftOverlay: RelativeLayout? = null
    private var rightOverlay: RelativeLayout? = null

    // Link Out
    var linkOutTimer: CountDownTimer? = null

    var isCommentBackPressed = false
    var balanceCard: CustomCardView? = null

    var isEmbedMode = false
    var messageList: ArrayList<MessageModel> = ArrayList()
    var loopsModel: LoopsModel? = LoopsModel()
    var isGroupLoop = false
    var clipType: String? = null

    fun loadThumbnail(supplyIdentityPos: Int) {
        val latestCount = loopsModel?.latestMessages?.size ?: 0
        // Guards the index; a null model or list counts as 0 messages, so nothing loads.
        if (latestCount > supplyIdentityPos) {
            val thumbIHURL = loopsModel?.latestMessages?.get(supplyIdentityPos)?.thumbnailUrl
            emptyImage?.let { imageView ->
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
    fun pauseCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean) {
        // Defaults to the app not being backgrounded, so the end reason is never "background" from
        // this overload.
        pauseCurrentVideo(playBackSource, isFragmentSwitch, false)
    }

    /**
     * Play current video
     */
    fun playCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean) {
        // An item index of -1 means no page is selected, so there is nothing to play. A null pager
        // falls back to item 0.
        if ((feedViewPager?.currentItem ?: 0) == -1) {
            return
        }
        if (isFragmentSwitch) {
            isPaused = false
        }
        val pos = feedViewPager?.currentItem ?: 0
        val currentTextureView = getTextureVideoView(pos)
        // Surface preparation is posted to the view so it runs after pending layout of that page.
        currentTextureView?.post {
            prepareVideoSurface(pos, this, currentTextureView, playBackSource)
        }

        // Pages without a clickable URL get the media overlay; pages with one get the link-out
        // overlay.
        if (TextUtils.isEmpty(messageList[pos].clickableURL)) {
            toggleMediaOverlay(false)
        } else {
            toggleLinkOutOverlay(false)
        }
    }

    //</editor-fold>

    fun getLinkOutLayout(): RelativeLayout? {
        return feedViewPager?.let {
            // Page views are tagged with a name plus the adapter position, so this finds only
            // views of the current page that are attached to the pager; otherwise it returns null.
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

    fun shareClickManage() {
        if (messageList.isNotEmpty()) {
            val message = messageList[feedViewPager?.currentItem ?: 0]
            // The IH layout reports shares through the interaction callback and always returns;
            // other layouts fall through to the message's shareURL.
            if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                // When offline, only an offline_share event is sent and no link is built.
                if (!Utility.isNetworkAvailable(activity)) {
                    val eventMap =
                        EventMapBuilder.buildEventMap(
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
                    // The last dash-separated segment of the slug is used as the podcast or
                    // station id; a missing slug gives an empty string.
                    val showSource = attr.slug?.split("-")?.lastOrNull().orEmpty()
                    val shareLink =
                        "https://www.iheart.com/$clipType/${attr.slug ?: ""}/highlights/${message.slug ?: ""}_${message.messageId}"
                    val eventMap =
                        EventMapBuilder.buildEventMap("view", "share", "action", "tap").apply {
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
                    // Embed mode is set before the callback runs, so the handler sees it.
                    isEmbedMode = true
                    SDKSettings.customInteractionCallback?.onInteraction(eventMap, getActivity())
                    // Failures in the share tracking call are ignored; the interaction event has
                    // already been sent.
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
        // Set by onApplyPauseEvent on a non-transient focus loss; after that no sync happens.
        if (isDetached) return
        // Only applicable when some message carries attributes
        if (messageList.count { it.attributes != null } <= 0) return

        val entity = messageList.firstOrNull { it.attributes != null }?.attributes ?: return
        val placementView = ContextualParamsHelper.getPlacementViewModelMatchingIHBrandContext(entity)
        val exploreViewModel = exploreViewModel ?: return

        val currentMessage = exploreViewModel.messageModel
        // The current playback position is stored so the receiver can resume from it; with no
        // player it is 0.
        currentMessage?.seekTime =
            getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.currentPosition ?: 0L
        exploreViewModel.messageModel?.seekContextNeeded = false
        placementView?.embedInterface?.syncWithDeepLink(exploreViewModel, isGroupLoop)
    }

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

    /**
     * Takes an explicit position, so a neighbouring page can be addressed, not just the current
     * one.
     */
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

    fun hideAdjacentViews(supplyIdentityPos: Int) {
        val prevPosition = supplyIdentityPos - 1
        val nextPosition = supplyIdentityPos + 1

        // Hide link out UI for the current page and its neighbors
        if (!SDKSettings.isLinkoutOnScreen()) {
            getLinkOutLayout()?.visibility = View.GONE
            getLinkOutLayoutAt(prevPosition)?.visibility = View.GONE
            getLinkOutLayoutAt(nextPosition)?.visibility = View.GONE
        }
        // The link-out timer is cancelled in every case, so it cannot reshow hidden views.
        linkOutTimer?.cancel()
        getCurrentAdContainer()?.visibility = View.GONE

        // Neighbouring ad containers are hidden too, so they do not appear while scrolling into
        // them.
        getAdContainer(prevPosition)?.visibility = View.GONE
        getAdContainer(nextPosition)?.visibility = View.GONE
    }

    fun pauseCurrentVideo(
        playBackSource: PlayBackSource,
        isFragmentSwitch: Boolean,
        isIhrAppBackgrounded: Boolean
    ) {
        // isPaused changes only on fragment switches; playCurrentVideo clears it under the same
        // condition, and onApplyPauseEvent reads it.
        if (isFragmentSwitch) {
            isPaused = true
        }

        // Requires feedViewPager to be set; unlike playCurrentVideo there is no fallback to item
        // 0.
        val pos = feedViewPager!!.currentItem
        val textureView = getTextureVideoView(pos)
        if (textureView != null && textureView.player != null) {
            val wasPlaying = textureView.player?.playWhenReady
            // Clearing playWhenReady pauses the player but keeps it prepared, so a later play
            // resumes from the same position.
            textureView.player?.playWhenReady = false

            PlayCallback.sendPauseCallback(identityModel, playBackSource, true)
            GenuinAudioManager.manageAudioFocus(false, false)

            // Track-end analytics fire only if the video was actually playing, the pause is not a
            // long press, and it does not come from a comment back press.
            if (!isCommentBackPressed && wasPlaying == true && playBackSource != PlayBackSource.LONG_PRESS) {
                //Pause call back for analytics
                val map = HashMap<String, Any?>()
                addAnalyticsParams(map)

                // Completion rate is position over duration, truncated to two decimals. For
                // example, 45300 ms of 120000 ms gives 0.3775, then 37.75, then 37, then 0.37.
                // With no player the fallbacks give 0 / 1 = 0.
                val ph =
                    (getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.currentPosition?.toFloat() ?: 0f) /
                            (getTextureVideoView(feedViewPager?.currentItem ?: 0)?.player?.duration?.toFloat() ?: 1f)
                val completionRate = (ph * 100).toInt() / 100f
                map["completion_rate"] = completionRate
                map["feed_size"] = identityModel?.viewModel?.noOfVideos

                // A USER pause reports "pause". Any other source reports "background" when the
                // host app went to the background, else "new_station_start".
                map["end_reason"] =
                    if (playBackSource == PlayBackSource.USER) "pause" else if (isIhrAppBackgrounded) "background" else "new_station_start"

                ihrEventHandler?.logTrackEnd(map)
            }
        }

        // Only NAVIGATION pauses stop the adapter's players; other sources leave them paused in
        // place.
        if (playBackSource == PlayBackSource.NAVIGATION) {
            adapter?.updateStopPlayers()
        }
    }

    companion object {

        @JvmStatic
        fun onApplyPauseEvent(event: ApplyPauseEvent, fragment: FeedLoopFragment) {
            // A transient focus loss does not mark the fragment detached; any other pause event
            // does.
            if (!event.isTransientFocusLoss) {
                fragment.isDetached = true
            }
            // Only group loops not already paused are paused here, and they are flagged muted
            // afterwards.
            if (fragment.isGroupLoop && !fragment.isPaused) {
                fragment.pauseCurrentVideo(PlayBackSource.EXTERNAL, false)
                fragment.isMuted = true
            }
        }

        @JvmStatic
        fun scrollToPosition(fragment: FeedLoopFragment, position: Int) {
            // Animates to the page rather than jumping; item-change callbacks follow the scroll.
            fragment.feedViewPager?.smoothScrollToPosition(position)
        }
    }

}
