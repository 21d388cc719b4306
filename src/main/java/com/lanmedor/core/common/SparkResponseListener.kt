/*
 * Receives the outcome of a spark or unspark request and, on success, turns the constructor's
 * fields into one analytics event. onSuccess maps the numeric content type to a category. It fills
 * a parameter map with the screen, content and video ids taken from whichever model type was
 * passed. It then sends an event named by the category and the isSparked flag. A successful video
 * spark also triggers a wallet event for the content, and failures are only logged.
 */
package com.lanmedor.core.common

import android.app.Activity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.WalletManager

class SparkResponseListener(
    private var contentType: Int,
    private var eventRecordScreen: String,
    private var contentId: String,
    private var messageModel: Any,
    private var epIdentityModel: EPIdentityModel? = null,
    private val isSparked: Boolean,
    private var videoDuration: Long? = null,
    private val activity: Activity

) : ResponseListener {
    /**
     * Handles the failure response for spark API call.
     *
     * @param errorMessage The error message received from the API.
     */
    override fun onFailure(errorMessage: String) {
        Utility.showLog("Tag", "Spark/UnSpark Failure!")
    }

    /**
     * Handles the success response for spark API call.
     *
     * @param data The response data received from the API.
     */
    override fun onSuccess(data: String) {
        Utility.showLog("Tag", "Spark/UnSpark Success!")
        // Only the conversation-video and comment values are named. Any other type yields an empty
        // category, which the branch below treats like a video, so its events are named Video
        // Sparked or Video Unsparked.
        val contentCategory = when {
            contentType == SparkContentType.CONVERSATION_VIDEO.value -> "loop"
            contentType == SparkContentType.COMMENT.value -> "comment"
            else -> ""
        }
        val eventParams = hashMapOf<String, Any?>()
        eventParams["event_record_screen"] = eventRecordScreen
        eventParams["event_target_screen"] = "none"
        eventParams["content_id"] = contentId
        eventParams["content_category"] = contentCategory

        // messageModel is a mutable Any property, so each branch casts explicitly instead of
        // relying on a smart cast. A model of any other type leaves video_id unset, and a
        // LoopsModel without an inner message gives a null video_id.
        when (messageModel) {
            is MessageModel -> {
                eventParams["video_id"] = (messageModel as MessageModel).messageId
                epIdentityModel?.addGenericParamsForEvent(
                    eventParams,
                    messageModel as MessageModel
                )
            }

            is LoopsModel -> {
                eventParams["video_id"] =
                    (messageModel as LoopsModel).messageModel?.messageId
                epIdentityModel?.addGenericParamsForEvent(
                    eventParams,
                    (messageModel as LoopsModel).messageModel
                )

            }

            is CommentModel -> {
                eventParams["video_id"] = (messageModel as CommentModel).videoId
                epIdentityModel?.addGenericParamsForEvent(eventParams)
            }
        }

        if (contentCategory == "comment") {
            // Network timing details are attached only when sparking; unspark events carry just
            // the base parameters.
            if (isSparked) {
                NetworkTimingManager.addApiDetails(eventParams)
                GenuInApplication.getInstance()?.sendEventLogs(
                    null,
                    "Comment Sparked",
                    eventParams
                )
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(
                    null,
                    "Comment Unsparked",
                    eventParams
                )

            }
        } else {
            // -9223372036854775807 marks an unset duration
            if (videoDuration != null && (videoDuration ?: 0L) != -9223372036854775807L) {
                // Milliseconds become seconds: a stored duration of 2500 gives a video_length of
                // 2.5.
                val videoLength = (videoDuration ?: 0L).toFloat() / 1000f
                eventParams["video_length"] = videoLength
            }
            if (isSparked) {
                // Only a successful video spark reaches the wallet; comment sparks and all
                // unsparks skip it.
                WalletManager.callAPIForWalletEvent(activity, contentId, WalletEventType.SPARK)
                NetworkTimingManager.addApiDetails(eventParams)
                GenuInApplication.getInstance()?.sendEventLogs(
                    null,
                    "Video Sparked",
                    eventParams
                )
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(
                    null,
                    "Video Unsparked",
                    eventParams
                )
            }

        }

    }
}
