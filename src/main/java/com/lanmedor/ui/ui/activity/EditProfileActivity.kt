/*
 * Shows the user's profile for editing. Profile fields come from a user JSON cached in shared
 * preferences, or, when that yields no user, from a POST to "profile/info" whose reply arrives in
 * onSuccess. Both paths store the values in fields and call bindProfileViews, which fills the
 * texts, social icons and photo. Taps open editor screens through editLauncher, and a RESULT_OK
 * return reloads the profile. The avatar row depends on NavigatorRegistry.aiNavigator: its
 * callback sets isAvatarRowShown so that later binds keep the row visible.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LottieAnimModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.AiActivityNavigatorListener
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CircleImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.ui.data.model.NewProfileModel
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson

import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Implements ResponseListener so that BaseAPIService, given this activity as its listener, reports
 * the profile request to onSuccess or onFailure. Implements OnClickListener so that every tappable
 * view shares the one id-based dispatch in onClick.
 */
class EditProfileActivity : AppCompatEmbedActivity(), ResponseListener, View.OnClickListener {
    /**
     * nickname, bio and name may hold null straight from the loaded data; bindProfileViews turns
     * null or empty values into "" after setting the texts, so the editors get "" as extras.
     */
    private var nickname: String? = ""
    private var bio: String? = ""
    private var name: String? = ""
    private var profileImage: String? = ""
    /**
     * Each has flag is true only when the matching id is non-empty. The flags only drive icon
     * visibility, while the raw ids are what the social editor receives.
     */
    private var hasLinkedIn = false
    private var hasTwitter = false
    private var hasInstagram = false
    private var hasTiktok = false
    private var hasYoutube = false
    private var ivBack: ImageView? = null
    private var animationView: LottieAnimationView? = null
    private var ivProfile: CircleImageView? = null
    private var tvBio: TextView? = null
    private var tvFullName: TextView? = null
    private var llBio: LinearLayout? = null
    private var llFullName: LinearLayout? = null
    private var llSocialProfiles: LinearLayout? = null
    private var tvChangePhoto: TextView? = null
    private var ivTwitter: ImageView? = null
    private var ivLinkedIn: ImageView? = null
    private var ivInstagram: ImageView? = null
    private var ivTiktok: ImageView? = null
    private var ivYoutube: ImageView? = null
    /**
     * Set to true at the end of every bindProfileViews call and never cleared. It gates the photo
     * editor until profileImage and isAvatar hold loaded values.
     */
    private var isProfileDataLoaded: Boolean = false
    private var linkedinId: String? = null
    private var tiktokId: String? = null
    private var instagramId: String? = null
    private var twitterId: String? = null
    private var youtubeId: String? = null
    /**
     * Shared by the bio, full-name, image and social editors, so a RESULT_OK from any of them
     * triggers the same reload.
     */
    private var editLauncher: ActivityResultLauncher<Intent?>? = null
    private var llAvatar: LinearLayout? = null
    private var llCreateAvatar: LinearLayout? = null
    /**
     * When true, profileImage is treated as the name of a raw Lottie resource rather than an image
     * URL.
     */
    private var isAvatar: Boolean = false
    private var avatarLauncher: ActivityResultLauncher<Intent>? = null
    private var avatarDivider: View? = null
    private var rlAvatar: RelativeLayout? = null
    private var shimmerAvatar: ShimmerFrameLayout? = null
    /**
     * Becomes true only in the avatar-list callback. bindProfileViews checks it so that a later
     * rebind does not hide a row the callback has already shown.
     */
    private var isAvatarRowShown: Boolean = false

    /**
     * All view fields are looked up before loadProfile runs, because the cached-user path calls
     * bindProfileViews synchronously and writes to those views.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        setContentView(R.layout.activity_edit_profile)

        ivBack = findViewById(R.id.ivBack)
        animationView = findViewById(R.id.animationView)
        ivProfile = findViewById(R.id.ivProfile)
        tvBio = findViewById(R.id.tvBio)
        tvFullName = findViewById(R.id.tvFullName)
        llBio = findViewById(R.id.llBio)
        llFullName = findViewById(R.id.llFullName)
        llSocialProfiles = findViewById(R.id.llSocialProfiles)
        tvChangePhoto = findViewById(R.id.tvChangePhoto)
        ivLinkedIn = findViewById(R.id.ivLinkedIn)
        ivTwitter = findViewById(R.id.ivTwitter)
        ivInstagram = findViewById(R.id.ivInstagram)
        ivTiktok = findViewById(R.id.ivTiktok)
        ivYoutube = findViewById(R.id.ivYoutube)
        avatarDivider = findViewById(R.id.dividerAvatar)
        rlAvatar = findViewById(R.id.rlAvatar)
        shimmerAvatar = findViewById(R.id.shimmerAvatar)
        llAvatar = findViewById(R.id.llAvatar)
        llCreateAvatar = findViewById(R.id.llCreateAvatar)
        val tvCreateAvatar: CustomTextView = findViewById(R.id.tvCreateAvatar)
        val tvCurrentAvatar: CustomTextView = findViewById(R.id.tvAvatarName)
        val ivNoAvatar: ImageView = findViewById(R.id.ivNoAvatar)

        loadProfile()

        ivBack?.setOnClickListener(this)
        llBio?.setOnClickListener(this)
        llFullName?.setOnClickListener(this)
        ivProfile?.setOnClickListener(this)
        llSocialProfiles?.setOnClickListener(this)
        tvChangePhoto?.setOnClickListener(this)
        llSocialProfiles?.setOnClickListener(this)
        llAvatar?.setOnClickListener(this)
        llCreateAvatar?.setOnClickListener(this)

        // registerForActivityResult must be called before the activity reaches STARTED, so it
        // happens here in onCreate, before any click can use the launchers.
        registerResultLaunchers()

        // The avatar list is requested only when a navigator exists and reports its avatar
        // response as not ready. In every other case the avatar entries are hidden. rlAvatar and
        // the divider are then left to bindProfileViews.
        if (NavigatorRegistry.aiNavigator != null && !NavigatorRegistry.aiNavigator!!.isAvatarResponseReady()) {
            NavigatorRegistry.aiNavigator
                ?.callApiForAvatarList(this, false) {
                            // The flag is set before the views so that any bind that comes later
                            // keeps the row. Only llAvatar is shown here; llCreateAvatar stays as
                            // the layout or hideAvatarViews left it.
                            isAvatarRowShown = true
                            avatarDivider?.visibility = View.VISIBLE
                            rlAvatar?.visibility = View.VISIBLE
                            shimmerAvatar?.visibility = View.GONE
                            llAvatar?.visibility = View.VISIBLE
                }
        } else {
            hideAvatarViews()
        }

        // System back goes through backManage, so it matches the ivBack tap: same exit animation
        // and same "Edit Profile Closed" event.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    /**
     * overridePendingTransition is called right after finish so that the slide animation applies
     * to this exit. The analytics event is sent afterwards with the edit_profile screen as record
     * and profile as target.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(
            com.lanmedor.core.R.anim.slide_in_left,
            com.lanmedor.core.R.anim.slide_out_right
        )
        val properties = Properties()
        properties.put("event_record_screen", "edit_profile")
        properties.put("event_target_screen", "profile")
        GenuInApplication.getInstance()
            ?.sendEventLogs(this@EditProfileActivity, "Edit Profile Closed", properties)
    }

    /**
     * Hides the shimmer and both avatar entry rows but not rlAvatar or the divider. Those two are
     * hidden in bindProfileViews while isAvatarRowShown is false.
     */
    private fun hideAvatarViews() {
        shimmerAvatar?.visibility = View.GONE
        llCreateAvatar?.visibility = View.GONE
        llAvatar?.visibility = View.GONE
    }

    /**
     * If the parse gives null or a user with an empty userId, the profile is fetched from the
     * server instead. In that case nothing is bound until onSuccess runs.
     */
    private fun loadProfile() {
        val user = Gson().fromJson(
            SharedPrefUtils.getStringPreference(this, "user_object"),
            UserModel::class.java
        )

        if (user != null && !TextUtils.isEmpty(user.userId)) {
            nickname = user.nickname
            bio = user.bio
            name = user.name
            // A null isAvatar from the cached model counts as false, so the Glide path is used.
            profileImage = user.profileImage ?: ""
            isAvatar = user.isAvatar ?: false
            hasLinkedIn = !TextUtils.isEmpty(user.linkedinId)
            linkedinId = user.linkedinId
            hasTwitter = !TextUtils.isEmpty(user.twitterId)
            twitterId = user.twitterId
            hasInstagram = !TextUtils.isEmpty(user.instaId)
            instagramId = user.instaId
            hasTiktok = !TextUtils.isEmpty(user.tiktokId)
            tiktokId = user.tiktokId
            hasYoutube = !TextUtils.isEmpty(user.youtubeId)
            youtubeId = user.youtubeId

            bindProfileViews()

        } else {
            // Builds the body {"user_id": <stored genu_user>} and starts the request with this
            // activity as its listener. If building it throws, the exception is only logged and
            // the screen stays unbound.
            val userId = SharedPrefUtils.getStringPreference(applicationContext, "genu_user")
            try {
                val details = JSONObject()
                details.put("user_id", userId)
                val body: RequestBody = Utility.getRequestBody(details.toString())
                BaseAPIService(
                    this,
                    "profile/info",
                    body,
                    true,
                    this,
                    "POST",
                    true
                )
            } catch (ex: Exception) {
                Utility.showLogException(ex)
            }
        }
    }

    /**
     * On RESULT_OK from any editor, a profile update is announced and loadProfile runs again. It
     * rereads the cached user, and if none is usable, requests the profile again. Other result
     * codes change nothing.
     */
    private fun registerResultLaunchers() {
        editLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                Utility.notifyProfileUpdate()
                loadProfile()
            }

        }

        // Whatever the avatar screen returns, the avatar entry rows are hidden.
        avatarLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            hideAvatarViews()
        }
    }

    /**
     * Copies the current fields into the views; it is called from both the cache path and
     * onSuccess. The texts are set before the null-to-empty normalisation below, so that step only
     * affects later use of the fields.
     */
    private fun bindProfileViews() {
        tvBio?.text = bio
        tvFullName?.text = name

        if (hasYoutube) {
            ivYoutube?.visibility = View.VISIBLE
        } else {
            ivYoutube?.visibility = View.GONE
        }

        if (hasTiktok) {
            ivTiktok?.visibility = View.VISIBLE
        } else {
            ivTiktok?.visibility = View.GONE
        }

        if (hasLinkedIn) {
            ivLinkedIn?.visibility = View.VISIBLE
        } else {
            ivLinkedIn?.visibility = View.GONE
        }

        if (hasTwitter) {
            ivTwitter?.visibility = View.VISIBLE
        } else {
            ivTwitter?.visibility = View.GONE
        }

        if (hasInstagram) {
            ivInstagram?.visibility = View.VISIBLE
        } else {
            ivInstagram?.visibility = View.GONE
        }

        try {
            // getIdentifier looks up a raw resource named by profileImage and returns 0 if none
            // matches. That id keys the LottieAnimModel colour map, and a missing key makes the !!
            // throw. The catch below then logs it, and the rest of the image setup is skipped.
            if (isAvatar) {
                val i: Int = this.resources.getIdentifier(
                    profileImage,
                    "raw", this.getPackageName()
                )
                val colorInt: Int = this.resources.getColor(LottieAnimModel.getMapData()[i]!!, null)
                val colorDrawable = ColorDrawable(colorInt)
                // In avatar mode the circle shows a flat colour from the map, and the Lottie view
                // plays the animation on top of it.
                ivProfile?.setImageDrawable(colorDrawable)
                animationView?.visibility = View.VISIBLE
                animationView?.setAnimation(i)
                animationView?.playAnimation()
            } else {
                animationView?.visibility = View.GONE
                // For a URL image the Lottie view is hidden, and Glide shows a TERTIARY_200 colour
                // placeholder until the image loads.
                val bgColorInt: Int =
                    BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
                val placeholderDrawable: Drawable = ColorDrawable(bgColorInt)
                ivProfile?.let {
                    Glide.with(this)
                        .asDrawable()
                        .load(profileImage)
                        .placeholder(placeholderDrawable)
                        .into(it)
                }
            }
        } catch (ex: Exception) {
            Utility.showLogException(ex)
        }

        // These values are passed as extras to the bio and name editors, so the normalisation
        // means the editors get "" rather than null.
        if (nickname.isNullOrEmpty()) {
            nickname = ""
        }
        if (name.isNullOrEmpty()) {
            name = ""
        }
        if (bio.isNullOrEmpty()) {
            bio = ""
        }
        // Avatar row is hidden on bind until the avatar list callback has shown it.
        if (!isAvatarRowShown) {
            rlAvatar?.visibility = View.GONE
            avatarDivider?.visibility = View.GONE
        }
        // Reached even when the image setup threw, because that exception is caught above. This
        // unlocks the photo editor.
        isProfileDataLoaded = true
    }

    /**
     * Dispatches on the tapped view's id. The bio, name, photo and social branches launch through
     * editLauncher, so a successful edit returns to the reload in registerResultLaunchers.
     */
    override fun onClick(v: View) {
        val id = v.id
        // Performs the same steps as backManage.
        if (id == R.id.ivBack) {
            finish()
            overridePendingTransition(
                com.lanmedor.core.R.anim.slide_in_left,
                com.lanmedor.core.R.anim.slide_out_right
            )
            var properties =
                Properties()
            properties.put("event_record_screen", "edit_profile")
            properties.put("event_target_screen", "profile")
            GenuInApplication.getInstance()
                ?.sendEventLogs(this@EditProfileActivity, "Edit Profile Closed", properties)
        } else if (id == R.id.llBio) {
            // Each editor launch is followed by a slide-in transition, and then an analytics event
            // naming the target screen.
            val intent = Intent(this, EditBioActivity::class.java)
            intent.putExtra("bio", bio)
            editLauncher?.launch(intent)
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left)
            var properties =
                Properties()
            properties.put("event_record_screen", "edit_profile")
            properties.put("event_target_screen", "edit_bio")
            GenuInApplication.getInstance()
                ?.sendEventLogs(this@EditProfileActivity, "Edit Bio Clicked", properties)
        } else if (id == R.id.llFullName) {
            val intent = Intent(this, EditFullNameActivity::class.java)
            intent.putExtra("name", name)
            editLauncher?.launch(intent)
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left)
            var properties =
                Properties()
            properties.put("event_record_screen", "edit_profile")
            properties.put("event_target_screen", "edit_fullname")
            GenuInApplication.getInstance()
                ?.sendEventLogs(this@EditProfileActivity, "Edit Full Name Clicked", properties)
        } else if (id == R.id.ivProfile || id == R.id.tvChangePhoto) {
            // Before the first bind, profileImage and isAvatar still hold defaults. Until then the
            // tap only shows a wait toast.
            if (isProfileDataLoaded) {
                val intent = Intent(this, EditProfileImageActivity::class.java)
                intent.putExtra("image", profileImage)
                intent.putExtra("isAnim", isAvatar)
                editLauncher?.launch(intent)
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left)
                var properties =
                    Properties()
                properties.put("event_record_screen", "edit_profile")
                properties.put("event_target_screen", "edit_profile_image")
                GenuInApplication.getInstance()?.sendEventLogs(
                    this@EditProfileActivity,
                    "Edit Profile Image Clicked", properties
                )
            } else {
                Utility.showToast(this@EditProfileActivity, "Profile Loading, Please Wait.")
            }
        } else if (id == R.id.llSocialProfiles) {
            // Any of these ids may be null when the profile has no such account. This branch sends
            // no analytics event.
            val intent = Intent(this, EditSocialProfilesActivity::class.java)
            intent.putExtra("currentLinkedinUsername", linkedinId)
            intent.putExtra("currentInstagramUsername", instagramId)
            intent.putExtra("currentTwitterUsername", twitterId)
            intent.putExtra("currentTiktokUsername", tiktokId)
            intent.putExtra("currentYoutubeUsername", youtubeId)
            editLauncher?.launch(intent)
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left)
        } else if (id == R.id.llAvatar || id == R.id.llCreateAvatar) {
            // Only the create entry logs "Create Avatar Selected"; both entries then open the
            // create-avatar flow the same way.
            if (id == R.id.llCreateAvatar) {
                GenuInApplication.getInstance()?.sendEventLogs(
                    this@EditProfileActivity,
                    "Create Avatar Selected",
                    hashMapOf(
                        "event_record_screen" to "edit_profile",
                        "event_target_screen" to "create_avatar"
                    )
                )
            }
            // With no navigator registered, the avatar feature is reported as coming soon instead
            // of opening anything.
            if (NavigatorRegistry.aiNavigator == null) {
                Utility.showFeatureComingSoonToast(this)
            } else {
                // avatarLauncher is assigned in onCreate before any click listener can fire. Its
                // result only hides the avatar rows.
                NavigatorRegistry.aiNavigator
                    ?.openCreateAvatarActivity(this, true, avatarLauncher!!)
            }
        }
    }


    /**
     * Reads the profile from the "data" object of the reply. Unlike the cached model, isAvatar is
     * taken as is without a null fallback. It then fills the same fields as the cache path and
     * binds.
     */
    override fun onSuccess(response: String) {
        Utility.printResponseLog(response)
        val jsonObject = JSONObject(response)
        val dataObject = jsonObject.getJSONObject("data")
        val profileInfo =
            Gson().fromJson(dataObject.toString(), NewProfileModel::class.java)
        nickname = profileInfo.nickname
        bio = profileInfo.bio
        name = profileInfo.name
        profileImage = profileInfo.profileImage ?: ""
        isAvatar = profileInfo.isAvatar
        hasLinkedIn = !TextUtils.isEmpty(profileInfo.linkedinId)
        linkedinId = profileInfo.linkedinId
        hasTwitter = !TextUtils.isEmpty(profileInfo.twitterId)
        twitterId = profileInfo.twitterId
        hasInstagram = !TextUtils.isEmpty(profileInfo.instaId)
        instagramId = profileInfo.instaId

        hasTiktok = !TextUtils.isEmpty(profileInfo.tiktokId)
        tiktokId = profileInfo.tiktokId

        hasYoutube = !TextUtils.isEmpty(profileInfo.youtubeId)
        youtubeId = profileInfo.youtubeId

        bindProfileViews()
    }

    /**
     * Nothing is done on failure. The screen stays unbound and isProfileDataLoaded stays false, so
     * photo taps keep showing the wait toast.
     */
    override fun onFailure(error: String) {
    }
}
