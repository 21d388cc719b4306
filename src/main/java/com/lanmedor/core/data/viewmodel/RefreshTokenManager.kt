/*
 * Refreshes the session token and keeps the result in status. Utility.isOldUser selects one of two
 * requests. Old users send the stored "genu_xat" as user.refreshtoken to users/refresh_token with
 * POST. Other users send "gn-access-token" to auth/session/refresh with V4_POST. On both success
 * and failure an APICallRefreshEvent is posted, so code waiting on the refresh can go on and check
 * status.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.APICallRefreshEvent
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class RefreshTokenManager {
    companion object
    {
        private var instance: RefreshTokenManager? = null
        fun getInstance(): RefreshTokenManager
        {
            if (instance == null) {
                instance = RefreshTokenManager()
            }
            return instance as RefreshTokenManager
        }
    }

    enum class RefreshTokenAPIStatus
    {
        NONE, IN_PROGRESS, COMPLETED, FAILED, FORCE_LOGOUT_WITH_SSO
    }

    var status = RefreshTokenAPIStatus.NONE
    private var apiService: BaseAPIService? = null

    fun callRefreshTokenAPI(context: Context?)
    {
        // With no network the status becomes FAILED and no event is posted.
        if(!Utility.isNetworkAvailable(context))
        {
            status = RefreshTokenAPIStatus.FAILED
            return
        }
        // Any request still held is cancelled before the status is set to IN_PROGRESS for the new
        // one.
        apiService?.cancelCall()
        status = RefreshTokenAPIStatus.IN_PROGRESS
        try {
            val isOldUser = Utility.isOldUser(context)
            val jsonObject = JSONObject()
            val requestType: String
            if(isOldUser) {
                val accessToken = SharedPrefUtils.getStringPreference(context, "genu_xat")
                val userObj = JSONObject()
                userObj.put("refreshtoken", accessToken)
                jsonObject.put("user", userObj)
                requestType = "POST"
            }
            else
            {
                // The request body goes through Utility.getRequestBody, so both request types are
                // sent as serialized JSON.
                jsonObject.put("gn-access-token", SharedPrefUtils.getStringPreference(context, "gn-access-token"))
                requestType = "V4_POST"
            }

            val url = if(isOldUser) "users/refresh_token" else "auth/session/refresh"
            val requestBody: RequestBody? = Utility.getRequestBody(jsonObject.toString())

            val listener = object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        status = RefreshTokenAPIStatus.COMPLETED
                        // The socket is reconnected only when a context is available.
                        context?.let {
                            NavigatorRegistry.uiNavigator?.socketConnectDisconnect(it)
                        }
                        EventBus.getDefault().post(APICallRefreshEvent())
                        // Saves the time of this successful refresh under "refresh_token_time" in
                        // epoch milliseconds.
                        SharedPrefUtils.setLongPreference(context, "refresh_token_time", System.currentTimeMillis())
                        // On the main looper, status returns to NONE 5000 ms after success,
                        // whatever status holds at that moment.
                        Handler(Looper.getMainLooper()).postDelayed({ status = RefreshTokenAPIStatus.NONE }, 5000)
                    }
                    catch (e: Exception)
                    {
                        Utility.showLogException(e)
                    }
                }

                override fun onFailure(error: String) {
                    status = RefreshTokenAPIStatus.FAILED
                    // Posting the same event on failure means listeners must read status, which is
                    // FAILED here, to tell the outcomes apart.
                    EventBus.getDefault().post(APICallRefreshEvent())
                }
            }
            apiService = BaseAPIService(context, url, requestBody, false, listener, requestType, true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
