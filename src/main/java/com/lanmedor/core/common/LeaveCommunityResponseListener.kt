/*
 * Handles a successful leave request: it posts a CommunityJoinUnJoinEvent with isJoin false and a
 * CommunityBroadcastToFeedEvent with isJoined false for the model. It then logs a "Community Left"
 * analytics event with the community id and record screen.
 */
package com.lanmedor.core.common

import android.app.Activity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.model.CommunityModel
import org.greenrobot.eventbus.EventBus

class LeaveCommunityResponseListener(
    private val communityId: String,
    private val communityModel: CommunityModel,
    private val activity: Activity,
    private val eventRecordScreen: String
) : ResponseListener {

    /**
     * The response body is not read; any successful reply counts as having left.
     */
    override fun onSuccess(response: String?) {
        val event: CommunityJoinUnJoinEvent = CommunityJoinUnJoinEvent()
        event.communityId = communityId
        event.isJoin = false
        EventBus.getDefault().post(event)

        val communityBroadcastToFeedEvent: CommunityBroadcastToFeedEvent =
            CommunityBroadcastToFeedEvent()
        communityBroadcastToFeedEvent.isJoined = false
        communityBroadcastToFeedEvent.communityModel = communityModel
        EventBus.getDefault().post(communityBroadcastToFeedEvent)

        // Unlike the join log, no identity parameters are added, and the activity is passed to
        // sendEventLogs.
        val hashMapJA: MutableMap<String?, String?> =
            HashMap<String?, String?>()
        hashMapJA.put("content_id", communityId)
        hashMapJA.put("content_category", Utility.getContentType("community"))
        hashMapJA.put("event_record_screen", eventRecordScreen)
        hashMapJA.put("event_target_screen", "none")
        val genUInApp = GenuInApplication.getInstance()
        genUInApp?.sendEventLogs(activity, "Community Left", hashMapJA as MutableMap<String, Any>)
    }

    override fun onFailure(error: String?) {
    }
}
