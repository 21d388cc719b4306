package com.lanmedor.ui.common

import android.app.Activity
import android.content.Intent
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.ui.activity.DeepLinkActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Listener for handling the brand meta data response during deep link handling.
 *
 * On success, parses the brand object, clears the cached brand list if the brand is not
 * in it, starts ViewProfileActivity with the brand, and finishes the activity when no app
 * navigator is registered or it is the DeepLinkActivity. On failure, finishes the activity
 * when no navigator is available.
 *
 * @property activity The activity used to start ViewProfileActivity or finish.
 * @property userId The system user ID passed to ViewProfileActivity for the brand's profile.
 */

class DeepLinkBrandRedirectListener(private val activity: Activity,private val userId: String?) : ResponseListener {
    /**
     * On failure no profile opens; the activity is closed only when no navigator is registered.
     */
    override fun onFailure(error: String) {
        if (NavigatorRegistry.appNavigator == null) {
            activity.finish()
        }
    }

    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val data = jsonObject.getJSONObject("data")
            // A response without "brand" does nothing: no profile opens and the activity stays
            // open.
            if (data.has("brand")) {
                val obj: JSONObject = data.getJSONObject("brand")
                val brandModel = Gson().fromJson(obj.toString(), BrandModel::class.java)
                // Called before the profile starts, so the brand list is already cleared when this
                // brand was not cached.
                BrandListManager.getInstance()?.clearBrandListIfNewBrandNotFound(brandModel.brandId)
                val profileIntent = Intent(activity, ViewProfileActivity::class.java)
                // userId comes from the caller, not from the parsed brand, and may be null.
                profileIntent.putExtra("userId",userId)
                profileIntent.putExtra("isBrand",true)
                profileIntent.putExtra("brand",brandModel)
                profileIntent.putExtra("isFromDeepLink", true)
                profileIntent.putExtra("shouldShowCreateCommunityPrompt", true)
                activity.startActivity(profileIntent)
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                // A DeepLinkActivity is always finished here; any other activity is finished only
                // when no navigator is registered.
                if(NavigatorRegistry.appNavigator == null || activity is DeepLinkActivity) {
                    activity.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (NavigatorRegistry.appNavigator == null) {
                activity.finish()
            }
        }
    }
}
