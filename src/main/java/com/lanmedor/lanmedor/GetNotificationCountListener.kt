/*
 * Shows the unread notification count from the response on the fragment's bottom bar, storing the
 * number in notificationCount first.
 */
package com.lanmedor.lanmedor

import android.view.View
import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONException
import org.json.JSONObject

class GetNotificationCountListener(private val feedFragment: FeedFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            // A response without "data" leaves the count and the bar unchanged; a missing "count"
            // reads as 0.
            if (jsonObject.has("data")) {
                val data = jsonObject.getJSONObject("data")
                val count = data.optLong("count", 0)
                feedFragment.notificationCount = count
                // A count of 0 hides the bar and stops any running animation; otherwise the bar is
                // shown and runs the fragment's update animation.
                if (feedFragment.notificationCount == 0L) {
                    feedFragment.bottomBar?.visibility = View.GONE
                    feedFragment.bottomBar?.clearAnimation()
                } else {
                    feedFragment.bottomBar?.visibility = View.VISIBLE
                    // Counts of 10 or more show "9+", so 12 gives "9+" and 7 gives "7".
                    if (feedFragment.notificationCount >= 10) {
                        feedFragment.notificationCountText?.text = "9+"
                    } else {
                        feedFragment.notificationCountText?.text = feedFragment.notificationCount.toString()
                    }
                    feedFragment.bottomBar?.startAnimation(feedFragment.update)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
    }
}
