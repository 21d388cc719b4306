package com.lanmedor.ui.ui.activity

import androidx.activity.OnBackPressedCallback

/** Back on the web screen: back in the page's history, else close the screen. */
class WebBackPressHandler(private val activity: WebActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        val webView = activity.webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            activity.finish()
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
        }
    }
}
