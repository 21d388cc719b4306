/*
 * Each timer tick checks the video playing on the current pager page, using its position in whole
 * seconds to trigger per-video effects: view and read reporting, gesture hints, link-out display
 * and a one-time "Video Started" event. State is split between the fragment (position, halfway
 * mark, gesture flags) and each message model, whose flags keep the link-out and event steps from
 * repeating. The run method does cheap checks on the timer thread and posts the real work to the
 * UI thread. Checks that compare with one exact second fire only if a tick lands within that
 * second.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.ExploreViewModel
import java.util.TimerTask

class VideoProgressTask(private val fragment: FeedSectionFragment) :
    TimerTask() {
    /**
     * Skips the tick while paused or with no feeds; if the fragment has no activity the safe call
     * posts nothing, so that tick is lost.
     */
    override fun run() {
        if (!fragment.isPaused) {
            if (fragment.feeds.isNotEmpty()) {
                fragment.activity?.runOnUiThread {
                    updateVideoProgress(fragment)

                }
            }
        }
    }

    companion object {
        //UI thread
        private fun updateVideoProgress(fragment: FeedSectionFragment) {
            // Any exception, such as a pager index past the end of feeds, is only logged so it
            // does not escape the UI-thread callback.
            try {
                val viewPagerCurrentItem = fragment.feedViewPager.currentItem
                val textureVideoView = fragment.getTextureVideoView(viewPagerCurrentItem)
                textureVideoView?.let {
                    val player = it.player
                    var isMediaPlaying = false
                    // Paused players and ad playback are excluded, so ad time never drives the
                    // content checks below.
                    if (player != null && player.isPlaying && !player.isPlayingAd) {
                        isMediaPlaying = true
                    }
                    if (isMediaPlaying) {
                        // All marks are truncated to whole seconds, e.g. a 9500 ms video gives
                        // videoLengthSec 9, halfDuration 4 (from 4.75) and threeByFourthDuration 7
                        // (from 7.125).
                        val videoLengthSec = (player?.duration!! / 1000).toInt().toLong()
                        fragment.currentVideoPlayDuration = (player.currentPosition/1000).toInt()
                        fragment.halfDuration = (player.duration / 2000.0f).toInt()
                        val threeByFourthDuration = (player.duration * 3 / 4000.0f).toInt()
                        // The pager position indexes feeds directly, so both must stay aligned.
                        val exploreModel = fragment.feeds[viewPagerCurrentItem]
                        if (Utility.isVideoType(exploreModel)) {
                            val loopsModel = exploreModel.loopsModel
                            val messageModel = exploreModel.messageModel

                            // Equality means the view is reported only on a tick that falls within
                            // the halfway second, and only while isViewCountUpdated is false.
                            if (fragment.currentVideoPlayDuration == fragment.halfDuration && messageModel != null &&
                                !messageModel.isViewCountUpdated
                            )
                                messageModel.viewVideo(fragment.activity, VideoConvType.LOOP.value, "home")
                            // The read mark fires in the first second only for subscribers or
                            // members; either condition being true requires loopsModel to be
                            // non-null, which makes the later !! hold.
                            if (fragment.currentVideoPlayDuration == 1 && messageModel != null && !messageModel.isRead &&
                                (loopsModel?.isSubscriber == true || loopsModel?.memberInfo != null)
                            ) {
                                messageModel.readVideo(fragment.activity, fragment.loggedInUserId, loopsModel!!.chatId)
                            }
                            // The double-tap hint wins once three quarters are reached; the
                            // play-pause hint can only follow after it, past halfway, for
                            // non-clickable posts, with no completion pending and taps set to
                            // play-pause.
                            if (!fragment.doubleTapGestureDone && fragment.currentVideoPlayDuration >= threeByFourthDuration) {
                                fragment.gestureManagement(GestureType.DOUBLE_TAP_GESTURE)
                            } else if(exploreModel.type !=ExploreVideoType.CLICKABLE_POST &&
                                fragment.currentVideoPlayDuration >= fragment.halfDuration &&
                                fragment.doubleTapGestureDone && !fragment.gestureCompletionPending && !fragment.playPauseGestureDone &&
                                SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                                fragment.gestureManagement(GestureType.PLAY_PAUSE_GESTURE)
                            }
                            // The flag is set before the layout check, so link-outs are handled at
                            // most once per message even if cardPreviewLayout is null on that
                            // tick.
                            if (!SDKSettings.isLinkoutOnScreen() && messageModel != null && !messageModel.isLinkoutTimerInitiated) {
                                messageModel.isLinkoutTimerInitiated = true
                                if (fragment.cardPreviewLayout != null) {
                                    if (messageModel.containsLinkOuts())
                                        fragment.showLinkOuts(messageModel)
                                    else {
                                        // With no link-outs both the card preview and the link-out
                                        // layout are hidden.
                                        fragment.cardPreviewLayout?.visibility = View.GONE
                                        fragment.rlLinkOutLayout?.visibility = View.GONE
                                    }
                                }
                            }
                            // isEventLogged is set first so the start event is sent once per
                            // message model.
                            if (fragment.currentVideoPlayDuration == 1 && messageModel != null && !messageModel.isEventLogged) {
                                // start event action
                                messageModel.isEventLogged = true
                                // Subtracts the one second of playback already elapsed when this
                                // check passes from the time since startScrollMillis.
                                val latency = System.currentTimeMillis() - fragment.startScrollMillis - 1000
                                // Anonymous HashMap filled in its initializer; ids and URL are
                                // added only when non-null.
                                val eventPropsMap: HashMap<String?, Any?> = object : HashMap<String?, Any?>() {
                                    init {
                                        put("latency", latency)
                                        if (messageModel.messageId != null) {
                                            put("video_id", messageModel.messageId)
                                            put("content_id", messageModel.messageId)

                                        }
                                        put("video_length", videoLengthSec)
                                        if (messageModel.mediaUrl != null)
                                            put(
                                                "video_url",
                                                messageModel.mediaUrl
                                            )
                                        put(
                                            "event_record_screen",
                                            fragment.eventRecordScreen
                                        )
                                        put("event_target_screen", "none")
                                    }
                                }
                                // Any keys this call adds are replaced by the same keys set below.
                                if (fragment.epIdentityModel != null) {
                                    fragment.epIdentityModel!!.addGenericParamsForEvent(
                                        eventPropsMap,
                                        messageModel
                                    )
                                }
                                // The following keys describe the active mobile and brand
                                // configuration at the moment the event is built.
                                eventPropsMap["content_category"] = "loop"
                                eventPropsMap["video_autoplay"] =
                                    FeedAutoplayType.getFeedAutoplayType(
                                        SDKSettings.mobileConfigs().videoAutoplay.type
                                    )
                                eventPropsMap["video_starts_with_sound_on"] =
                                    SDKSettings.mobileConfigs().isStartWithSound
                                eventPropsMap["tap_behaviour"] =
                                    TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)
                                val repeatCount =
                                    SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                                // Play type 1 is reported as video_loop, any other or missing type
                                // as auto_swipe, each followed by a dash and the repeat count,
                                // e.g. "video_loop-3"; a null count appears as the text null.
                                if (SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.type == 1) {
                                    eventPropsMap["video_play_in_feed"] =
                                        "video_loop-" + repeatCount
                                } else {
                                    eventPropsMap["video_play_in_feed"] =
                                        "auto_swipe-" + repeatCount
                                }
                                // A custom delay is reported as its type value, a dash and
                                // appearAfter; other types use their mapped name.
                                if (SDKSettings.mobileConfigs().linkoutDelay.type == LinkDelayType.CUSTOM.value)
                                    eventPropsMap["link_delay"] =
                                        SDKSettings.mobileConfigs().linkoutDelay.type.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
                                else eventPropsMap["link_delay"] =
                                    LinkDelayType.getLinkOutDelayType(
                                        SDKSettings.mobileConfigs().linkoutDelay.type
                                    )
                                // Falls back to "react" when the brand config or its reaction type
                                // is missing.
                                val inFeedReactions = if (SDKSettings.getBrandConfigs()?.reactions?.type != null)
                                    SDKSettings.getBrandConfigs()?.reactions?.type.toString()
                                else
                                    "react"
                                eventPropsMap["in_feed_reaction"] = inFeedReactions
                                eventPropsMap["link_redirection"] =
                                    Utility.getLinkRedirectionInText(messageModel.isLinkOutsInAppBrowser)

                                // Called again without the message model, after all the fields
                                // above are set.
                                if (fragment.epIdentityModel != null) {
                                    fragment.epIdentityModel!!.addGenericParamsForEvent(
                                        eventPropsMap
                                    )
                                }

                                // Sent only when an application instance exists.
                                GenuInApplication.getInstance()?.sendEventLogs(
                                    null,
                                    "Video Started",
                                    eventPropsMap
                                )
                            }
                        }
                    }
                }
            } catch (e:Exception){
                Utility.showLogException(e)
            }
        }
    }
}
