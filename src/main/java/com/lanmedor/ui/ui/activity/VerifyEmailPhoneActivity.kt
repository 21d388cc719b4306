/*
 * Runs a one-time-code screen that confirms an email address or phone number the user is adding or
 * changing, using six-character code entry. onCreate loads the saved user profile and reads the
 * pending-request fields (deviceId, preAuthSessionId, retryTime) and the flow flags from the
 * launch intent, then prepareViews builds the screen and starts the resend countdown. When the
 * code field reaches six characters, verifyOtp posts the code together with deviceId and
 * preAuthSessionId. On success it rewrites the stored profile, then either navigates on or shows a
 * dialog that finishes with RESULT_OK. The resend link appears only after the countdown ends;
 * resendOtp requests a new code, parseResponse replaces the request fields, and the timer restarts
 * from the new retryTime.
 */
package com.lanmedor.ui.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinHandler
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityVerifyEmailPhoneBinding
import com.google.gson.Gson
import okhttp3.RequestBody
import org.json.JSONObject

class VerifyEmailPhoneActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Chooses between email and phone across the screen: texts, request body keys, the event
     * "method" value and which profile field is updated on success.
     */
    private var isEmailFlow = false
    /**
     * Only selects the "added" rather than "changed" title and message in the success dialog.
     */
    private var isAdded = false
    /**
     * Seconds before the resend link may show; it comes from the server response and is multiplied
     * by 1000 in startTimer.
     */
    private var retryTime = 0
    private var countDownTimer: CountDownTimer? = null
    /**
     * Together with isFromSignUp, decides the header layout and whether success navigates onward
     * instead of showing the dialog.
     */
    private var isFromFeed = false
    private var isFromSignUp = false
    var email: String = ""
    var phone: String = ""
    /**
     * Applied to the code cells in prepareViews: a 4dp rounded rectangle with a 2px border.
     */
    private val normalBackground = GradientDrawable()
    private val errorBackground = GradientDrawable()
    var user: UserModel = UserModel()
    /**
     * deviceId and preAuthSessionId identify the pending code request and are sent back unchanged
     * with the entered code; a resend replaces both.
     */
    var deviceId: String = ""
    var preAuthSessionId: String = ""
    private lateinit var binding: ActivityVerifyEmailPhoneBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this@VerifyEmailPhoneActivity, R.color.colorWhite)
        binding = ActivityVerifyEmailPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // user starts as the stored profile and is what goToNextScreen passes on, unless a
        // successful verification replaces it.
        val userStr: String = SharedPrefUtils.getStringPreference(this, "user_object")
        user = Gson().fromJson(userStr, UserModel::class.java)
        val strResponse: String = intent.extras?.getString("response") ?: ""
        // The request fields sit under "data"; missing keys fall back to "" or 0, and without a
        // data object the defaults above remain.
        val metaObj = JSONObject(strResponse).optJSONObject("data")
        if(metaObj != null) {
            deviceId = metaObj.optString("deviceId", "")
            preAuthSessionId = metaObj.optString("preAuthSessionId", "")
            retryTime = metaObj.optInt("retryTime",0)
        }
        // Each missing flag defaults to false, which gives the plain header layout and the dialog
        // path after success.
        isEmailFlow = intent.extras?.getBoolean("isEmail") ?: false
        isAdded = intent.extras?.getBoolean("isAdded") ?: false
        isFromFeed = intent.extras?.getBoolean("isFromFeed") ?: false
        isFromSignUp = intent.extras?.getBoolean("isFromSignUp") ?: false
        if (isEmailFlow) {
            email = intent.extras?.getString("email") ?: ""
            intent.extras?.getBoolean("marketing_subscription")
        } else {
            phone = intent.extras?.getString("phone") ?: ""
        }
        // Must run after the flags and contact values are read, since prepareViews branches on
        // them and starts the timer from retryTime.
        prepareViews()
        binding.llBack.setOnClickListener(this)
        binding.btnVerify.setOnClickListener(this)
        // This callback is registered enabled, so back presses are routed to it and the "Go Back
        // Clicked" log is sent.
        onBackPressedDispatcher.addCallback(this,true){
            sendEventLogs("Go Back Clicked")
            manageBackPress()
        }
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun manageBackPress() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun requestOtpFocus(binding: ActivityVerifyEmailPhoneBinding) {
        binding.otpView.requestFocus()
    }
    /**
     * Hands the current user to the app navigator; after a successful verification this is the
     * updated profile.
     */
    private fun goToNextScreen()
    {
        NavigatorRegistry.appNavigator?.goToNextScreenFromVerifyEmail(this,user,isFromFeed)

    }

    /**
     * Builds the styled code field, header, contact line and resend link, attaches the auto-verify
     * text watcher, and ends by starting the countdown.
     */
    fun prepareViews(){
        BEFontType.fetchTypeface(this, BEFontType.DEMI_BOLD.value)
        // Converts a 4dp corner radius to pixels so the cell rounding matches across screen
        // densities.
        val otpRadius = Utility.dpToPx(4f, this).toFloat()
        normalBackground.apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = otpRadius
            setColor(BEColorType.parsedColor(BEColorType.TERTIARY_100.value)) // Normal background color
            setStroke(2, BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
        }

        errorBackground.apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = otpRadius
            setColor(BEColorType.parsedColor(BEColorType.TERTIARY_100.value))
            setStroke(2, resources.getColor(R.color.errorMain,null))
        }
        binding.otpView.setItemBackground(normalBackground)
        binding.otpView.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value))
        binding.otpView.setHintTextColor(BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value))
        val binding = binding
        // Posting delays the focus request until the view is attached and laid out; the local copy
        // of binding is what the lambda captures.
        binding.otpView.post { requestOtpFocus(binding) }
        Utility.setBrandLogo(this@VerifyEmailPhoneActivity, binding.ivGenuinLogo)
        // Three layouts: from feed hides logo and header and shows a flow-specific subheader; from
        // sign-up shows logo and a fixed subheader; otherwise only the header shows.
        if (isFromFeed) {
            binding.ivGenuinLogo.visibility = View.GONE
            binding.viewHeader.visibility = View.GONE
            binding.tvHeader.visibility = View.GONE
            binding.tvSubHeader.visibility = View.VISIBLE
            if (isEmailFlow) {
                binding.tvSubHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vr_pg_t1)
            } else {
                binding.tvSubHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vrfy_ph)
            }
        } else if (isFromSignUp) {
            binding.ivGenuinLogo.visibility = View.VISIBLE
            binding.viewHeader.visibility = View.GONE
            binding.tvHeader.visibility = View.GONE
            binding.tvSubHeader.visibility = View.VISIBLE
            binding.tvSubHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.lns_code_t1)
        } else {
            binding.ivGenuinLogo.visibility = View.GONE
            binding.viewHeader.visibility = View.VISIBLE
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvSubHeader.visibility = View.GONE
        }

        // The contact line places the email or phone into a localized template in demi bold, and
        // the header gets the matching verify title.
        if (isEmailFlow) {
            val textToShow = LanguageManager.getStringFromKeyResourceId(resources, R.string.lns_code_st)
            val spannable =  GenuinString.formatSpannableBuilder(this,textToShow,BEFontType.DEMI_BOLD,BEColorType.SECONDARY_MAIN,false, arrayOf(email));
            binding.tvEmailPhone.setText(spannable, TextView.BufferType.SPANNABLE)
            binding.tvHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vr_pg_t1)
        } else {
            val textToShow = LanguageManager.getStringFromKeyResourceId(resources, R.string.on_num_st)
            val spannable =  GenuinString.formatSpannableBuilder(this,textToShow,BEFontType.DEMI_BOLD,BEColorType.SECONDARY_MAIN,false, arrayOf(phone));
            binding.tvEmailPhone.setText(spannable, TextView.BufferType.SPANNABLE)
            binding.tvHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vrfy_ph)
        }

        // Create the main SpannableStringBuilder
        var spannableStringBuilder = SpannableStringBuilder()

// First part of the text that isn't bold or clickable
        val didntGetCode = LanguageManager.getStringFromKeyResourceId(resources, R.string.dn_g_co)
        // The trailing space keeps the plain part separate from the resend words that follow.
        spannableStringBuilder.append(didntGetCode).append(" ")

// Second part of the text that will be bold and clickable
        val resendCode = LanguageManager.getStringFromKeyResourceId(resources, R.string.rs_co_n)

// Define spans for second part
        val spans = arrayOf(BEFontType.BOLD.styledSpan, ResendCodeClickableSpan())

// Apply the spans to the second part
        var start = spannableStringBuilder.length
        // start was taken before this append, so the spans cover only the resend words; e.g. a
        // 20-character prefix plus the space gives start 21.
        spannableStringBuilder.append(resendCode)
        for (span in spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the bold
            // and clickable styling.
            spannableStringBuilder.setSpan(span, start, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.txtDidntConnect.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // hides the press color behind the link.
        binding.txtDidntConnect.movementMethod = LinkMovementMethod.getInstance()
        binding.txtDidntConnect.highlightColor = Color.TRANSPARENT
        binding.txtDidntConnect.isClickable = true

        // Check for EditText change
        binding.otpView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // After a failed attempt, the next edit restores the normal cell drawable and
                // hides the error text; INVISIBLE keeps its layout space.
                if (binding.txtInvalidOtpError.visibility == View.VISIBLE) {
                    binding.otpView.setItemBackground(ContextCompat.getDrawable(this@VerifyEmailPhoneActivity, R.drawable.tertiary100_4_tertiary200bg))
                    binding.txtInvalidOtpError.visibility = View.INVISIBLE
                }

                val text = "" + s
                val textlength = text.length
                // Every change that leaves exactly six characters enables the button and calls
                // verifyOtp; deleting and retyping the last character sends the code again.
                if (textlength == 6) {
                    binding.btnVerify.setEnableDisable(true)
                    verifyOtp()
                } else {
                    binding.btnVerify.setEnableDisable(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The resend link stays hidden until this first countdown, based on the launch response's
        // retryTime, has finished.
        startTimer()
    }

    /**
     * Tags each event with the otp screen; the two "Changed" events carry no method value, while
     * all other events get email or phone.
     */
    private fun sendEventLogs(eventName: String){
        val params: HashMap<String, Any> = HashMap()
        params["event_record_screen"] = "otp"
        params["event_target_screen"] = "none"
        if (eventName != "Phone Number Changed" && eventName != "Email Changed") {
            if (isEmailFlow) {
                params["method"] = "email"
            } else {
                params["method"] = "phone"
            }
        }
        GenuInApplication.getInstance()?.sendEventLogs(this,eventName,params)
    }

    /**
     * Logs the resend tap, posts the encrypted contact to auth/signinup/code, and on success
     * reloads the request fields and restarts the countdown; a failure only shows a toast if it
     * has a message.
     */
    fun resendOtp() {
        val params: HashMap<String, Any> = HashMap()
        if (!isEmailFlow) {
            params["method"] = "phone"
        } else {
            params["method"] = "email"
        }
        params["device_uuid"] = SharedPrefUtils.getStringPreference(this, "device_id_without_key")
        GenuInApplication.getInstance()?.sendEventLogs(this, "Resend OTP By SMS Clicked", params)
        val body = JSONObject()
        if (!isEmailFlow) {
            // Keeps only the digits and prefixes "+", so " 44 20-7946 " becomes "+44207946" before
            // encryption.
            val mobileNo: String = "+" + phone.trim().replace("\\D+".toRegex(), "")
            body.put("phoneNumber", GenuinHandler.getInstance().encrypt(this, mobileNo))
        } else {
            body.put("email", GenuinHandler.getInstance().encrypt(this, email))
        }
        body.put(
            "encrypted_device_id", SharedPrefUtils.getStringPreference(
                this,
                "device_token"
            )
        )
        body.put("is_update_flow", true)
        body.put("user_id", Utility.getLoggedInUserId(this))
        val requestBody:RequestBody = Utility.getRequestBody(body.toString())
        BaseAPIService(this, "auth/signinup/code", requestBody, true,
            object : ResponseListener {
                override fun onFailure(error: String?) {
                    if (!error.isNullOrEmpty()) {
                        Utility.showToast(this@VerifyEmailPhoneActivity, error)
                    }
                }

                override fun onSuccess(response: String?) {
                    if (response != null) {
                        // parseResponse must come first, because startTimer reads retryTime and
                        // the next verifyOtp sends the new deviceId and preAuthSessionId.
                        parseResponse(response)
                        startTimer()
                    }
                }
            },"V4_POST",true)
    }

    /**
     * Same extraction as onCreate; if the response has no data object, the previous request values
     * stay in place.
     */
    private fun parseResponse(strResponse: String) {
        val dataObj = JSONObject(strResponse).optJSONObject("data")
        if(dataObj != null) {
            deviceId = dataObj.optString("deviceId", "")
            preAuthSessionId = dataObj.optString("preAuthSessionId", "")
            retryTime = dataObj.optInt("retryTime",0)
        }
    }

    private fun startTimer() {
        val millisInFuture: Long = retryTime * 1000L
        // Cancelling first ensures only one timer updates the label when a resend restarts it.
        countDownTimer?.cancel()
        binding.tvOTPTimer.visibility = View.VISIBLE
        binding.txtDidntConnect.visibility = View.GONE
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 1 is added to count down from the full value;
                // with retryTime 90 the first tick sees about 89,9xx ms, giving 89 + 1 = 90.
                val seconds = (millisUntilFinished / 1000).toInt() + 1
                val secs = (seconds % 60).toString()
                // Subtracting the remainder before dividing yields whole minutes; 75 seconds gives
                // mins "1" and secs "15", padded to "01:15", while 65 gives "01:05".
                val mins = ((seconds - seconds % 60) / 60).toString()
                var p_secs = ""
                var p_mins = ""
                if (secs.toInt() < 10) p_secs = "0"
                if (mins.toInt() < 10) p_mins = "0"
                val timeStr = p_mins + mins + ":" + p_secs + secs
                val formattedString = GenuinString.formatSpannableBuilder(this@VerifyEmailPhoneActivity,LanguageManager.getStringFromKeyResourceId(resources, R.string.lns_code_txt),null,
                    BEColorType.SECONDARY_MAIN,false, timeStr)
                binding.tvOTPTimer.text = formattedString
            }

            override fun onFinish() {
                // At the end the countdown label gives way to the resend link, the only place
                // resendOtp is reachable from.
                binding.tvOTPTimer.visibility = View.GONE
                binding.txtDidntConnect.visibility = View.VISIBLE
            }
        }
        countDownTimer?.start()
    }

    /**
     * Inner class, so a tap on the resend words can call the activity's resendOtp directly.
     */
    private inner class ResendCodeClickableSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            resendOtp()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Draws the link in the primary color without the default underline.
            ds.color = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value) // Set the color of clickable text
            ds.isUnderlineText = false  // Remove underline
        }
    }

    /**
     * Picks title and message from isAdded and isEmailFlow; the dialog cannot be cancelled, so
     * only the OK button closes it and ends the screen.
     */
    fun displayEmailPhoneVerifiedDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.lanmedor.ui.R.layout.dialog_common_new)
        dialog.window?.let {
            it.statusBarColor = 0
        }
        dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.show()
        val dialog_title = dialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_title)
        val dialog_message = dialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_message)
        val okButton = dialog.findViewById<Button>(com.lanmedor.ui.R.id.btnOkay)
        var strTitle = ""
        var strMsg = ""
        if (isAdded) {
            if (isEmailFlow) {
                strTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_ad_pp_t1)
                strMsg = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_aded)
            } else {
                strTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.ph_ad_pp_t1)
                strMsg = LanguageManager.getStringFromKeyResourceId(resources, R.string.ph_aded)
            }
        } else {
            if (isEmailFlow) {
                val strTitleFail = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_ch_pp_t1)
                val strMsgFail = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_ch_pp_st)
                strTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.em_ch_pp_t1)
                strMsg =  LanguageManager.getStringFromKeyResourceId(resources, R.string.em_ch_pp_st)
            } else {
                strTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.ph_chd)
                strMsg =  LanguageManager.getStringFromKeyResourceId(resources, R.string.ph_ch_pp_st)
            }
        }
        dialog_title.text = strTitle
        dialog_message.text = strMsg
        val okCTAString = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        okButton.text = okCTAString
        okButton.setOnClickListener {
            finishAfterVerifiedDialog(dialog, this@VerifyEmailPhoneActivity, it)
        }
    }

    /**
     * The result intent carries no extras, so the caller learns only that the result was
     * RESULT_OK.
     */
    private fun finishAfterVerifiedDialog(dialog: Dialog, activity: VerifyEmailPhoneActivity, okButton: View) {
        dialog.dismiss()
        val returnIntent = Intent()
        activity.setResult(RESULT_OK, returnIntent)
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * The back row finishes directly without the "Go Back Clicked" event, which only the
     * back-press callback sends.
     */
    override fun onClick(v: View) {
        if (v == binding.llBack) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else if (v == binding.btnVerify) {
            verifyOtp()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setOTPVerificationFailure() {
        binding.otpView.setItemBackground(ContextCompat.getDrawable(this@VerifyEmailPhoneActivity, com.lanmedor.ui.R.drawable.tertiary100_4_error_bg))
        binding.txtInvalidOtpError.visibility = View.VISIBLE
    }

    // API to call verify api
    fun verifyOtp() {
        // When offline, two localized toasts are shown and no request is made.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showToast(this, LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st))
            Utility.showToast(this, LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net))
            return
        }
        try {
            val body = JSONObject()
            // The entered code is trimmed before sending; login_source and device_type are fixed
            // values.
            body.put("userInputCode", ("" + binding.otpView.text).trim())
            body.put("login_source", 4)
            body.put("device_type", 2)
            body.put("encrypted_device_id", SharedPrefUtils.getStringPreference(
                this,
                "device_token"
            ))
            body.put("deviceId", deviceId)
            body.put("preAuthSessionId", preAuthSessionId)
            val authReq: String = body.toString()
            val requestBody = Utility.getRequestBody(authReq)

            BaseAPIService(
                this, "update_email_phone", requestBody, false,
                object : ResponseListener {
                    // Any failure, whatever its message, is shown only as the invalid-code state,
                    // not as a toast.
                    override fun onFailure(error: String?) {
                        sendEventLogs("OTP Verification Failed")
                        setOTPVerificationFailure()
                    }

                    // Logs the verification, then re-reads the stored profile, updates it and
                    // saves it back so later screens see the new contact.
                    override fun onSuccess(response: String?) {
                        try {
                            sendEventLogs("OTP Verified")
                            if (isEmailFlow) {
                                sendEventLogs("Email Changed")
                            } else {
                                sendEventLogs("Phone Number Changed")
                            }
                            val userStr: String = SharedPrefUtils.getStringPreference(
                                this@VerifyEmailPhoneActivity,
                                "user_object"
                            )
                            val userObj: UserModel =
                                Gson().fromJson(userStr, UserModel::class.java)
                            if (!isEmailFlow) {
                                val mobileNo = phone.trim()
                                // The stored phone keeps digits only, with no "+", unlike the
                                // "+"-prefixed number sent when resending.
                                val mobileWithoutCountryCode = mobileNo.replace("\\D+".toRegex(), "")
                                userObj.phone = mobileWithoutCountryCode
                            } else {
                                userObj.email = email
                                // The email flow also marks the address as verified in the stored
                                // profile.
                                userObj.isEmailVerified = true
                            }
                            val updatedStr = Gson().toJson(userObj)
                            SharedPrefUtils.setStringPreference(
                                this@VerifyEmailPhoneActivity,
                                "user_object",
                                updatedStr
                            )
                            user = userObj
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Runs outside the inner try, so navigation or the dialog still happens
                        // even if updating the stored profile throws.
                        if (isFromFeed || isFromSignUp) {
                            goToNextScreen()
                        } else {
                            displayEmailPhoneVerifiedDialog()
                        }
                    }
                },"V4_POST",true)
        } catch (exception: Exception) {
        }
    }
}
