/*
 * Shows a guidelines page in a WebView and requires the user to tick an agreement checkbox before
 * Continue sends a PATCH that sets platform_guidelines to true in the user profile. A progress
 * dialog opens before the page starts loading, and MyWebClient closes it when the page finishes or
 * fails. While the dialog is still up, link navigations load inside the WebView; once it is gone,
 * they go to handleLink. A successful update logs an event, may flag the feed for refresh, and
 * closes the screen with a slide-down animation. Back presses are swallowed, so Continue is the
 * way out that this code provides.
 */
package com.lanmedor.ui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityPlatformGuidelinesBinding
import java.util.regex.Pattern
import org.json.JSONObject

class PlatformGuidelinesActivity : AppCompatEmbedActivity() {
    lateinit var binding: ActivityPlatformGuidelinesBinding
    /**
     * Set in onCreate and read only to load the WebView.
     */
    var url: String = ""
    /**
     * Read from the "shouldFeedRefresh" extra; when true, a successful accept sets
     * Constants.IS_FEED_REFRESH.
     */
    var shouldRefreshFeed = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        binding = ActivityPlatformGuidelinesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url = "https://assets.example/backend_assets/platform_guildlines.html"
        // Brings Continue in line with the checkbox at start, because the listeners bound later
        // react only to changes.
        binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
        // MyWebClient closes this dialog in onPageFinished or onReceivedError, and while it shows,
        // shouldOverrideUrlLoading keeps navigation inside the WebView.
        BaseAPIService.showProgressDialog(this)
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.minimumFontSize = 0
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = MyWebClient()
        binding.webView.loadUrl(url)
        Utility.setBrandLogo(this, binding.genuinTollBar.ivBrandLogo)
        bindListeners()
        // Without extras, shouldRefreshFeed stays false.
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            shouldRefreshFeed = bundle!!.getBoolean("shouldFeedRefresh", false)
        }
        // Back presses are consumed here without leaving the screen
        onBackPressedDispatcher.addCallback(this) {
        }
    }

    private fun bindListeners() {
        // Toggle when tapping anywhere on the row
        binding.cvAgree.setOnClickListener {
            // toggle() also fires the checked-change listener below, which updates the tint and
            // Continue.
            binding.checkboxAgree.toggle()
            binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
        }
        // Sync the checkbox tint and the Continue state on every change
        binding.checkboxAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.checkboxAgree.setTintColor(isChecked)
            // Enable/disable Continue based on the checkbox state
            binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
        }
        binding.btnContinue.setOnClickListener {
            // The request is sent only while the box is ticked, whatever state the button
            // displays.
            if (binding.checkboxAgree.isChecked) {
                val customParams = JSONObject()
                customParams.put("platform_guidelines", true)
                // The resulting body is {"user":{"platform_guidelines":true}}.
                val jsonObject = JSONObject()
                jsonObject.put("user", customParams)
                // Sends the body to users/update_user_profile with the PATCH method, and the
                // outcome arrives in the listener below.
                BaseAPIService(
                    this@PlatformGuidelinesActivity,
                    "users/update_user_profile",
                    jsonObject.toString(),
                    true,
                    object : ResponseListener {
                        override fun onSuccess(response: String?) {
                            val customParams = HashMap<String, Any>()
                            customParams["event_record_screen"] = "platform_guidelines"
                            customParams["event_target_screen"] = "none"
                            GenuInApplication.getInstance()?.sendEventLogs(
                                this@PlatformGuidelinesActivity,
                                "Guidelines Accepted",
                                customParams
                            )
                            // Only sets the global flag; nothing in this screen clears it.
                            if (shouldRefreshFeed) Constants.IS_FEED_REFRESH = true
                            finish()
                            // Runs right after finish() so the slide-down exit animation applies
                            // to this close.
                            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                        }

                        // On failure the screen stays open with the box still ticked, so Continue
                        // can be tapped again.
                        override fun onFailure(error: String?) {
                        }
                    },
                    "PATCH",
                    true
                )
            }
        }
    }

    inner class MyWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            BaseAPIService.dismissProgressDialog()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            BaseAPIService.dismissProgressDialog()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Before the first page finishes, navigations such as redirects stay in the WebView;
            // after that, taps are handed to handleLink. Returning true in both cases stops the
            // WebView from navigating on its own.
            if (BaseAPIService.isShowingProgressDialog) {
                view?.loadUrl(request?.url.toString())
            } else {
                handleLink(request?.url.toString())
            }
            return true
        }
    }

    /**
     * Web links open in an external viewer, and intent: URIs launch the named package or its store
     * page. Any other scheme is ignored.
     */
    fun handleLink(linkUrl: String) {
        val uri = Uri.parse(linkUrl)

        if (uri.scheme == "http" || uri.scheme == "https") {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(linkUrl)
            startActivity(intent)
            return
        }
        if (uri.scheme == "intent") {
            // The non-greedy capture stops at the first semicolon, so the fragment
            // "Intent;scheme=x;package=com.app;end" yields "com.app".
            val regex = "package=(.*?);"
            val p = Pattern.compile(regex)
            // A missing fragment becomes the text "null", which never matches, so nothing is
            // launched.
            val fragmentString: String = uri.fragment.toString()
            val m = p.matcher(fragmentString)
            var packageName: String? = null
            if (m.find()) {
                packageName = m.group(1)
            }
            packageName?.let {
                // Try if we can launch an application with this packageName
                val launchAppIntent =
                    packageManager.getLaunchIntentForPackage(it)
                // Null when the package manager finds no launch intent for that package.
                if (launchAppIntent == null) {
                    // We can't launch the app install it from the playstore.
                    val marketLink = "https://play.google.com/store/apps/details?id=$it"
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    marketIntent.data = Uri.parse(marketLink)
                    startActivity(marketIntent)
                } else {
                    startActivity(launchAppIntent)
                }
            }
            return
        }
    }
}
