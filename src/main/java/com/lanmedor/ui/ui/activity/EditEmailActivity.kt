/*
 * Lets the signed-in user type a new email address, asks the server to send a one-time code to it,
 * then opens VerifyEmailPhoneActivity and closes with RESULT_OK when that screen returns OK.
 * onCreate inflates the layout and calls prepareViews, which reads the cached user object and the
 * "currentEmail" extra to set the starting text, the verified notice and the Continue button. A
 * TextWatcher keeps the button, the clear icon and the notice in step as the user types. Tapping
 * Continue validates the address, logs events and posts the encrypted email. Success launches
 * verification through resultLauncher, and failure turns known server codes into inline errors.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinHandler
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityEditEmailBinding
import com.google.gson.Gson
import org.json.JSONObject

class EditEmailActivity : AppCompatEmbedActivity(), View.OnClickListener {

    /**
     * Stays null until registerResultLauncher runs; onSuccess launches through ?. so a null
     * launcher means nothing opens.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Baseline for isAnyThingChanged, taken from the "currentEmail" extra rather than the cached
     * user; it is null when the extra is absent.
     */
    private var originalEmail: String? = ""
    private var enteredEmail = ""
    private var emailVerified = false
    private var marketingSubscribed = false
    /**
     * True when the cached user has no email; it is passed on as the "isAdded" extra so the verify
     * screen can tell adding from changing.
     */
    private var emailMissing = false
    private lateinit var binding: ActivityEditEmailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prepareViews()
        setOnClickListeners()
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why this happens in onCreate.
        registerResultLauncher()
        // System back behaves the same as tapping llBack: it finishes with the same slide-out
        // animation.
        onBackPressedDispatcher.addCallback(this) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Trims the text and compares it with originalEmail. When originalEmail is null, any text,
     * even an empty string, counts as changed because null != "".
     */
    private fun isAnyThingChanged(): Boolean {
        val email = binding.etEmail.text.toString().trim { it <= ' ' }
        return originalEmail != email
    }

    fun prepareViews() {
        val userObjectString = SharedPrefUtils.getStringPreference(this, "user_object")
        // The parsed model is used without a null check, so this needs "user_object" to hold valid
        // user JSON.
        val userModel = Gson().fromJson(userObjectString, UserModel::class.java)
        if (TextUtils.isEmpty(userModel.email)) {
            emailMissing = true
        }
        emailVerified = userModel.isEmailVerified
        marketingSubscribed = userModel.isMarketingSubscription
        if (emailVerified) {
            binding.tvEditEmailDesc.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vrd_t1)
            binding.tvEmailAlreadyVerified.visibility = View.VISIBLE
            binding.tvEmailAlreadyVerified.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vrd_info)
        } else {
            binding.tvEditEmailDesc.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vrfy_em_in)
            binding.tvEmailAlreadyVerified.visibility = View.GONE
        }
        binding.checkboxMarketing.isChecked = marketingSubscribed
        originalEmail = intent.getStringExtra("currentEmail")
        binding.etEmail.setText(originalEmail)
        binding.etEmail.setSelection(binding.etEmail.text?.length ?: 0)
        // A verified email keeps Continue disabled until the text differs. An unverified one
        // enables it at once, so a code can be requested for the current address unchanged.
        if (emailVerified) {
            binding.btnContinue.setEnableDisable(false)
        } else {
            binding.btnContinue.setEnableDisable(true)
        }
        val etSelectedText = binding.etEmail.text
        // Uses GONE at start, while the watcher below uses INVISIBLE when the text is cleared, so
        // the icon's layout space differs between the two cases.
        binding.ivClearText.visibility = if (etSelectedText != null && etSelectedText.isNotEmpty()) View.VISIBLE else View.GONE
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Any edit clears a previous error, hiding the message and resetting the field border
            // to TERTIARY_200.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                binding.tvEmailError.visibility = View.GONE
                binding.cvEmail.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            }

            override fun afterTextChanged(editable: Editable?) {
                // For a verified email, the notice switches to em_vfy_info formatted with
                // originalEmail while the text differs. It switches back to em_vrd_info once the
                // text matches again.
                if (emailVerified && isAnyThingChanged()) {
                    val spannableBuilder = GenuinString.formatSpannableBuilder(
                        this@EditEmailActivity, LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vfy_info), null,
                        BEColorType.SECONDARY_MAIN, false, originalEmail
                    )
                    binding.tvEmailAlreadyVerified.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
                } else if (emailVerified) {
                    binding.tvEmailAlreadyVerified.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vrd_info)
                }
                if (!emailVerified) binding.btnContinue.setEnableDisable(true)
                else {
                    val isAnyThingChanged = isAnyThingChanged()
                    binding.btnContinue.setEnableDisable(isAnyThingChanged)
                }
                // An empty field overrides the rules above and disables Continue. The check is not
                // trimmed, so whitespace-only text leaves the button enabled and is rejected by
                // the regex on click.
                if (binding.etEmail.text.toString() == "") {
                    binding.btnContinue.setEnableDisable(false)
                    binding.ivClearText.visibility = View.INVISIBLE
                } else binding.ivClearText.visibility = View.VISIBLE
            }
        })
        // Done submits only while Continue is enabled. Returning false lets the IME's default Done
        // handling still run.
        binding.etEmail.setOnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.btnContinue.isEnabled) {
                binding.btnContinue.performClick()
            }
            false
        }
    }

    fun setOnClickListeners() {
        binding.llBack.setOnClickListener(this)
        binding.btnContinue.setOnClickListener(this)
        binding.ivClearText.setOnClickListener(this)
        binding.tvMarketing.setOnClickListener(this)
    }

    fun registerResultLauncher() {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> handleActivityResult(result) }
    }

    /**
     * Only RESULT_OK is handled; any other result leaves this screen open for another try.
     */
    private fun handleActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            RESULT_OK -> {
                // Passes an empty Intent, so the caller learns of success but receives no data.
                setResult(RESULT_OK, Intent())
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    override fun onClick(v: View) {
        if (v === binding.tvMarketing) {
            // Tapping the label toggles the checkbox, so the text acts as part of the control.
            binding.checkboxMarketing.toggle()
        } else if (v === binding.ivClearText) {
            // Clearing the text fires the watcher, which disables Continue and hides this icon.
            binding.etEmail.setText("")
        } else if (v === binding.llBack) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else if (v === binding.btnContinue) {
            enteredEmail = binding.etEmail.text.toString().trim()
            marketingSubscribed = binding.checkboxMarketing.isChecked
            if (!enteredEmail.matches("^[\\w.+-]+@([\\w-]+\\.)+[\\w-]{2,63}+$".toRegex()) || enteredEmail == "") {
                binding.tvEmailError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_v_err)
                binding.tvEmailError.setVisibility(View.VISIBLE)
                binding.cvEmail.strokeColor = resources.getColor(R.color.errorMain, null)
                binding.btnContinue.setEnableDisable(false)
            } else {
                Utility.hideKeyboard(this, binding.etEmail)
                //events
                val eventProperties: HashMap<String, Any> = HashMap()
                eventProperties["event_record_screen"] = "edit_email"
                eventProperties["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(this, "Email Inserted", eventProperties)
                eventProperties["method"] = "email"
                GenuInApplication.getInstance()?.sendEventLogs(this, "OTP Requested", eventProperties)
                val body = JSONObject()
                // The raw address is never put in the body; only the GenuinHandler-encrypted form
                // is sent, together with the stored "device_token" as encrypted_device_id.
                val encryptedEmail: String = GenuinHandler.getInstance().encrypt(this, enteredEmail)
                val deviceToken: String = SharedPrefUtils.getStringPreference(this, "device_token")
                body.put("email", encryptedEmail)
                body.put("encrypted_device_id", deviceToken)
                body.put("is_update_flow", true)
                body.put("user_id", Utility.getLoggedInUserId(this))
                BaseAPIService(this, "auth/signinup/code", body.toString(), true, object :ResponseListener{
                    override fun onSuccess(data: String?) {
                        //events
                        val eventProperties: HashMap<String, Any> = HashMap()
                        eventProperties["event_record_screen"] = "edit_email"
                        eventProperties["event_target_screen"] = "none"
                        eventProperties["method"] = "email"
                        GenuInApplication.getInstance()?.sendEventLogs(
                            this@EditEmailActivity, "OTP Sent", eventProperties
                        );
                        // enteredEmail is sent in plain form to the verify screen alongside the
                        // server response, so the next screen receives both.
                        val intent = Intent(this@EditEmailActivity, VerifyEmailPhoneActivity::class.java)
                        intent.putExtra("response", data)
                        intent.putExtra("isEmail", true)
                        intent.putExtra("isAdded", emailMissing)
                        intent.putExtra("email", enteredEmail)
                        // Launching through resultLauncher routes the verify screen's result to
                        // handleActivityResult.
                        resultLauncher?.launch(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }

                    override fun onFailure(data: String?) {
                        try {
                            // A null body makes data!! throw. This, any JSON parse error and a
                            // missing "code" are all caught below, so the screen shows nothing.
                            val jObj: JSONObject = JSONObject(data!!)
                            if (jObj.getString("code") == "5205") {
                                binding.tvEmailError.setVisibility(View.VISIBLE)
                                binding.cvEmail.strokeColor = resources.getColor(R.color.errorMain, null)
                                binding.tvEmailError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_as_err)
                                binding.btnContinue.setEnableDisable(false)
                            } else if (jObj.getString("code") == "5174") {
                                val jObjData: JSONObject? = jObj.optJSONObject("data")
                                if (jObjData != null) {
                                    // optInt gives 0 when the key is missing. Values of 60 or
                                    // more, such as 90, go through formatMinutesSeconds, while
                                    // smaller ones, such as 45, go through formatSeconds. Both
                                    // results fill the same ty_af_min text.
                                    val retryTime = jObjData.optInt("retryTime")
                                    binding.tvEmailError.setVisibility(View.VISIBLE)
                                    binding.cvEmail.strokeColor = resources.getColor(R.color.errorMain, null)
                                    val time: String
                                    if (retryTime >= 60) {
                                        time = Utility.formatMinutesSeconds(retryTime)
                                        binding.tvEmailError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.ty_af_min, time)
                                    } else {
                                        time = Utility.formatSeconds(retryTime)
                                        binding.tvEmailError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.ty_af_min, time)
                                    }
                                }
                            } else if (jObj.getString("code") == "5114") {
                                binding.tvEmailError.setVisibility(View.VISIBLE)
                                binding.cvEmail.strokeColor = resources.getColor(R.color.errorMain, null)
                                binding.tvEmailError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_v_err)
                                binding.btnContinue.setEnableDisable(false)
                            }
                        } catch (e: Exception) {}
                    }
                }, "V4_POST", true)
            }
        }
    }
}
