/*
 * Declares the AI navigation and content operations that the core module calls through
 * NavigatorRegistry.aiNavigator, without depending on their implementation. The methods cover
 * avatar readiness checks, notification handling, and opening AI video, avatar, loop and
 * walkthrough screens, plus clearing stored AI data. Several take an ActivityResultLauncher, so
 * the launched screen's result returns to the caller's registration.
 */
package com.lanmedor.core.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.lanmedor.core.core.enums.AutoTooltipType
import com.lanmedor.core.core.interfaces.RedirectedListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.VideoParamsModel

interface AiActivityNavigatorListener {
    fun isAvatarResponseReady(): Boolean
    fun canAutoCreateVideo(): Boolean
    fun manageVoiceGeneratedNotificationClick(context: Activity, avatarId: String, isFromNotificationCenter: Boolean, redirectionListener: RedirectedListener?)
    fun callAINotificationHandle(context: Context, trackingId: String, isCreateLoop: Boolean, redirectedListener: RedirectedListener?)
    fun openAutoVideoCreateActivity(context: Context, intent: Intent, autoVideoActivityResultLauncher: ActivityResultLauncher<Intent>)
    fun openScheduleAIPostsActivity(context: Context, loopsModel: LoopsModel, communityModel: CommunityModel, chatId: String, loopName: String)
    fun prevSelectedBrand(fragment: Fragment): BrandModel?
    fun setAIBackground(layout: ViewGroup)
    /**
     * The null default for epIdentityModel lives in the interface. Kotlin forbids overrides from
     * redeclaring it, so callers that omit it pass null.
     */
    fun openAutoCreateWalkthroughActivity(context: Context, epIdentityModel: EPIdentityModel? = null)
    /**
     * onResult takes no arguments, so no success or failure value is passed back through it.
     */
    fun callApiForAvatarList(context: Context, shouldShowProgress: Boolean, onResult: () -> Unit)
    /**
     * This overload forwards a prepared Intent; the next one takes an isFromProfile flag instead.
     */
    fun openCreateAvatarActivity(context: Context, intent: Intent, autoVideoActivityResultLauncher: ActivityResultLauncher<Intent>)
    fun openCreateAvatarActivity(context: Context, isFromProfile: Boolean, avatarActivityResultLauncher: ActivityResultLauncher<Intent>)
    fun openAutoCreateCommunityFragment(context: Context, layoutId: Int)
    fun openRetryWithPromptFragment(context: Context, layoutId: Int)
    fun openRetryWithPromptLoopFragment(context: Context, layoutId: Int)
    fun clearAllData()
    fun openAutoCreateLoopFragment(context: Context, layoutId: Int, isShowBackButton: Boolean)
    fun getDefaultAvatarName(): String
    fun uploadAvatarVoice(context: Context, videoParamsModel: VideoParamsModel)
    fun openRegenerateVideoActivity(context: Context, trackingId: String, regenerateLauncher: ActivityResultLauncher<Intent>)
    /**
     * The signature matches the one in CameraActivityNavigatorListener, so a class implementing
     * both interfaces satisfies both with a single method.
     */
    fun openCameraActivityForCreateLoop(context: Context, communityModel: CommunityModel, isFromSignUp: Boolean, isFromPersonalization: Boolean, isWelcomeLoop: Boolean?)
    fun showAIToolTip(context: Context, anchorView: View, autoTooltipType: AutoTooltipType, drawable: Int, rightMargin: Float, isFeedLoopPost: Boolean)
}
