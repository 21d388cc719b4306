/*
 * Displays the page given in the "url" extra in a WebView under a title from the "title" extra.
 * onCreate binds the views, shows a progress dialog, sets a WebPageClient and the web settings
 * before loading, then registers a back-press handler. The close icon finishes the screen with a
 * slide transition and sends an analytics event. The event's name and recorded screen depend on
 * whether the title matches the localized privacy-policy string, and every other title is logged
 * as terms.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity

class WebActivity : AppCompatEmbedActivity() {
    /**
     * Nullable because findViewById may return null, and every use goes through a safe call.
     */
    var webView: WebView? = null
    private var titleView: TextView? = null
    /**
     * Kept so that closeWithAnalytics can choose the event when the screen is closed.
     */
    var pageTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        setContentView(com.lanmedor.ui.R.layout.activity_web)
        bindViews()
        val url = intent.getStringExtra("url")
        pageTitle = intent.getStringExtra("title")
        titleView?.text = pageTitle
        BaseAPIService.showProgressDialog(this)
        // The client and settings are set before loadUrl so the first load already uses them.
        webView?.webViewClient = WebPageClient()
        val webSettings = webView?.settings
        // The settings are applied only when the WebView was found in the layout.
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.minimumFontSize = 10
            webSettings.pluginState = WebSettings.PluginState.ON
            webSettings.allowFileAccess = false
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            webSettings.domStorageEnabled = true
            webSettings.loadsImagesAutomatically = true
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // When no URL is passed, nothing is loaded and the view stays blank.
        if (url != null) {
            webView?.loadUrl(url)
        }
        // Registered enabled, so back presses go to the handler while the screen is active.
        onBackPressedDispatcher.addCallback(this, true, WebBackPressHandler(this))
    }

    private fun bindViews() {
        findViewById<ImageView?>(com.lanmedor.ui.R.id.ivPrivacyClose)?.setOnClickListener { v ->
            onCloseClicked(v)
        }

        titleView = findViewById<TextView?>(com.lanmedor.ui.R.id.tvPrivacyText)
        webView = findViewById<WebView?>(com.lanmedor.ui.R.id.web_view)
    }

    private fun onCloseClicked(v: View?) {
        closeWithAnalytics()
    }

    private fun closeWithAnalytics() {
        // finish only schedules the close, so the activity is still usable as the context for the
        // event call below.
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        val properties = Properties()
        properties.put("event_target_screen", "settings")
        // The title is compared ignoring case, so "privacy policy" matches "Privacy Policy"; a
        // null title matches only when the lookup is also null, and otherwise it is logged as
        // terms.
        if (pageTitle.equals(LanguageManager.getStringFromKeyResourceId(resources, R.string.en_pvpc), ignoreCase = true)) {
            properties.put("event_record_screen", "privacy_policy")
            GenuInApplication.getInstance()?.sendEventLogs(
                this,
                "Settings Privacy Policy Closed",
                properties
            )
        } else {
            properties.put("event_record_screen", "terms")
            GenuInApplication.getInstance()?.sendEventLogs(
                this,
                "Settings Terms And Conditions Closed",
                properties
            )
        }
    }
}
