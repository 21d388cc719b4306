/*
 * Requests a redeem link from the "wallets/coupon/redeem" endpoint and shows it in the screen's
 * embedded web view. When the response holds a non-empty "redeem_link" inside its "data" object,
 * the link is loaded with JavaScript enabled and WalletManager is asked to refresh the wallet
 * balance. A missing key, an empty link, a JSON parse error or the failure callback all finish the
 * activity with the same slide-out transition as the back arrow. The request starts only after the
 * binding is inflated, because its callbacks read binding.webView.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityWalletRewardsRedeemBinding
import org.json.JSONObject

class WalletRewardsRedeemActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before the back arrow listener and the request that both read it.
     */
    lateinit var binding: ActivityWalletRewardsRedeemBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityWalletRewardsRedeemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener(this)
        // An exception thrown while starting the request is only logged; the screen then stays
        // open with nothing loaded.
        try {
            BaseAPIService(this, "wallets/coupon/redeem", null,
                true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val responseObj = JSONObject(response)
                        // getJSONObject throws when "data" is absent or not an object, which lands
                        // in the catch below and closes the screen.
                        val dataObj = responseObj.getJSONObject("data")
                        if (dataObj.has("redeem_link")) {
                            val redeemLink = dataObj.optString("redeem_link", "")
                            // An empty string is treated like a missing key and closes the screen.
                            if (redeemLink.isNotEmpty()) {
                                BaseAPIService.showProgressDialog(this@WalletRewardsRedeemActivity)
                                // The client and JavaScript setting are applied before loadUrl so
                                // that the first load of the link already uses them.
                                binding.webView.webViewClient = RedeemWebViewClient()
                                binding.webView.settings.javaScriptEnabled = true
                                binding.webView.loadUrl(redeemLink)
                                // The balance refresh is requested at the same time as the page
                                // load, not after it finishes.
                                WalletManager.callAPIToGetWalletBalance(this@WalletRewardsRedeemActivity)
                            } else {
                                finish()
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                            }
                        } else {
                            finish()
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                        }
                    } catch (e: Exception) {
                        finish()
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }, "GO_POST", true)
        } catch (e: java.lang.Exception) {
            Utility.showLogException(e)
        }
        // Registered enabled, so back presses close the screen with the slide-out transition.
        onBackPressedDispatcher.addCallback(this, true, RedeemBackPressHandler(this))
    }

    override fun onClick(view: View) {
        // Only the back arrow is handled; clicks from any other view are ignored.
        if(view == binding.ivBack) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

}
