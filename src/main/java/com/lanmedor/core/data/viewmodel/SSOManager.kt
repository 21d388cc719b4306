package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.GenuinHandler
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder
import com.lanmedor.core.other.NavigatorRegistry
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object SSOManager {

    /** The host's SSO token and params of the embed login in flight (SocialLoginViewModel reads them). */
    var clientSSOToken: String = ""
    var params: HashMap<String, Any>? = null

    /**
     * Signs in with the host's SSO token (POST sso/autologin). The session tokens come back in the
     * response headers, which ProcessRequestCallback stores; the listener gets the user payload.
     */
    fun autoLogin(context: Context, ssoToken: String, deviceId: String?, params: HashMap<String, Any>?, listener: ResponseListener) {
        val body = JSONObject()
        body.put("sso_token", ssoToken)
        body.put("device_id", deviceId ?: "")
        body.put("device_type", "android")
        if (params != null) body.put("params", JSONObject(params as Map<*, *>))
        BaseAPIService(context, "sso/autologin", Utility.getRequestBody(body.toString()), false, listener, "V4_POST", false)
    }

    /**
     * A matching stored token completes with true without any network call. Otherwise the session
     * is cleared and login continues from the callback chain, which reports through onComplete.
     */
    fun performSsoLogin(context: Context, ssoToken: String, params: HashMap<String, Any>?, onComplete: ((Boolean) -> Unit)?) {
        try {
            // 1. If the same token is already stored, skip re-login
            val currentToken = SharedPrefUtils.getStringPreference(context, "client_sso_token")
            // client_sso_token is written only after a successful login response, so a token from
            // a failed attempt never short-circuits here.
            if (currentToken == ssoToken) {
                onComplete?.invoke(true)
                return
            }

            // 2. Clear existing session without cancelling ongoing requests
            clearData(context, false)

            // 3. Store the encrypted login password, then continue the login
            SharedPrefUtils.setEncryptedStringPreference(
                context, "login_pass",
                "YOUR_LOGIN_PASSWORD",
                EncryptedPrefCallback(context,SsoLoginRequestCallback(ssoToken, params, context, onComplete))
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears all SDK data, resetting it to a fresh state.
     */
    fun clearData(context: Context, isAllAPIReqCancel: Boolean = true) {
        // Reset SDK flags
        SDKSettings.clearFlags()

        // 1. Flush and reset Segment Analytics to clear identity
        GenuInApplication.getInstance()?.flushAndResetSegment()

        FeedViewModel.getInstance()?.reset()

        BrandListManager.getInstance()?.reset()

        // 2. Clear AI Navigator data
        NavigatorRegistry.aiNavigator?.clearAllData()

        // 3. Disconnect Socket
        NavigatorRegistry.uiNavigator?.disconnectSocket()

        // Reset transient Spark states
        EmbedManager.getInstance()?.resetAllSparks()

        // When false, requests already in flight keep running and can still deliver results.
        if (isAllAPIReqCancel) {
            // 4. Cancel all ongoing Retrofit network requests
            RetrofitBuilder.allRequestsCancel()
        }

        // 5. Clear locally stored data
        Utility.clearLocalData(context, ClearLocalDataCallback(context))
    }

    /**
     * Logs an auto-login failure event.
     */
    fun sendAutoLoginFailedEvent(context: Context, error: String?) {
        val participantGroup = HashMap<String, Any?>()
        participantGroup["event_record_screen"] = "none"
        participantGroup["event_target_screen"] = "none"
        participantGroup["login_provider"] = LoginProvider.AUTO_LOGIN.value
        participantGroup["reason"] = error

        GenuInApplication.getInstance()?.sendEventLogs(context, "Sign In Failed", participantGroup)
    }

    /**
     * Entry point for Client App to fire an async/sync sign-in flow.
     */
    fun ssoLogin(context: Context, ssoToken: String, params: HashMap<String, Any>? = null, onComplete: ((Boolean) -> Unit)? = null) {
        // If brand configurations are missing, fetch them first as a setup dependency
        if (SDKSettings.brandConfigs == null) {
            // Login cannot proceed without brand configs. The callback continues the login once
            // they are fetched.
            BrandAssetsManager.getInstance().fetchBrandConfiguration(context, BrandConfigFetchCallback(ssoToken, context, params, onComplete))
        } else {
            performSsoLogin(context, ssoToken, params, onComplete)
        }
    }

    /**
     * Fire a sign-out API request, clear the system state, and notify the result.
     */
    fun ssoLogout(context: Context, onComplete: ((Boolean) -> Unit)? = null) {
        // Local data is cleared and KSLogoutEvent posted only after the server confirms. On
        // failure the session stays and onComplete gets false.
        if (Utility.isOldUser(context)) {
            // Old users: users/logout
            val service = BaseAPIService(context, "users/logout", null, true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    clearData(context)
                    EventBus.getDefault().post(KSLogoutEvent())
                    onComplete?.invoke(true)
                }

                override fun onFailure(error: String) {
                    onComplete?.invoke(false)
                }
            }, "DELETE", true)
        } else {
            // Other users: auth/signout
            val authToken = SharedPrefUtils.getStringPreference(context, "gn-access-token")
            // Without an access token there is nothing to sign out: report false and keep all
            // data.
            if (TextUtils.isEmpty(authToken)) {
                onComplete?.invoke(false)
                return
            }
            val service = BaseAPIService(context, "auth/signout", null, false, object : ResponseListener {
                override fun onSuccess(response: String) {
                    clearData(context)
                    EventBus.getDefault().post(KSLogoutEvent())
                    onComplete?.invoke(true)
                }

                override fun onFailure(error: String) {
                    onComplete?.invoke(false)
                }
            }, "V4_POST", true)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Generated once from a random UUID plus a fixed suffix, then encrypted and persisted. Later
     * calls return the stored value unchanged.
     */
    fun getDeviceToken() : String{
        val deviceToken = SharedPrefUtils.getStringPreference(GenuInApplication.appContext,"device_token")
        if(TextUtils.isEmpty(deviceToken)) {
            val randToken = UUID.randomUUID().toString() + URLConstants.RANDOM_KEY_APPEND
            val finalToken = GenuinHandler.getInstance().encrypt(GenuInApplication.appContext, randToken)
            SharedPrefUtils.setStringPreference(GenuInApplication.appContext, "device_token", finalToken)
            return finalToken
        }
        return deviceToken
    }
}
