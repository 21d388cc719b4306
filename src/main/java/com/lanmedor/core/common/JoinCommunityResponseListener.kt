/*
 * Handles the reply to a join request. It dismisses the progress dialog, then reads data.status to
 * tell a pending request from a completed join. Either way it posts a CommunityJoinUnJoinEvent
 * keyed by community id and a CommunityBroadcastToFeedEvent carrying the model. A completed join
 * also opens the welcome loop when the model has one and logs a "Community Joined" analytics
 * event. A failed request posts a failure event instead.
 */
package com.lanmedor.core.common

import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class JoinCommunityResponseListener internal constructor(
    private val communityId: String,
    private val communityModel: CommunityModel,
    private val context: Context,
    private val chainedVideoPlay: Boolean,
    private val epIdentityModel: EPIdentityModel?,
    private val eventRecordScreen: String
) : ResponseListener {
    /**
     * The dialog is dismissed before parsing. A reply without a data object therefore throws, is
     * only printed by the catch, and posts no event.
     */
    override fun onSuccess(response: String) {
        BaseAPIService.dismissProgressDialog()
        try {
            val jsonObject = JSONObject(response)
            val jsonObjectData = jsonObject.getJSONObject("data")
            val communityJoinUnJoinEvent: CommunityJoinUnJoinEvent = CommunityJoinUnJoinEvent()
            communityJoinUnJoinEvent.communityId = communityId
            communityJoinUnJoinEvent.isJoin = true

            val communityBroadcastToFeedEvent: CommunityBroadcastToFeedEvent =
                CommunityBroadcastToFeedEvent()
            communityBroadcastToFeedEvent.communityModel = communityModel
            // A status of "requested" means the join is awaiting approval. The events carry
            // isRequest and isRequested instead of joined, and no welcome loop or analytics
            // follow.
            if (jsonObjectData.optString("status") == "requested") {
                communityJoinUnJoinEvent.isRequest = true
                EventBus.getDefault().post(communityJoinUnJoinEvent)
                communityBroadcastToFeedEvent.isRequested = true
                EventBus.getDefault().post(communityBroadcastToFeedEvent)
            } else {
                // The flag is copied only when present. getBoolean throws for a value that is
                // neither a boolean nor a "true"/"false" string, which ends in the catch before
                // any event is posted.
                if (jsonObjectData.has("is_loop_creation_allowed")) {
                    communityJoinUnJoinEvent.isLoopCreationAllowed = jsonObjectData.getBoolean("is_loop_creation_allowed")
                }
                EventBus.getDefault().post(communityJoinUnJoinEvent)
                communityBroadcastToFeedEvent.isJoined = true
                EventBus.getDefault().post(communityBroadcastToFeedEvent)
                if (!TextUtils.isEmpty(communityModel.getWelcomeLoopId())) {
                    CommunityMembershipManager.goToWelcomeLoop(context, communityModel.getWelcomeLoopId(), chainedVideoPlay)
                }

                val hashMapJA: MutableMap<String?, String> =
                    HashMap<String?, String>()
                hashMapJA.put("content_id", communityId)
                hashMapJA.put("content_category", Utility.getContentType("community"))
                // epIdentityModel receives the map before the screen keys are put, so
                // event_record_screen and event_target_screen overwrite any keys of the same name
                // that it adds.
                if (null != epIdentityModel) epIdentityModel.addGenericParamsForEvent((hashMapJA as MutableMap<String, Any>)
                )
                hashMapJA.put("event_record_screen", eventRecordScreen)
                hashMapJA.put("event_target_screen", "none")
                val genUInApp = GenuInApplication.getInstance()
                genUInApp?.sendEventLogs(null, "Community Joined", hashMapJA as MutableMap<String, Any>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
        BaseAPIService.dismissProgressDialog()
        val event: CommunityBroadcastToFeedEvent = CommunityBroadcastToFeedEvent()
        event.communityModel = communityModel
        event.isFailure = true
        EventBus.getDefault().post(event)
    }
}
