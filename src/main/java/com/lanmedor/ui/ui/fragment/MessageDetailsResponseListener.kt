/*
 * Adds newly loaded feed messages to the end of the fragment's carousel. When messages arrive, one
 * entry without a mediaUrl is first removed, either the first or the last. An empty reply sets
 * isMentionsLoaded instead. After either case the selection is set and the carousel and loop
 * header are refreshed. Failures reset the loading state and, when online, show a localized toast
 * and close the screen unless the error is empty or "412".
 */
package com.lanmedor.ui.ui.fragment

import android.text.TextUtils
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import org.json.JSONException
import org.json.JSONObject

class MessageDetailsResponseListener(private val fragment: CommentsFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            // Reset before the binding check, so a reply arriving after the view is gone still
            // ends the loading state.
            fragment.isLoadingMessages = false
            if (fragment.binding == null) {
                return
            }
            val dataObject = JSONObject(response).getJSONObject("data")
            var messages: MutableList<MessageModel> = ArrayList()
            if (dataObject.has("feeds")) {
                val feedsJsonArray = dataObject.getJSONArray("feeds")
                messages = FeedViewModel.parseFeedMessageData(feedsJsonArray)
            }
            if (messages.isNotEmpty()) {
                if (fragment.messages.isNotEmpty()) {
                    // At most one item without a mediaUrl is removed, the first one taking
                    // precedence over the last. With 3 messages where index 0 has no URL, only
                    // index 0 goes and the adapter is told about that single removal.
                    if (TextUtils.isEmpty(fragment.messages[0].mediaUrl)) {
                        fragment.messages.removeAt(0)
                        fragment.carouselAdapter?.notifyItemRemoved(0)
                    } else if (TextUtils.isEmpty(fragment.messages[fragment.messages.size - 1].mediaUrl)) {
                        val lastIndex = fragment.messages.size - 1
                        fragment.messages.removeAt(lastIndex)
                        fragment.carouselAdapter?.notifyItemRemoved(lastIndex)
                    }
                }
                // New messages are appended after the existing ones.
                fragment.messages.addAll(messages)
            } else {
                fragment.isMentionsLoaded = true
            }
            Utility.showLog("ROBIN", "Before adapter")
            fragment.selectDeselectForExpandMessage(true)
            fragment.setupCarousel()
            fragment.updateLoopHeader()
            Utility.showLog("ROBIN", "After adapter")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs after a JSONException too, but not after the early return on a null binding.
        fragment.messageDetailsCall = null
    }

    override fun onFailure(error: String) {
        fragment.messageDetailsCall = null
        fragment.isLoadingMessages = false
        // When offline, the failure only resets the loading state, with no toast and no close.
        if (!Utility.isNetworkAvailable(fragment.context)) return
        if (!TextUtils.isEmpty(error) && !error.equals("412", ignoreCase = true)) {
            Utility.showToast(fragment.context, LanguageManager.getStringFromKeyResourceId(fragment.context.resources, R.string.grp_una))
            fragment.closeCommentsScreen()
        }
    }
}
