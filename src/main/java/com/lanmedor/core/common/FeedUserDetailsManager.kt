package com.lanmedor.core.common

import android.content.Context

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService

import org.json.JSONArray
import org.json.JSONObject

object FeedUserDetailsManager {

    /** Told after each batch of user details has been applied to the items (the feed screen's form of the callback). */
    interface UserDetailsUpdateCallback {
        fun onUserDetailsUpdateSuccess()

        fun onUserDetailsUpdateFailure(error: String)
    }

    /** As init with the (loop, community) lambda, for callers that only refresh their list after each batch. */
    fun init(context: Context, videos: Any, onBatchComplete: () -> Unit) {
        init(context, videos) { _, _ -> onBatchComplete() }
    }

    /** As init with a lambda; the callback hears of each applied batch (a failed batch ends the chain quietly). */
    fun init(context: Context, videos: Any, callback: UserDetailsUpdateCallback) {
        init(context, videos) { _, _ -> callback.onUserDetailsUpdateSuccess() }
    }

    fun requestUserDetails(
        context: Context,
        videoViewedMap: HashMap<Any, Boolean>,
        onBatchComplete: (loop: LoopsModel?, community: CommunityModel?) -> Unit
    ) {
        // Nothing is pending (every entry true, or the map is empty), so the chain ends here; each
        // successful batch calls back into this method.
        if (videoViewedMap.values.count { !it } == 0) return

        val videoUuids = JSONArray()
        var count = 0
        // send at most 10 pending video ids per request
        for (item in videoViewedMap.filterValues { !it }.keys) {

            if (videoViewedMap[item] != true) {
                when (item) {
                    is MessageModel -> videoUuids.put(item.messageId)
                    is ExploreViewModel<*> -> videoUuids.put(item.convId)
                    else -> return
                }
                count++
            }
            if (count == 10) {
                break
            }
        }

        val jsonObject = JSONObject()
        jsonObject.put("video_uuids", videoUuids)

        BaseAPIService(
            context,
            "feed/user/details",
            Utility.getRequestBody(jsonObject.toString()),
            true,
            FeedUserDetailsCallback(videoViewedMap, onBatchComplete, context),
            "GO_POST",
            false
        )
    }

    /**
     * Only an ArrayList starts a request; any other type does nothing. A null element throws at
     * the !! below.
     */
    fun init(context: Context, videos: Any, onBatchComplete: (loop: LoopsModel?, community: CommunityModel?) -> Unit) {
        when (videos) {
            is ArrayList<*> -> {
                val videoViewedMap = HashMap<Any, Boolean>()
                for (item in videos) {
                    // Equal items share one key, so duplicates are requested and updated once.
                    videoViewedMap[item!!] = false
                }

                requestUserDetails(context, videoViewedMap, onBatchComplete)
            }
        }
    }
}
