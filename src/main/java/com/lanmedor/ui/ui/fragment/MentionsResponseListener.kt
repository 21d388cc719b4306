/*
 * Rebuilds the fragment's mention suggestions from a search reply. Each item in the "data" array
 * becomes a MembersModel when it has "user" or a CommunityModel when it has "community". The first
 * result for an empty query is also kept in cachedMentions. The suggestion panel is shown only
 * while a mention query is active, and setupMentions then redraws the list.
 */
package com.lanmedor.ui.ui.fragment

import android.view.View
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.google.gson.Gson
import org.json.JSONObject

class MentionsResponseListener(private val fragment: CommentsFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            if (fragment.binding == null) {
                return
            }
            // Cleared before parsing, so a reply that throws midway leaves only the items parsed
            // so far.
            fragment.mentionSuggestions.clear()
            val jsonArray = JSONObject(response).getJSONArray("data")
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // Items with neither key stay null and are skipped; "user" wins when both are
                // present.
                var group: Any? = null
                if (jsonObject.has("user")) {
                    val userJson = jsonObject.getJSONObject("user")
                    group = Gson().fromJson(userJson.toString(), MembersModel::class.java)
                } else if (jsonObject.has("community")) {
                    val communityJson = jsonObject.getJSONObject("community")
                    group = Gson().fromJson(communityJson.toString(), CommunityModel::class.java)
                }
                if (group != null) fragment.mentionSuggestions.add(group)
            }
            // cachedMentions is filled only once: from a reply that arrives while the query string
            // is empty and the cache is still empty.
            if (fragment.binding?.etTextComment?.queryString?.length == 0 && fragment.cachedMentions.isEmpty()) {
                fragment.cachedMentions.addAll(fragment.mentionSuggestions)
            }
            // The panel is only ever made visible here, never hidden.
            if (fragment.binding?.etTextComment?.isQueryStringActive == true
                || fragment.binding?.etTextComment?.isEmptyQueryMentionsCalled == true)
            {
                fragment.binding?.llMentionSuggestions?.visibility = View.VISIBLE
            }
            fragment.setupMentions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onFailure(error: String) {}
}
