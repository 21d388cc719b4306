package com.lanmedor.ui.ui.activity

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService

/** The community's picture was removed on the server: the screen shows its initials. */
class RemoveDpCallback(private val activity: EditCommunityActivity) : ResponseListener {
    override fun onSuccess(response: String) {
        BaseAPIService.dismissProgressDialog()
        activity.communityModel?.dp = ""
        activity.isCommunityUpdated = true
        activity.bindCommunityDetails()
    }

    override fun onFailure(error: String) {
        BaseAPIService.dismissProgressDialog()
    }
}
