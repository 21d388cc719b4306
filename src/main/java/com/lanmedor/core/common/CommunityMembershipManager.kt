/*
 * Runs the join and leave flows for a community from an Activity. Both first check login and, if
 * needed, hand off to KSLoginFlow with a callback object that repeats the same call afterwards. A
 * join posts a joining event. It then either shows the guidelines in a bottom sheet, fetching them
 * first through community/details when the model has none, or sends community/join_request
 * straight away. A leave may ask for confirmation in a dialog before sending a DELETE to
 * Constants.LEAVE_COMMUNITY. The response listener classes handle the results: they dismiss the
 * progress dialog shown here and post EventBus events to the feed.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.GuideLineBottomSheetAdapter
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Manages the flow of joining and leaving a community.
 */
class CommunityMembershipManager {

    companion object {

        @JvmOverloads
        fun joinCommunity(context: Activity, communityModel: CommunityModel, eventRecordScreen: String, epIdentityModel: EPIdentityModel?, chainedVideoPlay: Boolean, bypassGuidelines: Boolean = false, isShowProgress: Boolean = true) {
            // The login step runs only when no app navigator is registered and the SDK session is
            // not logged in. Returning here means nothing else happens until
            // JoinLoginCallback.onComplete calls this method again with the same arguments.
            if (NavigatorRegistry.appNavigator == null && !SDKSettings.isLoggedIn(context)) {
                val callback = JoinLoginCallback(context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay, bypassGuidelines, isShowProgress)
                KSLoginFlow(context, callback, eventRecordScreen, "JOIN", communityModel, epIdentityModel)
                return
            }

            // The joining event is posted before any request or sheet, so listeners enter the
            // joining state even if the user later declines the guidelines or the request fails.
            val eventJoining = CommunityBroadcastToFeedEvent()
            eventJoining.isJoining = true
            eventJoining.communityModel = communityModel
            EventBus.getDefault().post(eventJoining)

            if (!bypassGuidelines) {
                // Null is distinct from empty here. MiniObjectResponseListener stores whatever
                // list the server returns, even an empty one, so a later join with the same model
                // skips this fetch.
                if (communityModel.guideLines == null) {
                    if (isShowProgress) BaseAPIService.showProgressDialog(context)
                    val sendData: MutableMap<String, String> = HashMap()
                    sendData["community_id"] = communityModel.communityId
                    sendData["mini_object"] = "true"
                    sendData["guidelines"] = "true"
                    sendData["welcome_loop_id"] = "true"
                    val responseListener = MiniObjectResponseListener(communityModel, context, eventRecordScreen, epIdentityModel, chainedVideoPlay, isShowProgress)
                    BaseAPIService(context, "community/details", true, sendData, responseListener, "GET_DATA", false)
                } else {
                    if (!communityModel.guideLines.isNullOrEmpty()) {
                        showGuidelinesSheet(context, communityModel, eventRecordScreen, isShowProgress, epIdentityModel, chainedVideoPlay)
                    } else {
                        if (isShowProgress) BaseAPIService.showProgressDialog(context)
                        requestJoinCommunity(context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay)
                    }
                }
            } else {
                if (isShowProgress) BaseAPIService.showProgressDialog(context)
                requestJoinCommunity(context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay)
            }
        }

        /**
         * Sends a JSON body holding only community_id. JoinCommunityResponseListener dismisses the
         * progress dialog on success and on failure, so each caller here shows that dialog first
         * when isShowProgress is true.
         */
        internal fun requestJoinCommunity(context: Context, communityModel: CommunityModel, eventRecordScreen: String, epIdentityModel: EPIdentityModel?, chainedVideoPlay: Boolean) {
            val jsonObject = JSONObject()
            jsonObject.put("community_id", communityModel.communityId)
            val url = "community/join_request"
            val body = Utility.getRequestBody(jsonObject.toString())
            val responseListener = JoinCommunityResponseListener(communityModel.communityId, communityModel, context, chainedVideoPlay, epIdentityModel, eventRecordScreen)
            BaseAPIService(context, url, body, true, responseListener, "POST", false)
        }

        /**
         * Shows the guidelines in a sheet that cannot be cancelled, so the user answers through
         * the cross, never-mind or accept control. The context must be an Activity because of the
         * cast used for the screen size and the layout inflater. Only accept goes on to the join
         * request.
         */
        internal fun showGuidelinesSheet(context: Context, communityModel: CommunityModel, eventRecordScreen: String, isShowProgress: Boolean, epIdentityModel: EPIdentityModel?, chainedVideoPlay: Boolean) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialogStyle)
            // Caps the sheet at 95% of the second value from getScreenWidthHeight. Multiplying
            // before dividing keeps integer precision, e.g. 2001 * 95 / 100 = 1900.
            bottomSheetDialog.behavior.maxHeight = (Utility.getScreenWidthHeight(context as Activity)[1] * 95) / 100
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetDialog.behavior.skipCollapsed = true

            val inflater = context.layoutInflater
            val view = inflater.inflate(R.layout.bottom_sheet_guideline, null)
            val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
            val txtTitle: CustomTextView = view.findViewById(R.id.tvWelcomeText)
            val crossButton: CustomImageView = view.findViewById(R.id.cross_button)
            val txtNevermind: CustomTextView = view.findViewById(R.id.never_mind)
            val btnAcceptGuideline: CustomMaterialButton = view.findViewById(R.id.btnAcceptGuideline)

            txtTitle.text = "Welcome to ${communityModel.handle}"
            // A null list becomes an empty adapter, so the sheet still opens, just with no rows.
            val recyclerViewAdapter = GuideLineBottomSheetAdapter(communityModel.guideLines ?: emptyList())
            val layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = recyclerViewAdapter
            recyclerView.layoutManager = layoutManager

            crossButton.setOnClickListener { onGuidelinesCrossClicked(bottomSheetDialog, communityModel, it) }
            btnAcceptGuideline.setOnClickListener { onGuidelinesAcceptClicked(bottomSheetDialog, isShowProgress, context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay, it) }
            txtNevermind.setOnClickListener { onGuidelinesNeverMindClicked(bottomSheetDialog, communityModel, it) }

            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.show()
        }

        /**
         * Closes the sheet without joining and posts the model with isGuidelineFailure false. The
         * never-mind button and a failed guidelines fetch post the same event; no request is sent.
         */
        private fun onGuidelinesCrossClicked(bottomSheetDialog: BottomSheetDialog, communityModel: CommunityModel, view: View) {
            bottomSheetDialog.dismiss()
            val event = CommunityBroadcastToFeedEvent()
            event.isGuidelineFailure = false
            event.communityModel = communityModel
            EventBus.getDefault().post(event)
        }

        private fun onGuidelinesNeverMindClicked(bottomSheetDialog: BottomSheetDialog, communityModel: CommunityModel, view: View) {
            bottomSheetDialog.dismiss()
            val event = CommunityBroadcastToFeedEvent()
            event.isGuidelineFailure = false
            event.communityModel = communityModel
            EventBus.getDefault().post(event)
        }

        /**
         * Shows the progress dialog again, because no progress dialog is up while the sheet is
         * open. The join listener dismisses it.
         */
        private fun onGuidelinesAcceptClicked(bottomSheetDialog: BottomSheetDialog, isShowProgress: Boolean, context: Context, communityModel: CommunityModel, eventRecordScreen: String, epIdentityModel: EPIdentityModel?, chainedVideoPlay: Boolean, view: View) {
            bottomSheetDialog.dismiss()
            if (isShowProgress) BaseAPIService.showProgressDialog(context)
            requestJoinCommunity(context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay)
        }

        /**
         * Uses the same login check as joinCommunity. It then confirms through a dialog, or sends
         * the leave request at once when shouldShowDialog is false. Unlike the join path, it does
         * not show progress itself; isShowProgress goes to BaseAPIService as its last argument.
         */
        @JvmOverloads
        fun leaveCommunity(context: Activity, communityModel: CommunityModel, eventRecordScreen: String, epIdentityModel: EPIdentityModel?, shouldShowDialog: Boolean = true, isShowProgress: Boolean = true) {
            if (NavigatorRegistry.appNavigator == null && !SDKSettings.isLoggedIn(context)) {
                val callback = LeaveLoginCallback(context, communityModel, eventRecordScreen, epIdentityModel, shouldShowDialog, isShowProgress)
                // No action name or model is given to KSLoginFlow here; LeaveLoginCallback holds
                // everything needed to repeat the leave.
                KSLoginFlow(context, callback, eventRecordScreen, "", "", epIdentityModel)
                return
            }
            if (shouldShowDialog) {
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.common_simple_dialog_new)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                dialog.show()

                val dialogTitle: TextView = dialog.findViewById(R.id.dialog_title)
                val dialogMessage: TextView = dialog.findViewById(R.id.dialog_message)
                val dialogBtnCancel: TextView = dialog.findViewById(R.id.dialog_btn_cancel)
                val dialogBtnOk: TextView = dialog.findViewById(R.id.dialog_btn_yes)

                dialogTitle.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.com_lv_pp_t1)

                // Public communities get a different warning text; any type value other than
                // CommunityType.PUBLIC_COMMUNITY.value takes the else branch.
                if (communityModel.type.equals(CommunityType.PUBLIC_COMMUNITY.value)) {
                    dialogMessage.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.no_com_up)
                } else {
                    dialogMessage.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.com_lv_pp_st)
                }

                dialogBtnOk.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_lev)
                dialogBtnCancel.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_cancel)

                // Cancel only closes the dialog and posts no event, so the membership state stays
                // as it was.
                dialogBtnCancel.setOnClickListener { dismissDialog(dialog, it) }
                dialogBtnOk.setOnClickListener { onLeaveConfirmed(dialog, context, communityModel, eventRecordScreen, isShowProgress, it) }
            } else {
                val params: MutableMap<String, String> = HashMap()
                params["community_id"] = communityModel.communityId
                val leaveCommunityUrl = Constants.LEAVE_COMMUNITY
                val responseListener = LeaveCommunityResponseListener(communityModel.communityId, communityModel, context, eventRecordScreen)
                BaseAPIService(context, leaveCommunityUrl, true, params, responseListener, "DELETE_WITH_QUERY", isShowProgress)
            }
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Runs after the user confirms. It closes the dialog, then sends the same
         * DELETE_WITH_QUERY request as the branch without a dialog, and
         * LeaveCommunityResponseListener posts the results.
         */
        private fun onLeaveConfirmed(dialog: Dialog, context: Activity, communityModel: CommunityModel, eventRecordScreen: String, isShowProgress: Boolean, view: View) {
            dialog.dismiss()
            val params: MutableMap<String, String> = HashMap()
            params["community_id"] = communityModel.communityId
            val url = Constants.LEAVE_COMMUNITY
            val responseListener = LeaveCommunityResponseListener(communityModel.communityId, communityModel, context, eventRecordScreen)
            BaseAPIService(context, url, true, params, responseListener, "DELETE_WITH_QUERY", isShowProgress)
        }

        /**
         * With no UI navigator registered, the call does nothing. JoinCommunityResponseListener
         * calls it after a completed join when the model has a welcome loop id.
         */
        fun goToWelcomeLoop(context: Context, chatId: String, chainedVideoPlay: Boolean) {
            NavigatorRegistry.uiNavigator?.openFeedLoopActivityForWelcomeLoop(context, chatId, true, chainedVideoPlay)
        }
    }
}

/** A join that waited for the login: after it, the same join runs again; a cancelled login ends the joining state. */
class JoinLoginCallback(
    private val context: Activity,
    private val communityModel: CommunityModel,
    private val eventRecordScreen: String,
    private val epIdentityModel: EPIdentityModel?,
    private val chainedVideoPlay: Boolean,
    private val bypassGuidelines: Boolean,
    private val isShowProgress: Boolean
) : KSLoginResultInterface {
    override fun onComplete() {
        CommunityMembershipManager.joinCommunity(context, communityModel, eventRecordScreen, epIdentityModel, chainedVideoPlay, bypassGuidelines, isShowProgress)
    }

    /**
     * Posts the same failure event as JoinCommunityResponseListener.onFailure, so listeners treat
     * a cancelled login like a failed join request.
     */
    override fun onCancel() {
        val event = CommunityBroadcastToFeedEvent()
        event.communityModel = communityModel
        event.isFailure = true
        EventBus.getDefault().post(event)
    }
}

/** A leave that waited for the login: after it, the same leave runs again. */
class LeaveLoginCallback(
    private val context: Activity,
    private val communityModel: CommunityModel,
    private val eventRecordScreen: String,
    private val epIdentityModel: EPIdentityModel?,
    private val shouldShowDialog: Boolean,
    private val isShowProgress: Boolean
) : KSLoginResultInterface {
    override fun onComplete() {
        CommunityMembershipManager.leaveCommunity(context, communityModel, eventRecordScreen, epIdentityModel, shouldShowDialog, isShowProgress)
    }

    override fun onCancel() {}
}
