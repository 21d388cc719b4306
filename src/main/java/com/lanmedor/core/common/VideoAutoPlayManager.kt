/*
 * Drives feed video autoplay. It scans a RecyclerView, or a supplied list of PlayerViews, for
 * player views that are mostly visible, wraps them and one neighbour on each side in AutoplayModel
 * entries, picks one as activePlayer, and loads players for it and its neighbours. A clip ends
 * either when the player reaches ENDED or when resetTimer's countdown finishes; onVideoEnded then
 * picks the next model by the loop, wrap-around or auto-scroll setting and calls playVideoAt
 * again. autoplayModels, currentIndex and activePlayer only describe the window built by the last
 * scan, so configureAutoplay must run again whenever the visible items change; pause, resume and
 * reset act on that same shared state. Alongside playback it loads in-feed native and banner ads
 * and in-stream IMA ads through BGAdManager, sets volume from GenuinAudioManager's status, and
 * sends video and ad analytics and play/pause callbacks.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.AdRudderQuartileType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.AutoplayModel
import com.lanmedor.core.data.model.BGAdsModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.VideoAdModel
import com.lanmedor.core.databinding.GmaNativeAdsAutoplayBinding
import com.lanmedor.core.ui.customview.AutoplayRecyclerView
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.libraries.ads.mobile.sdk.common.VideoController
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * playlist is indexed by the same adapter positions used in the "player_view_auto_play<position>"
 * view tags, so playlist[position] is the item behind that view; its items are read through the
 * message extension in the companion object.
 */
class VideoAutoPlayManager(
    val context: Context,
    private val isVideoAspectCrop: Boolean,
    val autoplayConfig: AutoplayConfig,
    var activityContext: Activity,
    private val playlist: ArrayList<out Any> = ArrayList(),
    var epIdentityModel: EPIdentityModel?
) {

    /**
     * Current window of models in ascending list position: the items found at least three quarters
     * visible (isOnScreen true), plus at most one off-screen neighbour before and after them
     * (isOnScreen false). It is rebuilt on every configure call.
     */
    internal val autoplayModels = ArrayList<AutoplayModel>()

    /**
     * Index into autoplayModels, not into playlist, of the model being played; use
     * actualPositionInList for the list position.
     */
    internal var currentIndex = 0

    private var recyclerView: AutoplayRecyclerView? = null

    /**
     * Set once the progress task has been scheduled, so later configure calls do not schedule
     * another; only reset clears it.
     */
    private var isProgressTimerRunning = false
    private var progressTimer: Timer? = null

    /**
     * Countdown that ends a clip after playDuration seconds when the config neither plays full
     * videos nor loops. It is null when not running, and sendPlayCallback uses that to avoid
     * restarting a running countdown.
     */
    private var resetTimer: CountDownTimer? = null

    internal var pendingCount = 0

    /**
     * Model currently selected for playback. The Player.Listener callbacks read this property when
     * they fire, so they act on whichever model is active at that moment.
     */
    var activePlayer: AutoplayModel? = null

    /**
     * Runnable rebuilt by every playVideoAt call; resetTimer runs it on finish to advance through
     * onVideoEnded.
     */
    private var autoplayTask: Runnable? = null
    /**
     * Active model remembered across a rebuild of autoplayModels, so the same clip can keep
     * playing if it is still on screen; it is nulled at the end of each configure call.
     */
    private var previousPlayer: AutoplayModel? = null
    /**
     * Wall-clock milliseconds of the latest playVideoAt call that got past the index check.
     */
    internal var lastPlayTimestamp = 0L
    /**
     * Seek offset in milliseconds waiting for the model whose message id equals
     * pendingSeekMessageId; the next playVideoAt either uses it or zeroes it.
     */
    private var pendingSeekPosition = 0L

    internal var autoplayListener: AutoplayInterface? = null
    private val manager: BGAdManager
    /**
     * Read and cleared by playVideoAt: while true, the next Track Start is logged as not started
     * by autoplay.
     */
    var isManualPlayTriggered: Boolean = false


    init {
        val map = HashMap<String, Any?>()
        epIdentityModel?.addGenericParamsForEvent(map)

        // All ad loading and all ads-loader and ExoPlayer creation below go through this manager,
        // which is bound to the activity.
        manager = BGAdManager(activityContext)
    }

    /**
     * When false, configureAutoplay, configureAutoplayForNestedList and resume do nothing; only
     * setEnableDisableAutoplay changes it.
     */
    private var enableAutoplay: Boolean = true
    /**
     * Rebuilds the model window after a scroll or layout change and decides what plays. Models
     * that already own a player go into previousModels, and are reused by list position so a video
     * that stays visible keeps its player. autoScrollToIndex names a list position to start
     * instead of the default one. shouldLogTrackEndForPreviousVideo controls whether the outgoing
     * clip is logged as ended. Every exception is caught and printed.
     */
    fun configureAutoplay(
        rv: AutoplayRecyclerView,
        scrollDirection: ScrollDirection? = null,
        autoplayInterface: AutoplayInterface? = null,
        autoScrollToIndex: Int? = null,
        shouldLogTrackEndForPreviousVideo: Boolean = true
    ) {

        try {
            if (enableAutoplay && autoplayConfig.shouldAutoplay) {
                autoplayListener = autoplayInterface


                recyclerView = rv

                previousModels.clear()
                // The snapshot is taken only while something is active; otherwise every model in
                // the new window is created fresh.
                if (activePlayer != null && autoplayModels.isNotEmpty()) {
                    for (model in autoplayModels) {
                        if (model.player != null) {
                            model.storeSeekPosition()
                            model.removeListener()
                            previousModels.add(model)
                        }
                    }
                    // Remembered so the same clip can continue below if this scan still finds it
                    // on screen.
                    previousPlayer = activePlayer
                }


                // Scheduled from time 0 and repeated every 50 ms until reset cancels it; with no
                // identity model no task is scheduled, although the flag is still set.
                if (!isProgressTimerRunning) {
                    isProgressTimerRunning = true
                    if (this.epIdentityModel != null) {
                        progressTimer = Timer().also { it.schedule(VideoProgressTask(this), 0L, 50L) }
                    }
                }

                // Cleared only after the snapshot, so models survive the rebuild solely through
                // previousModels.
                autoplayModels.clear()


                // Grid layouts test the visible area, horizontal lists the visible width and
                // vertical lists the visible height, each against three quarters of the view's
                // full size.
                if (rv.layoutManager is GridLayoutManager) {
                    val gridLayoutManager = rv.layoutManager as GridLayoutManager
                    val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()

                    for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val rect = Rect()
                        // Views are looked up by this tag plus the adapter position, so the
                        // adapter must tag each player view this way or the item is never
                        // considered.
                        val playerView = rv.findViewWithTag<PlayerView>("player_view_auto_play$position")

                        if (playerView != null) {
                            if (playerView.getGlobalVisibleRect(rect)) {
                                val height = playerView.height
                                val width = playerView.width

                                val visibleHeight = abs(rect.top - rect.bottom)
                                val visibleWidth = abs(rect.left - rect.right)

                                // The visible area must reach 3/4 of the full area. A 400x300 view
                                // needs 90000 px²: 400x240 visible (96000) qualifies and 400x200
                                // (80000) does not.
                                if (visibleHeight * visibleWidth >= 3 * height * width / 4) {
                                    try {
                                        // The earlier model for this position is reused, so its
                                        // player and stored seek position carry over to the new
                                        // window.
                                        val existingModel = previousModels.find { it.actualPositionInList == position }
                                        if (existingModel != null) {
                                            existingModel.isOnScreen = true
                                            autoplayModels.add(existingModel)
                                        } else {
                                            // The ad container may be missing; the ad display
                                            // workflows return early for a model with no
                                            // container.
                                            val adContainer = rv.findViewWithTag<FrameLayout>("native_ad_container_auto_play$position")
                                            autoplayModels.add(AutoplayModel(playerView, playlist[position], position, true, adContainer))
                                        }

                                        // Video Inview is logged for every qualifying item on each
                                        // scan, including items that were already visible in the
                                        // previous scan.
                                        logVideoInview(playlist[position])
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                    // Adds one off-screen neighbour on each side so trimPlayersAround can load
                    // players for them ahead of time.
                    addAdjacentModels(rv)

                } else if (rv.layoutManager is LinearLayoutManager && scrollDirection == ScrollDirection.HORIZONTAL){
                    val linearLayoutManager = rv.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

                    for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val rect = Rect()
                        val playerView = rv.findViewWithTag<PlayerView>("player_view_auto_play$position")

                        if (playerView != null) {
                            if (playerView.getGlobalVisibleRect(rect)) {
                                val width = playerView.width
                                val visibleWidth = abs(rect.right - rect.left)

                                // Horizontal cards check width only: a 1080 px wide card needs at
                                // least 810 px visible.
                                if (visibleWidth >= 3 * width / 4) {
                                    try {
                                        val existingModel = previousModels.find { it.actualPositionInList == position }
                                        if (existingModel != null) {
                                            existingModel.isOnScreen = true
                                            autoplayModels.add(existingModel)
                                        } else {
                                            val adContainer = rv.findViewWithTag<FrameLayout>("native_ad_container_auto_play$position")
                                            autoplayModels.add(AutoplayModel(playerView, playlist[position], position, true, adContainer))
                                        }

                                        logVideoInview(playlist[position])
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                    // Same neighbour step as in the grid branch; here the neighbours are the cards
                    // to the left and right.
                    addAdjacentModels(rv)

                } else if (rv.layoutManager is LinearLayoutManager) {
                    val linearLayoutManager = rv.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

                    for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val rect = Rect()
                        val playerView = rv.findViewWithTag<PlayerView>("player_view_auto_play$position")

                        if (playerView != null) {
                            if (playerView.getGlobalVisibleRect(rect)) {
                                val height = playerView.height
                                val visibleHeight = abs(rect.top - rect.bottom)

                                // Vertical lists check height only: a 1000 px tall view needs at
                                // least 750 px visible.
                                if (visibleHeight >= 3 * height / 4) {
                                    try {
                                        val existingModel = previousModels.find { it.actualPositionInList == position }
                                        if (existingModel != null) {
                                            existingModel.isOnScreen = true
                                            autoplayModels.add(existingModel)
                                        } else {
                                            val adContainer = rv.findViewWithTag<FrameLayout>("native_ad_container_auto_play$position")
                                            autoplayModels.add(AutoplayModel(playerView, playlist[position], position, true, adContainer))
                                        }

                                        logVideoInview(playlist[position])
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                    addAdjacentModels(rv)
                }

                // The window is non-empty here, although it may hold only neighbours when no item
                // reached the visibility threshold.
                if (autoplayModels.isNotEmpty()) {
                    // The previous clip can continue only if it is in the window and was marked on
                    // screen in this scan. A model reused as an off-screen neighbour has
                    // isOnScreen set false, so it fails this test.
                    if (previousPlayer != null && autoplayModels.contains(previousPlayer) && previousPlayer?.isOnScreen == true) {
                        // An explicit target overrides continuing the previous clip: the previous
                        // clip is logged, cleared and replaced by the target.
                        if (autoScrollToIndex != null) {
                            if (shouldLogTrackEndForPreviousVideo) {
                                logVideoEvents(false)
                            }
                            previousPlayer?.clearPlayer()
                            hideAllPlayerViews()
                            stopResetTimer()
                            val autoplayModel = autoplayModels.find { it.actualPositionInList == autoScrollToIndex}
                            if (autoplayModel != null) {
                                if (autoplayModel.player != null) {
                                    val message = autoplayModel.video.message
                                    if (message != null) {
                                        // A model that already has a player gets its stored
                                        // position applied here. showLatestFrame lets
                                        // sendPlayCallback reveal the view at that frame even
                                        // before playback starts.
                                        if (message.containsOldSeekPosition) {
                                            if (!message.seekContextNeeded) {
                                                autoplayModel.showLatestFrame = true
                                            }
                                            autoplayModel.player?.seekTo(message.seekTime)
                                        }
                                    }
                                }
                                playVideoAt(autoplayModels.indexOf(autoplayModel), isAutoScroll = true)
                            } else {
                                // A target outside the window falls back to index 0, which
                                // playVideoAt maps to the first on-screen model when no seek is
                                // pending.
                                playVideoAt(0, isAutoScroll = true)
                            }
                        } else {
                            // Same clip, but its window index may have shifted, so currentIndex is
                            // recomputed and the listener removed above is added back.
                            currentIndex = autoplayModels.indexOf(previousPlayer)

                            activePlayer = previousPlayer
                            activePlayer?.addListenerIfCreated()

                            // A watched clip stays selected but gets no focus callback and no
                            // restart.
                            if (activePlayer?.video?.message?.isVideoWatched != true) {
                                previousPlayer?.let {
                                    autoplayInterface?.onVideoFocused(it.actualPositionInList)
                                }

                                // The player is rebuilt only if it was cleared; an existing player
                                // keeps its current play state without a restart.
                                if (activePlayer?.player == null) {
                                    playVideoAt(currentIndex)
                                }
                            }
                        }
                    } else {
                        // A different clip will play, so the outgoing one is logged as a partial
                        // view before everything is hidden.
                        if (shouldLogTrackEndForPreviousVideo) {
                            logVideoEvents(false)
                        }
                        hideAllPlayerViews()
                        stopResetTimer()
                        if (autoScrollToIndex != null) {
                            val autoplayModel = autoplayModels.find { it.actualPositionInList == autoScrollToIndex}
                            if (autoplayModel != null) {
                                if (autoplayModel.player != null) {
                                    val message = autoplayModel.video.message
                                    if (message != null) {
                                        if (message.containsOldSeekPosition) {
                                            if (!message.seekContextNeeded) {
                                                autoplayModel.showLatestFrame = true
                                            }

                                            autoplayModel.player?.seekTo(message.seekTime)
                                        }
                                    }
                                }
                                playVideoAt(autoplayModels.indexOf(autoplayModel), isAutoScroll = true)
                            } else {
                                playVideoAt(0, isAutoScroll = true)
                            }
                        } else {
                            // Default target: playVideoAt(0) resolves to the first on-screen
                            // model, or to a pending seek target.
                            playVideoAt()
                        }
                    }

                    // Snapshot models that fell out of the new window have their players cleared;
                    // reused ones keep theirs.
                    previousPlayer = null
                    for (model in previousModels) {
                        if (!autoplayModels.contains(model)) {
                            model.clearPlayer()
                        }
                    }

                } else {
                    // Nothing qualifies, so everything is torn down. The old active view is hidden
                    // separately, because autoplayModels was already cleared and
                    // hideAllPlayerViews inside reset cannot reach it.
                    reset()
                    previousPlayer?.playerView?.alpha = 0f
                    previousPlayer = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same window rebuild as configureAutoplay, for a list whose player views came through
     * insertPlaylistAndViews, with the index in playerViews used as the list position. Only
     * vertical visibility is tested and no in-view events are logged. A previous clip still in the
     * window is kept as is, with only its focus reported.
     */
    fun configureAutoplayForNestedList() {
        try {
            if (enableAutoplay && autoplayConfig.shouldAutoplay) {
                previousModels.clear()
                if (activePlayer != null && autoplayModels.isNotEmpty()) {
                    // Unlike configureAutoplay, snapshot models keep their listeners and do not
                    // store seek positions here.
                    previousModels.addAll(autoplayModels.filter { it.player != null })
                    previousPlayer = activePlayer
                }
                autoplayModels.clear()

                // playerViews and playlist must be index-aligned. If playlist is shorter,
                // playlist[position] throws and the catch below skips that item.
                for ((position, playerView) in playerViews.withIndex()) {
                    val rect = Rect()
                    if (playerView.getGlobalVisibleRect(rect)) {
                        val height = playerView.height
                        val visibleHeight = abs(rect.top - rect.bottom)

                        if (visibleHeight >= 3 * height / 4) {
                            try {
                                val existingModel = previousModels.find { it.actualPositionInList == position }
                                if (existingModel != null) {
                                    existingModel.isOnScreen = true
                                    autoplayModels.add(existingModel)
                                } else {
                                    autoplayModels.add(AutoplayModel(playerView, playlist[position], position, true))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Neighbours here are always new models, unlike addAdjacentModels, which reuses
                // earlier ones.
                addAdjacentPlayerViews()

                if (autoplayModels.isNotEmpty()) {
                    // No isOnScreen check here, so a previous clip that became a neighbour still
                    // stays active.
                    if (previousPlayer != null && autoplayModels.contains(previousPlayer)) {
                        currentIndex = autoplayModels.indexOf(previousPlayer)
                        activePlayer = previousPlayer
                        activePlayer?.let {
                            autoplayListener?.onVideoFocused(it.actualPositionInList)
                        }
                    } else {
                        hideAllPlayerViews()
                        stopResetTimer()
                        playVideoAt()
                    }

                    previousPlayer = null
                    for (model in previousModels) {
                        if (!autoplayModels.contains(model)) {
                            model.clearPlayer()
                        }
                    }

                } else {
                    reset()
                    previousPlayer?.playerView?.alpha = 0f
                    previousPlayer = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extends the window by one position before its first model and one after its last, relying on
     * autoplayModels being in ascending position order. An empty window reads both bounds as 0, so
     * only position 1 can be added. A neighbour found in previousModels is reused in a paused,
     * off-screen state. Otherwise a model is created only if its tagged player view can be found
     * in the RecyclerView.
     */
    private fun addAdjacentModels(rv: AutoplayRecyclerView) {

        val firstVisibleIndex = autoplayModels.firstOrNull()?.actualPositionInList ?: 0
        val lastVisibleIndex = autoplayModels.lastOrNull()?.actualPositionInList ?: 0

        if (firstVisibleIndex > 0) {
            val prevIndex = firstVisibleIndex - 1

            // Check if the previous model already exists in previousModels list
            val existingPreviousModel = previousModels.find { it.actualPositionInList == prevIndex }

            // If the snapshot model is already in the window, neither branch runs and nothing is
            // added twice.
            if (existingPreviousModel != null && !autoplayModels.contains(existingPreviousModel)) {
                // Reuse the existing model
                existingPreviousModel.isOnScreen = false
                existingPreviousModel.isPlaying = false

                // Make sure player is not playing
                existingPreviousModel.player?.playWhenReady = false

                // Add to the beginning of autoplayModels
                autoplayModels.add(0, existingPreviousModel)
            } else if (existingPreviousModel == null) {
                // Only create a new model if it doesn't exist in previousModels
                val playerView = rv.findViewWithTag<PlayerView>("player_view_auto_play$prevIndex")
                val adContainer = rv.findViewWithTag<FrameLayout>("native_ad_container_auto_play$prevIndex")

                if (playerView != null) {
                    val model = AutoplayModel(playerView, playlist[prevIndex], prevIndex, false, adContainer)
                    autoplayModels.add(0, model)
                }
            }
        }

        // Bounded by the playlist size, so the last list item gets no next neighbour.
        val nextIndex = lastVisibleIndex + 1
        if (nextIndex < playlist.size) {
            // Check if the next model already exists in previousModels list
            val existingNextModel = previousModels.find { it.actualPositionInList == nextIndex }

            if (existingNextModel != null && !autoplayModels.contains(existingNextModel)) {
                // Reuse the existing model
                existingNextModel.isOnScreen = false
                existingNextModel.isPlaying = false

                // Make sure player is not playing
                existingNextModel.player?.playWhenReady = false

                autoplayModels.add(existingNextModel)
            } else if (existingNextModel == null) {
                // Only create a new model if it doesn't exist in previousModels
                val playerView = rv.findViewWithTag<PlayerView>("player_view_auto_play$nextIndex")
                val adContainer = rv.findViewWithTag<FrameLayout>("native_ad_container_auto_play$nextIndex")

                if (playerView != null) {
                    autoplayModels.add(AutoplayModel(playerView, playlist[nextIndex], nextIndex, false, adContainer))
                }
            }
        }
    }

    /**
     * Replaces the active model's listener, removing the old one first so the player never gets
     * duplicate callbacks. READY reveals the view and may start the clip timer through
     * sendPlayCallback. ENDED logs a completed view and then advances through onVideoEnded, in
     * that order, so the log still reads the finished player's duration and position before it is
     * cleared.
     */
    private fun attachPlayerListener() {
        activePlayer?.playerListener?.let { listener ->
            activePlayer?.player?.removeListener(listener)
        }

        activePlayer?.playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    sendPlayCallback(activePlayer)
                } else if (playbackState == Player.STATE_ENDED) {
                    logVideoEvents(true)
                    onVideoEnded(false)
                }
            }
        }

        activePlayer?.playerListener?.let { listener ->
            activePlayer?.player?.addListener(listener)
        }
    }

    /**
     * Cancelling and nulling lets sendPlayCallback start a fresh countdown on the next READY.
     */
    private fun stopResetTimer() {
        if (resetTimer != null) {
            resetTimer?.cancel()
            resetTimer = null
        }
    }

    /**
     * A looser test than configureAutoplay's: the current model counts as visible while at least a
     * tenth of both its height and its width show, for example 100 px of a 1000 px tall view. An
     * empty window or a currentIndex past its end counts as not visible.
     */
    private fun isCurrentVideoVisible(): Boolean {
        if (autoplayModels.isEmpty() || currentIndex >= autoplayModels.size) {
            return false
        }

        val playerView = autoplayModels[currentIndex].playerView
        val rect = Rect()
        return if (playerView.getGlobalVisibleRect(rect)) {
            val width = playerView.width
            val height = playerView.height
            val visibleHeight = abs(rect.top - rect.bottom)
            val visibleWidth = abs(rect.right - rect.left)
            val messageModel = autoplayModels[currentIndex].video.message
            Utility.showLog("Carousel", "visibleHeight: $visibleHeight, visibleWidth: $visibleWidth, messageId: ${messageModel?.messageId}")

            visibleHeight >= height / 10 && visibleWidth >= width / 10
        } else {
            false
        }
    }

    /**
     * Uses the same ducked level as applyAudioStatus, without changing the stored audio status.
     */
    fun duckSound(){
        activePlayer?.player?.let {
            it.volume = 0.15f
        }
    }

    /**
     * Used when the identity model has no view-model handler, so every logging call below has a
     * handler to go to.
     */
    private val fallbackIhrEventHandler: IHREventHandler by lazy { IHREventHandler() }

    private fun getIhrEventHandler():IHREventHandler {
        return epIdentityModel?.viewModel?.ihrEventHandler ?: fallbackIhrEventHandler
    }

    /**
     * Sets the active player's volume from the shared audio status: 0.15 when ducked, 1 when
     * unmuted (also requesting audio focus while the list is in play mode), 0 otherwise. When the
     * listener is absent or reports that this position needs no volume, the player is muted
     * whatever the status.
     */
    private fun applyAudioStatus(){
        if(autoplayListener?.requireVolume(activePlayer?.actualPositionInList ?: 0) == true) {
            when (GenuinAudioManager.currentAudioStatus) {
                FeedAudioStatus.DUCKED -> {
                    activePlayer?.player?.let {
                        it.volume = 0.15f
                    }
                }

                FeedAudioStatus.UNMUTED -> {
                    if (recyclerView?.isVideoPlay == true) {
                        GenuinAudioManager.manageAudioFocus(true, true)
                    }
                    activePlayer?.player?.let {
                        it.volume = 1f
                    }
                }

                else -> {
                    activePlayer?.player?.let {
                        it.volume = 0f
                    }
                }
            }

        }else {
            activePlayer?.player?.let {
                it.volume = 0f
            }
        }
    }

    /**
     * Only alpha changes here; views become visible again through sendPlayCallback or resume.
     */
    private fun hideAllPlayerViews() {
        for (model in autoplayModels) {
            model.playerView.alpha = 0f
        }
    }

    /**
     * index is the active item's position in playlist, or -1 if the item is no longer in it; the
     * current position falls back to 0.
     */
    fun getActivePIPModelForPlayer(): PIPPlayerModel? {
        if(activePlayer != null && activePlayer?.player?.currentMediaItem != null) {
            val video = activePlayer?.video
            val index = playlist.indexOf(video)
            val mediaItem = activePlayer?.player?.currentMediaItem
            val currentPos = activePlayer?.player?.currentPosition
            return PIPPlayerModel(mediaItem!!, currentPos ?: 0L,
                video?.message?.thumbnailUrl ?: "", index)
        }else{
            return null
        }
    }

    /**
     * Maps a list position to its index in the current window; returns -1 when the position is not
     * in the window.
     */
    fun getAutoplayIndexForPosition(position: Int): Int {
        return autoplayModels.indexOfFirst { it.actualPositionInList == position }
    }

    /**
     * Appends to the constructor's playlist through an unchecked cast, so items of any type are
     * accepted.
     */
    fun insertIntoPlaylist(playlist: ArrayList<*>) {
        @Suppress("UNCHECKED_CAST")
        (this.playlist as ArrayList<Any>).addAll(playlist)
    }

    /**
     * Grows playlist and playerViews together, so configureAutoplayForNestedList can index both by
     * the same position.
     */
    fun insertPlaylistAndViews(playlist: ArrayList<MessageModel>, playViews: ArrayList<PlayerView>) {
        @Suppress("UNCHECKED_CAST")
        (this.playlist as ArrayList<Any>).addAll(playlist)
        playerViews.addAll(playViews)
    }

    fun isPlayingAd(): Boolean {
        return activePlayer?.player?.isPlayingAd == true
    }

    /**
     * Takes an index into the window, not a list position; an out-of-range index gives false.
     */
    fun isVideoPlaying(autoplayIndex: Int): Boolean {
        return if (autoplayIndex >= 0 && autoplayIndex < autoplayModels.size) {
            autoplayModels[autoplayIndex].isPlaying
        } else {
            false
        }
    }

    /**
     * A mute caused by focus loss changes only the player volume and the focus, not the stored
     * status, so a later applyAudioStatus restores the previous status.
     */
    fun mute(viaFocusLoss: Boolean) {
        if (!viaFocusLoss) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED, recyclerView?.isVideoPlay == true,false, true)
        }
        activePlayer?.player?.volume = 0f
        GenuinAudioManager.manageAudioFocus(recyclerView?.isVideoPlay == true, true)
    }

    /**
     * Pauses the active clip and, depending on the source, tears down more. NAVIGATION and
     * FEED_CONTINUE stop every player that is not showing an in-stream ad, and FEED_CONTINUE also
     * clears models with ads and reports them completed. Audio focus is abandoned unless
     * shouldAbandonAudioFocus is false or the source is FEED_CONTINUE.
     */
    fun pause(
        source: PlayBackSource,
        shouldAbandonAudioFocus: Boolean = true,
        shouldTrackEnd: Boolean = true
    )
    {
        stopResetTimer()

        if (shouldAbandonAudioFocus) {
            if (source != PlayBackSource.FEED_CONTINUE) {
                GenuinAudioManager.manageAudioFocus(false, true)
            }
        }

        activePlayer?.player?.playWhenReady = false

        if (source == PlayBackSource.NAVIGATION || source == PlayBackSource.FEED_CONTINUE) {
            stopPlayers()
            if (source == PlayBackSource.FEED_CONTINUE) {
                for (model in autoplayModels) {
                    if (model.player != null && (model.player?.isPlayingAd == true || model.nativeAd != null || model.displayAd != null)) {
                        model.clearPlayer()
                        autoplayListener?.onAdCompleted(model.actualPositionInList)
                        model.playerView.alpha = 0f
                    }
                }
            }
        }

        // The pause time is recorded so resumePlayers can drop an in-feed ad that stayed paused
        // for more than 5 seconds.
        autoplayModels.find { it.isOnScreen }?.let {
            it.adTimer?.cancel()
            it.adPauseTimeStamp = System.currentTimeMillis()
        }

        if (autoplayConfig.isSDKEntryPoint) {
            PlayCallback.sendPauseCallback(epIdentityModel, source, false)
        }

        if (shouldTrackEnd) {
            val map = HashMap<String, Any?>()
            addVideoParams(map)
            val currentPosition = activePlayer?.player?.currentPosition?.toFloat() ?: 0f
            val duration = activePlayer?.player?.duration?.toFloat() ?: 1f
            // Two decimals by truncation: 12345 ms of a 30000 ms clip gives 41.15, truncated to 41
            // and stored as 0.41.
            map["completion_rate"] = (currentPosition / duration * 100).toInt() / 100f
            map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
            // Only a USER pause reports "pause"; every other source reports "new_station_start".
            map["end_reason"] = if (source == PlayBackSource.USER) "pause" else "new_station_start"

            getIhrEventHandler().logTrackEnd(map)
        }
    }

    /**
     * Starts the model at a window index on demand. The current clip is stopped and cleared, audio
     * focus is abandoned, and the task and activePlayer are nulled so nothing from the old clip
     * can act on the new one. Invalid indexes are ignored.
     */
    fun playManualVideo(autoplayIndex: Int) {
        if (autoplayIndex >= 0 && autoplayIndex < autoplayModels.size) {
            stopResetTimer()
            activePlayer?.let {
                it.isPlaying = false
                it.player?.playWhenReady = false
                it.player?.pause()
                it.clearPlayer()
            }

            GenuinAudioManager.manageAudioFocus(false, true)

            autoplayTask = null
            activePlayer = null

            playVideoAt(autoplayIndex)
        }
    }

    /**
     * Full teardown: focus cleared, every model's player released, the window emptied, and both
     * timers stopped. Unless miniPlay is true, the identity model is marked as not started, so the
     * next playVideoAt reports FIRST_TIME.
     */
    fun reset(miniPlay:Boolean = false) {
        autoplayListener?.onVideoFocused(-1)
        hideAllPlayerViews()
        for (model in autoplayModels) {
            model.clearPlayer()
        }
        autoplayModels.clear()
        stopResetTimer()
        progressTimer?.cancel()
        progressTimer = null
        isProgressTimerRunning = false
        activePlayer?.clearPlayer()
        activePlayer = null
        if(!miniPlay)epIdentityModel?.setPlayStarted(false)
    }

    /**
     * Resumes after a pause. Stopped players are prepared again, a cleared active player is
     * rebuilt through loadAd with a new listener, and the volume is reapplied. A focus-loss resume
     * stops there, and a watched clip clears focus instead. Otherwise the view is rebound and, if
     * the player was not already set to play, the stored seek, clip timer, fade-in and Track Start
     * follow. Nothing happens while the list reports autoplay paused.
     */
    fun resume(
        source: PlayBackSource,
        pausedViaFocusLoss: Boolean = false
    )
    {
        if (enableAutoplay && autoplayConfig.shouldAutoplay) {
            if (recyclerView?.isAutoplayPaused != true) {
                resumePlayers()
                if (activePlayer?.player == null) {
                    activePlayer?.let {
                        // Position 0 and step 0 rebuild the player from the start; for ad items
                        // that means the first waterfall step.
                        loadAd(it, 0, 0)
                    }
                    attachPlayerListener()
                    activePlayer?.isPlaying = true
                }

                applyAudioStatus()

                if (pausedViaFocusLoss) {
                    return
                }

                if (activePlayer?.video?.message?.isVideoWatched == true) {
                    autoplayListener?.onVideoFocused(-1)
                    return
                }

                autoplayListener?.onVideoFocused(activePlayer?.actualPositionInList ?: 0)
                activePlayer?.playerView?.player = activePlayer?.player

                // A player already set to play needs no seek, timer or Track Start again.
                if (activePlayer?.player?.playWhenReady == true) {
                    return
                }

                val message = activePlayer?.video?.message
                // seekTime is zeroed even when the full-video check skips the seek, so a stored
                // position is used at most once.
                if (message != null && message.containsOldSeekPosition) {
                    if (autoplayConfig.shouldPlayFullVideo()) {
                        activePlayer?.player?.seekTo(message.seekTime)
                    }
                    message.seekTime = 0L
                }

                // A list that is not in play mode ends the resume here, before the timer, the
                // fade-in and the logging.
                if (recyclerView != null && recyclerView?.isVideoPlay != true) {
                    return
                }

                resetTimer(autoplayTask)
                activePlayer?.playerView?.let {
                    // The view becomes visible only once its surface is ready, which avoids
                    // showing an empty surface.
                    Utility.prepareSurfaceTextureView(it) {
                        activePlayer?.playerView?.alpha = 1f
                    }
                }

                if (autoplayConfig.isSDKEntryPoint) {
                    PlayCallback.sendPlayCallback(epIdentityModel, source, false)
                }

                val map = HashMap<String, Any?>()
                addVideoParams(map)
                map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                map["start_position"] = ((activePlayer?.player?.currentPosition?.toFloat()
                    ?: 0f) / 1000).toInt()

                // Any source other than USER counts as an autoplay start.
                getIhrEventHandler().isTrackStartViaAutoPlay = source != PlayBackSource.USER
                getIhrEventHandler().logTrackStart(map)
            }
        }
    }

    /**
     * Handles the on-screen model's in-feed ad first. For example, an ad paused at t=0 and resumed
     * at t=6 s is cleared and reported completed; resumed at t=3 s, its timer restarts with the
     * full configured duration, but only if a timer existed. Every player left IDLE is then
     * prepared again.
     */
    fun resumePlayers() {
        autoplayModels.find { it.isOnScreen }?.let {
            if (it.nativeAd != null || it.displayAd != null) {
                if (System.currentTimeMillis() - it.adPauseTimeStamp > 5_000) {
                    it.clearPlayer(true)
                    autoplayListener?.onAdCompleted(it.actualPositionInList)
                    it.playerView.alpha = 0f
                }
                else {
                    if (it.adTimer != null) {
                        val duration = if (it.nativeAd != null)
                            SDKSettings.getNativeAdDuration(epIdentityModel)
                        else
                            SDKSettings.getDisplayAdDuration(epIdentityModel)
                        it.adTimer?.cancel()
                        it.adTimer = AdCountDownTimer(duration, this, it).start()
                    }
                }
            }
        }

        for (model in autoplayModels) {
            if (model.player != null && model.player?.playbackState == Player.STATE_IDLE) {
                // showLatestFrame lets the READY callback reveal the player's frame even while it
                // is not set to play.
                model.showLatestFrame = true
                model.addListenerIfCreated()
                model.player?.prepare()
            }
        }
    }

    /**
     * Records a start item and offset for the next playVideoAt. The item is matched by message id
     * so the request survives window rebuilds. An out-of-range index or enable set to false leaves
     * the pending seek untouched. An item with no message id stores an empty id, which playVideoAt
     * treats as no pending seek.
     */
    fun setEnableDisableAutoplay(enable: Boolean, startVideoIndex: Int = -1, startSeekPosition: Long = 0L) {
        this.enableAutoplay = enable

        if(enable && startVideoIndex>=0 && startVideoIndex<playlist.size){
            pendingSeekMessageId = playlist[startVideoIndex].message?.messageId ?: ""
            if(!TextUtils.isEmpty(pendingSeekMessageId))pendingSeekPosition = startSeekPosition
        }
    }

    fun showNativeAdsIfAvailable() {
        activePlayer?.let {
            // A native ad takes precedence over a display ad; a model with neither has its ad
            // timer cancelled.
            if (it.nativeAd != null) {
                startNativeAdWorkflow(it, it.nativeAd!!)
            } else if (it.displayAd != null) {
                startDisplayAdWorkflow(it)
            } else {
                it.adTimer?.cancel()
            }
        }
    }

    fun startDisplayAdWorkflow(autoplayModel: AutoplayModel) {
        // Models without a native ad container are skipped; the display itself runs on the UI
        // thread.
        val nativeAdContainer = autoplayModel.nativeAdContainer ?: return
        activityContext.runOnUiThread {
            displayBannerAd(autoplayModel, nativeAdContainer)
        }
    }

    fun startNativeAdWorkflow(autoplayModel: AutoplayModel, nativeAd: NativeAd) {
        // Same guard and UI-thread hop as the display-ad workflow, for native ads.
        val nativeAdContainer = autoplayModel.nativeAdContainer ?: return
        activityContext.runOnUiThread {
            displayNativeAd(autoplayModel, nativeAdContainer, nativeAd)
        }
    }

    /**
     * Players showing an in-stream ad keep running. Stopped players drop to IDLE, and
     * resumePlayers and playVideoAt prepare them again.
     */
    fun stopPlayers() {
        for (model in autoplayModels) {
            if (model.player != null && model.player?.isPlayingAd != true) {
                model.removeListener()
                model.player?.stop()
            }
        }
    }

    /**
     * Used while scrolling. Once the current clip drops below a tenth visible, it is logged as a
     * partial view and cleared without choosing another clip.
     */
    fun stopVideoIfOutOfScreen() {
        if (!isCurrentVideoVisible()) {
            autoplayListener?.onVideoFocused(-1)
            hideAllPlayerViews()
            logVideoEvents(false)
            activePlayer?.clearPlayer()
            stopResetTimer()
        }
    }

    fun storeSeekPositions(restartPos: Int? = null) {
        for (model in autoplayModels) {
            model.storeSeekPosition(restartPos)
        }
    }

    fun unmute(viaFocusGain: Boolean) {
        GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, recyclerView?.isVideoPlay == true,false, !viaFocusGain)
        activePlayer?.player?.volume = 1f
        GenuinAudioManager.manageAudioFocus(recyclerView?.isVideoPlay == true, true)
    }

    /**
     * Models that held players before the current rebuild. They are looked up by list position for
     * reuse, and those not reused have their players cleared.
     */
    private val previousModels = ArrayList<AutoplayModel>()

    /**
     * Sends view analytics for the active clip, only when an embed or placement id is set and the
     * duration is known. A completed view sends every milestone event, a Track End whose reason
     * depends on the next item, and the mark-complete call. A partial view at 8000 ms of a 20000
     * ms clip (0.4) sends Impression, Watched (at least 3000 ms) and First Quartile, then a Track
     * End with reason "new_clip_start".
     */
    internal fun logVideoEvents(isVideoCompleted: Boolean) {
        if (TextUtils.isEmpty(epIdentityModel?.embedId) && TextUtils.isEmpty(epIdentityModel?.placementId)) {
            return
        }

        if (activePlayer == null) {
            return
        }

        val videoLength = activePlayer?.player?.duration ?: 0L
        val videoViewLength = activePlayer?.player?.currentPosition ?: 0L

        if (videoLength != C.TIME_UNSET) {
            val trackingInfo = HashMap<String, Any?>()

            epIdentityModel?.addGenericParamsForEvent(trackingInfo, activePlayer?.video?.message)

            trackingInfo["video_length"] = videoLength / 1000f
            trackingInfo["video_view_length"] = if (isVideoCompleted) videoLength / 1000f else videoViewLength / 1000f
            trackingInfo["content_id"] = activePlayer?.video?.message?.messageId ?: ""
            trackingInfo["video_id"] = activePlayer?.video?.message?.messageId ?: ""
            trackingInfo["content_category"] = "loop"
            trackingInfo["event_record_screen"] = if (epIdentityModel?.isPlacement == true) "view_placement" else "view_embed"
            trackingInfo["event_target_screen"] = "none"
            trackingInfo["autoplay_config"] = autoplayConfig.playDuration
            trackingInfo["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound

            val repeatVideo = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
            if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.type == 1)
                trackingInfo["video_play_in_feed"] = "video_loop-$repeatVideo"
            else
                trackingInfo["video_play_in_feed"] = "auto_swipe-$repeatVideo"

            trackingInfo["should_card_autoplay"] = autoplayConfig.shouldAutoplay
            trackingInfo["should_card_video_loop"] = autoplayConfig.shouldVideoLoop
            trackingInfo["tap_behaviour"] = TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)

            // When autoplaying without loop, autoplay_config is overwritten: playDuration 0
            // reports the clip length in seconds (12.5 for a 12500 ms clip), and any other value
            // reports playDuration.
            if (autoplayConfig.shouldAutoplay && !autoplayConfig.shouldVideoLoop) {
                trackingInfo["autoplay_config"] =
                    if (autoplayConfig.playDuration == 0)
                        videoLength / 1000f
                    else
                        autoplayConfig.playDuration
            }

            val linkOutDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
            if (linkOutDelayType == LinkDelayType.CUSTOM.value)
                // Custom delays are reported as "<type>-<appearAfter>"; other types use the text
                // LinkDelayType maps them to.
                trackingInfo["link_delay"] = "$linkOutDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
            else
                trackingInfo["link_delay"] = LinkDelayType.getLinkOutDelayType(linkOutDelayType)

            trackingInfo["in_feed_reaction"] = SDKSettings.brandConfigs?.reactions?.type ?: "react"

            val isLinkOutsInAppBrowser = activePlayer?.video?.message?.isLinkOutsInAppBrowser ?: false
            trackingInfo["link_redirection"] = Utility.getLinkRedirectionInText(isLinkOutsInAppBrowser)

            val properties = Properties().apply { putAll(trackingInfo) }

            // A completed view fires all six milestone events at once, whatever the last logged
            // position was.
            if (isVideoCompleted) {
                GenuInApplication.instance?.sendEventLogs(null, "Video Impression", properties)
                GenuInApplication.instance?.sendEventLogs(null, "Video Watched", properties)
                GenuInApplication.instance?.sendEventLogs(null, "Video First Quartile", properties)
                GenuInApplication.instance?.sendEventLogs(null, "Midpoint", properties)
                GenuInApplication.instance?.sendEventLogs(null, "Video Third Quartile", properties)
                GenuInApplication.instance?.sendEventLogs(null, "Video Complete", properties)

                val map = HashMap<String, Any?>()
                addVideoParams(map)
                val currentPosition = activePlayer?.player?.currentPosition?.toFloat() ?: 0f
                val duration = activePlayer?.player?.duration?.toFloat() ?: 1f
                map["completion_rate"] = (currentPosition / duration * 100).toInt() / 100f
                map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos

                try {
                    val activePosition = activePlayer?.actualPositionInList ?: 0
                    var endReason = "stop"
                    // end_reason becomes next_clip_start only when the playlist has an item after
                    // the active position and that item is unwatched or has no message.
                    if (activePosition < playlist.size - 1) {
                        val nextMessage = playlist[(activePlayer?.actualPositionInList ?: 0) + 1].message
                        if (nextMessage == null || !nextMessage.isVideoWatched) {
                            endReason = "next_clip_start"
                        }
                    }
                    map["end_reason"] = endReason
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                getIhrEventHandler().logTrackEnd(map)
                activePlayer?.let {
                    val message = it.video.message
                    // The mark-complete call receives the same properties that were sent with the
                    // milestone events.
                    message?.callApiForMarkVideoComplete(context, properties)
                }


            } else {
                val currentPosition = activePlayer?.player?.currentPosition ?: 0L
                val completion = currentPosition / videoLength.toFloat()
                if (completion >= 0.02f)
                    GenuInApplication.instance?.sendEventLogs(null, "Video Impression", properties)

                if (videoViewLength >= 3000)
                    GenuInApplication.instance?.sendEventLogs(null, "Video Watched", properties)

                if (completion >= 0.25f)
                    GenuInApplication.instance?.sendEventLogs(null, "Video First Quartile", properties)

                if (completion >= 0.50f)
                    GenuInApplication.instance?.sendEventLogs(null, "Midpoint", properties)

                if (completion >= 0.75f)
                    GenuInApplication.instance?.sendEventLogs(null, "Video Third Quartile", properties)

                val map = HashMap<String, Any?>()
                addVideoParams(map)
                val currentPosition2 = activePlayer?.player?.currentPosition?.toFloat() ?: 0f
                val duration2 = activePlayer?.player?.duration?.toFloat() ?: 1f
                map["completion_rate"] = (currentPosition2 / duration2 * 100).toInt() / 100f
                map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                map["end_reason"] = "new_clip_start"

                getIhrEventHandler().logTrackEnd(map)
            }
        }
    }

    /**
     * Adds one neighbour before and one after the window from playerViews, always as new
     * off-screen models; the next neighbour is bounded by the size of playerViews.
     */
    private fun addAdjacentPlayerViews() {
        val firstVisibleIndex = autoplayModels.firstOrNull()?.actualPositionInList ?: 0
        val lastVisibleIndex = autoplayModels.lastOrNull()?.actualPositionInList ?: 0

        if (firstVisibleIndex > 0) {
            val prevIndex = firstVisibleIndex - 1
            autoplayModels.add(0,
                AutoplayModel(
                    playerViews[prevIndex],
                    playlist[prevIndex],
                    prevIndex,
                    false
                )
            )
        }

        val nextIndex = lastVisibleIndex + 1
        if (nextIndex < playerViews.size) {
            autoplayModels.add(AutoplayModel(playerViews[nextIndex], playlist[nextIndex], nextIndex, false))
        }
    }

    /**
     * Player views registered through insertPlaylistAndViews, indexed by list position; only the
     * nested-list path reads them.
     */
    private val playerViews = ArrayList<PlayerView>()

    /**
     * Makes sure the model at index and its window neighbours have players. When exactly three
     * models already hold players, the first of them in window order is cleared first. With
     * enableLoader, the target's player is cleared and rebuilt through setupPlayer with no ad key;
     * otherwise the target and each neighbour go through loadAd only if they lack a player.
     */
    private fun trimPlayersAround(index: Int, enableLoader: Boolean) {
        try {
            if (index >= 0 && index < autoplayModels.size) {
                val preparedModels = autoplayModels.count { it.player != null }

                // At most three players are kept prepared at a time
                if (preparedModels == 3) {
                    autoplayModels.find { it.player != null }?.clearPlayer()
                }

                val previousIndex = index - 1
                val nextIndex = index + 1

                // Neighbours get their players ahead of time, so a later playVideoAt on them finds
                // them already built.
                if (previousIndex >= 0 && autoplayModels[previousIndex].player == null) {
                    loadAd(autoplayModels[previousIndex], 0, 0)
                }

                if (enableLoader) {
                    autoplayModels[index].clearPlayer(true)
                    val autoplayModel = autoplayModels[index]
                    setupPlayer(
                        autoplayModel,
                        "",
                        -1
                    )
                } else {
                    if (autoplayModels[index].player == null) {
                        loadAd(autoplayModels[index], 0, 0)
                    }
                }

                if (nextIndex < autoplayModels.size && autoplayModels[nextIndex].player == null) {
                    loadAd(autoplayModels[nextIndex], 0, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the station and clip fields from the active message's attributes. The elvis binds only
     * to stationId: a podcast reports podcastId, possibly null, and any other type reports
     * stationId or an empty string.
     */
    private fun addVideoParams(map: HashMap<String, Any?>) {
        val attributes = activePlayer?.video?.message?.attributes
        map["video_position"] = activePlayer?.actualPositionInList
        map["parent_station_type"] = attributes?.type
        map["parent_station_id"] = if (attributes?.type == "podcast") attributes?.podcastId else attributes?.stationId ?: ""
        map["parent_station_name"] = activePlayer?.video?.message?.attributes?.title
        map["clip_id"] = activePlayer?.video?.message?.messageId
        map["clip_title"] = activePlayer?.video?.message?.attributes?.description
    }

    /**
     * Message id of the item that should start at pendingSeekPosition; an empty value means none
     * is pending.
     */
    private var pendingSeekMessageId: String = ""

    /**
     * Central play path. It resolves which window index to play, honouring a pending seek, loads
     * players around it and makes it activePlayer. It then wires the listener and clip task and
     * sets volume and playWhenReady from the list's pause flags. Finally it reports focus,
     * schedules the in-feed ad check and logs Track Start. Indexes past the window are ignored,
     * and every exception is caught and printed.
     */
    private fun playVideoAt(index: Int = 0, isAutoScroll: Boolean = false, enableLoader: Boolean = false)
    {
        try {
            if(index < autoplayModels.size) {
                lastPlayTimestamp = System.currentTimeMillis()
                var seekPosition = 0L
                var pendingSeekIndex = index

                if (TextUtils.isEmpty(pendingSeekMessageId)) {
                    // Index 0 means "default" and resolves to the first on-screen model, so a
                    // leading off-screen neighbour is not played.
                    if (index == 0) {
                        pendingSeekIndex = autoplayModels.indexOfFirst { it.isOnScreen }
                    }
                } else {
                    // When no model carries the pending id, the pending seek is dropped and the
                    // request is handled as if none were pending.
                    val seekModel = autoplayModels.firstOrNull { it.video.message?.messageId == pendingSeekMessageId }
                    val seekModelIndex = if (seekModel != null) autoplayModels.indexOf(seekModel) else -1
                    pendingSeekMessageId = ""

                    if (seekModelIndex != -1) {
                        seekPosition = pendingSeekPosition
                        pendingSeekPosition = 0

                        // The seek target plays only where it can be on screen: at list position
                        // 0, or anywhere except the window's ends, which normally hold off-screen
                        // neighbours. Otherwise window index 1 plays and the seek is dropped; for
                        // example, window positions [4,5,6] with the target at 4 play position 5
                        // from the start.
                        pendingSeekIndex = if (seekModel!!.actualPositionInList == 0 || (seekModelIndex != 0 && seekModelIndex != autoplayModels.size - 1)) {
                            seekModelIndex
                        } else {
                            1
                        }
                        if (pendingSeekIndex != seekModelIndex) {
                            seekPosition = 0L
                        }
                    } else {
                        pendingSeekPosition = 0
                        seekPosition = 0L

                        pendingSeekIndex = if (index == 0) autoplayModels.indexOfFirst { it.isOnScreen } else index
                    }
                }

                trimPlayersAround(pendingSeekIndex, enableLoader)

                activePlayer = autoplayModels[pendingSeekIndex]
                activePlayer?.isPlaying = true

                if (seekPosition != 0L) {
                    activePlayer?.player?.seekTo(seekPosition)
                }

                // Fresh task for resetTimer; when it fires it advances from whichever model is
                // active at that time.
                autoplayTask = Runnable {
                    onVideoEnded(false)
                }

                // Any old listener is removed and nulled before attachPlayerListener installs a
                // new one.
                if(activePlayer?.playerListener != null){
                    activePlayer?.removeListener()
                    activePlayer?.playerListener = null
                }

                attachPlayerListener()

                // Players stopped by stopPlayers are prepared again here before playback is
                // requested.
                if (activePlayer?.player?.playbackState == Player.STATE_IDLE) {
                    activePlayer?.player?.prepare()
                }

                // A watched clip is selected and prepared but not played: audio focus is abandoned
                // and the list is told that no video is focused.
                if (activePlayer?.video?.message?.isVideoWatched == true) {
                    GenuinAudioManager.manageAudioFocus(false, true)
                    autoplayListener?.onVideoFocused(-1)
                    return
                }


                applyAudioStatus()

                // Captured before the list may be switched into play mode below; later it tells a
                // user start apart from a scroll start.
                val playWhenReady = recyclerView?.isVideoPlay ?: true
                if (recyclerView != null) {
                    // A start that is not an auto-scroll, outside the IH layout, plays unless the
                    // list is paused and switches the list into play mode. Auto-scroll starts and
                    // the IH layout play only when the list is already in play mode.
                    if (!isAutoScroll && epIdentityModel?.viewModel?.placementModel?.environments?.app?.configureView?.videoLayoutId != VideoLayoutType.IH.value) {
                        activePlayer?.player?.let {
                            it.playWhenReady = recyclerView?.isAutoplayPaused != true && recyclerView?.isPausedViaFocusLoss == false
                        }
                        if(recyclerView?.isAutoplayPaused == false)recyclerView?.isVideoPlay = true
                    }else{
                        activePlayer?.player?.let {
                            it.playWhenReady = recyclerView?.isVideoPlay == true && recyclerView?.isAutoplayPaused == false && recyclerView?.isPausedViaFocusLoss == false
                        }
                    }
                } else {
                    // Without a list, playback is requested unconditionally.
                    activePlayer?.player?.playWhenReady = true
                }

                currentIndex = pendingSeekIndex
                autoplayListener?.onVideoFocused(autoplayModels[pendingSeekIndex].actualPositionInList)
                activePlayer?.player?.let {
                    // The listener only sees future state changes, so an already READY player is
                    // revealed here directly.
                    if (it.playbackState == Player.STATE_READY) {
                        sendPlayCallback(activePlayer)
                    }
                }

                // After 300 ms, in-feed ads are shown only if the activity is still alive and the
                // model active at that moment is on screen and playing.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!activityContext.isFinishing) {
                        try {
                            activePlayer?.let {
                                if (it.isOnScreen && it.isPlaying) {
                                    showNativeAdsIfAvailable()
                                }
                            }
                        } catch (_: Exception) {

                        }
                    }
                }, 300)

                // Log video "Track Start" if the video is playing
                activePlayer?.player?.let { player ->
                    if (player.playWhenReady) {
                        var source: PlayBackSource

                        val viewModel = epIdentityModel?.viewModel
                        // The first play since reset reports FIRST_TIME. Later plays report USER
                        // if the list was not in play mode before this call, and SCROLL otherwise.
                        if (viewModel != null && !viewModel.isPlayStarted) {
                            source = PlayBackSource.FIRST_TIME
                            epIdentityModel?.setPlayStarted()
                            if (autoplayConfig.isSDKEntryPoint) {
                                PlayCallback.sendPlayCallback(epIdentityModel, source, false)
                            }
                        }else{
                            if(!playWhenReady) {
                                source = PlayBackSource.USER
                                if (autoplayConfig.isSDKEntryPoint) {
                                    PlayCallback.sendPlayCallback(epIdentityModel, source, false)
                                }
                            }else{
                                source = PlayBackSource.SCROLL
                                if (autoplayConfig.isSDKEntryPoint) {
                                    PlayCallback.sendPlayCallback(epIdentityModel, source, false)
                                }
                            }
                        }

                        val map = HashMap<String, Any?>()
                        addVideoParams(map)
                        map["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                        // start_position is in whole seconds: 12345 ms gives 12.
                        map["start_position"] = ((player.currentPosition.toFloat() / 1000).toInt())

                        // Each play consumes the manual flag, so only the first play after it was
                        // set is logged as manual.
                        getIhrEventHandler().isTrackStartViaAutoPlay = !isManualPlayTriggered
                        isManualPlayTriggered = false
                        getIhrEventHandler().logTrackStart(map)
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on READY and directly from playVideoAt. It reveals the view when the player is set to
     * play or should show its seeked frame, and never for a watched clip. The clip timer starts
     * only if none is running, so a READY after buffering does not restart the countdown. If the
     * last play callback was an error, a USER play callback is sent again.
     */
    internal fun sendPlayCallback(autoplayModel: AutoplayModel?) {
        val shouldPlay = (autoplayModel?.player?.playWhenReady == true) || (autoplayModel?.showLatestFrame == true)

        if(autoplayModel?.video?.message?.isVideoWatched == true) return

        if (shouldPlay) {
            try {
                autoplayModel?.playerView?.alpha = 1f
                autoplayModel?.showLatestFrame = false
                if (autoplayModel?.player?.playWhenReady == true && resetTimer == null) {
                    resetTimer(autoplayTask)
                }

                if (SDKSettings.previousPlayCallback == PlayCallback.ERROR || epIdentityModel?.previousPlayCallback == PlayCallback.ERROR) {
                    PlayCallback.sendPlayCallback(epIdentityModel, PlayBackSource.USER, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Creates or loads what a model needs to play. For an ADS explore item, seekPos selects the
     * in-feed waterfall step; a GMA step loads a native or banner ad on the model, with a content
     * player, and returns. Other ADS items run the VAST waterfall on the model's player when full
     * videos play. Every other case gets a player with the item's own IMA ad tag, logging Ad
     * Requested when the tag is non-empty.
     */
    internal fun loadAd(autoplayModel: AutoplayModel, loadAdPosition: Int, seekPos: Int) {
        if (autoplayModel.video is ExploreViewModel<*>) {
            val viewModel = autoplayModel.video as ExploreViewModel<*>
            // An ADS slot first tries its in-feed (native / display) sources; seekPos is the waterfall
            // step, and a failed request comes back here with the next one (CreatePlayer2/3Callback).
            val inFeedStep = if (viewModel.type == ExploreVideoType.ADS) manager.waterfall(viewModel.obj as? BGAdsModel).getOrNull(seekPos) else null
            if (inFeedStep?.gmaAdModel != null) {
                if (autoplayModel.player == null) setupPlayer(autoplayModel, "", loadAdPosition)
                // The request, its log and its callbacks all use this copy rather than the
                // waterfall's own model.
                val gma = inFeedStep.gmaAdModel.copy()
                logAdEvent("Ad Requested", AdRudderEventType.IN_FEED, viewModel.messageModel, gmaAdModel = gma)
                if (inFeedStep.isNative) {
                    manager.loadNativeAd(gma, VideoAutoPlayManagerCreatePlayer2Callback(this, autoplayModel, gma, viewModel, System.currentTimeMillis(), loadAdPosition, seekPos))
                } else {
                    manager.loadBannerAd(autoplayModel.bannerAdView, gma, VideoAutoPlayManagerCreatePlayer3Callback(this, autoplayModel, gma, viewModel, System.currentTimeMillis(), loadAdPosition, seekPos))
                }
                return
            }
            // Without full-video playback, ADS items skip the waterfall and fall through to the
            // plain ad-tag path below.
            if (viewModel.type == ExploreVideoType.ADS && autoplayConfig.shouldPlayFullVideo()) {
                if (autoplayModel.player == null) {
                    setupPlayer(autoplayModel, "", loadAdPosition)
                }

                manager.processWaterfall(
                    loadAdPosition,
                    seekPos,
                    viewModel.obj as? BGAdsModel,
                    { source, vastTag ->
                        Utility.showLog("BGAdManager", "Waterfall success - Source: $source, VAST: $vastTag")
                    },
                    { error ->
                        Utility.showLog("BGAdManager", "Waterfall failed - Error: $error")
                        // On waterfall failure the view is detached from any player, and whatever
                        // player the model still holds is set to play.
                        autoplayModel.clearPlayer(false)
                        autoplayModel.playerView.setPlayer(null)
                        autoplayModel.player?.playWhenReady = true
                    },
                    { source ->
                        Utility.showLog("BGAdManager", "Ad started from source: $source")
                        autoplayListener?.onAdStarted(
                            null,
                            autoplayModel.actualPositionInList,
                            null,
                            true,
                            false,
                            AdRudderEventType.IN_STREAM
                        )

                        logAdEvent("Ad Rendered", AdRudderEventType.IN_STREAM, autoplayModel.video.message)
                        // In-stream ad volume follows the shared status: full volume only when
                        // unmuted, silent otherwise.
                        autoplayModel.player?.volume = if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) 1f else 0f
                    },
                    {
                        Utility.showLog("BGAdManager", "Ad completed from source: ${it.second}")
                        // A "SELFTAG" completion is handled like a failure. Completions from other
                        // sources advance to the next clip only when the pair's first flag is
                        // true.
                        if(it.second == "SELFTAG"){
                            autoplayModel.clearPlayer(false)
                            autoplayModel.playerView.setPlayer(null)
                            autoplayModel.player?.playWhenReady = true
                        }else if (it.first) {
                            onVideoEnded(false)
                        }
                    },
                    player = autoplayModel.player
                )
            } else {
                // A missing or empty adsURL makes setupPlayer build a plain player without IMA.
                val url = viewModel.messageModel?.adConfigModel?.adsURL
                setupPlayer(autoplayModel, url, -1)

                if (!TextUtils.isEmpty(viewModel.messageModel?.adConfigModel?.adsURL)) {
                    logAdEvent("Ad Requested", AdRudderEventType.IN_STREAM, viewModel.messageModel)
                }
            }
        } else {
            val url = autoplayModel.video.message?.adConfigModel?.adsURL
            setupPlayer(autoplayModel, url, -1)

            if (!TextUtils.isEmpty(autoplayModel.video.message?.adConfigModel?.adsURL)) {
                logAdEvent("Ad Requested", AdRudderEventType.IN_STREAM, autoplayModel.video.message)
            }
        }
    }


    /**
     * Pauses the active content, shows the banner in the container and starts the display-ad
     * countdown. Rendering is then reported to the listener and logged, and a viewable impression
     * is scheduled for 2 seconds later.
     */
    private fun displayBannerAd(autoplayModel: AutoplayModel, nativeAdContainer: FrameLayout) {
        activePlayer?.player?.playWhenReady = false
        manager.displayBannerAd(
            autoplayModel.bannerAdView,
            nativeAdContainer,
            {
            },
            {
            }
        )

        val duration = SDKSettings.getDisplayAdDuration(epIdentityModel)

        autoplayModel.adTimer?.cancel()
        autoplayModel.adTimer = AdCountDownTimer(duration, this, autoplayModel).start()

        autoplayListener?.onAdStarted(autoplayModel.video.message, autoplayModel.actualPositionInList, null, false, true, AdRudderEventType.IN_FEED)

        logAdEvent("Ad Rendered", AdRudderEventType.IN_FEED, autoplayModel.video.message, gmaAdModel = autoplayModel.gmaAdModel)
        scheduleImpressionEvent(autoplayModel, AdRudderEventType.IN_FEED, autoplayModel.video.message, gmaAdModel = autoplayModel.gmaAdModel)
    }

    private fun displayNativeAd(autoplayModel: AutoplayModel, nativeAdContainer: FrameLayout, nativeAd: NativeAd) {
        activePlayer?.player?.playWhenReady = false

        // The binding is inflated once per model and reused on later displays of that model.
        if (autoplayModel.nativeAdBinding == null) {
            autoplayModel.nativeAdBinding = GmaNativeAdsAutoplayBinding.inflate(LayoutInflater.from(activityContext), nativeAdContainer, false)
        }

        autoplayModel.nativeAdBinding?.let {
            manager.displayNativeAd(
                nativeAd,
                nativeAdContainer,
                it.toRefs(),
                epIdentityModel,
                false,
                {
                },
                {
                }
            )


            // Native ads with video content are tracked by their own lifecycle callbacks, plus a
            // progress runnable when the ad duration is to be shown. Ads without video use a
            // countdown of the native-ad duration instead.
            if (nativeAd.mediaContent.hasVideoContent) {
                if(SDKSettings.shouldDisplayInfeedAdDuration(epIdentityModel)) {
                    autoplayModel.videoProgressRunnable = NativeAdProgressRunnable(nativeAd, this, autoplayModel)
                    autoplayModel.videoProgressRunnable?.let { runnable ->
                        autoplayModel.videoProgressHandler.post(runnable)
                    }
                }
                nativeAd.mediaContent.videoController?.setVideoLifecycleCallbacks(NativeAdVideoLifecycleCallbacks(autoplayModel, this))
            } else {
                val duration = SDKSettings.getNativeAdDuration(epIdentityModel)
                autoplayModel.adTimer?.cancel()
                autoplayModel.adTimer = AdCountDownTimer(duration, this, autoplayModel).start()
            }

            autoplayListener?.onAdStarted(autoplayModel.video.message, autoplayModel.actualPositionInList, null, true, false, AdRudderEventType.IN_FEED)

            logAdEvent("Ad Rendered", AdRudderEventType.IN_FEED, autoplayModel.video.message, gmaAdModel = autoplayModel.gmaAdModel)
            scheduleImpressionEvent(autoplayModel, AdRudderEventType.IN_FEED, autoplayModel.video.message, gmaAdModel = autoplayModel.gmaAdModel)
        }
    }



    /**
     * Posts the viewable-impression check 2000 ms ahead on the model's own handler and keeps the
     * runnable on the model. A failure while scheduling is swallowed.
     */
    private fun scheduleImpressionEvent(autoplayModel: AutoplayModel, type: AdRudderEventType, messageModel: MessageModel?, videoAdModel:VideoAdModel? = null, gmaAdModel: GMAAdModel?) {
        try {
            autoplayModel.impressionEventRunnable = Runnable {
                sendViewableImpression(autoplayModel, type, messageModel, videoAdModel, gmaAdModel)
            }
            autoplayModel.impressionEventRunnable?.let {
                autoplayModel.impressionEventHandler.postDelayed(it, 2000L)
            }
        } catch (e: Exception) {
            // Error scheduling impression tracker
        }
    }



    private fun sendViewableImpression(autoplayModel: AutoplayModel, type: AdRudderEventType, messageModel: MessageModel?, videoAdModel:VideoAdModel? = null, gmaAdModel: GMAAdModel?) {
        // Sent at most once per model, and only if the model is still on screen and playing when
        // the delay ends.
        if (!autoplayModel.isImpressionEventSent && autoplayModel.isOnScreen && autoplayModel.isPlaying) {
            autoplayModel.isImpressionEventSent = true
            logAdEvent("Ad Viewable Impression", type, messageModel, videoAdModel, gmaAdModel)
        }
    }

    internal fun logAdEvent(
        foEventName: String?,
        adEventType: AdRudderEventType?,
        curMessage: MessageModel?,
        adModel: VideoAdModel? = null,
        gmaAdModel: GMAAdModel? = null,
        errorDescription: String = "",
        adQuartile: AdRudderQuartileType? = null
    ) {
        // Every ad event goes through Utility.logAdEvents, with the record screen chosen by
        // whether the identity is a placement.
        val eventRecordScreen = if (epIdentityModel?.isPlacement == true) "view_placement" else "view_embed"

        Utility.logAdEvents(
            null,
            foEventName,
            adEventType,
            epIdentityModel,
            curMessage,
            eventRecordScreen,
            gmaAdModel,
            adModel,
            errorDescription,
            adQuartile
        )
    }

    /**
     * Builds the model's ExoPlayer for its message, preferring the M3U8 URL when it is non-empty.
     * With a non-empty adKey and full-video playback, an IMA ads loader wraps the media:
     * loadAdPosition -1 builds the content player with ads, and any other value builds a separate
     * adPlayer that starts only when isSkipAd is true. Otherwise a plain player is built. A stored
     * seek is applied once and then zeroed.
     */
    private fun setupPlayer(
        autoplayModel: AutoplayModel,
        adKey: String?,
        loadAdPosition: Int,
        seekPos: Int = 0,
        isSkipAd: Boolean = false,
        videoAdModel: VideoAdModel? = null,
        isPreloading: Boolean = false
    ) {
        try {
            val message = autoplayModel.video.message
            val videoUrl = if (TextUtils.isEmpty(message?.mediaUrlM3U8)) message?.videoURL else message?.mediaUrlM3U8

            val onAdCompleted = {
                autoplayListener?.onAdCompleted(autoplayModel.actualPositionInList)
            }

            val onAdStarted = {
                autoplayListener?.onAdStarted(message, autoplayModel.actualPositionInList, null, false, false, AdRudderEventType.IN_STREAM)
                logAdEvent("Ad Started", AdRudderEventType.IN_STREAM, message, videoAdModel)
                if (!autoplayModel.isPlaying) {
                    // An ad that starts on a model not marked as playing is reported completed at
                    // once.
                    onAdCompleted()
                }
            }

            // STARTED is reported only for content-player ads or when not preloading. Ad errors
            // report completion unless seekPos is negative.
            val (adEventListener, adErrorListener) = manager.createAdListeners(
                { adEvent ->
                    if (adEvent.type == AdEvent.AdEventType.STARTED && (loadAdPosition == -1 || !isPreloading)) {
                        onAdStarted()
                    }
                },
                {
                    if (seekPos >= 0) {
                        onAdCompleted()
                    }
                }
            )

            if (!TextUtils.isEmpty(adKey) && autoplayConfig.shouldPlayFullVideo()) {
                autoplayModel.adsLoader = manager.createAdsLoader(adEventListener, adErrorListener)

                if (loadAdPosition == -1) {
                    autoplayModel.player = manager.createExoCustomPlayer(autoplayModel.adsLoader, autoplayModel.playerView, true)
                    val mediaItem = manager.buildAdMediaItem(videoUrl, adKey, autoplayModel.playerView.width, autoplayModel.playerView.height)

                    autoplayModel.player?.setMediaItem(mediaItem)

                    if (message?.containsOldSeekPosition == true && autoplayConfig.shouldPlayFullVideo()) {
                        if (!message.seekContextNeeded) {
                            autoplayModel.showLatestFrame = true
                        }
                        autoplayModel.player?.seekTo(message.seekTime)
                        message.seekTime = 0
                    }

                    autoplayModel.player?.prepare()
                    // The view is attached only after prepare, and the ads loader gets the same
                    // player that renders the content.
                    autoplayModel.playerView.setPlayer(autoplayModel.player)
                    autoplayModel.adsLoader?.setPlayer(autoplayModel.player)
                } else {
                    autoplayModel.adPlayer = manager.createExoCustomPlayer(autoplayModel.adsLoader, autoplayModel.playerView)
                    val mediaItem = manager.buildAdMediaItem(videoUrl, adKey, autoplayModel.playerView.width, autoplayModel.playerView.height)

                    autoplayModel.adPlayer?.setMediaItem(mediaItem)
                    autoplayModel.adPlayer?.prepare()
                    autoplayModel.adPlayer?.playWhenReady = isSkipAd
                    autoplayModel.adsLoader?.setPlayer(autoplayModel.adPlayer)
                }
            } else {
                // Standard player configuration without IMA
                autoplayModel.adsLoader = null
                autoplayModel.player = manager.createExoCustomPlayer(null, autoplayModel.playerView)

                val mediaItem = manager.buildAdMediaItem(videoUrl, "", autoplayModel.playerView.width, autoplayModel.playerView.height)
                autoplayModel.player?.setMediaItem(mediaItem)

                if (message?.containsOldSeekPosition == true && autoplayConfig.shouldPlayFullVideo()) {
                    if (!message.seekContextNeeded) {
                        autoplayModel.showLatestFrame = true
                    }
                    autoplayModel.player?.seekTo(message.seekTime)
                    message.seekTime = 0
                }


                autoplayModel.player?.prepare()
                autoplayModel.playerView.setPlayer(autoplayModel.player)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends the active clip and chooses the next window index. The position and duration are read
     * before clearPlayer. Looping replays currentIndex. Without auto-scroll the next index
     * follows, wrapping from the last on-screen model to the first: with on-screen indexes 1 and
     * 2, index 1 comes after 2. With auto-scroll the listener scrolls to the next list item and
     * the next configure call starts it; the last list item replays.
     */
    internal fun onVideoEnded(enableLoader: Boolean) {
        try {
            val actualPositionInList = activePlayer?.actualPositionInList ?: 0
            val duration = activePlayer?.player?.duration ?: 0L
            activePlayer?.playerView?.alpha = 0f
            activePlayer?.clearPlayer(true)
            stopResetTimer()

            if (autoplayModels.isNotEmpty()) {
                val nextIndex: Int
                if (autoplayConfig.shouldVideoLoop) {
                    nextIndex = currentIndex
                } else if (!autoplayConfig.shouldAutoScroll) {
                    // Wrap around to the first visible video after the last visible one
                    nextIndex = if (currentIndex == autoplayModels.indexOfLast { it.isOnScreen }) {
                        autoplayModels.indexOfFirst { it.isOnScreen }
                    } else {
                        currentIndex + 1
                    }
                } else {
                    if (actualPositionInList != playlist.size - 1) {
                        autoplayListener?.autoScroll(actualPositionInList + 1)

                        // Card Auto Scrolled is logged with the finished clip's length in seconds,
                        // read before the player was cleared.
                        val map = HashMap<String, Any?>()
                        map["video_length"] = duration / 1000f
                        map["content_id"] = activePlayer?.video?.message?.messageId ?: ""
                        map["content_category"] = "loop"
                        epIdentityModel?.addGenericParamsForEvent(map, activePlayer?.video?.message)
                        GenuInApplication.instance?.sendEventLogs(context, "Card Auto Scrolled", map)
                        return
                    }
                    nextIndex = currentIndex
                }

                playVideoAt(nextIndex, enableLoader = enableLoader)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetTimer(autoplayTask: Runnable?) {
        // Only clips limited by playDuration get a timer: a playDuration of 5 gives a 5000 ms
        // countdown whose finish runs the task. Ticks do nothing.
        if (!autoplayConfig.shouldPlayFullVideo() && !autoplayConfig.shouldVideoLoop) {
            stopResetTimer()
            val duration = (autoplayConfig.playDuration * 1000).toLong()
            resetTimer = object : CountDownTimer(duration, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    autoplayTask?.run()
                }
            }
            resetTimer?.start()
        }
    }

    private fun logVideoInview(video: Any) {
        // Skipped when neither an embed id nor a placement id is set; any error while building the
        // event is printed and dropped.
        if (TextUtils.isEmpty(epIdentityModel?.embedId) && TextUtils.isEmpty(epIdentityModel?.placementId)) {
            return
        }

        try {
            val map = HashMap<String, Any?>()
            epIdentityModel?.addGenericParamsForEvent(map, video.message)

            // The length comes from the message metadata truncated to an Int, not from a player,
            // because items in view may have no player yet.
            val videoLength = video.message?.metaData?.duration?.toInt() ?: 0
            map["video_length"] = videoLength
            map["content_id"] = video.message?.messageId ?: ""
            map["content_category"] = "loop"
            map["event_record_screen"] = if (epIdentityModel?.isPlacement == true) "view_placement" else "view_embed"
            map["event_target_screen"] = "none"
            map["video_id"] = video.message?.messageId ?: ""
            map["community_id"] = video.message?.communityId
            map["chat_id"] = video.message?.groupId
            map["autoplay_config"] = autoplayConfig.playDuration
            map["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound

            val repeatVideo = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
            if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.type == 1)
                map["video_play_in_feed"] = "video_loop-$repeatVideo"
            else
                map["video_play_in_feed"] = "auto_swipe-$repeatVideo"

            map["should_card_autoplay"] = autoplayConfig.shouldAutoplay
            map["should_card_video_loop"] = autoplayConfig.shouldVideoLoop

            // The same override rule as in logVideoEvents, but with the metadata length as an Int.
            if (autoplayConfig.shouldAutoplay && !autoplayConfig.shouldVideoLoop) {
                map["autoplay_config"] =
                    if (autoplayConfig.playDuration == 0)
                        videoLength
                    else
                        autoplayConfig.playDuration
            }

            val linkOutDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
            if (linkOutDelayType == LinkDelayType.CUSTOM.value)
                map["link_delay"] = "$linkOutDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
            else
                map["link_delay"] = LinkDelayType.getLinkOutDelayType(linkOutDelayType)

            GenuInApplication.instance?.sendEventLogs(null, "Video Inview", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /** The message a feed item carries (see [message]). */
        fun getMessage(video: Any): MessageModel? = video.message

        /**
         * Playlist items are read through this property. A MessageModel is returned as is, an
         * ExploreViewModel yields the message of its LoopsModel or BGAdsModel, and anything else
         * yields null.
         */
        internal val Any.message: MessageModel?
            get() = when (this) {
                is MessageModel -> {
                    this
                }

                is ExploreViewModel<*> -> {
                    val obj = this.obj
                    if (obj is LoopsModel) {
                        obj.messageModel
                    } else if (obj is BGAdsModel) {
                        obj.messageModel
                    } else {
                        null
                    }
                }

                else -> {
                    null
                }
            }
    }
}
