/*
 * Shows a community's current description in an editable field and keeps a character counter and
 * the Done button in step with each edit. On Done it sends a PATCH to the community endpoint with
 * the cleaned description and a hashtag list. The community id and the starting text arrive as
 * intent extras. A successful save hands the cleaned text back to the caller under the same
 * description key with RESULT_OK. Back navigation only closes the screen with a reverse slide.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityEditCommunityDescriptionBinding
import org.json.JSONObject
import java.util.Locale

/**
 * Lets the user edit a community's description and saves it, together with its hashtags,
 * through the community API.
 */
class EditCommunityDescriptionActivity : AppCompatEmbedActivity() {

    lateinit var binding: ActivityEditCommunityDescriptionBinding
    /**
     * Text the screen opened with; isAnyThingChanged compares every edit against it, so it must
     * stay fixed after onCreate.
     */
    private var originalDescription: String = ""
    private var communityId: String = ""
    /**
     * Raw field text captured on each Done tap; the empty check and the tag list both read it
     * rather than the cleaned copy.
     */
    private var currentDescription: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditCommunityDescriptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.extras != null) {
            // When any extras are present the id is required, and a missing community_id throws
            // here.
            communityId = intent.getStringExtra("community_id")!!
            val descExtra = intent.getStringExtra("community_description") ?: ""
            originalDescription = if (TextUtils.isEmpty(descExtra)) "" else descExtra
        }

        try {
            binding.etCommunityDescription.setText(originalDescription)
            binding.etCommunityDescription.requestFocus()
            // Puts the cursor after the existing text so typing continues at the end.
            binding.etCommunityDescription.setSelection(originalDescription.length)
            
            // The watcher is attached only after this setText, so the counter for the starting
            // text is set here: a 42-character description shows "42/300", and an empty one shows
            // the localized zero string.
            if (!TextUtils.isEmpty(originalDescription)) {
                binding.tvCommunityDescriptionCounter.setText(String.format(Locale.ENGLISH, "%d/300", originalDescription.length))
            } else {
                binding.tvCommunityDescriptionCounter.setText(LanguageManager.getStringFromKeyResourceId(resources, R.string.zero_300))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.etCommunityDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val isChanged = isAnyThingChanged()
                // Done is enabled only while the trimmed text differs from the original.
                binding.tvDone.setEnableDisable(isChanged)
                
                if (s != null) {
                    if (!TextUtils.isEmpty(s) && s.isNotEmpty()) {
                        // The count is the raw length, so whitespace counts. Locale.ENGLISH keeps
                        // the digits ASCII whatever the device language.
                        binding.tvCommunityDescriptionCounter.text = String.format(
                            Locale.ENGLISH, "%d/300", s.length
                        )
                    } else {
                        binding.tvCommunityDescriptionCounter.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.zero_300)
                    }
                }
            }
        })

        setupClickListeners()
        // Starts disabled because nothing has been edited yet; only the watcher above enables it.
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

        binding.tvDone.setOnClickListener {
            currentDescription = EditTextHelper.getText(binding.etCommunityDescription)
            Utility.hideKeyboard(this)
            
            val json = JSONObject()
            // Strips whitespace at line starts and ends and collapses runs of spaces or tabs
            val cleanedDescription = Regex("(?m)(^\\s+|[\\t\\f ](?=[\\t\\f ])|[\\t\\f ]$|\\s+\\z)").replace(currentDescription, "")
            json.put("community_id", communityId)
            
            // JSON null is sent only when the raw text is empty; otherwise the cleaned text goes
            // out, so "  hi   there  " is sent as "hi there".
            if (TextUtils.isEmpty(currentDescription)) {
                json.put("description", JSONObject.NULL)
            } else {
                json.put("description", cleanedDescription)
            }
            
            // Tags come from the raw text, and an empty result is sent as JSON null rather than an
            // empty string.
            val tags = Utility.getHashTagList(currentDescription)
            if (!TextUtils.isEmpty(tags)) {
                json.put("tags", tags)
            } else {
                json.put("tags", JSONObject.NULL)
            }

            // Issues a PATCH to the "community" endpoint with the JSON body built above.
            BaseAPIService(
                this@EditCommunityDescriptionActivity,
                "community",
                json.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        val intent = Intent()
                        // The caller receives the cleaned text, which is the same string that was
                        // sent.
                        intent.putExtra("community_description", cleanedDescription)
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
        val old = originalDescription
        val new = binding.etCommunityDescription.text.toString()
        // Only the edited text is trimmed, with characters up to and including space removed. If
        // the original is "Hello", typing "Hello " still yields false and Done stays disabled.
        return old != new.trim { it <= ' ' }
    }
}
