package com.lanmedor.ui.ui.activity

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener

/** The community became public or private (type) on the server: the screen shows the new type. */
class SwitchCommunityTypeCallback(private val activity: EditCommunityActivity, private val type: Int) : ResponseListener {
    override fun onSuccess(response: String) {
        activity.communityModel?.type = type
        activity.isCommunityUpdated = true
        activity.updateModToolsUI()
    }

    override fun onFailure(error: String) {
        if (error.isNotEmpty()) Utility.showToast(activity, error)
    }
}
