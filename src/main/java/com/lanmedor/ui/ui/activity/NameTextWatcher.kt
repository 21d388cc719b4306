/*
 * Keeps the name field's character counter and the host activity's save button in step with each
 * edit. Only afterTextChange does any work. It writes a counter string to the field and then asks
 * the activity to re-check whether saving is allowed.
 */
package com.lanmedor.ui.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.ui.customview.CustomEditTextWithError
import java.util.Locale

class NameTextWatcher(private val activity: EditRoundTableActivity): CustomEditTextWithError.CustomEditTextWithErrorListeners {
    override fun beforeTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChange(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChange(s: Editable?) {
        if(TextUtils.isEmpty(s) || s?.length!!<=0){
            activity.nameEditText?.setTextCounter(LanguageManager.getStringFromKeyResourceId(activity.resources,R.string.zero_40))
        } else {
            // The counter shows the raw length against a fixed limit of 40. For example, 7
            // characters give "7/40". Locale.ENGLISH keeps the digits ASCII on every device
            // locale.
            activity.nameEditText?.setTextCounter(String.format(Locale.ENGLISH, "%d/%d", s!!.length, 40))
        }
        activity.updateSaveButton()
    }

    override fun setOnFocusChangeListener(v: View, hasFocus: Boolean) {}
}
