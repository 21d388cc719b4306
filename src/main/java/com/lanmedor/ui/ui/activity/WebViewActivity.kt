package com.lanmedor.ui.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.addCallback
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity

/**
 * A page (the "url" extra) full screen, without a title bar; opened from the bottom
 * (UiActivityNavigator.openWebViewActivity). Back goes back in the page's history first.
 */
class WebViewActivity : AppCompatEmbedActivity() {

    var webView: WebView? = null
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val view = WebView(this)
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        webView = view
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { view.loadUrl(it) }
        onBackPressedDispatcher.addCallback(this) {
            if (webView?.canGoBack() == true) webView?.goBack() else close()
        }
    }

    private fun close() {
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
