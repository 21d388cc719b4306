package com.lanmedor.core.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.APIRequestListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.SparkView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Base for feed screens that share the more-options, report and not-interested sheets. The
 * companion handlers take the fragment as a parameter and act on its dialogs, playback and
 * preferences.
 */
abstract class FeedAbstractFragment : Fragment() {
    // Activity result launcher for Edit Post
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    var rlTop: RelativeLayout? = null
    var bottomLayout: LinearLayout? = null
    /**
     * While true, playVideoWhenLaidOut starts no playback.
     */
    var isFragmentSwitching: Boolean = false
    /**
     * Indexed by feedViewPager's current item when a report is submitted, so it must stay aligned
     * with the pager's pages.
     */
    var feedItems: ArrayList<ExploreViewModel<*>> = ArrayList()
    var bottomSheetDialog: BottomSheetDialog? = null
    var bottomSheetDialogReport: BottomSheetDialog? = null
    /**
     * The report sheet's radio buttons are looked up in this view by id, so it must be the
     * inflated report layout.
     */
    var bottomSheetView: View? = null
    var epIdentityModel: EPIdentityModel? = null
    abstract val showReportOptionWithoutLogin: Boolean
    abstract val showNotInterestedOption: Boolean

    /**
     * Open hooks with empty bodies are no-ops by default; subclasses override only the ones their
     * feed uses.
     */
    open fun clearSparkScreenshot() {
        // Implementation intentionally left empty
    }

    open fun markSwipeGestureCompletion(adapterPosition: Int) {
        // Implementation intentionally left empty
    }
    abstract val allVideoList: ArrayList<ExploreViewModel<*>>

    open fun manageInterruptionsIfNecessary() {
        // Implementation intentionally left empty
    }

    open fun manageCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        // Implementation intentionally left empty
    }

    open fun manageProfileUpdate(event: ProfileUpdateEvent) {
        // Implementation intentionally left empty
    }

    abstract fun manageKSLogin(event: KSLoginFlowEvent)

    open fun manageLogout(event: KSLogoutEvent) {
        // Implementation intentionally left empty
    }

    open fun manageCommunityCreated(event: CommunityCreateEvent) {
        // Implementation intentionally left empty
    }

    open fun manageCommunityDeleted(event: CommunityDeleteEvent) {
        // Implementation intentionally left empty
    }

    open fun manageSwipeToRefresh(enable: Boolean) {
        // Implementation intentionally left empty
    }

    open fun manageWalletRewardsUpdated(event: WalletPointsEvent) {
        // Implementation intentionally left empty
    }

    abstract fun setupCommonViews()

    open val rlTopAdditional: RelativeLayout?
        get() = null

    open fun dismissFeedOptions() {
        // Implementation intentionally left empty
    }

    abstract fun shouldPlayVideo(): Boolean
    abstract fun manageTryAgain()

    open fun isCurrentCellEndOfFeed(): Boolean {
        return false
    }

    open fun changeGestureVisibilityToGone() {
        // Implementation intentionally left empty
    }

    open fun goToInteractionDeeplinkIfApplicable(): Boolean {
        return false
    }

    open fun isGestureVisible(): Boolean {
        return false
    }

    open fun gestureManagement(gestureType: GestureType) {
        // Implementation intentionally left empty
    }

    open fun gesturesOnVideoCompletion() {
        // Implementation intentionally left empty
    }

    abstract fun managePagination(adapterPosition: Int)
    abstract fun isFirstPlayEventSent(): Boolean
    abstract fun setFirstPlayEventSent(isFirstPlayEventSent: Boolean)

    open fun resetIdleTimeCounter() {
        // Implementation intentionally left empty
    }

    open fun hideIfPlayPauseMuteUnmuteGesture() {
        // Implementation intentionally left empty
    }

    open fun markAudioStateModifiedByUser() {
        // Implementation intentionally left empty
    }

    open fun scrollBaseView(playPos: Int) {
        // Implementation intentionally left empty
    }

    open fun switchCommunitySuggestionPager(isCustomisedInterests: Boolean, position: Int) {
        // Implementation intentionally left empty
    }

    open fun managePodcastTitleTop(position: Int) {
        // Implementation intentionally left empty
    }

    open fun markGestureCompleted(gestureType: GestureType) {
        // Implementation intentionally left empty
    }

    open fun sendVideoInViewLog(messageId: String, loop: LoopsModel, attributes: AttributesModel?) {
        // Implementation intentionally left empty
    }

    open fun setGroupName() {
        // Implementation intentionally left empty
    }

    open fun storeSparkScreenshotIfNeeded(onItemChange: Boolean) {
        // Implementation intentionally left empty
    }

    var linkOutTimer: CountDownTimer? = null
    abstract val eventRecordScreen: String
    /**
     * With value true, the id is added to the "not_interested_list" preference before the request
     * is built, and feedback is attached. With false, only the flag is sent and the list is left
     * alone; callers remove the id themselves. Any exception is printed and no request is sent.
     */
    fun callApiForNotInterested(contentId: String, typePost: Int, value: Boolean, type: Int, text: String?, userId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content_id", contentId)
            jsonObject.put("type", typePost)
            jsonObject.put("is_not_interested", value)

            if (value) {
                val arrayList = SharedPrefUtils.getArrayPrefs(context, "not_interested_list")
                arrayList.add(contentId)
                SharedPrefUtils.setArrayPrefs(context, "not_interested_list", arrayList)

                val fbJsonObject = JSONObject()
                fbJsonObject.put("type", type)
                fbJsonObject.put("text", text)
                // Only feedback types 1 and 2 carry a data.id. Type 3 from
                // onNotInterestedWithoutUser, and the undo calls with type 0, send text only.
                if (type == 1 || type == 2) {
                    val dataJsonObject = JSONObject()
                    dataJsonObject.put("id", userId)
                    fbJsonObject.put("data", dataJsonObject)
                }
                jsonObject.put("feedback", fbJsonObject)
            }
            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(context, "user_not_interested", requestBody, true, NotInterestedCallback(), "POST", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendReport(type: Int, contentId: String?, text: String?) {
        try {
            // The report sheet is closed first, so it goes away even if building the request
            // fails.
            if (bottomSheetDialogReport != null) {
                bottomSheetDialogReport!!.dismiss()
            }
            val startTime = System.currentTimeMillis()
            val jsonObject = JSONObject()
            // A JSON error here is caught on its own, so the request is still sent with whatever
            // fields were put.
            try {
                jsonObject.put("content_id", contentId)
                // The top-level type is always 2 for reports. The caller's reason type goes inside
                // feedback.
                jsonObject.put("type", 2)
                val fbJsonObject = JSONObject()
                fbJsonObject.put("type", type)
                fbJsonObject.put("text", text)
                jsonObject.put("feedback", fbJsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(context, "report", requestBody, true, object : APIRequestListener {
                override fun onSuccessResponse(response: String?, id: Any?) {
                }

                override fun onFailureResponse(message: String?, id: Any?) {
                }
            }, "POST", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun getSparkView(): SparkView? {
        // Each page's spark view is tagged with its position. For example, current item 3 looks up
        // "ll_spark3". Returns null when no view holds that tag.
        return feedViewPager.findViewWithTag("ll_spark" + feedViewPager.getCurrentItem())
    }

    /**
     * Posts what = 10 carrying the server's success.message. Nothing is posted when the response
     * is null, has no success.message, or no message object is available. Failures are ignored.
     */
    private class NotInterestedCallback : APIRequestListener {
        override fun onSuccessResponse(response: String?, id: Any?) {
            if (response != null) {
                try {
                    val msg = Utility.eventHappenBg()
                    val jsonObject = JSONObject(response)
                    if (jsonObject.has("success")) {
                        val successJsonObject = jsonObject.optJSONObject("success")
                        if (successJsonObject != null && successJsonObject.has("message") && msg != null) {
                            msg.what = 10
                            msg.obj = successJsonObject.optString("message", "")
                            Utility.eventPerform(msg)
                        }
                    }
                } catch (e: JSONException) {
                    Utility.showLogExceptionNew(e)
                }
            }
        }

        override fun onFailureResponse(message: String?, id: Any?) {
            // Implementation intentionally left empty
        }
    }

    companion object {
        /**
         * tvDescription must be non-null; the !! throws otherwise.
         */
        fun scrollToTop(tvDescription: TextView?) {
            tvDescription!!.scrollTo(0, 0)
        }

        fun openEditPost(fragment: FeedAbstractFragment, item: ExploreViewModel<Any>, v: View) {
            // Repeated taps are ignored by the multiple-click guard.
            if (!Utility.isMultipleTimeClicked()) {
                if (fragment.bottomSheetDialog != null) {
                    fragment.bottomSheetDialog!!.dismiss()
                }
                val loopsModel = item.loopsModel
                if (loopsModel != null) {
                    // The last message of the loop is handed to the edit screen
                    var latestUserMessage: MessageModel? = null
                    // A non-null message list must be non-empty. The index size - 1 is -1 on an
                    // empty list.
                    if (loopsModel.messages != null) {
                        latestUserMessage =
                            loopsModel.messages!![loopsModel.messages!!.size - 1]
                    }
                    // Nothing opens when the fragment is detached or no UI navigator is
                    // registered.
                    if (fragment.activity != null) {
                        Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity!!)
                        val uiNavigator = NavigatorRegistry.getUiNavigator()
                        uiNavigator?.openEditPostActivityWithLauncher(
                            fragment.activity,
                            loopsModel,
                            latestUserMessage,
                            fragment.eventRecordScreen,
                            fragment.activityResultLauncher,
                            fragment.epIdentityModel
                        )
                    }
                }
            }
        }

        fun onNotInterestedConfirm(fragment: FeedAbstractFragment, newValue: Boolean, contentId: String, typePost: Int, v: View?) {
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }
            // newValue true undoes an earlier not-interested mark: playback resumes, false is
            // sent, and the id is removed from the stored list. false opens the reason sheet
            // instead.
            if (newValue) {
                fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
                fragment.callApiForNotInterested(contentId, typePost, false, 0, "", "")
                val arrayList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
                arrayList.remove(contentId)
                SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", arrayList)
            } else {
                fragment.showNotInterestedBottomSheet()
            }
        }

        /**
         * Same undo as onNotInterestedConfirm, but it neither dismisses a sheet nor resumes
         * playback. It serves as the snackbar's undo action.
         */
        fun undoNotInterested(fragment: FeedAbstractFragment, contentId: String, typePost: Int, v: View?) {
            fragment.callApiForNotInterested(contentId, typePost, false, 0, "", "")
            val arrayList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
            arrayList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", arrayList)
        }

        /**
         * Sends feedback type 1 with the user id. txtReason must be non-null.
         */
        fun onNotInterestedWithUser(
            di: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String,
            typePost: Int, txtReason: TextView?, userId: String,
            adc_miniplayers_transactionItem: ExploreViewModel<Any>, v: View?
        ) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            // Playback is resumed before the request, so the feed continues even if the call
            // fails.
            fragment.callApiForNotInterested(
                contentId, typePost, true, 1, txtReason!!.text.toString(),
                userId
            )
            Utility.showNotInterestedSnackBar(
                fragment.requireActivity(),
                adc_miniplayers_transactionItem.feedThumbnail
            ) { vv: View? -> undoNotInterested(fragment, contentId, typePost, vv) }
        }

        /**
         * Sends feedback type 3 with an empty user id, so no data object is attached.
         */
        fun onNotInterestedWithoutUser(
            di: BottomSheetDialog, fragment: FeedAbstractFragment, contentId: String,
            typePost: Int, txtReason: TextView?,
            adc_miniplayers_transactionItem: ExploreViewModel<Any>, v: View?
        ) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            fragment.callApiForNotInterested(
                contentId, typePost, true, 3, txtReason!!.text.toString(),
                ""
            )
            Utility.showNotInterestedSnackBar(
                fragment.requireActivity(),
                adc_miniplayers_transactionItem.feedThumbnail
            ) { vv: View? -> onNotInterestedClick(fragment, contentId, typePost, vv) }
        }

        fun onNotInterestedCancel(di: BottomSheetDialog, fragment: FeedAbstractFragment, view: View?) {
            di.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        fun onMoreOptionsCancel(fragment: FeedAbstractFragment, pView: View?) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
                if (fragment.bottomSheetDialog != null) {
                    fragment.bottomSheetDialog!!.dismiss()
                }
                // The map stays empty when there is no identity model, and the event is still
                // sent.
                val attributesHashMap = HashMap<String, Any>()
                if (fragment.epIdentityModel != null) {
                    fragment.epIdentityModel!!.addGenericParamsForEvent(attributesHashMap)
                }
                Utility.sendSegmentMoreOptionCancelClicked(
                    null,
                    fragment.eventRecordScreen,
                    attributesHashMap
                )
            }
        }

        /**
         * Mirrors onMoreOptionsCancel for dismissals that do not pass the tap guard.
         */
        fun onMoreOptionsDismissed(fragment: FeedAbstractFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            val attributesHashMap = HashMap<String, Any>()
            if (fragment.epIdentityModel != null) {
                fragment.epIdentityModel!!.addGenericParamsForEvent(attributesHashMap)
            }
            Utility.sendSegmentMoreOptionCancelClicked(
                null,
                fragment.eventRecordScreen,
                attributesHashMap
            )
        }

        fun onReportSubmit(fragment: FeedAbstractFragment, rgp: RadioGroup?, v: View?) {
            try {
                if (fragment.bottomSheetDialogReport != null) {
                    fragment.bottomSheetDialogReport!!.dismiss()
                }
                if (!fragment.feedItems.isEmpty()) {
                    // With no button checked, the id is -1 and rb is null. reason then becomes
                    // "null", and the toInt below throws. The catch swallows it and nothing is
                    // reported.
                    val rb = rgp?.checkedRadioButtonId?.let {
                        fragment.bottomSheetView?.findViewById<View>(it) as RadioButton?
                    }

                    val reason = rb?.text.toString()
                    // Each report radio button's tag must hold an integer string; it becomes the
                    // feedback type.
                    val type: Int = rb?.tag.toString().toInt()
                    val adc_miniplayers_transactionItem = fragment.feedItems[fragment.feedViewPager.getCurrentItem()] as ExploreViewModel<Any>
                    val convId = adc_miniplayers_transactionItem.convId
                    val props = Properties()
                    props.put("reason", reason)
                    fragment.sendDataDogLogs("Video Reported", props, fragment.feedViewPager.getCurrentItem())
                    // Only video-type items are sent to the report endpoint. For others, just the
                    // more-options sheet is closed.
                    if (Utility.isVideoType(adc_miniplayers_transactionItem)) {
                        fragment.sendReport(type, convId, reason)
                    } else {
                        if (fragment.bottomSheetDialog != null) {
                            fragment.bottomSheetDialog!!.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Any check change enables the button; the group and id are not inspected.
         */
        fun enableButtonOnCheck(radioGrpCustomisedInterests: CustomMaterialButton?, radioGroup: RadioGroup?, i: Int) {
            radioGrpCustomisedInterests?.setEnableDisable(true)
        }

        fun playVideoWhenLaidOut(fragment: FeedAbstractFragment, playerView: PlayerView) {
            // Playback is skipped while fragments are switching, when the subclass vetoes it, or
            // while audio focus is interrupted.
            if (fragment.isFragmentSwitching || !fragment.shouldPlayVideo() || GenuinAudioManager.isAudioCurrentlyInterrupted()) {
                return
            }
            // post queues the resume on the view's message queue, so it runs after the current
            // layout pass rather than before the player surface exists.
            playerView.post { resumePlayersOnSurfaceReady(fragment, playerView) }
        }

        fun dismissErrorDialog(alertDialog: Dialog, fragment: FeedAbstractFragment, view: View?) {
            alertDialog.dismiss()
            // The video is resumed as an interruption source once the error dialog closes.
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        fun doNothing() {
        }
    }
}
