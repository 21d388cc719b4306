/*
 * On a successful report, notifies the fragment, sets lastSwipeTime to the current time and logs a
 * report event; a failed report only resumes the current video.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.core.interfaces.ResponseListener

class CallSendReportListener(private val feedFragment: FeedFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        feedFragment.onReportSent()
                feedFragment.lastSwipeTime = System.currentTimeMillis()

                val eVideoInfoMap = ReportIssueEventMap(feedFragment)
                // No event is logged when the application instance is null.
                val app: GenuInApplication? = GenuInApplication.getInstance()
                app?.sendEventLogs(feedFragment.requireContext(), "Report Issue With Video", eVideoInfoMap)
    }

    override fun onFailure(error: String) {
        feedFragment.playCurrentVideo()
    }
}
