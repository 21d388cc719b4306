package com.lanmedor.core.ui.fragment

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog

// Base fragment for the feed: playback and ad state, tooltips and lookups of per-item views by tag.
@UnstableApi
abstract class FeedAbstractFragment : Fragment() {
    var bottomSheetDialog: BottomSheetDialog? = null
    var bottomSheetDialogReport: BottomSheetDialog? = null
    var bottomSheetView: View? = null
    var currentVideoPlayDuration = 0
    var halfDuration = 0

    lateinit var feedViewPager: DiscreteScrollView
        protected set
    open var chainedVideoPlay = false
    private var lastClickTime: Long = 0
    var adapter: FeedRTAdapter? = null
    var downloadVideo: DownloadVideo? = null
    var downloadVideoUrl: String? = null

    var feeds: ArrayList<ExploreViewModel<*>> = ArrayList()

    var deviceId: String = ""

    var epIdentityModel: EPIdentityModel? = null
    var homeMenuTooltip: SimpleTooltip? = null
    private var repostTooltip: SimpleTooltip? = null
    private var handler: Handler? = null

    private var rlTop: RelativeLayout? = null
    private var overlayView: View? = null
    var llClickablePostMuteUnMute: LinearLayout? = null
    var llPlaybackSpeed: LinearLayout? = null
    var ivTapIcon: ImageView? = null
    var ivClickableMuteUnMute: ImageView? = null
    var llBack: CustomLinearLayout? = null
    var llTopShadow: CustomLinearLayout? = null
    var linkOutTimer: CountDownTimer? = null
    var idleTimeCounter: CountDownTimer? = null
    private var isPlaying = true

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null


    private fun hideTooltipIfShowing() {
        // The delayed hide can run after the fragment is detached, so it does nothing unless
        // isAdded.
        if (isAdded) {
            if (repostTooltip != null && repostTooltip!!.isShowing) {
                repostTooltip!!.dismiss()
            }
        }
    }

    fun addIHEventParams(map: HashMap<String, Any?>, position: Int) {
        // -1 marks no position and leaves the map untouched. An out-of-range index is caught
        // below, so keys written before the failure stay in the map.
        if (position == -1) return
        try {
            val attribute = feeds[position].messageModel?.attributes
            map["video_position"] = position
            map["parent_station_type"] = attribute?.type

            // Podcast items report podcastId as the station id; all other items report stationId.
            // A missing id becomes "", while parent_station_type may be null.
            val parentStationId: String = if (attribute != null && attribute.type == "podcast") {
                attribute.podcastId ?: ""
            } else {
                attribute?.stationId ?: ""
            }

            map["parent_station_id"] = parentStationId

            map["parent_station_name"] = attribute?.title
            map["clip_id"] = feeds[position].messageModel?.messageId
            map["clip_title"] = feeds[position].messageModel?.attributes?.description
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showAnchoredTooltip(anchorView: ImageView?) {
        // The tooltip shows only when no ad is visible, playback is allowed, and the anchor is not
        // GONE.
        if (!isAdVisible() && shouldPlayVideo() && anchorView != null && anchorView.visibility != View.GONE) {
            // Only one tooltip is shown at a time, so the home menu tooltip is dismissed first.
            if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
                homeMenuTooltip!!.dismiss()
            }
            handler?.removeCallbacks {}
            repostTooltip = SimpleTooltip.Builder(context)
                .anchorView(anchorView)
                .text(
                    activity?.resources?.let {
                        LanguageManager.getStringFromKeyResourceId(it, R.string.rpst_pst)
                    }
                )
                .gravity(Gravity.START)
                .animated(false)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .arrowHeight(Utility.dpToPx(8f, context))
                .arrowWidth(Utility.dpToPx(10f, context))
                .margin(0f)
                .isCustomTextAppearance(true)
                .ignoreOverlay(true)
                .build()
            repostTooltip?.show()
            // The repost tooltip auto-hides after SHOW_TOOLTIP_DELAY (2000 ms).
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed({ hideTooltipIfShowing() }, SHOW_TOOLTIP_DELAY)
        }
    }

    fun hideBottomControls() {
        // The Ihr layout hides the inner bottom bar and options; the other layout hides the bottom
        // and top bars. Both hide the mute icon and disable swipe-to-refresh.
        if (isIhr()) {
            getLlRTBottomInnerLayout()?.visibility = View.GONE
            getLlRTOptions()?.visibility = View.GONE
        } else {
            getLlRTAnimLayout()?.visibility = View.GONE
            rlTop?.visibility = View.GONE
            getRlTopAdditional()?.visibility = View.GONE
        }
        getMuteIconIv()?.visibility = View.GONE
        manageSwipeToRefresh(false)
    }

    var customStartTimer: CountDownTimer? = null

    /**
     * Nulling after cancel makes repeated calls no-ops.
     */
    fun cancelCustomStartTimer() {
        customStartTimer?.let {
            it.cancel()
            customStartTimer = null
        }
    }

    fun checkVideoStateAndResume(playBackSource: PlayBackSource) {
        // Nothing resumes while overlayView is visible. A null overlay counts as not visible.
        if (overlayView == null || overlayView!!.visibility != View.VISIBLE) {
            val textureView = getTextureVideoView(feedViewPager.currentItem)
            if (textureView != null) {
                // An alpha of 0.0 routes to manageVideoStart instead of resuming. The ad and
                // plain-resume branches below apply only once the player view has a nonzero alpha.
                if (Utility.getPlayerAlpha(textureView) == 0.0f) {
                    manageVideoStart(playBackSource, textureView)
                } else if (textureView.player != null && textureView.player!!.isPlayingAd) {
                    resumeIfAdPlaying()
                } else {
                    // Check if an ad should still be playing before resuming
                    val viewHolder = feedViewPager.getViewHolder(feedViewPager.currentItem)
                    if (viewHolder is FeedRTAdapter.ViewHolder &&
                        (viewHolder.nativeAd != null || viewHolder.displayAd != null)) {
                        // Ad paused for more than 5 seconds: reset the ad UI and recreate the player

                        val pauseTime0 = System.currentTimeMillis() - viewHolder.adPauseTimeStamp
                        // Pause length is wall-clock milliseconds since adPauseTimeStamp. For
                        // example, pausing at 10000 and returning at 16000 gives 6000, which is
                        // more than 5000, so the ad is torn down.
                        if (pauseTime0 > 5000) {
                            adapter?.resetUIAfterAds(
                                viewHolder,
                                feeds[feedViewPager.currentItem],
                                feedViewPager.currentItem
                            )
                            adapter?.recreatePlayer(
                                viewHolder,
                                feeds[feedViewPager.currentItem]
                            )
                        } else {
                            // Otherwise restart the ad timer
                            if (viewHolder.adTimer != null) {
                                // The timer restarts only if one existed. When both nativeAd and
                                // displayAd are set, the native duration wins.
                                adapter?.startAdTimer(
                                    viewHolder,
                                    feeds[feedViewPager.currentItem],
                                    if (viewHolder.nativeAd != null) SDKSettings.getNativeAdDuration(
                                        epIdentityModel
                                    ) else SDKSettings.getDisplayAdDuration(epIdentityModel)
                                )
                            }
                        }
                    } else {
                        // No ad, safe to resume
                        playCurrentVideo(playBackSource)
                    }
                }
            }
        }
    }

    fun collapseDescLayout(position: Int) {

        val descLayout = getDescLayout(position)
        val singleDescLayout = getSingleDescLayout(position)
        val overlayLayout = getOverlayLayout(position)
        // Visibility changes only when all three views exist for that position.
        if (descLayout != null && singleDescLayout != null && overlayLayout != null) {
            overlayLayout.visibility = View.GONE
            descLayout.visibility = View.GONE
            singleDescLayout.visibility = View.VISIBLE
        }
    }

    /*
     * Description :  It handles comment icon click
     */
    fun commentClickManage() {
        // Taps within 1000 ms of the last accepted tap are ignored. Ignored taps do not move the
        // window. elapsedRealtime is unaffected by wall-clock changes.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        // The debounce window is already consumed when this bails out with the toast.
        if (NavigatorRegistry.uiNavigator == null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(requireActivity())
            return
        }

        val currentItem = feedViewPager.currentItem
        val obj = feeds[currentItem]
        // Comments open only for video items. The current isPlaying flag is passed along.
        if (Utility.isVideoType(obj)) {
            val uiNavigator = NavigatorRegistry.uiNavigator
            uiNavigator?.openCommentsNewActivity(
                requireActivity(),
                obj.loopsModel,
                obj.messageModel,
                isPlaying,
                epIdentityModel
            )
        }
    }

    fun deleteVideoFromScreen(messageId: String, isFromSocket: Boolean) {
        try {
            var modelToDelete: ExploreViewModel<*>? = null
            val currentItem = feedViewPager.currentItem

            // Only the first model whose convId equals messageId is removed.
            for (model in feeds) {
                if (model.convId == messageId) {
                    modelToDelete = model
                    break
                }
            }

            if (modelToDelete != null) {
                // pos is read before removal, so the notify calls use the old index.
                val pos = feeds.indexOf(modelToDelete)
                // Socket deletes leave the pager where it is. A local delete first moves off the
                // current item: from the last item back one, from any other item forward one, from
                // the first item to 0. For example, with 5 items and current 4, it scrolls to 3.
                if(!isFromSocket) {
                    if (currentItem > 0) {
                        if (currentItem == feeds.size - 1) {
                            feedViewPager.scrollToPosition(currentItem - 1)
                        } else {
                            feedViewPager.scrollToPosition(currentItem + 1)
                        }
                    } else {
                        feedViewPager.scrollToPosition(0)
                    }
                }
                feeds.remove(modelToDelete)
                adapter?.notifyItemRemoved(pos)
                // Items after pos shift down one. Removing index 2 from 6 items leaves 5, so
                // indices 2 to 4 (count 3) are rebound.
                adapter?.notifyItemRangeChanged(pos, feeds.size - pos)

                // Removing the last item closes the screen with a slide-out animation.
                if (feeds.isEmpty()) {
                    activity?.onBackPressed()
                    activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null &&
            repostTooltip != null &&
            repostTooltip!!.isShowing
        ) {
            repostTooltip!!.dismiss()
        }
    }

    fun expandCollapseDescLayout(isExpand: Boolean) {

        val descLayout = getDescLayout()
        val singleDescLayout = getSingleDescLayout()
        val overlayLayout = getOverlayLayout()
        if (descLayout != null && singleDescLayout != null && overlayLayout != null) {
            if (isExpand) {
                overlayLayout.visibility = View.VISIBLE
                descLayout.visibility = View.VISIBLE
                // Posting defers the scroll until the newly visible view has been laid out.
                descLayout.post { scrollToTop(descLayout) }
                singleDescLayout.visibility = View.GONE
                if (isIhr()) {
                    // The Ihr bio shows 3 lines when expanded and 2 when collapsed.
                    getTvCustomBio()?.maxLines = 3
                }
            } else {
                overlayLayout.visibility = View.GONE
                descLayout.visibility = View.GONE
                singleDescLayout.visibility = View.VISIBLE
                if (isIhr()) {
                    getTvCustomBio()?.maxLines = 2
                }
            }
        }
    }


    /**
     * registerForActivityResult must run while the fragment is no further than CREATED, such as
     * from onCreate. Later calls throw IllegalStateException.
     */
    fun registerResultLaunchers() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onPostEditResult(result)
        }

        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            handleDownloadPermissionResult(isGranted)
        }

    }

    //region find views
    fun getCardCTALayout(): CardView? {
        // Lookups use a tag prefix plus the pager's current index. They return null when no view
        // carries that tag, and throw if the tagged view is a different type.
        return feedViewPager.findViewWithTag<View>("card_cta" + feedViewPager.currentItem) as CardView?
    }

    fun getCardIHCTALayout(): CardView? {
        return feedViewPager.findViewWithTag<View>("card_ih_cta" + feedViewPager.currentItem) as CardView?
    }

    fun getCardPreviewLayout(): CardView? {
        return feedViewPager.findViewWithTag<View>("card_link_out_preview" + feedViewPager.currentItem) as CardView?
    }

    fun getDescLayout(): TextView? {
        return feedViewPager.findViewWithTag<View>("tv_desc" + feedViewPager.currentItem) as TextView?
    }

    fun getIHPlayIconIv(pos: Int): ImageView? {
        // These overloads take an explicit position instead of the current item.
        return feedViewPager.findViewWithTag<View>("iv_ih_play$pos") as ImageView?
    }

    fun getLLIHPlayIconIv(pos: Int): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_ih_play$pos") as LinearLayout?
    }

    fun getLlRTBottomInnerLayout(): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_rt_bottom_inner" + feedViewPager.currentItem) as LinearLayout?
    }

    fun getLlRTOptions(): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_rt_options" + feedViewPager.currentItem) as LinearLayout?
    }

    fun getLLRTAnimLayout(pos: Int): RelativeLayout? {
        return feedViewPager.findViewWithTag<View>("ll_rt_bottom$pos") as RelativeLayout?
    }

    fun getLlRTAnimLayout(): RelativeLayout? {
        return feedViewPager.findViewWithTag<View>("ll_rt_bottom" + feedViewPager.currentItem) as RelativeLayout?
    }

    fun getLLCustomTypeProfile(pos: Int): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_type_custom_profile_info$pos") as LinearLayout?
    }

    fun getLlTypeCustomProfileInfo(): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_type_custom_profile_info" + feedViewPager.currentItem) as LinearLayout?
    }

    fun getIhrEventHandler(): IHREventHandler {
        // When no handler is configured, each call returns a fresh IHREventHandler, so no state is
        // shared between calls.
        return if(epIdentityModel != null && epIdentityModel!!.viewModel != null && epIdentityModel!!.viewModel?.ihrEventHandler != null) {
            epIdentityModel!!.viewModel?.ihrEventHandler!!
        } else {
            IHREventHandler()
        }
    }


    companion object {
        // for tooltip delay
        private const val SHOW_TOOLTIP_DELAY: Long = 2 * 1000
    }
}
