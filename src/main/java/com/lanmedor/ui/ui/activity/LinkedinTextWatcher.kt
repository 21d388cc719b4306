/*
 * Mirrors the other per-field watchers for the LinkedIn field. An edit removes any error styling
 * at once and hides the clear icon when the field empties. Save is then re-evaluated from
 * hasChanges and every validator except validateLinkedin.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.databinding.ActivityEditCommunityLinksBinding

class LinkedinTextWatcher(
    var binding: ActivityEditCommunityLinksBinding,
    var activity: EditCommunityLinksActivity
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextFieldHelper.isTextEqual(binding.etLinkedinUsername, "")) {
            binding.ivClearLinkedin.visibility = View.VISIBLE
        } else {
            binding.ivClearLinkedin.visibility = View.GONE
        }
        binding.llLinkedinUsername.setStrokeColor(
            ColorStateList.valueOf(
                BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            )
        )
        binding.tvLinkedinError.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // Tapping the clear icon calls setText(""), which runs this watcher too, so emptying the
        // field also re-evaluates Save.
        activity.setSaveEnabled(
            activity.hasChanges() && activity.validateCustomUrl() && activity.validateTwitter() && activity.validateInstagram() && activity.validateReddit() && activity.validateDiscord()

        )
    }
}
