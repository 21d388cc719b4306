/*
 * Shows the page from the "url" extra in a WebView with JavaScript enabled, handled by
 * WalletCashWebViewClient, and shows a progress dialog before the load starts. The close icon and
 * the back button both finish with the same slide-down animation. When opened with
 * isFromTransactions, the header text is cleared.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityWalletCashWebBinding

class WalletCashWebActivity : AppCompatEmbedActivity(), View.OnClickListener {

    private lateinit var binding: ActivityWalletCashWebBinding
    /**
     * Stays empty when the intent has no extras, and the empty string is still passed to loadUrl.
     */
    private var url = ""
    private var fromTransactions = false

    override fun onClick(v: View?) {
        if (v == binding.ivClose) {
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityWalletCashWebBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        binding.ivClose.setOnClickListener(this)
        val extras = intent.extras
        if (extras != null) {
            url = extras.getString("url", "")
            fromTransactions = extras.getBoolean("isFromTransactions", false)
        }
        if (fromTransactions) {
            // Opening from transactions blanks the header text.
            binding.tvHeaderText.text=""
        }
        loadWebview(url)
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    private fun loadWebview(url: String) {
        BaseAPIService.showProgressDialog(this)
        binding.webView.webViewClient = WalletCashWebViewClient(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(url)
    }

    /**
     * Back finishes the activity outright instead of going back through the WebView's page
     * history.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
}
