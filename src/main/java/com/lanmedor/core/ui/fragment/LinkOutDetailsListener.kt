/*
 * Applies link-out details fetched for the feed to the matching video items in the fragment, then
 * refreshes what the user sees. The response's data array is parsed with Gson into
 * LinkOutsDataModel entries, and each entry is matched by linkOutsId against every video item in
 * feedItems2. The adapter's CTA pills are then updated and, after layout, the current page's
 * preview is shown or hidden. linkOutDetailsApi is set back to null on both the success and
 * failure paths.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import androidx.core.view.doOnLayout
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutsDataModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class LinkOutDetailsListener(val fragment: FeedEmbedFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val responseObj = JSONObject(response)
            // getJSONArray throws JSONException when data is missing or not an array; the catch
            // then skips every update, but linkOutDetailsApi is still cleared below.
            val jsonArray = responseObj.getJSONArray("data")
            val listType = object : TypeToken<List<LinkOutsDataModel>>() {}.type
            val extrasData: List<LinkOutsDataModel> = Gson().fromJson(jsonArray.toString(), listType)
            if (extrasData.isNotEmpty()) {
                for (i in extrasData.indices) {
                    val extrasDataModel = extrasData[i]
                    if (fragment.feedItems2.isNotEmpty()) {
                        // Every video item with this id gets the link-outs, and its id leaves
                        // linkOutIds once for each.
                        for (j in fragment.feedItems2.indices.reversed()) {
                            if (Utility.isVideoType(fragment.feedItems2[j])) {
                                val messageModel =
                                    fragment.feedItems2[j].messageModel
                                if (messageModel?.linkOutsId == extrasDataModel.linkOutsId) {
                                    messageModel?.linkOuts = extrasDataModel.linkOuts
                                    fragment.linkOutIds.remove(extrasDataModel.linkOutsId)
                                }
                            }
                        }
                    }
                }
                // the cells show their posts' CTAs now that the link-outs are there
                fragment.feedAdapter?.updateCTAPills()
                // the current page's preview, once the pager has laid its pages out (the answer can
                // come before the first page's cell is there)
                if (fragment.feedItems2.isNotEmpty()) fragment.feedViewPager.doOnLayout {
                    // currentItem indexes feedItems2 directly, so the pager's positions must line
                    // up with that list.
                    val exploreViewModel: ExploreViewModel<*> =
                        fragment.feedItems2[fragment.feedViewPager.currentItem]
                    val messageModel = exploreViewModel.messageModel
                    // When the fragment has no cardPreviewLayout, the preview is neither shown nor
                    // hidden.
                    if (fragment.cardPreviewLayout != null) {
                        if (messageModel != null && messageModel.containsLinkOuts()) {
                            fragment.showLinkOuts(
                                messageModel
                            )
                        } else {
                            fragment.cardPreviewLayout?.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        fragment.linkOutDetailsApi = null
    }

    /**
     * On failure, items keep whatever link-outs they already had; only the request handle is
     * cleared.
     */
    override fun onFailure(error: String) {
        fragment.linkOutDetailsApi = null
    }

}
