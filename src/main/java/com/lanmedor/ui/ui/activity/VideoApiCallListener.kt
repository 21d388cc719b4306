/*
 * Handles the outcome of the tutorial request that VideoTourActivity starts. On failure it hides
 * the shimmer placeholder and shows the error as a toast. On success it maps the response's "data"
 * object to a TutorialModel with Gson, fills in the owner, badge, create button and description
 * views, and passes the model to loadTutorial. Both paths set the activity's apiService back to
 * null.
 */
package com.lanmedor.ui.ui.activity

import android.view.View
import android.widget.Toast
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.ui.data.model.TutorialModel
import com.google.gson.Gson
import org.json.JSONObject

class VideoApiCallListener(private val activity: VideoTourActivity) :
    ResponseListener {

    override fun onFailure(error: String) {
        activity.shimmerGroup?.visibility = View.GONE
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        activity.apiService = null
    }

    override fun onSuccess(response: String) {
        val responseObj = JSONObject(response)
        // getJSONObject throws if "data" is missing, and nothing in onSuccess catches it.
        val dataObj = responseObj.getJSONObject("data")
        val data: TutorialModel? =
            Gson().fromJson(dataObj.toString(), TutorialModel::class.java)
        activity.shimmerGroup?.visibility = View.GONE
        activity.binding.bottomRow.visibility = View.VISIBLE
        // The nickname and description views are only made visible when a value is present.
        // Otherwise they keep their current visibility.
        data?.owner?.nickname?.let { nickname ->
            activity.binding.tvRTUserName.visibility = View.VISIBLE
            activity.binding.tvRTUserName.text = "@$nickname"
        }

        // The badge is hidden when brand is null, unlike the nickname and description, which are
        // simply left alone.
        data?.owner?.brand?.let { brand ->
            activity.binding.llProfileBadge.visibility = View.VISIBLE
            activity.binding.llProfileBadge.setBrandBadge(brand)
        } ?: run { activity.binding.llProfileBadge.visibility = View.GONE }

        // templateFlag stays false unless the intent carried template_id, so the create button
        // only shows for template launches.
        if(activity.templateFlag) {
            activity.binding.btnCreateLoop.visibility = View.VISIBLE
        } else {
            activity.binding.btnCreateLoop.visibility = View.GONE
        }

        data?.description?.let { description ->
            activity.binding.tvRTDesc.visibility = View.VISIBLE
            activity.binding.tvRTDesc.text = description
        }

        activity.binding.profileImage.setDpWithImage(activity, data!!.owner?.isAvatar == true, data.owner?.profileImage, data.owner?.profileImage, false)

        activity.loadTutorial(data)
        activity.apiService = null
    }
}
