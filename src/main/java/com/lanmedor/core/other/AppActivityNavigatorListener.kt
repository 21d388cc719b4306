/*
 * Declares app-level navigation, profile switching and deep-link redirection operations, reached
 * through NavigatorRegistry.appNavigator. It also has queries such as whether video should play
 * and the current tab index.
 */
package com.lanmedor.core.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.UserModel

interface AppActivityNavigatorListener {
    fun openSplashActivity(context: Context, intent: Intent)
    fun openCommunityOnBoardingActivity(context: Context, brand: BrandModel?, isFromSignUp: Boolean, isBrand: Boolean)
    fun openBrandWalkthroughActivity(context: Context, epIdentityModel: EPIdentityModel? = null)
    /**
     * horizontalTransition defaults to false here, and overriding implementations cannot change
     * that default.
     */
    fun openNotificationOnBoardingActivity(context: Context, isFromFeed: Boolean, shouldFeedRefresh: Boolean, horizontalTransition: Boolean = false)
    fun goToNextScreenFromVerifyEmail(context: Context, currentUserObject: UserModel, isFromFeed: Boolean)
    fun setAppVersion(context: Activity, tvVersion: TextView)
    fun switchProfileWithBrand(context: Activity, redirect: Boolean)
    fun redirectionManagementFromDeepLink(context: Activity, type: String, intent: Intent)
    fun openContactUsActivityNew(context: Context, type: String)
    fun shouldPlayVideo(context: Activity): Boolean
    fun getCurrentTabIndex(context: Activity): Int
    /**
     * playCurrentVideo is handed to the implementation to invoke, so resuming playback is left to
     * it.
     */
    fun openCompleteProfileInterruption(context: Activity, playCurrentVideo: () -> Unit)
}
