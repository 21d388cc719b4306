/*
 * Samples the current page's video player each time the timer fires and turns its position into
 * whole seconds to trigger one-off playback actions. The work runs on the UI thread. Nothing
 * happens while the fragment is paused or its feed is empty. A first-time-experience event is sent
 * at most once per view model. On loop and clickable-post pages, the newest message drives view
 * and read marking, link-outs, a video-started event and a double-tap gesture near the end. Flags
 * on the view model and on messages skip events that are already marked.
 */
package com.lanmedor.sdk.ui.fragment

import android.view.View
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.sdk.common.Utility
import com.lanmedor.sdk.core.enums.ExploreVideoType
import com.lanmedor.sdk.core.enums.GestureType
import com.lanmedor.sdk.core.enums.VideoConvType
import com.lanmedor.sdk.data.model.ExploreViewModel
import com.lanmedor.sdk.data.model.LoopsModel
import com.lanmedor.sdk.data.model.MessageModel
import java.util.TimerTask

//timer task which tracks playback progress of the current video and logs view, read and start events
class ProgressTimerTask(fragment: FeedEmbedFragment) : TimerTask() {

    private val fragment: FeedEmbedFragment = fragment

    /**
     * Runs on the timer's thread and hands the update to the UI thread, but only while the
     * fragment still has an activity.
     */
    override fun run() {
        if (!fragment.isPaused && fragment.embedFeeds.isNotEmpty()) {
            fragment.activity?.runOnUiThread { updateProgress(fragment) }
        }
    }

    private fun updateProgress(fragment: FeedEmbedFragment) {
        try {
            val currentPage = fragment.feedViewPager.currentItem
            val textureVideoView = fragment.getTextureVideoView(currentPage)
            //track progress only when a player exists and is playing
            if(textureVideoView != null) {
                val mediaPlayer = textureVideoView.player
                if (mediaPlayer != null && mediaPlayer.isPlaying) {
                    // Positions and durations are in milliseconds and are truncated to whole
                    // seconds. For example, a 10,500 ms clip gives a total of 10, a half of 5 and
                    // a three-quarter mark of 7 (7875 ms).
                    val total: Long = (mediaPlayer.duration / 1000).toInt().toLong()
                    fragment.currentSeconds = (mediaPlayer.currentPosition / 1000).toInt()
                    fragment.halfDurationSeconds = (mediaPlayer.duration / 2000.0f).toInt()
                    val threeQuarterDurationSeconds = (mediaPlayer.duration * 3 / 4000.0f).toInt()
                    // The first-time event is sent only from the first page, once it has passed
                    // its first second. It measures the milliseconds since the view model's launch
                    // time, and that launch time falls back to 0 when absent. If a later page is
                    // reached first, the flag is set and the event is never sent.
                    if (fragment.feedViewModel != null && !fragment.feedViewModel!!.isEventLogged) {
                        if (currentPage == 0 && fragment.currentSeconds > 0) {
                            fragment.feedViewModel?.isEventLogged = true
                            val currentTimeMillis = System.currentTimeMillis()
                            val milliseconds: Long = currentTimeMillis - (fragment.feedViewModel?.startLaunchMillis ?: 0L)
                            val firstTimeExperienceMap = FirstTimeExperienceMap(milliseconds)
                            GenuInApplication.getInstance().sendEventLogs(
                                "First Time User Experience",
                                firstTimeExperienceMap)
                        } else if (currentPage > 0) {
                            fragment.feedViewModel?.isEventLogged = true
                        }
                    }
                    val exploreViewModel = fragment.embedFeeds[currentPage] as ExploreViewModel
                    if (exploreViewModel.type === ExploreVideoType.LOOP ||
                        exploreViewModel.type === ExploreVideoType.CLICKABLE_POST) {
                        val `object` = exploreViewModel.obj as LoopsModel
                        if (`object`.messages != null) {
                            // Only the last message in the loop's list drives the checks below.
                            if (`object`.messages!!.size > 0) {
                                val messageModel =
                                    `object`.messages!![`object`.messages!!.size - 1] as MessageModel
                                // These checks use exact equality on whole seconds, so they fire
                                // only on ticks inside that second. With a half of 5, that means
                                // positions from 5000 to 5999 ms.
                                if (fragment.currentSeconds == fragment.halfDurationSeconds && !messageModel.isViewCountUpdated) {
                                    messageModel.viewVideo(
                                        fragment.activity,
                                        VideoConvType.LOOP.value,
                                        "home"
                                    )
                                }
                                // A read is marked at second 1 only when the loop has its
                                // subscriber flag set or has member info.
                                if (fragment.currentSeconds == 1 && !messageModel.isRead &&
                                    (`object`.isSubscriber || `object`.memberInfo != null)) {
                                    messageModel.readVideo(
                                        fragment.activity,
                                        fragment.loggedInUserId,
                                        `object`.chatId
                                    )
                                }
                                // From the three-quarter mark onward, the double-tap gesture is
                                // triggered on every tick that reaches this point.
                                if (fragment.currentSeconds >= threeQuarterDurationSeconds) {
                                    fragment.gestureManagement(GestureType.DOUBLE_TAP_GESTURE)
                                }
                                // On the first second-1 tick for a message, link-outs are shown,
                                // or the view is hidden when there are none, and the video-started
                                // event is logged. Later second-1 ticks only repeat the link-out
                                // update.
                                if (fragment.currentSeconds == 1 && !messageModel.isEventLogged) {
                                    if (fragment.linkOutView != null) {
                                        val size =
                                            messageModel.linkOuts?.size ?: 0
                                        if (size > 0) {
                                            fragment.showLinkOuts(messageModel)
                                        } else {
                                            fragment.linkOutView?.visibility = View.GONE
                                        }
                                    }
                                    messageModel.isEventLogged = true
                                    // The second already played is subtracted from the time since
                                    // videoStartTime, so 3500 ms elapsed gives 2500 ms.
                                    val videoStartedTime =
                                        System.currentTimeMillis() - fragment.videoStartTime - 1000
                                    val videoStartedMap =
                                        VideoStartedMap(
                                            videoStartedTime,
                                            messageModel,
                                            total,
                                            fragment
                                        )
                                    GenuInApplication.getInstance()
                                        .sendEventLogs(
                                            "Video Started",
                                            videoStartedMap
                                        )
                                } else if (fragment.currentSeconds == 1 && fragment.linkOutView != null) {
                                    val size =
                                        messageModel.linkOuts?.size ?: 0
                                    if (size > 0) {
                                        fragment.showLinkOuts(messageModel)
                                    } else {
                                        fragment.linkOutView?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including a failed cast or an index outside the feed, is logged, and
            // the rest of this update is skipped.
            Utility.showLogException(e)
        }
    }
}
