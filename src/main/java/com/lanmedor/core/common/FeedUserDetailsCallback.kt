/*
 * Applies one response from the feed user-details request to the items in a map shared by the
 * whole request chain. Each entry of the "data" array is matched by "uuid" to a key still marked
 * false. Its spark state, spark count and comment count are copied onto that item, and for explore
 * items the role and subscription fields too. The caller's lambda then runs, and the next request
 * goes through FeedUserDetailsManager.requestUserDetails. Every callback in a chain holds the same
 * map and changes it in place, so each batch sees the marks left by the one before.
 */
package com.lanmedor.core.common

import android.content.Context

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Marks the returned items in the shared map as viewed, then asks the manager for the next batch.
 * Batches repeat until no false entry remains, a response marks nothing, or a request fails.
 */
class FeedUserDetailsCallback(
    private val videoViewedMap: HashMap<Any, Boolean>,
    private val callback: (loop: LoopsModel?, community: CommunityModel?) -> Unit,
    private val context: Context
) : ResponseListener {
    /**
     * Any exception here, such as a missing "data" array or malformed JSON, is caught and printed,
     * so the lambda is not called and no further batch is requested.
     */
    override fun onSuccess(response: String) {
        try {
            val gson = Gson()
            val jsonResponse = JSONObject(response)
            val feedDetails = jsonResponse.getJSONArray("data")

            var loop: LoopsModel? = null
            var community: CommunityModel? = null
            var marked = false
            for (i in 0 until feedDetails.length()) {
                val feedDetail = feedDetails.getJSONObject(i)
                val id = feedDetail.optString("uuid", "")

                val feedCommunity = if (feedDetail.has("community"))
                    gson.fromJson(feedDetail.getJSONObject("community").toString(), CommunityModel::class.java)
                else null

                val feedLoop = if (feedDetail.has("loop"))
                    gson.fromJson(feedDetail.getJSONObject("loop").toString(), LoopsModel::class.java)
                else null

                val video = if (feedDetail.has("video"))
                    gson.fromJson(feedDetail.getJSONObject("video").toString(), MessageModel::class.java)
                else null

                // Only keys still false can match, so an item marked by an earlier entry or batch
                // is skipped; if two pending keys share an id, one is marked for each matching
                // entry.
                val message = videoViewedMap.keys.find {
                    (it is ExploreViewModel<*> && it.convId == id && videoViewedMap[it] == false) ||
                        (it is MessageModel && it.messageId == id && videoViewedMap[it] == false)
                }

                message?.let {
                    // Marking true also takes the item out of the pending set that the next
                    // requestUserDetails call builds.
                    videoViewedMap[it] = true
                    marked = true
                    when(message) {
                        is MessageModel -> {
                            // With no "video" object in the entry, the item ends with isSparked
                            // false and both counts "0".
                            message.isSparked = video?.isSparked == true
                            message.sparkCount = video?.sparkCount ?: "0"
                            message.noOfComments = video?.noOfComments ?: "0"
                            // the first matched video supplies the loop and community passed to the callback
                            if (loop == null && community == null) {
                                loop = feedLoop
                                community = feedCommunity
                            }
                        }

                        is ExploreViewModel<*> -> {
                            // A missing community in the entry resets the role to 0; an item
                            // without a community is left untouched.
                            message.getCommunity()?.loggedInUserRole = feedCommunity?.loggedInUserRole ?: 0
                            message.loopsModel?.let { loop ->
                                loop.isSubscriber = feedLoop?.isSubscriber == true
                                loop.memberInfo = feedLoop?.memberInfo

                                val lastMessage = loop.messages?.last()
                                lastMessage?.let { lastMessage ->
                                    lastMessage.isSparked = video?.isSparked == true
                                    lastMessage.sparkCount = video?.sparkCount ?: "0"
                                    lastMessage.noOfComments = video?.noOfComments ?: "0"
                                }
                            }
                        }
                    }
                }
            }
            // The lambda runs once per parsed response, even when nothing matched. Loop and
            // community stay null unless a MessageModel match set them, because explore matches
            // never do.
            if (loop == null && community == null) {
                callback(null, null)
            } else {
                callback(loop, community)
            }

            // request the next batch of pending videos
            if (marked) {
                // For example, 25 pending items are sent as batches of 10, 10 and 5; after the
                // third batch no false entry remains, so the next call returns at once.
                FeedUserDetailsManager.requestUserDetails(context, videoViewedMap, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A failed request calls nothing, so the lambda is not told and the chain stops.
     */
    override fun onFailure(error: String) {}

}
