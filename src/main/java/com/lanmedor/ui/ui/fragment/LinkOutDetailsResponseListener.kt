/*
 * Parses a JSON response whose "data" array lists link-out entries, and copies each entry's
 * linkOuts onto the matching cached message in the feed fragment. Each lookup goes from link-out
 * id to message id through messageIdByLinkOutId, then from message id to model through
 * messageCache. Success and failure both end by clearing getLinkOutDetailsService on the fragment.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LinkOutsDataModel
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class LinkOutDetailsResponseListener(private val feedFragment: FeedLoopFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val dataObj = JSONObject(response)
            val dataArray = dataObj.getJSONArray("data")
            // The TypeToken subclass keeps the generic element type, so Gson builds
            // LinkOutsDataModel objects instead of plain maps.
            val type = LinkOutListTypeToken().type
            val linkOutsDataModelList: List<LinkOutsDataModel> =
                Gson().fromJson(dataArray.toString(), type)

            if (linkOutsDataModelList.isNotEmpty()) {
                for (linkOutsDataModel in linkOutsDataModelList) {
                    // messageIdByLinkOutId maps a link-out id to a message id. Entries missing from
                    // either cache are skipped.
                    if (feedFragment.messageIdByLinkOutId.containsKey(linkOutsDataModel.linkOutsId)) {
                        val message_id =
                            feedFragment.messageIdByLinkOutId[linkOutsDataModel.linkOutsId]
                        if (feedFragment.messageCache.containsKey(message_id)) {
                            val messageModel =
                                feedFragment.messageCache[message_id]
                            if (messageModel != null) {
                                // The cached model is changed in place, and nothing here asks an
                                // adapter to redraw it.
                                messageModel.linkOuts = linkOutsDataModel.linkOuts
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A missing "data" array or unparseable body skips every update, but the service
            // reference is still cleared below.
            e.printStackTrace()
        }
        feedFragment.getLinkOutDetailsService = null
    }

    override fun onFailure(error: String) {
        feedFragment.getLinkOutDetailsService = null
    }
}
