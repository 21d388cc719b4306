package com.lanmedor.lanmedor

import android.content.Intent
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.ProfilePopupManager
import com.google.android.material.bottomsheet.BottomSheetDialog

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface, FeedMenuListInterface {

    private lateinit var contentView: View
    private var headerText: TextView? = null
    private var tutorialRepostLayout: LinearLayout? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var tempDiscoverVOArrayList: ArrayList<ExploreViewModel> = ArrayList()
    private var controlsLayout: RelativeLayout? = null
    private var customCardView: CustomCardView? = null
    private lateinit var feedDialog: Dialog

    private var interruptionCounter = -1


    private var actionLayout: CustomLinearLayout? = null
    private var lastClickTime: Long = 0
    private var emptyStateView: View? = null

    private var displayPictureView: DisplayPictureView? = null
    private var titleView: TextView? = null

    private var profilePopupManager: ProfilePopupManager? = null

    private var bottomSheetDialog: BottomSheetDialog? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var feedItems: MutableList<ExploreViewModel>? = ArrayList()
    /**
     * Inside this class this field hides the Fragment's own activity property, so `activity` reads
     * this field while the getActivity() calls elsewhere still return the Fragment's host.
     */
    private var activity: FragmentActivity? = null

    private var linkOutTimer: CountDownTimer? = null
    private var deviceId = ""
    private var notificationCount: Long = 0

    private var playPauseIcon: ImageView? = null
    private var titleView2: TextView? = null
    private var interruptCheckCounter = 0

    // Register the launcher to receive the result
    private var categoryLauncher: ActivityResultLauncher<Intent>? = null
    private var pickerLauncher: ActivityResultLauncher<String>? = null
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var bottomSheetDialog2: BottomSheetDialog


    private fun postClickManage() {
        // Taps within 1000 ms of the last accepted one are ignored. elapsedRealtime is used so
        // changes to the wall clock cannot break the debounce.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (!feedItems.isNullOrEmpty()) {
            // When feedScrollView is null the first item is used.
            val model = feedItems?.get(feedScrollView?.currentItem ?: 0)
            val loopsModel = model?.loopsModel
            if (loopsModel != null) {
                Utility.goToCameraForReply(
                    activity,
                    loopsModel.chatId,
                    loopsModel.community?.communityId,
                    loopsModel.group,
                    loopsModel.actionList,
                    loopsModel.settings,
                    loopsModel.community,
                    "feed"
                )
            }
        }
    }

    private fun redirectThroughAdTapped(model: MessageModel?) {
        val adLinkOut = model?.adConfigModel?.adLinkOut
        if (adLinkOut != null) {
            // Only the first link is opened. If links is null, nothing is opened and no ad event
            // is logged.
            val linksModel = adLinkOut.links?.get(0)
            if (linksModel != null) {
                Utility.openExternalLink(requireActivity(), linksModel.link ?: "")
                // The click is logged only after the link has been opened, and only when a link
                // model was found.
                Utility.logAdEvents(
                    requireContext(),
                    "Ad Clicked",
                    AdRudderEventType.IN_STREAM,
                    null,
                    model,
                    "feed",
                    clickPosition = AdClickPositionType.AD_TAPPED.value
                )
            }
        }
    }

    private fun resetInterruptionCounters() {
        // The check counter restarts at 1, and the threshold comes from
        // InterruptProfileCompletionManager. Until the first reset, interruptionCounter is -1.
        interruptCheckCounter = 1
        interruptionCounter =
            InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
    }

    private fun sendLinkClickEvent(
        model: MessageModel,
        linksModel: LinksModel,
        linkOutModel: LinkOutModel?
    ) {
        // Missing ids are sent as "" or 0 rather than null, and the flags below are sent as
        // "Yes"/"No" strings.
        val map = HashMap<String, Any?>()
        map["content_id"] = model.messageId ?: ""
        map["content_category"] = "loop"
        map["linkout_id"] = model.linkOutsId ?: 0
        map["position"] = linksModel.position ?: 0
        map["no_of_links"] = linkOutModel?.links?.size ?: 0
        map["link"] = linksModel.link
        // A null isCTAEnabled or a null linkOutModel is reported as "No".
        if (linkOutModel?.isCTAEnabled == true) {
            map["cta_button"] = "Yes"
        } else {
            map["cta_button"] = "No"
        }
        // TextUtils.isEmpty treats null and "" the same, so either one is reported as "No".
        if (!TextUtils.isEmpty(linksModel.image)) {
            map["thumbnail"] = "Yes"
        } else {
            map["thumbnail"] = "No"
        }
        if (!TextUtils.isEmpty(linksModel.title)) {
            map["text"] = "Yes"
        } else {
            map["text"] = "No"
        }
        map["event_record_screen"] = "feed"
        map["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link Clicked", map)
    }

    private fun sendSDKLoadedEvent() {
        val map = HashMap<String, Any?>()
        map["event_record_screen"] = "feed"
        map["event_target_screen"] = "none"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "SDK Loaded", map)
    }

    private fun showLinkOuts(model: MessageModel?) {
        // Any pending timer is cancelled first, so at most one link-out timer runs at a time.
        linkOutTimer?.cancel()
        // Start the delay timer only while the link-out view is not already shown
        if (currentLinkOutView() != null && currentLinkOutView()?.visibility != View.VISIBLE) {
            // The delay is used as both the duration and the tick interval, so the countdown runs
            // once for the full delay.
            linkOutTimer = object : CountDownTimer(SDKSettings.linkoutDelay(), SDKSettings.linkoutDelay()) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                }
            }
            (linkOutTimer as CountDownTimer).start()
        }
    }

    private fun switchCommunitySuggestionPager(isVertical: Boolean, position: Int) {
        // position must be a valid index into a non-null feedItems; the type is changed on the
        // shared model in place.
        val model = feedItems!![position]
        if (isVertical) {
            model.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
        } else {
            model.type = ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
        }
        // Rebinding this one item lets the adapter pick the view for the new vertical or
        // horizontal type.
        feedAdapter?.notifyItemChanged(position)
    }

    private fun isEndOfFeedShowing(): Boolean {
        if (feedAdapter != null && (feedItems?.size ?: 0) > 0) {
            val model = feedItems?.get(feedScrollView?.currentItem ?: 0)
            val type = model?.type
            return (type == ExploreVideoType.END_OF_FEED_LOOPS
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
                    || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL)
        }
        // With no adapter or an empty list this reports true, so callers treat "nothing to show"
        // the same as the end of the feed.
        return true // No adapter or no feed items
    }


    private fun retryPendingVideoAction() {
        handlePendingVideoAction()
    }

    private fun retryBrandConfigLoad() {
        checkBrandConfigAndLoad()
    }

    /**
     * Checks if brand configuration is available and loads feed accordingly.
     */
    private fun checkBrandConfigAndLoad() {
        // Check API key
        if (TextUtils.isEmpty(SDKSettings.brandApiKey)) {
            // With a null or empty key the feed never loads and no brand config is fetched.
            Utility.showToast(activity, "API Key is missing")
            return
        }

        // Check brand configs
        if (SDKSettings.brandConfigs == null) {
            // Fetch brand configuration before loading feed
            BrandAssetsManager.getInstance().fetchBrandConfiguration(requireContext(), object : BrandConfigFetchCallback {
                override fun onBrandConfigFetched(response: BrandConfigResponse) {
                    verifyTokenAndStartFetchFeed(false)
                }

                // A failure re-runs the whole check, including the API key test, right away;
                // nothing here delays or caps the retries.
                override fun onBrandConfigFetchFailed(code: Int, message: String?) {
                    // Retry fetching brand config
                    checkBrandConfigAndLoad()
                }
            })
        } else {
            // Config already available, directly load feed
            verifyTokenAndStartFetchFeed(false)
        }
    }



    private fun showNotInterestedDialog() {
        BEFontType.fetchTypeface(requireContext(), BEFontType.DEMI_BOLD.value)

        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.bottom_sheet_not_interested, null)
        val bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        val tvUserIssue = view.findViewById<TextView>(R.id.tvUserIssue)
        val tvCommunityIssue = view.findViewById<TextView>(R.id.tvCommunityIssue)
        val viewDividerCommunity = view.findViewById<View>(R.id.viewDividerCommunity)
        val tvTopicIssue = view.findViewById<TextView>(R.id.tvTopicIssue)
        val tvOtherIssue = view.findViewById<TextView>(R.id.tvOtherIssue)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        // This throws if feedItems is null and relies on currentItem being a valid index.
        val model = feedItems!![feedScrollView?.currentItem ?: 0]
        tvUserIssue.text = GenuinString.formatSpannableBuilder(
            activity,
            LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
            BEFontType.DEMI_BOLD, null, false, "@" + model.nickName
        )
        val userId = model.userId
        var reasonId: Int
        var feedId = ""
        var communityId = ""
        // `===` on enum constants behaves the same as `==`. Only LOOP and CLICKABLE_POST items
        // send a feed id and a reason id; every other type sends an empty feedId and reasonId 0.
        if (model.type === ExploreVideoType.LOOP || model.type === ExploreVideoType.CLICKABLE_POST) {
            feedId = model.messageModel?.messageId ?: ""
            reasonId = SparkContentType.CONVERSATION_VIDEO.value
            if (model.community != null) {
                tvCommunityIssue.visibility = View.VISIBLE
                viewDividerCommunity.visibility = View.VISIBLE
                tvCommunityIssue.text = GenuinString.formatSpannableBuilder(
                    getActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
                    BEFontType.DEMI_BOLD, null, false, model.community?.name
                )
                // communityId stays empty when the community has no id.
                communityId = model.community?.communityId ?: ""
            } else {
                // For other item types the community row and divider keep the visibility they have
                // in the layout.
                tvCommunityIssue.visibility = View.GONE
                viewDividerCommunity.visibility = View.GONE
            }
        } else {
            reasonId = 0
        }
        // Each listener captures model, feedId and ids as they are when the dialog is built, so
        // scrolling the feed afterwards does not change what gets reported.
        tvUserIssue.setOnClickListener { v: View ->
            onNotInterestedWithUserSelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvUserIssue,
                userId,
                model,
                v
            )
        }
        tvCommunityIssue.setOnClickListener { v: View ->
            onNotInterestedWithCommunitySelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvCommunityIssue,
                communityId,
                model,
                v
            )
        }
        tvTopicIssue.setOnClickListener { v: View ->
            onNotInterestedReasonSelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvTopicIssue,
                model,
                v
            )
        }
        tvOtherIssue.setOnClickListener { v: View ->
            onNotInterestedOtherReasonSelected(
                bottomSheetDialog,
                this,
                feedId,
                reasonId,
                tvOtherIssue,
                model,
                v
            )
        }
        ivClose.setOnClickListener { v: View ->
            onNotInterestedCancelClicked(
                bottomSheetDialog,
                this,
                v
            )
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(true)
        // A cancel happens on back press or an outside touch; a call to dismiss() does not trigger
        // this listener.
        bottomSheetDialog.setOnCancelListener { dialog ->
            onNotInterestedDismissed(
                this,
                dialog
            )
        }

        bottomSheetDialog.show()
    }



    private fun showReportVideoDialog() {
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.bottom_sheet_report_video, null)
        val ivClose = view.findViewById<ImageView>(R.id.report_user_iv_close)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue = view.findViewById<CustomMaterialButton>(R.id.btnContinue)
        // Continue stays disabled until a report option is checked.
        btnContinue.setEnableDisable(false)
        radioGroup.setOnCheckedChangeListener { groupRest, checkedIdRest ->
            onReportOptionChecked(btnContinue, groupRest, checkedIdRest)
        }
        btnContinue.setOnClickListener { v: View ->
            onReportSubmitClicked(
                this,
                radioGroup,
                view,
                v
            )
        }
        ivClose.setOnClickListener { v: View ->
            onConfirmDialogAction(
                this,
                v
            )
        }
        // Each call replaces the stored dialog, and this method does not dismiss the earlier one.
        bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog?.setContentView(view)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.setOnCancelListener { dialog ->
            onReportDialogDismissed(
                this,
                dialog
            )
        }

        bottomSheetDialog?.show()
    }

    companion object {
        fun collectAllFeedItems(): ArrayList<ExploreViewModel> {
            val allFeedItems = ArrayList<ExploreViewModel>()
            // The master feed sections are flattened in order and then the community videos are
            // appended after them. Duplicates are kept. Without a view model the result is an
            // empty new list.
            FeedViewModel.getInstance()?.masterFeedArr?.forEach { model ->
                allFeedItems.addAll(model.feedItems)
            }
            if (FeedViewModel.getInstance()?.masterCommunityVideosArr?.isNotEmpty() == true) {
                allFeedItems.addAll(FeedViewModel.getInstance()?.masterCommunityVideosArr ?: ArrayList())
            }
            return allFeedItems
        }
    }

    /**
     * The Activity Result API requires registerForActivityResult to be called before the fragment
     * is created, so this must run during setup and never from a click or later callback.
     */
    private fun registerActivityLaunchers() {
        // Register the permission and post-edit launchers
        registerPermissionAndRepostLaunchers()
        // Register category launcher
        categoryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onCategoryResult(
                    this,
                    result
                )
            }
    }

    private fun registerPermissionAndRepostLaunchers() {
        pickerLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { result: Boolean ->
                onStoragePermissionResult(
                    this,
                    result
                )
            }
        loginLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    Utility.showPostEditedSnackBar(getActivity())
                }
            }
    }



    private fun scrollToNoInternetItem() {
        // The index is -1 both when feedItems is null and when no NO_INTERNET item exists, and
        // both cases skip the removal.
        val index = feedItems?.indexOfFirst { it.type == ExploreVideoType.NO_INTERNET } ?: -1
        if (index != -1) {
            // The removal is posted to the view's queue rather than run inline, so the list is not
            // changed during the current layout pass; if feedScrollView is null nothing is
            // removed.
            feedScrollView?.post {
                removeFeedItem(this,index)
            }
        }
    }


    private fun refreshUserProfile() {
        loadUserDp()
        profilePopupManager?.updateUser()
    }


    /**
     * Hands all items of the master feed to FeedUserDetailsManager so it can update their user details.
     */
    private fun fetchUserDetailsForFeed() {
        // This gathers the same sections as collectAllFeedItems but leaves out
        // masterCommunityVideosArr.
        val allFeedItems = ArrayList<ExploreViewModel>()
        FeedViewModel.getInstance()?.masterFeedArr?.forEach { model ->
            allFeedItems.addAll(model.feedItems)
        }
        FeedUserDetailsManager.init(
            requireContext(),
            allFeedItems,
            object : FeedUserDetailsManager.UserDetailsUpdateCallback {
                override fun onUserDetailsUpdateSuccess() {
                }

                override fun onUserDetailsUpdateFailure(error: String) {
                }
            }
        )
    }

    private fun openRepostIntro() {
        // The first tap only shows the repost tutorial. The flag is saved before the tutorial is
        // shown, so later taps go straight to the repost screen.
        val isRepostIntro =
            SharedPrefUtils.getBoolPreference(activity, "is_shown_intro_repost")
        if (!isRepostIntro) {
            SharedPrefUtils.setBoolPreference(
                activity,
                "is_shown_intro_repost",
                true
            )
            tutorialRepostLayout?.visibility = View.VISIBLE
            // The current video is paused while the tutorial overlay is visible.
            pauseCurrentVideo(false)
            return
        }

        // This shares lastClickTime with postClickManage, so a tap on either action blocks the
        // other for one second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()

            // currentItem must be a valid index into a non-null feedItems.
            val model = feedItems!![feedScrollView?.currentItem ?: 0]
            val fragmentActivity = activity
            // With no activity, the toast check and the navigation are both skipped.
            if (fragmentActivity != null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(fragmentActivity)
                NavigatorRegistry.uiNavigator?.openRepostNewActivity(fragmentActivity, model)
            }
        }
    }

}
