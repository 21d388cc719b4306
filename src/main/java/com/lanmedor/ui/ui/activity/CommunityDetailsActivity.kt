/*
 * Shows one community through a single CommunityDetailsFragment and decides where the app goes
 * when the user backs out. onCreate copies the launch extras into public fields, reads the user id
 * from preferences, adds the fragment and sends every back press to backManage. backManage first
 * lets the fragment pop its own child screens, then picks category selection, notification
 * onboarding, the feed or a plain finish from the deep-link, sign-up and walkthrough flags.
 * onNewIntent refreshes the fragment in place for the same community, or starts this activity
 * again with the extras of a different one.
 */
package com.lanmedor.ui.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.ui.fragment.CommunityDetailsFragment

class CommunityDetailsActivity : AppCompatEmbedActivity() {

    private lateinit var communityDetailsFragment: CommunityDetailsFragment
    /**
     * Passed unchanged to ModToolsPrivacyManager when a member's bottom sheet opens; it starts
     * empty and is public and mutable.
     */
    var contactListHashMap: HashMap<String, ContactsModel> = HashMap()
    var isFromCreate = false
    var isFromDeepLink = false
    /**
     * Compared against NotificationType values in backManage; stays empty when the extra is
     * absent, which matches none of the deep-link branches.
     */
    var deepLinkType: String = ""
    var inviteFromUsername: String = ""
    /**
     * Passed to CommunityDetailsFragment.newInstance; the bottom sheet later reads the fragment's
     * role, not this field.
     */
    var role = 0
    /**
     * This field and invitedCommunity are never read from the extras here; they are only forwarded
     * to CategorySelectionActivity in the COMMUNITY_JOIN branch of backManage, so they keep these
     * defaults unless other code sets them.
     */
    var shouldSuggestInvitedCommunity = false
    var invitedCommunity = CommunityModel()
    var isFromWalkthrough = false
    var isFromSignUp = false
    /**
     * Read in onCreate and read again in onNewIntent when the same community arrives.
     */
    var shouldOpenWelcomeLoop = false
    var shouldPromptExploreModTools = false
    var inviteLinkExpired = false
    /**
     * Empty when the extra is missing; onNewIntent compares it case-insensitively to decide
     * whether to refresh or relaunch.
     */
    var communityId = ""
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        setContentView(R.layout.activity_community_details)
        // With no extras every field keeps its default, so the fragment gets an empty community id
        // and role 0.
        val bundle = intent?.extras
        if (bundle != null) {
            communityId = bundle.getString("community_id", "")
            role = bundle.getInt("role", 0)
            isFromCreate = bundle.getBoolean("isFromCreate", false)
            isFromDeepLink = bundle.getBoolean("isFromDeepLink", false)
            deepLinkType = bundle.getString("deepLinkType", "")
            inviteFromUsername = bundle.getString("fromUsername", "")
            isFromWalkthrough = bundle.getBoolean("isFromWalkthrough", false)
            isFromSignUp = bundle.getBoolean("isFromSignUp", false)
            shouldOpenWelcomeLoop = bundle.getBoolean("shouldOpenWelcomeLoop", false)
            shouldPromptExploreModTools = bundle.getBoolean(
                "shouldPromptExploreModTools",
                false
            )

            inviteLinkExpired = bundle.getBoolean("inviteLinkExpired", false)
        }
        userId = SharedPrefUtils.getStringPreference(this, "genu_user")
        // The fragment goes on this activity's back stack, but backManage checks the fragment's
        // child fragment manager to decide whether the back press stays inside it.
        communityDetailsFragment = CommunityDetailsFragment.newInstance(communityId, role)
        supportFragmentManager.beginTransaction().add(
            R.id.communityDetails,
            communityDetailsFragment
        ).addToBackStack("CommunityDetails").commit()
        // Tied to this activity's lifecycle; it replaces the default back behaviour, so the
        // activity's own back stack is never popped directly and backManage alone decides.
        onBackPressedDispatcher.addCallback(this@CommunityDetailsActivity) {
            backManage()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        if (bundle != null) {
            val incomingCommunityId = bundle.getString("community_id", "")
            // A case-insensitive match such as "AbC" against "abc" counts as the same community;
            // only shouldOpenWelcomeLoop and the notification id come from the new bundle, and
            // every other flag keeps its first value.
            if (incomingCommunityId.equals(communityId, ignoreCase = true)) {
                val notiId = bundle.getString("notificationId", "")
                shouldOpenWelcomeLoop =
                    bundle.getBoolean("shouldOpenWelcomeLoop", false)
                // Marks the notification read only when an id was sent.
                if (!TextUtils.isEmpty(notiId)) {
                    Utility.readNotification(this, notiId)
                }
                // Guards against a new intent arriving before onCreate has assigned the fragment.
                if (this::communityDetailsFragment.isInitialized) {
                    communityDetailsFragment.refreshDataFromNewIntent()
                }
            } else {
                // A different community opens in a new launch of this activity with all incoming
                // extras copied, while this screen is left as it is.
                val actIntent = Intent(this, CommunityDetailsActivity::class.java)
                actIntent.putExtras(bundle)
                startActivity(actIntent)
            }
        }
    }

    /**
     * The branches are checked in order and the first match wins; for example isFromDeepLink true,
     * deepLinkType COMMUNITY_JOIN and isFromSignUp true take the second branch, which passes the
     * invite extras and isFromFeed false to category selection.
     */
    fun backManage() {
        // While the fragment has child screens stacked, back pops inside it and the activity stays
        // open.
        if (communityDetailsFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            communityDetailsFragment.manageBackPress()
        } else {
            if (isFromDeepLink && deepLinkType ==
                    NotificationType.COMMUNITY_DL_MOD_INVITE.value
                && isFromSignUp
            ) {
                val intent = Intent(this, CategorySelectionActivity::class.java)
                intent.putExtra("isFromDeepLink", isFromDeepLink)
                intent.putExtra("deepLinkType", deepLinkType)
                // This branch needs isFromSignUp, so isFromFeed is always false here.
                intent.putExtra("isFromFeed", !isFromSignUp)
                startActivity(intent)
                finish()
                overridePendingTransition(0, com.lanmedor.core.R.anim.slide_out_down)
            } else if ((isFromDeepLink && deepLinkType ==
                    NotificationType.COMMUNITY_JOIN.value
                && isFromSignUp)
            ) {
                val intent = Intent(this, CategorySelectionActivity::class.java)
                intent.putExtra("isFromDeepLink", isFromDeepLink)
                intent.putExtra("deepLinkType", deepLinkType)
                intent.putExtra("shouldSuggestInvitedCommunity", shouldSuggestInvitedCommunity)
                intent.putExtra("invitedCommunity", invitedCommunity)
                intent.putExtra("fromUsername", inviteFromUsername)
                intent.putExtra("isFromFeed", !isFromSignUp)
                startActivity(intent)
                finish()
                overridePendingTransition(0, com.lanmedor.core.R.anim.slide_out_down)
            } else if ((isFromDeepLink && deepLinkType ==
                    NotificationType.COMMUNITY_CREATE.value
                && isFromWalkthrough)
            ) {
                val intent = Intent(this, CategorySelectionActivity::class.java)
                intent.putExtra("isFromDeepLink", isFromDeepLink)
                intent.putExtra("deepLinkType", deepLinkType)
                intent.putExtra("isFromWalkthrough", isFromWalkthrough)
                intent.putExtra("isFromFeed", !isFromSignUp)
                startActivity(intent)
                finish()
                overridePendingTransition(0, com.lanmedor.core.R.anim.slide_out_down)
            } else if (isFromCreate || isFromDeepLink) {
                // Sends the same extras as the COMMUNITY_CREATE branch, whatever deepLinkType is.
                if (isFromWalkthrough) {
                    val intent = Intent(this, CategorySelectionActivity::class.java)
                    intent.putExtra("isFromDeepLink", isFromDeepLink)
                    intent.putExtra("deepLinkType", deepLinkType)
                    intent.putExtra("isFromWalkthrough", isFromWalkthrough)
                    intent.putExtra("isFromFeed", !isFromSignUp)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(0, com.lanmedor.core.R.anim.slide_out_down)
                } else if (isFromSignUp) {
                    finish()
                    // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU),
                    // so older versions go straight to the feed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val isNotiScreenDone: Boolean =
                            SharedPrefUtils.getBoolPreference(this, "is_noti_per_asked")
                        // The feed opens when the permission is granted or the is_noti_per_asked
                        // flag shows the user was already asked; otherwise onboarding opens.
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) == PackageManager.PERMISSION_GRANTED || isNotiScreenDone
                        ) {
                            finish()
                            Utility.goToFeedActivity(this)
                        } else {
                            // With no navigator registered this branch opens nothing, and the
                            // activity only finishes.
                            if (NavigatorRegistry.appNavigator != null) {
                                NavigatorRegistry.appNavigator?.openNotificationOnBoardingActivity(
                                    this,
                                    false,
                                    true
                                )
                            }
                        }
                    } else {
                        finish()
                        Utility.goToFeedActivity(this)
                    }
                } else {
                    // Created or deep-linked screens without walkthrough or sign-up close with a
                    // downward slide.
                    finish()
                    overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_down,
                        com.lanmedor.core.R.anim.slide_out_down
                    )
                }
            } else {
                // A normal launch closes with a left-to-right slide.
                finish()
                overridePendingTransition(
                    com.lanmedor.core.R.anim.slide_in_left,
                    com.lanmedor.core.R.anim.slide_out_right
                )
            }
        }
    }

    @Suppress("unused")
    fun changeStatusBarColorBlack() {
        Utility.changeWindowStatusBarColor(
            this,
            com.lanmedor.core.R.color.secondaryMain
        )
    }

    @Suppress("unused")
    fun changeStatusBarColorWhite() {
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
    }

    /**
     * Null until onCreate has created the fragment, so callers can ask before the view is set up.
     */
    val loadedCommunity: CommunityModel?
        get() = if (this::communityDetailsFragment.isInitialized) communityDetailsFragment.communityModel else null

    /**
     * Elapsed time at the last accepted tap, used to debounce profile taps; elapsedRealtime does
     * not move when the wall clock is changed.
     */
    var mLastClickTime: Long = 0
    fun openBottomSheetDialogForProfile(member: MembersModel) {
        // Taps closer than 500 ms are dropped: a tap at 1000 ms is taken, one at 1300 ms is
        // ignored and one at 1600 ms is taken again.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // Role and community come from the fragment, so they reflect what it has loaded rather
        // than the launch extras.
        ModToolsPrivacyManager.openBottomSheetDialogForModAction(
            this,
            member,
            communityDetailsFragment.role,
            communityDetailsFragment.communityModel,
            contactListHashMap
        )
    }
}
