/*
 * Routes incoming app links, dynamic-link slugs and notification intents to the screen they point
 * at. manageIntent splits a link Uri by its path segments: single segments open a browser or queue
 * the notification screen, two-segment content links are parsed into a UTMSourceModel for
 * handleDeepLink, 'dlk' slugs are resolved over the network, and 'highlights' paths become a
 * highlights model. handleDeepLink maps content type and action to a DeepLinkType and asks
 * 'deep_link/meta_data' for details, leaving the rest of the redirect to that request's listener.
 * Work that must wait is parked in static Constants fields, which redirectPendingDeepLink copies
 * into Intent extras, clears, and hands to notificationRedirectionManagement. That dispatcher
 * picks the target activity from the 'type' extra and finishes the caller when it is a
 * DeepLinkActivity. The CB invite flow adds a switch-account sheet, a logout confirmation and the
 * accept request.
 */
package com.lanmedor.ui.common

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.ui.core.enums.DeepLinkType
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.data.eventbus.BrandUpgradeEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.UTMSourceModel
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.CreateCommunityActivity
import com.lanmedor.ui.ui.activity.DeepLinkActivity
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.NotificationActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Singleton object with no fields of its own; all pending deep-link state it reads and writes
 * lives in Constants, so calls made from different activities share and overwrite the same values.
 */
object DeepLinkHandler {
    /**
     * Chooses a meta-data lookup from the model's content type, matched ignoring case, and for
     * brand and community links also from its action. onComplete is either called here for links
     * that need no lookup or handed to fetchMetaDataAndRedirect, whose listener then receives it.
     * For example, contentType 'Loop' with slug 'my-loop' and no action becomes a CONVERSATION
     * lookup with slug 'my-loop' and an empty action.
     */
    fun handleDeepLink(
        context: Activity,
        utmSourceModel: UTMSourceModel,
        onComplete: (Boolean) -> Unit
    ) {
        // With neither a content type nor a sender name there is nothing to route, so the link
        // counts as handled. Because this return comes first, such a model is never inserted into
        // the database and no analytics event is dumped for it.
        if (TextUtils.isEmpty(utmSourceModel.contentType) && TextUtils.isEmpty(
                utmSourceModel.fromUsername
            )
        ) {
            // When no app navigator is registered the calling activity is finished; when one is
            // registered it stays open. The same check precedes each dead-end path in this file.
            if (NavigatorRegistry.appNavigator == null) {
                context.finish()
            }
            onComplete.invoke(true)
            return
        }
        // The database insert happens before any branching so that every routed model carries its
        // row id. The Long id is narrowed with toInt(), which keeps only its low 32 bits.
        if (Utility.getDBHelper() != null) {
            val id = (Utility.getDBHelper() as QueryDataHelper).insertUtmSource(utmSourceModel)
            utmSourceModel.id = id.toInt()
        }
        if (!TextUtils.isEmpty(utmSourceModel.contentType)) {
            // Highlights links come from manageIntent's four-segment paths and carry only a slug,
            // so they are looked up as CONVERSATION_VIDEO with an empty action and an empty sender
            // name.
            if (utmSourceModel.contentType.equals("highlights", ignoreCase = true)) {
                fetchMetaDataAndRedirect(
                    context,
                    DeepLinkType.CONVERSATION_VIDEO,
                    utmSourceModel.slug ?: "",
                    "",
                    "",
                    onComplete
                )
            } else if (utmSourceModel.contentType.equals("brand", ignoreCase = true)) {
                // For brands the action decides the lookup: 'invite' sends sourceId as the
                // invitation id, 'upgrade' sends sourceId as the brand id, any other non-empty
                // action stops here, and a missing action looks the brand up by its slug.
                if (!TextUtils.isEmpty(utmSourceModel.action)) {
                    if (utmSourceModel.action.equals("invite", ignoreCase = true)) {
                        // The invited user id is parked in Constants before the request is made.
                        // It stays there until redirectPendingDeepLink copies it into the
                        // 'invitedUserId' extra and resets it to an empty string.
                        Constants.DEEP_LINK_INVITED_USER_ID =
                            utmSourceModel.invitedUserId ?: ""
                        fetchMetaDataAndRedirect(
                            context, DeepLinkType.CB_INVITE,
                            utmSourceModel.sourceId ?: "",
                            utmSourceModel.action ?: "",
                            utmSourceModel.fromUsername ?: "",
                            onComplete
                        )
                    } else if (utmSourceModel.action.equals("upgrade", ignoreCase = true)) {
                        fetchMetaDataAndRedirect(
                            context, DeepLinkType.BRAND,
                            utmSourceModel.sourceId ?: "",
                            utmSourceModel.action ?: "",
                            utmSourceModel.fromUsername ?: "",
                            onComplete
                        )
                    } else {
                        // An unrecognised brand action, such as 'share', does no lookup and is
                        // reported as handled.
                        if (NavigatorRegistry.appNavigator == null) {
                            context.finish()
                        }
                        onComplete.invoke(true)
                    }
                } else {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.BRAND_DETAIL,
                        utmSourceModel.slug ?: "", "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                }
            } else if (utmSourceModel.contentType.equals("loop", ignoreCase = true) || utmSourceModel.contentType.equals(
                    "group",
                    ignoreCase = true
                )
            ) {
                // Loops and groups both use CONVERSATION. The two branches differ only in whether
                // a non-empty action is forwarded; a null or empty action is sent as an empty
                // string.
                if (!TextUtils.isEmpty(utmSourceModel.action)) {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.CONVERSATION,
                        utmSourceModel.slug ?: "",
                        utmSourceModel.action ?: "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                } else {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.CONVERSATION,
                        utmSourceModel.slug ?: "",
                        "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                }
            } else if (utmSourceModel.contentType.equals("video", ignoreCase = true)) {
                // Videos use CONVERSATION_VIDEO. In fetchMetaDataAndRedirect a slug with exactly
                // one underscore is then sent as a uuid instead of a slug.
                if (!TextUtils.isEmpty(utmSourceModel.action)) {
                    fetchMetaDataAndRedirect(
                        context,
                        DeepLinkType.CONVERSATION_VIDEO,
                        utmSourceModel.slug ?: "",
                        utmSourceModel.action ?: "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                } else {
                    fetchMetaDataAndRedirect(
                        context,
                        DeepLinkType.CONVERSATION_VIDEO,
                        utmSourceModel.slug ?: "",
                        "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                }
            } else if (utmSourceModel.contentType.equals("profile", ignoreCase = true)) {
                // Profile links pass the slug as the 'username' body key, because
                // fetchMetaDataAndRedirect maps USER lookups that way.
                if (!TextUtils.isEmpty(utmSourceModel.action)) {
                    fetchMetaDataAndRedirect(
                        context,
                        DeepLinkType.USER,
                        utmSourceModel.slug ?: "",
                        utmSourceModel.action ?: "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                } else {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.USER,
                        utmSourceModel.slug ?: "",
                        "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                }
            } else if (utmSourceModel.contentType.equals("community", ignoreCase = true)) {
                // Community links branch three ways on the action: none and 'join' both do a
                // COMMUNITY lookup, with 'join' also forwarding the action; 'create' needs no
                // lookup; any other action only ends the flow.
                if (TextUtils.isEmpty(utmSourceModel.action)) {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.COMMUNITY,
                        utmSourceModel.slug ?: "", "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                } else if (utmSourceModel.action.equals("join", ignoreCase = true)) {
                    fetchMetaDataAndRedirect(
                        context, DeepLinkType.COMMUNITY,
                        utmSourceModel.slug ?: "",
                        utmSourceModel.action ?: "",
                        utmSourceModel.fromUsername ?: "",
                        onComplete
                    )
                } else if (utmSourceModel.action.equals("create", ignoreCase = true)) {
                    // Creating a community needs no server data, so the type is queued in
                    // Constants. It is dispatched at once only inside DeepLinkActivity, where
                    // redirectPendingDeepLink sends a logged-in user to CreateCommunityActivity.
                    // Otherwise the values stay set in Constants.
                    Constants.IS_DEEP_LINK_CALLED = true
                    Constants.DEEP_LINK_TYPE = NotificationType.COMMUNITY_CREATE.value
                    if (context is DeepLinkActivity) {
                        redirectPendingDeepLink(context)
                    }
                    onComplete.invoke(true)
                } else {
                    if (NavigatorRegistry.appNavigator == null) {
                        context.finish()
                    }
                    onComplete.invoke(true)
                }
            } else {
                // An unknown content type, for example 'event', is not routed. It is still logged
                // as a brand-claim event when its campaign matches.
                if (NavigatorRegistry.appNavigator == null) {
                    context.finish()
                }
                sendBrandClaimEvent(context, utmSourceModel)
                onComplete.invoke(true)
            }
        } else {
            // Reached when only fromUsername is set. The model was already saved above and may
            // still produce a brand-claim event.
            if (NavigatorRegistry.appNavigator == null) {
                context.finish()
            }
            sendBrandClaimEvent(context, utmSourceModel)
            onComplete.invoke(true)
        }
        // Runs on every path that reaches the end of the method, including lookups whose listener
        // has not answered yet. Only the empty-link return at the top skips it.
        UIUtility.dumpFirebaseEvent(context, utmSourceModel)
    }

    /**
     * Overload with no intent and no Uri. It falls through to notificationRedirectionManagement
     * with a null intent, which only finishes a DeepLinkActivity, and then reports true.
     */
    fun manageIntent(context: Activity, onComplete: (Boolean) -> Unit) {
        manageIntent(context, null, onComplete)
    }

    /**
     * Overload for a received intent. Its data Uri is routed as a link; otherwise its extras are
     * treated as a notification.
     */
    fun manageIntent(context: Activity, intent: Intent?, onComplete: (Boolean) -> Unit) {
        manageIntent(context, intent, null, onComplete)
    }

    /**
     * This method is used for adopting the conditions of receiving a dynamic link, incoming intent,
     * or notification and manage the UI screens for showing them
     * @param context Activity context
     * @param intent Intent
     * @param dynamicUri Uri
     */
    fun manageIntent(
        context: Activity,
        intent: Intent? = null,
        dynamicUri: Uri? = null,
        onComplete: (Boolean) -> Unit
    ) {
        // && binds tighter than ||, so this reads as: the intent has a data Uri, or a dynamic Uri
        // was given. When both are present the dynamic Uri wins on the next line.
        if (intent != null && intent.data != null || dynamicUri != null) {
            // The !! cannot throw here: when dynamicUri is null, the condition above already
            // required intent.data to be non-null.
            val data = dynamicUri ?: intent?.data!!
            // A 'token' query parameter is only honoured when no app navigator is registered. Link
            // routing below runs whether or not a token was present.
            if (NavigatorRegistry.appNavigator == null ) {
                if (data.queryParameterNames.contains("token")) {
                    val accessToken = data.getQueryParameter("token")
                    // The token is stored and the profile fetched only when it is non-empty and
                    // SDKSettings.canPerformLockedAction returns false for this context. A link
                    // like '?token=' is ignored.
                    if (!TextUtils.isEmpty(accessToken) && !SDKSettings.canPerformLockedAction(
                            context
                        )
                    ) {
                        // The access token is saved under 'gn-access-token' before the profile
                        // request object is created.
                        SharedPrefUtils.setStringPreference(
                            context, "gn-access-token", accessToken
                        )
                        // fetch the user's mini profile
                        val bodyParams: MutableMap<String, Any?> = HashMap()
                        // Mini-profile request with an empty parameter map, answered by
                        // DeepLinkUserMiniProfileListener. Nothing below waits for its result.
                        BaseAPIService(
                            context,
                            "users/mini_profile",
                            true,
                            bodyParams,
                            DeepLinkUserMiniProfileListener(context),
                            "GET_DATA", false
                        )
                    }
                }
            }
            val pathSegments = data.pathSegments
            if (pathSegments.size == 1) {
                // Email verification links are passed to openUriInBrowser instead of being shown
                // in the app. That method only opens them when an app navigator exists.
                if (pathSegments[0] == "verify-email") {
                    openUriInBrowser(context, data)
                    onComplete.invoke(true)
                } else if (pathSegments[0] == "notification") {
                    // The notification screen is queued through Constants the same way as
                    // community creation, and it is replayed at once only inside DeepLinkActivity.
                    Constants.IS_DEEP_LINK_CALLED = true
                    Constants.DEEP_LINK_TYPE = NotificationType.NOTIFICATION.value
                    if (context is DeepLinkActivity) {
                        redirectPendingDeepLink(context)
                    }
                    onComplete.invoke(true)
                } else {
                    // Any other single segment is opened in a browser unless the whole link
                    // contains this app's Firebase scheme; such links are only marked handled.
                    val uri = data.toString()
                    if (!uri.contains(URLConstants.firebaseScheme(context))) {
                        openUriInBrowser(context, data)
                    }
                    onComplete.invoke(true)
                }
            } else if (pathSegments.size == 2) {
                // When the brand configs use the IH video layout, no two-segment link is routed,
                // not even 'dlk' ones. The activity is finished whether or not a navigator exists.
                val brandConfigs = SDKSettings.getBrandConfigs()
                if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                    context.finish()
                    onComplete.invoke(true)
                } else if (pathSegments[0] == "dlk") {
                    fetchDynamicLink(context, pathSegments[1], onComplete)
                } else if (pathSegments[0].equals("community", ignoreCase = true) || pathSegments[0].equals(
                        "loop",
                        ignoreCase = true
                    ) || pathSegments[0].equals("group", ignoreCase = true) || pathSegments[0].equals(
                        "video",
                        ignoreCase = true
                    ) || pathSegments[0].equals(
                        "profile",
                        ignoreCase = true
                    ) || pathSegments[0].equals("brand", ignoreCase = true)
                ) {
                    // The model is built straight from the path: the first segment becomes the
                    // content type and the second the slug. For example,
                    // '/video/abc_123?action=join&from_username=kim' gives contentType 'video',
                    // slug 'abc_123', action 'join' and fromUsername 'kim'. createdAt is the
                    // current wall-clock time in milliseconds.
                    val utmSourceModel = UTMSourceModel()
                    utmSourceModel.createdAt = System.currentTimeMillis()
                    utmSourceModel.slug = pathSegments[1]
                    utmSourceModel.contentType = pathSegments[0]
                    // Each model field is set only when its key appears in the query. A key
                    // written without a value, such as '?action', yields an empty string, which
                    // handleDeepLink treats like a missing action.
                    val queryParameter = data.queryParameterNames
                    utmSourceModel.deepLink = data.toString()
                    if (queryParameter.contains("utm_source")) {
                        utmSourceModel.utmSource = data.getQueryParameter("utm_source")
                    }
                    if (queryParameter.contains("utm_medium")) {
                        utmSourceModel.utmMedium = data.getQueryParameter("utm_medium")
                    }
                    if (queryParameter.contains("utm_campaign")) {
                        utmSourceModel.utmCampaign = data.getQueryParameter("utm_campaign")
                    }
                    if (queryParameter.contains("action")) {
                        utmSourceModel.action = data.getQueryParameter("action")
                    }
                    if (queryParameter.contains("from_username")) {
                        utmSourceModel.fromUsername = data.getQueryParameter("from_username")
                    }
                    if (queryParameter.contains("source_id")) {
                        utmSourceModel.sourceId = data.getQueryParameter("source_id")
                    }
                    if (queryParameter.contains("parent_id")) {
                        utmSourceModel.parentId = data.getQueryParameter("parent_id")
                    }
                    if (queryParameter.contains("invited_user_id")) {
                        utmSourceModel.invitedUserId = data.getQueryParameter("invited_user_id")
                    }
                    // The full original link is kept in deepLink so that sendBrandClaimEvent can
                    // log it later.
                    handleDeepLink(context, utmSourceModel, onComplete)
                } else if (pathSegments[0] == "86sn" || pathSegments[0] == "9YGw") {
                    if (NavigatorRegistry.appNavigator == null) {
                        context.finish()
                    }
                    onComplete.invoke(false)
                } else {
                    // Other two-segment links, such as '/help/faq', are reported as handled
                    // without opening anything.
                    if (NavigatorRegistry.appNavigator == null) {
                        context.finish()
                    }
                    onComplete.invoke(true)
                }
            } else if (pathSegments.size >= 4) {
                // Only the third segment is checked, so '/reel/x/highlights/abc' gives slug 'abc'
                // and clip type 'reel'. Any segments after the fourth are ignored.
                if (pathSegments[2] == "highlights") {
                    val c3Slug = pathSegments[3]
                    val utmSourceModel = UTMSourceModel()
                    utmSourceModel.contentType = "highlights"
                    utmSourceModel.slug = c3Slug
                    // The first segment is stored in Constants.DEEP_LINK_CLIP_TYPE.
                    // redirectPendingDeepLink later forwards it as the 'clipType' extra and resets
                    // it.
                    Constants.DEEP_LINK_CLIP_TYPE = pathSegments[0]
                    handleDeepLink(context, utmSourceModel, onComplete)
                } else {
                    // Other paths of four or more segments finish the activity even when an app
                    // navigator exists, unlike most dead ends here.
                    onComplete.invoke(true)
                    context.finish()
                }
            } else {
                // Paths with zero or three segments, such as a bare host or '/a/b/c', go to the
                // browser.
                openUriInBrowser(context, data)
                onComplete.invoke(true)
            }
        } else {
            // Without a link, the intent may carry notification extras. Only a DeepLinkActivity
            // processes them here; any other caller just gets true.
            if (context is DeepLinkActivity) {
                notificationRedirectionManagement(context, intent)
            }
            onComplete.invoke(true)
        }
    }

    /**
     * This method is used to get the dynamic link data for the given slug
     * @param activity Activity context
     * @param c3Slug String
     */
    private fun fetchDynamicLink(
        activity: Activity,
        c3Slug: String,
        onComplete: (Boolean) -> Unit
    ) {
        // The slug is appended to 'links/' without encoding, and the request has no body.
        // onComplete is not called here; DeepLinkDynamicLinkListener receives it along with the
        // activity.
        val url = "links/$c3Slug"
        BaseAPIService(
            activity, url, null, true,
            DeepLinkDynamicLinkListener(activity, onComplete), "GO_GET_DATA", true
        )
    }

    /**
     * Logs 'Brand Claimed SMS' only when the campaign is exactly 'brand_claim'. This comparison is
     * case-sensitive, unlike the content-type matching above.
     */
    private fun sendBrandClaimEvent(activity: Activity, utmSourceModel: UTMSourceModel) {
        try {
            if (utmSourceModel.utmCampaign == "brand_claim") {
                val eventDataMap: MutableMap<String, Any?> = HashMap()
                // JSONObject.put with a null value removes the key, so UTM fields the link did not
                // carry are left out of 'utm_data' instead of being sent as null.
                val data = JSONObject()

                data.put("utm_source", utmSourceModel.utmSource)
                data.put("utm_medium", utmSourceModel.utmMedium)
                data.put("utm_campaign", utmSourceModel.utmCampaign)
                data.put("action", utmSourceModel.action)
                data.put("from_username", utmSourceModel.fromUsername)
                data.put("source_id", utmSourceModel.sourceId)
                data.put("parent_id", utmSourceModel.parentId)
                data.put("content_type", utmSourceModel.contentType)
                data.put("deep_link", utmSourceModel.deepLink)
                data.put("slug", utmSourceModel.slug)
                data.put("utm_uuid", utmSourceModel.utmUUID)
                eventDataMap["utm_data"] = data
                GenuInApplication.getInstance()
                    ?.sendEventLogs(
                        activity,
                        "Brand Claimed SMS",
                        eventDataMap,
                        LogType.EVENT
                    )
            }
        } catch (e: Exception) {
            // Any exception from building or sending the event is only printed, so logging never
            // stops the deep-link flow that called it.
            e.printStackTrace()
        }
    }

    /**
     * Without an app navigator the link is never opened; the activity is only finished.
     */
    private fun openUriInBrowser(context: Activity, uri: Uri) {
        if (NavigatorRegistry.appNavigator == null) {
            context.finish()
            return
        }
        try {
            // The activity is finished before the browser starts, so the caller is not left on
            // screen behind it. Chrome is requested by its package first; if startActivity throws,
            // for example when Chrome is not installed, the fallback below runs.
            context.finish()
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(uri)
            i.setPackage("com.android.chrome")
            context.startActivity(i)
        } catch (ex: Exception) {
            try {
                context.finish()
                // makeMainSelectorActivity targets the main entry of an app that can handle
                // CATEGORY_BROWSABLE, so any installed browser can take the Uri set as its data.
                val selectorIntent =
                    Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_BROWSABLE)
                selectorIntent.data = uri
                context.startActivity(selectorIntent)
            } catch (e: Exception) {
                // When neither launch works the error is only printed and the link is dropped; the
                // activity has already been finished.
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the 'deep_link/meta_data' request, and the body key that carries the id depends on
     * the type. For example, USER with id 'kim' sends {type, username: 'kim'}, while CB_INVITE
     * with id 'inv1' sends {type, invitation_id: 'inv1'}.
     */
    private fun fetchMetaDataAndRedirect(
        activity: Activity,
        type: DeepLinkType,
        id: String,
        action: String,
        fromUsername: String,
        onComplete: (Boolean) -> Unit
    ) {
        val bodyParams: MutableMap<String, Any?> = HashMap()
        // The type value is always sent, followed by exactly one id key.
        bodyParams["type"] = type.value

        when (type) {
            DeepLinkType.USER -> bodyParams["username"] = id

            DeepLinkType.BRAND -> bodyParams["brand_id"] = id

            DeepLinkType.BRAND_DETAIL -> bodyParams["slug"] = id

            DeepLinkType.CB_INVITE -> bodyParams["invitation_id"] = id

            else -> {
                // 1. Handle ids that carry a UUID after an underscore
                if (id.contains("_")) {
                    // Assuming split by "_" gives ["slug", "uuid"]
                    val parts = id.split("_".toRegex())
                    // Kotlin's split keeps empty pieces, so 'trip_9f1' gives two parts and sends
                    // uuid '9f1', 'a_b_c' gives three and sends slug 'a_b_c', and 'abc_' gives
                    // ['abc', ''] and sends an empty uuid.
                    if (parts.size == 2) {
                        // If parts[1] is the UUID, send it as 'uuid'
                        bodyParams["uuid"] = parts[1]
                    } else {
                        // An id with more than one underscore keeps its underscores and is sent as
                        // the slug.
                        bodyParams["slug"] = id
                    }
                } else {
                    // 2. Default to sending it as a slug.
                    bodyParams["slug"] = id
                }
            }
        }

        // The listener receives the type, the original unsplit id, the sender name, the action and
        // onComplete, so it can finish the redirect. The last argument is true only when the
        // caller is a DeepLinkActivity.
        BaseAPIService(
            activity, "deep_link/meta_data", true, bodyParams,
            DeepLinkMetaDataListener(
                type,
                activity,
                fromUsername,
                id,
                onComplete,
                action
            ), "DEEP_LINK", true, activity is DeepLinkActivity
        )
    }

    /**
     * This method is used to check the deeplink Variable and open the  pending deep link.
     * @param context Activity context
     */
    fun redirectPendingDeepLink(context: Activity) {
        // Only a logged-in user, meaning the 'login' preference is true, gets the pending link
        // replayed. The Constants fields are copied into a new Intent, dispatched, and then all
        // reset, so a later call finds nothing pending.
        if (SharedPrefUtils.getBoolPreference(context, "login")) {
            val intent = Intent()
            // Several fields write the same 'sourceId' extra, and each later non-empty one
            // overwrites the one before. The order is chat id, user id, community id, invite id,
            // so with both a community id and an invite id set, 'sourceId' ends up as the invite
            // id.
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_CHAT_ID)) {
                intent.putExtra("sourceId", Constants.DEEP_LINK_CHAT_ID)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_USER_ID)) {
                intent.putExtra("sourceId", Constants.DEEP_LINK_USER_ID)
            }
            // A pending community also copies its role and sender name. The sender name is written
            // again below whenever it is non-empty, so both writes agree.
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_COMMUNITY_ID)) {
                intent.putExtra("sourceId", Constants.DEEP_LINK_COMMUNITY_ID)
                intent.putExtra("role", Constants.DEEP_LINK_COMMUNITY_LOGGED_IN_USER_ROLE)
                intent.putExtra("fromUsername", Constants.DEEP_LINK_INVITE_FROM_USERNAME)
            }
            // The type is added even when empty. An empty type makes
            // notificationRedirectionManagement only finish a DeepLinkActivity.
            intent.putExtra("type", Constants.DEEP_LINK_TYPE)
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_VIDEO_ID)) {
                intent.putExtra("parentId", Constants.DEEP_LINK_VIDEO_ID)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_QUESTION_ID)) {
                intent.putExtra("questionId", Constants.DEEP_LINK_QUESTION_ID)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_QR_CODE)) {
                intent.putExtra("qrCode", Constants.DEEP_LINK_QR_CODE)
            }
            if (Constants.DEEP_LINK_CONTACT_OBJ != null) {
                intent.putExtra("contact", Constants.DEEP_LINK_CONTACT_OBJ)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITE_FROM_USERNAME)) {
                intent.putExtra("fromUsername", Constants.DEEP_LINK_INVITE_FROM_USERNAME)
            }
            if (Constants.DEEP_LINK_BRAND_OBJ != null) {
                intent.putExtra("brand", Constants.DEEP_LINK_BRAND_OBJ)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITE_ID)) {
                intent.putExtra("sourceId", Constants.DEEP_LINK_INVITE_ID)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITED_USER_ID)) {
                intent.putExtra("invitedUserId", Constants.DEEP_LINK_INVITED_USER_ID)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITED_USER_PHONE)) {
                intent.putExtra("invitedUserPhone", Constants.DEEP_LINK_INVITED_USER_PHONE)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITED_USER_EMAIL)) {
                intent.putExtra("invitedUserEmail", Constants.DEEP_LINK_INVITED_USER_EMAIL)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITATION_ERROR_CODE)) {
                intent.putExtra("errorDialogCode", Constants.DEEP_LINK_INVITATION_ERROR_CODE)
            }
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_CLIP_TYPE)) {
                intent.putExtra("clipType", Constants.DEEP_LINK_CLIP_TYPE)
            }
            // 'fromDeepLink' is read back by the dispatcher and forwarded as 'isFromDeepLink' only
            // for community detail and join.
            intent.putExtra("fromDeepLink", true)
            // The dispatch runs before the reset and works only from the Intent extras, not from
            // Constants. The one exception is DEEP_LINK_IS_INVITE_ACCEPTED, which the dispatcher
            // reads directly and which is not reset here.
            notificationRedirectionManagement(context, intent)
            Constants.IS_DEEP_LINK_CALLED = false
            Constants.DEEP_LINK_CHAT_ID = ""
            Constants.DEEP_LINK_TYPE = ""
            Constants.DEEP_LINK_VIDEO_ID = ""
            Constants.DEEP_LINK_QUESTION_ID = ""
            Constants.DEEP_LINK_USER_ID = ""
            Constants.DEEP_LINK_QR_CODE = ""
            Constants.DEEP_LINK_COMMUNITY_ID = ""
            // The role goes back to 0, the same default the dispatcher uses when a 'role' extra is
            // missing.
            Constants.DEEP_LINK_COMMUNITY_LOGGED_IN_USER_ROLE = 0
            Constants.DEEP_LINK_INVITE_FROM_USERNAME = ""
            Constants.DEEP_LINK_INVITE_ID = ""
            Constants.DEEP_LINK_INVITED_USER_ID = ""
            Constants.DEEP_LINK_INVITED_USER_PHONE = ""
            Constants.DEEP_LINK_INVITED_USER_EMAIL = ""
            Constants.DEEP_LINK_INVITATION_ERROR_CODE = ""
            Constants.DEEP_LINK_CLIP_TYPE = ""
            Constants.DEEP_LINK_CONTACT_OBJ = null
            Constants.DEEP_LINK_BRAND_OBJ = null
        } else {
            // is deeplink and invite link expired flow
            if (!TextUtils.isEmpty(Constants.DEEP_LINK_INVITATION_ERROR_CODE)) {
                // Logged-out case: only a pending invitation error is acted on. The dialog reads
                // the error code and brand while it is built, so they are cleared only after it
                // returns. Other pending fields, such as the invite id, stay set.
                showInviteErrorDialog(context)
                Constants.IS_DEEP_LINK_CALLED = false
                Constants.DEEP_LINK_INVITATION_ERROR_CODE = ""
                Constants.DEEP_LINK_BRAND_OBJ = null
            } else if (NavigatorRegistry.appNavigator == null) {
                // With no error to show and no app navigator, the activity is finished; with a
                // navigator nothing happens.
                context.finish()
            }
        }
    }

    /**
     * Stores the pending CB invite in the deep link variables and sends the user to login.
     */
    internal fun redirectToLogin(
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        invitedUserPhone: String,
        invitedUserEmail: String
    ) {
        // Sets the call flag and the CB_INVITE type so that redirectPendingDeepLink can later
        // build an intent whose 'sourceId' is this invitation id and which carries the phone,
        // email and brand extras.
        Constants.IS_DEEP_LINK_CALLED = true
        Constants.DEEP_LINK_TYPE = NotificationType.CB_INVITE.value
        Constants.DEEP_LINK_BRAND_OBJ = brandObj
        Constants.DEEP_LINK_INVITE_ID = invitationId
        Constants.DEEP_LINK_INVITED_USER_PHONE = invitedUserPhone
        Constants.DEEP_LINK_INVITED_USER_EMAIL = invitedUserEmail
        Utility.clearDataAndGoToLogin(context)
    }

    /**
     * Click handler for the error dialog's OK button. The dialog is not cancelable, so this is the
     * only way out of it that this file provides.
     */
    fun onInviteExpiredOkClicked(
        inviteLinkExpireDialog: Dialog,
        context: Activity,
        view: View?
    ) {
        inviteLinkExpireDialog.dismiss()
        if (NavigatorRegistry.appNavigator == null) {
            context.finish()
        }
    }

    /**
     * Used as the switch-account sheet's dismiss listener. onSwitchLogoutClicked and
     * onContinueClicked detach it before dismissing, so picking an option does not finish the
     * activity.
     */
    fun onLogoutDialogCancelled(activity: Activity, di: DialogInterface) {
        if (NavigatorRegistry.appNavigator == null) {
            activity.finish()
        }
    }

    /**
     * Logout confirmation shown when the user picks another account. Cancel only dismisses; Yes
     * passes the invite details on to the logout request's listener.
     */
    fun showLogoutDialog(
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        invitedUserPhone: String,
        invitedUserEmail: String
    ) {
        val logoutDialog = Dialog(context)
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        logoutDialog.setContentView(R.layout.common_simple_dialog_new)
        if (logoutDialog.window != null) {
            // The background colour is set to 0. -1 and -2 are the LayoutParams values
            // MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog that wraps its content.
            logoutDialog.window!!.let { WindowHelper.setBackgroundColor(0, it) }
            logoutDialog.window!!.setLayout(-1, -2)
        }
        logoutDialog.show()

        val tvTitle = logoutDialog.findViewById<TextView>(R.id.dialog_title)
        val tvMessage = logoutDialog.findViewById<TextView>(R.id.dialog_message)
        val btnYes = logoutDialog.findViewById<TextView>(R.id.dialog_btn_yes)
        val btnCancel = logoutDialog.findViewById<TextView>(R.id.dialog_btn_cancel)

        val resources = context.resources
        tvTitle.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_pp_t1)
        tvMessage.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.n_not_re)
        // The title, message and Yes label are localised; the Cancel button keeps the text from
        // its layout.
        btnYes.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_lg_o)

        // Cancel is wired to onDialogOkClicked, which only dismisses the dialog and never finishes
        // the activity.
        btnCancel.setOnClickListener(View.OnClickListener { view: View? ->
            onDialogOkClicked(
                logoutDialog,
                view
            )
        })
        btnYes.setOnClickListener(View.OnClickListener { v: View? ->
            onLogoutConfirmed(
                logoutDialog,
                context,
                brandObj,
                invitationId,
                invitedUserPhone,
                invitedUserEmail,
                v
            )
        })
    }

    fun onDialogOkClicked(logoutDialog: Dialog, view: View?) {
        logoutDialog.dismiss()
    }

    fun onLogoutConfirmed(
        logoutDialog: Dialog,
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        invitedUserPhone: String,
        invitedUserEmail: String,
        view: View?
    ) {
        // The dialog is dismissed first, so it closes whether or not the network check passes.
        logoutDialog.dismiss()
        if (Utility.isNetworkAvailable(context)) {
            // The start time is taken just before the DELETE 'users/logout' request and handed to
            // LogoutResponseListener together with the invite details.
            val startTime = System.currentTimeMillis()
            BaseAPIService(
                context, "users/logout", null,
                true,
                LogoutResponseListener(
                    context,
                    brandObj,
                    invitationId,
                    invitedUserPhone,
                    invitedUserEmail,
                    startTime
                ), "DELETE", true
            )
            // The 'Log Out' event, recording feed to login, is sent right after the request is
            // created, without waiting for its result.
            val properties = Properties()
            properties.put("event_record_screen", "feed")
            properties.put("event_target_screen", "login")
            GenuInApplication.getInstance()?.sendEventLogs(context, "Log Out", properties)
        } else {
            // Offline, the user only sees a toast. The dialog is already gone and no retry is
            // offered.
            Utility.showToast(
                context,
                "Uh-oh. We can't connect to your internet. Please check your internet and try again."
            )
        }
    }

    /**
     * This method is used to open bottomsheet for showing 'Continue with [Account Name]' and 'Login with different account'
     * @param context activity context
     * @param brandObj BrandModel
     * @param invitationId String
     * @param invitedUserPhone String
     * @param invitedUserEmail String
     */
    fun showSwitchAccountDialog(
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        invitedUserPhone: String,
        invitedUserEmail: String
    ) {
        // Bottom sheet offering to continue as the current account or to switch accounts. The card
        // handlers detach the dismiss listener, so only a dismissal that picks neither card can
        // finish the activity.
        val switchAccountDialog =
            BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)

        val mView = context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_select_profile, null)

        val cvContinue = mView.findViewById<MaterialCardView>(com.lanmedor.ui.R.id.cvContinue)
        val cvDifferentAccount = mView.findViewById<MaterialCardView>(com.lanmedor.ui.R.id.cvDifferentAccount)
        val llDP = mView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llDp)
        val tvContinue = mView.findViewById<TextView>(com.lanmedor.ui.R.id.tvContinueText)
        val tvPhone = mView.findViewById<TextView>(com.lanmedor.ui.R.id.tvPhone)

        val userObject = SharedPrefUtils.getStringPreference(context, "user_object")
        val gson = Gson()
        // Precondition: a logged-in user whose profile JSON is stored under the 'user_object'
        // preference. Its nickname and picture fill the sheet.
        val userModel = gson.fromJson(userObject, UserModel::class.java)

        // The nickname is wrapped in a MembersModel because that is the form LanguageManager takes
        // to fill the localised 'continue' text.
        tvContinue.text = LanguageManager.getStringFromKeyResourceId(
            context.resources,
            R.string.mod_in_pp_cta1,
            MembersModel().apply { nickname = userModel.nickname })

        // The formatted phone is shown when there is one; otherwise the account's email is shown
        // instead.
        val userPhone = Utility.getCurrentUserPhone(context)
        if (!TextUtils.isEmpty(userPhone)) {
            tvPhone.text = Utility.getFormattedNumber(context, userPhone)
        } else {
            tvPhone.text = Utility.getCurrentUserEmail(context)
        }

        // The same profile image is passed for both image arguments, and isAvatar falls back to
        // false when it is null.
        llDP.setDpWithImage(
            context,
            userModel.isAvatar ?: false,
            userModel.profileImage,
            userModel.profileImage,
            false
        )
        // Continue accepts the invite as the current user through onContinueClicked.
        cvContinue.setOnClickListener { view ->
            onContinueClicked(
                switchAccountDialog,
                context,
                brandObj,
                invitationId,
                view
            )
        }

        // 'Different account' leads to the logout confirmation, forwarding the invited phone or
        // email.
        cvDifferentAccount.setOnClickListener { v ->
            onSwitchLogoutClicked(
                switchAccountDialog,
                invitedUserPhone,
                context,
                brandObj,
                invitationId,
                invitedUserEmail,
                v
            )
        }

        switchAccountDialog.setContentView(mView)
        switchAccountDialog.setCancelable(true)
        // Cancel and dismiss both finish the activity when there is no navigator. Because
        // cancelling also dismisses, a back press runs both listeners.
        switchAccountDialog.setOnCancelListener { dialogInterface: DialogInterface ->
            onSwitchAccountCancelled(
                context,
                dialogInterface
            )
        }
        switchAccountDialog.setOnDismissListener { dialogInterface: DialogInterface ->
            onLogoutDialogCancelled(
                context,
                dialogInterface
            )
        }

        switchAccountDialog.show()
    }

    /**
     * Cancel listener for the switch-account sheet; with an app navigator present it does nothing.
     */
    fun onSwitchAccountCancelled(context: Activity, dialogInterface: DialogInterface) {
        if (NavigatorRegistry.appNavigator == null) {
            context.finish()
        }
    }

    /**
     * This method is used to open logout alert dialog
     * @param dialogSwitchAccount BottomSheetDialog
     * @param invitedPhone String
     * @param context activity context
     * @param brandObj BrandModel
     * @param invitationId String
     * @param invitedUserEmail String
     * @param view View
     */
    fun onSwitchLogoutClicked(
        dialogSwitchAccount: BottomSheetDialog,
        invitedPhone: String,
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        invitedUserEmail: String,
        view: View?
    ) {
        // The dismiss listener is removed first, so dismissing the sheet here does not finish the
        // activity through onLogoutDialogCancelled before the logout dialog appears.
        dialogSwitchAccount.setOnDismissListener(null)
        dialogSwitchAccount.dismiss()
        // Only one contact channel is forwarded: the phone when present, otherwise the email,
        // which may itself be empty.
        if (!TextUtils.isEmpty(invitedPhone)) {
            showLogoutDialog(context, brandObj, invitationId, invitedPhone, "")
        } else {
            showLogoutDialog(context, brandObj, invitationId, "", invitedUserEmail)
        }
        // The analytics event carries an empty data map.
        val eventDataMap: MutableMap<String, Any?> = HashMap()
        GenuInApplication.getInstance()?.sendEventLogs(context, "CB Invite Logout Clicked", eventDataMap)
    }

    /**
     * This method is used to continue wiht current user sub account
     * @param dialogSwitchAccount BottomSheetDialog
     * @param context activity context
     * @param brandObj BrandModel
     * @param invitationId String
     * @param view View
     */
    fun onContinueClicked(
        dialogSwitchAccount: BottomSheetDialog,
        context: Activity,
        brandObj: BrandModel?,
        invitationId: String,
        view: View?
    ) {
        // Same detach-then-dismiss order as onSwitchLogoutClicked, so the accept request is made
        // with the activity still running.
        dialogSwitchAccount.setOnDismissListener(null)
        dialogSwitchAccount.dismiss()
        acceptCBInvite(context, brandObj, invitationId)
        val eventDataMap: MutableMap<String, Any?> = HashMap()
        GenuInApplication.getInstance()?.sendEventLogs(context, "CB Invite Continue Clicked", eventDataMap)
    }

    fun acceptCBInvite(context: Activity, brandObj: BrandModel?, invitationId: String) {
        // The body {"invitation_id": id} is turned into a RequestBody by Utility.getRequestBody
        // and POSTed to 'users/ks_cb_accept'. DeepLinkAcceptCBInviteListener receives the brand
        // and the invitation id.
        try {
            val body = JSONObject()
            body.put("invitation_id", invitationId)
            val params = body.toString()
            val requestBody: RequestBody = Utility.getRequestBody(params)

            val acceptCBInviteCallback = DeepLinkAcceptCBInviteListener(
                brandObj, context, invitationId
            )

            BaseAPIService(
                context,
                "users/ks_cb_accept",
                requestBody,
                true,
                acceptCBInviteCallback,
                "POST", true
            )
        } catch (e: Exception) {
            // Any exception while building the body is logged, and in that case no request is
            // created.
            Utility.showLogException(e)
        }
    }

    /**
     * This is the core deep link manager method it handles notification click and other deeplink use cases
     * @param context Activity context
     * @param intent Intent
     */
    fun notificationRedirectionManagement(context: Activity, intent: Intent?) {
        // Dispatches on the 'type' extra, matched ignoring case except for three external-source
        // types near the end. Most branches start one activity and then finish the caller only if
        // it is a DeepLinkActivity, so an ordinary activity calling this stays underneath. Any
        // exception finishes a DeepLinkActivity.
        try {
            if (intent?.extras != null) {
                // Read once here and used only by the community detail and join branch, where it
                // becomes 'isFromDeepLink'.
                val fromDeepLinkIntent = intent.extras!!.getBoolean("fromDeepLink", false)
                val type = intent.extras!!.getString("type", "")
                // A non-empty notification id is marked read before routing, whatever the type
                // turns out to be.
                val id = intent.extras!!.getString("notificationId", "")
                if (!TextUtils.isEmpty(id)) {
                    Utility.readNotification(context, id)
                }
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(
                            NotificationType.GROUP_PINNED_COMMUNITY_ADMIN.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.GROUP_PINNED_GROUP_OWNER.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.GROUP_UNPINNED_COMMUNITY_ADMIN.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.GROUP_UNPINNED_GROUP_OWNER.value,
                            ignoreCase = true
                        )
                    ) {
                        // For the four pin and unpin types, the community id comes from
                        // 'parentId', not 'sourceId'.
                        val parentId = intent.getStringExtra("parentId")
                        val communityIntent = Intent(
                            context,
                            CommunityDetailsActivity::class.java
                        )
                        communityIntent.putExtra("community_id", parentId)
                        context.startActivity(communityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.AI_AVATAR_VOICE_GENERATED.value,
                            ignoreCase = true
                        )
                    ) {
                        // Voice-generated notifications are handed to Utility together with
                        // NotificationRedirectListener1; the false argument is passed as given.
                        val sourceId = intent.getStringExtra("sourceId")
                        Utility.manageVoiceGeneratedNotificationClick(
                            context,
                            sourceId,
                            false,
                            NotificationRedirectListener1(context)
                        )
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.AI_LOOP_GENERATION_WITH_PROMPT_FAILED.value,
                            ignoreCase = true
                        )
                    ) {
                        // A failed loop generation from a prompt opens the community named by
                        // 'sourceId'.
                        val sourceId = intent.getStringExtra("sourceId")
                        val intentDetail = Intent(context, CommunityDetailsActivity::class.java)
                        intentDetail.putExtra("community_id", sourceId)
                        context.startActivity(intentDetail)
                        context.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED.value,
                            ignoreCase = true
                        )
                    ) {
                        // A failed video generation from a prompt instead opens the loop, using
                        // 'sourceId' as the chat id.
                        val sourceId = intent.getStringExtra("sourceId")
                        val loopIntent = Intent(context, LoopDetailsActivity::class.java)
                        loopIntent.putExtra("chat_id", sourceId)
                        context.startActivity(loopIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.AI_LOOP_GENERATED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.AI_LOOP_VIDEO_GENERATED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.AI_LOOP_GENERATION_FAILED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.AI_LOOP_VIDEO_GENERATION_FAILED.value,
                            ignoreCase = true
                        )
                    ) {
                        // The boolean is true for AI_LOOP_GENERATED and AI_LOOP_GENERATION_FAILED
                        // and false for the two video variants. Unlike its neighbours, this branch
                        // does not finish a DeepLinkActivity itself.
                        val sourceId = intent.getStringExtra("sourceId")
                        Utility.callAINotificationHandle(
                            context,
                            sourceId,
                            type.equals(NotificationType.AI_LOOP_GENERATED.value, ignoreCase = true) || type.equals(
                                NotificationType.AI_LOOP_GENERATION_FAILED.value,
                                ignoreCase = true
                            ),
                            NotificationRedirectListener2(context)
                        )
                    } else if (type.equals(NotificationType.PRIVACY.value, ignoreCase = true)) {
                        // Privacy and terms pages are opened through Utility helpers, and then the
                        // caller is finished like in the other branches.
                        Utility.goToPrivacyPolicy(context)
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(NotificationType.TERMS.value, ignoreCase = true)) {
                        Utility.goToTermsAndConditions(context)
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.LOOP_DETAIL.value,
                            ignoreCase = true
                        ) || type.equals(NotificationType.INVITE_RT.value, ignoreCase = true)
                    ) {
                        // getString with a default returns '' both for a missing key and for a
                        // stored null, so the chat id is never null here.
                        val sourceId = intent.extras!!.getString("sourceId", "")
                        val loopIntent = Intent(context, LoopDetailsActivity::class.java)
                        loopIntent.putExtra("chat_id", sourceId)
                        context.startActivity(loopIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    }  else if (type.equals(
                            NotificationType.NOTIFICATION.value,
                            ignoreCase = true
                        )
                    ) {
                        // Reached from a single-segment '/notification' link replayed by
                        // redirectPendingDeepLink, or from a notification intent.
                        val notificationIntent = Intent(context, NotificationActivity::class.java)
                        context.startActivity(notificationIntent)
                        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(NotificationType.BCC_TO_CB_ADDED.value, ignoreCase = true)) {
                        // No screen opens here and the caller is not finished. A brand lookup runs
                        // using 'parentId' as the brand id, and 'sourceId' goes to the lookup's
                        // listener.
                        showSwitchAccountDialogForBcc(
                            context,
                            intent.getStringExtra("sourceId"),
                            intent.getStringExtra("parentId")
                        )
                    } else if (type.equals(NotificationType.CB_INVITE.value, ignoreCase = true)) {
                        // From API 33 (TIRAMISU) the typed getSerializableExtra is used, because
                        // the untyped form is deprecated there. Older versions cast the untyped
                        // result and get null when no brand is present.
                        val brandObj =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "brand",
                                    BrandModel::class.java
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                intent.getSerializableExtra("brand") as BrandModel?
                            }
                        // This flag is read straight from Constants, not from the intent. When it
                        // is set the brand profile opens with the create-community prompt, and the
                        // flag is reset so the next CB_INVITE goes through the checks below.
                        if (Constants.DEEP_LINK_IS_INVITE_ACCEPTED) {
                            if (brandObj != null) {
                                // Called with the brand id before the profile opens; with a null
                                // brand this step and the profile screen are both skipped, but the
                                // caller is still finished.
                                BrandListManager.getInstance()
                                    ?.clearBrandListIfNewBrandNotFound(brandObj.brandId)
                                val profileIntent =
                                    Intent(
                                        context,
                                        ViewProfileActivity::class.java
                                    )
                                profileIntent.putExtra("userId", brandObj.brandSystemUserId)
                                profileIntent.putExtra("isFromDeepLink", true)
                                profileIntent.putExtra(
                                    "shouldShowCreateCommunityPrompt",
                                    true
                                )
                                profileIntent.putExtra("isBrand", true)
                                profileIntent.putExtra("brand", brandObj)
                                context.startActivity(profileIntent)
                                context.overridePendingTransition(
                                    R.anim.slide_in_up,
                                    R.anim.slide_out_up
                                )
                            }
                            if (context is DeepLinkActivity) {
                                context.finish()
                            }
                            Constants.DEEP_LINK_IS_INVITE_ACCEPTED = false
                        } else {
                            // 'sourceId' is the invitation id here, as set by
                            // redirectPendingDeepLink from DEEP_LINK_INVITE_ID.
                            val invitationId = intent.extras!!.getString("sourceId", "")
                            val errorDialogCode =
                                intent.extras!!.getString("errorDialogCode", "")
                            // An error code means the invite cannot be accepted. The brand profile
                            // opens with 'errorDialogCode' so that screen can show the error, and
                            // no accept request is made.
                            if (!TextUtils.isEmpty(errorDialogCode)) {
                                if (brandObj != null) {
                                    val profileIntent =
                                        Intent(
                                            context,
                                            ViewProfileActivity::class.java
                                        )
                                    profileIntent.putExtra("userId", brandObj.brandSystemUserId)
                                    profileIntent.putExtra("isFromDeepLink", true)
                                    profileIntent.putExtra("errorDialogCode", errorDialogCode)
                                    profileIntent.putExtra("isBrand", true)
                                    profileIntent.putExtra("brand", brandObj)
                                    context.startActivity(profileIntent)
                                    context.overridePendingTransition(
                                        R.anim.slide_in_up,
                                        R.anim.slide_out_up
                                    )
                                }
                                if (context is DeepLinkActivity) {
                                    context.finish()
                                }
                            } else {
                                val invitedUserId = intent.extras!!.getString("invitedUserId", "")
                                val invitedUserPhone =
                                    intent.extras!!.getString("invitedUserPhone", "")
                                val invitedUserEmail =
                                    intent.extras!!.getString("invitedUserEmail", "")
                                // The invite is addressed to the logged in user: accept it
                                if (!TextUtils.isEmpty(invitedUserId) && (TextUtils.isEmpty(
                                        invitedUserId
                                    ) || invitedUserId.equals(
                                        Utility.getLoggedInUserId(context),
                                        ignoreCase = true
                                    ))
                                ) {
                                    // Reached only when invitedUserId is non-empty and equals the
                                    // logged-in user id ignoring case. For example, an invite for
                                    // 'U1' opened by logged-in user 'u1' is accepted without any
                                    // dialog, and the caller is not finished here.
                                    acceptCBInvite(context, brandObj, invitationId)
                                }
                                // Invited by phone: show switch account dialog
                                else if (!TextUtils.isEmpty(invitedUserPhone)) {
                                    // An invite without a user id, or for a different user id,
                                    // goes to the switch-account sheet, carrying the phone when
                                    // one was given and otherwise the email.
                                    showSwitchAccountDialog(
                                        context,
                                        brandObj,
                                        invitationId,
                                        invitedUserPhone,
                                        ""
                                    )
                                }
                                // Otherwise invited by email: show switch account dialog
                                else {
                                    showSwitchAccountDialog(
                                        context,
                                        brandObj,
                                        invitationId,
                                        "",
                                        invitedUserEmail
                                    )
                                }
                            }
                        }
                    } else if (type.equals(NotificationType.BRAND_DETAIL.value, ignoreCase = true)) {
                        // The brand profile opens even when the brand extra is missing; in that
                        // case the 'userId' extra is null.
                        val brandObj =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "brand",
                                    BrandModel::class.java
                                )
                            } else {
                                @Suppress("DEPRECATION") intent.getSerializableExtra("brand") as BrandModel?
                            }
                        val profileIntent =
                            Intent(
                                context,
                                ViewProfileActivity::class.java
                            )
                        profileIntent.putExtra("userId", brandObj?.brandSystemUserId)
                        profileIntent.putExtra("isBrand", true)
                        profileIntent.putExtra("brand", brandObj)
                        profileIntent.putExtra("isFromDeepLink", true)
                        context.startActivity(profileIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up,
                            R.anim.slide_out_up
                        )
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(NotificationType.BRAND_UPGRADE.value, ignoreCase = true)) {
                        val brandObj =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "brand",
                                    BrandModel::class.java
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                intent.getSerializableExtra("brand") as BrandModel?
                            }
                        // Without a brand or its system user id nothing is logged or opened, and a
                        // DeepLinkActivity is still finished below.
                        if (brandObj != null && !TextUtils.isEmpty(brandObj.brandSystemUserId)) {
                            val eventDataMap: MutableMap<String, Any?> = HashMap()
                            eventDataMap["event_record_screen"] = "none"
                            eventDataMap["event_target_screen"] = "profile"
                            eventDataMap["brand_id"] = brandObj.brandId
                            GenuInApplication.getInstance()?.sendEventLogs(context, "Brand Upgraded", eventDataMap)
                            BrandListManager.getInstance()
                                ?.clearBrandListIfNewBrandNotFound(brandObj.brandId)

                            // When the logged-in user is the brand's own system user, no screen
                            // opens: the saved user JSON is updated and a BrandUpgradeEvent is
                            // posted on the default EventBus. Any other user sees the brand
                            // profile.
                            if (Utility.getLoggedInUserId(context)
                                    .equals(brandObj.brandSystemUserId, ignoreCase = true)
                            ) {
                                val gson = Gson()
                                val userObject = SharedPrefUtils.getStringPreference(
                                    context,
                                    "user_object"
                                )
                                val userModelMain =
                                    gson.fromJson(userObject, UserModel::class.java)
                                // Read, change and write of the whole 'user_object' JSON: the user
                                // is marked as a brand system user and the brand object is
                                // attached before saving.
                                userModelMain.isBrandSystemUser = true
                                userModelMain.brand = brandObj
                                SharedPrefUtils.setStringPreference(
                                    context,
                                    "user_object",
                                    gson.toJson(userModelMain)
                                )
                                EventBus.getDefault().post(BrandUpgradeEvent())
                            } else {
                                val fromUsername = intent.getStringExtra("fromUsername")
                                val profileIntent =
                                    Intent(
                                        context,
                                        ViewProfileActivity::class.java
                                    )
                                profileIntent.putExtra("userId", brandObj.brandSystemUserId)
                                profileIntent.putExtra("isBrand", true)
                                profileIntent.putExtra("brand", brandObj)
                                profileIntent.putExtra("isFromDeepLink", true)
                                // The create-community prompt is added only when the link's sender
                                // is the logged-in user, compared by username ignoring case.
                                if (!TextUtils.isEmpty(fromUsername) && fromUsername.equals(
                                        Utility.getLoggedInUserName(
                                            context
                                        ), ignoreCase = true
                                    )
                                ) {
                                    profileIntent.putExtra(
                                        "shouldShowCreateCommunityPrompt", true
                                    )
                                }
                                context.startActivity(profileIntent)
                                context.overridePendingTransition(
                                    R.anim.slide_in_up,
                                    R.anim.slide_out_up
                                )
                            }
                        }
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.COMMUNITY_DETAIL.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_JOIN.value,
                            ignoreCase = true
                        )
                    ) {
                        // A missing 'role' defaults to 0. Join links also forward the type and the
                        // sender name so the community screen can tell a join apart from a plain
                        // detail view.
                        val id = intent.extras!!.getString("sourceId", "")
                        val role = intent.getIntExtra("role", 0)
                        val communityIntent = Intent(
                            context,
                            CommunityDetailsActivity::class.java
                        )
                        communityIntent.putExtra("community_id", id)
                        communityIntent.putExtra("role", role)
                        communityIntent.putExtra("isFromDeepLink", fromDeepLinkIntent)
                        if (type.equals(NotificationType.COMMUNITY_JOIN.value, true)) {
                            val fromUsername = intent.extras!!.getString("fromUsername")
                            communityIntent.putExtra("deepLinkType", type)
                            communityIntent.putExtra("fromUsername", fromUsername)
                        }
                        context.startActivity(communityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up, R.anim.slide_out_up
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.COMMUNITY_JOIN_REQUEST_APPROVED.value,
                            ignoreCase = true
                        )
                    ) {
                        // An approved join request opens the community with its welcome loop and
                        // is always marked as coming from a deep link.
                        val id = intent.extras!!.getString("sourceId", "")
                        val role = intent.getIntExtra("role", 0)
                        val communityIntent = Intent(
                            context,
                            CommunityDetailsActivity::class.java
                        )
                        communityIntent.putExtra("community_id", id)
                        communityIntent.putExtra("role", role)
                        communityIntent.putExtra("shouldOpenWelcomeLoop", true)
                        communityIntent.putExtra("isFromDeepLink", true)
                        context.startActivity(communityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up, R.anim.slide_out_up
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.COMMUNITY_MEMBER_JOINED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_JOIN_REQUEST.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_MEMBER_INVITED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_MODERATOR_INVITED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_BECAME_PRIVATE.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_BECAME_PUBLIC.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.NEW_COMMUNITY_MODERATOR_JOINED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMUNITY_MODERATOR_REMOVED.value,
                            ignoreCase = true
                        )
                    ) {
                        // All eight community types open the same screen. Only a moderator invite
                        // adds the 'shouldPromptExploreModTools' flag.
                        val id = intent.extras!!.getString("sourceId", "")
                        val communityIntent = Intent(
                            context,
                            CommunityDetailsActivity::class.java
                        )
                        communityIntent.putExtra("community_id", id)
                        communityIntent.putExtra("isFromDeepLink", true)
                        if (type.equals(
                                NotificationType.COMMUNITY_MODERATOR_INVITED.value,
                                ignoreCase = true
                            )
                        ) {
                            communityIntent.putExtra("shouldPromptExploreModTools", true)
                        }
                        context.startActivity(communityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up, R.anim.slide_out_up
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.COMMENT_WITH_USER_MENTIONED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMENT_WITH_COMMUNITY_MENTIONED.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.COMMENT_SPARKED.value,
                            ignoreCase = true
                        )
                    ) {
                        // Both 'parentId' (the video uuid) and 'sourceId' (the chat id) are
                        // needed. With either missing nothing happens, and a DeepLinkActivity is
                        // left open.
                        val chatId = intent.extras!!.getString("sourceId")
                        val msgId = intent.extras!!.getString("parentId")
                        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(chatId)) {
                            getMetaDataForChatIdAndRedirect(context, msgId, chatId)
                        }
                    } else if (type.equals(
                            NotificationType.POST_SPARKED.value,
                            ignoreCase = true
                        )
                    ) {
                        // A sparked post opens the feed loop at the message given by 'parentId'.
                        // 'isFromOtherThanInbox' is false for every FeedLoopActivity launch in
                        // this method.
                        val msgId = intent.extras!!.getString("parentId", "")
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val commentIntent = Intent(context, FeedLoopActivity::class.java)
                        commentIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra(
                            "messageId",
                            if (!TextUtils.isEmpty(msgId)) msgId else ""
                        )
                        commentIntent.putExtra("isFromOtherThanInbox", false)
                        context.startActivity(commentIntent)
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.COMMUNITY_CREATE.value,
                            ignoreCase = true
                        )
                    ) {
                        val createCommunityIntent = Intent(context, CreateCommunityActivity::class.java)
                        context.startActivity(createCommunityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up,
                            R.anim.slide_out_up
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.SUBSCRIBE_DETAILS.value,
                            ignoreCase = true
                        )
                    ) {
                        // 'shouldAutoSubscribe' is passed to the loop screen, and no transition
                        // override is applied.
                        val parentId = intent.extras!!.getString("sourceId", "")
                        val loopIntent = Intent(context, LoopDetailsActivity::class.java)
                        loopIntent.putExtra("chat_id", parentId)
                        loopIntent.putExtra("shouldAutoSubscribe", true)
                        context.startActivity(loopIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.SUBSCRIBE.value,
                            ignoreCase = true
                        )
                    ) {
                        // Same feed-loop launch as a sparked post, plus 'shouldAutoSubscribe'.
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val msgId = intent.extras!!.getString("parentId", "")
                        val commentIntent = Intent(context, FeedLoopActivity::class.java)
                        commentIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra("messageId", if (!TextUtils.isEmpty(msgId)) msgId else "")
                        commentIntent.putExtra("shouldAutoSubscribe", true)
                        commentIntent.putExtra("isFromOtherThanInbox", false)
                        context.startActivity(commentIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.REPOST.value,
                            ignoreCase = true
                        )
                    ) {
                        // Same launch with 'isRepostOpen'; the REPORT branch below differs only by
                        // 'isReport'.
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val msgId = intent.extras!!.getString("parentId", "")
                        val commentIntent = Intent(context, FeedLoopActivity::class.java)
                        commentIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra("messageId", if (!TextUtils.isEmpty(msgId)) msgId else "")
                        commentIntent.putExtra("isRepostOpen", true)
                        commentIntent.putExtra("isFromOtherThanInbox", false)
                        context.startActivity(commentIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.REPORT.value,
                            ignoreCase = true
                        )
                    ) {
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val msgId = intent.extras!!.getString("parentId", "")
                        val commentIntent = Intent(context, FeedLoopActivity::class.java)
                        commentIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra("messageId", if (!TextUtils.isEmpty(msgId)) msgId else "")
                        commentIntent.putExtra("isReport", true)
                        commentIntent.putExtra("isFromOtherThanInbox", false)
                        context.startActivity(commentIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.NEW_RT_QUESTION.value,
                            ignoreCase = true
                        )
                    ) {
                        // 'parentId' is the loop id and 'sourceId' the question id. Without a
                        // question id a toast is shown and the method returns early, leaving the
                        // caller open.
                        val rtId = intent.extras!!.getString("parentId")
                        val questionId = intent.extras!!.getString("sourceId")
                        if (TextUtils.isEmpty(questionId)) {
                            Utility.showToast(
                                context, LanguageManager.getStringFromKeyResourceId(
                                    context.resources, R.string.q_lnk_iv
                                )
                            )
                            return
                        }

                        // The camera activity class is looked up by name at runtime. If it
                        // resolves to null nothing opens, but a DeepLinkActivity is still
                        // finished.
                        val cameraNewActivity = GenuinClassResolver.getCameraActivityClass("CameraNewActivity")
                        if (cameraNewActivity != null) {
                            val intentCamera = Intent(context, cameraNewActivity)
                            intentCamera.putExtra("from", "post_in_loop")
                            // The question id is handed over through the QuestionViewModel
                            // singleton rather than as an intent extra.
                            QuestionViewModel.getInstance()
                                .setDeepLinkLoopQuestionId(questionId)
                            intentCamera.putExtra("chat_id", rtId)
                            intentCamera.putExtra("conv_type", VideoConvType.LOOP.value)
                            intentCamera.putExtra("isLoopQnA", true)

                            context.startActivity(intentCamera)
                        }

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.LOCAL_PROFILE_VIDEO.value,
                            ignoreCase = true
                        )
                    ) {
                        // Local profile and loop video types open nothing; they only finish the
                        // activity when no app navigator exists.
                        if (NavigatorRegistry.appNavigator == null) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.LOCAL_LOOP_VIDEO.value,
                            ignoreCase = true
                        )
                    ) {
                        if (NavigatorRegistry.appNavigator == null) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.LOCAL_LOOP_COMMENT_VIDEO.value,
                            ignoreCase = true
                        )
                    ) {
                        // Local comment videos open the feed loop with the comments already open.
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val msgId = intent.extras!!.getString("parentId", "")
                        val commentIntent = Intent(context, FeedLoopActivity::class.java)
                        commentIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra("messageId", if (!TextUtils.isEmpty(msgId)) msgId else "")
                        commentIntent.putExtra("isCommentOpen", true)
                        commentIntent.putExtra("isFromOtherThanInbox", false)
                        context.startActivity(commentIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(NotificationType.RT_COMMENT.value, ignoreCase = true)
                        || type.equals(NotificationType.RT_COMMENT_TO_OTHER_USERS.value, ignoreCase = true)
                    ) {
                        // Loop comments open CommentsNewActivity, with the comment to focus on
                        // given by 'commentId' and the path marked as 'push_notification'.
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val msgId = intent.extras!!.getString("parentId", "")
                        val commentId = intent.extras!!.getString("commentId", "")
                        val commentIntent = Intent(context, CommentsNewActivity::class.java)
                        commentIntent.putExtra("fromCommentId", commentId)
                        commentIntent.putExtra("chat_id", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        commentIntent.putExtra("video_id", if (!TextUtils.isEmpty(msgId)) msgId else "")
                        commentIntent.putExtra("notification_path", "push_notification")
                        context.startActivity(commentIntent)
                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(NotificationType.REPLY_RT.value, ignoreCase = true)
                        || type.equals(
                            NotificationType.REPOSTED_PV_TO_RT.value,
                            ignoreCase = true
                        )
                        || type.equals(
                            NotificationType.REPOSTED_RT_TO_RT.value,
                            ignoreCase = true
                        )
                    ) {
                        // Safe calls default every value to '', so an empty chat id is caught
                        // below. In that case a toast is shown and the method returns without
                        // finishing the caller.
                        val chatId = intent.extras?.getString("sourceId", "") ?: ""
                        val msgId = intent.extras?.getString("parentId", "") ?: ""
                        val clipType = intent.extras?.getString("clipType", "") ?: ""

                        if (TextUtils.isEmpty(chatId)) {
                            Utility.showToast(
                                context, LanguageManager.getStringFromKeyResourceId(
                                    context.resources, R.string.grp_una
                                )
                            )
                            return
                        }
                        // else get data and open FeedLoop Accordingly.
                        val feedLoopIntent = Intent(context, FeedLoopActivity::class.java)
                        feedLoopIntent.putExtra("chatId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        if (!type.equals(NotificationType.INVITE_RT.value, ignoreCase = true)) {
                            feedLoopIntent.putExtra("messageId", if (TextUtils.isEmpty(msgId)) "" else msgId)
                        }
                        // The clip type here comes from Constants.DEEP_LINK_CLIP_TYPE, which
                        // redirectPendingDeepLink forwards for highlights links.
                        if (!TextUtils.isEmpty(clipType)) {
                            feedLoopIntent.putExtra("clipType", clipType)
                        }
                        feedLoopIntent.putExtra("isFromOtherThanInbox", false)
                        if (type.equals(NotificationType.RT_COMMENT.value, ignoreCase = true)
                            || type.equals(NotificationType.RT_COMMENT_TO_OTHER_USERS.value, ignoreCase = true)
                        ) {
                            feedLoopIntent.putExtra("fromCommentId", intent.extras!!.getString("commentId", ""))
                            feedLoopIntent.putExtra("isCommentOpen", true)
                        }
                        context.startActivity(feedLoopIntent)

                        // slide up transition for the IH video layout
                        val brandConfigs = SDKSettings.getBrandConfigs()
                        // The slide-up transition is applied only for the IH video layout;
                        // otherwise the system default transition is used.
                        if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.PROFILE_REDIRECT.value,
                            ignoreCase = true
                        ) ||
                        type.equals(NotificationType.LEAVE_RT.value, ignoreCase = true)
                    ) {
                        // With an empty user id a toast is shown and the method returns, leaving
                        // the caller open.
                        val id = intent.extras!!.getString("sourceId", "")
                        if (TextUtils.isEmpty(id)) {
                            Utility.showToast(
                                context,
                                LanguageManager.getStringFromKeyResourceId(
                                    context.resources, R.string.pr_lnk_iv
                                )
                            )
                            return
                        } else {
                            val profileIntent =
                                Intent(
                                    context,
                                    ViewProfileActivity::class.java
                                )
                            profileIntent.putExtra("userId", id)
                            context.startActivity(profileIntent)

                            if (context is DeepLinkActivity) {
                                context.finish()
                            }
                        }
                    } else if (type.equals(
                            NotificationType.REMOVE_RT.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.DELETE_VIDEO_RT.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.DELETE_VIDEO_RT_BY_OWNER.value,
                            ignoreCase = true
                        ) ||
                        type.equals(
                            NotificationType.RT_PREVIEW_AVAILABLE.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.RT_PARTICIPATION_REQUEST.value,
                            ignoreCase = true
                        ) || type.equals(
                            NotificationType.RT_MEMBER_JOINED.value,
                            ignoreCase = true
                        )
                    ) {
                        // These six loop types all open loop details using 'sourceId' as the chat
                        // id, with no transition override.
                        val chatId = intent.extras!!.getString("sourceId", "")
                        val loopIntent = Intent(context, LoopDetailsActivity::class.java)
                        loopIntent.putExtra("chat_id", chatId)
                        context.startActivity(loopIntent)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.DELETE_RT.value,
                            ignoreCase = true
                        )
                    ) {
                        // When a loop is deleted, its community, taken from 'parentId', is opened
                        // instead.
                        val communityId = intent.extras!!.getString("parentId")
                        val communityIntent = Intent(
                            context,
                            CommunityDetailsActivity::class.java
                        )
                        communityIntent.putExtra("community_id", communityId)
                        communityIntent.putExtra("isFromDeepLink", true)
                        context.startActivity(communityIntent)
                        context.overridePendingTransition(
                            R.anim.slide_in_up,
                            R.anim.slide_out_up
                        )

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    } else if (type.equals(
                            NotificationType.IS_FROM_GALLERY.value
                        )
                        || type.equals(NotificationType.IS_FROM_EXTERNAL_APP.value)
                        || type.equals(NotificationType.IS_FROM_EXTERNAL_APP_LINK.value)

                    ) {
                        // These three types are compared case-sensitively, unlike every other
                        // branch. They are delegated to the app navigator; without one nothing
                        // happens and the caller stays open.
                        val navigator = NavigatorRegistry.appNavigator
                        if (navigator != null) {
                            navigator.redirectionManagementFromDeepLink(context, type, intent)
                        }
                    } else {
                        // For an unknown type, the shared progress dialog is dismissed and the
                        // keyboard hidden before the caller is finished.
                        BaseAPIService.dismissProgressDialog()
                        Utility.hideKeyboard(context)

                        if (context is DeepLinkActivity) {
                            context.finish()
                        }
                    }
                } else {
                    if (context is DeepLinkActivity) {
                        context.finish()
                    }
                }
            } else {
                if (context is DeepLinkActivity) {
                    context.finish()
                }
            }
        } catch (e: Exception) {
            // Any exception during dispatch finishes a DeepLinkActivity and is printed, so a
            // broken notification never leaves that activity open.
            if (context is DeepLinkActivity) {
                context.finish()
            }
            e.printStackTrace()
        }
    }

    /**
     * Fetches the brand meta data for the given brand id and redirects accordingly.
     * @param context Activity context
     * @param sourceId String
     * @param parentId brand id
     */
    private fun showSwitchAccountDialogForBcc(context: Activity, sourceId: String?, parentId: String?) {
        // Reuses the BRAND meta-data lookup with 'parentId' as the brand id; a null parentId sends
        // an empty brand_id. Its last argument is always true, whereas fetchMetaDataAndRedirect
        // passes whether the caller is a DeepLinkActivity.
        val bodyParams: MutableMap<String, Any?> = HashMap()
        bodyParams["type"] = DeepLinkType.BRAND.value
        bodyParams["brand_id"] = parentId ?: ""
        BaseAPIService(
            context, "deep_link/meta_data", true, bodyParams,
            DeepLinkBrandRedirectListener(context, sourceId), "DEEP_LINK", true, true
        )
    }

    /**
     * Fetches the meta data of the given video and redirects to it.
     * @param context Activity context
     * @param videoId video uuid
     * @param chatId String
     */
    private fun getMetaDataForChatIdAndRedirect(context: Activity, videoId: String?, chatId: String?) {
        // Always sends the video id as 'uuid' without any splitting, unlike
        // fetchMetaDataAndRedirect. Null ids become empty strings for both the body and
        // ChatMetaDataRedirectListener.
        val bodyParams: MutableMap<String, Any?> = HashMap()
        bodyParams["type"] = DeepLinkType.CONVERSATION_VIDEO.value
        bodyParams["uuid"] = videoId ?: ""
        BaseAPIService(
            context, "deep_link/meta_data", true, bodyParams,
            ChatMetaDataRedirectListener(context, videoId ?: "", chatId ?: ""), "DEEP_LINK", true, true
        )
    }

    /**
     * This method is used to show the invitation error dialog for the pending deep link's
     * invitation error code ('5245' or '5246').
     * @param activity Activity context
     */
    fun showInviteErrorDialog(activity: Activity) {
        // Both values are read while the dialog is built, which is why redirectPendingDeepLink can
        // clear them right after this method returns.
        val brand = Constants.DEEP_LINK_BRAND_OBJ
        val errorCode = Constants.DEEP_LINK_INVITATION_ERROR_CODE
        val inviteLinkExpireDialog = Dialog(activity)
        inviteLinkExpireDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        inviteLinkExpireDialog.setContentView(com.lanmedor.ui.R.layout.dialog_common_new)
        if (inviteLinkExpireDialog.window != null) {
            inviteLinkExpireDialog.window!!.let { WindowHelper.setBackgroundColor(0, it) }
            inviteLinkExpireDialog.window!!.setLayout(-1, -2)
        }
        // The dialog cannot be cancelled, so the OK button is the only way to close it.
        inviteLinkExpireDialog.setCancelable(false)
        inviteLinkExpireDialog.show()
        val tvTitle = inviteLinkExpireDialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_title)
        val tvMessage = inviteLinkExpireDialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_message)
        val btnOkay = inviteLinkExpireDialog.findViewById<CustomMaterialButton>(com.lanmedor.ui.R.id.btnOkay)
        // Both texts are cleared first, so an error code other than the two below shows an empty
        // title and message with only the OK button.
        tvTitle.text = ""
        tvMessage.text = ""

        val resources = activity.resources
        // Codes are compared as strings. '5245' selects the lnk_ex_pp_t1 title and lnk_ex_pp_st
        // message, and '5246' selects in_acpd and acpt_in_cr. In both cases the brand, or '' when
        // absent, is the single format argument.
        if ("5245" == errorCode) {
            tvTitle.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.lnk_ex_pp_t1)
            tvMessage.text =
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.lnk_ex_pp_st
                    ), brand ?: ""
                )
        } else if ("5246" == errorCode) {
            tvTitle.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.in_acpd)
            tvMessage.text =
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.acpt_in_cr
                    ), brand ?: ""
                )
        }

        btnOkay.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        // OK dismisses the dialog and finishes the activity only when no app navigator is
        // registered.
        btnOkay.setOnClickListener { view: View? ->
            onInviteExpiredOkClicked(
                inviteLinkExpireDialog,
                activity,
                view
            )
        }
    }
}
