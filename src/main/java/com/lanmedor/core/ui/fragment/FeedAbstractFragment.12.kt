package com.lanmedor.core.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.os.CountDownTimer
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base for feed screens. The click and event handlers below take the fragment as an explicit
 * parameter and reach its private state through it, rather than relying on the implicit receiver.
 */
abstract class FeedAbstractFragment : Fragment() {

    // MARK: - Dialogs
    private var dialog: Dialog? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    // MARK: - Identity
    private var epIdentityModel: EPIdentityModel? = null

    // MARK: - Layouts
    private var rlTop: RelativeLayout? = null
    private var bottomLayout: LinearLayout? = null

    private var chainedVideoPlay = false
    private var isFragmentSwitching = false
    private var linkOutTimer: CountDownTimer? = null

    // MARK: - Feed RecyclerView
    private var feedAdapter: FeedRTAdapter? = null
    private var feedItems = ArrayList<ExploreViewModel<*>>()

    /**
     * The item is read from feedItems at the pager's current position, so feedItems must stay
     * index-aligned with the pager. The ids and type are captured when the sheet is built, not
     * when a row is tapped.
     */
    fun showNotInterestedBottomSheet() {
        @SuppressLint("InflateParams") val sheetView =
            layoutInflater.inflate(R.layout.bottom_sheet_not_interested, null)
        val notInterestedDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)

        val userIssueView: TextView = sheetView.findViewById(R.id.tvUserIssue)
        val communityIssueView: TextView = sheetView.findViewById(R.id.tvCommunityIssue)
        val communityDividerView: View = sheetView.findViewById(R.id.viewDividerCommunity)
        val topicIssueView: TextView = sheetView.findViewById(R.id.tvTopicIssue)
        val otherIssueView: TextView = sheetView.findViewById(R.id.tvOtherIssue)
        val closeView: ImageView = sheetView.findViewById(R.id.ivClose)

        //User issue
        //fonts loading
        val model: ExploreViewModel<*> = feedItems.get(feedViewPager.currentItem)
        val dnSug = LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst)
        val demiBold = BEFontType.DEMI_BOLD
        userIssueView.text = GenuinString.formatSpannableBuilder(activity, dnSug, demiBold, null, false,
            "@"+(model.nickName))
        val userId = model.userId
        //Community issue
        var communityId = ""
        var messageId = ""
        // For non-video items, type stays 0 and messageId and communityId stay empty. The row
        // handlers send these values as they are.
        var type = 0
        if (Utility.isVideoType(model)) {
                communityId = ""
                messageId = ""
                type = SparkContentType.CONVERSATION_VIDEO.value
                val loopsModel = model.loopsModel
                val messageModel = model.messageModel
                messageId = messageModel?.messageId ?: ""
                // The community row is shown only when the loop has a community. communityId can
                // still stay empty if that community's id is null or blank.
                if(loopsModel == null || loopsModel.community == null ) {
                    communityIssueView.visibility = View.GONE
                    communityDividerView.visibility = View.GONE
                } else  {
                    communityIssueView.visibility = View.VISIBLE
                    communityDividerView.visibility = View.VISIBLE

                    //fonts loading
                    communityIssueView.text = GenuinString.formatSpannableBuilder(activity, LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_sug_pst),
                        BEFontType.DEMI_BOLD, null, false, loopsModel.community?.name)
                    if(loopsModel!=null && loopsModel.community!=null && loopsModel.community?.communityId?.isNotEmpty() == true) {
                        communityId = loopsModel.community?.communityId ?: ""
                    }
                }
        }

        userIssueView?.setOnClickListener { v: View ->
            onNotInterestedWithUser(notInterestedDialog, this, messageId, type, userIssueView, userId, model, v)
        }
        communityIssueView?.setOnClickListener { v: View ->
            onNotInterestedCommunityClicked(notInterestedDialog, this, messageId, type, communityIssueView, communityId, model, v)
        }
        topicIssueView?.setOnClickListener { v: View ->
            onNotInterestedWithoutUser(notInterestedDialog, this, messageId, type, topicIssueView, model, v)
        }
        otherIssueView?.setOnClickListener { v: View ->
            onNotInterestedClicked(notInterestedDialog, this, messageId, type, otherIssueView, model, v)
        }
        closeView?.setOnClickListener { v: View ->
            onNotInterestedCancel(notInterestedDialog, this, v)
        }

        notInterestedDialog.setContentView(sheetView)

        notInterestedDialog.setCancelable(true)
        // This listener fires only on back press or an outside touch. It does not fire when a row
        // handler calls dismiss(), so those handlers resume playback themselves.
        notInterestedDialog.setOnCancelListener { dialog: DialogInterface ->
            resumeOnDialogDismiss(this, dialog)
        }
        notInterestedDialog.show()
    }

    /**
     * Playback resumes even when no dialog was open.
     */
    private fun onCloseErrorDialog(fragment: FeedAbstractFragment, v: View) {
        if(fragment.dialog!=null) {
            fragment.dialog!!.dismiss()
        }
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * The dialog is dismissed before the request. The item is read at confirm time, so if the
     * pager has moved, the deleted chat_id is the one now shown. Failures are only logged and
     * playback is not resumed here.
     */
    private fun onDeleteLoopConfirmed(dialog: Dialog, fragment: FeedAbstractFragment, v: View) {
        dialog.dismiss()
        try {
            val model = fragment.feedItems.get(fragment.feedViewPager.currentItem)
            val body: MutableMap<String, Any> = HashMap()
            body["chat_id"] = model.feedId
            BaseAPIService(
                fragment.context, "conversation", true, body,
                DeleteLoopCallback(model, fragment), "DELETE_WITH_QUERY", true
            )
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * The undo sends the reversal call with flag false, reason code 0 and empty text and
     * community. It then drops the id from the stored "not_interested_list". ArrayList.remove
     * drops only the first match, and an absent id leaves the list unchanged.
     */
    private fun onUndoNotInterestedClick(fragment: FeedAbstractFragment, contentId: String, position: Int, v: View) {
        fragment.callNotInterestedApi(contentId, position, false, 0, "", "")
        val notInterestedList: ArrayList<String> =
            SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
        notInterestedList.remove(contentId)
        SharedPrefUtils.setArrayPrefs(
            fragment.context,
            "not_interested_list",
            notInterestedList
        )
    }

    private fun onVideoDeleteCancelClicked(videoDeleteDialog: Dialog, fragment: FeedAbstractFragment, v: View) {
        videoDeleteDialog.dismiss()
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    private fun onDialogCancelled(fragment: FeedAbstractFragment, dialog: DialogInterface) {
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * The event flags are checked in this order and only the first true one applies. Items match
     * when their community id equals the event's. Two null ids also compare equal, but the ?.
     * writes skip items that have no community.
     */
    private fun onCommunityBroadcast(event: CommunityBroadcastToFeedEvent, fragment: FeedAbstractFragment) {
        if (event.isJoining) {
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item -> item.getCommunity()?.isJoining = true }
        } else if(event.isJoiningAnimComplete){
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId &&
                        item.getCommunity()?.isJoining == true
            }
            // This branch returns early, so it is the only one that skips updateCTAPills.
            matched.forEach { item -> item.getCommunity()?.isJoining = false }
            // The pills are left as they are once the joining animation has finished
            return
        } else if (event.isFailure) {
            // While the fragment is switching, the snackbar is suppressed, but the matched items
            // are still updated.
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_jnd_err),
                    false
                )
            }
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item -> item.getCommunity()?.isJoining = false }
        } else if(event.isRequested){
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_pr_err),
                    false
                )
            }
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.communityJoinRequested = true
            }
        } else if(event.isGuidelineFailure){
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.isJoining = false
            }
        } else if (event.isJoined) {
            if(!fragment.isFragmentSwitching) {
                Utility.showSimpleSnackBar(
                    fragment.requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.t_com_jnd),
                    false
                )
            }
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
        } else {
            val all = fragment.getAllVideoList()
            val matched = all.filter { item ->
                item.getCommunity()?.communityId == event.communityModel?.communityId
            }
            matched.forEach { item ->
                item.getCommunity()?.loggedInUserRole = CommunityMemberRole.NONE.value
                item.getCommunity()?.isJoining = false
                item.getCommunity()?.communityJoinRequested = false
                item.loopsModel?.isSubscriber = false
                item.loopsModel?.memberInfo = null
            }

        }
        //Updating CTA pills
        fragment.feedAdapter?.updateCTAPills()
    }

    /**
     * The no-internet row is always appended last. For example, with 5 items it lands at index 5,
     * which is size - 1 after the add.
     */
    private fun addNoInternetItem(fragment: FeedAbstractFragment) {
        val model = ExploreViewModel<Any>()
        model.type = ExploreVideoType.NO_INTERNET
        fragment.feedItems.add(model)
        if(fragment.feedAdapter!=null) {
            fragment.feedAdapter?.notifyItemInserted(fragment.feedItems.size - 1)
        }
    }

    private fun resumePlayersOnSurfaceReady(fragment: FeedAbstractFragment, pv: PlayerView?) {
        fragment.feedAdapter?.updateResumePlayers()
        // Players are resumed first. The view's alpha goes back to 1 only once a surface texture
        // is available, so a blank surface is never revealed.
        Utility.prepareSurfaceTextureView(pv, object : SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surfaceTexture: SurfaceTexture,
                    i: Int,
                    i1: Int
                ) {
                    if (pv != null) {
                        pv.videoSurfaceView?.alpha = 1.0f
                    }
                }

                override fun onSurfaceTextureSizeChanged(
                    surfaceTexture: SurfaceTexture,
                    i: Int,
                    i1: Int
                ) {
                }

                // Returning false tells TextureView not to release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                    return false
                }

                override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
            })
    }

    /**
     * Repeated taps are ignored. For non-video items, isWelcomeLoop is false. With no UI
     * navigator, a toast is shown and playback resumes.
     */
    private fun onOpenLoopDetailsClicked(fragment: FeedAbstractFragment, model: ExploreViewModel<*>, v: View) {
        if (Utility.isMultipleTimeClicked()) return
        if (fragment.bottomSheetDialog != null) {
            fragment.bottomSheetDialog!!.dismiss()
        }
        val loopsModel = if (Utility.isVideoType(model)) model.loopsModel else null
        val isWelcomeLoop = loopsModel?.isWelcomeLoop ?: false
        val chatId = model.feedId
        if(NavigatorRegistry.uiNavigator==null){
            Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity)
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            return
        }

        // Both redirection settings must allow it. Otherwise nothing is opened.
        if(SDKSettings.isRedirectionEnable(fragment.epIdentityModel) && SDKSettings.isGroupRedirectionEnable(fragment.epIdentityModel)) {
            val activity = fragment.activity
            if(activity != null){
                NavigatorRegistry.uiNavigator?.openLoopDetailsActivity(
                    activity,
                    chatId,
                    isWelcomeLoop,
                    fragment.epIdentityModel
                )
            }
        }
    }

    private fun onReportVideoClicked(fragment: FeedAbstractFragment, v: View) {
        if (Utility.isMultipleTimeClicked()) return
        if (fragment.bottomSheetDialog != null) {
            fragment.bottomSheetDialog!!.dismiss()
        }
        fragment.sendDataDogLogs("Report Video Clicked", Properties(), fragment.feedViewPager.currentItem)
        // With no app navigator and no logged-in user, the options dialog is shown; in every other
        // case the report bottom sheet opens.
        if (NavigatorRegistry.appNavigator == null && !SDKSettings.isLoggedIn(fragment.requireContext())) {
            fragment.showReportOptionsDialog()
        } else {
            fragment.openBottomSheetDialogForReport()
        }
    }

    /**
     * The sheet is closed and playback resumed before the request. Reason code 2 marks the
     * community case, and the row's displayed text is sent as the reason label.
     */
    private fun onNotInterestedCommunityClicked(notInterestedDialog: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String, position: Int, textView: TextView, communityId: String, model: ExploreViewModel<*>, clickedView: View) {
        notInterestedDialog.dismiss()
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        fragment.callNotInterestedApi(contentId, position, true, 2, textView.text.toString(), communityId)
        Utility.showNotInterestedSnackBar(fragment.requireActivity(), model.feedThumbnail) { undoClicked ->
            onUndoNotInterestedSnackBarClick(fragment, contentId, position, undoClicked)
        }
    }

    /**
     * Same steps as onUndoNotInterestedClick: a reversal call, then removal of the id from
     * "not_interested_list".
     */
    private fun onUndoNotInterestedSnackBarClick(fragment: FeedAbstractFragment, contentId: String, position: Int, v: View) {
        fragment.callNotInterestedApi(contentId, position, false, 0, "", "")
        val notInterestedList: ArrayList<String> =
            SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
        notInterestedList.remove(contentId)
        SharedPrefUtils.setArrayPrefs(
            fragment.context,
            "not_interested_list",
            notInterestedList
        )
    }
}
