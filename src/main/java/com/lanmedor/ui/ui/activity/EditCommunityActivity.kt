/*
 * Lets a community's leader or moderators edit its display picture, banner, name, description,
 * categories, links, guidelines, type and loop-creation access, then hands the edited
 * CommunityModel back to the caller. onCreate reads the model from the intent and either binds it
 * at once or first shows its header and requests the full details. It then registers the result
 * launchers and the click handlers. Each editor screen opens through its own launcher, and its
 * result handler writes into communityModel and sets isCommunityUpdated, which both back paths
 * check to decide whether to return the model. Image changes go from camera or gallery to crop to
 * upload and finish when a CommunityDpUploadEvent arrives on EventBus, while type and access
 * changes go through a confirmation or bottom sheet and then a PATCH request.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.ui.ui.fragment.CallCommunityBasicDetailsCallback
import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.ImageUtils
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.eventbus.CommunityDpUploadEvent
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.Data
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.StepModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.interfaces.CommunityTypeSelectListener
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.eventbus.CommunityStepCompletion
import com.lanmedor.ui.data.eventbus.WelcomeLoopIdUpdateEvent
import com.lanmedor.ui.data.model.ModToolsSettingsModel
import com.lanmedor.ui.data.viewmodel.ChangeDpManager
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.ActivityEditCommunityBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for all of its own views, dispatching by view id in onClick.
 */
class EditCommunityActivity : AppCompatEmbedActivity(), View.OnClickListener {

    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted click; onClick drops any
     * click that comes within 500 ms of it.
     */
    private var lastClickTime = 0L
    /**
     * Chooses between the banner and the display picture for the whole image flow. onClick sets it
     * before the consent dialog, and the options sheet, the remove dialog, the crop ratios and the
     * crop result all read it.
     */
    private var isBannerEdit = false
    private lateinit var binding: ActivityEditCommunityBinding
    private var editNameLauncher: ActivityResultLauncher<Intent>? = null
    private var editDescriptionLauncher: ActivityResultLauncher<Intent>? = null
    private var editCategoriesLauncher: ActivityResultLauncher<Intent>? = null
    private var editLinksLauncher: ActivityResultLauncher<Intent>? = null
    private var editGuidelinesLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Only the camera is requested at runtime; gallery picking goes through ACTION_PICK with no
     * permission request here.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null
    private var cropLauncher: ActivityResultLauncher<Intent>? = null
    private var moderatorsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the image file created by createImageFile for the current capture or gallery copy.
     */
    var file: File? = null
    /**
     * Holds the FileProvider URI shared by the camera or gallery step and the crop step; the crop
     * intent writes its output back into this same URI.
     */
    private var imageUri: Uri? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var communityModel: CommunityModel? = null
    /**
     * True when the caller asks for the details to be fetched again; only onCreate reads it.
     */
    private var shouldApiCall = false
    /**
     * Keeps the details request so that cancelCall can be invoked on an earlier one before it is
     * replaced.
     */
    var communityDetailsService: BaseAPIService? = null
    /**
     * Set by each editor result handler; when true, both back paths return communityModel with
     * RESULT_OK, otherwise the activity finishes without setting a result.
     */
    var isCommunityUpdated = false
    /**
     * Copied from the intent's model in onCreate and sent as community_id in both PATCH bodies;
     * stays empty when no model was passed.
     */
    private var communityId = ""
    /**
     * Name of the current image file, rebuilt by each createImageFile call and reused by
     * ImageUtils.saveImage when the cropped bitmap is stored.
     */
    var fileName = ""
    /**
     * Full path of the current image file, passed together with imageUri to
     * ImageUtils.handleSamplingAndRotationBitmap.
     */
    private var filePath = ""
    /**
     * Mod tools settings, loaded once in onCreate and passed to every ModToolsPrivacyManager call
     * that draws or edits the community type and loop-creation access.
     */
    var allSettingsList: ArrayList<ModToolsSettingsModel> = ArrayList()
    /**
     * Local path of the saved display picture being uploaded; set to an empty string when the
     * picture is removed.
     */
    var imageToSet = ""
    /**
     * Same role as imageToSet, but for the banner.
     */
    var bannerImageToSet = ""

    /**
     * Order matters here. The binding must exist before setupBannerLayout posts work on it.
     * EventBus registration comes before any upload can start, so the completion event is
     * received. The result launchers are registered in onCreate because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditCommunityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBannerLayout()
        EventBus.getDefault().register(this)
        // Settings are loaded before any binding so that updateModToolsUI has them when
        // bindCommunityDetails runs.
        allSettingsList = ModToolsPrivacyManager.getSettings()

        if (intent.extras != null) {
            shouldApiCall = intent.getBooleanExtra("should_api_call", false)
            // On Android 13 and later the typed getSerializableExtra overload is used; older
            // versions use the untyped call with a cast. A missing extra leaves communityModel
            // null.
            communityModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "community_model", CommunityModel::class.java
                )
            } else {
                intent.getSerializableExtra("community_model") as CommunityModel?
            }
            communityId = communityModel?.communityId ?: ""

            // When a refetch is requested, only the header is drawn from the passed model:
            // picture, handle, name, brand and banner. Description, links, mod tools and the
            // delete row wait for the details response, which goes to
            // CallCommunityBasicDetailsCallback.
            if (shouldApiCall) {
                communityModel?.let {
                    // A picture URL takes priority; without one, the view draws the community's
                    // initials in its own background and text colors.
                    if (!TextUtils.isEmpty(it.dp)) {
                        binding.llDp.setDpWithImage(
                            this,
                            false,
                            it.dp,
                            it.dp,
                            false
                        )
                    } else {
                        binding.llDp.setDpWithInitials(
                            this,
                            it.name,
                            it.colorCode,
                            it.textColorCode
                        )
                    }
                    binding.tvHandle.text = it.handle
                    binding.tvDisplayName.text = it.name
                    updateBrandSection()
                    updateBannerVisibility()
                }
                // The request is a GET on the community resource with community_id as its only
                // parameter, so it needs a model with a non-null id.
                try {
                    communityDetailsService?.cancelCall()
                    communityDetailsService = BaseAPIService(
                        this,
                        "community",
                        true,
                        HashMap<String, Any>().apply {
                            put(
                                "community_id",
                                communityModel?.communityId!!
                            )
                        },
                        CallCommunityBasicDetailsCallback(this),
                        "GET_DATA",
                        true
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                bindCommunityDetails()
            }
        }

        // Registration still happens inside onCreate, after the details branch, so every launcher
        // exists before any click can fire.
        registerEditLaunchers()
        registerPhotoLaunchers()

        binding.tvDeleteCommunity.setOnClickListener(this)
        binding.llDisplayName.setOnClickListener(this)
        binding.llDescription.setOnClickListener(this)
        binding.llCategories.setOnClickListener(this)
        binding.llLinks.setOnClickListener(this)
        binding.llDp.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.llCommunityGuideLine.setOnClickListener(this)
        binding.llWelcomeLoop.root.setOnClickListener(this)
        binding.llCommunityType.setOnClickListener(this)
        binding.llModerators.setOnClickListener(this)
        binding.llWhoCanCreateLoops.setOnClickListener(this)
        binding.llUploadBanner.setOnClickListener(this)
        binding.cardEditBanner.setOnClickListener(this)
        binding.ivBanner.setOnClickListener(this)
        // Click listener for the brand section
        binding.llBrand.setOnClickListener(this)

        // System back and the on-screen back arrow both end in the same result-and-finish steps.
        onBackPressedDispatcher.addCallback(this) {
            manageBack()
        }
    }

    /**
     * Returns the edited model with RESULT_OK only when some edit was applied; otherwise the
     * caller gets the default result. The slide animation reverses the one used when editor
     * screens are opened.
     */
    private fun manageBack() {
        if (isCommunityUpdated) {
            val output = Intent()
            output.putExtra("community_model", communityModel)
            setResult(RESULT_OK, output)
        }
        finish()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }

    /**
     * Unregisters from EventBus so that no event reaches a destroyed activity, and resets the
     * community_categories preference to an empty string.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        SharedPrefUtils.setStringPreference(this, "community_categories", "")
        super.onDestroy()
    }

    /**
     * Second half of an image upload: the crop result, or the no-crop fallback, starts the file
     * upload, and this handler receives its outcome. On success, the uploaded file name goes to
     * the community update API together with the banner flag carried by the event. On failure,
     * only the progress dialog shown when the upload started is closed.
     */
    @Subscribe
    fun onDpUploadComplete(communityDpUploadEvent: CommunityDpUploadEvent) {
        if (communityDpUploadEvent.isUploadSuccess) {
            ChangeDpManager.instance.callUpdateCommunityDpApi(
                this,
                communityModel?.communityId,
                communityDpUploadEvent.dpFileName,
                communityDpUploadEvent.isBanner,
                DpUploadCompleteCallback(communityDpUploadEvent, this)
            )
        } else {
            BaseAPIService.dismissProgressDialog()
        }
    }

    /**
     * Request code 101 is the code onCameraClick uses for the camera permission. A grant in the
     * first result launches the camera straight away; a denial or an empty result array does
     * nothing more.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            101 -> {
                val readStoragePermissionGranted = grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED
                if (readStoragePermissionGranted) {
                    launchCamera()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Other screens can change the welcome loop. The update applies only when its community id
     * matches this model, and a null loop id is stored as an empty string.
     */
    @Subscribe
    fun onWelcomeLoopIdUpdateEvent(welcomeLoopIdUpdateEvent: WelcomeLoopIdUpdateEvent) {
        if (communityModel != null && communityModel?.communityId == welcomeLoopIdUpdateEvent.communityId) {
            communityModel?.welcomeLoopId =
                welcomeLoopIdUpdateEvent.welcomeLoopId ?: ""
        }
    }

    /**
     * Analytics helper: sends one named event with community_edit as the recording screen and no
     * target screen.
     */
    internal fun sendBannerAdded() {
        val map = HashMap<String, Any>()
        map["event_record_screen"] = "community_edit"
        map["event_target_screen"] = "none"
        GenuInApplication.instance?.sendEventLogs(this, "Community Banner Added", map)
    }

    /**
     * Besides the screen fields, also records the community id (empty when unknown) and its
     * content category.
     */
    internal fun sendDeleteCommunityClickEvent() {
        val map = HashMap<String, Any>()
        map["event_record_screen"] = "community_edit"
        map["event_target_screen"] = "none"
        map["content_id"] = communityModel?.communityId ?: ""
        map["content_category"] = Utility.getContentType("community")
        GenuInApplication.instance?.sendEventLogs(this, "Community Deleted", map)
    }

    internal fun sendRemoveBannerLogs() {
        val map = HashMap<String, Any>()
        map["event_record_screen"] = "community_edit"
        map["event_target_screen"] = "none"
        GenuInApplication.instance?.sendEventLogs(this, "Community Banner Removed", map)
    }

    /**
     * Binds all the community data to the corresponding UI elements.
     */
    fun bindCommunityDetails() {
        // Without a model, nothing is bound and the screen keeps its layout defaults.
        if (communityModel == null) return

        // Bind Community DP
        if (!TextUtils.isEmpty(communityModel?.dp)) {
            binding.llDp.setDpWithImage(this, false, communityModel?.dp, communityModel?.dp, false)
        } else {
            binding.llDp.setDpWithInitials(this, communityModel?.name, communityModel?.colorCode, communityModel?.textColorCode)
        }

        // Set static text fields
        binding.tvHandle.text = communityModel?.handle
        binding.tvDisplayName.text = communityModel?.name
        binding.tvDescription.text = communityModel?.description

        // Update other UI sections
        updateBrandSection()
        // Each of these helpers reads communityModel again, so each can also be called on its own
        // after a later edit.
        updateBannerVisibility()
        updateModToolsUI()
        updateSocialIconVisibility()

        // Show/hide delete button for the leader
        binding.llDeletCommunity.visibility = if (communityModel?.loggedInUserRole == CommunityMemberRole.LEADER.value) View.VISIBLE else View.GONE
    }

    /**
     * Draws the current community type and the current loop-creation access, using only the first
     * entry of actionList. Nothing is drawn unless hasModToolsAccess holds.
     */
    fun updateModToolsUI() {
        if (hasModToolsAccess()) {
            ModToolsPrivacyManager.setCommunityTypeUI(
                this,
                allSettingsList,
                communityModel?.type,
                binding.tvCommunityType
            )
            ModToolsPrivacyManager.setModActionUI(
                this,
                allSettingsList,
                communityModel?.type,
                communityModel?.actionList?.get(0)?.actionId,
                communityModel?.actionList?.get(0)?.accessTypeId,
                binding.tvActionTitle,
                binding.tvOptionTitle
            )
        }
    }

    /**
     * True only when the type is set and non-zero and actionList has at least one entry. For
     * example, type 0 or an empty actionList gives false. That false also turns the type and
     * loop-creation rows in onClick into no-ops, so their !! and get(0) calls never run on such a
     * model.
     */
    private fun hasModToolsAccess(): Boolean {
        return !(communityModel?.type == null || communityModel?.type == 0 || communityModel?.actionList.isNullOrEmpty())
    }

    /**
     * Each launcher routes its result to the one handler that updates communityModel. The welcome
     * loop screen is started without a launcher; its change arrives through
     * onWelcomeLoopIdUpdateEvent instead.
     */
    private fun registerEditLaunchers() {
        editGuidelinesLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            editGuidelinesResult(this, result)
        }

        editNameLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                editProfileNameResult(this, result)
            }

        editDescriptionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                editDescriptionResult(this, result)
            }

        editCategoriesLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                editCategoriesResult(this,result)
            }

        editLinksLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                editLinksResult(this,result)
            }

        moderatorsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                editModeratorsResult(this,result)
            }
    }

    /**
     * The three image steps form a chain: a camera or gallery result calls launchCropIntent, and
     * the crop result reaches onCropResult.
     */
    private fun registerPhotoLaunchers() {
        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onCameraResult(this,result)
        }

        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onGalleryResult(this,result)
        }

        cropLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onCropResult(this,result)
        }
    }

    /**
     * An empty banner shows the upload prompt and hides the edit card, and a set banner does the
     * reverse. INVISIBLE rather than GONE keeps both views in the layout, and layoutBannerViews
     * reads their heights.
     */
    private fun updateBannerVisibility() {
        Utility.displayBannerImage(this, communityModel?.banner, binding.ivBanner)
        if (TextUtils.isEmpty(communityModel?.banner)) {
            binding.llUploadBanner.visibility = View.VISIBLE
            binding.cardEditBanner.visibility = View.INVISIBLE
        } else {
            binding.llUploadBanner.visibility = View.INVISIBLE
            binding.cardEditBanner.visibility = View.VISIBLE
        }
    }

    /**
     * View heights are zero before the first layout pass, so the margin calculation is posted to
     * run once ivBanner has been laid out.
     */
    private fun setupBannerLayout() {
        binding.ivBanner.post {
            layoutBannerViews(binding, this)
        }
    }

    /**
     * Places three views relative to the measured banner height. With a 300 px banner, the picture
     * row starts 200 px down and overlaps the banner's lower third. A 60 px upload prompt gets a
     * (300 - 60) / 2 = 120 px top margin, which centers it. With 12 dp = 24 px, a 40 px edit card
     * gets 300 - 40 - 24 = 236 px, which leaves it 24 px above the banner's bottom and 24 px from
     * the right edge.
     */
    private fun layoutBannerViews(binding: ActivityEditCommunityBinding, activity: EditCommunityActivity) {
        val bannerHeight = binding.ivBanner.height

        val overlap = (bannerHeight * 2) / 3
        binding.rlCommunityDp.layoutParams =
            (binding.rlCommunityDp.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(0, overlap, 0, 0)
            }

        val uploadBannerHeight = binding.llUploadBanner.height
        val centerMargin = (bannerHeight - uploadBannerHeight) / 2
        binding.llUploadBanner.layoutParams =
            (binding.llUploadBanner.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(0, centerMargin, 0, 0)
            }

        val px12 = Utility.dpToPx(12f, activity).toInt()
        val marginTopForEditBtn =
            bannerHeight - binding.cardEditBanner.height - px12

        binding.cardEditBanner.layoutParams =
            (binding.cardEditBanner.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(0, marginTopForEditBtn, px12, 0)
            }
    }

    /**
     * The debounce is shared by all views: clicks at 1000 ms and 1300 ms accept only the first,
     * and one at 1600 ms is accepted again. Views with no branch below are ignored.
     */
    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return
        lastClickTime = SystemClock.elapsedRealtime()

        when (view.id) {
            com.lanmedor.ui.R.id.llBrand -> {
                if (communityModel?.brand != null) {
                    Utility.sendBrandCapsuleClickLogs(this, "community_edit")
                    Utility.openProfile(this, communityModel?.brand)
                }
            }
            // Opens a confirmation dialog; the delete request is sent only from that dialog's
            // confirm button.
            com.lanmedor.ui.R.id.tvDeleteCommunity -> showDeleteCommunityDialog()

            // Each editor screen receives the community id and the current value, and it returns
            // the new value through its launcher to the matching result handler.
            com.lanmedor.ui.R.id.llDisplayName -> {
                val intent = Intent(this, EditCommunityDisplayNameActivity::class.java)
                intent.putExtra("community_id", communityModel?.communityId)
                intent.putExtra("community_name", communityModel?.name)
                editNameLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }

            com.lanmedor.ui.R.id.llDescription -> {
                val intent = Intent(this, EditCommunityDescriptionActivity::class.java)
                intent.putExtra("community_id", communityModel?.communityId)
                intent.putExtra("community_description", communityModel?.description)
                editDescriptionLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }

            com.lanmedor.ui.R.id.llCategories -> {
                val intent = Intent(this, AddEditCommunityCategoriesActivity::class.java)
                intent.putExtra("is_edit_mode", true)
                intent.putExtra("community_id", communityModel?.communityId)
                // The editor always receives a list under selected_categories, which is empty when
                // the community has no categories.
                if (!communityModel?.categories.isNullOrEmpty()) {
                    intent.putExtra(
                        "selected_categories",
                        communityModel?.categories as ArrayList<CommunityCategoryModel>?
                    )
                } else {
                    intent.putExtra("selected_categories", ArrayList<Any>())
                }
                editCategoriesLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }

            com.lanmedor.ui.R.id.llLinks -> {
                val intent = Intent(this, EditCommunityLinksActivity::class.java)
                intent.putExtra("community_id", communityModel?.communityId)
                intent.putExtra("linkedin_username", communityModel?.linkedinId)
                intent.putExtra("twitter_username", communityModel?.twitterId)
                intent.putExtra("instagram_username", communityModel?.instaId)
                intent.putExtra("reddit_username", communityModel?.redditId)
                intent.putExtra("discord_username", communityModel?.discordId)
                intent.putExtra("custom_url", communityModel?.socialWebURL)
                editLinksLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }

            // Both image targets pass through the consent dialog first. The flag is set before the
            // dialog opens, so every later step in the flow knows which image is being changed.
            com.lanmedor.ui.R.id.llDp -> {
                isBannerEdit = false
                UIUtility.showUploadConsentDialog(this,LanguageManager.getStringFromKeyResourceId(resources, R.string.br_st_com_p)){
                    showDpOptions(this)
                }
            }
            // The banner itself, its upload prompt and its edit card all start the same banner
            // flow.
            com.lanmedor.ui.R.id.ivBanner, com.lanmedor.ui.R.id.llUploadBanner, com.lanmedor.ui.R.id.cardEditBanner -> {
                isBannerEdit = true
                UIUtility.showUploadConsentDialog(this,LanguageManager.getStringFromKeyResourceId(resources, R.string.br_st_com_bn)){
                    showBannerOptions(this)
                }
            }

            // Performs the same steps as manageBack.
            com.lanmedor.ui.R.id.ivBack -> {
                if (isCommunityUpdated) {
                    val intent = Intent()
                    intent.putExtra("community_model", communityModel)
                    setResult(RESULT_OK, intent)
                }
                finish()
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }

            com.lanmedor.ui.R.id.llCommunityGuideLine -> {
                val intent = Intent(this, GuidelinesActivity::class.java)
                intent.putExtra("communityId", communityModel?.communityId)
                intent.putExtra("communityHandle", communityModel?.handle)
                intent.putExtra(
                    "communityGuidelines",
                    Data(communityModel?.guideLines ?: ArrayList())
                )
                editGuidelinesLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )

                // Send edit guidelines clicked event logs
                val map = HashMap<String, Any>()
                map["event_record_screen"] = "community_edit"
                map["event_target_screen"] = "community_guidelines"
                map["content_id"] = communityModel?.communityId ?: ""
                map["content_category"] = Utility.getContentType("community")
                GenuInApplication.instance?.sendEventLogs(
                    this@EditCommunityActivity,
                    "Community Guidelines Clicked",
                    map
                )
            }

            // Started with startActivity rather than a launcher, because a new welcome loop id
            // comes back through WelcomeLoopIdUpdateEvent. When no welcome loop id is saved, no
            // chat_id is passed.
            com.lanmedor.ui.R.id.llWelcomeLoop -> {
                val intent = Intent(this, LoopDetailsActivity::class.java)
                intent.putExtra("community_model", communityModel)
                intent.putExtra("is_welcome_loop", true)
                if (!TextUtils.isEmpty(communityModel?.welcomeLoopId)) {
                    intent.putExtra("chat_id", communityModel?.welcomeLoopId)
                }
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }

            // The bottom sheet reports the chosen type. Choosing the current type does nothing,
            // and a different type asks for confirmation before the PATCH. Only the public and
            // private values lead to a dialog; any other value is ignored.
            com.lanmedor.ui.R.id.llCommunityType -> {
                if (hasModToolsAccess()) {
                    ModToolsPrivacyManager.openBottomSheetForCommunityType(this,
                        allSettingsList,
                        communityModel?.type!!,
                        object : CommunityTypeSelectListener {
                            override fun onCommunityTypeSelected(communityType: Int) {
                                if (communityModel == null || communityModel?.type != communityType) {
                                    if (communityType == CommunityType.PUBLIC_COMMUNITY.value) {
                                        confirmPublicPrivateDialog(
                                            this@EditCommunityActivity,
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pub_pp_t1),
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pub_pp_t1),
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.sw_pub_cta)
                                        ) {
                                            switchCommunityType(communityType)
                                        }
                                    } else if (communityType == CommunityType.PRIVATE_COMMUNITY.value) {
                                        confirmPublicPrivateDialog(
                                            this@EditCommunityActivity,
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.cont_pp_t1),
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pvt_al_pp),
                                            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu)
                                        ) {
                                            switchCommunityType(communityType)
                                        }
                                    }
                                }
                            }
                        })
                }
            }

            // Once the sheet returns an action and an access type, a PATCH is sent with a single
            // action. For id c1, action 2 and access 3, the body is
            // {"community_id":"c1","actions":[{"action_id":2,"access_type_id":3}]}.
            // SwitchWhoCanCreateLoopsCallback receives both chosen values.
            com.lanmedor.ui.R.id.llWhoCanCreateLoops -> {
                if (hasModToolsAccess()) {
                    ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(this,
                        allSettingsList,
                        communityModel?.type!!,
                        communityModel?.actionList?.get(0)?.actionId!!,
                        communityModel?.actionList?.get(0)?.accessTypeId!!,
                        object : ModToolsPrivacyOptionListener {
                            override fun onOptionSelected(actionId: Int, accessTypeId: Int) {
                                val body = JSONObject()
                                body.put("community_id", communityId)

                                val actionsArray = JSONArray()
                                val actionObject = JSONObject()
                                actionObject.put("action_id", actionId)
                                actionObject.put("access_type_id", accessTypeId)
                                actionsArray.put(actionObject)

                                body.put("actions", actionsArray)

                                BaseAPIService(
                                    this@EditCommunityActivity,
                                    "community",
                                    body.toString(),
                                    true,
                                    SwitchWhoCanCreateLoopsCallback(this@EditCommunityActivity, actionId, accessTypeId),
                                    "PATCH",
                                    true
                                )
                            }
                        })
                }
            }

            // The moderators screen receives the whole model. Its result replaces the moderator
            // list and may close this screen when the user stepped down as moderator.
            com.lanmedor.ui.R.id.llModerators -> {
                val intent = Intent(this, ModeratorsActivity::class.java)
                intent.putExtra("community_model", communityModel)
                moderatorsLauncher?.launch(intent)
                overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }
        }
    }

    /**
     * Asks for confirmation before switching the community between public and private.
     */
    private fun confirmPublicPrivateDialog(
        context: Context,
        title: String?,
        message: String?,
        ctaText: String?,
        onYes: () -> Unit
    ) {
        // The dialog is shown first; its texts and handlers are then set on views taken from the
        // content layout set above.
        val mConfirmDialog = Dialog(context)
        mConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mConfirmDialog.setContentView(R.layout.common_simple_dialog_new)
        mConfirmDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mConfirmDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mConfirmDialog.show()
        val tvDialogTitle: CustomTextView = mConfirmDialog.findViewById(R.id.dialog_title)
        val tvDialogContent: CustomTextView = mConfirmDialog.findViewById(R.id.dialog_message)
        val tvDialogCancel: CustomTextView = mConfirmDialog.findViewById(R.id.dialog_btn_cancel)
        val tvDialogYes: CustomTextView = mConfirmDialog.findViewById(R.id.dialog_btn_yes)
        tvDialogTitle.text = title
        tvDialogContent.text = message
        tvDialogYes.text = ctaText
        tvDialogCancel.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_cancel)

        tvDialogCancel.setOnClickListener { mConfirmDialog.dismiss() }

        // The confirm button dismisses the dialog and then runs onYes, while the cancel button
        // only dismisses it.
        tvDialogYes.setOnClickListener {
            mConfirmDialog.dismiss()
            onYes()
        }
    }

    /**
     * Sends a PATCH on the community resource, for example {"community_id":"c1","type":1}. The new
     * type goes to SwitchCommunityTypeCallback rather than being written into communityModel here.
     */
    private fun switchCommunityType(type: Int) {
        val body = JSONObject()
        body.put("community_id", communityId)
        body.put("type", type)

        BaseAPIService(
            this,
            "community",
            body.toString(),
            true,
            SwitchCommunityTypeCallback(this, type),
            "PATCH",
            true
        )
    }

    /**
     * Both image targets share one options sheet; isBannerEdit, set earlier in onClick, is what
     * tells them apart.
     */
    private fun showDpOptions(activity: EditCommunityActivity) {
        showImageOptionsSheet()
    }

    private fun showBannerOptions(activity: EditCommunityActivity) {
        showImageOptionsSheet()
    }

    /**
     * Builds a new BottomSheetDialog on each call and keeps it in bottomSheetDialog so that every
     * option handler can dismiss it. The remove option is made visible only when the current
     * target already has an image, and isBannerEdit picks its label.
     */
    private fun showImageOptionsSheet() {
        val sheetView = layoutInflater.inflate(R.layout.alert_profile_image_selection, null)
        val txtSelect: CustomTextView = sheetView.findViewById(R.id.txtSelect)
        val txtCancel: CustomTextView = sheetView.findViewById(R.id.txtCancel)
        val txtCapture: CustomTextView = sheetView.findViewById(R.id.txtCapture)
        val llRemovePhoto: CustomLinearLayout = sheetView.findViewById(R.id.llRemovePhoto)
        val tvRemovePhoto: TextView = sheetView.findViewById(R.id.tvRemovePhoto)

        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogStyle)
        bottomSheetDialog?.setContentView(sheetView)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.show()

        txtCapture.setOnClickListener { onCameraClick(this,it) }

        // Determine if we should show the remove option
        val shouldShowRemoveOption = if (!isBannerEdit) {
            !TextUtils.isEmpty(communityModel?.dp)
        } else {
            !TextUtils.isEmpty(communityModel?.banner)
        }

        if (shouldShowRemoveOption) {
            llRemovePhoto.visibility = View.VISIBLE
            if (isBannerEdit) tvRemovePhoto.text =
                LanguageManager.getStringFromKeyResourceId(resources,R.string.com_bn_rmv)
            else tvRemovePhoto.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.rmv_pho)
        }

        txtSelect.setOnClickListener {  onPickImageClick(this,it) }

        txtCancel.setOnClickListener { dismissBottomSheet(this,it) }

        llRemovePhoto.setOnClickListener { onRemovePhotoClick(this,it) }
    }

    /**
     * The sheet closes before the confirmation dialog opens, so only one of them is on screen.
     */
    private fun onRemovePhotoClick(activity: EditCommunityActivity, view: View) {
        bottomSheetDialog?.dismiss()
        showRemoveImageDialog()
    }

    private fun dismissBottomSheet(activity: EditCommunityActivity, view: View?) {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Picks any image through ACTION_PICK, and a missing handler shows the feature-unavailable
     * toast. The sheet closes whether or not the pick started.
     */
    private fun onPickImageClick(activity: EditCommunityActivity, view: View) {
        try {
            val galleryIntent = Intent(Intent.ACTION_PICK)
            galleryIntent.type = "image/*"
            galleryLauncher?.launch(galleryIntent)
        } catch (e: ActivityNotFoundException) {
            Utility.showFeatureUnavailableToast(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bottomSheetDialog?.dismiss()
    }

    /**
     * The checks run in order: camera hardware, then the camera permission declaration, then the
     * runtime permission. A missing runtime grant requests it with code 101 and continues in
     * onRequestPermissionsResult. Only when all three pass is the camera opened here, and the
     * sheet closes in every case.
     */
    private fun onCameraClick(activity: EditCommunityActivity, it: View) {
        if (!Utility.isCameraAvailable(activity)) {
            Utility.showFeatureUnavailableToast(activity)
        } else if (!Utility.checkCameraPermissionDeclared(activity)) {
            Utility.showFeatureComingSoonToast(activity)
        } else if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                cameraPermissions,
                101
            )
        } else {
            try {
                launchCamera()
            } catch (e: SecurityException) {
                Utility.showLogException(e)
            }
        }
        bottomSheetDialog?.dismiss()
    }

    /**
     * Shows a confirmation dialog for removing a DP or Banner.
     */
    private fun showRemoveImageDialog() {
        // Reuses the common dialog layout with its message line hidden, so only the title and the
        // two buttons show.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        val tvDialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialogMessage = dialog.findViewById<TextView>(R.id.dialog_message)
        dialogMessage.visibility= View.GONE
        val btnCancel = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val tvDialogAction = dialog.findViewById<TextView>(R.id.dialog_btn_yes)

        if (isBannerEdit) {
            tvDialogTitle.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.rmv_bn)
        } else {
            tvDialogTitle.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.rmv_dis_pic)
        }
        tvDialogAction.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.cta_rmv)

        btnCancel.setOnClickListener { dismissRemoveDialog(dialog,it) }

        tvDialogAction.setOnClickListener { onRemoveImageConfirmed(this,dialog,it) }
    }

    /**
     * Removal goes through the same update API that uploads use, passing an empty file name and
     * the current banner flag. The progress dialog is shown before the call, and the remove
     * callback that matches the target receives the activity.
     */
    private fun onRemoveImageConfirmed(activity: EditCommunityActivity, dialog: Dialog, view: View) {
        bottomSheetDialog?.dismiss()
        dialog.dismiss()

        if (isBannerEdit) {
            bannerImageToSet = ""
            BaseAPIService.showProgressDialog(activity)
            ChangeDpManager.instance
                .callUpdateCommunityDpApi(
                    activity,
                    communityModel?.communityId,
                    bannerImageToSet,
                    isBannerEdit,
                    RemoveBannerCallback(activity)
                )
        } else {
            imageToSet = ""
            BaseAPIService.showProgressDialog(activity)
            ChangeDpManager.instance
                .callUpdateCommunityDpApi(
                    activity,
                    communityModel?.communityId,
                    imageToSet,
                    isBannerEdit,
                    RemoveDpCallback(activity)
                )
        }
    }

    private fun dismissRemoveDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Asks for confirmation before deleting the community: cancel only dismisses, and delete sends
     * the request.
     */
    private fun showDeleteCommunityDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        val tvDialogTitle: CustomTextView = dialog.findViewById(R.id.dialog_title)
        val tvDialogContent: CustomTextView = dialog.findViewById(R.id.dialog_message)
        val tvDialogCancel: CustomTextView = dialog.findViewById(R.id.dialog_btn_cancel)
        val tvDialogDelete: CustomTextView = dialog.findViewById(R.id.dialog_btn_yes)
        tvDialogTitle.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.del_com_qm)
        tvDialogContent.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.del_grp_st)
        tvDialogDelete.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.cta_del)
        tvDialogCancel.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.cta_cancel)

        tvDialogCancel.setOnClickListener { dismissDeleteDialog(dialog,it) }

        tvDialogDelete.setOnClickListener { onDeleteCommunityConfirmed(dialog,this,it) }
    }

    /**
     * Sends a DELETE with community_id as a query parameter. A null model or id makes the !! throw
     * inside the try, where the exception is caught and printed, so no request goes out.
     */
    private fun onDeleteCommunityConfirmed(dialog: Dialog, activity: EditCommunityActivity, view: View) {
        dialog.dismiss()
        try {
            BaseAPIService(
                activity,
                "community",
                true,
                HashMap<String, Any>().apply {
                    put(
                        "community_id",
                        communityModel?.communityId!!
                    )
                },
                DeleteCommunityCallback(activity),
                "DELETE_WITH_QUERY",
                true
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissDeleteDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Builds the name from the stored genu_user preference, an underscore, the current time as
     * yyyyMMdd_HHmmss in Locale.US, and .jpg, inside the app's external posts_images directory.
     * The directory is created when absent. The method also sets fileName and filePath, which the
     * crop steps read later. Two calls within the same second produce the same name.
     */
    private fun createImageFile(): File {
        fileName = SharedPrefUtils.getStringPreference(this, "genu_user")
            .toString() + "_" + SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.US
        ).format(Date()) + ".jpg"
        val direct = getExternalFilesDir("posts_images")
        val file = File(direct?.path + File.separator + fileName)

        // have the object build the directory structure, if needed.
        if (!direct?.exists()!!) {
            direct!!.mkdirs()
        }
        filePath = file.path
        return File(filePath)
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full photo into imageUri, so onCameraResult reads
     * nothing from the result intent and goes straight to cropping.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        file = createImageFile()
        imageUri = FileProvider.getUriForFile(
            this,
            Utility.getFileProviderAuthority(this),
            createImageFile()
        )
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // These extras ask camera apps to open the front camera; each app reads only the keys it
        // knows and ignores the rest.
        takePictureIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        takePictureIntent.putExtra("camerafacing", "front")
        takePictureIntent.putExtra("previous_mode", "front")
        takePictureIntent.putExtra("default_camera", "1")
        takePictureIntent.putExtra(
            "default_mode",
            "com.huawei.camera2.mode.photo.PhotoMode"
        )
        cameraLauncher?.launch(takePictureIntent)
    }

    /**
     * A cancelled or failed capture ends the flow at this point.
     */
    private fun onCameraResult(activity: EditCommunityActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // to crop image
            launchCropIntent()
        }
    }

    /**
     * The picked content is copied into an app file so that it has a FileProvider URI that can be
     * granted to the crop activity. A missing stream ends the flow quietly, and a failed copy
     * returns before cropping.
     */
    private fun onGalleryResult(activity: EditCommunityActivity, result: ActivityResult) {
        try {
            if (result.resultCode == RESULT_OK) {
                val data = result.data!!.data
                var imageStream: InputStream? = null
                try {
                    val resolver = contentResolver
                    imageStream = resolver?.openInputStream(data!!)
                } catch (e: FileNotFoundException) {
                    Utility.showLogException(e)
                }
                if (imageStream != null) {
                    file = createImageFile()
                    imageUri = FileProvider.getUriForFile(
                        activity,
                        Utility.getFileProviderAuthority(activity),
                        file!!
                    )
                    var os: FileOutputStream? = null
                    try {
                        os = FileOutputStream(file)
                        // Copies in 1024-byte chunks; read returns -1 at the end of the stream,
                        // which ends the loop.
                        val buffer = ByteArray(1024)
                        var length: Int
                        while ((imageStream.read(buffer).also { length = it }) > 0) {
                            os.write(buffer, 0, length)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    } finally {
                        // Both streams are closed here even when the copy threw. The crop step
                        // below runs only when the copy completed.
                        try {
                            os?.close()
                            imageStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    launchCropIntent()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks a crop activity to edit imageUri in place: EXTRA_OUTPUT points at the same URI and
     * return-data is false, so no bitmap comes back in the result and onCropResult reloads the
     * file. The camera package is granted read and write access to the URI explicitly, in addition
     * to the intent flags.
     */
    private fun launchCropIntent() {
        try { // call the standard crop action intent
            val cropIntent = Intent("com.android.camera.action.CROP")
            grantUriPermission(
                "com.android.camera",
                imageUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropIntent.setDataAndType(imageUri, "image/*")
            cropIntent.putExtra("crop", "true")
            // Banner crops use a 5:1 ratio at 1024 x 205, since 1024 / 5 = 204.8 rounds to 205;
            // display pictures are square at 1024 x 1024.
            if (isBannerEdit) {
                cropIntent.putExtra("aspectX", 5)
                cropIntent.putExtra("aspectY", 1)
                cropIntent.putExtra("outputX", 1024)
                cropIntent.putExtra("outputY", 205)
            } else {
                // indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1)
                cropIntent.putExtra("aspectY", 1)
                // indicate output X and Y
                cropIntent.putExtra("outputX", 1024)
                cropIntent.putExtra("outputY", 1024)
            }

            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            cropIntent.putExtra("return-data", false)
            cropLauncher?.launch(cropIntent)
        } catch (anfe: ActivityNotFoundException) { // no crop activity on this device
            // use the uncropped image as the display picture
            try {
                if (!isBannerEdit) {
                    var bitmap = ImageUtils.handleSamplingAndRotationBitmap(
                        this,
                        imageUri,
                        filePath
                    )
                    if (bitmap != null) {
                        imageToSet = ImageUtils.saveImage(bitmap, fileName, this)
                        binding.llDp.setDpWithImage(
                            this,
                            false,
                            imageToSet,
                            imageToSet,
                            false
                        )
                        ChangeDpManager.instance
                            .uploadCommunityDp(this, imageToSet, false)
                        // The progress dialog stays open until onDpUploadComplete handles the
                        // upload's event.
                        BaseAPIService.showProgressDialog(this)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reloads the cropped file from imageUri and filePath with sampling and rotation applied, then
     * saves it through ImageUtils.saveImage under fileName. The returned path drives both an
     * immediate preview and the upload. A null bitmap or any exception ends the flow without a
     * preview.
     */
    private fun onCropResult(activity: EditCommunityActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val `object` = result.data

            // user is returning from cropping the image
            try {
                val imageBitmap = ImageUtils.handleSamplingAndRotationBitmap(
                    this, imageUri, filePath
                )
                if (imageBitmap != null) {
                    // For a banner, the preview also swaps the upload prompt for the edit card, as
                    // updateBannerVisibility does for a saved banner.
                    if (isBannerEdit) {
                        bannerImageToSet = ImageUtils.saveImage(imageBitmap, fileName, this)
                        Utility.displayBannerImage(this, bannerImageToSet, binding.ivBanner)
                        binding.llUploadBanner.visibility = View.INVISIBLE
                        binding.cardEditBanner.visibility = View.VISIBLE
                        ChangeDpManager.instance
                            .uploadCommunityDp(this, bannerImageToSet, true)
                        BaseAPIService.showProgressDialog(this)
                    } else {
                        imageToSet = ImageUtils.saveImage(imageBitmap, fileName, this)
                        binding.llDp.setDpWithImage(
                            this,
                            false,
                            imageToSet,
                            imageToSet,
                            false
                        )
                        ChangeDpManager.instance
                            .uploadCommunityDp(this, imageToSet, false)
                        BaseAPIService.showProgressDialog(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the result from the community name edit activity.
     */
    private fun editProfileNameResult(activity: EditCommunityActivity,result: ActivityResult) {
        // Copies the returned community_name into the model and the title; if the extra is
        // missing, the !! throws and the exception is caught and printed.
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                communityModel?.name = result.data?.getStringExtra("community_name")!!
                binding.tvDisplayName.text = communityModel?.name
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the result from the community description edit activity.
     */
    private fun editDescriptionResult(activity: EditCommunityActivity,result: ActivityResult) {
        // Works the same way as the name handler, but for community_description and the
        // description line.
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                communityModel?.description =
                    result.data?.getStringExtra("community_description")!!
                binding.tvDescription.text = communityModel?.description
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the result from the community categories edit activity.
     */
    private fun editCategoriesResult(activity: EditCommunityActivity,result: ActivityResult) {
        // Both branches read an ArrayList from selected_categories and replace the model's
        // categories with it. If the extra is missing, the non-null cast throws into the catch,
        // leaving the old list and text in place.
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val list = result.data?.getSerializableExtra(
                            "selected_categories",
                            ArrayList::class.java
                        ) as ArrayList<CommunityCategoryModel?>?
                    communityModel?.categories = list as ArrayList<CommunityCategoryModel>
                } else {
                    val list = result.data?.getSerializableExtra(
                        "selected_categories",
                    ) as ArrayList<CommunityCategoryModel?>?
                    communityModel?.categories = list as ArrayList<CommunityCategoryModel>
                }
                updateCategoriesText(communityModel?.categories as ArrayList<CommunityCategoryModel>)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Joins category names with ", " and no trailing separator: Art, Music and Tech become "Art,
     * Music, Tech". A single category gets no comma, and an empty list leaves the text empty.
     */
    private fun updateCategoriesText(categories: ArrayList<CommunityCategoryModel>) {
        try {
            var newCategories: String? = ""
            binding.tvCategories.text = ""
            for (i in categories.indices) {
                newCategories += categories[i].name
                if (i != categories.size - 1) {
                    newCategories += ", "
                }
            }
            binding.tvCategories.text = newCategories
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the result from the community links edit activity.
     */
    private fun editLinksResult(activity: EditCommunityActivity,result: ActivityResult) {
        // Every link field is overwritten, and a missing extra becomes an empty string, so a link
        // cleared in the editor also hides its icon.
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                communityModel?.linkedinId =
                    result.data?.getStringExtra("linkedin_username") ?: ""
                communityModel?.twitterId =
                    result.data?.getStringExtra("twitter_username") ?: ""
                communityModel?.instaId =
                    result.data?.getStringExtra("instagram_username") ?: ""
                communityModel?.redditId =
                    result.data?.getStringExtra("reddit_username") ?: ""
                communityModel?.discordId =
                    result.data?.getStringExtra("discord_username") ?: ""
                communityModel?.socialWebURL = result.data?.getStringExtra("custom_url") ?: ""
                updateSocialIconVisibility()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates the visibility of social icons based on the community's links.
     */
    private fun updateSocialIconVisibility() {
        // Each icon is shown only when its link field is non-empty; null and an empty string both
        // hide it.
        if (communityModel == null) return

        binding.ivReddit.visibility =
            if (!TextUtils.isEmpty(communityModel?.redditId)) View.VISIBLE else View.GONE
        binding.ivDiscord.visibility =
            if (!TextUtils.isEmpty(communityModel?.discordId)) View.VISIBLE else View.GONE
        binding.ivLinkedIn.visibility =
            if (!TextUtils.isEmpty(communityModel?.linkedinId)) View.VISIBLE else View.GONE
        binding.ivTwitter.visibility =
            if (!TextUtils.isEmpty(communityModel?.twitterId)) View.VISIBLE else View.GONE
        binding.ivInstagram.visibility =
            if (!TextUtils.isEmpty(communityModel?.instaId)) View.VISIBLE else View.GONE
        binding.ivCustomUrl.visibility =
            if (!TextUtils.isEmpty(communityModel?.socialWebURL)) View.VISIBLE else View.GONE
    }

    /**
     * Handles the result from the community guidelines activity.
     */
    private fun editGuidelinesResult(activity: EditCommunityActivity,result: ActivityResult) {
        // Replaces the guidelines with the returned list, or clears them when none comes back,
        // then marks setup step 4 as done. The CommunityStepCompletion(4) event is posted on every
        // OK result that carries data. A step with id 4 is appended only when none exists yet, so
        // repeated edits add it at most once here.
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                if (result.data != null) {
                    val extras = result.data!!.extras
                    var suggestionList: Data?=null
                    if (extras != null) {
                        suggestionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extras.getSerializable(
                                "suggestionListKey",
                                Data::class.java
                            )
                        } else {
                            // as? gives null for a missing value or one of another type, which
                            // leads to the guidelines being cleared below.
                            extras.getSerializable("suggestionListKey") as? Data
                        }
                    }
                    if (suggestionList != null) {
                        communityModel?.guideLines =
                            suggestionList.guidelines as ArrayList<GuideLineModel>
                    } else {
                        communityModel?.guideLines?.clear()
                    }
                    EventBus.getDefault().post(CommunityStepCompletion(4))

                    // Check if step 4 already exists
                    var stepExists = false
                    communityModel?.communitySetupModel?.steps?.forEach { step ->
                        if (step.id != null && step.id == 4) {
                            stepExists = true
                            // return@forEach only skips to the next step and does not stop the
                            // loop; the flag is what records the match.
                            return@forEach
                        }
                    }

                    // If step 4 doesn't exist, add it
                    if (!stepExists) {
                        val step = StepModel()
                        step.id = 4
                        step.isCompleted = true
                        // Unix time in whole seconds, converted to Int.
                        step.timestamp = (System.currentTimeMillis() / 1000).toInt()
                        communityModel?.communitySetupModel?.steps?.add(step)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces the moderator list with the returned one. When the user left as moderator, both
     * role fields drop to member, and the screen returns the model with RESULT_OK and closes.
     */
    private fun editModeratorsResult(activity: EditCommunityActivity,result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                isCommunityUpdated = true
                val isLeaveAsModerator =
                    result.data?.getBooleanExtra("isLeaveAsModerator", false)
                communityModel?.moderatorList =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getSerializableExtra("moderators_list", ArrayList::class.java) as ArrayList<MembersModel>
                    } else{
                        result.data?.getSerializableExtra("moderators_list") as ArrayList<MembersModel>
                    }
                if (isLeaveAsModerator == true) {
                    communityModel?.loggedInUserRole = CommunityMemberRole.MEMBER.value
                    communityModel?.role = CommunityMemberRole.MEMBER.value
                    if (isCommunityUpdated) {
                        val intent = Intent()
                        intent.putExtra("community_model", communityModel)
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                    overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The brand row appears only when a brand is present, and clicking it in onClick opens that
     * brand's profile.
     */
    private fun updateBrandSection() {
        // Show the brand section only when brand information exists
        if (communityModel?.brand != null) {
            binding.llBrand.visibility = View.VISIBLE
            Utility.displayBrandImage(this, communityModel?.brand?.logo, binding.ivBrandLogo)
            binding.tvBrandName.text = communityModel?.brand?.name
        } else {
            binding.llBrand.visibility = View.GONE
        }
    }
}
