/*
 * On a successful delete, removes the video from the local database by message id, logs the
 * deletion and removes it from the screen. On failure, it checks the error body for the last-video
 * case and hands that case to the fragment.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONObject

class FeedAbstractFragmentCallDeleteVideo1(val messageId: String, val feedFragment: FeedAbstractFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        if (null != Utility.getDBHelper()) {
            val dbClass = GenuinClassResolver.getDBClass("QueryDataHelper")
            dbClass?.getMethod("deleteLoopVideoByMessageId", String::class.java)?.invoke(Utility.getDBHelper(), messageId)
        }
        val prop = Properties()
        // The log is tagged with the pager's current position at response time.
        feedFragment.sendDataDogLogs("Video Deleted", prop, feedFragment.feedViewPager.currentItem)

        feedFragment.deleteVideoFromScreen(messageId, false)
        }

    override fun onFailure(error: String) {
        try {
            // The error text is parsed as JSON. Text that is not JSON throws and is only printed
            // by the catch below.
            val `object` = JSONObject(error)
            // A missing code becomes an empty string, which matches nothing, so no action is
            // taken.
            val code: String = `object`.optString("code", "")
            // Error code returned when the last video of a loop is deleted
            if (code.equals("5172", ignoreCase = true)) {
                feedFragment.manageLastVideoDelete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }
}
