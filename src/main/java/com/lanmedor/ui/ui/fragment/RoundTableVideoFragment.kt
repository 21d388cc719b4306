/*
 * Runs the form for creating a new loop: the user enters a name and description, chooses who can
 * see and post in it, adds collaborators, and then records a video or creates the loop directly.
 * Almost all state lives on the host BaseCameraActivity, including prefilled and AI-generated
 * text, selected contacts, the action list and the AI attempt counter. The fragment copies those
 * values into its views and writes the trimmed text back before handing off to the camera
 * navigator or the host's create call. Results come back through two activity-result launchers for
 * contacts and an EventBus subscription that reveals the success page.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.ui.R as UiR
import com.lanmedor.ui.common.ContactsIntentHolder
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.eventbus.LoopVideoAPICompleteEvent
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.ui.activity.AddLoopCollaboratorsActivity
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import com.lanmedor.ui.ui.activity.ContactsSyncActivity
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.TopLiquidRefreshLayout
import com.google.android.material.appbar.AppBarLayout

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * RoundTableVideoFragment is to create loop/group
 */
class RoundTableVideoFragment : Fragment(), View.OnClickListener {
    /**
     * View references stay null until onViewCreated assigns them. Most uses go through safe calls,
     * so a call made before the view exists usually does nothing, though a few paths use !! and
     * need the views present.
     */
    private var closeImage: ImageView? = null
    private var nameEditText: CustomEditTextWithError? = null
    private var descEditText: CustomEditTextWithError? = null
    private var recordButton: CustomMaterialButton? = null
    private var addCollaboratorsLayout: LinearLayout? = null
    private var contactsCountText: TextView? = null
    private var whoCanSeeLayout: LinearLayout? = null
    private var whoCanPostLayout: LinearLayout? = null
    private var whoCanSeeIcon: ImageView? = null
    private var whoCanPostIcon: ImageView? = null
    private var whoCanSeeArrow: ImageView? = null
    private var whoCanPostArrow: ImageView? = null
    private var actionSeeTitle: TextView? = null
    private var actionTypeSeeTitle: TextView? = null
    private var actionPostTitle: TextView? = null
    private var actionTypePostTitle: TextView? = null
    private var createLoopTitle: TextView? = null
    /**
     * Taken from the attached activity in onCreate and replaceable through setContext. The cast
     * requires the host to be a BaseCameraActivity, or null. Nearly every read and write of form
     * state goes through this reference.
     */
    private var hostActivity: BaseCameraActivity? = null
    private var appBarLayout: AppBarLayout? = null
    private var refreshLayout: TopLiquidRefreshLayout? = null
    private var autoCreateLayout: FrameLayout? = null
    private var retryPromptLayout: FrameLayout? = null
    private var loopNameBackground: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    private var rootView: View? = null
    private var recordPostCard: CustomMaterialCardView? = null
    private var createButton: CustomMaterialButton? = null
    /**
     * One launcher serves both AddLoopCollaboratorsActivity and ContactsSyncActivity, so both
     * screens report back through the same result callback and the same "selected_contacts" key.
     */
    private var contactsSyncLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the elapsedRealtime of the last click that onClick accepted. For example, a tap at
     * 10,000 ms is handled, a tap at 10,300 ms is dropped because 300 < 500, and a tap at 10,600
     * ms is handled again.
     */
    private var lastClickTime: Long = 0

    /**
     * These views are only revealed by onLoopVideoAPISuccess. Their close, done and record-post
     * controls are handled in the same onClick as the form.
     */
    private var successPageLayout: LinearLayout? = null
    private var successCloseLayout: LinearLayout? = null
    private var successRecordPostCard: CustomMaterialCardView? = null
    private var successDoneButton: CustomMaterialButton? = null
    /**
     * Set only from a LoopVideoAPICompleteEvent. If the success record-post card is tapped before
     * any event arrives, goToCameraForReply receives nulls for every loop field.
     */
    private var loopModel: LoopsModel? = null
    private var contactsPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Computed once in prepareViews. The app bar offset listener also reads it, so the pull
     * gesture stays off without an AI navigator even when the header is fully expanded.
     */
    private var isAiNavigatorAvailable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and unregistration in onDestroy, so events can arrive
        // for the whole fragment lifetime, which is longer than the view's. That is why the
        // success handler uses safe calls on its views.
        hostActivity = activity as BaseCameraActivity?
        // Register this fragment for LoopVideoAPICompleteEvent
        EventBus.getDefault().register(this)
    }


    /**
     * Unregistering before super.onDestroy stops any further events from reaching a fragment that
     * is being torn down.
     */
    override fun onDestroy() {
        // Unregister this fragment from LoopVideoAPICompleteEvent
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handles the result of a loop video API call.
     *
     * @param loopVideoAPICompleteEvent The [LoopVideoAPICompleteEvent] object containing the result of the API call.
     */
    @Subscribe
    fun onLoopVideoAPISuccess(loopVideoAPICompleteEvent: LoopVideoAPICompleteEvent) {
        // With no threadMode given, EventBus delivers on the posting thread, so the work is moved
        // to the main thread before the view is touched. If the fragment has no activity, neither
        // the model nor the visibility is updated.
        activity?.runOnUiThread {
            loopModel = loopVideoAPICompleteEvent.loopsModel
            successPageLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * ADJUST_RESIZE shrinks the form above the keyboard. The record path switches the host to
     * ADJUST_PAN before opening the camera, and every resume puts resize back.
     */
    override fun onResume() {
        // Adjusting SoftInput Mode
        hostActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(UiR.layout.fragment_roundtable_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Initialize UI components
        closeImage = view.findViewById(UiR.id.imgClose)
        nameEditText = view.findViewById(UiR.id.c_etRTName)
        descEditText = view.findViewById(UiR.id.c_etRTDesc)
        recordButton = view.findViewById(UiR.id.btnRecordAVideo)
        addCollaboratorsLayout = view.findViewById(UiR.id.llAddCollaborators)
        contactsCountText = view.findViewById(UiR.id.tvNoOfContactsAdded)
        whoCanSeeLayout = view.findViewById(UiR.id.llWhoCanSeeLoop)
        whoCanPostLayout = view.findViewById(UiR.id.llWhoCanPostInLoop)
        whoCanSeeIcon = view.findViewById(UiR.id.ivWhoCanSeeLoop)
        whoCanPostIcon = view.findViewById(UiR.id.ivWhoCanPostInLoop)
        whoCanSeeArrow = view.findViewById(UiR.id.ivArrowWhoCanSeeLoop)
        whoCanPostArrow = view.findViewById(UiR.id.ivArrowWhoCanPostInLoop)
        actionSeeTitle = view.findViewById(UiR.id.tvActionSeeTitle)
        actionTypeSeeTitle = view.findViewById(UiR.id.tvActionTypeSeeTitle)
        actionPostTitle = view.findViewById(UiR.id.tvActionPostTitle)
        actionTypePostTitle = view.findViewById(UiR.id.tvActionTypePostTitle)
        createLoopTitle = view.findViewById(UiR.id.tvCreateLoopTitle)
        appBarLayout = view.findViewById(UiR.id.appBarLayout)
        autoCreateLayout = view.findViewById(UiR.id.flAutoCreate)
        retryPromptLayout = view.findViewById(UiR.id.flRetryWithPrompt)
        refreshLayout = view.findViewById(UiR.id.refreshLayout)
        loopNameBackground = view.findViewById(UiR.id.llLoopNameBg)
        bottomLayout = view.findViewById(UiR.id.llBottomLayout)
        recordPostCard = view.findViewById(UiR.id.cardRecordPost)
        createButton = view.findViewById(UiR.id.btnCreate)
        successPageLayout = view.findViewById(UiR.id.llSuccessPage)
        successCloseLayout = view.findViewById(UiR.id.llSuccessClose)
        successRecordPostCard = view.findViewById(UiR.id.cardSuccessRecordPost)
        successDoneButton = view.findViewById(UiR.id.btnDone)

        // Set required field validation
        nameEditText?.isSetTextRequired(true)
        // Both fields are marked required, and updateSubmitButtons uses the same pair to enable
        // the submit controls.
        descEditText?.isSetTextRequired(true)

        // prepareViews runs first so the text, listeners and header state exist before the
        // launchers are registered. updateActionVisibility then needs a non-null host and
        // actionList because it dereferences the list with !!.
        prepareViews()
        registerActivityResultLaunchers()
        updateActionVisibility()

        // Only the first matching branch runs. Non-empty AI text takes priority and fills the
        // fields. Otherwise the header is collapsed for a welcome loop, a missing host or a
        // non-zero templateId, so loopAIName empty with templateId 7 collapses it. With a null
        // host, null != 0 is true, so the header collapses either way.
        when {
            !TextUtils.isEmpty(hostActivity?.loopAIName) -> fillAutoGeneratedDetails()
            hostActivity?.isWelcomeLoop == true
                    || hostActivity == null
                    || hostActivity?.templateId != 0 -> disableRefreshAndAppBar()
        }
    }

    /**
     * Prepares views for the fragment.
     */
    private fun prepareViews() {
        // Pull-to-auto-create is only available with an AI navigator
        isAiNavigatorAvailable = NavigatorRegistry.aiNavigator != null
        // Without an AI navigator there is nothing to pull for, so the header and refresh gesture
        // are removed before any other setup.
        if (!isAiNavigatorAvailable) {
            disableRefreshAndAppBar()
        }

        // Update UI for welcome loop
        if (hostActivity?.isWelcomeLoop == true) {
            // A welcome loop hides the bottom layout holding the create button and record card,
            // and shows the standalone record button. Its only submit path is therefore recording.
            // Other loops get the reverse.
            bottomLayout?.visibility = View.GONE
            recordButton?.visibility = View.VISIBLE
            // Titles are resolved through LanguageManager from resource keys. With no host, the
            // let block yields null and the title text is set to null.
            createLoopTitle?.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.com_wc_gp) }
        } else {
            bottomLayout?.visibility = View.VISIBLE
            recordButton?.visibility = View.GONE
            createLoopTitle?.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
        }

        // Set loop name and description
        if (!TextUtils.isEmpty(hostActivity?.loopName)) {
            // Prefilled text comes from the host, for example when returning to this screen.
            nameEditText?.setText(hostActivity?.loopName ?: "")
            // The counter and cursor are capped at 40 even if the stored name is longer. A
            // 52-character name shows "40/40" with the selection at index 40.
            var loopNameLength = hostActivity?.loopName?.length ?: 0
            if (loopNameLength > 40) {
                loopNameLength = 40
            }
            nameEditText?.setTextCounter(
                String.format(
                    Locale.ENGLISH,
                    "%d/40",
                    loopNameLength
                )
            )
            nameEditText?.setTextSelection(loopNameLength)
        }

        // The description prefill works the same way with a cap of 300 but moves no cursor. A
        // 320-character description shows "300/300".
        if (!TextUtils.isEmpty(hostActivity?.loopDesc)) {
            descEditText?.setText(hostActivity?.loopDesc ?: "")
            var loopDescLength = hostActivity?.loopDesc?.length ?: 0
            if (loopDescLength > 300) {
                loopDescLength = 300
            }
            descEditText?.setTextCounter(
                String.format(
                    Locale.ENGLISH,
                    "%d/300",
                    loopDescLength
                )
            )
        }

        // Setup refresh layout
        refreshLayout?.post{
            // Posted so it runs after the current layout work. fillAutoGeneratedDetails posts its
            // own message afterwards, and posted runnables run in order, so in the AI-filled case
            // its text is what remains.
            refreshLayout?.tvPullToRefreshMessage?.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.sp_at_cr_grp) }
        }
        appBarLayout?.addOnOffsetChangedListener { _, offset ->
            Utility.showLog("Liquid", "VerticalOffset : $offset")
            // AppBarLayout reports offset 0 when fully expanded and negative values while
            // collapsing. Pull-to-auto-create is therefore only live at the very top, and only
            // with an AI navigator.
            refreshLayout?.isEnabled = offset >= 0 && isAiNavigatorAvailable
        }
        refreshLayout?.setOnRefreshListener(object : TopLiquidRefreshLayout.OnRefreshListener {
            override fun refreshing() {
            }

            // Auto generation starts when the pull animation finishes, not when refreshing begins.
            // This gives the same path as tapping the auto-create or retry areas.
            override fun completeRefresh() {
                // Called when refresh is complete, start auto generation
                startAutoGeneration()
            }
        })

        // Set button click listeners
        updateSubmitButtons()
        // Every control below shares onClick, which tells them apart by id and applies one shared
        // 500 ms debounce. The updateSubmitButtons call just above syncs the button state with any
        // prefilled text before the first edit.
        closeImage?.setOnClickListener(this)
        recordButton?.setOnClickListener(this)
        addCollaboratorsLayout?.setOnClickListener(this)
        whoCanSeeLayout?.setOnClickListener(this)
        whoCanPostLayout?.setOnClickListener(this)
        autoCreateLayout?.setOnClickListener(this)
        retryPromptLayout?.setOnClickListener(this)
        recordPostCard?.setOnClickListener(this)
        createButton?.setOnClickListener(this)
        successCloseLayout?.setOnClickListener(this)
        successRecordPostCard?.setOnClickListener(this)
        successDoneButton?.setOnClickListener(this)

        // Setup description edit text
        descEditText?.setOnTextChangeListener(object :
            CustomEditTextWithError.CustomEditTextWithErrorListeners {
            override fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No implementation
            }

            override fun beforeTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No implementation
            }

            // The counter shows the raw length with no cap here, unlike the prefill. Typing "Book
            // club" shows "9/300", and an empty field falls back to the localized zero string.
            // Submit state is re-evaluated after every change.
            override fun afterTextChange(s: Editable?) {
                if (!TextUtils.isEmpty(s) && s!!.isNotEmpty()) {
                    descEditText?.setTextCounter(
                        String.format(
                            Locale.ENGLISH,
                            "%d/300",
                            s.length
                        )
                    )
                } else {
                    descEditText?.setTextCounter(
                        hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(
                                it,
                                R.string.zero_300
                            )
                        }
                    )
                }
                updateSubmitButtons()
            }

            override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {
                // No implementation
            }
        })

        // Prevent nested scroll from interfering in descEditText
        descEditText?.setOnTouchListener { v, event ->

            if (descEditText?.hasFocus() == true) {
                // While the description has focus, the parent is told not to intercept, so drags
                // scroll the multi-line field instead of the outer layout. A scroll action
                // re-allows interception and is consumed. Other actions return false, so the edit
                // text still handles them.
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }

        // Setup name edit text
        nameEditText?.setOnTextChangeListener(object :
            CustomEditTextWithError.CustomEditTextWithErrorListeners {
            override fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No implementation
            }

            override fun beforeTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No implementation
            }

            // This mirrors the description listener with a limit of 40. Typing "Hikers" shows
            // "6/40", and clearing the field shows the localized zero string.
            override fun afterTextChange(s: Editable?) {
                if (!TextUtils.isEmpty(s) && s!!.isNotEmpty()) {
                    nameEditText?.setTextCounter(
                        String.format(
                            Locale.ENGLISH,
                            "%d/40",
                            s.length
                        )
                    )
                } else {
                    nameEditText?.setTextCounter(
                        hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(
                                it,
                                R.string.zero_40
                            )
                        }
                    )
                }
                updateSubmitButtons()
            }

            override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {
                // No implementation
            }
        })

        // Set focus on nameEditText and show keyboard initially
        nameEditText?.editText?.isFocusable = true
        nameEditText?.editText?.isFocusableInTouchMode = true
        // Posting defers showing the keyboard until the edit text is attached and can take focus.
        // The !! assumes the custom view exposes a non-null editText.
        nameEditText?.editText?.post {
            hostActivity?.showKeyboard(nameEditText?.editText!!)
        }
    }

    /**
     * Registers activity result launchers.
     */
    private fun registerActivityResultLaunchers() {
        // Register activity result launchers for contacts sync
        contactsSyncLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The contact list is only replaced when the result carries "selected_contacts".
                // An OK result without it keeps the previous list but still refreshes the count,
                // and a cancelled result changes nothing.
                if (result.data?.extras != null && result.data?.extras?.containsKey("selected_contacts") == true) {
                    hostActivity?.selectedContacts = result.data?.extras?.getSerializable("selected_contacts") as ArrayList<ContactsModel>
                }

                // Update contacts count text
                updateContactsCount()
            }
        }

        // Register permission launcher for READ_CONTACTS
        contactsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Permission granted, check again and open
                val hasPermission = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED

                // After a grant, the permission is read again. Contacts sync opens only when the
                // system confirms it; otherwise the same request is launched again.
                if (hasPermission) {
                    openContactsSync()
                } else {
                    // Retry
                    contactsPermissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            } else {
                // Permission denied
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_CONTACTS
                )

                // A denial with no rationale to show is treated as permanent, and a dialog points
                // to the app's system settings page. A denial that still allows a rationale shows
                // nothing and leaves the row ready for another tap.
                if (!shouldShowRationale) {
                    // Permanently denied
                    val builder = AlertDialog.Builder(requireContext())
                    // Title and message are format strings filled with the brand name. A missing
                    // host gives an empty format string.
                    builder.setTitle(
                        GenuinString.format(
                            hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.con_ac_pp_t1) } ?: "",
                            Utility.getGlobalBrandForName()
                        )
                    )
                    builder.setMessage(
                        GenuinString.format(
                            hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.con_ac_pp_st) } ?: "",
                            Utility.getGlobalBrandForName()
                        )
                    )
                    builder.setPositiveButton(
                        hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_g_set) }
                    ) { _, _ ->
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI built from the host's package name opens the details
                        // screen for this app.
                        intent.data = Uri.fromParts("package", hostActivity?.packageName, null)
                        AppCompatEmbedActivity.startActivity(this@RoundTableVideoFragment, intent, true)
                    }
                    val alertDialog = builder.create()
                    alertDialog.show()
                    // AlertDialog only creates its buttons on show(), so the all-caps change has
                    // to come after it.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
                }
            }
        }

    }

    /**
     * Updates the state of the submit buttons based on the text input.
     */
    private fun updateSubmitButtons() {
        // Text is trimmed before the emptiness check, so a name of "   " counts as empty and
        // disables all three controls. All three are toggled together, even though only some are
        // visible depending on whether this is a welcome loop.
        val groupName = nameEditText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(groupName) &&
            !TextUtils.isEmpty(descEditText?.text?.toString()?.trim())
        ) {
            recordButton?.setEnableDisable(true)
            createButton?.setEnableDisable(true)
            recordPostCard?.setEnableDisable(true)
        } else {
            recordButton?.setEnableDisable(false)
            createButton?.setEnableDisable(false)
            recordPostCard?.setEnableDisable(false)
        }
    }

    /**
     * Fills auto-generated loop details.
     */
    fun fillAutoGeneratedDetails() {
        // Show appBarLayout for retry with prompt
        if (hostActivity?.attemptNoForAIDetailGeneration ?: 0 > 1) {
            // The header is hidden once more than one attempt has been made. Attempt 2 collapses
            // it, while 0, 1 or a missing host (null becomes 0) keep it visible for another pull.
            disableRefreshAndAppBar()
        } else {
            appBarLayout?.visibility = View.VISIBLE
        }
        // The auto-create trigger is swapped for the retry-with-prompt trigger. Both call
        // startAutoGeneration, which picks the screen from the attempt count.
        autoCreateLayout?.visibility = View.GONE
        retryPromptLayout?.visibility = View.VISIBLE
        refreshLayout?.post{
            refreshLayout?.tvPullToRefreshMessage?.text = hostActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.sp_rg_com) }
        }

        // Set auto-generated loop name and description
        if (!TextUtils.isEmpty(hostActivity?.loopAIName)) {
            // Each field is overwritten only when its AI value is non-empty. An empty AI
            // description leaves whatever prepareViews placed there.
            nameEditText?.setText(hostActivity?.loopAIName ?: "")
        }
        if (!TextUtils.isEmpty(hostActivity?.loopAIDesc)) {
            descEditText?.setText(hostActivity?.loopAIDesc ?: "")
        }

        // Update contacts count text
        updateContactsCount()
    }

    /**
     * Updates the UI to reflect the number of contacts added.
     */
    private fun updateContactsCount() {
        // Visibility depends on the list size, but the text shown is the host's sendToStr rather
        // than a count. For example, three contacts show the host's summary, while an empty or
        // null list hides the view and clears it.
        if ((hostActivity?.selectedContacts?.size ?: 0) > 0) {
            contactsCountText?.visibility = View.VISIBLE
            contactsCountText?.text =
                hostActivity?.sendToStr?.toString()?.trim()
        } else {
            contactsCountText?.visibility = View.GONE
            contactsCountText?.text = ""
        }
    }


    /**
     * Updates the visibility action views.
     * Hides specific action views if it is welcome loop; otherwise, shows all.
     */
    private fun updateActionVisibility(){
        // Hide specific views for welcome loop screen, otherwise show them all
        if (hostActivity?.isWelcomeLoop == true){
            // INVISIBLE keeps the arrows' space, so the rows do not shift. The rows stay clickable
            // and open the welcome-loop sheet.
            whoCanSeeArrow?.visibility = View.INVISIBLE
            whoCanPostArrow?.visibility = View.INVISIBLE
        }else{
            whoCanSeeArrow?.visibility = View.VISIBLE
            whoCanPostArrow?.visibility = View.VISIBLE
        }
        // Iterate through the action list to update the UI of ModToolsSettingsModel
        for (i in hostActivity?.actionList!!.indices) {
            val actionModel = hostActivity?.actionList!![i]
            if (actionModel.actionId == 3 || actionModel.actionId == 4) {
                // Update the UI to reflect the new action selection
                ModToolsPrivacyManager.setModActionUI(
                    requireContext(),
                    hostActivity?.allSettingsList,
                    hostActivity?.actionTypeId,
                    actionModel.actionId,
                    actionModel.accessTypeId,
                    actionSeeTitle!!,
                    actionTypeSeeTitle!!,
                    whoCanSeeIcon)
            } else if (actionModel.actionId == 5 || actionModel.actionId == 6) {
                // Update the UI to reflect the new action selection
                ModToolsPrivacyManager.setModActionUI(
                    requireContext(),
                    hostActivity?.allSettingsList,
                    hostActivity?.actionTypeId,
                    actionModel.actionId,
                    actionModel.accessTypeId,
                    actionPostTitle!!,
                    actionTypePostTitle!!,
                    whoCanPostIcon)
            }
        }
    }

    /**
     * Whether the action controls who can post in the loop.
     */
    private fun isPostAction(actionModel: ActionModel): Boolean {
        // This uses the same 5/6 pair as the post row. The see-row selection handler calls it to
        // find post entries that must be re-checked after visibility changes.
        return actionModel.actionId == 5 || actionModel.actionId == 6
    }

    /**
     * Handles click events for various UI components.
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        // Prevent multiple rapid clicks by ensuring there is a minimum interval between clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 500L) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()
        // The first entry with id 3 or 4 supplies the current selection. If none exists, the sheet
        // opens with 0 and 0.
        if (v.id == UiR.id.llWhoCanSeeLoop) {
            var actionId = 0
            var accessTypeId = 0
            // Iterate through the action list to find the specific action ID
            for (i in hostActivity?.actionList!!.indices) {
                val actionModel = hostActivity?.actionList!![i]
                if (actionModel.actionId == 3 || actionModel.actionId == 4) {
                    actionId = actionModel.actionId
                    accessTypeId = actionModel.accessTypeId
                    break
                }
            }
            // Check if the current loop is a welcome loop
            if (hostActivity?.isWelcomeLoop == true){
                // The welcome-loop sheet gets no listener, so a choice made there does not change
                // actionList or this fragment's UI.
                ModToolsPrivacyManager.openBottomSheetForWelcomeLoopPrivacyOptions(
                    requireActivity(),
                    hostActivity?.allSettingsList!!,
                    hostActivity?.actionTypeId!!,
                    actionId,
                    accessTypeId
                )
            }else{
                ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(
                    requireActivity(),
                    hostActivity?.allSettingsList!!,
                    hostActivity?.actionTypeId!!,
                    actionId,
                    accessTypeId,
                    object : ModToolsPrivacyOptionListener {
                        override fun onOptionSelected(
                            selectedActionId: Int,
                            selectedAccessTypeId: Int
                        ) {
                            // Every entry is visited with no break. The chosen entry takes the new
                            // access type, and each post entry is passed through
                            // checkForDisabledAccessType with the new visibility choice. That
                            // function can replace the post access type so it fits what is now
                            // visible. The UI is redrawn afterwards.
                            for (i in hostActivity?.actionList!!.indices) {
                                val actionModel = hostActivity?.actionList!![i]
                                if (actionModel.actionId == selectedActionId) {
                                    actionModel.accessTypeId = selectedAccessTypeId
                                } else if (isPostAction(actionModel)) {
                                    // Adjust post access type based on the new visibility settings
                                    actionModel.accessTypeId = ModToolsPrivacyManager.checkForDisabledAccessType(
                                        hostActivity?.allSettingsList,
                                        hostActivity?.actionTypeId,
                                        selectedActionId,
                                        selectedAccessTypeId,
                                        actionModel.actionId,
                                        actionModel.accessTypeId
                                    )
                                }
                            }
                            // Update the UI to reflect the new action selection
                            updateActionVisibility()
                        }
                    }
                )
            }
        } else if (v.id == UiR.id.llWhoCanPostInLoop) {
            // The first entry with id 5 or 6 supplies the current post selection. If none exists,
            // the sheet opens with 0 and 0.
            var actionId = 0
            var accessTypeId = 0
            // Iterate through the action list to find the specific action ID
            for (i in hostActivity?.actionList!!.indices) {
                val actionModel = hostActivity?.actionList!![i]
                if (actionModel.actionId == 5 || actionModel.actionId == 6) {
                    actionId = actionModel.actionId
                    accessTypeId = actionModel.accessTypeId
                    break
                }
            }
            // Check if the current loop is a welcome loop
            if (hostActivity?.isWelcomeLoop == true){
                ModToolsPrivacyManager.openBottomSheetForWelcomeLoopPrivacyOptions(
                    requireActivity(),
                    hostActivity?.allSettingsList!!,
                    hostActivity?.actionTypeId!!,
                    actionId,
                    accessTypeId
                )
            }else{
                ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(
                    requireActivity(),
                    hostActivity?.allSettingsList!!,
                    hostActivity?.actionTypeId!!,
                    actionId,
                    accessTypeId,
                    object : ModToolsPrivacyOptionListener {
                        override fun onOptionSelected(
                            selectedActionId: Int,
                            selectedAccessTypeId: Int
                        ) {
                            // Unlike the see row, this stops at the first entry matching the
                            // selected id. Visibility entries are never changed by a post choice.
                            for (i in hostActivity?.actionList!!.indices) {
                                val actionModel = hostActivity?.actionList!![i]
                                if (actionModel.actionId == selectedActionId) {
                                    actionModel.accessTypeId = selectedAccessTypeId
                                    break
                                }
                            }
                            // Update the UI to reflect the new action selection
                            updateActionVisibility()
                        }
                    }
                )
            }
        } else if (v.id == UiR.id.llAddCollaborators) {
            // Inside a private community with a loaded community model, collaborators are picked
            // from that community by its id. No contacts permission is checked on this path.
            if (hostActivity?.communityModel != null && hostActivity?.communityType == CommunityType.PRIVATE_COMMUNITY) {
                val intent = Intent(hostActivity, AddLoopCollaboratorsActivity::class.java)
                intent.putExtra("communityId", hostActivity?.communityModel?.communityId)

                // Set selected contacts if available
                if ((hostActivity?.selectedContacts?.size ?: 0) > 0) {
                    // The current selection is passed through ContactsIntentHolder rather than as
                    // an intent extra, and only when it is non-empty.
                    ContactsIntentHolder.storeData(hostActivity?.selectedContacts ?: ArrayList())
                }
                // overridePendingTransition right after the launch applies the slide animation to
                // the new screen.
                contactsSyncLauncher?.launch(intent)
                hostActivity?.overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            } else {
                // Check if the READ_CONTACTS permission is declared in the AndroidManifest
                val hasManifestPermission = Utility.checkPermissionDeclared(
                    hostActivity,
                    Manifest.permission.READ_CONTACTS
                )
                // If READ_CONTACTS is not declared in the manifest, a request cannot succeed. The
                // user gets a coming-soon toast, the event is logged, and no dialog is shown.
                if (!hasManifestPermission) {
                    // If the permission is not declared, show a toast and log the event
                    Utility.showFeatureComingSoonToast(hostActivity)
                    val eventLogs = HashMap<String, Any>()
                    eventLogs["event_record_screen"] = "create_loop"
                    eventLogs["event_target_screen"] = "none"
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Contact Access Not Allowed", eventLogs)
                    return
                }
                // Check if the READ_CONTACTS permission is already granted
                val hasSystemPermission = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED

                // When the permission is already granted, the sync screen opens at once and the
                // method returns.
                if (hasSystemPermission) {
                    // Permission is granted, open contacts sync
                    openContactsSync()
                    return
                }

                // Check if the READ_CONTACTS permission is already granted
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // If permission is granted, open the contacts sync screen
                    openContactsSync()
                } else {
                    // The outcome is handled by the permission callback in
                    // registerActivityResultLaunchers. It opens contacts sync on grant or shows
                    // the settings dialog on a permanent denial.
                    contactsPermissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            }
        } else if (v.id == UiR.id.imgClose) {
            // Closing the form and closing the success page both go through backManage.
            backManage()
        } else if (v.id == UiR.id.btnRecordAVideo || v.id == UiR.id.cardRecordPost) {
            // Check if the device has a camera and microphone
            if (!Utility.isCameraAvailable(hostActivity) || !Utility.isMicrophoneAvailable(hostActivity)){
                // Recording needs both a camera and a microphone, so missing hardware stops the
                // flow with an unavailable toast.
                Utility.showFeatureUnavailableToast(hostActivity)
                return
            }
            // Check if camera permissions are declared in the AndroidManifest
            if (!Utility.checkCameraAndMicPermissionsDeclared(hostActivity) || (NavigatorRegistry.appNavigator != null && SDKSettings.brandConfigs?.cameraEnabled != true)){
                // The flow is blocked when the camera and mic permissions are not declared. It is
                // also blocked when an app navigator exists and the brand config does not
                // explicitly enable the camera: a null cameraEnabled fails the != true check.
                Utility.showFeatureComingSoonToast(hostActivity)
                val eventLogs = HashMap<String, Any>()
                eventLogs["event_record_screen"] = "create_loop"
                eventLogs["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Camera Access Not Allowed", eventLogs)
                return
            }
            // Check if loopName and loopDesc are not empty
            if (!TextUtils.isEmpty(nameEditText?.text?.toString()?.trim()) &&
                !TextUtils.isEmpty(descEditText?.text?.toString()?.trim())
            ) {
                // Empty fields make the tap do nothing. Otherwise the trimmed text is written back
                // to the host so the camera flow and later API calls read the final values.
                hostActivity?.loopName = nameEditText?.text?.toString()?.trim() ?: ""
                hostActivity?.loopDesc = descEditText?.text?.toString()?.trim() ?: ""
                Utility.hideKeyboard(hostActivity)
                // The camera fragment is opened into the host's content container. Before that,
                // the status bar color changes and the host switches to ADJUST_PAN, which onResume
                // undoes when this form returns.
                if (NavigatorRegistry.cameraNavigator != null){
                    Utility.changeWindowStatusBarColor(hostActivity, R.color.secondaryMain)
                    hostActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    hostActivity?.let {
                        NavigatorRegistry.cameraNavigator?.openCameraFragment(it, UiR.id.content)
                    }
                }else{
                    // With no camera navigator registered, the helper decides whether to tell the
                    // user and nothing is opened.
                    Utility.checkCameraSDKAndDisplayToastIfNeeded(hostActivity)
                }
            }
        } else if (v.id == UiR.id.flAutoCreate || v.id == UiR.id.flRetryWithPrompt) {
            // Both the auto-create and retry areas share one entry point, which decides between
            // the two screens.
            startAutoGeneration()
        } else if (v.id == UiR.id.btnCreate) {
            // Check if loopName and loopDesc are not empty
            if (!TextUtils.isEmpty(nameEditText?.text?.toString()?.trim()) &&
                !TextUtils.isEmpty(descEditText?.text?.toString()?.trim())
            ) {
                // This applies the same validation and write-back as the record path, but the host
                // creates the group without a video.
                hostActivity?.loopName = nameEditText?.text?.toString()?.trim() ?: ""
                hostActivity?.loopDesc = descEditText?.text?.toString()?.trim() ?: ""
                Utility.hideKeyboard(hostActivity)
                // Create group without video
                hostActivity?.callAPIForCreateGroupWithoutVideo()
            }
        }else if (v.id == UiR.id.llSuccessClose || v.id == UiR.id.btnDone) {
            backManage()
        }else if (v.id == UiR.id.cardSuccessRecordPost) {
            // The host is finished before the camera opens, so the reply flow does not return to
            // this form. Its routing comes from loopModel, tagged with "loop_success", and the
            // host's sign-up and personalization flags default to false.
            hostActivity?.finish()
            Utility.goToCameraForReply(
                hostActivity,
                loopModel?.chatId,
                loopModel?.communityId,
                loopModel?.group,
                loopModel?.actionList,
                loopModel?.settings,
                loopModel?.community,
                "loop_success",
                isFromSignUp = hostActivity?.isFromSignUp ?: false,
                isFromPersonalization = hostActivity?.isFromPersonalization ?: false
            )
        }
    }

    /**
     * Performs a backward navigation action.
     *
     * This function performs a backward navigation action.
     */
    fun backManage(){
        // The keyboard is hidden before the host's onPullComplete decides where navigation goes.
        Utility.hideKeyboard(hostActivity)
        hostActivity?.onPullComplete()
    }

    /**
     * Sets the context for the host activity.
     *
     * @param context The new context to be set.
     */
    fun setContext(context: BaseCameraActivity) {
        // This overwrites the activity captured in onCreate. Every later read of form state and
        // every navigation call uses the new reference.
        hostActivity = context
    }


    /**
     * Opens the contacts sync screen for adding collaborators.
     *
     * This function starts the [ContactsSyncActivity] with the currently selected contacts.
     */
    fun openContactsSync() {

        // This is reached from the collaborators row when READ_CONTACTS is granted, either
        // directly or after the permission callback.
        val intent = Intent(hostActivity, ContactsSyncActivity::class.java)
        if ((hostActivity?.selectedContacts?.size ?: 0) > 0) {
            ContactsIntentHolder.storeData(hostActivity?.selectedContacts ?: ArrayList())
        }
        // Tell the contacts screen it was opened from round table creation
        intent.putExtra("isCreateRoundTable",true)
        // The chosen contacts return through contactsSyncLauncher, which stores them on the host
        // and refreshes the count text.
        contactsSyncLauncher?.launch(intent)
        hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Disables refresh and app bar layouts.
     *
     * This function disables the refresh functionality and hides the app bar layout.
     */
    private fun disableRefreshAndAppBar(){

        // Hiding the header needs three steps: GONE, zero height, and clearing the
        // CoordinatorLayout behavior so the refresh layout is no longer placed relative to the app
        // bar. The cast requires refreshLayout to exist inside a CoordinatorLayout. requestLayout
        // applies the changed params, and the name area turns white with the header gone.
        appBarLayout?.visibility = View.GONE
        appBarLayout?.layoutParams?.height = 0
        refreshLayout?.isEnabled = false
        (refreshLayout?.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
        refreshLayout?.requestLayout()
        loopNameBackground?.setBackgroundColor(hostActivity?.resources!!.getColor(R.color.colorWhite, null))
    }

    /**
     * Starts the auto-generation of loop details.
     *
     * This function initiates the auto-generation process for loop details and navigates to the next step.
     */
    fun startAutoGeneration() {
        // The keyboard is hidden and focus cleared first, so the next screen opens without the
        // keyboard. Only an attempt count of exactly 0 opens the first auto-create screen. Any
        // other value, including a missing host because null == 0 is false, opens
        // retry-with-prompt, and each branch logs its own event.
        Utility.hideKeyboard(hostActivity)
        nameEditText?.clearFocus()
        descEditText?.clearFocus()
        // Determine which fragment to navigate to based on the number of attempts
        if (hostActivity?.attemptNoForAIDetailGeneration == 0) {
            hostActivity?.goToAutoCreateLoopFragment()
            // Log event for auto loop creation started
            val eventLogs = HashMap<String, Any>()
            eventLogs["event_record_screen"] = "create_loop"
            eventLogs["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Auto Loop Creation Started", eventLogs)
        } else {
            hostActivity?.goToRetryWithPromptFragment()
            // Log event for retry with prompt clicked
            val eventLogs = HashMap<String, Any>()
            eventLogs["event_record_screen"] = "create_loop"
            eventLogs["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Retry With Prompt Clicked", eventLogs)
        }
    }
}
