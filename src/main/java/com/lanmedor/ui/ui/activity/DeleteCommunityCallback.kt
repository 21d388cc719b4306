package com.lanmedor.ui.ui.activity

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.lanmedor.GenuInApplication
import org.greenrobot.eventbus.EventBus

/** The community was deleted: every screen showing it is told, and the edit screen closes. */
class DeleteCommunityCallback(private val activity: EditCommunityActivity) : ResponseListener {
    override fun onSuccess(response: String) {
        val event = CommunityDeleteEvent()
        event.communityId = activity.communityModel?.communityId ?: ""
        val properties = HashMap<String, Any>()
        properties["community_id"] = event.communityId
        GenuInApplication.instance.sendEventLogs(activity, "Community Deleted", properties)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    override fun onFailure(error: String) {
        if (error.isNotEmpty()) Utility.showToast(activity, error)
    }
}
