package com.lanmedor.ui.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import kotlin.math.abs

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {

    var apiService: BaseAPIService? = null
    var unwatchedCountView: View? = null
    var countText: TextView? = null
    var imageView: CustomImageView? = null
    var scrollView: DiscreteScrollView? = null
    var adapter: FeedLoopAdapter? = null
    var isDescExpanded = false // Tracks current state of description
    var isFetchingMessageIds = false
    var lastLoadTime = 0L
    var handler: Handler? = null
    var pendingRunnable: Runnable? = null

    var isAutoPlayPending = false
    var startX = 0f
    var isMuted = false
    var isVideoPlaying = true
    var actionsLayout: CustomLinearLayout? = null
    var collapseLayout: CustomLinearLayout? = null
    var bottomLayout: CustomLinearLayout? = null
    var containerLayout: LinearLayout? = null
    var identityModel: EPIdentityModel? = null
    var leftOverlay: RelativeLayout? = null
    var isPaused = false
    val mainHandler = Handler(Looper.getMainLooper())
    val delayedRunnable: Runnable
    var clickListener: View.OnClickListener? = null
    var isDescCollapsed = false
    var hasPendingClickListener = false
    var isAutoPlayEnabled = false
    var groupPostCount = 0
    var savedIndex = 0
    var isStatePending = false

    // Shows the count of new or unseen posts with the matching arrow
    fun updateDescriptionState(isExpanded: Boolean, listener: View.OnClickListener?) {
        // While the unseen count is shown, keep the listener for later instead of expanding
        if (isDescCollapsed && isExpanded) {
            hasPendingClickListener = true
            clickListener = listener
            return
        }

        val arrowView = unwatchedCountView?.findViewById<CustomImageView>(com.lanmedor.ui.R.id.ivArrow)
        val llDismiss = unwatchedCountView?.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llDismiss)

        if (isExpanded) {
            arrowView?.setImageResource(com.lanmedor.ui.R.drawable.icon_arrow_up)
            isDescExpanded = true
            // Only counts above 1 use the numbered string. A count of 0 or 1 shows the singular
            // text.
            if (groupPostCount > 1)
                countText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_n_psts), groupPostCount)
            else
                countText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_n_pst)
        } else {
            arrowView?.setImageResource(com.lanmedor.ui.R.drawable.icon_arrow_down)
            // While this stays true, an expand request is stored for later instead of applied.
            isDescCollapsed = true
            // The unseen count comes from lastIndex, not groupPostCount.
            if (lastIndex > 1)
                countText?.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.num_uns_psts), lastIndex)
            else
                countText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_uns_pst)
        }
        // The listener is rebound on every call, so the latest caller's listener wins.
        unwatchedCountView?.setOnClickListener(listener)
        llDismiss?.setOnClickListener { onDismissClicked(it) }

        showUnwatchedCount()
    }

    private fun onDismissClicked(v: View?) {
        hideUnwatchedCount()
    }

    fun fetchMessageIds(reqKeys: MutableMap<String?, Any?>) {
        try {
            // The flag is raised before the request is built. This keeps the scroll handler from
            // starting a second fetch.
            isFetchingMessageIds = true
            // The old call is cancelled and the cache emptied first, so stale results cannot mix
            // with the new id list.
            apiService?.cancelCall()
            messageCache.clear()
            // The last argument is true only when reqKeys contains
            // "from_top_to_specific_message_id".
            apiService = BaseAPIService(fragmentActivity, "conversation/message_ids", true, reqKeys, CallGetMessageIds(reqKeys, this), "GET_DATA", reqKeys.containsKey("from_top_to_specific_message_id"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshAdapter(position: Int) {
        setupAdapter(position, false, 0)
    }

    private fun scheduleSeekPreview(vPlayer: PlayerView) {
        if (!isPaused && isFragmentVisible()) {
            // Posted so the state is read after the player view's pending layout. It is skipped
            // entirely while paused or not visible.
            vPlayer.post {
                updateSeekPreviewState(vPlayer)
            }
        }
    }

    fun updateSeekPreview(currentMs: Long, durationMs: Long) {
        val previewImage = getPreviewImage()

        // Without a preview image nothing is updated, not even the time text.
        if (getPreviewImage() != null) {
            val model: MessageModel = messages[scrollView?.currentItem ?: 0]
            val layoutId = model.videoLayoutId
            // For the IH layout, hide the preview and show the time as "mm:ss / mm:ss"
            if (layoutId != null && (layoutId == VideoLayoutType.IH.value)) {
                try {
                    val parent = getPreviewImage()?.parent
                    if (parent is View) {
                        parent.visibility = View.GONE
                    }
                    val timeText = SpannableStringBuilder()
                    // Milliseconds are truncated to whole seconds, so 65,900 ms shows as 65
                    // seconds.
                    timeText.append(Utility.formatMinutesSeconds((currentMs / 1000).toInt()))
                    timeText.append(" / ")
                    Utility.spansAppend(
                        timeText,
                        Utility.formatMinutesSeconds((durationMs / 1000).toInt()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        ForegroundColorSpan(resources.getColor(com.lanmedor.ui.R.color.ih_duration_color, null)),
                    )
                    getTimeTextView()?.apply {
                        text = timeText
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {


                if (!TextUtils.isEmpty(model.spriteImagePath)) {
                    getTimeTextView()?.text = Utility.formatMinutesSeconds((currentMs / 1000).toInt())

                    // Cached sprite sheet, named after the last segment of its path
                    val localPath =
                        requireContext().cacheDir.absolutePath + File.separator + model.spriteImagePath!!.substring(
                            model.spriteImagePath!!.lastIndexOf('/') + 1
                        )

                    val file = File(localPath)

                    // A sprite already in the cache dir is loaded from disk. Otherwise
                    // spriteImagePath is loaded as given.
                    if (file.exists()) {

                        previewImage?.let {
                            Glide.with(it)
                                .asBitmap()
                                .load(file.absolutePath)
                                .transform(GlideThumbnailTransformation(currentMs))
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap>?
                                    ) {
                                        previewImage!!.setImageBitmap(
                                            resource
                                        )
                                    }

                                    // Glide may recycle the bitmap after clearing. The view must
                                    // drop it here and show the placeholder instead.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        previewImage!!.setImageDrawable(placeholder)
                                    }
                                })
                        }
                    } else {

                        previewImage?.let {
                            Glide.with(it)
                                .asBitmap()
                                .load(model.spriteImagePath)
                                .transform(GlideThumbnailTransformation(currentMs))
                                .into(object : CustomTarget<Bitmap>() {

                                    override fun onResourceReady(
                                        resource: Bitmap, transition: Transition<in Bitmap>?
                                    ) {
                                        previewImage!!.setImageBitmap(
                                            resource
                                        )
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        previewImage!!.setImageDrawable(placeholder)
                                    }
                                })
                        }
                    }
                }
            }
        }
    }


    fun addAnalyticsParams(reqProps: HashMap<String?, Any?>) {
        reqProps["video_position"] = scrollView?.currentItem
        // The id is the last hyphen-separated part of the slug, so "my-station-42" gives "42". A
        // slug with no hyphen is used whole, and a null slug gives "".
        reqProps["parent_station_id"] = messages[scrollView?.currentItem ?: 0].attributes?.slug?.split("-")?.last() ?: ""
        reqProps["parent_station_name"] = messages[scrollView?.currentItem ?: 0].attributes?.title
        reqProps["clip_id"] = messages[scrollView?.currentItem ?: 0].messageId
        reqProps["clip_title"] = messages[scrollView?.currentItem ?: 0].attributes?.description
    }

    fun prepareVideoSurface(position: Int, playerView: PlayerView, source: PlayBackSource) {
        // Only the item at the current position may prepare a surface. Calls for off-screen
        // neighbours return early.
        if (position != scrollView?.currentItem) return
        adapter?.updateResumePlayers()
        // No surface is prepared while hidden, paused, muted, or while the profile-completion
        // interruption flow is active.
        if (isFragmentVisible() && isVideoPlaying && !InterruptProfileCompletionManager.isInterruptionFlowActive && !isMuted) {
            Utility.prepareSurfaceTextureView(playerView, SurfaceReadyListener(position, this, playerView, source))
        }
    }

    fun toggleDescription(isDescView: Boolean) {
        val model: MessageModel = messages[scrollView?.currentItem ?: 0] // current message
        val descriptionView = getDescriptionView()
        val singleDescLayout = getSingleDescLayout()
        val overlay = getOverlayLayout()
        val isIHVideo = model.videoLayoutId == VideoLayoutType.IH.value

        if (descriptionView != null && singleDescLayout != null && overlay != null) {
            if (isDescView) {
                overlay.visibility = View.VISIBLE
                descriptionView.visibility = View.VISIBLE
                singleDescLayout.visibility = View.GONE
                // Posted so the scroll reset runs after the now-visible view has been laid out.
                descriptionView.post {
                    resetScroll(descriptionView)
                }
                if (isIHVideo) {
                    // For IH videos, the bio shows 3 lines while the description is open and 2
                    // while it is closed.
                    getBioTextView()?.maxLines = 3
                }
            } else {
                overlay.visibility = View.GONE
                descriptionView.visibility = View.GONE
                singleDescLayout.visibility = View.VISIBLE
                if (isIHVideo) {
                    getBioTextView()?.maxLines = 2
                }
            }
        }
    }

    private fun resetScroll(tv: TextView) {
        tv.scrollTo(0, 0)
    }


    var edgeWidth = 0f

    var isControlsShown = false
    var isEdgeTouch = false

    val initTimestamp: Long

    var lastIndex = 0


    private fun dismissLoopDrawer(bottomSheetLoopDrawer: BottomSheetDialog, view: View) {
        bottomSheetLoopDrawer.dismiss()
    }

    private fun shareLoop(bottomSheetLoopDrawer: BottomSheetDialog, view: View) {
        val loopsModel: LoopsModel? = loopsModel
        // The dialog is dismissed before sharing. A blank share URL only closes it.
        bottomSheetLoopDrawer.dismiss()
        if (!TextUtils.isEmpty(loopsModel?.shareUrl)) {
            Utility.shareLoopLink(fragmentActivity, loopsModel?.shareUrl, chatId, "loop")
        }
    }

    var chatId: String? = null
    var messageId: String? = null
    var deviceId: String? = null
    var loopsModel: LoopsModel? = LoopsModel()
    var messages: ArrayList<MessageModel> = ArrayList()
    var group: GroupModel? = null

    /**
     * LinkedHashMap keeps messages in insertion order.
     */
    val messageCache: LinkedHashMap<String, MessageModel> = LinkedHashMap()
    val messageIdList: ArrayList<String> = ArrayList()
    var currentPosition = 0
    var bottomSheetDialog2: BottomSheetDialog? = null
    var currentPosition2 = -1
    var fragmentActivity: FragmentActivity? = null

    var rootView: View? = null

    private fun onTouchPassThrough(v: View, event: MotionEvent): Boolean {
        // This stops ancestors from taking the gesture, and the event is always reported as
        // consumed.
        v.parent.requestDisallowInterceptTouchEvent(true)
        v.onTouchEvent(event) // pass the event on to the view
        return true
    }

    /**
     * The first call creates the adapter and wires the scroll view, ignoring all three arguments.
     * Later calls only push new data.
     */
    fun setupAdapter(count: Int, isSmallFeedMessage: Boolean, fromPreviousTo: Int) {
        if (adapter == null) {
            adapter = loopsModel?.let { FeedLoopAdapter(requireActivity(), this, it, identityModel) }
            adapter?.setInterfaceListener(FeedAdapterListener(this))
            scrollView?.setAdapter(adapter)
            scrollView?.setHasFixedSize(true)
            // Removing before adding keeps this fragment registered once if the wiring runs again.
            scrollView?.removeScrollStateChangeListener(this)
            scrollView?.addScrollStateChangeListener(this)
            scrollView?.removeItemChangedListener(this)
            scrollView?.addOnItemChangedListener(this)
            // One item is kept built on each side of the current one. Item changes animate over
            // 150 ms.
            scrollView?.setOffscreenItems(1)
            scrollView?.setItemTransitionTimeMillis(150)
            scrollView?.scrollToPosition(0)
            scrollView?.setOnTouchListener { v: View, event: MotionEvent ->

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Despite the name, startX stores the Y coordinate, and ACTION_UP measures
                        // vertical travel from it.
                        startX = event.y
                        val width = v.width
                        // The edge zones are edgeWidth wide on each side. With width 1080 and
                        // edgeWidth 100, x <= 100 or x >= 980 is an edge touch.
                        val isLeftEdge = event.x <= edgeWidth
                        val isRightEdge = event.x >= width - edgeWidth

                        isControlsShown = false
                        isEdgeTouch = isLeftEdge || isRightEdge
                        // Unless a move, up or cancel removes it first, delayedRunnable runs 500
                        // ms after the press.
                        mainHandler.postDelayed(delayedRunnable, 500)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        isAutoPlayEnabled = true
                        // Once isControlsShown is set, moving the finger no longer cancels the
                        // pending runnable or clears the edge flag.
                        if (!isControlsShown) {
                            isEdgeTouch = false
                            mainHandler.removeCallbacks(delayedRunnable)
                        }
                    }

                    MotionEvent.ACTION_UP -> {

                        isAutoPlayEnabled = false

                        var totalDistance = false
                        val moveX = event.y - startX
                        mainHandler.removeCallbacks(delayedRunnable)
                        // Less than 10 px of vertical travel counts as a tap. Down at y=200 and up
                        // at y=206 is a tap; up at y=215 is a scroll.
                        totalDistance = abs(moveX) < 10

                        if (!totalDistance) {
                            // Finger moved: treat as a scroll
                            isControlsShown = false
                            if (!isTopLayoutVisible()) {
                                if (isEdgeTouch) {
                                    isEdgeTouch = false
                                    resetPlaybackSpeed()
                                }
                                updateControlsVisibility()
                                if (messages.isNotEmpty()) {
                                    playCurrentVideo(PlayBackSource.SCROLL)
                                }
                                // This runs only when the feed is back at item 0 and no id request
                                // is in flight. The request is keyed on the first loaded message.
                                if (scrollView?.currentItem == 0 && !isFetchingMessageIds) {
                                    val vType = SDKSettings.getBrandConfigs()
                                    // This reduces to "layout is not IH". A missing config or a
                                    // null layout id also passes.
                                    if (vType == null || vType.videoLayoutId == null || (vType.videoLayoutId != null && vType.videoLayoutId != VideoLayoutType.IH.value)) {
                                        if (Utility.isNetworkAvailable(fragmentActivity)) {
                                            val reqProps = HashMap<String?, Any?>()
                                            reqProps["chat_id"] = chatId ?: ""
                                            reqProps["is_mark_all_messages_as_seen"] = "false"
                                            // This reads messages[0] directly and does not depend
                                            // on the isNotEmpty check above.
                                            reqProps["first_message_id"] = messages[0].messageId ?: ""
                                            fetchMessageIds(reqProps)
                                        }
                                    }
                                }
                            }
                        } else {
                            // elapsedRealtime is monotonic, so clock changes cannot break the tap
                            // window. With initTimestamp 300, taps at 10,000 and 10,250 ms make a
                            // double tap.
                            if (SystemClock.elapsedRealtime() - lastLoadTime < initTimestamp) {
                                // Second tap within the timeout
                                isAutoPlayPending = false
                                handler?.removeCallbacks(pendingRunnable!!)
                                // manageSpark runs only for a current message whose id is
                                // non-empty and not "-102".
                                if(messages.isNotEmpty() && !TextUtils.isEmpty(messages[scrollView?.currentItem?:0].messageId) && messages[scrollView?.currentItem?:0].messageId != "-102") {
                                    manageSpark(true)
                                }
                            } else {
                                if (isControlsShown) {
                                    // End of a long press
                                    isControlsShown = false
                                    if (!isTopLayoutVisible()) {
                                        if (isEdgeTouch) {
                                            isEdgeTouch = false
                                            resetPlaybackSpeed()
                                        }
                                        pendingRunnable?.let { handler?.removeCallbacks(it) }
                                        updateControlsVisibility()
                                        playCurrentVideo(PlayBackSource.LONG_PRESS)
                                    }
                                } else {
                                    // First tap: wait for a possible second one
                                    isAutoPlayPending = true
                                    handler?.postDelayed(pendingRunnable!!, initTimestamp)
                                    lastLoadTime = SystemClock.elapsedRealtime()
                                }
                            }
                        }
                    }

                    // A cancelled gesture clears both touch flags and resumes playback as if after
                    // a scroll.
                    MotionEvent.ACTION_CANCEL -> {
                        isControlsShown = false
                        isEdgeTouch = false
                        mainHandler.removeCallbacks(delayedRunnable)
                        updateControlsVisibility()
                        playCurrentVideo(PlayBackSource.SCROLL)
                    }
                }
                handler = Handler(Looper.getMainLooper())
                pendingRunnable = Runnable {
                    onLongPressTimeout(this)
                }
                // Only the down event is consumed
                event.action == MotionEvent.ACTION_DOWN
            }
        } else {
            adapter?.updateData(messages, count, isSmallFeedMessage, messageIdList, fromPreviousTo)
        }
    }

}
