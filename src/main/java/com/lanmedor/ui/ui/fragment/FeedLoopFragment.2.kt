package com.lanmedor.ui.ui.fragment

import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.RepostNewActivity
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {
    private var rootView: View? = null
    private var scrollView: DiscreteScrollView? = null
    var currentPosition = 0
    private var adapter: FeedLoopAdapter? = null
    var loopsModel: LoopsModel? = LoopsModel()
        private set
    var messages: ArrayList<MessageModel> = ArrayList()
        private set
    private var identityModel: EPIdentityModel? = null
    private var activity: FragmentActivity? = null
    var chatId: String? = null
    private var isVideoPlaying = false
    private var isMuted = false
    private var isPaused = false
    private var messageId: String? = null
    private var emptyImage: ImageView? = null
    private var leftOverlay: RelativeLayout? = null
    private var rightOverlay: RelativeLayout? = null
    private var cardView: CustomCardView? = null
    private var descriptionView: View? = null
    private var balanceText: CustomTextView? = null
    private var balanceLabel: CustomTextView? = null
    private var bottomLayout: CustomLinearLayout? = null
    private var bottomLayout2: CustomLinearLayout? = null
    private var actionsLayout2: CustomLinearLayout? = null
    private var titleText: TextView? = null
    private var controlsLayout: LinearLayout? = null
    private var lastClickTime: Long = 0
    private var group: GroupModel? = null
    private var deviceId: String? = null
    private var pendingPosition = 0
    var lastPosition = 0
    private var hasPreloadedLoops = false
    private var isFragmentDetached = false
    private var getLinkOutDetailsService: BaseAPIService? = null

    /**
     * Returns the "who can see" layout of the current feed page, or null when the scroll view is not set.
     */
    val whoCanSeeLayout: LinearLayout?
        get() {
            // Without a scroll view there is no current page to search, so null is returned
            // instead of throwing.
            val view = scrollView ?: return null
            // Each page's layout must carry a tag of this prefix plus its adapter position, e.g.
            // position 3 gives "who_can_see_ll3".
            return view.findViewWithTag("who_can_see_ll" + view.currentItem)
        }

    companion object {
        /** Hides the icon view. */
        fun hideMuteIcon(f: FeedLoopFragment) {
            f.emptyImage?.visibility = View.GONE
        }

        fun onRepostClicked(f: FeedLoopFragment) {
            f.openRepostScreen()
        }

        /** Pauses the current video and opens the report bottom sheet. */
        fun onReportClicked(f: FeedLoopFragment) {
            f.pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            f.openBottomSheetDialogForReport()
        }

        fun onLiquidRefresh(f: FeedLoopFragment) = f.refreshFeed(true)

        /**
         * Lowers the volume of the current video to 15 %.
         */
        fun lowerVolume(f: FeedLoopFragment) {
            try {
                if (f.messages.isNotEmpty()) {
                    // With no scroll view the lookup falls back to page 0; the messages check
                    // above keeps an empty feed from reaching the lookup.
                    val textureVideoView = f.getTextureVideoView(f.scrollView?.currentItem ?: 0)
                    if (textureVideoView != null && textureVideoView.player != null) {
                        // 0.15f is 15 % of full player volume, not a step down from the current
                        // level.
                        textureVideoView.player?.volume = 0.15f
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onRefreshPulled(f: FeedLoopFragment) {
            f.updateAudioState(true)
        }

        /**
         * Clears the pending flags and, if a resume is pending, either refreshes the current
         * message or resumes playback.
         */
        fun resumeAfterDelay(f: FeedLoopFragment) {
            // The playing flag is cleared on every call, even when nothing is pending.
            f.isVideoPlaying = false
            if (f.isMuted) {
                f.isMuted = false
                // A paused feed must not restart playback here, so only the tap indicators are
                // refreshed and the method returns before togglePlayback.
                if (f.isPaused) {
                    f.hasPreloadedLoops = true
                    try {
                        // The index falls back to 0 without a scroll view; an out-of-range index
                        // is caught below rather than crashing.
                        f.updateTapIndicators(f.messages[f.scrollView?.currentItem ?: 0])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                f.togglePlayback(true, false)
            }
        }

        fun handleBackPress(f: FeedLoopFragment) = f.backManage()

        /**
         * Starts loading user details for the latest messages of the loop.
         */
        fun initUserDetails(f: FeedLoopFragment) {
            // A null loop still starts the manager, with an empty message list.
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
            // The adapter is rebuilt before scrolling so the saved position exists in the new item
            // list.
            f.setupAdapter(0, false, 0)
            f.scrollView?.scrollToPosition(f.pendingPosition)
        }
    }

    /** Logs an ad click when the message's ad link-out has a first link. */
    private fun redirectThroughAdTapped(model: MessageModel?) {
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
                    clickPosition = AdClickPositionType.AD_TAPPED.value
                )
            }
        }
    }

    private fun redirectToProfile(model: MembersModel) {
        Utility.openProfile(requireActivity(), model)
    }

    /** Drops the list when its first entry is the filler cell (message id "-102"). */
    private fun removeFillerCellIfExisting() {
        // The filler cell is recognised only at index 0 and only by the id "-102", compared
        // ignoring case.
        if (messages.isNotEmpty() && messages[0].messageId.equals("-102", ignoreCase = true)) {
            messages.removeAt(0)
            // The adapter reference is dropped together with the list, so the emptied list is not
            // kept bound to the old adapter.
            adapter = null
            messages.clear()
        }
    }

    /** Shows the repost intro once, otherwise opens the repost screen. */
    private fun repostVideoManagement() {
        // The first call only records the intro as shown, reveals the controls and pauses; the
        // repost screen opens from the second call on.
        if (!SharedPrefUtils.getBoolPreference(activity, "is_shown_intro_repost")) {
            SharedPrefUtils.setBoolPreference(activity, "is_shown_intro_repost", true)
            controlsLayout?.visibility = View.VISIBLE
            pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
            return
        }
        openRepostScreen()
    }

    private fun sendLinkClickEvent(model: MessageModel, link: LinksModel, linkOut: LinkOutModel?) {
        val map = HashMap<String, Any?>()
        // Both ids take the message id; a missing id is sent as an empty string and missing
        // numbers as 0.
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
        // TextUtils.isEmpty treats null as empty, so a missing image or title reports "No".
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
            // The "group_detail" payload reaches onBindViewHolder with payloads, letting the
            // adapter update only the group details on every row.
            adapter?.notifyItemRangeChanged(0, messages.size, "group_detail")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens the loop details screen when redirection is enabled. */
    fun openLoopDetails() {
        // Both the general and the group redirection settings must allow it, otherwise the tap
        // does nothing.
        if (SDKSettings.isRedirectionEnable(identityModel) && SDKSettings.isGroupRedirectionEnable(identityModel)) {
            val intent = Intent(activity, LoopDetailsActivity::class.java)
            intent.putExtra("chat_id", loopsModel?.chatId)
            intent.putExtra("is_welcome_loop", loopsModel?.isWelcomeLoop)
            activity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            // The transition is applied after the start call so it animates this launch.
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /** Opens the repost screen for the current message; ignores taps within one second. */
    fun openRepostScreen() {
        // Taps closer than 1000 ms to the last accepted one are dropped, e.g. taps at 5000 ms and
        // 5600 ms open the screen only once.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            val intent = Intent(activity, RepostNewActivity::class.java)
            // Requires the scroll view to be set; the !! throws otherwise.
            intent.putExtra("sourceVideoId", messages[scrollView!!.currentItem].messageId)
            intent.putExtra("sourceParentId", loopsModel?.chatId)
            intent.putExtra("sourceThumbnail", messages[scrollView!!.currentItem].thumbnailUrl)
            // The content type is sent as 2 for repost sources from this screen.
            intent.putExtra("sourceContentType", 2)
            activity?.let { AppCompatEmbedActivity.startActivity(it, intent, true) }
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /** Hides the layout views of the current page for the configured video layout. */
    fun hideLayoutViews() {
        val brandConfigs = SDKSettings.brandConfigs
        // The IH layout hides its two IH layouts; every other layout, or no brand config, hides
        // the default view and both overlays.
        if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
            getIhPrimaryLayout()?.visibility = View.GONE
            getIhSecondaryLayout()?.visibility = View.GONE
        } else {
            getDefaultLayoutView()?.visibility = View.GONE
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.GONE
        }
        // The current icon is hidden for every layout type.
        getCurrentIcon()?.visibility = View.GONE
    }
}
