/*
 * A singleton that floats a muted, looping video window over an activity, follows the finger while
 * dragged and springs to a screen edge or corner on release. Callers pass a PIPPlayerModel and
 * listener through setup, then call showMiniView, which builds an ExoPlayer, adds the inflated
 * layout to the WindowManager at the bottom-right and attaches the touch handler. All state sits
 * in the object's fields and is shared by every caller: one layoutParams instance serves every
 * show and drag, and springAnimations tracks running snaps so a new touch or a dismissal can stop
 * them. Dismissal writes the playback position back to the model, releases the player, removes the
 * view, notifies the listener and then clears both listener and model, so the next show needs
 * setup again. isMiniPlayerAvailable gates new shows using the active flag, a short
 * pending-dismiss window and the last interacted embed.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lanmedor.core.R
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.ui.customview.CustomImageView
import com.bumptech.glide.Glide
import kotlin.math.abs

object MiniViewManager {
    /**
     * Built by showMiniView and bound to its PlayerView; dismiss releases it and sets it back to
     * null.
     */
    private var miniPlayer: ExoPlayer? = null
    private var miniViewListener: MiniViewInterface? = null
    /**
     * Set by showMiniView to dismiss the layout it just added, so a later show replaces it; the
     * close button and dismissPIP both invoke whatever is stored here.
     */
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Holds only floating-view embeds or placements when set through updateLastInteractedEmbed;
     * isMiniPlayerAvailable compares each request against it.
     */
    private var lastInteracted: EmbedViewModel? = null
    private var miniViewActive: Boolean = false
    private var pipPlayerModel: PIPPlayerModel? = null
    /**
     * True for about one second after dismissPIP is called while no mini view is shown;
     * isMiniPlayerAvailable refuses during that time.
     */
    private var dismissPending: Boolean = false
    private var windowManager: WindowManager? = null
    /**
     * Running snap springs; cleared on ACTION_DOWN and on dismiss so no animation keeps moving a
     * window that is being dragged or has been removed.
     */
    private val springAnimations = mutableListOf<SpringAnimation>()
    /**
     * One shared instance: x and y are pixel offsets from the screen's top-left because of the
     * gravity, and each show starts from wherever the last show or drag left them.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.START
        x = 0
        y = 0
    }

    /**
     * Must run before showMiniView, which reads the model's thumbnail, media item and seek
     * position, and before taps or dismissal, which call the listener.
     */
    fun setup(pipPlayer: PIPPlayerModel, miniViewInterface: MiniViewInterface) {
        this.pipPlayerModel = pipPlayer
        miniViewListener = miniViewInterface
    }

    fun showMiniView(activity: Activity, notVideoAspectCrop: Boolean) {
        this.windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent because the WindowManager becomes its parent when the view is
        // added.
        val miniViewLayout = inflater.inflate(R.layout.mini_video_view, null)

        val playerView = miniViewLayout.findViewById<PlayerView>(R.id.miniPlayerView)
        val ivThumb = miniViewLayout.findViewById<CustomImageView>(R.id.ivThumb)

        // True fits the whole frame with possible bars; false crops the thumbnail and zooms the
        // video to fill the view.
        if (notVideoAspectCrop) {
            ivThumb?.scaleType = ImageView.ScaleType.FIT_CENTER
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }else{
            ivThumb?.scaleType = ImageView.ScaleType.CENTER_CROP
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
        
        // Load thumbnail
        if (ivThumb != null) {
            // Loads asynchronously; the placeholder colour shows until it finishes and the error
            // drawable replaces it on failure.
            Glide.with(activity)
                .asDrawable()
                .load(pipPlayerModel?.thumbnail ?: "")
                .placeholder(R.color.tertiary200) // Basic placeholder
                .error(R.drawable.ic_no_preivew) // Error image
                .into(ivThumb)
        }

        val mediaItem = pipPlayerModel?.mediaItem
        val seekPosition = pipPlayerModel?.mediaSeekPosition

        // Seeks after prepare so playback resumes at the position the model carries; the listener
        // raises playerView's alpha to 1 whenever playback reaches STATE_READY.
        miniPlayer = ExoPlayer.Builder(activity).build().apply {
            mediaItem?.let { setMediaItem(it) }
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
            seekPosition?.let { seekTo(it) }
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    if (playbackState == Player.STATE_READY) {
                        // Content is ready to play, make view visible
                        playerView.alpha = 1f
                    }
                }
            })
            play()
        }
        playerView.player = miniPlayer

        // Add view to window
        windowManager?.addView(miniViewLayout, layoutParams)

        this.dismissCallback = { dismiss(miniViewLayout) }
        miniViewLayout.findViewById<View>(R.id.closeButton)?.setOnClickListener {
            dismissCallback?.invoke()
        }

        // Calculate position from bottom-right
        val metrics = activity.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        // Places the view's top-left corner so its bottom-right meets the screen's bottom-right.
        // For a 1080x2340 screen and a 300x200 view this gives x = 780 and y = 2140.
        // Measured as the window measures its wrap-content view, within the screen.
        miniViewLayout.measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST)
        )
        val miniViewWidth = miniViewLayout.measuredWidth
        val miniViewHeight = miniViewLayout.measuredHeight
        layoutParams.y = screenHeight - miniViewHeight
        layoutParams.x = screenWidth - miniViewWidth

        // The view was added at the previous x and y (0,0 on the first show) and is moved here
        // once its size is known.
        windowManager?.updateViewLayout(miniViewLayout, layoutParams)

        // Add drag listener to the mini view
        attachDragListener(activity, miniViewLayout)
        // isMiniPlayerAvailable refuses while this is true; dismiss clears it.
        miniViewActive = true
    }

    /**
     * A model with an embedModel is judged by its customization flag, otherwise by the placement's
     * configureView flag; null or non-floating input leaves lastInteracted unchanged.
     */
    fun updateLastInteractedEmbed(embedViewModel: EmbedViewModel?) {
        if (embedViewModel?.embedModel != null) {
            if (embedViewModel?.embedModel?.customization?.isFloatingView == true) {
                lastInteracted = embedViewModel
            }
        } else if (embedViewModel != null) {
            if (embedViewModel?.placementModel?.environments?.app?.configureView?.isFloatingView == true) {
                lastInteracted = embedViewModel
            }
        }
    }

    /**
     * Exposes the same callback the close button and dismissPIP invoke; assigning it replaces what
     * they run.
     */
    var dismissMiniView: (() -> Unit)?
        get() = dismissCallback
        set(function) {
            dismissCallback = function
        }

    fun getLastInteractedEmbed(): EmbedViewModel? {
        return lastInteracted
    }

    /**
     * Unlike updateLastInteractedEmbed, stores any value unconditionally, including null.
     */
    fun setLastInteractedEmbed(embedViewModel: EmbedViewModel?) {
        lastInteracted = embedViewModel
    }

    fun isActive(): Boolean {
        return miniViewActive
    }

    /**
     * Flips only the flag; no window, player or listener is touched.
     */
    fun setActive(active: Boolean) {
        miniViewActive = active
    }

    /**
     * With a placement last interacted with placementId P and styleId S, a floating request for P
     * and S returns true; the same placement with another style, or a last interacted embed with
     * no placementModel, returns false.
     */
    fun isMiniPlayerAvailable(epIdentityModel: EPIdentityModel?):Boolean{
        if(miniViewActive){
            return false
        } else if(dismissPending){
            return false
        }else if(epIdentityModel?.isPlacement == true){
            // Falls back to false when the manager or the placement model is null.
            var isPIP = PlacementManager.getInstance()?.getPlacementModel(epIdentityModel)?.environments?.app?.configureView?.isFloatingView ?: false
            if(lastInteracted == null){
                return isPIP
            }else{
                if(lastInteracted?.placementModel == null){
                    return false
                }else{
                    return if(!isPIP || lastInteracted?.placementId != epIdentityModel.placementId || lastInteracted?.styleId != epIdentityModel.styleId) false else true
                }

            }

        }else{
            // This branch also serves a null epIdentityModel and matches on embedId and uniqueId
            // instead of placement and style.
            var isPIP = EmbedManager.getInstance()?.getEmbedModel(epIdentityModel)?.customization?.isFloatingView ?: false
            if(lastInteracted == null){
                return isPIP
            }else{
                if(lastInteracted?.embedModel == null){
                    return false
                }else{
                    return if(!isPIP || lastInteracted?.embedId != epIdentityModel?.embedId || lastInteracted?.uniqueId != epIdentityModel?.uniqueId) false else true
                }

            }
        }
    }

    /**
     * The position is read before release so it can still be copied into the model. Any exception
     * is swallowed; the listener is still notified and the model cleared.
     */
    private fun dismiss(miniViewLayout: View) {
        // Cleared before the try so the flag resets even if cleanup throws, and dismissPIP will
        // not invoke the callback again.
        miniViewActive = false
        try {
            cancelSpringAnimations()
            // Remember the playback position so the full player can resume from it
            pipPlayerModel?.mediaSeekPosition = miniPlayer?.currentPosition ?: 0L
            miniPlayer?.release()
            miniPlayer = null

            windowManager?.removeView(miniViewLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The listener runs after the position is written to the model, so a holder of that model
        // reference can resume from it; activePIPPlayerModel reads null afterwards.
        miniViewListener?.onMiniViewDismiss()
        miniViewListener = null
        pipPlayerModel = null
    }

    private fun cancelSpringAnimations() {
        // Each spring stops where it is, and clearing drops the references so the next drag or
        // dismissal starts with an empty list.
        springAnimations.toList().forEach { it.cancel() }
        springAnimations.clear()
    }

    /**
     * Active: dismisses now. Otherwise the flag blocks shows for 1000 ms; each call posts its own
     * clear, and the first to fire resets the flag.
     */
    fun dismissPIP() {
        if(miniViewActive){
            dismissCallback?.invoke()
        }else{
            dismissPending = true
            Handler(Looper.getMainLooper()).postDelayed({ clearDismissPending() }, 1000)
        }
    }

    private fun clearDismissPending() {
        dismissPending = false
    }

    /**
     * Gesture state lives in locals captured by this view's listener, so each shown view tracks
     * its own drag.
     */
    private fun attachDragListener(activity: Activity, miniView: View) {
        var initialX = 0
        var initialY = 0
        var initialTouchX = 0f
        var initialTouchY = 0f
        // Empty until the first move of a gesture, then fixed for the rest of it.
        var dragDirection = ""

        miniView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    cancelSpringAnimations()
                    initialX = layoutParams.x
                    initialY = layoutParams.y
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    dragDirection = ""
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Window position is the start position plus finger travel in raw screen
                    // pixels.
                    layoutParams.x = (initialX + (event.rawX - initialTouchX)).toInt()
                    layoutParams.y = (initialY + (event.rawY - initialTouchY)).toInt()

                    // Determine drag direction during movement
                    if (dragDirection.isEmpty()) {
                        val deltaX = layoutParams.x - initialX
                        val deltaY = layoutParams.y - initialY
                        // A first move of (+30, -10) gives RIGHT; a tie such as (5, 5) goes to the
                        // vertical branch and gives DOWN, and (0, 0) gives UP.
                        dragDirection = if (abs(deltaX) > abs(deltaY)) {
                            if (deltaX > 0) "RIGHT" else "LEFT"
                        } else {
                            if (deltaY > 0) "DOWN" else "UP"
                        }
                    }

                    windowManager?.updateViewLayout(miniView, layoutParams)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    val diffY = abs(event.rawY - initialTouchY)
                    val diffX = abs(event.rawX - initialTouchX)
                    // Travel of at most 2 px on each axis counts as a tap and opens the feed at
                    // the model's videoPos, or 0 when the model is null.
                    if(diffY <= 2 && diffX <= 2){
                        miniViewListener?.shouldOpenFeed(pipPlayerModel?.videoPos ?: 0)
                    }else{

                        // Snap to the appropriate edge based on drag direction
                        val metrics = activity.resources?.displayMetrics
                        val screenWidth = metrics?.widthPixels ?: 0
                        val screenHeight = metrics?.heightPixels ?: 0
                        val miniViewWidth = miniView.width
                        val miniViewHeight = miniView.height

                        // Midpoints of the x and y travel range: a 1080-wide screen and 300-wide
                        // view give 390, so x = 500 counts as the right half.
                        val halfWidth = (screenWidth - miniViewWidth) / 2
                        val halfHeight = (screenHeight - miniViewHeight) / 2

                        val topHalf = layoutParams.y < halfHeight
                        val leftHalf = layoutParams.x < halfWidth

                        val targetX: Int
                        val targetY: Int

                        // Horizontal drags pin x to that side and pick top or bottom by half;
                        // vertical drags pin y and pick left or right. On 1080x2340 with a 300x200
                        // view, a LEFT drag released at y = 400 (under 1070) snaps to (0, 0).
                        when (dragDirection) {
                            "RIGHT" -> {
                                targetX = screenWidth - miniViewWidth
                                targetY = if (topHalf) 0 else screenHeight - miniViewHeight
                            }
                            "LEFT" -> {
                                if (topHalf) {
                                    targetX = 0
                                    targetY = 0
                                } else {
                                    targetX = 0
                                    targetY = screenHeight - miniViewHeight
                                }
                            }
                            "DOWN" -> {
                                targetX = if (leftHalf) 0 else screenWidth - miniViewWidth
                                targetY = screenHeight - miniViewHeight
                            }
                            "UP" -> {
                                targetX = if (leftHalf) 0 else screenWidth - miniViewWidth
                                targetY = 0
                            }
                            else -> {
                                targetX = if (leftHalf) 0 else screenWidth - miniViewWidth
                                targetY = if (topHalf) 0 else screenHeight - miniViewHeight
                            }
                        }

                        // Animate to target position
                        animateSpring(layoutParams.x, targetX) { animValue ->
                            layoutParams.x = animValue.toInt()
                            windowManager?.updateViewLayout(miniView, layoutParams)
                        }
                        // The two axes run as separate springs, each writing its own coordinate
                        // into the shared layoutParams and relaying out the view.
                        animateSpring(layoutParams.y, targetY) { animValue ->
                            layoutParams.y = animValue.toInt()
                            windowManager?.updateViewLayout(miniView, layoutParams)
                        }
                    }

                    true
                }
                else -> false
            }
        }
    }

    private fun animateSpring(
        startValue: Int,
        endValue: Int,
        updateCallback: (Float) -> Unit
    ) {
        // The holder starts at the current coordinate; the medium-bouncy spring slightly
        // overshoots the target before settling, and registering it lets a new touch or a
        // dismissal cancel it.
        val animation = SpringAnimation(
            FloatValueHolder(startValue.toFloat())
        )
        val spring = SpringForce(endValue.toFloat()).apply {
            stiffness = SpringForce.STIFFNESS_MEDIUM
            dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
        }
        animation.spring = spring
        animation.addUpdateListener { _, value, _ ->
            updateCallback(value)
        }
        springAnimations.add(animation)
        animation.start()
    }

    /**
     * Reads and writes the same field setup fills; dismiss sets it to null.
     */
    var activePIPPlayerModel: PIPPlayerModel?
        get() = pipPlayerModel
        set(model) {
            pipPlayerModel = model
        }
}
