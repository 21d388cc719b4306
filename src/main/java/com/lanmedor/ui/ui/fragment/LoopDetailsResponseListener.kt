/*
 * Loads the loop's details into CommentsFragment. Gson parses "data" into LoopsModel; the loop
 * name comes from group.name, falling back to an empty string. Then the header and the owner flag
 * are refreshed. Every failure shows a toast and closes the comments screen: "404" and "412" get
 * localized messages, and any other error shows its own text.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LoopsModel
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class LoopDetailsResponseListener(private val fragment: CommentsFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            // optJSONObject yields null when "data" is missing, so such a reply changes nothing
            // and calls no failure path.
            val dataObject = JSONObject(response).optJSONObject("data")
            if (dataObject != null) {
                fragment.loopsModel = Gson().fromJson<LoopsModel>(dataObject.toString(), LoopsModel::class.java)
                fragment.loopName = fragment.loopsModel?.group?.name ?: ""
                // Owner only when the member role is exactly the string "1"; a missing memberInfo
                // or role gives false.
                fragment.isLoopOwner = fragment.loopsModel?.memberInfo?.role == "1"
                fragment.updateLoopHeader()
                fragment.updateOwnerFlag()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
        when (error) {
            "404" -> {
                Utility.showToast(fragment.context, fragment.context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.grp_una) })
                fragment.closeCommentsScreen()
            }
            "412" -> {
                Utility.showToast(fragment.context, fragment.context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.sm_wr) })
                fragment.closeCommentsScreen()
            }
            else -> {
                Utility.showToast(fragment.context, error)
                fragment.closeCommentsScreen()
            }
        }
    }
}
