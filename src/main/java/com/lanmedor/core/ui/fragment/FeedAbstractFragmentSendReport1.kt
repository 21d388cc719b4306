/*
 * Handles the report-issue response. On success it builds an event with execution time and user,
 * device and screen fields, adds any identity params, sends the log and shows a confirmation
 * dialog. On failure it only resumes playback.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.EPIdentityModel

class FeedAbstractFragmentSendReport1 (val feedFragment: FeedAbstractFragment, val startTime: Long) : ResponseListener {
    override fun onSuccess(response: String) {
        val endTime = System.currentTimeMillis()
        // An anonymous HashMap subclass filled in its init block. For example, a startTime of 1000
        // and an endTime of 1450 give an exe_time of 450 ms.
        val reportIneventParam: HashMap<String, Any> = object : HashMap<String, Any>() {
            init {
                put("exe_time", endTime - startTime)
                put("user_id", feedFragment.loggedInUserId)
                put("device_id", feedFragment.deviceId)
                put("event_record_screen", feedFragment.eventRecordScreen)
                put("event_target_screen", "none")
            }
        }
        val epIdentityModel: EPIdentityModel? = feedFragment.epIdentityModel
        // The generic params are added only when the fragment has an identity model; otherwise the
        // event is sent without them.
        epIdentityModel?.addGenericParamsForEvent(reportIneventParam)
        val genuInApplication = GenuInApplication.getInstance()
        genuInApplication?.sendEventLogs(null, "Report Issue With Video", reportIneventParam)
        feedFragment.showReportSuccessDialog()
        }

    /**
     * Failure shows no dialog and sends no event; it just resumes the paused video.
     */
    override fun onFailure(error: String) {
        feedFragment.playCurrentVideo(PlayBackSource.INTERRUPTION)

    }
}
