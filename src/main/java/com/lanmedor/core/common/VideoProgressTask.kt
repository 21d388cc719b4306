/*
 * A TimerTask that moves to the UI thread to read the active player's position, store the elapsed
 * whole seconds in the manager's pendingCount and call the listener's link-out hook. Once content
 * playback reaches its first second, it builds and sends a "Video Started" analytics event. The
 * isEventLogged flag on the video's message stops the event from being sent again for that
 * message.
 */
package com.lanmedor.core.common

import androidx.media3.common.C
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.data.model.AutoplayModel
import java.util.TimerTask

class VideoProgressTask(private val manager: VideoAutoPlayManager) :
    TimerTask() {

    override fun run() {
        // Only a quick check runs on the timer thread; the player state itself is read after the
        // work is posted to the UI thread.
        if (manager.activePlayer != null && manager.autoplayModels.isNotEmpty() && manager.autoplayModels.size >= manager.currentIndex) {
            manager.activityContext.runOnUiThread { logVideoStarted(manager) }
        }
    }

    companion object {

        /**
         * Updates the playback position of the active player and fires the
         * "Video Started" analytics event once playback reaches its first second.
         *
         * Runs on the main thread, where the player state is read.
         */
        private fun logVideoStarted(manager: VideoAutoPlayManager) {
            try {
                // Guard: player must exist and be playing content, not an ad
                val activePlayer = manager.activePlayer ?: return
                val player = activePlayer.player ?: return
                // These checks return quietly while playback is paused or an ad is playing, so
                // pendingCount keeps its last value.
                if (!player.isPlaying) return
                if (player.isPlayingAd) return

                val currentModel: AutoplayModel = manager.autoplayModels[manager.currentIndex]

                // Skip while the duration is still unknown
                val durationMs = player.duration.takeIf { it != C.TIME_UNSET } ?: return
                val durationInSec = (durationMs / 1000).toInt()
                val positionMs = player.currentPosition
                // The position is converted to whole seconds by truncation: 1999 ms gives 1, which
                // is the value that triggers the event below.
                manager.pendingCount = (positionMs / 1000).toInt()

                // This hook is called on every tick that passes the guards, not only once.
                manager.autoplayListener?.onVideoLinkOut(currentModel.actualPositionInList)

                // The event fires only while pendingCount is exactly 1 and the message has not
                // already logged it.
                if (manager.pendingCount == 1 && VideoAutoPlayManager.getMessage(currentModel.video)?.isEventLogged != true) {
                    VideoAutoPlayManager.getMessage(currentModel.video)?.isEventLogged = true
                    // The second of video already played is subtracted from the wall time since
                    // lastPlayTimestamp; for example, 3500 ms since play started gives 2500 ms.
                    val timeSpent = System.currentTimeMillis() - manager.lastPlayTimestamp - 1000

                    val video_started = VideoStartedEventParams(timeSpent, currentModel, durationInSec.toLong())

                    manager.epIdentityModel?.addGenericParamsForEvent(
                        video_started,
                        VideoAutoPlayManager.getMessage(currentModel.video)
                    )

                    video_started["content_category"] = "loop"

                    video_started["video_autoplay"] = manager.autoplayConfig.shouldAutoplay

                    // autoplay_config is set only for cards that autoplay and do not loop; a
                    // playDuration of 0 falls back to the full duration, so a 42.8 s video logs
                    // 42.
                    if (manager.autoplayConfig.shouldAutoplay && !manager.autoplayConfig.shouldVideoLoop) {
                        if (manager.autoplayConfig.playDuration == 0) video_started["autoplay_config"] =
                            durationInSec.toLong()
                        else video_started["autoplay_config"] =
                            manager.autoplayConfig.playDuration
                    }

                    // A custom link delay is logged as its type followed by a hyphen and
                    // appearAfter; every other type is mapped to a name by LinkDelayType.
                    if (SDKSettings.mobileConfigs().linkoutDelay.type == LinkDelayType.CUSTOM.value) video_started["link_delay"] =
                        SDKSettings.mobileConfigs().linkoutDelay.type
                        .toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
                    else video_started["link_delay"] =
                        LinkDelayType.getLinkOutDelayType(SDKSettings.mobileConfigs().linkoutDelay.type)

                    video_started["video_starts_with_sound_on"] =
                        SDKSettings.mobileConfigs().isStartWithSound

                    val repeatCount = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
                    // Type 1 is logged as video_loop, and anything else, including a missing
                    // config, as auto_swipe; repeatCount prints as "null" when it is absent.
                    if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.type == 1) {
                        video_started["video_play_in_feed"] = "video_loop-$repeatCount"
                    } else {
                        video_started["video_play_in_feed"] = "auto_swipe-$repeatCount"
                    }

                    video_started["should_card_autoplay"] = manager.autoplayConfig.shouldAutoplay
                    video_started["should_card_video_loop"] =
                        manager.autoplayConfig.shouldVideoLoop
                    video_started["tap_behaviour"] =
                        TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)
                    video_started["in_feed_reaction"] =
                        SDKSettings.brandConfigs?.reactions?.type ?: "react"

                    // This is true only when the active player's video has a message with
                    // isLinkOutsInAppBrowser set.
                    video_started["link_redirection"] =
                        Utility.getLinkRedirectionInText(
                            manager.activePlayer != null && manager.activePlayer!!.video != null && VideoAutoPlayManager.getMessage(
                                manager.activePlayer!!.video!!
                            ) != null && VideoAutoPlayManager.getMessage(manager.activePlayer!!.video!!)!!.isLinkOutsInAppBrowser
                        )

                    GenuInApplication.instance?.sendEventLogs(null, "Video Started", video_started)
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
    }
}
