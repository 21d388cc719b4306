package com.lanmedor.ui.common

import android.app.Activity
import android.net.Uri
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.other.NavigatorRegistry
import org.json.JSONObject

/**
 * Listener for resolving dynamic link responses.
 *
 * On success, parses the resolved "link" from the response and passes it to
 * DeepLinkHandler.manageIntent. On failure or when no link is returned, finishes the
 * activity (when no app navigator is registered) and invokes the callback.
 *
 * @property activity The activity that started the link flow; may be finished on failure.
 * @property callback Invoked with true when the deep link flow is complete.
 */

class DeepLinkDynamicLinkListener(
    private val activity: Activity,
    private val callback: (Boolean) -> Unit
) : ResponseListener {

    /**
     * The activity is finished only when no app navigator is registered; the callback receives
     * true either way.
     */
    override fun onFailure(error: String) {
        if (NavigatorRegistry.appNavigator == null) {
            activity.finish()
        }
        callback(true)
    }

    override fun onSuccess(response: String) {
        // A missing "data" object or unparseable JSON goes to the catch and ends the flow the same
        // way a failure does.
        try {
            val data = JSONObject(response).getJSONObject("data")
            if(data.has("link")){
                val link = data.getString("link")
                val deepLink = Uri.parse(link)
                // The callback is passed on, so manageIntent rather than this listener completes
                // the flow for a resolved link.
                DeepLinkHandler.manageIntent(activity,null,deepLink,callback)
            } else {
                if (NavigatorRegistry.appNavigator == null) {
                    activity.finish()
                }
                callback(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (NavigatorRegistry.appNavigator == null) {
                activity.finish()
            }
            callback(true)
        }
    }
}
