/*
 * Listens to the community name field and clears the name error, plus any handle suggestion error,
 * as the user types. After each edit it refreshes the 40-character counter and recomputes name
 * validity, which drives the generate control and, together with the handle flags, the submit
 * button. The first focus while the fragment's ready flag is unset posts a tooltip 300 ms later.
 * Losing focus with a name that is too short shows an error.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import java.util.Locale

class NameTextChangeListener(private val fragment: CommunityBasicInfoFragment) :
    CustomEditTextWithError.CustomEditTextWithErrorListeners {
    override fun beforeTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This is not applicable in our case
    }

    override fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (fragment.isHasSuggestionError) {
            fragment.resetHandleError()
        }
        // The error clears on every keystroke; the focus handler sets it again on blur if the name
        // is still too short.
        fragment.binding!!.etCommunityName.error = ""
    }

    override fun afterTextChange(s: Editable?) {
        if (s != null) {
            if (!TextUtils.isEmpty(s) && s.isNotEmpty()) {
                fragment.binding!!.etCommunityName.setTextCounter(String.format(Locale.ENGLISH, "%d/40", s.length))
            } else {
                fragment.binding!!.etCommunityName.setTextCounter(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.zero_40))
            }
            // Validity uses the trimmed text, so "  ab " counts as 2 characters and fails, while
            // the counter above uses the untrimmed length of 5.
            if (fragment.binding!!.etCommunityName.text.trim().toString().length >= 3) {
                fragment.isNameValid = true
                fragment.setGenerateEnabled(true)
                // The button is enabled only when the handle is also valid and available.
                fragment.setButtonEnableDisable(fragment.isHandleValid && fragment.isHandleAvailable)
            } else {
                fragment.isNameValid = false
                fragment.setGenerateEnabled(false)
                fragment.setButtonEnableDisable(false)
            }
        }
    }

    override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {
        // This branch runs once: it sets both flags, and later focus gains skip it.
        if (hasFocus && !fragment.isFragmentReady) {
            fragment.isFragmentReady = true
            fragment.hasNameBeenFocused = true
            Handler(Looper.getMainLooper()).postDelayed({ showNameError(fragment) }, 300)
        } else if (!hasFocus && fragment.binding!!.etCommunityName.text.trim().toString().length < 3 && fragment.hasNameBeenFocused) {
            fragment.binding!!.etCommunityName.error = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.com_nm_err)
        }
    }

    private fun showNameError(fragment: CommunityBasicInfoFragment) {
        fragment.showTooltip(
            LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.com_t1_des),
            fragment.binding!!.etCommunityName
        )
    }
}
