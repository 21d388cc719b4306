/*
 * Runs a social login inside a WebView and returns the authorization code from the redirect.
 * onCreate reads the extras first, because both the URL to load and the user agent choice depend
 * on them. It then configures the WebView and shows a progress dialog, which MyWebClient dismisses
 * when a page finishes or a request fails. When navigation reaches Constants.AUTH_REDIRECT_URI,
 * the "code" query parameter is delivered in one of two ways. With no app navigator registered it
 * goes out as a KSSocialLoginEvent on EventBus, and otherwise as an activity result; the activity
 * then finishes.
 */
package com.lanmedor.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.data.eventbus.KSSocialLoginEvent
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.databinding.ActivitySocialLoginWebViewBinding
import com.lanmedor.core.other.NavigatorRegistry
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus

class SocialLoginWebViewActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Filled by readArguments and left as "" when the extras lack the key.
     */
    var url: String? = ""
    var thirdPartyId: String? = ""

    private lateinit var binding: ActivitySocialLoginWebViewBinding

    private fun readArguments() {
        val extras = intent.extras
        extras?.run {
            if (containsKey("url")) {
                url = extras.getString("url")
                if (!url!!.startsWith("http://") && !url!!.startsWith("https://")) {
                    url = "https://$url"
                }
            }
            if (containsKey("thirdPartyId")) {
                thirdPartyId = getString("thirdPartyId")
            }
        }
    }

    /**
     * Same exit as the back image and the redirect path: finish, then slide in and out downward.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    /**
     * Handles two jobs: closing the progress dialog opened in onCreate, and intercepting the login
     * redirect.
     */
    inner class MyWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            BaseAPIService.dismissProgressDialog()
        }

        /**
         * This overload fires for failed subresource requests as well as the main page, so the
         * dialog can close while the page is still loading.
         */
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            BaseAPIService.dismissProgressDialog()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Only URLs that start with Constants.AUTH_REDIRECT_URI end the login. Returning true
         * keeps the WebView from loading the redirect target itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            if (request.url?.toString()?.startsWith(Constants.AUTH_REDIRECT_URI) == true) { // Login redirect URL
                val uri: Uri = Uri.parse(request.url.toString())
                // getQueryParameter gives the value decoded; a missing code is null
                val code: String? = uri.getQueryParameter("code")

                // On the event path a missing code or thirdPartyId becomes "". On the result path
                // the "code" extra is put as-is and may be null.
                if (NavigatorRegistry.getAppNavigator() == null) {
                    val kSSocialLoginEvent = KSSocialLoginEvent()
                    kSSocialLoginEvent.code = code ?: ""
                    kSSocialLoginEvent.thirdPartyId = thirdPartyId ?: ""
                    EventBus.getDefault().post(kSSocialLoginEvent)
                } else {
                    val intent = Intent()
                    intent.putExtra("code", code)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)

                return true
            } else {
                // Any other URL is loaded explicitly into the same view. Returning true then marks
                // the navigation as handled, so it is not loaded twice.
                view?.loadUrl(request.url.toString())
            }
            return true
        }
    }

    /**
     * Only the back image is handled, and it closes without posting an event or setting a result.
     */
    override fun onClick(view: View?) {
        when (view) {
            binding.imgBack -> {
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivitySocialLoginWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readArguments()

        // Only the two top corners are rounded, each with a 24dp radius converted to pixels.
        val radius = Utility.dpToPx(24f, this).toFloat()
        binding.cvMainView.setCustomCornerRadius(radius, radius, 0f, 0f)
        // Shown before loading starts; MyWebClient's onPageFinished or onReceivedError dismisses
        // it.
        BaseAPIService.showProgressDialog(this)

        val webSettings: WebSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.minimumFontSize = 0
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // Only when thirdPartyId equals LoginProvider.GOOGLE.value does the WebView send this
        // fixed user agent string instead of its default.
        if ((thirdPartyId == LoginProvider.GOOGLE.value))
            webSettings.userAgentString =
                "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Mobile Safari/537.36"

        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = MyWebClient()

        // A null url skips loading entirely.
        url?.let { binding.webView.loadUrl(it) }
        binding.imgBack.setOnClickListener(this)
        // Routes system back through backManage, so it leaves with the same animation as the back
        // image.
        this.onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }
}
