/*
 * Handles the community/details reply that joinCommunity requests when a model has no guidelines
 * loaded. It stores the welcome loop id and the parsed guidelines on the shared CommunityModel,
 * then continues the join. A non-empty list opens the guidelines sheet; an empty one sends the
 * join request directly.
 */
package com.lanmedor.core.common

import android.app.Activity
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MiniObjectResponseListener internal constructor(
    private val communityModel: CommunityModel,
    private val activity: Activity,
    private val eventRecordScreen: String,
    private val identityModel: EPIdentityModel?,
    private val chainedVideoPlay: Boolean,
    private val isShowProgress: Boolean
) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val gson = Gson()
            val jsonResponse = JSONObject(response)
            val dataObject = jsonResponse.optJSONObject("data")
            if (dataObject != null) {
                // The id is copied only when the key exists and is not JSON null, so a missing or
                // null value keeps whatever welcomeLoopId the model already had.
                if (dataObject.has("welcome_loop_id") && dataObject["welcome_loop_id"] != JSONObject.NULL) {
                    val welcomeLoopId = dataObject.getString("welcome_loop_id")
                    communityModel.welcomeLoopId = welcomeLoopId
                }
                // getJSONArray throws JSONException when guidelines is absent, and the catch turns
                // that into onFailure. The TypeToken carries the list's element type through
                // Gson's generic parsing.
                val data = gson.fromJson<ArrayList<GuideLineModel>>(
                    dataObject.getJSONArray("guidelines").toString(),
                    object : TypeToken<ArrayList<GuideLineModel>>() {}.type
                )
                communityModel.guideLines = data
                if (!communityModel.guideLines.isNullOrEmpty()) {
                    BaseAPIService.dismissProgressDialog()
                    CommunityMembershipManager.showGuidelinesSheet(activity, communityModel, eventRecordScreen, isShowProgress, identityModel, chainedVideoPlay)
                } else {
                   // The progress dialog stays up on this path; JoinCommunityResponseListener
                   // dismisses it when the join reply arrives.
                   CommunityMembershipManager.requestJoinCommunity(activity, communityModel, eventRecordScreen, identityModel, chainedVideoPlay)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onFailure(e.message ?: "")
        }
    }

    /**
     * Posts the same isGuidelineFailure false event that closing the guidelines sheet posts, so a
     * failed fetch ends like a declined join.
     */
    override fun onFailure(error: String) {
        BaseAPIService.dismissProgressDialog()
        val event: CommunityBroadcastToFeedEvent = CommunityBroadcastToFeedEvent()
        event.isGuidelineFailure = false
        event.communityModel = communityModel
        EventBus.getDefault().post(event)
    }
}
