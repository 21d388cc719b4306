/*
 * Handles the reply to the client SSO login request made by
 * PlacementManager.autoLoginWithSSOLogin. On success it reads the response's "data" object and
 * saves the user, login flag and SSO token to shared preferences. It then updates SDK flags,
 * reconnects the socket, sets identity and posts a KSLoginFlowEvent. It sends a sign-up or login
 * analytics event and finally loads the placement feed. On failure or a JSON error it still loads
 * the feed, then reports the failed auto login, so the placement never waits forever on login.
 */
package com.lanmedor.core.data.viewmodel

import android.app.Activity
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The placementId, styleId and uniqueId trio is the key PlacementManager uses to find the matching
 * EmbedViewModel for both the feed load and the analytics.
 */
class AutoLoginResponseListener(
    private val activity: Activity, private val ssoToken: String, private val isFullScreenEmbed: Boolean,
    private val manager: PlacementManager, private val placementId: String, private val styleId: String, private val uniqueId: String,
    private val feedInterface: EmbedInterface?
) : ResponseListener {

    override fun onFailure(error: String?) {
        // loadFeedAfterSSOLogin marks the view model's isSSOLoginDone, so a feed held back by
        // loadPlacementDataByPlacementId can load even without a logged-in user.
        manager.loadFeedAfterSSOLogin(activity, placementId, styleId, uniqueId, feedInterface)
        SSOManager.sendAutoLoginFailedEvent(activity, error)
    }

    override fun onSuccess(response: String?) {
        var deviceUUID = ""
        try {
        // A null response becomes "", which JSONObject rejects with a JSONException, so it goes to
        // onFailure.
        val jObj = JSONObject(response ?: "")
        // Without "data" nothing is stored and no event is sent, but the feed still loads after
        // the try block.
        if(jObj.has("data")) {
            val userData = jObj.getJSONObject("data")
            // getString throws if user_id is missing, which goes to onFailure before any
            // preference is written.
            val userId = userData.getString("user_id")
            SharedPrefUtils.setStringPreference(activity, "genu_user", userId)
            val nickname = userData.optString("nickname", "")
            if(!TextUtils.isEmpty(nickname)) {
                SharedPrefUtils.setStringPreference(activity, "nick_name", nickname)
            }
            deviceUUID = userData.optString("device_uuid","")
            SharedPrefUtils.setStringPreference(activity, "device_uuid", deviceUUID)
            SharedPrefUtils.setStringPreference(activity, "user_object", userData.toString())
            SharedPrefUtils.setBoolPreference(activity, "login", true)
            // Saving the token lets a later autoLoginWithSSOLogin with the same token skip the
            // login request.
            SharedPrefUtils.setStringPreference(activity, "client_sso_token", ssoToken)
            if (userData.has("ks_cb_request_status")) {
                // A wrong-typed value throws here after the preferences above are saved; onFailure
                // then loads the feed and sends the failed event.
                SDKSettings.cbRequestStatus = userData.getInt("ks_cb_request_status")
            }
            if (userData.has("onboarding_topics")) {
                SDKSettings.isOnboardingTopicSelectionDone = userData.getBoolean("onboarding_topics")
            }
            if (userData.has("brand_guidelines")) {
                SDKSettings.isBrandGuidelinesAccept = userData.getBoolean("brand_guidelines")
            }
            NavigatorRegistry.uiNavigator?.socketConnectDisconnect(activity)

            // set identity
            GenuInApplication.getInstance()?.setIdentity()

            val event = KSLoginFlowEvent()
            event.apply {
                isLogin = true
                isIdentityAndSocketDone = true
            }
            EventBus.getDefault().post(event)

            // update device info
            SDKSettings.updateDevice(activity)

            // go to brand guidelines
            if (isFullScreenEmbed && !SDKSettings.isBrandGuidelinesAccept) {
                // Uses the brand_guidelines flag just read from the response.
                KSLoginFlow.goToBrandGuidelines(activity)
            }
            val eventProperties = HashMap<String, Any>()
            eventProperties["event_record_screen"] = "none"
            eventProperties["event_target_screen"] = "none"
            eventProperties["login_provider"] = LoginProvider.AUTO_LOGIN.value

            val embedVM: EmbedViewModel? = manager.getViewModelBaseOnPlacementId(placementId, styleId, uniqueId)
            val placementModel = embedVM?.placementModel
            // send ks logged in/ or signed in analytics event
            val properties = HashMap<String, Any?>()
            // Only feed items that carry a section add a name or id, while section_count counts
            // every item: 3 items with 2 sections give count 3 and two ids.
            val sectionNames = embedVM?.feedItems?.mapNotNull { it.section?.title }?.toTypedArray() ?: arrayOf<String>()
            val sectionIds = embedVM?.feedItems?.mapNotNull { it.section?.id }?.toTypedArray() ?: arrayOf<String>()
            properties["placement_id"] = placementModel?.id ?: ""
            properties["style_id"] = placementModel?.type ?: ""
            properties["feed_style"] = placementModel?.feedType ?: ""
            properties["has_sections"] = placementModel?.hasSection ?: ""
            properties["section_count"] = embedVM?.feedItems?.size
            properties["section_id"] = JSONArray(sectionIds)
            properties["section_name"] = JSONArray(sectionNames)
            // Contextual params overwrite any key set above with the same name.
            embedVM?.contextualParams?.let {
                properties.putAll(it)
            }
            NetworkTimingManager.addApiDetails(properties)
            // Null values, such as section_count when no view model matches, are dropped.
            properties.forEach { (key, value) -> if (value != null) eventProperties[key] = value }
            // optBoolean defaults to false, so a missing or non-boolean flag sends "KS Logged In".
            if (userData.has("is_user_signedup") && userData.optBoolean("is_user_signedup", false)) {
                GenuInApplication.getInstance()?.sendEventLogs(null, "KS Signed Up", eventProperties)
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(null, "KS Logged In", eventProperties)
            }
        }
        } catch (e: JSONException) {
            onFailure(e.message)
            // Returning stops a second feed load, since onFailure already loaded it.
            return
        }

        // proceed to load feed
        manager.loadFeedAfterSSOLogin(activity, placementId, styleId, uniqueId, feedInterface)
    }
}
