/*
 * Samples playback progress of the visible feed item on a timer and fires side effects at fixed
 * points of the video. run executes on the timer thread and hands the work to the UI thread. There
 * trackPlaybackProgress reads the player and writes the whole-second position and half point back
 * into the fragment. Flags on the view model and on each message then gate a first-play latency
 * event, a view count, a read call, gesture hints, link-outs and a Video Started event.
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

internal class ProgressTimerTask(private val fragment: FeedEmbedFragment) : TimerTask() {
    override fun run() {
        // Skips the tick while paused, when the feed has no items, or when the fragment has no
        // activity.
        if (fragment.isPaused || fragment.feedItems2.size == 0) return
        val activity = fragment.activity ?: return
        // Player and view access has to happen on the main thread, so the work is posted there.
        activity.runOnUiThread { trackPlaybackProgress(fragment) }
    }

    companion object {
        private fun trackPlaybackProgress(fragment: FeedEmbedFragment) {
            try {
                val realPos = fragment.feedViewPager.currentItem
                val realPlayerView = fragment.getTextureVideoView(realPos)
                val player = realPlayerView?.player
                // Only playing, non-ad playback is measured, so nothing is updated during pauses
                // or ads.
                if (player != null && player.isPlaying && !player.isPlayingAd) {
                    // All timings are whole seconds truncated from milliseconds: a 15500 ms video
                    // gives length 15, half 7 and three-quarter point 11.
                    val videoLength = (player.duration / 1000).toInt().toLong()
                    fragment.currentVideoPlayDuration = (player.currentPosition / 1000).toInt()
                    fragment.halfDuration = (player.duration / 2000f).toInt()
                    val threeByFourthDuration = (player.duration * 3 / 4000f).toInt()
                    // The first-play latency event is considered while the view model flag is
                    // unset. On the first page it waits for a nonzero position and measures from
                    // startLaunchMillis. Starting on any later page only sets the flag, so the
                    // event is not sent.
                    if (fragment.feedViewModel?.isEventLogged == false) {
                        if (realPos == 0 && fragment.currentVideoPlayDuration > 0) {
                            fragment.feedViewModel?.isEventLogged = true
                            val latency = System.currentTimeMillis() - (fragment.feedViewModel?.startLaunchMillis ?: 0L)
                            val eventParams: HashMap<String, Any?> =
                                LatencyEventMap(
                                    latency
                                )
                            fragment.epIdentityModel?.addGenericParamsForEvent(eventParams)
                            GenuInApplication.instance?.sendEventLogs(
                                null,
                                "First Time User Experience",
                                eventParams
                            )
                        } else if (realPos > 0) {
                            fragment.feedViewModel?.isEventLogged = true
                        }
                    }
                    val loopsModel = fragment.feedItems2.get(realPos)
                    // Only video-type items go on to the per-message checks below.
                    if (Utility.isVideoType(loopsModel)) {
                        // this is check is for video count
                        // video is considered to be played after half the duration of the video
                        val chatModel = loopsModel.loopsModel
                        val messageModel = loopsModel.messageModel
                        // Equality means the view is counted only on a tick whose whole-second
                        // position is exactly the half point, for example second 7 of a 15.5 s
                        // video.
                        if (fragment.currentVideoPlayDuration == fragment.halfDuration && messageModel != null) {
                            if (!messageModel.isViewCountUpdated) {
                                messageModel.viewVideo(
                                    fragment.activity,
                                    VideoConvType.LOOP.value,
                                    "home"
                                )
                            }
                        }

                        /*
                          call read API after 1sec to update unread message count
                          in case of public loops no need to call read api
                         */if (fragment.currentVideoPlayDuration == 1 && messageModel != null) {
                            // The read call needs an unread message whose chat is flagged as
                            // subscriber or carries member info.
                            if (!messageModel.isRead) {
                                if ((chatModel != null && chatModel.isSubscriber) ||
                                    (chatModel?.memberInfo != null)
                                ) {
                                    messageModel.readVideo(
                                        fragment.activity,
                                        fragment.loggedInUserId,
                                        chatModel?.chatId
                                    )
                                }
                            }
                        }
                        // The double-tap hint takes priority once three quarters are played. The
                        // play-pause hint comes only after it is done, from the half point, for
                        // non-clickable posts, when tap behaviour is PLAY_PAUSE and no gesture
                        // mark is pending.
                        if (!fragment.isDoubleTapGestureDone && fragment.currentVideoPlayDuration >= threeByFourthDuration) {
                            fragment.gestureManagement(GestureType.DOUBLE_TAP_GESTURE)
                        } else if (loopsModel.type != ExploreVideoType.CLICKABLE_POST && fragment.currentVideoPlayDuration >= fragment.halfDuration && fragment.isDoubleTapGestureDone && !fragment.isGestureMarkPending &&
                            !fragment.isPlayPauseGestureDone && SDKSettings.tapBehaviorType() === TapBehaviorType.PLAY_PAUSE
                        ) {
                            fragment.gestureManagement(GestureType.PLAY_PAUSE_GESTURE)
                        }
                        // When isLinkoutOnScreen is false, each message gets one chance: the flag
                        // is set before the layout check, so a missing cardPreviewLayout still
                        // uses it up.
                        if (!SDKSettings.isLinkoutOnScreen()) {
                            if (messageModel != null && (!messageModel.isLinkoutTimerInitiated)) {
                                messageModel.isLinkoutTimerInitiated = true
                                if (fragment.cardPreviewLayout != null) {
                                    if (messageModel.containsLinkOuts()) {
                                        fragment.showLinkOuts(messageModel)
                                    } else {
                                        fragment.cardPreviewLayout?.visibility = View.GONE
                                        fragment.rlLinkOutLayout?.visibility = View.GONE
                                    }
                                }
                            }
                        }

                        // The Video Started event is built once per message, at second one of
                        // playback.
                        if (fragment.currentVideoPlayDuration == 1 && messageModel != null && (!messageModel.isEventLogged)) {
                            messageModel.isEventLogged = true
                            // Latency runs from the last scroll start, minus the one second
                            // already played; a tick 2300 ms after the scroll gives 1300.
                            val latency = (System.currentTimeMillis() - fragment.startScrollMillis - 1000)
                            val eventParams: HashMap<String, Any?> =
                                VideoEventMap(
                                    latency,
                                    messageModel,
                                    videoLength,
                                    fragment
                                )
                            // Generic identity parameters are merged before the fixed keys below,
                            // so those keys overwrite any with the same name.
                            fragment.epIdentityModel?.addGenericParamsForEvent(
                                eventParams,
                                messageModel
                            )
                            eventParams["content_category"] =
                                "loop"
                            eventParams["video_autoplay"] =
                                FeedAutoplayType.getFeedAutoplayType(
                                    SDKSettings.mobileConfigs().videoAutoplay.type
                                )
                            eventParams["video_starts_with_sound_on"] =
                                SDKSettings.mobileConfigs().isStartWithSound
                            eventParams["tap_behaviour"] =
                                TapBehaviorType.getTapBehaviour(
                                    SDKSettings.mobileConfigs().tapBehavior
                                )
                            val feedVideoPlayMobileConfig =
                                SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay
                            val repeatVideo = feedVideoPlayMobileConfig?.repeatVideo
                            // Feed play type 1 is reported as video_loop and any other type as
                            // auto_swipe, each suffixed with the repeat setting.
                            if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay
                                    ?.type == 1
                            ) {
                                eventParams["video_play_in_feed"] =
                                    "video_loop-$repeatVideo"
                            } else {
                                eventParams["video_play_in_feed"] =
                                    "auto_swipe-$repeatVideo"
                            }
                            val linkOutDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
                            // A custom link delay is reported as its type and appearAfter value
                            // joined by a dash; other types go through their name mapping.
                            if (linkOutDelayType == LinkDelayType.CUSTOM.value) {
                                eventParams["link_delay"] =
                                    linkOutDelayType.toString() + "-" + SDKSettings.mobileConfigs()
                                        .linkoutDelay.appearAfter
                            } else {
                                eventParams["link_delay"] =
                                    LinkDelayType.getLinkOutDelayType(
                                        linkOutDelayType
                                    )
                            }
                            // Without a brand reaction type the event reports react.
                            val reactionType =
                                SDKSettings.brandConfigs?.reactions?.type ?: "react"
                            eventParams["in_feed_reaction"] =
                                reactionType
                            eventParams["link_redirection"] =
                                Utility.getLinkRedirectionInText(
                                    chatModel?.messageModel?.isLinkOutsInAppBrowser == true
                                )
                            GenuInApplication.instance?.sendEventLogs(
                                null,
                                "Video Started",
                                eventParams
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and the tick is dropped; the next tick runs the checks
                // again.
                Utility.showLogException(e)
            }
        }
    }
}
