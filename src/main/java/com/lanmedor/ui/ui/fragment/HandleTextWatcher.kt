/*
 * Watches the community handle field and, on every edit, clears the availability flag, cancels any
 * pending availability request and starts a new check. It then keeps the text to lowercase letters
 * and digits, and afterwards updates length validity, the counter and the activity's copy of the
 * handle. beforeTextChanged saves the previous text so onTextChanged can put it back when an edit
 * changes the length by more than one character. Every programmatic setText detaches this watcher
 * first and reattaches it after, so the rewrite does not re-enter these callbacks.
 */
package com.lanmedor.ui.ui.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class HandleTextWatcher(private val fragment: CommunityBasicInfoFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        fragment.communityHandleBeforeTextChange = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every edit makes the handle unavailable again, and the button stays disabled until a new
        // availability reply sets the flag.
        fragment.isHandleAvailable = false
        fragment.resetHandleError()
        if (fragment.handleApiCall != null) {
            if (fragment.handleApiCall != null) {
                fragment.handleApiCall?.cancelCall()
            }
            fragment.handleApiCall = null
        }
        fragment.checkHandleAvailability()
        fragment.setButtonEnableDisable(false)
        // Single-character typing or deletion passes this test: pasting "abc" into an empty field
        // gives before 0 and count 3, a difference of 3, so the restore branch runs instead.
        if (s != null && s.isNotEmpty() && Math.abs(before - count) <= 1) {
            val p: Pattern = Pattern.compile("^[a-z0-9]+$")
            val m: Matcher = p.matcher(s.toString())
            if (!m.matches()) {
                // Drop the characters of this edit that do not fit the allowed handle pattern
                fragment.binding!!.etCommunityHandle.removeTextChangedListener(fragment.handleTextWatcher)
                // Only the inserted range start..start+count is filtered, so typing "A" after "ab"
                // leaves "ab"; the cursor is then moved to the end.
                val fullName: String = s.toString().replaceRange(start, start + count, s.substring(start, start + count).replace(Regex("[^a-z0-9]"), ""))
                fragment.binding!!.etCommunityHandle.setText(fullName)
                fragment.binding!!.etCommunityHandle.setSelection(fullName.length)
                fragment.binding!!.etCommunityHandle.addTextChangedListener(fragment.handleTextWatcher)
            }
        } else if (s != null && s.isNotEmpty()) {
            // Larger edits (e.g. a paste) restore the previous handle text
            fragment.resetHandleError()
            if (fragment.handleApiCall != null) {
                if (fragment.handleApiCall != null) {
                    fragment.handleApiCall?.cancelCall()
                }
                fragment.handleApiCall = null
            }
            fragment.binding!!.etCommunityHandle.removeTextChangedListener(fragment.handleTextWatcher)
            fragment.binding!!.etCommunityHandle.setText(fragment.communityHandleBeforeTextChange)
            fragment.binding!!.etCommunityHandle.setSelection(if (fragment.binding!!.etCommunityHandle.getText() != null) fragment.binding!!.etCommunityHandle.getText()!!.length else 0)
            // copyPaste records that a restore happened; afterTextChanged clears it only once the
            // field is empty.
            fragment.copyPaste = true
            fragment.binding!!.etCommunityHandle.addTextChangedListener(fragment.handleTextWatcher)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        try {
            // Fewer than 3 characters makes the handle invalid and disables the button; 3 or more
            // only sets the flag and does not enable the button.
            if (s!!.length < 3) {
                fragment.isHandleValid = false
                fragment.setButtonEnableDisable(false)
            } else {
                fragment.isHandleValid = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (s != null) {
            if (!TextUtils.isEmpty(fragment.binding!!.etCommunityHandle.getText())) {
                // The counter shows the current length out of 24, and Locale.ENGLISH keeps the
                // digits in ASCII.
                fragment.binding!!.tvHandleTextCounter.text = String.format(
                    Locale.ENGLISH, "%d/24", fragment.binding!!.etCommunityHandle.getText().toString().length
                )
                fragment.handleCharCount = fragment.binding!!.etCommunityHandle.getText().toString().length
                fragment.contextActivity?.communityHandle = fragment.binding!!.etCommunityHandle.getText().toString()
            } else {
                fragment.binding!!.tvHandleTextCounter.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.zero_24)
                fragment.handleCharCount = 0
                fragment.copyPaste = false
            }
        }
    }
}
