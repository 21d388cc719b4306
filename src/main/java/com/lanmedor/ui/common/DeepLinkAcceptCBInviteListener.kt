package com.lanmedor.ui.common

import android.app.Activity
import android.content.Intent
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.ui.ui.activity.DeepLinkActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import java.util.HashMap

/**
 * Listener for handling the CB invite accept response.
 *
 * On success, clears the cached brand list if the brand is not in it, navigates to
 * ViewProfileActivity with the brand model, sends analytics and finishes the DeepLinkActivity.
 * On failure, finishes the DeepLinkActivity and navigates to ViewProfileActivity with the brand.
 *
 * @property brandModel The brand the user was invited to; passed to ViewProfileActivity.
 * @property activity The activity to finish and start ViewProfileActivity from.
 * @property invitationId The invitation ID used for the "CB Invite Accept" analytics event.
 */

class DeepLinkAcceptCBInviteListener(private val brandModel: BrandModel?,private val activity: Activity,private val invitationId:String) : ResponseListener {

    /**
     * On failure only a DeepLinkActivity is finished, and that happens before the profile opens;
     * any other host activity stays where it is.
     */
    override fun onFailure(error: String) {
        if(activity is DeepLinkActivity) {
            activity.finish()
        }
        val profileIntent = Intent(activity, ViewProfileActivity::class.java)
        // brandModel must be non-null here; a null brand throws before any navigation happens.
        profileIntent.putExtra("userId",brandModel!!.brandSystemUserId)
        profileIntent.putExtra("isFromDeepLink", true)
        profileIntent.putExtra("isBrand",true)
        profileIntent.putExtra("brand",brandModel)
        activity.startActivity(profileIntent)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    override fun onSuccess(response: String) {
        // Runs before the profile starts: the cached brand list is cleared when this brand is not
        // already in it.
        BrandListManager.getInstance()?.clearBrandListIfNewBrandNotFound(brandModel!!.brandId)
        val profileIntent = Intent(activity, ViewProfileActivity::class.java)
        profileIntent.putExtra("userId",brandModel!!.brandSystemUserId)
        profileIntent.putExtra("isFromDeepLink", true)
        profileIntent.putExtra("isBrand",true)
        profileIntent.putExtra("brand",brandModel)
        // Only the success path asks the profile to show the create-community prompt.
        profileIntent.putExtra("shouldShowCreateCommunityPrompt", true)
        activity.startActivity(profileIntent)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        val props: HashMap<String, Any> = HashMap()
        props["event_record_screen"] = "feed"
        props["event_target_screen"] = "profile"
        props["brand_id"] = brandModel.brandId
        props["invitation_id"] = invitationId
        GenuInApplication.getInstance()?.sendEventLogs(activity,"CB Invite Accept",props)
        // The activity is finished last, after the profile has started and the event has been
        // logged.
        if(activity is DeepLinkActivity) {
            activity.finish()
        }
    }
}
