package com.lanmedor.lanmedor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.io.File
import kotlin.math.abs
import org.json.JSONObject

// This file is one part of the FeedFragment class. It covers autoplay handling, the seek
// preview thumbnail, conversation settings updates, direct options, touch and tap gestures,
// and removal of feed items.
// Members used here that other parts declare:
// fun pauseCurrentVideo(isFragmentSwitch: Boolean)
// fun playCurrentVideo()
// fun updateAutoplayIcons()
// fun resetPlayback()
// fun updateToggleIcon()
// fun manageSparkUnSpark(value: Boolean)
// fun getTextureVideoView(position: Int): PlayerView?
// fun isEndOfFeed(): Boolean
// fun handleTapGesture(feedFragment: FeedFragment)
// fun onDirectOptionsCancelled(feedFragment: FeedFragment, dialog: DialogInterface)
// val isNoCommunityVisible: Boolean
// val overlayLayout: RelativeLayout?
// val muteIconView: ImageView?
// val currentPreviewImage: ImageView?
// fun findPreviewDurationView(): TextView?
// Timer and callback types: ResetCustomStartTimer, Start5SecTimer, SeekPreviewFileTarget,
// SeekPreviewUrlTarget, CallForEditGroupDetails
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface, FeedMenuListInterface {

    companion object {

        internal fun removeFeedItem(feedFragment: FeedFragment, index: Int) {
            val itemCount = (feedFragment.feedItems?.size ?: 0)
            // When a following item exists, the view scrolls to it before the removal, so the
            // current item moves to the next entry rather than a gap. Removing the last item skips
            // the scroll.
            if (itemCount > index + 1) {
                feedFragment.feedScrollView?.scrollToPosition(index + 1)
            }
            feedFragment.feedItems?.removeAt(index)
            feedFragment.feedAdapter?.notifyItemRemoved(index)
            // Every remaining position is rebound, because all items after index shift down by
            // one.
            feedFragment.feedAdapter?.notifyItemRangeChanged(
                0,
                (feedFragment.feedItems?.size ?: 0)
            )
        }

        fun onFeedTouch(
            feedFragment: FeedFragment,
            view: View,
            motionEvent: MotionEvent
        ): Boolean {
            // handleTouch runs before delayHandler and pendingRunnable are replaced, so it works
            // with the pair created on the previous event.
            feedFragment.handleTouch(view, motionEvent)
            feedFragment.delayHandler = Handler(Looper.getMainLooper())
            feedFragment.pendingRunnable = Runnable {
                handleTapGesture(feedFragment)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false
        }


        /** Called after long press */
        private fun pauseOnHold(feedFragment: FeedFragment) {
            feedFragment.gesturesEnabled = true
            if (feedFragment.isPlaying) {
                feedFragment.overlayLayout?.visibility = View.GONE
                feedFragment.controlsLayout?.visibility = View.GONE
                feedFragment.muteIconView?.visibility = View.GONE

                // show playback speed on long press
                if (SDKSettings.mobileConfigs().playBackSpeedEnabled) {
                    if (feedFragment.isAutoScroll) {
                        // Check visibility of potential overlays
                        val isSwipeHintVisible = feedFragment.swipeHintLayout?.visibility == View.VISIBLE
                        val isTooltipShowing = feedFragment.menuTooltip?.isShowing == true

                        // Block 2x speed if any overlay is visible
                        if (isSwipeHintVisible || isTooltipShowing) {
                            feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                            return
                        }

                        // All checks passed, enable 2x speed
                        val pvv = feedFragment.getTextureVideoView(
                            feedFragment.feedScrollView?.currentItem ?: 0
                        ) ?: return

                        feedFragment.playbackSpeedLayout?.visibility = View.VISIBLE
                        Utility.vibrateDevice(feedFragment.requireActivity())
                        // Speed stays at 2x until release; because isAutoScroll is still set then,
                        // the release path calls resetPlayback.
                        pvv.player?.setPlaybackSpeed(2f)
                        return
                    } else {
                        feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                    }
                } else {
                    feedFragment.pauseCurrentVideo(isFragmentSwitch = false)
                }
            }
        }

        internal fun updateMuteIconVisibility(muteIcon: ImageView?) {
            // The icon shows for a mute by the user and for a mute caused by losing audio focus.
            muteIcon?.visibility = if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED ||
                GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) View.VISIBLE else View.GONE
        }

        internal fun resetTextScroll(textView: TextView) {
            // Reset the scroll position to the top
            textView.scrollTo(0, 0)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val delayedPauseTask = Runnable { pauseOnHold(this) }

    var controlsLayout: RelativeLayout? = null
    var feedScrollView: DiscreteScrollView? = null
    var feedVisible = false
    var feedAdapter: FeedRTAdapter? = null
    var hostActivity: FragmentActivity? = null
    var contentView: View? = null
    var isPlaying = true
    var isScrollEnabled = true
    var delayHandler: Handler? = null
    var pendingRunnable: Runnable? = null
    var currentIndex = 0
    var titleView: TextView? = null
    var titleView2: TextView? = null
    var playbackSpeedLayout: LinearLayout? = null
    var gesturesEnabled = false
    private var downX = 0f
    var isAutoScroll = false
    var lastLoadTime: Long = 0
    var bottomBar: LinearLayout? = null
    var feedItems: MutableList<ExploreViewModel>? = ArrayList()
    var notificationCount: Long = 0
    var currentLoopId: String = ""
    var rootLayout: ConstraintLayout? = null
    var feedOptionsManager: FeedOptionsManager? = null
    private var playPauseIcon: ImageView? = null
    var feedSelectorCard: CardView? = null
    var start5SecTimer: Start5SecTimer? = null
    var isFeedPaused = false
    private var buttonSizePx = 0f


    val linkOutIds = ArrayList<Int?>()

    private var displayPictureView: DisplayPictureView? = null

    private var menuTooltip: SimpleTooltip? = null
    var customStartTimer: ResetCustomStartTimer? = null
    private var swipeHintLayout: RelativeLayout? = null
    var feedNeedsReload = false
    var contentId = ""
    private var loaderAnimation: LottieAnimationView? = null

    private fun handleAutoplay(pvv: PlayerView?, addDelay: Boolean) {
        try {
            when (SDKSettings.feedAutoplayConfig()) {
                // If Autoplay is ALWAYS
                FeedAutoplayType.ALWAYS -> {
                    // Get the player and set play when ready
                    pvv?.player?.let {
                        it.playWhenReady = true
                    }
                    // Mark as playing
                    isPlaying = true
                }

                // If Autoplay is NEVER
                FeedAutoplayType.NEVER -> {
                    // Get the player and pause
                    pvv?.player?.let {
                        it.playWhenReady = false
                    }
                    // Mark as not playing
                    isPlaying = false
                }

                // If Autoplay is CUSTOM
                FeedAutoplayType.CUSTOM -> {
                    // With addDelay, the video plays only if the controls are showing, but
                    // isPlaying becomes true in either case.
                    if (addDelay) {
                        // If controls are visible, play video
                        if (controlsLayout != null && controlsLayout!!.visibility == View.VISIBLE) {
                            pvv?.player?.let {
                                it.playWhenReady = true
                            }
                        }
                        // Mark as playing
                        isPlaying = true
                        Utility.showLog("LINK_DELAY", System.currentTimeMillis().toString())
                        // Icons are updated only for the PLAY_PAUSE tap behaviour; clickable posts
                        // use the single play/pause icon.
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            val index: Int = feedScrollView?.currentItem ?: 0
                            if (feedItems?.get(index)?.type == ExploreVideoType.CLICKABLE_POST) {
                                if (isPlaying) {
                                    playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                                } else {
                                    playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                                }
                            } else {
                                updateAutoplayIcons()
                            }
                        }
                    } else {
                        // Cancel existing timer if any
                        customStartTimer?.let {
                            it.cancel()
                            customStartTimer = null
                        }
                        // Start a new timer for custom autoplay delay
                        val delayMillis =
                            SDKSettings.mobileConfigs().videoAutoplay.autoPlayAfter * 1000
                        customStartTimer = ResetCustomStartTimer(delayMillis.toLong(), delayMillis.toLong())
                        customStartTimer?.start()
                        // Pause video
                        pvv?.player?.let {
                            it.playWhenReady = false
                        }
                        // Mark as not playing
                        isPlaying = false
                    }
                }
            }
        } catch (e: Exception) {
            // Print stack trace if any error occurs
            e.printStackTrace()
        }
    }

    /**
     * Adds the linkOutsId of each item from startIndex on whose linkOuts are not loaded yet; null
     * and zero ids are skipped. Ids are appended without a duplicate check. A startIndex at or
     * past the end adds nothing.
     */
    private fun collectLinkOutIds(startIndex: Int) {
        for (i in startIndex until feedItems!!.size) {
            if ((feedItems?.size ?: 0) > startIndex) {
                if (feedItems!![i].messageModel?.linkOuts == null && feedItems!![i].messageModel?.linkOutsId != null && feedItems!![i].messageModel?.linkOutsId != 0) {
                    linkOutIds.add(feedItems!![i].messageModel?.linkOutsId)
                }
            }
        }
    }

    /**
     * position is in milliseconds. Returns without change when there is no preview image, no
     * current item or no sprite path.
     */
    private fun updateSeekPreview(position: Long) {
        val previewImg = currentPreviewImage ?: return
        val index = feedScrollView?.currentItem ?: 0
        val item = feedItems?.get(index) ?: return
        if (item.spriteImagePath.isNullOrEmpty()) return

        val durationTextView = findPreviewDurationView()
        // Shown in whole seconds, e.g. 65400 ms gives 65.
        durationTextView?.text = Utility.formatMinutesSeconds((position / 1000).toInt())

        // The cache lookup uses only the last path segment of the sprite path; when no such file
        // is in cacheDir, the sprite is loaded from the path itself.
        val fileName = item.spriteImagePath.substring(item.spriteImagePath.lastIndexOf('/') + 1)
        val localPath = requireContext().cacheDir.absolutePath + File.separator + fileName
        val file = File(localPath)

        if (file.exists()) {
            Glide.with(previewImg)
                .asBitmap()
                .load(file.absolutePath)
                .transform(GlideThumbnailTransformation(position))
                .into(SeekPreviewFileTarget(previewImg))
        } else {
            Glide.with(previewImg)
                .asBitmap()
                .load(item.spriteImagePath)
                .transform(GlideThumbnailTransformation(position))
                .into(SeekPreviewUrlTarget(previewImg))
        }
    }

    /**
     * Handles the API call sequence for updating conversation settings on the server.
     *
     * @param chatIdToEdit The unique ID of the chat/group.
     * @param newSettings The updated settings to be applied.
     */
    private fun updateConversationSettings(chatIdToEdit: String, newSettings: SettingsModel) {
        try {
            val url = "update_conversation/$chatIdToEdit"
            val dataUpdate = JSONObject()
            val gson = Gson()
            // settings is sent as a JSON string inside the body, not as a nested object.
            dataUpdate.put("settings", gson.toJson(newSettings, SettingsModel::class.java))

            // The response is handled in the 'CallForEditGroupDetails' class
            BaseAPIService(
                hostActivity, url, Utility.getRequestBody(dataUpdate.toString()),
                true, CallForEditGroupDetails(), "PATCH", false
            )

        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /** Shows the direct options bottom sheet for the given item */
    private fun showDirectOptionsSheet(currentModel: ExploreViewModel) {

        // Playback is paused before the sheet opens so the video does not run behind it.
        pauseCurrentVideo(false)

        val dialogView: View = layoutInflater.inflate(R.layout.bottom_sheet_direct_options, null)

        val tvDirectOptionTitle: TextView = dialogView.findViewById(R.id.tvDirectOptionTitle)
        val tvDirectOptionMsg: TextView = dialogView.findViewById(R.id.tvDirectOptionMsg)
        val tvWhoCanSee: TextView = dialogView.findViewById(R.id.tvWhoCanSee)
        val ivPrivacyType: ImageView = dialogView.findViewById(R.id.ivPrivacyType)

        tvWhoCanSee.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)

        // Only LOOP and CLICKABLE_POST items carry settings; for other types the layout's own
        // title, message and icon stay.
        val settings = when (currentModel.type) {
            ExploreVideoType.LOOP, ExploreVideoType.CLICKABLE_POST   -> {
                currentModel.loopsModel?.settings
            }
            else -> {
                null
            }
        }

        if (settings?.discoverable == true) {
            ivPrivacyType.setImageResource(R.drawable.ic_globe)
            // These texts come from hostActivity, so they are set to null when the fragment has no
            // host activity.
            tvDirectOptionTitle.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_ev) }
            tvDirectOptionMsg.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.vis_pst) }
        }

        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        // Cancelling the sheet goes through onDirectOptionsCancelled for this fragment.
        bottomSheetDialog.setOnCancelListener { dialog -> onDirectOptionsCancelled(this, dialog) }
        bottomSheetDialog.show()
    }

    fun handleTouch(view: View, event: MotionEvent) {
        val viewWidth = view.width
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { // At press get position
                // downX holds the vertical coordinate; ACTION_UP compares event.y against it to
                // tell a swipe from a tap.
                downX = event.y
                val isInsideLeftZone = event.x <= buttonSizePx
                val isInsideRightZone = event.x >= viewWidth - buttonSizePx
                gesturesEnabled = false
                // isAutoScroll is true when the press starts inside the left zone (x at most
                // buttonSizePx) or the right zone (x at least viewWidth minus buttonSizePx), so a
                // later hold in either zone can switch to 2x speed.
                isAutoScroll = !(isInsideLeftZone == false && isInsideRightZone == false)
                // Handler for long press
                mainHandler.postDelayed(delayedPauseTask, 500)
            }
            MotionEvent.ACTION_UP -> {
                val deltaY = event.y - downX
                mainHandler.removeCallbacks(delayedPauseTask)
                // Moves of 10 px or less in either direction count as taps; larger moves are
                // swipes, downward when deltaY is positive.
                if (abs(deltaY) > 10) {
                    if (deltaY > 10) {
                        // Swipe down
                        if (deltaY > 200.0f) {
                            if (feedItems?.size!! > 0 && feedScrollView != null && feedScrollView!!.currentItem == feedItems!!.size - 1) {
                                // end of feed, reload the feed
                                if (isEndOfFeed()) {
                                    if (!isScrollEnabled) {
                                        if (start5SecTimer != null) {
                                            start5SecTimer!!.cancel()
                                        }
                                        val fvm = FeedViewModel.getInstance()
                                        val mvm: MenuViewModel? = fvm?.getViewModelBaseOnFeedId(
                                            feedOptionsManager?.feedMenuPosition ?: 0
                                        )
                                        if (mvm != null) {
                                            // While a request for this menu is in progress, the
                                            // list and pageSession stay as they are, so a second
                                            // pull adds no parallel request.
                                            if (mvm.apiStatus != APIStatus.IN_PROGRESS) {
                                                mvm.feedItems.clear()
                                                mvm.pageSession = ""
                                                feedNeedsReload = false
                                                FeedViewModel.getInstance()?.feedForMenuItem(
                                                    hostActivity,
                                                    feedOptionsManager?.feedMenuPosition ?: 0,
                                                    true
                                                )
                                            }
                                        }
                                        // The loader and end-of-feed views are found by tags built
                                        // from the current position, e.g. "ll_loader3" for item 3.
                                        val ll_loader: View? =
                                            feedScrollView?.findViewWithTag("ll_loader" + feedScrollView?.currentItem)
                                        ll_loader?.visibility = View.VISIBLE

                                        if(feedItems!![if (feedScrollView != null) feedScrollView!!.currentItem else 0].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL || feedItems!![if (feedScrollView != null) feedScrollView!!.currentItem else 0].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                                            val ll_end_of_feed_content: View? =
                                                feedScrollView?.findViewWithTag("ll_end_of_feed_content" + feedScrollView?.currentItem)
                                            ll_end_of_feed_content?.visibility = View.GONE
                                        }
                                        feedVisible = true
                                    }
                                    return
                                }
                            }
                        }

                        // video play case
                        if ((feedItems?.size ?: 0) > 0) {
                            playCurrentVideo()
                        }

                    } else {
                        // Swipe up -> restore controls and play
                        gesturesEnabled = false
                        if(isNoCommunityVisible) return

                        if (isAutoScroll) {
                            isAutoScroll = false
                            resetPlayback()
                        }

                        overlayLayout?.visibility = View.VISIBLE
                        controlsLayout?.visibility = View.VISIBLE
                        updateToggleIcon()

                        // video play case
                        if ((feedItems?.size ?: 0) > 0) {
                            playCurrentVideo()
                        }

                    }
                } else {
                    // tap case
                    if (SystemClock.elapsedRealtime() - lastLoadTime < 200) {
                        isFeedPaused = false
                        delayHandler?.removeCallbacks(pendingRunnable!!)
                        // Double tap detected
                        if ((feedItems?.size ?: 0) > 0) {
                            if (feedItems?.get(if (feedScrollView != null) feedScrollView!!.currentItem else 0)?.type == ExploreVideoType.LOOP || feedItems?.get(
                                    if (feedScrollView != null) feedScrollView!!.currentItem else 0
                                )?.type == ExploreVideoType.CLICKABLE_POST
                            ) {
                                manageSparkUnSpark(true)
                            }
                        }
                    } else {
                        // gesturesEnabled is set only by pauseOnHold, so this branch is the
                        // release after a hold: overlays come back, speed is reset when the hold
                        // began in an edge zone, and playback resumes.
                        if (gesturesEnabled) {
                            gesturesEnabled = false
                            if(isNoCommunityVisible) return

                            if (isAutoScroll) {
                                isAutoScroll = false
                                resetPlayback()
                            }

                            if (pendingRunnable != null && delayHandler != null) {
                                delayHandler?.removeCallbacks(pendingRunnable!!)
                            }
                            overlayLayout?.visibility = View.VISIBLE
                            controlsLayout?.visibility = View.VISIBLE
                            updateToggleIcon()

                            playCurrentVideo()

                        } else {
                            // A single tap is handled 200 ms later through pendingRunnable,
                            // leaving room for a double tap to cancel it.
                            isFeedPaused = true
                            lastLoadTime = SystemClock.elapsedRealtime()
                            delayHandler?.postDelayed(pendingRunnable!!, 200)
                        }
                    }
                }
            }
            // A cancelled gesture clears the hold and edge-zone flags and resumes playback, so a
            // hold cut off by the system leaves the video neither paused nor at 2x.
            MotionEvent.ACTION_CANCEL -> {
                gesturesEnabled = false
                isAutoScroll = false
                mainHandler.removeCallbacks(delayedPauseTask)
                playCurrentVideo()
            }
        }
    }
}
