/*
 * Keeps one socket.io connection for the whole process in a singleton, copies server chat events
 * into the local database and rebroadcasts them on the default EventBus. initSocket stores two
 * directories and, when the brand config enables sockets, opens the connection on a background
 * executor. connectSocket builds the socket with either a token query or a bearer header,
 * registers one listener per server event name and connects. Each handler reads the first event
 * argument as a JSONObject, writes through the QueryDataHelper cast of getDBHelper(), then posts
 * events so screens refresh. disconnectSocket and socketConnectDisconnect tear the connection down
 * and rebuild it, and isSocketConnected reports its state.
 */
package com.lanmedor.ui.data.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuinClassResolver.getCameraActivityClass
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants.SOCKET
import com.lanmedor.core.common.AppVisibilityDetector
import com.lanmedor.core.common.SharedPrefUtils.getStringPreference
import com.lanmedor.core.common.Utility.getDBHelper
import com.lanmedor.core.common.Utility.getTopActivity
import com.lanmedor.core.common.Utility.isOldUser
import com.lanmedor.core.common.Utility.showLog
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.eventbus.RefreshUnReadMessageCountEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.ui.common.DefaultExecutorSupplier
import com.lanmedor.ui.common.UIUtility.showUploadSuccessSnackBar
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.data.eventbus.ConversationSubscriptionChangeEvent
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.LoopVideoAPICompleteEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.File
import java.net.URISyntaxException
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The object holds File references, not a Context; the Context given to initSocket is used during
 * setup and by the background connect task.
 */
@SuppressLint("StaticFieldLeak")
object SocketManager {

    /**
     * The single socket instance. It is replaced when connectSocket finds it null or not
     * connected, and it is read by disconnectSocket and isSocketConnected; it is assigned on the
     * executor thread.
     */
    private var mSocket: Socket? = null
    /**
     * App-specific external directory named merge_video, set by initSocket. Handlers join it with
     * the server file name to build the local video path for a message that has media.
     * getExternalFilesDir can return null when external storage is unavailable.
     */
    private var mergeVideoDir: File? = null
    /**
     * App cache directory, set by initSocket; used to build the second local path that is passed
     * with the media path to the database helpers.
     */
    private var cacheDir: File? = null

    /**
     * Runs on the light-weight background executor from initSocket. It returns early while a
     * connected socket exists, so repeated initSocket calls do not open a second live connection.
     */
    private fun connectSocket(context: Context) {
        try {
            if (mSocket != null && mSocket!!.connected()) return

            // Two ways to authenticate. When isOldUser is true, the stored token goes in the
            // connection query string. Otherwise, the stored access token is sent as an
            // authorization header with the bearer scheme. Both values are read from shared
            // preferences on every connect attempt, so a changed token is picked up by the next
            // connection.
            if (isOldUser(context)) {
                val genuxat = getStringPreference(context, "genu_xat")
                val opts = IO.Options()
                opts.query = "token=$genuxat"
                // WebSocket is listed first and HTTP long-polling second as the allowed
                // transports.
                opts.transports = arrayOf("websocket", "polling")
                // IO.socket throws URISyntaxException for a malformed SOCKET URL. The empty catch
                // below swallows it, so mSocket is not reassigned and no connection is attempted.
                mSocket = IO.socket(SOCKET, opts)
            } else {
                val genuAT = getStringPreference(context, "gn-access-token")
                val opts = IO.Options.builder().setExtraHeaders(Collections.singletonMap("authorization", listOf("bearer $genuAT"))).setTransports(arrayOf("websocket", "polling")).build()
                mSocket = IO.socket(SOCKET, opts)
            }
            // Listeners are registered before connect(), so events that arrive right after the
            // handshake already have handlers. Each server event name below maps to one handler in
            // this object; events with no registered name are not handled here.
            mSocket!!.on(Socket.EVENT_DISCONNECT, disconnectListener)
            mSocket!!.on(Socket.EVENT_CONNECT, connectListener)
            mSocket!!.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
            mSocket!!.on("unauthorized", unauthorizedListener)
            mSocket!!.on("New Notification", newNotificationListener)
            mSocket!!.on("Conversation Created", conversationCreatedListener)
            mSocket!!.on("Message Sent", messageSentListener)
            mSocket!!.on("Conversation Joined", conversationJoinedListener)
            mSocket!!.on("Message Received", messageReceivedListener)
            mSocket!!.on("Conversation Deleted", conversationDeletedListener)
            mSocket!!.on("Conversation Settings Changed", conversationSettingsListener)
            mSocket!!.on("Group Updated", groupUpdatedListener)
            mSocket!!.on("Member Added", memberAddedListener)
            mSocket!!.on("Member Removed", memberRemovedListener)
            mSocket!!.on("Conversation Left", conversationLeftListener)
            mSocket!!.on("Message Deleted", messageDeletedListener)
            mSocket!!.on("Message Updated", messageUpdatedListener)
            mSocket!!.on("Conversation Subscribed", conversationSubscribedListener)
            mSocket!!.on("Conversation Unsubscribed", conversationUnsubscribedListener)
            // Lets the client's manager retry after a drop. disconnectSocket turns this off again
            // before closing.
            mSocket!!.io().reconnection(true)
            mSocket!!.connect()
        } catch (ignored: URISyntaxException) {
        }
    }

    /**
     * Each Emitter.Listener field forwards its args to a private handler. The fields are the
     * objects passed to on(), created once with the object. Handlers run on the socket client's
     * event thread, so their database writes and EventBus posts happen off the main thread.
     */
    private val connectListener = Emitter.Listener { args: Array<Any> -> onConnect(args) }

    private fun onConnect(args: Array<Any>) {
        showLog("On Socket", "Connected")
    }

    private val conversationCreatedListener = Emitter.Listener { args: Array<Any> -> onConversationCreated(args) }

    /**
     * Handles a newly created loop. The payload is parsed into LoopsModel, the nested community id
     * is copied onto the model, and the first latest message is set to the common stored state. If
     * that message has a media URL, the loop's ids are linked to the local file paths before it is
     * saved, and the completion event carries the local video path and new message id. Otherwise,
     * the fallback saves the loop and posts an event with only the loop and its id.
     */
    private fun onConversationCreated(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation Created: " + args[0])
            // args[0] must be a JSONObject. Any other type throws ClassCastException, and empty
            // args throw an index error; the catch below prints both, so the handler just stops.
            val conversation = args[0] as JSONObject
            val loopsModel = Gson().fromJson(conversation.toString(), LoopsModel::class.java)

            if (loopsModel != null) {
                if (getDBHelper() != null) {
                    // communityId comes from the nested community object and is null when the
                    // payload has none.
                    loopsModel.communityId = loopsModel.community?.communityId

                    loopsModel.latestMessages?.let {
                        if (it.isNotEmpty()) {
                            val messageModel = it[0]
                            // The same fixed values are applied in onMessageReceived and
                            // onMessageSent, so a message stored from any socket event starts in
                            // one shared state: empty local paths and ffmpeg command, video status
                            // 3, image and display-picture status 2, compression status 1, no
                            // retry, and the LOOP conversation type.
                            messageModel.localVideoPath = ""
                            messageModel.localImagePath = ""
                            messageModel.let { mm ->
                                mm.videoUploadStatus = 3
                                mm.imageUploadStatus = 2
                                mm.dpUploadStatus = 2
                                mm.compressionStatus = 1
                                mm.ffMpegCommand = ""
                                mm.isRetry = false
                                mm.convType = VideoConvType.LOOP.value
                            }

                            val mediaUrl = messageModel.mediaUrl
                            if (!TextUtils.isEmpty(mediaUrl)) {
                                // The server file name is everything after the last slash. For
                                // example, a URL ending in /videos/abc.mp4 gives abc.mp4; a URL
                                // with no slash has lastIndexOf -1, so the whole string is used.
                                val serverFileName = mediaUrl?.substring(mediaUrl.lastIndexOf('/') + 1)
                                // Example: with mergeVideoDir at /x/files/merge_video and file
                                // abc.mp4, the path is /x/files/merge_video/abc.mp4. The cache
                                // path is built the same way under cacheDir.
                                val newFilePath = mergeVideoDir?.absolutePath + File.separator + serverFileName
                                // updateLoopRelatedIdsByLocalPath receives both local paths and
                                // runs before insertORUpdateLoop; the two calls keep that order.
                                val cacheFilePath = cacheDir?.absolutePath + File.separator + serverFileName
                                (getDBHelper() as QueryDataHelper).updateLoopRelatedIdsByLocalPath(loopsModel, newFilePath, cacheFilePath)
                                (getDBHelper() as QueryDataHelper).insertORUpdateLoop(loopsModel)

                                val loopVideoAPIComplete = LoopVideoAPICompleteEvent()
                                loopVideoAPIComplete.setLocalVideoPath(newFilePath)
                                loopVideoAPIComplete.setLoopsModel(loopsModel)
                                // chatId and messageId are forced non-null with !!. A payload
                                // missing either one throws here, after both database writes have
                                // run, so no event is posted.
                                loopVideoAPIComplete.setCreatedLoopId(loopsModel.chatId!!)
                                loopVideoAPIComplete.setNewMessageId(messageModel.messageId!!)
                                EventBus.getDefault().post(loopVideoAPIComplete)
                                // With an empty mediaUrl, as for a text post, the fallback below
                                // stores the loop instead.
                                return
                            }
                        }
                    }

                    (getDBHelper() as QueryDataHelper).insertORUpdateLoop(loopsModel)

                    // Reached when a database helper exists but latestMessages is null or empty,
                    // or when its first message has an empty media URL.
                    val loopVideoAPIComplete = LoopVideoAPICompleteEvent()
                    loopVideoAPIComplete.setCreatedLoopId(loopsModel.chatId!!)
                    loopVideoAPIComplete.setLoopsModel(loopsModel)
                    EventBus.getDefault().post(loopVideoAPIComplete)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationDeletedListener = Emitter.Listener { args: Array<Any> -> onConversationDeleted(args) }

    /**
     * Removes the loop with the given chat_id locally, then posts a ConversationDeleteEvent and an
     * RTUpdateEvent flagged as a deletion. Both events are posted even when the database helper is
     * null. A missing chat_id makes getString throw, so nothing is deleted or posted.
     */
    private fun onConversationDeleted(args: Array<Any>) {
        try {
            showLog("TAG", "Delete Loop: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            if (getDBHelper() != null) {
                val arrayList = ArrayList<String>()
                arrayList.add(groupId)
                (getDBHelper() as QueryDataHelper).deleteLoops(arrayList)
            }
            val conversationDeleteEvent = ConversationDeleteEvent()
            conversationDeleteEvent.chatId = groupId
            EventBus.getDefault().post(conversationDeleteEvent)

            val rtUpdateEvent = RTUpdateEvent()
            rtUpdateEvent.chatId = groupId
            rtUpdateEvent.isDelete = true
            EventBus.getDefault().post(rtUpdateEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationJoinedListener = Emitter.Listener { args: Array<Any> -> onConversationJoined(args) }

    /**
     * Upserts the joined loop as a one-element list, then posts a conversation-list refresh and an
     * unread-count refresh. All of this is skipped when the database helper is null.
     */
    private fun onConversationJoined(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation Joined: " + args[0])
            val conversation = args[0] as JSONObject
            val loopsModel = Gson().fromJson(conversation.toString(), LoopsModel::class.java)

            if (loopsModel != null) {
                if (getDBHelper() != null) {
                    val arrayList = ArrayList<LoopsModel>()
                    arrayList.add(loopsModel)
                    (getDBHelper() as QueryDataHelper).insertORUpdateLoops(arrayList)
                    EventBus.getDefault().post(ConversationUpdateEvent(true))
                    EventBus.getDefault().post(RefreshUnReadMessageCountEvent())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationLeftListener = Emitter.Listener { args: Array<Any> -> onConversationLeft(args) }

    /**
     * Does the same local delete as onConversationDeleted, but marks the ConversationDeleteEvent
     * as a leave and posts no RTUpdateEvent.
     */
    private fun onConversationLeft(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation Left: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            if (getDBHelper() != null) {
                val arrayList = ArrayList<String>()
                arrayList.add(groupId)
                (getDBHelper() as QueryDataHelper).deleteLoops(arrayList)
            }
            val conversationDeleteEvent = ConversationDeleteEvent()
            conversationDeleteEvent.chatId = groupId
            conversationDeleteEvent.setConvLeave(true)
            EventBus.getDefault().post(conversationDeleteEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationSettingsListener = Emitter.Listener { args: Array<Any> -> onConversationSettingsUpdated(args) }

    /**
     * Acts only when the payload has a settings object. The raw settings JSON string is stored
     * against the chat, and the parsed SettingsModel goes out on the RTUpdateEvent. Without
     * settings, nothing is written or posted. A missing chat_id throws before any of this.
     */
    private fun onConversationSettingsUpdated(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation Settings Updated: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            val settingsObj = jsonObject.optJSONObject("settings")
            if (settingsObj != null) {
                val settingModel = Gson().fromJson(settingsObj.toString(), SettingsModel::class.java)

                if (getDBHelper() != null) (getDBHelper() as QueryDataHelper).updateSettingsInLoopMaster(groupId, settingsObj.toString())

                EventBus.getDefault().post(ConversationUpdateEvent(true))

                val rtUpdateEvent = RTUpdateEvent()
                rtUpdateEvent.chatId = groupId
                // settingsModel is left unset on the event if parsing returned null.
                if (settingModel != null) rtUpdateEvent.settingsModel = settingModel
                rtUpdateEvent.isDelete = false
                EventBus.getDefault().post(rtUpdateEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val groupUpdatedListener = Emitter.Listener { args: Array<Any> -> onGroupUpdated(args) }

    /**
     * Writes the group and posts a list refresh, then resolves the owning chat through
     * getChatIdByGroupId. The RTUpdateEvent is posted only when that lookup returns a non-empty
     * chat id. Nothing happens when the database helper is null.
     */
    private fun onGroupUpdated(args: Array<Any>) {
        try {
            showLog("TAG", "Group Updated: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupModel = Gson().fromJson(jsonObject.toString(), GroupModel::class.java)
            if (groupModel != null) {
                if (getDBHelper() != null) {
                    (getDBHelper() as QueryDataHelper).updateGroupInLoopGroupMaster(groupModel)
                    EventBus.getDefault().post(ConversationUpdateEvent(true))

                    val chatId = (getDBHelper() as QueryDataHelper).getChatIdByGroupId(groupModel.groupId)
                    if (!TextUtils.isEmpty(chatId)) {
                        val rtUpdateEvent = RTUpdateEvent()
                        rtUpdateEvent.chatId = chatId
                        rtUpdateEvent.groupModel = groupModel
                        rtUpdateEvent.isDelete = false
                        EventBus.getDefault().post(rtUpdateEvent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val memberAddedListener = Emitter.Listener { args: Array<Any> -> onMemberAdded(args) }

    /**
     * Parses the members array, upserts the members under chat_id, then calls
     * updateNoOfGroupMembers for the same chat, in that order. The list refresh is posted only
     * after both writes. An absent or empty members array, or a null database helper, means
     * nothing is written or posted.
     */
    @SuppressLint("CheckResult")
    private fun onMemberAdded(args: Array<Any>) {
        try {
            showLog("TAG", "Member Added: " + args[0])
            val jsonObject = args[0] as JSONObject
            val chatId = jsonObject.getString("chat_id")
            jsonObject.getString("group_id")
            val membersObj = jsonObject.optJSONArray("members")
            if (membersObj != null && membersObj.length() > 0) {
                // TypeToken keeps the generic element type, which erasure would otherwise drop, so
                // Gson builds MembersModel objects instead of generic maps.
                val type = object : TypeToken<ArrayList<MembersModel>>() {}.type
                val membersList: ArrayList<MembersModel>? = Gson().fromJson(membersObj.toString(), type)
                if (!membersList.isNullOrEmpty()) {
                    if (getDBHelper() != null) {
                        (getDBHelper() as QueryDataHelper).insertORUpdateGroupMembers(chatId, membersList)
                        (getDBHelper() as QueryDataHelper).updateNoOfGroupMembers(chatId)
                        EventBus.getDefault().post(ConversationUpdateEvent(true))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val memberRemovedListener = Emitter.Listener { args: Array<Any> -> onMemberRemoved(args) }

    /**
     * Collects member_id from each array element, removes those members from the chat, then
     * updates the member count before posting a list refresh. An element without member_id adds an
     * empty string to the id list.
     */
    @SuppressLint("CheckResult")
    private fun onMemberRemoved(args: Array<Any>) {
        try {
            showLog("TAG", "Member Removed: " + args[0])
            val jsonObject = args[0] as JSONObject
            // Holds the chat_id value; the removal and the recount are both keyed by it.
            val groupId = jsonObject.getString("chat_id")
            jsonObject.getString("group_id")
            val membersObj = jsonObject.optJSONArray("members")
            if (membersObj != null && membersObj.length() > 0) {
                val membersIds = ArrayList<String>()

                val membersObjLength = membersObj.length()
                for (i in 0 until membersObjLength) {
                    val membersModel = membersObj.optJSONObject(i)
                    membersIds.add(membersModel.optString("member_id", ""))
                }
                if (membersIds.size > 0) {
                    if (getDBHelper() != null) {
                        (getDBHelper() as QueryDataHelper).removeGroupMembers(groupId, membersIds)
                        (getDBHelper() as QueryDataHelper).updateNoOfGroupMembers(groupId)
                        EventBus.getDefault().post(ConversationUpdateEvent(true))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val messageDeletedListener = Emitter.Listener { args: Array<Any> -> onMessageDeleted(args) }

    /**
     * Deletes the stored video row by message_id, then posts a list refresh and a
     * MessageUpdateEvent flagged as deleted with both ids. These events go out even when the
     * database helper is null. A missing chat_id or message_id throws before anything is done.
     */
    private fun onMessageDeleted(args: Array<Any>) {
        try {
            showLog("TAG", "Message Deleted: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            val messageId = jsonObject.getString("message_id")

            if (getDBHelper() != null) (getDBHelper() as QueryDataHelper).deleteLoopVideoByMessageId(messageId)

            EventBus.getDefault().post(ConversationUpdateEvent(true))
            val event = MessageUpdateEvent()
            event.messageId = messageId
            event.chatId = groupId
            event.isDeleted = true
            EventBus.getDefault().post(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val messageUpdatedListener = Emitter.Listener { args: Array<Any> -> onMessageUpdated(args) }

    /**
     * The raw message JSONObject goes both to the database helper and, unparsed, to EditPostEvent,
     * so subscribers get the server's fields as sent. A payload without message makes
     * getJSONObject throw, and nothing is stored or posted.
     */
    private fun onMessageUpdated(args: Array<Any>) {
        try {
            showLog("TAG", "Message Updated: " + args[0])
            val jsonObject = args[0] as JSONObject
            val message = jsonObject.getJSONObject("message")
            if (getDBHelper() != null) (getDBHelper() as QueryDataHelper).updateLoopMessageFromEditPost(message)

            val editPostEvent = EditPostEvent()
            editPostEvent.messageJsonObj = message
            EventBus.getDefault().post(editPostEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val messageReceivedListener = Emitter.Listener { args: Array<Any> -> onMessageReceived(args) }

    /**
     * Stores a message from another user. It inserts the message, updates the chat's
     * latest-message time and post count, then updates its unread count. A list refresh and a
     * MessageUpdateEvent marked not-self are always posted; the unread-count refresh only when
     * updateUnReadMessageCount returns true. Everything is skipped without a database helper or a
     * message object.
     */
    private fun onMessageReceived(args: Array<Any>) {
        try {
            showLog("TAG", "Message Received: " + args[0])
            val jsonObject = args[0] as JSONObject
            if (getDBHelper() != null) {
                // optString with a default gives an empty chat id when chat_id is missing, instead
                // of throwing as getString does in other handlers.
                val groupId = jsonObject.optString("chat_id", "")
                val messageObj = jsonObject.optJSONObject("message")
                if (messageObj != null) {
                    val messageModel = Gson().fromJson(messageObj.toString(), MessageModel::class.java)
                    // The envelope's chat id overwrites any chat id parsed from the nested message
                    // object.
                    messageModel.chatId = groupId

                    messageModel.let { mm ->
                        mm.localVideoPath = ""
                        mm.localImagePath = ""
                        mm.videoUploadStatus = 3
                        mm.imageUploadStatus = 2
                        mm.dpUploadStatus = 2
                        mm.compressionStatus = 1
                        mm.ffMpegCommand = ""
                        mm.isRetry = false
                        mm.convType = VideoConvType.LOOP.value
                    }

                    (getDBHelper() as QueryDataHelper).insertLoopVideo(messageModel)
                    (getDBHelper() as QueryDataHelper).updateLatestMessageAt(groupId)
                    (getDBHelper() as QueryDataHelper).updateNoOfGroupPosts(groupId)

                    val isUpdated = (getDBHelper() as QueryDataHelper).updateUnReadMessageCount(groupId)
                    EventBus.getDefault().post(ConversationUpdateEvent(true))

                    val messageEvent = MessageUpdateEvent()
                    messageEvent.messageId = messageModel.messageId
                    messageEvent.chatId = groupId
                    messageEvent.isDeleted = false
                    messageEvent.isSentByMySelf = false
                    messageEvent.messageModel = messageModel
                    EventBus.getDefault().post(messageEvent)

                    if (isUpdated) EventBus.getDefault().post(RefreshUnReadMessageCountEvent())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val messageSentListener = Emitter.Listener { args: Array<Any> -> onMessageSent(args) }

    /**
     * Confirms the current user's own message. If its id is not stored yet, it gets the common
     * stored state, is linked to the local file built from its media URL, and is inserted, and a
     * LoopVideoAPICompleteEvent is posted. A stored id skips all that. Either way, a
     * MessageUpdateEvent marked as self-sent follows, and an upload-success snackbar may be shown
     * for the matching loop.
     */
    private fun onMessageSent(args: Array<Any>) {
        // Stays empty when the message has no media URL, so the completion event then carries an
        // empty local path.
        var newFilePath = ""
        try {
            showLog("TAG", "Message Sent: " + args[0])
            val jsonObject = args[0] as JSONObject
            if (getDBHelper() != null) {
                val groupId = jsonObject.optString("chat_id", "")
                val messageObj = jsonObject.optJSONObject("message")
                val communityObj = jsonObject.optJSONObject("community")
                var communityModel: CommunityModel? = null
                if (communityObj != null) {
                    communityModel = Gson().fromJson(communityObj.toString(), CommunityModel::class.java)
                }
                if (messageObj != null) {
                    val messageModel = Gson().fromJson(messageObj.toString(), MessageModel::class.java)

                    // Only a result of 0 counts as a new id. Any other value skips the insert, so
                    // a repeated Message Sent event for the same id does not store it twice.
                    if ((getDBHelper() as QueryDataHelper).isMessageIdExists(messageModel?.messageId) == 0) {
                        messageModel.let {
                            it.chatId = groupId
                            it.localVideoPath = ""
                            it.localImagePath = ""
                            it.videoUploadStatus = 3
                            it.imageUploadStatus = 2
                            it.dpUploadStatus = 2
                            it.compressionStatus = 1
                            it.ffMpegCommand = ""
                            it.isRetry = false
                            it.convType = VideoConvType.LOOP.value
                            val mediaUrl = it.mediaUrl
                            if (!TextUtils.isEmpty(mediaUrl)) {
                                val serverFileName = mediaUrl?.substring(mediaUrl.lastIndexOf('/') + 1)
                                newFilePath = mergeVideoDir?.absolutePath + File.separator + serverFileName
                                // updateMessageIdByLocalPath receives both local paths and runs
                                // before insertLoopVideo, so the path-based update comes ahead of
                                // the insert.
                                val cacheFilePath = cacheDir?.absolutePath + File.separator + serverFileName
                                (getDBHelper() as QueryDataHelper).updateMessageIdByLocalPath(it.messageId, newFilePath, cacheFilePath)
                            }
                            (getDBHelper() as QueryDataHelper).insertLoopVideo(it)
                            (getDBHelper() as QueryDataHelper).updateLatestMessageAt(groupId)

                            val loopVideoAPIComplete = LoopVideoAPICompleteEvent()
                            loopVideoAPIComplete.setLocalVideoPath(newFilePath)
                            loopVideoAPIComplete.setNewMessageId(it.messageId!!)
                            EventBus.getDefault().post(loopVideoAPIComplete)
                        }
                    }
                    // Posted whether or not the message was new. chatId is set on messageModel
                    // only in the new-id branch; for a stored id it keeps whatever the nested
                    // message object held, and the lookup below uses that value.
                    val event = MessageUpdateEvent()
                    event.messageId = messageModel.messageId
                    event.chatId = groupId
                    event.isDeleted = false
                    event.isSentByMySelf = true
                    event.messageModel = messageModel
                    EventBus.getDefault().post(event)

                    // Looks up the stored loop for this chat and message. The community parsed
                    // from the envelope is attached only to this in-memory model for the snackbar.
                    val loopsModel = (getDBHelper() as QueryDataHelper).getLoopByChatIdAndMessageId(messageModel.chatId, messageModel.messageId)
                    if (loopsModel != null) {
                        loopsModel.community = communityModel
                        // The top activity name is compared, ignoring case, with the resolved
                        // camera activity class name. The snackbar is skipped while that activity
                        // is on top.
                        if (!getTopActivity(AppVisibilityDetector.currentActivity).equals(getCameraActivityClass("CameraNewActivity")?.name, ignoreCase = true))
                            showUploadSuccessSnackBar(AppVisibilityDetector.currentActivity, loopsModel, false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationSubscribedListener = Emitter.Listener { args: Array<Any> -> onConversationSubscribed(args) }

    /**
     * Only broadcasts the subscription change; nothing is written to the database. A missing
     * chat_id throws and nothing is posted.
     */
    private fun onConversationSubscribed(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation Subscribed: " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            val subscribeEvent = ConversationSubscriptionChangeEvent()
            subscribeEvent.chatId = groupId
            subscribeEvent.isSubscribed = true
            EventBus.getDefault().post(subscribeEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val conversationUnsubscribedListener = Emitter.Listener { args: Array<Any> -> onConversationUnsubscribed(args) }

    /**
     * Mirror of onConversationSubscribed, posting the change with isSubscribed set to false.
     */
    private fun onConversationUnsubscribed(args: Array<Any>) {
        try {
            showLog("TAG", "Conversation UnSubscribed : " + args[0])
            val jsonObject = args[0] as JSONObject
            val groupId = jsonObject.getString("chat_id")
            val unSubscribeEvent = ConversationSubscriptionChangeEvent()
            unSubscribeEvent.chatId = groupId
            unSubscribeEvent.isSubscribed = false
            EventBus.getDefault().post(unSubscribeEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val newNotificationListener = Emitter.Listener { args: Array<Any> -> onNewNotification(args) }

    /**
     * Only logs the payload; no database write or event follows.
     */
    private fun onNewNotification(args: Array<Any>) {
        try {
            showLog("TAG", "New Notification: " + args[0])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val disconnectListener = Emitter.Listener { args: Array<Any> -> onDisconnect(args) }

    /**
     * Only logs: args[0] is printed with a different prefix depending on whether it is a
     * JSONObject. Empty args throw and are caught.
     */
    private fun onDisconnect(args: Array<Any>) {
        try {
            if (args[0] is JSONObject) {
                showLog("TAG", "Socket Disconnect: " + args[0])
            } else {
                showLog("TAG", "Disconnect: " + args[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val connectErrorListener = Emitter.Listener { args: Array<Any> -> onConnectError(args) }

    /**
     * Only logs the error. Reconnecting is left to the client manager configured in connectSocket.
     */
    private fun onConnectError(args: Array<Any>) {
        try {
            if (args[0] is JSONObject) {
                showLog("TAG", "Error: " + args[0])
            } else {
                showLog("TAG", "Error: " + args[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val unauthorizedListener = Emitter.Listener { args: Array<Any> -> onUnauthorized(args) }

    private fun onUnauthorized(args: Array<Any>) {}

    /**
     * Sets both directories on every call, before and regardless of the enable check. The
     * connection is started on the light-weight background executor only when brandConfigs exists
     * and isSocketEnabled is true; a null brandConfigs counts as disabled.
     */
    fun initSocket(context: Context) {
        mergeVideoDir = context.getExternalFilesDir("merge_video")
        cacheDir = context.cacheDir

        if (SDKSettings.brandConfigs?.isSocketEnabled == true) {
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute {
                connectSocket(context)
            }
        }
    }

    /**
     * Does nothing when sockets are disabled or no socket has been created. off() removes every
     * listener from this instance, so it gets no further events. A later connectSocket builds a
     * new instance because this one is no longer connected.
     */
    fun disconnectSocket() {
        if (SDKSettings.brandConfigs?.isSocketEnabled == true) {
            mSocket?.let {
                try {
                    // Reconnection is switched off first, so the disconnect is not followed by an
                    // automatic reconnect. A socket still connecting or reconnecting is closed too.
                    it.io().reconnection(false)
                    it.disconnect()
                    it.off()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * False whenever sockets are disabled by config, even if a socket object exists and is
     * connected.
     */
    val isSocketConnected: Boolean
        get() {
            if (SDKSettings.brandConfigs?.isSocketEnabled == true) return mSocket != null && mSocket!!.connected()
            return false
        }

    /**
     * The old socket is shut down and stripped of listeners before initSocket runs. Otherwise
     * connectSocket would return early while the old one is still connected. The new connection
     * reads the stored tokens and isOldUser again.
     */
    fun socketConnectDisconnect(context: Context) {
        disconnectSocket()
        initSocket(context)
    }

}
