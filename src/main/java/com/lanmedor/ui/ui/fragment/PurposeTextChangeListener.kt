/*
 * Keeps the purpose field's 300-character counter in step after each edit and shows a tooltip the
 * first time the field gains focus. The before-change and during-change callbacks do nothing.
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

class PurposeTextChangeListener(private val fragment: CommunityBasicInfoFragment) :
    CustomEditTextWithError.CustomEditTextWithErrorListeners {
    override fun beforeTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This is not applicable in our case
    }

    override fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This is not applicable in our case
    }

    override fun afterTextChange(s: Editable?) {
        if (s != null) {
            if (!TextUtils.isEmpty(s) && s.isNotEmpty()) {
                // The counter uses the untrimmed length with an English locale; empty text shows
                // the zero-of-300 string resource instead.
                fragment.binding!!.etPurpose.setTextCounter(String.format(Locale.ENGLISH, "%d/300", s.length))
            } else {
                fragment.binding!!.etPurpose.setTextCounter(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.zero_300))
            }
        }
    }

    override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {
        // The fragment's isUiReady flag is separate from the name field's isFragmentReady, so the
        // tooltip is posted only once, 300 ms after the first focus, on the main looper.
        if (hasFocus && !fragment.isUiReady) {
            fragment.isUiReady = true
            Handler(Looper.getMainLooper()).postDelayed({ showPurposeError(fragment) }, 300)
        }
    }

    private fun showPurposeError(fragment: CommunityBasicInfoFragment) {
        fragment.showTooltip(
            LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.com_foc),
            fragment.binding!!.etPurpose
        )
    }
}
