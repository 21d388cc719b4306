/*
 * Handles the category request's result by writing straight into CommunitiesByCategoryActivity's
 * fields. On success it stops the refresh spinner, clears both lists, parses data.communities with
 * Gson into a new communityList and rebuilds the adapter. Both outcomes clear apiService, so the
 * activity holds no finished request.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.core.interfaces.ResponseListener
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class CommunitiesByCategoryCallback(private val activity: CommunitiesByCategoryActivity) : ResponseListener {
    override fun onSuccess(response: String) {
        activity.binding.swipeRefreshLayoutCommunities.isRefreshing = false
        var jsonArray: JSONArray
        activity.communityList.clear()
        activity.sectionList.clear()

        val jsonObj = JSONObject(response)
        val messageObj = jsonObj.getJSONObject("data")

        if (messageObj.has("communities")) {
            jsonArray = messageObj.getJSONArray("communities")
            // An empty array leaves the cleared list in place, so setAdapter adds no section.
            if (jsonArray.length() > 0) {
                val gson = Gson()
                val type = CommunityListTypeToken().type
                activity.communityList = gson.fromJson(jsonArray.toString(), type)
            }
            activity.setAdapter()
        }
        activity.apiService = null
    }

    override fun onFailure(error: String) {
        activity.binding.swipeRefreshLayoutCommunities.isRefreshing = false
        activity.apiService = null
    }

}
