/*
 * Shows the wallet brands the user can withdraw cash to. It starts with five placeholder rows
 * while a "wallets/list" request loads, then swaps in the parsed response. Picking a brand logs an
 * event and opens the amount screen through withdrawLauncher. If that screen returns a url, a web
 * screen opens through webLauncher; if it returns shouldCallApi, the balance and list are
 * refreshed. A successful web screen result refreshes the same way. Every refresh sets
 * walletUpdated, so leaving by the back gesture or the back icon then returns RESULT_OK to the
 * caller.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.model.WalletBrandModel
import com.lanmedor.ui.databinding.ActivityWalletCashWithdrawBinding
import com.lanmedor.ui.ui.adapter.WalletCashBrandsAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WalletCashWithdrawActivity : AppCompatEmbedActivity(), View.OnClickListener {
    private lateinit var binding: ActivityWalletCashWithdrawBinding
    private var withdrawLauncher: ActivityResultLauncher<Intent>? = null
    private var webLauncher: ActivityResultLauncher<Intent>? = null
    private var brandsAdapter: WalletCashBrandsAdapter? = null
    private var walletUpdated = false
    /**
     * The adapter and WalletsListener share this one list. The listener clears and refills it in
     * place, so the adapter keeps its reference and only needs notifyDataSetChanged.
     */
    private val wallets = ArrayList<WalletBrandModel>()

    /**
     * Parses a wallets/list response into the activity's list. Each request site builds a new
     * instance bound to the activity it is given.
     */
    private class WalletsListener(
        private val activity: WalletCashWithdrawActivity
    ) : ResponseListener {
        // Failures are ignored, so whatever rows are already shown stay, which are the
        // placeholders on first load.
        override fun onFailure(error: String) {}

        override fun onSuccess(response: String) {
            try {
                val obj = JSONObject(response)
                // getJSONObject throws if "data" is missing; the catch below swallows that and the
                // list stays unchanged.
                val data = obj.getJSONObject("data")
                val gson = Gson()
                if (data.has("wallets")) {
                    val walletsArray = data.getJSONArray("wallets")
                    // The TypeToken carries the generic ArrayList<WalletBrandModel> type, so Gson
                    // builds model objects instead of generic maps.
                    val listType = object : TypeToken<ArrayList<WalletBrandModel>>() {
                    }.type
                    @Suppress("UNCHECKED_CAST")
                    val walletsData =
                        gson.fromJson<Any>(
                            walletsArray.toString(),
                            listType
                        ) as ArrayList<WalletBrandModel>
                    activity.wallets.clear()
                    activity.wallets.addAll(walletsData)
                    // Builds the adapter only if onCreate has not already done so. Otherwise it
                    // refreshes the existing adapter, which already points at wallets.
                    if (activity.brandsAdapter == null) {
                        activity.brandsAdapter = WalletCashBrandsAdapter(
                            activity, activity.wallets,
                            { model: WalletBrandModel -> activity.onBrandSelected(model) }
                        )
                        val layoutManager = LinearLayoutManager(activity)
                        activity.binding.rvWallets.layoutManager = layoutManager
                        activity.binding.rvWallets.adapter = activity.brandsAdapter
                    } else {
                        activity.brandsAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityWalletCashWithdrawBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The request starts before the placeholder rows below are added; its response replaces
        // the list contents through WalletsListener.
        BaseAPIService(
            this,
            "wallets/list", null, true, WalletsListener(this), "GO_GET_DATA", false
        )

        binding.ivBack.setOnClickListener(this)

        // Five placeholder models built with "-1" give the list rows to show before the response
        // arrives.
        for (i in 0..4) {
            wallets.add(WalletBrandModel("-1"))
        }

        if (brandsAdapter == null) {
            brandsAdapter = WalletCashBrandsAdapter(this, wallets, { model: WalletBrandModel -> onBrandSelected(model) })
            val layoutManager = LinearLayoutManager(this)
            binding.rvWallets.layoutManager = layoutManager
            binding.rvWallets.adapter = brandsAdapter
        } else {
            brandsAdapter!!.notifyDataSetChanged()
        }

        // Registered inside onCreate, before the activity is started, as registerForActivityResult
        // requires.
        registerLaunchers()

        // The system back gesture goes through manageBack, the same exit as the back icon in
        // onClick.
        onBackPressedDispatcher.addCallback(this) { manageBack() }
    }

    private fun manageBack() {
        // walletUpdated is set only after a refresh triggered by a child screen's RESULT_OK, so
        // the caller sees RESULT_OK only in that case.
        if (walletUpdated) {
            setResult(RESULT_OK)
        }
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /** Logs the pick and opens the amount screen for that wallet; its result comes to onWithdrawResult. */
    private fun onBrandSelected(model: WalletBrandModel) {
        sendBrandSelectLogs(model)
        val intent = Intent(this, WalletCashAmountActivity::class.java)
        intent.putExtra("wallet", model)
        // withdrawLauncher is assigned in registerLaunchers during onCreate, so it is present by
        // the time a row can be tapped.
        withdrawLauncher?.launch(intent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    private fun sendBrandSelectLogs(model: WalletBrandModel) {
        val additionalInfo = HashMap<String, Any?>()
        additionalInfo["event_record_screen"] = "withdraw_brands"
        additionalInfo["event_target_screen"] = "none"
        // A brand id of 0 is not sent as content id
        if (model.brand?.brandId != 0) {
            // When brand itself is null the check reads null != 0, which is true, so content_id is
            // still added, with a null value.
            additionalInfo["content_id"] = model.brand?.brandId
        }
        additionalInfo["wallet_id"] = model.walletId
        GenuInApplication.getInstance()
            ?.sendEventLogs(this, "Brand Selected To Withdraw", additionalInfo)
    }

    private fun registerLaunchers() {
        webLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onWebResult(this, result)
        }
        withdrawLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onWithdrawResult(this, result)
        }
    }

    override fun onClick(v: View?) {
        // Utility.isMultipleTimeClicked filters rapid repeat taps. The back icon then does the
        // same as manageBack.
        if (!Utility.isMultipleTimeClicked()) {
            if (v == binding.ivBack) {
                if (walletUpdated) {
                    setResult(RESULT_OK)
                }
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    private fun onWebResult(
        activity: WalletCashWithdrawActivity,
        result: ActivityResult
    ) {
        if (result.resultCode == RESULT_OK) {
            // Refreshes both the balance and the wallet list, then marks walletUpdated so that
            // backing out returns RESULT_OK.
            WalletManager.callAPIToGetWalletBalance(activity)
            BaseAPIService(
                activity,
                "wallets/list", null, true, WalletsListener(activity), "GO_GET_DATA", false
            )
            activity.walletUpdated = true
        }
    }

    private fun onWithdrawResult(
        activity: WalletCashWithdrawActivity,
        result: ActivityResult
    ) {
        if (result.resultCode == RESULT_OK) {
            // Extract data
            val intent = result.data
            // Missing extras default to an empty url and false, so a RESULT_OK with no data does
            // nothing.
            val url = intent?.getStringExtra("url") ?: ""
            val shouldCallApi = intent?.getBooleanExtra("shouldCallApi", false) ?: false
            // A url takes precedence: the web screen opens and shouldCallApi is ignored. The
            // refresh then happens only if that web screen returns RESULT_OK, through onWebResult.
            if (!TextUtils.isEmpty(url)) {
                val i = Intent(activity, WalletCashWebActivity::class.java)
                i.putExtra("url", url)
                activity.webLauncher?.launch(i)
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            } else if (shouldCallApi) {
                // Call API
                WalletManager.callAPIToGetWalletBalance(activity)
                BaseAPIService(
                    activity,
                    "wallets/list", null, true, WalletsListener(activity), "GO_GET_DATA", false
                )
                // Setting the flag here, as in onWebResult, is what makes manageBack and the back
                // icon return RESULT_OK.
                activity.walletUpdated = true
            }
        }
    }
}
