package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.common.CommentsManager
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.TextFormatHelper
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.Subscribe

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {

    var hostActivity: FragmentActivity? = null
    var feedViewPager: DiscreteScrollView? = null
    var messageList: ArrayList<MessageModel> = ArrayList()
    var loopsModel: LoopsModel = LoopsModel()
    var group: GroupModel? = null
    var groupPostCount = 0
    var emptyImage: ImageView? = null
    var nameText: TextView? = null
    var captionText: TextView? = null
    var groupDescriptionText: TextView? = null
    var postCountText: TextView? = null
    var postLabelText: TextView? = null
    var memberCountText: TextView? = null
    var memberLabelText: TextView? = null
    var reportDialog: BottomSheetDialog? = null
    var loopTimer: CountDownTimer? = null
    var rootView: View? = null
    var controlsLayout: LinearLayout? = null
    var leftOverlay: RelativeLayout? = null
    var bottomLayout: CustomLinearLayout? = null
    var bottomLayout2: CustomLinearLayout? = null
    var bottomLayout3: LinearLayout? = null
    var balanceCard: CustomCardView? = null
    var isVideoPlaying = false
    var countText: TextView? = null
    var imageView: CustomImageView? = null
    var descriptionView: View? = null
    var isDescExpanded = false
    var isDescCollapsed = false
    var groupNameText: TextView? = null
    internal var ihrEventHandler: IHREventHandler? = null
    var titleText: TextView? = null
    var messageId: String? = null
    var chatId: String? = null
    var lastIndex = 0
    var currentPosition = 0
    var lastClickTime: Long = 0
    var isDeepLinked = false
    var isCommentBackPressed = false
    var isVideoLoaded = false
    var tooltip: SimpleTooltip? = null
    var lastClickTime2: Long = 0
    var handler2: Handler? = null
    var currentPosition2 = -1
    var bottomSheetDialog2: BottomSheetDialog? = null
    var lastPosition = 0
    var deviceId: String? = null
    val initTimestamp: Long = 0
    var isEmbedMode = false
    lateinit var cursorId: String

    /**
     * The id is read again from Utility on every access and is not cached.
     */
    val userId: String
        get() = Utility.getLoggedInUserId(hostActivity)

    var permissionLauncher: ActivityResultLauncher<String?>? = null

    fun onCountViewClicked() {
        // When the description is already expanded, only the count text is refreshed and the
        // description state is left unchanged.
        if (isDescExpanded) {
            updateCountText()
            return
        }
        updateDescriptionState(true) { v -> onMarkAllReadClick(this@FeedLoopFragment, v) }
    }

    fun backManage() {
        if (!isEmbedMode) {
            // Only a FeedLoopActivity host gets its audio state restored before closing.
            if (activity is FeedLoopActivity) {
                val feedActivity = activity as? FeedLoopActivity
                feedActivity?.restoreAudioStateIfNeeded()
            }
            syncIHPlacementView()
            // This flag is set before finish() so it is already true while the screen closes.
            isCommentBackPressed = true
            // overridePendingTransition has to follow finish() directly for the exit animation to
            // apply, so finish comes first here.
            hostActivity?.finish()  //closes the current screen

            // Decide exit animation based on deep linked or not, IH or not
            if (!isDeepLinked) {
                // The IH layout exits downwards, as deep links do. Every other layout slides out
                // to the right.
                val brandConfigs = SDKSettings.brandConfigs
                if (brandConfigs != null && brandConfigs.videoLayoutId != null
                    && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                    // IH: top se bottom jaati hai
                    hostActivity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                } else {
                    // normal: left se right jaati hai
                    hostActivity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            } else {
                // deep link: exits downwards
                hostActivity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
        } else {
            // Hand the current loop and its messages back to the comments manager
            CommentsManager.loopsModel = null
            // The manager gets this fragment's loop. Its list is cleared and refilled with the
            // same messages in the same order, so it does not keep any entries from an earlier
            // loop.
            CommentsManager.loopsModel = loopsModel
            CommentsManager.messageList.clear()
            CommentsManager.messageList.addAll(this.messageList)

            // The current item's thumbnail is loaded and the placeholder image shown before the
            // fragment is popped, so the exit frame is a still image.
            loadThumbnail(feedViewPager?.currentItem ?: 0)
            emptyImage?.visibility = View.VISIBLE

            // currentItem falls back to 0 when the pager is null. The get below then needs
            // messageList to have at least one entry, or it throws IndexOutOfBoundsException.
            CommentsManager.videoExitPosition = feedViewPager?.currentItem ?: 0
            val bundle = Bundle()
            bundle.putString("path", this@FeedLoopFragment.messageList.get(this@FeedLoopFragment.feedViewPager?.currentItem ?: 0).thumbnailUrl)
            bundle.putInt("position", this@FeedLoopFragment.feedViewPager?.currentItem ?: 0)
            // The parent listener must be registered under this same key. The result carries the
            // current thumbnail url as "path" and the pager index as "position".
            this@FeedLoopFragment.parentFragmentManager.setFragmentResult("requestKey", bundle)
            // Pop the current fragment off the backstack
            this@FeedLoopFragment.parentFragmentManager.popBackStack()
        }
    }

    fun showCtaTooltip() {
        // No tooltip appears over the top layout, without a visible repost button, while the
        // shimmer or unavailable layout is visible, or in the IH layout.
        if (isTopLayoutVisible()) {
            return
        }
        if (repostButton == null || repostButton?.visibility  == View.GONE) return
        if (shimmerFiller != null && shimmerFiller?.visibility  == View.VISIBLE) return
        if (unavailableLayout != null && unavailableLayout?.visibility  == View.VISIBLE) return
        val brandConfigs = SDKSettings.brandConfigs
        if (brandConfigs != null && brandConfigs.videoLayoutId != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) return
        // Any tooltip already showing is dismissed first, so at most one is on screen.
        if (tooltip != null && tooltip!!.isShowing) {
            tooltip!!.dismiss()
        }
        handler2?.removeCallbacks(Runnable { doNothing() })
        tooltip = SimpleTooltip.Builder(hostActivity).anchorView(repostButton).text(
            hostActivity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(it, R.string.rpst_pst)
            }
        ).gravity(Gravity.START).animated(false).dismissOnOutsideTouch(true).dismissOnInsideTouch(true).arrowHeight(Utility.dpToPx(8f, hostActivity).toFloat()).arrowWidth(Utility.dpToPx(10f, hostActivity).toFloat()).margin(0f).isCustomTextAppearance(true).ignoreOverlay(true).build()
        tooltip?.show()
        // A new main-thread handler dismisses the tooltip after 2000 ms, so the tooltip never
        // stays up on its own.
        handler2 = Handler(Looper.getMainLooper())
        handler2?.postDelayed({ dismissCtaTooltip(this) }, 2000)
    }

    fun dismissUnwatchedVideosCount() {
        if (isDescExpanded || isDescCollapsed) {
            // The timer is cancelled before the slide-out so it cannot fire while the view is
            // leaving.
            if (loopTimer != null) {
                loopTimer?.cancel()
            }
            // Animate descriptionView upward out of screen
            ViewCompat.animate(descriptionView!!).translationY(-(leftOverlay!!.height + descriptionView!!.height).toFloat()).setDuration(500).setInterpolator(FastOutSlowInInterpolator()).setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View) {
                }

                override fun onAnimationEnd(view: View) {
                    descriptionView?.visibility = View.GONE
                }

                override fun onAnimationCancel(view: View) {
                }
            }).start()
        }
    }

    fun getPlayLayout(position: Int): LinearLayout? {
        if (feedViewPager != null) {
            // Item views are found by tag, built from a prefix plus the adapter position, e.g.
            // "ll_ih_play3". The result is null when that item is not attached to the pager.
            return feedViewPager!!.findViewWithTag<LinearLayout?>("ll_ih_play" + position)
        }
        return null
    }

    fun showUnwatchedCount() {
        // Place the view just above the screen before it slides in
        if (descriptionView != null) {
            // This parks the view fully above the overlay before it slides in. For example, an
            // overlay 300 px tall and a view 120 px tall give translationY = -420.
            descriptionView!!.translationY = -(leftOverlay!!.height + descriptionView!!.height).toFloat()
        }
        descriptionView?.visibility = View.VISIBLE //make view visible
        // The slide-in is posted so it runs after the visibility change above has been handled.
        descriptionView?.post { slideInUnwatchedCount(this) }
    }

    val ctaCard: CardView?
        get() {
            if (feedViewPager != null) {
                // The tag uses the current item, so the result changes as the pager scrolls.
                return feedViewPager!!.findViewWithTag<CardView?>("card_ih_cta" + feedViewPager!!.currentItem)
            }
            return null
        }

    fun showDeleteDialog() {
        val deleteMsgDialog = Dialog(requireContext())
        deleteMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteMsgDialog.setContentView(R.layout.common_simple_dialog_new)
        if (deleteMsgDialog.window != null) {
            val window = deleteMsgDialog.window
            if (window != null) {
                WindowHelper.configure(0, window)
            }
            // The dialog spans the full width and wraps its content height.
            deleteMsgDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        deleteMsgDialog.show()
        val deleteTitle: TextView = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_title)
        val deleteMsg: TextView = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_message)
        val btnCancel: View = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val btnDelete = deleteMsgDialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        btnDelete.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        deleteTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1)
        deleteMsg.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st)
        btnCancel.setOnClickListener { v -> resumeAfterDeleteCancel(deleteMsgDialog, this, v) }
        btnDelete.setOnClickListener { v -> onDeleteVideoConfirmed(deleteMsgDialog, this, v) }
        // Dismissing by back press or outside touch resumes playback the same way the cancel
        // button does.
        deleteMsgDialog.setOnCancelListener { dialog -> resumeVideoOnInterruption(this, dialog) }
    }

    fun bindGroupDetails() {
        val group = this.group
        if (group != null) {
            val groupNameText = this.groupNameText
            if (groupNameText != null) {
                groupNameText.text = group.name
                if (!TextUtils.isEmpty(this.group?.description)) {
                    groupDescriptionText?.visibility = View.VISIBLE
                    groupDescriptionText?.text = this.group?.description
                } else {
                    groupDescriptionText?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(this.group?.noOfVideos)) {
                    postCountText?.text = this.group?.noOfVideos
                    // Singular or plural label for the post count
                    if (this.group?.noOfVideos.equals("1", ignoreCase = true)) {
                        postLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_pst)
                        }
                    } else {
                        postLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_psts)
                        }
                    }
                }
                if (!TextUtils.isEmpty(this.group?.noOfMembers)) {
                    memberCountText?.text = this.group?.noOfMembers
                    // Singular or plural label for the member count
                    if (this.group?.noOfMembers.equals("1", ignoreCase = true)) {
                        memberLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem_s)
                        }
                    } else {
                        memberLabelText?.text = hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem)
                        }
                    }
                }
                if (!TextUtils.isEmpty(this.group?.noOfSubscribers)) {
                    this.group?.noOfSubscribers.equals("1", ignoreCase = true)
                }
            }
        }
    }

    val singleDescLayout: TextView?
        get() {
            if (feedViewPager != null) {
                return feedViewPager!!.findViewWithTag<TextView?>("tv_desc_single" + feedViewPager!!.currentItem)
            }
            return null
        }

    fun getTextureVideoView(position: Int): PlayerView? {
        if (feedViewPager != null) {
            return feedViewPager!!.findViewWithTag<PlayerView?>("video" + position)
        }
        return null
    }

    fun postRefreshDelayed() {
        // This handler is not kept anywhere, so the 500 ms refresh cannot be cancelled once
        // posted.
        Handler(Looper.getMainLooper()).postDelayed({ initUserDetails(this) }, 500)
    }

    fun updateCountText() {
        if (isDescExpanded) {
            // Only counts above 1 get the formatted plural text. Both 0 and 1 show the single-post
            // string.
            if (groupPostCount > 1) {
                countText?.let { countText ->
                    TextFormatHelper.format(arrayOf(this.groupPostCount),1, LanguageManager.getStringFromKeyResourceId(resources, R.string.num_n_psts),
                        "format(...)", countText
                    )
                }

            } else {
                countText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_n_pst)
            }
        } else if (isDescCollapsed) {
            // lastIndex follows the same rule: 0 and 1 both fall to the single-unseen-post string.
            if (lastIndex > 1) {
                countText?.let {
                    TextFormatHelper.format(arrayOf(this.lastIndex),1, LanguageManager.getStringFromKeyResourceId(resources, R.string.num_uns_psts),
                        "format(...)", it
                    )
                }
            } else {
                countText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.one_uns_pst)
            }
        }
    }

    internal val isVideoPaused: Boolean
        get() = !isVideoPlaying

    fun scrollToItem(location: Int) {
        // Elvis binds tighter than !=, so this reads (currentItem ?: 0) != -1. A null pager counts
        // as item 0 and passes, and then the post does nothing. The scroll is posted so it runs
        // after work already queued on the view.
        if (feedViewPager?.currentItem ?: 0 != -1) {
            feedViewPager?.post { scrollToPosition(this , location) }
        }
    }

    val previewImage: ImageView?
        get() {
            if (feedViewPager != null) {
                return feedViewPager!!.findViewWithTag<ImageView?>("iv_preview_image" + feedViewPager!!.currentItem)
            }
            return null
        }

    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        // EventBus may deliver on the posting thread, so the handler hops to the UI thread. When
        // the fragment has no activity, the event is dropped.
        if (activity != null) {
            activity!!.runOnUiThread { onApplyPauseEvent(event,this) }
        }
    }

    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { lowerVolume(this) }
        }
    }

    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { resumeAfterDelay(this) }
        }
    }

    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { onRefreshPulled(this) }
        }
    }

    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        if (activity != null) {
            activity!!.runOnUiThread { onLiquidRefresh(this) }
        }
    }
}
