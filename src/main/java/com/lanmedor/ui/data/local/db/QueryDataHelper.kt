/*
 * Stores each cached model through a per-table ContentValues builder and reads it back through a
 * per-table query helper that decodes the data column and drops rows that fail to parse. Upserts
 * update by the row's key first and insert only when nothing matched, except for members and
 * contacts, whose primary keys let SQLite replace the row. Some methods write the same fact into
 * both a column and the JSON (the latest-message time, the unread count), so sort order and
 * decoded model agree. One helper serves the process through getInstance, built on the application
 * context, so passing an activity does not keep it alive.
 */
package com.lanmedor.ui.data.local.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.google.gson.Gson
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.ui.data.model.UTMSourceModel
import org.json.JSONObject

/**
 * The SDK's local cache (SQLite): loops and their videos, posts and comments made on this device
 * while they upload, the loops' members, the phone's contacts and the deep links' UTM sources.
 *
 * Each row keeps the fields it is looked up by in columns of their own and the whole model as JSON
 * (Gson) in `data`. A loop or video made here has no server id until its upload finishes; until
 * then it is "pending" (a loop's chat id is empty or [LOCAL_CHAT_ID], a video's message id empty)
 * and is found by its local file path. Every statement takes its values as parameters.
 */
class QueryDataHelper(context: Context) : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    private val gson = Gson()

    /**
     * Runs once on a new database. Lookup columns such as chat_id, local_video_path and message_id
     * are plain TEXT with no unique constraint, so the insertORUpdate methods keep one row per key
     * by updating first; only loop_members (chat_id, user_id) and the two contact tables (phone)
     * have primary keys for CONFLICT_REPLACE to act on.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $T_LOOPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT, group_id TEXT, " +
                "community_id TEXT, owner_id TEXT, local_video_path TEXT, is_welcome_loop INTEGER DEFAULT 0, " +
                "is_retry INTEGER DEFAULT 0, latest_message_at INTEGER DEFAULT 0, unread_count INTEGER DEFAULT 0, data TEXT)"
        )
        // created_at is set only when a video row is inserted and gives the oldest-first order
        // messagesWhere returns; it is not the post's server time.
        db.execSQL(
            "CREATE TABLE $T_VIDEOS (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT, chat_id TEXT, " +
                "owner_id TEXT, local_video_path TEXT, cache_video_path TEXT, is_retry INTEGER DEFAULT 0, " +
                "created_at INTEGER DEFAULT 0, data TEXT)"
        )
        db.execSQL("CREATE TABLE $T_MEMBERS (chat_id TEXT, user_id TEXT, data TEXT, PRIMARY KEY (chat_id, user_id))")
        db.execSQL(
            "CREATE TABLE $T_COMMENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_video_path TEXT, comment_id TEXT, " +
                "is_retry INTEGER DEFAULT 0, data TEXT)"
        )
        // temp_contacts has the same shape as contacts, so insertContactsInto and contactsIn serve
        // both by table name.
        db.execSQL("CREATE TABLE $T_CONTACTS (phone TEXT PRIMARY KEY, is_genuin INTEGER DEFAULT 0, data TEXT)")
        db.execSQL("CREATE TABLE $T_TEMP_CONTACTS (phone TEXT PRIMARY KEY, is_genuin INTEGER DEFAULT 0, data TEXT)")
        // UTM rows are kept column by column rather than as JSON, and getLatestUTMSource reads
        // them back the same way.
        db.execSQL(
            "CREATE TABLE $T_UTM (_id INTEGER PRIMARY KEY AUTOINCREMENT, slug TEXT, utm_source TEXT, utm_medium TEXT, " +
                "utm_campaign TEXT, source_id TEXT, created_at INTEGER, deep_link TEXT, from_username TEXT, " +
                "invited_user_id TEXT, is_dumped INTEGER DEFAULT 0, parent_id TEXT, content_type TEXT, action TEXT, utm_uuid TEXT)"
        )
        // Only chat_id is indexed, in loops and videos; lookups by group id, local path or message
        // id scan the table.
        db.execSQL("CREATE INDEX idx_loops_chat ON $T_LOOPS (chat_id)")
        db.execSQL("CREATE INDEX idx_videos_chat ON $T_VIDEOS (chat_id)")
    }

    /**
     * The drop list has to name every table onCreate makes, because CREATE TABLE without IF NOT
     * EXISTS fails on any table left behind; dropping a table also drops its index.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A cache: a new schema starts empty.
        for (t in listOf(T_LOOPS, T_VIDEOS, T_MEMBERS, T_COMMENTS, T_CONTACTS, T_TEMP_CONTACTS, T_UTM)) {
            db.execSQL("DROP TABLE IF EXISTS $t")
        }
        onCreate(db)
    }

    // ---- loops ---------------------------------------------------------------------------

    private fun loopValues(loop: LoopsModel): ContentValues = ContentValues().apply {
        // Missing ids are stored as empty strings, never NULL, because the pending lookups test
        // chat_id = '' and a NULL column never equals ''.
        put("chat_id", loop.chatId ?: "")
        put("group_id", loop.group?.groupId ?: "")
        // The community id comes from the loop's own field, else from its community model, else
        // empty.
        put("community_id", loop.communityId ?: loop.community?.communityId ?: "")
        put("owner_id", loop.owner?.userId ?: "")
        put("local_video_path", loop.localVideoPath ?: "")
        put("is_welcome_loop", if (loop.isWelcomeLoop) 1 else 0)
        // latestMessageAt is a string: "42" is stored as 42, while a missing or non-numeric value
        // becomes the current time, which puts that loop first in the newest-first order of
        // loopsWhere.
        put("latest_message_at", loop.latestMessageAt?.toLongOrNull() ?: System.currentTimeMillis())
        // A missing or non-numeric unread count is stored as 0.
        put("unread_count", loop.unreadMessageCount?.toIntOrNull() ?: 0)
        put("data", gson.toJson(loop))
    }

    /**
     * A chat id counts as pending when it is null, empty, or LOCAL_CHAT_ID.
     */
    private fun isPendingChatId(chatId: String?) = chatId.isNullOrEmpty() || chatId == LOCAL_CHAT_ID

    /** Adds the loop, or replaces the row of the same chat id (a pending loop: the same local file). */
    fun insertORUpdateLoop(loop: LoopsModel?): Long {
        if (loop == null) return -1
        val db = writableDatabase
        val values = loopValues(loop)
        // A pending loop is matched by its file among pending rows only; one without a local path
        // cannot be matched and gets a new row each time. A loop with a server chat id replaces
        // the row of that id and leaves any pending row of the same file alone.
        val updated = if (isPendingChatId(loop.chatId)) {
            if (TextUtils.isEmpty(loop.localVideoPath)) 0
            else db.update(T_LOOPS, values, "local_video_path = ? AND (chat_id = '' OR chat_id = ?)", arrayOf(loop.localVideoPath, LOCAL_CHAT_ID))
        } else {
            db.update(T_LOOPS, values, "chat_id = ?", arrayOf(loop.chatId))
        }
        // Returns the number of rows updated when a row matched, else the new row id from insert,
        // which is -1 when the insert fails.
        return if (updated > 0) updated.toLong() else db.insert(T_LOOPS, null, values)
    }

    /**
     * insertORUpdateLoop asks for writableDatabase again; SQLiteOpenHelper hands back the same
     * open database, so every upsert joins this transaction and all commit together. Null entries
     * return -1 there and are skipped.
     */
    fun insertORUpdateLoops(loops: List<LoopsModel?>?) {
        if (loops == null) return
        val db = writableDatabase
        db.beginTransaction()
        try {
            loops.forEach { insertORUpdateLoop(it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads only the data column and drops rows whose JSON is empty or fails to parse, so the list
     * can be shorter than the number of matching rows. Newest first unless another order is
     * passed.
     */
    private fun loopsWhere(selection: String?, args: Array<String>?, order: String = "latest_message_at DESC"): ArrayList<LoopsModel> {
        val out = ArrayList<LoopsModel>()
        readableDatabase.query(T_LOOPS, arrayOf("data"), selection, args, null, null, order).use { c ->
            while (c.moveToNext()) fromJson(c.getString(0), LoopsModel::class.java)?.let { out.add(it) }
        }
        return out
    }

    /**
     * A null community id becomes '' and so returns the loops stored without a community.
     */
    fun getCommunityLoops(communityId: String?): ArrayList<LoopsModel> =
        loopsWhere("community_id = ?", arrayOf(communityId ?: ""))

    /**
     * With several welcome loops stored for the community, the one with the latest message is
     * returned.
     */
    fun getWelcomeLoopByCommunityId(communityId: String?): LoopsModel? =
        loopsWhere("community_id = ? AND is_welcome_loop = 1", arrayOf(communityId ?: "")).firstOrNull()

    /** The user's loops still waiting for their first video to upload (userDetails: the stored user JSON). */
    fun getPendingLoops(userDetails: String?): ArrayList<LoopsModel> {
        // userIdFrom gives '' for missing or unreadable user JSON; the query then matches pending
        // loops stored with an empty owner id.
        val userId = userIdFrom(userDetails)
        return loopsWhere("(chat_id = '' OR chat_id = ?) AND owner_id = ?", arrayOf(LOCAL_CHAT_ID, userId))
    }

    fun getPendingCommunityLoops(communityId: String?, userId: String?): ArrayList<LoopsModel> =
        loopsWhere(
            "(chat_id = '' OR chat_id = ?) AND community_id = ? AND owner_id = ?",
            arrayOf(LOCAL_CHAT_ID, communityId ?: "", userId ?: "")
        )

    /** The loop with that message among its latest messages (the message read from the video cache). */
    fun getLoopByChatIdAndMessageId(chatId: String?, messageId: String?): LoopsModel? {
        // The loop comes from the loops table and the message from the videos table; when the
        // message isn't cached, the loop keeps the latestMessages stored in its JSON.
        val loop = loopsWhere("chat_id = ?", arrayOf(chatId ?: "")).firstOrNull() ?: return null
        val message = messagesWhere("message_id = ?", arrayOf(messageId ?: "")).firstOrNull()
        if (message != null) loop.latestMessages = arrayListOf(message)
        return loop
    }

    fun getChatIdByGroupId(groupId: String?): String? {
        // Limited to one row with no order, so when several loops share the group the one returned
        // is whichever SQLite reads first.
        readableDatabase.query(T_LOOPS, arrayOf("chat_id"), "group_id = ?", arrayOf(groupId ?: ""), null, null, null, "1").use { c ->
            return if (c.moveToFirst()) c.getString(0) else null
        }
    }

    /**
     * 0 when the loop isn't cached.
     */
    fun getUnReadMessageCount(chatId: String?): Int {
        readableDatabase.query(T_LOOPS, arrayOf("unread_count"), "chat_id = ?", arrayOf(chatId ?: ""), null, null, null, "1").use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /** One more unread message in the loop of that group; false when the loop isn't cached. */
    fun updateUnReadMessageCount(groupId: String?): Boolean {
        val loop = loopsWhere("group_id = ?", arrayOf(groupId ?: "")).firstOrNull() ?: return false
        // The count is read from the JSON model, not the column: "3" becomes 4, a missing or
        // non-numeric value becomes 1. Column and JSON are then written together for every row of
        // the group.
        val count = (loop.unreadMessageCount?.toIntOrNull() ?: 0) + 1
        loop.unreadMessageCount = count.toString()
        val values = ContentValues().apply {
            put("unread_count", count)
            put("data", gson.toJson(loop))
        }
        return writableDatabase.update(T_LOOPS, values, "group_id = ?", arrayOf(groupId ?: "")) > 0
    }

    fun updateLatestMessageAt(chatId: String?) {
        // One timestamp goes into both the JSON and the column; when the loop isn't cached the
        // JSON step returns early and the column update matches no row.
        val now = System.currentTimeMillis()
        updateLoopJson(chatId) { it.latestMessageAt = now.toString() }
        writableDatabase.update(T_LOOPS, ContentValues().apply { put("latest_message_at", now) }, "chat_id = ?", arrayOf(chatId ?: ""))
    }

    fun updateNoOfGroupPosts(chatId: String?) {
        // noOfVideos is a string: "7" becomes "8", missing or non-numeric becomes "1"; a loop
        // without a group model is rewritten unchanged.
        updateLoopJson(chatId) { loop ->
            loop.group?.let { it.noOfVideos = ((it.noOfVideos?.toIntOrNull() ?: 0) + 1).toString() }
        }
    }

    /** The loop's member count, recounted from the cached members. */
    fun updateNoOfGroupMembers(chatId: String?) {
        // Counts the member rows cached for the chat, so the number reflects only members stored
        // through insertORUpdateGroupMembers, e.g. three rows give "3".
        val count = android.database.DatabaseUtils.queryNumEntries(readableDatabase, T_MEMBERS, "chat_id = ?", arrayOf(chatId ?: ""))
        updateLoopJson(chatId) { loop -> loop.group?.let { it.noOfMembers = count.toString() } }
    }

    fun updateGroupInLoopGroupMaster(group: GroupModel?) {
        val groupId = group?.groupId ?: return
        // Only the JSON changes; the group_id column keeps its value, since the group id is the
        // same.
        for (loop in loopsWhere("group_id = ?", arrayOf(groupId))) {
            loop.group = group
            writableDatabase.update(T_LOOPS, ContentValues().apply { put("data", gson.toJson(loop)) }, "group_id = ?", arrayOf(groupId))
        }
    }

    fun updateSettingsInLoopMaster(groupId: String?, settingsJson: String?) {
        // Settings JSON that is null, empty or unparsable leaves every loop unchanged.
        val settings = fromJson(settingsJson, SettingsModel::class.java) ?: return
        for (loop in loopsWhere("group_id = ?", arrayOf(groupId ?: ""))) {
            loop.settings = settings
            writableDatabase.update(T_LOOPS, ContentValues().apply { put("data", gson.toJson(loop)) }, "group_id = ?", arrayOf(groupId ?: ""))
        }
    }

    /**
     * The pending loop made with this video got its server ids: its row and its videos now carry
     * the loop's chat id (the caller then stores the loop itself).
     */
    fun updateLoopRelatedIdsByLocalPath(loop: LoopsModel?, newFilePath: String?, cacheFilePath: String?) {
        // A null loop or chat id returns without change. The pending loop rows made from either
        // path are deleted, not rekeyed, and the videos recorded from those paths take the server
        // chat id.
        val chatId = loop?.chatId ?: return
        val db = writableDatabase
        val paths = arrayOf(newFilePath ?: "", cacheFilePath ?: "")
        // A null path becomes ''; the local_video_path != '' test keeps it from matching rows
        // stored without a file.
        db.delete(T_LOOPS, "(chat_id = '' OR chat_id = ?) AND local_video_path != '' AND (local_video_path = ? OR local_video_path = ?)", arrayOf(LOCAL_CHAT_ID) + paths)
        db.update(T_VIDEOS, ContentValues().apply { put("chat_id", chatId) }, "local_video_path != '' AND (local_video_path = ? OR local_video_path = ?)", paths)
    }

    fun deleteLoops(chatIds: java.util.ArrayList<out String?>?) {
        // Each chat id takes its loop row, videos and members with it, all in one transaction;
        // null ids are skipped.
        if (chatIds.isNullOrEmpty()) return
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (id in chatIds) {
                if (id == null) continue
                db.delete(T_LOOPS, "chat_id = ?", arrayOf(id))
                db.delete(T_VIDEOS, "chat_id = ?", arrayOf(id))
                db.delete(T_MEMBERS, "chat_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Drops the cached loops except the ones whose upload failed (they still need the user). */
    fun deleteLoopsExceptFailed() {
        // Besides loops flagged for retry, pending loops (empty or local chat id) are kept; videos
        // keep both retried ones and any still without a server message id.
        writableDatabase.delete(T_LOOPS, "is_retry = 0 AND NOT (chat_id = '' OR chat_id = ?)", arrayOf(LOCAL_CHAT_ID))
        writableDatabase.delete(T_VIDEOS, "is_retry = 0 AND message_id != ''", null)
    }

    fun deleteLoopByLocalPath(localPath: String?) {
        // Without this return an empty path would match every loop and video stored without a
        // file.
        if (localPath.isNullOrEmpty()) return
        writableDatabase.delete(T_LOOPS, "local_video_path = ?", arrayOf(localPath ?: ""))
        writableDatabase.delete(T_VIDEOS, "local_video_path = ?", arrayOf(localPath ?: ""))
    }

    fun deleteMessagesForLoop(chatId: String?) {
        // Only videos with a server message id go; the loop's pending uploads stay.
        writableDatabase.delete(T_VIDEOS, "chat_id = ? AND message_id != ''", arrayOf(chatId ?: ""))
    }

    /**
     * Read-modify-write of the data column only: the other columns keep their values, and an
     * uncached loop leaves nothing changed.
     */
    private fun updateLoopJson(chatId: String?, change: (LoopsModel) -> Unit) {
        val loop = loopsWhere("chat_id = ?", arrayOf(chatId ?: "")).firstOrNull() ?: return
        change(loop)
        writableDatabase.update(T_LOOPS, ContentValues().apply { put("data", gson.toJson(loop)) }, "chat_id = ?", arrayOf(chatId ?: ""))
    }

    // ---- loop members --------------------------------------------------------------------

    fun insertORUpdateGroupMembers(chatId: String?, members: List<MembersModel?>?) {
        // Each member is written by its (chat_id, user_id) key with CONFLICT_REPLACE, so a member
        // seen again replaces its row; members without a user id are skipped. There is no
        // transaction, so each insert commits on its own.
        if (chatId == null || members == null) return
        val db = writableDatabase
        for (m in members) {
            val userId = m?.userId ?: continue
            val values = ContentValues().apply {
                put("chat_id", chatId)
                put("user_id", userId)
                put("data", gson.toJson(m))
            }
            db.insertWithOnConflict(T_MEMBERS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun removeGroupMembers(groupId: String?, memberIds: List<String?>?) {
        // Member rows are keyed by chat id, so the group id is first mapped through the loops
        // table; when the loop isn't cached the group id itself is tried as the chat id, and with
        // both null nothing is removed.
        val chatId = getChatIdByGroupId(groupId) ?: groupId ?: return
        memberIds?.filterNotNull()?.forEach {
            writableDatabase.delete(T_MEMBERS, "chat_id = ? AND user_id = ?", arrayOf(chatId, it))
        }
    }

    // ---- loop videos (posts) -------------------------------------------------------------

    private fun messageValues(message: MessageModel, chatId: String? = null): ContentValues = ContentValues().apply {
        put("message_id", message.messageId ?: "")
        // An explicit chat id overrides the message's own, which is how a fetched list is filed
        // under its loop.
        put("chat_id", chatId ?: message.chatId ?: "")
        put("owner_id", message.owner?.userId ?: "")
        put("local_video_path", message.localVideoPath ?: "")
        // isRetry may be null; only true stores 1.
        put("is_retry", if (message.isRetry == true) 1 else 0)
        put("data", gson.toJson(message))
    }

    private fun messagesWhere(selection: String?, args: Array<String>?): ArrayList<MessageModel> {
        val out = ArrayList<MessageModel>()
        // Oldest first by the time each row was inserted.
        readableDatabase.query(T_VIDEOS, arrayOf("data"), selection, args, null, null, "created_at ASC").use { c ->
            while (c.moveToNext()) fromJson(c.getString(0), MessageModel::class.java)?.let { out.add(it) }
        }
        return out
    }

    /** Stores a video (a post made here: by its local file; a fetched one: by its message id). */
    fun insertLoopVideo(message: MessageModel?): Long {
        if (message == null) return -1
        val db = writableDatabase
        val values = messageValues(message)
        // A video with a server id is matched by that id; otherwise by its file among rows still
        // without an id, so a pending copy never overwrites a row that already has its server id.
        // With neither, a new row is inserted.
        val updated = if (!message.messageId.isNullOrEmpty()) {
            db.update(T_VIDEOS, values, "message_id = ?", arrayOf(message.messageId))
        } else if (!message.localVideoPath.isNullOrEmpty()) {
            db.update(T_VIDEOS, values, "local_video_path = ? AND message_id = ''", arrayOf(message.localVideoPath))
        } else 0
        // created_at is set only on insert, so an update keeps the row's place in the list.
        // Returns the update count or the new row id.
        return if (updated > 0) updated.toLong() else db.insert(T_VIDEOS, null, values.apply { put("created_at", System.currentTimeMillis()) })
    }

    fun insertORUpdateLoopVideoListWithTransaction(messages: List<MessageModel?>?, chatId: String?) {
        if (messages == null) return
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (m in messages) {
                if (m == null) continue
                val values = messageValues(m, chatId)
                // Fetched entries are matched only by message id; an entry without one is inserted
                // as a new row every time.
                val updated = if (!m.messageId.isNullOrEmpty()) db.update(T_VIDEOS, values, "message_id = ?", arrayOf(m.messageId)) else 0
                if (updated == 0) db.insert(T_VIDEOS, null, values.apply { put("created_at", System.currentTimeMillis()) })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** How many cached videos have this message id (0: not cached). */
    fun isMessageIdExists(messageId: String?): Int =
        android.database.DatabaseUtils.queryNumEntries(readableDatabase, T_VIDEOS, "message_id = ?", arrayOf(messageId ?: "")).toInt()

    /**
     * Pending videos of one user, across all loops.
     */
    fun getPendingMessages(userId: String?): ArrayList<MessageModel> =
        messagesWhere("message_id = '' AND owner_id = ?", arrayOf(userId ?: ""))

    fun getPendingMessagesForChatId(chatId: String?): ArrayList<MessageModel> =
        messagesWhere("message_id = '' AND chat_id = ?", arrayOf(chatId ?: ""))

    /** Posts whose upload failed: the inbox lists them so the user can retry or discard. */
    fun getPendingMessagesForNotifications(): ArrayList<MessageModel> =
        messagesWhere("message_id = '' AND is_retry = 1", null)

    /**
     * The oldest pending video recorded from this file, or null.
     */
    fun getPendingMessageForWelcomeLoop(localVideoPath: String?): MessageModel? =
        messagesWhere("message_id = '' AND local_video_path = ?", arrayOf(localVideoPath ?: "")).firstOrNull()

    fun updateRetryStatusForLoopVideo(localVideoPath: String?, isRetry: Boolean) {
        val path = localVideoPath ?: return
        // Each stored copy of the file's video gets the flag in its JSON; the update's WHERE
        // covers every row of the path, so they all end with the same is_retry.
        for (m in messagesWhere("local_video_path = ?", arrayOf(path))) {
            m.isRetry = isRetry
            val values = ContentValues().apply {
                put("is_retry", if (isRetry) 1 else 0)
                put("data", gson.toJson(m))
            }
            writableDatabase.update(T_VIDEOS, values, "local_video_path = ?", arrayOf(path))
        }
        // The loop made from the same file gets the flag too, in its column only;
        // deleteLoopsExceptFailed reads that column.
        writableDatabase.update(T_LOOPS, ContentValues().apply { put("is_retry", if (isRetry) 1 else 0) }, "local_video_path = ?", arrayOf(path))
    }

    fun updateLoopVideoRetryStatus(localVideoPath: String?, isRetry: Boolean) = updateRetryStatusForLoopVideo(localVideoPath, isRetry)

    /** The post made from this file reached the server: it keeps its server message id from now on. */
    fun updateMessageIdByLocalPath(messageId: String?, newFilePath: String?, cacheFilePath: String?) {
        // A null or empty id changes nothing, so pending rows stay pending.
        if (messageId.isNullOrEmpty()) return
        // Both paths are tried, so a row stored under either the new or the cache path is rekeyed;
        // a null path becomes '' and the != '' test keeps it from matching rows without a file.
        val paths = arrayOf(newFilePath ?: "", cacheFilePath ?: "")
        for (m in messagesWhere("local_video_path != '' AND (local_video_path = ? OR local_video_path = ?)", paths)) {
            m.messageId = messageId
            m.isRetry = false
            val values = ContentValues().apply {
                put("message_id", messageId)
                put("is_retry", 0)
                put("data", gson.toJson(m))
            }
            writableDatabase.update(T_VIDEOS, values, "local_video_path != '' AND (local_video_path = ? OR local_video_path = ?)", paths)
        }
    }

    /** A post was edited (its JSON from the server): the cached copy takes the new fields. */
    fun updateLoopMessageFromEditPost(messageJson: JSONObject?) {
        // Accepts the server JSON either wrapped in a "data" object or bare; with a "data" object,
        // the inner object is used.
        val json = messageJson?.optJSONObject("data") ?: messageJson ?: return
        val edited = fromJson(json.toString(), MessageModel::class.java) ?: return
        // An edit without a message id is ignored, since rows are found by that id.
        val messageId = edited.messageId ?: return
        // Only the JSON is replaced, as a whole, by the decoded edit; columns such as
        // local_video_path and is_retry keep their values.
        val values = ContentValues().apply { put("data", gson.toJson(edited)) }
        writableDatabase.update(T_VIDEOS, values, "message_id = ?", arrayOf(messageId))
    }

    fun deleteLoopVideoByLocalPath(localVideoPath: String?) {
        if (localVideoPath.isNullOrEmpty()) return
        writableDatabase.delete(T_VIDEOS, "local_video_path = ?", arrayOf(localVideoPath ?: ""))
    }

    fun deleteLoopVideoByMessageId(messageId: String?) {
        // A null id becomes '' and so matches every pending video, which is stored with an empty
        // message id.
        writableDatabase.delete(T_VIDEOS, "message_id = ?", arrayOf(messageId ?: ""))
    }

    // ---- comments made on this device ----------------------------------------------------

    /** Stores (or, once posted, updates) the comment recorded into this file. */
    fun updateComment(comment: CommentModel?, localVideoPath: String?) {
        if (comment == null) return
        // One row per file path: the argument's path, else the comment's own, else ''. The row of
        // that path is updated when it exists and inserted otherwise.
        val path = localVideoPath ?: comment.fileLocalVideoPath ?: ""
        val values = ContentValues().apply {
            put("local_video_path", path)
            put("comment_id", comment.commentId ?: "")
            put("is_retry", if (comment.isRetry) 1 else 0)
            put("data", gson.toJson(comment))
        }
        val updated = writableDatabase.update(T_COMMENTS, values, "local_video_path = ?", arrayOf(path))
        if (updated == 0) writableDatabase.insert(T_COMMENTS, null, values)
    }

    fun updateCommentRetryStatus(localVideoPath: String?, isRetry: Boolean) {
        // Only the column changes; the JSON keeps the isRetry it was stored with, and
        // deleteCommentsExceptFailed reads the column.
        writableDatabase.update(
            T_COMMENTS, ContentValues().apply { put("is_retry", if (isRetry) 1 else 0) },
            "local_video_path = ?", arrayOf(localVideoPath ?: "")
        )
    }

    fun deleteCommentByPath(localVideoPath: String?) {
        writableDatabase.delete(T_COMMENTS, "local_video_path = ?", arrayOf(localVideoPath ?: ""))
    }

    fun deleteCommentVideo(localVideoPath: String?) = deleteCommentByPath(localVideoPath)

    fun deleteCommentsExceptFailed() {
        // Comments flagged for retry (is_retry = 1) stay.
        writableDatabase.delete(T_COMMENTS, "is_retry = 0", null)
    }

    // ---- contacts ------------------------------------------------------------------------

    private fun contactValues(contact: ContactsModel): ContentValues = ContentValues().apply {
        put("phone", contact.phoneNumber ?: "")
        // is_genuin is 1 whenever the contact's genuin value is non-null, whatever that value is;
        // genuinContacts and normalContacts split on it.
        put("is_genuin", if (contact.genuin != null) 1 else 0)
        put("data", gson.toJson(contact))
    }

    private fun contactsIn(table: String, selection: String? = null): ArrayList<ContactsModel> {
        val out = ArrayList<ContactsModel>()
        // Selections here are fixed literals, so no arguments are passed.
        readableDatabase.query(table, arrayOf("data"), selection, null, null, null, null).use { c ->
            while (c.moveToNext()) fromJson(c.getString(0), ContactsModel::class.java)?.let { out.add(it) }
        }
        return out
    }

    private fun insertContactsInto(table: String, contacts: List<ContactsModel?>?) {
        if (contacts == null) return
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (c in contacts) {
                // A contact without a phone number is skipped because phone is the key; a number
                // seen twice keeps the later contact.
                if (c == null || c.phoneNumber.isNullOrEmpty()) continue
                db.insertWithOnConflict(table, null, contactValues(c), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The contacts after a sync, each with its app account when it has one. */
    fun insertContacts(contacts: List<ContactsModel?>?) = insertContactsInto(T_CONTACTS, contacts)

    /** The phone's contacts read for the next sync, before the server has matched them. */
    fun insertTempContacts(contacts: List<ContactsModel?>?) = insertContactsInto(T_TEMP_CONTACTS, contacts)

    fun deleteTempContacts() {
        writableDatabase.delete(T_TEMP_CONTACTS, null, null)
    }

    /**
     * Each of these getters runs a new query on every read.
     */
    val allContactsForSync: ArrayList<ContactsModel> get() = contactsIn(T_CONTACTS)
    val tempContactsForSync: ArrayList<ContactsModel> get() = contactsIn(T_TEMP_CONTACTS)
    val genuinContacts: ArrayList<ContactsModel> get() = contactsIn(T_CONTACTS, "is_genuin = 1")
    val normalContacts: ArrayList<ContactsModel> get() = contactsIn(T_CONTACTS, "is_genuin = 0")
    val syncedContactCount: Int get() = android.database.DatabaseUtils.queryNumEntries(readableDatabase, T_CONTACTS).toInt()
    val tempSyncedContactCount: Int get() = android.database.DatabaseUtils.queryNumEntries(readableDatabase, T_TEMP_CONTACTS).toInt()

    /** The synced contacts by phone number. */
    val allContactsHashMap: HashMap<String, ContactsModel>
        get() {
            val map = HashMap<String, ContactsModel>()
            // A contact whose JSON has no phone number is left out of the map.
            for (c in contactsIn(T_CONTACTS)) c.phoneNumber?.let { map[it] = c }
            return map
        }

    // ---- UTM sources of deep links -------------------------------------------------------

    fun insertUtmSource(model: UTMSourceModel): Long {
        val values = ContentValues().apply {
            put("slug", model.slug)
            put("utm_source", model.utmSource)
            put("utm_medium", model.utmMedium)
            put("utm_campaign", model.utmCampaign)
            put("source_id", model.sourceId)
            // A createdAt of 0 or less is stored as the current time, making that source the
            // latest for getLatestUTMSource.
            put("created_at", if (model.createdAt > 0) model.createdAt else System.currentTimeMillis())
            put("deep_link", model.deepLink)
            put("from_username", model.fromUsername)
            put("invited_user_id", model.invitedUserId)
            put("is_dumped", if (model.isDumped) 1 else 0)
            put("parent_id", model.parentId)
            put("content_type", model.contentType)
            put("action", model.action)
            put("utm_uuid", model.utmUUID)
        }
        return writableDatabase.insert(T_UTM, null, values)
    }

    /** The most recent deep link's UTM source, or null when none was stored. */
    fun getLatestUTMSource(): UTMSourceModel? {
        // Newest created_at first; on a tie the later insert (higher _id) wins.
        readableDatabase.query(T_UTM, null, null, null, null, null, "created_at DESC, _id DESC", "1").use { c ->
            if (!c.moveToFirst()) return null
            return UTMSourceModel().apply {
                id = c.getInt(c.getColumnIndexOrThrow("_id"))
                slug = c.str("slug")
                utmSource = c.str("utm_source")
                utmMedium = c.str("utm_medium")
                utmCampaign = c.str("utm_campaign")
                sourceId = c.str("source_id")
                createdAt = c.getLong(c.getColumnIndexOrThrow("created_at"))
                deepLink = c.str("deep_link")
                fromUsername = c.str("from_username")
                invitedUserId = c.str("invited_user_id")
                isDumped = c.getInt(c.getColumnIndexOrThrow("is_dumped")) == 1
                parentId = c.str("parent_id")
                contentType = c.str("content_type")
                action = c.str("action")
                // utm_uuid alone is turned from null into ''; the other text fields stay null when
                // stored as null.
                utmUUID = c.str("utm_uuid") ?: ""
            }
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from the
     * cursor.
     */
    private fun Cursor.str(column: String): String? = getString(getColumnIndexOrThrow(column))

    /**
     * Any parse error yields null instead of an exception, which is why the readers can skip
     * broken rows.
     */
    private fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, type)
    } catch (e: Exception) {
        null
    }

    /**
     * Reads the "user_id" key of the stored user JSON; null, empty or unreadable JSON, or a
     * missing key, give ''.
     */
    private fun userIdFrom(userDetails: String?): String {
        if (userDetails.isNullOrEmpty()) return ""
        return try {
            JSONObject(userDetails).optString("user_id", "")
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        const val DB_NAME = "genuin_sdk_cache.db"
        /**
         * Raising the version runs onUpgrade, which drops every cached table and its rows.
         */
        const val DB_VERSION = 1
        /** The chat id a loop made on this device has until the server gives it one. */
        const val LOCAL_CHAT_ID = "-101"
        private const val T_LOOPS = "loops"
        private const val T_VIDEOS = "loop_videos"
        private const val T_MEMBERS = "loop_members"
        private const val T_COMMENTS = "comments"
        private const val T_CONTACTS = "contacts"
        private const val T_TEMP_CONTACTS = "temp_contacts"
        private const val T_UTM = "utm_source"

        @Volatile
        private var instance: QueryDataHelper? = null

        /** The one helper of the process (core's Utility.getDBHelper() hands it out). */
        @JvmStatic
        fun getInstance(context: Context): QueryDataHelper =
            instance ?: synchronized(this) { instance ?: QueryDataHelper(context).also { instance = it } }
    }
}
