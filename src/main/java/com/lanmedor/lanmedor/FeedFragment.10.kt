package com.lanmedor.lanmedor

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var reactionImageView: ImageView? = null
    private var feedItems: MutableList<ExploreViewModel?> = ArrayList()
    /**
     * Starts true so the first item can autoplay; tap handling flips it in PLAY_PAUSE mode.
     */
    var isPlaying: Boolean = true // Start as playing (when video can be playing)
    private var isFeedActive = false
    var feedScrollView: DiscreteScrollView? = null
    private var currentLoopId = ""
    private var currentIndex = 0
    private var feedAdapter: FeedRTAdapter? = null
    private var delayHandler: Handler? = null
    private var lastPauseTime: Long = 0
    private var feedPosition = 0
    private var discoverDialog: BottomSheetDialog? = null
    private var currentPosition = -1
    private var idleStartTime: Long = 0
    /**
     * Paired with idleStartTime: when set, restorePlaybackPosition seeks to that time once and
     * then clears both.
     */
    private var hasPendingSeek = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetDialog2: BottomSheetDialog? = null
    private var customStartTimer: CountDownTimer? = null
    private var swipeHintLayout: RelativeLayout? = null
    private var contentId = ""
    private var currentVideoType: ExploreVideoType? = null
    private var doubleTapIntroDone = false
    private var startTime: Long = 0
    private fun manageSparkUnSpark(shouldSpark: Boolean) {
        if (shouldSpark) {
            recordGestureShown(GestureType.DOUBLE_TAP_GESTURE)
        }

        // Falls back to item 0 when there is no scroll view, so feedItems must not be empty here.
        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        val exploreVideoModel = feedItems[currentPosition]
        // Signed-out users get no spark: the start timer is cancelled, playback pauses, and the
        // login flow receives a callback that carries shouldSpark.
        if (!SDKSettings.isLoggedIn(hostActivity as Context)) {
            cancelCustomStartTimer()
            pauseCurrentVideo(false)
            KSLoginFlow(
                hostActivity as Activity,
                ManageSparkUnSparkCallback(this, shouldSpark),
                "feed",
                "SPARK",
                exploreVideoModel,
                null
            )
            return
        }

        // Only LOOP and CLICKABLE_POST items can be sparked; other types return without any
        // change.
        if (exploreVideoModel!!.type == ExploreVideoType.LOOP || exploreVideoModel.type == ExploreVideoType.CLICKABLE_POST) {

            if (shouldSpark) {
                val current = if (feedScrollView != null) feedScrollView!!.currentItem else 0
                val videoPlayer = getTextureVideoView(current)
                val height = videoPlayer?.height ?: 0

                val location = IntArray(2)
                videoPlayer?.getLocationOnScreen(location)
                val y = location[1]
                // The toast is placed at the player's vertical centre on screen, less the status
                // bar height. For example, a top of 400, a height of 1000 and a status bar of 60
                // give 400 + 500 - 60 = 840.
                Utility.showReactionToast(
                    hostActivity,
                    (y + height / 2) - Utility.getStatusBarHeight(hostActivity)
                )
            }

            val videoPlayer = if (feedScrollView != null) getTextureVideoView(feedScrollView!!.currentItem) else null
            // Passes the player's duration, or 0 when no player is attached at the current item.
            var seconds: Long = 0
            if (videoPlayer != null && videoPlayer.player != null) {
                seconds = videoPlayer.player!!.duration
            }
            val messageModel = exploreVideoModel.messageModel
            if (messageModel != null) {
                // Unsparks only when the message is sparked and shouldSpark is false. Every other
                // case sends a spark, so a repeated double tap never toggles a spark off.
                if (messageModel.isSparked && !shouldSpark) {
                    getSparkView()?.setUnSpark(true)
                    // The local model changes before SparkManager is called, so the count and icon
                    // reflect the new state at once.
                    messageModel.setSparkStatus(false)

                    SparkManager.spark(
                        requireActivity(),
                        messageModel,
                        messageModel.messageId!!,
                        SparkContentType.CONVERSATION_VIDEO.value,
                        false,
                        "feed",
                        null,
                        seconds
                    )
                } else {
                    getSparkView()?.setSpark(true)

                    // The status is only set when not already sparked, so a second spark leaves
                    // the local state unchanged while still sending the request.
                    if (!messageModel.isSparked) {
                        messageModel.setSparkStatus(true)
                    }

                    SparkManager.spark(
                        requireActivity(),
                        messageModel,
                        messageModel.messageId!!,
                        SparkContentType.CONVERSATION_VIDEO.value,
                        true,
                        "feed",
                        null,
                        seconds
                    )
                }

                // sparkCount must be numeric text to parse as Long; a null or empty count leaves
                // the label as it was.
                if (!TextUtils.isEmpty(messageModel.sparkCount)) {
                    sparkTextView()?.text = Utility.formatNumber(messageModel.sparkCount!!.toLong())
                }
                try {
                    // Waits 300 ms after the spark view changes before snapshotting it into the
                    // reaction preview.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            updateReactionPreview(this)
                        }, 300
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun updateReactionPreview(context: FeedFragment) {
        // The preview bitmap is refreshed only until the double-tap intro is done.
        if (!context.doubleTapIntroDone) {

            val layout = context.sparkParentLayout()
            if (layout != null) {
                val bitmap = Utility.loadReactionBitmap(layout)
                context.reactionImageView?.setImageBitmap(bitmap)
            }
        }
    }


    private fun positionReactionImage(context: FeedFragment) {

        val sparkParentLocation = IntArray(2)

        context.sparkParentLayout()?.getLocationOnScreen(sparkParentLocation)

        val sparkParentX = sparkParentLocation[0]
        val sparkParentY = sparkParentLocation[1]

        val parentLocation = IntArray(2)

        // Requires reactionImageView to be attached to a parent View; the non-null "as View" cast
        // throws otherwise.
        val parent = context.reactionImageView?.parent as View
        parent.getLocationOnScreen(parentLocation)

        // Converts the spark parent's screen position into coordinates relative to the reaction
        // image's own parent. For example, a spark parent at (900, 1500) and a parent at (0, 200)
        // give x = 900, y = 1300.
        val newMarginX = sparkParentX - parentLocation[0]
        val newMarginY = sparkParentY - parentLocation[1]

        context.reactionImageView?.x = newMarginX.toFloat()
        context.reactionImageView?.y = newMarginY.toFloat()
    }

    var displayPictureView: DisplayPictureView? = null
    private var emptyStateView: View? = null
    private var controlsLayout: RelativeLayout? = null
    private var loaderAnimation: LottieAnimationView? = null
    private var contentView: View? = null
    private var titleView: TextView? = null
    private var titleView2: TextView? = null
    private var captionText: CustomTextView? = null
    var hostActivity: FragmentActivity? = null
    private var emptyDescriptionText: TextView? = null
    private var feedSelectorCard: CardView? = null
    private var thumbnailView: CustomImageView? = null
    var actionLayout: CustomLinearLayout? = null
    var deviceId: String = ""
    var cardContainer: CustomCardView? = null

    val adContainer: RelativeLayout?
        get() {
            // The ad container is looked up by the tag "rl_ad_container" plus the current index.
            // It is null without a scroll view or when no view carries that tag.
            val adLayout: RelativeLayout? = if (feedScrollView != null) feedScrollView!!
                .findViewWithTag("rl_ad_container" + feedScrollView!!.currentItem)
            else null

            return adLayout
        }

    fun reportFeedback(type: Int) {
        try {
            if (bottomSheetDialog2!=null)
            bottomSheetDialog!!.dismiss()
            showMessage("Video Reported")

            // "Video Reported" is shown for every type, but a request is only sent for LOOP and
            // CLICKABLE_POST items.
            if (currentVideoType == ExploreVideoType.LOOP || currentVideoType == ExploreVideoType.CLICKABLE_POST) {
                lastPauseTime = System.currentTimeMillis()

                val requestBody = JSONObject()
                try {
                    requestBody.put("content_id", contentId)
                    requestBody.put("type", 2)

                    val reportBody = JSONObject()
                    reportBody.put("type", type)
                    // The feedback text carries currentLoopId; the top-level content_id is
                    // contentId.
                    reportBody.put("text", this.currentLoopId)
                    requestBody.put("feedback", reportBody)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val body = Utility.getRequestBody(requestBody.toString())
                BaseAPIService(
                    this.context,
                    "report",
                    body,
                    true,
                    CallSendReportCallback(this),
                    "POST",
                    true
                )
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }


    fun applyAudioMuteState(showToast: Boolean) {
        if (showToast) {
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_mute) }
            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_unmute) }
            }
        }

        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        val videoPlayer = getTextureVideoView(currentPosition)

        if (videoPlayer?.player != null) {
            // Audio-focus muting silences the player just like a user mute; any other status plays
            // at full volume.
            videoPlayer.player?.volume =
                if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) 0f else 1f
        }

        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            val muteIcon = findMuteIconView(currentPosition)
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) {
                // The mute icon stays hidden while the no-community view shows; otherwise it is
                // revealed after 300 ms.
                if (isNoCommunityVisible()) {
                    muteIcon?.visibility = View.GONE
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateMuteIconVisibility(muteIcon)
                    }, 300)
                }
            } else {
                muteIcon?.visibility = View.GONE
            }

            // Neighbouring LOOP items get the same icon state so it is already right when they
            // scroll into view. The try keeps a failure here from skipping the adapter update
            // below.
            try {
                val prevItemIdx = currentPosition - 1
                val prevMuteIcon = findMuteIconView(prevItemIdx)
                if (prevMuteIcon != null) {
                    val type = feedItems[prevItemIdx]?.type
                    if (type == ExploreVideoType.LOOP) {
                        prevMuteIcon.visibility =
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                                GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                            ) View.VISIBLE
                            else View.GONE
                    }
                }

                val nextItemIdx = currentPosition + 1
                val nextMuteIcon = findMuteIconView(nextItemIdx)
                if (nextMuteIcon != null) {
                    val type = feedItems[nextItemIdx]?.type
                    if (type == ExploreVideoType.LOOP) {
                        nextMuteIcon.visibility =
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                                GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                            ) View.VISIBLE
                            else View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The adapter is told the state so items bound later match the current one.
            feedAdapter?.setMuted(GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                    GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)

            // A feed event is sent only for user-visible changes, that is, when a toast was
            // requested.
            if (showToast) {
                val status =
                    if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED ||
                        GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                    ) "Muted" else "Unmuted"
                sendFeedEvent(status, Properties(), if (feedScrollView != null) feedScrollView!!.currentItem else 0)
            }
        }
    }

    private fun onDiscoverClicked(
        context: FeedFragment,
        exploreVideoModel: ExploreViewModel,
        view: View,
    ) {
        context.discoverDialog?.dismiss()
        context.playCurrentVideo()
        if (context.whoCanSeeLayout() != null) {
            context.whoCanSeeLayout()?.visibility = View.GONE
        }
        when (exploreVideoModel.type) {
            ExploreVideoType.LOOP, ExploreVideoType.CLICKABLE_POST -> {
                val chatModel = exploreVideoModel.loopsModel
                // Posting this event lets other listeners mark the chat discoverable.
                // settingsModel is only set when the chat has settings.
                val updateEvent = RTUpdateEvent().apply {
                    chatId = chatModel?.chatId
                    if (chatModel?.settings != null) {
                        chatModel.settings?.discoverable = true
                        settingsModel = chatModel.settings
                    }
                    isDelete = false

                }
                EventBus.getDefault().post(updateEvent)
                // Also applies the changed settings to this fragment's own copy.
                context.updateConversationSettings(chatModel?.chatId, chatModel?.settings)
            }

            else -> {

            }
        }
    }

    val overlayContainer: RelativeLayout?
        get() {
            // Same tag lookup as adContainer, using the "overlay" prefix.
            val layout: RelativeLayout? = if (feedScrollView != null) feedScrollView!!
                .findViewWithTag("overlay" + feedScrollView!!.currentItem)
            else null
            return layout
        }


    private fun openAppSettings(context: FeedFragment, dialog: DialogInterface?, which: Int) {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Opens the system details screen for the host activity's own package.
        val uri = Uri.fromParts("package", context.hostActivity?.packageName, null)
        intent.setData(uri)
        context.startActivity(intent)
    }

    private fun refreshFeedView(feedFragment: FeedFragment) {
        feedFragment.showFeedTooltip()
    }

    private fun restorePlaybackPosition(feedFragment: FeedFragment) {
        // Resumes playback at idleStartTime. The pending flag and time are cleared even when no
        // player is found, so the seek is then dropped rather than retried.
        if (feedFragment.hasPendingSeek) {
            val currentPosition = feedFragment.currentPosition
            val videoPlayer = feedFragment.getTextureVideoView(currentPosition)
            if (videoPlayer != null && videoPlayer.player != null) {
                videoPlayer.player?.playWhenReady = true
                videoPlayer.player?.seekTo(feedFragment.idleStartTime)
            }
            feedFragment.idleStartTime = 0
            feedFragment.hasPendingSeek = false
        }
    }

    private fun handleTapGesture(feedFragment: FeedFragment) {
        // Taps are ignored while the feed is inactive or has no items.
        if (!feedFragment.isFeedActive) {
            return
        }
        if (feedFragment.feedItems.isEmpty()) {
            return
        }

        val currentItem = feedFragment.feedItems[if (feedFragment.feedScrollView != null) feedFragment.feedScrollView!!.currentItem else 0]

        val type = currentItem!!.type
        when (type) {
            ExploreVideoType.LOOP -> {
                // In PLAY_PAUSE mode a tap toggles isPlaying. Resuming also cancels any pending
                // custom start timer so it cannot act later.
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    feedFragment.recordGestureShown(GestureType.PLAY_PAUSE_GESTURE)
                    if (feedFragment.isPlaying) {
                        feedFragment.isPlaying = false
                        feedFragment.pauseCurrentVideo(false)
                    } else {
                        if (feedFragment.customStartTimer != null) {
                            feedFragment.customStartTimer!!.cancel()
                            feedFragment.customStartTimer = null
                        }
                        feedFragment.isPlaying = true
                        feedFragment.playCurrentVideo()
                    }
                    feedFragment.updateAutoplayIcons()
                } else {
                    // Mute unmute icon
                    feedFragment.recordGestureShown(GestureType.MUTE_UN_MUTE_GESTURE)
                    // In the other tap mode, either muted status counts as muted, so a tap after
                    // an audio-focus mute unmutes.
                    if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED  ||
                        GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS ) {
                        feedFragment.unmuteCurrentAudio()
                    } else {
                        feedFragment.muteCurrentAudio(false)
                    }
                }
            }

            // Clickable posts open the link dialog whatever the tap behaviour setting is.
            ExploreVideoType.CLICKABLE_POST -> {
                val messageModel = currentItem.messageModel
                if (messageModel != null) {
                    Utility.showLinkOpenDialog(feedFragment.hostActivity, messageModel)
                }
            }

            else -> {
            }
        }
    }

    fun muteCurrentAudio(isAudioFocus: Boolean) {
        // Does nothing while audio changes are blocked.
        if (isAudioChangeBlocked()) return

        // A mute caused by audio focus is stored apart from a user mute, though both count as
        // muted everywhere in this class.
        if (isAudioFocus) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED_BY_AUDIO_FOCUS,isPlaying, true)
        }else {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED,isPlaying, true)
        }
        val currentPosition = if (feedScrollView != null) feedScrollView!!.currentItem else 0
        // LOOP and CLICKABLE_POST refresh through different paths; other item types only change
        // the stored status.
        if (feedItems[currentPosition]?.type == ExploreVideoType.LOOP) {
            applyAudioMuteState(true)
        } else if (feedItems[currentPosition]?.type == ExploreVideoType.CLICKABLE_POST) {
            updateMuteState(true)

        }
    }

    private fun onDismissDialogClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
