/*
 * Collects an email address and posts it, with the chat id passed in the intent, as a POST request
 * to the "embed" endpoint through BaseAPIService. Typing clears any error state, shows the clear
 * icon and enables the send button while the field holds text. Pressing send or the keyboard's
 * Done key checks the address against a regex before the request goes out. A success shows the
 * success page, and SuccessTimer closes the screen three seconds later. onPause cancels that timer
 * and onResume starts it again, while onDestroy cancels any request still pending.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.JsonUtils
import com.lanmedor.ui.databinding.ActivityEmbedBinding
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class EmbedActivity : AppCompatEmbedActivity(), View.OnClickListener {

    internal lateinit var binding: ActivityEmbedBinding
    /**
     * Set from the field each time send is clicked, so it holds the last address that was
     * submitted.
     */
    private var email = ""
    /**
     * Taken from the "chatId" intent extra and sent as the request's "id"; it is an empty string
     * when the extras or the key are missing.
     */
    private var chatId = ""
    /**
     * Holds the most recent request so it can be cancelled before a new send and in onDestroy; it
     * stays null until the first send.
     */
    private var apiService: BaseAPIService? = null
    /**
     * Null until a request succeeds, so the start in onResume does nothing before then.
     */
    private var successTimer: SuccessTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEmbedBinding.inflate(layoutInflater)
        val rootView: View = binding.root
        window.setBackgroundDrawableResource(R.color.colorWhite)
        chatId = intent.extras?.getString("chatId", "") ?: ""
        setContentView(rootView)
        prepareViews()
        setOnClickListeners()
        // Back uses the same slide-down exit as the two close buttons, so every way out of the
        // screen animates alike.
        onBackPressedDispatcher.addCallback(this) {
            this@EmbedActivity.finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }

    override fun onPause() {
        super.onPause()
        // CountDownTimer.start restarts the countdown from the full three seconds, so after a
        // pause and resume the user again sees the success page for three seconds.
        successTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        successTimer?.start()
    }

    override fun onDestroy() {
        apiService?.cancelCall()
        super.onDestroy()
    }

    // Closes the screen three seconds after the success page is shown.
    internal class SuccessTimer(private val activity: EmbedActivity) :
        CountDownTimer(3000, 1000) {
        override fun onFinish() {
            activity.finish()
            activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }

        /**
         * Ticks arrive once a second but need no action; only onFinish matters.
         */
        override fun onTick(millisUntilFinished: Long) {}
    }

    private fun prepareViews() {
        binding.btnSendEmail.setRippleColor(resources.getColorStateList(R.color.white_opacity20, null))

        binding.etEmbedEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no use
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the error message and puts the border back to its normal colour,
                // undoing what a failed check or request set.
                binding.tvInvalidEmail.visibility = View.GONE
                binding.cvEmail.setStrokeColor(
                    ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                if (!TextFieldHelper.isTextEqual(binding.etEmbedEmail, "")) {
                    binding.ivClearText.visibility = View.VISIBLE
                } else {
                    binding.ivClearText.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Running after every change, this enables send again once the field has text,
                // including after an error disabled it.
                val email = EditTextHelper.getText(binding.etEmbedEmail)
                binding.btnSendEmail.setEnableDisable(!TextUtils.isEmpty(email))
            }
        })

        // Done presses the send button only while it is enabled, and returning false leaves the
        // keyboard's own handling of the action in place.
        binding.etEmbedEmail.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.btnSendEmail.isEnabled)
                binding.btnSendEmail.performClick()
            false
        }
    }

    private fun setOnClickListeners() {
        binding.btnSendEmail.setOnClickListener(this)
        binding.ivClearText.setOnClickListener(this)
        binding.llEmbedClose.setOnClickListener(this)
        binding.llEmbedSuccessClose.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.lanmedor.ui.R.id.llEmbedClose, com.lanmedor.ui.R.id.llEmbedSuccessClose -> {
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
            com.lanmedor.ui.R.id.ivClearText -> {
                binding.etEmbedEmail.setText("")
            }
            com.lanmedor.ui.R.id.btnSendEmail -> {
                email = EditTextHelper.getText(binding.etEmbedEmail)
                val emailPattern: Pattern = Pattern.compile("^[\\w\\.+-]+@([\\w-]+\\.)+[\\w-]{2,63}+\$")
                val matcher: Matcher = emailPattern.matcher(email)
                if (!matcher.matches() && email != "") {
                    binding.tvInvalidEmail.text =
                        LanguageManager.getStringFromKeyResourceId(
                            this@EmbedActivity.getResources(),
                            R.string.em_v_err
                        )
                    binding.tvInvalidEmail.visibility = View.VISIBLE
                    ViewStrokeHelper.applyStroke(
                        this@EmbedActivity.getResources(),
                        R.color.errorMain,
                        null,
                        binding.cvEmail
                    )
                    // Send stays disabled until the text changes, since afterTextChanged is what
                    // enables it again.
                    binding.btnSendEmail.setEnableDisable(false)
                } else {
                    Utility.hideKeyboard(this)
                    // Any earlier request is cancelled first so that it cannot report back over
                    // this one.
                    apiService?.cancelCall()
                    val jsonObject = JSONObject()
                    jsonObject.put("embed_type", 1)
                    val emailArray = JSONArray()
                    emailArray.put(email)
                    jsonObject.put("emails", emailArray)
                    jsonObject.put("id", chatId)
                    apiService = BaseAPIService(
                        this,
                        "embed",
                        JsonUtils.toJsonString(jsonObject, "toString(...)"),
                        true,
                        object : ResponseListener {
                            private val activity: EmbedActivity = this@EmbedActivity
                            override fun onFailure(err: String) {
                                // Failures are shown only while the network is available; without
                                // a network this listener shows nothing.
                                if (Utility.isNetworkAvailable(this.activity)) {
                                    // err is read as a JSON object carrying optional "message" and
                                    // "code" fields, and both default to an empty string when
                                    // absent.
                                    val response = JSONObject(err)
                                    val message = response.optString("message", "")
                                    val code = response.optString("code", "")
                                    // This code closes the screen with a toast rather than showing
                                    // the error under the field, and the return skips the inline
                                    // error handling below.
                                    if (code == "5169") {
                                        Utility.showToast(
                                            this.activity,
                                            LanguageManager.getStringFromKeyResourceId(
                                                this.activity.getResources(),
                                                R.string.grp_una
                                            )
                                        )
                                        this.activity.finish()
                                        this.activity.overridePendingTransition(
                                            R.anim.slide_in_down,
                                            R.anim.slide_out_down
                                        )
                                        return
                                    }
                                    // An empty server message leaves the text already in
                                    // tvInvalidEmail as it was.
                                    if (!TextUtils.isEmpty(message)) {
                                        binding.tvInvalidEmail.setText(message)
                                    }
                                    // The value 0 is View.VISIBLE.
                                    binding.tvInvalidEmail.setVisibility(0)
                                    ViewStrokeHelper.applyStroke(
                                        activity.getResources(),
                                        R.color.errorMain,
                                        null,
                                        binding.cvEmail
                                    )
                                    binding.btnSendEmail.setEnableDisable(false)
                                }
                            }

                            override fun onSuccess(res: String) {
                                binding.etEmbedEmail.clearFocus()
                                binding.rlSuccessPage.setVisibility(View.VISIBLE)
                                // A new timer is made for each success and kept in the field, so
                                // onPause and onResume control this instance.
                                successTimer = SuccessTimer(activity)
                                successTimer!!.start()
                            }
                        }, "POST", true
                    )
                }
            }
        }
    }
}
