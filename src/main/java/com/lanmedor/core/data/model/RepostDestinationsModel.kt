/*
 * Adds repost tracking to a LoopsModel destination. repostRT moves repostState from DEFAULT to
 * REPOSTING and posts a repost request carrying this destination's chatId. It then settles on
 * REPOSTED, or back on DEFAULT after a failure or exception. Every state change is passed to the
 * optional listener along with this instance, so the caller reads the new state from the model
 * itself.
 */
package com.lanmedor.core.data.model

import android.app.Activity
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.RepostState
import com.lanmedor.core.core.interfaces.RepostStateListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import okhttp3.RequestBody
import org.json.JSONObject

class RepostDestinationsModel : LoopsModel() {
    @JvmField
    var repostState: RepostState = RepostState.DEFAULT


    fun repostRT(
        context: Activity?,
        sourceVideoId: String?,
        sourceContentType: Int,
        repostStateListener: RepostStateListener?
    ) {
        // Set and announced before the request is built, so the caller can show progress while it
        // runs.
        repostState = RepostState.REPOSTING
        repostStateListener?.onStateChanged(this)

        try {
            val jsonObject = JSONObject()
            // JSONObject.put removes the key for a null value, so a null sourceVideoId is sent
            // without that field.
            jsonObject.put("source_video_id", sourceVideoId)
            jsonObject.put("content_type", sourceContentType)
            jsonObject.put("chat_id", chatId)
            val body = jsonObject.toString()
            val requestBody: RequestBody = Utility.getRequestBody(body)
            val responseListener: ResponseListener = object : ResponseListener {
                override fun onSuccess(response: String) {
                    repostState = RepostState.REPOSTED
                    // The qualified this is needed because a bare this here would be the
                    // ResponseListener.
                    repostStateListener?.onStateChanged(this@RepostDestinationsModel)
                }

                override fun onFailure(error: String) {
                    repostState = RepostState.DEFAULT
                    repostStateListener?.onStateChanged(this@RepostDestinationsModel)
                }
            }
            BaseAPIService(
                context,
                "repost/create",
                requestBody,
                true,
                responseListener,
                "POST",
                false
            )
        } catch (e: Exception) {
            // An exception while building the body resets the state to DEFAULT, so the listener is
            // not left at REPOSTING.
            repostState = RepostState.DEFAULT
            repostStateListener?.onStateChanged(this)
        }
    }

}
