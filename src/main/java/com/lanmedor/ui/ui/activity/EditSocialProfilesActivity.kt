/*
 * Lets the user edit five social profile handles (LinkedIn, Instagram, Twitter, TikTok and
 * YouTube). Each handle can be typed as a bare username or as a profile URL. Starting values
 * arrive as intent extras. Each field's text watcher resets that field's error look and recomputes
 * whether Save is enabled, and leaving a non-empty field runs its validator. Every validator
 * returns a verdict and also, as a side effect, shows or hides the field's error and writes the
 * extracted handle into its id field, so the id fields reflect the most recent validation run.
 * Save revalidates, sends the ids in a PATCH request, and on success copies them into the cached
 * user JSON in shared preferences before finishing with RESULT_OK.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.JsonUtils
import com.lanmedor.ui.databinding.ActivityEditSocialProfilesBinding
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The activity is its own focus, click and response listener, so onFocusChange, onClick, onSuccess
 * and onFailure dispatch on the view or request that fired.
 */
class EditSocialProfilesActivity : AppCompatEmbedActivity(), View.OnFocusChangeListener,
    ResponseListener, View.OnClickListener {
    lateinit var binding: ActivityEditSocialProfilesBinding

    /**
     * Values the screen opened with; onCreate turns a missing extra into "", and
     * hasUsernameChanged compares the trimmed field text against these.
     */
    var currentInstagramUsername: String? = null
    var currentLinkedinUsername: String? = null
    var currentTwitterUsername: String? = null
    var currentTiktokUsername: String? = null
    var currentYoutubeUsername: String? = null
    /**
     * Handles extracted by the validators and sent on Save; "" means no profile and is sent as
     * JSON null. LinkedIn keeps the matched URL prefix plus the name, while the other four keep
     * the bare username.
     */
    var linkedinId: String = ""
    var instagramId: String = ""
    var twitterId: String = ""
    var tiktokId: String = ""
    var youtubeId: String = ""
    /**
     * Allowed characters for a bare handle; the À-ž range also admits accented Latin letters.
     */
    val linkedinRegex: String = "^[a-zA-Z0-9À-ž-]+$"
    val instagramRegex: String = "^[a-zA-Z0-9À-ž._]+$"
    val twitterRegex: String = "^[a-zA-Z0-9À-ž_]+$"
    /**
     * Scratch values shared by the Instagram, Twitter, TikTok and YouTube validators. Each call
     * overwrites them and reads only what it has just written.
     */
    var slashIndex: Int = -1
    var queryIndex: Int = -1
    var cleanUrl: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditSocialProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Utility.changeWindowStatusBarColor(
            this,
            com.lanmedor.core.R.color.colorWhite
        )

        setOnClickListeners()

        // Missing extras leave the values null, and the null checks below turn them into "" so
        // that an unset profile and an empty field compare equal.
        if (intent != null) {
            currentLinkedinUsername = intent.getStringExtra("currentLinkedinUsername")
            currentInstagramUsername = intent.getStringExtra("currentInstagramUsername")
            currentTwitterUsername = intent.getStringExtra("currentTwitterUsername")
            currentTiktokUsername = intent.getStringExtra("currentTiktokUsername")
            currentYoutubeUsername = intent.getStringExtra("currentYoutubeUsername")
        }
        if (currentLinkedinUsername == null) currentLinkedinUsername = ""
        if (currentInstagramUsername == null) currentInstagramUsername = ""
        if (currentTwitterUsername == null) currentTwitterUsername = ""
        if (currentTiktokUsername == null) currentTiktokUsername = ""
        if (currentYoutubeUsername == null) currentYoutubeUsername = ""
        // The fields are filled before the watchers are attached, so filling them does not run the
        // watchers. That is why Save is disabled and the clear icons are set by hand just below.
        binding.etLinkedinUsername.setText(currentLinkedinUsername)
        binding.etInstagramUsername.setText(currentInstagramUsername)
        binding.etTwitterUsername.setText(currentTwitterUsername)
        binding.etTiktokUsername.setText(currentTiktokUsername)
        binding.etYoutubeUsername.setText(currentYoutubeUsername)
        setSaveEnabled(false)

        // The clear icon starts hidden and is shown only for fields that open with text.
        if ((binding.etLinkedinUsername.text?.length ?: 0) > 0) binding.ivClearLinkedin.visibility = View.VISIBLE
        if ((binding.etInstagramUsername.text?.length ?: 0) > 0) binding.ivClearInstagram.visibility = View.VISIBLE
        if ((binding.etTwitterUsername.text?.length ?: 0) > 0) binding.ivClearTwitter.visibility = View.VISIBLE
        if ((binding.etTiktokUsername.text?.length ?: 0) > 0) binding.ivClearTiktok.visibility = View.VISIBLE
        if ((binding.etYoutubeUsername.text?.length ?: 0) > 0) binding.ivClearYoutube.visibility = View.VISIBLE

        // Each of the five watchers follows the same pattern: onTextChanged toggles the clear
        // icon, restores the neutral TERTIARY_200 stroke and hides the error, and afterTextChanged
        // recomputes whether Save is enabled.
        binding.etLinkedinUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextFieldHelper.isTextEqual(binding.etLinkedinUsername, "")) binding.ivClearLinkedin.visibility = View.VISIBLE
                else binding.ivClearLinkedin.visibility = View.GONE
                binding.llLinkedinUsername.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                binding.tvLinkedinError.visibility = View.GONE
            }
            override fun afterTextChanged(p0: Editable?) {
                // Only the other four validators run here, so this field's own error stays hidden
                // while typing and its check waits for focus loss or Save. Because && stops at the
                // first false, later validators may not run and can leave their errors and ids as
                // they were.
                setSaveEnabled(hasUsernameChanged() && validateTwitter() && validateInstagram() && validateTiktok() && validateYoutube())
            }
        })
        binding.etInstagramUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextFieldHelper.isTextEqual(binding.etInstagramUsername, "")) binding.ivClearInstagram.visibility = View.VISIBLE
                else binding.ivClearInstagram.visibility = View.GONE
                binding.llInstagramUsername.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                binding.tvInstagramError.visibility = View.GONE
            }
            override fun afterTextChanged(p0: Editable?) {
                setSaveEnabled(hasUsernameChanged() && validateLinkedin() && validateTwitter() && validateTiktok() && validateYoutube())
            }
        })
        binding.etTwitterUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextFieldHelper.isTextEqual(binding.etTwitterUsername, "")) binding.ivClearTwitter.visibility = View.VISIBLE
                else binding.ivClearTwitter.visibility = View.GONE
                binding.llTwitterUsername.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                binding.tvTwitterError.visibility = View.GONE
            }
            override fun afterTextChanged(p0: Editable?) {
                setSaveEnabled(hasUsernameChanged() && validateInstagram() && validateLinkedin() && validateTiktok() && validateYoutube())
            }
        })
        binding.etTiktokUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextFieldHelper.isTextEqual(binding.etTiktokUsername, "")) binding.ivClearTiktok.visibility = View.VISIBLE
                else binding.ivClearTiktok.visibility = View.GONE
                binding.llTiktokUsername.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                binding.tvTiktokError.visibility = View.GONE
            }
            override fun afterTextChanged(p0: Editable?) {
                setSaveEnabled(hasUsernameChanged() && validateInstagram() && validateLinkedin() && validateTwitter() && validateYoutube())
            }
        })
        binding.etYoutubeUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextFieldHelper.isTextEqual(binding.etYoutubeUsername, "")) binding.ivClearYoutube.visibility = View.VISIBLE
                else binding.ivClearYoutube.visibility = View.GONE
                binding.llYoutubeUsername.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                binding.tvYoutubeError.visibility = View.GONE
            }
            override fun afterTextChanged(p0: Editable?) {
                setSaveEnabled(hasUsernameChanged() && validateInstagram() && validateLinkedin() && validateTwitter() && validateTiktok())
            }
        })
        // A single onFocusChange handles all five fields and switches on the view that changed.
        binding.etLinkedinUsername.onFocusChangeListener = this
        binding.etInstagramUsername.onFocusChangeListener = this
        binding.etTwitterUsername.onFocusChangeListener = this
        binding.etTiktokUsername.onFocusChangeListener = this
        binding.etYoutubeUsername.onFocusChangeListener = this

        // System back closes the screen with the same slide animation as ivBack and returns no
        // result.
        onBackPressedDispatcher.addCallback(this) {
            finish()
            overridePendingTransition(
                com.lanmedor.core.R.anim.slide_in_left,
                com.lanmedor.core.R.anim.slide_out_right
            )
        }
    }

    /**
     * Validation on leaving a field runs only when the field is non-empty and has lost focus.
     * validateAll then reruns all five checks, so errors on other fields can reappear too.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v) {
            binding.etLinkedinUsername -> if (!TextFieldHelper.isTextEqual(binding.etLinkedinUsername, "") && !hasFocus) {
                validateLinkedin()
                setSaveEnabled(validateAll() && hasUsernameChanged())
            }
            binding.etInstagramUsername -> if (!TextFieldHelper.isTextEqual(binding.etInstagramUsername, "") && !hasFocus) {
                validateInstagram()
                setSaveEnabled(validateAll() && hasUsernameChanged())
            }
            binding.etTwitterUsername -> if (!TextFieldHelper.isTextEqual(binding.etTwitterUsername, "") && !hasFocus) {
                validateTwitter()
                setSaveEnabled(validateAll() && hasUsernameChanged())
            }
            binding.etTiktokUsername -> if (!TextFieldHelper.isTextEqual(binding.etTiktokUsername, "") && !hasFocus) {
                validateTiktok()
                setSaveEnabled(validateAll() && hasUsernameChanged())
            }
            binding.etYoutubeUsername -> if (!TextFieldHelper.isTextEqual(binding.etYoutubeUsername, "") && !hasFocus) {
                validateYoutube()
                setSaveEnabled(validateAll() && hasUsernameChanged())
            }
        }
    }

    fun setOnClickListeners() {
        binding.tvSave.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.ivClearLinkedin.setOnClickListener(this)
        binding.ivClearInstagram.setOnClickListener(this)
        binding.ivClearTwitter.setOnClickListener(this)
        binding.ivClearTiktok.setOnClickListener(this)
        binding.ivClearYoutube.setOnClickListener(this)
    }

    /**
     * Single place where Save is enabled or disabled, so every path goes through setEnableDisable.
     */
    fun setSaveEnabled(enabled: Boolean) {
        binding.tvSave.setEnableDisable(enabled)
    }

    fun hasUsernameChanged(): Boolean {
        // The trim predicate strips spaces and control characters from both ends. For example,
        // "john " still equals the starting "john" and counts as unchanged. Save is enabled only
        // if at least one field differs.
        return currentLinkedinUsername != binding.etLinkedinUsername.text.toString().trim { it <= ' ' } ||
                currentTwitterUsername != binding.etTwitterUsername.text.toString().trim { it <= ' ' } ||
                currentInstagramUsername != binding.etInstagramUsername.text.toString().trim { it <= ' ' } ||
                currentTiktokUsername != binding.etTiktokUsername.text.toString().trim { it <= ' ' } ||
                currentYoutubeUsername != binding.etYoutubeUsername.text.toString().trim { it <= ' ' }
    }

    /**
     * The order matters with &&: the first invalid field stops the chain, so later fields are
     * neither checked nor given an error.
     */
    fun validateAll(): Boolean {
        return validateInstagram() && validateLinkedin() && validateTwitter() && validateTiktok() && validateYoutube()
    }

    fun validateInstagram(): Boolean {
        // An empty field is valid and clears the id, which Save then sends as JSON null to remove
        // the profile.
        if (binding.etInstagramUsername.text.toString().trim { it <= ' ' } == "") {
            instagramId = ""
            return true
        }

        // A "/" marks the input as a URL. Without one, the text is checked as a bare username.
        if (binding.etInstagramUsername.text.toString().trim { it <= ' ' }
                .contains("/", ignoreCase = true)) {
            val str = EditTextHelper.getText(binding.etInstagramUsername)
            slashIndex = str.lastIndexOf("/")
            // Worked case: "instagram.com/john?x=1" gives queryIndex 18 and cleanUrl
            // "instagram.com/john". slashIndex is then 13, cleanUrl becomes "instagram.com", and
            // the id is "john".
            cleanUrl = if (str.contains("?", ignoreCase = true)) {
                queryIndex = str.lastIndexOf("?")
                str.substring(0, queryIndex)
            } else {
                str
            }
            // slashIndex is recomputed on the query-free text, so a "/" inside the query string is
            // ignored.
            slashIndex = cleanUrl!!.lastIndexOf("/")
            // If the only "/" comes after the "?", lastIndexOf gives -1. Coercing it to 0 stops
            // substring from throwing and leaves an empty host, which REGEX then rejects.
            cleanUrl = cleanUrl?.substring(0, slashIndex.coerceAtLeast(0))

            // matches must cover the whole host part. A trailing slash, as in
            // "instagram.com/john/", leaves "instagram.com/john" here, which fails and shows
            // url_err.
            if (cleanUrl!!.matches(Regex(REGEX))) {
                // slashIndex and queryIndex are valid offsets into str because cleanUrl is a
                // prefix of str. The handle is the text between the last path slash and the "?",
                // or the end of the string.
                instagramId =
                    if (str.contains("?", ignoreCase = true)) str.substring(slashIndex + 1, queryIndex) else str.substring(slashIndex + 1, str.length)

                // Catches URLs that end at the slash, for example "instagram.com/?x" gives
                // substring(14, 14), which is "".
                if (instagramId == "") {
                    binding.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llInstagramUsername)
                    binding.tvInstagramError.visibility = View.VISIBLE
                    return false
                } else if (!instagramId.matches(instagramRegex.toRegex())) {
                    binding.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llInstagramUsername)
                    binding.tvInstagramError.visibility = View.VISIBLE
                    // The rejected handle is cleared so that a later Save cannot send it.
                    instagramId = ""
                    return false
                } else {
                    return true
                }
            } else {
                binding.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llInstagramUsername)
                binding.tvInstagramError.visibility = View.VISIBLE
                return false
            }
        } else {
            // A bare username gets the inv_un message, while malformed URLs get url_err.
            if (!binding.etInstagramUsername.text.toString().trim { it <= ' ' }.matches(instagramRegex.toRegex())) {
                binding.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.inv_un)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llInstagramUsername)
                binding.tvInstagramError.visibility = View.VISIBLE
                return false
            } else {
                instagramId = EditTextHelper.getText(binding.etInstagramUsername)
                return true
            }
        }
    }

    fun validateLinkedin(): Boolean {
        if (binding.etLinkedinUsername.text.toString().trim { it <= ' ' } == "") {
            linkedinId = ""
            return true
        }

        // LinkedIn accepts only URLs. Input without "/" falls through to the final else and always
        // shows url_err.
        if (binding.etLinkedinUsername.text.toString().trim { it <= ' ' }
                .contains("/", ignoreCase = true)) {
            val str = EditTextHelper.getText(binding.etLinkedinUsername)
            cleanUrl = if (str.contains("?", ignoreCase = true)) {
                queryIndex = str.lastIndexOf("?")
                str.substring(0, queryIndex)
            } else {
                str
            }
            val regexMatchPattern = "^http(s)?:\\/\\/([\\w]+\\.)?linkedin\\.com\\/(pub|in|profile|company)\\/"
            val regex = Regex(regexMatchPattern)
            val match = regex.find(cleanUrl ?: "")
            val urlText = match?.value ?: ""
            if (!TextUtils.isEmpty(urlText)) {
                val profilePath = cleanUrl?.substring(urlText.length) ?: ""
                val linkedinName = profilePath.split("/")[0]
                if (linkedinName == "") {
                    binding.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llLinkedinUsername)
                    binding.tvLinkedinError.visibility = View.VISIBLE
                    return false
                } else if (!linkedinName.matches(linkedinRegex.toRegex())) {
                    binding.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llLinkedinUsername)
                    binding.tvLinkedinError.visibility = View.VISIBLE
                    linkedinId = ""
                    return false
                } else {
                    linkedinId = urlText + linkedinName
                    return true
                }
            } else {
                binding.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llLinkedinUsername)
                binding.tvLinkedinError.visibility = View.VISIBLE
                return false
            }
        } else {
            binding.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
            ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llLinkedinUsername)
            binding.tvLinkedinError.visibility = View.VISIBLE
            return false
        }
    }

    fun validateTwitter(): Boolean {
        if (binding.etTwitterUsername.text.toString().trim { it <= ' ' } == "") {
            twitterId = ""
            return true
        }

        if (binding.etTwitterUsername.text.toString().trim { it <= ' ' }
                .contains("/", ignoreCase = true)) {
            val str = EditTextHelper.getText(binding.etTwitterUsername)
            slashIndex = str.lastIndexOf("/")
            cleanUrl = if (str.contains("?", ignoreCase = true)) {
                queryIndex = str.lastIndexOf("?")
                str.substring(0, queryIndex)
            } else {
                str
            }
            slashIndex = cleanUrl!!.lastIndexOf("/")
            cleanUrl = cleanUrl?.substring(0, slashIndex.coerceAtLeast(0))

            if (cleanUrl!!.matches(Regex(REGEX_TWITTER))) {
                twitterId =
                    if (str.contains("?", ignoreCase = true)) str.substring(slashIndex + 1, queryIndex) else str.substring(slashIndex + 1, str.length)
                if (twitterId == "") {
                    binding.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTwitterUsername)
                    binding.tvTwitterError.visibility = View.VISIBLE
                    return false
                } else if (!twitterId.matches(twitterRegex.toRegex())) {
                    binding.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTwitterUsername)
                    binding.tvTwitterError.visibility = View.VISIBLE
                    twitterId = ""
                    return false
                } else {
                    return true
                }
            } else {
                binding.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTwitterUsername)
                binding.tvTwitterError.visibility = View.VISIBLE
                return false
            }
        } else {
            if (!binding.etTwitterUsername.text.toString().trim { it <= ' ' }.matches(twitterRegex.toRegex())) {
                binding.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.inv_un)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTwitterUsername)
                binding.tvTwitterError.visibility = View.VISIBLE
                return false
            } else {
                twitterId = EditTextHelper.getText(binding.etTwitterUsername)
                return true
            }
        }
    }

    fun validateTiktok(): Boolean {
        if (binding.etTiktokUsername.text.toString().trim { it <= ' ' } == "") {
            tiktokId = ""
            return true
        }

        if (binding.etTiktokUsername.text.toString().trim { it <= ' ' }
                .contains("/", ignoreCase = true)) {
            val str = EditTextHelper.getText(binding.etTiktokUsername)
            // TikTok URLs must contain "@". The handle starts after the last "@", and everything
            // up to and including that "@" must be the profile prefix.
            if (str.contains("@", ignoreCase = true)) {
                val atIndex = str.lastIndexOf("@") + 1
                cleanUrl = str.substring(0, atIndex)
                if (cleanUrl!!.matches(REGEX_TIKTOK.toRegex())) {
                    tiktokId = if (str.contains("?", ignoreCase = true)) {
                        queryIndex = str.lastIndexOf("?")
                        str.substring(atIndex, queryIndex)
                    } else {
                        str.substring(atIndex, str.length)
                    }
                    if (tiktokId == "") {
                        binding.tvTiktokError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                        ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTiktokUsername)
                        binding.tvTiktokError.visibility = View.VISIBLE
                        return false
                    } else if (!isValidTiktokUsername(tiktokId)) {
                        binding.tvTiktokError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                        ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTiktokUsername)
                        binding.tvTiktokError.visibility = View.VISIBLE
                        tiktokId = ""
                        return false
                    } else {
                        return true
                    }
                } else {
                    binding.tvTiktokError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTiktokUsername)
                    binding.tvTiktokError.visibility = View.VISIBLE
                    return false
                }
            } else {
                binding.tvTiktokError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTiktokUsername)
                binding.tvTiktokError.visibility = View.VISIBLE
                return false
            }
        } else {
            // A bare handle is checked with the same TikTok rules. A leading "@" is not among the
            // allowed characters, so "@user" is rejected with inv_un.
            if (!isValidTiktokUsername(binding.etTiktokUsername.text.toString().trim { it <= ' ' })) {
                binding.tvTiktokError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.inv_un)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llTiktokUsername)
                binding.tvTiktokError.visibility = View.VISIBLE
                return false
            } else {
                tiktokId = EditTextHelper.getText(binding.etTiktokUsername)
                return true
            }
        }
    }

    fun validateYoutube(): Boolean {
        if (binding.etYoutubeUsername.text.toString().trim { it <= ' ' } == "") {
            youtubeId = ""
            return true
        }

        // Local rule for YouTube handles: letters, digits, "_", "." and "-", with no length limit.
        val youtubeRegex = "^[0-9a-zA-Z_.-]+$"
        if (binding.etYoutubeUsername.text.toString().trim { it <= ' ' }
                .contains("/", ignoreCase = true)) {
            val str = EditTextHelper.getText(binding.etYoutubeUsername)
            if (str.contains("@", ignoreCase = true)) {
                val atIndex = str.lastIndexOf("@") + 1
                cleanUrl = str.substring(0, atIndex)
                // The prefix may carry an optional "/channel" or "/user" segment before "/@". For
                // example, "youtube.com/user/@abc" yields the id "abc".
                if (cleanUrl!!.matches(REGEX_YOUTUBE.toRegex())) {
                    youtubeId = if (str.contains("?", ignoreCase = true)) {
                        queryIndex = str.lastIndexOf("?")
                        str.substring(atIndex, queryIndex)
                    } else {
                        str.substring(atIndex, str.length)
                    }
                    if (youtubeId == "") {
                        binding.tvYoutubeError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                        ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llYoutubeUsername)
                        binding.tvYoutubeError.visibility = View.VISIBLE
                        return false
                    } else if (!youtubeId.matches(youtubeRegex.toRegex())) {
                        binding.tvYoutubeError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                        ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llYoutubeUsername)
                        binding.tvYoutubeError.visibility = View.VISIBLE
                        youtubeId = ""
                        return false
                    } else {
                        return true
                    }
                } else {
                    binding.tvYoutubeError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llYoutubeUsername)
                    binding.tvYoutubeError.visibility = View.VISIBLE
                    return false
                }
            } else {
                binding.tvYoutubeError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llYoutubeUsername)
                binding.tvYoutubeError.visibility = View.VISIBLE
                return false
            }
        } else {
            if (!binding.etYoutubeUsername.text.toString().trim { it <= ' ' }.matches(youtubeRegex.toRegex())) {
                binding.tvYoutubeError.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.inv_un)
                ViewStrokeHelper.applyStroke(resources, com.lanmedor.core.R.color.errorMain, null, binding.llYoutubeUsername)
                binding.tvYoutubeError.visibility = View.VISIBLE
                return false
            } else {
                youtubeId = EditTextHelper.getText(binding.etYoutubeUsername)
                return true
            }
        }
    }

    /**
     * Runs after the PATCH succeeds. It uses the id fields set by the validation pass in onClick,
     * so those fields must not be changed between the request and this callback.
     */
    override fun onSuccess(response: String?) {
        // Reads the cached user JSON, overwrites only the five ids, and writes it back, so other
        // cached fields are kept. Empty ids are stored as "", unlike the JSON null sent to the
        // server.
        val userJson = SharedPrefUtils.getStringPreference(this, "user_object")
        val userModel = Gson().fromJson(userJson, UserModel::class.java)
        userModel.linkedinId = linkedinId
        userModel.instaId = instagramId
        userModel.twitterId = twitterId
        userModel.tiktokId = tiktokId
        userModel.youtubeId = youtubeId
        val strUser = Gson().toJson(userModel, UserModel::class.java)
        SharedPrefUtils.setStringPreference(this, "user_object", strUser)
        // RESULT_OK with an empty Intent tells the caller to refresh; the new values are read from
        // preferences, not from the result.
        setResult(RESULT_OK, Intent())
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
    }

    override fun onFailure(error: String?) {
        // Save is disabled on failure only while the network is reported available; when it is
        // not, Save stays enabled for a retry.
        if (Utility.isNetworkAvailable(this)) setSaveEnabled(false)
    }

    override fun onClick(v: View) {
        when (v) {
            binding.tvSave -> {
                // All five validators run again here because the focus and watcher checks may have
                // skipped fields. A false result leaves the error shown and disables Save.
                if (validateLinkedin() && validateInstagram() && validateTwitter() && validateTiktok() && validateYoutube()) {
                    val userJson = JSONObject()
                    // An empty id is sent as JSON null rather than "", so the profile is cleared
                    // on the server.
                    if (linkedinId == "") userJson.put("linkedin_id", JSONObject.NULL) else userJson.put("linkedin_id", linkedinId)
                    if (instagramId == "") userJson.put("insta_id", JSONObject.NULL) else userJson.put("insta_id", instagramId)
                    if (twitterId == "") userJson.put("twitter_id", JSONObject.NULL) else userJson.put("twitter_id", twitterId)
                    if (tiktokId == "") userJson.put("tiktok_id", JSONObject.NULL) else userJson.put("tiktok_id", tiktokId)
                    if (youtubeId == "") userJson.put("youtube_id", JSONObject.NULL) else userJson.put("youtube_id", youtubeId)
                    val postData = JSONObject()
                    postData.put("user", userJson)
                    // The body is {"user": {...}}, sent as a PATCH to users/update_user_profile.
                    // The activity is passed in as the ResponseListener, so the outcome arrives in
                    // onSuccess or onFailure.
                    BaseAPIService(this, "users/update_user_profile", JsonUtils.toJsonString(postData, "toString(...)"), true, this, "PATCH", true)
                } else setSaveEnabled(false)
            }
            binding.ivBack -> {
                finish()
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
            }
            // Clearing the text fires that field's watcher, which hides the icon and rechecks
            // Save.
            binding.ivClearLinkedin -> binding.etLinkedinUsername.setText("")
            binding.ivClearInstagram -> binding.etInstagramUsername.setText("")
            binding.ivClearTwitter -> binding.etTwitterUsername.setText("")
            binding.ivClearTiktok -> binding.etTiktokUsername.setText("")
            binding.ivClearYoutube -> binding.etYoutubeUsername.setText("")
        }
    }

    /**
     * Host patterns for URL input. validateInstagram and validateTwitter check only the part
     * before the last slash, while validateTiktok and validateYoutube check everything up to and
     * including the "@".
     */
    companion object {
        private const val REGEX: String = "(?:(?:http|https):\\/\\/)?(?:www.)?(?:instagram.com|instagr.am|instagr.com)"
        private const val REGEX_TWITTER: String = "(?:https?:\\/\\/)?(?:www\\.|m\\.)?twitter\\.com\\)?$"
        private const val REGEX_TIKTOK: String = "^(https?:\\/\\/)?" +
                "(www\\.)?" +
                "tiktok\\.com\\/@$"
        private const val REGEX_YOUTUBE: String = "^(https?:\\/\\/)?" +
                "(www\\.)?" +
                "youtube\\.com" +
                "(\\/(channel|user))?\\/@$"

        @JvmStatic
        fun isValidTiktokUsername(username: String): Boolean {
            val allowedCharsRegex = Regex("^[a-zA-Z0-9_.]+$")
            val onlyNumbersRegex = Regex("^\\d+$")
            return username.length in 2..24 && username[username.length - 1].toString() != "." && allowedCharsRegex.matches(username) && !onlyNumbersRegex.matches(
                username
            )
        }
    }
}
