/*
 * Lets the user edit a community's six social links, checks each entry and saves them with a PATCH
 * request. Starting values arrive as intent extras and are kept so that changes can be detected.
 * Six TextWatchers and this class's focus listener call back into the validators to keep the Save
 * button and the error styling current. The validators write each field's cleaned value into the
 * plain username fields, which callApiToSaveLinks and SaveLinksResponseListener later read. On
 * Save, a non-empty custom URL is first checked by the server through ValidateUrlResponseListener,
 * whose success leads on to the save request.
 */
package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityEditCommunityLinksBinding
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnFocusChangeListener itself, so one onFocusChange serves all six fields, which
 * it tells apart by identity.
 */
class EditCommunityLinksActivity : AppCompatEmbedActivity(), View.OnFocusChangeListener {

    lateinit var binding: ActivityEditCommunityLinksBinding
    /**
     * Values to be saved. The validators and onSaveClick fill them, and callApiToSaveLinks and
     * SaveLinksResponseListener read them; an empty string means no link.
     */
    var redditUsername: String = ""
    var discordUsername: String = ""
    var linkedinUsername: String = ""
    var instagramUsername: String = ""
    var twitterUsername: String = ""
    var customUrl: String = ""
    /**
     * Values taken from the intent at start, which hasChanges compares with the trimmed field
     * text; nothing reassigns them after onCreate.
     */
    var initialRedditUsername: String = ""
    var initialDiscordUsername: String = ""
    var initialLinkedinUsername: String = ""
    var initialInstagramUsername: String = ""
    var initialTwitterUsername: String = ""
    var initialCustomUrl: String = ""
    /**
     * One letter or digit, then 2 to 20 letters, digits or underscores, giving 3 to 21 characters
     * in all: "ab" fails and "ab_1" passes.
     */
    private val redditRegex = "^[a-zA-Z0-9][a-zA-Z0-9_]{2,20}$"
    /**
     * The LinkedIn, Instagram and Twitter patterns allow ASCII letters, digits and the Latin range
     * À through ž. On top of that they allow, in turn, a hyphen, a dot and underscore, or an
     * underscore. None of them limits length.
     */
    private val linkedinRegex = "^[a-zA-Z0-9À-ž-]+$"
    private val instagramRegex = "^[a-zA-Z0-9À-ž._]+$"
    private val twitterRegex = "^[a-zA-Z0-9À-ž_]+$"
    /**
     * Scratch values shared by the validators instead of locals, so each call overwrites whatever
     * an earlier call left.
     */
    var lastSlashIndex: Int = -1
    var questionMarkIndex: Int = -1
    var workingUrl: String = ""
    /**
     * Stays empty when the extra is absent, and callApiToSaveLinks then sends nothing.
     */
    var communityId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditCommunityLinksBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Save starts disabled until a watcher or a focus change computes that it may be enabled.
        setSaveEnabled(false)

        if (intent.extras != null) {
            // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so every
            // value ends up non-null, possibly "".
            communityId = if (TextUtils.isEmpty(getIntent().getStringExtra("community_id"))) "" else getIntent().getStringExtra("community_id").toString()
            initialRedditUsername =
                if (TextUtils.isEmpty(getIntent().getStringExtra("reddit_username"))) "" else getIntent().getStringExtra("reddit_username").toString()
            initialDiscordUsername =
                if (TextUtils.isEmpty(getIntent().getStringExtra("discord_username"))) "" else getIntent().getStringExtra("discord_username").toString()
            initialLinkedinUsername =
                if (TextUtils.isEmpty(getIntent().getStringExtra("linkedin_username"))) "" else getIntent().getStringExtra("linkedin_username").toString()
            initialInstagramUsername =
                if (TextUtils.isEmpty(getIntent().getStringExtra("instagram_username"))) "" else getIntent().getStringExtra("instagram_username").toString()
            initialTwitterUsername =
                if (TextUtils.isEmpty(getIntent().getStringExtra("twitter_username"))) "" else getIntent().getStringExtra("twitter_username").toString()
            initialCustomUrl =
                if (TextUtils.isEmpty(getIntent().getStringExtra("custom_url"))) "" else getIntent().getStringExtra("custom_url").toString()
        }
        // The fields are filled before the watchers are attached further down, so these setText
        // calls do not reach the watchers and leave Save alone.
        binding!!.etRedditUsername.setText(initialRedditUsername)
        binding!!.etDiscordUsername.setText(initialDiscordUsername)
        binding!!.etLinkedinUsername.setText(initialLinkedinUsername)
        binding!!.etTwitterUsername.setText(initialTwitterUsername)
        binding!!.etInstagramUsername.setText(initialInstagramUsername)
        binding!!.etCustom.setText(initialCustomUrl)
        try {
            // Focus is requested before the focus listener is set, so this gain of focus reaches
            // no onFocusChange. The cursor is placed at the end of the Reddit text.
            binding!!.etRedditUsername.requestFocus()
            binding!!.etRedditUsername.setSelection(initialRedditUsername.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding!!.etRedditUsername.onFocusChangeListener = this@EditCommunityLinksActivity
        binding!!.etDiscordUsername.onFocusChangeListener = this@EditCommunityLinksActivity
        binding!!.etLinkedinUsername.onFocusChangeListener = this@EditCommunityLinksActivity
        binding!!.etInstagramUsername.onFocusChangeListener = this@EditCommunityLinksActivity
        binding!!.etTwitterUsername.onFocusChangeListener = this@EditCommunityLinksActivity
        binding!!.etCustom.onFocusChangeListener = this@EditCommunityLinksActivity

        // The clear icons are shown here by hand because the watchers that normally toggle them
        // are not attached yet.
        binding!!.etRedditUsername.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearReddit.setVisibility(View.VISIBLE)
            }
        }
        binding!!.etDiscordUsername.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearDiscord.setVisibility(View.VISIBLE)
            }
        }
        binding!!.etLinkedinUsername.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearLinkedin.setVisibility(View.VISIBLE)
            }
        }
        binding!!.etInstagramUsername.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearInstagram.setVisibility(View.VISIBLE)
            }
        }
        binding!!.etTwitterUsername.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearTwitter.setVisibility(View.VISIBLE)
            }
        }
        binding!!.etCustom.getText()?.let {
            if (it.length > 0) {
                binding!!.ivClearCustomUrl.setVisibility(View.VISIBLE)
            }
        }

        bindClickListeners()

        // Each watcher gets this binding and this activity; from now on every edit re-evaluates
        // Save.
        binding!!.etDiscordUsername.addTextChangedListener(DiscordTextWatcher(binding!!, this@EditCommunityLinksActivity))

        binding!!.etRedditUsername.addTextChangedListener(RedditTextWatcher(binding!!, this@EditCommunityLinksActivity))

        binding!!.etLinkedinUsername.addTextChangedListener(LinkedinTextWatcher(binding!!, this@EditCommunityLinksActivity))

        binding!!.etInstagramUsername.addTextChangedListener(InstagramTextWatcher(binding!!, this@EditCommunityLinksActivity))

        binding!!.etTwitterUsername.addTextChangedListener(TwitterTextWatcher(binding!!, this@EditCommunityLinksActivity))

        binding!!.etCustom.addTextChangedListener(CustomUrlTextWatcher(binding!!, this@EditCommunityLinksActivity))


        // System back goes through the same finish-and-slide path as the back icon.
        onBackPressedDispatcher.addCallback(this) { manageBackPress() }
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    private fun manageBackPress() {
        finish()
        // Comes right after finish() to put the slide animation in place of the default closing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }


    private fun bindClickListeners() {
        // The clear handlers only call setText(""). The matching watcher then hides the icon,
        // clears the error styling and recomputes Save.
        binding!!.ivClearReddit.setOnClickListener { clearRedditField(binding, it) }
        binding!!.ivClearDiscord.setOnClickListener { clearDiscordField(binding, it) }
        binding!!.ivClearLinkedin.setOnClickListener { clearLinkedinField(binding, it) }
        binding!!.ivClearInstagram.setOnClickListener { clearInstagramField(binding, it) }
        binding!!.ivClearTwitter.setOnClickListener { clearTwitterField(binding, it) }
        binding!!.ivClearCustomUrl.setOnClickListener { clearCustomUrlField(binding, it) }
        binding!!.tvSave.setOnClickListener { onSaveClick(binding, it) }
        binding!!.ivBack.setOnClickListener { onBackClick(it) }
    }

    private fun clearRedditField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etRedditUsername.setText("")
    }

    private fun clearDiscordField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etDiscordUsername.setText("")
    }

    private fun clearLinkedinField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etLinkedinUsername.setText("")
    }

    private fun clearInstagramField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etInstagramUsername.setText("")
    }

    private fun clearTwitterField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etTwitterUsername.setText("")
    }

    private fun clearCustomUrlField(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        binding!!.etCustom.setText("")
    }

    private fun onSaveClick(binding: ActivityEditCommunityLinksBinding?, clickedView: View) {
        redditUsername = EditTextHelper.getText(binding!!.etRedditUsername)
        discordUsername = EditTextHelper.getText(binding.etDiscordUsername)
        linkedinUsername = EditTextHelper.getText(binding.etLinkedinUsername)
        twitterUsername = EditTextHelper.getText(binding.etTwitterUsername)
        instagramUsername = EditTextHelper.getText(binding.etInstagramUsername)
        customUrl = EditTextHelper.getText(binding.etCustom)
        if (validateAll()) {
            // The dialog opens before the branch and stays up across the URL check and the save
            // request. The response listeners or callApiToSaveLinks close it.
            BaseAPIService.showProgressDialog(this@EditCommunityLinksActivity)
            // A custom URL needs the server's approval first; with none, the links are saved at
            // once.
            if (!TextUtils.isEmpty(customUrl)) {
                try {
                    if (customUrl != "") {
                        try {
                            val requestObj = JSONObject()
                            requestObj.put("url", customUrl)
                            val regex = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$"
                            if (customUrl.matches(regex.toRegex())) {
                                val requestBody = Utility.getRequestBody(requestObj.toString())
                                val responseListener: ResponseListener = ValidateUrlResponseListener(this@EditCommunityLinksActivity)
                                // POSTs {"url": customUrl}. ValidateUrlResponseListener goes on to
                                // callApiToSaveLinks only if the server reports the URL as valid.
                                BaseAPIService(this@EditCommunityLinksActivity, "users/video/validate_url", requestBody, true, responseListener, "POST", false)
                            } else {
                                BaseAPIService.dismissProgressDialog()
                                binding.llCustomUrl.setStrokeColor(ColorStateList.valueOf(resources.getColor(R.color.errorMain, null)))
                                binding.tvCustomUrlError.setVisibility(View.VISIBLE)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
            } else callApiToSaveLinks()
        } else setSaveEnabled(false)
    }

    /**
     * The order is custom URL, Instagram, LinkedIn, Twitter, Reddit, Discord. && stops at the
     * first false, so later validators neither run nor style their fields, and their username
     * values keep whatever they held before.
     */
    fun validateAll(): Boolean {
        return validateCustomUrl() && validateInstagram() && validateLinkedin() && validateTwitter() && validateReddit() && validateDiscord()
    }

    /**
     * Returns false only when all six trimmed fields equal their starting values; any difference
     * returns true. The trim drops every char at or below ' ', so a starting value "abc" against
     * field text "abc " with a trailing space counts as unchanged.
     */
    fun hasChanges(): Boolean {
        if (initialRedditUsername == binding!!.etRedditUsername.getText().toString().trim { it <= ' ' }) if (initialDiscordUsername == binding!!.etDiscordUsername.getText()
                .toString().trim { it <= ' ' }
        ) if (initialLinkedinUsername == binding!!.etLinkedinUsername.getText()
                .toString().trim { it <= ' ' }
        ) if (initialTwitterUsername == binding!!.etTwitterUsername.getText()
                .toString().trim { it <= ' ' }
        ) if (initialInstagramUsername == binding!!.etInstagramUsername.getText()
                .toString().trim { it <= ' ' }
        ) if (initialCustomUrl == binding!!.etCustom.getText().toString().trim { it <= ' ' }
        ) return false
        return true
    }

    fun validateCustomUrl(): Boolean {
        var isValid = true
        // Stores the field text in customUrl even when it then turns out to be invalid.
        customUrl = EditTextHelper.getText(binding!!.etCustom)
        if (!TextUtils.isEmpty(customUrl) && !customUrl.matches("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$".toRegex())) {
            isValid = false
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llCustomUrl)
            binding!!.tvCustomUrlError.visibility = View.VISIBLE
        }
        return isValid
    }

    /**
     * Acts only when a non-empty field loses focus. That field's validator runs to show its error,
     * then Save is set from validateAll and hasChanges, which runs it again together with the
     * others. Gaining focus, or leaving an empty field, does nothing.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v === binding!!.etRedditUsername) {
            if (!TextFieldHelper.isTextEqual(binding!!.etRedditUsername, "")) {
                if (!hasFocus) {
                    validateReddit()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        } else if (v === binding!!.etDiscordUsername) {
            if (!TextFieldHelper.isTextEqual(binding!!.etDiscordUsername, "")) {
                if (!hasFocus) {
                    validateDiscord()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        } else if (v === binding!!.etCustom) {
            if (!TextFieldHelper.isTextEqual(binding!!.etCustom, "")) {
                if (!hasFocus) {
                    validateCustomUrl()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        } else if (v === binding!!.etLinkedinUsername) {
            if (!TextFieldHelper.isTextEqual(binding!!.etLinkedinUsername, "")) {
                if (!hasFocus) {
                    validateLinkedin()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        } else if (v === binding!!.etInstagramUsername) {
            if (!TextFieldHelper.isTextEqual(binding!!.etInstagramUsername, "")) {
                if (!hasFocus) {
                    validateInstagram()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        } else if (v === binding!!.etTwitterUsername) {
            if (!TextFieldHelper.isTextEqual(binding!!.etTwitterUsername, "")) {
                if (!hasFocus) {
                    validateTwitter()
                    setSaveEnabled(validateAll() && hasChanges())
                }
            }
        }
    }

    fun validateDiscord(): Boolean {
        if (binding!!.etDiscordUsername.getText().toString().trim { it <= ' ' } == "") {
            discordUsername = ""
            return true
        }
        // Uses the shared workingUrl field, so the next validator to run overwrites it.
        workingUrl = EditTextHelper.getText(binding!!.etDiscordUsername)
        val regex =
            "^https?:\\/\\/(?:www\\.)?((?:discord|discordapp)\\.(?:gg|com|me|io|li)\\/.{3,50})$"
        // The part after the host slash may hold any characters, a query included, but no more
        // than 50.
        if (workingUrl.matches(regex.toRegex())) {
            discordUsername = workingUrl
            return true
        } else {
            discordUsername = ""
            binding!!.tvDiscordError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llDiscordUsername)
            binding!!.tvDiscordError.visibility = View.VISIBLE
            return false
        }
    }

    fun validateReddit(): Boolean {
        if (binding!!.etRedditUsername.getText().toString().trim { it <= ' ' } == "") {
            redditUsername = ""
            return true
        }

        if (binding!!.etRedditUsername.getText().toString().trim { it <= ' ' }
                .contains("/", true)) {
            var redditUrl = EditTextHelper.getText(binding!!.etRedditUsername)
            lastSlashIndex = redditUrl.lastIndexOf("/")
            if (lastSlashIndex == redditUrl.length - 1) {
                redditUrl = redditUrl.substring(0, lastSlashIndex)
                lastSlashIndex = redditUrl.lastIndexOf("/")
            }
            // Anchored only at the start, so find returns the leading scheme, host, /r/ and name,
            // and ignores whatever follows them.
            val regex = "^https?:\\/\\/(?:www\\.)?reddit\\.com\\/r\\/[a-zA-Z0-9][a-zA-Z0-9_]{2,20}"
            val matchResult = regex.toRegex().find(redditUrl)
            val matchedUrl = matchResult?.value ?: ""
            // The position is taken within the matched prefix, so the name is the text after
            // "/r/".
            lastSlashIndex = matchedUrl.lastIndexOf("/")
            if (!TextUtils.isEmpty(matchedUrl)) {
                redditUsername = if (matchedUrl.contains("?", true)) {
                    matchedUrl.substring(lastSlashIndex + 1, questionMarkIndex)
                } else {
                    matchedUrl.substring(lastSlashIndex + 1, matchedUrl.length)
                }
                if (redditUsername == "") {
                    binding!!.tvRedditError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llRedditUsername)
                    binding!!.tvRedditError.visibility = View.VISIBLE
                    return false
                } else if (!redditUsername.matches(redditRegex.toRegex())) {
                    binding!!.tvRedditError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llRedditUsername)
                    binding!!.tvRedditError.visibility = View.VISIBLE
                    redditUsername = ""
                    return false
                }
                return true
            } else {
                binding!!.tvRedditError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llRedditUsername)
                binding!!.tvRedditError.visibility = View.VISIBLE
                return false
            }
        } else if (!binding!!.etRedditUsername.getText().toString().trim { it <= ' ' }
                .matches(redditRegex.toRegex())) {
            binding!!.tvRedditError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.inv_un)
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llRedditUsername)
            binding!!.tvRedditError.visibility = View.VISIBLE
            return false
        }


        redditUsername = EditTextHelper.getText(binding!!.etRedditUsername)
        return true
    }

    /**
     * An empty field passes. Text without a slash is refused with the URL error, so for this field
     * a bare name is not accepted. For a link, the start must match http(s)://, an optional
     * subdomain, linkedin.com/ and one of pub, in, profile or company followed by a slash. The
     * first path segment after that is the profile id, which must match linkedinRegex.
     */
    fun validateLinkedin(): Boolean {
        if (binding!!.etLinkedinUsername.getText().toString().trim { it <= ' ' } == "") {
            linkedinUsername = ""
            return true
        }

        if (binding!!.etLinkedinUsername.getText().toString().trim { it <= ' ' }
                .contains("/", true)) {
            workingUrl = EditTextHelper.getText(binding!!.etLinkedinUsername)
            // Everything from the last "?" on is dropped first, so "?trk=x" cannot become part of
            // the profile id.
            if (workingUrl.contains("?", true)) {
                questionMarkIndex = workingUrl.lastIndexOf("?")
                workingUrl = workingUrl.substring(0, questionMarkIndex)
            }

            var regex = "^http(s)?:\\/\\/([\\w]+\\.)?linkedin\\.com\\/(pub|in|profile|company)\\/"

            var matchResult = regex.toRegex().find(workingUrl)
            var url = matchResult?.value ?: ""

            if (!TextUtils.isEmpty(url)) {
                val workingUrlLength = workingUrl.length
                val remainingPath = workingUrl.substring(url.length, workingUrlLength)
                // Splitting "abc-123/details" gives "abc-123" as the first segment; a trailing
                // slash only adds an empty segment, which is ignored.
                val pathSegments = remainingPath.split("/")
                val profileId = pathSegments[0]
                if (profileId == "") {
                    binding!!.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llLinkedinUsername)
                    binding!!.tvLinkedinError.visibility = View.VISIBLE
                } else if (!profileId.matches(linkedinRegex.toRegex())) {
                    binding!!.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llLinkedinUsername)
                    binding!!.tvLinkedinError.visibility = View.VISIBLE
                    linkedinUsername = ""
                    return false
                } else {
                    linkedinUsername = url + profileId
                    return true
                }
            } else {
                binding!!.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llLinkedinUsername)
                binding!!.tvLinkedinError.visibility = View.VISIBLE
            }

            return false
        } else {
            binding!!.tvLinkedinError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llLinkedinUsername)
            binding!!.tvLinkedinError.visibility = View.VISIBLE
        }
        return false
    }

    /**
     * A bare name must match instagramRegex. For a URL, everything before the last "/" ahead of any
     * "?" must be the Instagram host alone, and the name is the text after that slash, up to the "?".
     */
    fun validateInstagram(): Boolean {
        if (binding!!.etInstagramUsername.getText().toString().trim { it <= ' ' } == "") {
            instagramUsername = ""
            return true
        }

        if (binding!!.etInstagramUsername.getText().toString().trim { it <= ' ' }
                .contains("/", true)) {
            val enteredText = EditTextHelper.getText(binding!!.etInstagramUsername)
            workingUrl = enteredText
            if (workingUrl.contains("?", true)) {
                questionMarkIndex = workingUrl.lastIndexOf("?")
                workingUrl = workingUrl.substring(0, questionMarkIndex)
            }
            // The slash position is taken after the query is removed, so a "/" inside the query
            // is skipped. It indexes both workingUrl and enteredText below. With no slash ahead of
            // the query, no host is left and the text is refused.
            lastSlashIndex = workingUrl.lastIndexOf("/")
            workingUrl = workingUrl.substring(0, maxOf(lastSlashIndex, 0))
            val regex = "(?:(?:http|https):\\/\\/)?(?:www.)?(?:instagram.com|instagr.am|instagr.com)"
            if (workingUrl.matches(regex.toRegex())) {
                // enteredText still holds the query, so the name ends at questionMarkIndex and not
                // at the end of the text.
                instagramUsername = if (enteredText.contains("?", true)) {
                    enteredText.substring(lastSlashIndex + 1, questionMarkIndex)
                } else {
                    enteredText.substring(lastSlashIndex + 1, enteredText.length)
                }

                // An empty name, as in "instagram.com/", shows the URL error and leaves
                // instagramUsername as an empty string.
                if (instagramUsername == "") {
                    binding!!.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.url_err
                    )
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llInstagramUsername)
                    binding!!.tvInstagramError.visibility = View.VISIBLE
                    return false
                } else if (!instagramUsername.matches(instagramRegex.toRegex())) {
                    binding!!.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llInstagramUsername)
                    binding!!.tvInstagramError.visibility = View.VISIBLE
                    instagramUsername = ""
                    return false
                }
                return true
            } else {
                binding!!.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llInstagramUsername)
                binding!!.tvInstagramError.visibility = View.VISIBLE

            }
            return false
        } else if (!binding!!.etInstagramUsername.getText().toString().trim { it <= ' ' }
                .matches(instagramRegex.toRegex())) {
            // Bare names get the inv_un message rather than url_err.
            binding!!.tvInstagramError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.inv_un)
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llInstagramUsername)
            binding!!.tvInstagramError.visibility = View.VISIBLE
            return false
        }


        instagramUsername = EditTextHelper.getText(binding!!.etInstagramUsername)
        return true
    }

    fun validateTwitter(): Boolean {
        if (binding!!.etTwitterUsername.getText().toString().trim { it <= ' ' } == "") {
            twitterUsername = ""
            return true
        }

        if (binding!!.etTwitterUsername.getText().toString().trim { it <= ' ' }
                .contains("/", true)) {
            val enteredText = EditTextHelper.getText(binding!!.etTwitterUsername)
            workingUrl = enteredText
            if (workingUrl.contains("?", true)) {
                questionMarkIndex = workingUrl.lastIndexOf("?")
                workingUrl = workingUrl.substring(0, questionMarkIndex)
            }
            lastSlashIndex = workingUrl.lastIndexOf("/")
            workingUrl = workingUrl.substring(0, maxOf(lastSlashIndex, 0))
            val regex = "(?:https?:\\/\\/)?(?:www\\.|m\\.)?twitter\\.com\\)?$"
            if (workingUrl.matches(regex.toRegex())) {
                twitterUsername = if (enteredText.contains("?", true)) {
                    enteredText.substring(lastSlashIndex + 1, questionMarkIndex)
                } else {
                    enteredText.substring(lastSlashIndex + 1, enteredText.length)
                }
                if (twitterUsername == "") {
                    binding!!.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llTwitterUsername)
                    binding!!.tvTwitterError.visibility = View.VISIBLE
                    return false
                } else if (!twitterUsername.matches(twitterRegex.toRegex())) {
                    binding!!.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.url_err
                    )
                    ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llTwitterUsername)
                    binding!!.tvTwitterError.visibility = View.VISIBLE
                    twitterUsername = ""
                    return false
                }
                return true
            } else {
                binding!!.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.url_err)
                ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llTwitterUsername)
                binding!!.tvTwitterError.visibility = View.VISIBLE
            }

            return false
        } else if (!binding!!.etTwitterUsername.getText().toString().trim { it <= ' ' }
                .matches(twitterRegex.toRegex())) {
            binding!!.tvTwitterError.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.inv_un)
            ViewStrokeHelper.applyStroke(resources, R.color.errorMain, null, binding!!.llTwitterUsername)
            binding!!.tvTwitterError.visibility = View.VISIBLE
            return false
        }

        // Bare names are stored without any URL prefix.
        twitterUsername = EditTextHelper.getText(binding!!.etTwitterUsername)
        return true
    }

    /**
     * The back icon behaves exactly like system back.
     */
    private fun onBackClick(clickedView: View) {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * The single entry point that the watchers, the focus handler and onSaveClick use to switch
     * the Save control.
     */
    fun setSaveEnabled(enabled: Boolean) {
        binding!!.tvSave.setEnableDisable(enabled)
    }

    /**
     * Sends the username fields as the validators left them, so validateAll must have passed
     * first, as onSaveClick ensures either directly or through ValidateUrlResponseListener. Each
     * empty value is sent as JSON null, e.g.
     * {"community_id":"c1","social_links":{"linkedin_id":null,...}}. The PATCH to "community"
     * replies to SaveLinksResponseListener.
     */
    fun callApiToSaveLinks() {
        if (!TextUtils.isEmpty(communityId)) {
            val obj = JSONObject()
            obj.put("community_id", communityId)
            val linksObject = JSONObject()
            if (linkedinUsername == "") {
                linksObject.put("linkedin_id", JSONObject.NULL)
            } else {
                linksObject.put("linkedin_id", linkedinUsername)
            }
            if (instagramUsername == "") {
                linksObject.put("insta_id", JSONObject.NULL)
            } else {
                linksObject.put("insta_id", instagramUsername)
            }
            if (twitterUsername == "") {
                linksObject.put("twitter_id", JSONObject.NULL)
            } else {
                linksObject.put("twitter_id", twitterUsername)
            }
            // customUrl is whatever validateCustomUrl stored; when it is non-empty, the server has
            // accepted it.
            if (customUrl == "") {
                linksObject.put("social_web_url", JSONObject.NULL)
            } else {
                linksObject.put("social_web_url", customUrl)
            }
            if (redditUsername == "") {
                linksObject.put("reddit_id", JSONObject.NULL)
            } else {
                linksObject.put("reddit_id", redditUsername)
            }
            if (discordUsername == "") {
                linksObject.put("discord_id", JSONObject.NULL)
            } else {
                linksObject.put("discord_id", discordUsername)
            }
            obj.put("social_links", linksObject)
            val requestBody = Utility.getRequestBody(obj.toString())
            val responseListener: ResponseListener = SaveLinksResponseListener(this)
            BaseAPIService(this, "community", requestBody, true, responseListener, "PATCH", false)
        } else {
            BaseAPIService.dismissProgressDialog()
        }
    }
}
