package com.lanmedor.core.ui.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.C
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout

/**
 * Base for feed screens built on a DiscreteScrollView. The item-changed listener below drives
 * playback, ad layout state, watch analytics and pagination whenever the centred cell changes.
 */
internal abstract class FeedAbstractFragment : Fragment() {

    protected lateinit var feedViewPager: DiscreteScrollView
    lateinit var customLayout: CustomLinearLayout
    var llPlaybackSpeed: LinearLayout? = null
    var epIdentityModel: EPIdentityModel? = null

    var chainedVideoPlay: Boolean = false
    var isFragmentSwitching: Boolean = false

    var hasMorePages: Boolean = false

    lateinit var downloadVideoUrl: String
    var feedItems = ArrayList<ExploreViewModel>()

    var previousPos: Int = -1

    /**
     * Inside this lambda, this is the fragment, not the Runnable, so the fragment is what gets
     * passed on.
     */
    internal open val deferredCallback: Runnable = Runnable {
        handleLongPressSpeed(this)
    }
    val mainHandler = Handler(Looper.getMainLooper())
    val debounceDelay: Long = 200
    private val scrollStateChangeListener =
        object : DiscreteScrollView.ScrollStateChangeListener<ViewHolder> {
            override fun onScroll(
                scrollPosition: Float,
                currentIndex: Int,
                newIndex: Int,
                currentHolder: ViewHolder?,
                newCurrent: ViewHolder?
            ) {
                Utility.showLog("Scroll", "$scrollPosition $currentIndex $newIndex")
            }

            // Clears the screenshot and tap animation as soon as a drag begins, before any new
            // item settles.
            override fun onScrollStart(currentItemHolder: ViewHolder, adapterPosition: Int) {
                clearSparkScreenshot()
                clearTapIconAnim()
            }

            override fun onScrollEnd(currentItemHolder: ViewHolder, adapterPosition: Int) {}
        }
    private val onItemChangedListener =
        object : DiscreteScrollView.OnItemChangedListener<ViewHolder> {
            // Runs once per settled item. Every comparison with previousPos below reads the old
            // position, which is only overwritten as the last step.
            override fun onCurrentItemChanged(viewHolder: ViewHolder?, adapterPosition: Int) {
                try {
                    // -1 means no current item. While paused or not playing, the whole handler is
                    // skipped, including the previousPos update, so the next change is measured
                    // from the last handled position.
                    if (adapterPosition == -1 || feeds.isEmpty() || isPaused || !shouldPlayVideo()) {
                        return
                    }
                    val model = feeds[adapterPosition]
                    if (model.type in arrayOf(
                            ExploreVideoType.NO_INTERNET,
                            ExploreVideoType.ALL_CAUGHT_UP,
                            ExploreVideoType.LAZY_LOADING,
                            ExploreVideoType.END_OF_FEED_LOOPS,
                            ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL,
                            ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                        ) || isAdVisible()
                    ) {
                        // Placeholder, end-of-feed and ad cells hide the gesture hints.
                        changeGestureVisibilityToGone()
                    }
                    if (isIhr) {
                        // Direction comes from the previous position. A repeated notification for
                        // the same position announces nothing.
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
                                // The announcement text is read from the view pager's current
                                // item, not from adapterPosition.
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
                    if (previousPos != adapterPosition) {
                        resetLinkOut(adapterPosition)
                        markSwipeGestureCompletion(adapterPosition)
                        resetTextviewProperties()

                        // reset ui in case ads
                        try {
                            // At the first selection previousPos is -1 and there is no ad cell to
                            // restore. Failures here are swallowed so the rest of the handler
                            // still runs.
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
                        rlTop?.visibility = View.VISIBLE
                        rlTopAdditional?.visibility = View.VISIBLE
                        llTopShadow?.visibility = View.VISIBLE
                        llPlaybackSpeed?.visibility = View.GONE
                        // Uses previousPos because it still points at the cell being left.
                        getLLRTAnimLayout(previousPos)?.visibility = View.VISIBLE
                        llRTAnimLayout?.visibility = View.VISIBLE

                    } else {
                        rlTop?.visibility = View.GONE
                        rlTopAdditional?.visibility = View.GONE
                        llRTAnimLayout?.visibility = View.GONE
                        llTopShadow?.visibility = View.GONE
                    }
                    setStartScrollMillis(System.currentTimeMillis())
                    var loopsModel: LoopsModel? = null
                    if (Utility.isVideoType(model)) {
                        if (model.type == ExploreVideoType.CLICKABLE_POST){
                            hideIfPlayPauseMuteUnmuteGesture()
                        }
                        loopsModel = model.loopsModel
                        setGroupName()
                        if (loopsModel != null)
                            sendVideoInViewLog(model.convId, loopsModel, model.messageModel?.attributes)
                        (loopsModel?.messages?.get(loopsModel.messages?.size!! - 1)).let {
                            it?.linkoutTimerInitiated = false
                        }
                    }
                    // Log watch stats for the previously shown video
                    run videoWatched@{
                        // The label lets the early returns leave only this logging block, so
                        // playback of the new item still runs.
                        val textureVideoView = getTextureVideoView(previousPos)
                        if (textureVideoView == null || textureVideoView.player == null) return@videoWatched
                        try {
                            val currentPos = textureVideoView.player?.contentPosition
                            // Saves where the user left the previous video, unless hasMorePages is
                            // set.
                            if (previousPos != adapterPosition && !hasMorePages) {
                                val currentLoopsModel = feeds[previousPos].messageModel
                                currentLoopsModel?.seekTime = currentPos ?: 0
                            }
                            val totalDuration = textureVideoView.player?.duration?.toFloat()
                            // Players report C.TIME_UNSET when the duration is not yet known, so
                            // no watch event is sent for that video.
                            if(totalDuration==C.TIME_UNSET.toFloat()){
                                return@videoWatched
                            }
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
                            paramsMapVideoWatched["video_play_in_feed"] =
                                if (currentEventModel?.mobileConfigs?.feedVideoPlay?.type == 1)
                                    "video_loop-$repeatVideo"
                                else
                                    "auto_swipe-$repeatVideo"
                            paramsMapVideoWatched["tap_behaviour"] =
                                TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)
                            val linkDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
                            if (linkDelayType == LinkDelayType.CUSTOM.value)
                                paramsMapVideoWatched["link_delay"] =
                                    "$linkDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
                            else
                                paramsMapVideoWatched["link_delay"] =
                                    LinkDelayType.getLinkOutDelayType(linkDelayType)
                            paramsMapVideoWatched["in_feed_reaction"] =
                                SDKSettings.getBrandConfigs()?.reactions?.type ?: "react"
                            paramsMapVideoWatched["link_redirection"] =
                                Utility.getLinkRedirectionInText(loopsModel?.messageModel?.isLinkOutsInAppBrowser == true)
                            if (totalDuration != null) {
                                // Milliseconds to seconds. For example, 45,000 gives 45.0.
                                paramsMapVideoWatched["video_length"] = totalDuration / 1000
                            }
                            if (currentPos != null) {
                                paramsMapVideoWatched["video_view_length"] = currentPos.toFloat() / 1000
                            }
                            val properties = Properties()
                            properties.putAll(paramsMapVideoWatched)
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
                            if (currentPos != null && totalDuration != null) {
                                // Fraction of the previous video watched. For example, 15,000 ms
                                // of 60,000 ms gives 0.25.
                                val videoWatchedRatio =
                                    currentPos.toFloat() / totalDuration
                                sendVideoWatchedLogs(properties, videoWatchedRatio, currentPos)
                                val paramsMap = HashMap<String, Any?>()
                                addIHEventParams(paramsMap, previousPos)
                                val loaderDuration: Float =
                                    getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat()
                                        ?: 0f
                                val totalLoaderDuration =
                                    getTextureVideoView(feedViewPager.currentItem)?.player?.duration?.toFloat()
                                        ?: 1f
                                // Truncates to two decimals. For example, 12,345 ms of 60,000 ms
                                // gives 20.575, then 20, then 0.2. The ratio is read from the
                                // current item's player. The 1f fallback avoids dividing by zero
                                // when there is no player.
                                paramsMap["completion_rate"] = ((loaderDuration / totalLoaderDuration) * 100).toInt() / 100f
                                paramsMap["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                                // The end-of-feed state takes priority over hasMorePages.
                                paramsMap["end_reason"] = if (isCurrentCellEndOfFeed) "stop" else if (hasMorePages) "next_clip_start" else "new_clip_start"
                                ihrEventHandler.logTrackEnd(paramsMap)
                                if (isCurrentCellEndOfFeed) {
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
                    // An exception here skips all remaining steps, including the previousPos
                    // update.
                    try {
                        // Audio muted because focus was lost is restored on the next item change.
                        // This does not happen in the isIhr feed.
                        if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS && !isIhr) {
                            unMuteAudio()
                            GenuinAudioManager.manageAudioFocus(
                                true,
                                false
                            )
                        }
                        if (previousPos != adapterPosition) {
                            // Auto play next
                            val newVideoView: PlayerView? = getTextureVideoView(adapterPosition)
                            // Playback only starts once the surface is ready, through the
                            // callback. Volume is set first, so the video starts at the current
                            // global level.
                            if (shouldPlayVideo() && !isPaused && newVideoView != null && newVideoView.player != null) {
                                newVideoView.player?.volume = GenuinAudioManager.getPlayerVolume()
                                Utility.prepareSurfaceTextureView(newVideoView, SurfaceReadyCallback(this@FeedAbstractFragment, newVideoView,model, viewHolder))
                            }
                            clearVideoPlayCount(previousPos)
                        }
                        // Neighbours on both sides are paused and restarted. At the feed edges
                        // these indices can be -1 or one past the end.
                        pauseAndRestartVideoByPos(adapterPosition - 1)
                        pauseAndRestartVideoByPos(adapterPosition + 1)
                        // While a no-internet or lazy-loading placeholder is in the list,
                        // pagination is not triggered and the repost tooltip is dismissed instead.
                        val count = feeds.count {
                            it.type == ExploreVideoType.NO_INTERNET || it.type == ExploreVideoType.LAZY_LOADING
                        }
                        if (count == 0) {
                            try {
                                // A pagination failure is logged and does not block the tooltip or
                                // the steps below.
                                managePagination(adapterPosition)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // This local handler shadows the mainHandler field. The tooltip check
                            // runs 500 ms later.
                            val mainHandler = Handler(Looper.getMainLooper())
                            mainHandler.postDelayed({ manageRepostTooltip() }, 500)
                        } else {
                            dismissRepostTooltipIfVisible()
                        }

                        // Checks whether the next cell is the vertical community suggestions cell.
                        // This only runs when a next cell exists.
                        if (feeds.size > adapterPosition + 1 && feeds[adapterPosition + 1].type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                            switchCommunitySuggestionPager(false, adapterPosition + 1)
                        }
                        manageInterruptionsIfNecessary()
                        if(!isCurrentCellEndOfFeed) storeSparkScreenshotIfNeeded(true)
                        // The flag is consumed once per item change. While it is set, the seek
                        // time of the item being left is not saved and end_reason reports
                        // next_clip_start.
                        hasMorePages = false
                        // This must stay last. The direction checks, ad reset, watch logging and
                        // clearVideoPlayCount all need the old value. If an exception fires
                        // earlier in this block, previousPos stays stale.
                        previousPos = adapterPosition
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
}
