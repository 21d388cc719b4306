/*
 * Reacts to a logout request: on success it logs a User Logged Out event, then sends the user to
 * login through DeepLinkHandler with the brand and invitation details given at construction.
 */
package com.lanmedor.ui.common

import android.app.Activity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel

class LogoutResponseListener(private val activity: Activity, private val brand: BrandModel?, private val invitationId: String, private val invitedUserPhone: String, private val invitedUserEmail: String, private val startTime: Long) : ResponseListener {
    override fun onSuccess(response: String) {
        val eventMap: HashMap<String, Any> = object : HashMap<String, Any>() {
            init {
                // Latency is the current time minus startTime, e.g. a start at 1000 and a response
                // at 1250 gives 250; a startTime of zero or less is logged as 1.
                put("latency", if (startTime > 0) System.currentTimeMillis() - startTime else 1L)
                put("event_record_screen", "feed")
                put("event_target_screen", "none")
            }
        }
        GenuInApplication.getInstance()?.sendEventLogs(activity, "User Logged Out", eventMap, LogType.EVENT)
        DeepLinkHandler.redirectToLogin(activity, brand, invitationId, invitedUserPhone, invitedUserEmail)
    }

    /**
     * On failure the error is shown: no event is logged and there is no redirect to login.
     */
    override fun onFailure(error: String) {
        Utility.showToast(activity, error)
    }

}
