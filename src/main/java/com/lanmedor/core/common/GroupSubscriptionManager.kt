/*
 * Sends a subscribe or unsubscribe request for one chat as a JSON POST. It reports the outcome
 * three ways: a GroupSubscriptionEvent on the default EventBus, a snackbar in the given Activity,
 * and an optional callback. The shorter overload forwards to the full one, which builds the body
 * and hands it with a ResponseListener to BaseAPIService.
 */
package com.lanmedor.core.common

import android.app.Activity

import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object GroupSubscriptionManager {
    /**
     * The same request for callers that want the whole outcome: whether the call answered, whether the requested
     * state now holds, which state was asked for (true: subscribed) and the chat.
     */
    fun callApiForSubscribe(
        activity: Activity, chatId: String, isSubscribe: Boolean, isFromFeed: Boolean,
        onComplete: (apiSuccess: Boolean, isSubscribeSuccess: Boolean, isAdded: Boolean, chatId: String) -> Unit
    ) {
        // Passes no EPIdentityModel and reports the single success flag as both apiSuccess and
        // isSubscribeSuccess, so those two values are always equal.
        callApiForSubscribe(activity, chatId, isSubscribe, isFromFeed, null) { ok -> onComplete(ok, ok, isSubscribe, chatId) }
    }

    fun callApiForSubscribe(activity: Activity, chatId: String, isSubscribe: Boolean, isFromFeed: Boolean, epIdentityModel: EPIdentityModel? = null, onComplete: ((Boolean) -> Unit)? = null) {
        val postdata = JSONObject()
        postdata.put("subscribe", isSubscribe)
        postdata.put("chat_id", chatId)
        val body: RequestBody = Utility.getRequestBody(postdata.toString())

        val responseListener: ResponseListener = object : ResponseListener {
            override fun onFailure(error: String) {
                try {
                    val subscriptionEvent = GroupSubscriptionEvent()
                    subscriptionEvent.chatId = chatId
                    subscriptionEvent.isFailure = true
                    // The failure event is posted before the error text is parsed, so subscribers
                    // hear of the failure even when the error is not JSON. In that case JSONObject
                    // throws, no snackbar is shown, and the catch still reports false.
                    EventBus.getDefault().post(subscriptionEvent)
                    val `object` = JSONObject(error)
                    val code = `object`.getString("code")
                    // Error code 5166 gets its own message; any other code shows the
                    // t_sm_wr_not_of message.
                    if (code == "5166") {
                        Utility.showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId( activity.resources, R.string.t_not_lim_err), isFromFeed)
                    } else {
                        if (isSubscribe) {
                            Utility.showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId( activity.resources, R.string.t_sm_wr_not_of), isFromFeed)
                        } else {
                            Utility.showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId( activity.resources, R.string.t_sm_wr_not_of), isFromFeed)
                        }
                    }
                    onComplete?.invoke(false)
                } catch (e: Exception) {
                    onComplete?.invoke(false)
                    e.printStackTrace()
                }
            }

            override fun onSuccess(response: String) {
                // Logging and the event come before the snackbar and callback. The event carries
                // the requested state, so listeners can update without the response body, which is
                // never read.
                Utility.logSubscribeUnsubscribe(activity, chatId, isSubscribe, epIdentityModel)
                val subscriptionEvent = GroupSubscriptionEvent()
                subscriptionEvent.chatId = chatId
                subscriptionEvent.isSubscribe = isSubscribe
                EventBus.getDefault().post(subscriptionEvent)
                if (isSubscribe) {
                    Utility.showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId( activity.resources, R.string.t_not_on), isFromFeed)
                } else {
                    Utility.showSimpleSnackBar(activity, LanguageManager.getStringFromKeyResourceId( activity.resources, R.string.t_not_of), isFromFeed)
                }
                onComplete?.invoke(true)
            }
        }
        BaseAPIService(activity, "conversation/subscription", body, true, responseListener, "POST", false)
    }
}
