/*
 * Turns navigation requests from the listener interface into explicit Intents for this module's
 * activities, and also handles push payloads, deep links, socket calls and contact sync. Most open
 * methods follow one pattern: put screen-specific extras on the Intent, add the identity extras
 * embed_id, unique_id, placement_id and style_id from an optional EPIdentityModel, start the
 * activity, then set a slide transition when the context is an Activity. The two launcher methods
 * start through an ActivityResultLauncher instead, so the result returns to the caller, and they
 * can take identity values from the current AppCompatEmbedActivity. The only mutable state is the
 * notification counter, which foreground notifications use as both their request code and their
 * notification id.
 */
package com.lanmedor.ui.other

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationCompat
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.other.UiActivityNavigatorListener
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.data.viewmodel.ContactViewModel
import com.lanmedor.ui.data.viewmodel.SocketManager
import com.lanmedor.ui.ui.activity.CBWalkthroughActivity
import com.lanmedor.ui.ui.activity.CategorySelectionActivity
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.CreateCommunityActivity
import com.lanmedor.ui.ui.activity.CreateGroupActivity
import com.lanmedor.ui.ui.activity.DeepLinkActivity
import com.lanmedor.ui.ui.activity.EditLoopPostActivity
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.NotificationActivity
import com.lanmedor.ui.ui.activity.RepostNewActivity
import com.lanmedor.ui.ui.activity.SearchNewActivity
import com.lanmedor.ui.ui.activity.SettingsAccountActivity
import com.lanmedor.ui.ui.activity.SettingsNewActivity
import com.lanmedor.ui.ui.activity.TranscriptionShareActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.lanmedor.ui.ui.activity.WalletActivity
import com.lanmedor.ui.ui.activity.WebActivity
import com.lanmedor.ui.ui.activity.WebViewActivity

class UiActivityNavigator : UiActivityNavigatorListener {
    /**
     * Counter shared by every handleForegroundNotifications call on this instance. It starts at 1
     * and goes up by one after each posted notification, so the first three notifications use ids
     * 1, 2 and 3. It is per instance, so two navigator instances would reuse the same ids. As a
     * Kotlin Int it wraps to a negative value after Int.MAX_VALUE.
     */
    private var notificationId = 1

    /**
     * Gives the decision to NotificationType, so which push types count as handled is set there
     * and not in this class.
     */
    override fun willHandleNotification(type: String): Boolean {
        return NotificationType.willHandleNotification(type)
    }

    /**
     * Opens the repost screen for the given feed item. The source ids and thumbnail come straight
     * from the ExploreViewModel. Identity extras are added only when epIdentityModel is non-null,
     * and this screen uses the upward slide pair of animations.
     */
    override fun openRepostNewActivity(
        context: Context,
        exploreViewModel: ExploreViewModel<*>,
        epIdentityModel: EPIdentityModel?,
    ) {
        val repostIntent = Intent(context, RepostNewActivity::class.java)
        repostIntent.putExtra("sourceVideoId", exploreViewModel.convId)
        repostIntent.putExtra("sourceParentId", exploreViewModel.feedId)
        repostIntent.putExtra("sourceThumbnail", exploreViewModel.feedThumbnail)
        // The content type is derived and not copied: Utility.isVideoType true gives 2, anything
        // else gives 1. For example, a video item sends sourceContentType = 2.
        repostIntent.putExtra(
            "sourceContentType",
            if (Utility.isVideoType(exploreViewModel)) 2 else 1
        )

        // Each of the four identity values is checked on its own. A null or empty string leaves
        // that key off the Intent entirely, so the receiver finds no extra rather than an empty
        // one. An identity with only embedId set therefore adds one extra.
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                repostIntent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                repostIntent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                repostIntent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                repostIntent.putExtra("style_id", it.styleId)
            }
        }
        // The third argument is true in every call in this class. The transition override below
        // must come right after the start call, because Android applies overridePendingTransition
        // only to the transition that was just requested.
        AppCompatEmbedActivity.startActivity(context, repostIntent, true)

        // A non-Activity context, such as an application context, skips the animation override and
        // keeps the default transition.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens the loop feed by chat id alone, with the close-button and chained-play flags set by
     * the caller. Unlike openFeedLoopActivityFromFeed, it sends no messageId or loop metadata, and
     * it slides up instead of sideways.
     */
    override fun openFeedLoopActivityForWelcomeLoop(
        context: Context,
        chatId: String,
        shouldShowClose: Boolean,
        chainedVideoPlay: Boolean,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, FeedLoopActivity::class.java)
        intent.putExtra("chatId", chatId)
        intent.putExtra("shouldShowClose", shouldShowClose)
        intent.putExtra("chainedVideoPlay", chainedVideoPlay)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }

        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens the same feed screen as the welcome-loop variant, but from a specific message. The
     * loop's group, settings, share URL, subscriber state, member info and welcome flag travel
     * with the Intent, so the receiver gets them without another lookup.
     */
    override fun openFeedLoopActivityFromFeed(
        context: Context,
        chatId: String,
        messageId: String,
        loopsModel: LoopsModel,
        chainedVideoPlay: Boolean,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, FeedLoopActivity::class.java)
        intent.putExtra("chatId", chatId)
        intent.putExtra("messageId", messageId)
        intent.putExtra("chainedVideoPlay", chainedVideoPlay)
        // Group, settings and member info are put only when present. shareURL, isSubscriber and
        // isWelcomeLoop are put as they are, even when they are null.
        if (loopsModel?.group != null) {
            intent.putExtra("group", loopsModel.group)
        }
        if (loopsModel?.settings != null) {
            intent.putExtra("settings", loopsModel.settings)
        }
        intent.putExtra("shareURL", loopsModel?.shareUrl)
        intent.putExtra("isSubscriber", loopsModel?.isSubscriber)
        if (loopsModel?.memberInfo != null) {
            intent.putExtra("memberInfo", loopsModel.memberInfo)
        }
        // Fixed to true on this path, and the welcome-loop variant never sets it. The receiver can
        // use it to tell the two entry routes apart.
        intent.putExtra("isFromOtherThanInbox", true)
        intent.putExtra("isWelcomeLoop", loopsModel?.isWelcomeLoop)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens a community by id under the key community_id. The identity extras follow the same
     * non-empty rule, and the screen uses the sideways slide.
     */
    override fun openCommunityDetailsActivity(
        context: Context,
        communityId: String,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, CommunityDetailsActivity::class.java)
        intent.putExtra("community_id", communityId)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens loop details with the snake_case keys chat_id and is_welcome_loop. These differ from
     * the camelCase chatId used for FeedLoopActivity, so each key must match what its own receiver
     * reads.
     */
    override fun openLoopDetailsActivity(
        context: Context,
        chatId: String,
        isWelcomeLoop: Boolean,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, LoopDetailsActivity::class.java)
        intent.putExtra("chat_id", chatId)
        intent.putExtra("is_welcome_loop", isWelcomeLoop)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Starts post editing through the caller's launcher, so the edit result returns to whoever
     * registered editPostActivityResultLauncher. The loop, its community, the message and the
     * record screen name are all passed as extras.
     */
    override fun openEditPostActivityWithLauncher(
        context: Context,
        loopsModel: LoopsModel,
        messageModel: MessageModel,
        recordScreen: String,
        editPostActivityResultLauncher: ActivityResultLauncher<Intent>,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, EditLoopPostActivity::class.java)
        intent.putExtra("loop", loopsModel)
        intent.putExtra("community_model", loopsModel?.community);
        intent.putExtra("message", messageModel)
        intent.putExtra("record_screen", recordScreen)
        // An explicit identity takes priority. When it is null and the caller is an
        // AppCompatEmbedActivity, that activity's current identity values are forwarded instead. A
        // plain Activity or any other context with a null identity sends no identity extras at
        // all.
        if (epIdentityModel != null) {
            if (!TextUtils.isEmpty(epIdentityModel.embedId)) {
                intent.putExtra("embed_id", epIdentityModel.embedId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.uniqueId)) {
                intent.putExtra("unique_id", epIdentityModel.uniqueId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.placementId)) {
                intent.putExtra("placement_id", epIdentityModel.placementId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.styleId)) {
                intent.putExtra("style_id", epIdentityModel.styleId)
            }
        } else if (context is AppCompatEmbedActivity) {
            intent.putExtra("embed_id", context.currentEmbedId)
            intent.putExtra("unique_id", context.currentUniqueId)
            intent.putExtra("placement_id", context.currentPlacementId)
            intent.putExtra("style_id", context.currentStyleId)
        }
        // The transition override after launch applies because the launcher starts the activity
        // during this call.
        editPostActivityResultLauncher?.launch(intent)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens transcription sharing with the entry time, the originating screen, the message and its
     * community. Every model is passed whole as an extra, and the screen slides up.
     */
    override fun openTranscriptionShareActivity(
        context: Context,
        entryTime: Int,
        fromRecordScreen: String,
        messageModel: MessageModel,
        communityModel: CommunityModel,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, TranscriptionShareActivity::class.java)
        intent.putExtra("entryTime", entryTime)
        intent.putExtra("fromRecordScreen", fromRecordScreen)
        intent.putExtra("messageModel", messageModel)
        intent.putExtra("communityModel", communityModel)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }

        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens search with only the identity extras, so search starts from its empty state with no
     * query passed in.
     */
    override fun openSearchNewActivity(
        context: Context,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, SearchNewActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * The notification count is passed as a Long under the key count. Any reader of that key must
     * ask for a long to get the value back.
     */
    override fun openNotificationActivity(
        context: Context,
        notificationCount: Long,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, NotificationActivity::class.java)
        intent.putExtra("count", notificationCount)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens the wallet with only the identity extras, using the sideways slide.
     */
    override fun openWalletActivity(
        context: Context,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, WalletActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens comments for one message in a loop. The chat id and video id come from the models, and
     * both models are also passed whole. isOwner is false when memberInfo is null, and also when
     * role is null, because Kotlin's nullable String equals returns false for a null receiver. A
     * role of "1" matches with case ignored.
     */
    override fun openCommentsNewActivity(
        context: Context,
        loopsModel: LoopsModel,
        messageModel: MessageModel,
        chainedVideoPlay: Boolean,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, CommentsNewActivity::class.java)
        intent.putExtra("loop_model", loopsModel)
        intent.putExtra("chat_id", loopsModel?.chatId)
        intent.putExtra("video_id", messageModel?.messageId)
        intent.putExtra("message_model", messageModel)
        intent.putExtra("chainedVideoPlay", chainedVideoPlay)
        // loop_name falls back to an empty string when the loop has no group, so the receiver
        // always gets a String and never a missing key.
        intent.putExtra(
            "loop_name",
            if (loopsModel?.group != null) loopsModel.group?.name else ""
        )
        // Role "1" marks the loop owner
        intent.putExtra(
            "isOwner",
            if (loopsModel?.memberInfo != null) loopsModel.memberInfo?.role.equals(
                "1",
                true
            ) else false
        )
        // The identity extras are added after all screen-specific extras. Since none of the keys
        // overlap, the order here does not change the result.
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens WebActivity with both a URL and a title, using the sideways slide. Compare
     * openWebViewActivity, which opens a different activity with a URL only and slides upward.
     */
    override fun openWebActivity(
        context: Context,
        url: String,
        title: String,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens WebViewActivity with only the URL plus identity extras, using the upward slide pair.
     */
    override fun openWebViewActivity(
        context: Context,
        url: String,
        epIdentityModel: EPIdentityModel?,
    ) {
        val webViewIntent = Intent(context, WebViewActivity::class.java)
        webViewIntent.putExtra("url", url)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                webViewIntent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                webViewIntent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                webViewIntent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                webViewIntent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, webViewIntent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens the main settings screen with identity extras only.
     */
    override fun openSettingsNewActivity(
        context: Context,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, SettingsNewActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(
            context,
            intent,
            true,
        )

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens account settings with identity extras only. Its shape is identical to
     * openSettingsNewActivity apart from the target activity.
     */
    override fun openAccountSettingsActivity(
        context: Context,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, SettingsAccountActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Accepts an untyped user and pulls a brand and a user id from MembersModel, UserModel or
     * BrandModel. Any other type returns at once, with no Intent, event or transition. When a
     * brand exists, the profile opens as a brand and an analytics event is logged. Otherwise it
     * opens by the plain user id.
     */
    override fun openViewProfileActivity(
        context: Context,
        user: Any,
        epIdentityModel: EPIdentityModel?,
    ) {
        // Every supported branch of the when below assigns both vals, and the unsupported branch
        // returns. That is why they can be declared without initial values.
        val profileModel: BrandModel?
        val userId: String?

        when (user) {
            is MembersModel -> {
                profileModel = user.brand
                userId = user.userId
            }
            is UserModel -> {
                profileModel = user.brand
                userId = user.userId
            }
            is BrandModel -> {
                // A BrandModel argument is its own profile, so profileModel is never null on this
                // branch and this input always takes the brand path below.
                profileModel = user
                userId = profileModel.brandSystemUserId
            }
            else -> return // Exit the function if user type is not supported
        }

        // Reached only for the three supported types.
        val intent = Intent(context, ViewProfileActivity::class.java)
        // For a member or user with a brand, userId is replaced by the brand's brandSystemUserId.
        // For example, a MembersModel with a brand opens the brand profile and ignores
        // member.userId. A MembersModel with no brand falls to the else branch, and isBrand is
        // never set.
        if (profileModel != null) {
            intent.putExtra("userId", profileModel.brandSystemUserId)
            intent.putExtra("isBrand", true)
            intent.putExtra("brand", profileModel)
            // The event map starts with two fixed screen fields. The identity model may then add
            // its own entries before the map is sent.
            val eventHashmap = HashMap<String, Any>()
            eventHashmap["event_record_screen"] = "brand_profile"
            eventHashmap["event_target_screen"] = "none"
            epIdentityModel?.addGenericParamsForEvent(eventHashmap)
            // getInstance() is nullable here. When it returns null the event is skipped silently
            // and the profile still opens.
            GenuInApplication.getInstance()
                ?.sendEventLogs(null, "Brand Profile Opened", eventHashmap)
        } else {
            // Plain path: only userId is sent, and it can be null if the model has none.
            intent.putExtra("userId", userId)
        }
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Opens category selection through the caller's launcher, so the chosen interests come back as
     * an activity result. isFromCustomise is forwarded as given, and the screen slides up.
     */
    override fun openCategorySelectionActivityWithLauncher(
        context: Context,
        isFromCustomise: Boolean,
        customiseInterests: ActivityResultLauncher<Intent>,
        epIdentityModel: EPIdentityModel?,
    ) {
        val categoryIntent = Intent(context, CategorySelectionActivity::class.java)
        categoryIntent.putExtra("isFromCustomise", isFromCustomise)

        // Same priority as in the edit-post launcher: an explicit identity first, otherwise the
        // current AppCompatEmbedActivity's values. That fallback copies all four values without
        // checking them.
        if (epIdentityModel != null) {
            if (!TextUtils.isEmpty(epIdentityModel.embedId)) {
                categoryIntent.putExtra("embed_id", epIdentityModel.embedId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.uniqueId)) {
                categoryIntent.putExtra("unique_id", epIdentityModel.uniqueId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.placementId)) {
                categoryIntent.putExtra("placement_id", epIdentityModel.placementId)
            }
            if (!TextUtils.isEmpty(epIdentityModel.styleId)) {
                categoryIntent.putExtra("style_id", epIdentityModel.styleId)
            }
        }else if (context is AppCompatEmbedActivity) {
            categoryIntent.putExtra("embed_id", context.currentEmbedId)
            categoryIntent.putExtra("unique_id", context.currentUniqueId)
            categoryIntent.putExtra("placement_id", context.currentPlacementId)
            categoryIntent.putExtra("style_id", context.currentStyleId)
        }

        // The launcher starts the activity here, and the transition override follows straight
        // after.
        customiseInterests?.launch(categoryIntent)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens community creation with identity extras only, using the upward slide.
     */
    override fun openCreateCommunityActivity(context: Context, epIdentityModel: EPIdentityModel?) {
        val intent = Intent(context, CreateCommunityActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens group creation inside an existing community. The community is passed both as an id and
     * as the whole model, together with the sign-up, personalization and welcome-loop flags.
     */
    override fun openCreateGroupActivity(
        context: Context,
        communityModel: CommunityModel,
        isFromSignUp: Boolean,
        isFromPersonalization: Boolean,
        isWelcomeLoop: Boolean?,
        epIdentityModel: EPIdentityModel?,
    ) {
        val intent = Intent(context, CreateGroupActivity::class.java)
        // This method and openCreateGroupActivityFromTutorial both set from to "loop", so the
        // receiver cannot tell the two apart by this key.
        intent.putExtra("from", "loop")
        intent.putExtra("community_id", communityModel?.communityId)
        intent.putExtra("community_model", communityModel)
        // isWelcomeLoop is nullable and is put as passed, so a null arrives as a null extra rather
        // than false.
        intent.putExtra("is_welcome_loop", isWelcomeLoop)
        intent.putExtra("isFromSignUp", isFromSignUp)
        intent.putExtra("isFromPersonalization", isFromPersonalization)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Tutorial entry into group creation. It passes template fields instead of the sign-up and
     * personalization flags. It takes no EPIdentityModel, so this path never adds identity extras.
     */
    override fun openCreateGroupActivityFromTutorial(
        context: Context,
        communityModel: CommunityModel,
        templateId: Int?,
        templateFlag: Boolean?,
        templateTitle: String,
        templateDescription: String,
    ) {
        val intent = Intent(context, CreateGroupActivity::class.java)
        intent.putExtra("from", "loop")
        intent.putExtra("community_id", communityModel?.communityId)
        intent.putExtra("community_model", communityModel)
        // The template id and flag are nullable and go in as passed, so a reader may find the key
        // holding no value.
        intent.putExtra("template_id", templateId)
        intent.putExtra("template_flag", templateFlag)
        intent.putExtra("template_title", templateTitle)
        intent.putExtra("template_description", templateDescription)
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * Opens the walkthrough with identity extras only, using the upward slide.
     */
    override fun openCBWalkthroughActivity(context: Context, epIdentityModel: EPIdentityModel?) {
        val intent = Intent(context, CBWalkthroughActivity::class.java)
        epIdentityModel?.let {
            if (!TextUtils.isEmpty(it.embedId)) {
                intent.putExtra("embed_id", it.embedId)
            }
            if (!TextUtils.isEmpty(it.uniqueId)) {
                intent.putExtra("unique_id", it.uniqueId)
            }
            if (!TextUtils.isEmpty(it.placementId)) {
                intent.putExtra("placement_id", it.placementId)
            }
            if (!TextUtils.isEmpty(it.styleId)) {
                intent.putExtra("style_id", it.styleId)
            }
        }
        AppCompatEmbedActivity.startActivity(context, intent, true)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    /**
     * The socket methods and syncContactsAPI below only delegate to SocketManager and
     * ContactViewModel, and keep no state of their own.
     */
    override fun socketConnectDisconnect(context: Context) {
        SocketManager.socketConnectDisconnect(context)
    }

    override fun initSocket(context: Context) {
        SocketManager.initSocket(context)
    }

    override fun disconnectSocket() {
        SocketManager.disconnectSocket()
    }

    /**
     * Reads the connection flag from SocketManager at the moment of the call, and caches nothing.
     */
    override fun isSocketConnected(): Boolean {
        return SocketManager.isSocketConnected
    }

    /**
     * Uses the shared ContactViewModel instance, so every call here goes to that same object.
     */
    override fun syncContactsAPI(context: Context) {
        ContactViewModel.getInstance().syncContactsAPI(context)
    }

    /**
     * Builds and posts a system notification for a push that arrives while the app is in the
     * foreground. Tapping it opens DeepLinkActivity with the push's routing fields. Each call uses
     * the current notificationId as both the PendingIntent request code and the notification id,
     * then increments it. Because of this, a newer notification neither replaces an older one nor
     * overwrites its tap extras.
     */
    override fun handleForegroundNotifications(
        context: Context,
        data: Map<String, String>,
        message: String,
        title: String,
        smallNotificationIcon: Int,
    ) {
        // Get notification type and id from the data map
        val type = data["type"]
        // Read from the payload and possibly absent. Both this value and type are normalized below
        // before use.
        val notificationIdExtra = data["notificationId"]

        // Get the default sound URI for notifications
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Create an intent to open DeepLinkActivity
        val intent = Intent(context, DeepLinkActivity::class.java)
        // Add parameters to the intent based on the presence of keys in the data map
        if (data.containsKey("parentId")) {
            // parentId, sourceId and commentId are copied only when their keys exist, so a missing
            // key stays missing instead of becoming a null extra.
            intent.putExtra("parentId", data["parentId"])
        }
        if (data.containsKey("sourceId")) {
            intent.putExtra("sourceId", data["sourceId"])
        }
        if (data.containsKey("commentId")) {
            intent.putExtra("commentId", data["commentId"])
        }
        // type and notificationId are always present on the Intent, with an empty string standing
        // in for a missing or empty value.
        intent.putExtra("type", if (TextUtils.isEmpty(type)) "" else type)
        intent.putExtra("notificationId", if (TextUtils.isEmpty(notificationIdExtra)) "" else notificationIdExtra)

        // Set flags for the intent
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Create a PendingIntent for the notification
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId,
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Get the NotificationManager system service
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create the notification channel
        val notificationChannel = NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_MAX)
        // The channel is registered again on every call with the same id. Android keeps an
        // existing channel's importance, lights and vibration, and changes only its name and
        // description. So this description becomes the latest message text.
        notificationChannel.description = message
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        // The channel id used here must match the id given to the builder, or the notification has
        // no channel to post to.
        notificationManager.createNotificationChannel(notificationChannel)

        // Build the notification
        val notificationBuilder = NotificationCompat.Builder(context, "101")
            .setSmallIcon(smallNotificationIcon)
            .setColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationManager.IMPORTANCE_HIGH)

        // Set the notification title if available
        if (!TextUtils.isEmpty(title)) {
            // An empty or missing title leaves the notification with only its content text.
            notificationBuilder.setContentTitle(title)
        }

        // Display the notification
        notificationManager.notify(notificationId, notificationBuilder.build())
        // The increment comes after notify, so the notification just posted keeps the id that its
        // PendingIntent was created with.
        notificationId++
    }

    /**
     * Forwards every extra of the incoming intent to DeepLinkActivity. The data URI, action and
     * flags of that intent are not copied. A null bundle still starts DeepLinkActivity, with no
     * extras. From a non-Activity context it starts in a new task, as handleDeepLink does.
     */
    override fun handleBackgroundNotifications(context: Context, intent: Intent) {
        val broadCastIntent = Intent(context, DeepLinkActivity::class.java)
        if (context !is Activity) broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val bundle = intent.extras
        if (bundle != null) broadCastIntent.putExtras(bundle)
        context.startActivity(broadCastIntent)
    }

    /**
     * Routes an incoming deep link to DeepLinkActivity. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an activity.
     * The link's data URI is always copied. Extras and identity values are added only when the
     * incoming Intent has extras.
     */
    override fun handleDeepLink(
        context: Context,
        deeplinkData: Intent,
        epIdentityModel: EPIdentityModel?,
    ) {
        val deepLinkIntent = Intent(context, DeepLinkActivity::class.java)
        if (context !is Activity) {
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The URI is copied before the extras check, so a link with a URI but no extras still
        // reaches DeepLinkActivity with its URI.
        deepLinkIntent.data = deeplinkData.data
        val extras = deeplinkData.extras

        // The identity values sit inside this block, so a deep link without extras gets no
        // identity extras even when epIdentityModel is non-null. When an identity key also appears
        // in the copied extras, the identity value overwrites it because it is put later.
        if (extras != null) {
            deepLinkIntent.putExtras(extras) // Copy all extras from deeplinkData

            // Add epIdentityModel attributes if available
            epIdentityModel?.let {
                if (!TextUtils.isEmpty(it.embedId)) {
                    deepLinkIntent.putExtra("embed_id", it.embedId)
                }
                if (!TextUtils.isEmpty(it.uniqueId)) {
                    deepLinkIntent.putExtra("unique_id", it.uniqueId)
                }
                if (!TextUtils.isEmpty(it.placementId)) {
                    deepLinkIntent.putExtra("placement_id", it.placementId)
                }
                if (!TextUtils.isEmpty(it.styleId)) {
                    deepLinkIntent.putExtra("style_id", it.styleId)
                }
            }
        }
        // Unlike the screen-opening methods, no transition override follows this start.
        AppCompatEmbedActivity.startActivity(context, deepLinkIntent, true)
    }
}
