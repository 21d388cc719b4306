/*
 * A RecyclerView that hands video autoplay to a VideoAutoPlayManager built in initAutoplay and
 * forwards its pause, resume, mute, seek and playlist calls to it. Before initAutoplay runs, every
 * forwarding method does nothing because of the safe calls, and the getters return null, false or
 * 0. Once started, a scroll listener asks the manager to stop off-screen videos on each scroll
 * step and reconfigures autoplay when scrolling settles. A delayed configure also runs once after
 * setup, without any scroll. The autoplay on/off flag is kept on the view so that a value set
 * before initialisation still reaches the manager.
 */
package com.lanmedor.core.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.media3.common.Player
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.VideoAutoPlayManager
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.AutoplayModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.PIPPlayerModel

class AutoplayRecyclerView(
    val mContext: Context,
    attrs: AttributeSet?
) : RecyclerView(mContext, attrs) {

    /**
     * Stored here so that setEnableDisableAutoplay called before initAutoplay still takes effect,
     * since initAutoplay passes this value to the new manager.
     */
    private var autoplayEnabled = true
    /**
     * Setting true clears both pause-reason flags before storing the value; setting false leaves
     * them as they are.
     */
    var isVideoPlay: Boolean = true
        set(value) {
            if (value) {
                isPausedViaFocusLoss = false
                isPausedViaExternalMedia = false
            }
            field = value
        }
    private var videoAutoPlayManager: VideoAutoPlayManager? = null

    private var scrollDirection: ScrollDirection? = null
    private var autoplayInterface: AutoplayInterface? = null
    /**
     * Read by resumeAutoplay and passed to the manager's resume, so it must be set before
     * resumeAutoplay's posted block runs.
     */
    var isPausedViaFocusLoss: Boolean = false
    var isPausedViaExternalMedia: Boolean = false
    var isAutoplayPaused: Boolean = true
    /** Set by the embed for a while after a paging tap: the list is being paged. */
    var isScrolling: Boolean = false

    /**
     * Each call builds a fresh manager, replaces the stored direction and interface, and registers
     * one more scroll listener on this view.
     */
    fun initAutoplay(
        isVideoAspectCrop: Boolean,
        playlist: ArrayList<*>,
        autoplayConfig: AutoplayConfig,
        epIdentityModel: EPIdentityModel?,
        activityContext: Activity,
        scrollDirection: ScrollDirection? = null,
        autoplayInterface: AutoplayInterface? = null,
        shouldAllowScrollStateChange: (() -> Boolean)? = null,
        shouldRunPostScrollParentMethod: (() -> Boolean)? = null
    ) {
        videoAutoPlayManager = VideoAutoPlayManager(mContext, isVideoAspectCrop, autoplayConfig, activityContext, playlist, epIdentityModel)
        videoAutoPlayManager?.setEnableDisableAutoplay(autoplayEnabled)
        this.autoplayInterface = autoplayInterface
        this.scrollDirection = scrollDirection

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the settle-to-idle transition matters. If either callback returns true,
                // configure is skipped; a null callback counts as false.
                if (newState == SCROLL_STATE_IDLE) {
                    if (shouldAllowScrollStateChange?.invoke() == true) {
                        return
                    }
                    if (shouldRunPostScrollParentMethod?.invoke() == true) {
                        return
                    }
                    configure()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll delta, including programmatic smooth scrolls, not just when
                // scrolling ends.
                videoAutoPlayManager?.stopVideoIfOutOfScreen()
            }
        })
        // Configures once 200 ms after setup on the main looper, so the first visible item is
        // handled even if the user never scrolls.
        Handler(Looper.getMainLooper()).postDelayed({
            configure()
        }, 200)
    }

    fun configure() {
        videoAutoPlayManager?.configureAutoplay(this, scrollDirection, autoplayInterface)
    }

    val isPlayingAd: Boolean get() {
        return videoAutoPlayManager?.isPlayingAd() == true
    }

    val lastActiveCell: AutoplayModel? get() {
        return videoAutoPlayManager?.activePlayer
    }

    val playerCurrentPosition: Float get() {
        // Media3 reports the position in milliseconds. The result is 0f when there is no manager,
        // no active player or no player.
        return videoAutoPlayManager?.activePlayer?.player?.currentPosition?.toFloat() ?: 0f
    }

    val autoplayConfig: AutoplayConfig? get() {
        return videoAutoPlayManager?.autoplayConfig
    }

    fun getLastActivePlayer(): Player? {
        return videoAutoPlayManager?.activePlayer?.player
    }

    fun releaseAutoplay(miniPlay: Boolean = false) {
        videoAutoPlayManager?.reset(miniPlay)
    }

    fun duckSound() {
        videoAutoPlayManager?.duckSound()
    }

    fun mute(viaFocusLoss: Boolean = false) {
        videoAutoPlayManager?.mute(viaFocusLoss)
    }

    fun unmute(viaFocusGain: Boolean = false) {
        videoAutoPlayManager?.unmute(viaFocusGain)
    }

    fun pauseAutoplay(
        source: PlayBackSource, shouldAbandonAudioFocus: Boolean = true,
        shouldTrackEnd: Boolean = true
    ) {
        videoAutoPlayManager?.pause(source, shouldAbandonAudioFocus, shouldTrackEnd)
    }

    fun resumeAutoplay(source: PlayBackSource) {
        // Deferred with post. If no player is active yet, autoplay is configured from scratch
        // instead of resumed, and the source argument is not used on that path.
        post {
            if (videoAutoPlayManager?.activePlayer == null) {
                videoAutoPlayManager?.configureAutoplay(this, scrollDirection, autoplayInterface)
            } else {
                videoAutoPlayManager?.resume(source, isPausedViaFocusLoss)
            }
        }
    }

    fun setEnableDisableAutoplay(
        enable: Boolean,
        startVideoIndex: Int = -1, startSeekPosition: Long = 0
    ) {
        // Kept even when the manager is null, so initAutoplay applies it later.
        autoplayEnabled = enable
        videoAutoPlayManager?.setEnableDisableAutoplay(enable, startVideoIndex, startSeekPosition)
    }

    fun storeSeekPositions(restartPos: Int? = null) {
        videoAutoPlayManager?.storeSeekPositions(restartPos)
    }

    fun configureAfterAutoScroll(
        playPos: Int,
        byUser: Boolean,
        shouldLogTrackEndForPreviousVideo: Boolean = true
    ) {
        // Set before configureAutoplay so this configure pass sees whether the scroll came from
        // the user.
        videoAutoPlayManager?.isManualPlayTriggered = byUser
        videoAutoPlayManager?.configureAutoplay(
            this,
            scrollDirection,
            autoplayInterface, playPos, shouldLogTrackEndForPreviousVideo
        )
    }

    fun isVideoPlaying(position: Int): Boolean {
        // Falls back to index 0 only when there is no manager, and then the method returns false
        // anyway.
        val index = videoAutoPlayManager?.getAutoplayIndexForPosition(position) ?: 0
        return videoAutoPlayManager?.isVideoPlaying(index) == true
    }

    fun playManualVideo(position: Int) {
        val index = videoAutoPlayManager?.getAutoplayIndexForPosition(position) ?: 0
        videoAutoPlayManager?.playManualVideo(index)
    }

    val activePIPModelForPlayer: PIPPlayerModel? get() {
        return videoAutoPlayManager?.getActivePIPModelForPlayer()
    }

    fun insertMessages(playlist: ArrayList<*>) {
        videoAutoPlayManager?.insertIntoPlaylist(playlist)
    }

    /**
     * Walks the visible range in order and returns the first position whose view's local visible
     * rect equals its full width and height. For example, a 300 px tall view showing only 250 px
     * fails, and the next one is checked. The result is null for non-linear layout managers or
     * when nothing is fully shown.
     */
    val firstFullyVisibleViewPosWithoutDecor: Int? get() {
        if (layoutManager == null || layoutManager !is LinearLayoutManager) return null
        val layoutManager = layoutManager as LinearLayoutManager

        var firstChild = layoutManager.findFirstVisibleItemPosition()
        // Despite its name, this holds the last visible adapter position and is used as an
        // inclusive bound. When nothing is laid out, both ends are -1, findViewByPosition returns
        // null, and the getter returns null.
        val childCount = layoutManager.findLastVisibleItemPosition()

        val boundsRect = Rect()
        var view: View?
        for (i in firstChild..childCount) {
            view = layoutManager.findViewByPosition(i)
            if (view != null && view.getLocalVisibleRect(boundsRect) &&
                boundsRect.width() == view.width && boundsRect.height() == view.height
            ) {
                firstChild = i
                return firstChild
            }
        }
        return null
    }

    fun smoothScrollToPositionWithOffset(position: Int, offset: Int = 0) {
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Ignores snapPreference and places the view's start at the box start plus the
                // offset. For example, boxStart 0, offset 40 and viewStart 500 give -460, leaving
                // the view's top 40 px below the list's top.
                return boxStart + offset - viewStart
            }
        }
        smoothScroller.targetPosition = position
        // A layout manager that is not a LinearLayoutManager, or a null one, means no scroll
        // happens.
        layoutManager?.let {
            (it as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
        }
    }
}
