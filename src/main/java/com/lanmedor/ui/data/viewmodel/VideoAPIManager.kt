/*
 * Turns locally recorded videos, replies and comments into JSON request bodies, posts them through
 * BaseAPIService, and reacts to the server's answer by updating the local database through
 * QueryDataHelper, posting EventBus events and sending analytics events. The retry methods rebuild
 * a VideoParamsModel from a stored LoopsModel, MessageModel or CommentModel and hand it to
 * sendVideoAPI, sendReplyAPI or the four-argument sendCommentAPI, which build and send the
 * request. Successful replies are stored by manageReplySuccess. Every database step is skipped
 * when Utility.getDBHelper() returns null, and the helper is always cast to QueryDataHelper. On
 * failure, specific server codes delete the local item and any other code flags it for retry,
 * while AILoopVideoAPICompleteEvent tells listeners whether a reply or loop creation succeeded.
 */
package com.lanmedor.ui.data.viewmodel

import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.MetaDataModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.enums.CommentFileType
import com.lanmedor.ui.data.eventbus.AILoopVideoAPICompleteEvent
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.LoopVideoAPICompleteEvent
import com.lanmedor.ui.data.eventbus.PostCommentEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Singleton with no fields of its own; every method works only on its arguments, the shared
 * database helper, stored preferences and the default EventBus.
 */
object VideoAPIManager {
    /**
     * method to manage api response for send video to group
     */
    fun manageReplySuccess(
        context: Context,
        jsonObject: JSONObject,
        videoSource: String,
        mediaType: String
    ) {
        // A missing chat_id makes getString throw, which lands in the outer catch and skips all
        // storing and logging.
        try {
            val strChatId = jsonObject.getString("chat_id")
            // type defaults to 0 when absent and only picks the analytics event name at the end: a
            // value equal to VideoConvType.LOOP.value logs a published loop, and any other value
            // logs a reply.
            val type = jsonObject.optInt("type", 0)
            if (Utility.getDBHelper() != null) {
                try {
                    // The whole response is read as a LoopsModel first, then each entry of the
                    // chats array is turned into a MessageModel and appended to its messages list.
                    val loopsModel =
                        Gson().fromJson(jsonObject.toString(), LoopsModel::class.java)
                    val chatsArray = jsonObject.optJSONArray("chats")
                    if (chatsArray != null) {
                        var index = 0
                        val length = chatsArray.length()
                        while (index < length) {
                            val obj = chatsArray.getJSONObject(index)
                            val chatModel =
                                Gson().fromJson(obj.toString(), MessageModel::class.java)
                            // The video URL, message id and message time arrive under video_url,
                            // conversation_id and conversation_at, so they are copied onto the
                            // model by hand; missing keys become empty strings.
                            val media_url = obj.optString("video_url", "")
                            val messageId = obj.optString("conversation_id", "")
                            val messageAt = obj.optString("conversation_at", "")
                            val link = obj.optString("link", "")
                            chatModel.mediaUrl =media_url
                            chatModel.messageId = messageId
                            chatModel.messageAt = messageAt
                            chatModel.link = link
                            // The local paths, upload and compression statuses, ffmpeg command and
                            // retry flag are set to the same fixed values the sendVideoAPI success
                            // path uses, so rows written by either path carry identical local
                            // state.
                            chatModel.localVideoPath = ""
                            chatModel.localImagePath = ""
                            chatModel.videoUploadStatus = 3
                            chatModel.imageUploadStatus = 2
                            chatModel.dpUploadStatus = 2
                            chatModel.compressionStatus = 1
                            chatModel.ffMpegCommand = ""
                            chatModel.isRetry = false
                            chatModel.convType = VideoConvType.LOOP.value
                            // The list is created only when needed, so a response without chats
                            // can leave messages null and skip everything below.
                            if (loopsModel.messages == null) loopsModel.messages = ArrayList()
                            loopsModel.messages?.add(chatModel)
                            index++
                        }
                    }
                    // Only the first message is stored and logged; later chats entries are parsed
                    // but not read below.
                    if (loopsModel.messages != null && loopsModel.messages!!.isNotEmpty()) {
                        val model = loopsModel.messages?.get(0)
                        model?.chatId = strChatId
                        val mediaUrl = model?.mediaUrl
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            // The file name is the text after the last slash of the media URL,
                            // e.g. .../v/abc.mp4 gives abc.mp4; a URL without a slash yields the
                            // whole string because lastIndexOf returns -1 and -1 + 1 is 0.
                            val fileName = if (mediaUrl != null) {
                                mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1)
                            } else {
                                null
                            }
                            // Two candidate local paths are built from that name, one under the
                            // app's external merge_video directory and one in the cache directory,
                            // and both go to updateMessageIdByLocalPath together with the server
                            // message id.
                            val newPathWithExt =
                                context.getExternalFilesDir("merge_video")
                                    ?.absolutePath + File.separator + fileName
                            val cachePathWithExt =
                                context.cacheDir.absolutePath + File.separator + fileName
                            if (Utility.getDBHelper() != null) {
                                val isExists =
                                    (Utility.getDBHelper() as QueryDataHelper).isMessageIdExists(model?.messageId)
                                // Only a result of 0 from isMessageIdExists leads to the write;
                                // any other value skips the update, the insert, the chat counters
                                // and the completion event, so a repeated response does not insert
                                // the message again.
                                if (isExists == 0) {
                                    (Utility.getDBHelper() as QueryDataHelper)
                                        .updateMessageIdByLocalPath(
                                            model?.messageId,
                                            newPathWithExt,
                                            cachePathWithExt
                                        )
                                    (Utility.getDBHelper() as QueryDataHelper).insertLoopVideo(model)
                                    (Utility.getDBHelper() as QueryDataHelper).updateLatestMessageAt(strChatId)
                                    (Utility.getDBHelper() as QueryDataHelper).updateNoOfGroupPosts(strChatId)
                                    // Listeners receive the merge_video path and the server
                                    // message id of the inserted message.
                                    val eventBus =
                                        LoopVideoAPICompleteEvent()
                                    eventBus.localVideoPath = newPathWithExt
                                    eventBus.newMessageId = model?.messageId.toString()
                                    EventBus.getDefault().post(eventBus)
                                }
                            }
                        }
                        // Analytics are sent whenever there is a first message, even when the
                        // database write above was skipped.
                        val dataMap = HashMap<String, Any?>()
                        dataMap["event_record_screen"] = "loop_publish"
                        dataMap["event_target_screen"] = "none"
                        dataMap["content_id"] = model?.messageId ?: ""
                        dataMap["content_category"] = "loop"
                        dataMap["video_source"] = videoSource
                        dataMap["record_type"] = mediaType

                        // sticker_label is added only when the message metadata has a topic and
                        // getAFTopic maps it to a non-empty value.
                        var topicValue: String? = ""
                        if (model?.metaData != null && model.metaData?.topic != null) {
                            topicValue = Utility.getAFTopic(context, model.metaData?.topic)
                        }
                        if (!TextUtils.isEmpty(topicValue)) dataMap["sticker_label"] =
                            topicValue
                        // question is true when the first message carries at least one question.
                        dataMap["question"] = !model?.questions.isNullOrEmpty()
                        if (type == VideoConvType.LOOP.value) {
                            GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "Loop Video Published", dataMap, LogType.EVENT)
                        } else {
                            GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "Video Replied", dataMap, LogType.EVENT)
                        }
                    }
                } catch (e: Exception) {
                    // Parsing and database errors inside the helper branch are logged here; the
                    // outer catch only sees failures before it, such as a missing chat_id.
                    Utility.showLogException(e)
                }
            }
        } catch (e: Exception) {
            // Errors reaching this point are only printed, so nothing is stored or posted.
            e.printStackTrace()
        }
    }

    /**
     * Re-sends a stored loop: its first latest message supplies files and metadata, the loop
     * supplies group, community, template and modActions data, and the result goes to sendVideoAPI
     * with from set to loop so the failure branch runs again. A loop without latest messages is
     * ignored.
     */
    fun retryAPILoop(context: Context, loopsModel: LoopsModel) {
        if (loopsModel.latestMessages != null && loopsModel.latestMessages!!.isNotEmpty()) {
            val messageModel = loopsModel.latestMessages!![0]
            val videoFilePath = messageModel.localVideoPath
            val imageFilePath = messageModel.localImagePath
            // File names are the part after the last slash, e.g. /data/x/u42_clip.mp4 gives
            // u42_clip.mp4; the prefix of that name is what sendVideoAPI compares with the current
            // user.
            val videoFilePathWithExt = if (videoFilePath != null) {
                videoFilePath.substring(videoFilePath.lastIndexOf('/') + 1)
            } else {
                null
            }
            var imageFilePathWithExt: String? = null
            if (imageFilePath != null) {
                imageFilePathWithExt = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1)
            }
            // Fields take empty strings instead of null; the send methods then skip most of them
            // when empty.
            val videoUploadParams = VideoParamsModel()
            videoUploadParams.trackingId = loopsModel.trackingId ?: ""
            videoUploadParams.videoFile = videoFilePath ?: ""
            videoUploadParams.videoFileName = videoFilePathWithExt ?: ""
            videoUploadParams.imageFile = imageFilePath ?: ""
            videoUploadParams.imageFileName = imageFilePathWithExt ?: ""
            // prepareLinkOutData's result is later parsed as a JSON array by the send methods
            // whenever it is not empty.
            videoUploadParams.linkOutsData = messageModel.prepareLinkOutData()
            if (messageModel.metaData != null) {
                videoUploadParams.duration = messageModel.metaData?.duration ?: ""
                videoUploadParams.resolution = messageModel.metaData?.resolution ?: ""
                videoUploadParams.aspectRatio = messageModel.metaData?.aspectRatio ?: ""
                videoUploadParams.size = messageModel.metaData?.size ?: ""
                videoUploadParams.videoSource = messageModel.metaData?.videoSource ?: ""
            }
            // metaData travels as a JSON string; the send methods parse it back with JSONObject.
            videoUploadParams.metaData =
                Gson().toJson(messageModel.metaData, MetaDataModel::class.java)
            videoUploadParams.settingsModel = loopsModel.settings
            if (messageModel.questions != null && messageModel.questions!!.isNotEmpty()) {
                // Only question ids are kept, as a JSON array string, e.g. ids 7 and 9 give [7,9];
                // the send methods turn it back into a JSONArray.
                val qIds = JSONArray()
                for (questionId in messageModel.questions!!) {
                    qIds.put(questionId.questionId)
                }
                videoUploadParams.selectedQuestions = qIds.toString()
            }
            if (loopsModel.group != null && loopsModel.group?.members != null &&
                loopsModel.group?.members!!.size > 0
            ) {
                // Members are serialised with an explicit list type so sendVideoAPI can decode the
                // same string into MembersModel objects; group name, description and picture are
                // copied only when there is at least one member.
                val listType = object : TypeToken<List<MembersModel?>?>() {}.type
                val gsonObj = Gson()
                videoUploadParams.selectedContacts =
                    gsonObj.toJson(loopsModel.group?.members, listType)
                // Empty or null group fields become empty strings, which sendVideoAPI then leaves
                // out of the group object.
                videoUploadParams.rtName =
                    if (TextUtils.isEmpty(loopsModel.group?.name)) "" else loopsModel.group?.name ?: ""
                videoUploadParams.rtDesc =
                    if (TextUtils.isEmpty(loopsModel.group?.description)) "" else loopsModel.group?.description ?: ""
                if (!TextUtils.isEmpty(loopsModel.group?.dp)) {
                    val dp = loopsModel.group?.dp
                    var dpFilePathWithExt: String? = null
                    if (dp != null) {
                        dpFilePathWithExt = dp.substring(dp.lastIndexOf('/') + 1)
                    }
                    // The picture path and its file name are both passed; sendVideoAPI prefixes
                    // the name with the current user id when it starts with an underscore.
                    videoUploadParams.dpFile = dp ?: ""
                    videoUploadParams.dpFileName = dpFilePathWithExt ?: ""
                }
            }
            // videoURL receives the local path, the same value as videoFile.
            videoUploadParams.videoURL = videoFilePath ?: ""
            videoUploadParams.shareURL = messageModel.shareURL ?: ""
            if (!TextUtils.isEmpty(loopsModel.communityId)) videoUploadParams.communityId =
                loopsModel.communityId ?: ""
            // A null or zero template id leaves templateId untouched, and sendVideoAPI sends
            // template_id only when it is not 0.
            if (loopsModel.templateId != null && loopsModel.templateId != 0) videoUploadParams.templateId =
                loopsModel.templateId!!
            if (loopsModel.isWelcomeLoop) videoUploadParams.isWelcomeLoop = true
            if (loopsModel.actionList != null && loopsModel.actionList!!.size > 0) {
                // modActions travel as a JSON array string that sendVideoAPI parses back into the
                // actions field.
                val actionListInString =
                    Gson().toJson(loopsModel.actionList, object : TypeToken<ArrayList<ActionModel>>() {}.type)
                videoUploadParams.modActions = actionListInString
            }
            if (!TextUtils.isEmpty(messageModel.descriptionText)) {
                videoUploadParams.descriptionText = messageModel.descriptionText ?: ""
                videoUploadParams.descriptionData = messageModel.descriptionData ?: ""
            }
            // trackingId was already set at the start; this sets it again only when the loop's
            // value is non-empty.
            if (!TextUtils.isEmpty(loopsModel.trackingId)) videoUploadParams.trackingId =
                loopsModel.trackingId ?: ""
            // videoId and videoTrackingId become message_id and tracking_id in the request.
            if (!TextUtils.isEmpty(messageModel.messageId)) videoUploadParams.videoId =
                messageModel.messageId ?: ""
            if (!TextUtils.isEmpty(messageModel.trackingId)) videoUploadParams.videoTrackingId =
                messageModel.trackingId ?: ""
            // With from set to loop, a failed request in sendVideoAPI deletes or flags this loop
            // again.
            sendVideoAPI(context, "loop", videoUploadParams)
        }
    }


    /**
     * Re-sends a stored reply: the same file, metadata, question and description fields as in
     * retryAPILoop are copied, without group or loop data, and sendReplyAPI posts them to the
     * message's chatId, which must be set because the non-null assertion throws otherwise.
     */
    fun retryAPILoopVideo(context: Context, messageModel: MessageModel) {
        val videoFilePath = messageModel.localVideoPath
        val imageFilePath = messageModel.localImagePath
        val videoFilePathWithExt = if (videoFilePath != null) {
            videoFilePath.substring(videoFilePath.lastIndexOf('/') + 1)
        } else {
            null
        }
        var imageFilePathWithExt: String? = null
        if (imageFilePath != null) {
            imageFilePathWithExt = imageFilePath.substring(imageFilePath.lastIndexOf('/') + 1)
        }
        val videoUploadParams = VideoParamsModel()
        videoUploadParams.videoFile = videoFilePath ?: ""
        videoUploadParams.videoFileName = videoFilePathWithExt ?: ""
        videoUploadParams.imageFile = imageFilePath ?: ""
        videoUploadParams.imageFileName = imageFilePathWithExt ?: ""
        videoUploadParams.linkOutsData = messageModel.prepareLinkOutData()
        if (messageModel.metaData != null) {
            videoUploadParams.duration = messageModel.metaData?.duration ?: ""
            videoUploadParams.resolution = messageModel.metaData?.resolution ?: ""
            videoUploadParams.aspectRatio = messageModel.metaData?.aspectRatio ?: ""
            videoUploadParams.size = messageModel.metaData?.size ?: ""
            videoUploadParams.videoSource = messageModel.metaData?.videoSource ?: ""
        }
        videoUploadParams.metaData =
            Gson().toJson(messageModel.metaData, MetaDataModel::class.java)
        if (messageModel.questions != null && messageModel.questions!!.isNotEmpty()) {
            val qIds = JSONArray()
            for (questionId in messageModel.questions!!) {
                qIds.put(questionId.questionId)
            }
            videoUploadParams.selectedQuestions = qIds.toString()
        }
        if (!TextUtils.isEmpty(messageModel.descriptionText)) {
            videoUploadParams.descriptionText = messageModel.descriptionText ?: ""
            videoUploadParams.descriptionData = messageModel.descriptionData ?: ""
        }
        if (!TextUtils.isEmpty(messageModel.messageId)) videoUploadParams.videoId =
            messageModel.messageId ?: ""
        if (!TextUtils.isEmpty(messageModel.trackingId)) videoUploadParams.videoTrackingId =
            messageModel.trackingId ?: ""
        sendReplyAPI(context, messageModel.chatId!!, videoUploadParams)
    }

    /**
     * Copies a stored CommentModel into a VideoParamsModel and hands it to the four-argument
     * sendCommentAPI; metaData is serialised only when present, and a missing chatId or videoId is
     * sent as an empty string.
     */
    fun sendCommentAPI(context: Context, comment: CommentModel) {
        val videoUploadParams = VideoParamsModel()
        videoUploadParams.videoFile = comment.fileLocalVideoPath ?: ""
        videoUploadParams.imageFile = comment.imageLocalVideoPath ?: ""
        videoUploadParams.link = comment.link ?: ""
        videoUploadParams.duration = comment.duration ?: ""
        // fileType decides in the other overload whether file and thumbnail names are sent; for
        // CommentFileType.TEXT they are not.
        videoUploadParams.fileType = comment.fileType
        if (comment.questions != null && comment.questions!!.isNotEmpty()) {
            val qIds = JSONArray()
            for (questionId in comment.questions!!) {
                qIds.put(questionId.questionId)
            }
            videoUploadParams.selectedQuestions = qIds.toString()
        }
        if (comment.metaData != null) {
            videoUploadParams.metaData =
                Gson().toJson(comment.metaData, MetaDataModel::class.java)
        }
        // commentData is passed on raw; after a successful post it is also read as a JSON array of
        // mentions by sendCommentUserMentionsLogs.
        if (!TextUtils.isEmpty(comment.commentText)) videoUploadParams.commentText =
            comment.commentText ?: ""
        if (!TextUtils.isEmpty(comment.commentData)) videoUploadParams.commentData =
            comment.commentData ?: ""
        sendCommentAPI(context, comment.chatId ?: "", comment.videoId ?: "", videoUploadParams)
    }

    /**
     * Sends one User Mention analytics event for each mention in a posted comment.
     */
    fun sendCommentUserMentionsLogs(
        context: Context,
        commentId: String,
        commentData: String
    ) {
        try {
            // commentData must be a JSON array string; entries that are JSON objects with a
            // member_id each produce an event, e.g. an array holding an object with member_id m1
            // and a plain string gives one event for m1. Invalid JSON throws before any event is
            // sent and is only printed.
            val mCommentData = JSONArray(commentData)
            for (i in 0 until mCommentData.length()) {
                val obj = mCommentData[i]
                if (obj is JSONObject) {
                    if (obj.has("member_id")) {
                        val dataMap = HashMap<String, Any?>()
                        dataMap["content_id"] = commentId
                        dataMap["mentioned_user_id"] = obj.getString("member_id")
                        dataMap["event_record_screen"] = "comment"
                        dataMap["event_target_screen"] = "none"
                        GenuInApplication.getInstance()?.sendEventLogs(context, "User Mention", dataMap)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * method to send video as a reply to group
     */
    fun sendReplyAPI(
        context: Context,
        chatId: String,
        extraParams: VideoParamsModel
    ) {
        // Any exception while building the body, such as invalid JSON in selectedQuestions,
        // linkOutsData or metaData, is printed and the request is never made.
        try {
            // only files whose name prefix matches the current user are sent
            if (!extraParams.isFromAI) {
                if (extraParams.videoFileName.contains("_")) {
                    val userId = SharedPrefUtils.getStringPreference(
                        context, "genu_user"
                    )
                    val s = (extraParams.videoFileName).substring(
                        0, (extraParams.videoFileName).indexOf('_')
                    )
                    if (s != userId) return
                }
            }
            // Size, duration, aspect ratio and resolution are sent as given, even when empty; the
            // optional fields below are added only when non-empty.
            val params = JSONObject()
            params.put("aspect_ratio", extraParams.aspectRatio)
            params.put("duration", extraParams.duration)
            params.put("link", extraParams.link)
            params.put("resolution", extraParams.resolution)
            params.put("size", extraParams.size)
            params.put("chat_id", chatId)
            params.put("video_name", extraParams.videoFileName)
            params.put("thumbnail_name", extraParams.imageFileName)
            if (!TextUtils.isEmpty(extraParams.videoTrackingId)) params.put(
                "tracking_id",
                extraParams.videoTrackingId
            )
            if (!TextUtils.isEmpty(extraParams.videoId)) params.put(
                "message_id",
                extraParams.videoId
            )
            // For AI-generated media the flags and mediaPath or thumbnailPath are sent in addition
            // to the file names.
            if (extraParams.isAIGeneratedVideo) {
                params.put("is_ai_generated_video", true)
                params.put("video_path", extraParams.mediaPath)
            }
            if (extraParams.isAIGeneratedThumbnail) {
                params.put("is_ai_generated_thumbnail", true)
                params.put("thumbnail_path", extraParams.thumbnailPath)
            }
            if (!TextUtils.isEmpty(extraParams.descriptionText)) {
                params.put("description_text", extraParams.descriptionText)
                params.put("description_data", extraParams.descriptionData)
            }
            if (!TextUtils.isEmpty(extraParams.selectedQuestions)) {
                params.put(
                    "questions",
                    JSONArray(extraParams.selectedQuestions)
                )
            }
            if (!TextUtils.isEmpty(extraParams.linkOutsData)) {
                params.put("linkouts", JSONArray(extraParams.linkOutsData))
            }
            // mediaType is read from the metadata's media_type so manageReplySuccess can log it as
            // record_type; it stays empty when there is no metadata.
            var mediaType = ""
            if (!TextUtils.isEmpty(extraParams.metaData)) {
                val metaData = JSONObject(extraParams.metaData)
                params.put("meta_data", metaData)
                mediaType = metaData.optString("media_type", "")
            }
            if (!TextUtils.isEmpty(extraParams.clickableUrl)) {
                params.put("clickable_url", extraParams.clickableUrl)
            }
            val apiValues = params.toString()
            val body: RequestBody = Utility.getRequestBody(apiValues)
            // BaseAPIService sends the body to users/conversation/reply with POST and reports back
            // through this listener.
            BaseAPIService(context, "users/conversation/reply", body, true, object :
                ResponseListener {
                override fun onSuccess(response: String) {
                    Utility.printResponseLog(response)
                    try {
                        val data = JSONObject(response)
                        // The response's data object goes to manageReplySuccess; a missing data
                        // key is logged and does not stop the success event below.
                        manageReplySuccess(
                            context,
                            data.getJSONObject("data"),
                            extraParams.videoSource,
                            mediaType
                        )
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                    // Posted after manageReplySuccess returns, whether or not storing succeeded.
                    try {
                        val eventBus =
                            AILoopVideoAPICompleteEvent()
                        eventBus.setSuccess(true)
                        EventBus.getDefault().post(eventBus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                    var strErrorCode = ""
                    Utility.printErrorLog(error)
                    try {
                        // The failure event is posted first, before any database change for the
                        // error.
                        val eventBus = AILoopVideoAPICompleteEvent()
                        eventBus.setSuccess(false)
                        EventBus.getDefault().post(eventBus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // An error of 404 deletes the loop with this chatId from the database and
                    // posts ConversationDeleteEvent with the same id.
                    if (error.equals("404", ignoreCase = true)) {
                        if (!TextUtils.isEmpty(chatId) && Utility.getDBHelper() != null) {
                            val loopsList = ArrayList<String>()
                            loopsList.add(chatId)
                            (Utility.getDBHelper() as QueryDataHelper).deleteLoops(loopsList)
                        }
                        val eventBus =
                            ConversationDeleteEvent()
                        eventBus.chatId = chatId
                        EventBus.getDefault().post(eventBus)
                    } else {
                        // Other errors are read as JSON; a body that is not JSON throws
                        // JSONException, so nothing happens after the failure event.
                        try {
                            val errorJson = JSONObject(error)
                            val strCode = errorJson.optString("code", "")
                            val dataObj = errorJson.optJSONObject("data")
                            if (dataObj != null) {
                                strErrorCode = dataObj.optString("chat_id", "")
                            }
                            // For code 5057 the chat id comes from the error's data object; the
                            // pending video row is deleted by its local file path only when that
                            // id is present, but ConversationDeleteEvent is posted either way,
                            // possibly with an empty id.
                            if (strCode.equals("5057", ignoreCase = true)) {
                                if (!TextUtils.isEmpty(strErrorCode) && Utility.getDBHelper() != null) {
                                    if (Utility.getDBHelper() != null) {
                                        (Utility.getDBHelper() as QueryDataHelper).deleteLoopByLocalPath(
                                            extraParams.videoFile
                                        )
                                    }
                                }
                                val eventBus =
                                    ConversationDeleteEvent()
                                eventBus.chatId = strErrorCode
                                EventBus.getDefault().post(eventBus)
                            } else {
                                // Any other code marks the video row for retry by its local path
                                // and posts ConversationUpdateEvent(true).
                                if (Utility.getDBHelper() != null) {
                                    (Utility.getDBHelper() as QueryDataHelper).updateLoopVideoRetryStatus(
                                        extraParams.videoFile,
                                        true
                                    )
                                }
                                EventBus.getDefault().post(ConversationUpdateEvent(true))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }, "POST", false)
        } catch (e: Exception) {
            // Build errors are only printed; no event is posted and no retry flag is set.
            e.printStackTrace()
        }
    }

    /**
     * method to send video to genu
     */
    fun sendVideoAPI(
        context: Context,
        from: String,
        extraParams: VideoParamsModel
    ) {
        // Builds the conversation/create request for a new loop in three try blocks: the main
        // params, the group object, then the member list and the request itself. An error in
        // either of the first two blocks returns without sending.
        val fileName: String?
        val imgFileName: String?
        fileName = if (!TextUtils.isEmpty(extraParams.videoFile)) {
            val mediaFile = File(extraParams.videoFile)
            mediaFile.name
        } else {
            null
        }
        imgFileName = if (!TextUtils.isEmpty(extraParams.imageFile)) {
            val imgFile = File(extraParams.imageFile)
            imgFile.name
        } else {
            null
        }
        // only files whose name prefix matches the current user are sent
        if (!extraParams.isFromAI) {
            // A name starting with an underscore skips the check, since it gets the user id prefix
            // below.
            if ((fileName ?: "").contains("_") && !(fileName ?: "").startsWith("_")) {
                val userId = SharedPrefUtils.getStringPreference(
                    context, "genu_user"
                )
                val s = (fileName ?: "").substring(
                    0, (fileName ?: "").indexOf('_')
                )
                if (s != userId) return
            }
        }
        val params = JSONObject()
        var userNickName: String? = null
        try {
            // The stored user id is read again here; it also prefixes names and drops the current
            // user from the members list.
            userNickName = SharedPrefUtils.getStringPreference(context, "genu_user")
            params.put("type", 4)
            // Settings are embedded as a JSON string value, not as a nested object.
            if (extraParams.settingsModel != null) {
                params.put(
                    "settings",
                    Gson().toJson(extraParams.settingsModel, SettingsModel::class.java)
                )
            }
            if (!TextUtils.isEmpty(fileName)) {
                var fileNameModified = fileName
                var imgFileNameModified = imgFileName
                // Prefixing example: with stored user u42, _clip.mp4 becomes u42_clip.mp4 and
                // _thumb.jpg becomes u42_thumb.jpg; names without a leading underscore are sent
                // unchanged.
                if (fileName != null && fileName.startsWith("_")) {
                    fileNameModified = userNickName + fileName
                }
                if (imgFileName != null && imgFileName.startsWith("_")) {
                    imgFileNameModified = userNickName + imgFileName
                }
                if (!TextUtils.isEmpty(extraParams.dpFileName) && extraParams.dpFileName!!
                        .startsWith("_")
                ) {
                    // dpFileName is rewritten on the caller's VideoParamsModel, so the group
                    // object below uses the prefixed name.
                    extraParams.dpFileName = userNickName + extraParams.dpFileName
                }
                val videoParams = JSONObject()
                if (!TextUtils.isEmpty(extraParams.videoId)) videoParams.put(
                    "message_id",
                    extraParams.videoId
                )
                if (extraParams.isAIGeneratedVideo) {
                    videoParams.put("is_ai_generated_video", true)
                    videoParams.put("video_path", extraParams.mediaPath)
                }
                if (extraParams.isAIGeneratedThumbnail) {
                    videoParams.put("is_ai_generated_thumbnail", true)
                    videoParams.put("thumbnail_path", extraParams.thumbnailPath)
                }
                videoParams.put("video_name", fileNameModified)
                videoParams.put("thumbnail_name", imgFileNameModified)
                videoParams.put(
                    "link", if (TextUtils.isEmpty(extraParams.link)) "" else extraParams.link
                )
                videoParams.put("size", extraParams.size)
                videoParams.put("duration", extraParams.duration)
                videoParams.put("aspect_ratio", extraParams.aspectRatio)
                videoParams.put("resolution", extraParams.resolution)
                if (!TextUtils.isEmpty(extraParams.metaData)) {
                    val metaData = JSONObject(extraParams.metaData)
                    videoParams.put("meta_data", metaData)
                }
                if (!TextUtils.isEmpty(extraParams.descriptionText)) {
                    videoParams.put("description_text", extraParams.descriptionText)
                    videoParams.put("description_data", extraParams.descriptionData)
                }
                if (!TextUtils.isEmpty(extraParams.linkOutsData)) {
                    videoParams.put("linkouts", JSONArray(extraParams.linkOutsData))
                }
                // recorded_video is added only when a video file name exists; without videoFile
                // the request carries no recorded_video.
                params.put("recorded_video", videoParams)
            }
            // chat_id comes from chatId unless it is empty or -101, otherwise from trackingId; in
            // both cases is_ai_generated is set to true, and when neither value is present neither
            // key is sent.
            if (!TextUtils.isEmpty(extraParams.chatId) && extraParams.chatId != "-101") {
                params.put("chat_id", extraParams.chatId)
                params.put("is_ai_generated", true)
            } else if (!TextUtils.isEmpty(extraParams.trackingId)) {
                params.put("chat_id", extraParams.trackingId)
                params.put("is_ai_generated", true)
            }
            if (!TextUtils.isEmpty(extraParams.videoTrackingId)) params.put(
                "tracking_id",
                extraParams.videoTrackingId
            )
            if (!TextUtils.isEmpty(extraParams.selectedQuestions)) {
                params.put(
                    "questions",
                    JSONArray(extraParams.selectedQuestions)
                )
            }
            if (!TextUtils.isEmpty(extraParams.shareURL)) params.put(
                "share_string",
                extraParams.shareURL
            )
            // modActions must be a JSON array string; invalid JSON throws into the catch below and
            // stops the call.
            if (!TextUtils.isEmpty(extraParams.modActions)) params.put(
                "actions", JSONArray(extraParams.modActions)
            )
        } catch (e: Exception) {
            // A build error here returns before any request, without marking the item for retry.
            Utility.showLogException(e)
            return
        }
        // Name and description are put as null when empty, and org.json removes a key put with
        // null, so empty values are left out of the group object.
        val groupParams = JSONObject()
        try {
            groupParams.put(
                "name", if (TextUtils.isEmpty(extraParams.rtName)) null else extraParams.rtName
            )
            groupParams.put(
                "description",
                if (TextUtils.isEmpty(extraParams.rtDesc)) null else extraParams.rtDesc
            )
            // tags is a comma-separated list from extractHashtags, e.g. the description Trip
            // #beach #sun gives beach,sun.
            groupParams.put(
                "tags",
                if (!TextUtils.isEmpty(extraParams.rtDesc))
                    extractHashtags(extraParams.rtDesc ?: "")
                else null
            )
            if (!TextUtils.isEmpty(extraParams.dpFileName)) {
                groupParams.put("dp", extraParams.dpFileName)
            }
            // Without selected contacts an empty members array is sent; with contacts the array is
            // built below.
            if (TextUtils.isEmpty(extraParams.selectedContacts)) {
                groupParams.put("members", JSONArray())
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
            return
        }
        try {
            // If the contacts JSON cannot be decoded, the error is printed and the group is sent
            // without a members key.
            if (!TextUtils.isEmpty(extraParams.selectedContacts)) {
                try {
                    val gson = Gson()
                    val listType = object : TypeToken<ArrayList<MembersModel?>?>() {}.type
                    val contactsList: MutableList<MembersModel> =
                        gson.fromJson(extraParams.selectedContacts, listType)
                    val membersArray = JSONArray()
                    // Each member becomes one entry: with a nickname, user_id unless it equals the
                    // current user; else with a phone, phone_number; else user_id unless it is the
                    // current user. These comparisons ignore case, e.g. member u42 is dropped when
                    // the stored id is U42.
                    for (membersModel in contactsList) {
                        val obj = JSONObject()
                        if (!TextUtils.isEmpty(membersModel.nickname)) {
                            if (!userNickName.equals(membersModel.userId, ignoreCase = true)) {
                                obj.put("user_id", membersModel.userId)
                                membersArray.put(obj)
                            }
                        } else if (!TextUtils.isEmpty(membersModel.phone)) {
                            obj.put("phone_number", membersModel.phone)
                            membersArray.put(obj)
                        } else if (!userNickName.equals(membersModel.userId, ignoreCase = true)) {
                            obj.put("user_id", membersModel.userId)
                            membersArray.put(obj)
                        }
                    }
                    groupParams.put("members", membersArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The group object is attached in every case that gets this far, even when it holds
            // only an empty members array.
            params.put("group", groupParams)
            if (!TextUtils.isEmpty(extraParams.communityId)) params.put(
                "community_id",
                extraParams.communityId
            )
            // A templateId of 0 counts as no template.
            if (extraParams.templateId != 0) params.put("template_id", extraParams.templateId)
            if (extraParams.isWelcomeLoop) params.put("is_welcome_loop", true)
            val apiMsgBody = params.toString()
            val apiRequestBody = Utility.getRequestBody(apiMsgBody)
            // The user id is captured for the callback, where it filters members in the analytics
            // loop.
            val finalUserNickName = userNickName
            // Posts to conversation/create with the V4_POST method string.
            BaseAPIService(context, "conversation/create", apiRequestBody, true, object :
                ResponseListener {
                override fun onSuccess(response: String) {
                    // The progress dialog is dismissed before any other success handling; the
                    // failure path does the same.
                    BaseAPIService.dismissProgressDialog()
                    try {
                        val eventBus =
                            AILoopVideoAPICompleteEvent()
                        eventBus.setSuccess(true)
                        EventBus.getDefault().post(eventBus)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Without a database helper, success is reported only by the event above; no
                    // analytics are sent and nothing is stored.
                    if (null != Utility.getDBHelper()) {
                        try {
                            val data = JSONObject(response)
                            val dataObj = data.getJSONObject("data")
                            val model =
                                Gson().fromJson(dataObj.toString(), LoopsModel::class.java)
                            val dataMap = HashMap<String, Any?>()
                            // content_category comes from Utility.getContentType(from), so the
                            // caller's from value shapes the analytics.
                            dataMap["content_id"] = model.chatId
                            dataMap["content_category"] = Utility.getContentType(from)
                            dataMap["question"] =
                                !TextUtils.isEmpty(extraParams.selectedQuestions)
                            if (!TextUtils.isEmpty(
                                    extraParams.communityId
                                )
                            ) dataMap["community_id"] = extraParams.communityId
                            GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "Loop Created", dataMap, LogType.EVENT)

                            // record_type is read from media_type in extraParams.metaData, which
                            // is parsed again here; a parse error falls into the catch below and
                            // skips the rest of this handler.
                            if (null != model.latestMessages && (model.latestMessages?.size ?: 0) > 0) {
                                val contentId = model.latestMessages?.get(0)?.messageId
                                val jsonObject = JSONObject(
                                    extraParams.metaData
                                )
                                val dataMap2 = HashMap<String, Any?>()
                                dataMap2["event_record_screen"] = "loop_publish"
                                dataMap2["event_target_screen"] = "none"
                                dataMap2["content_id"] = contentId
                                dataMap2["video_source"] = extraParams.videoSource
                                dataMap2["record_type"] =
                                    jsonObject.optString("media_type")
                                dataMap2["content_category"] =
                                    Utility.getContentType(from)
                                dataMap2["question"] =
                                    !TextUtils.isEmpty(extraParams.selectedQuestions)
                                if (!TextUtils.isEmpty(
                                        extraParams.communityId
                                    )
                                ) dataMap2["community_id"] = extraParams.communityId
                                GenuInApplication.getInstance()?.sendEventLogs(
                                    context,
                                    "Loop Video Published",
                                    dataMap2,
                                    LogType.EVENT
                                )
                            }
                            // One Add Participants event is sent for each returned member whose
                            // userId differs from the captured user id; this comparison is
                            // case-sensitive.
                            val groupMembersSize = model.group?.members?.size ?: 0
                            if (groupMembersSize > 0) {
                                for (membersModel in model.group?.members!!) {
                                    if (membersModel.userId != finalUserNickName) {
                                        val dataMap3 = Properties()
                                        dataMap3.put("event_record_screen", "loop_publish")
                                        dataMap3.put("event_target_screen", "none")
                                        dataMap3.put("content_id", model.chatId)
                                        dataMap3.put("content_category", "loop")
                                        dataMap3.put("member_id", membersModel.userId)
                                        GenuInApplication.getInstance()
                                            ?.sendEventLogs(context, "Add Participants", dataMap3)
                                    }
                                }
                            }
                            // The loop is stored locally only when a navigator is registered and
                            // its socket is not connected; otherwise nothing is written here.
                            val uiNavigator = NavigatorRegistry.uiNavigator
                            if (uiNavigator != null && !uiNavigator.isSocketConnected()) {
                                // communityId is copied from the nested community object before
                                // the model is saved.
                                model.communityId = model.community?.communityId
                                if ((null != model.latestMessages) && model.latestMessages!!.size > 0) {
                                    // The first latest message gets the same fixed local state as
                                    // in manageReplySuccess before the loop is saved.
                                    val messageModel = model.latestMessages!![0]
                                    messageModel.localVideoPath = ""
                                    messageModel.localImagePath = ""
                                    messageModel.videoUploadStatus = 3
                                    messageModel.imageUploadStatus = 2
                                    messageModel.dpUploadStatus = 2
                                    messageModel.compressionStatus = 1
                                    messageModel.ffMpegCommand = ""
                                    messageModel.isRetry = false
                                    messageModel.convType = VideoConvType.LOOP.value
                                    val mediaUrl = messageModel.mediaUrl
                                    // With a media URL, updateLoopRelatedIdsByLocalPath gets the
                                    // model and both candidate paths, then the loop is inserted or
                                    // updated and a completion event carries the path, loop id and
                                    // message id; without a media URL nothing is stored or posted.
                                    // chatId and messageId must be present, because the non-null
                                    // assertions throw into the catch below.
                                    if (!TextUtils.isEmpty(mediaUrl)) {
                                        val fileName = if (mediaUrl != null) {
                                            mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1)
                                        } else {
                                            null
                                        }
                                        val newPathWithExt =
                                            context.getExternalFilesDir("merge_video")?.absolutePath + File.separator + fileName
                                        val cachePathWithExt =
                                            context.cacheDir.absolutePath + File.separator + fileName
                                        (Utility.getDBHelper() as QueryDataHelper).updateLoopRelatedIdsByLocalPath(
                                            model,
                                            newPathWithExt,
                                            cachePathWithExt
                                        )
                                        (Utility.getDBHelper() as QueryDataHelper).insertORUpdateLoop(
                                            model
                                        )
                                        val eventBus =
                                            LoopVideoAPICompleteEvent()
                                        eventBus.localVideoPath = newPathWithExt
                                        eventBus.createdLoopId = model.chatId!!
                                        eventBus.newMessageId = messageModel.messageId!!
                                        eventBus.loopsModel = model
                                        EventBus.getDefault().post(eventBus)
                                    }
                                } else {
                                    (Utility.getDBHelper() as QueryDataHelper).insertORUpdateLoop(
                                        model
                                    )
                                    // A loop returned without latest messages is saved as it is
                                    // and announced with only its id and model.
                                    val eventBus =
                                        LoopVideoAPICompleteEvent()
                                    eventBus.createdLoopId = model.chatId!!
                                    eventBus.loopsModel = model
                                    EventBus.getDefault().post(eventBus)
                                }
                            }
                        } catch (e: Exception) {
                            Utility.showLogException(e)
                        }
                    }
                }

                override fun onFailure(error: String) {
                    BaseAPIService.dismissProgressDialog()
                    // Failures are handled only when from equals loop, ignoring case; for any
                    // other value the dismissed dialog is the only effect.
                    if (from.equals("loop", ignoreCase = true)) {
                        try {
                            val eventBus =
                                AILoopVideoAPICompleteEvent()
                            eventBus.setSuccess(false)
                            EventBus.getDefault().post(eventBus)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (!TextUtils.isEmpty(error)) {
                            // An error that is not JSON becomes an empty object, so its code is
                            // empty and it takes the retry branch.
                            val jObject = try {
                                JSONObject(error)
                            } catch (e: JSONException) {
                                JSONObject()
                            }
                            val code = jObject.optString("code", "")
                            // Code 5227 deletes the pending loop by its local video path and posts
                            // ConversationUpdateEvent with the community id; every other code
                            // marks the video for retry.
                            if (code == "5227") {
                                if (Utility.getDBHelper() != null) {
                                    (Utility.getDBHelper() as QueryDataHelper).deleteLoopByLocalPath(
                                        extraParams.videoFile
                                    )
                                }
                                EventBus.getDefault()
                                    .post(ConversationUpdateEvent(extraParams.communityId, true))
                            } else {
                                if (Utility.getDBHelper() != null) {
                                    (Utility.getDBHelper() as QueryDataHelper).updateRetryStatusForLoopVideo(
                                        extraParams.videoFile,
                                        true
                                    )
                                }
                                EventBus.getDefault().post(ConversationUpdateEvent(true))
                            }
                        } else {
                            // An empty error string is handled like an unknown code and marked for
                            // retry.
                            if (Utility.getDBHelper() != null) {
                                (Utility.getDBHelper() as QueryDataHelper).updateRetryStatusForLoopVideo(
                                    extraParams.videoFile,
                                    true
                                )
                            }
                            EventBus.getDefault().post(ConversationUpdateEvent(true))
                        }
                    }
                }
            }, "V4_POST", false)
        } catch (e: Exception) {
            // Errors while building the member list or sending are only logged; no retry flag is
            // set for them.
            Utility.showLogException(e)
        }
    }

    /**
     * method to extract hashtags from string (used in group description)
     */
    @JvmStatic
    fun extractHashtags(input: String): String {
        // Collects the text after each # up to the next whitespace and joins the pieces with
        // commas; text without hashtags, or any exception, gives an empty string. Because \S+ also
        // matches # and punctuation, a #x#y b gives the single tag x#y, and #sun! gives sun!.
        try {
            val matcher = Pattern.compile("#(\\S+)").matcher(input)
            val hashtags: MutableList<String> = ArrayList()
            while (matcher.find()) {
                val hashtag = matcher.group(1)
                if (hashtag != null) {
                    hashtags.add(hashtag)
                }
            }
            // Example: #beach and #sun builds beach,sun, and then its last character, the extra
            // comma, is cut off.
            return if (hashtags.size > 0) {
                val builder = StringBuilder()
                for (i in hashtags.indices) {
                    builder.append(hashtags[i]).append(",")
                }
                val tagString = builder.toString()
                if (!TextUtils.isEmpty(tagString)) {
                    tagString.substring(0, tagString.length - 1)
                } else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * method to send comment for a video/reaction to a video in group chat
     */
    fun sendCommentAPI(
        context: Context,
        chatId: String,
        videoId: String,
        extraParams: VideoParamsModel
    ) {
        // Marks a timing session before the request; after a successful post,
        // NetworkTimingManager.addApiDetails adds its details to the analytics map.
        NetworkTimingManager.session = true
        try {
            val apiValues = JSONObject()
            var fileName = ""
            // Text comments send no file or thumbnail name; other types send the last path segment
            // of each file, prefixed with the stored user id when it starts with an underscore,
            // e.g. _c.mp4 becomes u42_c.mp4.
            if (extraParams.fileType != CommentFileType.TEXT.value) {
                val videoFilePath = extraParams.videoFile
                val videoFile = File(videoFilePath)
                fileName = videoFile.name
                val imageFile = File(extraParams.imageFile)
                var imageFileName = imageFile.name
                if (fileName.startsWith("_")) {
                    val userId =
                        SharedPrefUtils.getStringPreference(context, "genu_user")
                    fileName = userId + fileName
                }
                if (imageFileName.startsWith("_")) {
                    val userId =
                        SharedPrefUtils.getStringPreference(context, "genu_user")
                    imageFileName = userId + imageFileName
                }
                apiValues.put("file_name", fileName)
                apiValues.put("thumbnail_name", imageFileName)
            }
            // conversation_id carries the video being commented on, and chat_id carries its chat.
            apiValues.put("conversation_id", videoId)
            apiValues.put("chat_id", chatId)
            apiValues.put(
                "link", if (TextUtils.isEmpty(extraParams.link)) "" else extraParams.link
            )
            apiValues.put("duration", extraParams.duration)
            apiValues.put("type", extraParams.fileType)
            if (!TextUtils.isEmpty(extraParams.commentText)) apiValues.put(
                "comment_text",
                extraParams.commentText
            )
            if (!TextUtils.isEmpty(extraParams.commentData)) apiValues.put(
                "comment_data",
                extraParams.commentData
            )
            if (!TextUtils.isEmpty(extraParams.selectedQuestions)) {
                apiValues.put(
                    "questions",
                    JSONArray(extraParams.selectedQuestions)
                )
            }
            if (!TextUtils.isEmpty(extraParams.metaData)) {
                val metaData = JSONObject(extraParams.metaData)
                // duration inside meta_data is overwritten with the top-level duration, so both
                // values match.
                metaData.put("duration", extraParams.duration)
                apiValues.put("meta_data", metaData)
            }
            val apiMsgBody = apiValues.toString()
            val apiRequestBody = Utility.getRequestBody(apiMsgBody)
            // Posts to comment/create with POST.
            BaseAPIService(context, "comment/create", apiRequestBody, true, object :
                ResponseListener {
                override fun onSuccess(response: String) {
                    // Without a database helper, a successful comment is not stored, logged or
                    // announced.
                    if (null != Utility.getDBHelper()) {
                        try {
                            // updateComment receives the server's comment model together with the
                            // local video path the comment was sent with.
                            val data = JSONObject(response)
                            val dataObj = data.getJSONObject("data")
                            val model =
                                Gson().fromJson(dataObj.toString(), CommentModel::class.java)
                            (Utility.getDBHelper() as QueryDataHelper).updateComment(
                                model,
                                extraParams.videoFile
                            )
                            // The analytics map starts with the generic identity parameters from
                            // getEPIdentityModel, then adds video, comment, topic and question
                            // data.
                            val dataMap = HashMap<String, Any?>()
                            AppCompatEmbedActivity.getEPIdentityModel(
                                context
                            ).addGenericParamsForEvent(dataMap)
                            dataMap["video_id"] = videoId
                            dataMap["content_id"] = model?.commentId ?: ""
                            dataMap["content_category"] = Utility.getContentType(
                                "comment"
                            )
                            if (!TextUtils.isEmpty(extraParams.metaData)) {
                                val metaData =
                                    JSONObject(extraParams.metaData)
                                val afTopic =
                                    Utility.getAFTopic(
                                        context,
                                        metaData.optString("topic", "")
                                    )
                                if (!TextUtils.isEmpty(afTopic)) dataMap["sticker_label"] =
                                    afTopic
                            }
                            dataMap["question"] =
                                !TextUtils.isEmpty(extraParams.selectedQuestions)
                            dataMap["event_record_screen"] = "comment"
                            dataMap["event_target_screen"] = "none"
                            NetworkTimingManager.addApiDetails(dataMap)
                            GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "Commented On Video", dataMap, LogType.EVENT)
                            // The non-retry PostCommentEvent carries the server model and the
                            // local path.
                            val eventBus = PostCommentEvent()
                            eventBus.setRetry(false)
                            eventBus.localFilePath = extraParams.videoFile
                            eventBus.commentModel = model
                            EventBus.getDefault().post(eventBus)
                            // Mention events are sent only when commentData is present, using the
                            // server's comment id.
                            if (!TextUtils.isEmpty(extraParams.commentData)) {
                                sendCommentUserMentionsLogs(
                                    context, model?.commentId ?: "", extraParams.commentData
                                )
                            }
                            // The wallet event for comments is triggered last, for the commented
                            // video id.
                            WalletManager.callAPIForWalletEvent(
                                context, videoId, WalletEventType.COMMENTS
                            )
                        } catch (e: Exception) {
                            Utility.showLogException(e)
                        }
                    }
                }

                override fun onFailure(error: String) {
                    try {
                        val errorJson = JSONObject(error)
                        val errorCode = errorJson.optString("code", "")
                        // Code 5175 deletes the local comment by its path and posts no event;
                        // every other code flags it for retry and posts a retry PostCommentEvent.
                        if (errorCode.equals("5175", ignoreCase = true)) {
                            if (null != Utility.getDBHelper()) {
                                (Utility.getDBHelper() as QueryDataHelper).deleteCommentByPath(
                                    extraParams.videoFile
                                )
                            }
                        } else {
                            if (null != Utility.getDBHelper()) (Utility.getDBHelper() as QueryDataHelper).updateCommentRetryStatus(
                                extraParams.videoFile,
                                true
                            )
                            val eventBus = PostCommentEvent()
                            eventBus.setRetry(true)
                            eventBus.localFilePath = extraParams.videoFile
                            EventBus.getDefault().post(eventBus)
                        }
                    } catch (e: Exception) {
                        // A non-JSON error body ends up here and gets the same retry handling as
                        // an unknown code.
                        e.printStackTrace()
                        if (null != Utility.getDBHelper()) (Utility.getDBHelper() as QueryDataHelper).updateCommentRetryStatus(
                            extraParams.videoFile,
                            true
                        )
                        val eventBus = PostCommentEvent()
                        eventBus.setRetry(true)
                        eventBus.localFilePath = extraParams.videoFile
                        EventBus.getDefault().post(eventBus)
                    }
                }
            }, "POST", false)
        } catch (e: Exception) {
            // Errors while building the body, such as invalid JSON in selectedQuestions or
            // metaData, are logged; nothing is sent and no retry flag is set.
            Utility.showLogException(e)
        }
    }
}
