/*
 * Reacts to edits in the custom URL field of EditCommunityLinksActivity. Every change shows the
 * clear icon only while text remains, restores the neutral stroke and hides the error. It then
 * recomputes the Save state from the other five fields.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.databinding.ActivityEditCommunityLinksBinding

class CustomUrlTextWatcher(
    var binding: ActivityEditCommunityLinksBinding,
    var activity: EditCommunityLinksActivity
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextFieldHelper.isTextEqual(binding.etCustom, "")) {
            binding.ivClearCustomUrl.visibility = View.VISIBLE
        } else {
            binding.ivClearCustomUrl.visibility = View.GONE
        }
        binding.llCustomUrl.setStrokeColor(
            ColorStateList.valueOf(
                BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            )
        )
        binding.tvCustomUrlError.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // hasChanges runs first, so no validator runs while all fields match their starting
        // values. && then stops at the first failure, which leaves later fields unstyled.
        activity.setSaveEnabled(
            activity.hasChanges() && activity.validateTwitter() && activity.validateInstagram() && activity.validateLinkedin() && activity.validateReddit() && activity.validateDiscord()
        )
    }
}
