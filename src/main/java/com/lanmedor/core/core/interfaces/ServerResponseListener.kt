package com.lanmedor.core.core.interfaces

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A listener that wants the answer as JSON: an object body goes to onSuccessResponse, an array body to
 * onSuccessArrayResponse (a body that is neither gives onSuccessResponse(null)); a failure goes to onErrorResponse
 * with the error body when it is a JSON object, and the failure message (or code) as given.
 */
interface ServerResponseListener : ResponseListener {
    fun onSuccessResponse(responseObject: JSONObject?)

    fun onSuccessArrayResponse(responseArray: JSONArray?)

    fun onErrorResponse(responseObject: JSONObject?, responseCode: String?)

    /** Called when the request is sent again (true) or given up (false). */
    fun onRetry(isRetry: Boolean)

    override fun onSuccess(resultString: String?) {
        val body = resultString?.trim().orEmpty()
        try {
            if (body.startsWith("[")) {
                onSuccessArrayResponse(JSONArray(body))
                return
            }
            if (body.startsWith("{")) {
                onSuccessResponse(JSONObject(body))
                return
            }
        } catch (e: JSONException) {
            // not JSON: answered with null below
        }
        onSuccessResponse(null)
    }

    override fun onFailure(errorString: String?) {
        val json = try {
            errorString?.trim()?.takeIf { it.startsWith("{") }?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
        onErrorResponse(json, errorString)
    }
}
