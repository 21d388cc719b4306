package com.lanmedor.core.common

import android.app.Activity
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import okhttp3.RequestBody
import org.json.JSONObject

class SparkManager {
    companion object {
        /**
         * Call to spark content or un-spark it.
         * - Makes an API call to the server to un/spark the content.
         * - Sends an analytics event on success.
         *
         * @param context The activity where this method is called.
         * @param model The MessageModel, LoopsModel or CommentModel being sparked/unsparked.
         * @param contentId The ID of the content to spark/unspark.
         * @param contentCategory The SparkContentType value of the content being sparked/unsparked.
         * @param isSpark True if content is being sparked, False if it is being unsparked.
         * @param eventRecordScreen Label of screen from which event will be recorded.
         * @param epIdentityModel Optional model adding generic event parameters.
         * @param videoDuration Optional video duration, sent as the event's video length.
         */
        fun spark(
            context: Activity,
            model: Any,
            contentId: String,
            contentCategory: Int,
            isSpark: Boolean,
            eventRecordScreen: String,
            epIdentityModel: EPIdentityModel? = null,
            videoDuration: Long? = null
        ) {
            // Set before the request so that TimingEventListener publishes this call's timings
            // when it ends.
            NetworkTimingManager.session = true

            // The request body carries content_id, type (the content category value) and spark,
            // which is true to spark and false to unspark.
            val jsonObject = JSONObject()
            jsonObject.put("content_id", contentId)
            jsonObject.put("type", contentCategory)
            jsonObject.put("spark", isSpark)
            val requestBody: RequestBody = Utility.getRequestBody(jsonObject.toString())

            // The listener gets the same category, id, model and spark flag, so the analytics it
            // sends on success describe this exact request.
            BaseAPIService(context, "spark", requestBody, true, SparkResponseListener(contentCategory, eventRecordScreen, contentId, model, epIdentityModel, isSpark, videoDuration, context), "POST", false)
        }
    }
}
