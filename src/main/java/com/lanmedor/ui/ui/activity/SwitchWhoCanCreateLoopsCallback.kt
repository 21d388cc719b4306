package com.lanmedor.ui.ui.activity

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener

/** Who may create loops in the community changed on the server: the screen's first action takes it. */
class SwitchWhoCanCreateLoopsCallback(
    private val activity: EditCommunityActivity,
    private val actionId: Int,
    private val accessTypeId: Int
) : ResponseListener {
    override fun onSuccess(response: String) {
        activity.communityModel?.actionList?.firstOrNull()?.let {
            it.actionId = actionId
            it.accessTypeId = accessTypeId
        }
        activity.isCommunityUpdated = true
        activity.updateModToolsUI()
    }

    override fun onFailure(error: String) {
        if (error.isNotEmpty()) Utility.showToast(activity, error)
    }
}
