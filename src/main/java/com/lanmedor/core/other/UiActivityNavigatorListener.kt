/*
 * Defines a contract through which core code asks another component to manage a socket connection,
 * sync contacts, open screens, and route deep links and push notifications, without depending on
 * the classes that do the work. Almost every method needs a Context from the caller to start or
 * handle things. Most screen-opening methods end with an optional EPIdentityModel that defaults to
 * null. Two methods take an ActivityResultLauncher, so their screen's result goes to the caller's
 * registered callback instead of a return value.
 */
package com.lanmedor.core.other

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel

interface UiActivityNavigatorListener {
    fun initSocket(context: Context)
    fun disconnectSocket()
    fun socketConnectDisconnect(context: Context)
    fun isSocketConnected(): Boolean
    fun syncContactsAPI(context: Context)
    /**
     * Defaults declared here govern calls through the interface, and Kotlin forbids an override
     * from redeclaring them, so a caller that omits epIdentityModel always passes null.
     */
    fun openNotificationActivity(context: Context, notificationCount: Long, epIdentityModel: EPIdentityModel? = null)

    fun openSettingsNewActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    fun openAccountSettingsActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    fun openRepostNewActivity(context: Context, exploreViewModel: ExploreViewModel<*>, epIdentityModel: EPIdentityModel? = null)

    /**
     * The user parameter is typed Any, so the compiler accepts any object and the implementation
     * must sort out which types it supports.
     */
    fun openViewProfileActivity(context: Context, user: Any, epIdentityModel: EPIdentityModel? = null)

    fun openSearchNewActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    /**
     * Nothing is returned here; the chosen result arrives through the callback tied to
     * customiseInterests, which the caller must already have registered.
     */
    fun openCategorySelectionActivityWithLauncher(context: Context, isFromCustomise: Boolean, customiseInterests: ActivityResultLauncher<Intent>, epIdentityModel: EPIdentityModel? = null)

    fun openCommentsNewActivity(context: Context, loopsModel: LoopsModel, messageModel: MessageModel, chainedVideoPlay: Boolean, epIdentityModel: EPIdentityModel? = null)

    fun openCreateCommunityActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    fun openWebViewActivity(context: Context, url: String, epIdentityModel: EPIdentityModel? = null)

    fun openCommunityDetailsActivity(context: Context, communityId: String, epIdentityModel: EPIdentityModel? = null)

    fun openFeedLoopActivityFromFeed(
        context: Context,
        chatId: String,
        messageId: String,
        loopsModel: LoopsModel,
        chainedVideoPlay: Boolean,
        epIdentityModel: EPIdentityModel? = null
    )

    fun openLoopDetailsActivity(context: Context, chatId: String, isWelcomeLoop: Boolean, epIdentityModel: EPIdentityModel? = null)

    fun openFeedLoopActivityForWelcomeLoop(context: Context, chatId: String, shouldShowClose: Boolean, chainedVideoPlay: Boolean, epIdentityModel: EPIdentityModel? = null)

    fun openTranscriptionShareActivity(context: Context, entryTime: Int, fromRecordScreen: String, messageModel: MessageModel, communityModel: CommunityModel, epIdentityModel: EPIdentityModel? = null)

    fun openWebActivity(context: Context, url: String, title: String, epIdentityModel: EPIdentityModel? = null)

    fun openWalletActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    fun openCBWalkthroughActivity(context: Context, epIdentityModel: EPIdentityModel? = null)

    /**
     * The isWelcomeLoop parameter is a nullable Boolean, so an implementation faces three cases
     * rather than two.
     */
    fun openCreateGroupActivity(context: Context, communityModel: CommunityModel, isFromSignUp: Boolean, isFromPersonalization: Boolean, isWelcomeLoop: Boolean?, epIdentityModel: EPIdentityModel? = null)

    /**
     * Unlike its neighbours, this method has no epIdentityModel parameter, and templateId and
     * templateFlag may be null.
     */
    fun openCreateGroupActivityFromTutorial(context: Context, communityModel: CommunityModel, templateId: Int?, templateFlag: Boolean?, templateTitle: String, templateDescription: String)

    fun openEditPostActivityWithLauncher(
        context: Context,
        loopsModel: LoopsModel,
        messageModel: MessageModel,
        recordScreen: String,
        editPostActivityResultLauncher: ActivityResultLauncher<Intent>,
        epIdentityModel: EPIdentityModel? = null
    )

    /**
     * It returns Unit, so the caller cannot learn whether the Intent was acted on.
     */
    fun handleDeepLink(context: Context, deeplinkData: Intent, epIdentityModel: EPIdentityModel? = null)

    /**
     * This interface does not require a call here before either handle method; that order is left
     * to callers.
     */
    fun willHandleNotification(type: String): Boolean

    /**
     * This method receives the payload as a string map, with the message, title and an Int for the
     * small icon passed separately.
     */
    fun handleForegroundNotifications(
        context: Context,
        data: Map<String, String>,
        message: String,
        title: String,
        smallNotificationIcon: Int
    )

    /**
     * Only an Intent arrives here, so any payload must be read from it.
     */
    fun handleBackgroundNotifications(
        context: Context,
        intent: Intent
    )
}
