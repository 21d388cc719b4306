/*
 * Parses the notification-count response and updates the fragment's badge. It stores the count,
 * hides the badge at zero, and otherwise shows it with a capped label and an animation.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONException
import org.json.JSONObject

class NotificationCountResponseListener(private val fragment: FeedEmbedFragment) : ResponseListener {

    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            // A response without a data key leaves the stored count and the badge untouched.
            if (jsonObject.has(
                    "data"
                )
            ) {
                val data =
                    jsonObject.getJSONObject(
                        "data"
                    )
                // A missing count reads as 0, which hides the badge.
                fragment.notificationCount = data.optLong("count", 0L)
                if (fragment.notificationCount == 0L) {
                    fragment.binding.llNotificationCount.visibility = View.GONE
                    fragment.binding.llNotificationCount.clearAnimation()
                } else {
                    fragment.binding.llNotificationCount.visibility = View.VISIBLE
                    // Counts of ten or more show as 9+, so 12 displays 9+ while 3 displays 3.
                    if (fragment.notificationCount >= 10L) {
                        fragment.binding.tvNotificationCount.text =
                            "9+"
                    } else {
                        fragment.binding.tvNotificationCount.text =
                            fragment.notificationCount.toString()
                    }
                    fragment.binding.llNotificationCount.startAnimation(fragment.update)
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON, or a data value that is not an object, is only printed.
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
    }
}
