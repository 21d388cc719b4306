/*
 * Shows the wallet's cash earnings balance, a Withdraw button and a paged list of cash
 * transactions. The list starts with ten placeholder rows (id "-1"), which loadTransactionHistory
 * replaces with the first page from "wallets/transactions". Later pages are appended as scrolling
 * nears the end, until the server reports end_of_transactions. The Withdraw button opens either an
 * amount screen or a withdraw screen. A successful result from that screen, or from the web screen
 * the amount screen can lead to, requests the balance through WalletManager and reloads the
 * history from page 0. The page, isLoading and endOfTransactions values are shared between the
 * scroll listener and the response callbacks.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.data.model.WalletBrandModel
import com.lanmedor.ui.data.model.WalletTransactionModel
import com.lanmedor.ui.databinding.FragmentWalletCashBinding
import com.lanmedor.ui.ui.activity.WalletCashAmountActivity
import com.lanmedor.ui.ui.activity.WalletCashWebActivity
import com.lanmedor.ui.ui.activity.WalletCashWithdrawActivity
import com.lanmedor.ui.ui.adapter.WalletTransactionsAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WalletCashFragment : Fragment(), View.OnClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; both response callbacks check it
     * before touching views, so a late network reply does nothing to a destroyed view.
     */
    var binding: FragmentWalletCashBinding? = null
    /**
     * Set by the first successful response. Until then, a recreated view with an empty list gets
     * the placeholders again, and a failed full load switches to the empty screen.
     */
    var isDataLoaded = false
    var adapter: WalletTransactionsAdapter? = null
    /**
     * Backing list owned by the adapter, so it is mutated in place and then notified rather than
     * replaced.
     */
    val transactions = ArrayList<WalletTransactionModel>()
    /**
     * Keeps the scroll listener from starting a second page request while one is still in flight.
     */
    var isLoading = false
    var endOfTransactions = false
    /**
     * Zero-based page number sent in the "page" header; it advances on each successful response
     * that reaches a live view and is reset to 0 before every full reload.
     */
    var page = 0

    /**
     * Assigned in registerResultLaunchers from onViewCreated; each launcher routes its result to
     * exactly one of the onXResult handlers.
     */
    private var withdrawLauncher: ActivityResultLauncher<Intent>? = null
    private var amountLauncher: ActivityResultLauncher<Intent>? = null
    private var webLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWalletCashBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adjust empty screen margin after layout
        postEmptyScreenMargin()

        registerResultLaunchers()

        // Placeholder rows shown until the first page is loaded
        if (!isDataLoaded && transactions.isEmpty()) {
            for (i in 0 until 10) {
                // The "-1" id marks a placeholder; the scroll listener will not request a page
                // while the last row still carries it.
                transactions.add(WalletTransactionModel("-1"))
            }
        }
        // The fragment instance keeps adapter and transactions across view recreation, so an
        // existing adapter is reattached to the new RecyclerView instead of being rebuilt.
        if (adapter == null) {
            adapter = WalletTransactionsAdapter(
                requireActivity(),
                transactions, WalletTransactionsAdapter.TransactionItemListener { item, type ->

                }
            )
            binding!!.rvTransactions.setLayoutManager(LinearLayoutManager(context))
            binding!!.rvTransactions.setAdapter(adapter)
        } else {
            binding!!.rvTransactions.setLayoutManager(LinearLayoutManager(context))
            binding!!.rvTransactions.setAdapter(adapter)
            adapter?.notifyDataSetChanged()
        }
        setData()
        binding!!.rvTransactions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (dy > 0) can trigger the next page.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                    val visibleItemCount = layoutManager?.childCount ?: 0
                    val totalItemCount = layoutManager?.itemCount ?: 0
                    val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (!isLoading && !endOfTransactions) {
                        // Requests more when the visible window reaches within five rows of the
                        // end, e.g. 10 items with 6 visible from position 0 gives 6 >= 5, so the
                        // next page loads.
                        if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 5)) {
                            if (transactions[transactions.size - 1].transactionId != "-1") {
                                loadTransactionHistory(true)
                            }

                        }
                    }
                }
            }
        })

        binding!!.btnWithdraw.setOnClickListener(this)

    }

    private fun registerResultLaunchers() {
        withdrawLauncher = registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onWithdrawResult(result) }
        webLauncher = registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onWebResult(result) }
        amountLauncher = registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onAmountResult(result) }
    }

    /**
     * Reads the balance from WalletManager.walletModel; a missing model or a balance of 0.0
     * disables the button at 40% opacity, and any positive amount enables it fully.
     */
    fun setData() {
        val walletModel = WalletManager.walletModel
        val binding = this.binding!!

        binding.tvCashEarnings.text = Utility.formatBalance(walletModel?.cashEarnings ?: 0.0)

        if (walletModel != null && walletModel.cashEarnings > 0.0) {
            binding.btnWithdraw.isEnabled = true
            binding.btnWithdraw.alpha = 1.0f
        } else {
            binding.btnWithdraw.isEnabled = false
            binding.btnWithdraw.alpha = 0.4f
        }
    }

    /**
     * Switches between the header plus list and the empty-screen panel; exactly one of the two is
     * visible afterwards.
     */
    private fun emptyScreenManage(isEmptyScreen: Boolean) {
        binding!!.let {
            if (isEmptyScreen) {
                it.tvTransactions.visibility = View.GONE
                it.rvTransactions.visibility = View.GONE
                it.rlEmptyScreen.visibility = View.VISIBLE
            } else {
                it.tvTransactions.visibility = View.VISIBLE
                it.rvTransactions.visibility = View.VISIBLE
                it.rlEmptyScreen.visibility = View.GONE
            }
        }
    }

    /**
     * Page, a fixed page size of 10 and the CASH type travel as request headers. With
     * isPagingRequest true the rows are appended; with false the list is replaced and the empty
     * screen is decided from the result.
     */
    fun loadTransactionHistory(isPagingRequest: Boolean = false) {
        val headers = HashMap<String, String>()
        headers["page"] = page.toString()
        headers["pagesize"] = "10"
        headers["type"] = "CASH"
        isLoading = true
        BaseAPIService(
            context,
            "wallets/transactions",
            true,
            headers,
            object : ResponseListener {
                override fun onSuccess(resp: String) {
                    try {
                        // A response arriving after the view is gone is dropped before page
                        // advances; isLoading is cleared first.
                        isLoading = false
                        if (binding == null) return
                        page++
                        isLoading = false
                        isDataLoaded = true
                        val response = JSONObject(resp)
                        val data = response.getJSONObject("data")

                        // endOfTransactions changes only when the key is present; otherwise it
                        // keeps its previous value.
                        if (data.has("end_of_transactions")) {
                            endOfTransactions =
                                data.optBoolean("end_of_transactions", false)
                        }

                        val gson = Gson()

                        if (data.has("transactions")) {
                            val transactionJson =
                                data.getJSONArray("transactions").toString()
                            val listType =
                                object : TypeToken<java.util.ArrayList<WalletTransactionModel>>() {
                                }.type
                            // The TypeToken carries the generic element type so Gson builds
                            // WalletTransactionModel objects rather than untyped maps.
                            val list = gson.fromJson<java.util.ArrayList<WalletTransactionModel>?>(
                                transactionJson, listType
                            )

                            // A full load replaces the placeholders or older rows, e.g. a response
                            // with zero transactions leaves the list empty and shows the empty
                            // screen.
                            if (!isPagingRequest) {
                                transactions.clear()
                                transactions.addAll(list!!)
                                emptyScreenManage(transactions.isEmpty())
                            } else {
                                // Paging appends without touching the empty-screen state.
                                transactions.addAll(list!!)
                            }
                            setAdapter()
                        } else {
                            if (!isPagingRequest) {
                                transactions.clear()
                                setAdapter()
                                emptyScreenManage(true)
                            }
                        }
                    } catch (e: Exception) {
                        if (!isPagingRequest) {
                            transactions.clear()
                            setAdapter()
                            emptyScreenManage(true)
                        }
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                    isLoading = false
                    // A failed first load drops the placeholder rows and shows the empty screen.
                    if (!isPagingRequest && !isDataLoaded && binding != null) {
                        transactions.clear()
                        setAdapter()
                        emptyScreenManage(true)
                    }
                }
            },
            "GO_GET_DATA",
            false
        )
    }

    /**
     * Builds and attaches the adapter only if none exists yet; otherwise the shared list already
     * holds the change, so a full notify redraws it.
     */
    private fun setAdapter() {
        if (adapter == null) {
            adapter = WalletTransactionsAdapter(
                requireActivity(),
                transactions, WalletTransactionsAdapter.TransactionItemListener { item, type ->

                }
            )
            binding!!.rvTransactions.setLayoutManager(LinearLayoutManager(context))
            binding!!.rvTransactions.setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        if (Utility.isMultipleTimeClicked()) return
        val binding = this.binding!!
        if (v == binding.btnWithdraw) {
            // Analytics properties sent with the "Withdraw Button Clicked" event through
            // GenuInApplication.
            val properties = HashMap<String, Any>()
            properties["event_record_screen"] = "wallet_transactions"
            properties["event_target_screen"] =
                if (!TextUtils.isEmpty("withdraw_brands")) "withdraw_brands" else "none"
            GenuInApplication.instance?.sendEventLogs(
                requireContext(),
                "Withdraw Button Clicked", properties
            )
            // With no app navigator registered, the amount screen slides up and receives the
            // current cash balance as a WalletBrandModel under "wallet"; with one, the withdraw
            // screen slides in from the right.
            if (NavigatorRegistry.appNavigator == null) {
                val intent = Intent(requireActivity(), WalletCashAmountActivity::class.java)
                val brandModel = WalletBrandModel()
                brandModel.cashBalance =
                    WalletManager.walletModel?.cashEarnings ?: 0.0
                intent.putExtra("wallet", brandModel)
                amountLauncher?.launch(intent)
                activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            } else {
                val intent = Intent(requireActivity(), WalletCashWithdrawActivity::class.java)
                withdrawLauncher?.launch(intent)
                activity?.overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                )
            }
        }
    }

    /**
     * A successful withdrawal requests the wallet balance and reloads the first page of history.
     */
    private fun onWithdrawResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            WalletManager.callAPIToGetWalletBalance(requireActivity())
            page = 0
            loadTransactionHistory()
        }
    }

    /**
     * RESULT_OK with a non-empty "url" extra opens the web screen for that URL, whose result goes
     * to onWebResult. Without a URL, a true "shouldCallApi" extra triggers the balance and history
     * refresh; with neither, nothing happens.
     */
    private fun onAmountResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val url = result.data?.getStringExtra("url") ?: ""
            val shouldCallApi = result.data?.getBooleanExtra("shouldCallApi", false) ?: false
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(context, WalletCashWebActivity::class.java)
                intent.putExtra("url", url)
                webLauncher?.launch(intent)
                activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            } else if (shouldCallApi) {
                WalletManager.callAPIToGetWalletBalance(requireActivity())
                page = 0
                loadTransactionHistory()
            }
        }
    }

    private fun onWebResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            WalletManager.callAPIToGetWalletBalance(requireActivity())
            page = 0
            loadTransactionHistory()
        }
    }

    /**
     * Passes an empty argument bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): WalletCashFragment {
            val fragment = WalletCashFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * The height is read inside post so it runs after layout, when llCurrentBalance has been
     * measured; read directly in onViewCreated it would still be 0.
     */
    private fun postEmptyScreenMargin() {
        val binding = this.binding!!
        binding.llCurrentBalance.post { this.updateEmptyScreenMargin(binding) }
    }

    private fun updateEmptyScreenMargin(binding: FragmentWalletCashBinding) {
        val currentBalanceHeight = binding.llCurrentBalance.height
        // The cast requires rlEmptyScreen's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        val params = binding.rlEmptyScreen.layoutParams as LinearLayout.LayoutParams
        // Gives the empty panel a bottom margin equal to the balance panel's height, e.g. a 120px
        // panel yields a 120px margin.
        params.bottomMargin = currentBalanceHeight
        binding.rlEmptyScreen.layoutParams = params
    }
}
