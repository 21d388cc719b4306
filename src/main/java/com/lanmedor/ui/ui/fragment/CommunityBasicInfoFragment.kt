/*
 * Drives the basic-info step of community creation inside CreateCommunityActivity: it collects the
 * name, handle, purpose, DP, banner, brand and privacy settings and writes them into the host
 * activity, which it keeps in `context` and uses as the shared store for all of them. Handle edits
 * go through HandleTextWatcher and a validate_handle request whose result sets isHandleAvailable;
 * showHandleValiditySuccessError then enables publish when handle availability, handle validity
 * and name validity all hold. Images go from the camera or gallery into an app-owned file, then
 * through the system cropper (or straight through when there is none) into ImageUtils.saveImage,
 * and isBannerMode decides whether the result becomes the banner or the DP. Activity-result
 * launchers are registered in onViewCreated before the click listeners that launch them are
 * attached, and views are reached through binding, which is null after onDestroyView.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.ui.ui.customview.liquidrefreshlayout.TopLiquidRefreshLayout
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.ImageUtils
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.interfaces.CommunityTypeSelectListener
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.FragmentCommunityBasicInfoBinding
import com.lanmedor.ui.ui.activity.CreateCommunityActivity
import com.lanmedor.ui.ui.activity.SelectBrandActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONObject

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements View.OnClickListener so a single onClick dispatches every tap by view id, and
 * BrandListInterface so BrandListManager can hand over the loaded brands through onBrandsLoaded.
 */
class CommunityBasicInfoFragment : Fragment(), View.OnClickListener, BrandListInterface {

    /**
     * Set in onCreateView and nulled in onDestroyView; the network callbacks check it for null
     * before touching views, while most other methods assert it with !!.
     */
    var binding: FragmentCommunityBasicInfoBinding? = null
    /**
     * Assigned in onCreate by casting the host activity, so hosting this fragment in any other
     * activity throws; every value the form produces is written into this activity.
     */
    var context: CreateCommunityActivity? = null

    /**
     * All launchers are assigned in registerLaunchers; most call sites use safe calls, but
     * launchCrop asserts cropLauncher with !!.
     */
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var galleryLauncher: ActivityResultLauncher<Intent>? = null
    private var cropLauncher: ActivityResultLauncher<Intent>? = null
    private var cameraPermissionLauncher: ActivityResultLauncher<String>? = null
    private var brandPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * file, photoUri, filePath and fileName describe the image being captured or picked;
     * createImageFile sets filePath and fileName, and the crop result and the no-cropper fallback
     * read photoUri, filePath and fileName back.
     */
    var file: File? = null
    private var photoUri: Uri? = null
    private var filePath: String = ""
    var fileName: String = ""
    /**
     * Kept as a field so the same instance can be removed around programmatic setText calls
     * (setHandleText and the generate tap) and attached again afterwards.
     */
    var handleTextWatcher: TextWatcher? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * These three flags together gate publish in showHandleValiditySuccessError; setHandleText
     * sets both handle flags to true, and the validate_handle response sets availability.
     */
    var isHandleValid = false
    var isNameValid = false
    var isHandleAvailable = false
    var communityHandleBeforeTextChange: String = ""
    var handleCharCount = 0
    /**
     * The validate_handle request in flight; the generate tap cancels it and sets it to null, and
     * that request's onFailure compares itself against this field to recognise that it was
     * superseded.
     */
    var handleApiCall: BaseAPIService? = null
    /**
     * false after a capture tap and true after a gallery pick; reported as from_gallery in the DP
     * and banner events.
     */
    private var fromGallery = false
    /**
     * Set by showSuggestionApiError and cleared by resetHandleError; readable from outside only
     * through isHasSuggestionError.
     */
    private var hasSuggestionError = false
    val isHasSuggestionError: Boolean get() = hasSuggestionError
    /** The name field's first focus happened (its tooltip shows once). */
    var isFragmentReady = false
    var hasNameBeenFocused = false
    /** The purpose field's first focus happened (its tooltip shows once). */
    var isUiReady = false
    /** A bulk edit (paste) of the handle was undone; cleared when the handle is emptied. */
    var copyPaste = false
    val contextActivity: CreateCommunityActivity? get() = context
    /**
     * The latest tooltip and the handler holding its delayed dismissal; showTooltip cancels the
     * previous handler's pending callback before scheduling a new one.
     */
    private var tooltip: SimpleTooltip? = null
    private var tooltipHandler: Handler? = null
    /**
     * True when NavigatorRegistry.aiNavigator exists; the app bar offset listener reads it so that
     * scrolling cannot re-enable pull-to-refresh when AI is absent.
     */
    private var aiEnabled = false
    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime, which is monotonic, so
     * changes to the wall clock do not affect the repeat filter in onClick.
     */
    private var lastClickTime: Long = 0
    /** True while the banner is being edited, false while the display picture is. */
    private var isBannerMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is attached by onCreate, so every later callback can use context.
        context = activity as CreateCommunityActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentCommunityBasicInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so that callbacks arriving later see binding == null and leave the
        // destroyed views alone.
        binding = null
        super.onDestroyView()
    }

    // ----------------------------
    // LIFECYCLE METHODS
    // ----------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews runs first because it reads binding and the activity state; the launchers are
        // registered here, before any listener that can launch them is attached.
        setupViews()
        registerLaunchers()

        // Created once and stored so that setHandleText and the generate tap can detach and
        // reattach this exact instance.
        handleTextWatcher = HandleTextWatcher(this)
        binding!!.etCommunityHandle.addTextChangedListener(handleTextWatcher)

        binding!!.etCommunityName.setOnTextChangeListener(NameTextChangeListener(this))

        binding!!.etPurpose.setOnTextChangeListener(PurposeTextChangeListener(this))

        // Every view below shares onClick, which applies the 500 ms repeat filter and then
        // dispatches by id.
        binding!!.btnPublish.setOnClickListener(this)
        binding!!.rlCommunityDp.setOnClickListener(this)
        binding!!.llCommunityType.setOnClickListener(this)
        binding!!.llWhoCanCreateLoops.setOnClickListener(this)
        binding!!.cvGenerate.setOnClickListener(this)

        binding!!.llBrand.setOnClickListener(this)

        binding!!.flAutoCreate.setOnClickListener(this)
        binding!!.flRetryWithPrompt.setOnClickListener(this)
        binding!!.llUploadBanner.setOnClickListener(this)
        binding!!.ivBanner.setOnClickListener(this)
        binding!!.cardEditBanner.setOnClickListener(this)

        // Fills the community type and who-can-create rows from the activity's current type,
        // actionId and accessTypeId.
        refreshSettingsUi()

        // Brands are only shown when an app navigator is registered
        if (NavigatorRegistry.appNavigator != null) {
            // Registering as the listener before requesting the list means an API result is
            // delivered to onBrandsLoaded.
            BrandListManager.instance?.brandListInterface = this
            val list = BrandListManager.instance?.masterBrandsArr
            // An empty cached list triggers a fetch and a non-empty one is shown immediately; when
            // masterBrandsArr is null, neither a fetch nor onBrandsLoaded happens and the row
            // keeps its layout visibility.
            if (list != null && list.isEmpty()) {
                BrandListManager.instance?.callApiForBrandList(requireContext())
            } else {
                BrandListManager.instance?.masterBrandsArr?.let { onBrandsLoaded(it) }
            }
        } else {
            binding!!.llBrand.visibility = View.GONE
        }

        // Captured in a local so the posted block keeps working on this view's binding even if the
        // field is cleared before it runs.
        val bannerBinding = binding!!
        // post runs the block after the current layout pass, so the heights read inside it are
        // measured values.
        bannerBinding.ivBanner.post {
            val bannerHeight = bannerBinding.ivBanner.height

            // DP: top at two thirds of the banner height
            val dpFinalMarginTop = bannerHeight * 2 / 3
            // With a 300 px banner the DP gets 300 * 2 / 3 = 200 px of top margin, in integer
            // arithmetic.
            val rlParams = (bannerBinding.rlCommunityDp.layoutParams as ConstraintLayout.LayoutParams)
            rlParams.setMargins(0, dpFinalMarginTop, 0, 0)
            bannerBinding.rlCommunityDp.layoutParams = rlParams

            // Upload block: vertically centred in the banner
            val uploadMarginTop = (bannerHeight - bannerBinding.llUploadBanner.height) / 2
            // With a 300 px banner and a 60 px upload block, (300 - 60) / 2 = 120 px is left both
            // above and below the block.
            val uploadParams = (bannerBinding.llUploadBanner.layoutParams as ConstraintLayout.LayoutParams)
            uploadParams.setMargins(0, uploadMarginTop, 0, 0)
            bannerBinding.llUploadBanner.layoutParams = uploadParams

            // Pencil: bottom-right with margin
            val buttonMargin = Utility.dpToPx(12f, context).toInt()
            // With a 300 px banner, a 40 px badge and 12 dp equal to 36 px at density 3, the top
            // margin is 300 - 40 - 36 = 224 px, so the badge ends 36 px above the banner's bottom
            // and sits 36 px from its right edge.
            val penFinalY = bannerHeight - bannerBinding.cardEditBanner.height - buttonMargin
            val penParams = (bannerBinding.cardEditBanner.layoutParams as ConstraintLayout.LayoutParams)
            penParams.setMargins(0, penFinalY, buttonMargin, 0)
            bannerBinding.cardEditBanner.layoutParams = penParams
        }

        // Prefill from an AI generated community when one is available
        context?.generatedModel?.let { generatedModel ->
            if (context?.generatedModel?.getBanner() == null) {
                // A generated model without a banner still needs the upload block, so the banner
                // is reset here; fillAutoGeneratedDetails only touches the banner when the model
                // has one.
                updateBannerImage("")
            }
            fillAutoGeneratedDetails(generatedModel)
        } ?: run {
            // Without a generated model the banner starts empty, with the upload block visible and
            // the edit badge hidden.
            updateBannerImage("")
        }
    }

    // ----------------------------
    // SETUP HELPERS
    // ----------------------------

    private fun setupViews() {
        val currentBinding = binding!!
        aiEnabled = NavigatorRegistry.aiNavigator != null
        // Without an AI navigator the app bar collapses to zero height and the refresh layout
        // loses its coordinator behaviour and refresh ability, so neither the header nor
        // pull-to-refresh can appear.
        if (!aiEnabled) {
            binding!!.appBarLayout.visibility = View.GONE
            binding!!.appBarLayout.layoutParams.height = 0
            binding!!.refreshLayout.isEnabled = false
            (binding!!.refreshLayout.layoutParams as CoordinatorLayout.LayoutParams).setBehavior(null)
            binding!!.refreshLayout.requestLayout()
        }

        // The DP row shows any image the activity already holds, so returning to this step keeps a
        // chosen DP.
        if (TextUtils.isEmpty(context?.imageToSet)) {
            binding!!.llDp.setEmptyDp()
        } else {
            binding!!.llDp.setDpWithImage(
                context,
                false,
                context?.imageToSet,
                context?.imageToSet,
                false
            )
        }

        binding!!.etCommunityName.requestFocus()
        // Publish starts disabled until the name and handle checks enable it.
        binding!!.btnPublish.setEnableDisable(false)
        binding!!.etCommunityName.setTextRequired(true)
        binding!!.etCommunityHandle.setInputType(InputType.TYPE_CLASS_TEXT)

        binding!!.generateProgressBar.setIndicatorColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        binding!!.generateProgressBar.setTrackColor(BEColorType.parsedColor(BEColorType.PRIMARY_200.value))

        // Pull to refresh is only possible while the app bar is fully expanded and AI is available
        currentBinding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                Utility.showLog("Liquid", "VerticalOffset : " + verticalOffset)
                // verticalOffset is 0 when the app bar is fully expanded and negative while it
                // collapses, so refresh is allowed only at the top and only when aiEnabled is
                // true.
                currentBinding.refreshLayout.isEnabled = verticalOffset >= 0 && aiEnabled
            }
        })

        // Swiping down starts the automatic community creation
        binding!!.refreshLayout.setOnRefreshListener(object : TopLiquidRefreshLayout.OnRefreshListener {
            override fun refreshing() {
                // Passing true selects the swipe-down event; finishRefreshing is called right away
                // because onAutoCreateRequested hands off to the activity and does not wait for a
                // result.
                onAutoCreateRequested(true)
                binding?.refreshLayout?.finishRefreshing()
            }
            override fun completeRefresh() {}
        })

        // setGenerating(false) enables the button, so the setGenerateEnabled(false) that follows
        // is what leaves it disabled; swapping the two calls would leave it enabled.
        binding!!.cvGenerate.visibility = View.VISIBLE
        setGenerating(false)
        setGenerateEnabled(false)
    }

    private fun registerLaunchers() {
        // A granted permission opens the camera straight away; a denial does nothing.
        cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) launchCamera()
        }

        // The chosen brand arrives as a Serializable under selected_brand; API 33 and later use
        // the typed overload and older releases use the deprecated cast.
        brandPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    val brand: BrandModel? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data?.getSerializableExtra("selected_brand", BrandModel::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        result.data?.getSerializableExtra("selected_brand") as BrandModel?
                    }
                    // A missing extra makes brand!! throw; the catch absorbs it and the previously
                    // selected brand stays in place.
                    setSelectedBrandUi(brand!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // A successful capture has written into photoUri, which launchCrop then edits; a cancelled
        // capture reaches nothing further.
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                launchCrop()
            }
        }
        galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val imageUri = result.data!!.data
                var inputStream: InputStream? = null
                // A uri that cannot be opened is logged and leaves inputStream null, so the copy
                // and the crop below are skipped.
                try {
                    inputStream = context?.contentResolver?.openInputStream(imageUri!!)
                } catch (e: FileNotFoundException) {
                    Utility.showLogException(e)
                }

                inputStream?.let { stream ->
                    file = createImageFile()
                    // The copy target is a fresh app file exposed through a FileProvider uri,
                    // which the cropper can be granted read and write access to.
                    photoUri = FileProvider.getUriForFile(
                        context!!,
                        Utility.getFileProviderAuthority(activity),
                        file!!
                    )

                    // Copy the picked image into the app's own file so it can be cropped
                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(file)
                        // Copies in 1024-byte chunks until read returns -1 at end of stream: a
                        // 2500-byte image is written as 1024, 1024 and 452 bytes.
                        val buffer = ByteArray(1024)
                        var length: Int
                        while (stream.read(buffer).also { length = it } > 0) {
                            out.write(buffer, 0, length)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed copy leaves the let before launchCrop, and the finally block
                        // still closes both streams first.
                        return@let
                    } finally {
                        try {
                            out?.close()
                            stream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    launchCrop()
                }
            }
        }
        cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes from photoUri and filePath, which launchCamera or the gallery copy
                    // set; the crop intent names the same photoUri as its output.
                    val bitmap: Bitmap? = ImageUtils.handleSamplingAndRotationBitmap(context, photoUri, filePath)
                    bitmap?.let {
                        // isBannerMode was set by the tap that opened the picker, so the result
                        // lands in the slot that was tapped.
                        if (isBannerMode) {
                            // The saved result replaces the stored banner, and the AI flag drops
                            // to false because the user supplied this image.
                            context?.bannerImageToSet = ImageUtils.saveImage(it, fileName, context!!)
                            context?.isAIGeneratedBanner = false
                            Utility.displayBannerImage(context, context?.bannerImageToSet, binding!!.ivBanner)
                            // With a banner now set, the upload block hides and the edit badge
                            // shows, the same state updateBannerImage produces for a non-empty
                            // url.
                            binding!!.llUploadBanner.visibility = View.INVISIBLE
                            binding!!.cardEditBanner.visibility = View.VISIBLE
                            val bannerParams = HashMap<String, Any?>()
                            bannerParams["from_gallery"] = fromGallery
                            trackEvent("Community Banner Modified", bannerParams)
                        } else {
                            // Same flow for the DP: the saved image replaces imageToSet and the AI
                            // flag is cleared before the row is redrawn.
                            context?.imageToSet = ImageUtils.saveImage(it, fileName, context!!)
                            context?.isAIGeneratedDp = false
                            binding!!.llDp.setDpWithImage(
                                context,
                                false,
                                context?.imageToSet,
                                context?.imageToSet,
                                false
                            )
                            val params = HashMap<String, Any?>()
                            params["from_gallery"] = fromGallery
                            trackEvent("Community DP Modified", params)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // ----------------------------
    // AUTO-CREATE
    // ----------------------------

    /**
     * Fills name, handle, description, banner and DP from [model], shows the selected brand
     * and locks the brand row.
     */
    fun fillAutoGeneratedDetails(model: CommunityModel?) {
        val currentBinding = binding!!
        trackEvent("Community Details Auto Fetched", HashMap())
        // A null activity counts as attempt 0; after the first attempt the app bar and
        // pull-to-refresh are removed the same way setupViews removes them without AI, and
        // otherwise the app bar is shown.
        val attemptNo = context?.attemptNoForAIDetailGeneration ?: 0
        if (attemptNo > 1) {
            binding!!.appBarLayout.visibility = View.GONE
            binding!!.appBarLayout.layoutParams.height = 0
            binding!!.refreshLayout.isEnabled = false
            (binding!!.refreshLayout.layoutParams as CoordinatorLayout.LayoutParams).setBehavior(null)
            binding!!.refreshLayout.requestLayout()
        } else {
            binding!!.appBarLayout.visibility = View.VISIBLE
        }
        // Once a generated model exists, the auto-create entry is replaced by the
        // retry-with-prompt entry.
        binding!!.flAutoCreate.visibility = View.GONE
        binding!!.flRetryWithPrompt.visibility = View.VISIBLE
        // Runs after the refresh layout's next layout pass; if its header text view is null, the
        // block returns and the message keeps its previous text.
        currentBinding.refreshLayout.post {
            val tvPullToRefreshMessage = currentBinding.refreshLayout.tvPullToRefreshMessage ?: return@post
            val resources = context?.resources
            tvPullToRefreshMessage.text = if (resources != null) {
                LanguageManager.getStringFromKeyResourceId(resources, R.string.sp_rg_com)
            } else {
                null
            }
        }

        // Each field is filled only when the model has a non-empty value, so a blank in the model
        // never clears what the user already typed.
        if (!TextUtils.isEmpty(model?.getHandle())) {
            // setHandleText fills the handle without invoking the watcher and marks it valid and
            // available without a validate_handle request.
            setHandleText(model?.getHandle() ?: "")
        }
        if (!TextUtils.isEmpty(model?.getName())) {
            binding!!.etCommunityName.setText(model?.getName() ?: "")
        }
        if (!TextUtils.isEmpty(model?.getDescription())) {
            binding!!.etPurpose.setText(model?.getDescription() ?: "")
        }
        // Banner and DP taken from the model are flagged as AI generated; picking or removing an
        // image later sets those flags back to false.
        if (!TextUtils.isEmpty(model?.getBanner())) {
            context?.isAIGeneratedBanner = true
            context?.bannerImageToSet = model?.getBanner() ?: ""
            updateBannerImage(model?.getBanner())
        }
        if (!TextUtils.isEmpty(model?.getDp())) {
            context?.isAIGeneratedDp = true
            context?.imageToSet = model?.getDp() ?: ""
            binding!!.llDp.setDpWithImage(
                context,
                false,
                context?.imageToSet,
                context?.imageToSet,
                false
            )
        }
        // Falls back to an empty BrandModel when the activity has no brand; the row is then locked
        // by hiding the arrow and disabling it, so taps on it no longer open the brand picker.
        val brandToSet: BrandModel = context?.selectedBrand ?: BrandModel()
        setSelectedBrandUi(brandToSet)
        binding!!.ivBrandArrow.visibility = View.INVISIBLE
        binding!!.llBrand.isEnabled = false
    }

    // ----------------------------
    // HELPERS
    // ----------------------------

    /**
     * Opens the auto-create screen on the first attempt, otherwise the retry-with-prompt screen.
     *
     * @param isPullDown true when triggered by swiping down (changes the logged event name).
     */
    fun onAutoCreateRequested(isPullDown: Boolean) {
        // The keyboard and the focus of all three fields are cleared before the activity switches
        // screens.
        Utility.hideKeyboard(context)
        binding!!.etCommunityName.clearFocus()
        binding!!.etCommunityHandle.clearFocus()
        binding!!.etPurpose.clearFocus()
        // An attempt count of 0 opens auto-create and any other value opens retry-with-prompt;
        // with a null activity, the comparison is false and the safe call in the else branch does
        // nothing.
        if (context?.attemptNoForAIDetailGeneration == 0) {
            context?.goToAutoCreateCommunityFragment()
            // These events are sent directly with String values instead of through trackEvent,
            // which would set event_target_screen to none.
            val eventInfo = HashMap<String, String>()
            eventInfo["event_record_screen"] = "community_create_basic"
            eventInfo["event_target_screen"] = "auto_create"
            if (isPullDown) {
                GenuInApplication.getInstance()?.sendEventLogs(
                    context,
                    "Auto Community Creation Initiated by swipe down",
                    eventInfo
                )
            } else {
                GenuInApplication.getInstance()?.sendEventLogs(
                    context,
                    "Auto Create Community Button Clicked",
                    eventInfo
                )
            }
        } else {
            context?.goToRetryWithPromptFragment()
            trackEvent("Retry With Prompt Clicked", HashMap())
        }
    }

    /**
     * Hides the handle message and resets the handle card stroke to the tertiary color.
     */
    fun resetHandleError() {
        // Both message methods call this first, so each paints the handle message and stroke from
        // a neutral state.
        hasSuggestionError = false
        binding!!.handleError.visibility = View.GONE
        binding!!.handleError.setText("")
        binding!!.rlHandle.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
    }

    /**
     * Switches the generate button between its loading and idle state.
     *
     * @param isGenerating true to show the loader and disable the button; false to restore it.
     */
    fun setGenerating(isGenerating: Boolean) {
        if (isGenerating) {
            binding!!.tvGenerate.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_hn_gnt_cta2)
            binding!!.generateProgressBar.visibility = View.VISIBLE
            // setGenerateEnabled also sets the alpha, so the button shows dimmed at 0.4 while it
            // is loading.
            setGenerateEnabled(false)
        } else {
            binding!!.tvGenerate.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_hn_gnt_cta1)
            binding!!.generateProgressBar.visibility = View.GONE
            setGenerateEnabled(true)
        }
    }

    /**
     * Enables or disables the generate button, dimming it while disabled.
     */
    fun setButtonEnableDisable(enable: Boolean) {
        // The safe calls make this a no-op after the view is destroyed, unlike most of the other
        // setters here.
        binding?.btnPublish?.setEnableDisable(enable)
    }

    /**
     * Enables or disables cvGenerate and sets its alpha to 1.0 or 0.4 so that the disabled state
     * is visible.
     */
    fun setGenerateEnabled(enable: Boolean) {
        binding!!.cvGenerate.isEnabled = enable
        if (enable) {
            binding!!.cvGenerate.alpha = 1.0f
        } else {
            binding!!.cvGenerate.alpha = 0.4f
        }
    }

    /**
     * Loads [url] into the banner and toggles the upload block against the edit badge.
     */
    private fun updateBannerImage(url: String?) {
        Utility.displayBannerImage(context, url, binding!!.ivBanner)

        // A null or empty url shows the upload block; INVISIBLE, rather than GONE, keeps the
        // hidden view's space in the layout.
        if (TextUtils.isEmpty(url)) {
            binding!!.llUploadBanner.visibility = View.VISIBLE
            binding!!.cardEditBanner.visibility = View.INVISIBLE
        } else {
            binding!!.llUploadBanner.visibility = View.INVISIBLE
            binding!!.cardEditBanner.visibility = View.VISIBLE
        }
    }

    /**
     * Puts [handleText] into the handle field without triggering the watcher and marks it valid and available.
     */
    fun setHandleText(handleText: String) {
        // An empty handle is ignored, so the field and all flags keep their current state.
        if (TextUtils.isEmpty(handleText)) return
        // The watcher is detached while the text is set so HandleTextWatcher is not called for
        // this programmatic change, then attached again.
        binding!!.etCommunityHandle.removeTextChangedListener(handleTextWatcher)
        binding!!.etCommunityHandle.setText(handleText)
        binding!!.etCommunityHandle.addTextChangedListener(handleTextWatcher)
        // The counter shows the length out of 24, so a 10-character handle shows 10/24;
        // Locale.ENGLISH keeps the digits Western.
        binding!!.tvHandleTextCounter.text = String.format(Locale.ENGLISH, "%d/24", handleText.length)
        isHandleAvailable = true
        isHandleValid = true

        // The caret moves to the end only when the field already has focus.
        if (binding!!.etCommunityHandle.hasFocus()) {
            binding!!.etCommunityHandle.setSelection(handleText.length)
        }

        // This already sets publish from all three flags; the next line sets it again from
        // isNameValid alone, which gives the same result because both handle flags were just set
        // to true.
        showHandleValiditySuccessError()

        binding!!.btnPublish.setEnableDisable(isNameValid)
    }

    fun checkHandleAvailability() {
        try {
            val params = HashMap<String, Any?>()
            // The text is trimmed, so a blank or whitespace-only handle sends no request.
            val handle: CharSequence = binding!!.etCommunityHandle.text?.trim() ?: ""
            if (TextUtils.isEmpty(handle)) {
                return
            }
            params["handle"] = handle
            // Declared before assignment so the listener can compare its own request with
            // handleApiCall; check is still null only if a callback fires before the constructor
            // returns.
            var check: BaseAPIService? = null
            check = BaseAPIService(
                context,
                "community/validate_handle",
                true,
                params,
                object : BaseAPIService.ResponseListener {
                    override fun onSuccess(response: String) {
                        if (binding == null) return
                        // Any success response, whatever its body, counts as available.
                        isHandleAvailable = true
                        showHandleValiditySuccessError()
                    }

                    override fun onFailure(error: String) {
                        // A check that a later edit or a generate tap cancelled (no longer in
                        // handleApiCall) reports its cancel here; it says nothing of the handle.
                        if (binding == null || (check != null && handleApiCall !== check)) return
                        // Any other failure, including network errors, is shown as an unavailable
                        // handle.
                        isHandleAvailable = false
                        showHandleValiditySuccessError()
                    }
                },
                "GET_DATA",
                false
            )
            handleApiCall = check
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    // ----------------------------
    // BRAND, HANDLE STATE AND SETTINGS
    // ----------------------------

    /**
     * Stores [model] as the selected brand and shows its logo and name.
     */
    private fun setSelectedBrandUi(model: BrandModel) {
        // The activity holds the brand; onBrandsLoaded and fillAutoGeneratedDetails read it back
        // from there.
        context?.selectedBrand = model

        Utility.displayBrandImage(requireContext(), model.logo, binding!!.ivBrandLogo)
        binding!!.tvBrand.text = model.name
    }

    /**
     * Shows whether the handle is available, colors the handle card and updates the publish button.
     */
    fun showHandleValiditySuccessError() {
        try {
            // Starts with resetHandleError, which also clears hasSuggestionError, so an
            // availability result replaces any suggestion error.
            resetHandleError()
            // For example, an available and valid handle with an invalid name still leaves publish
            // disabled.
            val allChecksPass = isHandleAvailable && isHandleValid && isNameValid
            binding!!.btnPublish.setEnableDisable(allChecksPass)

            // The message shows in both branches: the available text in success colors, or the
            // handle error text in error colors.
            binding!!.handleError.visibility = View.VISIBLE
            if (isHandleAvailable) {
                binding!!.handleError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_h_ava)
                binding!!.handleError.setTextColor(ContextCompat.getColor(context!!, R.color.successMain))
                binding!!.rlHandle.setStrokeColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context!!,
                            R.color.successMain
                        )
                    )
                )
            } else {
                binding!!.handleError.setTextColor(ContextCompat.getColor(context!!, R.color.errorMain))
                binding!!.handleError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_hn_err)
                binding!!.rlHandle.setStrokeColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context!!,
                            R.color.errorMain
                        )
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the handle generation error and colors the handle card as an error.
     */
    fun showSuggestionApiError() {
        try {
            resetHandleError()
            binding!!.handleError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_h_gen_err)
            binding!!.handleError.visibility = View.VISIBLE
            binding!!.handleError.setTextColor(ContextCompat.getColor(context!!, R.color.errorMain))
            binding!!.rlHandle.setStrokeColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context!!,
                        R.color.errorMain
                    )
                )
            )
            // Set last, after resetHandleError cleared it, so the flag marks that the error on
            // screen is a suggestion error.
            hasSuggestionError = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the community type and who-can-create labels from the activity's current settings.
     */
    private fun refreshSettingsUi() {
        // Reads type, actionId and accessTypeId as the activity currently holds them, so it must
        // run after each change to them; both settings pickers in onClick call it.
        ModToolsPrivacyManager.setCommunityTypeUI(
            requireContext(),
            context?.allSettingsList,
            context?.type,
            binding!!.tvCommunityType,
            binding!!.ivCommunityType
        )
        ModToolsPrivacyManager.setModActionUI(
            requireContext(),
            context?.allSettingsList,
            context?.type,
            context?.actionId,
            context?.accessTypeId,
            binding!!.tvActionTitle,
            binding!!.tvActionTypeTitle,
            binding!!.ivWhoCanCreateLoop
        )
    }

    /**
     * Shows a tooltip with [message] above [anchorView] and hides it again after five seconds.
     */
    fun showTooltip(message: String, anchorView: View) {
        val newTooltip = SimpleTooltip.Builder(context).anchorView(anchorView).text(message).gravity(Gravity.TOP)
            .margin(Utility.dpToPx(2f, context)).dismissOnOutsideTouch(true).dismissOnInsideTouch(true)
            .arrowHeight(Utility.dpToPx(10f, context)).arrowWidth(Utility.dpToPx(10f, context)).ignoreOverlay(true)
            .arrowDirection(3).arrowLeftMargin(Utility.dpToPx(16f, context)).animated(true).isCustomTextAppearance(true)
            .build()
        tooltip = newTooltip
        tooltip?.show()
        // Cancelling the previous pending dismissal stops an older timer from closing this new
        // tooltip early.
        tooltipHandler?.removeCallbacksAndMessages(null)
        val handler = Handler(Looper.getMainLooper())
        tooltipHandler = handler
        // After 5000 ms the tooltip field is read again, so the dismissal applies to whichever
        // tooltip is newest and only if it is still showing.
        handler.postDelayed({
            if (tooltip?.isShowing == true) {
                tooltip?.dismiss()
            }
        }, 5000L)
    }

    /**
     * Logs [eventName] for the basic info screen with [eventInfo] as payload.
     */
    private fun trackEvent(eventName: String, eventInfo: HashMap<String, Any?>) {
        // The screen keys are written into the caller's map, so any map passed here is modified.
        eventInfo["event_record_screen"] = "community_create_basic"
        eventInfo["event_target_screen"] = "none"
        GenuInApplication.getInstance()?.sendEventLogs(context, eventName, eventInfo)
    }

    // ----------------------------
    // Listeners
    // ----------------------------

    override fun onClick(view: View) {
        // Ignore taps that follow each other within 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return
        // Only accepted taps update the time: a tap 300 ms after the last accepted one is dropped,
        // and one 600 ms after it goes through.
        lastClickTime = SystemClock.elapsedRealtime()
        when (view.id) {
            com.lanmedor.ui.R.id.flAutoCreate, com.lanmedor.ui.R.id.flRetryWithPrompt -> onAutoCreateRequested(false)
            com.lanmedor.ui.R.id.cvGenerate -> {
                // Generating first clears the handle without invoking the watcher and disables
                // publish, so no earlier handle stays publishable while a suggestion loads.
                resetHandleError()
                binding!!.btnPublish.setEnableDisable(false)
                binding!!.etCommunityHandle.removeTextChangedListener(handleTextWatcher)
                binding!!.etCommunityHandle.setText("")
                binding!!.etCommunityHandle.addTextChangedListener(handleTextWatcher)
                // Cancelling the pending check and clearing handleApiCall makes that request's
                // onFailure fail the identity check, so its cancellation cannot mark the new
                // handle unavailable.
                if (handleApiCall != null) {
                    handleApiCall!!.cancelCall()
                    handleApiCall = null
                }
                setGenerating(true)
                val params = HashMap<String, Any?>()
                // The suggestion is requested for the trimmed community name.
                params["name"] = binding!!.etCommunityName.getText()!!.trim().toString()
                BaseAPIService(
                    context,
                    "community/handle_suggestion",
                    true,
                    params,
                    object : BaseAPIService.ResponseListener {
                        override fun onSuccess(response: String) {
                            if (binding == null) return
                            setGenerating(false)
                            try {
                                // optString returns an empty string when the handle key is
                                // missing, and that case is reported like a failed request.
                                val handle = JSONObject(response).optString("handle")
                                if (TextUtils.isEmpty(handle)) {
                                    showSuggestionApiError()
                                } else {
                                    setHandleText(handle)
                                }
                            } catch (e: Exception) {
                                // A body that is not valid JSON is also reported as a suggestion
                                // error.
                                showSuggestionApiError()
                            }
                        }

                        override fun onFailure(error: String) {
                            if (binding == null) return
                            // The loader stops before the error is shown, so the button is enabled
                            // again for a retry.
                            setGenerating(false)
                            showSuggestionApiError()
                        }
                    },
                    "GET_DATA",
                    false
                )
            }

            com.lanmedor.ui.R.id.btnPublish -> {
                Utility.hideKeyboard(context)
                // The trimmed handle, name and purpose are stored in the activity before
                // completeCommunityCreation is called at the end of this branch.
                if (context != null) {
                    context!!.communityHandle = binding!!.etCommunityHandle.getText().toString().trim()
                }
                if (context != null) {
                    context!!.communityName = binding!!.etCommunityName.getText()!!.trim().toString()
                }
                if (context != null) {
                    context!!.communityDescription = binding!!.etPurpose.getText()!!.trim().toString()
                }

                val handleParams = HashMap<String, Any?>()
                // This event gets the raw field text, while Community Details Entered gets the
                // trimmed values stored above.
                handleParams["handle"] = binding!!.etCommunityHandle.getText() ?: ""
                trackEvent("Community Handle Added", handleParams)

                val params = HashMap<String, Any?>()
                params["name"] = context?.communityName
                params["description"] = context?.communityDescription
                params["handle"] = context?.communityHandle
                trackEvent("Community Details Entered", params)
                trackEvent("Create Community Button Clicked", HashMap())
                context?.completeCommunityCreation()
            }

            com.lanmedor.ui.R.id.rlCommunityDp -> {
                // isBannerMode is set before the consent dialog so that the picker sheet, the
                // cropper and removal all act on the DP.
                isBannerMode = false
                UIUtility.showUploadConsentDialog(context, LanguageManager.getStringFromKeyResourceId(resources, R.string.br_st_com_p)) {
                    showImagePickerSheet()
                }
            }
            com.lanmedor.ui.R.id.ivBanner, com.lanmedor.ui.R.id.llUploadBanner, com.lanmedor.ui.R.id.cardEditBanner -> {
                // The banner, its upload block and its edit badge all switch to banner mode before
                // the same consent and picker flow.
                isBannerMode = true
                UIUtility.showUploadConsentDialog(context, LanguageManager.getStringFromKeyResourceId(resources, R.string.br_st_com_bn)) {
                    showImagePickerSheet()
                }
            }
            com.lanmedor.ui.R.id.llCommunityType -> {
                if (context != null) {
                    ModToolsPrivacyManager.openBottomSheetForCommunityType(
                        context!!,
                        context!!.allSettingsList!!,
                        context?.type!!,
                        object : CommunityTypeSelectListener {
                            override fun onCommunityTypeSelected(type: Int) {
                                // Choosing the type that is already set changes nothing.
                                if (context != null && context!!.type == type) return

                                // Current setting, action and access type, looked up before the type changes
                                val setting = context?.allSettingsList
                                    ?.first { it.type == context?.type }
                                val action = setting?.actions
                                    ?.first { it.id == context?.actionId }
                                val accessType = action?.accessTypes
                                    ?.first { it.id == context?.accessTypeId }

                                // The activity keeps the mapped ids under the new type: if the old
                                // action has mappingId 7 and its access type has mappingId 2, the
                                // activity ends with actionId 7 and accessTypeId 2.
                                context?.type = type
                                context?.actionId = action?.mappingId!!
                                context?.accessTypeId = accessType?.mappingId!!
                                refreshSettingsUi()
                            }
                        })
                }
            }

            com.lanmedor.ui.R.id.llWhoCanCreateLoops -> {
                // A null type, actionId or accessTypeId falls back to 1 when the sheet opens.
                val type = if (context?.type != null) context!!.type else 1
                val actionId = if (context?.actionId != null) context!!.actionId else 1
                val accessTypeId = if (context?.accessTypeId != null) context!!.accessTypeId else 1
                if (context != null) {
                    ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(
                        context!!,
                        context!!.allSettingsList!!,
                        type,
                        actionId,
                        accessTypeId,
                        object : ModToolsPrivacyOptionListener {
                            override fun onOptionSelected(actionId: Int, accessTypeId: Int) {
                                // The chosen action and access type replace the current pair, and
                                // both settings rows are redrawn.
                                context?.actionId = actionId
                                context?.accessTypeId = accessTypeId
                                refreshSettingsUi()
                            }
                        })
                }
            }

            com.lanmedor.ui.R.id.llBrand -> {
                // All fields lose focus before the brand screen opens; the chosen brand comes back
                // through brandPickerLauncher.
                binding!!.etCommunityName.clearFocus()
                binding!!.etCommunityHandle.clearFocus()
                binding!!.etPurpose.clearFocus()

                val i = Intent(requireContext(), SelectBrandActivity::class.java)
                brandPickerLauncher?.launch(i)
                context?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }
    }

    /**
     * Shows the brand row when there is more than one brand and selects the brand already chosen
     * in the activity, else the first one.
     */
    override fun onBrandsLoaded(brandList: ArrayList<BrandModel>) {
        // With zero or one brand the row keeps its layout visibility; with two or more it is shown
        // and a brand is selected.
        if (brandList.size > 1) {
            binding!!.llBrand.visibility = View.VISIBLE
            val selectedBrandName: String? = context?.selectedBrand?.name

            // The saved brand is looked up only when its name is non-empty and is matched by
            // brandId: a saved brandId 5 is chosen if the list contains brandId 5, otherwise the
            // first entry is.
            val brand: BrandModel = if (!TextUtils.isEmpty(selectedBrandName)) {
                brandList.find {
                    val selectedBrand = context?.selectedBrand
                    selectedBrand != null && it.brandId == selectedBrand.brandId
                } ?: brandList[0]
            } else {
                brandList[0]
            }
            setSelectedBrandUi(brand)
        }
    }

    /**
     * Opens a bottom sheet with capture, select and cancel, plus a remove option when the
     * current DP or banner is set. Labels depend on [isBannerMode].
     */
    private fun showImagePickerSheet() {
        // Inflated with a null parent because the BottomSheetDialog supplies the container.
        val dialogView = layoutInflater.inflate(R.layout.alert_profile_image_selection, null)

        val txtSelect = dialogView.findViewById<CustomTextView>(R.id.txtSelect)
        val txtCancel = dialogView.findViewById<CustomTextView>(R.id.txtCancel)
        val txtCapture = dialogView.findViewById<CustomTextView>(R.id.txtCapture)
        val llRemovePhoto = dialogView.findViewById<CustomLinearLayout>(R.id.llRemovePhoto)
        val removePhotoTextView = dialogView.findViewById<CustomTextView>(R.id.tvRemovePhoto)

        // Stored in bottomSheetDialog so the removal confirmation can dismiss it too.
        bottomSheetDialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogStyle)
        bottomSheetDialog?.setContentView(dialogView)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.show()

        txtCapture.setOnClickListener {
            fromGallery = false
            // Checks run in order: no camera hardware, camera permission not declared, permission
            // not granted (request it, and launchCamera runs on grant), otherwise open the camera;
            // the sheet closes in every case.
            if (!Utility.isCameraAvailable(requireContext())) {
                Utility.showFeatureUnavailableToast(requireContext())
            } else if (!Utility.checkCameraPermissionDeclared(context)) {
                Utility.showFeatureComingSoonToast(context)
            } else if (ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                cameraPermissionLauncher?.launch(Manifest.permission.CAMERA)
            } else {
                try {
                    launchCamera()
                } catch (e: SecurityException) {
                    Utility.showLogException(e)
                }
            }
            bottomSheetDialog?.dismiss()
        }

        // Show remove option when there is an image to remove (banner or dp)
        val hasImageToRemove = if (isBannerMode) !TextUtils.isEmpty(context?.bannerImageToSet)
        else !TextUtils.isEmpty(context?.imageToSet)
        if (hasImageToRemove) {
            llRemovePhoto.visibility = View.VISIBLE
            // The remove label names the banner or the display picture, depending on the mode.
            removePhotoTextView.text = if (isBannerMode)
                LanguageManager.getStringFromKeyResourceId(resources, R.string.com_bn_rmv)
            else
                LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_pho)
        }

        // Pick an image from the gallery
        txtSelect.setOnClickListener {
            fromGallery = true
            try {
                val galleryIntent = Intent(Intent.ACTION_PICK).apply {
                    type = "image/*"
                }
                galleryLauncher?.launch(galleryIntent)
            } catch (e: ActivityNotFoundException) {
                Utility.showFeatureUnavailableToast(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bottomSheetDialog?.dismiss()
        }

        // Cancel the bottom sheet
        txtCancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

        // Remove photo/banner with confirmation
        llRemovePhoto.setOnClickListener {
            // The sheet closes before the confirmation dialog opens.
            bottomSheetDialog?.dismiss()
            showRemovePhotoDialog()
        }
    }

    /**
     * Creates a new image file and launches the camera to capture into it.
     */
    private fun launchCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Each createImageFile call also updates filePath and fileName, which the crop result uses
        // to decode and save the image.
        file = createImageFile()
        photoUri = FileProvider.getUriForFile(
            context!!,
            Utility.getFileProviderAuthority(activity),
            createImageFile()
        )
        // Write permission lets the camera app store the photo at photoUri, supplied as
        // EXTRA_OUTPUT.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

        // Hints asking camera apps to open the front camera
        cameraIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
        cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        cameraIntent.putExtra("camerafacing", "front")
        cameraIntent.putExtra("previous_mode", "front")
        cameraIntent.putExtra("default_camera", "1")
        cameraIntent.putExtra(
            "default_mode",
            "com.huawei.camera2.mode.photo.PhotoMode"
        )

        cameraLauncher?.launch(cameraIntent)
    }

    /**
     * Builds a timestamped `.jpg` path under the `posts_images` folder and stores it in [filePath].
     */
    private fun createImageFile(): File {
        // The timestamp has seconds precision; Locale.US keeps its digits ASCII in the file name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // The name begins with the value of the genu_user preference, followed by the timestamp
        // and .jpg.
        fileName = SharedPrefUtils.getStringPreference(context, "genu_user") + "_" + timeStamp + ".jpg"
        // Stored in the app-specific external files folder posts_images, created below if it does
        // not exist.
        val storageDir = context?.getExternalFilesDir("posts_images")
        val imageFile = File(storageDir?.path + File.separator + fileName)
        if (!storageDir!!.exists()) {
            storageDir.mkdirs()
        }
        // filePath is recorded before returning so the crop step can decode the same path.
        filePath = imageFile.path
        return File(filePath)
    }

    /**
     * Sends [photoUri] to the system cropper. Without a cropper the image is used uncropped as the
     * banner or DP, depending on [isBannerMode].
     */
    private fun launchCrop() {
        try {
            // Uses the implicit crop action; when no activity handles it, launching throws
            // ActivityNotFoundException and the fallback below runs.
            val intent = Intent("com.android.camera.action.CROP")
            // Grants the platform camera package read and write access to photoUri, on top of the
            // flags set on the intent.
            context?.grantUriPermission(
                "com.android.camera",
                photoUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(photoUri, "image/*")
            intent.putExtra("crop", "true")
            // Banner crops ask for 5:1 at 1024 x 205 (1024 / 5 = 204.8, rounded up), and DP crops
            // ask for 1:1 at 1024 x 1024.
            if (isBannerMode) {
                intent.putExtra("aspectX", 5)
                intent.putExtra("aspectY", 1)
                intent.putExtra("outputX", 1024)
                intent.putExtra("outputY", 205)
            } else {
                intent.putExtra("aspectX", 1)
                intent.putExtra("aspectY", 1)
                intent.putExtra("outputX", 1024)
                intent.putExtra("outputY", 1024)
            }
            // The output goes back to photoUri, over the source image, and return-data false asks
            // for no bitmap in the result.
            intent.putExtra("output", photoUri)
            intent.putExtra("return-data", false)
            cropLauncher!!.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // Fallback without a cropper: the uncropped image is decoded and saved directly for
            // the banner or DP; only an IOException is caught here.
            try {
                // Decode bitmap (handles rotation)
                val bitmap =
                    ImageUtils.handleSamplingAndRotationBitmap(context, photoUri, filePath)

                // The banner branch clears the AI flag and goes through updateBannerImage; the DP
                // branch stores imageToSet, redraws the row and logs Community DP Added.
                if (bitmap != null && isBannerMode) {
                    context?.bannerImageToSet = ImageUtils.saveImage(bitmap, fileName, context!!)
                    context?.isAIGeneratedBanner = false
                    updateBannerImage(context?.bannerImageToSet)
                    val bannerParams = HashMap<String, Any?>()
                    bannerParams["from_gallery"] = fromGallery
                    trackEvent("Community Banner Modified", bannerParams)
                } else if (bitmap != null) {
                    context?.imageToSet = ImageUtils.saveImage(bitmap, fileName, context!!)

                    binding!!.llDp.setDpWithImage(
                        context,
                        false,
                        context?.imageToSet,
                        context?.imageToSet,
                        false
                    )
                    val params = HashMap<String, Any?>()
                    params["from_gallery"] = fromGallery
                    trackEvent("Community DP Added", params)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Asks for confirmation and then clears the banner or the DP, depending on [isBannerMode].
     */
    private fun showRemovePhotoDialog() {
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.let {
            WindowHelper.setBackgroundColor(Color.TRANSPARENT, it)
        }
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val tvTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val tvMessage = dialog.findViewById<TextView>(R.id.dialog_message)
        // The layout's message line is hidden, so the title alone asks the question.
        tvMessage.visibility = View.GONE
        val btnNo = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val btnYes = dialog.findViewById<TextView>(R.id.dialog_btn_yes)

        // Title depends on what is being removed
        val removeText = if (isBannerMode) R.string.rmv_bn
        else R.string.rmv_dis_pic
        tvTitle.text = LanguageManager.getStringFromKeyResourceId(resources, removeText)

        btnYes.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_rmv)

        btnNo.setOnClickListener { dialog.dismiss() }

        btnYes.setOnClickListener {
            dialog.dismiss()
            bottomSheetDialog?.dismiss()
            // Removal sets the activity's changed flag, empties the stored image and its AI flag,
            // and returns the view to its empty state.
            if (isBannerMode) {
                context?.isBannerChanged = true
                context?.bannerImageToSet = ""
                context?.isAIGeneratedBanner = false
                updateBannerImage("")
                trackEvent("Community Banner Removed", HashMap())
            } else {
                context?.isImageChanged = true
                context?.imageToSet = ""
                context?.isAIGeneratedDp = false
                binding!!.llDp.setEmptyDp()
                trackEvent("Community DP Removed", HashMap())
            }
        }
    }
}
