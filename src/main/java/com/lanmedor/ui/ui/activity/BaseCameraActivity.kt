/*
 * Base camera activity that turns its launch extras into public fields describing where a
 * recording goes: an AI preview, a post into an existing loop, or a new loop in a community.
 * onCreate picks one of three paths, checking isAiPreview first and then the "from" extra, and
 * fills the loop, group, community, privacy and action-list fields that subclasses read. The
 * new-loop path may fetch community details asynchronously, and isCommunityResponseReady tells
 * readers when the community data is usable. callAPIForCreateGroupWithoutVideo builds its request
 * from those fields plus user edits, so it relies on onCreate having run first. onPullComplete
 * clears cached media and routes to the next screen using the sign-up flags.
 */
package com.lanmedor.ui.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.getStringFromKeyResourceId
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.enums.PrivacyOptionsType
import com.lanmedor.ui.data.model.ModToolsSettingsModel
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import com.lanmedor.ui.ui.fragment.RoundTableVideoFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import org.json.JSONException
import org.json.JSONObject

open class BaseCameraActivity : AppCompatEmbedActivity() {
    /**
     * Compared against VideoConvType.LOOP.value in the post-in-loop path; stays 0 unless the
     * intent carries "conv_type".
     */
    @JvmField
    var convType = 0
    var videoId: String? = null
    var loop: LoopsModel? = null
    @JvmField
    var group: GroupModel? = null
    var message: MessageModel? = null
    @JvmField
    var chatId: String? = null
    var communityId: String? = null
    @JvmField
    var isLongPress = false
    @JvmField
    var isAiPreview = false
    @JvmField
    var isLoopQnA = false
    @JvmField
    var isFromPersonalization = false
    @JvmField
    var isCommunityResponseReady = false
    @JvmField
    var communityModel: CommunityModel? = null
    var communityHandle: String? = null
    var attemptNoForAIDetailGeneration = 0
    /**
     * Sent as the trackingId of the create-loop request, with an empty string sent when this is
     * null; onCreate never assigns it.
     */
    var attemptTrackingId: String? = null
    @JvmField
    var linkoutData: ArrayList<LinkOutModel>? = null
    var loopDescRetry: String? = null
    var loopAIName: String? = null
    var loopAIDesc: String? = null
    /**
     * Filled from the "count" extra only on the AI preview path.
     */
    var regenerateCount = 0
    var descriptionText = ""
    var descriptionData = ""
    @JvmField
    var loopName = ""
    @JvmField
    var loopDesc = ""
    @JvmField
    var etDesc = ""
    @JvmField
    var etLink = ""
    @JvmField
    var isFromSignUp = false

    var roundTableVideoFragment: RoundTableVideoFragment? = null

    /**
     * The default survives only when the intent has no extras; otherwise onCreate overwrites it
     * with the "from" extra, which becomes null if that key is missing, and then neither the
     * post-in-loop nor the new-loop branch matches.
     */
    @JvmField
    var from: String? = "loop"

    @JvmField
    var videoOptions: VideoOptions = VideoOptions.LOOP

    var videoTrackingId = ""

    var isFromCreate = false

    @JvmField
    var actionList = ArrayList<ActionModel>()

    /**
     * Replaced by ModToolsPrivacyManager.getSettings() on the new-loop path.
     */
    @JvmField
    var allSettingsList: ArrayList<ModToolsSettingsModel>? = ArrayList()

    enum class VideoOptions {
        LOOP, POST_IN_LOOP
    }

    /**
     * EVERYONE becomes discoverable = true in the create-loop request; the post-in-loop path
     * switches it to UNLISTED only when the passed settings say discoverable is false.
     */
    @JvmField
    var privacyOptionsTypeRT: PrivacyOptionsType = PrivacyOptionsType.EVERYONE

    @JvmField
    var selectedContacts = ArrayList<ContactsModel>()

    var isFromTemplate = false
    var templateId = 0

    /**
     * Changed only on the new-loop path when a community model arrives with the intent: type 1
     * keeps it public and any other type makes it private.
     */
    @JvmField
    var communityType: CommunityType? = CommunityType.PUBLIC_COMMUNITY
    @JvmField
    var isWelcomeLoop = false
    /**
     * Mirrors the first default action's id: 3 for public communities, 4 for private ones.
     */
    @JvmField
    var actionTypeId = 3

    var settings: SettingsModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras at all every field keeps its declared default.
        if (intent.extras != null) {
            from = intent.extras?.getString("from")

            isLongPress = intent.getBooleanExtra("long_press", false)
            isLoopQnA = intent.getBooleanExtra("isLoopQnA", false)
            // The AI preview flag is checked before "from", so a preview intent never takes the
            // post-in-loop or new-loop paths.
            isAiPreview = intent.extras?.getBoolean("isAiPreview", false) ?: false
            // The "isFromCreate" extra decides whether the preview is treated as a new loop or a
            // post into an existing loop.
            if (isAiPreview) {
                regenerateCount = intent.extras?.getInt("count", 0) ?: 0
                videoTrackingId = intent.extras?.getString("trackingId", "") ?: ""
                isFromCreate = intent.extras?.getBoolean("isFromCreate", false) ?: false
                if (isFromCreate) {
                    from = "loop"
                    videoOptions = VideoOptions.LOOP
                } else {
                    from = "post_in_loop"
                    videoOptions = VideoOptions.POST_IN_LOOP
                }
                // From API 33 the typed getSerializableExtra overload is used; older releases use
                // the untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    communityModel = intent.getSerializableExtra("community_model", CommunityModel::class.java)
                    loop = intent.getSerializableExtra("loop", LoopsModel::class.java)
                    message = intent.getSerializableExtra("message", MessageModel::class.java)
                } else {
                    communityModel = intent.getSerializableExtra("community_model") as CommunityModel?
                    loop = intent.getSerializableExtra("loop") as LoopsModel?
                    message = intent.getSerializableExtra("message") as MessageModel?
                }
                // All of these are derived from the deserialized loop and message, and each falls
                // back to null or an empty string when its source is absent.
                chatId = loop?.chatId
                communityId = communityModel?.communityId
                actionList = loop?.actionList ?: ArrayList()
                group = loop?.group
                loopName = loop?.group?.getName() ?: ""
                loopDesc = loop?.group?.getDescription() ?: ""
                descriptionText = message?.getDescriptionText() ?: ""
                descriptionData = message?.getDescriptionData() ?: ""
                etLink = message?.getMetaData()?.link ?: ""
                // When the message metadata has a link but the message has no link-outs, a single
                // link-out is built: style 1, the CTA text from resources, and one link at
                // position 1 already marked valid and preview-loaded.
                if (!etLink.isEmpty()){
                    if (message?.getLinkOuts() == null) {
                        val tempLinkOuts = ArrayList<LinkOutModel>()
                        val linkOut = LinkOutModel()
                        linkOut.style = 1
                        linkOut.ctaText = resources.getStringFromKeyResourceId(R.string.cta_v_m)
                        val linkLOList = ArrayList<LinksModel>()
                        val linksModel = LinksModel()
                        linksModel.link = etLink
                        linksModel.position = 1
                        linksModel.isLinkValid = true
                        linksModel.isPreviewLoaded = true
                        linkLOList.add(linksModel)
                        linkOut.links = linkLOList
                        tempLinkOuts.add(linkOut)
                        message?.linkOuts = tempLinkOuts
                    }
                }
                // Read back from the message, so it is null when no message was passed.
                linkoutData = message?.getLinkOuts()
            }
            else if ("post_in_loop".equals(from, ignoreCase = true)) {
                videoOptions = VideoOptions.POST_IN_LOOP
                convType = intent.getIntExtra("conv_type", 0)
                chatId = intent.extras?.getString("chat_id", "")
                group = intent.getSerializableExtra("group") as GroupModel?
                settings = intent.getSerializableExtra("settings") as SettingsModel?
                if (intent.extras != null && intent.extras!!.containsKey("action_list")) {
                    try {
                        @Suppress("UNCHECKED_CAST") val list = intent.getSerializableExtra("action_list") as ArrayList<ActionModel>
                        actionList.clear()
                        actionList.addAll(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Only loop conversations read the loop name, privacy and community extras.
                if (convType == VideoConvType.LOOP.value) {
                    if (group != null) {
                        loopName = group?.getName() ?: ""
                    }
                    if (settings != null) {
                        // A null discoverable value leaves the choice at EVERYONE; only an
                        // explicit false gives UNLISTED.
                        privacyOptionsTypeRT = if (settings!!.discoverable == false) PrivacyOptionsType.UNLISTED
                        else PrivacyOptionsType.EVERYONE
                    }
                    communityId = intent.extras?.getString("community_id", "")
                    communityModel = intent.getSerializableExtra("community_model") as CommunityModel?
                }
            }
            else {
                // Selected contacts are read on every path other than AI preview and post-in-loop,
                // including when "from" is null.
                if (intent.hasExtra("selected_contacts")) {
                    @Suppress("UNCHECKED_CAST")
                    selectedContacts = intent.extras?.getSerializable("selected_contacts") as ArrayList<ContactsModel>
                }

                if ("loop".equals(from, ignoreCase = true)) {
                    videoOptions = VideoOptions.LOOP
                    communityId = intent.extras?.getString("community_id", "")
                    communityModel = intent.getSerializableExtra("community_model") as CommunityModel?
                    isFromTemplate = intent.extras!!.getBoolean("template_flag", false)
                    isWelcomeLoop = intent.extras!!.getBoolean("is_welcome_loop", false)
                    if (communityModel != null) {
                        communityType = if (communityModel!!.getType() == 1) { CommunityType.PUBLIC_COMMUNITY }
                        else { CommunityType.PRIVATE_COMMUNITY }
                    }
                    // Two default actions are built. For example, a public community that is not a
                    // welcome loop gets [(3, access 5), (5, access 9)], while a private welcome
                    // loop gets [(4, access 7), (6, access 12)].
                    actionList.clear()
                    allSettingsList = ModToolsPrivacyManager.getSettings()
                    val lpAction = ActionModel()
                    val ltAction = ActionModel()
                    if (communityType == CommunityType.PUBLIC_COMMUNITY) {
                        actionTypeId = 3
                        lpAction.actionId = 3
                        lpAction.accessTypeId = 5
                        actionList.add(lpAction)
                        ltAction.actionId = 5
                        ltAction.accessTypeId = if (isWelcomeLoop) 10 else 9
                    } else {
                        actionTypeId = 4
                        lpAction.actionId = 4
                        lpAction.accessTypeId = 7
                        actionList.add(lpAction)
                        ltAction.actionId = 6
                        ltAction.accessTypeId = if (isWelcomeLoop) 12 else 11
                    }
                    actionList.add(ltAction)
                    // Template title and description fill the loop fields first; a welcome loop
                    // with a known community overwrites them below.
                    if (isFromTemplate) {
                        templateId = intent.extras!!.getInt("template_id", 0)
                        loopDesc = intent.extras!!.getString("template_description", "")
                        loopName = intent.extras!!.getString("template_title", "")
                    }
                    // Two actions were just added, so whether the API call runs depends only on
                    // communityModel being null.
                    if (communityModel != null && !actionList.isEmpty()) {
                        communityHandle = communityModel?.getHandle()
                        if (isWelcomeLoop) {
                            // The welcome loop name comes from a resource string built with the
                            // community model, and the description comes from the community
                            // itself.
                            loopName = resources.getStringFromKeyResourceId(R.string.com_pvt_gl_t1, communityModel)
                            loopDesc = communityModel?.getDescription() ?: ""
                        }
                        // No network call is needed when the community model came with the intent,
                        // so the data is ready at once.
                        isCommunityResponseReady = true
                    } else {
                        val apiParams = HashMap<String, String>()
                        if (actionList.isEmpty()) {
                            apiParams["chat_id"] = chatId ?: ""
                            apiParams["conversation_actions"] = "true"
                        } else {
                            // The key is "community_id" when communityId is non-empty and
                            // "chat_id" otherwise. chatId is not assigned on this path in
                            // onCreate, so the chat_id value falls back to an empty string.
                            apiParams[if (TextUtils.isEmpty(communityId)) "chat_id" else "community_id"] =
                                if (TextUtils.isEmpty(communityId)) chatId ?: "" else communityId ?: ""
                        }
                        apiParams["mini_object"] = "true"
                        // Runs asynchronously, so onCreate returns before these fields update.
                        // Readers must check isCommunityResponseReady, which this listener sets
                        // only when the response has a "data" object.
                        BaseAPIService(
                            this, "community/details", true, apiParams, object : ResponseListener {
                                override fun onSuccess(response: String) {
                                    try {
                                        val responseObj = JSONObject(response)
                                        val data = responseObj.optJSONObject("data")
                                        if (data != null) {
                                            val gson = Gson()
                                            communityModel = gson.fromJson(data.toString(), CommunityModel::class.java)
                                            communityId = communityModel?.getCommunityId()
                                            // Server-provided loop actions replace the two
                                            // defaults built above.
                                            if (data.has("loop_actions")) {
                                                val laJsonArray = data.getJSONArray("loop_actions")
                                                val laListType = object : TypeToken<List<ActionModel>>() {}.type
                                                val modActionsList: List<ActionModel> = gson.fromJson(laJsonArray.toString(), laListType)
                                                actionList.clear()
                                                actionList.addAll(modActionsList)
                                            }
                                            isCommunityResponseReady = true
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }

                                // Nothing is done on failure, so isCommunityResponseReady stays
                                // false.
                                override fun onFailure(error: String) {

                                }
                            }, "GET_DATA", false
                        )
                    }
                }
            }
            // Read after the branches, on every path, as long as the intent has extras.
            isFromSignUp = intent.extras?.getBoolean("isFromSignUp", false) ?: false
            isFromPersonalization = intent.extras?.getBoolean("isFromPersonalization", false) ?: false
        }
    }

    /**
     * Deletes cached link images and gallery videos, then closes this screen in a way that depends
     * on the sign-up flags, and finally logs a close event.
     */
    open fun onPullComplete() {
        try {
            Utility.clearLocalFilesDirectory(this, "link_images")
            val videosDirectory = getExternalFilesDir("gallery_video")
            if (videosDirectory != null && videosDirectory.isDirectory) {
                val fileArray = videosDirectory.list()
                if (fileArray != null) {
                    // Only entries directly inside the folder are deleted; File.delete returns
                    // false for a non-empty subdirectory, and that result is ignored.
                    for (file in fileArray) {
                        val targetFile = File(videosDirectory, file)
                        targetFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        // Sign-up plus personalization goes to the feed or notification onboarding, sign-up alone
        // goes to category selection, and any other case simply finishes.
        if (isFromSignUp && isFromPersonalization){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val isNotNotificationAsked = SharedPrefUtils.getBoolPreference(
                    this@BaseCameraActivity, "is_noti_per_asked"
                )
                val iNotificationLauncher = Intent(this@BaseCameraActivity, OnBoardingNotificationActivity::class.java)
                iNotificationLauncher.putExtra("isFromFeed", false)
                iNotificationLauncher.putExtra("shouldFeedRefresh", true)
                // Goes straight to the feed if notifications are already permitted or the stored
                // flag says the user was already asked; otherwise it opens notification
                // onboarding.
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED || isNotNotificationAsked) {
                    finish()
                    Utility.goToFeedActivity(this)
                } else {
                    finish()
                    startActivity(iNotificationLauncher)
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            } else {
                finish()
                Utility.goToFeedActivity(this)
            }
        }
        else if (isFromSignUp) {
            val iCategorySelection = Intent(this@BaseCameraActivity, CategorySelectionActivity::class.java)
            // This is always false here, because the branch runs only when isFromSignUp is true.
            iCategorySelection.putExtra("isFromFeed", !isFromSignUp)
            startActivity(iCategorySelection)
            finish()
            overridePendingTransition(0, R.anim.slide_out_down)
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
        // finish() does not end the method, so the event is logged on every path.
        val props = Properties()
        props.put("event_record_screen", "camera")
        props.put("event_target_screen", "undetermined")
        GenuInApplication.instance.sendEventLogs("Camera Close Clicked", props)
    }

    /**
     * Creates a loop with no recording, building VideoParamsModel from the state gathered in
     * onCreate and later edits, and sends it through VideoAPIManager.
     */
    fun callAPIForCreateGroupWithoutVideo() {
        BaseAPIService.showProgressDialog(this@BaseCameraActivity)
        val params = VideoParamsModel()
        params.from = "loop"
        params.rtName = loopName
        // Strips leading whitespace and blank lines, trims spaces at the end of each line, and
        // collapses runs of tabs or spaces to the last one. For example, "  Hi   there \n\nyo"
        // becomes "Hi there\nyo".
        params.rtDesc = loopDesc.replace("(?m)(^\\s+|[\\t\\f ](?=[\\t\\f ])|[\\t\\f ]$|\\s+\\z)".toRegex(), "")
        params.communityId = communityId ?: ""
        val settings = SettingsModel()
        // Only EVERYONE makes the new loop discoverable; UNLISTED sends false.
        settings.discoverable = privacyOptionsTypeRT == PrivacyOptionsType.EVERYONE
        params.settingsModel = settings
        params.templateId = templateId
        params.isWelcomeLoop = isWelcomeLoop
        // When the list is empty, modActions keeps whatever default VideoParamsModel has.
        if (actionList.size > 0) {
            val gson = Gson()
            val listType = object : TypeToken<List<ActionModel>>() {}.type
            val modActionsJson = gson.toJson(actionList, listType)
            params.modActions = modActionsJson
        }

        // Each selected contact becomes a member with role "2". App users get status "1" and their
        // uuid as user id, while phone-only contacts get status "2" and their phone number as user
        // id.
        if (selectedContacts.size > 0) {
            val membersList = ArrayList<MembersModel>()
            for (cm in selectedContacts) {
                val mm = MembersModel()
                if (cm.genuin != null) {
                    mm.setName(cm.genuin!!.name)
                    mm.isAvatar = cm.genuin!!.isAvatar ?: false
                    mm.memberStatus = "1"
                    mm.setProfileImage(cm.genuin!!.profileImage)
                    mm.setNickname(cm.genuin!!.userName)
                    mm.setUserId(cm.genuin!!.uuid)
                } else {
                    mm.setName(cm.firstName)
                    mm.setProfileImage("")
                    mm.memberStatus = "2"
                    mm.setUserId(cm.phoneNumber)
                }
                mm.phone = cm.phoneNumber
                mm.profileImageL = ""
                mm.profileImageM = ""
                mm.setProfileImageS("")
                mm.memberRole = "2"
                membersList.add(mm)
            }
            val selectedContactsJson = Gson().toJson(
                membersList,
                object : TypeToken<ArrayList<MembersModel?>?>() {}.type
            )
            params.selectedContacts = selectedContactsJson
        } else {
            // An empty string, not an empty JSON array, is sent when no contacts were picked.
            params.selectedContacts = ""
        }
        params.trackingId = attemptTrackingId ?: ""
        VideoAPIManager.sendVideoAPI(this, "loop", params)
    }

    /**
     * Empty hooks for subclasses that offer AI retry or auto-create screens.
     */
    open fun goToRetryWithPromptFragment() {}
    open fun goToAutoCreateLoopFragment() {}

    fun closeKeyboard(editText: EditText) {
        editText.clearFocus()
        Utility.hideKeyboard(this, editText)
    }

    fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        Utility.showKeyboard(this, editText)
    }

    val sendToStr: String
        get() {
            var sendTo = ""
            if (selectedContacts.size > 0) {
                if (selectedContacts[0].genuin != null) {
                    sendTo = "@" + selectedContacts[0].genuin!!.userName
                } else {
                    // If the first contact has neither an app profile nor a first name, the label
                    // still gets its space and any "& n others" suffix.
                    if (selectedContacts[0].firstName != null) {
                        sendTo = selectedContacts[0].firstName!!
                    }
                }
                sendTo = if (selectedContacts.size == 1) {
                    " $sendTo"
                } else {
                    val remaining = selectedContacts.size - 1
                    val othersStr: String
                    if (remaining == 1) {
                        othersStr = resources.getStringFromKeyResourceId(R.string.en_ot)
                        " $sendTo & 1 $othersStr"
                    } else {
                        othersStr = resources.getStringFromKeyResourceId(R.string.en_ots)
                        " $sendTo & $remaining $othersStr"
                    }
                }
            }
            return sendTo
        }

}
