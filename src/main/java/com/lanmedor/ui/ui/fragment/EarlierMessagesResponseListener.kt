/*
 * Puts older feed messages in front of the fragment's carousel. The "feeds" array is parsed
 * through FeedViewModel. When any messages arrive, the selection is cleared, selectedPosition is
 * moved by the number inserted, the messages are put in front, and the selection is set again
 * before the carousel is rebuilt. Both callbacks clear isLoadingEarlier and earlierMessagesCall,
 * except after the early return on a missing binding.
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

class EarlierMessagesResponseListener(private val fragment: CommentsFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            if (fragment.binding == null) {
                return
            }
            fragment.isLoadingEarlier = false
            // getJSONObject throws when "data" is missing, which skips straight to the catch.
            val dataObject = JSONObject(response).getJSONObject("data")
            var messages: MutableList<MessageModel> = ArrayList()
            if (dataObject.has("feeds")) {
                val feedsJsonArray = dataObject.getJSONArray("feeds")
                messages = FeedViewModel.parseFeedMessageData(feedsJsonArray)
            }
            if (!messages.isEmpty()) {
                fragment.selectDeselectForExpandMessage(false)
                // Putting n messages in front moves the selected one n places down: selected at 2
                // with 5 older messages gives 7.
                fragment.selectedPosition = fragment.selectedPosition + messages.size
                fragment.messages.addAll(0, messages)
                fragment.selectDeselectForExpandMessage(true)
                fragment.setupCarousel()

            }
            // The scroll runs even when no messages arrived, keeping the current selection in
            // view.
            fragment.binding?.rvVideoList?.scrollToPosition(fragment.selectedPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs after a JSONException too, but not after the early return on a null binding.
        fragment.earlierMessagesCall = null
    }

    override fun onFailure(error: String) {
        fragment.earlierMessagesCall = null
        fragment.isLoadingEarlier = false
        // When offline, the failure only resets the loading state, with no toast and no close.
        if (!Utility.isNetworkAvailable(fragment.context)) return
        // Any other non-empty error except "412" shows the generic localized message and closes
        // the screen.
        if (!TextUtils.isEmpty(error) && !error.equals("412", ignoreCase = true)) {
            Utility.showToast(fragment.context, LanguageManager.getStringFromKeyResourceId(fragment.context.resources, R.string.grp_una))
            fragment.closeCommentsScreen()
        }
    }
}
