package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import org.json.JSONObject

/**
 * The inviter's profile (deep_link/meta_data of the "from" user of a join invite): its picture
 * goes on the join popup, which opens once the community itself is loaded.
 */
class CallMetaDataApiForCommunityInviteCallback(private val fragment: CommunityDetailsFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val data = JSONObject(response).optJSONObject("data") ?: return
            val user = data.optJSONObject("user") ?: data
            fragment.profileImageUrl = user.optString("profile_image", "")
            fragment.isAvatar = user.optBoolean("is_avatar", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {}
}
