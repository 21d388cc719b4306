/*
 * Lets the user edit a round table's name, description and two privacy settings, then hands the
 * edited values back to the caller as an activity result. onCreate reads the starting values from
 * intent extras, snapshots them with captureInitialState, binds the views and wires the listeners.
 * The text watchers and the privacy bottom-sheet callbacks all lead back to updateSaveButton. It
 * enables saving only when both fields are non-blank and hasUnsavedChanges finds a difference from
 * the snapshot. The bottom-sheet callbacks change actionList in place, and the save result carries
 * that list back. Close and back either finish with RESULT_CANCELED or, when there are unsaved
 * edits, first show a discard dialog.
 */
package com.lanmedor.ui.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.model.ModToolsSettingsModel
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import java.util.Locale
import com.lanmedor.core.R as CoreR

class EditRoundTableActivity : AppCompatEmbedActivity(),View.OnClickListener{
    private var closeButton: ImageView? = null
    var nameEditText: CustomEditTextWithError? = null
    var descEditText: CustomEditTextWithError? = null
    private var whoCanSeeIcon: ImageView? = null
    private var whoCanPostIcon: ImageView? = null
    private var whoCanSeeArrow: ImageView? = null
    private var whoCanPostArrow: ImageView? = null
    private var saveButton: CustomTextView? = null
    private var seeActionTitle: TextView? = null
    private var seeActionTypeTitle: TextView? = null
    private var postActionTitle: TextView? = null
    private var postActionTypeTitle: TextView? = null
    private var saveLayout: LinearLayout? = null
    private var hashtagsLayout: LinearLayout? = null
    private var whoCanSeeLayout: LinearLayout? = null
    private var whoCanPostLayout: LinearLayout? = null
    private var roundTableName: String? = null
    private var roundTableDesc: String? = null
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. It starts at 0, so the
     * first click always passes the 500 ms check in onClick.
     */
    private var lastClickTime: Long = 0
    /**
     * When true, the privacy rows show no arrows and open the welcome-loop sheet, which gets no
     * selection callback.
     */
    private var isWelcomeLoop: Boolean = false
    private var actionList = ArrayList<ActionModel>()
    var allSettingsList = ArrayList<ModToolsSettingsModel>()
    var communityType = 0
    /**
     * Set by updateModActionUI from communityType: 3 for a public community, otherwise 4. It is
     * passed to every ModToolsPrivacyManager call.
     */
    private var modActionType: Int = 0
    /**
     * Snapshot filled once by captureInitialState. hasUnsavedChanges compares the current state
     * against these four values.
     */
    private var initialName: String? = null
    private var initialDesc: String? = null
    private var initialSeeAccessType: Int = 0
    private var initialPostAccessType: Int = 0
    private var confirmDialog: Dialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, CoreR.color.colorWhite)
        setContentView(R.layout.activity_edit_round_table)
        roundTableName=intent.extras?.getString("rtName","")
        roundTableDesc=intent.extras?.getString("rtDesc","")
        // The intent must carry an extras bundle here. The default value applies only when the key
        // is absent from a bundle that exists.
        isWelcomeLoop = intent.extras!!.getBoolean("isWelcomeLoop", false)
        // If the extra is missing, an empty list is used. Every see/post lookup then falls back to
        // access type 0.
        actionList = (intent.getSerializableExtra("actionList") as ArrayList<ActionModel>?) ?: ArrayList<ActionModel>()
        communityType = intent.extras!!.getInt("communityType", 1)
        allSettingsList = ModToolsPrivacyManager.getSettings()
        // Must run after the extras are read and before prepareViews fills the fields. The setText
        // calls there lead to updateSaveButton, which needs the snapshot to compare against.
        captureInitialState()
        closeButton=findViewById<ImageView>(R.id.imgClose)
        nameEditText=findViewById<CustomEditTextWithError>(R.id.c_etRTName)
        descEditText=findViewById<CustomEditTextWithError>(R.id.c_etRTDesc)
        saveLayout=findViewById<LinearLayout>(R.id.llSaveRT)
        saveButton=findViewById<CustomTextView>(R.id.tvSaveRT)
        hashtagsLayout=findViewById<LinearLayout>(R.id.llHashtags)
        whoCanSeeLayout=findViewById<LinearLayout>(R.id.llWhoCanSeeLoop)
        whoCanPostLayout=findViewById<LinearLayout>(R.id.llWhoCanPostInLoop)
        whoCanSeeIcon=findViewById<ImageView>(R.id.ivWhoCanSeeLoop)
        whoCanPostIcon=findViewById<ImageView>(R.id.ivWhoCanPostInLoop)
        whoCanSeeArrow=findViewById<ImageView>(R.id.ivArrowWhoCanSeeLoop)
        whoCanPostArrow=findViewById<ImageView>(R.id.ivArrowWhoCanPostInLoop)
        seeActionTitle=findViewById<TextView>(R.id.tvActionSeeTitle)
        seeActionTypeTitle=findViewById<TextView>(R.id.tvActionTypeSeeTitle)
        postActionTitle=findViewById<TextView>(R.id.tvActionPostTitle)
        postActionTypeTitle=findViewById<TextView>(R.id.tvActionTypePostTitle)
        val tagsRecyclerView = findViewById<RecyclerView>(R.id.rvHashTags)
        
        nameEditText?.isSetTextRequired(true)
        descEditText?.isSetTextRequired(true)
        
        // prepareViews runs before updateModActionUI, so modActionType is still 0 until that call
        // sets it. The click handlers read it only afterwards.
        prepareViews()
        updateModActionUI()
        
        // Mirrors the close button: the keyboard is hidden first, then the activity either asks to
        // discard or cancels straight away.
        val callbackHandler = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Utility.hideKeyboard(this@EditRoundTableActivity)
                if (hasUnsavedChanges()) {
                    showDiscardDialog()
                } else {
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                    overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, callbackHandler)
    }

    private fun prepareViews() {
        if(!roundTableName.isNullOrEmpty() && roundTableName!!.isNotEmpty()) {
            nameEditText?.setText(roundTableName!!)
            val length = roundTableName!!.length
            // The counter and cursor are capped at 40. For example, a 55-character name shows
            // "40/40" with the cursor at 40; a 12-character name shows "12/40".
            nameEditText?.setTextCounter(String.format(Locale.ENGLISH, "%d/%d", if (length > 40) 40 else length, 40))
            nameEditText?.setTextSelection(if (length > 40) 40 else length)
        }
        // The description counter is capped at 300 in the same way, but the cursor position is
        // left unchanged.
        if(!roundTableDesc.isNullOrEmpty() && roundTableDesc!!.isNotEmpty()) {
            descEditText?.setText(roundTableDesc!!)
            val length = roundTableDesc!!.length
            descEditText?.setTextCounter(String.format(Locale.ENGLISH, "%d/%d", if (length > 300) 300 else length, 300))
        }
        // Runs after both fields are filled. With unchanged starting text and privacy values,
        // hasUnsavedChanges is false, so save starts disabled.
        updateSaveButton()
        closeButton?.setOnClickListener(this)
        saveLayout?.setOnClickListener(this)
        whoCanSeeLayout?.setOnClickListener(this)
        whoCanPostLayout?.setOnClickListener(this)
        nameEditText?.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) hashtagsLayout?.visibility= View.GONE
        }
        // The watchers are attached only after the initial setText calls. That is why the starting
        // counters are written by hand above.
        nameEditText?.setOnTextChangeListener(NameTextWatcher(this))
        descEditText?.setOnTextChangeListener(DescTextWatcher(this))
        // While the description has focus, keep the parent from stealing its scroll gestures
        descEditText?.setOnTouchListener { v, event ->
            if(descEditText?.hasFocus() == true) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_SCROLL gives interception back to the parent and consumes the event.
                // Every other action returns false, so the field's own touch handling still runs.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                    else -> false
                }
            } else false
        }
        nameEditText?.editText?.requestFocus()
        // post defers showing the keyboard until the view's queued work runs, after the field has
        // taken focus.
        nameEditText?.editText?.post { Utility.showKeyboard(this, nameEditText?.editText) }
    }

    override fun onClick(view: View) {
        // Debounce: clicks less than 500 ms after the last accepted one are dropped. For example,
        // an accepted click at 10000 ms followed by one at 10300 ms gives a gap of 300 < 500, so
        // the second is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500){
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        when (view.id) {
            R.id.imgClose -> {
                Utility.hideKeyboard(this)
                if (hasUnsavedChanges()) {
                    showDiscardDialog()
                } else {
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                    overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
                }
            }
            R.id.llSaveRT -> {
                // Trimming with it <= ' ' removes spaces and ASCII control characters at both
                // ends. A field of only blanks therefore counts as empty, and nothing happens.
                val nameStr = nameEditText?.text?.trim { it <= ' ' }
                if(!nameStr.isNullOrEmpty()) {
                    val descStr = descEditText?.text?.trim { it <= ' ' }
                    if(!descStr.isNullOrEmpty()){
                        roundTableName = nameEditText?.text?.trim { it <= ' ' }?.toString()
                        roundTableDesc = descEditText?.text?.trim { it <= ' ' }?.toString()
                        // The trimmed values are already stored in the fields above when the
                        // network check fails. The return keeps the activity open.
                        if (!Utility.isNetworkAvailable(this)) {
                            Utility.showToast(this,LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.n_net_st))
                            return
                        }
                        val data = Intent()
                        data.putExtra("name", roundTableName)
                        // Strip leading line whitespace, repeated blanks and trailing whitespace
                        data.putExtra("desc",roundTableDesc?.replace(Regex("(?m)(^\\s+|[\\t\\f ](?=[\\t\\f ])|[\\t\\f ]\$|\\s+\\z)"), ""))
                        // Sends back the same list the bottom-sheet callbacks changed in place.
                        data.putExtra("actionList", actionList)
                        setResult(RESULT_OK, data)
                        finish()
                        overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
                        // finish() does not stop this method, so the analytics event is still sent
                        // after the result is set.
                        val props = Properties()
                        props.put("event_record_screen", "edit_loop")
                        props.put("event_target_screen", "loop_detail")
                        GenuInApplication.getInstance()?.sendEventLogs(this, "Roundtable Edited", props)
                    }
                }
            }
            R.id.llWhoCanSeeLoop -> {
                // Both IDs stay 0 when actionList holds no see action. The loop stops at the first
                // match.
                var seeActionId = 0
                var seeAccessTypeId = 0
                for (action in actionList) {
                    if (isSeeAction(action)) {
                        seeActionId = action.actionId
                        seeAccessTypeId = action.accessTypeId
                        break
                    }
                }
                // No listener is passed here, so this branch never updates actionList or the save
                // button.
                if (isWelcomeLoop) {
                    ModToolsPrivacyManager.openBottomSheetForWelcomeLoopPrivacyOptions(this, allSettingsList, modActionType, seeActionId, seeAccessTypeId)
                } else {
                    ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(this, allSettingsList, modActionType, seeActionId, seeAccessTypeId, object : ModToolsPrivacyOptionListener {
                        override fun onOptionSelected(actionId: Int, accessTypeId: Int) {
                            // The update is wrapped in a lambda so the same code runs either
                            // directly or after confirmation.
                            val applyAction = {
                                for (action in actionList) {
                                    if (action.actionId == actionId) {
                                        action.accessTypeId = accessTypeId
                                        break
                                    }
                                }
                                updateModActionUI()
                                updateSaveButton()
                            }
                            // Only actionId 3 combined with accessTypeId 6 asks for confirmation
                            // first. Cancelling that dialog leaves actionList unchanged.
                            if (actionId == 3 && accessTypeId == 6) {
                                showConfirmDialog { applyAction() }
                            } else {
                                applyAction()
                            }
                        }
                    })
                }
            }
            R.id.llWhoCanPostInLoop -> {
                var postActionId = 0
                var postAccessTypeId = 0
                var seeActionId = 0
                var seeAccessTypeId = 0
                // There is no break here, so if the list holds several see or several post
                // actions, the last of each kind wins.
                for (action in actionList) {
                    if (isPostAction(action)) {
                        postActionId = action.actionId
                        postAccessTypeId = action.accessTypeId
                    } else if (isSeeAction(action)) {
                        seeActionId = action.actionId
                        seeAccessTypeId = action.accessTypeId
                    }
                }
                // This result, not postAccessTypeId, is what the post sheet receives as its
                // current access type.
                val disabledAccessTypeId = ModToolsPrivacyManager.checkForDisabledAccessType(allSettingsList, modActionType, seeActionId, seeAccessTypeId, postActionId, postAccessTypeId)
                if (isWelcomeLoop) {
                    ModToolsPrivacyManager.openBottomSheetForWelcomeLoopPrivacyOptions(this, allSettingsList, modActionType, postActionId, disabledAccessTypeId)
                } else {
                    ModToolsPrivacyManager.openBottomSheetForPrivacyOptions(this, allSettingsList, modActionType, postActionId, disabledAccessTypeId, object : ModToolsPrivacyOptionListener {
                        override fun onOptionSelected(actionId: Int, accessTypeId: Int) {
                            // Post choices are applied at once, with no confirmation step.
                            for (action in actionList) {
                                if (action.actionId == actionId) {
                                    action.accessTypeId = accessTypeId
                                    break
                                }
                            }
                            updateModActionUI()
                            updateSaveButton()
                        }
                    })
                }
            }
        }
    }
    
    /**
     * Save is enabled only when all three hold: trimmed name non-empty, trimmed description
     * non-empty, and hasUnsavedChanges true. Every other case falls through to disable it.
     */
    fun updateSaveButton() {
        val nameStr = nameEditText?.text?.trim { it <= ' ' }
        if (!nameStr.isNullOrEmpty()) {
            val descStr = descEditText?.text?.trim { it <= ' ' }
            if (!descStr.isNullOrEmpty() && hasUnsavedChanges()) {
                saveButton?.setEnableDisable(true)
                return
            }
        }
        saveButton?.setEnableDisable(false)
    }

    private fun updateModActionUI() {
        // Recomputed on every call, so a change to communityType takes effect on the next refresh.
        modActionType = if (communityType == CommunityType.PUBLIC_COMMUNITY.value) 3 else 4
        if (isWelcomeLoop) {
            whoCanSeeArrow?.visibility = View.INVISIBLE
            whoCanPostArrow?.visibility = View.INVISIBLE
        } else {
            whoCanSeeArrow?.visibility = View.VISIBLE
            whoCanPostArrow?.visibility = View.VISIBLE
        }
        val totalActions = actionList.size
        // Each see or post action rewrites its own row, so with duplicates the later entry is what
        // appears. The !! operators need the title views found in onCreate.
        for (i in 0 until totalActions) {
            val actionModel: ActionModel = actionList[i]
            if (isSeeAction(actionModel)) {
                ModToolsPrivacyManager.setModActionUI(this, allSettingsList, modActionType, actionModel.actionId, actionModel.accessTypeId, seeActionTitle!!, seeActionTypeTitle!!, whoCanSeeIcon)
            } else if (isPostAction(actionModel)) {
                ModToolsPrivacyManager.setModActionUI(this, allSettingsList, modActionType, actionModel.actionId, actionModel.accessTypeId, postActionTitle!!, postActionTypeTitle!!, whoCanPostIcon)
            }
        }
    }

    /**
     * Only accessTypeId is recorded for each kind. If a kind is missing, its value stays 0, which
     * matches the 0 default in hasUnsavedChanges.
     */
    private fun captureInitialState() {
        initialName = roundTableName
        initialDesc = roundTableDesc
        for (action in actionList) {
            if (isSeeAction(action)) {
                initialSeeAccessType = action.accessTypeId
            } else if (isPostAction(action)) {
                initialPostAccessType = action.accessTypeId
            }
        }
    }

    /**
     * Action IDs 3 and 4 fill the "who can see" row; 5 and 6 fill the "who can post" row.
     */
    private fun isSeeAction(action: ActionModel): Boolean =
        action.actionId == 3 ||
        action.actionId == 4

    private fun isPostAction(action: ActionModel): Boolean =
        action.actionId == 5 ||
        action.actionId == 6

    /**
     * Checks name, description, see access and post access in that order, and returns true at the
     * first difference. The current text is trimmed before comparison, while the snapshot holds
     * the values exactly as received.
     */
    private fun hasUnsavedChanges(): Boolean {
        val currentName = nameEditText?.text?.trim { it <= ' ' }?.toString()
        if (initialName != currentName) return true
        val currentDesc = descEditText?.text?.trim { it <= ' ' }?.toString()
        if (initialDesc != currentDesc) return true
        var currentSeeAccess = 0
        for (action in actionList) {
            if (isSeeAction(action)) { currentSeeAccess = action.accessTypeId; break }
        }
        if (initialSeeAccessType != currentSeeAccess) return true
        var currentPostAccess = 0
        for (action in actionList) {
            if (isPostAction(action)) { currentPostAccess = action.accessTypeId; break }
        }
        return initialPostAccessType != currentPostAccess
    }

    /**
     * Each call builds a new dialog and stores it in confirmDialog. The cancel button keeps its
     * layout text, and only the discard button finishes the activity.
     */
    private fun showDiscardDialog() {
        confirmDialog = Dialog(this)
        confirmDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog?.setContentView(CoreR.layout.common_simple_dialog_new)
        confirmDialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        confirmDialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        confirmDialog?.show()
        val title = confirmDialog?.findViewById<CustomTextView>(CoreR.id.dialog_title)
        val message = confirmDialog?.findViewById<CustomTextView>(CoreR.id.dialog_message)
        val btnCancel = confirmDialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)
        val btnYes = confirmDialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)
        btnYes?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_discard)
        title?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.dis_ch_pp_t1)
        message?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.dis_ch_pp_st)
        title?.visibility = View.VISIBLE
        btnCancel?.setOnClickListener { confirmDialog?.dismiss() }
        btnYes?.setOnClickListener {
            confirmDialog?.dismiss()
            setResult(RESULT_CANCELED, Intent())
            finish()
            overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
        }
    }

    /**
     * Uses a local dialog instead of confirmDialog. onYes runs only after the dialog is dismissed,
     * and cancel simply closes it.
     */
    private fun showConfirmDialog(onYes: () -> Unit) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(CoreR.layout.common_simple_dialog_new)
        dialog.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
        // The !! operators require the shared layout to contain all four IDs.
        val title = dialog.findViewById<CustomTextView>(CoreR.id.dialog_title)!!
        val message = dialog.findViewById<CustomTextView>(CoreR.id.dialog_message)!!
        val btnCancel = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)!!
        val btnYes = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)!!
        title.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cont_pp_t1)
        message.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cont_pp_st)
        btnYes.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_cntu)
        btnCancel.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_cancel)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnYes.setOnClickListener {
            dialog.dismiss()
            onYes()
        }
    }
}
