/*
 * A periodic timer task that, while the feed is not paused and has messages, switches to the UI
 * thread to sync the progress bar with the current page's player. The update then drives per-video
 * bookkeeping from the whole-second position: it counts a view at the halfway second, marks the
 * video read and shrinks the unwatched count at second one, starts link-outs once per message, and
 * logs a single "Video Started" event. Flags on each MessageModel stop these one-shot actions from
 * repeating on later ticks, and any exception is logged rather than thrown.
 */
package com.lanmedor.ui.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import java.util.TimerTask

class VideoProgressTask(private val fragment: FeedLoopFragment) : TimerTask(){
    override fun run() {
        // TimerTask runs on the timer's background thread, so view work is posted to the UI
        // thread; the nullable cast yields null once the fragment has no context.
        if(!fragment.isPaused && fragment.messageList.size != 0){
            val mainActivity: Activity? = fragment.context as Activity?
            if(mainActivity != null) {
                mainActivity.runOnUiThread{updateVideoProgress(fragment)}
            }
        }
    }

    companion object {
        /**
         * Any failure inside, including a null pager hitting the !! calls, is caught and logged,
         * so a single bad tick does not stop later ones.
         */
        @SuppressLint("InflateParams", "UnsafeOptInUsageError")
        fun updateVideoProgress(fragment: FeedLoopFragment) {
            try {
                val textureVideoView: PlayerView? = fragment.getTextureVideoView(fragment.feedViewPager?.currentItem!!)
                // With no player view for the page, the bar is reset to zero; a missing, paused or
                // ad-playing player leaves the bar and all bookkeeping untouched for this tick.
                if (textureVideoView == null) {
                    fragment.videoProgressBar?.progress = 0
                    return
                } else if (textureVideoView.player == null || textureVideoView.player?.isPlaying == false || textureVideoView.player?.isPlayingAd == true) {
                    return
                }

                if (fragment.hasPreloadedLoops) {
                    fragment.thumbnailImage?.visibility = View.GONE
                }

                // Player positions are in milliseconds, and dividing by 1000 truncates to whole
                // seconds, so 12,800 ms gives 12.
                val totalProgress = (textureVideoView.player!!.duration / 1000).toInt().toLong()
                fragment.entryTime = (textureVideoView.player!!.currentPosition / 1000).toInt()
                // half of the video duration, in seconds
                fragment.pageSize = (textureVideoView.player!!.duration / 2000).toInt()
                // The bar works in raw milliseconds, so its max and progress share one unit,
                // unlike the second-based fields above.
                fragment.videoProgressBar?.max = textureVideoView.player!!.duration.toInt()
                fragment.videoProgressBar?.progress = textureVideoView.player!!.currentPosition.toInt()
                val model: MessageModel = fragment.messageList[fragment.feedViewPager?.currentItem!!]
                // Equality on whole seconds means a 25,000 ms video (pageSize 12) is counted only
                // on ticks while the position reads 12 s, and only if isViewCountUpdated is still
                // false.
                if(fragment.entryTime == fragment.pageSize && !model.isViewCountUpdated) {
                    model.viewVideo(fragment.context, VideoConvType.LOOP.value, "feed_loop")
                }

                // Read tracking applies only to subscribers or members, and only on ticks whose
                // position falls between 1 and 2 seconds.
                if (fragment.entryTime == 1 && !model.isRead && (fragment.loopsModel?.isSubscriber == true || fragment.loopsModel?.memberInfo != null)) {
                    model.readVideo(fragment.context, fragment.userId, fragment.chatId)
                    if(fragment.isDescCollapsed){
                        // In collapsed mode, lastIndex drops only for messages missing from
                        // messageQueue; once it is no longer positive, the badge is dismissed
                        // instead of updated.
                        if(!fragment.messageQueue.contains(model.messageId)) {
                            fragment.lastIndex--
                        }
                        if(fragment.lastIndex > 0 ){
                            fragment.updateCountText()
                        }else{
                            fragment.dismissUnwatchedVideosCount()
                        }
                    } else {
                        // Otherwise, groupPostCount drops only while it exceeds the current page
                        // index, and the message leaves messageQueue; the text changes only when
                        // the description is expanded.
                        if (fragment.groupPostCount > fragment.feedViewPager?.currentItem!!) {
                            fragment.groupPostCount--
                        }
                        fragment.messageQueue.remove(model.messageId)
                        if (fragment.isDescExpanded) {
                            if(fragment.groupPostCount > 0) {
                                fragment.updateCountText()
                            }else{
                                fragment.dismissUnwatchedVideosCount()
                            }
                        }
                    }
                }

                //showing linkouts on screen
                if (!SDKSettings.isLinkoutOnScreen()) {
                    // The flag is set before the card check, so a page without a preview card
                    // never retries link-outs for that message.
                    if (!model.isLinkoutTimerInitiated) {
                        model.isLinkoutTimerInitiated = true
                        if(fragment.getCurrentLinkOutPreviewCard() != null) {
                            if(model.containsLinkOuts()) {
                                fragment.showLinkOuts(model)
                            } else {
                                fragment.getCurrentLinkOutPreviewCard()?.visibility = View.GONE
                                fragment.linkOutLayout?.visibility = View.GONE
                            }
                        }
                    }
                }

                // The start event is sent once per message, on the first tick within the second
                // second of playback.
                if (fragment.entryTime == 1 && !model.isEventLogged) {
                    model.isEventLogged = true
                    // Subtracts the one second already played. For example, itemShownTime 1000 and
                    // now 3500 gives a latency of 1500 ms.
                    val latency: Long = System.currentTimeMillis() - fragment.itemShownTime - 1000
                    val event: MutableMap<String, Any> = object : HashMap<String, Any>() {
                        init {
                            put("latency", latency)
                            put("video_id", model.messageId)
                            put("video_length", totalProgress)
                            put("video_url", model.mediaUrl)
                            put("screen", "Feed")
                            put("content_id", model.messageId)
                        }
                    }
                    val ma: EPIdentityModel? = fragment.activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                    ma?.addGenericParamsForEvent(event, model)
                    event["video_autoplay"] = FeedAutoplayType.getFeedAutoplayType(SDKSettings.mobileConfigs().videoAutoplay.type)
                    event["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
                    // repeatVideo stays null when any level of the brand feed-play config is
                    // missing, and then appears in the string as "null", giving for example
                    // "auto_swipe-null".
                    var repeatVideo: Int? = null
                    if(SDKSettings.brandConfigs != null && SDKSettings.brandConfigs?.mobileConfigs != null && SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay != null) {
                        repeatVideo = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay!!.repeatVideo
                    }

                    // Play type 1 is reported as looping; any other type, or a missing config, is
                    // reported as auto-swipe.
                    if(SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay != null && SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay!!.type == 1) {
                        event["video_play_in_feed"] = "video_loop-$repeatVideo"
                    } else {
                        event["video_play_in_feed"] = "auto_swipe-$repeatVideo"
                    }
                    event["tap_behaviour"] = TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)

                    val linkoutType = SDKSettings.mobileConfigs().linkoutDelay.type
                    // A custom delay records the type and appearAfter joined by a dash, while
                    // other types are mapped through getLinkOutDelayType.
                    if (linkoutType == LinkDelayType.CUSTOM.value) {
                        event["link_delay"] = linkoutType.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
                    } else {
                        event["link_delay"] = LinkDelayType.getLinkOutDelayType(linkoutType)
                    }
                    var reactionType = ""
                    // Without a brand reaction type, the event falls back to "react".
                    if(SDKSettings.brandConfigs?.reactions?.type == null) {
                        reactionType = "react"
                    } else {
                        reactionType = SDKSettings.brandConfigs?.reactions?.type!!
                    }
                    event["in_feed_reaction"] = reactionType
                    event["link_redirection"] = Utility.getLinkRedirectionInText(model.isLinkOutsInAppBrowser)
                    GenuInApplication.instance?.sendEventLogs(fragment.requireContext(), "Video Started", event as Map<String, Any>)
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
    }
}
