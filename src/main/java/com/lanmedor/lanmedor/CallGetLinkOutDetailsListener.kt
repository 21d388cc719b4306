/*
 * Copies link-out details from a response onto matching feed items, then refreshes the link-out
 * card for the item the pager shows. Gson parses the "data" array into models, and each one is
 * copied onto items whose message carries its link-out id. Each matched id is then removed from
 * the fragment's linkOutIds. The fragment's linkOutApiService is cleared on every outcome,
 * including success, a JSON parse error and failure.
 */
package com.lanmedor.lanmedor

import android.view.View
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LinkOutsDataModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class CallGetLinkOutDetailsListener(
    private val feedFragment: FeedFragment,
) : ResponseListener {

    override fun onSuccess(response: String) {
        try {
            val resObj = JSONObject(response)
            val data = resObj.getJSONArray("data")
            // The TypeToken keeps the list's element type at runtime, so Gson builds
            // LinkOutsDataModel objects rather than generic maps.
            val listType: Type = object : TypeToken<List<LinkOutsDataModel?>?>() {}.type
            val linkOutsDataModels: List<LinkOutsDataModel> =
                Gson().fromJson(data.toString(), listType)

            // An empty data array leaves the list and the card untouched.
            if (linkOutsDataModels.isNotEmpty()) {
                for (linkOutsDataModel in linkOutsDataModels) {
                    // Offline when the list holds only NO_INTERNET items
                    val isOfflineVideo = feedFragment.discoverList?.count { it.type != ExploreVideoType.NO_INTERNET } == 0

                    // Each link-out set goes to every LOOP or CLICKABLE_POST item with its id.
                    if (!isOfflineVideo) {
                        for (i in feedFragment.discoverList!!.indices.reversed()) {
                            if (feedFragment.discoverList!![i].type == ExploreVideoType.LOOP || feedFragment.discoverList!![i].type == ExploreVideoType.CLICKABLE_POST
                            ) {
                                if (feedFragment.discoverList!![i].messageModel?.linkOutsId == linkOutsDataModel.linkOutsId) {
                                    feedFragment.discoverList!![i].messageModel?.linkOuts = linkOutsDataModel.linkOuts
                                    feedFragment.linkOutIds.remove(linkOutsDataModel.linkOutsId)
                                }
                            }
                        }
                    }
                }

                // This check runs again after the loop. An empty list also counts as offline here,
                // so when there are no real items the card is left as it is.
                val isCurrentVideoOffline = feedFragment.discoverList?.count { it.type != ExploreVideoType.NO_INTERNET } == 0

                if (!isCurrentVideoOffline) {
                    // When there is no pager, position 0 is used.
                    val currentPos = feedFragment.feedViewPager?.currentItem ?: 0
                    val exploreModel = feedFragment.discoverList!![currentPos]
                    val currentMessageModel = exploreModel.messageModel

                    if (feedFragment.getLinkOutPreviewCard() != null) {
                        // For example, a current message with two link-outs shows them, while null
                        // or zero link-outs hide the card.
                        if (currentMessageModel?.linkOuts != null && (currentMessageModel.linkOuts?.size ?: 0) > 0) {
                            feedFragment.showLinkOuts(currentMessageModel)
                        } else {
                            feedFragment.getLinkOutPreviewCard()?.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        feedFragment.linkOutApiService = null
    }

    override fun onFailure(error: String) {
        feedFragment.linkOutApiService = null
    }
}
