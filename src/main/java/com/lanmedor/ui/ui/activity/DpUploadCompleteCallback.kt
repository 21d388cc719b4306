package com.lanmedor.ui.ui.activity

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityDpUploadEvent
import com.lanmedor.core.data.remote.webservices.BaseAPIService

/** The uploaded picture (or banner) is now the community's: the screen shows it. */
class DpUploadCompleteCallback(
    private val event: CommunityDpUploadEvent,
    private val activity: EditCommunityActivity
) : ResponseListener {
    override fun onSuccess(response: String) {
        BaseAPIService.dismissProgressDialog()
        val path = activity.file?.absolutePath ?: event.dpFileName
        if (event.isBanner) activity.communityModel?.banner = path else activity.communityModel?.dp = path
        activity.isCommunityUpdated = true
        activity.runOnUiThread { activity.bindCommunityDetails() }
    }

    override fun onFailure(error: String) {
        BaseAPIService.dismissProgressDialog()
    }
}
