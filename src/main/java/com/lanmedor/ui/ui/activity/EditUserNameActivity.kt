/*
 * Runs a screen for changing the user's nickname, seeded from the "userName" intent extra. A text
 * watcher strips characters outside letters, digits, dots and underscores, and rolls back edits
 * that change more than one character at a time. Once the text has at least 3 characters, it posts
 * it to users/validate_nickname and updates the card, tick and messages from the returned code.
 * Done either closes the screen or sends a PATCH whose reply is handled by this activity's own
 * onSuccess and onFailure. onSuccess then caches the new nickname locally and finishes with
 * RESULT_OK.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.ImageUtils
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern
import com.lanmedor.core.R as CoreR

/**
 * Acts as the ResponseListener only for the profile PATCH; the nickname check passes its own
 * anonymous listener, so its replies never reach onSuccess or onFailure below.
 */
class EditUserNameActivity : AppCompatEmbedActivity(), ResponseListener, View.OnClickListener {

    private var backButton: ImageView? = null
    private var doneButton: CustomTextView? = null
    private var hintText: TextView? = null
    private var userNameEditText: EditText? = null
    private var cancelButton: ImageView? = null
    private var validationFailureMsg: TextView? = null
    private var validationSuccessMsg: TextView? = null
    private var userNameCard: MaterialCardView? = null
    private var validTickIcon: ImageView? = null
    /**
     * Holds the path of the most recent request, either the validation path or the profile-update
     * path.
     */
    private var apiEndpoint: String? = null
    /**
     * The nickname on entry; Done compares the text against it to skip the server call when
     * nothing changed.
     */
    private var originalUserName: String? = null
    /**
     * Snapshot taken in beforeTextChanged, restored when an edit is rejected as too large.
     */
    private var previousText: String = ""
    /**
     * The in-flight validation call, kept so each new keystroke can cancel it before starting
     * another.
     */
    private var apiService: BaseAPIService? = null
    /**
     * Elapsed-realtime stamp of the last accepted click, used for the one-second tap debounce in
     * onClick.
     */
    private var lastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, CoreR.color.colorWhite)
        setContentView(R.layout.activity_edit_user_name)

        originalUserName = intent.getStringExtra("userName")

        backButton = findViewById(R.id.ivBack)
        hintText = findViewById(R.id.tvHintText)
        userNameEditText = findViewById(R.id.etText)
        doneButton = findViewById(R.id.tvDone)
        cancelButton = findViewById(R.id.ivCancel)
        userNameCard = findViewById(R.id.cardUserName)
        validTickIcon = findViewById(R.id.ivTick)
        validationSuccessMsg = findViewById(R.id.tvValidationSuccessMsg)
        validationFailureMsg = findViewById(R.id.tvValidationFailureMsg)

        try {
            // Done starts disabled, even for an unchanged name, until a validation reply enables
            // it.
            doneButton?.setEnableDisable(false)
            userNameEditText?.setText(originalUserName)
            // Puts the cursor at the end of the seeded name, or at 0 when the extra is absent.
            userNameEditText?.setSelection(originalUserName?.length ?: 0)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }

        userNameEditText?.addTextChangedListener(object : TextWatcher {
            // Runs before every change, including those from the programmatic setText calls below,
            // so previousText always reflects the text just before the current edit.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any keystroke makes a pending validation obsolete, so it is cancelled and
                // forgotten.
                apiService?.cancelCall()
                apiService = null

                // The difference between replaced and inserted lengths is at most 1 for single-key
                // typing or deleting; e.g. typing one letter gives before=0, count=1, while
                // pasting "ab" gives before=0, count=2 and falls to the rollback branch.
                if (s.isNotEmpty() && (Math.abs(before - count) <= 1)) {
                    // Only letters, digits, dots and underscores are allowed
                    val pattern = Pattern.compile("^[a-zA-Z0-9._]+$")
                    val matcher = pattern.matcher(s.toString())

                    // Filters the whole text rather than the inserted character; typing "-" into
                    // "john" gives "john-", which is rewritten to "john".
                    if (!matcher.matches()) {
                        // The watcher is detached around setText so the rewrite does not re-enter
                        // this callback and loop.
                        userNameEditText?.removeTextChangedListener(this)
                        val newText = s.toString().replace(Regex("[^a-zA-Z0-9._]"), "")
                        userNameEditText?.setText(newText)
                        userNameEditText?.addTextChangedListener(this)
                        userNameEditText?.setSelection(userNameEditText?.text?.length ?: 0)
                    }
                } else if (s.isNotEmpty()) {
                    userNameEditText?.removeTextChangedListener(this)
                    userNameEditText?.setText(previousText)
                    userNameEditText?.addTextChangedListener(this)
                    userNameEditText?.setSelection(userNameEditText?.text?.length ?: 0)
                }

                // The clear icon follows the field's current text, which may differ from s after a
                // rewrite or rollback.
                if (userNameEditText?.text?.isNotEmpty() == true)
                    cancelButton?.visibility = View.VISIBLE
                else
                    cancelButton?.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable) {
                apiService?.cancelCall()
                apiService = null

                // Names shorter than 3 characters are never sent for checking; they just reset the
                // card to its neutral state.
                if (s.length >= 3) {
                    // disable done button immediately
                    doneButton?.setEnableDisable(false)
                    validTickIcon?.visibility = View.GONE
                    validationSuccessMsg?.visibility = View.GONE
                    validationFailureMsg?.visibility = View.GONE
                    userNameCard?.strokeColor = BEColorType.parsedColor(
                        BEColorType.TERTIARY_200.value)

                    // The stored "genu_user" preference is sent as user_id together with the
                    // nickname.
                    val userId = SharedPrefUtils.getStringPreference(this@EditUserNameActivity, "genu_user")
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("nickname", userNameEditText?.text.toString())
                        jsonObject.put("user_id", userId)
                        apiEndpoint = "users/validate_nickname"
                        apiService?.cancelCall()
                        // Passes false for both boolean flags, unlike the profile PATCH, which
                        // passes true for both.
                        apiService = BaseAPIService(this@EditUserNameActivity, apiEndpoint, Utility.getRequestBody(jsonObject.toString()), false, object : ResponseListener {
                            override fun onSuccess(response: String) {
                                try {
                                    val jsonObject = JSONObject(response)
                                    val code = jsonObject.getString("code")
                                    val msg = jsonObject.getString("message")
                                    // Only the three listed codes count as rejections; any other
                                    // code, including one absent from this list, is treated as
                                    // success and enables Done.
                                    when (code) {
                                        "5072" -> {
                                            doneButton?.setEnableDisable(false)
                                            validationSuccessMsg?.visibility = View.GONE
                                            validTickIcon?.visibility = View.GONE
                                            if (!TextUtils.isEmpty(userNameEditText?.text)) cancelButton?.visibility = View.VISIBLE
                                            else cancelButton?.visibility = View.GONE
                                            validationFailureMsg?.visibility = View.VISIBLE
                                            validationFailureMsg?.text = msg
                                            userNameCard?.strokeColor = resources.getColor(CoreR.color.errorMain, null)
                                        }
                                        "5073" -> {
                                            showNameUnavailableError()
                                        }
                                        "5074" -> {
                                            doneButton?.setEnableDisable(false)
                                            validationSuccessMsg?.visibility = View.GONE
                                            validTickIcon?.visibility = View.GONE
                                            if (!TextUtils.isEmpty(userNameEditText?.text)) cancelButton?.visibility = View.VISIBLE
                                            else cancelButton?.visibility = View.GONE
                                            validationFailureMsg?.visibility = View.VISIBLE
                                            validationFailureMsg?.text = msg
                                            userNameCard?.strokeColor = resources.getColor(CoreR.color.errorMain, null)
                                        }
                                        else -> {
                                            doneButton?.setEnableDisable(true)
                                            // On success the clear icon is hidden, even though the
                                            // field still holds text.
                                            cancelButton?.visibility = View.GONE
                                            validationFailureMsg?.visibility = View.GONE
                                            validationSuccessMsg?.visibility = View.VISIBLE
                                            validTickIcon?.visibility = View.VISIBLE
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // A failed validation call leaves the screen in the neutral,
                            // Done-disabled state set before the request.
                            override fun onFailure(error: String) {}
                        }, "POST", false)
                    } catch(e: Exception) {
                        Utility.showLogException(e)
                    }
                } else {
                    resetValidationState()
                }
            }
        })

        // The instruction text is formatted with a members model carrying the original name, so
        // the hint can refer to the current nickname.
        val instructionText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.un_ch_in)
        val memberModel = MembersModel().apply { userName = originalUserName }
        val span = GenuinString.formatSpannableBuilder(this, instructionText, null, BEColorType.SECONDARY_MAIN, false, memberModel)
        hintText?.text = span

        doneButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        backButton?.setOnClickListener(this)

        // System back goes through backManage, which finishes and logs the same close event as the
        // back icon.
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    override fun onClick(v: View) {
        // Debounces all three buttons together: taps at 5000 ms and 5600 ms elapsed time accept
        // only the first, since 600 < 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            lastClickTime = SystemClock.elapsedRealtime()
            when (v.id) {
                R.id.ivBack -> {
                    this@EditUserNameActivity.finish()
                    this@EditUserNameActivity.overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
                    val properties = Properties()
                    properties.put("event_record_screen", "edit_username")
                    properties.put("event_target_screen", "edit_profile")
                    GenuInApplication.instance?.sendEventLogs(this, "Edit User Name Close Clicked", properties)
                }
                R.id.ivCancel -> {
                    // Setting empty text runs the watcher, which hides the clear icon and resets
                    // validation because length 0 is below 3.
                    userNameEditText?.setText("")
                    val properties = Properties()
                    properties.put("event_record_screen", "edit_username")
                    properties.put("event_target_screen", "none")
                    GenuInApplication.instance?.sendEventLogs(this, "Edit User Name Clear Clicked", properties)
                }
                R.id.tvDone -> {
                    // Length is rechecked here, independent of whether validation enabled Done.
                    val userNameLength = userNameEditText?.text.toString().length
                    // Accepts 3 to 25 characters inclusive; the upper bound is enforced only here,
                    // not in the watcher.
                    if (userNameLength in 3..25) {
                        // An unchanged name closes the screen without a request and without
                        // setting a result.
                        if (originalUserName == userNameEditText?.text.toString()) {
                            this@EditUserNameActivity.finish()
                            this@EditUserNameActivity.overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
                        } else {
                            apiEndpoint = "users/update_user_profile"
                            try {
                                val jsonObject = JSONObject()
                                jsonObject.put("nickname", userNameEditText?.text.toString())
                                val userObject = JSONObject()
                                // The body nests the nickname under "user", giving
                                // {"user":{"nickname":"..."}}.
                                userObject.put("user", jsonObject)
                                // Passes this activity as listener, so the reply arrives in
                                // onSuccess or onFailure below.
                                BaseAPIService(this, apiEndpoint, Utility.getRequestBody(userObject.toString()), true, this, "PATCH", true)
                            } catch (e: Exception) {
                                Utility.showLogException(e)
                            }
                        }

                        // The Done event is logged for both the unchanged-name exit and the update
                        // request.
                        val properties = Properties()
                        properties.put("event_record_screen", "edit_username")
                        properties.put("event_target_screen", "edit_profile")
                        GenuInApplication.instance?.sendEventLogs(this, "Edit User Name Done Clicked", properties)
                    } else if (userNameLength == 0) {
                        Utility.showToast(this, LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.n_in))
                    } else {
                        Utility.showToast(this, LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.un_ch_lg))
                    }
                }
            }
        }
    }

    /**
     * Expects the error body as JSON; only code 5198 changes the UI, other codes are ignored and
     * non-JSON text is just logged.
     */
    override fun onFailure(error: String) {
        try {
            val jsonObject = JSONObject(error)
            val errCode = jsonObject.optString("code", "")
            when (errCode) {
                "5198" -> showNameUnavailableError()
            }
        } catch (e: JSONException) {
            Utility.showLogException(e)
        }
    }

    /**
     * Reached only after the nickname PATCH succeeds; the reply must carry data.nickname.
     */
    override fun onSuccess(response: String) {
        Utility.printResponseLog(response)
        try {
            val jsonObject = JSONObject(response)
            val dataObject = jsonObject.getJSONObject("data")
            val nickName = dataObject.getString("nickname")
            // Updates both the standalone "nick_name" preference and the nickname inside the
            // cached "user_object" JSON, so later reads of either see the new name.
            SharedPrefUtils.setStringPreference(this@EditUserNameActivity, "nick_name", nickName)
            val userJson = SharedPrefUtils.getStringPreference(this@EditUserNameActivity, "user_object")
            val userModel = Gson().fromJson(userJson, UserModel::class.java)
            userModel.nickname = nickName
            SharedPrefUtils.setStringPreference(this@EditUserNameActivity, "user_object", Gson().toJson(userModel, UserModel::class.java))
            // The stored QR code image is deleted after the name changes.
            ImageUtils.removeQRCodeFromInternalStorage(this)
            val returnIntent = Intent()
            // RESULT_OK with an empty intent tells the caller a change was saved; the caller must
            // reload the name from preferences.
            setResult(Activity.RESULT_OK, returnIntent)
            this@EditUserNameActivity.finish()
            this@EditUserNameActivity.overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
        } catch (e: JSONException) {
            e.printStackTrace()
            this@EditUserNameActivity.finish()
            this@EditUserNameActivity.overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
        }
    }

    /**
     * Closes without a result, so the caller sees the default result, and logs the same close
     * event as the back icon.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(CoreR.anim.slide_in_left, CoreR.anim.slide_out_right)
        val properties = Properties()
        properties.put("event_record_screen", "edit_username")
        properties.put("event_target_screen", "edit_profile")
        GenuInApplication.instance?.sendEventLogs(this, "Edit User Name Close Clicked", properties)
    }

    /**
     * Neutral state: Done disabled, no verdict shown, default stroke colour; the clear icon is
     * left to onTextChanged.
     */
    private fun resetValidationState() {
        doneButton?.setEnableDisable(false)
        validTickIcon?.visibility = View.GONE
        validationSuccessMsg?.visibility = View.GONE
        validationFailureMsg?.visibility = View.GONE
        userNameCard?.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
    }

    /**
     * Shared by validation code 5073 and PATCH error 5198, so both show the same localized message
     * and error stroke.
     */
    private fun showNameUnavailableError() {
        doneButton?.setEnableDisable(false)
        validationSuccessMsg?.visibility = View.GONE
        validTickIcon?.visibility = View.GONE
        if (!TextUtils.isEmpty(userNameEditText?.text))
            cancelButton?.visibility = View.VISIBLE
        else
            cancelButton?.visibility = View.GONE
        validationFailureMsg?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.un_n_av_err)
        validationFailureMsg?.visibility = View.VISIBLE
        userNameCard?.strokeColor = resources.getColor(CoreR.color.errorMain, null)
    }
}
