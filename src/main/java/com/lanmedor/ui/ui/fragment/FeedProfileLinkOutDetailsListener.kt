/*
 * Handles the link-out details response: the "data" array is parsed with Gson into
 * LinkOutsDataModel entries, and each entry's link-outs are attached to the feed videos whose
 * linkOutsId matches. The listener then resets the current item's link-out flag and shows or hides
 * the link-out views for it. Both callbacks clear the fragment's getLinkOutDetailsService
 * reference.
 */
package com.lanmedor.ui.ui.fragment

import android.view.View
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutsDataModel
import com.lanmedor.core.data.model.MessageModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps a strong reference to the fragment until the request completes.
 */
class FeedProfileLinkOutDetailsListener(private val fragment: FeedProfileFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val jsonArray = jsonObject.getJSONArray("data")
            val listType = object : TypeToken<ArrayList<LinkOutsDataModel>>() {
            }.type
            val linkOutsDataModels: List<LinkOutsDataModel> =
                Gson().fromJson(jsonArray.toString(), listType)
            // An empty array changes nothing in the feed, but the service reference is still
            // cleared below.
            if (linkOutsDataModels.isNotEmpty()) {
                for (i in linkOutsDataModels.indices) {
                    val linkOutsDataModel = linkOutsDataModels[i]
                    if (!fragment.feedList.isEmpty()) {
                        // Every video in the list with a given linkOutsId gets the link-outs, and
                        // its id leaves the pending list once for each.
                        for (k in fragment.feedList.indices.reversed()) {
                            val baseFeedModel = fragment.feedList[k]
                            if (Utility.isVideoType(baseFeedModel)) {
                                val messageModel: MessageModel? = baseFeedModel.messageModel
                                if (messageModel?.linkOutsId == linkOutsDataModel.linkOutsId) {
                                    messageModel?.setLinkOuts(linkOutsDataModel.linkOuts)
                                    // remove on an ArrayList of Int? removes the first occurrence
                                    // of that boxed id, so one call is made for each matching
                                    // video.
                                    fragment.pendingLinkOutIds.remove(
                                        linkOutsDataModel.linkOutsId
                                    )
                                }
                            }
                        }
                    }
                }
                if (!fragment.feedList.isEmpty()) {
                    val feedModel: ExploreViewModel<*> =
                        fragment.feedList[fragment.feedViewPager.currentItem]
                    val messageModel = feedModel.messageModel
                    messageModel?.isLinkoutTimerInitiated = false
                    if (null != fragment.cardPreviewLayout) {
                        if (messageModel != null && messageModel.containsLinkOuts()) {
                            fragment.showLinkOuts(messageModel)
                        } else {
                            fragment.cardPreviewLayout?.visibility = View.GONE
                            fragment.rlLinkOutLayout?.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
        // Runs after the parse, including when a JSONException was caught.
        fragment.getLinkOutDetailsService = null
    }

    override fun onFailure(error: String) {
        // A failed request only clears the reference, so the ids stay in pendingLinkOutIds.
        fragment.getLinkOutDetailsService = null
    }
}
