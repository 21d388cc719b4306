package com.lanmedor.ui.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

class FeedLoopFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, LiquidRefreshLayout.LiquidPullCallback {

    @JvmField var activity: FragmentActivity? = null
    @JvmField var adapter: FeedLoopAdapter? = null
    /**
     * Starts non-null, so the latestMessages checks below only need to handle a null list.
     */
    @JvmField var loopsModel: LoopsModel? = LoopsModel()
    @JvmField var scrollView: DiscreteScrollView? = null
    @JvmField var loadingProgressBar: ProgressBar? = null
    @JvmField var controlsLayout: LinearLayout? = null
    @JvmField var isGroupLoop = false
    @JvmField var eventHandler: IHREventHandler? = null
    @JvmField var currentPosition: Int = 0
    @JvmField var rootView: View? = null
    @JvmField var descriptionView: View? = null
    @JvmField var countText: TextView? = null
    @JvmField var bioTextView: CustomTextView? = null
    @JvmField var refreshLayout: LiquidRefreshLayout? = null

    @JvmField var bottomSheetDialog: BottomSheetDialog? = null
    @JvmField var isDeepLinked = false
    @JvmField var messageId: String? = null
    @JvmField var titleText: TextView? = null
    @JvmField var imageView: CustomImageView? = null
    @JvmField var bottomLayout: CustomLinearLayout? = null
    @JvmField var muteIcon: ImageView? = null
    @JvmField var bottomLayout2: CustomLinearLayout? = null
    @JvmField var muteIconView: ImageView? = null
    @JvmField var bottomLayout3: LinearLayout? = null
    @JvmField var containerLayout: RelativeLayout? = null
    @JvmField var balanceCard: CustomCardView? = null
    @JvmField var balanceText: CustomTextView? = null
    @JvmField var cardView: CustomCardView? = null
    @JvmField var balanceLabel: CustomTextView? = null
    @JvmField var commentLayout: LinearLayout? = null
    @JvmField var actionsLayout: LinearLayout? = null
    @JvmField var captionText: TextView? = null
    @JvmField var emptyImage: ImageView? = null
    @JvmField var endOfLoopText: TextView? = null
    @JvmField var errorLayout: LinearLayout? = null
    @JvmField var detailTextView: CustomTextView? = null
    @JvmField var descriptionLayout: LinearLayout? = null
    @JvmField var communityHandle: String? = null
    @JvmField var collapseLayout: CustomLinearLayout? = null
    @JvmField var footerLayout: LinearLayout? = null
    @JvmField var messages = ArrayList<MessageModel>()
    @JvmField var actionsLayout2: CustomLinearLayout? = null

    @JvmField var hasPreloadedLoops: Boolean = false
    @JvmField var chatId: String? = null
    @JvmField var group: GroupModel? = null
    @JvmField var isDeletePending: Boolean = false
    @JvmField var pendingPosition: Int = 0
    @JvmField var isAudioMuted: Boolean = false
    @JvmField var permissionLauncher: ActivityResultLauncher<String>? = null
    @JvmField var activityLauncher: ActivityResultLauncher<Intent>? = null
    @JvmField var backIcon: CustomImageView? = null
    @JvmField var collapseCard: CustomCardView? = null
    @JvmField var commentHeaderLayout: LinearLayout? = null
    @JvmField var leftOverlay: RelativeLayout? = null
    @JvmField var rightOverlay: RelativeLayout? = null
    @JvmField var isCommentBackPressed: Boolean = false
    @JvmField var lastClickTime: Long = 0L

    @JvmField var lastLoadTime: Long = 0
    @JvmField var elapsedTime: Long = 0
    @JvmField var clipType: String? = null

    fun initViews() {
        bottomLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llBack)
        actionsLayout2 = rootView?.findViewById(com.lanmedor.ui.R.id.llIHBack)
        backIcon = rootView?.findViewById(com.lanmedor.ui.R.id.ivIHBack)
        collapseLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llIHTopGradient)
        bottomLayout2 = rootView?.findViewById(com.lanmedor.ui.R.id.llNormalTopGradient)
        imageView = rootView?.findViewById(com.lanmedor.ui.R.id.ivTapIcon)
        scrollView = rootView?.findViewById(com.lanmedor.ui.R.id.feedViewPager)
        refreshLayout = rootView?.findViewById(com.lanmedor.ui.R.id.liquidLayout)
        controlsLayout = rootView?.findViewById(com.lanmedor.ui.R.id.tutorialRepost)
        containerLayout = rootView?.findViewById(com.lanmedor.ui.R.id.rlGroup)
        commentHeaderLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llCommentHeader)
        bottomLayout3 = rootView?.findViewById(com.lanmedor.ui.R.id.llCommentBack)
        bioTextView = rootView?.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        detailTextView = rootView?.findViewById(com.lanmedor.ui.R.id.tvUsersPost)
        collapseCard = rootView?.findViewById(com.lanmedor.ui.R.id.cvCollapse)
        val ivCollapse: CustomImageView? = rootView?.findViewById(com.lanmedor.ui.R.id.ivCollapse)
        leftOverlay = rootView?.findViewById(com.lanmedor.ui.R.id.rlTop)
        descriptionView = rootView?.findViewById(com.lanmedor.ui.R.id.viewUnwatchedVideos)
        countText = descriptionView?.findViewById(com.lanmedor.ui.R.id.tvUnwatchedVideoCounter)
        loadingProgressBar = rootView?.findViewById(com.lanmedor.ui.R.id.progressTimer)
        endOfLoopText = rootView?.findViewById(com.lanmedor.ui.R.id.tvEndOfLoop)
        errorLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llVideoSyncFailed)
        val btnTryAgain: CustomMaterialButton? = rootView?.findViewById(com.lanmedor.ui.R.id.btnTryAgain)
        titleText = rootView?.findViewById(com.lanmedor.ui.R.id.tvCommunityHandle)
        val ivBack: CustomImageView? = rootView?.findViewById(com.lanmedor.ui.R.id.ivBack)
        balanceCard = rootView?.findViewById(com.lanmedor.ui.R.id.cvWallet)
        balanceText = rootView?.findViewById(com.lanmedor.ui.R.id.tvWalletAmount)
        cardView = rootView?.findViewById(com.lanmedor.ui.R.id.cvWalletNew)
        balanceLabel = rootView?.findViewById(com.lanmedor.ui.R.id.tvWalletAmountNew)
        commentLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llNoAccessToLoop)
        captionText = rootView?.findViewById(com.lanmedor.ui.R.id.tvNoAccessMessage)
        rightOverlay = rootView?.findViewById(com.lanmedor.ui.R.id.rlTopCross)

        descriptionLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llClickablePostMuteUnMute)
        muteIcon = rootView?.findViewById(com.lanmedor.ui.R.id.ivClickableMuteUnMute)
        footerLayout =rootView?.findViewById(com.lanmedor.ui.R.id.llClickablePostMuteUnMuteNew)
        muteIconView = rootView?.findViewById(com.lanmedor.ui.R.id.ivClickableMuteUnMuteNew)

        emptyImage = rootView?.findViewById(com.lanmedor.ui.R.id.ivThumbnail)
        actionsLayout = rootView?.findViewById(com.lanmedor.ui.R.id.llPlaybackSpeed)
        // Deep-linked feeds replace the top bar with a close control.
        if (isDeepLinked) {
            leftOverlay?.visibility = View.GONE
            rightOverlay?.visibility = View.VISIBLE
            rightOverlay?.setOnClickListener { onCrossClick(this, it) }
        }

        // With preloaded loops the group container stays INVISIBLE, so it still takes up its
        // space. The comment header and collapse card are shown instead.
        if (hasPreloadedLoops) {
            containerLayout?.visibility = View.INVISIBLE
            commentHeaderLayout?.visibility = View.VISIBLE
            collapseCard?.visibility = View.VISIBLE
        }

        applyVideoLayout(SDKSettings.brandConfigs?.videoLayoutId)

        val brandSettings = SDKSettings.brandConfigs
        // A missing videoLayoutId counts as a non-IH layout.
        val isIhLayout = brandSettings?.videoLayoutId != null &&
                brandSettings.videoLayoutId == VideoLayoutType.IH.value

        // The community handle goes into the title only for non-IH layouts, and only when it is
        // non-empty.
        if (!isIhLayout) {
            if (!TextUtils.isEmpty(communityHandle)) {
                titleText?.text = communityHandle
            }
        }

        // The thumbnail is loaded for pendingPosition, not for the scroll view's current item.
        if (hasPreloadedLoops) {
            loadThumbnail(pendingPosition)
        }
        // All these views route their taps through this fragment's onClick.
        controlsLayout?.setOnClickListener(this)
        bottomLayout?.setOnClickListener(this)
        actionsLayout2?.setOnClickListener(this)
        bottomLayout3?.setOnClickListener(this)
        collapseCard?.setOnClickListener(this)
        btnTryAgain?.setOnClickListener(this)
        balanceCard?.setOnClickListener(this)
        cardView?.setOnClickListener(this)
        descriptionLayout?.setOnClickListener(this)
        footerLayout?.setOnClickListener(this)
    }

    /**
     * Message id "-1001" marks the loader placeholder. If the model already holds one, only the
     * adapter's try-again loader is turned off, so a second loader is never added.
     */
    fun addLoaderMessage() {
        if (loopsModel?.latestMessages?.filter { it.messageId == "-1001" }
                ?.isNotEmpty() == true) {
            scrollView?.let {
                adapter?.manageTryAgainLoader(it, false)
            }
            return
        }

        // A "-102" entry at the head of messages causes the whole local list and the adapter to be
        // dropped before the loader is appended.
        if (messages.isNotEmpty() && messages[0].messageId.equals("-102", ignoreCase = true)) {
            // Remove it from the beginning of the list
            messages.removeAt(0)
            adapter = null
            messages.clear()
        }

        if (loopsModel?.latestMessages == null) {
            loopsModel?.latestMessages = ArrayList()  // if null, initialize it
        }

        // The size is read before the add, so it is the loader's index. For example, with 5
        // messages the loader lands at index 5 and the refresh starts there.
        val previousItemCount = loopsModel?.latestMessages?.size ?: 0

        val loader = MessageModel().apply {
            messageId = "-1001"
        }
        loopsModel?.latestMessages?.add(loader)
        // The refresh is posted to the view's queue, so it runs after the current call returns,
        // not inline.
        scrollView?.post {
            refreshAdapterAt(this, previousItemCount)
        }
    }

    fun isTopLayoutVisible(): Boolean {
        return getTopLayout()?.visibility == View.VISIBLE
    }

    /**
     * Returns false when there is no owner. Otherwise the user ids are compared ignoring case.
     */
    fun isOwner(): Boolean {
        return if (loopsModel?.owner != null) loopsModel?.owner?.userId.equals(
            getUserId(),
            ignoreCase = true
        ) else false
    }

    /**
     * Admin means the member role string "1". Returns false when memberInfo is null.
     */
    fun isAdmin(): Boolean {
        return if (loopsModel?.memberInfo != null) loopsModel?.memberInfo?.role.equals(
            "1",
            ignoreCase = true
        ) else false
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun logFirstMessagePageView() {
        try {
            // Count messages that carry attributes
            val matchingCount = messages.count { message ->
                message.attributes != null
            }

            // Only the first message is logged. If messages[0] has no attributes, nothing is
            // logged, even when later messages have them. Any exception here is printed and
            // swallowed.
            if (matchingCount > 0 ) {
                val attributes = messages[0].attributes
                if (attributes != null) {
                    // Any clipType other than "podcast", including null, logs the station id.
                    val clickableId = if (clipType.equals("podcast")) attributes.podcastId else attributes.stationId
                    eventHandler?.logPageView(
                        clipType,
                        clickableId,
                        attributes.title
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("InflateParams")
    fun showDirectOptionsDialog() {
        // Playback is paused as an interruption before the sheet opens. Cancelling the sheet hands
        // back to resumeVideoOnCancel.
        pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_direct_options, null)
        val heading = dialogView.findViewById<CustomTextView>(R.id.tvDirectOptionTitle)
        val msgTxt = dialogView.findViewById<CustomTextView>(R.id.tvDirectOptionMsg)
        val ivPrivacy = dialogView.findViewById<CustomImageView>(R.id.ivPrivacyType)

        // For a non-discoverable loop only the icon changes, and the title and message keep the
        // layout's text. If activity is null, both texts are set to null.
        if (loopsModel?.settings?.discoverable == true) {
            ivPrivacy.setImageResource(R.drawable.ic_globe)
            heading.text =
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_ev) }
            msgTxt.text =
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.vis_pst) }
        } else {
            ivPrivacy.setImageResource(R.drawable.ic_icon_link)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setOnCancelListener { dialogInterface: DialogInterface? ->
            resumeVideoOnCancel(this, dialogInterface)
        }

        dialog.show()
    }

    fun retryPlayAfterAd() {
        try {
            // A null currentItem falls back to position 0.
            val player = getTextureVideoView(scrollView?.currentItem ?: 0)

            if (player != null) {
                // The delayed call is scheduled only while the player is showing an ad, and it
                // runs 300 ms later on the main thread.
                if (player.player?.isPlayingAd == true){
                    Handler(Looper.getMainLooper()).postDelayed({
                        scheduleSeekPreview(this, player)
                    }, 300)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * AndroidX requires registerForActivityResult to run before the fragment is started. Later
     * calls throw IllegalStateException.
     */
    fun registerActivityLauncher() {
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
        onEditResultReceived(this, result)
        }
    }

    /**
     * Same registration rule as the activity launcher. The callback receives whether the single
     * requested permission was granted.
     */
    fun registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            onStoragePermissionResult(this, isGranted)
        }
    }

    fun scrollToLoader() {
        // This searches the local messages list, not loopsModel.latestMessages. When no "-1001"
        // loader is present, nothing happens.
        val index = messages.indexOfFirst { it.messageId == "-1001" }

        if (index != -1) {
            // The index is captured now, but the removal runs later, when the posted task
            // executes.
            scrollView?.post {
                removeMessageAt(this, index)
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun resetPlaybackSpeed() {
        val textureVideoView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (textureVideoView != null) {
            // 1.0f is normal speed. The speed controls are hidden even when no player is found at
            // the current item.
            textureVideoView.player?.setPlaybackSpeed(1.0f)
        }
        actionsLayout?.visibility = View.GONE
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun updateMuteUnmuteIcon() {
        // In mute/unmute tap mode the icon is shown dimmed to 0.4 only while audio is not unmuted.
        // When audio is unmuted the icon is left as it is.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.UNMUTED) {
                getMuteImage()?.apply {
                    alpha = 0.4f
                    setImageDrawable(
                        ResourcesCompat.getDrawable(
                            this@FeedLoopFragment.resources,
                            R.drawable.ic_gen_mute,
                            null
                        )
                    )
                    visibility = View.VISIBLE
                }
            }
        } else {
            val index = scrollView?.currentItem ?: 0
            // This expects messages to hold an entry at the current item. The play icon is shown
            // only for non-group loops whose message has no clickable URL.
            if (!isGroupLoop && TextUtils.isEmpty(messages[index].clickableURL)) {
                getMuteImage()?.apply {
                    alpha = 1.0f
                    setImageDrawable(
                        ResourcesCompat.getDrawable(
                            this@FeedLoopFragment.resources,
                            R.drawable.ic_gen_play,
                            null
                        )
                    )
                    visibility = View.VISIBLE
                }
            }
        }
    }

    
}
