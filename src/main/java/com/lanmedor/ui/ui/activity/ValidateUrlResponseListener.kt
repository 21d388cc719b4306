/*
 * Receives the server's verdict on the custom URL that onSaveClick posted. When the body's
 * data.valid_url is true, it goes straight on to callApiToSaveLinks and keeps the progress dialog
 * up for that second request. Otherwise the dialog closes and the custom URL box shows the URL
 * error.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import org.json.JSONObject

class ValidateUrlResponseListener(var activity: EditCommunityLinksActivity) : ResponseListener{
    override fun onFailure(error: String?) {
        BaseAPIService.dismissProgressDialog()
    }

    override fun onSuccess(response: String?) {
        try {
            // A null or non-JSON body throws here and is only printed by the catch below.
            val myResponse = JSONObject(response!!)
            val jsonObjectInner = myResponse.getJSONObject("data")
            // optBoolean defaults to false, so a missing valid_url counts as invalid.
            if (jsonObjectInner.optBoolean("valid_url", false)) {
                this.activity.callApiToSaveLinks()
            } else {
                BaseAPIService.dismissProgressDialog()
                activity.binding.tvCustomUrlError.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.url_err)
                activity.binding.llCustomUrl.setStrokeColor(ColorStateList.valueOf(activity.resources.getColor(R.color.errorMain, null)))
                activity.binding.tvCustomUrlError.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
