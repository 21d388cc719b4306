/*
 * Handles the reply to a subscribe request: it logs the subscription, then adds the current user
 * to the loop group's subscribers unless they are already there. Failures are ignored.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.common.UIUtility

class SubscribeResponseListener(private val fragment: FeedLoopFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        UIUtility.logSubscribeUnsubscribe(fragment.requireContext(), fragment.chatId, true)
        val userId = SharedPrefUtils.getStringPreference(fragment.context, "genu_user")
        if(fragment.loopsModel?.group != null && fragment.loopsModel?.group?.subscribers != null) {
            for (i in 0 until fragment.loopsModel?.group?.subscribers!!.size) {
                // A case-insensitive match on the stored user id ends the handler, so the same
                // user is never added twice.
                if (fragment.loopsModel?.group?.subscribers!![i].userId.equals(userId, ignoreCase = true)) return
            }
        }

        // A missing list is replaced by a new one holding only the current user; if the group
        // itself is null, the safe-call assignment stores nothing.
        if(fragment.loopsModel?.group?.subscribers != null) {
            fragment.loopsModel?.group?.subscribers?.add(Utility.getCurrentUserSubscriberObject(fragment.context))
        } else {
            val subscribers = ArrayList<MembersModel>()
            subscribers.add(Utility.getCurrentUserSubscriberObject(fragment.context))
            fragment.loopsModel?.group?.subscribers = subscribers
        }
    }

    override fun onFailure(error: String) {

    }
}
