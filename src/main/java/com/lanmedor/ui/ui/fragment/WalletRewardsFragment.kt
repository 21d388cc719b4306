/*
 * Shows the user's reward credit balance and a paged list of POINT wallet transactions, and lets
 * the user start redeeming credits. onViewCreated fills the header from WalletManager, seeds ten
 * placeholder rows and requests page 0. TransactionHistoryListener parses each response into the
 * shared transactions list: the first page replaces the list and later pages are appended.
 * PrepareViewsScrollListener asks for the next page when the user scrolls near the end, using the
 * isLoading, endOfTransactions and page fields that the response listener updates. The redeem
 * button opens a confirmation dialog that, on confirm, starts WalletRewardsRedeemActivity, and
 * analytics events are logged at each step.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.data.model.WalletTransactionModel
import com.lanmedor.ui.databinding.FragmentWalletRewardsBinding
import com.lanmedor.ui.ui.activity.WalletRewardsRedeemActivity
import com.lanmedor.ui.ui.adapter.WalletTransactionsAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WalletRewardsFragment : Fragment(), View.OnClickListener {

    /**
     * Nulled in onDestroyView. The response listeners check it before touching views, because a
     * response can arrive after the view is gone.
     */
    private var binding: FragmentWalletRewardsBinding? = null
    /**
     * Cleared with the binding so that the next onViewCreated builds a fresh adapter for the new
     * RecyclerView, rather than notifying one attached to a destroyed view.
     */
    private var adapter: WalletTransactionsAdapter? = null
    /**
     * True while a transactions request is in flight. The scroll listener starts no other request
     * until a response or failure resets it.
     */
    private var isLoading = false
    /**
     * Set from the server's end_of_transactions flag. Once true, scrolling requests no further
     * pages until onViewCreated resets it.
     */
    private var endOfTransactions = false
    /**
     * Index of the next page to request. It is reset to 0 for the first load and advanced only
     * when a response arrives with the view present, so after a failure the next scroll asks for
     * the same page again.
     */
    private var page = 0
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced. It lives as long as the fragment, not the view.
     */
    private val transactions: ArrayList<WalletTransactionModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWalletRewardsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The margin is applied after layout; see updateEmptyScreenMargin.
        updateEmptyScreenMargin()
        binding!!.rvTransactions.addOnScrollListener(PrepareViewsScrollListener(this))
        setData()
        // Placeholder rows (id "-1") shown until the first page arrives
        for (i in 0..9) {
            // Placeholders are appended to whatever the list already holds. A successful
            // first-page response clears them all, and the scroll listener will not page while the
            // last row is still a placeholder.
            transactions.add(WalletTransactionModel("-1"))
        }
        if (adapter == null) {
            // The adapter holds this same transactions list, so later changes only need a notify.
            adapter = WalletTransactionsAdapter(requireActivity(), transactions, ColorStrokeHelper.defaultStroke)
            binding!!.rvTransactions.layoutManager = LinearLayoutManager(context)
            binding!!.rvTransactions.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }

        val data = HashMap<String, Any>()
        // The first load always restarts from page 0 with a page size of 10. It passes
        // replace=false so the response replaces the placeholder rows.
        page = 0
        endOfTransactions = false
        data["page"] = page.toString()
        data["pagesize"] = "10"
        data["type"] = "POINT"
        isLoading = true
        BaseAPIService(context, "wallets/transactions", true, data, TransactionHistoryListener(this, false), "GO_GET_DATA", false)
        binding!!.btnRedeem.setOnClickListener(this)
    }

    /**
     * Shows the rewards balance, or 0.0 when WalletManager has no model yet. The redeem button is
     * disabled only when a loaded model has both zero lifetime earnings and zero reward credits; a
     * null model leaves it enabled.
     */
    fun setData() {
        val walletModel = WalletManager.walletModel
        binding!!.tvRewardCredits.text = Utility.formatBalance(walletModel?.rewardsCredits ?: 0.0)
        // For example, lifetimeEarnings 5.0 with rewardsCredits 0.0 still keeps the button
        // enabled.
        if(walletModel != null && walletModel.lifetimeEarnings == 0.0 && walletModel.rewardsCredits == 0.0){
            binding!!.btnRedeem.isEnabled = false
            binding!!.btnRedeem.alpha = 0.4f
        }else {
            binding!!.btnRedeem.isEnabled = true
            binding!!.btnRedeem.alpha = 1.0f
        }
    }

    /**
     * Handles one transactions response. replace=false marks the first page: its rows replace the
     * whole list and decide between the list and the empty screen. replace=true marks a later
     * page: its rows are appended, and an empty or unparseable result leaves the list as it is.
     */
    class TransactionHistoryListener(private val fragment: WalletRewardsFragment, replace: Boolean) :
        ResponseListener {
        private val replaceExisting = replace
        override fun onSuccess(response: String) {
            try {
                // If the view is gone, the response is dropped without advancing page or clearing
                // isLoading.
                if (null != fragment.binding) {
                    // Advanced before parsing, so a page whose body fails to parse still counts as
                    // fetched.
                    fragment.page++
                    fragment.isLoading = false
                    val responseObj = JSONObject(response)
                    val responseData = responseObj.getJSONObject("data")
                    // Updated only when the key is present; otherwise the previous value stands.
                    if (responseData.has("end_of_transactions")) {
                        fragment.endOfTransactions = responseData.optBoolean("end_of_transactions", false)
                    }

                    val gson = Gson()
                    if (responseData.has("transactions")) {
                        val sArray = responseData.getJSONArray("transactions")
                        // The TypeToken keeps the generic element type, so Gson builds
                        // WalletTransactionModel items instead of maps.
                        val type = object : TypeToken<java.util.ArrayList<WalletTransactionModel>>() {}.type
                        val data: java.util.ArrayList<WalletTransactionModel> =
                            gson.fromJson(sArray.toString(), type)
                        if (!replaceExisting) {
                            fragment.transactions.clear()
                            fragment.transactions.addAll(data)
                            // Example: an empty first page ([]) hides the header and the list and
                            // shows the empty screen.
                            if (fragment.transactions.isEmpty()) {
                                fragment.binding!!.tvTransactions.visibility = View.GONE
                                fragment.binding!!.rvTransactions.visibility = View.GONE
                                fragment.binding!!.rlEmptyScreen.visibility = View.VISIBLE
                            } else {
                                fragment.binding!!.tvTransactions.visibility = View.VISIBLE
                                fragment.binding!!.rvTransactions.visibility = View.VISIBLE
                                fragment.binding!!.rlEmptyScreen.visibility = View.GONE
                            }
                        } else
                            fragment.transactions.addAll(data)
                        // An adapter is created here only if none exists yet. Otherwise it already
                        // points at the same list and just needs a refresh.
                        if (fragment.adapter == null) {
                            fragment.adapter = WalletTransactionsAdapter(
                                fragment.requireActivity(),
                                fragment.transactions,
                                ColorStrokeHelper.defaultStroke
                            )
                            fragment.binding!!.rvTransactions.layoutManager =
                                LinearLayoutManager(fragment.context)
                            fragment.binding!!.rvTransactions.adapter = fragment.adapter
                        } else {
                            fragment.adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // With no transactions key, a first page is treated as an empty result; a
                        // later page changes nothing.
                        if (!replaceExisting) {
                            fragment.transactions.clear()
                            if (fragment.adapter == null) {
                                fragment.adapter = WalletTransactionsAdapter(
                                    fragment.requireActivity(),
                                    fragment.transactions,
                                    ColorStrokeHelper.defaultStroke
                                )
                                fragment.binding!!.rvTransactions.layoutManager =
                                    LinearLayoutManager(fragment.context)
                                fragment.binding!!.rvTransactions.adapter = fragment.adapter
                            } else {
                                fragment.adapter!!.notifyDataSetChanged()
                            }
                            fragment.binding!!.tvTransactions.visibility = View.GONE
                            fragment.binding!!.rvTransactions.visibility = View.GONE
                            fragment.binding!!.rlEmptyScreen.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e: Exception) {
                // Any parse error on the first page, such as bad JSON or a missing data object,
                // shows the empty screen. On later pages the rows already shown stay.
                if (!replaceExisting) {
                    fragment.transactions.clear()
                    if (fragment.adapter == null) {
                        fragment.adapter = WalletTransactionsAdapter(
                            fragment.requireActivity(),
                            fragment.transactions,
                            ColorStrokeHelper.defaultStroke
                        )
                        fragment.binding!!.rvTransactions.layoutManager =
                            LinearLayoutManager(fragment.context)
                        fragment.binding!!.rvTransactions.adapter = fragment.adapter
                    } else {
                        fragment.adapter!!.notifyDataSetChanged()
                    }
                    fragment.binding!!.tvTransactions.visibility = View.GONE
                    fragment.binding!!.rvTransactions.visibility = View.GONE
                    fragment.binding!!.rlEmptyScreen.visibility = View.VISIBLE
                }
                e.printStackTrace()
            }
        }

        override fun onFailure(error: String) {
            // isLoading is reset even when there is no view, and page is not advanced, so the
            // scroll listener retries the same page.
            fragment.isLoading = false
            if (!replaceExisting && null != fragment.binding) {
                fragment.transactions.clear()
                fragment.adapter?.notifyDataSetChanged()
                fragment.binding!!.tvTransactions.visibility = View.GONE
                fragment.binding!!.rvTransactions.visibility = View.GONE
                fragment.binding!!.rlEmptyScreen.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Requests the next page when the user scrolls down near the end of the list.
     */
    class PrepareViewsScrollListener(private val fragment: WalletRewardsFragment) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = linearLayoutManager?.childCount ?: 0
                val totalItemCount = linearLayoutManager?.itemCount ?: 0
                val firstVisibleItemPosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                if (!fragment.isLoading && !fragment.endOfTransactions) {
                    // Fires when the rows seen so far come within five of the end. For example, 10
                    // rows with 6 visible starting at position 0 gives 6 >= 5, so the next page
                    // loads. The last-row check blocks paging while the placeholder rows from
                    // onViewCreated are still shown.
                    if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 5) && fragment.transactions[fragment.transactions.size - 1].transactionId != "-1") {
                        val params = HashMap<String, Any>()
                        params["page"] = fragment.page.toString()
                        params["pagesize"] = "10"
                        params["type"] = "POINT"
                        // Set before sending, so further scroll events during the request are
                        // ignored.
                        fragment.isLoading = true
                        // replace=true makes the listener append this page.
                        BaseAPIService(fragment.context, "wallets/transactions", true, params, TransactionHistoryListener(fragment, true), "GO_GET_DATA", false)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The click is handled only when Utility.isMultipleTimeClicked() returns false.
        if (!Utility.isMultipleTimeClicked()) {
            when (v) {
                binding!!.btnRedeem -> {
                    sendScreenEvent("Redeem Rewards Clicked", "rewards_redeem")
                    showRedeemDialog()
                }
            }
        }
    }
    /**
     * Builds a confirmation dialog from the shared simple dialog layout, with a localized title,
     * message and confirm label. The cancel button keeps the layout's own text.
     */
    private fun showRedeemDialog() {
        val validateDialog = Dialog(requireContext())
        validateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        validateDialog.setContentView(R.layout.common_simple_dialog_new)
        if (validateDialog.window != null) {
            validateDialog.window?.let {
                WindowHelper.setBackgroundColor(0, it)
            }
            // Full width, with the height fitted to the content.
            validateDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val txtTitle: CustomTextView = validateDialog.findViewById(R.id.dialog_title)
        val txtMessage: CustomTextView = validateDialog.findViewById(R.id.dialog_message)
        val btnYes: CustomTextView = validateDialog.findViewById(R.id.dialog_btn_yes)
        val btnNo: CustomTextView = validateDialog.findViewById(R.id.dialog_btn_cancel)
        btnYes.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_con)
        txtTitle.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.redeem_all_credits)
        txtMessage.text =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.redeem_alert_msg)

        btnYes.setOnClickListener { onRedeemConfirmed(validateDialog, it) }
        btnNo.setOnClickListener { onRedeemCancelled(validateDialog, it) }
        validateDialog.show()
    }

    /**
     * Dismisses the dialog before starting the redeem screen, then applies a slide-in-from-right
     * transition.
     */
    private fun onRedeemConfirmed(dialog: Dialog, it: View?) {
        sendScreenEvent("Rewards Redemption Initiated", "rewards_redeem")
        dialog.dismiss()
        val redeemIntent = Intent(requireActivity(), WalletRewardsRedeemActivity::class.java)
        AppCompatEmbedActivity.startActivity(this, redeemIntent, true)
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun onRedeemCancelled(dialog: Dialog, it: View?) {
        sendScreenEvent("Redeem Rewards Cancelled", "")
        dialog.dismiss()
    }

    /**
     * Logs an analytics event recorded against the wallet_transactions screen. An empty target is
     * sent as "none", as in the cancel event.
     */
    private fun sendScreenEvent(action: String, target: String){
        val params = HashMap<String, Any>()
        params["event_record_screen"] = "wallet_transactions"
        params["event_target_screen"] = if(TextUtils.isEmpty(target)) "none" else target
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), action, params)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            WalletRewardsFragment().apply {
                // The arguments are an empty bundle; nothing is read from them.
                arguments = Bundle().apply {}
            }
    }

    /**
     * Defers the margin change with post, so it runs after layout, once llCurrentBalance has a
     * measured height. The local copy lets the posted block use this binding.
     */
    private fun updateEmptyScreenMargin() {
        val binding = binding!!
        binding.llCurrentBalance.post {
                setEmptyScreenBottomMargin(binding)
        }
    }

    /**
     * Gives the empty-screen view a bottom margin equal to the balance header height; for example,
     * a 200px header gives a 200px margin. The cast requires rlEmptyScreen to sit in a
     * LinearLayout, and reassigning layoutParams makes the change take effect.
     */
    private fun setEmptyScreenBottomMargin(binding: FragmentWalletRewardsBinding) {
        val balanceHeight = binding.llCurrentBalance.height
        val recyclerParams = binding.rlEmptyScreen.layoutParams as LinearLayout.LayoutParams
        recyclerParams.bottomMargin = balanceHeight
        binding.rlEmptyScreen.layoutParams = recyclerParams
    }
}
