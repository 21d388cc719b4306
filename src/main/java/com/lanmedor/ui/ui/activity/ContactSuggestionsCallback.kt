/*
 * Handles the response to the suggestions request that AddModeratorsActivity.search sends for one
 * query. It replaces the activity's suggestions with every user item from the "data" array, parsed
 * with Gson and converted to a contact, then calls filterMembers with isLocal false so all of them
 * are shown.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.enums.SearchItemType
import com.google.gson.Gson
import org.json.JSONObject

class ContactSuggestionsCallback(
    private val activity: AddModeratorsActivity,
    private val query: String
) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            // Cleared first, so a response that fails partway leaves only the users parsed so far,
            // and filterMembers is then skipped.
            activity.suggestions.clear()
            val jsonObject = JSONObject(response)
            val jsonArray = jsonObject.optJSONArray("data")
            if (jsonArray != null && jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObj = jsonArray.getJSONObject(i)
                    val type = jsonObj.optInt("type", 0)
                    // Items of any other type, and user items without a "user" object, are
                    // skipped.
                    if (type == SearchItemType.USER.value) {
                        val suggestionUser = jsonObj.optJSONObject("user")
                        if (suggestionUser != null) {
                            val userModel = Gson().fromJson(suggestionUser.toString(), UserModel::class.java)
                            activity.suggestions.add(UIUtility.convertUserIntoContactForOther(userModel))
                        }
                    }
                }
            }
            activity.filterMembers(query, false)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * On failure the previous suggestions stay as they are.
     */
    override fun onFailure(error: String) {}
}
