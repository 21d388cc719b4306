/*
 * Handles a message-ids response for the feed fragment, and queryParams decide the kind of
 * request: an initial load (none of the three marker keys), a front insert (first_message_id), a
 * last_message_id request, or a jump (from_top_to_specific_message_id). On success it parses the
 * ids into MessageModel objects and stores them in messageCache and messageIdList. It then
 * rebuilds messageList from loopsModel.latestMessages, refreshes the adapters and requests details
 * for the collected ids. On failure it chooses between a toast with back navigation, a no-access
 * view, an error view and a loader cell. Both paths end by clearing apiService.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Collections

import org.json.JSONException
import org.json.JSONObject

class MessageIdsResponseListener(
    private val queryParams: Map<String, Any>,
    private val feedFragment: FeedLoopFragment
) : ResponseListener{
    /**
     * Called from a post on the pager, so the scroll waits behind the adapter setup already queued
     * on that thread.
     */
    private fun scrollFeedToPosition(position: Int) {
        feedFragment.feedViewPager?.scrollToPosition(position)
    }

    override fun onSuccess(response: String) {
        try {
            // Only an initial load reads the unread count from the local database into lastIndex.
            // When locked actions are allowed and the user is a loop member, it also asks for the
            // unread message id.
            if(!queryParams.containsKey("from_top_to_specific_message_id") && !queryParams.containsKey(
                    "first_message_id") && !queryParams.containsKey("last_message_id")){
                if(Utility.getDBHelper() != null){
                    feedFragment.lastIndex = (Utility.getDBHelper() as QueryDataHelper).getUnReadMessageCount(feedFragment.chatId)
                    if(SDKSettings.canPerformLockedAction(feedFragment.requireContext()) && feedFragment.isLoopMember()){
                        feedFragment.callGetUnreadMessageId()
                    }
                }
            }
            val responseObj = JSONObject(response)
            val dataObj = responseObj.getJSONObject("data")
            // Falls back to 1 when the key is absent.
            feedFragment.batchSize = dataObj.optInt("page_limit_conversation_messages", 1)

            // A front insert leaves isLoading untouched. Every other request sets it from
            // end_of_messages, which defaults to false.
            if (!queryParams.containsKey("first_message_id")) {
                feedFragment.isLoading = dataObj.optBoolean("end_of_messages", false)
            }

            val messageIdsArrayJson = dataObj.optJSONArray("message_ids")
            if (messageIdsArrayJson != null) {
                val gson = Gson()
                val type = MessageListTypeToken().type
                val messageModelList: java.util.ArrayList<MessageModel?>? = gson.fromJson(messageIdsArrayJson.toString(), type)

                // New ids are cached only when a database helper exists, but the code below still
                // runs on whatever messageCache already holds.
                if (messageModelList != null && messageModelList.isNotEmpty() && Utility.getDBHelper() != null) {
                    if(queryParams.containsKey("from_top_to_specific_message_id")){
                        // For a jump, this drops ids already in messageList, ignoring case.
                        // Walking down from the last index stops removeAt from shifting unvisited
                        // entries: with [a,b,c] and b already shown, i=1 removes b and i=0 still
                        // reads a.
                        for (i in (messageModelList.size - 1) downTo 0) {
                            for(j in 0 until feedFragment.messageList.size){
                                if(messageModelList[i]!!.messageId.equals(feedFragment.messageList[j]!!.messageId, ignoreCase = true)){
                                    messageModelList.removeAt(i)
                                    break
                                }
                            }
                        }
                    }
                    // Each remaining model is stored in messageCache by id and its id is appended
                    // to messageIdList. When a context exists, its sprite image and thumbnail are
                    // also loaded ahead of time.
                    for (i in messageModelList.indices) {
                        feedFragment.messageCache[messageModelList[i]!!.messageId] = messageModelList[i]!!
                        feedFragment.messageIdList.add(messageModelList[i]!!.messageId)
                        if(feedFragment.context != null){
                            messageModelList[i]!!.downloadSpriteImage(feedFragment.context!!)
                            messageModelList[i]!!.preLoadThumbnail(feedFragment.context!!)
                        }
                    }
                }

                if (feedFragment.messageCache.isNotEmpty()) {

                    feedFragment.removeFillerCellIfExisting()
                    // This is a snapshot of every cached message, not just this page.
                    var items = ArrayList(feedFragment.messageCache.values)
                    if (feedFragment.loopsModel == null || feedFragment.loopsModel!!.latestMessages == null) {
                        // When loopsModel is null the safe call does nothing, so messageList falls
                        // back to the copy built below.
                        feedFragment.loopsModel?.latestMessages = ArrayList()
                    }
                    var oldSize = 0
                    var fromStart = false

                    // For a front insert, oldSize is the count of inserted items and they go to
                    // index 0. Otherwise oldSize is the previous messageList length and the items
                    // are appended.
                    if (queryParams.containsKey("first_message_id")) {
                        oldSize = items.size
                        feedFragment.loopsModel?.latestMessages?.addAll(0, items)
                        fromStart = true
                    } else {
                        oldSize = feedFragment.messageList.size
                        feedFragment.loopsModel?.latestMessages?.addAll(items)
                    }

                    // Uses latestMessages when present. Otherwise it copies messageList and
                    // inserts items at the same end as above.
                    feedFragment.messageList = feedFragment.loopsModel?.latestMessages ?: ArrayList(feedFragment.messageList).apply { if (fromStart) addAll(0, items) else addAll(items) }
                    feedFragment.shownPosition = RecyclerView.NO_POSITION
                    // For example, with 10 shown and 5 items appended, this calls setupAdapter(10,
                    // false, 0). A front insert of 5 calls setupAdapter(0, false, 5).
                    feedFragment.setupAdapter(if (fromStart) 0 else oldSize, false, if (fromStart) oldSize else 0)

                    if(queryParams.containsKey("from_top_to_specific_message_id") && feedFragment.messageList.isNotEmpty()){
                        // For a jump, this finds searchQuery's position and scrolls there unless
                        // the result is -1.
                        val pos = feedFragment.getVideoPosition(feedFragment.searchQuery)
                        Utility.showLog("Position", "Actual Pos : $pos")
                        if(pos != -1){
                            feedFragment.feedViewPager?.post { scrollFeedToPosition(pos) }
                        }
                    }
                    // A front insert does not scroll to the loader.
                    if (!queryParams.containsKey("first_message_id")) {
                        feedFragment.scrollToLoader()
                    }

                    // messageList is non-empty here because the cache, and so items, was
                    // non-empty. A non-empty mediaUrl on its first element sets isReportMode.
                    val isReportMode = !TextUtils.isEmpty(feedFragment.messageList[0]!!.mediaUrl)

                    // Auto-plays position 0 only once, guarded by isInitialPlayDone, and never in
                    // description view.
                    if (feedFragment.isFromMessageMode && isReportMode && !feedFragment.isInitialPlayDone && !feedFragment.isDescriptionView) {
                        feedFragment.autoPlayAt(0)
                        feedFragment.isInitialPlayDone = true
                    }

                    if (feedFragment.isDescriptionView && feedFragment.descriptionAdapter != null && feedFragment.descriptionRecycler != null) {
                        feedFragment.descriptionAdapter?.updateData(
                            feedFragment.messageList,
                            if (fromStart) 0 else oldSize,
                            false,
                            ArrayList(feedFragment.messageIdList.filterNotNull()),
                            if (fromStart) oldSize else 0
                        )
                        // After a front insert, scrolls to the first item that came before the
                        // inserted ones; for example, with oldSize 5 and 15 entries it scrolls to
                        // position 5.
                        if (fromStart && oldSize > 0 && feedFragment.messageList.size > oldSize) {
                            feedFragment.descriptionRecycler?.scrollToPosition(oldSize)
                        }
                    }

                } else {
                    // An empty cache only ends the fetch state and leaves the views as they are.
                    feedFragment.isFetchingMessageIds = false
                }

                //call getMessageDetails here
                if (feedFragment.messageIdList.isNotEmpty()) {
                    // For a jump, the whole id list is reversed before the details request is
                    // built.
                    if (queryParams.containsKey("from_top_to_specific_message_id")) {
                        Collections.reverse(
                            feedFragment.messageIdList
                        )
                    }
                    // isFetchingMessageIds stays set on this path.
                    feedFragment.callGetMessageDetails(feedFragment.prepareMapForMessageDetails())
                } else {
                    // With no ids to fetch, the fetch state ends. Only an initial load or a jump
                    // then runs autoActionManagement.
                    feedFragment.isFetchingMessageIds = false
                    if (!queryParams.containsKey("first_message_id") && !queryParams.containsKey(
                            "last_message_id"
                        )
                    ) {
                        feedFragment.autoActionManagement()
                    }
                }
            }
        } catch (e: JSONException) {
            // A malformed body skips everything above, but apiService is still cleared below.
            e.printStackTrace()
        }
        feedFragment.apiService = null
    }

    override fun onFailure(error: String) {
        if (Utility.isNetworkAvailable(feedFragment.context)) {
            if (!TextUtils.isEmpty(error)) {
                // A "404" body shows the grp_una string as a toast and calls backManage.
                if (error.equals("404", ignoreCase = true)) {
                    Utility.showToast(
                        (feedFragment.context as Activity?),
                        feedFragment.context?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(
                                it,
                                R.string.grp_una
                            )
                        }
                    )
                    feedFragment.backManage()
                } else {
                    try {
                        // Any other body is read as JSON with message and code fields, each
                        // defaulting to an empty string.
                        val responseObj = JSONObject(error)
                        val msg = responseObj.optString("message", "")
                        val code = responseObj.optString("code", "")

                        // Code 5230 shows noAccessLayout only when latestMessages holds no entry
                        // other than ones with id "-102". For example, a list holding just one
                        // "-102" entry gives a count of 0. If msg is non-empty, it replaces the
                        // layout's text.
                        if (code.equals("5230", ignoreCase = true)) {
                            if (feedFragment.loopsModel != null && feedFragment.loopsModel!!.latestMessages != null) {
                                var count = 0
                                for (messageModel in feedFragment.loopsModel!!.latestMessages!!) {
                                    if (messageModel!!.messageId != "-102") {
                                        // Math.addExact throws ArithmeticException on int
                                        // overflow, which the catch below handles.
                                        count = Math.addExact(count, 1)
                                    }
                                }
                                if (count == 0) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        feedFragment.noAccessMessageText?.text = msg
                                    }
                                    feedFragment.noAccessLayout?.visibility = View.VISIBLE
                                }
                            }
                        } else if (!queryParams.containsKey("first_message_id") && !queryParams.containsKey(
                                "last_message_id"
                            )
                        ) {
                            // Any other code shows errorLayout, unless first_message_id or
                            // last_message_id is set.
                            feedFragment.errorLayout?.visibility = View.VISIBLE
                        }
                    } catch (e: java.lang.Exception) {
                        // A body that is not JSON follows the same errorLayout rule.
                        e.printStackTrace()
                        if (!queryParams.containsKey("first_message_id") && !queryParams.containsKey(
                                "last_message_id"
                            )
                        ) {
                            feedFragment.errorLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } else {
            // With no network, a loader message is added unless this was a front insert.
            if (!queryParams.containsKey("first_message_id")) {
                feedFragment.addLoaderMessage()
            }
        }
        // Every failure path resets both fields.
        feedFragment.apiService = null
        feedFragment.isFetchingMessageIds = false
    }
}
