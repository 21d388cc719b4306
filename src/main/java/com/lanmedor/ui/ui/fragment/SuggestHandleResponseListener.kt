/*
 * Handles the reply to a handle-suggestion request by first clearing the generating state on both
 * success and failure. On success it writes the returned "data.handle" into the handle field, and
 * on failure it shows the suggestion error.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONException
import org.json.JSONObject

class SuggestHandleResponseListener(private val fragment: CommunityBasicInfoFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            fragment.setGenerating(false)
            val jsonObject = JSONObject(response)
            // A reply without "data" leaves the handle unchanged, while a "data" object with no
            // "handle" throws and is only logged.
            if (jsonObject.has("data")) {
                val nestedJsonObject = jsonObject.getJSONObject("data")
                val generatedHandle = nestedJsonObject.getString("handle")
                fragment.setHandleText(generatedHandle)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
        fragment.setGenerating(false)
        fragment.showSuggestionApiError()
    }
}
