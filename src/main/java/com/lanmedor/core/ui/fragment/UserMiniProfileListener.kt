/*
 * Applies a fetched mini-profile to the shared userModel and to app-wide state once the request
 * succeeds. The data object is parsed into a temporary UserModel, selected fields are copied
 * across, and several are mirrored into SDKSettings. The user id, nickname and login flag go to
 * shared preferences, then the whole model is saved as JSON. The profile popup and sticky feed
 * options are refreshed next, and the brand-guidelines screen may open. miniProfileApi is set back
 * to null on both the success and failure paths.
 */
package com.lanmedor.core.ui.fragment

import android.text.TextUtils
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.ui.activity.FeedEmbedActivity
import com.google.gson.Gson
import org.json.JSONObject

class UserMiniProfileListener(val gson: Gson, val userModel: UserModel, val fragment: FeedEmbedFragment) : ResponseListener {
    override fun onSuccess(response: String?) {
        try {
            // A null response becomes an empty string, which JSONObject rejects with a
            // JSONException. That exception, like any other here, is caught and printed and skips
            // every update.
            val responseObj = JSONObject(response ?: "")
            val jData = responseObj.getJSONObject("data")
            val tempUser = gson.fromJson(jData.toString(), UserModel::class.java)

            userModel.isEmailVerified = tempUser.isEmailVerified
            userModel.cbRequestStatus = tempUser.cbRequestStatus
            SDKSettings.cbRequestStatus = tempUser.cbRequestStatus

            userModel.onboardingTopics = tempUser.onboardingTopics
            SDKSettings.isOnboardingTopicSelectionDone = tempUser.onboardingTopics

            userModel.isBrandGuidelinesAccept = tempUser.isBrandGuidelinesAccept
            SDKSettings.isBrandGuidelinesAccept = tempUser.isBrandGuidelinesAccept

            userModel.isUsernameGenerated = tempUser.isUsernameGenerated
            SDKSettings.isUsernameGenerated = tempUser.isUsernameGenerated

            userModel.nickname = tempUser.nickname
            userModel.isAvatar = tempUser.isAvatar
            userModel.profileImage = tempUser.profileImage
            userModel.bio = tempUser.bio
            userModel.name = tempUser.name

            userModel.isBrandSystemUser = tempUser.isBrandSystemUser
            userModel.brand = tempUser.brand

            // A missing user_id is stored as an empty string, replacing the previous value, while
            // an empty nickname leaves the stored nickname unchanged.
            val id = jData.optString("user_id", "")
            SharedPrefUtils.setStringPreference(fragment.requireContext(), "genu_user", id)

            val nickname = jData.optString("nickname", "")
            if (!TextUtils.isEmpty(nickname)) {
                SharedPrefUtils.setStringPreference(fragment.requireContext(), "nick_name", nickname)
            }
            SharedPrefUtils.setBoolPreference(fragment.requireContext(), "login", true)

            // The model is serialised after the field copies above, so the saved user_object
            // includes them.
            SharedPrefUtils.setStringPreference(fragment.requireContext(), "user_object", gson.toJson(userModel))
            fragment.profilePopupManager?.updateUser()
            fragment.feedOptionsManager?.prepareStickyOption()

            // Show brand-guidelines screen unless the SSO token has changed
            if (!SDKSettings.isBrandGuidelinesAccept && fragment.context !is FeedEmbedActivity) {
                val ssoToken = SharedPrefUtils.getStringPreference(fragment.context, "client_sso_token")
                if (TextUtils.isEmpty(fragment.ssoToken) || ssoToken == fragment.ssoToken) KSLoginFlow.goToBrandGuidelines(fragment.requireActivity())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        fragment.miniProfileApi = null
    }

    /**
     * A failed request leaves userModel, SDKSettings and preferences as they were.
     */
    override fun onFailure(error: String?) {
        fragment.miniProfileApi = null
    }

}
