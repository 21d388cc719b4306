/*
 * On success, deletes the video by message id from the local database and removes it from the
 * feed; on failure, parses the error body as JSON.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONObject

class CallDeleteVideoListener(
    private val messageId: String?,
    private val feedFragment: FeedFragment,
) : ResponseListener {

    override fun onSuccess(response: String) {
        if (Utility.getDBHelper() != null) {
            val dbClass = GenuinClassResolver.getDBClass("QueryDataHelper")
            dbClass?.getMethod("deleteLoopVideoByMessageId", String::class.java)?.invoke(Utility.getDBHelper(), messageId)
        }
        // A null message id becomes an empty string.
        feedFragment.removeFeedItem(messageId ?: "")
    }

    override fun onFailure(error: String) {
        try {
            val resObj = JSONObject(error)
            val errorCode = resObj.optString("code", "")

            // Only code 5172 triggers the last-video handling; an error body that is not JSON just
            // prints a stack trace.
            if (errorCode.equals("5172", ignoreCase = true)) {
                feedFragment.manageLastVideoDelete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
