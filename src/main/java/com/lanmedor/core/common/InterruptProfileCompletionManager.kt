/*
 * Chooses which profile-completion interruption a user sees and runs them as a chain of bottom
 * sheets. The companion's interruptIfNecessary checks a shared flag. For a logged-in user it then
 * creates a manager whose init shows the first sheet that applies: interest selection, then
 * username, then complete profile. For a logged-out user it starts KSLoginFlow when that is
 * enabled in the brand config. The interest and username sheets clear the flag when done and call
 * interruptIfNecessary again, so the next sheet that applies follows; when none is left, onDismiss
 * runs. The username sheet filters what is typed, checks each name of three or more characters
 * with the server, and PATCHes the chosen name.
 */
package com.lanmedor.core.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.IOnImageUploadListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager
import com.lanmedor.core.databinding.BottomSheetSetUsernameBinding
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.fragment.BottomSheetCategorySelectionFragment
import com.lanmedor.core.ui.fragment.BottomSheetCompleteProfileFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Building an instance shows a sheet straight away. interruptIfNecessary sets the shared flag
 * before it constructs one.
 */
class InterruptProfileCompletionManager(
    val context: Activity,
    val childFragmentManager: FragmentManager,
    val onDismiss: () -> Unit
) {

    /**
     * Holds the latest users/validate_nickname request. cancelCall is called on it at every text
     * change and before a new request is sent.
     */
    private var pendingApiCall: BaseAPIService? = null

    /**
     * Uses the same priority as interruptIfNecessary. Each return@run leaves after the first sheet
     * is shown; if no condition holds, no sheet is shown.
     */
    init { run {
        if (shouldShowInterestSelectionInterruption()) {
            val dialog = BottomSheetCategorySelectionFragment.newInstance()
            dialog.show(childFragmentManager, "categorySelection")
            // The flag is cleared before the re-check because interruptIfNecessary returns false
            // while it is set.
            dialog.setOnComplete {
                setInterruptionFlowActive(false)
                if (!interruptIfNecessary(context, childFragmentManager, onDismiss)) endFlow()
            }
            return@run
        }

        if (shouldShowUserNameInterruption()) {
            showUsernameDialog()
            return@run
        }

        if (shouldShowCompleteProfileInterruption(context)) {
            showCompleteProfileDialog()
            return@run
        }
    } }

    /** Nothing follows this sheet: the flow ends and the host carries on (e.g. the feed plays again). */
    private fun endFlow() {
        // The flag is cleared before onDismiss, so anything the host starts from that callback
        // does not see a flow still running.
        setInterruptionFlowActive(false)
        onDismiss()
    }

    @SuppressLint("SetTextI18n")
    private fun showUsernameDialog() {
        val binding = BottomSheetSetUsernameBinding.inflate(context.layoutInflater)
        val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val currentUserName = Utility.getLoggedInUserName(context)
        val updateFieldState  = UsernameFieldUpdater(binding)
        // setEnabled(true) enables continue; setEnabled(false) disables it through
        // updateFieldState. Either call is skipped once the activity is finishing.
        val setEnabled: (Boolean) -> Unit = UsernameValidityCallback(updateFieldState, binding, this)

        var prevText = ""

        binding.etUsername.setText(currentUserName)

        if (!TextUtils.isEmpty(currentUserName)){
            val counterText = "${currentUserName?.length}/25"
            binding.tvCounter.text = counterText
        }

        // The prefilled current name counts as usable, so continue starts enabled before any edit.
        setEnabled(true)

        // Rejects characters outside [a-zA-Z0-9._] and restores the previous text on multi-character edits
        binding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Snapshot of the text before each edit, used by onTextChanged to undo edits that
                // change the length by more than one.
                prevText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                pendingApiCall?.cancelCall()
                // Typing or deleting one character, or replacing one with another, is treated as a
                // normal edit. Pasting "ab" into an empty field gives before 0 and count 2, a
                // difference of 2, so the paste is undone.
                if (s.isNotEmpty() && abs(before - count) <= 1){
                    val text = s.toString()

                    val validPattern = "^[a-zA-Z0-9._]+$"
                    val isValid = Pattern.compile(validPattern).matcher(text).matches()
                    // The last character inserted by this edit is taken as the new one, wherever
                    // the caret is.
                    val newChar = if (count > 0) text.getOrNull(start + count - 1) else text.lastOrNull()

                    if (!isValid){
                        binding.etUsername.removeTextChangedListener(this)
                        // replace drops every occurrence of newChar; "a-b-" with newChar '-'
                        // becomes "ab". The watcher is detached around setText so this
                        // programmatic change does not re-enter it, and the caret then goes to the
                        // end.
                        binding.etUsername.setText(text.replace(newChar.toString(),""))
                        binding.etUsername.addTextChangedListener(this)
                        binding.etUsername.setSelection(binding.etUsername.text?.length?: 0)
                    }
                }else if (s.isNotEmpty()){
                    binding.etUsername.removeTextChangedListener(
                        this
                    )
                    // Restores the pre-edit text with the watcher detached, for the same reason as
                    // above.
                    binding.etUsername.setText(prevText)
                    binding.etUsername.addTextChangedListener(this)
                    binding.etUsername.setSelection(binding.etUsername.text?.length?: 0)

                }
            }

            override fun afterTextChanged(s: Editable) {
                // Names shorter than three characters never reach the server, and the unchanged
                // current name is enabled without a request. Any other name first disables
                // continue until the server replies.
                if (s.length >= 3 && s.toString() != currentUserName){
                    updateFieldState()

                    val isValidNameCallback: (Boolean) -> Unit =
                        UsernameAvailabilityCallback(setEnabled)
                    val uuid = SharedPrefUtils.getStringPreference(context, "genu_user")
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("nickname", s.toString())
                        jsonObject.put("user_id", uuid)

                        // Any request still pending is cancelled before the new one, so each check
                        // is for the newest text.
                        pendingApiCall?.cancelCall()
                        val requestBody: RequestBody = Utility.getRequestBody(jsonObject.toString())
                        pendingApiCall = BaseAPIService(
                            context,
                            "users/validate_nickname",
                            requestBody,
                            false,
                            object : ResponseListener {
                                override fun onSuccess(response: String) {
                                    try {
                                        val json = JSONObject(response)
                                        val code = json.getString("code")
                                        // The three listed codes make the name unavailable, and
                                        // any other code makes it available. A parse error or
                                        // onFailure leaves continue disabled by the earlier
                                        // updateFieldState.
                                        when (code) {
                                            "5072", "5073", "5074" -> isValidNameCallback(false)
                                            else -> isValidNameCallback(true)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }

                                override fun onFailure(error: String) {}
                            },
                            "POST",
                            false
                        )
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }
                else if (s.toString() == currentUserName){
                    setEnabled(true)
                }else { updateFieldState() }

                // The counter shows length/25, for example "7/25". An empty field shows the
                // localized zero_25 string instead.
                if (binding.etUsername.text?.isNotEmpty() == true){
                    binding.tvCounter.text = "${binding.etUsername.text?.length}/25"
                }else binding.tvCounter.text = context.resources.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it, R.string.zero_25
                    )
                }
            }
        })

        //behaviour on close
        binding.llCloseLayout.setOnClickListener { onCloseClicked(dialog, this, it) }

        // The click handler lives in the companion and is given this binding, manager and dialog.
        binding.btnContinue.setOnClickListener { onContinueClicked(binding, this, dialog, it) }

        //behaviour on cancel
        dialog.setOnCancelListener { di -> onDialogCancel(this@InterruptProfileCompletionManager, di) }
        // Not called for a programmatic dismiss(), only when the user swipes down or touches outside the dialog
        dialog.setOnCancelListener { di -> onDialogDismiss(this@InterruptProfileCompletionManager, di) }

        // SOFT_INPUT_ADJUST_RESIZE shrinks the sheet's window when the keyboard opens, so the
        // field and button stay on screen.
        dialog.window?.let {
            it.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        dialog.show()
    }

    private fun showCompleteProfileDialog() {
        try {
            val dialog = BottomSheetCompleteProfileFragment.newInstance()
            dialog.show(childFragmentManager, "completeProfileDialog")
            // Both outcomes clear the ChangeProfilePhotoManager listener; only success sends the
            // profile-update notification.
            dialog.setImageChangeListenerIfNeeded(object : IOnImageUploadListener {
                override fun onImageUploadSuccess() {
                    Utility.notifyProfileUpdate()
                    ChangeProfilePhotoManager.getInstance()?.setListener(null)
                }

                override fun onImageUploadFailure(error: String?) {
                    ChangeProfilePhotoManager.getInstance()?.setListener(null)
                }
            })
            // The flag is not cleared here, so while it stays set interruptIfNecessary returns
            // false and endFlow runs.
            dialog.setOnDismiss {
                if (!interruptIfNecessary(context, childFragmentManager, onDismiss)) endFlow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Kept in the companion, so the flag is shared by every instance and every caller in the
         * process.
         */
        private var interruptionFlowActive: Boolean = false

        fun getIdleInterruptionTime(): Long {
            // Returns 0 when no brand config is loaded.
            return SDKSettings.getBrandConfigs()?.idleTimeDuration() ?:0
        }

        fun isIdleTimeInterruptionEnabled(): Boolean {
            return SDKSettings.getBrandConfigs()?.isIdleTimeInterruptionEnabled ?:false
        }

        fun isInterruptionFlowActive(): Boolean {
            return interruptionFlowActive
        }

        fun setInterruptionFlowActive(active: Boolean) {
            interruptionFlowActive = active
        }

        /**
         * Logged-in users get the first applicable interruption in this priority:
         *  - interest selection
         *  - username
         *  - complete profile
         * Logged-out users get the login flow if it is enabled.
         *
         * Returns false if none can be presented.
         */
        fun interruptIfNecessary(
            context: Activity, childFragmentManager: FragmentManager, onDismiss: () -> Unit
        ): Boolean {
            // While a flow runs, false tells the caller that nothing new was presented.
            if (isInterruptionFlowActive()) return false

            if (SDKSettings.isLoggedIn(context)) {
                // logged in users
                if ((shouldShowInterestSelectionInterruption() || shouldShowUserNameInterruption() || shouldShowCompleteProfileInterruption(context))){
                    // The flag is set before the constructor shows a sheet; the sheets' own
                    // callbacks clear it later.
                    setInterruptionFlowActive(true)
                    InterruptProfileCompletionManager(context, childFragmentManager, onDismiss)
                    return true
                }
            }
            // logged out users
            else {
                if (SDKSettings.getBrandConfigs()?.isLoginSignupInterruptionEnabled == true){
                    // Cancelling login goes straight to onDismiss. Completing it re-runs this
                    // check, so a newly logged-in user can get the profile sheets. This branch
                    // never sets the flag.
                    KSLoginFlow(context, object : KSLoginResultInterface {
                        override fun onCancel() {
                            onDismiss()
                        }

                        override fun onComplete() {
                            if (!interruptIfNecessary(context, childFragmentManager, onDismiss)){
                                onDismiss()
                            }
                        }
                    }, sourceScreen = "feed", action = "", slugObject = null, epIdentityModel = AppCompatEmbedActivity.getEPIdentityModel(context))
                    // Returns true as soon as login is started, before it has finished.
                    return true
                }
            }
            return false
        }


        /**
         * Returns the configured counter for the interruption that would come next, using the same
         * priority as interruptIfNecessary. It returns -1 when nothing applies or the value is
         * missing. Example: for a logged-in user with interests done and a generated username, it
         * returns userNameInterruptionCounter().
         */
        fun nextInterruptionCounter(context: Activity): Int {
            val brandConfigs = SDKSettings.getBrandConfigs()
            return if (SDKSettings.isLoggedIn(context)) {
                if (shouldShowInterestSelectionInterruption()) brandConfigs?.interestSelectionInterruptionCounter()?:-1
                else if (shouldShowUserNameInterruption()) brandConfigs?.userNameInterruptionCounter()?:-1
                else if (shouldShowCompleteProfileInterruption(context)) brandConfigs?.completeProfileInterruptionCounter()?:-1
                else -1
            }else if (SDKSettings.getBrandConfigs()?.isLoginSignupInterruptionEnabled == true){
                brandConfigs?.loginSignupInterruptionCounter()?:-1
            }else -1

        }

        private fun onDialogDismiss(
            interruptProfileCompletionManager: InterruptProfileCompletionManager, di: DialogInterface
        ) {
            // Ends the flow: clears the flag, then calls onDismiss.
            interruptProfileCompletionManager.endFlow()
        }

        private fun onDialogCancel(
            interruptProfileCompletionManager: InterruptProfileCompletionManager, di: DialogInterface
        ) {
           // Calls onDismiss without clearing the flag.
           interruptProfileCompletionManager.onDismiss()
        }

        // triggered onClick for continue btn
        private fun onContinueClicked(
            binding: BottomSheetSetUsernameBinding,
            interruptProfileCompletionManager: InterruptProfileCompletionManager,
            dialog: BottomSheetDialog,
            view: View
        ) {
            // Needs at least three characters. A name of only spaces, such as "   ", passes this
            // check but is empty after trim, so no request is sent.
            if ((binding.etUsername.text?.length ?: 0) >= 3) {
                val onComplete: (success: Boolean) -> Unit =
                    ProfileUpdateCallback(
                        binding,
                        interruptProfileCompletionManager,
                        dialog
                    )

                val newName = binding.etUsername.text.toString().trim()

                val userObject = JSONObject()
                if (!TextUtils.isEmpty(newName)) {
                    userObject.put("nickname", newName)
                }
                if (userObject.length() > 0) {
                    val jsonObject = JSONObject()
                    jsonObject.put("user", userObject)
                    val requestBody: RequestBody = Utility.getRequestBody(jsonObject.toString())
                    BaseAPIService(interruptProfileCompletionManager.context,
                        "users/update_user_profile",
                        requestBody,
                        true,
                        object : ResponseListener {
                            // The server's returned nickname, not the typed one, is stored both in
                            // nick_name and in the cached user_object JSON. isUsernameGenerated is
                            // set to false in that object and in SDKSettings, so
                            // shouldShowUserNameInterruption returns false from then on.
                            override fun onSuccess(response: String) {
                                if (!TextUtils.isEmpty(newName)) {
                                    val json = JSONObject(response)
                                    val data = json.getJSONObject("data")
                                    val newName = data.getString("nickname")
                                    SharedPrefUtils.setStringPreference(
                                        interruptProfileCompletionManager.context,
                                        "nick_name",
                                        newName
                                    )
                                    val userInfo: String = SharedPrefUtils.getStringPreference(
                                        interruptProfileCompletionManager.context,
                                        "user_object"
                                    )
                                    val userObj = Gson().fromJson(
                                        userInfo,
                                        UserModel::class.java
                                    )
                                    userObj.nickname = newName
                                    userObj.isUsernameGenerated = false
                                    val userObject: String = Gson().toJson(
                                        userObj, UserModel::class.java
                                    )
                                    SharedPrefUtils.setStringPreference(
                                        interruptProfileCompletionManager.context,
                                        "user_object",
                                        userObject
                                    )
                                    SDKSettings.isUsernameGenerated = false
                                }
                                onComplete(true)
                            }

                            override fun onFailure(error: String) {
                                onComplete(false)
                            }
                        },
                        "PATCH",
                        true
                    )
                }
            }
        }

        // triggered onClick for close btn
        private fun onCloseClicked(
            dialog: BottomSheetDialog, manager: InterruptProfileCompletionManager, view: View
        ) {
            // The sheet is dismissed first, then endFlow clears the flag and notifies the host.
            dialog.dismiss()
            manager.endFlow()
        }

        fun shouldShowInterestSelectionInterruption(): Boolean {
            // True only while onboarding topic selection is not done and the brand config enables
            // this interruption.
            return !SDKSettings.isOnboardingTopicSelectionDone && SDKSettings.getBrandConfigs()?.isInterestSelectionInterruptionEnabled == true
        }

        fun shouldShowUserNameInterruption(): Boolean {
            // True only for a generated username when the brand config enables this interruption.
            return SDKSettings.isUsernameGenerated && SDKSettings.getBrandConfigs()?.isUserNameInterruptionEnabled == true
        }

        fun shouldShowCompleteProfileInterruption(context: Activity): Boolean {
            // True only while the SDK profile is incomplete and the brand config enables this
            // interruption.
            return !Utility.isSDKProfileComplete(
                context
            ) && SDKSettings.getBrandConfigs()?.isCompleteProfileInterruptionEnabled == true
        }
    }
}

/** Puts the username sheet back to "not checked yet": continue waits for an available name. */
class UsernameFieldUpdater(private val binding: BottomSheetSetUsernameBinding) : () -> Unit {
    override fun invoke() {
        binding.btnContinue.setEnableDisable(false)
    }
}

/** Continue follows the name's state: enabled for a usable name, else the field goes back to unchecked. */
class UsernameValidityCallback(
    private val updateFieldState: () -> Unit,
    private val binding: BottomSheetSetUsernameBinding,
    private val manager: InterruptProfileCompletionManager
) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        // A reply that arrives after the activity starts finishing changes nothing.
        if (manager.context.isFinishing) return
        if (valid) binding.btnContinue.setEnableDisable(true) else updateFieldState()
    }
}

/** The server's answer on a typed name (users/validate_nickname): available or taken. */
class UsernameAvailabilityCallback(private val setEnabled: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        setEnabled(available)
    }
}

/** The new name was saved: the sheet closes and the next interruption (if any) follows; on failure continue can be tried again. */
class ProfileUpdateCallback(
    private val binding: BottomSheetSetUsernameBinding,
    private val manager: InterruptProfileCompletionManager,
    private val dialog: BottomSheetDialog
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            // On failure, continue is enabled again so the user can retry; the sheet stays open.
            binding.btnContinue.setEnableDisable(true)
            return
        }
        Utility.notifyProfileUpdate()
        dialog.dismiss()
        // The flag is cleared before the re-check, or interruptIfNecessary would return false at
        // once.
        InterruptProfileCompletionManager.setInterruptionFlowActive(false)
        if (!InterruptProfileCompletionManager.interruptIfNecessary(manager.context, manager.childFragmentManager, manager.onDismiss)) {
            manager.onDismiss()
        }
    }
}
