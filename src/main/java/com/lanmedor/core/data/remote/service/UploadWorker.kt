/*
 * Uploads one local image in two requests. It first asks the backend for an upload URL for a
 * storage path chosen by the "from" input, then sends the file to that URL. doWork copies the
 * input into fields, registers the worker on the default EventBus so a CancelDpEvent can stop the
 * transfer, builds the file name and starts the request chain. Each listener outcome unregisters
 * from EventBus and reports by posting an event for the flow named by "from", or, for a direct
 * profile photo, by calling ChangeProfilePhotoManager. Which lateinit fields get set depends on
 * "from".
 */
package com.lanmedor.core.data.remote.service

import android.content.Context
import android.text.TextUtils

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LinkOutImageUploadEvent
import com.lanmedor.core.core.enums.TranscriptionUploadEvent
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CancelDpEvent
import com.lanmedor.core.data.eventbus.CommunityDpUploadEvent
import com.lanmedor.core.data.eventbus.DpChangeEvent
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent
import com.lanmedor.core.data.model.ChangeProfilePhotoModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.ProgressInterceptor
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager
import com.google.gson.Gson

import java.io.File
import java.net.URL

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class UploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    lateinit var dpFile: String
    lateinit var from: String
    /**
     * Set only when from is "dp" in any case, and read only by sendBroadCastForDPUploaded, which
     * runs only on that path.
     */
    lateinit var groupModel: GroupModel
    var chatId: String = ""
    lateinit var dpFileName: String
    /**
     * Holds the file-transfer request from startDpUpload so onCancelWorker can cancel it. It stays
     * null until the upload URL has arrived.
     */
    var apiService: BaseAPIService? = null
    /**
     * Set by resolveDpFileName only when dpFile is non-empty, yet startDpUpload reads it
     * unconditionally.
     */
    lateinit var dpDataFile: File
    /**
     * Set only for the "profile_photo" flow, the only flow that reaches
     * sendBroadCastForProfilePhotoUploaded.
     */
    lateinit var videoConfigModel: VideoParamsModel

    override fun doWork(): Result {
        // toString on a missing (null) value yields the text "null", so an absent key does not
        // become an empty string here.
        dpFile = inputData.getString("DP_PATH").toString()
        from = inputData.getString("from").toString()
        inputData.getString("whichSession")
        // These checks ignore case, while the when blocks in uploadDp and in the first listener
        // compare exactly. Only the exact lowercase values pick a specific path there.
        if (from.equals("dp", ignoreCase = true)) {
            chatId = inputData.getString("chatId").toString()
            val groupStr = inputData.getString("change_dp").toString()
            groupModel = Gson().fromJson(groupStr, GroupModel::class.java)
        } else if (from.equals("profile_photo", ignoreCase = true)) {
            val videoConfigStr = inputData.getString("videoConfigModel").toString()
            videoConfigModel = Gson().fromJson(videoConfigStr, VideoParamsModel::class.java)
        }
        try {
            // Registration comes before uploadDp so that a CancelDpEvent posted while the requests
            // run reaches onCancelWorker.
            EventBus.getDefault().register(this)
            resolveDpFileName()
            uploadDp()
            val dpChatId = chatId
            // The output always carries a chatId key, which is empty unless the dp flow supplied
            // one.
            val output = if (!dpChatId.isEmpty()) {
                Data.Builder().putString("chatId", dpChatId.toString()).build()
            } else {
                Data.Builder().putString("chatId", "").build()
            }
            Utility.showLog("TAG", "worker success")
            // Indicate whether the task finished successfully with the Result
            return Result.success(output)
        } catch (throwable: Throwable) {
            return Result.failure() // if there was an error.
        }
    }
    /**
     * Uses the local file's last path segment as the upload name. A name starting with an
     * underscore gets the stored "genu_user" preference prepended, so "/x/_a.png" with preference
     * "u1" becomes "u1_a.png". An empty dpFile leaves both fields unset.
     */
    private fun resolveDpFileName() {
        if (!TextUtils.isEmpty(dpFile)) {
            dpDataFile = File(dpFile)
            dpFileName = dpDataFile.name
            if (dpFileName.startsWith("_")) dpFileName =
                SharedPrefUtils.getStringPreference(applicationContext, "genu_user") + dpFileName
        }
    }

    /**
     * Posts contentType and a storage path to the upload-URL endpoint. Every value except
     * "transcription_preview" uses the video endpoint. For example, "link_out" with dpFileName
     * "u1_a.png" sends path "uploads/linkouts/u1_a.png", and "dp" or any unlisted value falls to
     * the rt profile-image folder. Exceptions here are only printed and reach no listener.
     */
    private fun uploadDp() {
        try {
            val postObject = JSONObject()
            postObject.put("contentType", "image/png")

            var uploadUrlPath = "users/video/upload/create_upload_url"

            when (from) {
                "community_banner" -> postObject.put("path", "uploads/community/banner/$dpFileName")
                "community_dp" -> postObject.put("path", "uploads/profile_images/community/$dpFileName")
                "transcription_preview" -> {
                    postObject.put("path", "uploads/rt/video/preview/$dpFileName")
                    uploadUrlPath = "users/preview/upload/create_upload_url"
                }
                "link_out" -> postObject.put("path", "uploads/linkouts/$dpFileName")
                "profile_photo" -> postObject.put("path", "uploads/profile_images/$dpFileName")
                else -> postObject.put("path", "uploads/profile_images/rt/$dpFileName")
            }
            BaseAPIService(applicationContext,uploadUrlPath, Utility.getRequestBody(postObject.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        // A missing "data" object throws, which the catch below routes to
                        // onFailure. An empty uploadURL ends the flow: no event is posted and the
                        // EventBus registration stays in place.
                        val jsonObject = JSONObject(response)
                        val data = jsonObject.getJSONObject("data")
                        val uploadURL = data.optString("uploadURL", "")
                        if (!TextUtils.isEmpty(uploadURL)) {
                            // Splits the URL into scheme plus host (and port), and everything after.
                            // The query string stays with the path.
                            val urlComponents = getBaseURLAndPath(uploadURL)
                            // A parse failure still passes two empty strings on to startDpUpload.
                            startDpUpload(urlComponents[0], urlComponents[1])
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                        onFailure(e.toString())
                    }
                }

                // Reports a failed URL request. "dp" and unlisted values post nothing, and the
                // profile photo flow passes true to mark the failure.
                override fun onFailure(error: String) {
                    unRegisterEventBus()
                    when (from) {
                        "community_banner", "community_dp" -> {
                            val event = CommunityDpUploadEvent()
                            event.isUploadSuccess = false
                            event.dpFileName = ""
                            event.isBanner = from.equals("community_banner")
                            EventBus.getDefault().post(event)
                        }
                        "profile_photo" -> sendBroadCastForProfilePhotoUploaded(true)
                        "link_out" -> {
                            val el = LinkOutImageUploadEvent()
                            el.isSuccess = false
                            el.previewFile = dpFile
                            el.linkRowId = ""
                            EventBus.getDefault().post(el)
                        }
                        "transcription_preview" -> {
                            val el = TranscriptionUploadEvent()
                            // On failure the event carries no fileName; the success path in
                            // startDpUpload sets one.
                            EventBus.getDefault().post(el)
                        }
                    }
                }
            }, "POST", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the file bytes to the URL split by getBaseURLAndPath and maps the outcome to the same
     * per-flow events. Only this stage reports success. Keeping the service in apiService lets
     * onCancelWorker cancel the transfer.
     */
    private fun startDpUpload(baseUrl: String, relativePath: String) {
        val requestBody = Utility.getDPRequestBody(dpDataFile)
        // Upload progress is not shown, so only the response listener handles the outcome.
        apiService = BaseAPIService(applicationContext, baseUrl, relativePath, requestBody, object : ResponseListener {
            override fun onSuccess(response: String) {
                unRegisterEventBus()
                if (from.equals("dp", ignoreCase = true)) {
                    sendBroadCastForDPUploaded()
                } else if (from.equals("community_dp", ignoreCase = true) || from.equals("community_banner", ignoreCase = true)) {
                    val event = CommunityDpUploadEvent()
                    event.dpFileName = dpFileName
                    event.isUploadSuccess = true
                    event.isBanner = from.equals("community_banner")
                    EventBus.getDefault().post(event)
                } else if (from == "profile_photo") {
                    sendBroadCastForProfilePhotoUploaded(false)
                } else if (from == "link_out") {
                    val el = LinkOutImageUploadEvent()
                    el.isSuccess = true
                    el.previewFile = dpFile
                    el.linkRowId = ""
                    el.uploadedFileName = dpFileName
                    EventBus.getDefault().post(el)
                } else if (from == "transcription_preview") {
                    val el = TranscriptionUploadEvent()
                    // The full storage path requested in uploadDp is reported, so "u1_a.png"
                    // becomes "uploads/rt/video/preview/u1_a.png".
                    el.fileName = "uploads/rt/video/preview/" + dpFileName
                    EventBus.getDefault().post(el)
                }
            }

            // Mirrors the URL-request failure handling, and "dp" again posts nothing.
            override fun onFailure(error: String) {
                unRegisterEventBus()
                if (from.equals("community_dp", ignoreCase = true) || from.equals("community_banner", ignoreCase = true)) {
                    val event = CommunityDpUploadEvent()
                    event.dpFileName = ""
                    event.isUploadSuccess = false
                    event.isBanner = from.equals("community_banner")
                    EventBus.getDefault().post(event)
                } else if (from == "profile_photo") {
                    sendBroadCastForProfilePhotoUploaded(true)
                } else if (from == "link_out") {
                    val el = LinkOutImageUploadEvent()
                    el.isSuccess = false
                    el.previewFile = dpFile
                    el.linkRowId = ""
                    EventBus.getDefault().post(el)
                } else if (from == "transcription_preview") {
                    val el = TranscriptionUploadEvent()
                    EventBus.getDefault().post(el)
                }
            }
        }, object : ProgressInterceptor.ProgressListener {
            override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {}
        })
    }

    /**
     * Checked first because both listeners and onCancelWorker can call this for the same worker.
     */
    private fun unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Posts the new group picture for the dp flow, using groupModel and chatId from doWork's dp
     * branch.
     */
    private fun sendBroadCastForDPUploaded() {
        val event = DpChangeEvent()
        event.chatId = chatId
        event.isRemove = false
        event.groupModel = groupModel
        event.dpName = dpFileName
        event.dpFile = dpFile
        EventBus.getDefault().post(event)
    }

    /**
     * Does nothing when the config has no profilePhotoModel. A successful direct upload calls the
     * profile-photo update API instead of posting. Every other case, including any failure, posts
     * ProfilePhotoUploadedEvent with isFailure taken from the argument.
     */
    private fun sendBroadCastForProfilePhotoUploaded(failed: Boolean) {
        if (videoConfigModel.profilePhotoModel != null) {
            if (!failed && videoConfigModel.profilePhotoModel?.isDirectUpload == true) {
                ChangeProfilePhotoManager.getInstance()
                    ?.callUpdateProfilePhotoAPI(
                        applicationContext,
                        videoConfigModel.profilePhotoModel ?: ChangeProfilePhotoModel()
                    )
            } else {
                val photoCustomEvent = ProfilePhotoUploadedEvent()
                photoCustomEvent.model = videoConfigModel.profilePhotoModel
                photoCustomEvent.isFailure = failed
                EventBus.getDefault().post(photoCustomEvent)
            }
        }
    }

    override fun onStopped() {
        Utility.showLog("TAG", "Worker Stopped")
        super.onStopped()
    }

    /**
     * Compares the event's chatId with this worker's, which is empty outside the dp flow, so a
     * cancel event with an empty chatId also matches those uploads. Before the upload URL arrives
     * apiService is null, and only the unregistration happens.
     */
    @Subscribe
    fun onCancelWorker(cancelDpEvent: CancelDpEvent?) {
        cancelDpEvent ?: return
        if (cancelDpEvent.chatId.equals(chatId)) {
            unRegisterEventBus()
            apiService?.cancelCall()
        }
    }

    /**
     * The base length counts the protocol, the three characters of "://" and the authority. For
     * protocol https with authority host:8080 that is 5 + 3 + 9 = 17, and the path is the string
     * from index 17 on.
     */
    private fun getBaseURLAndPath(fullUrl: String): Array<String> {
        try {
            val url = URL(fullUrl)
            val baseUrl = url.protocol + "://" + url.authority
            // The path is taken from the original string after the scheme, "://" and the host[:port]. If
            // URL parsing fails, two empty strings are returned.
            val path = fullUrl.substring(baseUrl.length)
            return arrayOf(baseUrl, path)
        } catch (e: Exception) {
            e.printStackTrace()
            return arrayOf("", "")
        }
    }
}
