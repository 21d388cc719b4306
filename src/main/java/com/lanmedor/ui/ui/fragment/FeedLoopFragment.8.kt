package com.lanmedor.ui.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Timer
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe

/**
 * Shows a loop's messages in a DiscreteScrollView one item at a time. It drives video playback
 * from scroll, pull-release, lifecycle and EventBus events.
 */
class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {
    var currentPosition = 0
    var isPaused = false
    private var pendingPosition = 0
    var group: GroupModel? = null
    var loopsModel: LoopsModel? = LoopsModel()
    var messages = ArrayList<MessageModel?>()
    var messageId: String? = null
    private var volumeObserver: VolumeObserver? = null

    var isVideoPlaying = false
    var isDeepLinked = false

    var deviceId: String? = null
    var adapter: FeedLoopAdapter? = null
    var scrollView: DiscreteScrollView? = null
    var countText: TextView? = null
    var emptyImage: ImageView? = null
    var imageView: CustomImageView? = null

    var refreshLayout: LiquidRefreshLayout? = null
    var leftOverlay: RelativeLayout? = null
    var rightOverlay: RelativeLayout? = null
    var actionsLayout: LinearLayout? = null
    var cardView: CustomCardView? = null
    var balanceCard: CustomCardView? = null
    var actionsLayout2: CustomLinearLayout? = null
    var bottomLayout2: CustomLinearLayout? = null
    var descriptionLayout: LinearLayout? = null
    var footerLayout: LinearLayout? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var hostActivity: FragmentActivity? = null
    var detailTextView: CustomTextView? = null
    var bioTextView: CustomTextView? = null
    var endOfLoopText: TextView? = null
    var currentPosition2: Int = -1
    var isEmbedMode = false
    private val delayedRunnable = Runnable {
    }
    var pullFromAlpha: Float = 0.0f

    val mainHandler: Handler = Handler(Looper.getMainLooper())
    var bottomSheetDialog2: BottomSheetDialog? = null
    var reportDialog: BottomSheetDialog? = null
    var edgeWidth: Float = 0.0f

    var community: CommunityModel? = null
    var chatId: String? = null
    var eventHandler: IHREventHandler? = null
    var identityModel: EPIdentityModel? = null
    var isOverlayShown: Boolean = false
    var isAutoPlayEnabled: Boolean = false
    var lastPosition: Int = 0
    var isAudioMuted = false
    var isViewDetached = false
    var hasPreloadedLoops = false

    var balanceLabel: CustomTextView? = null
    var balanceText: CustomTextView? = null
    var rootView: View? = null
    override fun onPullRelease() {
        mainHandler.removeCallbacks(delayedRunnable)
        isOverlayShown = false
        // Overlays are restored only when the top layout is hidden. Deep-linked loops use the
        // right overlay and others use the left one.
        if (!isTopLayoutVisible()) {
            actionsLayout?.visibility = View.GONE
            getBottomLayout()?.visibility = View.VISIBLE
            if (isDeepLinked)
                rightOverlay?.visibility = View.VISIBLE
            else
                leftOverlay?.visibility = View.VISIBLE
        }
        // Fades from the alpha reached during the pull down to fully transparent over 150 ms.
        val fadeOut: Animation = AlphaAnimation(pullFromAlpha, 0.0f)
        fadeOut.duration = 150
        endOfLoopText?.startAnimation(fadeOut)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                endOfLoopText?.visibility = View.GONE
                // Playback resumes only after the fade ends, once the end-of-loop text is gone.
                playCurrentVideo(PlayBackSource.SCROLL)
            }
        })
    }

    override fun onPullStart() {
        endOfLoopText?.visibility = View.VISIBLE
        isOverlayShown = true
    }

    @Subscribe
    fun onRTUpdate(rtUpdate: RTUpdateEvent) {
        // Ignores deletions, updates that arrive before the adapter exists, and updates for other
        // chats. Chat ids are matched case-insensitively.
        if (!rtUpdate.isDelete() && adapter != null && rtUpdate.getChatId()
                .equals(chatId, ignoreCase = true)
        ) {
            val group = rtUpdate.getGroupModel()
            val settings = rtUpdate.getSettingsModel()
            if (group != null) {
                // When loopsModel is null, this.group is set to null rather than to the incoming
                // group.
                loopsModel?.group = group
                this.group = loopsModel?.group
            }
            if (settings != null) {
                loopsModel?.settings = settings
            }

            val length = messages.size
            for (i in 0 until length) {
                // findViewHolderForAdapterPosition returns null for positions that are not
                // currently laid out, so only bound holders are refreshed here.
                val holder =
                    scrollView?.findViewHolderForAdapterPosition(i) as FeedLoopAdapter.ViewLoopHolder?
                if (holder != null) {
                    adapter?.showGroupInfo(holder, messages[i])
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Playback resumes only while the view is attached. Each host type has its own condition,
        // and ViewProfileActivity resumes without a visibility check.
        if (!this.isViewDetached) {
            if (eventHandler != null) {
                logFirstMessagePageView()
            }
            isPaused = false
            val act = hostActivity
            if (act != null) {
                if (Utility.isBaseFeedActivtyContext(act)) {
                    val navigator = NavigatorRegistry.getAppNavigator()
                    if (navigator != null && navigator.shouldPlayVideo(act)) {
                        if (isFragmentVisible()) {
                            val currentTabIndex = NavigatorRegistry.getAppNavigator()?.getCurrentTabIndex(act)
                            // currentTabIndex is nullable, so a missing result never matches.
                            // Playback resumes only when the selected tab index equals
                            // currentPosition.
                            if (currentTabIndex == currentPosition) {
                                resumePlayback(PlayBackSource.FOREGROUND)
                            }
                        }
                    }
                } else if (act is ViewProfileActivity) {
                    resumePlayback(PlayBackSource.FOREGROUND)
                } else if (act is FeedLoopActivity) {
                    if (isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                } else if (act is CommunityDetailsActivity) {
                    if (this.isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                } else if (act is CommentsNewActivity) {
                    if (this.isVisible) {
                        resumePlayback(PlayBackSource.FOREGROUND)
                    }
                }
            }
        }
    }

    // region onSaveInstanceState()
    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under "isPaused" before the superclass saves its own state.
        outState.putBoolean("isPaused", this.isPaused)
        super.onSaveInstanceState(outState)
    }
    // endregion

    // region onScroll()
    override fun onScroll(
        scrollPosition: Float,
        currentPosition: Int,
        newPosition: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrent: RecyclerView.ViewHolder?
    ) {
        // Description and footer hide once the scroll offset passes 0.5 in either direction.
        if (abs(scrollPosition) > 0.5f) {
            descriptionLayout?.visibility = View.GONE
            footerLayout?.visibility = View.GONE
        }
    }
    // endregion

    // region onScrollStart()
    override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
        imageView?.let { Utility.clearTapIconAnimation(it) }
    }
    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        edgeWidth = Utility.dpToPx(54f, hostActivity).toFloat()

        volumeObserver = VolumeObserver(
            requireContext(),
            Handler(Looper.getMainLooper()),
            VolumeChangeCallback(this)
        )

        // notifyForDescendants is true, so changes to any URI under Settings.System reach
        // volumeObserver. If hostActivity is null the call is skipped and no observer is
        // registered. The !! cannot fail because the field was assigned just above.
        hostActivity?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver!!
        )

        initViews()
        refreshLayout?.setCallback(this)

        prepareLayout()
        // Without preloaded loops, a placeholder MessageModel with id "-102" gives the adapter one
        // item at position 0 before fetchChatMessages runs. messages itself becomes
        // loopsModel.latestMessages, so both names share one list and later edits to messages show
        // through loopsModel.
        if (!hasPreloadedLoops) {
            val dummyModel = MessageModel()
            dummyModel.messageId = "-102"
            messages.add(dummyModel)
            if (loopsModel?.latestMessages == null) loopsModel?.latestMessages = ArrayList()
            loopsModel?.latestMessages = messages
            setupAdapter(0, false, 0)
            fetchChatMessages()

            emptyImage?.visibility = View.GONE
        } else {
            // -1 means there is no position to restore. The scroll is restored at 300 ms and the
            // mute icon is hidden at 500 ms, so the icon hides after the restore has run.
            if (pendingPosition != -1) {
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { restoreScrollPosition() },
                    300
                )
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { hideMuteIcon() },
                    500
                )
                bioTextView?.setText(if (loopsModel?.group?.name != null) loopsModel?.group?.name else "")
                // Requires pendingPosition to index a non-null entry of messages. An out-of-range
                // index or a null entry throws here, and no try block catches it.
                val messageModel = messages[pendingPosition]!!
                var userName: String? = null
                if (messageModel.owner != null) {
                    userName = messageModel.owner?.userName
                }
                detailTextView?.setText(String.format("@%s's post", userName))
            }
        }
        val timer = Timer()
        // Ticks every 50 ms from time zero, about 20 times a second. It runs on the Timer's own
        // background thread, not the main thread.
        timer.schedule(VideoProgressTask(this), 0, 50)

        // Setup balance visibility and display
        if (WalletManager.isWalletEnabled() && !WalletManager.isBrandProfile()) {
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                balanceCard?.visibility = View.VISIBLE
                cardView?.visibility = View.VISIBLE
                val wallet = WalletManager.walletModel
                val currentBalance = wallet?.currentBalance ?: 0.0
                val formattedBalance = Utility.formatBalance(currentBalance)
                balanceText?.text = formattedBalance
                balanceLabel?.text = formattedBalance
            }
        }

        registerPermissionLauncher()
        registerActivityLauncher()
    }

    @Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        // A @Subscribe without a threadMode is delivered on the posting thread, so the update is
        // moved to the UI thread. When hostActivity is null the event is dropped.
        hostActivity?.runOnUiThread {
            onWalletPointsUpdated(event)
        }
    }

    private fun onWalletPointsUpdated(event: WalletPointsEvent) {

        // Balance text is only touched while the fragment is attached, visible and not detached,
        // with the wallet enabled and not a brand profile.
        if (!isAdded || context == null) return

        if (!isVisible || isViewDetached) {
            return
        }
        if (!WalletManager.isWalletEnabled() || WalletManager.isBrandProfile()) {
            return
        }

        val currentBalance = event.balance

        // Show the updated balance
        balanceText?.text = Utility.formatBalance(currentBalance)
        balanceLabel?.text = Utility.formatBalance(currentBalance)
    }

    /**
     * Builds the more-options sheet for the message at the current scroll item. The sheet opens
     * only when that message has an owner and the fragment has a group. Any exception, including a
     * null scrollView or message, is caught and printed, and no sheet appears.
     */
    fun openBottomSheetDialog() {
        try {
            val view: View =
                layoutInflater.inflate(R.layout.alert_more_options, null)

            val txtReport: CustomTextView = view.findViewById(R.id.txtReport)
            val tvDelete: CustomTextView = view.findViewById(R.id.txtDelete)
            val tvRTDetails: CustomTextView = view.findViewById(R.id.tvRTDetails)
            val tvEditPost: CustomTextView = view.findViewById(R.id.tvEditPost)
            val viewDividerEditPost: View = view.findViewById(R.id.viewDividerEditPost)
            val divider: View = view.findViewById(R.id.viewDivider)
            val divider2: View = view.findViewById(R.id.viewDividerDelete)
            val tvDownloadVideo: CustomTextView = view.findViewById(R.id.tvDownloadVideo)
            val viewDividerDownload: View = view.findViewById(R.id.viewDividerDownload)
            val cardCancel: CardView = view.findViewById(R.id.cardCancel)
            tvRTDetails.visibility = View.VISIBLE

            messages.get(scrollView!!.getCurrentItem())!!.apply {
                if (this.owner != null && this@FeedLoopFragment.group != null) {
                    val context = this@FeedLoopFragment.requireContext()
                    if (SDKSettings.canPerformLockedAction(context)) {
                        divider.visibility = View.VISIBLE
                        // For the viewer's own post, report is hidden and download is shown. Edit
                        // is offered only when the post is not a repost.
                        if (this.owner != null && this.owner?.userId.equals(
                                this@FeedLoopFragment.getUserId(),
                                ignoreCase = true
                            )
                        ) {
                            txtReport.visibility = View.GONE
                            tvDownloadVideo.visibility = View.VISIBLE
                            if (this.repostModel == null) {
                                tvEditPost.visibility = View.VISIBLE
                                viewDividerEditPost.visibility = View.VISIBLE
                            } else {
                                tvEditPost.visibility = View.GONE
                                viewDividerEditPost.visibility = View.GONE
                            }
                            viewDividerDownload.visibility = View.VISIBLE
                        } else {
                            tvDownloadVideo.visibility = View.GONE
                            tvEditPost.visibility = View.GONE
                            viewDividerDownload.visibility = View.GONE
                            viewDividerEditPost.visibility = View.GONE
                        }

                        val isLeader =
                            this@FeedLoopFragment.community?.loggedInUserRole == CommunityMemberRole.LEADER.value
                        val isMod =
                            this@FeedLoopFragment.community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
                        // Delete is offered for the viewer's own post, or when isOwner() holds, or
                        // when the community role is leader or moderator.
                        if (((this.owner != null) && this.owner?.userId.equals(
                                this@FeedLoopFragment.getUserId(),
                                ignoreCase = true
                            )) || (isOwner() || isLeader || isMod)
                        ) {
                            tvDelete.visibility = View.VISIBLE
                            // The delete divider shows only while report is still visible, which
                            // is never the case for the viewer's own post.
                            if (txtReport.visibility == View.VISIBLE) {
                                divider2.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        txtReport.visibility = View.GONE
                    }

                    cardCancel.setOnClickListener { view: View -> onMoreOptionCancelClick(view) }
                    txtReport.setOnClickListener { view: View -> onReportClicked(view) }
                    tvEditPost.setOnClickListener { view: View -> onEditLoopClicked(view) }
                    tvRTDetails.setOnClickListener { view: View -> onDismissClicked2(view) }
                    tvDownloadVideo.setOnClickListener { view: View -> onDownloadClick(this, view) }
                    tvDelete.setOnClickListener { view: View ->
                        onDeleteVideoClick(
                            this,
                            view
                        )
                    }
                    bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
                    bottomSheetDialog?.setContentView(view)
                    bottomSheetDialog?.setCancelable(true)
                    bottomSheetDialog?.setOnCancelListener { view: DialogInterface? -> onMoreOptionsCancelled(view) }
                    bottomSheetDialog?.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses playback as an interruption before showing the sheet.
     */
    fun openBottomSheetDialogForPrivacyOptions() {
        pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        val view = hostActivity?.layoutInflater?.inflate(R.layout.bottom_sheet_privacy_options, null)
        val layoutEveryOne = view?.findViewById<RelativeLayout>(R.id.rlEveryOne)
        val layoutUnlisted = view?.findViewById<RelativeLayout>(R.id.rlUnlisted)
        val ivEveryOne = view?.findViewById<CustomImageView>(R.id.ivEveryOne)
        val ivUnlisted = view?.findViewById<CustomImageView>(R.id.ivUnlisted)
        val tvUnlisted = view?.findViewById<CustomTextView>(R.id.tvUnlisted)
        val tvWhoCanSee = view?.findViewById<CustomTextView>(R.id.tvWhoCanSee)
        tvWhoCanSee?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.wh_cn_s_grp)
        // Unlisted is ticked only when settings exist and discoverable is exactly false. Null
        // settings or a null flag tick everyone instead.
        if (loopsModel?.settings != null && (loopsModel?.settings?.discoverable == false)) {
            ivEveryOne?.setImageResource(R.drawable.ic_untick)
            ivUnlisted?.setImageResource(R.drawable.ic_tick)
        } else {
            ivEveryOne?.setImageResource(R.drawable.ic_tick)
            ivUnlisted?.setImageResource(R.drawable.ic_untick)
        }
        layoutEveryOne?.setOnClickListener { view1: View -> onPrivacyEveryOneClick(view1) }
        layoutUnlisted?.setOnClickListener { view1: View -> onPrivacyUnlistedClick(view1) }
        bottomSheetDialog2 = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        // The sheet is shown only when the layout inflated, which requires hostActivity.
        if (view != null) {
            bottomSheetDialog2?.setContentView(view)
            bottomSheetDialog2?.setCancelable(true)
            bottomSheetDialog2?.setOnCancelListener { view1: DialogInterface? -> onDialogCancelled(view1) }
            bottomSheetDialog2?.show()
        }
    }

    fun openBottomSheetDialogForReport() {
        val view =
            layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue =
            view.findViewById<CustomMaterialButton>(R.id.btnContinue)
        // Continue stays disabled until a reason is checked.
        btnContinue.isEnableDisable = false
        radioGroup.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int -> enableButtonOnCheck(btnContinue, radioGroup, checkedId) }
        btnContinue.setOnClickListener { view1: View ->
            onReportSubmitClicked(
                radioGroup,
                view,
                view1
            )
        }
        reportDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        reportDialog?.setContentView(view)
        reportDialog?.setCancelable(true)
        reportDialog?.setOnCancelListener { view1: DialogInterface? -> onReportDialogClosed(view1) }
        reportDialog?.show()
    }

}
