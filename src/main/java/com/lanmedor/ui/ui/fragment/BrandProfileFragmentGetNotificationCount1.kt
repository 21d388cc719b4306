/*
 * Parses the notification-count response and updates the badge on BrandProfileFragment. It stores
 * the count, hides the badge and stops its animation when the count is zero, and otherwise shows
 * the number and starts the animation. Malformed JSON is printed and leaves the badge as it was,
 * and failures are ignored.
 */
package com.lanmedor.ui.ui.fragment

import android.view.View
import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONException
import org.json.JSONObject

class BrandProfileFragmentGetNotificationCount1(private val fragment: BrandProfileFragment) :
    ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            // Without a "data" object, both the stored count and the badge stay unchanged.
            if (json.has("data")) {
                val data = json.getJSONObject("data")
                // A missing count reads as 0, which hides the badge.
                fragment.notificationCount = data.optLong("count", 0)
                if (fragment.notificationCount == 0L) {
                    fragment.llNotificationCount.visibility = View.GONE
                    fragment.llNotificationCount.clearAnimation()
                } else {
                    fragment.llNotificationCount.visibility = View.VISIBLE
                    // Counts of 10 or more collapse to "9+": 10 and 250 both show 9+, while 7
                    // shows 7.
                    if (fragment.notificationCount >= 10) {
                        fragment.tvNotificationCount.text = "9+"
                    } else {
                        fragment.tvNotificationCount.text =
                            fragment.notificationCount.toString()
                    }
                    fragment.llNotificationCount.startAnimation(fragment.notificationAnimation)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
        // Intentionally left blank.
    }
}
