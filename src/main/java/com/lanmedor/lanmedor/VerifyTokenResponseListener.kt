/*
 * Handles the token-verification reply. It parses the user object under "data" and copies selected
 * profile and onboarding fields onto the held user model and into SDKSettings. It then saves the
 * model as JSON under "user_object" and refreshes the sticky menu and the profile popup. After
 * that it may open brand guidelines, and then either rebuilds a feed that holds only no-internet
 * items or, when not refreshing, reselects the current menu. Both success and failure clear the
 * fragment's apiService.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.UserModel
import com.google.gson.Gson
import org.json.JSONObject

class VerifyTokenResponseListener(val gson: Gson, val userModel: UserModel, private val feedFragment: FeedFragment, private val refresh: Boolean) : ResponseListener {
    override fun onSuccess(response: String?) {
        try {
            // A parse error or a missing "data" key jumps to the catch and skips all copying, but
            // the feed steps after the try still run.
            val jsonObject = JSONObject(response ?: "")
            val dataObject = jsonObject.getJSONObject("data")
            val userModelNew = gson.fromJson(dataObject.toString(), UserModel::class.java)
            userModel.isEmailVerified = userModelNew.isEmailVerified
            userModel.cbRequestStatus = userModelNew.cbRequestStatus
            SDKSettings.cbRequestStatus = userModelNew.cbRequestStatus
            userModel.onboardingTopics = userModelNew.onboardingTopics
            SDKSettings.isOnboardingTopicSelectionDone = userModelNew.onboardingTopics
            userModel.isBrandGuidelinesAccept = userModelNew.isBrandGuidelinesAccept
            // This value is read back from userModel after the copy, which gives the same value as
            // userModelNew.
            SDKSettings.isBrandGuidelinesAccept = userModel.isBrandGuidelinesAccept
            userModel.isUsernameGenerated = userModelNew.isUsernameGenerated
            SDKSettings.isUsernameGenerated = userModelNew.isUsernameGenerated
            userModel.nickname = userModelNew.nickname
            userModel.isAvatar = userModelNew.isAvatar
            userModel.profileImage = userModelNew.profileImage
            userModel.bio = userModelNew.bio
            userModel.name = userModelNew.name
            userModel.isBrandSystemUser = userModelNew.isBrandSystemUser
            userModel.brand = userModelNew.brand
            // The whole merged model is saved, including fields not updated above.
            SharedPrefUtils.setStringPreference(feedFragment.requireContext(), "user_object", gson.toJson(userModel))
            feedFragment.feedOptionsManager?.prepareStickyOption()
            feedFragment.profilePopupManager?.updateUser()
            if (!SDKSettings.isBrandGuidelinesAccept && !feedFragment.isPaused ) {
                KSLoginFlow.goToBrandGuidelines(feedFragment.requireActivity())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // reload the feed when it only holds no-internet items
        if (feedFragment.discoverList != null && !feedFragment.discoverList!!.any { (it as ExploreViewModel<*>).type != ExploreVideoType.NO_INTERNET }) {
            // An empty list also passes the check, because any is false for it, so an empty feed
            // is reinitialized too.
            feedFragment.resetAndInitializeFeed()
        } else if (!refresh) {
            // Uses menu 0 when there is no options manager.
            feedFragment.selectFeedMenu(feedFragment.feedOptionsManager?.feedMenuPosition ?: 0, null)
        }
        feedFragment.apiService = null
    }

    override fun onFailure(string: String?) {
        feedFragment.apiService = null
    }
}
