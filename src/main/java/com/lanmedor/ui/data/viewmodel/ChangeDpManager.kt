/*
 * Singleton that changes display pictures. It sends PATCH requests through BaseAPIService that set
 * or clear a conversation's dp or a community's dp or banner. It also queues background image
 * uploads through WorkManager and UploadWorker, tagging each job with its file name. The upload
 * methods store the WorkManager they use in workManager, and callUpdateDPAPI cancels pending work
 * only when that property is set, meaning an upload method has run earlier in the process. Callers
 * reach the single object through instance.
 */
package com.lanmedor.ui.data.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CancelDpEvent
import com.lanmedor.core.data.eventbus.DpChangeEvent
import com.lanmedor.core.data.remote.service.UploadWorker
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ChangeDpManager private constructor() {
    /**
     * Null until one of the upload methods runs.
     */
    var workManager: WorkManager? = null


    /**
     * call update dp api
     */
    fun callUpdateDPAPI(context: Context?, dpChangeEvent: DpChangeEvent) {
        try {
            val jsonObject = JSONObject()
            // A removal first posts a CancelDpEvent for the chat, then cancels all WorkManager
            // work tagged with the chat id, and finally sends dp as null. Without a stored
            // workManager, no cancellation happens.
            if (dpChangeEvent.isRemove) {
                if (dpChangeEvent.chatId != null) {
                    if (workManager != null) {
                        val cancelDpEvent = CancelDpEvent()
                        cancelDpEvent.chatId = dpChangeEvent.chatId
                        EventBus.getDefault().post(cancelDpEvent)
                        workManager?.cancelAllWorkByTag(dpChangeEvent.chatId!!)
                    }
                }
                // JSONObject.NULL makes the key go out as a JSON null. Putting a plain null would
                // remove the key from the object instead.
                jsonObject.put("dp", JSONObject.NULL)
            } else {
                jsonObject.put("dp", dpChangeEvent.dpName)
            }

            val url = "update_conversation/" + dpChangeEvent.chatId
            val requestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(
                context,
                url,
                requestBody,
                true,
                object : ResponseListener {
                    // The answer is only logged and failures are ignored, so the caller gets no
                    // result either way.
                    override fun onSuccess(response: String) {
                        try {
                            val jsonObject = JSONObject(response)
                            val dataObject = jsonObject.getJSONObject("data")
                            Utility.showLog("Tag", dataObject.toString())
                        } catch (ex: Exception) {
                            Utility.showLogException(ex)
                        }
                    }

                    override fun onFailure(error: String) {

                    }
                },
                "PATCH",
                false
            )

        } catch (e: Exception) {
            Utility.showLogException(e)
        }

    }

    /**
     * update community DP/Banner API call
     */
    fun callUpdateCommunityDpApi(context: Context?, communityId: String?, image_name: String?, isBanner: Boolean, onResponse: ResponseListener) {
        try {
            val jObjParam = JSONObject()
            jObjParam.put("community_id", communityId)
            if (isBanner) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one sends a JSON
                // null that clears the banner. A file name sets it.
                if (TextUtils.isEmpty(image_name)) {
                    jObjParam.put("banner", JSONObject.NULL)
                } else {
                    jObjParam.put("banner", image_name)
                }
            } else {
                if (TextUtils.isEmpty(image_name)) {
                    jObjParam.put("dp", JSONObject.NULL)
                } else {
                    jObjParam.put("dp", image_name)
                }
            }
            val requestBody = Utility.getRequestBody(jObjParam.toString())

            // The answer and the error go to onResponse unchanged. If an exception is thrown
            // before this call, onResponse is never called.
            BaseAPIService(
                context,
                "community",
                requestBody,
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                       onResponse.onSuccess(response)
                    }

                    override fun onFailure(error: String) {
                        onResponse.onFailure(error)
                    }
                },
                "PATCH",
                false
            )


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * update LinkOut Image
     */
    fun updateLinkOutImage(context: Context, fileName: String) {
        // Queues one UploadWorker job whose input holds from, whichSession and DP_PATH. Tagging
        // the job with fileName lets it be cancelled by that name.
        workManager = WorkManager.getInstance(context)
        val uploadWorkRequest = OneTimeWorkRequestBuilder<UploadWorker>()
            .setInputData(Data.Builder().putString("from", "link_out")
                .putString("whichSession", "session_image")
                .putString("DP_PATH", fileName).build())
            .addTag(fileName).build()
        workManager?.enqueue(uploadWorkRequest)
    }
    /**
     * update transcription Preview Image
     */
    fun updateTranscriptionPreviewImage(context: Context, fileName: String) {
        // Same as updateLinkOutImage, except the from value is "transcription_preview".
        workManager = WorkManager.getInstance(context)
        val uploadWorkRequest = OneTimeWorkRequestBuilder<UploadWorker>()
            .setInputData(Data.Builder().putString("from", "transcription_preview")
                .putString("whichSession", "session_image")
                .putString("DP_PATH", fileName).build())
            .addTag(fileName).build()
        workManager?.enqueue(uploadWorkRequest)
    }


    /**
     * upload community DP/Banner
     */
    fun uploadCommunityDp(context: Context?, fileName: String, isBanner: Boolean) {
        // A null context throws here, since this method has no try block.
        workManager = WorkManager.getInstance(context!!)
        var uploadWorkRequest: OneTimeWorkRequest
        // The two requests differ only in the from value: "community_banner" or "community_dp".
        if (isBanner) {
            uploadWorkRequest = OneTimeWorkRequestBuilder<UploadWorker>()
                .setInputData(Data.Builder().putString("from", "community_banner")
                    .putString("whichSession", "session_image")
                    .putString("DP_PATH", fileName).build())
                .addTag(fileName).build()
        } else {
            uploadWorkRequest = OneTimeWorkRequestBuilder<UploadWorker>()
                .setInputData(Data.Builder().putString("from", "community_dp")
                    .putString("whichSession", "session_image")
                    .putString("DP_PATH", fileName).build())
                .addTag(fileName).build()
        }
        workManager?.enqueue(uploadWorkRequest)
    }

    companion object {
        private lateinit var mInstance: ChangeDpManager

        @JvmStatic
        val instance: ChangeDpManager
            get() {
                // Created on the first read of instance and returned on every read after that.
                if (!this::mInstance.isInitialized) mInstance = ChangeDpManager()
                return mInstance
            }
    }

}
