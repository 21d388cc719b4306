/*
 * Parses the handle-availability reply and stores its "data.is_valid" boolean on the fragment
 * before the fragment shows the result; malformed or incomplete JSON is only logged, and the
 * handle stays marked unavailable.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONException
import org.json.JSONObject

class HandleAvailabilityResponseListener(private val fragment: CommunityBasicInfoFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val data = jsonObject.getJSONObject("data")
            fragment.isHandleAvailable = data.getBoolean("is_valid")
            fragment.showHandleValiditySuccessError()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {

    }
}
