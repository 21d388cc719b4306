package com.lanmedor.ui.common

import android.app.Activity
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.UserModel
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap

/**
 * Listener for handling the user mini-profile response during deep link auto-login.
 *
 * On success, parses the user object, updates SDK settings (cbRequestStatus, onboarding,
 * brand guidelines, username), stores user ID, nickname, device UUID, marks logged in,
 * and logs "KS Signed Up" or "KS Logged In" depending on is_user_signedup.
 * On failure, does nothing.
 *
 * @property activity The activity used to save preferences and send analytics.
 */

class DeepLinkUserMiniProfileListener(private val activity: Activity) : ResponseListener {

    /**
     * A failure is ignored: no settings, preferences or events change.
     */
    override fun onFailure(error: String?) {
    }

    override fun onSuccess(response: String?) {
        try {
            // A null response becomes an empty string, which JSONObject rejects, so the catch runs
            // and nothing is stored.
            val jsonObject = JSONObject(response?:"")
            val data = jsonObject.getJSONObject("data")
            val gson = Gson()
            val userModel = gson.fromJson(data.toString(), UserModel::class.java)

            SDKSettings.cbRequestStatus = userModel.cbRequestStatus
            SDKSettings.isOnboardingTopicSelectionDone = userModel.onboardingTopics
            SDKSettings.isBrandGuidelinesAccept = userModel.isBrandGuidelinesAccept
            SDKSettings.isUsernameGenerated = userModel.isUsernameGenerated

            // A missing user_id or device_uuid stores an empty string over any earlier value,
            // while the stored nickname is only replaced by a non-empty one.
            val uuid = data.optString("user_id", "")
            SharedPrefUtils.setStringPreference(activity, "genu_user", uuid)
            val nickName = data.optString("nickname", "")
            if (!TextUtils.isEmpty(nickName)) {
                SharedPrefUtils.setStringPreference(activity, "nick_name", nickName)
            }
            val deviceUuid = data.optString("device_uuid", "")
            SharedPrefUtils.setStringPreference(activity, "device_uuid", deviceUuid)
            // login is set to true before the login event is posted and before the device update
            // runs.
            SharedPrefUtils.setBoolPreference(activity, "login", true)
            val userObject = gson.toJson(userModel)
            SharedPrefUtils.setStringPreference(activity, "user_object", userObject)
            val genuEvent = KSLoginFlowEvent()
            genuEvent.isLogin = true
            EventBus.getDefault().post(genuEvent)
            SDKSettings.updateDevice(activity)
            val props: HashMap<String, Any> = HashMap()
            props["event_record_screen"] = "none"
            props["event_target_screen"] = "none"
            props["login_provider"] = LoginProvider.AUTO_LOGIN.value
            NetworkTimingManager.addApiDetails(props)
            // Only an explicit true is_user_signedup logs a sign-up; an absent or false value logs
            // a login.
            if (data.has("is_user_signedup") && data.optBoolean("is_user_signedup", false)) {
                GenuInApplication.getInstance()?.sendEventLogs(activity,"KS Signed Up", props)
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(activity,"KS Logged In", props)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
