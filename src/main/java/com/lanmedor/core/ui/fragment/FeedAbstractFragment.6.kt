package com.lanmedor.core.ui.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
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
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base for feed fragments. It stays registered on the default EventBus from onCreate until
 * onDestroy, so its handlers can run while no view exists (after onDestroyView).
 */
abstract class FeedAbstractFragment : Fragment() {
    /**
     * Observes system volume changes; unregistered in onDestroyView.
     */
    var volumeObserver: VolumeObserver? = null

    var thresholdEdges: Float = 0f
    var epIdentityModel: EPIdentityModel? = null
    var rlTop: RelativeLayout? = null
    var overlayView: View? = null
    var ivTapIcon: ImageView? = null
    var ivClickableMuteUnMute: ImageView? = null
    var customLayout: CustomLinearLayout? = null
    var llTopShadow: CustomLinearLayout? = null
    var chainedVideoPlay = false
    var isFragmentSwitching = false
    var feedAdapter: FeedRTAdapter? = null
    var progressTimer: Timer? = null
    var customStartTimer: CountDownTimer? = null
    var downloadVideoUrl: String? = null
    var feedItems = ArrayList<Any>()
    var isPlaying = true

    /**
     * Does nothing while shouldPlayVideo() is false or a fragment switch is in progress. Any
     * exception, such as a current item that is not an ExploreViewModel, is printed and swallowed.
     */
    fun manageVideoStart(
        playBackSource: PlayBackSource,
        textureVideoView: PlayerView?,
        isTimerFinished: Boolean
    ) {
        try {
            if (shouldPlayVideo() && !isFragmentSwitching) {
                // Separate try so that a failure to unmark the completed video does not block the
                // start logic below.
                try {
                    epIdentityModel?.let { viewModel ->
                        val exploreViewModel = viewModel.viewModel
                        exploreViewModel?.cardAutoplayInterface?.unmarkVideoCompleted((feedItems[feedViewPager.currentItem] as ExploreViewModel).feedPosition)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isIhr()) {
                    gesturesOnVideoCompletion()
                }
                when (SDKSettings.feedAutoplayConfig()) {
                    FeedAutoplayType.ALWAYS -> {
                        // Treated as false when there is no view or player.
                        val isPlayingAd = textureVideoView?.player?.isPlayingAd ?: false
                        if (isPlayingAd) {
                            (feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.seekContextNeeded = false
                        }
                        // A saved seek position is applied once and then reset to 0, so a later
                        // start of the same item plays from wherever the player is.
                        if ((feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.containsOldSeekPosition == true) {
                            if ((feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.seekContextNeeded == false) {
                                (feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.shouldShowLatestFrame = true
                            }
                            textureVideoView?.player?.seekTo((feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.seekTime ?: 0L)
                            (feedItems[feedViewPager.currentItem] as ExploreViewModel).messageModel?.seekTime = 0L
                        }
                        // Keeps a paused item paused instead of resuming it. playWhenReady follows
                        // isPlayingAd, so an ad keeps playing while content stays paused. The
                        // early return skips the track-start log.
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
                        // Reported in whole seconds, truncated. For example, 12,750 ms becomes
                        // 12.75 and then 12. The value is 0 when the current cell has no view or
                        // player. It reads the current pager item, not the textureVideoView
                        // argument.
                        map["start_position"] =
                            (getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat()?.div(
                                1000
                            ) ?: 0f).toInt()
                        ihrEventHandler.logTrackStart(map)
                        isPlaying = true
                    }

                    // Autoplay is off. The player is always paused and a pause is logged.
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

                    // Two-step flow. A call with isTimerFinished=false pauses the player and arms
                    // a timer. When the timer finishes it calls back with true and FEED_CONTINUE
                    // for whichever item is current at that moment.
                    FeedAutoplayType.CUSTOM -> {
                        if (isTimerFinished) {
                            // The player starts only when rlTop is absent or visible, but the play
                            // event and isPlaying=true are recorded either way.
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
                            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                                updatePlayIcons()
                                if ((feedItems[feedViewPager.currentItem] as ExploreViewModel).type === ExploreVideoType.CLICKABLE_POST) {
                                    setPlayPauseForClickablePost()
                                } else {
                                    setVideoPlayPauseUI()
                                }
                            }
                        } else {
                            // Cancelling the pending timer keeps at most one delayed start. Each
                            // new call restarts the full delay.
                            if (customStartTimer != null) {
                                customStartTimer!!.cancel()
                                customStartTimer = null
                            }
                            // autoPlayAfter is in seconds. For example, 3 gives 3000 ms. Because
                            // the interval equals the total, no periodic ticks are needed and
                            // onTick stays empty.
                            val millisUntilFinished =
                                SDKSettings.mobileConfigs().videoAutoplay.autoPlayAfter * 1000L
                            // Starts playback once the configured autoplay delay has elapsed.
                            customStartTimer = object : CountDownTimer(
                                millisUntilFinished,
                                millisUntilFinished
                            ) {
                                override fun onTick(millisLeft: Long) {}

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
        if (isCurrentCellEndOfFeed) return
        // Only update the global requested state when the mute is user-initiated.
        if (!isMuteViaFocusLoss) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED, isPlaying, true)
        }
        // Only LOOP, ADS and CLICKABLE_POST cells have their player and controls updated. Other
        // types are left unchanged.
        when ((feedItems[feedViewPager.currentItem] as ExploreViewModel).type) {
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
            textureVideoView.player!!.setVolume(GenuinAudioManager.playerVolume.toFloat())
        }

        // Posted to the pager's queue so the refresh runs after the current call returns.
        feedViewPager.post { this.refreshAudioControl() }
        val msgDataDog = if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) "Muted"
        else "Unmuted"
        if (isShowToast) sendDataDogLogs(msgDataDog, Properties(), this.feedViewPager.currentItem)
        if (isShowToast) {
            sendDataDogLogs(
                if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) "Muted"
                else "Unmuted", Properties(), this.feedViewPager.currentItem
            )
        }
        // Per-cell and neighbour mute icons are managed only when tapping toggles mute.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            val currentAudioControl = getMuteIconIv(index)
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                // With no ad showing, the mute icon update is delayed by 300 ms. During an ad the
                // icon is hidden instead.
                if (!isAdVisible) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateAudioIconVisibility(currentAudioControl)
                    }, 300)

                } else if (currentAudioControl != null) {
                    currentAudioControl.visibility = View.GONE
                }
            } else if (currentAudioControl != null) {
                currentAudioControl.visibility = View.GONE
            }
            // The neighbours at index-1 and index+1 are updated too, so their icons already match
            // when swiped into view. At either end of the list the index can fall outside
            // feedItems. That exception is caught here, so the adapter update below still runs.
            try {
                val oldItemsAudioControlPosition = index - 1
                val oldAudioControl = getMuteIconIv(oldItemsAudioControlPosition)

                // Only LOOP and ADS neighbours show the mute icon.
                if (oldAudioControl != null && ((feedItems[oldItemsAudioControlPosition] as ExploreViewModel).type === ExploreVideoType.LOOP
                            || (feedItems[oldItemsAudioControlPosition] as ExploreViewModel).type === ExploreVideoType.ADS)
                ) {
                    oldAudioControl.visibility =
                        if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) View.VISIBLE else View.GONE
                }

                val newItemsAudioControlPosition = index + 1
                val newAudioControl = getMuteIconIv(newItemsAudioControlPosition)
                if (newAudioControl != null && ((feedItems[newItemsAudioControlPosition] as ExploreViewModel).type === ExploreVideoType.LOOP
                            || (feedItems[newItemsAudioControlPosition] as ExploreViewModel).type === ExploreVideoType.ADS)
                ) {
                    newAudioControl.visibility =
                        if ((GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (feedAdapter != null) {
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
        // Clickable posts have no neighbour icon handling. The adapter's muted flag is always
        // updated here, whatever the tap behaviour.
        val textureVideoView =
            getTextureVideoView(feedViewPager.currentItem)
        if (textureVideoView != null && textureVideoView.player != null) {
            textureVideoView.player!!.setVolume(GenuinAudioManager.playerVolume.toFloat())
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

    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        // These handlers can be called on any thread, so the work is moved to the UI thread. If
        // the fragment has no activity, the event is dropped.
        activity?.runOnUiThread { this.lowerVideoVolume() }
    }

    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        activity?.runOnUiThread { this.muteAudioCallback() }
    }

    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        activity?.runOnUiThread { this.handleApplyPause(event) }
    }

    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        activity?.runOnUiThread { this.restorePlaybackAfterReturn() }
    }

    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        activity?.runOnUiThread { this.unmuteAudioCallback() }
    }

    @Subscribe
    fun onCommentCount(event: FeedCommentCountEvent) {
        activity?.runOnUiThread { this.updateCommentCount(event) }
    }

    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        activity?.runOnUiThread { this.onCommunityBroadcast(event) }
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
        activity?.runOnUiThread { this.handleCommunityJoinUnJoin(communityJoinUnJoinEvent) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 54 dp converted to pixels. This needs a context, which is why it is set here and not at
        // declaration.
        thresholdEdges = Utility.dpToPx(54f, context).toFloat()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Stops progress updates before the fragment goes away.
        progressTimer?.cancel()
        // Pending local data is flushed while epIdentityModel is still reachable.
        epIdentityModel?.ihrLocalData?.flush()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Unregister the system volume observer to avoid leaking the ContentObserver.
        volumeObserver?.let { observer ->
            context?.contentResolver?.unregisterContentObserver(observer)
            // Cancels the observer's own pending work once it is unregistered.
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
        activity?.runOnUiThread { this.onGroupMembershipChanged(event) }
    }

    @Subscribe
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        activity?.runOnUiThread { this.manageGroupSubscription(event) }
    }
}
