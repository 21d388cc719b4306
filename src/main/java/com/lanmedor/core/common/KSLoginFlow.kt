package com.lanmedor.core.common

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSSocialLoginEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.databinding.BottomSheetLogInBinding
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.activity.BrandGuidelinesActivity
import com.lanmedor.core.ui.activity.SocialLoginWebViewActivity
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Holds the state of one login attempt. context supplies views, dialogs and network calls, and
 * listener receives onComplete or onCancel. sourceScreen becomes event_target_screen of the final
 * login event. action, slugObject and query decide the action_meta_data sent with requests.
 */
class KSLoginFlow(
    val context: Activity,
    val listener: KSLoginResultInterface,
    val sourceScreen: String,
    val action: String,
    private val slugObject: Any?,
    private val epIdentityModel: EPIdentityModel?,
    val query: String = ""
) {

    /**
     * Receives binding's root in prepare; dismissed by close, by back on the EMAIL screen and
     * after a successful verify.
     */
    private val bottomSheet: BottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
    /**
     * Inflated at construction, even when init delegates login to genuinInterface and the sheet is
     * never shown.
     */
    private val binding: BottomSheetLogInBinding = BottomSheetLogInBinding.inflate(context.layoutInflater)


    /**
     * Read by showScreen before it is overwritten, to decide whether to slide the panels, and by
     * the back handlers to choose between returning to EMAIL and dismissing.
     */
    private var screen = KSLoginScreen.EMAIL

    // auth/signinup values
    private var countryCode = ""
    /**
     * sendOtpRequest clears both phoneNumber and email and then sets only the one it sends. A
     * non-empty email is therefore how logEvent and the resend link tell an email attempt from a
     * phone attempt.
     */
    private var phoneNumber = ""
    private var otp = ""
    /**
     * Code returned by the social web view via KSSocialLoginEvent and sent back under
     * redirectURIQueryParams.
     */
    private var socialCode = ""
    var email = ""
    /**
     * deviceUuid and preAuthSessionId come from the auth/signinup/code success response and must
     * be set before the consume request in verifyOtp can match the sent code.
     */
    private var deviceUuid = ""
    private var preAuthSessionId = ""
    /**
     * Set by the button that started the attempt. It decides which failure UI verifyOtp shows and
     * which fields logEvent and the login event include.
     */
    private var loginProvider: LoginProvider = LoginProvider.EMAIL
    /**
     * For Google this is the provider's value, for brand login the configured SSO id.
     * handleSocialLogin then overwrites it with the id carried by the event.
     */
    private var thirdPartyId = ""

    // otp drawables
    private val otpBoxDrawable = GradientDrawable()
    /**
     * Same shape and fill as otpBoxDrawable but stroked in errorMain. verifyOtp swaps it in on
     * failure, and the next OTP keystroke swaps the normal one back.
     */
    private val otpErrorDrawable = GradientDrawable()

    /**
     * Chooses which field onContinueClick reads and whether the OTP screen shows the formatted
     * phone number or the email.
     */
    private var isPhoneLogin = false
    /**
     * Set by any keystroke in the email or phone field, so the next deviceId call replaces the
     * stored device token with a fresh one.
     */
    var isDeviceTokenNeedsToBeUpdated = false

    /**
     * When genuinInterface is present the login is delegated to it and prepare is never called, so
     * no sheet, watchers or listeners are set up.
     */
    init {
        val genuinInterface = SDKSettings.genuinInterface
        if (genuinInterface != null) {
            genuinInterface.onLogin(context)
        } else {
            prepare()
        }
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every KSLoginFlow. manageTimer cancels the
         * previous countdown before starting a new one, so at most one runs at a time.
         */
        var timer: CountDownTimer? = null

        // Cancels any running timer and starts a new one ticking every second
        private fun manageTimer(millisInFuture: Long, tickAction: (Long) -> Unit, finishAction: () -> Unit) {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
            // Ticks every 1000 ms. For a retryTime of 60, setRetryTimer passes 60000 ms, giving
            // roughly one tick per second and then onFinish.
            timer = object : CountDownTimer(millisInFuture, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tickAction(millisUntilFinished)
                }

                override fun onFinish() {
                    finishAction()
                }
            }
            timer?.start()
        }

        /**
         * Opens the brand guidelines screen only when no appNavigator is registered. Otherwise
         * this does nothing, and verifyOtp's pending login waits for a KSLoginFlowEvent from
         * elsewhere.
         */
        fun goToBrandGuidelines(context: Activity) {
            if (NavigatorRegistry.appNavigator == null) {
                val intent = Intent(context, BrandGuidelinesActivity::class.java)
                AppCompatEmbedActivity.startActivity(context, intent, true)
                context.overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }
    }

    /**
     * Expects a digits-only string. Lengths 9 to 13 inclusive pass: "123456789" is valid, while 8
     * or 14 digits are not.
     */
    private fun isValidMobileNumber(number: String): Boolean {
        return !TextUtils.isEmpty(number) && number.length >= 9 && number.length <= 13
    }

    /*
       Returns the stored encrypted device token. A new one is generated from a random UUID
       when none is stored or when it is flagged for update.
   */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * verifyOtp reads the stored token straight from preferences, so callers use this mainly for
     * its side effect of creating or refreshing it.
     */
    fun deviceId(): String? {
        var deviceToken = SharedPrefUtils.getStringPreference(GenuInApplication.getAppContext(), "device_token")

        // Generate a new UUID-based token if we don't have one or if it needs updating
        if (TextUtils.isEmpty(deviceToken) || isDeviceTokenNeedsToBeUpdated) {
            // Cleared before generating, so a run of keystrokes leads to one regeneration on the
            // next call rather than one per call.
            isDeviceTokenNeedsToBeUpdated = false
            var tokenId = UUID.randomUUID().toString()

            // The stored and returned value is the encrypted string of the UUID with
            // RANDOM_KEY_APPEND appended, never the bare UUID.
            tokenId = GenuinHandler.getInstance().encrypt(GenuInApplication.getAppContext(), tokenId + URLConstants.RANDOM_KEY_APPEND)
            SharedPrefUtils.setStringPreference(GenuInApplication.getAppContext(), "device_token", tokenId)

            deviceToken = tokenId
        }

        return deviceToken
    }

    /**
     * Every KSLoginFlowEvent posted while registered reaches this, including the one verifyOtp
     * posts with isLogin set. Only events with isBrandGuidelineAccept true finish the login.
     */
    @Subscribe
    fun onGuidelinesAccept(event: KSLoginFlowEvent) {
        if(event.isBrandGuidelineAccept) {
            context.runOnUiThread {
                completeLogin()
            }
        }
    }

    /**
     * The web view's result arrives here because the social click handlers registered this
     * instance before opening it.
     */
    @Subscribe
    fun onSocialLoginEvent(event: KSSocialLoginEvent) {
        context.runOnUiThread {
            // Handle the result shortly afterwards on the main thread
            Handler(Looper.getMainLooper()).postDelayed({
                handleSocialLogin(event)
            }, 100)
        }
    }

    /*
        Stores the login key in encrypted preferences and then sets up and shows the login sheet.
    */
    fun prepare() {
        // Marked active for the whole flow. It is reset to false on close, in completeLogin, and
        // after a successful verify when the guidelines are already accepted.
        InterruptProfileCompletionManager.setInterruptionFlowActive(true)
        // Setup order matters: the carrier field is registered with the code picker before the
        // watchers read it, and showScreen runs before the sheet is shown.
        val showLoginSheet = {
            setUpOtpBackground()
            binding.codePicker.registerCarrierNumberEditText(binding.etMobileNo)
            setTextWatchers()
            showScreen(KSLoginScreen.EMAIL)
            bindClickListeners()
            bottomSheet.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Returning true consumes the back key on release, so the dialog's own back
                    // handling does not run. backManage steps back from OTP to EMAIL instead of
                    // closing.
                    backManage()
                    true
                } else {
                    false
                }
            }
            bottomSheet.setContentView(binding.getRoot())
            bottomSheet.show()
        }
        // The sheet is built only after this encrypted write reports back, and that callback is
        // moved onto the UI thread before any view is touched.
        SharedPrefUtils.setEncryptedStringPreference(context,"login_pass", "YOUR_LOGIN_PASS") {
            context.runOnUiThread { showLoginSheet() }
        }
    }

    private fun setUpOtpBackground() {
        // The 4 dp radius is converted to pixels for this screen's density, while the stroke width
        // of 2 is already in pixels.
        val cornerRadius = Utility.dpToPx(4f, context)
        otpBoxDrawable.setShape(GradientDrawable.RECTANGLE)
        otpBoxDrawable.setCornerRadius(cornerRadius.toFloat())
        otpBoxDrawable.setColor(BEColorType.parsedColor(BEColorType.TERTIARY_100.value))
        otpBoxDrawable.setStroke(2, BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
        otpErrorDrawable.setShape(GradientDrawable.RECTANGLE)
        otpErrorDrawable.setCornerRadius(cornerRadius.toFloat())
        otpErrorDrawable.setColor(BEColorType.parsedColor(BEColorType.TERTIARY_100.value))
        otpErrorDrawable.setStroke(2, context.getResources().getColor(R.color.errorMain, null))
        binding.otpView.setItemBackground(otpBoxDrawable)
        binding.otpView.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value))
        binding.otpView.setHintTextColor(BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value))
    }

    private fun setTextWatchers() {
        binding.etMobileNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit marks the device token for regeneration and clears a previous phone
                // error before the new input is checked.
                isDeviceTokenNeedsToBeUpdated = true
                showPhoneError(false, false)
            }

            override fun afterTextChanged(s: Editable?) {
                binding.tvGenericError.setVisibility(View.GONE)

                // Strip any whitespace and call isValidMobileNumber to check if it is a valid phone
                val inputValue = binding.etMobileNo.text.toString().trim { it <= ' ' }
                // Formatting is dropped before counting. For example, "(555) 123-4567" becomes
                // "5551234567", 10 digits, so Continue is enabled.
                val cleanedNumberString = inputValue.replace("\\D+".toRegex(), "")

                if (cleanedNumberString.length < 9) {
                    binding.btnProfileContinue.setEnableDisable(false)
                }
                if (isValidMobileNumber(cleanedNumberString)) {
                    if (cleanedNumberString.length >= 9) {
                        // Enable the continue button if the number of characters in `cleanedNumberString` is >= 9
                        binding.btnProfileContinue.setEnableDisable(true)
                    }
                } else {
                    // Disable the button in every other case
                    binding.btnProfileContinue.setEnableDisable(false)
                }
            }
        })

        binding.etEmail.setOnTextChangeListener(object : CustomEditTextWithError.CustomEditTextWithErrorListeners {
            override fun beforeTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {
                isDeviceTokenNeedsToBeUpdated = true
            }

            override fun afterTextChange(s: Editable?) {
                binding.tvGenericError.setVisibility(View.GONE)
                // Continue is enabled as soon as the field holds any character. The email format
                // is checked only in onContinueClick.
                binding.etEmail.setError("")
                binding.btnProfileContinue.setEnableDisable(binding.etEmail.text.length > 0)
            }

            override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {
            }
        })

        binding.otpView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An invalid-code message from a failed verify is hidden as soon as the user edits
                // the code.
                if (binding.txtInvalidOtpError.getVisibility() == View.VISIBLE) {
                    // Switch back to our default OTPView
                    binding.otpView.setItemBackground(otpBoxDrawable)
                    binding.txtInvalidOtpError.setVisibility(View.INVISIBLE)
                }
                // Reaching exactly six characters submits automatically. Deleting one character
                // disables the login button again.
                if (s.toString().length == 6) {
                    binding.btnLogin.setEnableDisable(true)
                    verifyOtp(false)
                } else {
                    binding.btnLogin.setEnableDisable(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Hardware back behaves like the on-screen back button: from OTP it returns to EMAIL, and from
     * EMAIL it closes the sheet without calling listener.onCancel.
     */
    private fun backManage() {
        when (screen) {
            KSLoginScreen.OTP -> showScreen(KSLoginScreen.EMAIL)
            else -> bottomSheet.dismiss()
        }
    }

    private fun showScreen(screenName: KSLoginScreen) {
        // The slide distance is the screen width plus 200 px, so a panel starts or ends fully
        // off-screen. For a 1080 px width the panels move 1280 px.
        var toX = Utility.getScreenWidthHeight(context)[0]
        if (screenName == KSLoginScreen.OTP) {
            binding.llSignup.setVisibility(View.GONE)
            binding.llPassword.setVisibility(View.VISIBLE)
            binding.llBackLayout.setVisibility(View.VISIBLE)
            binding.otpView.requestFocus()
            Utility.showKeyboard(context, binding.otpView)
            binding.btnLogin.setEnableDisable(false)
            if (isPhoneLogin) {
                binding.tvOtpSentInfo.setText(LanguageManager.getStringFromKeyResourceId(context.resources, R.string.on_num_st))
                val formattedPhone: String = String.format("%s", binding.codePicker.getFormattedFullNumber())
                binding.tvPhoneEmail.setText(formattedPhone)
            } else {
                binding.tvOtpSentInfo.setText(LanguageManager.getStringFromKeyResourceId(context.resources, R.string.lns_code_st))
                binding.tvPhoneEmail.setText(email)
            }
            // screen still holds the previous value here. The slide therefore only runs when
            // coming from EMAIL, and a repeat showScreen(OTP), as in the 5174 failure path, just
            // refreshes the texts.
            if (screen == KSLoginScreen.EMAIL) {
                toX = toX + 200
                val animate = TranslateAnimation(
                    0f,  // fromXDelta
                    -toX.toFloat(),  // toXDelta
                    0f,  // fromYDelta
                    0f
                ) // toYDelta
                animate.setDuration(300)
                // The outgoing panel does not keep its end position, while the incoming one keeps
                // it through fillAfter true.
                animate.setFillAfter(false)
                val animate2 = TranslateAnimation(
                    toX.toFloat(),  // fromXDelta
                    0f,  // toXDelta
                    0f,  // fromYDelta
                    0f
                )
                animate2.setDuration(300)
                animate2.setFillAfter(true)

                binding.llSignup.startAnimation(animate)
                binding.llPassword.startAnimation(animate2)
            }
        } else if (screenName == KSLoginScreen.EMAIL) {
            // This branch always animates, including the first call from prepare, where screen
            // already starts as EMAIL.
            binding.llSignup.setVisibility(View.VISIBLE)
            binding.llPassword.setVisibility(View.GONE)
            binding.llBackLayout.setVisibility(View.GONE)
            // email is non-empty only after an email OTP request, so returning from an email
            // attempt focuses the email field and otherwise the phone field.
            if (!TextUtils.isEmpty(email)) {
                binding.etEmail.getEditText().requestFocus()
            } else {
                binding.etMobileNo.requestFocus()
            }

            // Clearing the code also fires the OTP watcher with length 0, which disables the login
            // button for the next visit.
            binding.otpView.setText("")
            toX = toX + 200

            val animate = TranslateAnimation(
                -toX.toFloat(),  // fromXDelta
                0f,  // toXDelta
                0f,  // fromYDelta
                0f
            ) // toYDelta
            animate.setDuration(300)
            animate.setFillAfter(true)

            val animate2 = TranslateAnimation(
                0f,  // fromXDelta
                toX.toFloat(),  // toXDelta
                0f,  // fromYDelta
                0f
            ) // toYDelta
            animate2.setDuration(300)
            animate2.setFillAfter(false)

            binding.llSignup.startAnimation(animate)
            binding.llPassword.startAnimation(animate2)
        }
        // Updated last so the checks above can compare against the screen being left.
        screen = screenName
    }

    private fun bindClickListeners() {
        binding.llSwitchToPhone.setOnClickListener { v: View -> onSwitchToPhoneClick(v) }

        binding.llSwitchToEmail.setOnClickListener { v: View -> onSwitchToEmailClick(v) }

        binding.btnProfileContinue.setOnClickListener { v: View -> onContinueClick(v) }

        binding.llBackLayout.setOnClickListener { v: View -> onBackClick(v) }

        binding.llCloseLayout.setOnClickListener { v: View -> onCloseClick(v) }

        binding.btnLogin.setOnClickListener { v: View -> onLoginClick(v) }

        binding.cvLoginWithGoogle.setOnClickListener { v: View -> onGoogleLoginClick(v) }

        binding.btnBrandLogin.setOnClickListener { v: View -> onBrandLoginClick(v) }
    }

    private fun onBackClick(v: View) {
        when (screen) {
            KSLoginScreen.OTP -> showScreen(KSLoginScreen.EMAIL)
            else -> bottomSheet.dismiss()
        }
    }

    /**
     * The only path in this class that reports onCancel to the listener; it also ends the
     * interruption flow and stops bus delivery.
     */
    private fun onCloseClick(v: View) {
        InterruptProfileCompletionManager.setInterruptionFlowActive(false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        bottomSheet.dismiss()
        listener.onCancel()
    }

    private fun onLoginClick(v: View) {
        // Submits whatever the OTP field holds; the button is only enabled while six characters
        // are present.
        verifyOtp(false)
    }

    private fun onGoogleLoginClick(v: View) {
        // Set before each request-starting action (Google, brand and Continue).
        NetworkTimingManager.session = true;
        loginProvider = LoginProvider.GOOGLE
        thirdPartyId = loginProvider.value
        // Registered before the request, so the KSSocialLoginEvent sent after the web view
        // finishes reaches onSocialLoginEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val params: MutableMap<String, Any> = HashMap()
        params["thirdPartyId"] = thirdPartyId
        // The same redirect URI is sent again inside redirectURIInfo when verifyOtp completes the
        // social login.
        params["redirectURIOnProviderDashboard"] = Constants.AUTH_REDIRECT_URI

        val callback = object : ResponseListener {
            override fun onFailure(error: String) {
                // A failed URL request stops bus delivery, so no social result is handled for this
                // attempt.
                EventBus.getDefault().unregister(this@KSLoginFlow)
            }

            override fun onSuccess(response: String) {
                val data = JSONObject(response).getJSONObject("data")
                if (data.has("url")) {
                    // The web view receives the provider id and the authorisation URL. Its result
                    // returns as a KSSocialLoginEvent carrying a code and a thirdPartyId.
                    val intent = Intent(context, SocialLoginWebViewActivity::class.java)
                    intent.putExtra("thirdPartyId", thirdPartyId)
                    intent.putExtra("url", data.optString("url",""))
                    AppCompatEmbedActivity.startActivity(context, intent, true)
                }
            }
        }

        BaseAPIService(context, "auth/authorisationurl", true, params, callback,
            "V4_GET_DATA", true)
    }

    private fun onBrandLoginClick(view: View) {
        NetworkTimingManager.session = true;
        loginProvider = LoginProvider.BRAND
        // Falls back to an empty id when no brand SSO configuration exists, and the request is
        // still sent with it.
        thirdPartyId = SDKSettings.brandConfigs?.socialLogin?.brandSSOId ?: ""
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val params: MutableMap<String, Any> = HashMap()
        params["thirdPartyId"] = thirdPartyId
        params["redirectURIOnProviderDashboard"] = Constants.AUTH_REDIRECT_URI

        // Same request and web-view hand-off as the Google button, differing only in provider and
        // thirdPartyId.
        BaseAPIService(context, "auth/authorisationurl", true, params, object : ResponseListener {
            override fun onFailure(error: String) {
                EventBus.getDefault().unregister(this@KSLoginFlow)
            }

            override fun onSuccess(response: String) {
                val apiResponse = JSONObject(response)
                val data = apiResponse.getJSONObject("data")
                if (data.has("url")) {
                    val intent = Intent(context, SocialLoginWebViewActivity::class.java)
                    intent.putExtra("thirdPartyId", thirdPartyId)
                    intent.putExtra("url", data.optString("url",""))
                    AppCompatEmbedActivity.startActivity(context, intent, true)
                }
            }
        }, "V4_GET_DATA", true)
    }

    private fun onSwitchToPhoneClick(v: View) {
        // Switches the input mode and re-evaluates Continue from whatever digits the phone field
        // already holds.
        isPhoneLogin = true
        binding.llAuthViaPhone.setVisibility(View.VISIBLE)
        binding.etEmail.setVisibility(View.GONE)
        binding.llSwitchToPhone.setVisibility(View.GONE)
        binding.llSwitchToEmail.setVisibility(View.VISIBLE)

        // Strip any whitespace and call isValidMobileNumber to check if it is a valid phone
        val inputValue = binding.etMobileNo.text.toString().trim { it <= ' ' }
        val cleanedNumberString = inputValue.replace("\\D+".toRegex(), "")
        binding.btnProfileContinue.setEnableDisable(isValidMobileNumber(cleanedNumberString))
        binding.etEmail.getEditText().requestFocus()
        // Focus lands on the phone field; the email request just before it has no lasting effect.
        binding.etMobileNo.requestFocus()
    }

    private fun onSwitchToEmailClick(v: View) {
        isPhoneLogin = false
        binding.llAuthViaPhone.setVisibility(View.GONE)
        binding.etEmail.setVisibility(View.VISIBLE)
        binding.llSwitchToPhone.setVisibility(View.VISIBLE)
        binding.llSwitchToEmail.setVisibility(View.GONE)
        // Continue reflects whether the email field has non-blank text; the format is checked only
        // on click.
        binding.btnProfileContinue.setEnableDisable(binding.etEmail.text.trim().toString().length > 0)

        // Focus is moved from the phone field to the email field.
        binding.etMobileNo.clearFocus()
        binding.etEmail.getEditText().requestFocus()

    }

    /**
     * Validates the entered email or phone number and requests an OTP for it.
     * An invalid email or phone number shows the matching error instead.
     */
    private fun onContinueClick(v: View) {
        // Each submit resets the provider from the current input mode before validating.
        NetworkTimingManager.session = true;
        if (!isPhoneLogin) {
            loginProvider = LoginProvider.EMAIL
            val value = binding.etEmail.text.trim().toString()
            if (value.matches("^[\\w\\.+-]+@([\\w-]+\\.)+[\\w-]{2,63}+\$".toRegex())) {
                sendOtpRequest(email = value)
            } else {
                binding.etEmail.setError(
                    LanguageManager.getStringFromKeyResourceId(
                        context.getResources(),
                        R.string.em_v_err
                    )
                )
            }
        } else {
            loginProvider = LoginProvider.PHONE
            val inputValue = binding.etMobileNo.text.toString().trim { it <= ' ' }
            val cleanedNumberString = inputValue.replace("\\D+".toRegex(), "")
            if (isValidMobileNumber(cleanedNumberString)) {
                // The number is sent as digits only, with the picker's country code passed
                // separately.
                sendOtpRequest(phoneNumber = cleanedNumberString, countryCode = binding.codePicker.getSelectedCountryCode().toString())
            } else {
                showPhoneError(true, false)
            }
        }
    }

    private fun handleSocialLogin(socialLoginEvent: KSSocialLoginEvent) {
        // Both values from the event replace the ones set when the button was pressed; verifyOtp
        // reads them from the fields.
        socialCode = socialLoginEvent.code
        thirdPartyId = socialLoginEvent.thirdPartyId
        verifyOtp(true)
    }

    /**
     * Called only after the brand guidelines are accepted. It repeats the final steps verifyOtp
     * takes when the guidelines were already accepted.
     */
    private fun completeLogin() {
        InterruptProfileCompletionManager.setInterruptionFlowActive(false)
        listener.onComplete()
        EventBus.getDefault().unregister(this@KSLoginFlow)
    }

    /**
     * Called with (true, true) for code 5263, with (true, false) for a number that fails the
     * length check, and with (false, false) on each keystroke.
     */
    private fun showPhoneError(isError: Boolean, isNumberNotRegisteredError: Boolean) {
        if (isError) {
            // error color
            binding.phoneLayout.setStrokeColor(context.getResources().getColor(R.color.errorMain, null))

            // show relevant error on text view
            if (isNumberNotRegisteredError) {
                binding.tvInvalidPhone.setText(LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.una_s_co))
            } else {
                binding.tvInvalidPhone.setText(LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.en_v_ph))
            }

            binding.tvInvalidPhone.setVisibility(View.VISIBLE)
        } else {
            // hide error textView
            binding.tvInvalidPhone.setVisibility(View.GONE)

            // reset to the default stroke color
            binding.phoneLayout.setStrokeColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
        }
    }

    /**
     * Forwards clicks to the given listener and draws the link in linkColor without an underline.
     */
    class LinkClickableSpan(private val onLinkClick: View.OnClickListener, private val linkColor: Int) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            onLinkClick.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.setColor(linkColor)
            ds.setUnderlineText(false)
        }
    }

    /**
     * Callers pass an empty error to omit "reason". login_provider is added only for "Sign In
     * Failed".
     */
    private fun logEvent(eventName: String, screenName: String, error: String?) {
        val eventProps = HashMap<String, Any>()
        eventProps["event_record_screen"] = screenName
        eventProps["event_target_screen"] = "none"
        if(eventName == "Sign In Failed")
            eventProps.put("login_provider", loginProvider.value)
        if (!TextUtils.isEmpty(this.deviceUuid)) {
            eventProps["device_uuid"] = this.deviceUuid
        }
        if (!TextUtils.isEmpty(error)) {
            eventProps["reason"] = error.orEmpty()
        }

        // For code-based logins, the method comes from whether email is set. After a phone request
        // email was cleared, so phone_no and country_code are logged instead.
        if (loginProvider == LoginProvider.EMAIL || loginProvider == LoginProvider.PHONE) {
            if (!TextUtils.isEmpty(this@KSLoginFlow.email)) {
                eventProps["method"] = "email"
                eventProps["email"] = this@KSLoginFlow.email
            } else {
                eventProps["method"] = "phone"
                eventProps["phone_no"] = this@KSLoginFlow.phoneNumber
                eventProps["country_code"] = this@KSLoginFlow.countryCode
            }
        }

        GenuInApplication.getInstance()?.sendEventLogs(context, eventName, eventProps)
    }

    /*
        Requests an OTP for the given email, or for the given phone number and country code,
        via auth/signinup/code. Email and phone number are sent encrypted together with the
        encrypted device id and, when available, the action meta data.
    */
    private fun sendOtpRequest(email: String = "", phoneNumber: String = "", countryCode: String = "") {
        // Without network, no field is changed and no event is logged.
        if (!Utility.isNetworkAvailable(context)) {
            Utility.showToast(context, LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.n_net_st))
            return
        }

        // Both identifiers are cleared so only the one sent now survives. The resend link and
        // logEvent depend on this.
        this.email = ""
        this@KSLoginFlow.phoneNumber = ""
        val params = JSONObject()
        val eventProps = HashMap<String, Any>()
        eventProps["event_record_screen"] = "ks_login_signup"

        if (!TextUtils.isEmpty(email)) {
            this.email = email
            params.put("email", GenuinHandler.getInstance().encrypt(context, email))
            eventProps["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(context, "Email Inserted", eventProps)
            eventProps["method"] = "email"
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            // The number is cleaned again, so callers may pass formatted input.
            this@KSLoginFlow.phoneNumber = phoneNumber.trim { it <= ' ' }.replace("\\D+".toRegex(), "")
            this@KSLoginFlow.countryCode = countryCode.trim { it <= ' ' }
            // phoneNumber is added only for a valid number with a country code. It encrypts the
            // country code string followed directly by the digits; otherwise the request goes out
            // without it.
            if (isValidMobileNumber(this@KSLoginFlow.phoneNumber) && !TextUtils.isEmpty(countryCode) && countryCode.length > 0) {
                params.put("phoneNumber", GenuinHandler.getInstance().encrypt(context, countryCode + this@KSLoginFlow.phoneNumber))
            }
            eventProps["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(context, "Phone Number Inserted", eventProps)
            eventProps["method"] = "phone"
        }

        // Event: OTP Requested
        GenuInApplication.getInstance()?.sendEventLogs(context, "OTP Requested", eventProps)
        // deviceId may create or refresh the stored token here, for example after the user edited
        // the input.
        params.put("encrypted_device_id", deviceId())
        val actionMetaData = buildActionMetaData()
        // action_meta_data is left out when buildActionMetaData finds nothing to describe.
        if(actionMetaData != null)
            params.put("action_meta_data", actionMetaData)
        val requestBody = Utility.getRequestBody(params.toString())
        val callback = object : ResponseListener {
            override fun onFailure(error: String?) {
                try {
                    // A non-JSON error or one without "data" throws into the catch below, which
                    // shows the generic error.
                    val errorObject = JSONObject(error ?: "")
                    val errorCode = errorObject.optString("code", "")
                    val dataObject = errorObject.getJSONObject("data")
                    val retryTime = dataObject.optInt("retryTime", 0)

                    when (errorCode) {
                        // Invalid phone number
                        "5263" -> showPhoneError(true, true)
                        //Similar OTP already requested and is not expired. Prompt for retry time
                        "5174" -> {
                            // retryTime defaults to 0 when absent, giving a countdown that ends at
                            // once and shows the resend link right away.
                            setRetryTimer(retryTime)
                            showScreen(KSLoginScreen.OTP)
                        }
                        // Email Id submitted is not correct
                        "5114" -> binding.etEmail.setError(
                            LanguageManager.getStringFromKeyResourceId(
                                context.getResources(),
                                R.string.em_v_err
                            )
                        )

                        else -> if (!Utility.isNetworkAvailable(context)) {
                            Utility.showToast(context, LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.n_net_st))
                            // Returns from onFailure, leaving the generic error hidden while
                            // offline.
                            return
                        } else {
                            binding.tvGenericError.setVisibility(View.VISIBLE)
                        }
                    }
                } catch (e: Exception) {
                    binding.tvGenericError.setVisibility(View.VISIBLE)
                    e.printStackTrace()
                }
            }

            override fun onSuccess(response: String?) {
                try {
                    val json = JSONObject(response ?: "")

                    if (json.has("data")) {
                        val data = json.getJSONObject("data")

                        // Both values are kept for verifyOtp, which must send them back with the
                        // typed code.
                        deviceUuid = data.optString("deviceId", "")
                        preAuthSessionId = data.optString("preAuthSessionId", "")

                        // getInt throws if retryTime is missing. The catch then skips the OTP
                        // screen and the "OTP Sent" event.
                        val retryTime = data.getInt("retryTime")

                        setRetryTimer(retryTime)
                        showScreen(KSLoginScreen.OTP)
                    }

                    // Event: OTP Sent
                    logEvent("OTP Sent", "ks_login_signup", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        BaseAPIService(
            context,
            "auth/signinup/code",
            requestBody,
            false,
            callback,
            "V4_POST",
            true
        )
    }

    /**
     * Shows the "resend code" text with a clickable resend link, shows the OTP timer
     * and starts the retry countdown.
     */
    private fun setRetryTimer(retryTime: Int) {
        // Loads the bold typeface before its styled span is used for the resend link.
        val boldFont = BEFontType.BOLD
        BEFontType.fetchTypeface(context, boldFont.value)
        val builder = SpannableStringBuilder()
        builder.append(LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.dn_g_co))
        builder.append(" ")
        val resendText = LanguageManager.getStringFromKeyResourceId(context.getResources(), R.string.rs_co_n)
        // Both spans cover the same range, the resend text after the prompt and its space. For a
        // 20-character prompt, start is 21.
        val spans = arrayOf(boldFont.styledSpan, ResendCodeClickableSpan())
        val start = builder.length
        builder.append(resendText)
        for (span in spans) {
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.txtDidntConnect.setText(builder, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // not react.
        binding.txtDidntConnect.setMovementMethod(LinkMovementMethod.getInstance())
        binding.txtDidntConnect.setHighlightColor(Color.TRANSPARENT)
        binding.txtDidntConnect.setClickable(true)
        binding.tvOTPTimer.setVisibility(View.VISIBLE)
        // The resend link stays hidden until onTimerFinish, while the countdown text is shown.
        binding.txtDidntConnect.setVisibility(View.GONE)
        // The server's retryTime is in seconds: 30 becomes a 30000 ms countdown.
        manageTimer(retryTime * 1000L, { millisUntilFinished -> onTimerTick(millisUntilFinished) }, { onTimerFinish() })
    }

    /**
     * Called when the OTP retry timer expires: hides the timer and shows the resend option.
     */
    private fun onTimerFinish() {
        binding.tvOTPTimer.setVisibility(View.GONE)
        binding.txtDidntConnect.setVisibility(View.VISIBLE)
    }

    private fun onTimerTick(millisUntilFinished: Long) {
        // Splits the remaining time into minutes and leftover seconds. For 125000 ms this gives 2
        // and 125 - 120 = 5, shown as "02:05".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes)
        binding.tvOTPTimer.setText(
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        )
    }

    /**
     * Inner so it can read this flow's email, phone number and country code when clicked.
     */
    private inner class ResendCodeClickableSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            logEvent("Resend OTP By SMS Clicked", "login", "")
            // Resends to the identifier of the last request. sendOtpRequest clears and re-sets
            // both fields from these arguments.
            if(!TextUtils.isEmpty(email))
                sendOtpRequest(email)
            else
                sendOtpRequest(phoneNumber = phoneNumber, countryCode = countryCode)
        }

        override fun updateDrawState(textPaint: TextPaint) {
            // Overrides the whole draw state without calling super: primary colour, no underline.
            textPaint.color = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * Verifies the login. For OTP login the entered code is sent together with the device id and
     * pre-auth session id to auth/signinup/code/consume; for social login the third party id and
     * the returned code are sent to auth/signinup.
     *
     * On success the user data is stored, the login event is posted and the listener is notified,
     * unless the brand guidelines still have to be accepted.
     */
    private fun verifyOtp(isSocialLogin: Boolean) {
        // Registered before verifying, so a KSLoginFlowEvent from the guidelines screen can
        // complete the login.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        Utility.hideKeyboard(context, binding.otpView)

        val params = JSONObject()

        if (!isSocialLogin) {
            // Six characters are enforced only by the watcher that enables the button and
            // auto-submits.
            otp = binding.otpView.text.toString().trim { it <= ' ' }
            params.put("userInputCode", otp)
            params.put("deviceId", deviceUuid)
            params.put("preAuthSessionId", preAuthSessionId)
        } else {
            deviceId()
            params.put("thirdPartyId", thirdPartyId)
            val redirectData = JSONObject()
            redirectData.put("redirectURIOnProviderDashboard", Constants.AUTH_REDIRECT_URI)
            var data = JSONObject()
            data.put("code", socialCode)
            redirectData.put("redirectURIQueryParams", data)
            params.put("redirectURIInfo", redirectData)
        }

        params.put("login_source", 5)
        params.put("device_type", 2)
        params.put("encrypted_device_id", SharedPrefUtils.getStringPreference(context, "device_token"))

        // Only KS_CB_REQUEST adds action_meta_data here. sendOtpRequest uses buildActionMetaData
        // instead.
        if (action == "KS_CB_REQUEST") {
            val data = JSONObject()
            data.put("source", "app_android")
            data.put("action", action)
            params.put("action_meta_data", data)
        }

        // The social flow completes at auth/signinup with the provider code; the OTP flow consumes
        // the typed code.
        val url = if (isSocialLogin) "auth/signinup" else "auth/signinup/code/consume"

        val requestBody = Utility.getRequestBody(params.toString())
        val callback = object : ResponseListener {
            override fun onFailure(error: String?) {
                // Stops bus delivery first. The red OTP boxes and the error text appear only for
                // code-based logins, while social failures are only logged.
                EventBus.getDefault().unregister(this@KSLoginFlow)
                if ((loginProvider == LoginProvider.EMAIL || loginProvider == LoginProvider.PHONE)) {
                    logEvent("OTP Verification Failed", "login", error)
                    binding.otpView.setItemBackground(otpErrorDrawable)
                    binding.txtInvalidOtpError.setVisibility(View.VISIBLE)
                }
                logEvent("Sign In Failed", "login", error)
            }

            override fun onSuccess(response: String?) {
                try {
                    if ((loginProvider == LoginProvider.EMAIL || loginProvider == LoginProvider.PHONE)) {
                        logEvent("OTP Verified", "login", "")
                    }

                    val json = JSONObject(response ?: "")
                    if (json.has("data")) {
                        val data = json.getJSONObject("data")

                        // store user_id
                        val userId = data.getString("user_id")
                        SharedPrefUtils.setStringPreference(context, "genu_user", userId)

                        // store nick_name
                        val nickName = data.optString("nickname", "")
                        if (!TextUtils.isEmpty(nickName)) {
                            SharedPrefUtils.setStringPreference(context, "nick_name", nickName)
                        }

                        SharedPrefUtils.setStringPreference(context, "device_uuid", data.optString("device_uuid", ""))

                        // store complete data in user_object
                        SharedPrefUtils.setStringPreference(context, "user_object", data.toString())

                        // The login flag is set only after the user id and user object are stored.
                        SharedPrefUtils.setBoolPreference(context, "login", true)

                        if(data.has("ks_cb_request_status"))
                            SDKSettings.cbRequestStatus = data.getInt("ks_cb_request_status")

                        if(data.has("onboarding_topics"))
                            SDKSettings.isOnboardingTopicSelectionDone = data.getBoolean("onboarding_topics")

                        if(data.has("brand_guidelines"))
                            SDKSettings.isBrandGuidelinesAccept = data.getBoolean("brand_guidelines")

                        // This instance is still registered, so onGuidelinesAccept receives this
                        // event too but acts only on isBrandGuidelineAccept.
                        val event = KSLoginFlowEvent()
                        event.isLogin = true
                        EventBus.getDefault().post(event)

                        bottomSheet.dismiss()

                        SDKSettings.updateDevice(context)

                        // isBrandGuidelinesAccept may just have been updated from the response
                        // above. If it is still false, the listener is not told yet and the
                        // instance stays registered until a KSLoginFlowEvent accepting the
                        // guidelines arrives.
                        if(!SDKSettings.isBrandGuidelinesAccept) {
                            goToBrandGuidelines(context)
                        } else {
                            InterruptProfileCompletionManager.setInterruptionFlowActive(false)
                            listener.onComplete()
                            EventBus.getDefault().unregister(this@KSLoginFlow)
                        }

                        val eventProps = HashMap<String, Any>()
                        eventProps["event_record_screen"] = "ks_login_signup"
                        eventProps["event_target_screen"] = sourceScreen
                        eventProps["login_provider"] = loginProvider.value
                        if(loginProvider == LoginProvider.EMAIL)
                            eventProps.put("email", this@KSLoginFlow.email)
                        else if(loginProvider == LoginProvider.PHONE)
                            eventProps.put("phone_no", this@KSLoginFlow.phoneNumber)
                        // The timing details are added to the same properties before the sign-up
                        // or login event is sent.
                        NetworkTimingManager.addApiDetails(eventProps)
                        
                        // "KS Signed Up" is sent only when the server marks the user as newly
                        // signed up; otherwise "KS Logged In" is sent.
                        if (data.has("is_user_signedup") && data.optBoolean("is_user_signedup", false)) {
                            GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "KS Signed Up", eventProps)
                        } else {
                             GenuInApplication.getInstance()
                                ?.sendEventLogs(context, "KS Logged In", eventProps)
                        }
                    }
                } catch (e: Exception) {
                    // Any parse error ends bus delivery without notifying the listener.
                    EventBus.getDefault().unregister(this@KSLoginFlow)
                    e.printStackTrace()
                }
            }
        }

        BaseAPIService(
            context,
            url,
            requestBody,
            false,
            callback,
            "V4_POST",
            true
        )
    }

    @Throws(JSONException::class)
    private fun buildActionMetaData(): JSONObject? {
        // Checks run in a fixed order. A non-empty query wins first, then action KS_CB_REQUEST,
        // then the type of slugObject.
        val eventObject = JSONObject()
        if(!TextUtils.isEmpty(query)) {
            // With a query, only a MessageModel yields data. For slug "abc" and query "42" this
            // gives path "/video/abc" and query "?comment_id=42"; any other slugObject gives null.
            if(slugObject is MessageModel) {
                eventObject.put("path", "/video/" + slugObject.slug)
                eventObject.put("query", "?comment_id=" + query)
                eventObject.put("action", action)
                return eventObject
            }
            else
                return null
        } else if(action == "KS_CB_REQUEST"){
            // For KS_CB_REQUEST without a query, no path is added whatever slugObject is.
            eventObject.put("source", "app_android")
            eventObject.put("action", action)
            return eventObject
        }
        // An ExploreViewModel uses its wrapped message's slug, and returns null when it has no
        // message.
        if (slugObject is ExploreViewModel<*>) {
            if(slugObject.messageModel != null) {
                eventObject.put("path", "/video/" + slugObject.messageModel?.slug)
                eventObject.put("action", action)
                return eventObject
            } else
                return null
        } else if (slugObject is MessageModel) {
            eventObject.put("path", "/video/" + slugObject.slug)
            eventObject.put("action", action)
            return eventObject
        } else if (slugObject is LoopsModel) {
            eventObject.put("path", "/loop/" + slugObject.slug)
            eventObject.put("action", action)
            return eventObject
        } else if (slugObject is CommunityModel) {
            eventObject.put("path", "/community/" + slugObject.slug)
            eventObject.put("action", action)
            return eventObject
        } else
            return null
    }
}
