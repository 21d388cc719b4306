package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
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
import com.lanmedor.core.ui.customview.countrypicker.Country
import com.lanmedor.ui.databinding.ActivityEditPhoneBinding
import com.google.gson.Gson
import org.json.JSONObject

class EditPhoneActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Set in onCreate before any other view setup and read by every later method, so none of them
     * may run before onCreate.
     */
    private lateinit var binding: ActivityEditPhoneBinding
    /**
     * True when the stored user has no phone number. It is passed to the verification screen as
     * "isAdded".
     */
    private var isPhoneAdded = false
    /**
     * Stays null until registerResultLauncher runs. The launch in sendOtpRequest uses a safe call,
     * so a null launcher means nothing is opened.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Comes from the "currentPhone" extra. isAnyThingChanged compares it with the digits in the
     * field to decide whether the user typed something new.
     */
    private var currentPhone: String? = ""
    /**
     * Starts as the "countryCodeWithPlus" extra. When no phone is stored, syncCountryCode replaces
     * it with the picker's selection.
     */
    private var countryCode: String? = ""
    /**
     * Holds the stored number as formatted by Utility. It is only assigned when a stored phone
     * exists, and it is shown inside the changed-number message.
     */
    private var formattedPhone: String = ""
    /**
     * At first this holds the stored phone from "user_object". Tapping continue overwrites it with
     * the typed digits, and sendOtpRequest then sends those digits.
     */
    private var phoneNumber: String = ""

    /**
     * Order matters: the binding must exist before prepareViews and setOnClickListeners touch
     * views. The AndroidX result API also requires registerResultLauncher to run here, before the
     * activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditPhoneBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        prepareViews()
        setOnClickListeners()
        registerResultLauncher()
        // System back gets the same finish and slide animation as the llBack button in onClick.
        onBackPressedDispatcher.addCallback(this) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

    }

    /**
     * Fills the form from the stored user and the intent extras, then attaches the watchers that
     * keep the message, error state and continue button in sync with the field.
     */
    fun prepareViews() {
        val userModel = Gson().fromJson<UserModel>(
            SharedPrefUtils.getStringPreference(this@EditPhoneActivity, "user_object"),
            UserModel::class.java
        )
        phoneNumber = userModel.phone ?: ""

        currentPhone = intent.getStringExtra("currentPhone")
        countryCode = intent.getStringExtra("countryCodeWithPlus")

        // An empty stored phone marks this as adding a number rather than replacing one. That flag
        // is forwarded later as "isAdded".
        if (TextUtils.isEmpty(phoneNumber))
            isPhoneAdded = true

        binding.codePicker.setCodeTextView(binding.txtCountryCode);
        binding.codePicker.registerCarrierNumberEditText(binding.etMobileNo);
        binding.codePicker.setNumberAutoFormattingEnabled(true);
        // The picker drives txtCountryCode and formats the digits typed into etMobileNo.
        binding.codePicker.ePIdentityModel = getEPIdentityModel();

        if (!TextUtils.isEmpty(phoneNumber)) {
            binding.tvEditPhoneDesc.text =
                LanguageManager.getStringFromKeyResourceId(this@EditPhoneActivity.resources, R.string.ph_t1)
            binding.tvPhoneAlreadyVerified.visibility = View.VISIBLE
            binding.tvPhoneAlreadyVerified.text = LanguageManager.getStringFromKeyResourceId(
                this@EditPhoneActivity.resources, R.string.ph_vrfyd
            )
            formattedPhone = Utility.getFormattedNumber(this, phoneNumber)
            // Prefixing "+" lets the stored digits be matched to a country.
            val country = Country.getCountryForNumber(this, "+${phoneNumber}")
            binding.codePicker.setSelectedCountry(country)
            // Drops the first phoneCode.length - 1 characters of the stored number. For example, a
            // phoneCode three characters long removes two leading digits, and the rest fills the
            // field.
            binding.etMobileNo.setText(phoneNumber.substring(country.phoneCode.length - 1))
            // Puts the cursor at the end of the prefilled text.
            binding.etMobileNo.setSelection(binding.etMobileNo.length())
        } else {
            binding.tvEditPhoneDesc.text =
                LanguageManager.getStringFromKeyResourceId(this@EditPhoneActivity.resources, R.string.vrfy_ph_st)
            binding.tvPhoneAlreadyVerified.visibility = View.GONE
            // Deferred onto the view's message queue, so countryCode is read after onCreate's
            // setup of the picker has run.
            binding.codePicker.post(Runnable { syncCountryCode(this.binding) })
        }
        // Continue starts disabled. Only afterTextChanged can enable it, once the field holds a
        // valid number that differs from the current one.
        binding.btnContinue.setEnableDisable(false)
        if ((binding.etMobileNo.text?.length ?: 0) > 0)
            binding.ivClearText.visibility = View.VISIBLE
        else binding.ivClearText.visibility = View.GONE

        binding.etMobileNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears an earlier error: it hides the message and resets the card
                // stroke from errorMain back to TERTIARY_200.
                binding.txtInvalidPhoneError.visibility = View.GONE
                binding.cvPhone.setStrokeColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
            }

            override fun afterTextChanged(s: Editable?) {
                // A changed number shows the vrfy_n_pho message with formattedPhone highlighted.
                // An unchanged number restores ph_vrfyd, but only if a current phone was passed
                // in.
                if (isAnyThingChanged()) {
                    val spanBuilder = GenuinString.formatSpannableBuilder(
                        this@EditPhoneActivity,
                        LanguageManager.getStringFromKeyResourceId(
                            this@EditPhoneActivity.resources,
                            R.string.vrfy_n_pho
                        ),
                        null,
                        BEColorType.SECONDARY_MAIN,
                        false,
                        formattedPhone
                    )
                    binding.tvPhoneAlreadyVerified.setText(spanBuilder, TextView.BufferType.SPANNABLE);
                } else if (!TextUtils.isEmpty(currentPhone)) {
                    binding.tvPhoneAlreadyVerified.text = LanguageManager.getStringFromKeyResourceId(
                        this@EditPhoneActivity.resources,
                        R.string.ph_vrfyd
                    )
                }

                // Both checks must pass. For example, "(555) 123-4567" strips to 10 digits, which
                // is valid, yet it still stays disabled if it equals currentPhone and the country
                // code is unchanged.
                if (isValidMobile("${binding.etMobileNo.text.toString().trim()}".replace("[^0-9]+".toRegex(), "")) && isAnyThingChanged())
                    setButtonEnableDisable(true)
                else setButtonEnableDisable(false)

                // An empty field always disables continue, even after the check above. INVISIBLE
                // keeps the clear icon's space, whereas the initial setup used GONE.
                if (binding.etMobileNo.text.toString() != "") {
                    binding.ivClearText.visibility = View.VISIBLE
                } else {
                    setButtonEnableDisable(false)
                    binding.ivClearText.visibility = View.INVISIBLE
                }
            }
        })

        binding.etMobileNo.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's Done action acts like tapping continue, but only while the button
                // is enabled. Returning false lets the editor's default handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (binding.btnContinue.isEnabled)
                        binding.btnContinue.performClick()
                }
                return false
            }
        })
    }

    /**
     * The picker is passed in as a parameter, but the result is stored in the activity's
     * countryCode field.
     */
    private fun syncCountryCode(binding: ActivityEditPhoneBinding) {
        countryCode = binding.codePicker.getSelectedCountryCode();
    }

    fun setOnClickListeners() {
        binding.llBack.setOnClickListener(this);
        binding.btnContinue.setOnClickListener(this);
        binding.ivClearText.setOnClickListener(this);
    }

    /**
     * The callback routes the verification screen's result to handleOtpResult.
     */
    fun registerResultLauncher() {
        // Initialize the ActivityResultLauncher
        resultLauncher =
            registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                handleOtpResult(
                    result
                )
            }
    }

    /**
     * Only RESULT_OK closes this screen and passes OK back to its caller. Any other result leaves
     * the user here to try again.
     */
    private fun handleOtpResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent())
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Views are matched by identity against the three views registered in setOnClickListeners. Any
     * other view is ignored.
     */
    override fun onClick(view: View?) {
        if (view == binding.ivClearText) {
            // Clearing the text also fires the TextWatcher, which disables continue and hides this
            // icon.
            binding.etMobileNo.setText("");
        } else if (view == binding.llBack) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (view == binding.btnContinue) {
            // Keeps only the digits, so "555-123-4567" becomes "5551234567". That value is what
            // sendOtpRequest sends.
            phoneNumber = "${
                binding.etMobileNo.text.toString().trim()
            }".replace("[^0-9]+".toRegex(), "");

            // This repeats isValidMobile's 9 to 13 digit range. An 8-digit entry shows en_v_ph,
            // turns the stroke to errorMain and disables continue.
            if (
                TextUtils.isEmpty(phoneNumber)
                || phoneNumber.length < 9
                || phoneNumber.length > 13
            ) {
                binding.txtInvalidPhoneError.text =
                    LanguageManager.getStringFromKeyResourceId(this@EditPhoneActivity.resources, R.string.en_v_ph)
                binding.txtInvalidPhoneError.visibility = View.VISIBLE;
                binding.cvPhone.setStrokeColor(this@EditPhoneActivity.resources.getColor(R.color.errorMain, null))
                setButtonEnableDisable(false)
                return
            } else {
                Utility.hideKeyboard(this, binding.etMobileNo);
                sendOtpRequest();
                return
            }
        }
    }

    /**
     * Returns false only when both the digits in the field equal currentPhone and the picker's
     * code equals countryCode. A change in either one counts as changed.
     */
    private fun isAnyThingChanged(): Boolean {
        val codeNumber = binding.etMobileNo.text.toString().trim()
        return !(currentPhone == codeNumber.replace("[^0-9]+".toRegex(), "")
                && countryCode == binding.codePicker.getSelectedCountryCode())
    }

    private fun isValidMobile(phone: String): Boolean {
        // Accepts 9 to 13 characters. Callers pass digits only, so the limits count digits.
        return if (TextUtils.isEmpty(phone)) false else phone.length >= 9 && phone.length <= 13
    }

    /**
     * Called only from the success callback, after the server accepts the code request.
     */
    private fun sendOtpSentLogs() {
        val eventItems: HashMap<String, Any> = HashMap<String, Any>()
        eventItems.put("event_record_screen", "edit_phone")
        eventItems.put("event_target_screen", "none")
        eventItems.put("method", "phone")
        val appInstance: GenuInApplication? =
            GenuInApplication.getInstance()
        appInstance?.sendEventLogs(
            this@EditPhoneActivity,
            "OTP Sent",
            eventItems
        )
    }

    private fun setButtonEnableDisable(isEnabled: Boolean) {
        binding.btnContinue.setEnableDisable(isEnabled)
    }

    /**
     * Logs two events, then posts the encrypted full number to "auth/signinup/code". On success it
     * opens VerifyEmailPhoneActivity; on failure it shows an error that depends on the server's
     * code.
     */
    fun sendOtpRequest() {
        val eventItems: HashMap<String, Any> = HashMap<String, Any>()
        eventItems.put("event_record_screen", "edit_phone")
        eventItems.put("event_target_screen", "none")
        var appInstance: GenuInApplication? =
            GenuInApplication.getInstance()
        appInstance?.sendEventLogs(
            this@EditPhoneActivity,
            "Phone Number Inserted",
            eventItems
        )
        // The same map is reused, so "OTP Requested" carries the two screen keys plus "method".
        eventItems.put("method", "phone")
        appInstance =
            GenuInApplication.getInstance()
        appInstance?.sendEventLogs(
            this@EditPhoneActivity,
            "OTP Requested",
            eventItems
        )
        // Built from the picker's current code, not the countryCode field, followed by the digits
        // saved in onClick.
        val phone: String =
            "${binding.codePicker.getSelectedCountryCode()}${this@EditPhoneActivity.phoneNumber}"
        val parameters: String =
            JSONObject().apply {
                // Only the encrypted form of the number goes into the request body. It is sent
                // with the stored device token and the logged-in user id.
                val encryptedPhoneNumber: String? =
                    GenuinHandler.getInstance().encrypt(this@EditPhoneActivity, phone)
                val deviceToken: String? =
                    SharedPrefUtils.getStringPreference(this@EditPhoneActivity, "device_token")
                put("phoneNumber", encryptedPhoneNumber)
                put("encrypted_device_id", deviceToken)
                // Flags the request as an update of an existing account's phone.
                put("is_update_flow", true)
                put("user_id", Utility.getLoggedInUserId(this@EditPhoneActivity))
            }.toString()
        BaseAPIService(
            this@EditPhoneActivity,
            "auth/signinup/code",
            parameters,
            true,
            object : ResponseListener {
                override fun onSuccess(response: String?) {
                    try {
                        sendOtpSentLogs()

                        // Drops the first character of the combined code-and-number string before
                        // formatting it for display on the next screen.
                        val pureNumber = phone.substring(1)
                        val formattedNumber = Utility.getFormattedNumber(
                            this@EditPhoneActivity,
                            pureNumber
                        )
                        val intent =
                            Intent(this@EditPhoneActivity, VerifyEmailPhoneActivity::class.java)
                        // The raw server response is forwarded untouched for the verification
                        // screen to use.
                        intent.putExtra("response", response)
                        intent.putExtra("isEmail", false)
                        intent.putExtra("isAdded", isPhoneAdded)
                        intent.putExtra("phone", formattedNumber)
                        // Launched through the registered launcher so that handleOtpResult
                        // receives the outcome.
                        resultLauncher?.launch(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String?) {
                    try {
                        // A null or non-JSON error throws here, and the catch below shows the
                        // unable-to-send message.
                        val errObject = JSONObject(error!!)
                        // Code "5262" shows the ph_al_ass message and disables continue, so the
                        // same number cannot be resubmitted without editing it.
                        if (errObject.getString("code") == "5262") {
                            val res = this@EditPhoneActivity.resources
                            binding.txtInvalidPhoneError.visibility = View.VISIBLE
                            binding.cvPhone.setStrokeColor(
                                resources.getColor(
                                    R.color.errorMain, null
                                )
                            )
                            binding.txtInvalidPhoneError.text =
                                LanguageManager.getStringFromKeyResourceId(res, R.string.ph_al_ass)
                            setButtonEnableDisable(false)
                        } else if (errObject.getString("code") == "5174") {
                            val dataObject = errObject.optJSONObject("data")
                            if (dataObject != null) {
                                val res = this@EditPhoneActivity.resources
                                val retryTime = dataObject.optInt("retryTime")
                                binding.txtInvalidPhoneError.visibility = View.VISIBLE
                                binding.cvPhone.setStrokeColor(
                                    resources.getColor(
                                        R.color.errorMain, null
                                    )
                                )
                                // With 60 seconds or more, the minutes format is used: 90 goes to
                                // ty_af_min with formatMinutesSeconds(90). With 45, the seconds
                                // format ty_af_sec is used instead.
                                if (retryTime >= 60)
                                    binding.txtInvalidPhoneError.text =
                                        LanguageManager.getStringFromKeyResourceId(
                                            res,
                                            R.string.ty_af_min,
                                            Utility.formatMinutesSeconds(retryTime)
                                        )
                                else binding.txtInvalidPhoneError.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        res,
                                        R.string.ty_af_sec,
                                        Utility.formatSeconds(retryTime)
                                    )
                            }
                        } else if (errObject.getString("code") == "5263") {
                            // Code "5263" shares the unable-to-send message with the parse-failure
                            // path below.
                            showUnableToSendOtp()
                        } else {
                            // Any other code is treated as an invalid number: it shows en_v_ph,
                            // the error stroke, and disables continue.
                            val res = this@EditPhoneActivity.resources
                            binding.txtInvalidPhoneError.visibility = View.VISIBLE
                            binding.cvPhone.setStrokeColor(
                                resources.getColor(
                                    R.color.errorMain, null
                                )
                            )
                            binding.txtInvalidPhoneError.text =
                                LanguageManager.getStringFromKeyResourceId(res, R.string.en_v_ph)
                            setButtonEnableDisable(false)
                        }
                    } catch (e: Exception) {
                        showUnableToSendOtp()
                    }
                }
            },
            "V4_POST",
            true
        )
    }

    /**
     * Shows una_s_co_num with the error stroke. Unlike the other error paths, it leaves continue
     * enabled, so the user can retry without editing.
     */
    private fun showUnableToSendOtp() {
        binding.cvPhone.setStrokeColor(resources.getColor(R.color.errorMain, null))
        binding.txtInvalidPhoneError.text = LanguageManager.getStringFromKeyResourceId(
            this@EditPhoneActivity.resources,
            R.string.una_s_co_num
        )
        binding.txtInvalidPhoneError.visibility = View.VISIBLE;
    }
}
