/*
 * Ties the Reddit field to the screen state. While the user types, its error text and red stroke
 * are removed and its clear icon follows whether the field is empty. Once each edit is applied,
 * Save is enabled only if some field differs from its starting value and the other fields pass.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.databinding.ActivityEditCommunityLinksBinding

class RedditTextWatcher(
    var binding: ActivityEditCommunityLinksBinding,
    var activity: EditCommunityLinksActivity
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextFieldHelper.isTextEqual(binding.etRedditUsername, "")) {
            binding.ivClearReddit.visibility = View.VISIBLE
        } else {
            binding.ivClearReddit.visibility = View.GONE
        }
        binding.llRedditUsername.setStrokeColor(
            ColorStateList.valueOf(
                BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            )
        )
        binding.tvRedditError.visibility = View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // The Reddit entry itself is checked only when a non-empty field loses focus, or on Save.
        activity.setSaveEnabled(
            activity.hasChanges() && activity.validateCustomUrl() && activity.validateTwitter() && activity.validateInstagram() && activity.validateLinkedin() && activity.validateDiscord()

        )
    }
}
