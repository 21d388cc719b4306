/*
 * Finishes an SSO auto-login once the server replies. The user payload under "data" is stored in
 * shared preferences, SDKSettings flags are set from it, the socket and analytics identity are set
 * up, a login event is posted, and a signup or login analytics event is sent. Any JSONException,
 * including one from a null or empty response, is sent to onFailure. onFailure logs a failed
 * sign-in and reports false to onComplete.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.other.NavigatorRegistry
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class AutoLoginSuccessListener(private val context: Context, private val ssoToken: String, private val onComplete: ((Boolean) -> Unit)?) : ResponseListener {
    override fun onSuccess(response: String?) {
        try {
        val responseObject = JSONObject(response ?: "")
        if (responseObject.has("data")) {
            val dataObj = responseObject.getJSONObject("data")
            // getString throws if user_id is missing, so a payload without it ends in onFailure
            // before anything is stored.
            val gnUser = dataObj.getString("user_id")

            SharedPrefUtils.setStringPreference(context, "genu_user", gnUser)

            var nickName = dataObj.optString("nickname", "")
            // An empty nickname leaves any previously stored nick_name as it was.
            if (!TextUtils.isEmpty(nickName)) {
                SharedPrefUtils.setStringPreference(context, "nick_name", nickName)
            }

            val deviceUUID = dataObj.optString("device_uuid", "")
            // Stored even when empty. An empty device_uuid makes DeviceViewModel skip device
            // updates. The device record (with the push token) is updated once it is stored: the
            // write runs in the background.
            SharedPrefUtils.setStringPreference(context, "device_uuid", deviceUUID) { DeviceViewModel.getInstance().callUpdateDevice(context) }
            SharedPrefUtils.setStringPreference(context, "user_object", dataObj.toString())
            SharedPrefUtils.setBoolPreference(context, "login", true)
            // Storing the token here lets SSOManager.performSsoLogin return early when the same
            // token is passed again.
            SharedPrefUtils.setStringPreference(context, "client_sso_token", ssoToken)

            if (dataObj.has("ks_cb_request_status")) {
                // getInt and getBoolean below throw on values of the wrong type; onFailure then
                // runs after the preferences above have already been written.
                SDKSettings.cbRequestStatus = dataObj.getInt("ks_cb_request_status")
            }

            if (dataObj.has("onboarding_topics")) {
                SDKSettings.isOnboardingTopicSelectionDone = dataObj.getBoolean("onboarding_topics")
            }

            if (dataObj.has("brand_guidelines")) {
                SDKSettings.isBrandGuidelinesAccept = dataObj.getBoolean("brand_guidelines")
            }

            NavigatorRegistry.uiNavigator?.socketConnectDisconnect(context)
            GenuInApplication.getInstance()?.setIdentity()

            // The event is posted only after the socket and identity calls above, which is the
            // order its isIdentityAndSocketDone flag reports.
            val loginFlowEvent = KSLoginFlowEvent()
            loginFlowEvent.isLogin = true
            loginFlowEvent.isIdentityAndSocketDone = true
            EventBus.getDefault().post(loginFlowEvent)

            val participantGroup = HashMap<String, Any?>()
            participantGroup["event_record_screen"] = "none"
            participantGroup["event_target_screen"] = "none"
            participantGroup["login_provider"] = LoginProvider.AUTO_LOGIN.value
            NetworkTimingManager.addApiDetails(participantGroup)

            // optBoolean also accepts the string "true": for example, is_user_signedup true logs
            // "KS Signed Up", while false or a missing key logs "KS Logged In".
            if (dataObj.has("is_user_signedup") && dataObj.optBoolean("is_user_signedup", false)) {
                GenuInApplication.getInstance()?.sendEventLogs(context, "KS Signed Up", participantGroup)
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(context, "KS Logged In", participantGroup)
            }
            // onComplete reports success only at the end of the data branch.
            onComplete?.invoke(true)
        }
        } catch (e: JSONException) {
            onFailure(e.message)
        }
    }

    /**
     * Called both by the network layer and by the JSON catch above, with the exception message as
     * the reason.
     */
    override fun onFailure(error: String?) {
        SSOManager.sendAutoLoginFailedEvent(context, error)
        onComplete?.invoke(false)
    }
}
