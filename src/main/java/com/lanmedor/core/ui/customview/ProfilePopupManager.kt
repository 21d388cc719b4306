/*
 * Builds and shows a profile dropdown anchored to a view, with profile, account settings and
 * logout options. The constructor inflates the layout, sizes the options card from the screen
 * size, wraps it in a focusable PopupWindow and binds the user cached in shared preferences; show
 * then displays the popup under the anchor. Each option dismisses the popup before acting. Logout
 * goes through a confirmation dialog that calls the server and, on success, clears session data
 * and posts KSLogoutEvent on the default EventBus.
 */
package com.lanmedor.core.ui.customview

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.SSOManager
import com.lanmedor.core.databinding.LayoutProfilePopupBinding
import com.lanmedor.core.other.NavigatorRegistry
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

class ProfilePopupManager(val context: Activity, val anchorView: View):View.OnClickListener {

    /**
     * Parsed from the JSON stored under user_object. It may be null, and bindUserInfo reads it
     * only through safe calls.
     */
    private var user: UserModel? = null
    private var popupWindow: PopupWindow
    /**
     * Inflated without a parent because the PopupWindow, not a layout, hosts the root view.
     */
    private var binding: LayoutProfilePopupBinding= LayoutProfilePopupBinding.inflate(context.layoutInflater)

    init {
        val popupView= binding.root
        val dismissListener= PopupWindow.OnDismissListener { onPopupDismiss() }
        // Limit the options card to 65% of the screen width and half of its height
        val constraintSet = ConstraintSet()
        constraintSet.clone(popupView)
        val screenWidthHeight = Utility.getScreenWidthHeight(context)
        // Multiplying before dividing keeps integer precision. For example, a 1080 px wide screen
        // gives 702, and if 16 dp converts to 42 px the card is 660 px wide.
        val popupWidth = screenWidthHeight[0] * 65 / 100 - Utility.dpToPx(16f, context).toInt()
        val popupMaxHeight = screenWidthHeight[1] / 2
        constraintSet.constrainWidth(R.id.cvFeedOptions, popupWidth)
        constraintSet.constrainMaxHeight(R.id.cvFeedOptions, popupMaxHeight)
        popupView.setConstraintSet(constraintSet)
        // WRAP_CONTENT lets the constrained card set the window size, and the last argument makes
        // the popup focusable.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setOnDismissListener(dismissListener)
        popupWindow.elevation = 10f
        // Must run before bindUserInfo, which reads user.
        user = Gson().fromJson(SharedPrefUtils.getStringPreference(context, "user_object"), UserModel::class.java)
        bindUserInfo()
        binding.llViewProfile.setOnClickListener(this)
        binding.llAccountSettings.setOnClickListener(this)
        binding.llLogout.setOnClickListener(this)
    }

    private fun bindUserInfo() {

        binding.llAccountSettings.visibility=View.VISIBLE

        binding.llDp.setDpWithImage(context, user?.isAvatar == true, user?.profileImage, user?.profileImage,false)

        // With no nickname, the handle text and the content description keep whatever they held
        // before, so an updateUser call does not blank them.
        if (!TextUtils.isEmpty(user?.nickname)) {
            // For example, the nickname abc is shown as @abc.
            val userId = "@" + user?.nickname
            binding.tvEmail.text = userId
            binding.llViewProfile.contentDescription = context.getResources().getString(R.string.acc_custom_button, userId)
        }
    }

    private fun showLogoutDialog() {
        val logoutDialog = Dialog(context)
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        logoutDialog.setContentView(R.layout.common_simple_dialog_new)

        if (logoutDialog.window != null) {
            logoutDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            logoutDialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        // The views below come from setContentView, so the lookups find them after show.
        logoutDialog.show()

        val dialog_title: TextView = logoutDialog.findViewById(R.id.dialog_title)
        val dialog_message: TextView = logoutDialog.findViewById(R.id.dialog_message)
        val dialog_btn_cancel: TextView = logoutDialog.findViewById(R.id.dialog_btn_cancel)
        val dialog_btn_yes: TextView = logoutDialog.findViewById(R.id.dialog_btn_yes)

        dialog_title.text = LanguageManager.getStringFromKeyResourceId( context.resources, R.string.lg_o_qm )
        dialog_message.text = LanguageManager.getStringFromKeyResourceId( context.resources, R.string.no_cont_com )
        dialog_btn_yes.text = LanguageManager.getStringFromKeyResourceId( context.resources, R.string.cta_lg_o )

        dialog_btn_cancel.setOnClickListener {
            logoutDialog.dismiss()
        }
        // Local data is cleared and KSLogoutEvent posted only after the server accepts the
        // request. On failure the error is shown and the user stays signed in.
        dialog_btn_yes.setOnClickListener {
            logoutDialog.dismiss()
            // Connectivity is checked first; when offline, no request is sent and only a toast
            // appears.
            if (Utility.isNetworkAvailable( context )) {
                // send logout request
                if (Utility.isOldUser( context )) {
                    // Utility.isOldUser chooses the endpoint and method: DELETE on users/logout or
                    // V4_POST on auth/signout. Both listeners handle the result the same way.
                    BaseAPIService(context, "users/logout" , null, true, object : ResponseListener {
                        override fun onSuccess(response: String) {
                            SSOManager.clearData(context)
                            EventBus.getDefault().post(KSLogoutEvent())
                        }
                        override fun onFailure(error: String) {
                            Utility.showToast(context, error)
                        }
                    }, "DELETE", true)
                } else {
                    BaseAPIService(context, "auth/signout" , null, false, object : ResponseListener {
                        override fun onSuccess(response: String) {
                            SSOManager.clearData(context)
                            EventBus.getDefault().post(KSLogoutEvent())
                        }
                        override fun onFailure(error: String) {
                            Utility.showToast(context, error)
                        }
                    }, "V4_POST", true)
                }
            } else {
                Utility.showToast(context, "Uh-oh. We can't connect to your internet. Please check your internet and try again.")
            }
        }
    }


    /**
     * Rows are matched by view identity against the binding. Each branch dismisses the popup
     * before navigating or opening the dialog, so the popup is not left over the next screen.
     */
    override fun onClick(v:View){
        if (v == binding.llViewProfile) {
            popupWindow.dismiss()
            Utility.openProfile(context, Utility.getCurrentUserObject( context,"" ))
        } else if (v == binding.llAccountSettings) {
            popupWindow.dismiss()
            Utility.checkUISDKAndDisplayToastIfNeeded(context)
            NavigatorRegistry.uiNavigator?.openSettingsNewActivity(context)
        } else if (v == binding.llLogout) {
            popupWindow.dismiss()
            showLogoutDialog()
        }
    }

    /**
     * The same PopupWindow is kept for the manager's whole life, so show can be called again after
     * a dismissal.
     */
    fun show(){
        // Show popup
        popupWindow.showAsDropDown(anchorView, 0, 0)
    }

    // Called when the popup is dismissed
    private fun onPopupDismiss(){

    }

    /**
     * Rereads the stored user and rebinds it. Call this after the cached profile in shared
     * preferences changes, because the constructor reads it only once.
     */
    fun updateUser(){
        user = Gson().fromJson(SharedPrefUtils.getStringPreference(context, "user_object"), UserModel::class.java)
        bindUserInfo()
    }


}
