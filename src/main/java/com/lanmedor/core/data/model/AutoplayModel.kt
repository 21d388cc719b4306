/*
 * Holds the playback state of one autoplaying feed item: the content player, an optional IMA ad
 * player and loader, native and banner ads, and main-thread handlers for progress and impression
 * callbacks. Teardown methods stop and release these, then null the fields, so a repeated call
 * finds nothing left to release. The seek position is written back into the item's MessageModel so
 * playback can resume later. actualPositionInList gives the list position that a restart position
 * is compared against.
 */
package com.lanmedor.core.data.model

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.ui.PlayerView
import com.lanmedor.core.R
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.databinding.GmaNativeAdsAutoplayBinding
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

data class AutoplayModel (
    var playerView: PlayerView,
    var video: Any,
    var tempPosition: Int, // position in the list, ExploreViewModel has its own feed position
    var isOnScreen: Boolean,
    var nativeAdContainer: FrameLayout? = null,
    var player: ExoCustomPlayer? = null,
    var adPlayer: ExoCustomPlayer? = null,
    var adsLoader: ImaAdsLoader? = null,
    var adEventListener: AdEvent.AdEventListener? = null,
    var playerListener: Player.Listener? = null,
    var isPlaying: Boolean = false,
    var showLatestFrame: Boolean = false,
    var isSwappingPlayer: Boolean = false,
    var nativeAd: NativeAd? = null,
    var displayAd: BannerAd? = null,
    var adTimer: CountDownTimer? = null,
    var adPauseTimeStamp: Long = 0,
    var videoProgressHandler: Handler = Handler(Looper.getMainLooper()),
    var videoProgressRunnable: Runnable? = null,
    var gmaAdModel : GMAAdModel? = null,
    var impressionEventHandler: Handler = Handler(Looper.getMainLooper()),
    var impressionEventRunnable: Runnable? = null,
    var isImpressionEventSent: Boolean = false,
    var nativeAdBinding : GmaNativeAdsAutoplayBinding? = null
) {
    /**
     * Built on first access from playerView's context wrapped in a Material theme, then reused for
     * this model's lifetime.
     */
    val bannerAdView: AdView by lazy { AdView(ContextThemeWrapper(playerView.context, R.style.Theme_MaterialComponents_DayNight_NoActionBar)) }

    // Pulls the MessageModel out of a feed item, if it carries one.
    private fun extractMessageModel(item: Any?): MessageModel? {
        // An ExploreViewModel only yields a model when its obj is a LoopsModel or BGAdsModel; any
        // other item gives null, which turns the seek-time calls below into no-ops.
        return when (item) {
            is MessageModel -> item

            is ExploreViewModel<*> -> when (val obj = item.obj) {
                is LoopsModel -> obj.messageModel
                is BGAdsModel -> obj.messageModel
                else -> null
            }

            else -> null
        }
    }

    val actualPositionInList: Int
        get() {
            val item = video
            // Feed items use their feedPosition, or 0 when it is null; other items use
            // tempPosition. For example, with tempPosition 3 and feedPosition 7 the result is 7.
            return if (item is ExploreViewModel<*>) (item as? ExploreViewModel<*>)?.feedPosition ?: 0 else tempPosition
        }

    fun clearAdPlayer() {
        // Acts only while adPlayer exists. adsLoader is released and nulled here too, so a second
        // call does nothing.
        if (adPlayer != null) {
            adPlayer?.stop()
            adPlayer?.clearMediaItems()
            adPlayer?.release()
            adsLoader?.release()

            adPlayer = null
            adsLoader = null
        }
    }

    fun clearPlayer(isPlayComplete: Boolean = false) {
        // The position is read before the player is stopped and released. A completed play skips
        // this, so no end-of-video position is stored.
        if (!isPlayComplete && player != null) {
            extractMessageModel(video)?.setSeekTime(player?.currentPosition ?: 0)
        }
        try {
            // A failure here is printed and teardown continues.
            playerView.adViewGroup.removeAllViews()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        playerListener?.let {
            player?.removeListener(it)
        }
        player?.stop()
        player?.clearMediaItems()
        // The loader is detached from the player before either is released.
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        player?.release()
        player = null
        adsLoader = null
        adEventListener = null
        isPlaying = false
        if (nativeAd != null) {
            nativeAd?.destroy()
            nativeAd = null
        }
        displayAd = null
        adTimer?.cancel()
        videoProgressRunnable?.let {
            videoProgressHandler.removeCallbacks(it)
        }
        videoProgressRunnable = null
        gmaAdModel = null
        nativeAdBinding = null
        // Also resets the impression state.
        stopImpressionEventTimer()
    }
    fun stopImpressionEventTimer() {
        impressionEventRunnable?.let {
            impressionEventHandler.removeCallbacks(it)
        }
        impressionEventRunnable = null
        // Cleared so a later impression run can send again.
        isImpressionEventSent = false
    }

    /**
     * Saves the current position unless the MessageModel already holds an old seek position. When
     * restartPos equals this item's list position, the seek is reset to 0 instead. For example,
     * restartPos 5 at position 5 stores 0, while restartPos 4 at position 5 stores the current
     * position. With no player, only the reset branch can run.
     */
    fun storeSeekPosition(restartPos: Int? = null) {
        player?.let {
            val messageModel = extractMessageModel(video)

            if (messageModel?.getContainsOldSeekPosition() != true) {
                val currentActualPosition = actualPositionInList

                if(restartPos == null || restartPos != currentActualPosition) {
                    extractMessageModel(video)?.setSeekTime(player?.currentPosition ?: 0)
                }
            }
        }

        val currentActualPosition = actualPositionInList

        if(restartPos != null && restartPos == currentActualPosition) {
            extractMessageModel(video)?.setSeekTime(0)
        }
    }

    /**
     * Releases only the content player and leaves the ad loader, ads, timers and handlers as they
     * are.
     */
    fun clearPlayerOnly() {
        playerListener?.let {
            player?.removeListener(it)
        }
        player?.stop()
        player?.clearMediaItems()
        player?.release()
        player = null
    }

    fun addListenerIfCreated() {
        // Does nothing unless both the listener and the player exist.
        playerListener?.let {
            player?.addListener(it)
        }
    }

    fun removeListener() {
        playerListener?.let {
            player?.removeListener(it)
        }
    }
}
