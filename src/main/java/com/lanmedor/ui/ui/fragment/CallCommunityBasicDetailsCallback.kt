/*
 * Parses the response's data object into a CommunityModel with Gson and hands it to whichever
 * holder this listener was built with. The fragment also ends its refresh indicators; the edit
 * activity just rebinds its details. A missing data object, a null parse or any parse exception
 * goes through onFailure, which only clears the fragment's refresh state. A fragment no longer
 * added, or an activity already finishing, is left untouched.
 */
package com.lanmedor.ui.ui.fragment

import com.google.gson.Gson
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.ui.ui.activity.EditCommunityActivity
import org.json.JSONObject

/**
 * A community's details ("community"): the community screen, or the edit-community screen,
 * shows the fetched community.
 */
class CallCommunityBasicDetailsCallback private constructor(
    private val fragment: CommunityDetailsFragment?,
    private val editActivity: EditCommunityActivity?
) : ResponseListener {

    /**
     * Each public constructor sets exactly one of the two holders, so only one of the let blocks
     * below runs.
     */
    constructor(fragment: CommunityDetailsFragment) : this(fragment, null)
    constructor(activity: EditCommunityActivity) : this(null, activity)

    override fun onSuccess(response: String) {
        val community = try {
            // Returning onFailure's result (Unit) leaves onSuccess early without a community.
            val data = JSONObject(response).optJSONObject("data") ?: return onFailure(response)
            Gson().fromJson(data.toString(), CommunityModel::class.java) ?: return onFailure(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return onFailure(response)
        }
        fragment?.let { f ->
            if (!f.isAdded) return
            f.isRefreshing = false
            f.binding.swipeRefreshLayout.isRefreshing = false
            f.communityModel = community
            f.updateCommunityUi()
            f.setCommunityDescription()
        }
        editActivity?.let { a ->
            if (a.isFinishing) return
            a.communityModel = community
            a.bindCommunityDetails()
        }
    }

    override fun onFailure(error: String) {
        fragment?.let { f ->
            if (!f.isAdded) return
            f.isRefreshing = false
            f.binding.swipeRefreshLayout.isRefreshing = false
        }
    }
}
