/*
 * Keeps the user on an email-verification screen until the server reports the stored user's
 * address as verified, or the user leaves. Each onResume asks the server for the verification
 * status. A true answer writes the flag into the cached user JSON in shared preferences and closes
 * the screen with RESULT_OK through manageActivityCompletion. A VerifyEmailTimer is started in
 * onCreate and again after each successful resend; it counts down 30 seconds and then brings the
 * resend link back. The timer field is cancelled before it is replaced and in onDestroy, so only
 * one countdown writes to the views.
 */
package com.lanmedor.ui.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityVerifyEmailBinding
import com.google.gson.Gson
import org.json.JSONObject

class VerifyEmailActivity : AppCompatEmbedActivity(), View.OnClickListener {
    var timer: VerifyEmailTimer? = null
    // The signed-in user's address, from the stored user object.
    private val email by lazy { Gson().fromJson(SharedPrefUtils.getStringPreference(this, "user_object"), UserModel::class.java)?.email ?: "" }
    /**
     * VerifyEmailTimer writes to these views, so the binding must be set before any timer starts.
     */
    lateinit var binding: ActivityVerifyEmailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        // Inflation comes before prepareViews and setClickListeners because both read the binding.
        binding = ActivityVerifyEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prepareViews()
        setClickListeners()
        timer?.cancel()
        timer = VerifyEmailTimer(this, 30000)
        timer?.start()
        onBackPressedDispatcher.addCallback(
            this,
            onBackPressed = VerifyEmailBackCallback(this)
        )
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a verification finished while the app was in the background is
        // picked up without user action.
        val mainObject = JSONObject()
        val url = "email_verification_status"
        BaseAPIService(this, url, mainObject.toString(), true, object : ResponseListener {
            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    val jsonObjectData = jsonObject.getJSONObject("data")
                    // A missing flag counts as not verified, and the screen stays open.
                    val value = jsonObjectData.optBoolean("is_email_verified", false)
                    if (value) {
                        val userDetailsString = SharedPrefUtils.getStringPreference(
                            this@VerifyEmailActivity,
                            "user_object"
                        )
                        val gson = Gson()
                        // If no user is stored, fromJson yields null and the assignment below
                        // throws; the catch prints it and the screen stays open.
                        val userModel = gson.fromJson(userDetailsString, UserModel::class.java)
                        userModel.isEmailVerified = value
                        val userJson = gson.toJson(userModel, UserModel::class.java)
                        SharedPrefUtils.setStringPreference(
                            this@VerifyEmailActivity,
                            "user_object",
                            userJson
                        )
                        manageActivityCompletion()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed status check is ignored; the next resume asks again.
            override fun onFailure(error: String) {
            }
        }, "GET", false)
    }

    fun prepareViews() {
        val text = GenuinString.formatSpannableBuilder(
            this,
            LanguageManager.getStringFromKeyResourceId(resources, R.string.vrfn_lnk_s),
            null,
            BEColorType.SECONDARY_MAIN,
            false,
            email
        )
        // Set as spannable so the colour span on the email from formatSpannableBuilder is kept.
        binding.tvDescEmailVerify.setText(text, TextView.BufferType.SPANNABLE)
    }

    fun setClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.btnOpenEmail.setOnClickListener(this)
        binding.tvResendEmail.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == binding.ivBack) {
            finish()
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        } else if (v == binding.btnOpenEmail) {
            // The result is set and the screen is finished before the mail app starts, so the
            // caller receives RESULT_OK whether or not the address has been verified.
            manageActivityCompletion()
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_APP_EMAIL)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No email app available to handle the intent
            }
        } else if (v == binding.tvResendEmail) {
            val userObject = JSONObject()
            // A resend posts the same stored address to the update endpoint wrapped in a user
            // object, for example {"user":{"email":"..."}}.
            userObject.put("email", email)
            val mainObject = JSONObject()
            mainObject.put("user", userObject)
            BaseAPIService(
                this,
                "users/update_email",
                mainObject.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // On success the resend link is hidden and the timer shown until
                        // VerifyEmailTimer.onFinish swaps them back.
                        binding.tvResendEmail.visibility = View.GONE
                        binding.tvLabelEmailResend.text =
                            LanguageManager.getStringFromKeyResourceId(resources, R.string.em_vr_rs)
                        binding.tvTimer.visibility = View.VISIBLE
                        // The old countdown is cancelled first so two timers never write to
                        // tvTimer at once.
                        timer?.cancel()
                        timer = VerifyEmailTimer(
                            this@VerifyEmailActivity,
                            30000
                        )
                        timer?.start()
                    }

                    override fun onFailure(error: String) {
                        // Offline, the failure is a plain message, not JSON; the screen stays open.
                        val jsonObject = try { JSONObject(error) } catch (e: Exception) { return }
                        // Only a JSON error whose code is one of these two values closes the
                        // screen with RESULT_OK; any other code leaves it open.
                        if (jsonObject.getString("code") == "5207" || jsonObject.getString("code") == "5250") manageActivityCompletion()
                    }
                },
                "POST",
                true
            )
        }
    }

    fun manageActivityCompletion() {
        // The result Intent carries no extras; callers only learn RESULT_OK.
        setResult(RESULT_OK, Intent())
        finish()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }
}
