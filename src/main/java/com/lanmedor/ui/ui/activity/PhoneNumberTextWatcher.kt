/*
 * Watches the phone number field and, after every edit, hides both error messages. It enables the
 * add button only when the digits-only number passes the activity's length check.
 */
package com.lanmedor.ui.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanmedor.ui.databinding.ActivityAddViaPhoneNumberBinding

class PhoneNumberTextWatcher(private val binding: ActivityAddViaPhoneNumberBinding, private val activity: AddViaPhoneNumberActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
    override fun afterTextChanged(s: Editable) {
        binding.tvAlreadyAdded.visibility = View.GONE
        binding.tvInvalidPhone.visibility = View.GONE
        // For example, "98-765" becomes "98765", which has 5 digits, so the button is disabled.
        val number = binding.etMobileNo.text.toString().trim().replace("\\D+".toRegex(), "")
        activity.setButtonEnableDisable(activity.isValidMobile(number))
    }

}
