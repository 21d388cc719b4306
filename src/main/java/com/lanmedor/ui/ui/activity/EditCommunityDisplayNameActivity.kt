/*
 * Lets the user rename a community. It pre-fills the current name and shows a clear icon while the
 * field has text. It enables Done only when the trimmed text differs from the original and is at
 * least three characters long. Done sends a PATCH with the community id and the new name. On
 * success the name is returned under the same key the screen was opened with, together with
 * RESULT_OK.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityEditCommunityDisplayNameBinding
import org.json.JSONObject

/**
 * Lets the user edit a community's display name and saves it through the community API.
 */
class EditCommunityDisplayNameActivity : AppCompatEmbedActivity() {

    private lateinit var binding: ActivityEditCommunityDisplayNameBinding
    /**
     * Baseline for isAnyThingChanged; it is set once from the extras.
     */
    private var originalName: String = ""
    private var communityId: String = ""
    /**
     * Text captured on the Done tap, kept so the success callback can return exactly what was
     * sent.
     */
    private var newName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditCommunityDisplayNameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.extras != null) {
            // When any extras are present both extras are required, and either one missing throws
            // here.
            communityId = intent.getStringExtra("community_id")!!
            originalName = intent.getStringExtra("community_name")!!
        }

        try {
            binding.etCommunityName.setText(originalName)
            // Moves the cursor to the end of the pre-filled name.
            binding.etCommunityName.setSelection(originalName.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setupClickListeners()

        binding.etCommunityName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s; the clear icon shows for any non-empty
                // text, including whitespace only.
                if (binding.etCommunityName.text?.isNotEmpty() == true) {
                    binding.ivClearText.visibility = View.VISIBLE
                } else {
                    binding.ivClearText.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val isChanged = isAnyThingChanged()
                // Leading and trailing whitespace is not counted toward the minimum length, so
                // "  a" counts as one character.
                val hasMinimumLength = (binding.etCommunityName.text?.trim()?.length ?: 0) >= 3
                // Both checks must pass. With original "Team", "Te" is changed but too short, so
                // Done stays disabled. "Tea" enables it. The minimum-length check trims Unicode
                // whitespace, while isAnyThingChanged trims characters up to space.
                binding.tvDone.setEnableDisable(isChanged && hasMinimumLength)
            }
        })

        // Starts disabled, so an untouched name cannot be resubmitted.
        binding.tvDone.setEnableDisable(false)
        onBackPressedDispatcher.addCallback(this) { manageBackPress() }
    }

    /**
     * Closes without calling setResult, so the caller sees RESULT_CANCELED.
     */
    private fun manageBackPress() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun setupClickListeners() {
        binding.ivBack.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        binding.ivClearText.setOnClickListener {
            // Setting empty text fires the watcher, which hides this icon and disables Done
            // because the length drops below three.
            binding.etCommunityName.setText("")
        }

        binding.tvDone.setOnClickListener {
            newName = EditTextHelper.getText(binding.etCommunityName)
            Utility.hideKeyboard(this)
            
            val json = JSONObject()
            json.put("community_id", communityId)
            // The name is sent as EditTextHelper.getText returns it, with no whitespace cleanup
            // here.
            json.put("name", newName)

            BaseAPIService(
                this@EditCommunityDisplayNameActivity,
                "community",
                json.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        val intent = Intent()
                        // Uses the key the screen reads on launch, so the caller can pass the
                        // value straight back in.
                        intent.putExtra("community_name", newName)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    }

                    override fun onFailure(error: String) {}
                },
                "PATCH",
                true
            )
        }
    }

    private fun isAnyThingChanged(): Boolean {
        val old = originalName
        val new = binding.etCommunityName.text.toString()
        // Surrounding spaces alone do not count as a change: with original "Team", the text " Team
        // " returns false.
        return old != new.trim { it <= ' ' }
    }
}
