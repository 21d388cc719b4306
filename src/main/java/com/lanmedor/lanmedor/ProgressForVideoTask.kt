/*
 * Timer task that reads the current page's player position and fires one-off actions at set
 * seconds of playback. run skips the tick while the fragment is paused or its list is empty, and
 * otherwise hands off to updateVideoProgress on the UI thread. updateVideoProgress writes the
 * whole-second position and half-duration back onto the fragment. Flags on the message and on
 * FeedViewModel stop the same action from repeating on later ticks.
 */
package com.lanmedor.lanmedor

import android.view.View
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import java.util.TimerTask

class ProgressForVideoTask(private val feedFragment: FeedFragment) : TimerTask() {

    override fun run() {
        // Only an empty list skips the tick; a null list passes this check.
        if (feedFragment.isPaused || (feedFragment.discoverList != null && feedFragment.discoverList!!.size == 0)) {
            return
        }
        // TimerTask runs on the timer's background thread, so the player and views are handled on
        // the UI thread; a null activity drops the tick.
        feedFragment.activity?.runOnUiThread { updateVideoProgress(feedFragment) }
    }

    companion object {
        fun updateVideoProgress(feedFragment: FeedFragment) {
            try {
                val currentPostPosition = feedFragment.feedViewPager?.currentItem ?: 0
                val textureVideoView = feedFragment.getTextureVideoView(currentPostPosition)
                val player = textureVideoView?.player
                if (player == null || !player.isPlaying) {
                    return
                }
                // Millisecond values are cut to whole seconds. For example, a duration of 9,700 ms
                // gives videoDuration 9, halfDuration 4 (4.85) and threeByFourthDuration 7
                // (7.275).
                val videoDuration = (player.duration / 1000).toInt().toLong()
                feedFragment.currentVideoPlayDuration = (player.currentPosition / 1000).toInt()
                feedFragment.halfDuration = (player.duration / 2000f).toInt() // half of the video: view count and play/pause gesture
                val threeByFourthDuration = (player.duration * 3 / 4000f).toInt() // three quarters of the video: double tap gesture
                // First-launch timing is logged once item 0 has played a full second; if the user
                // is already past item 0, the flag is just set with no log.
                if (FeedViewModel.getInstance() != null && FeedViewModel.getInstance()!!.isEventLogged == false) {
                    if (currentPostPosition == 0 && feedFragment.currentVideoPlayDuration > 0) {
                        FeedViewModel.getInstance()?.isEventLogged = true
                        val endLaunchMillis = System.currentTimeMillis()
                        val eventMap = FirstTimeUserExperienceMap(
                            endLaunchMillis - (FeedViewModel.getInstance()?.startLaunchMillis ?: 0L)
                        )
                        GenuInApplication.getInstance()?.sendEventLogs(
                            feedFragment.requireContext(),
                            "First Time User Experience",
                            eventMap
                        )
                    } else if(currentPostPosition > 0) {
                        FeedViewModel.getInstance()?.isEventLogged = true
                    }
                }
                // A null list or an out-of-range position throws here and is caught at the end.
                val exploreViewModel = feedFragment.discoverList!![currentPostPosition]
                // Other item types only have their position and half-duration recorded.
                if (exploreViewModel.type == ExploreVideoType.LOOP || exploreViewModel.type == ExploreVideoType.CLICKABLE_POST) {
                    val loopsModel = exploreViewModel.loopsModel
                    val message = exploreViewModel.messageModel

                    if (message != null) {
                        // This matches a single whole second, so it fires only on ticks that land
                        // within the half-way second.
                        if (feedFragment.currentVideoPlayDuration == feedFragment.halfDuration && !message.isViewCountUpdated) {
                            message.viewVideo(feedFragment.activity, VideoConvType.LOOP.value, "home")
                        }

                        // Marks the message read at second 1, but only for subscribers or members
                        // of the loop.
                        if (feedFragment.currentVideoPlayDuration == 1 && !message.isRead && loopsModel != null && (loopsModel.isSubscriber || loopsModel.memberInfo != null)) {
                            message.readVideo(feedFragment.activity, feedFragment.userId, loopsModel.chatId)
                        }

                        // The double-tap intro comes first. The play/pause intro follows from the
                        // half-way point, but only after that intro is done, and never for
                        // clickable posts, at the end of the feed, or when taps are not set to
                        // play/pause.
                        if (!feedFragment.doubleTapIntroDone && feedFragment.currentVideoPlayDuration >= threeByFourthDuration) {
                            feedFragment.gestureManagement(GestureType.DOUBLE_TAP_GESTURE)
                        }else if(exploreViewModel.type != ExploreVideoType.CLICKABLE_POST && feedFragment.currentVideoPlayDuration >= feedFragment.halfDuration && feedFragment.doubleTapIntroDone && !feedFragment.isEndOfFeed && !feedFragment.isPlayPauseGestureShown && SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            feedFragment.gestureManagement(GestureType.PLAY_PAUSE_GESTURE)
                        }
                        // Link-out setup runs in second 0, once per message. The flag is set even
                        // when no card exists.
                        if(feedFragment.currentVideoPlayDuration == 0) {
                            if (!message.isLinkoutTimerInitiated) {
                                if (feedFragment.getLinkOutPreviewCard() != null) {
                                    if (SDKSettings.isLinkoutOnScreen()) { //do nothing if linkouts are on screen
                                    } else {
                                        if (message.linkOuts != null && (message.linkOuts?.size ?: 0) > 0) { //show linkout preview if linkout count > 0
                                            feedFragment.showLinkOuts(message)
                                        } else { //otherwise hide linkout preview
                                            feedFragment.getLinkOutPreviewCard()?.visibility = View.GONE
                                        }
                                    }
                                }
                                message.isLinkoutTimerInitiated = true
                            }
                        }

                        if (feedFragment.currentVideoPlayDuration == 1 && !message.isEventLogged) {
                            message.isEventLogged = true
                            // The second of playback already elapsed is removed. For example, a
                            // page change 3,400 ms ago gives 2,400.
                            val timeIntervalMillis = (System.currentTimeMillis() - feedFragment.lastItemChangeTime) - 1000
                            val eventMap = VideoStartedMap(timeIntervalMillis, message, videoDuration)
                            GenuInApplication.getInstance()?.sendEventLogs(
                                feedFragment.requireContext(),
                                "Video Started",
                                eventMap
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged and the tick is skipped; the next tick tries again.
                Utility.showLogException(e)
            }
        }
    }
}
