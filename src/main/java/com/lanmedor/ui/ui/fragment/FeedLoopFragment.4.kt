package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {

    var loopImageView: CustomImageView? = null
    var scrollView: DiscreteScrollView? = null
    var lastClickTime = 0L
    var pendingRunnable: Runnable? = null
    var isEdgeTouch = false
    var isSwipeHandled = false
    var isFirstLoad = false
    var isViewCreated = false
    var isDataLoaded = false
    var startX = 0f
    var isDeepLinked = false
    var startY = 0f
    var loopId: String? = null
    var isPaused = false
    var messageId: String? = null
    var sourceScreen: String? = null
    var groupModel: GroupModel? = null
    var initialPosition = 0
    var itemCount = 0
    var hostActivity: FragmentActivity? = null
    var isLoading = false
    var rootView: View? = null
    var pendingPosition = 0
    var titleText: TextView? = null
    var volumeObserver: VolumeObserver? = null
    var bottomLayout: CustomLinearLayout? = null
    var isAutoPlayEnabled2 = false
    var isActionPending = false
    var isDeletePending = false
    var muteUnmuteIcon: ImageView? = null
    var isAudioMuted = false

    var community: CommunityModel? = null
    var ivDeepLinkMuteUnmuteIcon: ImageView? = null

    var identityModel: EPIdentityModel? = null
    var leftOverlay: RelativeLayout? = null
    var rightOverlay: RelativeLayout? = null
    /**
     * Starts at -1, below any valid adapter position.
     */
    var lastPosition = -1
    /**
     * Starts as an empty model rather than null.
     */
    var loopsModel: LoopsModel? = LoopsModel()
    var messages = ArrayList<MessageModel>()
    var isVideoPlaying = false

    fun updateLoopTitle() {
        // Without a title view or a community handle, the title is left untouched.
        if (titleText == null || community == null || TextUtils.isEmpty(community?.handle)) {
            return
        }

        applyVideoLayout(SDKSettings.brandConfigs?.videoLayoutId)

        // The IH layout shows the current message's own title and hides the view when it has none.
        // messages must hold an entry at currentItem (0 when there is no scroll view), or indexing
        // throws.
        if (SDKSettings.brandConfigs?.videoLayoutId != null && SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
            if (!TextUtils.isEmpty(messages[scrollView?.currentItem ?: 0].attributes?.title)) {
                titleText?.visibility = View.VISIBLE
                titleText?.text = messages[scrollView?.currentItem ?: 0].attributes?.title
                titleText?.contentDescription =
                    "${messages[scrollView?.currentItem ?: 0].attributes?.title}, title"
            } else {
                titleText?.visibility = View.GONE
            }
            return
        }

        // Other layouts show the name of loopsModel's community.
        titleText?.visibility = View.VISIBLE
        titleText?.text = loopsModel?.community?.name
    }

    fun updateMuteIcon() {
        // The icon follows the audio state only when taps toggle mute. Under other tap behaviours
        // it is left alone.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            // Deep-linked screens use a separate icon view, so only one of the two views is
            // updated.
            if (isDeepLinked) {
                if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                    ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_unmute)
                } else {
                    ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_mute)
                }

            } else {
                if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                    muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_unmute)
                } else {
                    muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_mute)
                }
            }

        }
    }

    /**
     * Reuses the mute/unmute icon views for play/pause, picking the deep-linked view when deep
     * linked. While playing, the pause drawable is shown.
     */
    fun updatePlayPauseIcon() {
        if (isDeepLinked) {
            if (isVideoPlaying) {
                ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_pause)
            } else {
                ivDeepLinkMuteUnmuteIcon?.setImageResource(R.drawable.ic_gen_play)
            }
        } else {
            if (isVideoPlaying) {
                muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_pause)
            } else {
                muteUnmuteIcon?.setImageResource(R.drawable.ic_gen_play)
            }
        }
    }

    /**
     * Updates the play/pause icon and its content description based on the play state
     */
    fun updateIHeartPlayIcons() {
        val currentPos = scrollView?.currentItem ?: 0
        val playIconView = getIHeartPlayIcon(currentPos)

        if (!isVideoPlaying) {
            playIconView?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    com.lanmedor.ui.R.drawable.ic_iheart_play,
                    null
                )
            )
            // The content description changes with the play state, so accessibility text matches
            // the icon.
            getPlayLayout(currentPos)?.contentDescription =
                (resources.getString(R.string.clip_paused_p))
        } else {
            playIconView?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    com.lanmedor.ui.R.drawable.ic_iheart_pause,
                    null
                )
            )

            getPlayLayout(currentPos)?.contentDescription =
                (resources.getString(R.string.clip_paused_np))
        }

        val muteUnmuteView = getIHeartPlayIcon(currentPos)
        val playIconView2 = getIHeartPlayIcon(currentPos)
        /*
        * With autoplay always on, the icons only follow the play/pause state in the IH layout
        */
        if (SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS &&
            SDKSettings.brandConfigs?.videoLayoutId != VideoLayoutType.IH.value
        ) {
            return
        }
        // Errors while setting drawables are printed and swallowed, so a failed icon update does
        // not propagate to the caller.
        try {
            if (isVideoPlaying) {
                muteUnmuteView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_pause,
                        null
                    )
                )
                playIconView2?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_pause,
                        null
                    )
                )
            } else {
                muteUnmuteView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_play,
                        null
                    )
                )
                playIconView2?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        com.lanmedor.ui.R.drawable.ic_iheart_play,
                        null
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides the play icon visibility depending on whether the video is playing
     */
    fun updatePlayIconVisibility() {
        val currentPos = scrollView?.currentItem ?: 0
        val playIconView = getPlayIconView(currentPos)
        if (!isVideoPlaying) {
            // shouldHidePlayIcon can keep the current item without a play icon even while paused.
            if (!shouldHidePlayIcon()) {
                playIconView?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconView?.alpha = 1f
                playIconView?.visibility = View.VISIBLE
            } else {
                playIconView?.visibility = View.GONE
            }

        } else {
            playIconView?.visibility = View.GONE
        }

        // With autoplay always on and playback paused, only the current item is updated and the
        // neighbours keep what they showed.
        if (!isVideoPlaying && SDKSettings.feedAutoplayConfig() == FeedAutoplayType.ALWAYS) {
            return
        }

        // Handle previous and next item visuals
        val previousPos = currentPos - 1
        // The try covers the list ends. At position 0 the previous index is -1, and on the last
        // item the next index equals messages.size, so messages[...] throws if a view is found
        // there.
        try {
            // Previous item
            val playIconViewPrev: ImageView? = getPlayIconView(previousPos)
            // Neighbours with a clickable URL get no play icon.
            if (playIconViewPrev != null && TextUtils.isEmpty(messages[previousPos].clickableURL)) {
                playIconViewPrev.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconViewPrev.alpha = 1f
                playIconViewPrev.visibility = if (!isVideoPlaying) View.VISIBLE else View.GONE
            }

            // Next item
            val playIconViewNext: ImageView? = getPlayIconView(currentPos + 1)
            if (playIconViewNext != null && TextUtils.isEmpty(messages[currentPos + 1].clickableURL)) {
                playIconViewNext.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_gen_play,
                        null
                    )
                )
                playIconViewNext.alpha = 1f
                playIconViewNext.visibility = if (isVideoPlaying) View.GONE else View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks whether this fragment is the one currently visible
     */
    fun isCurrentWindowVisible(): Boolean {
        // A paused fragment is never reported visible, whatever its host shows.
        if (isPaused) return false

        // requireActivity() throws when the fragment is detached. This outer catch then answers
        // true, so failures here count as visible, while failures in the back-stack walk below
        // count as not visible.
        try {
            // A base feed activity always shows this fragment
            if (hostActivity != null && Utility.isBaseFeedActivtyContext(requireActivity())) {
                return true
            }

            // Inside a profile screen, visibility is decided by the top entry of the brand or
            // profile fragment's child back stack.
            if (hostActivity is ViewProfileActivity) {
                val viewProfileAct = hostActivity as ViewProfileActivity
                val parentFragment: Fragment? =
                    if (viewProfileAct.isBrand()) viewProfileAct.brandFragment else viewProfileAct.profileFragment

                if (parentFragment != null) {
                    try {
                        val fm = parentFragment.childFragmentManager
                        val backStackCount = fm.backStackEntryCount

                        if (backStackCount > 0) {
                            val topEntry = fm.getBackStackEntryAt(backStackCount - 1)
                            // The lookup needs each back-stack entry to be named with the tag its
                            // fragment was added under. A mismatch yields null and so false.
                            val currentFragment = fm.findFragmentByTag(topEntry.name)

                            // A profile fragment on top hosts the feed one level deeper, so its
                            // own child back stack is checked the same way. An empty nested stack
                            // means the feed is not on screen.
                            if (currentFragment is NewProfileFragment || currentFragment is BrandProfileFragment) {
                                val nestedFm = currentFragment.childFragmentManager
                                val nestedBackCount = nestedFm.backStackEntryCount
                                if (nestedBackCount > 0) {
                                    val nestedTopEntry =
                                        nestedFm.getBackStackEntryAt(nestedBackCount - 1)
                                    val nestedFragment = nestedFm.findFragmentByTag(nestedTopEntry.name)
                                    return nestedFragment === this
                                }
                                return false
                            } else {
                                return currentFragment === this
                            }
                        }
                        // An empty back stack counts as this fragment not being the one shown.
                        return false
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                        return false
                    }
                }

                // With no parent fragment to inspect, the feed is assumed visible. The same holds
                // for any host activity not matched above.
                return true

            }
        } catch (e: Exception) {
            Utility.showLogException(e)
            return true
        }

        return true
    }

    fun showDeleteErrorDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        if (dialog.window != null) {
            if (dialog.window != null) {
                WindowHelper.applyBackgroundColor(0, dialog.window!!)
            }
            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(R.id.dialog_title)
        val description: CustomTextView = dialog.findViewById(R.id.dialog_message)
        val cancel: CustomTextView = dialog.findViewById(R.id.dialog_btn_cancel)
        val ok: CustomTextView = dialog.findViewById(R.id.dialog_btn_yes)
        dialog.findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_t1)
        description.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_err_pp_st)
        // Only OK is offered, so the error dialog has a single way out by button.
        cancel.visibility = View.GONE
        ok.setOnClickListener {
            onErrorDialogOkClicked(dialog, this, it)
        }
        // Dismissing with back or an outside tap goes to resumeVideoOnBack instead of the OK
        // handler.
        dialog.setOnCancelListener {
            resumeVideoOnBack(this, it)
        }
    }

    fun showVideoControls() {
        var messageModel: MessageModel? = null
        val latestMessages = loopsModel?.latestMessages
        if (latestMessages != null) {
            // latestMessages must contain the current item's index, otherwise this throws.
            messageModel = latestMessages[scrollView?.currentItem ?: 0]
        }

        // Show the controls when the current message has playable media
        if (messageModel != null && !messageModel.isVideoDeleted && !TextUtils.isEmpty(
                messageModel.mediaUrl
            )
        ) {

            // Controls are shown only for a message with media that is not deleted. Otherwise they
            // are left as they were, not hidden.
            getMediaControlView()?.visibility = View.VISIBLE
            getBottomInnerLayout()?.visibility = View.VISIBLE

            // The engagement view appears when the identity enables engagement tools or the IH
            // layout is active.
            if (SDKSettings.isEngagementToolsEnable(identityModel) || SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                getEngagementView()?.visibility = View.VISIBLE
            }
            updateMuteUnmuteIcon()

        }

        // Show the deep-linked or the regular overlay
        if (isDeepLinked) {
            // The overlay is shown even when the current message has no playable media.
            rightOverlay?.visibility = View.VISIBLE
        } else {
            leftOverlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a dialog confirming that a report was submitted
     */
    fun showReportSuccessDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.lanmedor.ui.R.layout.dialog_common_new)
        if (dialog.window != null) {

            if (dialog.window != null) {
                WindowHelper.applyBackgroundColor(0, dialog.window!!)
            }

            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        // Cancelling by back or an outside tap uses onDialogDismissed, while the OK button uses
        // onDialogDismissClick.
        dialog.setOnCancelListener {
            onDialogDismissed(this, it)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(com.lanmedor.ui.R.id.dialog_title)
        val description: CustomTextView =
            dialog.findViewById(com.lanmedor.ui.R.id.dialog_message)
        val btnOkay: CustomMaterialButton =
            dialog.findViewById(com.lanmedor.ui.R.id.btnOkay)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_t1)
        description.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.rep_suc_pp_st)
        btnOkay.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        btnOkay.setOnClickListener {
            onDialogDismissClick(dialog, this, it)
        }
    }

    /**
     * Shows a confirmation dialog before a post is deleted
     */
    fun showDeleteLoopDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        if (dialog.window != null) {
            if (dialog.window != null) {
                WindowHelper.applyBackgroundColor(0, dialog.window!!)
            }
            dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        val title: CustomTextView = dialog.findViewById(R.id.dialog_title)
        val description: CustomTextView = dialog.findViewById(R.id.dialog_message)
        val cancel: CustomTextView = dialog.findViewById(R.id.dialog_btn_cancel)
        val ok: CustomTextView = dialog.findViewById(R.id.dialog_btn_yes)
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_t1)
        description.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.l_psts_del_pp_st)

        cancel.setOnClickListener {
            onErrorDialogOkClick(dialog, this, it)
        }
        ok.setOnClickListener {
            onDeleteLoopConfirmed(dialog, this, it)
        }

        // Back or an outside tap goes to onDeleteDialogCancelled, a different handler from the
        // cancel button's.
        dialog.setOnCancelListener {
            onDeleteDialogCancelled(this, it)
        }
    }

    /**
     * Runs the first pending action after a short delay
     */
    fun autoActionManagement() {
        // At most one pending action runs per call, checked in this order. Each flag is cleared
        // before posting, so a second call does not post the same action again.
        if (isActionPending) {
            isActionPending = false
            // The step runs 300 ms later on the main thread, not during this call.
            Handler(Looper.getMainLooper()).postDelayed({
                performPendingStep(
                    this
                )
            }, 300)

        } else if (isDeletePending) {
            // This flag triggers onRepostClicked.
            isDeletePending = false
            Handler(Looper.getMainLooper()).postDelayed({
                onRepostClicked(
                    this
                )
            }, 300)

        } else if (isAudioMuted) {
            // This flag triggers onReportClicked, and only when canPerformLockedAction allows it.
            // The flag is cleared either way, so a refused report is dropped rather than retried.
            isAudioMuted = false
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                Handler(Looper.getMainLooper()).postDelayed({
                    onReportClicked(
                        this
                    )
                }, 300)
            }
        }
    }

    /**
     * Runs a pending subscribe action after a short delay
     */
    fun autoSubscribeManagement() {
        // Same pattern as autoActionManagement: the flag is consumed once and subscribeRT runs 300
        // ms later on the main thread.
        if (isAutoPlayEnabled2) {
            isAutoPlayEnabled2 = false
            Handler(Looper.getMainLooper()).postDelayed({
                subscribeRT(
                    this
                )
            }, 300)
        }
    }

}
