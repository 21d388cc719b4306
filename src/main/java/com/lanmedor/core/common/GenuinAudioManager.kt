/*
 * Keeps the feed's shared audio state and handles Android audio focus for it. Players call
 * manageAudioFocus to ask for transient focus while they play unmuted. Focus changes from the
 * system arrive in onAudioFocusChange, which updates currentAudioStatus and posts mute, unmute,
 * duck, play or pause events on the default EventBus for players to apply. getPlayerVolume turns
 * the current state into a player volume. The state can only be written inside this object: by
 * focus changes, by setCurrentAudioStatus and by startAsMuted.
 */
package com.lanmedor.core.common

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent

import org.greenrobot.eventbus.EventBus

object GenuinAudioManager : AudioManager.OnAudioFocusChangeListener {

    var currentAudioStatus = FeedAudioStatus.UNMUTED
        private set

    /**
     * Null when there is no application context; every focus call then records 0 through the elvis
     * fallbacks.
     */
    private val audioManager =
        GenuInApplication.getAppContext()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    private val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        .setOnAudioFocusChangeListener(this)
        .setWillPauseWhenDucked(true)
        .build()

    /**
     * Result of the last focus request or abandon, or 0 when no audio manager exists.
     */
    private var audioFocusResult: Int = 0

    /**
     * Focus is requested only for audible playback while unmuted; for example, while DUCKED no new
     * request is made.
     */
    fun manageAudioFocus(volume: Float) {
        if (volume > 0 && currentAudioStatus == FeedAudioStatus.UNMUTED) {
            audioFocusResult = audioManager?.requestAudioFocus(audioFocusRequest) ?: 0
        }
    }

    /** true - if audio is either unmuted or ducked it means audio is not intruptted*/
    fun isAudioActive() =
        currentAudioStatus in listOf(
            FeedAudioStatus.UNMUTED,
            FeedAudioStatus.DUCKED
        )

    /** opposite of audio is active*/
    fun isMuted() = !isAudioActive()

    fun manageAudioFocus(isPlaying: Boolean, shouldAbandonAudioFocus: Boolean) {
        if (isPlaying && currentAudioStatus == FeedAudioStatus.UNMUTED) {
            /** request audio focus if player is playing and audio is active*/
            audioFocusResult = audioManager?.requestAudioFocus(audioFocusRequest) ?: 0
        } else {
            /** Do not abandon audio focus, if isPlaying is false due to audio focus loss*/
            if (shouldAbandonAudioFocus && currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                // A user mute (MUTED) gives focus back, while a mute caused by focus loss keeps
                // the listener registered so that regaining focus can unmute.
                abandonAudioFocus()
            }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {

            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                /** apply unmute effect and set audio is in active state, then play the video*/
                if (currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS || currentAudioStatus == FeedAudioStatus.DUCKED) {
                    // Only a focus mute or a duck is undone here, so a user's MUTED state stays
                    // muted, although play is still posted below.
                    currentAudioStatus = FeedAudioStatus.UNMUTED
                    EventBus.getDefault().post(ApplyUnmuteEvent())
                }
                EventBus.getDefault().post(ApplyPlayEvent(true))
            }

            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                val verticalLayout =
                    SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value
                if (verticalLayout) {
                    // Vertical IH layouts pause instead of muting; the flag is true for a
                    // transient loss and false for a permanent one.
                    EventBus.getDefault().post(ApplyPauseEvent(focusChange != AudioManager.AUDIOFOCUS_LOSS))
                } else if (currentAudioStatus == FeedAudioStatus.UNMUTED) {
                    // Only UNMUTED turns into a focus mute; a muted or ducked state is left as it
                    // is.
                    currentAudioStatus = FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                    EventBus.getDefault().post(ApplyMuteEvent())
                }
            }

            /** apply duck effect and set audio is in ducked state*/
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (currentAudioStatus == FeedAudioStatus.UNMUTED) {
                    currentAudioStatus = FeedAudioStatus.DUCKED
                    EventBus.getDefault().post(ApplyDuckEvent())
                }
            }
        }
    }

    fun setCurrentAudioStatus(
        value: FeedAudioStatus,
        isPlaying: Boolean,
        isFromFullScreen: Boolean,
        needsCallback: Boolean = true
    ) {
        // Setting the same value again writes nothing and fires no callback. The callback's first
        // argument is true for every state other than UNMUTED, DUCKED included.
        if (value != currentAudioStatus) {
            if (needsCallback) {
                SDKSettings.playerCallback?.onAudioStateChanged(
                    value != FeedAudioStatus.UNMUTED,
                    isPlaying,
                    isFromFullScreen
                )
            }
            currentAudioStatus = value
        }
    }

    fun startAsMuted() {
        // Sets the state directly, with no player callback and no change to focus.
        currentAudioStatus = FeedAudioStatus.MUTED
    }

    /**
     * True when any playback configuration is active on the device.
     */
    fun isAudioCurrentlyInterrupted(): Boolean =
        audioManager?.activePlaybackConfigurations?.isNotEmpty() == true

    fun getPlayerVolume(): Float {
        return when (currentAudioStatus) {
            FeedAudioStatus.MUTED, FeedAudioStatus.MUTED_BY_AUDIO_FOCUS -> 0f
            FeedAudioStatus.UNMUTED -> 1f
            // A duck plays at 15% volume; the when covers all four states.
            FeedAudioStatus.DUCKED -> 0.15f
        }
    }

    internal fun abandonAudioFocus(): Int {
        // Returns the result of the abandon call, or 0 when no audio manager exists.
        audioFocusResult = audioManager?.abandonAudioFocusRequest(audioFocusRequest) ?: 0
        return audioFocusResult
    }

}
