/*
 * Watches the Instagram field. On each change it toggles the clear icon, resets the stroke to
 * TERTIARY_200 and hides the error message. It then lets the activity enable Save only if
 * something changed and the other five fields pass their checks.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.databinding.ActivityEditCommunityLinksBinding

class InstagramTextWatcher(
    var binding: ActivityEditCommunityLinksBinding,
    var activity: EditCommunityLinksActivity
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextFieldHelper.isTextEqual(binding.etInstagramUsername, "")) {
            binding.ivClearInstagram.visibility = View.VISIBLE
        } else {
            binding.ivClearInstagram.visibility = View.GONE
        }
        binding.llInstagramUsername.setStrokeColor(
            ColorStateList.valueOf(
                BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            )
        )
        binding.tvInstagramError.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // The validators also store the names they extract in the activity's fields, so this check
        // refreshes those values as a side effect.
        activity.setSaveEnabled(
            activity.hasChanges() && activity.validateCustomUrl() && activity.validateLinkedin() && activity.validateTwitter() && activity.validateReddit() && activity.validateDiscord()
        )
    }
}
