/*
 * Fetches suggestions from two endpoints. suggestLoops loads one page of loops from
 * users/empty_feed_roundtables, and suggestCommunities loads communities_to_join, optionally
 * lowering the priority of communities already shown. Both store their BaseAPIService on the given
 * MenuViewModel. Both call the ContentSuggestionResponseListener only after a successful response
 * that parses. Only suggestLoops updates apiStatus and cancels the previous call before starting.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

object ContentSuggestionsViewModel {
    /**
     * To suggest loops.
     * @param pageNo Current page no for pagination
     * @param menuViewModel View model for api service
     * @param listener Communication channel between view model and UI class to fetch roundtables.
     */
    fun suggestLoops(context: Context, pageNo: Int, menuViewModel: MenuViewModel, listener: ContentSuggestionResponseListener) {
        // When offline, the status becomes FAILED and the listener is never called.
        if (!Utility.isNetworkAvailable(context)) {
            menuViewModel.apiStatus = APIStatus.FAILED
            return
        }
        menuViewModel.apiStatus = APIStatus.IN_PROGRESS

        // Cancels whatever call the view model still holds, so a newer page request replaces an
        // older one in flight.
        menuViewModel.apiService?.cancelCall()

        try {
            val params: MutableMap<String, Any> = HashMap()
            // page_no is the caller's value unchanged; page_type is always 2.
            params["page_no"] = pageNo
            params["page_type"] = 2
            menuViewModel.apiStatus = APIStatus.IN_PROGRESS
            menuViewModel.apiService =
                BaseAPIService(context, "users/empty_feed_roundtables", true, params, object : ResponseListener {
                    override fun onFailure(stringErr: String) {
                        // A failure only sets FAILED and does not notify the listener, so callers
                        // must watch apiStatus to notice it.
                        menuViewModel.apiStatus = APIStatus.FAILED
                    }

                    override fun onSuccess(response: String) {
                        // COMPLETED is set before parsing. If parsing fails, the status becomes
                        // FAILED and the listener is not called.
                        menuViewModel.apiStatus = APIStatus.COMPLETED
                        try {
                            val apiSuggestedLoopsArrayList = java.util.ArrayList<LoopsModel>()
                            val jsonObject = JSONObject(response)
                            val data = jsonObject.getJSONObject("data")
                            val conversations: JSONArray = data.getJSONArray("conversations")
                            val count = conversations.length()
                            // Each conversation is mapped to a LoopsModel one at a time. A single
                            // item that fails to parse abandons the whole page through the catch
                            // below.
                            for (i in 0 until count) {
                                val conversationObj = conversations.getJSONObject(i)
                                val conversationModel =
                                    Gson().fromJson(conversationObj.toString(), LoopsModel::class.java)
                                apiSuggestedLoopsArrayList.add(conversationModel)
                            }
                            // If the response has no end_of_roundtables key, the flag stays false
                            // and more pages are assumed.
                            var isEndOfRounTable = false
                            if (data.has("end_of_roundtables")) isEndOfRounTable =
                                data.getBoolean("end_of_roundtables")
                            listener.onFetchLoopsComplete(apiSuggestedLoopsArrayList, isEndOfRounTable)
                        } catch (e: java.lang.Exception) {
                            menuViewModel.apiStatus = APIStatus.FAILED
                            e.printStackTrace()
                        }
                    }
                }, "GET_DATA", false)
        } catch (e: java.lang.Exception) {
            // Only exceptions raised while building the request reach this catch, and apiStatus
            // then stays IN_PROGRESS.
            e.printStackTrace()
        }
    }


    /**
     * Get interest based community suggestions.
     * @param prevSuggestedCommunities List of already suggested community list to prefer low priority.
     */
    @JvmOverloads
    fun suggestCommunities(context: Context, menuViewModel: MenuViewModel, listener: ContentSuggestionResponseListener, isShowProgress: Boolean, prevSuggestedCommunities: ArrayList<CommunityModel>? = null) {
        // Unlike suggestLoops, going offline sets no status; the call just returns.
        if (!Utility.isNetworkAvailable(context)) {
            return
        }
        try {
            val params = HashMap<String, Any>()
            // A map key holds one value, so several communities need indexed keys. For example,
            // ids 5 and 9 become low_priority_communities[0]=5 and low_priority_communities[1]=9,
            // while a single id uses low_priority_communities[].
            if (prevSuggestedCommunities != null && !prevSuggestedCommunities.isEmpty()) {
                if (prevSuggestedCommunities.size == 1) {
                    params["low_priority_communities[]"] =
                        prevSuggestedCommunities[0].communityId
                } else {
                    for (i in prevSuggestedCommunities.indices) {
                        params["low_priority_communities[$i]"] =
                            prevSuggestedCommunities[i].communityId
                    }
                }
            }
            // Overwrites the view model's apiService without cancelling a call that is still
            // running.
            menuViewModel.apiService = BaseAPIService(
                context,
                "communities_to_join",
                true,
                params,
                object : ResponseListener {
                    // A failure is ignored: there is no listener call and no status change.
                    override fun onFailure(stringErr: String?) {
                    }

                    override fun onSuccess(response: String) {
                        // Parse errors thrown in this callback are caught here, since the
                        // surrounding try only covers building the request.
                        try {
                            val jsonObject = JSONObject(response)
                            val jObject = jsonObject.getJSONObject("data")
                            val gson = Gson()
                            // A response without a "communities" key ends with no callback.
                            if (jObject.has("communities")) {
                                val jCommunityItems = jObject.getJSONArray("communities")
                                // TypeToken keeps the generic element type, so Gson builds
                                // CommunityModel items rather than generic maps.
                                val listType = object : TypeToken<ArrayList<CommunityModel?>?>() {
                                }.type
                                val answeredCommunitiesModels: ArrayList<CommunityModel> =
                                    gson.fromJson(jCommunityItems.toString(), listType)
                                listener.onFetchCommunitiesComplete(answeredCommunitiesModels)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },"GET_DATA",isShowProgress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



}
