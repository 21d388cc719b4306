/*
 * Hosts one profile fragment in the content container: a personal NewProfileFragment or a
 * BrandProfileFragment, chosen from the launch extras. The activity stays registered with EventBus
 * for its whole life, so profile-update events refresh the personal profile. Fragments call back
 * into it for back handling, switching to a brand profile, video play state and starting community
 * creation. In backManage a fragment's own child back stack takes the back press first; after that
 * the activity finishes, with an animation chosen by how it was opened.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.ui.fragment.BrandProfileFragment
import com.lanmedor.ui.ui.fragment.NewProfileFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ViewProfileActivity : AppCompatEmbedActivity() {

    /**
     * onCreate creates only the fragment that matches isBrand; switchProfileWithBrand can set
     * brandFragment later while this field stays set.
     */
    var profileFragment: NewProfileFragment? = null
    var brandFragment: BrandProfileFragment? = null

    private var userId: String? = null
    var isBrand = false
    /**
     * Starts as an empty BrandModel and is replaced only when the extras contain a brand key; it
     * becomes null if that extra is null.
     */
    private var brand: BrandModel? = BrandModel()
    private var showCommunityPrompt = false
    private var fromDeepLink = false
    var isFromSignup = false
    var errorDialogCode: String = ""

    @Suppress("DEPRECATION")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        setContentView(com.lanmedor.ui.R.layout.activity_view_profile)

        // Paired with the unregister in onDestroy, so onProfileUpdate is delivered only while the
        // activity exists.
        EventBus.getDefault().register(this)
        if (intent.extras != null) {
            val extras = intent.extras
            if (extras != null) {
                userId = extras.getString("userId", "")
                isBrand = extras.getBoolean("isBrand", false)
                fromDeepLink = extras.getBoolean("isFromDeepLink", false)
                showCommunityPrompt = extras.getBoolean("shouldShowCreateCommunityPrompt", false)
                isFromSignup = extras.getBoolean("isFromSignUp", false)
                errorDialogCode = extras.getString("errorDialogCode", "") ?: ""
                // API 33 and above use the typed getSerializable overload; older versions cast the
                // untyped result.
                if (extras.containsKey("brand")) brand = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable("brand", BrandModel::class.java)
                } else {
                    extras.getSerializable("brand") as BrandModel?
                }
            }
        }

        // Both branches add their fragment to the back stack under the name profile, and only the
        // chosen fragment's field is set.
        if (!isBrand) {
            profileFragment = NewProfileFragment.newInstance(false, userId, 2)
            supportFragmentManager.beginTransaction().add(com.lanmedor.ui.R.id.content, profileFragment!!)
                .addToBackStack("profile").commit()
        } else {
            brandFragment = BrandProfileFragment.newInstance(
                false,
                userId,
                2,
                brand,
                fromDeepLink,
                showCommunityPrompt,
            )
            supportFragmentManager.beginTransaction().add(com.lanmedor.ui.R.id.content, brandFragment!!)
                .addToBackStack("profile").commit()
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = ViewProfileBackCallback(this))
    }

    public override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.extras != null) {
            val newUserId =
                intent.extras!!.getString("userId", "") // Taking the new user id to check if its different from current user id
            // The comparison ignores case. A new intent without a userId compares as an empty
            // string, so it counts as different unless the current id is also empty.
            if (!newUserId.equals(
                    userId,
                    ignoreCase = true,
                ) // If this is a new profile intent now, then launch it, otherwise mark the notification as read.
            ) {
                // Starts a fresh instance with only the userId extra, so brand and deep-link flags
                // from the new intent are not carried over.
                val newIntent = Intent(applicationContext, ViewProfileActivity::class.java)
                newIntent.putExtra("userId", newUserId)
                startActivity(newIntent)
            } else {
                val notificationId = intent.extras!!.getString("notificationId", "")
                if (!TextUtils.isEmpty(notificationId)) {
                    Utility.readNotification(this, notificationId)
                }
            }
        }
    }

    @Subscribe
    fun onProfileUpdate(profileUpdateEvent: ProfileUpdateEvent?) {
        // Only the personal profile is refreshed; a brand fragment gets no update from this event.
        if (profileFragment != null) profileFragment?.updateUserProfile()
    }

    fun backManage() {
        // A fragment with entries in its child back stack handles the press itself. The brand
        // check is not gated on isBrand, so a brandFragment created by switchProfileWithBrand is
        // checked too.
        if (!isBrand && profileFragment != null && profileFragment!!.childFragmentManager.backStackEntryCount > 0) {
            profileFragment?.manageBackPress()
        } else if (brandFragment != null && brandFragment!!.childFragmentManager.backStackEntryCount > 0) {
            brandFragment?.manageBackPress()
        } else if (isBrand) {
            // Coming from signup, this screen is replaced by category selection, flagged as a deep
            // link and not from the feed.
            if (isFromSignup) {
                this.finish()
                val intent = Intent(this, CategorySelectionActivity::class.java)
                intent.putExtra("isFromDeepLink", true)
                intent.putExtra("isFromFeed", false)
                startActivity(intent)
                overridePendingTransition(
                    0,
                    R.anim.slide_out_down,
                )
            } else if (fromDeepLink) {
                this.finish()
                overridePendingTransition(
                    R.anim.slide_in_down,
                    R.anim.slide_out_down,
                )
            } else {
                this.finish()
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right,
                )
            }
        } else {
            this.finish()
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        }
    }

    fun shouldVideoPlay(): Boolean {
        if (isBrand) {
            // Returns true only when the fragment for the current mode exists and is not paused;
            // brand mode without a brandFragment falls through to false.
            if (brandFragment != null) return !brandFragment!!.isPaused()
        }
        else if (profileFragment != null) return !profileFragment!!.isPaused
        return false
    }

    fun switchProfileWithBrand(brand: BrandModel?) {
        // Uses replace, so the personal fragment leaves the container, and records the change on
        // the back stack under the same name.
        isBrand = true
        this.brand = brand
        brandFragment = BrandProfileFragment.newInstance(
            false,
            userId,
            2,
            brand,
        )
        supportFragmentManager.beginTransaction().replace(com.lanmedor.ui.R.id.content, brandFragment!!)
            .addToBackStack("profile").commit()
    }

    fun goToCommunityCreate() {
        // Community creation opens directly only when the user is not from signup and the
        // walkthrough flag is stored as true. Otherwise the activity finishes and hands off to the
        // registered navigator's onboarding; if no navigator is registered, nothing opens after
        // finishing.
        if (!isFromSignup && SharedPrefUtils.getBoolPreference(
                this,
                "community_walkthrough",
            )
        ) {
            val intent = Intent(this, CreateCommunityActivity::class.java)
            intent.putExtra("brand", brand)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up,
            )
        } else {
            this.finish()
            val activityIntent = NavigatorRegistry.appNavigator
            activityIntent?.openCommunityOnBoardingActivity(
                    this,
                    brand,
                    isFromSignup,
                    isBrand,
                )
        }
    }

    /**
     * Read from preferences on each access, not cached.
     */
    val isLoggedIn: Boolean get() = SharedPrefUtils.getBoolPreference(this, "login")
}
