/*
 * Turns a suggestions response into contacts in the fragment's moreOnGenuinList, then refreshes
 * that section through updateGenuinSection, passing true on success and false on failure.
 */
package com.lanmedor.ui.ui.fragment

import com.google.gson.Gson
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.common.UIUtility
import org.json.JSONObject

/** The server's people suggestions for a contacts search: they fill the "more on the app" section. */
class SuggestionsCallback(private val fragment: ContactsSyncFragment, private val query: String) : ResponseListener {
    override fun onSuccess(response: String) {
        if (!fragment.isAdded) return
        try {
            val data = JSONObject(response).optJSONArray("data")
            // The list is cleared before it is filled, so a response without data leaves the
            // section empty but still refreshed; entries without a user object are skipped.
            fragment.moreOnGenuinList.clear()
            if (data != null) {
                for (i in 0 until data.length()) {
                    val user = data.getJSONObject(i).optJSONObject("user") ?: continue
                    val model = Gson().fromJson(user.toString(), UserModel::class.java) ?: continue
                    fragment.moreOnGenuinList.add(UIUtility.convertUserIntoContactForOther(model))
                }
            }
            fragment.updateGenuinSection(query, true)
        } catch (e: Exception) {
            // A parse error is printed and the section is not refreshed.
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
        if (fragment.isAdded) fragment.updateGenuinSection(query, false)
    }
}
