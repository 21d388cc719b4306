/*
 * Runs the community creation screen. It hosts either a basic-info form or an AI auto-create flow
 * in one fragment container. Name, handle, description, brand, contacts, images and privacy
 * choices are kept in activity fields and sent to the server when the user finishes. Creation has
 * two stages: completeCommunityCreation uploads any user-picked dp or banner through
 * ChangeDpManager, onDpUploadComplete collects the uploaded file names from EventBus, and once
 * every pending upload has succeeded submitCommunity posts the create request, whose success is
 * turned into a broadcast CommunityModel and an on-screen preview. generateCommunityDetails
 * fetches AI-suggested details and a tracking id, which later marks the create request as AI
 * generated, while back navigation and the header icons depend on the fragment back stack depth.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.CommunityDpUploadEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.model.ModToolsSettingsModel
import com.lanmedor.ui.data.viewmodel.ChangeDpManager
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.ActivityCreateCommunityBinding
import com.lanmedor.ui.databinding.IncludeCommunityPreviewBinding
import com.lanmedor.ui.ui.fragment.CommunityBasicInfoFragment
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Most state sits in public mutable fields that submitCommunity and handleAutoCreateResponse read
 * at call time, so they must be set before completeCommunityCreation or submitCommunity runs.
 */
class CreateCommunityActivity : AppCompatEmbedActivity() {

    private lateinit var binding: ActivityCreateCommunityBinding
    /**
     * Categories for the new community: an entry with a null id is sent by name as a new category,
     * any other entry by id as an existing one.
     */
    private val selectedCommunityCategories= ArrayList<CommunityCategoryModel>()
    /**
     * Sent as the community type and compared with CommunityType.PRIVATE_COMMUNITY.value to decide
     * whether the success preview shows the privacy badge.
     */
    var type = 1
    /**
     * actionId and accessTypeId form the single entry of the actions array in the create request.
     */
    var actionId = 1
    var accessTypeId = 1
    /**
     * Contacts to add as members, each sent as a phone number or a user id; its size plus one, for
     * the creator, is the member count shown and stored.
     */
    var selectedContactList: ArrayList<ContactsModel>?=null
    /**
     * Filled once in onCreate from ModToolsPrivacyManager.
     */
    var allSettingsList = ArrayList<ModToolsSettingsModel>()
    /**
     * Set by showCreateFragment; submitCommunity uses it to flag a rejected handle, and
     * generateCommunityDetails uses it to fill in generated details.
     */
    var communityBasicInfoFragment: CommunityBasicInfoFragment?=null
    /**
     * When set, manageBackPress reads the previously selected brand back from it while popping a
     * screen at depth 2.
     */
    var autoCreateCommunityFragment: Fragment?=null
    var retryWithPromptFragment: Fragment?=null
    /**
     * Sent to AI generation as a category object holding its entityId and title.
     */
    var selectedCategory: CategoryModel? = null
    /**
     * Read from the launch intent and cleared by the first showCreateFragment call, so only that
     * call opens the auto-create screen and later calls add the basic form.
     */
    private var isAutoCreate= false
    /**
     * Result of the last AI generation; its name and description are logged next to the user's
     * final values in submitCommunity.
     */
    var generatedModel: CommunityModel?=null
    /**
     * Counts successful AI generation responses; once above zero, generateCommunityDetails
     * switches to retry mode and several analytics events start being sent.
     */
    var attemptNoForAIDetailGeneration = 0
    /**
     * Tracking id from the last generation; when non-empty, submitCommunity sends it as
     * community_id with is_ai_generated set to true.
     */
    var attemptTrackingId: String?=null
    /**
     * A latitude of exactly 0.0 is read as no location, and then neither lat nor lng is sent to
     * generation.
     */
    var latitude: Double ?= 0.0
    var longitude: Double ?= 0.0
    /**
     * Prompt for a retry generation; it is used only together with a non-empty tracking id after
     * at least one success.
     */
    var communityDescRetry: String?=null
    private var isFromWalkthrough=false
    private var isFromSignUp= false
    private var isFromPersonalization=false
    var communityName=""
    var communityDescription=""
    var communityHandle=""
    /**
     * brandId 0 is treated as no brand in every check in this class.
     */
    var selectedBrand= BrandModel()
    /**
     * Server file names sent as dp and banner; each comes from a successful upload event or, for
     * AI images, from the last path segment of the image path.
     */
    private var dpFileName=""
    private var bannerFileName=""
    /**
     * Chosen dp and banner paths. An empty path means none was chosen; a non-empty path whose AI
     * flag is false must be uploaded before the create request.
     */
    var imageToSet=""
    var bannerImageToSet=""
    var isImageChanged=false
    var isBannerChanged=false
    /**
     * AI images are never uploaded: submitCommunity derives their file name from the path and adds
     * an is_ai_generated flag instead.
     */
    var isAIGeneratedDp=false
    var isAIGeneratedBanner=false

    // set banner upload status
    private var bannerUploadSuccess =false

    // set dp upload status
    private var dpUploadSuccess=false

    /**
     * function to handle the click listener
     */
    fun setClickListeners() {

        // Both icons route to manageBackPress, so they behave like the system back press
        // registered in onCreate.
        binding.ivBack.setOnClickListener {
            manageBackPress()
        }
        binding.ivClose.setOnClickListener {
            manageBackPress()

        }

        // Closing the failure overlay reveals the form again without retrying, so the user can
        // edit and submit later.
        binding.flFailureClose.setOnClickListener {
            binding.rlFailure.visibility = View.GONE
        }
        binding.btnTryAgain.setOnClickListener {
            binding.rlFailure.visibility = View.GONE
            binding.llCommunitySuccess.visibility = View.VISIBLE
            // Try again repeats only the failed stage. If a user-picked dp or banner has not
            // uploaded yet, completeCommunityCreation resets both flags and uploads every
            // user-picked image again; otherwise only the create request is resent.
            if ((!TextUtils.isEmpty(imageToSet) && !dpUploadSuccess && !isAIGeneratedDp) || (!TextUtils.isEmpty(bannerImageToSet) && !bannerUploadSuccess && !isAIGeneratedBanner)) {
                binding.rlFailure.visibility = View.GONE
                completeCommunityCreation()
            } else {
                submitCommunity()
            }
        }
        binding.llCommunitySuccess.setOnClickListener {
            // Do nothing to avoid click through
        }
    }

    private fun showCreateFragment() {
        try {
            // The transaction is committed only in the basic-form branch; the auto-create branch
            // goes through aiNavigator, and the safe call skips it when aiNavigator is null.
            val transaction = supportFragmentManager.beginTransaction()
            if (isAutoCreate) {
                isAutoCreate = false
                binding.tvCreateCommunityHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_auto_crt)
                NavigatorRegistry.aiNavigator?.openAutoCreateCommunityFragment(this@CreateCommunityActivity, binding.flCreateCommunity.id)
            } else {
                binding.tvCreateCommunityHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_crt_a_com)
                val communityBasicInfoFragment = CommunityBasicInfoFragment()
                this.communityBasicInfoFragment = communityBasicInfoFragment
                transaction.add(binding.flCreateCommunity.id, communityBasicInfoFragment)
                // As the only entry, this gives a depth of 1, at which manageBackPress finishes
                // the activity rather than popping.
                transaction.addToBackStack("communityBasic")
                transaction.commit()
            }
        }  catch (e: Exception) {
            // Failures are only printed, which can leave the container empty.
            e.printStackTrace()
        }
    }

    /**
     * function to make network call to upload the community dp and create the community
     */
    fun completeCommunityCreation() {
        // Without network, only a toast is shown: no overlay appears and no flags change.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showToast(
                this,
                LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st)
            )
            return
        }
        // The progress overlay covers both stages; the upload result handler or the create request
        // callbacks later replace it with the success view or the failure overlay.
        binding.llCommunitySuccess.visibility = View.VISIBLE
        // Example: a user-picked dp plus an AI banner uploads only the dp, and one successful dp
        // event then submits. With no user-picked image, the create request is sent at once.
        if ((!TextUtils.isEmpty(imageToSet) && !isAIGeneratedDp) || (!TextUtils.isEmpty(bannerImageToSet) && !isAIGeneratedBanner)) {
            // Both flags are reset before any upload starts, so a success left over from an
            // earlier try cannot satisfy the wait in onDpUploadComplete.
            dpUploadSuccess=false
            bannerUploadSuccess=false
            if (!TextUtils.isEmpty(imageToSet) && !isAIGeneratedDp) {
                isImageChanged=true
                // The last argument is false here and true for the banner; onDpUploadComplete
                // tells the two results apart by the event's isBanner.
                ChangeDpManager.instance.uploadCommunityDp(this, imageToSet, false)
            }
            if (!TextUtils.isEmpty(bannerImageToSet) && !isAIGeneratedBanner) {
                isBannerChanged=true
                ChangeDpManager.instance.uploadCommunityDp(this, bannerImageToSet, true)
            }
        } else {
            submitCommunity()
        }

    }

    /**
     * function to receive dp upload complete event using event bus
     */
    @Subscribe
    fun onDpUploadComplete(communityDpUploadEvent: CommunityDpUploadEvent) {

        // Delivered only between onStart and onStop, because registration happens there and the
        // subscriber is not sticky.
        if (communityDpUploadEvent.isUploadSuccess) {
            if (communityDpUploadEvent.isBanner) {
                bannerUploadSuccess =true
                bannerFileName=communityDpUploadEvent.dpFileName
            } else {
                dpUploadSuccess=true
                dpFileName=communityDpUploadEvent.dpFileName
            }

            // submit the community only when every dp or banner that is set has been uploaded
            if ((!TextUtils.isEmpty(imageToSet) && !dpUploadSuccess && !isAIGeneratedDp) || (!TextUtils.isEmpty(bannerImageToSet) && !bannerUploadSuccess && !isAIGeneratedBanner)) {
                // Example: with both a user dp and a user banner, the first success returns here
                // and the second falls through and submits.
                return
            }
            submitCommunity()
        } else {
            // A failure marks only that image as not uploaded and swaps the progress overlay for
            // the failure overlay.
            if (communityDpUploadEvent.isBanner) {
                bannerUploadSuccess =false
            } else {
                dpUploadSuccess=false
            }
            binding.llCommunitySuccess.visibility = View.GONE
            binding.rlFailure.visibility = View.VISIBLE
        }
    }

    /**
     * function to generate the community details using API call
     */
    @Throws(JSONException::class)
    fun generateCommunityDetails() {
        // Without network, only a toast is shown and no request is made.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showToast(this, LanguageManager.getStringFromKeyResourceId(resources,
                R.string.n_net_st))
            return
        }

        // The generation overlay stays up until either listener callback hides it.
        NavigatorRegistry.aiNavigator?.setAIBackground(binding.llGenerateCommunityBg)
        binding.rlGenerateCommunityDetails.visibility= View.VISIBLE
        val jsonObject = JSONObject()
        // Retry mode needs a previous success plus a non-empty prompt and tracking id; then only
        // those two are sent. Otherwise the body carries whichever of brand, category and location
        // are set, and may be an empty object.
        if (attemptNoForAIDetailGeneration>0 && !TextUtils.isEmpty(communityDescRetry) && !TextUtils.isEmpty(attemptTrackingId)) {
            jsonObject.put("tracking_id", attemptTrackingId)
            jsonObject.put("prompt", communityDescRetry)
        } else {
            if (selectedBrand.brandId!=0) {
                jsonObject.put("brand_id",selectedBrand.brandId)
            }

            if (selectedCategory != null) {
                val categoryJson= JSONObject()
                categoryJson.put("category_id", selectedCategory?.entityId)
                categoryJson.put("name", selectedCategory?.title)
                jsonObject.put("category", categoryJson)
            }

            // pass lat and long only if it exists
            if (latitude != 0.0) {
                jsonObject.put("lat", latitude)
                jsonObject.put("lng", longitude)
            }
        }

        // send event
        if (attemptNoForAIDetailGeneration > 0) {
            // This event is sent only for a regeneration, and its content_id is the tracking id of
            // the previous result.
            val eventMap = HashMap<String, Any?>()
            eventMap["event_record_screen"] = "community_create_basic"
            eventMap["event_target_screen"] = "none"
            eventMap["content_id"] = attemptTrackingId
            eventMap["category"] = "community"
            GenuInApplication.getInstance()?.sendEventLogs(this,"Generate Button Clicked For Community", eventMap)
        }

        // The instance is not kept; results come back only through this ResponseListener.
        BaseAPIService(
            this, "generate_community_data",
            jsonObject.toString(), true, object : ResponseListener {
                // A failure hides only the generation overlay; the attempt count, tracking id and
                // shown screen stay unchanged.
                override fun onFailure(error: String?) {
                    binding.rlGenerateCommunityDetails.visibility=View.GONE
                }

                override fun onSuccess(response: String?) {
                    binding.rlGenerateCommunityDetails.visibility=View.GONE
                    binding.ivClose.visibility=View.VISIBLE
                    binding.ivBack.visibility=View.GONE
                    binding.tvCreateCommunityHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_crt_a_com)
                    // The counter goes up before parsing, so each successful response moves later
                    // calls toward retry mode.
                    attemptNoForAIDetailGeneration+=1
                    val responseJson = if (response != null) JSONObject(response) else null
                    // getJSONObject throws if data or community is missing. When response is null,
                    // communityJson.toString() yields "null" and Gson returns null for
                    // generatedModel.
                    val dataJson = responseJson?.getJSONObject("data")
                    val communityJson=dataJson?.getJSONObject("community")
                    attemptTrackingId=dataJson?.getString("tracking_id")
                    generatedModel= Gson().fromJson(communityJson.toString(), CommunityModel::class.java)
                    sendAutoCommunityCreated(generatedModel?.handle.orEmpty())

                    // With one back stack entry, that entry is popped and showCreateFragment, with
                    // isAutoCreate already cleared, adds the basic form. With more entries, the
                    // top one is popped and the existing basic form is filled with generatedModel.
                    if (supportFragmentManager.backStackEntryCount==1) {
                        supportFragmentManager.popBackStack()
                        showCreateFragment()
                    } else {
                        supportFragmentManager.popBackStack()
                        communityBasicInfoFragment?.fillAutoGeneratedDetails(generatedModel)
                    }
                }
            }, "POST", false
        )
    }

    /**
     * function to show the auto create community fragment
     */
    fun goToAutoCreateCommunityFragment() {
        try {
            // Shows the back arrow for the auto-create screen; manageBackPress at depth 2 resets
            // the icons according to the launch source.
            binding.ivClose.visibility= View.GONE
            binding.ivBack.visibility= View.VISIBLE

            binding.tvCreateCommunityHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_auto_crt)
            NavigatorRegistry.aiNavigator?.openAutoCreateCommunityFragment(this@CreateCommunityActivity, binding.flCreateCommunity.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * function to go to retry with prompt
     */
    fun goToRetryWithPromptFragment() {
        try {
            // The header is blank on this screen until a generation success or a back press at
            // depth 2 sets it again.
            binding.tvCreateCommunityHeader.text = ""
            NavigatorRegistry.aiNavigator?.openRetryWithPromptFragment(this@CreateCommunityActivity, binding.flCreateCommunity.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * function to handle the back press
     */
    fun manageBackPress() {
        // The result depends only on back stack depth: at 1 the activity finishes, at 2 one screen
        // is popped, and at any other depth the press does nothing.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
            if (isFromWalkthrough || isFromPersonalization) {
                // Walkthrough and personalization launches slide out sideways and log no cancel
                // event; all other launches slide down and log the cancellation.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else {
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)

                val eventMap = HashMap<String, Any?>()
                eventMap["event_record_screen"] = "community_create_basic"
                eventMap["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(this,"Community Creation Cancelled", eventMap)
            }

        } else if (supportFragmentManager.backStackEntryCount==2) {
            // Uses the same icon choice as onCreate, because the stack is returning to the first
            // screen.
            if (isFromWalkthrough || isFromPersonalization) {
                binding.ivClose.visibility= View.GONE
                binding.ivBack.visibility= View.VISIBLE
            } else {
                binding.ivClose.visibility= View.VISIBLE
                binding.ivBack.visibility= View.GONE
            }

            if (attemptNoForAIDetailGeneration > 0) {
                // send event
                val eventMap = HashMap<String, Any?>()
                eventMap["event_record_screen"] = "community_create_basic"
                eventMap["event_target_screen"] = "none"
                eventMap["content_id"] = attemptTrackingId
                eventMap["category"] = "community"
                GenuInApplication.getInstance()?.sendEventLogs(this,"Retry Community Cancelled", eventMap)

            }

            binding.tvCreateCommunityHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_crt_a_com)

            // Copying to a local val lets the null check smart-cast; a null result from the
            // navigator, or a null navigator, falls back to an empty BrandModel().
            val fragment = autoCreateCommunityFragment
            if (fragment != null) {
                selectedBrand = (NavigatorRegistry.aiNavigator?.prevSelectedBrand(fragment) ?: BrandModel())
            }

            // Popping comes last, after the icons, header and brand have been restored.
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * function to get the intent data, show the fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityCreateCommunityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // get intent data
        if (intent!=null && intent.extras != null) {
            val extras = intent.extras
            // Each flag defaults to false when the key is missing, and the elvis operator covers
            // null extras.
            isAutoCreate = extras?.getBoolean("isAutoCreate",false) ?: false
            isFromWalkthrough = extras?.getBoolean("isFromWalkthrough",false) ?: false
            isFromSignUp= extras?.getBoolean("isFromSignUp",false)?: false
            isFromPersonalization = extras?.getBoolean("isFromPersonalization",false)?:false

            if (extras?.containsKey("brand") == true) {
                // From API 33 the typed getSerializable overload is used, and older versions use
                // the untyped call with a cast. A null result falls back to BrandModel().
                selectedBrand = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    extras?.getSerializable("brand", BrandModel::class.java)
                else
                    @Suppress("DEPRECATION")
                    extras?.getSerializable("brand") as BrandModel?) ?: BrandModel()
            }
        }

        // Get all community Settings list
        allSettingsList = ModToolsPrivacyManager.getSettings()

        // Walkthrough and personalization launches show a back arrow and all others a close icon;
        // manageBackPress restores the same choice at depth 2.
        if (isFromWalkthrough||isFromPersonalization) {
            binding.ivClose.visibility= View.GONE
            binding.ivBack.visibility= View.VISIBLE
        } else {
            binding.ivClose.visibility= View.VISIBLE
            binding.ivBack.visibility= View.GONE
        }

        // Set brand's background related loader
        binding.lavLoader.let { Utility.setMixLoaderIfBrand(it) }
        binding.lavGenerateLoader.let { Utility.setMixLoaderIfBrand(it) }

        // Manage Back press using the back pressed dispatcher
        onBackPressedDispatcher.addCallback(this) {
            // System back presses go through the same depth-based handling as the header icons.
            manageBackPress()
        }

        // Show the basic details or auto create UI
        showCreateFragment()
        // Click listeners are attached after the first screen is requested; none of them runs
        // before the user taps.
        setClickListeners()
    }

    /**
     * call when activity is destroyed
     */
    override fun onDestroy() {
        super.onDestroy()
        // An empty string is written rather than the key being removed. This happens on every
        // destroy, including configuration changes.
        SharedPrefUtils.setStringPreference(this,"community_categories", "")
    }

    /**
     * call when activity is started, register the event bus
     */
    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps onDpUploadComplete active only while
        // the activity is started.
        EventBus.getDefault().register(this)
    }

    /**
     * call when activity is stopped, unregister the event bus
     */
    override fun onStop() {
        super.onStop()
        // Upload results posted after this point are not delivered to this activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Make API call to create the community
     */
    fun submitCommunity() {
        // Event for modify community name
        val eventMap = HashMap<String, Any?>()
        // Both modification events are always sent; ai_name and ai_description are empty when no
        // generation has succeeded.
        eventMap["event_record_screen"] = "community_create_basic"
        eventMap["event_target_screen"] = "none"
        eventMap["name"] = communityName
        eventMap["ai_name"] = generatedModel?.name.orEmpty()
        GenuInApplication.getInstance()?.sendEventLogs(this,"Community Name Modified", eventMap)

        // Event for modify community description
        val eventMap_1 = HashMap<String, Any?>()
        eventMap_1["event_record_screen"] = "community_create_basic"
        eventMap_1["event_target_screen"] = "none"
        eventMap_1["description"] = communityDescription
        eventMap_1["ai_description"] = generatedModel?.description.orEmpty()
        GenuInApplication.getInstance()?.sendEventLogs(this,"Community Description Modified", eventMap_1)

        // API call
        val jsonObject = JSONObject()
        // A non-empty tracking id from AI generation marks the request as AI generated and is sent
        // in the community_id field.
        if(!TextUtils.isEmpty(attemptTrackingId)){
            jsonObject.put("community_id", attemptTrackingId)
            jsonObject.put("is_ai_generated", true)
        }
        jsonObject.put("handle", this.communityHandle)
        jsonObject.put("name", this.communityName)
        jsonObject.put("type", type)

        val jsonArray = JSONArray()
        val actionsJson = JSONObject()
        // Only one action entry is ever sent, built from actionId and accessTypeId.
        actionsJson.put("action_id", actionId)
        actionsJson.put("access_type_id", accessTypeId)
        jsonArray.put(actionsJson)
        jsonObject.put("actions", jsonArray)

        // The description, and with it the tags key, is sent only when the description is
        // non-empty.
        if (!TextUtils.isEmpty(this.communityDescription)) {
            // Removes leading whitespace and blank lines at the start of each line, keeps only the
            // last character of each space or tab run, and drops trailing spaces; for example, "
            // Hi   there \n\n  bye  " becomes "Hi there\nbye".
            val patternDescription = "(?m)(^\\s+|[\\t\\f ](?=[\\t\\f ])|[\\t\\f ]$|\\s+\\z)"
            jsonObject.put("description", Regex(patternDescription).replace(this.communityDescription, ""))
            // Tags are taken from the raw description, not the trimmed one; an empty result is
            // sent as JSON null.
            val tags = Utility.getHashTagList(this.communityDescription)
            if (!TextUtils.isEmpty(tags)) {
                jsonObject.put("tags", tags)
            } else {
                jsonObject.put("tags", JSONObject.NULL)
            }
        }

        // check if selected dp is ai generated then set dp from an ai utility
        if (isAIGeneratedDp && !TextUtils.isEmpty(imageToSet)) {
            // Takes the text after the last slash, so ai/dp/abc.png gives abc.png; a path without
            // a slash is used whole, because lastIndexOf returns -1.
            dpFileName= imageToSet.substring(imageToSet.lastIndexOf('/') + 1)
            jsonObject.put("is_ai_generated_dp", true)
        }

        // check if selected banner is ai generated then set banner from an ai utility
        if (isAIGeneratedBanner && !TextUtils.isEmpty(bannerImageToSet)) {
            bannerFileName= bannerImageToSet.substring(bannerImageToSet.lastIndexOf('/') + 1)
            jsonObject.put("is_ai_generated_banner", true)
        }

        // dpFileName is non-empty after a successful upload or after the AI step above; with
        // neither, no dp key is sent.
        if (!TextUtils.isEmpty(dpFileName)) {
            jsonObject.put("dp", this.dpFileName)
        }

        if (!TextUtils.isEmpty(bannerFileName)) {
            jsonObject.put("banner", this.bannerFileName)
        }

        if (this.selectedContactList!=null && this.selectedContactList?.isNotEmpty() == true) {
            val members = JSONArray()

            this.selectedContactList?.forEach { contactItem ->
                val memberJson = JSONObject()
                // Contacts without a genuin entry are invited by phone number; all others are
                // added by their uuid.
                if (contactItem.genuin == null) {
                    memberJson.put("phone_number", contactItem.phoneNumber)
                } else {
                    memberJson.put("user_id", contactItem.genuin?.uuid)
                }
                members.put(memberJson)
            }
            jsonObject.put("users", members)
        }

        if (selectedCommunityCategories.isNotEmpty()) {
            val category=JSONObject()
            val existingCategories= JSONArray()
            val newCategories= JSONArray()
            selectedCommunityCategories.forEach {
                if (it.id== null) {
                    newCategories.put(it.name)
                } else {
                    existingCategories.put(it.id)
                }
            }

            // Each category lands in exactly one array, so a non-empty selection always yields at
            // least one of existing and new.
            if (existingCategories.length()!= 0) {
                category.put("existing",existingCategories)
            }

            if (newCategories.length()!= 0) {
                category.put("new", newCategories)
            }
            jsonObject.put("categories",category)
        }

        // BRAND's functionality
        if (NavigatorRegistry.appNavigator == null) { // SDK's case
            // Without an app navigator, the brand comes from the SDK brand configs, if any, and
            // selectedBrand is ignored; otherwise selectedBrand is sent only when its id is
            // non-zero.
            SDKSettings.getBrandConfigs()?.let { jsonObject.put("brand_id", it.brandId) }
        } else { // app's case
            if (selectedBrand.brandId != 0) {
                jsonObject.put("brand_id",selectedBrand.brandId)

                val eventMap = HashMap<String, Any?>()
                eventMap["event_record_screen"] = "community_create_basic"
                eventMap["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(this,"Community Create Brand Added", eventMap)
            }
        }

        BaseAPIService(this, "community/create", jsonObject.toString(), true, object : ResponseListener {
            override fun onFailure(error: String?) {
                binding.llCommunitySuccess.visibility = View.GONE
                // These two exact strings are treated as non-JSON errors and go straight to the
                // failure overlay; any other text is parsed as a JSON body.
                if (error != null && (error == "Uh-oh. We can't connect to your internet. Please check your internet and try again." || error == "error")) {
                    // no network failure UI
                    binding.rlFailure.visibility = View.VISIBLE
                } else {
                    try {
                        val responseJson = if (error != null) JSONObject(error) else null
                        // The cast throws when code is missing or not a string, or when error is
                        // null; the catch then shows the failure overlay.
                        val errorCode = responseJson?.get("code") as String
                        // Code 5216 leaves the form visible without the failure overlay: the
                        // form's handle is marked unavailable and its handle message is shown.
                        if (errorCode=="5216") {
                            communityBasicInfoFragment?.isHandleAvailable = false
                            communityBasicInfoFragment?.showHandleValiditySuccessError()
                        } else {
                            binding.rlFailure.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        binding.rlFailure.visibility = View.VISIBLE
                        ex.printStackTrace()
                    }
                }

                // Community Not Created
                val eventMap = HashMap<String, Any?>()
                eventMap["event_record_screen"] = "community_create_basic"
                eventMap["event_target_screen"] = "none"
                // A null error is logged as the text "null".
                eventMap["error_response"] = error.toString()
                GenuInApplication.getInstance()?.sendEventLogs(this@CreateCommunityActivity,"Community Creation Error", eventMap)
            }

            override fun onSuccess(response: String?) {
                // Every successful create response goes through here, whether or not AI generation
                // was used.
                handleAutoCreateResponse(response)
            }
        }, "POST", false)
    }

    /**
     * function to send event that auto community created
     */
    private fun sendAutoCommunityCreated(handle: String) {
        val eventMap = HashMap<String, Any?>()
        eventMap["event_record_screen"] = "community_create_basic"
        eventMap["event_target_screen"] = "none"
        eventMap["handle"] = handle
       GenuInApplication.getInstance()?.sendEventLogs(this,"AI community generated", eventMap)

    }

    private fun handleAutoCreateResponse(response: String?){

        try {

            // The auto-created event is sent only if at least one AI generation succeeded earlier.
            if (attemptNoForAIDetailGeneration > 0) {
                // send event for auto created community
                val eventMap = HashMap<String, Any?>()
                eventMap["event_record_screen"] = "community_create_basic"
                eventMap["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(this,"Community Auto Created", eventMap)
            }

            val responseJson = if (response != null) JSONObject(response) else null
            val dataJson = responseJson?.get("data")
            // A missing or non-object data value makes this cast throw; the catch only prints it,
            // so the success view below is not shown.
            val communityIdStr=(dataJson as JSONObject).get("community_id").toString()
            val communityModel = CommunityModel()
            communityModel.communityId = communityIdStr
            communityModel.handle = communityHandle
            communityModel.name = communityName
            communityModel.type = type

            // The preview gets the local imageToSet path, not the server file name, and only when
            // a dp file name was sent.
            if (!TextUtils.isEmpty(dpFileName)) {
                communityModel.dp = imageToSet
            }

            if (!TextUtils.isEmpty(bannerFileName)) {
                communityModel.banner = bannerImageToSet
            }

            // The brand is attached only when it has both a non-zero id and a name.
            if (selectedBrand.brandId != 0 && !TextUtils.isEmpty(selectedBrand.name)) {
                communityModel.brand = selectedBrand
            }

            communityModel.description = communityDescription
            communityModel.role = CommunityMemberRole.LEADER.value
            // The creator counts as a member, so three selected contacts give 4.
            val noOfMembers= (selectedContactList?.size ?:0)+1
            communityModel.noOfMembers = noOfMembers.toString()

            // post the community create event
            val communityCreateEvent = CommunityCreateEvent()
            communityCreateEvent.communityModel = communityModel
            // The new community goes to other subscribers; this activity's only subscriber method
            // takes CommunityDpUploadEvent, so it does not handle this event.
            EventBus.getDefault().post(communityCreateEvent)
            Utility.showLog("TAGGG", communityIdStr)

            // show community created successfully view
            binding.lavLoader.visibility=View.GONE
            binding.lavUploadSuccess.visibility=View.VISIBLE
            binding.tvLoadingMessage.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_cr_suc)

            showCreatedCommunityPreview(communityModel)
            binding.ivSuccessClose.visibility = View.VISIBLE

            // go to community detail screen
            binding.ivSuccessClose.setOnClickListener {
                // RESULT_OK reaches the caller before the details screen opens with isFromCreate,
                // the community id and the leader role.
                setResult(RESULT_OK)
                finish()

                val intent = Intent(this, CommunityDetailsActivity::class.java)
                intent.putExtra("isFromCreate", true)
                intent.putExtra("community_id", communityIdStr)
                intent.putExtra("role", CommunityMemberRole.LEADER.value)
                intent.putExtra("isFromWalkthrough", isFromWalkthrough)
                intent.putExtra("isFromSignUp", isFromSignUp)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            // go to camera activity
            binding.btnCreateNewLoop.visibility = View.VISIBLE
            // This alternative exit also returns RESULT_OK, then opens the camera for the new
            // community, passing the launch-source flags.
            binding.btnCreateNewLoop.setOnClickListener {
                setResult(RESULT_OK)
                finish()
                Utility.goToCameraForCreateLoop(this,communityModel,isFromSignUp,isFromPersonalization)
            }

            //send event
            val eventMap = HashMap<String, Any?>()
            eventMap["event_record_screen"] = "community_create_basic"
            eventMap["event_target_screen"] = "community_detail"
            eventMap["content_id"] = communityIdStr
            eventMap["handle"] = communityHandle
            eventMap["name"] = communityName
            if(!TextUtils.isEmpty(communityDescription)){
                eventMap["description"] = communityDescription
            }
            // Description is logged only when non-empty; other fields are always sent.
            eventMap["content_category"] = Utility.getContentType("community")
            GenuInApplication.getInstance()?.sendEventLogs(this,"Community Created", eventMap)
        }  catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * function to show the created community in preview way
     */
    private fun showCreatedCommunityPreview(communityModel: CommunityModel) {
        val includeCommunityPreviewBinding: IncludeCommunityPreviewBinding = binding.includeCreatedCommunity
        includeCommunityPreviewBinding.tvCommunityDesc.maxLines=2
        // Posting to the banner view delays the margin until the banner has been laid out and has
        // a height; for example, a 300 px banner gives a 200 px top margin for the dp.
        includeCommunityPreviewBinding.ivBanner.post(Runnable {
            val dpBottomMargin: Int = (includeCommunityPreviewBinding.ivBanner.height)*2/3 //Dp should be rendered at 2/3 of banner image
            val params = includeCommunityPreviewBinding.rlCommunityDp.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, dpBottomMargin, 0, 0)
            includeCommunityPreviewBinding.rlCommunityDp.layoutParams = params
        })

        // The handle text view shows the community name, not its handle.
        includeCommunityPreviewBinding.tvCommunityHandle.text = communityModel.name

        if (TextUtils.isEmpty(communityModel.description)) {
            includeCommunityPreviewBinding.tvCommunityDesc.visibility = View.GONE
        } else {
            includeCommunityPreviewBinding.tvCommunityDesc.text = communityModel.description
            includeCommunityPreviewBinding.tvCommunityDesc.visibility = View.VISIBLE
        }

        // Without a dp, initials from the name are drawn; otherwise the same path is passed as
        // both image arguments.
        if (TextUtils.isEmpty(communityModel.dp)) {
            includeCommunityPreviewBinding.llCommunityDp.setDpWithInitials(this,communityModel.name, "", "")
        } else {
            includeCommunityPreviewBinding.llCommunityDp.setDpWithImage(this,false,communityModel.dp, communityModel.dp, false)
        }

        if (!TextUtils.isEmpty(communityModel.banner)) {
            Utility.displayBannerImage(this,communityModel.banner,includeCommunityPreviewBinding.ivBanner)
        }
        // Matches the member count stored in handleAutoCreateResponse: selected contacts plus the
        // creator.
        val totalMembers= (selectedContactList?.size?:0)+1
        includeCommunityPreviewBinding.tvNoOfCommunityMembers.text = totalMembers.toString()

        // Exactly one member, the creator alone, uses en_mem_s; any other count uses en_mem.
        if (totalMembers== 1) {
            includeCommunityPreviewBinding.tvMembers.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_mem_s)
        } else {
            includeCommunityPreviewBinding.tvMembers.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_mem)
        }

        // A new community always shows zero loops and zero videos.
        includeCommunityPreviewBinding.tvNoOfLoops.text="0"
        includeCommunityPreviewBinding.tvNoOfVideos.text="0"

        if (type== CommunityType.PRIVATE_COMMUNITY.value) {
            includeCommunityPreviewBinding.cvCommunityPrivacy.visibility=View.VISIBLE
        } else {
            includeCommunityPreviewBinding.cvCommunityPrivacy.visibility=View.GONE
        }
        // The preview card becomes visible only after all of its fields are filled.
        binding.cvCreatedCommunity.visibility = View.VISIBLE
    }
}
