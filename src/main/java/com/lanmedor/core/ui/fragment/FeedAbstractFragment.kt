/*
 * Drives a vertically paged video feed: per-page playback, audio, overlay visibility, link-out
 * previews, spark reactions, the more-options, report, not-interested and delete dialogs, and
 * analytics events. A subclass fills feeds and calls setAdapter, which builds a FeedRTAdapter and
 * attaches the scroll and item-changed listeners; onItemChangedListener then logs watch stats for
 * previousPos, starts the new page through SurfaceReadyCallback and rewinds the two neighbouring
 * pages. Each page's views are looked up with findViewWithTag using a prefix plus the adapter
 * position, so every getter relies on the adapter tagging its views that way. isPlaying,
 * previousPos, lastClickTime and the global status in GenuinAudioManager are shared by the tap,
 * dialog and lifecycle paths. onCreate registers with EventBus and onDestroy unregisters;
 * onViewCreated registers the result launchers and the volume observer, and onDestroyView removes
 * the observer.
 */
package com.lanmedor.core.ui.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanmedor.core.R
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.common.Utility

import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.VideoActionModel
import com.lanmedor.core.data.remote.webservices.APIRequestListener
import com.lanmedor.core.data.remote.webservices.APIResponse
import com.lanmedor.core.data.remote.webservices.BaseAPIListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.core.ui.customview.CustomDescriptionTextView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.SparkView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response


/**
 * Subclasses supply the pager, the list and the abstract hooks near the end of the class. The
 * companion helpers hold no state of their own: each takes the fragment as a parameter and reads
 * or changes its fields, so they behave like instance methods.
 */
abstract class FeedAbstractFragment : Fragment() {

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException;
     * isFeedPagerInitialized, addIHEventParams and pauseCurrentVideo check it first, most other
     * methods do not. The protected setter leaves assignment to subclasses.
     */
    lateinit var feedViewPager: DiscreteScrollView
        protected set

    /**
     * Observes system volume changes; unregistered in onDestroyView.
     */
    var volumeObserver: VolumeObserver? = null

     /**
      * Null until registerResultLaunchers runs from onViewCreated. onDownloadClick launches it
      * with the storage write permission, and the granted or denied result continues in
      * handleDownloadPermissionResult, which reads the downloadVideo and downloadVideoUrl saved
      * before the launch.
      */
     var permissionLauncher: ActivityResultLauncher<String>? = null

    // Activity result launcher for Edit Post
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Added in setAdapter after a remove call, so building the pager again never attaches it
     * twice.
     */
    private val scrollStateChangeListener =
        object : DiscreteScrollView.ScrollStateChangeListener<ViewHolder> {
            override fun onScroll(
                scrollPosition: Float,
                currentIndex: Int,
                newIndex: Int,
                currentHolder: ViewHolder?,
                newCurrent: ViewHolder?
            ) {
                // Only writes the raw scroll progress and indexes to the log; no state changes
                // during a scroll.
                Utility.showLog("Scroll", "$scrollPosition $currentIndex $newIndex")
            }

            // Runs as soon as a swipe begins, so the spark screenshot and the tap icon animation
            // of the page being left are cleared before the next page appears.
            override fun onScrollStart(currentItemHolder: ViewHolder, adapterPosition: Int) {
                clearSparkScreenshot()
                clearTapIconAnim()
            }

            // Nothing happens at scroll end; all per-page work is done in onItemChangedListener
            // once the pager settles.
            override fun onScrollEnd(currentItemHolder: ViewHolder, adapterPosition: Int) {}
        }

    /**
     * The main per-page handler. It compares adapterPosition with previousPos to tell a real page
     * change (and its direction) from a repeat call on the same page, and previousPos is only
     * updated at the end of the inner try, so an exception before that point leaves the old value
     * in place for the next call.
     */
    private val onItemChangedListener =
        object : DiscreteScrollView.OnItemChangedListener<ViewHolder> {
            override fun onCurrentItemChanged(viewHolder: ViewHolder?, adapterPosition: Int) {
                try {
                    // -1 means the pager has no current item. While isPaused is set or
                    // shouldPlayVideo() is false, nothing below runs at all: no watch logs, no
                    // neighbour reset, no pagination and no previousPos update.
                    if (adapterPosition == -1 || feeds.isEmpty() || isPaused || !shouldPlayVideo()) {
                        return
                    }
                    // An out-of-range position throws here and is caught by the outer catch, so
                    // the whole change is skipped.
                    val model = feeds[adapterPosition]
                    // Placeholder and end-of-feed cells, and any page whose ad container is
                    // visible, have no gesture hint to show.
                    if (model.type in arrayOf(
                            ExploreVideoType.NO_INTERNET,
                            ExploreVideoType.ALL_CAUGHT_UP,
                            ExploreVideoType.LAZY_LOADING,
                            ExploreVideoType.END_OF_FEED_LOOPS,
                            ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                            ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                        ) || isAdVisible()
                    ) {
                        changeGestureVisibilityToGone()
                    }
                    // Accessibility announcement in the isIhr layout only. Direction comes from
                    // previousPos: a larger position announces the next clip, a smaller one the
                    // previous clip, and an equal one announces nothing.
                    if (isIhr()) {
                        if (adapterPosition > previousPos) {
                            // swipe down
                            managePodcastTitleTop(adapterPosition)
                            if (model.type !in arrayOf(
                                    ExploreVideoType.NO_INTERNET,
                                    ExploreVideoType.ALL_CAUGHT_UP,
                                    ExploreVideoType.LAZY_LOADING,
                                    ExploreVideoType.END_OF_FEED_LOOPS,
                                    ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                                    ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                                )
                            ) {
                                // The description is read from the pager's current item through
                                // messageModel.attributes, so a null at any step yields a null
                                // argument in the formatted string.
                                feedViewPager.announceForAccessibility(
                                    resources.getString(
                                        R.string.next_clip_playing,
                                        (feeds[feedViewPager.currentItem].messageModel)?.attributes?.description
                                    )
                                )
                            }
                        } else if (adapterPosition < previousPos) {
                            // swipe up
                            managePodcastTitleTop(adapterPosition)
                            if (model.type !in arrayOf(
                                    ExploreVideoType.NO_INTERNET,
                                    ExploreVideoType.ALL_CAUGHT_UP,
                                    ExploreVideoType.LAZY_LOADING,
                                    ExploreVideoType.END_OF_FEED_LOOPS,
                                    ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                                    ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                                )
                            ) {
                                feedViewPager.announceForAccessibility(
                                    resources.getString(
                                        R.string.previous_clip_playing,
                                        (feeds[feedViewPager.currentItem].messageModel)?.attributes?.description
                                    )
                                )
                            }
                        }
                    }
                    // Only a real page change resets link-outs, marks the swipe gesture and
                    // restores the text views; a repeated call for the same page leaves them
                    // alone.
                    if (previousPos != adapterPosition) {
                        // an ad that loaded while its slot was next to the current page starts now
                        if (model.type == ExploreVideoType.ADS) feedAdapter?.startLoadedAd(adapterPosition)
                        // Hides the link-out views of the new page and its neighbours and cancels
                        // any pending link-out timer, so a preview from the old page never appears
                        // on the new one.
                        resetLinkOut(adapterPosition)
                        markSwipeGestureCompletion(adapterPosition)
                        // Restores the bio line count and profile gravity on the page that was
                        // just left.
                        resetTextviewProperties()

                        // reset ui in case ads
                        try {
                            // previousPos is -1 on the first page shown, and there is no earlier
                            // ad UI to reset then.
                            if (previousPos != -1 && isAdVisible(previousPos)) {
                                val holder = feedViewPager.getViewHolder(previousPos)
                                if (holder is FeedRTAdapter.ViewHolder)
                                    adapter?.resetUIAfterAds(
                                        holder,
                                        feeds[previousPos],
                                        previousPos
                                    )
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // manage video ad layout visibilities
                    if (!isAdVisible()) {
                        // No ad on the new page: the top bars and bottom overlay return, including
                        // the previous page's bottom layout, which hideBottomControls may have
                        // hidden during a long press. The playback-speed badge is hidden so a 2x
                        // label from a long press does not carry over.
                        rlTop?.visibility = View.VISIBLE
                        rlTopAdditional?.visibility = View.VISIBLE
                        llTopShadow?.visibility = View.VISIBLE
                        llPlaybackSpeed?.visibility = View.GONE
                        getLLRTAnimLayout(previousPos)?.visibility = View.VISIBLE
                        llRTAnimLayout?.visibility = View.VISIBLE

                    } else {
                        // With an ad on screen the feed's own overlays are hidden so only the ad
                        // UI is visible; the speed badge is not touched in this branch.
                        rlTop?.visibility = View.GONE
                        rlTopAdditional?.visibility = View.GONE
                        llRTAnimLayout?.visibility = View.GONE
                        llTopShadow?.visibility = View.GONE
                    }
                    // Records when the pager settled on this page, for code that measures time on
                    // the page.
                    startScrollMillis = System.currentTimeMillis()
                    // Stays null for non-video cells, so the watch-stat properties built below
                    // then carry null content and video ids.
                    var loopsModel: LoopsModel? = null
                    if (Utility.isVideoType(model)) {
                        // Clickable posts do not take the play/pause or mute/unmute gesture hint.
                        if (model.type == ExploreVideoType.CLICKABLE_POST){
                            hideIfPlayPauseMuteUnmuteGesture()
                        }
                        loopsModel = model.loopsModel
                        // Subclass hook; the base implementation does nothing.
                        setGroupName()
                        if (loopsModel != null)
                            // The in-view log needs the loop model, so video cells without one are
                            // not logged.
                            sendVideoInViewLog(model.convId, loopsModel, model.messageModel?.attributes)
                        (loopsModel?.messages?.get(loopsModel.messages?.size!! - 1)).let {
                            // Marks the loop's last message as having no link-out timer started,
                            // so the link-out logic treats this page as fresh.
                            it?.linkoutTimerInitiated = false
                        }
                    }
                    // Log watch stats for the previously shown video
                    run videoWatched@{
                        // Looks up the player of the page being left. On the first page
                        // previousPos is -1, the tag "video-1" matches nothing, and the whole
                        // block is skipped.
                        val textureVideoView = getTextureVideoView(previousPos)
                        if (textureVideoView == null || textureVideoView.player == null) return@videoWatched
                        try {
                            val currentPos = textureVideoView.player?.contentPosition
                            // The previous message keeps its position only on a real page change
                            // when hasMorePages is false; manageVideoStart seeks to seekTime when
                            // containsOldSeekPosition is set.
                            if (previousPos != adapterPosition && !hasMorePages) {
                                val currentLoopsModel = feeds[previousPos].messageModel
                                currentLoopsModel?.seekTime = currentPos ?: 0
                            }
                            val totalDuration = textureVideoView.player?.duration?.toFloat()
                            // media3 reports C.TIME_UNSET while the duration is not known yet, so
                            // no watch stats are sent for a clip that never loaded its length.
                            if(totalDuration==C.TIME_UNSET.toFloat()){
                                return@videoWatched
                            }
                            // Builds the properties shared by every watch and swipe event: generic
                            // identity params first, then content ids and the autoplay, sound,
                            // tap, link and reaction settings in effect.
                            val paramsMapVideoWatched = HashMap<String, Any?>()
                            epIdentityModel?.addGenericParamsForEvent(
                                paramsMapVideoWatched,
                                loopsModel?.messageModel
                            )
                            paramsMapVideoWatched["content_id"] = loopsModel?.messageModel?.messageId
                            paramsMapVideoWatched["video_id"] = loopsModel?.messageModel?.messageId
                            paramsMapVideoWatched["video_autoplay"] = FeedAutoplayType.getFeedAutoplayType(
                                SDKSettings.mobileConfigs().videoAutoplay.type
                            )
                            paramsMapVideoWatched["video_starts_with_sound_on"] =
                                SDKSettings.mobileConfigs().isStartWithSound
                            val repeatVideo =
                                SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                            val currentEventModel = SDKSettings.getBrandConfigs()
                            // Config type 1 reads as looping, anything else as auto swipe, each
                            // followed by the repeat setting; for example type 1 with repeatVideo
                            // 2 gives "video_loop-2", and a missing repeat value gives
                            // "video_loop-null".
                            paramsMapVideoWatched["video_play_in_feed"] =
                                if (currentEventModel?.mobileConfigs?.feedVideoPlay?.type == 1)
                                    "video_loop-$repeatVideo"
                                else
                                    "auto_swipe-$repeatVideo"
                            paramsMapVideoWatched["tap_behaviour"] =
                                TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)
                            val linkDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
                            // A custom link delay is logged as the type value, a dash and the
                            // configured appear-after value; other types are logged by the name
                            // that LinkDelayType maps them to.
                            if (linkDelayType == LinkDelayType.CUSTOM.value)
                                paramsMapVideoWatched["link_delay"] =
                                    "$linkDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
                            else
                                paramsMapVideoWatched["link_delay"] =
                                    LinkDelayType.getLinkOutDelayType(linkDelayType)
                            // Falls back to "react" when the brand config has no reaction type.
                            paramsMapVideoWatched["in_feed_reaction"] =
                                SDKSettings.getBrandConfigs()?.reactions?.type ?: "react"
                            paramsMapVideoWatched["link_redirection"] =
                                Utility.getLinkRedirectionInText(loopsModel?.messageModel?.isLinkOutsInAppBrowser == true)
                            // Converted from milliseconds to seconds as a Float: a 60,000 ms clip
                            // logs 60.0.
                            if (totalDuration != null) {
                                paramsMapVideoWatched["video_length"] = totalDuration / 1000
                            }
                            // Also in seconds: 12,500 ms watched logs 12.5.
                            if (currentPos != null) {
                                paramsMapVideoWatched["video_view_length"] = currentPos.toFloat() / 1000
                            }
                            val properties = Properties()
                            properties.putAll(paramsMapVideoWatched)
                            // A larger previous position means the user went back up the feed; a
                            // repeat call for the same page sends no swipe event.
                            if (previousPos != adapterPosition) {
                                when {
                                    previousPos > adapterPosition -> {
                                        //swipe up
                                        sendDataDogLogs("Swipe Previous", properties, previousPos)
                                    }
                                    else -> {
                                        //swipe down
                                        sendDataDogLogs("Swipe Next", properties, previousPos)
                                    }
                                }
                            }
                            // Both values come from the previous page's player. For example 15,000
                            // ms of a 60,000 ms clip gives a ratio of 0.25, which
                            // sendVideoWatchedLogs turns into Impression, Watched and First
                            // Quartile events.
                            if (currentPos != null && totalDuration != null) {
                                val videoWatchedRatio =
                                    currentPos.toFloat() / totalDuration
                                sendVideoWatchedLogs(properties, videoWatchedRatio, currentPos)
                                val paramsMap = HashMap<String, Any?>()
                                // Passing previousPos makes the track-end event describe the clip
                                // that stopped, not the one now on screen.
                                addIHEventParams(paramsMap, previousPos)
                                val loaderDuration: Float =
                                    getTextureVideoView(previousPos)?.player?.currentPosition?.toFloat()
                                        ?: 0f
                                val totalLoaderDuration =
                                    getTextureVideoView(previousPos)?.player?.duration?.toFloat()
                                        ?: 1f
                                // Truncates to two decimals. For example, 12,345 ms of 60,000 ms
                                // gives 20.575, then 20, then 0.2. The ratio is read from the
                                // previous item's player. The 1f fallback avoids dividing by zero
                                // when there is no player.
                                paramsMap["completion_rate"] = ((loaderDuration / totalLoaderDuration) * 100).toInt() / 100f
                                paramsMap["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                                // End of feed gives "stop"; otherwise hasMorePages picks
                                // "next_clip_start" over "new_clip_start".
                                paramsMap["end_reason"] = if (isCurrentCellEndOfFeed()) "stop" else if (hasMorePages) "next_clip_start" else "new_clip_start"
                                ihrEventHandler.logTrackEnd(paramsMap)
                                // Reaching the end-of-feed cell also closes the listening session
                                // with the same feed size and clip params.
                                if (isCurrentCellEndOfFeed()) {
                                    val paramsSessionStartMap = HashMap<String, Any?>()
                                    paramsSessionStartMap["feed_size"] =
                                        epIdentityModel?.viewModel?.noOfVideos
                                    paramsSessionStartMap["end_reason"] = "stop"
                                    addIHEventParams(paramsSessionStartMap, previousPos)
                                    ihrEventHandler.logSessionEnd(paramsSessionStartMap)
                                }
                            }
                        } catch (e: Exception) {
                            Utility.showLogException(e)
                        }
                    }
                    try {
                        // A mute imposed by loss of audio focus is lifted when the user moves to
                        // another page outside the isIhr layout, and audio focus is requested
                        // again.
                        if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS && !isIhr()) {
                            unMuteAudio()
                            GenuinAudioManager.manageAudioFocus(
                                true,
                                false
                            )
                        }
                        // Starts the new page only on a real change: volume first, then
                        // prepareSurfaceTextureView, whose SurfaceReadyCallback runs once the
                        // surface can render. The page left behind gets its play count and
                        // link-out flag reset.
                        if (previousPos != adapterPosition) {
                            // Auto play next
                            val newVideoView: PlayerView? = getTextureVideoView(adapterPosition)
                            if (shouldPlayVideo() && !isPaused && newVideoView != null && newVideoView.player != null) {
                                newVideoView.player?.volume = GenuinAudioManager.getPlayerVolume()
                                Utility.prepareSurfaceTextureView(newVideoView, SurfaceReadyCallback(this@FeedAbstractFragment, newVideoView,model, viewHolder))
                            }
                            clearVideoPlayCount(previousPos)
                        }
                        // Both neighbours are paused, rewound unless they show an ad, and hidden
                        // with alpha 0, so a swipe to either starts it from the beginning. At
                        // position 0 the lookup for -1 finds no view and nothing happens.
                        pauseAndRestartVideoByPos(adapterPosition - 1)
                        pauseAndRestartVideoByPos(adapterPosition + 1)
                        // Pagination and the repost tooltip run only when no no-internet or
                        // lazy-loading placeholder is in the list; a placeholder means a load is
                        // pending or has failed, and the tooltip is dismissed instead.
                        val count = feeds.count {
                            it.type == ExploreVideoType.NO_INTERNET || it.type == ExploreVideoType.LAZY_LOADING
                        }
                        if (count == 0) {
                            try {
                                managePagination(adapterPosition)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The 500 ms delay lets the new page lay out, so getRepostLayout can
                            // find its repost icon.
                            val mainHandler = Handler(Looper.getMainLooper())
                            mainHandler.postDelayed({ manageRepostTooltip() }, 500)
                        } else {
                            dismissRepostTooltipIfVisible()
                        }

                        // Prepares the vertical community suggestion pager when the next cell is
                        // one, before the user swipes to it.
                        if (feeds.size > adapterPosition + 1 && feeds[adapterPosition + 1].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                            switchCommunitySuggestionPager(false, adapterPosition + 1)
                        }
                        manageInterruptionsIfNecessary()
                        // Captures a spark screenshot for normal pages; the end-of-feed cell has
                        // none.
                        if(!isCurrentCellEndOfFeed()) storeSparkScreenshotIfNeeded(true)
                        // Both resets are skipped if anything above in this try throws, leaving
                        // previousPos on the old page.
                        hasMorePages = false
                        previousPos = adapterPosition
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Holds whichever sheet was inflated last; both openBottomSheetDialog and
     * openBottomSheetDialogForReport overwrite it, and onReportSubmit looks up the checked radio
     * button in it.
     */
    var bottomSheetView: View? = null


    /**
     * The more-options sheet; most option handlers dismiss it before acting.
     */
    @JvmField
    var bottomSheetDialog: BottomSheetDialog? = null

     /**
      * The report-reason sheet; dismissed by onReportSubmit and sendReport.
      */
     var bottomSheetDialogReport: BottomSheetDialog? = null


    /**
     * Carries deferredCallback, the 500 ms long-press timer started on ACTION_DOWN.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())


    /**
     * Runs 500 ms after a touch goes down unless a move, cancel or up removes it first;
     * handleLongPressSpeed then sets longPressed, which ACTION_UP reads to treat the touch as a
     * long press.
     */
    open val deferredCallback: Runnable = Runnable {
        handleLongPressSpeed(this)
    }

    /**
     * The system double-tap timeout: a second tap within this window counts as a double tap, and a
     * single tap acts only after it has passed.
     */
    open val debounceDelay: Long = android.view.ViewConfiguration.getDoubleTapTimeout().toLong()


    // MARK: - Dialogs
    var dialog: Dialog? = null


    /**
     * Current playback time handed to the transcription share screen.
     */
    var currentVideoPlayDuration: Int = 0


    var halfDuration: Int = 0

    /**
     * Set to the wall-clock time each time the pager settles on a page.
     */
    var startScrollMillis: Long = 0



    /**
     * Counts manageRepostTooltip calls made while the feed has items and a repost icon; the
     * tooltip shows when the count is a multiple of five.
     */
    var repostTooltipCounter = 0

    /**
     * Replaced on each show; the dismiss helpers check it before dismissing.
     */
    var repostTooltip: SimpleTooltip? = null

    /**
     * Carries the two-second auto-hide of the repost tooltip; all its pending callbacks are
     * removed before a new tooltip is built.
     */
    var handler: Handler? = null

    /**
     * Dismissed on pause, when hidden, and before a repost tooltip is shown, so the two never
     * overlap.
     */
    var homeMenuTooltip: SimpleTooltip? = null

    /**
     * Set in onCreate to 54 dp in pixels. A touch that goes down within this distance of the left
     * or right edge is an edge touch; on a 3x screen that is 162 px, so with a 1080 px pager x <=
     * 162 or x >= 918 qualifies.
     */
    var thresholdEdges: Float = 0.toFloat()


    /**
     * Replaced at the end of every onFeedTouch call along with longPressRunnable; a pending single
     * tap is really cancelled by clearing isSingleTapPending, which handleFeedTap checks.
     */
    var longPressHandler: Handler? = null

    var longPressRunnable: Runnable? = null

    /**
     * Time of the last first-tap ACTION_UP; a later tap whose up comes within debounceDelay of it
     * is a double tap.
     */
    var pressStartTime = 0L


    //touch handling on the feed
    var scaleFactor: Float = 0.toFloat()

    /**
     * Indexed by feedViewPager's current item when a report is submitted, so it must stay aligned
     * with the pager's pages: it is the pager's list, feeds (which the subclass sets).
     */
    val feedItems: ArrayList<ExploreViewModel<*>> get() = feeds


    // ── Intent / placement ─────────────────────────────────────────────────
    var epIdentityModel: EPIdentityModel? = null

    /**
     * handleLongPressSpeed does nothing while this is true.
     */
    var isMuted: Boolean = false


    // ── UI references ──────────────────────────────────────────────────────
    var rlTop: RelativeLayout? = null


    /**
     * True when the current touch started near a side edge; a move before the long press fires
     * clears it, and ACTION_UP resets the playback speed only when it is still set.
     */
    var isEdgeTouch: Boolean = false


    @JvmField
    var bottomLayout: LinearLayout? = null

    /**
     * Set on any move and cleared on ACTION_UP; ACTION_CANCEL leaves it as it was.
     */
    var isDragging: Boolean = false


    /**
     * The 2x speed badge shown by handleLongPressSpeed and hidden by resetPlaybackState and by a
     * page change without an ad.
     */
    @JvmField
    var llPlaybackSpeed: LinearLayout? = null


    /**
     * Page shown before the current one; -1 until the first change is handled. Watch stats, swipe
     * direction and text resets all read it.
     */
    var previousPos: Int = -1


    /**
     * While visible, checkVideoStateAndResume does not resume playback; repostVideoManagement
     * shows it for the one-time repost intro.
     */
    @JvmField
    var overlayView: View? = null

    /**
     * Shared icon that the mute, unmute and tap toasts draw on.
     */
    var ivTapIcon: ImageView? = null

     /**
      * Icon of a clickable post, showing either mute/unmute or play/pause depending on the tap
      * behaviour setting.
      */
     var ivClickableMuteUnMute: ImageView? = null


    @JvmField
    var customLayout: CustomLinearLayout? = null

    var llTopShadow: CustomLinearLayout? = null

    var countText: CustomTextView? = null


    /**
     * Chooses FEED_CONTINUE over NAVIGATION as the source of this fragment's first play when the
     * view model has already started playback.
     */
    @JvmField
    var chainedVideoPlay = false


    /**
     * The play state the user asked for, starting as playing. It is toggled by playPauseManagement
     * and read by playWhenSurfaceReady; pauseCurrentVideo pauses the player but leaves this field
     * alone.
     */
    var isPlaying = true

    /**
     * Set by pauseCurrentVideo when the fragment is being switched away and cleared only by
     * playCurrentVideo called with isFragmentSwitch true. While set, manageVideoStart,
     * playWhenSurfaceReady and playVideoWhenLaidOut start nothing and community snackbars are
     * suppressed.
     */
    var isFragmentSwitching: Boolean = false


    @JvmField
    var ihrShareClicked = false


    /**
     * Read when the page changes and reset to false after each handled change.
     */
    var hasMorePages: Boolean = false

    /**
     * Shared by goToCommunity, goToLoop, postClickManage, commentClickManage,
     * repostVideoManagement and onCtaClick, so a tap on any of them blocks all of them for one
     * second.
     */
    var lastClickTime: Long = 0L // To track the time of the last interaction

    /**
     * A single pending link-out timer: showLinkOuts cancels the old one before starting another,
     * and resetLinkOut cancels it on every page change.
     */
    var linkOutTimer: CountDownTimer? = null


    // ── Feed data & adapter ────────────────────────────────────────────────
    var feedAdapter: FeedRTAdapter? = null

    /**
     * Cancelled in onDestroy.
     */
    var progressTimer: Timer? = null

    /**
     * Cancelled by pauseCurrentVideo.
     */
    var idleTimeCounter : CountDownTimer? = null

    /**
     * The delay timer of CUSTOM autoplay. manageVideoStart replaces it, and a user play or
     * manageSparkUnSpark's login path cancels it, so an older countdown never starts a page.
     */
    var customStartTimer : CountDownTimer? = null


    var deviceId: String = ""


    @JvmField
    var downloadVideo: DownloadVideo? = null

    /**
     * Reset to an empty string on each download tap, so a non-video item leaves it empty and
     * nothing is saved.
     */
    @JvmField
    var downloadVideoUrl: String? = null


    companion object {

        /**
         * Called for ApplyMuteEvent; the true argument leaves the global audio status unchanged
         * and shows no toast.
         */
        fun muteAudioCallback(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.muteAudio(true)
        }


        /**
         * Called for ApplyUnmuteEvent; the true argument sets UNMUTED but passes false as the last
         * status argument and shows no toast.
         */
        fun unmuteAudioCallback(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.unMuteAudio(true)
        }


        /**
         * Handles ApplyPlayEvent. Playback resumes only if onApplyPause2 paused it: during a
         * fragment switch only isPlaying and the icons are restored, because the player stays
         * blocked until the switch ends. Otherwise the audio-focus-gain path of
         * playPauseManagement always plays, whatever isPlaying was.
         */
        fun restorePlaybackAfterReturn(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.isIhrPlaying = false
            if (feedAbstractFragment.isPausedViaFocusLoss == true) {
                feedAbstractFragment.isPausedViaFocusLoss = false
                if (feedAbstractFragment.isFragmentSwitching == true) {
                    feedAbstractFragment.isPlaying = true
                    feedAbstractFragment.setInitialTapIconIfNeeded()
                } else {
                    feedAbstractFragment.playPauseManagement(false, true)
                }
            }
        }


        /**
         * Handles ApplyDuckEvent by setting the current page's player to 0.15 volume when both the
         * feed and that page hold video; the next muteUnMuteManagement call sets the volume from
         * GenuinAudioManager again.
         */
        private fun lowerVideoVolume(feedAbstractFragment: FeedAbstractFragment) {
            try {
                if (feedAbstractFragment.feedItems.any { Utility.isVideoType(it) }) {
                    val position = feedAbstractFragment.feedViewPager.currentItem
                    if (Utility.isVideoType(feedAbstractFragment.feedItems.get(position))) {
                        feedAbstractFragment.getTextureVideoView(position)?.let {
                            if (it.player != null) {
                                it.player?.volume = 0.15f
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Appends a lazy-loading placeholder and notifies its insertion at the last index, so the
         * pager shows a loader at the end while the next page loads.
         */
        fun addLoadingItem(feedAbstractFragment: FeedAbstractFragment) {
            val obj = ExploreViewModel<Any>()
            obj.type = ExploreVideoType.LAZY_LOADING
            feedAbstractFragment.feedItems.add(obj)
            feedAbstractFragment.feedAdapter?.notifyItemInserted(feedAbstractFragment.feedItems.size - 1)
        }


        /**
         * Runs when the 500 ms long-press timer fires. It does nothing while muted or while an ad
         * plays, then sets longPressed so ACTION_UP treats the touch as a long press. On a playing
         * page it hides the controls and either plays at 2x with a vibration (edge touch, speed
         * enabled, no gesture hint, not isIhr) or pauses with the LONG_PRESS source, which
         * pauseCurrentVideo leaves out of track-end logging.
         */
        private fun handleLongPressSpeed(feedAbstractFragment: FeedAbstractFragment) {
            if (feedAbstractFragment.isMuted) return

            val textureVideoView = feedAbstractFragment.getTextureVideoView(feedAbstractFragment.feedViewPager.currentItem)
            if (textureVideoView?.player?.isPlayingAd == true) return

            feedAbstractFragment.longPressed = true
            if (feedAbstractFragment.isPlaying) {
                feedAbstractFragment.hideBottomControls()
                if (SDKSettings.mobileConfigs().playBackSpeedEnabled && feedAbstractFragment.isEdgeTouch && !feedAbstractFragment.isGestureVisible() && !feedAbstractFragment.isIhr()) {
                    feedAbstractFragment.getTextureVideoView(feedAbstractFragment.feedViewPager.currentItem)?.let {
                        feedAbstractFragment.llPlaybackSpeed?.visibility = View.VISIBLE
                        Utility.vibrateDevice(feedAbstractFragment.requireActivity())
                        it.player?.setPlaybackSpeed(2.0f)
                    }
                } else {
                    feedAbstractFragment.pauseCurrentVideo(PlayBackSource.LONG_PRESS, false)
                }
            }
        }


        /**
         * Records a pending REPORT action with the current item's convId and the embed and unique
         * ids in SDKSettings.pendingVideoAction before starting the login flow, using empty
         * strings when no identity model is set.
         */
        private fun showReportLoginDialog(feedAbstractFragment: FeedAbstractFragment) {
            val convId =
                feedAbstractFragment.feedItems.get(feedAbstractFragment.feedViewPager.currentItem).convId
            SDKSettings.pendingVideoAction = VideoActionModel(
                VideoActionType.REPORT,
                convId,
                feedAbstractFragment.epIdentityModel?.embedId ?: "",
                feedAbstractFragment.epIdentityModel?.uniqueId ?: ""
            )
            KSLoginFlow(
                feedAbstractFragment.context as Activity,
                FeedAbstractFragmentShowDialogForLoginToReport11(feedAbstractFragment),
                "feed", "", "", feedAbstractFragment.epIdentityModel
            )
        }


        /**
         * Only RESULT_OK shows the edited snackbar; any other result is ignored.
         */
        private fun onPostEditResult(
            feedAbstractFragment: FeedAbstractFragment,
            activityResult: ActivityResult
        ) {
            if (activityResult.resultCode == Activity.RESULT_OK) {
                Utility.showPostEditedSnackBar(feedAbstractFragment.activity)
            }
        }


        /**
         * Reverses hideBottomControls: the bottom layouts and top bars return, the options column
         * only with engagement tools enabled or in the isIhr layout, and swipe-to-refresh is
         * enabled again.
         */
        fun showOverlayControls(feedAbstractFragment: FeedAbstractFragment) {
            feedAbstractFragment.llRTAnimLayout?.visibility = View.VISIBLE
            feedAbstractFragment.getLlRTBottomInnerLayout()?.visibility = View.VISIBLE
            if (SDKSettings.isEngagementToolsEnable(feedAbstractFragment.epIdentityModel) || feedAbstractFragment.isIhr()) {
                feedAbstractFragment.getLlRTOptions()?.visibility = View.VISIBLE
            }
            feedAbstractFragment.rlTop?.visibility = View.VISIBLE
            feedAbstractFragment.rlTopAdditional?.visibility = View.VISIBLE
            feedAbstractFragment.restoreTapIconIfNeeded()
            feedAbstractFragment.manageSwipeToRefresh(true)
        }

        // for tooltip delay
        private const val SHOW_TOOLTIP_DELAY: Long = 2 * 1000

        /**
         * On a grant, saves the URL kept by onDownloadClick. On a denial where
         * shouldShowRequestPermissionRationale is false, meaning the system will not prompt again,
         * a dialog offers the app's settings screen; a denial that can still be re-asked shows
         * nothing.
         */
        @JvmStatic
        fun handleDownloadPermissionResult(
            fragment: FeedAbstractFragment,
            isGranted: Boolean
        ) {
            if (isGranted) {
                if (fragment.downloadVideo != null && !TextUtils.isEmpty(
                        fragment.downloadVideoUrl
                    )
                ) {
                    fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(
                        fragment.downloadVideoUrl!!
                    )
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.activity as Activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(fragment.activity as Activity)
                    builder.setTitle(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.sto_per
                        )
                    )
                    builder.setPositiveButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.en_set
                        ),
                        { dialog, which -> openAppSettings(fragment, dialog, which) }
                    )
                    builder.setNegativeButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.cta_cancel
                        ),
                        { dialog, which -> dismissDialogOnClick(dialog, which) }
                    )
                    builder.setMessage(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.sto_acc_na
                        )
                    )
                    // Dismissing on back or outside touch only closes the dialog; no download
                    // follows.
                    builder.setOnCancelListener(fun(dialog: DialogInterface) { dismissDialog(dialog) })
                    builder.show()
                }
            }
        }


        /**
         * Cancel listener of the delete confirmation dialog; resumes the current page as an
         * interruption.
         */
        @JvmStatic
        fun onInterruptionDialogDismissed(
            fragment: FeedAbstractFragment,
            dialog: DialogInterface
        ) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }


        // Runs the tap action for the current feed item once a tap has been detected
        @JvmStatic
        fun handleFeedTap(fragment: FeedAbstractFragment) {
            // Acts on a single tap that is still pending (a second tap within the delay cancels it) when
            // the feed has items.
            if (fragment.isSingleTapPending && fragment.feedItems.isNotEmpty()) {
                // Clearing the flag first means a stray second post of the same runnable does
                // nothing.
                fragment.isSingleTapPending = false
                // Looked up at the moment the tap fires, so it acts on the page shown then. On
                // loops and ads the tap behaviour setting picks play/pause or mute toggling, and a
                // focus-imposed mute counts as muted, so a tap unmutes it. A clickable post opens
                // its link dialog; other cells ignore taps.
                when (fragment.feedItems[fragment.feedViewPager.currentItem].type) {
                    ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            fragment.markGestureCompleted(GestureType.PLAY_PAUSE_GESTURE)
                            fragment.playPauseManagement(byUser = true)
                        } else {
                            fragment.markGestureCompleted(GestureType.MUTE_UN_MUTE_GESTURE)
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                fragment.unMuteAudio()
                            } else {
                                fragment.muteAudio(false)
                            }
                        }
                    }

                    ExploreVideoType.CLICKABLE_POST -> {
                        fragment.feedItems[fragment.feedViewPager.currentItem].messageModel?.let {
                            Utility.showLinkOpenDialog(
                                fragment.activity,
                                it
                            )
                        }
                    }

                    else -> {}
                }
            }
        }

        /** Delete dialog cancelled: resume playback. */
        protected fun onCancelPlaybackDialog(
            fragment: FeedAbstractFragment,
            dialog: DialogInterface?
        ) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }


        /**
         * Dismiss callback of the report login options dialog.
         */
        private fun onDismissPlaybackDialog(
            fragment: FeedAbstractFragment,
            dialogInterface: DialogInterface?
        ) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }


        private fun deleteVideo(
            mVideoDeleteDialog: Dialog,
            fragment: FeedAbstractFragment,
            v: View?
        ) {
            // The dialog closes before the request is built, so it is gone even if building the
            // request throws.
            mVideoDeleteDialog.dismiss()
            try {
                val retroApiParams = HashMap<String, Any>()
                val exploreViewModel =
                    fragment.feedItems.get(fragment.feedViewPager.currentItem)
                val convId = exploreViewModel.convId
                retroApiParams["conversation_id"] = convId ?: ""
                retroApiParams["chat_id"] = exploreViewModel.feedId ?: ""
                // Constructing the service sends the request; its result removes the item from
                // the screen by its message id.
                BaseAPIService(
                    fragment.context,
                    "conversation/video",
                    true,
                    retroApiParams,
                    FeedAbstractFragmentCallDeleteVideo1(exploreViewModel.messageModel?.messageId.orEmpty(), fragment),
                    "DELETE_WITH_QUERY",
                    true
                )
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }


        private fun dismissDialogOnClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }


        private fun dismissDialog(dialog: DialogInterface) {
            dialog.dismiss()
        }


        /**
         * Forwards the login result to the subclass through manageKSLogin.
         */
        private fun ksLoginFlowEvent(fragment: FeedAbstractFragment, event: KSLoginFlowEvent) {
            fragment.manageKSLogin(event)
        }


        /**
         * Scans allVideoList rather than feeds, so items outside the visible pager also change.
         * Every loop in the chat gets the new member info and a NONE role becomes MEMBER; the CTA
         * pills are then refreshed.
         */
        private fun onGroupMembershipChanged(
            fragment: FeedAbstractFragment,
            event: GroupMembershipChangeEvent
        ) {
            val allVideo = fragment.allVideoList
            val list = ArrayList<ExploreViewModel<*>>()
            for (i in allVideo.indices) {
                val exploreModel = allVideo.get(i)
                if (exploreModel.loopsModel?.chatId == event.chatId) list.add(exploreModel)
            }
            for (model in list) {
                model.loopsModel?.memberInfo = event.memberInfo
                if (model.getCommunity()?.loggedInUserRole == CommunityMemberRole.NONE.value)
                    model.getCommunity()?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
            fragment.feedAdapter?.updateCTAPills()
        }


        /**
         * Guarded against repeated taps. A new DownloadVideo is made on each tap; without
         * permission the request launches and handleDownloadPermissionResult finishes the save
         * with the same downloadVideo and URL, otherwise the video is saved at once.
         */
        private fun onDownloadClick(
            fragment: FeedAbstractFragment,
            exploreViewModel: ExploreViewModel<*>
        ) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog?.dismiss()
                fragment.downloadVideoUrl = ""
                if (Utility.isVideoType(exploreViewModel)) {
                    fragment.downloadVideoUrl = exploreViewModel.loopsModel?.mp4Url.toString()
                }
                // init download utility
                fragment.downloadVideo =
                    DownloadVideo(fragment.activity)
                fragment.downloadVideo?.setDownloadListener(FeedAbstractFragmentOpenBottomSheetDialog51(fragment))
                if (!TextUtils.isEmpty(fragment.downloadVideoUrl)) {
                    if (fragment.downloadVideo != null && !fragment.downloadVideo!!
                            .isPermissionGranted()
                    ) {
                        fragment.permissionLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else if (fragment.downloadVideo != null) {
                        fragment.downloadVideo!!.saveDownloadedLoopVideoToGallery(fragment.downloadVideoUrl)
                    }
                }
            }
        }


        fun refreshAudioControl(fragment: FeedAbstractFragment) {
            fragment.feedAdapter?.updateCellAudioControl()
        }


        /**
         * Posting to the pager delays the insertion until after the current layout pass.
         */
        private fun postPlaybackUpdate(fragment: FeedAbstractFragment) {
            fragment.feedViewPager.post { addLoadingItem(fragment) }
        }


        /**
         * Undo path: sends is_not_interested false and removes the id from the local list, which
         * callApiForNotInterested leaves alone when the value is false.
         */
        private fun notInterestedClick(
            fragment: FeedAbstractFragment,
            contentId: String,
            position: Int,
            view: View?
        ) {
            fragment.callApiForNotInterested(contentId, position, false, 0, "", "")
            val notInterestedList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
            notInterestedList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", notInterestedList)
        }


        /**
         * Sponsored items and house ads cannot be deleted: they get an info dialog whose only
         * button uses the cancel text, and sponsored is checked first, so an item flagged as both
         * gets the sponsored message. Other items go to the delete confirmation dialog.
         */
        private fun onDeleteClick(
            fragment: FeedAbstractFragment,
            exploreViewModel: ExploreViewModel<*>
        ) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog?.dismiss()
                fragment.sendDataDogLogs(
                    "Video Delete Clicked",
                    Properties(),
                    fragment.feedViewPager.currentItem
                )
                val isSponsored = exploreViewModel.messageModel?.isSponsored == true
                val isHouseAd = exploreViewModel.messageModel?.isHouseAd == true
                if (isSponsored || isHouseAd) {
                    val ok = LanguageManager.getStringFromKeyResourceId(
                        fragment.resources,
                        R.string.cta_cancel
                    )
                    if (isSponsored) {
                        Utility.showDialog(
                            fragment.requireContext(),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_t1
                            ),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_st
                            ),
                            ok
                        )
                    } else {
                        Utility.showDialog(
                            fragment.requireContext(),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_t1
                            ),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.ha_d_p_pp_st
                            ),
                            ok
                        )
                    }
                } else {
                    fragment.showDeleteConfirmationDialog()
                }
            }
        }


        /**
         * Opens this app's details page in system settings, built from a package URI of the
         * activity's package name.
         */
        private fun openAppSettings(
            fragment: FeedAbstractFragment,
            di: DialogInterface?,
            which: Int
        ) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri =
                Uri.fromParts("package", fragment.activity!!.packageName, null)
            intent.data = uri
            AppCompatEmbedActivity.startActivity(fragment, intent, true)
        }


        /**
         * Cancel listener of the report sheet: resumes playback and logs that the report was
         * closed.
         */
        fun onReportDialogClosed(fragment: FeedAbstractFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            fragment.sendDataDogLogs(
                "Report Video Closed",
                Properties(),
                fragment.feedViewPager.currentItem
            )
        }

        /**
         * Runs after layout so an expanded description always starts at its top line.
         */
        fun scrollToTop(tvDescription: TextView?) {
            tvDescription!!.scrollTo(0, 0)
        }


        /**
         * Hands the loop's last message to the edit screen. It returns without navigating when the
         * loop has no messages or the launcher is not registered yet; the result arrives in
         * onPostEditResult.
         */
        fun openEditPost(fragment: FeedAbstractFragment, item: ExploreViewModel<*>, v: View) {
            if (!Utility.isMultipleTimeClicked()) {
                if (fragment.bottomSheetDialog != null) {
                    fragment.bottomSheetDialog!!.dismiss()
                }
                val loopsModel = item.loopsModel
                if (loopsModel != null) {
                    // The last message of the loop is handed to the edit screen
                    var latestUserMessage: MessageModel? = null
                    if (loopsModel.messages != null) {
                        latestUserMessage =
                            loopsModel.messages!![loopsModel.messages!!.size - 1]
                    }
                    if (fragment.activity != null) {
                        Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity!!)
                        val uiNavigator = NavigatorRegistry.getUiNavigator()
                        uiNavigator?.openEditPostActivityWithLauncher(
                            fragment.requireActivity(),
                            loopsModel,
                            latestUserMessage ?: return,
                            fragment.eventRecordScreen,
                            fragment.activityResultLauncher ?: return,
                            fragment.epIdentityModel
                        )
                    }
                }
            }
        }


        /**
         * newValue is true when the item is already in the local not-interested list, so the tap
         * acts as an undo (resume, send false, drop the id); otherwise it opens the reason sheet.
         */
        fun onNotInterestedConfirm(fragment: FeedAbstractFragment, newValue: Boolean, contentId: String, typePost: Int, v: View?) {
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }
            if (newValue) {
                fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
                fragment.callApiForNotInterested(contentId, typePost, false, 0, "", "")
                val arrayList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
                arrayList.remove(contentId)
                SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", arrayList)
            } else {
                fragment.showNotInterestedBottomSheet()
            }
        }


        /**
         * Sends is_not_interested false and removes the id from the local list, restoring the
         * item.
         */
        fun undoNotInterested(fragment: FeedAbstractFragment, contentId: String, typePost: Int, v: View?) {
            fragment.callApiForNotInterested(contentId, typePost, false, 0, "", "")
            val arrayList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
            arrayList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", arrayList)
        }


        /**
         * Feedback type 1 carries the post owner's userId as its data id and the option's label as
         * text. Sending true also adds the id to the local list, and the snackbar's undo reverses
         * both.
         */
        fun onNotInterestedWithUser(
            di: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String,
            typePost: Int, txtReason: TextView?, userId: String,
            adc_miniplayers_transactionItem: ExploreViewModel<*>, v: View?
        ) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            fragment.callApiForNotInterested(
                contentId, typePost, true, 1, txtReason!!.text.toString(),
                userId
            )
            Utility.showNotInterestedSnackBar(
                fragment.requireActivity(),
                adc_miniplayers_transactionItem.feedThumbnail
            ) { vv: View? -> undoNotInterested(fragment, contentId, typePost, vv) }
        }


        /**
         * Feedback type 3 has no data object, so an empty id is passed.
         */
        fun onNotInterestedWithoutUser(
            di: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String,
            typePost: Int, txtReason: TextView?,
            adc_miniplayers_transactionItem: ExploreViewModel<*>, v: View?
        ) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            fragment.callApiForNotInterested(
                contentId, typePost, true, 3, txtReason!!.text.toString(),
                ""
            )
            Utility.showNotInterestedSnackBar(
                fragment.requireActivity(),
                adc_miniplayers_transactionItem.feedThumbnail
            ) { vv: View? -> undoNotInterested(fragment, contentId, typePost, vv) }
        }


        /**
         * Closing the reason sheet resumes playback without sending anything.
         */
        fun onNotInterestedCancel(di: BottomSheetDialog, fragment: FeedAbstractFragment, view: View?) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }


        /**
         * The cancel button, guarded against repeated taps; it resumes playback, closes the sheet
         * and logs the cancel.
         */
        fun onMoreOptionsCancel(fragment: FeedAbstractFragment, pView: View?) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
                if (fragment.bottomSheetDialog != null) {
                    fragment.bottomSheetDialog!!.dismiss()
                }
                val attributesHashMap = HashMap<String, Any>()
                if (fragment.epIdentityModel != null) {
                    fragment.epIdentityModel!!.addGenericParamsForEvent(attributesHashMap)
                }
                Utility.sendSegmentMoreOptionCancelClicked(
                    null,
                    fragment.eventRecordScreen,
                    attributesHashMap
                )
            }
        }


        /**
         * Back press or outside touch on the options sheet; same as the cancel button but without
         * the repeated-tap guard.
         */
        fun onMoreOptionsDismissed(fragment: FeedAbstractFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            val attributesHashMap = HashMap<String, Any>()
            if (fragment.epIdentityModel != null) {
                fragment.epIdentityModel!!.addGenericParamsForEvent(attributesHashMap)
            }
            Utility.sendSegmentMoreOptionCancelClicked(
                null,
                fragment.eventRecordScreen,
                attributesHashMap
            )
        }


        /**
         * Continue is enabled only after a reason is chosen, so a radio button is normally
         * checked. Its tag must parse as an Int; a missing or non-numeric tag throws and is
         * caught, and no report is sent. Only video items are reported; other items just close the
         * options sheet.
         */
        fun onReportSubmit(fragment: FeedAbstractFragment, rgp: RadioGroup?, v: View?) {
            try {
                if (fragment.bottomSheetDialogReport != null) {
                    fragment.bottomSheetDialogReport!!.dismiss()
                }
                if (!fragment.feedItems.isEmpty()) {
                    val rb = rgp?.checkedRadioButtonId?.let {
                        fragment.bottomSheetView?.findViewById<View>(it) as RadioButton?
                    }

                    val reason = rb?.text.toString()
                    val type: Int = rb?.tag.toString().toInt()
                    val adc_miniplayers_transactionItem = fragment.feedItems[fragment.feedViewPager.getCurrentItem()] as ExploreViewModel<Any>
                    val convId = adc_miniplayers_transactionItem.convId
                    val props = Properties()
                    props.put("reason", reason)
                    fragment.sendDataDogLogs("Video Reported", props, fragment.feedViewPager.getCurrentItem())
                    if (Utility.isVideoType(adc_miniplayers_transactionItem)) {
                        fragment.sendReport(type, convId, reason)
                    } else {
                        if (fragment.bottomSheetDialog != null) {
                            fragment.bottomSheetDialog!!.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Any selection enables the button; which option was picked is not read.
         */
        fun enableButtonOnCheck(radioGrpCustomisedInterests: CustomMaterialButton?, radioGroup: RadioGroup?, i: Int) {
            radioGrpCustomisedInterests?.setEnableDisable(true)
        }


        /**
         * Skipped during a fragment switch, when the subclass forbids playback, or while audio is
         * interrupted; posting waits for the player view to be laid out before the surface is
         * prepared.
         */
        fun playVideoWhenLaidOut(fragment: FeedAbstractFragment, playerView: PlayerView) {
            if (fragment.isFragmentSwitching || !fragment.shouldPlayVideo() || GenuinAudioManager.isAudioCurrentlyInterrupted()) {
                return
            }
            playerView.post { fragment.resumePlayersOnSurfaceReady(fragment, playerView) }
        }


        /**
         * Cancel button of the delete video dialog: closes it and resumes playback.
         */
        fun dismissErrorDialog(alertDialog: Dialog, fragment: FeedAbstractFragment, view: View?) {
            alertDialog.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }


        fun doNothing() {
        }
    }

    var stateFlag: Boolean = false


    private fun clearTapIconAnim() {
        ivTapIcon?.let { Utility.clearTapIconAnimation(it) }
    }


    /**
     * -1 is skipped. For video cells the play count goes back to 0 and the link-out timer flag is
     * cleared, so returning to the page counts from scratch; an out-of-range position is caught.
     */
    private fun clearVideoPlayCount(position: Int) {
        if (position != -1) {
            try {
                val model = feedItems[position]
                if (Utility.isVideoType(model)) {
                    val messageModel = model.messageModel
                    messageModel?.videoPlayCount = 0
                    messageModel?.isLinkoutTimerInitiated = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    internal fun dismissHomeTooltipIfVisible() {
        if (homeMenuTooltip?.isShowing == true) {
            homeMenuTooltip?.dismiss()
        }
    }


    /**
     * Two taps within one second navigate once. lastClickTime is updated only when a deeplink did
     * not take over, and without a UI navigator a toast is shown instead. Only video cells that
     * have a community navigate.
     */
    internal fun goToCommunity() {
        // Ignore taps repeated within one second
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            if (NavigatorRegistry.uiNavigator == null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                return
            }
            val model = feedItems[feedViewPager.currentItem]
            if (Utility.isVideoType(model)) {
                val loopsModel = model.loopsModel
                if (loopsModel?.community != null) {
                    activity?.let { activity ->
                        NavigatorRegistry.uiNavigator?.openCommunityDetailsActivity(
                            activity,
                            loopsModel.community?.communityId ?: "",
                            epIdentityModel
                        )
                    }
                }
            }
        }
    }


    /**
     * outboundToLoopFeed is set before the navigator check, so it reads true even when navigation
     * does not happen. The current isPlaying value is passed to the loop screen, and a missing
     * feed id or loop model ends the call without navigating.
     */
    internal fun goToLoop() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            outboundToLoopFeed = true
            if (NavigatorRegistry.uiNavigator == null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                return
            }
            val currentItem = feedViewPager.currentItem
            val model = feedItems[currentItem]
            if (Utility.isVideoType(model)) {
                val loopsModel = model.loopsModel
                activity?.let { activity ->
                    NavigatorRegistry.uiNavigator?.openFeedLoopActivityFromFeed(
                        activity,
                        feedItems[currentItem].feedId ?: return,
                        feedItems[currentItem].convId,
                        loopsModel ?: return,
                        isPlaying,
                        epIdentityModel
                    )
                }
            }
        }
    }


    /**
     * Has no one-second guard; it navigates only when both the message and its community exist.
     */
    internal fun goToTranscriptionShare() {
        if (!goToInteractionDeeplinkIfApplicable()) {
            val model = feedItems[feedViewPager.currentItem]
            val messageModel = model.messageModel
            val community = model.getCommunity()
            activity?.let { activity ->
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openTranscriptionShareActivity(
                    activity,
                    currentVideoPlayDuration,
                    eventRecordScreen,
                    messageModel ?: return,
                    community ?: return,
                    epIdentityModel
                )
            }
        }
    }


    /**
     * The adapter's isDeleteLoopEnable picks the confirmation dialog over the single video delete
     * dialog.
     */
    fun manageLastVideoDelete() {
        try {
            val model = feedItems[feedViewPager.currentItem]
            if (feedAdapter?.isDeleteLoopEnable(model) == true) {
                showDeleteConfirmationDialog()
            } else {
                showDeleteVideoDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Called 500 ms after a page change. Any old tooltip is dismissed first, then the counter
     * shows it on the 1st, 6th, 11th qualifying call (counter 0, 5, 10). Calls without items or
     * without a repost icon neither show it nor count.
     */
    private fun manageRepostTooltip() {
        dismissRepostTooltipIfVisible()
        if (feedItems.isNotEmpty() && getRepostLayout() != null) {
            // Show the tooltip on every fifth call
            if (repostTooltipCounter % 5 == 0) {
                showAnchoredTooltip(getRepostLayout())
            }
            repostTooltipCounter++
        }
    }


    /**
     * Pauses the current player and shows the play or mute icon the current state calls for.
     */
    internal fun pauseVideoAfterAd() {
        getTextureVideoView(feedViewPager.currentItem)?.player?.playWhenReady = false
        restoreTapIconIfNeeded()
    }


    /**
     * Starts the player, takes audio focus, resets the idle counter and logs a play callback and a
     * track start. start_position is in whole seconds, so 12,800 ms logs 12; any source other than
     * USER is flagged as autoplay.
     */
    private fun playVideo(view: PlayerView?, source: PlayBackSource) {
        view?.player?.playWhenReady = true
        GenuinAudioManager.manageAudioFocus(true, false)
        resetIdleTimeCounter()
        logPlayCallBackEvent(source)
        val map = HashMap<String, Any?>()
        addIHEventParams(map)
        map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
        val startPosition =
            getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat() ?: 0.0f
        map["start_position"] = (startPosition / 1000).toInt()
        ihrEventHandler.isTrackStartViaAutoPlay = source != PlayBackSource.USER
        ihrEventHandler.logTrackStart(map)
    }


    /**
     * Picks the play source. The first play of the whole view model is FIRST_TIME; the first play
     * in this fragment after that is NAVIGATION, or FEED_CONTINUE when chainedVideoPlay is set;
     * every later play is SCROLL.
     */
    private fun playVideoFromOnCurrentItemChanged(view: PlayerView?) {
        val viewModel = epIdentityModel?.viewModel
        if (viewModel != null && !viewModel.isPlayStarted) {
            epIdentityModel?.setPlayStarted()
            isFirstPlayEventSent = true
            manageVideoStart(PlayBackSource.FIRST_TIME, view)
            return
        }
        if (!isFirstPlayEventSent) {
            isFirstPlayEventSent = true
            if (!chainedVideoPlay) {
                manageVideoStart(PlayBackSource.NAVIGATION, view)
                return
            }
            manageVideoStart(PlayBackSource.FEED_CONTINUE, view)
            return
        }
        manageVideoStart(PlayBackSource.SCROLL, view)
    }


    /**
     * Shares the one-second guard and the deeplink check; opens the reply camera for the current
     * loop with its chat, community, group, actions and settings.
     */
    internal fun postClickManage() {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L && !goToInteractionDeeplinkIfApplicable()) {
            lastClickTime = SystemClock.elapsedRealtime()
            if (feedItems.isNotEmpty()) {
                val loopsModel = feedItems[feedViewPager.currentItem].loopsModel
                if (loopsModel != null) {
                    Utility.goToCameraForReply(
                        activity,
                        loopsModel.chatId,
                        loopsModel.community?.communityId,
                        loopsModel.group,
                        loopsModel.actionList,
                        loopsModel.settings,
                        loopsModel.community,
                        "feed_embed"
                    )
                }
            }
        }
    }


    /**
     * Undoes an expanded description on the page just left: two bio lines and vertically centred
     * profile info.
     */
    private fun resetTextviewProperties() {
        try {
            if (previousPos >= 0) {
                getTvCustomBio(previousPos)?.maxLines = 2
                getLLCustomTypeProfile(previousPos)?.gravity = Gravity.CENTER_VERTICAL
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each threshold is checked on its own, so one swipe can send several events. A 0.6 ratio
     * after 40 s sends Impression, Watched, First Quartile and Midpoint; 2 s at 0.1 sends only
     * Impression. All use previousPos, which still points at the page being left when this runs.
     */
    private fun sendVideoWatchedLogs(properties: Properties, watchedFraction: Float, watchedMillis: Long) {
        if (watchedFraction >= 0.02f) {
            sendDataDogLogs("Video Impression", properties, previousPos)
        }
        if (watchedMillis >= 3000L) {
            sendDataDogLogs("Video Watched", properties, previousPos)
        }
        if (watchedFraction >= 0.25f) {
            sendDataDogLogs("Video First Quartile", properties, previousPos)
        }
        if (watchedFraction >= 0.5f) {
            sendDataDogLogs("Midpoint", properties, previousPos)
        }
        if (watchedFraction >= 0.75f) {
            sendDataDogLogs("Video Third Quartile", properties, previousPos)
        }
    }


    /** The pager's adapter (feedAdapter); a subclass sets it to null to have setAdapter build a new one. */
    var adapter: FeedRTAdapter?
        get() = feedAdapter
        set(value) { feedAdapter = value }


    /**
     * The pager's list; feedItems returns this same object. addLoadingItem, addNoInternetItem,
     * removeItemAt and deleteVideoFromScreen change it in place and then notify the adapter,
     * keeping list positions and pager pages aligned.
     */
    var feeds: ArrayList<ExploreViewModel<*>> = ArrayList()

    /**
     * Shown for QANDA cells in setInitialTapIconIfNeeded and hidden for every other type.
     */
    var llClickablePostMuteUnMute: LinearLayout? = null

    var llBack: CustomLinearLayout? = null



    /**
     * isAdded makes a hide scheduled after the fragment detaches do nothing.
     */
    private fun hideTooltipIfShowing() {
        if (isAdded) {
            if (repostTooltip != null && repostTooltip!!.isShowing) {
                repostTooltip!!.dismiss()
            }
        }
    }


    /**
     * Position defaults to the current page, or -1 if the pager is not set yet, and -1 adds
     * nothing. The station id is podcastId for podcast attributes and stationId otherwise, with ""
     * when either is missing. An out-of-range position throws at the first lookup and is caught
     * before any key is added.
     */
    fun addIHEventParams(map: HashMap<String, Any?>, position: Int = if (isFeedPagerInitialized()) feedViewPager.currentItem else -1) {
        if (position == -1) return
        try {
            val attribute = feeds[position].messageModel?.attributes
            map["video_position"] = position
            map["parent_station_type"] = attribute?.type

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


    /**
     * Shown only when no ad is on screen, playback is allowed and the anchor is not GONE. The
     * two-second auto-hide replaces any hide already pending.
     */
    fun showAnchoredTooltip(anchorView: ImageView?) {
        if (!isAdVisible() && shouldPlayVideo() && anchorView != null && anchorView.visibility != View.GONE) {
            if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
                homeMenuTooltip!!.dismiss()
            }
            handler?.removeCallbacksAndMessages(null)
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
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed({ hideTooltipIfShowing() }, SHOW_TOOLTIP_DELAY)
        }
    }


    /**
     * The isIhr layout hides its inner bottom bar and options; other layouts hide the bottom
     * overlay and both top bars. The mute icon is always hidden and swipe-to-refresh is disabled
     * so the hold is not taken as a pull.
     */
    fun hideBottomControls() {
        if (isIhr()) {
            getLlRTBottomInnerLayout()?.visibility = View.GONE
            getLlRTOptions()?.visibility = View.GONE
        } else {
            llRTAnimLayout?.visibility = View.GONE
            rlTop?.visibility = View.GONE
            rlTopAdditional?.visibility = View.GONE
        }
        muteIconIv?.visibility = View.GONE
        manageSwipeToRefresh(false)
    }


    /**
     * Cancels a pending CUSTOM autoplay start and drops the timer.
     */
    fun cancelCustomStartTimer() {
        customStartTimer?.let {
            it.cancel()
            customStartTimer = null
        }
    }


    /**
     * Nothing resumes while the overlay is showing. Alpha 0 means the page was never started
     * (pauseAndRestartVideoByPos sets it), so the autoplay rules of manageVideoStart decide. A
     * native or display ad paused for more than 5,000 ms is reset and its player rebuilt; for
     * example a resume 6,200 ms after the pause resets, 3,000 ms only restarts the ad timer, if
     * one existed.
     */
    fun checkVideoStateAndResume(playBackSource: PlayBackSource) {
        if (overlayView == null || overlayView!!.visibility != View.VISIBLE) {
            val textureView = getTextureVideoView(feedViewPager.currentItem)
            if (textureView != null) {
                if (Utility.getPlayerAlpha(textureView) == 0.0f) {
                    manageVideoStart(playBackSource, textureView)
                } else if (textureView.player != null && textureView.player!!.isPlayingAd) {
                    // The ad carries on from where it was paused.
                    textureView.player?.play()
                } else {
                    // Check if an ad should still be playing before resuming
                    val viewHolder = feedViewPager.getViewHolder(feedViewPager.currentItem)
                    if (viewHolder is FeedRTAdapter.ViewHolder &&
                        (viewHolder.nativeAd != null || viewHolder.displayAd != null)) {
                        // Ad paused for more than 5 seconds: reset the ad UI and recreate the player

                        val pauseDuration = System.currentTimeMillis() - viewHolder.adPauseTimeStamp
                        if (pauseDuration > 5000) {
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


    /**
     * Collapses the description of the page at a given position; nothing changes unless all three
     * views are found.
     */
    fun collapseDescLayout(position: Int) {

        val descLayout = getDescLayout(position)
        val singleDescLayout = getSingleDescLayout(position)
        val overlayLayout = getOverlayLayout(position)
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
        // Shares lastClickTime with the other navigation taps, but records the time before the
        // navigator check and without the deeplink check.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        if (NavigatorRegistry.uiNavigator == null) {
            Utility.checkUISDKAndDisplayToastIfNeeded(requireActivity())
            return
        }

        val currentItem = feedViewPager.currentItem
        val obj = feeds[currentItem]
        if (Utility.isVideoType(obj)) {
            val uiNavigator = NavigatorRegistry.uiNavigator
            uiNavigator?.openCommentsNewActivity(
                requireActivity(),
                obj.loopsModel ?: return,
                obj.messageModel ?: return,
                isPlaying,
                epIdentityModel
            )
        }
    }


    /**
     * Items are matched on convId. A local delete scrolls away first: from the last page back one,
     * from any other page forward one, and page 0 stays put. A socket delete removes without
     * scrolling; for example 5 items with the last one current scroll to index 3. An empty list
     * afterwards closes the screen with a slide animation.
     */
    fun deleteVideoFromScreen(messageId: String, isFromSocket: Boolean) {
        try {
            var modelToDelete: ExploreViewModel<*>? = null
            val currentItem = feedViewPager.currentItem

            for (model in feeds) {
                if (model.convId == messageId) {
                    modelToDelete = model
                    break
                }
            }

            if (modelToDelete != null) {
                val pos = feeds.indexOf(modelToDelete)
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
                adapter?.notifyItemRangeChanged(pos, feeds.size - pos)

                if (feeds.isEmpty()) {
                    activity?.onBackPressed()
                    activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Dismisses the repost tooltip only if it exists and is showing.
     */
    fun dismissRepostTooltipIfVisible() {
        if (repostTooltip != null &&
            repostTooltip != null &&
            repostTooltip!!.isShowing
        ) {
            repostTooltip!!.dismiss()
        }
    }


    /**
     * Works on the current page; all three views must exist. Expanding shows the overlay and full
     * description, scrolled to its top after layout, and gives the isIhr bio three lines;
     * collapsing restores the single-line view and two lines.
     */
    fun expandCollapseDescLayout(isExpand: Boolean) {

        val descLayout = getDescLayout()
        val singleDescLayout = getSingleDescLayout()
        val overlayLayout = getOverlayLayout()
        if (descLayout != null && singleDescLayout != null && overlayLayout != null) {
            if (isExpand) {
                overlayLayout.visibility = View.VISIBLE
                descLayout.visibility = View.VISIBLE
                descLayout.post { scrollToTop(descLayout) }
                singleDescLayout.visibility = View.GONE
                if (isIhr()) {
                    tvCustomBio?.maxLines = 3
                }
            } else {
                overlayLayout.visibility = View.GONE
                descLayout.visibility = View.GONE
                singleDescLayout.visibility = View.VISIBLE
                if (isIhr()) {
                    tvCustomBio?.maxLines = 2
                }
            }
        }
    }



    /**
     * Runs from onViewCreated, so both launchers are null until the view exists. The edit launcher
     * feeds onPostEditResult and the permission launcher feeds handleDownloadPermissionResult.
     */
    fun registerResultLaunchers() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onPostEditResult(this, result)
        }

        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            handleDownloadPermissionResult(this, isGranted)
        }

    }


    //region find views
    val cardCTALayout: CardView? get() {
        // Every current-page getter builds the tag as a prefix plus pager.currentItem, so page 3
        // looks for "card_cta3". findViewWithTag only searches views currently inside the pager,
        // so a page outside the one-item offscreen window returns null.
        return feedViewPager.findViewWithTag<View>("card_cta" + feedViewPager.currentItem) as CardView?
    }


    val cardIHCTALayout: CardView? get() {
        return feedViewPager.findViewWithTag<View>("card_ih_cta" + feedViewPager.currentItem) as CardView?
    }


    val cardPreviewLayout: CardView? get() {
        return feedViewPager.findViewWithTag<View>("card_link_out_preview" + feedViewPager.currentItem) as CardView?
    }


    fun getDescLayout(): TextView? {
        return feedViewPager.findViewWithTag<View>("tv_desc" + feedViewPager.currentItem) as TextView?
    }


    /**
     * Position-based variant; a position with no attached page, such as -1, returns null.
     */
    fun getIHPlayIconIv(pos: Int): ImageView? {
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


    val llRTAnimLayout: RelativeLayout? get() {
        return feedViewPager.findViewWithTag<View>("ll_rt_bottom" + feedViewPager.currentItem) as RelativeLayout?
    }


    fun getLLCustomTypeProfile(pos: Int): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_type_custom_profile_info$pos") as LinearLayout?
    }


    fun getLlTypeCustomProfileInfo(): LinearLayout? {
        return feedViewPager.findViewWithTag<View>("ll_type_custom_profile_info" + feedViewPager.currentItem) as LinearLayout?
    }


    /**
     * Uses the view model's shared handler when present. Otherwise a new IHREventHandler is built
     * on every read, so nothing set on it, such as isTrackStartViaAutoPlay, survives to the next
     * call.
     */
    val ihrEventHandler: IHREventHandler get() {
        return if(epIdentityModel != null && epIdentityModel!!.viewModel != null && epIdentityModel!!.viewModel?.ihrEventHandler != null) {
            epIdentityModel!!.viewModel?.ihrEventHandler!!
        } else {
            IHREventHandler()
        }
    }


    var tvPodcastTitle: CustomTextView? = null

    /**
     * Read by setVideoPlayPauseUI and setPlayPauseForClickablePost; unlike isPlaying it is not
     * assigned in this class.
     */
    var isVideoPlay: Boolean = true

    var tutorialRepost: View? = null

    /**
     * Cleared by restorePlaybackAfterReturn.
     */
    var isIhrPlaying: Boolean = false

    var isIhrShareClicked: Boolean = false

    var mDialog: Dialog? = null


    // ── Scroll / swipe tracking ────────────────────────────────────────────
    private var outboundToLoopFeed: Boolean = false

    /** Set when the feed went out to the loop's own feed (FeedSectionFragment and the profile feed read it on return). */
    var isOutboundToLoopFeed: Boolean
        get() = outboundToLoopFeed
        set(value) {
            outboundToLoopFeed = value
        }

    /**
     * Set by handleLongPressSpeed and cleared on DOWN, UP and CANCEL. A move cancels the pending
     * long press only while this is still false.
     */
    var longPressed: Boolean = false

    /** Whether a long press holds the feed now (the feeds' gesture hints wait for its end). */
    val isLongPressed: Boolean get() = longPressed

    /**
     * While true, onCurrentItemChanged ignores page changes entirely.
     */
    var isPaused: Boolean = false


    /** Set when playback is paused due to audio focus loss. */
    var isPausedViaFocusLoss: Boolean = false


    // ── Getters returning current-page views ───────────────────────────────

    val muteIconIv: ImageView? get() {
        // Same view as getMuteIconIv(feedViewPager.currentItem).
        return feedViewPager.findViewWithTag("iv_mute" + feedViewPager.currentItem)
    }


    val previewImage: ImageView? get() {
        return feedViewPager.findViewWithTag("iv_preview_image" + feedViewPager.currentItem)
    }


    val previewDuration: TextView? get() {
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


    val rlLinkOutLayout: RelativeLayout? get() {
        return feedViewPager.findViewWithTag("rl_link_out" + feedViewPager.currentItem)
    }


    val rvPreviewLayout: RecyclerView? get() {
        return feedViewPager.findViewWithTag("rv_link_out_preview" + feedViewPager.currentItem)
    }


    val tvCTALayout: TextView? get() {
        return feedViewPager.findViewWithTag("tv_cta_text" + feedViewPager.currentItem)
    }


    fun getSingleDescLayout(): TextView? {
        return feedViewPager.findViewWithTag("tv_desc_single" + feedViewPager.currentItem)
    }


    fun getOverlayLayout(): RelativeLayout? {
        return feedViewPager.findViewWithTag("overlay" + feedViewPager.currentItem)
    }


    /**
     * Central to playback: the player of the page at a position. It returns null for -1, past the
     * list end, or outside the one-item offscreen window set in setAdapter.
     */
    fun getTextureVideoView(position: Int): PlayerView? {
        return feedViewPager.findViewWithTag("video$position")
    }


    val tvCustomBio: CustomTextView? get() {
        return feedViewPager.findViewWithTag("tv_ih_custom_bio" + feedViewPager.currentItem)
    }


    fun getRepostLayout(): ImageView? {
        return feedViewPager.findViewWithTag("ll_repost" + feedViewPager.currentItem)
    }


    var mLastClickTime: Long = 0 // Tracks last click time



    val sprakParentView: LinearLayout? get() {
        return feedViewPager.findViewWithTag("ll_parent_spark" + feedViewPager.currentItem)
    }


    /**
     * Uses the same tag as getDescLayout, typed as the custom description view.
     */
    fun getTvRTDesc(): CustomDescriptionTextView? {
        return feedViewPager.findViewWithTag("tv_desc" + feedViewPager.currentItem)
    }


    val tvRTDescSingle: CustomDescriptionTextView? get() {
        return feedViewPager.findViewWithTag("tv_desc_single" + feedViewPager.currentItem)
    }


    /**
     * Vertical centre of the current player in screen pixels, measured below the status bar. A
     * 1,600 px tall player at y 100 with a 60 px status bar gives 800 + 100 - 60 = 840. Without a
     * player the result is minus the status bar height.
     */
    fun getViewRelativeHeight(): Int {
        val sparkPlayerView: View? = getTextureVideoView(feedViewPager.currentItem)
        val videoHeight = sparkPlayerView?.height ?: 0
        val location = IntArray(2)
        sparkPlayerView?.getLocationOnScreen(location)
        val yPosition = location[1]

        return (videoHeight / 2) + yPosition - Utility.getStatusBarHeight(context)
    }


    /**
     * Added once: any ALL_CAUGHT_UP item already in the list stops it. It copies the last item's
     * feedPosition, so an empty list throws in last() and is caught. setAdapter() with default
     * arguments then refreshes the whole adapter.
     */
    fun insertEndOfFeedIhItem() {
        try {
            if (feedItems.count { it.type == ExploreVideoType.ALL_CAUGHT_UP } == 0) {
                val item: ExploreViewModel<*> = ExploreViewModel<Any>()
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

            activity?.runOnUiThread {
                addNoInternetItem(this)
            }
        } else {
            // A placeholder is already shown, so only the try-again loader is reset.
            feedAdapter?.manageTryAgainLoader(feedViewPager, false)
        }
    }


    /**
     * Inserts shimmer loading placeholder item into the feed list.
     */
    fun insertShimmerItem() {
        // Adds nothing when a lazy-loading placeholder exists; otherwise the insertion is posted
        // to the pager from the UI thread.
        if (feedItems.count { it.type == ExploreVideoType.LAZY_LOADING } == 0) {
            activity?.runOnUiThread {
                postPlaybackUpdate(this)
            }
        }
    }


    /**
     * True only when the current page's ad container exists and is VISIBLE.
     */
    fun isAdVisible(): Boolean {
        val layout = getRlAdContainer()
        return layout != null && layout.visibility == View.VISIBLE
    }



    fun isFeedPagerInitialized(): Boolean {
        return this::feedViewPager.isInitialized
    }


    val loggedInUserId: String
        get() = Utility.getLoggedInUserId(context)


    /**
     * Not cached: every call walks the placement config, then the brand config, then the
     * contextual params, and the first match wins. Many methods call it per page change and per
     * tap.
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
            epIdentityModel?.viewModel?.contextualParams!!.get("bi")
        else
            null
        if ("ih" == sparkBi) {
            return true
        }

        return false
    }



    /**
     * Sparks or unsparks the last message of the current loop. It exits on an empty feed, disabled
     * engagement tools or sparks, a visible ad, the end cell or placeholders. Without a host app
     * navigator and without login it pauses and starts the login flow, and a completed login calls
     * this method again with the same isSpark value.
     */
    fun manageSparkUnSpark(isSpark: Boolean) {
        // Check if feed is initialized, engagement is enabled, and spark is enabled
        if (feedItems.isEmpty() || !SDKSettings.isEngagementToolsEnable(epIdentityModel) || !SDKSettings.isSparkEnable(
                epIdentityModel)) {
            return
        }

        // Current feed item
        val pos = feedViewPager.currentItem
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
        // currentPos receives the player's duration, not its position, and is passed as the last
        // argument of SparkManager.spark; it stays 0 with no player.
        val playerInstance = textureVideoView?.player
        var currentPos = 0L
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
        // A loop without messages has nothing to spark, so the UI is left alone.
        if (messageModel == null || messageModel.messages == null || messageModel.messages!!.isEmpty()) {
            return
        }

        val message = messageModel.messages!![messageModel.messages!!.size - 1]

        // Only an explicit unspark of an already sparked message takes the first branch; a double
        // tap always passes true, so it sends a spark even when the message is already sparked.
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

            // Sets the local status only when the message is not sparked yet.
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
            findSparkTextView()?.text = Utility.formatNumber(message.sparkCount!!.toLong())
        }

        // Passes false, telling the hook that this capture follows a spark rather than a page
        // change.
        storeSparkScreenshotIfNeeded(false)
    }


    /**
     * Restores the overlay controls on the UI thread; does nothing while detached from an
     * activity.
     */
    fun refreshFeedUi() {
        activity?.runOnUiThread {
            showOverlayControls(this)
        }
    }


    fun linkClickManage() {
        // Uses its own mLastClickTime, so link taps do not block the other navigation taps. The
        // time is recorded before the network check, so an offline tap also starts the one-second
        // window.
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
                // The link opens before the event is logged; the event records the conv id as both
                // content and video id, with web_view as the target screen.
                Utility.openInAppBrowser(requireActivity(), feedItems[feedViewPager.currentItem].messageModel?.link, epIdentityModel)

                val model = feedItems[feedViewPager.currentItem]
                val paramsMap: HashMap<String, Any?> = HashMap()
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


    /**
     * Applies the autoplay setting to the current page. It does nothing while the subclass forbids
     * playback or the fragment is switching. isTimerFinished is true only when the CUSTOM
     * countdown calls back, which is what finally starts that page.
     */
    fun manageVideoStart(
        playBackSource: PlayBackSource,
        textureVideoView: PlayerView?,
        isTimerFinished: Boolean = false
    ) {
        try {
            if (shouldPlayVideo() && !isFragmentSwitching) {
                try {
                    epIdentityModel?.let { viewModel ->
                        val exploreViewModel = viewModel.viewModel
                        // Tells the card autoplay owner that the current feed position is playing
                        // again.
                        exploreViewModel?.cardAutoplayInterface?.unmarkVideoCompleted(feedItems[feedViewPager.currentItem].feedPosition)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isIhr()) {
                    gesturesOnVideoCompletion()
                }
                when (SDKSettings.feedAutoplayConfig()) {
                    FeedAutoplayType.ALWAYS -> {
                        // An ad never resumes from a saved seek context.
                        val isPlayingAd = textureVideoView?.player?.isPlayingAd ?: false
                        if (isPlayingAd) {
                            feedItems[feedViewPager.currentItem].messageModel?.seekContextNeeded = false
                        }
                        // A saved position is applied once: the seek happens and seekTime is
                        // zeroed. Without a seek context the latest frame is shown.
                        if (feedItems[feedViewPager.currentItem].messageModel?.containsOldSeekPosition == true) {
                            if (feedItems[feedViewPager.currentItem].messageModel?.seekContextNeeded == false) {
                                feedItems[feedViewPager.currentItem].messageModel?.shouldShowLatestFrame = true
                            }
                            textureVideoView?.player?.seekTo(feedItems[feedViewPager.currentItem].messageModel?.seekTime ?: 0L)
                            feedItems[feedViewPager.currentItem].messageModel?.seekTime = 0L
                        }
                        // In the isIhr layout a page the user paused stays paused when swiped to,
                        // unless an ad is playing, which keeps playing; a FEED_CONTINUE pause is
                        // logged as USER.
                        if (!isPlaying && isIhr()) {
                            if (textureVideoView != null && textureVideoView.player != null) {
                                textureVideoView.player!!.playWhenReady = isPlayingAd
                            }

                            if (playBackSource == PlayBackSource.SCROLL && isPlaying) {
                                logPauseCallBackEvent(PlayBackSource.USER)
                            } else if (playBackSource == PlayBackSource.FEED_CONTINUE) {
                                logPauseCallBackEvent(PlayBackSource.USER)
                            } else {
                                logPauseCallBackEvent(playBackSource)
                            }
                            isPlaying = false
                            return
                        }
                        // Playback starts here; a SCROLL start that follows a pause is logged as a
                        // user play, other sources as given.
                        textureVideoView?.player?.playWhenReady = true
                            /*
 * We need to make sure that the content origin is the user if the play is
 * coming after a pause caused by a scroll.
 * */
                            if (playBackSource == PlayBackSource.SCROLL && !isPlaying) {
                                logPlayCallBackEvent(PlayBackSource.USER)
                            } else {
                                logPlayCallBackEvent(playBackSource)
                            }
                        val map = HashMap<String, Any?>()
                        addIHEventParams(map)
                        map["feed_size"] =
                            epIdentityModel?.viewModel?.noOfVideos
                        // Start position in whole seconds: 4,700 ms logs 4.
                        map["start_position"] =
                            (getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat()?.div(
                                1000
                            ) ?: 0f).toInt()
                        ihrEventHandler.logTrackStart(map)
                        isPlaying = true
                    }

                    // Never autoplay: the page waits paused and the pause is logged; FEED_CONTINUE
                    // is logged as USER.
                    FeedAutoplayType.NEVER -> {
                        if (textureVideoView != null && textureVideoView.player != null) {
                            textureVideoView.player!!.playWhenReady = false
                        }

                        if (playBackSource == PlayBackSource.SCROLL && isPlaying) {
                            logPauseCallBackEvent(PlayBackSource.USER)
                        } else if (playBackSource == PlayBackSource.FEED_CONTINUE) {
                            logPauseCallBackEvent(PlayBackSource.USER)
                        } else {
                            logPauseCallBackEvent(playBackSource)
                        }
                        isPlaying = false
                    }

                    FeedAutoplayType.CUSTOM -> {
                        if (isTimerFinished) {
                            // The page becomes visible and plays only while rlTop is absent or
                            // visible, so a countdown ending during an ad or a long press logs
                            // play without starting the player.
                            if (rlTop == null || rlTop!!.visibility == View.VISIBLE) {
                                if (textureVideoView != null) {
                                    Utility.setPlayerAlpha(textureVideoView, 1.0f)
                                }
                                if (textureVideoView != null && textureVideoView.player != null) {
                                    textureVideoView.player!!.playWhenReady = true
                                }
                            }

                            logPlayCallBackEvent(playBackSource)
                            isPlaying = true
                            // In play/pause tap mode the play icons follow the new state:
                            // clickable posts use their own icon, other cells use the page icon.
                            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                                updatePlayIcons()
                                if (feedItems[feedViewPager.currentItem].type === ExploreVideoType.CLICKABLE_POST) {
                                    setPlayPauseForClickablePost()
                                } else {
                                    setVideoPlayPauseUI()
                                }
                            }
                        } else {
                            if (customStartTimer != null) {
                                customStartTimer!!.cancel()
                                customStartTimer = null
                            }
                            // autoPlayAfter is in seconds: a setting of 3 gives a 3,000 ms wait.
                            val millisUntilFinished =
                                SDKSettings.mobileConfigs().videoAutoplay.autoPlayAfter * 1000L
                            // Starts playback once the configured autoplay delay has elapsed.
                            customStartTimer = object : CountDownTimer(
                                millisUntilFinished,
                                millisUntilFinished
                            ) {
                                // With the interval equal to the full wait, only onFinish matters.
                                override fun onTick(millisLeft: Long) {}

                                // Looks up the page current when the timer fires, not the view
                                // passed in, and re-enters with isTimerFinished true.
                                override fun onFinish() {
                                    manageVideoStart(
                                        PlayBackSource.FEED_CONTINUE,
                                        getTextureVideoView(feedViewPager.currentItem),
                                        true
                                    )
                                }
                            }
                            customStartTimer!!.start()
                            if (textureVideoView != null && textureVideoView.player != null) {
                                textureVideoView.player!!.playWhenReady = false
                            }

                            // While the countdown runs the page is held paused and logged as
                            // paused.
                            logPauseCallBackEvent(playBackSource)
                            isPlaying = false
                        }
                    }

                    else -> {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /** Mutes audio for the current feed cell. */
    fun muteAudio(isMuteViaFocusLoss: Boolean) {
        // Nothing happens on the end-of-feed cell. A mute from audio focus loss keeps the status
        // already in GenuinAudioManager and shows no toast; only a user mute records MUTED. Both
        // then apply the status to the current cell.
        if (isCurrentCellEndOfFeed()) return
        // Only update the global requested state when the mute is user-initiated.
        if (!isMuteViaFocusLoss) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED, isPlaying, true)
        }
        when (feedItems[feedViewPager.currentItem].type) {
            ExploreVideoType.LOOP, ExploreVideoType.ADS -> muteUnMuteManagement(!isMuteViaFocusLoss)
            ExploreVideoType.CLICKABLE_POST -> muteUnMuteManagementForClickablePost(!isMuteViaFocusLoss)
            else -> {}
        }
        markAudioStateModifiedByUser()
    }


    /**
     * Applies the current global audio state to the current cell's player and audio controls.
     *
     * @param isShowToast Whether to show the mute/unmute tap icon and log the change.
     */
    fun muteUnMuteManagement(isShowToast: Boolean) {
        // Toast icons exist only for MUTED and UNMUTED, so a focus-imposed mute shows none. The
        // volume always comes from GenuinAudioManager, and the audio control refresh is posted
        // until after layout.
        if (isShowToast) {
            // Show state-driven icons (mute/unmute)
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                Utility.showTapIconToast(ivTapIcon, R.drawable.ic_gen_mute)
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                Utility.showTapIconToast(ivTapIcon, R.drawable.ic_gen_unmute)
            }
        }
        val index = feedViewPager.currentItem
        val textureVideoView =
            getTextureVideoView(index)
        if (textureVideoView != null && textureVideoView.player != null) {
            textureVideoView.player!!.setVolume(GenuinAudioManager.getPlayerVolume().toFloat())
        }

        feedViewPager.post { refreshAudioControl(this) }
        val msgDataDog = if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) "Muted"
        else "Unmuted"
        // The "Muted" or "Unmuted" event is sent only for user actions, with a focus-imposed mute
        // reported as "Muted".
        if (isShowToast) sendDataDogLogs(msgDataDog, Properties(), this.feedViewPager.currentItem)
        // Only in mute/unmute tap mode do the current and neighbouring mute icons follow the
        // state.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            val currentAudioControl = getMuteIconIv(index)
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                if (!isAdVisible()) {
                    // The 300 ms delay lets the tap toast play first, and the status is read again
                    // when the delay ends.
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateMuteIconVisibility(currentAudioControl)
                    }, 300)

                } else if (currentAudioControl != null) {
                    currentAudioControl.visibility = View.GONE
                }
            } else if (currentAudioControl != null) {
                currentAudioControl.visibility = View.GONE
            }
            try {
                // Neighbouring loop and ad pages show the mute icon at once, so it is already
                // there when swiped to; at index 0 the lookup for -1 finds no view, and a position
                // past the list end is caught.
                val oldItemsAudioControlPosition = index - 1
                val oldAudioControl = getMuteIconIv(oldItemsAudioControlPosition)

                if (oldAudioControl != null && (feedItems[oldItemsAudioControlPosition].type === ExploreVideoType.LOOP
                            || feedItems[oldItemsAudioControlPosition].type === ExploreVideoType.ADS)
                ) {
                    oldAudioControl.visibility =
                        if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) View.VISIBLE else View.GONE
                }

                val newItemsAudioControlPosition = index + 1
                val newAudioControl = getMuteIconIv(newItemsAudioControlPosition)
                if (newAudioControl != null && (feedItems[newItemsAudioControlPosition].type === ExploreVideoType.LOOP
                            || feedItems[newItemsAudioControlPosition].type === ExploreVideoType.ADS)
                ) {
                    newAudioControl.visibility =
                        if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (feedAdapter != null) {
                // Hands the adapter the muted flag for cells it binds next, counting a
                // focus-imposed mute as muted.
                feedAdapter!!.setMuted(GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
            }
        }
    }


    /**
     * Applies the current global audio state to the current clickable post's player and audio controls.
     *
     * @param isShowToast Whether to show the mute/unmute tap icon.
     */
    fun muteUnMuteManagementForClickablePost(isShowToast: Boolean) {
        // Clickable-post counterpart: volume, adapter flag, optional toast, then the post's own
        // icon and the cell audio control.
        val textureVideoView =
            getTextureVideoView(feedViewPager.currentItem)
        if (textureVideoView != null && textureVideoView.player != null) {
            textureVideoView.player!!.setVolume(GenuinAudioManager.getPlayerVolume().toFloat())
        }
        if (feedAdapter != null) {
            feedAdapter!!.setMuted(GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
        }
        if (isShowToast) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                Utility.showTapIconToast(ivTapIcon, R.drawable.ic_gen_mute)
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                Utility.showTapIconToast(ivTapIcon, R.drawable.ic_gen_unmute)
            }
        }
        setMuteUnMuteForClickablePost()
        feedAdapter?.updateCellAudioControl()
    }


    /**
     * EventBus subscribers without a thread mode run on the posting thread, so each handler hops
     * to the UI thread; with no activity attached the event is dropped.
     */
    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        activity?.runOnUiThread { lowerVideoVolume(this) }
    }


    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        activity?.runOnUiThread { muteAudioCallback(this) }
    }


    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        activity?.runOnUiThread { this.onApplyPause2(event) }
    }


    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        activity?.runOnUiThread { restorePlaybackAfterReturn(this) }
    }


    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        activity?.runOnUiThread { unmuteAudioCallback(this) }
    }


    @Subscribe
    fun onCommentCount(event: FeedCommentCountEvent) {
        activity?.runOnUiThread { this.updateCommentCount(event) }
    }


    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        activity?.runOnUiThread { this.onCommunityBroadcast(event, this) }
    }


    @Subscribe
    fun onCommunityCreate(event: CommunityCreateEvent) {
        activity?.runOnUiThread { this.onCommunityCreated(event) }
    }


    @Subscribe
    fun onCommunityDelete(event: CommunityDeleteEvent) {
        activity?.runOnUiThread { this.onCommunityDeleted(event) }
    }


    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        activity?.runOnUiThread { this.manageCommunityJoinUnJoin(communityJoinUnJoinEvent) }
    }


    /**
     * thresholdEdges needs a context, which exists by onCreate. Registering here and unregistering
     * in onDestroy keeps events arriving for the whole fragment lifetime, including while the view
     * is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        thresholdEdges = Utility.dpToPx(54f, context).toFloat()
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        // Stops the progress timer and flushes locally stored data before the bus registration
        // ends.
        progressTimer?.cancel()
        epIdentityModel?.ihrLocalData?.flush()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onDestroyView() {
        // Unregister the system volume observer to avoid leaking the ContentObserver.
        volumeObserver?.let { observer ->
            context?.contentResolver?.unregisterContentObserver(observer)
            // Stops the observer's own work after it is removed from the resolver, and the
            // reference is dropped so a second call does nothing.
            observer.cancel()
            volumeObserver = null
        }
        super.onDestroyView()
    }


    @Subscribe
    fun onEditPostEvent(event: EditPostEvent) {
        activity?.runOnUiThread { this.applyEditPost(event) }
    }


    @Subscribe
    fun onGroupMembershipChange(event: GroupMembershipChangeEvent) {
        activity?.runOnUiThread { onGroupMembershipChanged(this, event) }
    }


    @Subscribe
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        activity?.runOnUiThread { this.manageGroupSubscription(event) }
    }



    // ===== FEED COMMON: EventBus Handlers =====
    @org.greenrobot.eventbus.Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { ksLoginFlowEvent(this, event) }
    }


    @org.greenrobot.eventbus.Subscribe
    fun onLogout(event: KSLogoutEvent) {
        activity?.runOnUiThread { manageLogout(event) }
    }


    @org.greenrobot.eventbus.Subscribe
    fun onMessageDelete(messageUpdateEvent: MessageUpdateEvent) {
        activity?.runOnUiThread { onMessageUpdate(messageUpdateEvent) }
    }


    @org.greenrobot.eventbus.Subscribe
    fun onProfileUpdate(event: ProfileUpdateEvent) {
        activity?.runOnUiThread { onProfileUpdated(event) }
    }


    @org.greenrobot.eventbus.Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        activity?.runOnUiThread { onWalletPointsUpdated(event) }
    }


    // ===== FEED COMMON: Lifecycle - onPause (dismiss tooltips) =====
    override fun onPause() {
        super.onPause()
        // Tooltips anchored to the page would otherwise stay on screen over whatever opens next.
        dismissRepostTooltipIfVisible()
        if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
            homeMenuTooltip!!.dismiss()
        }
    }


    // ===== FEED COMMON: Fragment lifecycle - onViewCreated (register result launchers, volume observer) =====
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: launchers first, then the subclass's setupCommonViews, then the volume
        // observer on system settings with descendants, matching the removal in onDestroyView.
        // VolumeChangeCallback holds the fragment weakly.
        registerResultLaunchers()
        setupCommonViews()
        volumeObserver =
            VolumeObserver(
                requireContext(),
                Handler(Looper.getMainLooper()),
                VolumeChangeCallback(this),
            )
        context?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver!!,
        )
    }



    /**
     * open bottomsheet dialog with more options for the current item
     */
    fun openBottomSheetDialog() {
        // Builds the options sheet for the current page. Video cells show details, and only when
        // reporting without login is allowed or a locked action can be done do they get report or
        // owner options: owners see download and, unless the post is a repost, edit, with no
        // report. Anyone else sees report. Any failure, such as a detached activity, is caught and
        // no sheet appears.
        try {
            bottomSheetView = layoutInflater.inflate(R.layout.alert_more_options, null)
            val txtReport = bottomSheetView?.findViewById<TextView>(R.id.txtReport)
            val tvRTDetails = bottomSheetView?.findViewById<TextView>(R.id.tvRTDetails)
            val viewDivider = bottomSheetView?.findViewById<View>(R.id.viewDivider)
            val tvDownloadVideo = bottomSheetView?.findViewById<TextView>(R.id.tvDownloadVideo)
            val viewDividerDownload = bottomSheetView?.findViewById<View>(R.id.viewDividerDownload)
            val txtDelete: TextView? = bottomSheetView?.findViewById<TextView?>(R.id.txtDelete)
            val viewDividerDelete: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerDelete)
            val tvEditPost: CustomTextView? = bottomSheetView?.findViewById<CustomTextView?>(R.id.tvEditPost)
            val viewDividerEditPost: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerEditPost)
            val cardCancel = bottomSheetView?.findViewById<CardView>(R.id.cardCancel)
            val txtNotInterested: TextView? = bottomSheetView?.findViewById<TextView?>(R.id.txtNotInterested)
            val viewDividerNotInterested: View? = bottomSheetView?.findViewById<View?>(R.id.viewDividerNotInterested)

            val currentPosition = feedViewPager.currentItem
            val exploreModel = feedItems[currentPosition]
            val loopModel = exploreModel.loopsModel

            if (Utility.isVideoType(exploreModel)) {
                tvRTDetails?.visibility = View.VISIBLE
                // Allow report without login when enabled
                if (showReportOptionWithoutLogin || SDKSettings.canPerformLockedAction(requireContext())) {
                    viewDivider?.visibility = View.VISIBLE
                    // Check if the ownerId is equal to the current user's ID
                    if (loopModel?.ownerId != null && loopModel.ownerId.equals(loggedInUserId, ignoreCase = true)) {
                        tvDownloadVideo?.visibility = View.VISIBLE
                        viewDividerDownload?.visibility = View.VISIBLE
                        txtReport?.visibility = View.GONE
                        if (exploreModel.messageModel?.repostModel == null) {
                            tvEditPost?.visibility = View.VISIBLE
                            viewDividerEditPost?.visibility = View.VISIBLE
                        } else {
                            tvEditPost?.visibility = View.GONE
                            viewDividerEditPost?.visibility = View.GONE
                        }
                    } else {
                        txtReport?.visibility = View.VISIBLE
                        tvDownloadVideo?.visibility = View.GONE
                        viewDividerDownload?.visibility = View.GONE
                        tvEditPost?.visibility = View.GONE
                        viewDividerEditPost?.visibility = View.GONE
                    }
                } else {
                    txtReport?.visibility = View.GONE
                }
            }

            var showNotInterested = false

            // Delete and not-interested never appear together: a deletable item shows delete, with
            // its divider only under a visible report row; otherwise the subclass flag decides
            // not-interested.
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                if (feedAdapter != null && feedAdapter!!.isDeleteVideoEnable(exploreModel)) {
                    txtDelete?.visibility = View.VISIBLE
                    if (txtReport?.visibility == View.VISIBLE) {
                        viewDividerDelete?.visibility = View.VISIBLE
                    }
                } else if (showNotInterestedOption) {
                    txtNotInterested?.visibility = View.VISIBLE
                    viewDividerNotInterested?.visibility = View.VISIBLE
                }
            }

            tvEditPost?.setOnClickListener { v -> openEditPost(this, exploreModel, v) }
            tvRTDetails?.setOnClickListener { v -> onOpenLoopDetailsClicked(this, exploreModel, v) }
            cardCancel?.setOnClickListener { v -> onMoreOptionsCancel(this, v) }
            txtReport?.setOnClickListener { v -> onReportVideoClicked(this, v) }
            tvDownloadVideo?.setOnClickListener { v ->
                onDownloadClick(this, exploreModel)
            }

            txtDelete?.setOnClickListener { onDeleteClick(this, exploreModel) }

            // Not Interested
            val exploreModelForNI = feedItems[feedViewPager.currentItem]
            // Non-video items use an empty id and content type 0.
            val messageIdNI = if (Utility.isVideoType(exploreModelForNI))
                exploreModelForNI.messageModel?.messageId ?: ""
            else ""
            val contentTypeNI = if (Utility.isVideoType(exploreModelForNI))
                SparkContentType.CONVERSATION_VIDEO.value else 0
            val notInterestedIds = SharedPrefUtils.getArrayPrefs(context, "not_interested_list")
            val isMarkedNotInterested = notInterestedIds.contains(messageIdNI)
            // An id already in the local list relabels the row as undo, and showNotInterested true
            // makes onNotInterestedConfirm act as the undo.
            if (isMarkedNotInterested) {
                txtNotInterested?.text = context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.uno_n_int) }
                showNotInterested = true
            }
            txtNotInterested?.setOnClickListener { v -> onNotInterestedConfirm(this, showNotInterested, messageIdNI, contentTypeNI, v) }

            // activity!! throws when detached; the catch above swallows it.
            bottomSheetDialog = BottomSheetDialog(activity!!, R.style.BottomSheetDialogStyle)
            bottomSheetDialog?.setContentView(bottomSheetView!!)
            bottomSheetDialog?.setCancelable(true)
            bottomSheetDialog?.setOnCancelListener { dialog -> onMoreOptionsDismissed(this, dialog) }
            bottomSheetDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * open bottomsheet dialog for report
     */
    fun openBottomSheetDialogForReport() {
        // Overwrites bottomSheetView, which onReportSubmit searches for the checked radio button.
        // Continue starts disabled so no report goes out without a reason.
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val radioGroup = bottomSheetView?.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue = bottomSheetView?.findViewById<CustomMaterialButton>(R.id.btnContinue)

        // Set initial state of the button to disabled
        btnContinue?.setEnableDisable(false)
        // Listen to RadioGroup selection changes
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            enableButtonOnCheck(btnContinue, group, checkedId)
        }
        btnContinue?.setOnClickListener { v -> onReportSubmit(this, radioGroup, v) }
        bottomSheetDialogReport = BottomSheetDialog(activity!!, R.style.AppBottomSheetDialogTheme)
        bottomSheetDialogReport?.setContentView(bottomSheetView!!)
        bottomSheetDialogReport?.setCancelable(true)
        bottomSheetDialogReport?.setOnCancelListener { dialog -> onReportDialogClosed(this, dialog) }

        bottomSheetDialogReport?.show()
    }


    /**
     * Method to show confirmation dialog before deleting
     */
    fun showDeleteConfirmationDialog() {
        // The dialog is shown before its views are read; cancel and back both resume playback, and
        // yes goes to deleteVideo.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // Getting Views
        val dialog_title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialog_message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val dialog_btn_cancel: View = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val dialog_btn_yes = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        dialog_btn_yes.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del))
        dialog_title.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1))
        dialog_message.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st))

        // Set Listeners
        dialog_btn_cancel.setOnClickListener { v -> onVideoDeleteCancelClicked(dialog, this, v) }
        dialog_btn_yes.setOnClickListener { v -> deleteVideo(dialog, this, v) }
        dialog.setOnCancelListener { d -> onInterruptionDialogDismissed(this, d) }
    }


    /**
     * Pause and restart video
     * @param pos index
     */
    fun pauseAndRestartVideoByPos(pos: Int) {
        // Prepares a neighbouring page: rewind unless it shows an ad, pause, and hide with alpha 0
        // so checkVideoStateAndResume treats it as not started. The description collapses only for
        // positions inside the list, and -1 matches no view.
        val exoPlayer = getTextureVideoView(pos)
        if (exoPlayer != null && exoPlayer.player != null) {
            if (!isAdVisible(pos)) exoPlayer.player?.seekTo(0)
            exoPlayer.player?.setPlayWhenReady(false)
            Utility.setPlayerAlpha(exoPlayer, 0f)
            if (feedItems.size > pos) {
                collapseDescLayout(pos)
            }
        }
    }


    /**
     * pause current video
     */
    fun pauseCurrentVideo(playBackSource: PlayBackSource, autoSwiped: Boolean) {
        // Two-argument form: isIhrAppBackgrounded is false, so the track-end reason is never
        // "background".
        pauseCurrentVideo(playBackSource, autoSwiped, false)
    }


    /**
     * The position is captured now and the start is posted; if the page changes before the post
     * runs, playWhenSurfaceReady sees a different current item and does nothing. The audio state
     * is then applied again without a toast.
     */
    fun playCurrentVideo(playBackSource: PlayBackSource, isFragmentSwitch: Boolean = false) {
        if (isFragmentSwitch) isFragmentSwitching = false
        val currentPosition = feedViewPager.currentItem
        val textureVideoView = getTextureVideoView(currentPosition)

        if (textureVideoView != null) {
            textureVideoView.post {
                playWhenSurfaceReady(currentPosition, textureVideoView, playBackSource)
            }
        }
        try {
            if (feedItems.isNotEmpty() && feedItems.size > feedViewPager.currentItem) {
                when(feedItems[feedViewPager.currentItem].type) {
                    ExploreVideoType.LOOP, ExploreVideoType.ADS -> muteUnMuteManagement(false)
                    ExploreVideoType.CLICKABLE_POST -> muteUnMuteManagementForClickablePost(false)
                    else -> {}
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }


    /**
     * manage play and pause
     */
    fun playPauseManagement(byUser: Boolean, isAudioFocusGain: Boolean = false, isLoopFullScreen: Boolean = false) {
        // Toggles on isPlaying, except that an audio-focus gain always takes the play branch.
        // isPlaying is cleared before pausing, and playing cancels a pending CUSTOM countdown so
        // it cannot start the page a second time. Events are logged only for user actions, with a
        // location on pauses.
        val parameters = HashMap<String, Any?>()
        addIHEventParams(parameters)

        feedAdapter?.manageBufferLoader(feedViewPager)
        if (isPlaying && !isAudioFocusGain) {
            isPlaying = false
            pauseCurrentVideo(PlayBackSource.USER, false)
            if (byUser) {
                val properties = Properties()
                properties.put("position_of_action", Utility.getReactionPosition(isLoopFullScreen))
                sendDataDogLogs("Video Paused By User", properties, feedViewPager.currentItem)
                parameters["location"] = ContextualParamsHelper.getIHEventLocation(epIdentityModel?.viewModel?.contextualParams, true)
                ihrEventHandler.logPause(parameters)
            }
        } else {
            if (customStartTimer != null) {
                customStartTimer?.cancel()
                customStartTimer = null
            }
            isPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if (byUser) {
                val properties = Properties()
                properties.put("position_of_action", Utility.getReactionPosition(isLoopFullScreen))
                sendDataDogLogs("Video Played By User", properties, feedViewPager.currentItem)
                ihrEventHandler.logPlay(parameters)
            }
        }
        setVideoPlayPauseUI()
        updatePlayIcons()
    }


    /**
     * Dismisses the home tooltip when the fragment is hidden; showing it again changes nothing
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            if (homeMenuTooltip != null && homeMenuTooltip!!.isShowing) {
                homeMenuTooltip!!.dismiss()
            }
        }
    }


    /**
     * Clickable-post toggle: the same logging as playPauseManagement, but it neither cancels the
     * custom countdown nor handles focus gain.
     */
    fun playPauseManagementForClickablePost(isFromPlayPauseButton: Boolean) {
        val eventMap = hashMapOf<String, Any?>()
        addIHEventParams(eventMap)
        if (isPlaying) {
            isPlaying = false
            pauseCurrentVideo(PlayBackSource.USER,false)
            if(isFromPlayPauseButton) {
                val properties = Properties()
                properties.put("position_of_action",Utility.getReactionPosition(false))
                sendDataDogLogs("Video Paused By User", properties,feedViewPager.currentItem)
                eventMap["location"] = ContextualParamsHelper.getIHEventLocation(epIdentityModel?.viewModel?.contextualParams,true)
                ihrEventHandler.logPause(eventMap)
            }

        }
        else {
            isPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if(isFromPlayPauseButton) {
                val properties = Properties()
                properties.put("position_of_action",Utility.getReactionPosition(false))
                sendDataDogLogs("Video Played By User", properties,feedViewPager.currentItem)
                ihrEventHandler.logPlay(eventMap)
            }
        }
        setPlayPauseForClickablePost()
    }


    /**
     * Logs an ad click only when the ad has a first link; it does not navigate.
     */
    fun redirectThroughAdTapped(messageModel: MessageModel?) {
        val adLinkOuts = messageModel?.adConfigModel?.adLinkOut
        adLinkOuts?.links?.getOrNull(0)?.let {
            Utility.logAdEvents(null, "Ad Clicked", AdRudderEventType.IN_STREAM, epIdentityModel, messageModel, "feed", adClickPosition = AdClickPositionType.AD_TAPPED.value) }
    }


    /**
     * Removes only the first cell of the type. A no-internet cell also resets the try-again loader
     * at once, while the removal itself is posted to the pager.
     */
    fun removeCell(type: ExploreVideoType) {
        var removeIndex = -1
        val oldfeedItems: ArrayList<ExploreViewModel<*>> = feeds
        for (i in oldfeedItems.indices) {
            val dataModel = oldfeedItems[i]
            if (dataModel.type == type) {
                removeIndex = i
                break
            }
        }
        if (removeIndex != -1) {
            if (type == ExploreVideoType.NO_INTERNET) {
                adapter?.manageTryAgainLoader(feedViewPager, false)
            }
            val finalRemoveIndex = removeIndex
            feedViewPager.post { removeItemAt(oldfeedItems, finalRemoveIndex) }
        }
    }


    /**
     * Needs a UI navigator. The very first repost tap on the device shows the intro overlay,
     * pauses and stops; later taps pass the shared one-second guard and open the repost screen.
     */
    fun repostVideoManagement(){
        if (NavigatorRegistry.uiNavigator != null) {
            if(!SharedPrefUtils.getBoolPreference(context, "is_shown_intro_repost")) {
                SharedPrefUtils.setBoolPreference(context, "is_shown_intro_repost", true)
                overlayView?.visibility = View.VISIBLE
                pauseCurrentVideo(PlayBackSource.NAVIGATION,false)
                return
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val data = feeds[feedViewPager.currentItem]
            val activity = activity
            if (activity != null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openRepostNewActivity(activity,data,epIdentityModel)
            }
        }
    }


    /**
     * Unless link-outs stay on screen, the current and neighbouring link-out views are hidden; a
     * pending link-out timer is cancelled either way.
     */
    fun resetLinkOut(position: Int) {
        if(!SDKSettings.isLinkoutOnScreen()) {
            rlLinkOutLayout?.visibility = View.GONE
            getRLLinkOutLayout(position - 1)?.visibility = View.GONE
            getRLLinkOutLayout(position + 1)?.visibility = View.GONE
        }
        linkOutTimer?.cancel()
    }


    /**
     * Mute/unmute mode: any state other than UNMUTED shows the mute icon at 0.4 alpha. Play/pause
     * mode: a paused page other than a clickable post shows the play icon at full alpha.
     */
    fun restoreTapIconIfNeeded() {
        try{
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.UNMUTED) {
                    muteIconIv?.alpha = 0.4f
                    muteIconIv?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_gen_mute,
                            null
                        )
                    )
                    muteIconIv?.visibility = View.VISIBLE
                }
            } else { // else is pause play case
                val pos = feedViewPager.currentItem
                if (!isPlaying &&  feeds[pos].type != ExploreVideoType.CLICKABLE_POST) {
                    muteIconIv?.alpha = 1f
                    muteIconIv?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_gen_play,
                            null
                        )
                    )
                    muteIconIv?.visibility = View.VISIBLE
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Thumbnail and text flags are added only when the link-out has exactly one link, and the CTA
     * link is sent as both link and cta_url.
     */
    fun sendCTAClickLogs(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["link"] = linkOutModel?.ctaLink ?: ""
        properties["cta_url"] = linkOutModel?.ctaLink ?: ""
        properties["cta_name"] = linkOutModel?.ctaText ?: ""
        properties["cta_button"] = "Yes"
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            val link = linkOutModel?.links?.get(0)
            properties["thumbnail"] = if(!TextUtils.isEmpty(link?.image)) "Yes" else "No"
            properties["text"] = if(!TextUtils.isEmpty(link?.title)) "Yes" else "No"
        }
        properties["event_record_screen"] = eventRecordScreen
        properties["event_target_screen"] = "web"

        epIdentityModel?.addGenericParamsForEvent(properties,messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link CTA Button Clicked", properties)
    }


    /**
     * The given map is filled in place; without one a new map is used. The category is "loop" for
     * video cells and empty otherwise, before Utility.getContentType maps it.
     */
    fun sendCTAEventLogs(event: String, eventProperties: HashMap<String, Any?>? = null) {
        try {
            val properties = eventProperties ?: hashMapOf()
            val category: String = if (Utility.isVideoType(feeds[feedViewPager.currentItem])) "loop" else ""
            properties["event_record_screen"] = eventRecordScreen
            properties["content_id"] = feeds[feedViewPager.currentItem].messageModel?.messageId
            properties["content_category"] = Utility.getContentType(category)
            properties["event_target_screen"] = "none"
            epIdentityModel?.addGenericParamsForEvent(properties,feeds[feedViewPager.currentItem].messageModel)
            GenuInApplication.getInstance()?.sendEventLogs(context, event, properties)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends nothing when the position is past the list; a negative position throws and is caught.
     * Playback and swipe events carry the conv id, others the feed id, and "Video Saved", matched
     * ignoring case, goes with LogType.EVENT.
     */
    fun sendDataDogLogs(key: String, properties: Properties,adapterPosition: Int) {
         try {
             if(feeds.size>adapterPosition) {
                 // playback and swipe events carry the conversation id, all others the feed id
                 when (key) {
                      "Video Started", "Video Played By User",
                      "Video Delete Clicked", "Video Watched",
                      "Video Deleted", "Video Impression",
                      "Video First Quartile","Midpoint",
                      "Video Third Quartile","Video Paused By User",
                      "Swipe Previous", "Swipe Next"
                     -> {
                         properties.put("content_id", feeds[adapterPosition].convId)
                     }
                     else -> {
                         properties.put("content_id", feeds[adapterPosition].feedId)
                     }
                }
                 properties.put("content_category", "loop")
                 properties.put("event_record_screen", eventRecordScreen)
                 properties.put("event_target_screen", "none")
                 epIdentityModel?.addGenericParamsForEvent(properties, feeds[adapterPosition].messageModel)
                 if (key.equals("Video Saved", true)) {
                     GenuInApplication.getInstance()
                         ?.sendEventLogs(null, key, properties, LogType.EVENT)
                 } else {
                     GenuInApplication.getInstance()?.sendEventLogs(null, key, properties)
                 }
             }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sent when a single link in the preview is tapped, with its position and whether it has an
     * image and title.
     */
    fun sendLinkClickEvent(messageModel: MessageModel, linkModel: LinksModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["video_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["position"] = linkModel.position ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["link"] = linkModel.link
        properties["cta_button"] = if (linkOutModel?.isCTAEnabled == true) "Yes" else "No"
        properties["thumbnail"] = if(!android.text.TextUtils.isEmpty(linkModel.image)) "Yes" else "No"
        properties["text"] = if(!android.text.TextUtils.isEmpty(linkModel.title)) "Yes" else "No"
        properties["event_record_screen"] = eventRecordScreen
        properties["event_target_screen"] = "web"
        epIdentityModel?.addGenericParamsForEvent(properties, messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link Clicked", properties)
    }


    /**
     * Sent once the preview is shown; thumbnail and text flags only for a single link.
     */
    fun sendLinkViewLogs(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["cta_button"] = if(linkOutModel?.isCTAEnabled == true) "Yes" else "No"
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            val link = linkOutModel?.links?.get(0)
            properties["thumbnail"] = if(!TextUtils.isEmpty(link?.image)) "Yes" else "No"
            properties["text"] = if(!TextUtils.isEmpty(link?.title)) "Yes" else "No"
        }
        properties["event_record_screen"] = eventRecordScreen
        properties["event_target_screen"] = "web"
        epIdentityModel?.addGenericParamsForEvent(properties, messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link Viewed", properties)
    }


    /**
     * Sets the current page's tap icon by cell type. Loops and ads follow the tap mode and hide
     * the icon under an ad; QANDA cells use the clickable-post control; other cells hide both
     * controls.
     */
    fun setInitialTapIconIfNeeded() {
        if (feedItems.isEmpty()) return

        updatePlayIcons()
        val exploreViewModel = feedItems[feedViewPager.currentItem]
        when (exploreViewModel.type) {
            ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                if (muteIconIv != null) {
                    if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                        if (isAdVisible()) {
                            muteIconIv?.visibility = View.GONE
                        } else {
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                                muteIconIv?.visibility = View.VISIBLE
                            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                                muteIconIv?.visibility = View.GONE
                            }
                        }
                    } else {
                        if (isAdVisible()) {
                            muteIconIv?.visibility = View.GONE
                        } else {
                            setVideoPlayPauseUI()
                        }
                    }
                }
                llClickablePostMuteUnMute?.visibility = View.GONE
            }

            ExploreVideoType.QANDA -> {
                llClickablePostMuteUnMute?.visibility = View.VISIBLE
                if (muteIconIv != null) muteIconIv?.visibility = View.GONE
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    setPlayPauseForClickablePost()
                } else {
                    setMuteUnMuteForClickablePost()
                }
            }

            else -> {
                llClickablePostMuteUnMute?.visibility = View.GONE
                muteIconIv?.visibility = View.GONE
            }
        }
    }


    /**
     * Only applies in mute/unmute tap mode; UNMUTED shows the unmute glyph and every other state
     * the mute glyph.
     */
    fun setMuteUnMuteForClickablePost() {
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                    R.drawable.ic_gen_unmute
                )
            } else {
                if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                    R.drawable.ic_gen_mute
                )
            }
        }
    }


    /**
     * Follows isVideoPlay: pause glyph while true, play glyph otherwise.
     */
    fun setPlayPauseForClickablePost() {
        if (isVideoPlay) {
            if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                R.drawable.ic_gen_pause
            )
        } else {
            if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                R.drawable.ic_gen_play
            )
        }
    }


    /**
     * A page that is not playing shows the play icon unless an ad is visible, and is made
     * focusable outside the isIhr layout. Neighbouring loop and ad pages get the same play icon
     * when isVideoPlay is set, autoplay is not ALWAYS, or isIhr applies.
     */
    fun setVideoPlayPauseUI() {
        val currentPos = feedViewPager.currentItem
        val currentImg = getMuteIconIv(currentPos)
        if (!isVideoPlay) {
            if (!isAdVisible()) {
                currentImg?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_gen_play, null
                    )
                )
                currentImg?.alpha = 1f
                currentImg?.visibility = View.VISIBLE
                if (!isIhr()) {
                    currentImg?.isFocusable = true
                    currentImg?.isFocusableInTouchMode = true
                }
            } else if (currentImg != null) {
                currentImg.visibility = View.GONE
            }
        } else {
            currentImg?.visibility = View.GONE
        }
        if (isVideoPlay || SDKSettings.feedAutoplayConfig() != FeedAutoplayType.ALWAYS || isIhr()) {
            try {
                val prevPos = currentPos - 1
                var prevImg = getMuteIconIv(prevPos)
                if (prevImg != null && (feedItems[prevPos].type == ExploreVideoType.LOOP
                            || feedItems[prevPos].type == ExploreVideoType.ADS)
                ) {
                    prevImg.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_gen_play, null
                        )
                    )
                    prevImg.alpha = 1f
                    prevImg.visibility = if (!isVideoPlay) View.VISIBLE else View.GONE
                }
                val nextPos = currentPos + 1
                prevImg = getMuteIconIv(nextPos)
                if (prevImg != null && (feedItems[nextPos].type == ExploreVideoType.LOOP || feedItems[nextPos].type == ExploreVideoType.ADS)) {
                    prevImg.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_gen_play, null
                        )
                    )
                    prevImg.alpha = 1f
                    prevImg.visibility = if (isVideoPlay) View.GONE else View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun shareClickManage() {
        if (feedItems.isEmpty()) return
        val messageModel = feedItems[feedViewPager.currentItem].messageModel

        // The isIhr-layout share goes to the host's custom interaction callback. Offline it sends
        // an offline_share event and stops; online it builds a share link from the podcast or live
        // type, the attribute slug, the message slug and the message id, sends it with podcast or
        // station fields, and logs the share. A failed share log is ignored.
        if (messageModel != null && messageModel.videoLayoutId == VideoLayoutType.IH.value) {
            if (!Utility.isNetworkAvailable(context)) {
                val eventMap = HashMap<String, Any>()
                eventMap["view"] = "offline_share"
                eventMap["action"] = "tap"
                eventMap["is_from_fullscreen"] = true
                SDKSettings.customInteractionCallback?.onInteraction(eventMap, activity)
                return
            }
            val attributeModel = messageModel.attributes ?: return
            val type = if ("podcast" == attributeModel.type) "podcast" else "live"
            val slug = attributeModel.slug ?: ""
            val url =
                "https://www.iheart.com/$type/$slug/highlights/${messageModel.slug ?: ""}_${messageModel.messageId}"
            val eventMap = HashMap<String, Any>()
            eventMap["view"] = "share"
            eventMap["action"] = "tap"
            if ("podcast" == attributeModel.type) {
                eventMap["podcast_id"] = attributeModel.podcastId ?: ""
                eventMap["podcast_name"] = attributeModel.title ?: ""
            } else {
                eventMap["station_id"] = attributeModel.stationId ?: ""
                eventMap["station_name"] = attributeModel.title ?: ""
            }
            eventMap["share_url"] = url
            eventMap["title"] = attributeModel.description ?: ""
            eventMap["description"] = messageModel.descriptionText ?: ""
            eventMap["thumbnail_url"] = messageModel.thumbnailUrl ?: ""
            eventMap["id"] = messageModel.messageId ?: ""
            ihrShareClicked = true
            SDKSettings.customInteractionCallback?.onInteraction(eventMap, activity)
            try {
                Utility.sendShareClicked(
                    context,
                    url,
                    eventRecordScreen,
                    "loop",
                    feedItems[feedViewPager.currentItem].convId,
                    epIdentityModel,
                    feedItems[feedViewPager.currentItem].messageModel
                )
            } catch (e: Exception) {
            }
            return
        }
        // Other layouts share the message's shareURL and do nothing when it is empty.
        val shareURL = messageModel?.shareURL ?: ""
        if (!TextUtils.isEmpty(shareURL)) {
            Utility.shareVideoLink(
                context,
                shareURL,
                feedItems[feedViewPager.currentItem].convId,
                if (Utility.isVideoType(feedItems[feedViewPager.currentItem])) "loop" else "",
                eventRecordScreen,
                epIdentityModel,
                feedItems[feedViewPager.currentItem].messageModel
            )
        }
    }


    /**
     * The isIhr layout shows only its own CTA card. Otherwise the CTA is enabled when both its
     * text and link are non-empty; the preview card fades from alpha 0 to 1 over 500 ms, and the
     * CTA card shows only when enabled.
     */
    fun showLinkOutPreview(messageModel: MessageModel) {
        if (messageModel.videoLayoutId == VideoLayoutType.IH.value) {
            cardPreviewLayout?.visibility = View.GONE
            cardCTALayout?.visibility = View.GONE
            cardIHCTALayout?.visibility = View.VISIBLE
            rlLinkOutLayout?.visibility = View.GONE
            return
        }
        cardIHCTALayout?.visibility = View.GONE
        val linkOutModel: LinkOutModel? = messageModel.linkOuts?.get(0)
        val isLinkOutInAppBrowser =
            messageModel.isLinkOutsInAppBrowser
        if (!TextUtils.isEmpty(linkOutModel?.ctaText) && !TextUtils.isEmpty(
                linkOutModel?.ctaLink
            ) && linkOutModel != null
        ) linkOutModel.isCTAEnabled = true
        rlLinkOutLayout?.visibility = View.VISIBLE
        cardPreviewLayout?.visibility = View.VISIBLE
        cardPreviewLayout?.alpha = 0f
        rvPreviewLayout?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val openLink =
            View.OnClickListener { onCtaClick(messageModel, linkOutModel, isLinkOutInAppBrowser) }
        rvPreviewLayout?.let { recyclerView ->
            val fragmentActivity = activity
            recyclerView.adapter = if (fragmentActivity != null) LinksPreviewAdapter(
                fragmentActivity,
                linkOutModel?.links,
                linkOutModel?.isCTAEnabled ?: false,
                true,
                SDKSettings.getLinkOutType(epIdentityModel),
                linkOutModel?.ctaText.orEmpty(),
                openLink,
                { linksModel ->
                    // With in-app browsing a web link opens in the SDK's web view; anything else goes
                    // to the system.
                    Utility.handleDeepLinkNavigation(activity, linksModel.link, isLinkOutInAppBrowser, epIdentityModel)
                }) else null
        }
        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            cardCTALayout?.visibility = View.VISIBLE
            cardCTALayout?.setOnClickListener(openLink)
            if (!TextUtils.isEmpty(linkOutModel.ctaText)) tvCTALayout?.text =
                linkOutModel.ctaText
        } else {
            cardCTALayout?.visibility = View.GONE
        }
        cardPreviewLayout?.animate()?.alpha(1f)?.setDuration(500)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (cardPreviewLayout == null) return
                    cardPreviewLayout?.alpha = 1f
                }
            })
        sendLinkViewLogs(messageModel, linkOutModel)
    }


    /**
     * Waits linkoutDelay milliseconds before showing the preview, and only if the fragment is
     * still added. It returns when the link-out view is missing or disabled, or already visible;
     * page changes cancel the wait through resetLinkOut.
     */
    fun showLinkOuts(messageModel: MessageModel) {
        if (linkOutTimer != null) linkOutTimer!!.cancel()
        if (rlLinkOutLayout == null || !SDKSettings.isLinkOutEnable(epIdentityModel)) return
        if (rlLinkOutLayout?.visibility == View.VISIBLE) {
            return
        }
        linkOutTimer =
            object : CountDownTimer(SDKSettings.linkoutDelay().toLong(), SDKSettings.linkoutDelay().toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    // Do nothing
                }

                override fun onFinish() {
                    if (isAdded) {
                        showLinkOutPreview(messageModel)
                    }
                }
            }
        linkOutTimer?.start()
    }

    var ivMuteUnMute: ImageView? = null

    var tvLinkPreviewLabel: CustomTextView? = null


    /**
     * In the isIhr layout the thumbnail is hidden and the label reads current time, a slash, then
     * the total in its own colour. The current time is truncated but the total rounded: 61,499 ms
     * shows 1:01, 61,500 shows 1:02. Other layouts need a sprite image, taken from the cache
     * directory by file name when present and from its URL otherwise.
     */
    fun showSeekPreview(currentPosition: Long, max: Long) {
        val seekPreviewImage = previewImage
        if (previewImage != null) {
            val currentItem: ExploreViewModel<*> = feedItems[feedViewPager.currentItem]
            if (currentItem.messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
                try {
                    (previewImage?.parent as? View)?.visibility = View.GONE

                    val currentTime = android.text.SpannableStringBuilder().apply {
                        append(Utility.formatMinutesSeconds((currentPosition / 1000).toInt()))
                        append(" / ")
                        Utility.spansAppend(
                            this,
                            Utility.formatMinutesSeconds((max.toFloat() / 1000).roundToInt()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            ForegroundColorSpan(resources.getColor(R.color.ih_duration_color, null))
                        )
                    }
                    previewDuration?.text = currentTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            if (!TextUtils.isEmpty(currentItem.messageModel?.spriteImagePath)) {
                previewDuration?.text = Utility.formatMinutesSeconds((currentPosition / 1000).toInt())
                val tileUrl = currentItem.messageModel?.spriteImagePath ?: ""
                val tileFileName = tileUrl.substring(tileUrl.lastIndexOf('/') + 1)
                val tilePath = requireContext().cacheDir.absolutePath + File.separator + tileFileName
                val tileFile = File(tilePath)

                if (tileFile.exists()) {
                    seekPreviewImage?.let { image ->
                        Glide.with(image)
                            .asBitmap()
                            .load(tileFile.absolutePath)
                            .transform(GlideThumbnailTransformation(currentPosition))
                            .into(object : BitmapImageViewTarget(image) {
                                // The thumbnail's parent becomes visible only once a bitmap
                                // arrives, so a failed load shows no empty frame.
                                override fun setResource(resource: Bitmap?) {
                                    image.setImageBitmap(resource)
                                    (image.parent as? View)?.visibility = View.VISIBLE

                                }
                            })
                    }
                } else {
                    seekPreviewImage?.let { image ->
                        Glide.with(image)
                            .asBitmap()
                            .load(currentItem.messageModel?.spriteImagePath)
                            .transform(GlideThumbnailTransformation(currentPosition))
                            .into(object : BitmapImageViewTarget(image) {
                                override fun setResource(resource: Bitmap?) {
                                    image.setImageBitmap(resource)
                                    (image.parent as? View)?.visibility = View.VISIBLE

                                }
                            })
                    }
                }

            }
        }
    }



    /**
     * Always records UNMUTED; a focus-gain unmute passes false as the last status argument and
     * shows no toast.
     */
    fun unMuteAudio(isUnmuteViaFocusGain: Boolean = false) {
        if (isCurrentCellEndOfFeed()) return
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.UNMUTED,
            isPlaying,
            true,
            !isUnmuteViaFocusGain
        )
        when (feedItems[feedViewPager.currentItem].type) {
            ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                muteUnMuteManagement(!isUnmuteViaFocusGain)
            }

            ExploreVideoType.CLICKABLE_POST -> {
                muteUnMuteManagementForClickablePost(!isUnmuteViaFocusGain)
            }

            else -> {}
        }
        markAudioStateModifiedByUser()
    }


    fun getCardPreviewLayout(pos: Int): CardView? {
        return feedViewPager.findViewWithTag<View>("card_link_out_preview${pos}") as CardView?
    }


    fun getDescLayout(pos: Int): TextView? {
        return feedViewPager.findViewWithTag<TextView>("tv_desc${pos}")
    }


    fun getMuteIconIv(pos: Int): ImageView? {
        return feedViewPager.findViewWithTag<ImageView>("iv_mute${pos}")
    }


    fun getOverlayLayout(pos: Int): RelativeLayout? {
        return feedViewPager.findViewWithTag<RelativeLayout>("overlay${pos}")
    }


    fun getSingleDescLayout(pos: Int): TextView? {
        return feedViewPager.findViewWithTag<TextView>("tv_desc_single${pos}")
    }


    fun getTvCustomBio(pos: Int): CustomTextView? {
        return feedViewPager.findViewWithTag<CustomTextView>("tv_ih_custom_bio${pos}")
    }


    /**
     * The same listener stays on the pager; setAdapter installs it once when the adapter is first
     * built.
     */
    fun initTouchListener() {
        feedViewPager.setOnTouchListener(::onFeedTouch)
    }


    /**
     * Position-based form of isAdVisible; a missing container reads as no ad.
     */
    fun isAdVisible(pos: Int): Boolean {
        return getRLAdContainer(pos) != null && getRLAdContainer(pos)?.visibility == View.VISIBLE
    }


    /**
     * An error dialog with one OK button; OK or back resumes playback.
     */
    fun showPostDeleteErrorDialog() {
        val dialog = Dialog(activity as Context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        val title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancel = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val ok = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        title.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.l_psts_del_err_pp_t1
        )
        message.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.l_psts_del_err_pp_st
        )
        cancel.visibility = View.GONE
        ok.setOnClickListener { onErrorDialogButtonClick(dialog) }
        dialog.setOnCancelListener { dialogInterface ->
            resumePlaybackOnDismiss(dialogInterface)
        }
    }


    /**
     * The first call builds the adapter and configures the pager: listeners removed before adding,
     * one offscreen page on each side (which neighbours need for preloading), and 150 ms
     * transitions. Later calls refresh everything when position is 0, otherwise notify an insert;
     * 10 items plus 5 appended calls setAdapter(10, 5).
     */
    fun setAdapter(position: Int = 0, insertCount: Int = 0) {
        if (feedAdapter == null) {
            feedAdapter = FeedRTAdapter(
                requireActivity(),
                this,
                feedItems,
                false,
                true,
                "profile",
                "",
                epIdentityModel,
                { clickPosition, adapterPosition ->
                    // A tapped ad is logged with the place on the cell that was tapped.
                    feedItems.getOrNull(adapterPosition)?.messageModel?.let {
                        Utility.logAdEvents(activity, "Ad Clicked", AdRudderEventType.IN_STREAM, epIdentityModel, it, eventRecordScreen, adClickPosition = clickPosition.value)
                    }
                },
                null,
                eventRecordScreen,
                isIhr()
            )
            feedAdapter?.setEmbedId(epIdentityModel?.embedId)
            feedAdapter?.setInterfaceListener(FeedAbstractFragmentListener(this))
            initTouchListener()
            feedViewPager.apply {
                adapter = feedAdapter
                setHasFixedSize(true)
                removeScrollStateChangeListener(scrollStateChangeListener)
                addScrollStateChangeListener(scrollStateChangeListener)
                removeItemChangedListener(onItemChangedListener)
                addOnItemChangedListener(onItemChangedListener)
                setOffscreenItems(1)
                setItemTransitionTimeMillis(150)
                isNestedScrollingEnabled = false
            }
        } else {
            if (position == 0) {
                feedAdapter?.notifyDataSetChanged()
            } else {
                feedAdapter?.notifyItemRangeInserted(position, insertCount)
            }
        }
    }


    /**
     * isFragmentSwitch sets the switching flag, which only playCurrentVideo with isFragmentSwitch
     * true clears. The local isPlaying is the player's playWhenReady, not the field.
     */
    fun pauseCurrentVideo(
        playBackSource: PlayBackSource,
        isFragmentSwitch: Boolean,
        isIhrAppBackgrounded: Boolean
    ) {
        if (isFragmentSwitch) {
            isFragmentSwitching = true
        }

        if (this::feedViewPager.isInitialized) {
            idleTimeCounter?.cancel()

            Utility.showLog("Tag", "Video paused")
            // Ad timers stop and the pause time is stored, which checkVideoStateAndResume uses to
            // decide between resuming the timer and rebuilding the ad.
            if (feedItems.isNotEmpty() && feedViewPager.currentItem != -1 && feedItems.size > feedViewPager.currentItem && feedItems[feedViewPager.currentItem].type == ExploreVideoType.ADS) {
                val adViewHolder =
                    feedViewPager.getViewHolder(feedViewPager.currentItem) as? FeedRTAdapter.ViewHolder

                if (adViewHolder != null && isAdVisible()) {
                    if (adViewHolder.nativeAd != null || adViewHolder.displayAd != null) {
                        adViewHolder.adTimer?.cancel()
                        adViewHolder.adPauseTimeStamp = System.currentTimeMillis()
                    }
                }
            }

            val textureVideoView: PlayerView? =
                getTextureVideoView(feedViewPager.currentItem)
            if (textureVideoView != null && textureVideoView.player != null) {
                val isPlaying = textureVideoView.player?.playWhenReady ?: false
                textureVideoView.player?.playWhenReady = false
                GenuinAudioManager.manageAudioFocus(false, false)
                logPauseCallBackEvent(playBackSource)
                // Track end is logged only when something was playing and the pause is not a long
                // press or a CUSTOM countdown hold. The completion rate is truncated to two
                // decimals: 30,000 of 45,000 ms gives 66.66, then 66, then 0.66.
                if (isPlaying && playBackSource != PlayBackSource.LONG_PRESS && playBackSource != PlayBackSource.FEED_CONTINUE) {
                    val eventParams = HashMap<String, Any?>()
                    addIHEventParams(eventParams)
                    eventParams["completion_rate"] = ((getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat() ?: 0f) / (getTextureVideoView(feedViewPager.currentItem)?.player?.duration?.toFloat() ?: 1f) * 100).toInt() / 100f
                    eventParams["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                    eventParams["end_reason"] = if (playBackSource == PlayBackSource.USER) "pause" else if (isIhrAppBackgrounded) "background" else "new_station_start"
                    ihrEventHandler.logTrackEnd(eventParams)
                }
            }
            // Leaving the screen stops the adapter's players, not only the current one.
            if (playBackSource == PlayBackSource.NAVIGATION) {
                feedAdapter?.updateStopPlayers()
            }
        }
    }


    /**
     * Keeps the dialog in the dialog field so onCloseErrorDialog can dismiss it; OK or back
     * resumes playback.
     */
    fun showReportSuccessDialog() {
        val dialog = Dialog(activity as Context)
        this@FeedAbstractFragment.dialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_common_new)
        this@FeedAbstractFragment.dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        this@FeedAbstractFragment.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this@FeedAbstractFragment.dialog?.setOnCancelListener { dialogInterface ->
            onDialogCancelled(this, dialogInterface)
        }
        this@FeedAbstractFragment.dialog?.show()
        val title: TextView? =
            this@FeedAbstractFragment.dialog?.findViewById<CustomTextView>(R.id.dialog_title)
        val desc: TextView? =
            this@FeedAbstractFragment.dialog?.findViewById<CustomTextView>(R.id.dialog_message)
        val ok: CustomMaterialButton? = this@FeedAbstractFragment.dialog?.findViewById(R.id.btnOkay)
        title?.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.rep_suc_pp_t1
        )
        desc?.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.rep_suc_pp_st
        )
        ok?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        ok?.setOnClickListener { v -> onCloseErrorDialog(this, v) }
    }


    /**
     * Shows the pause glyph on the current page's play icon while [isPlaying], otherwise the
     * play glyph and a "paused" content description.
     */
    fun updatePlayIcons() {
        // The play/pause glyphs and content descriptions are for the isIhr layout's icon.
        // Neighbours follow the same state unless autoplay is ALWAYS outside isIhr.
        val currentIndex = feedViewPager.getCurrentItem()
        val topIcon = getIHPlayIconIv(currentIndex)
        getLLIHPlayIconIv(currentIndex)
        if (!isPlaying) {
            if (topIcon != null) topIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_iheart_play,
                    null
                )
            )
            val llTopIcon = getLLIHPlayIconIv(currentIndex)
            if (llTopIcon != null) llTopIcon
                .setContentDescription(getResources().getString(R.string.clip_paused_p))
        } else {
            if (topIcon != null) topIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_iheart_pause,
                    null
                )
            )
            val llTopIcon = getLLIHPlayIconIv(currentIndex)
            if (llTopIcon != null) llTopIcon
                .setContentDescription(getResources().getString(R.string.clip_paused_np))
        }
        val prevLo = getIHPlayIconIv(currentIndex - 1)
        val nextLo = getIHPlayIconIv(currentIndex + 1)
        // Neighbouring pages follow the same state unless autoplay is always on
        if (SDKSettings.feedAutoplayConfig() != FeedAutoplayType.ALWAYS || isIhr()) {
            try {
                if (isPlaying) {
                    if (prevLo != null) prevLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_pause,
                            null
                        )
                    )
                    if (nextLo != null) nextLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_pause,
                            null
                        )
                    )
                } else {
                    if (prevLo != null) prevLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_play,
                            null
                        )
                    )
                    if (nextLo != null) nextLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_play,
                            null
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Continue starts the login flow with a pending report; cancel or dismiss resumes playback.
     */
    fun showReportOptionsDialog() {
        Utility.showTwoOptionsDialog(
            requireContext(),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_t1),
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.lg_t_rep_pp_st
            ),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cancel),
            {
                showReportLoginDialog(
                    this
                )
            },
            { dialogInterface: DialogInterface? ->
                onDismissPlaybackDialog(
                    this,
                    dialogInterface
                )
            })
    }


    // While an ad plays on the current page, hands the player back shortly after
    fun checkAdPlayback() {
        // Re-checks the ad after 300 ms and plays it again only if it is still the one playing.
        try {
            val textureVideoView = getTextureVideoView(feedViewPager.currentItem)
            if (textureVideoView != null) {
                val player = textureVideoView.player
                if (player != null && player.isPlayingAd) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The ad keeps playing if it was held while the page was away.
                        if (textureVideoView.player?.isPlayingAd == true) textureVideoView.player?.play()
                    }, 300L)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Single video delete: cancel and back resume playback, delete goes to deleteVideo.
     */
    fun showDeleteVideoDialog() {
        val mVideoDeleteDialog = Dialog(activity!!)
        mVideoDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mVideoDeleteDialog.setContentView(R.layout.common_simple_dialog_new)
        mVideoDeleteDialog.getWindow()!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mVideoDeleteDialog.getWindow()!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mVideoDeleteDialog.show()
        val titleText =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialogMessage =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancelButton =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val rightButton =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        rightButton.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.cta_del
            )
        )
        titleText.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.l_psts_del_pp_t1
            )
        )
        dialogMessage.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.l_psts_del_pp_st
            )
        )
        cancelButton.setOnClickListener(View.OnClickListener { v: View? ->
            dismissErrorDialog(
                mVideoDeleteDialog,
                this,
                v
            )
        })
        rightButton.setOnClickListener(View.OnClickListener { v: View? ->
            deleteVideo(
                mVideoDeleteDialog,
                this,
                v
            )
        })
        mVideoDeleteDialog.setOnCancelListener { dialog: DialogInterface? ->
            onCancelPlaybackDialog(
                this,
                dialog
            )
        }
    }


    /**
     * Builds the four not-interested reasons for the current item. The user row names the owner
     * with an @ prefix, and the community row appears only when the loop has a community.
     * Non-video items send an empty id and type 0. The rows map to feedback types 1, 2, 3 and 4
     * through their handlers, and every path resumes playback.
     */
    fun showNotInterestedBottomSheet() {
        @SuppressLint("InflateParams") val sheetView =
            layoutInflater.inflate(R.layout.bottom_sheet_not_interested, null)
        val notInterestedDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)

        val userIssueView: TextView = sheetView.findViewById(R.id.tvUserIssue)
        val communityIssueView: TextView = sheetView.findViewById(R.id.tvCommunityIssue)
        val communityDividerView: View = sheetView.findViewById(R.id.viewDividerCommunity)
        val topicIssueView: TextView = sheetView.findViewById(R.id.tvTopicIssue)
        val otherIssueView: TextView = sheetView.findViewById(R.id.tvOtherIssue)
        val closeView: ImageView = sheetView.findViewById(R.id.ivClose)

        //User issue
        //fonts loading
        val model: ExploreViewModel<*> = feedItems.get(feedViewPager.currentItem)
        val dnSug = LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst)
        val demiBold = BEFontType.DEMI_BOLD
        userIssueView.text = GenuinString.formatSpannableBuilder(activity, dnSug, demiBold, null, false,
            "@"+(model.messageModel?.owner?.nickname))
        val userId = model.messageModel?.owner?.userId ?: ""
        //Community issue
        var communityId = ""
        var messageId = ""
        var type = 0
        if (Utility.isVideoType(model)) {
                communityId = ""
                messageId = ""
                type = SparkContentType.CONVERSATION_VIDEO.value
                val loopsModel = model.loopsModel
                val messageModel = model.messageModel
                messageId = messageModel?.messageId ?: ""
                if(loopsModel == null || loopsModel.community == null ) {
                    communityIssueView.visibility = View.GONE
                    communityDividerView.visibility = View.GONE
                } else  {
                    communityIssueView.visibility = View.VISIBLE
                    communityDividerView.visibility = View.VISIBLE

                    //fonts loading
                    communityIssueView.text = GenuinString.formatSpannableBuilder(activity, LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
                        BEFontType.DEMI_BOLD, null, false, loopsModel.community?.name)
                    if(loopsModel!=null && loopsModel.community!=null && loopsModel.community?.communityId?.isNotEmpty() == true) {
                        communityId = loopsModel.community?.communityId ?: ""
                    }
                }
        }

        userIssueView?.setOnClickListener { v: View ->
            onNotInterestedWithUser(notInterestedDialog, this, messageId, type, userIssueView, userId, model, v)
        }
        communityIssueView?.setOnClickListener { v: View ->
            onNotInterestedCommunityClicked(notInterestedDialog, this, messageId, type, communityIssueView, communityId, model, v)
        }
        topicIssueView?.setOnClickListener { v: View ->
            onNotInterestedWithoutUser(notInterestedDialog, this, messageId, type, topicIssueView, model, v)
        }
        otherIssueView?.setOnClickListener { v: View ->
            onNotInterestedOptionClick(notInterestedDialog, messageId, type, otherIssueView, model)
        }
        closeView?.setOnClickListener { v: View ->
            onNotInterestedCancel(notInterestedDialog, this, v)
        }

        notInterestedDialog.setContentView(sheetView)

        notInterestedDialog.setCancelable(true)
        notInterestedDialog.setOnCancelListener { dialog: DialogInterface ->
            resumePlaybackOnDialogDismiss(dialog)
        }
        notInterestedDialog.show()
    }


    /**
     * OK button of the report success dialog.
     */
    private fun onCloseErrorDialog(fragment: FeedAbstractFragment, v: View) {
        if(fragment.dialog!=null) {
            fragment.dialog!!.dismiss()
        }
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    /**
     * Deletes a whole loop by chat_id; the FeedAbstractFragmentCallDeleteLoop1 listener receives
     * the result.
     */
    private fun onDeleteLoopConfirmed(dialog: Dialog, fragment: FeedAbstractFragment, v: View) {
        dialog.dismiss()
        try {
            val model = fragment.feedItems.get(fragment.feedViewPager.currentItem)
            val body: MutableMap<String, Any> = HashMap()
            body["chat_id"] = model.feedId ?: ""
            BaseAPIService(
                fragment.context, "conversation", true, body,
                FeedAbstractFragmentCallDeleteLoop1(model, fragment), "DELETE_WITH_QUERY", true
            )
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }


    private fun onUndoNotInterestedClick(fragment: FeedAbstractFragment, contentId: String, position: Int, v: View) {
        fragment.callApiForNotInterested(contentId, position, false, 0, "", "")
        val notInterestedList =
            SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
        notInterestedList.remove(contentId)
        SharedPrefUtils.setArrayPrefs(
            fragment.context,
            "not_interested_list",
            notInterestedList
        )
    }


    /**
     * Cancel button of the delete confirmation dialog.
     */
    private fun onVideoDeleteCancelClicked(videoDeleteDialog: Dialog, fragment: FeedAbstractFragment, v: View) {
        videoDeleteDialog.dismiss()
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    private fun onDialogCancelled(fragment: FeedAbstractFragment, dialog: DialogInterface) {
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    /**
     * Updates every item in allVideoList whose community matches the event. A join start marks
     * items as joining; the end of the joining animation clears the flag and returns without
     * refreshing the pills. Failure, request, guideline failure, joined and the leave case each
     * set their own flags, and the snackbars are skipped during a fragment switch.
     */
    private fun onCommunityBroadcast(event: CommunityBroadcastToFeedEvent, fragment: FeedAbstractFragment) {
        if (event.isJoining) {
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item -> item.getCommunity()?.isJoining = true }
        } else if(event.isJoiningAnimComplete){
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId &&
                        item.getCommunity()?.isJoining == true
            }
            matched.forEach { item -> item.getCommunity()?.isJoining = false }
            // The pills are left as they are once the joining animation has finished
            return
        } else if (event.isFailure) {
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_jnd_err),
                    false
                )
            }
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item -> item.getCommunity()?.isJoining = false }
        } else if(event.isRequested){
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_pr_err),
                    false
                )
            }
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.communityJoinRequested = true
            }
        } else if(event.isGuidelineFailure){
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.isJoining = false
            }
        } else if (event.isJoined) {
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_jnd),
                    false
                )
            }
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
        } else {
            val all = fragment.allVideoList
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            // The leave case: role NONE, no pending join or request, and the loop's subscription
            // and member info cleared.
            matched.forEach { item ->
                item.getCommunity()?.loggedInUserRole = CommunityMemberRole.NONE.value
                item.getCommunity()?.isJoining = false
                item.getCommunity()?.communityJoinRequested = false
                item.loopsModel?.isSubscriber = false
                item.loopsModel?.memberInfo = null
            }

        }
        //Updating CTA pills
        fragment.feedAdapter?.updateCTAPills()
    }


    /**
     * Appends a no-internet cell; the adapter is notified only if it exists.
     */
    private fun addNoInternetItem(fragment: FeedAbstractFragment) {
        val model = ExploreViewModel<Any>()
        model.type = ExploreVideoType.NO_INTERNET
        fragment.feedItems.add(model)
        if(fragment.feedAdapter!=null) {
            fragment.feedAdapter?.notifyItemInserted(fragment.feedItems.size - 1)
        }
    }


    /**
     * Resumes the adapter's players, then shows the video surface once it can render, so no blank
     * frame appears.
     */
    private fun resumePlayersOnSurfaceReady(fragment: FeedAbstractFragment, pv: PlayerView?) {
        fragment.feedAdapter?.updateResumePlayers()
        if (pv != null) Utility.prepareSurfaceTextureView(pv) {
            pv.videoSurfaceView?.alpha = 1.0f
        }
    }


    /**
     * Guarded against repeated taps. Without a UI navigator a toast shows and playback resumes. It
     * opens loop details only when both redirection settings allow it and a chat id exists;
     * otherwise the sheet just closes.
     */
    private fun onOpenLoopDetailsClicked(fragment: FeedAbstractFragment, model: ExploreViewModel<*>, v: View) {
        if (Utility.isMultipleTimeClicked()) return
        if (fragment.bottomSheetDialog != null) {
            fragment.bottomSheetDialog!!.dismiss()
        }
        val loopsModel = if (Utility.isVideoType(model)) model.loopsModel else null
        val isWelcomeLoop = loopsModel?.isWelcomeLoop ?: false
        val chatId = model.feedId
        if(NavigatorRegistry.uiNavigator==null){
            Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity)
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            return
        }

        if(SDKSettings.isRedirectionEnable(fragment.epIdentityModel) && SDKSettings.isGroupRedirectionEnable(fragment.epIdentityModel)) {
            val activity = fragment.activity
            if(activity != null){
                NavigatorRegistry.uiNavigator?.openLoopDetailsActivity(
                    activity,
                    chatId ?: return,
                    isWelcomeLoop,
                    fragment.epIdentityModel
                )
            }
        }
    }


    /**
     * Without a host app navigator and without login, the user is offered a login first; otherwise
     * the reason sheet opens.
     */
    private fun onReportVideoClicked(fragment: FeedAbstractFragment, v: View) {
        if (Utility.isMultipleTimeClicked()) return
        if (fragment.bottomSheetDialog != null) {
            fragment.bottomSheetDialog!!.dismiss()
        }
        fragment.sendDataDogLogs("Report Video Clicked", Properties(), fragment.feedViewPager.currentItem)
        if (NavigatorRegistry.appNavigator == null && !SDKSettings.isLoggedIn(fragment.requireContext())) {
            fragment.showReportOptionsDialog()
        } else {
            fragment.openBottomSheetDialogForReport()
        }
    }


    /**
     * Feedback type 2 carries the community id as its data id.
     */
    private fun onNotInterestedCommunityClicked(notInterestedDialog: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String, position: Int, textView: TextView, communityId: String, model: ExploreViewModel<*>, clickedView: View) {
        notInterestedDialog.dismiss()
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        fragment.callApiForNotInterested(contentId, position, true, 2, textView.text.toString(), communityId)
        Utility.showNotInterestedSnackBar(fragment.requireActivity(), model.feedThumbnail) { undoClicked: View? ->
            onUndoNotInterestedSnackBarClick(fragment, contentId, position, undoClicked)
        }
    }


    /**
     * Undo from the snackbar: sends false and drops the id from the local list.
     */
    private fun onUndoNotInterestedSnackBarClick(fragment: FeedAbstractFragment, contentId: String, position: Int, v: View?) {
        fragment.callApiForNotInterested(contentId, position, false, 0, "", "")
        val notInterestedList =
            SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
        notInterestedList.remove(contentId)
        SharedPrefUtils.setArrayPrefs(
            fragment.context,
            "not_interested_list",
            notInterestedList
        )
    }

    /**
     * Set by a non-transient focus loss in onApplyPause2.
     */
    private var isPermanentFocusLoss = false

    /**
     * True between a first tap and handleFeedTap; a second tap within debounceDelay clears it,
     * which turns the pending single tap into a double tap.
     */
    private var isSingleTapPending = false


    /**
     * When the subscribe animation ends, only the subscribing flag is cleared and the pills are
     * left alone. Otherwise a failure clears the flag, and a success stores the subscription and,
     * on subscribing while the community role is NONE, marks the user as joining and MEMBER; the
     * pills then refresh.
     */
    protected fun manageGroupSubscription(response: GroupSubscriptionEvent) {
        if (response.isSubscribeAnimComplete) {
            allVideoList.filter {
                (it.loopsModel?.chatId == response.chatId) &&
                        (it.loopsModel != null) &&
                        (it.loopsModel!!.isSubscribing)
            }.forEach {
                it.loopsModel?.isSubscribing = false
            }
        } else {
            val feedsByChat = allVideoList
                .filter { it.loopsModel?.chatId == response.chatId }

            feedsByChat.forEach { feed ->
                val loopsModel = feed.loopsModel
                val community = feed.getCommunity()

                when {
                    response.isFailure -> {
                        loopsModel?.isSubscribing = false
                    }

                    else -> {
                        loopsModel?.isSubscriber = response.isSubscribe

                        if (response.isSubscribe &&
                            community?.loggedInUserRole == CommunityMemberRole.NONE.value
                        ) {
                            community.isJoining = true
                            community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                        }
                    }
                }
            }
            feedAdapter?.updateCTAPills()
        }
    }


    //update comment count on every screen of the feed
    protected fun updateCommentCount(response: FeedCommentCountEvent) {
        // An unknown message id gives index -1, whose tag matches no view, so only the model is
        // left unchanged too.
        try {
            val exploreViewModel =
                feedItems.find { it.messageModel?.messageId == response.messageId }

            exploreViewModel?.loopsModel?.setCommentsCount(response.count.toString())

            val index = feedItems.indexOf(exploreViewModel)

            feedViewPager.findViewWithTag<TextView>("tv_comment_count" + index)
                ?.text = Utility.formatNumber(response.count)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    //update editPost of messageModel
    protected fun applyEditPost(response: EditPostEvent) {
        // Only the first video item whose last message id matches is updated. A new description
        // refreshes its group info if the page is bound; new link-outs on the current page reset
        // the link-out and show it again immediately if the preview was visible, otherwise after
        // the normal delay.
        val messageJsonServer = response.messageJsonObj
        val convId = messageJsonServer?.optString("message_id", "")
        for (i in 0 until feedItems.size) {
            val item = feedItems[i]
            if (Utility.isVideoType(item)) {
                val loopsModel = item.loopsModel
                val messageModel = loopsModel?.messages?.get(loopsModel.messages?.size!! - 1)
                if (messageModel?.messageId == convId) {
                    Utility.updateMessageModelAfterEditPost(messageJsonServer, messageModel)
                    if (messageJsonServer?.has("description_text") == true) {
                        val holder =
                            feedViewPager.findViewHolderForAdapterPosition(i) as FeedRTAdapter.ViewHolder?
                        if (holder != null) {
                            feedAdapter?.showLoopGroupInfo(holder, loopsModel)
                        }
                    }
                    if (messageJsonServer?.has("linkouts") == true && convId == feedItems[feedViewPager.currentItem].convId && cardPreviewLayout != null) {
                        val previewVisible =
                            cardPreviewLayout?.visibility == View.VISIBLE
                        resetLinkOut(feedViewPager.currentItem)
                        messageModel?.linkoutTimerInitiated = false
                        if (messageModel != null && messageModel.containsLinkOuts()) {
                            if (previewVisible) {
                                showLinkOutPreview(messageModel)
                            } else {
                                showLinkOuts(messageModel)
                            }
                        }
                    }
                    break
                }
            }
        }
    }


    fun findSparkTextView(): TextView? {
        return feedViewPager.findViewWithTag("tv_spark" + feedViewPager.currentItem)
    }


    /**
     * Returns the current page to 1x speed and hides the badge; used when an edge long press ends.
     */
    fun resetPlaybackState() {
        val textureViewOfVideoView =
            getTextureVideoView(feedViewPager.currentItem)
        textureViewOfVideoView?.getPlayer()?.setPlaybackSpeed(1.0f)
        llPlaybackSpeed?.visibility = View.GONE
    }


    /**
     * Open so subclasses can change focus handling. A non-transient loss is remembered. Playback
     * pauses only when playing and not switching, and isPausedViaFocusLoss lets an ApplyPlayEvent
     * resume it.
     */
    open fun onApplyPause2(response: ApplyPauseEvent) {
        if (!response.isTransientFocusLoss) {
            isPermanentFocusLoss = true
        }

        if (isPlaying && !isFragmentSwitching) {
            playPauseManagement(false)
            isPausedViaFocusLoss = true
        }

    }


    /**
     * Feedback type 4 with the option's label as text and no data id.
     */
    private fun onNotInterestedOptionClick(
        bottomSheetDialogNotInterested: BottomSheetDialog,
        contentId: String,
        position: Int,
        optionView: TextView,
        model: ExploreViewModel<*>
    ) {
        bottomSheetDialogNotInterested.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
        callApiForNotInterested(contentId, position, true, 4, optionView.text.toString(), "")
        Utility.showNotInterestedSnackBar(requireActivity(), model.feedThumbnail) { undoView: View? ->
            onUndoNotInterestedSnackBarClick(this, contentId, position, undoView)
        }
    }


    private fun resumePlaybackOnDismiss(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    private fun onErrorDialogButtonClick(errorDialog: Dialog) {
        errorDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    private fun resumePlaybackOnDialogDismiss(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }


    private fun onWalletPointsUpdated(event: WalletPointsEvent) {
        manageWalletRewardsUpdated(event)
    }


    private fun onMessageUpdate(messageUpdateEvent: MessageUpdateEvent) {
        if (!TextUtils.isEmpty(messageUpdateEvent.messageId) && messageUpdateEvent.isDeleted) {
            deleteVideoFromScreen(messageUpdateEvent.messageId ?: "", true)
        }
    }


    private fun onCommunityCreated(event: CommunityCreateEvent) {
        manageCommunityCreated(event)
    }


    private fun onCommunityDeleted(event: CommunityDeleteEvent) {
        manageCommunityDeleted(event)
    }


    private fun onProfileUpdated(event: ProfileUpdateEvent) {
        manageProfileUpdate(event)
    }


    // ignores clicks that come within a second of the previous one
    private fun onCtaClick(messageModel: MessageModel, linkOutModel: LinkOutModel?, isFromLinkOut: Boolean) {
        // Shares the one-second guard with the navigation taps; a deeplink taking over returns
        // before the click time is recorded.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L || goToInteractionDeeplinkIfApplicable()) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        sendCTAClickLogs(messageModel, linkOutModel)
        val activity = requireActivity()
        Utility.handleDeepLinkNavigation(activity, linkOutModel?.ctaLink ?: "", isFromLinkOut, epIdentityModel)
    }


    /**
     * Ignored if the user has moved on to another page. It plays only when playback is allowed and
     * wanted, no profile interruption is running, and the player is not already set to play.
     */
    private fun playWhenSurfaceReady(position: Int, view: PlayerView, playBackSource: PlayBackSource) {
        if (position == feedViewPager.currentItem) {
            feedAdapter?.updateResumePlayers()
            if (shouldPlayVideo() && isPlaying && !isFragmentSwitching
                && !InterruptProfileCompletionManager.isInterruptionFlowActive()
                && view.player != null
            ) {
                val player = view.player
                // A pause caused by focus loss blocks the restart here. Nothing in this class
                // clears isPausedViaFocusLoss.
                if ((player == null || !player.playWhenReady) && !isPausedViaFocusLoss) {
                    Utility.prepareSurfaceTextureView(
                        view,
                        PlayOnSurfaceReadyCallback(position, this, view, playBackSource)
                    )
                }
            }
        }
    }


    /**
     * Visible only in the two muted states.
     */
    private fun updateMuteIconVisibility(muteIcon: ImageView?) {
        if (muteIcon != null) {
            muteIcon.visibility =
                if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED
                    && GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                ) View.GONE else View.VISIBLE
        }
    }


    private fun removeLazyLoadingCell() {
        removeCell(ExploreVideoType.LAZY_LOADING)
    }


    /**
     * If the removed item is on screen and a next item exists, the pager moves there first. Every
     * page's tags embed its position, which shifts after a removal, so all items are rebound with
     * the "update_tags" payload.
     */
    private fun removeItemAt(items: ArrayList<ExploreViewModel<*>>, position: Int) {
        val size = items.size
        val nextPosition = position + 1
        // move on to the next item before removing the one on screen
        if (size > nextPosition && feedViewPager.currentItem == position) {
            feedViewPager.scrollToPosition(nextPosition)
        }
        items.removeAt(position)
        feedAdapter?.notifyItemRemoved(position)
        feedAdapter?.notifyItemRangeChanged(0, items.size, "update_tags")
    }


    /**
     * Returns true only for ACTION_DOWN outside ad playback. DOWN records the start y and edge
     * touch and starts the 500 ms long-press timer; MOVE cancels it unless it already fired;
     * CANCEL resets and resumes.
     */
    protected fun onFeedTouch(v: View, event: MotionEvent): Boolean {
        var handled = false
        val width = v.width

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                val textureViewOfVideoView =
                    getTextureVideoView(feedViewPager.currentItem)
                val isPlayingAd = textureViewOfVideoView?.getPlayer()?.isPlayingAd() == true

                if (!isPlayingAd) {
                    scaleFactor = event.y
                    val isLeftEdge = event.x <= thresholdEdges
                    val isRightEdge = event.x >= width - thresholdEdges

                    longPressed = false
                    isEdgeTouch = isLeftEdge || isRightEdge

                    // Without a move, up or cancel within 500 ms, deferredCallback runs
                    // handleLongPressSpeed.
                    mainHandler.postDelayed(deferredCallback, 500)
                    handled = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                if (!longPressed) {
                    isEdgeTouch = false
                    mainHandler.removeCallbacks(deferredCallback)
                }

            }

            MotionEvent.ACTION_CANCEL -> {
                // reset state
                longPressed = false
                isEdgeTouch = false
                mainHandler.removeCallbacks(deferredCallback)

                refreshFeedUi()
                playCurrentVideo(PlayBackSource.SCROLL)
            }

            MotionEvent.ACTION_UP -> {
                isDragging = false

                // Separate out the diff of current and start
                val diff = event.y - scaleFactor
                mainHandler.removeCallbacks(deferredCallback)
                // Less than 10 px of vertical travel counts as a tap; for example down at y 800
                // and up at y 806 is a tap, at y 830 a swipe.
                if (Math.abs(diff) < 10) {
                    // second tap within the delay
                    if (SystemClock.elapsedRealtime() - pressStartTime < debounceDelay) {
                        isSingleTapPending = false
                        if (longPressRunnable != null && longPressHandler != null) longPressHandler?.removeCallbacks(
                            longPressRunnable!!
                        )

                        // A double tap sparks the current item unless the list is empty or a
                        // deeplink takes over.
                        if (!feedItems.isEmpty() && !goToInteractionDeeplinkIfApplicable()) {
                            manageSparkUnSpark(true)
                        }
                    }

                    // long press or first tap
                    else {
                        // End of a long press: outside an ad, the speed returns to 1x if it was an
                        // edge hold, the overlay returns and playback resumes with the LONG_PRESS
                        // source.
                        if (longPressed) {
                            longPressed = false
                            if (!isAdVisible()) {
                                if (isEdgeTouch) {
                                    isEdgeTouch = false
                                    resetPlaybackState()
                                }
                                if (longPressRunnable != null && longPressHandler != null) longPressHandler?.removeCallbacks(
                                    longPressRunnable!!
                                )
                                refreshFeedUi()
                                playCurrentVideo(PlayBackSource.LONG_PRESS)
                            }
                        } else {
                            // first tap: wait for a possible second tap
                            isSingleTapPending = true
                            if (longPressRunnable != null && longPressHandler != null) longPressHandler?.postDelayed(
                                longPressRunnable!!, debounceDelay
                            )
                            pressStartTime = SystemClock.elapsedRealtime()
                        }
                    }

                }
                //Swiping behaviour
                else {
                    // A swipe cancels any long press; outside an ad the speed and overlay are
                    // restored and the current page resumes as SCROLL.
                    longPressed = false
                    if (!isAdVisible()) {
                        if (isEdgeTouch) {
                            isEdgeTouch = false
                            resetPlaybackState()
                        }
                        refreshFeedUi()
                        if (!feedItems.isEmpty()) {
                            playCurrentVideo(PlayBackSource.SCROLL)
                        }
                    }
                }
            }
        }

        // Replaced after every event, so the pair posted by the next ACTION_UP is the one created
        // here.
        longPressHandler = Handler(Looper.getMainLooper())
        longPressRunnable = Runnable { handleFeedTap(this) }

        return handled
    }

    /**
     * When true, the report option appears in the options sheet even without login permission.
     */
    abstract val showReportOptionWithoutLogin: Boolean

    /**
     * Lets a subclass show the not-interested row when the item cannot be deleted.
     */
    abstract val showNotInterestedOption: Boolean


    open fun clearSparkScreenshot() {
        // Implementation intentionally left empty
    }


    open fun markSwipeGestureCompletion(adapterPosition: Int) {
        // Implementation intentionally left empty
    }

    /**
     * The wider list that community, membership and subscription updates search; it may hold items
     * beyond the pager's feeds.
     */
    abstract val allVideoList: ArrayList<ExploreViewModel<*>>


    open fun manageInterruptionsIfNecessary() {
        // Implementation intentionally left empty
    }


    open fun manageCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        // Implementation intentionally left empty
    }


    open fun manageProfileUpdate(event: ProfileUpdateEvent) {
        // Implementation intentionally left empty
    }


    /**
     * Subclass reaction to KSLoginFlowEvent, reached through ksLoginFlowEvent.
     */
    abstract fun manageKSLogin(event: KSLoginFlowEvent)


    open fun manageLogout(event: KSLogoutEvent) {
        // Implementation intentionally left empty
    }


    open fun manageCommunityCreated(event: CommunityCreateEvent) {
        // Implementation intentionally left empty
    }


    open fun manageCommunityDeleted(event: CommunityDeleteEvent) {
        // Implementation intentionally left empty
    }


    open fun manageSwipeToRefresh(enable: Boolean) {
        // Implementation intentionally left empty
    }


    open fun manageWalletRewardsUpdated(event: WalletPointsEvent) {
        // Implementation intentionally left empty
    }


    /**
     * Called from onViewCreated before the volume observer is registered; subclasses set up their
     * views here.
     */
    abstract fun setupCommonViews()


    /**
     * Extra top bar hidden and shown along with rlTop; none by default.
     */
    open val rlTopAdditional: RelativeLayout?
        get() = null


    open fun dismissFeedOptions() {
        // Implementation intentionally left empty
    }


    /**
     * Gates every playback start in this class, onCurrentItemChanged and the repost tooltip.
     */
    abstract fun shouldPlayVideo(): Boolean

    abstract fun manageTryAgain()


    /**
     * True disables muting, unmuting and sparks and marks track ends and session ends with "stop".
     */
    open fun isCurrentCellEndOfFeed(): Boolean {
        return false
    }


    open fun changeGestureVisibilityToGone() {
        // Implementation intentionally left empty
    }


    /**
     * Returning true makes taps and navigation skip their normal action; the default never does.
     */
    open fun goToInteractionDeeplinkIfApplicable(): Boolean {
        return false
    }


    open fun isGestureVisible(): Boolean {
        return false
    }


    open fun gestureManagement(gestureType: GestureType) {
        // Implementation intentionally left empty
    }


    open fun gesturesOnVideoCompletion() {
        // Implementation intentionally left empty
    }


    /**
     * Called after each page change only when no placeholder cell is present; exceptions are
     * caught there.
     */
    abstract fun managePagination(adapterPosition: Int)

    /**
     * Tracks whether this fragment has sent its first play event;
     * playVideoFromOnCurrentItemChanged sets it and uses it to choose the play source.
     */
    abstract var isFirstPlayEventSent: Boolean



    open fun resetIdleTimeCounter() {
        // Implementation intentionally left empty
    }


    open fun hideIfPlayPauseMuteUnmuteGesture() {
        // Implementation intentionally left empty
    }


    open fun markAudioStateModifiedByUser() {
        // Implementation intentionally left empty
    }


    open fun scrollBaseView(playPos: Int) {
        // Implementation intentionally left empty
    }


    open fun switchCommunitySuggestionPager(isCustomisedInterests: Boolean, position: Int) {
        // Implementation intentionally left empty
    }


    open fun managePodcastTitleTop(position: Int) {
        // Implementation intentionally left empty
    }


    open fun markGestureCompleted(gestureType: GestureType) {
        // Implementation intentionally left empty
    }


    open fun sendVideoInViewLog(messageId: String, loop: LoopsModel, attributes: AttributesModel?) {
        // Implementation intentionally left empty
    }


    open fun setGroupName() {
        // Implementation intentionally left empty
    }


    open fun storeSparkScreenshotIfNeeded(onItemChange: Boolean) {
        // Implementation intentionally left empty
    }

    /**
     * Sent as event_record_screen with every event, and given to the adapter and to navigation
     * screens.
     */
    abstract val eventRecordScreen: String

    /**
     * Sends content_id, type and is_not_interested. A true value also stores the id in the local
     * list and adds feedback with the type and text, plus a data id only for types 1 and 2; a
     * false value sends no feedback and leaves the list alone. Failures while building the request
     * are caught.
     */
    fun callApiForNotInterested(contentId: String, typePost: Int, value: Boolean, type: Int, text: String?, userId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content_id", contentId)
            jsonObject.put("type", typePost)
            jsonObject.put("is_not_interested", value)

            if (value) {
                val arrayList = SharedPrefUtils.getArrayPrefs(context, "not_interested_list")
                arrayList.add(contentId)
                SharedPrefUtils.setArrayPrefs(context, "not_interested_list", arrayList)

                val fbJsonObject = JSONObject()
                fbJsonObject.put("type", type)
                fbJsonObject.put("text", text)
                if (type == 1 || type == 2) {
                    val dataJsonObject = JSONObject()
                    dataJsonObject.put("id", userId)
                    fbJsonObject.put("data", dataJsonObject)
                }
                jsonObject.put("feedback", fbJsonObject)
            }
            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(context, "user_not_interested", requestBody, true, NotInterestedCallback(), "POST", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The top-level type is always 2 and the chosen reason's type goes inside feedback; the
     * callback receives the start time along with the result.
     */
    fun sendReport(type: Int, contentId: String?, text: String?) {
        try {
            if (bottomSheetDialogReport != null) {
                bottomSheetDialogReport!!.dismiss()
            }
            val startTime = System.currentTimeMillis()
            val jsonObject = JSONObject()
            try {
                jsonObject.put("content_id", contentId)
                jsonObject.put("type", 2)
                val fbJsonObject = JSONObject()
                fbJsonObject.put("type", type)
                fbJsonObject.put("text", text)
                jsonObject.put("feedback", fbJsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(context, "report", requestBody, true, FeedAbstractFragmentSendReport1(this, startTime), "POST", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }


    /**
     * Spark control of the current page.
     */
    fun getSparkView(): SparkView? {
        return feedViewPager.findViewWithTag("ll_spark" + feedViewPager.getCurrentItem())
    }


    /**
     * A success response that holds a success message is forwarded through Utility.eventPerform;
     * anything else is ignored, and malformed JSON is logged.
     */
    private class NotInterestedCallback : APIRequestListener {
        override fun onSuccessResponse(response: String?, id: Any?) {
            if (response != null) {
                try {
                    val msg = Utility.eventHappenBg()
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("success")) {
                        val successJsonObject = jsonObject.optJSONObject("success")
                        if (successJsonObject != null && successJsonObject.has("message") && msg != null) {
                            msg.what = 10
                            msg.obj = successJsonObject.optString("message", "")
                            Utility.eventPerform(msg)
                        }
                    }
                } catch (e: JSONException) {
                    Utility.showLogExceptionNew(e)
                }
            }
        }

        override fun onFailureResponse(message: String?, id: Any?) {
            // Implementation intentionally left empty
        }
    }
}



/**
 * Used to get notified when media key volume button is pressed
 */
internal class VolumeChangeCallback(baseFragment: FeedAbstractFragment) : (Int) -> Unit {
    /**
     * Held weakly so the registered observer does not keep a destroyed fragment alive; once it is
     * collected, volume changes do nothing.
     */
    private val abstractFragmentWeakReference: WeakReference<FeedAbstractFragment> = WeakReference<FeedAbstractFragment>(baseFragment)

    override fun invoke(volumeDirection: Int) {
        val baseFragment: FeedAbstractFragment? = abstractFragmentWeakReference.get()
        // A volume change re-applies the current audio state to the current cell without a toast
        // or analytics; playback is left as it is.
        if (baseFragment != null && baseFragment.isFeedPagerInitialized()) baseFragment.muteUnMuteManagement(false)
    }
}
