package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.ui.data.local.db.QueryDataHelper

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles one batch of message details. It merges them into the cache and the visible list, then
 * asks for the next batch until no ids remain.
 */
class FeedLoopMessageDetailsResponseListener(private val feedFragment: FeedLoopFragment) :
    ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val responseObj = JSONObject(response)
            val dataObj = responseObj.getJSONObject("data")
            var messageModelList: java.util.ArrayList<MessageModel> = ArrayList()
            var feedsArrayJson: JSONArray? = null

            if (dataObj.has("feeds")) {
                feedsArrayJson = dataObj.getJSONArray("feeds")
                messageModelList = FeedViewModel.parseFeedMessageData(feedsArrayJson)
                val brandConfigs = SDKSettings.brandConfigs
                if (brandConfigs != null) {
                    val layoutId = brandConfigs.videoLayoutId
                    val ihrLayoutId = VideoLayoutType.IH.value
                    // The deep-link sync runs only for the IH layout with no explore view model,
                    // using the first parsed feed.
                    if (layoutId != null && layoutId == ihrLayoutId && feedFragment.exploreViewModel == null && messageModelList!!.size > 0) {
                        feedFragment.extractModelForDeepLinkSync(feedsArrayJson, messageModelList[0])
                    }
                }
            }

            if (messageModelList != null && messageModelList.size > 0) {

                // save message details in db
                if (Utility.getDBHelper() != null) {
                    (Utility.getDBHelper() as QueryDataHelper).insertORUpdateLoopVideoListWithTransaction(
                        messageModelList, feedFragment.chatId
                    )
                    // The cache is refreshed only when a DB helper exists. A fetched message keeps
                    // the sprite path from its earlier cache entry and inherits linkOuts when it
                    // has none.
                    for (messageModel in messageModelList) {
                        if (feedFragment.messageCache.containsKey(messageModel.messageId)) {
                            val cachedMessage = feedFragment.messageCache[messageModel.messageId]
                            if (messageModel.linkOuts == null && cachedMessage?.linkOuts != null) {
                                // linkOuts may send only in getMessageIds so its saved in messageCache
                                messageModel.linkOuts = cachedMessage.linkOuts
                            }
                            messageModel.setSpriteImagePath(cachedMessage?.getSpriteImagePath())
                        }
                        feedFragment.messageCache[messageModel.messageId] = messageModel
                    }
                }

                if (feedFragment.messageCache.isNotEmpty()) {
                    if (feedFragment.loopsModel == null || feedFragment.loopsModel!!.latestMessages == null) {
                        feedFragment.loopsModel?.latestMessages = java.util.ArrayList()
                    }
                    // Without a loop model the details go into the list on screen.
                    val latestMessages = feedFragment.loopsModel?.latestMessages ?: feedFragment.messageList
                    // Walks from the last index down to 0. With an empty list, last is -1 and the
                    // loop does nothing.
                    for (i in (0..latestMessages.indices.last).reversed()) {
                        val messageId = latestMessages[i]!!.messageId
                        if (feedFragment.messageCache.containsKey(messageId)) {
                            latestMessages[i] = feedFragment.messageCache[messageId]!!
                        }
                        // A pending id that is still not in the cache after this batch is shown as
                        // deleted instead of removed.
                        if (feedFragment.pendingMessageIds.contains(messageId) && !feedFragment.messageCache.containsKey(
                                messageId
                            )
                        ) {
                            latestMessages[i]!!.isDeleted = true
                        }
                    }

                    // For example, with 30 listed and 10 cached, oldSize is 20 before the list is
                    // replaced.
                    val oldSize = feedFragment.messageList.size - feedFragment.messageCache.size
                    feedFragment.messageList = latestMessages
                    feedFragment.shownPosition = RecyclerView.NO_POSITION

                    // The event handler is created once, and the first page view is logged in that
                    // same step.
                    if (feedFragment.ihrEventHandler == null) {
                        feedFragment.assignIhrEventHandler()
                        feedFragment.logFirstMessagePageView()
                    }
                    feedFragment.setupAdapter(oldSize, true, 0)

                    // Here report mode means the target messageId is still among the pending ids.
                    val isReportMode = feedFragment.pendingMessageIds.contains(feedFragment.messageId)
                    if (isReportMode && feedFragment.isFromMessageMode && !feedFragment.isInitialPlayDone && !feedFragment.isDescriptionView) {
                        feedFragment.autoPlayAt(0)
                        feedFragment.isInitialPlayDone = true
                    }

                    if (feedFragment.isDescriptionView && feedFragment.descriptionAdapter != null) {
                        feedFragment.descriptionAdapter?.updateData(
                            feedFragment.messageList, oldSize, true, ArrayList(feedFragment.messageIdList.filterNotNull()), 0
                        )
                    }

                }

                // Drops the ids just requested. If any remain, another details call follows.
                // Otherwise fetching ends and auto actions run.
                if (feedFragment.messageIdList.size > feedFragment.batchSize) {
                    feedFragment.messageIdList.removeAll(feedFragment.messageIdList.subList(0, feedFragment.batchSize).toSet())
                } else {
                    feedFragment.messageIdList.clear()
                }

                //call getMessageDetails for remaining ids
                if (feedFragment.messageIdList.isNotEmpty()) {
                    feedFragment.callGetMessageDetails(feedFragment.prepareMapForMessageDetails())
                } else {
                    feedFragment.isFetchingMessageIds = false
                    feedFragment.autoActionManagement()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            feedFragment.isFetchingMessageIds = false
            feedFragment.autoActionManagement()
        }
        // Cleared even when parsing throws, so another details request can be made.
        feedFragment.messageDetailsService = null
    }

    /**
     * A 404 while online shows the group-unavailable message and leaves the screen. Other errors
     * only stop fetching.
     */
    override fun onFailure(error: String) {
        feedFragment.messageDetailsService = null
        feedFragment.isFetchingMessageIds = false
        if (Utility.isNetworkAvailable(
                feedFragment.context
            ) && !TextUtils.isEmpty(error) && error.equals("404", ignoreCase = true)
        ) {
            Utility.showToast(
                (feedFragment.context as Activity?),
                feedFragment.context?.resources?.let { resources ->
                    LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.grp_una
                    )
                }
            )
            feedFragment.backManage()
        }
    }
}
