package com.lanmedor.ui.ui.activity

import android.webkit.WebView

/** The cash-out page; the screen's header shows the page's title when it has none of its own. */
class WalletCashWebViewClient(private val activity: WalletCashWebActivity) : WebPageClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (activity.isFinishing) return
    }
}
