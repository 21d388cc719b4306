package com.lanmedor.ui.ui.fragment;
import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.core.common.DownloadVideo;
import com.lanmedor.core.common.GenuinAudioManager;
import com.lanmedor.core.common.IHREventHandler;
import com.lanmedor.core.common.Properties;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.FeedAudioStatus;
import com.lanmedor.core.core.enums.FeedAutoplayType;
import com.lanmedor.core.core.enums.PlayBackSource;
import com.lanmedor.core.core.enums.TapBehaviorType;
import com.lanmedor.core.core.enums.VideoLayoutType;
import com.lanmedor.core.customscrollview.DiscreteScrollView;
import com.lanmedor.core.data.eventbus.PlayCallback;
import com.lanmedor.core.data.model.EPIdentityModel;
import com.lanmedor.core.data.model.LinkOutModel;
import com.lanmedor.core.data.model.LinksModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.SettingsModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment showing a feed of loop messages in a DiscreteScrollView. It drives autoplay, play and
 * pause, the mute and link overlays, downloads and analytics for the current item.
 */
class FeedLoopFragment : Fragment(),
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {
    var loopsModel = LoopsModel()
    var chatId: String? = null
    var messages = ArrayList<MessageModel>()
    var imageView: CustomImageView? =null
    var containerLayout: RelativeLayout?=null
    var eventHandler: IHREventHandler? = null
    var identityModel: EPIdentityModel? = null
    private var rootView: View? = null
    var scrollView: DiscreteScrollView? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var descriptionLayout: LinearLayout?=null
    private var footerLayout: LinearLayout? = null
    var bottomLayout2: CustomLinearLayout?=null
    private var activity: FragmentActivity? = null
    var permissionLauncher: ActivityResultLauncher<String>? = null
    private var pendingMediaUrl: String? = null
    var downloadVideo: DownloadVideo? = null
    private var leftOverlay: RelativeLayout? = null
    var pendingRunnable: Runnable? = null
    var isFirstResume = false
    var isLoading = false
    var isRefreshing = false
    var isLastPage = false
    var isDeepLinked = false
    var selectedPosition = 0
    var pageNumber = 0
    /**
     * -1 means no position is set, and the counter reset below is skipped.
     */
    var currentPosition2 = -1
    /**
     * Records whether the current video is meant to be playing. It decides whether togglePlayback
     * pauses or plays and which source the callbacks report.
     */
    var isVideoPlaying = false

    var startTimer: ResetCustomStartTimer? = null

    fun sendCurrentLoopEvent(eventName: String) {
        try {
            // With no scroll view the first message is used. An empty list throws here, and the
            // catch drops the event.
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

    fun sendLinkCtaEvent(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val parameters = HashMap<String, Any?>()
        parameters["content_id"] = messageModel.messageId ?: ""
        parameters["content_category"] = "loop"
        // A missing linkout id is sent as 0 and missing strings are sent as "". The event always
        // has these keys.
        parameters["linkout_id"] = messageModel.linkOutsId ?: 0
        parameters["no_of_links"] = linkOutModel?.links?.size ?: 0
        parameters["link"] = linkOutModel?.ctaLink ?: ""
        parameters["cta_button"] = "Yes"
        parameters["cta_name"] = linkOutModel?.ctaText ?: ""
        parameters["cta_url"] = linkOutModel?.ctaLink ?: ""
        // Thumbnail and text flags are reported only when there is exactly one link. With zero or
        // several links they are left out.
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

    fun updateTapIndicators(messageModel: MessageModel) {
        val clickableUrl = messageModel.clickableURL
        if (TextUtils.isEmpty(clickableUrl)) {
            footerLayout?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(clickableUrl)) {
            descriptionLayout?.visibility = View.GONE

            // This block runs only when a mute icon exists.
            getMuteIcon()?.let {
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                    when {
                        isTopLayoutVisible() -> getMuteIcon()?.visibility = View.GONE
                        // MUTED_BY_AUDIO_FOCUS matches no branch here, so the icon keeps its
                        // current visibility in that state.
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED -> getMuteIcon()?.visibility = View.VISIBLE
                        GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED -> getMuteIcon()?.visibility = View.GONE
                    }
                } else {
                    if (isTopLayoutVisible()) {
                        getMuteIcon()?.visibility = View.GONE
                    } else {
                        updateThumbnailOverlays()
                        updateVideoPlayIcons()
                    }
                }
            }
        } else {
            getMuteIcon()?.let { getMuteIcon()?.visibility = View.GONE }
            // A deep-linked feed shows the footer for a clickable URL, and otherwise the
            // description layout is used.
            if (isDeepLinked) {
                footerLayout?.visibility = View.VISIBLE
            } else {
                descriptionLayout?.visibility = View.VISIBLE
            }
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                updatePlayIcon()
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
                        // The latest frame is shown only when the seek needs no extra context.
                        if (!messages[scrollView?.currentItem?:0].seekContextNeeded) {
                            messages[scrollView?.currentItem?:0].shouldShowLatestFrame = true
                        }
                        playerView?.player?.seekTo(messages[scrollView?.currentItem?:0].seekTime)
                        messages[scrollView?.currentItem?:0].seekTime = 0
                    }

                    //pause as per IH video layout behaviour
                    if (!isVideoPlaying && SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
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
                    // A scroll that starts a video which was not playing is reported to
                    // PlayCallback as a user action.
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
                    // The event reports start_position in whole seconds, truncated. For example,
                    // 12345 ms becomes 12.
                    parameters["start_position"] = (startPosition.toFloat() / 1000).toInt()
                    eventHandler?.logTrackStart(parameters)
                    isVideoPlaying = true
                }
                FeedAutoplayType.NEVER -> {
                    playerView?.player?.playWhenReady = false
                    // A scroll that pauses a playing video, and FEED_CONTINUE, are both reported
                    // as user pauses. Every other source is passed through unchanged.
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
                    if(force){
                        // With force, the player is made opaque and started only when leftOverlay
                        // is visible. The play callback and isVideoPlaying = true happen either
                        // way.
                        if (leftOverlay?.visibility == View.VISIBLE){
                            playerView?.let { Utility.setPlayerAlpha(it, 1f) }
                            playerView?.player?.playWhenReady = true
                        }
                        PlayCallback.sendPlayCallback(identityModel, source, true)
                        isVideoPlaying = true
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            if (!TextUtils.isEmpty(messages[scrollView?.currentItem ?: 0].clickableURL)) {
                                updatePlayIcon()
                            } else {
                                updateThumbnailOverlays()
                                updateVideoPlayIcons()
                            }
                        }
                    }else{
                        // restart the timer that delays autoplay by the configured autoPlayAfter seconds
                        startTimer?.cancel()
                        startTimer = null

                        // autoPlayAfter is in seconds and the timer takes milliseconds, so a value
                        // of 3 gives 3000. The same delay is passed for both timer arguments.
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

    fun patchConversationSettings(groupId: String, settings: SettingsModel) {
        try {
            // Settings are serialised with Gson and put into the request as a JSON string, so the
            // PATCH body holds them as an escaped string value under "settings", not as a nested
            // object.
            val urlPath = "update_conversation/" + groupId
            val param = JSONObject()
            val gson = Gson()
            val mSettings = gson.toJson(settings, SettingsModel::class.java)
            param.put("settings", mSettings)
            val requestBody = Utility.getRequestBody(param.toString())
            BaseAPIService(activity, urlPath, requestBody, true, CallForEditGroupDetails(), "PATCH", false)
        } catch (ex: Exception) {
            Utility.showLogException(ex)
        }
    }

    companion object {

        /**
         * The icon shows for both MUTED and MUTED_BY_AUDIO_FOCUS. Any other status hides it.
         */
        fun updateMuteIconVisibility(muteIcon: ImageView?) {
            muteIcon?.visibility =
                if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS))
                    View.VISIBLE
                else View.GONE
        }

        fun onTextureViewReady(fragment: FeedLoopFragment, pos: Int, messageModel: MessageModel) {
            val playerView = fragment.getTextureVideoView(pos)
            // Without a player there is nothing to control, so the mute icon, description and
            // footer are all hidden.
            if (playerView == null || playerView.player == null) {
                fragment.getMuteIcon()?.let { fragment.getMuteIcon()?.visibility = View.GONE }
                fragment.descriptionLayout?.visibility = View.GONE
                fragment.footerLayout?.visibility = View.GONE
            } else {
                // Volume is applied before the surface is prepared, so the first frames play at
                // the shared audio level.
                playerView.player?.volume = GenuinAudioManager.playerVolume
                if (fragment.isFragmentVisible()) {
                    messageModel.viewCountUpdated = false
                    Utility.prepareSurfaceTextureView(playerView, object : Utility.SurfaceReadyListener {
                        override fun onSurfaceReady(thumbImageView: PlayerView?, messageModel: MessageModel?) {
                            // The fragment may have gone off screen while the surface was being
                            // prepared, so visibility is checked again inside the callback.
                            if (!fragment.isFragmentVisible()) return
                            // Autoplay is consumed once. Both the message flag and the fragment
                            // flag are cleared, so a later surface callback for the same item will
                            // not start playback again.
                            if (messageModel?.autoPlay == true && fragment.isAutoPlayPending) {
                                messageModel.autoPlay = false
                                fragment.isAutoPlayPending = false
                                // CUSTOM needs force = true here; without it handleAutoplay would
                                // only restart the delay timer instead of playing the video whose
                                // surface just became ready.
                                if(SDKSettings.feedAutoplayConfig() == FeedAutoplayType.CUSTOM){
                                    fragment.handleAutoplay(PlayBackSource.FEED_OTHER, fragment.getTextureVideoView(fragment.scrollView?.currentItem ?: 0), true)
                                }else{
                                    fragment.handleAutoplay(PlayBackSource.FEED_OTHER, fragment.getTextureVideoView(fragment.scrollView?.currentItem ?: 0))
                                }
                                val position = fragment.scrollView?.currentItem ?: 0
                                val view = fragment.getTextureVideoView(position)
                                val player = view?.player!!
                                player.playWhenReady = true
                                // The thumbnail is generated 200 ms later for the position
                                // captured above, even if the user has scrolled by then.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    fragment.generateVideoThumbnail(position)
                                }, 200)
                                return
                            }

                        }

                    })
                }
            }
            // The loop counters are reset only when currentPosition2 is not -1, and they are reset
            // on the current scroll item, not on currentPosition2. An index outside latestMessages
            // is caught and ignored.
            val i = fragment.currentPosition2
            try {
                if (i != -1) {
                    fragment.loopsModel.latestMessages?.get(fragment.scrollView?.currentItem ?: 0)?.videoPlayCount = 0
                    fragment.loopsModel.latestMessages?.get(fragment.scrollView?.currentItem ?: 0)?.linkoutTimerInitiated = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun togglePlayback(fragment: FeedLoopFragment, isUserAction: Boolean = true, force: Boolean = false, isRightLayoutAction: Boolean = false){
            val parameters = HashMap<String, Any?>()
            fragment.addAnalyticsParams(parameters)
            // With force the pause branch is skipped, so the call always plays.
            if (fragment.isVideoPlaying && !force) {
                //pause video
                fragment.isVideoPlaying = false
                fragment.pauseCurrentVideo(PlayBackSource.USER, false)

                if (isUserAction) {
                    val properties = Properties()
                    properties.put("position_of_action", Utility.getReactionPosition(isRightLayoutAction))
                    fragment.trackEvent(
                        "Video Paused By User",
                        properties,
                        fragment.scrollView?.currentItem ?: 0
                    )
                    // The location is podcast_profile_highlight_fsp only when the current message
                    // type is "podcast". Any other type, or missing attributes, gives
                    // live_profile_highlight_fsp.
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

            // Overlays and play icons are refreshed after both play and pause.
            fragment.updateThumbnailOverlays()
            fragment.updateVideoPlayIcons()
        }

        fun onLinkCtaClick(fragment: FeedLoopFragment, messageModel: MessageModel, linkOutModel: LinkOutModel?, requiresExternalBrowser: Boolean, view: View) {
            fragment.sendLinkCtaEvent(messageModel, linkOutModel)
            Utility.handleDeepLinkNavigation(
                fragment.requireActivity(),
                linkOutModel?.ctaLink ?: "",
                requiresExternalBrowser,
                fragment.getActivity()?.let { AppCompatEmbedActivity.getEPIdentityModel(it) },
            )
        }

        fun onDownloadClick(fragment: FeedLoopFragment, messageModel: MessageModel, view: View) {
            // Repeated taps within the click guard are ignored.
            if (Utility.isMultipleTimeClicked()) return
             fragment.bottomSheetDialog?.dismiss()
             fragment.pendingMediaUrl = messageModel.mediaUrl
             // Each tap replaces downloadVideo and its listener, so only the latest download
             // drives the UI.
             fragment.downloadVideo = DownloadVideo(fragment.activity, fragment.identityModel)
             fragment.downloadVideo?.setDownloadListener(object : DownloadVideo.DownloadCompleteListener {

                 override fun onDownloadStart() {
                     fragment.bottomLayout2?.visibility = View.VISIBLE
                     fragment.imageView?.visibility = View.VISIBLE
                     fragment.footerLayout?.visibility = View.GONE
                     val drawable = fragment.imageView?.currentFrame
                     drawable?.let { fragment.imageView?.setImageFrame(it, drawable.width, drawable.height) }
                     fragment.imageView?.setImageSize(250, 250)
                     fragment.imageView?.playGif()
                     // The icon stays unclickable until completion or failure re-enables it.
                     fragment.getDownloadIcon()?.isClickable = false
                 }

                 override fun onDownloadComplete() {
                     fragment.footerLayout?.visibility = View.VISIBLE
                     fragment.getDownloadIcon()?.setImageResource(R.drawable.ic_download_outlined)
                     fragment.getDownloadIcon()?.isClickable = true
                     // The progress row stays for one second after completion before it is hidden.
                     Handler(Looper.getMainLooper()).postDelayed({ fragment.bottomLayout2?.visibility = View.GONE }, 1000)
                     fragment.imageView?.let {
                         fragment.imageView?.setImageResource(R.drawable.animated_dots)
                     }
                 }

                 override fun onDownloadFail() {
                     // On failure the progress row, image and footer are restored after one
                     // second. The download icon is re-enabled at once.
                     Handler(Looper.getMainLooper()).postDelayed({
                         fragment.bottomLayout2?.visibility = View.GONE
                         fragment.imageView?.visibility = View.GONE
                         fragment.footerLayout?.visibility = View.VISIBLE
                     }, 1000)
                     fragment.getDownloadIcon()?.setImageResource(R.drawable.ic_download_outlined)
                     fragment.getDownloadIcon()?.isClickable = true
                 }

                 // A denial leaves the download UI unchanged.
                 override fun onPermissionDenied() {}
             })
            // An empty media URL does nothing beyond dismissing the sheet and resetting
            // downloadVideo.
            if (!TextUtils.isEmpty(fragment.pendingMediaUrl)) {
                // Permission is requested only when isPermissionGranted is exactly false. A null
                // result falls through to the save call.
                if (fragment.downloadVideo?.isPermissionGranted == false) {
                    fragment.permissionLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(fragment.pendingMediaUrl)
                }
            }
        }

    }
}
