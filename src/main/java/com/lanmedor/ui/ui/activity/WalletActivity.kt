/*
 * Shows the wallet screen: the current and lifetime balance, a bar split between reward credits
 * and cash earnings, and cards that open the info and transaction screens. onCreate renders
 * whatever WalletManager already holds, registers with EventBus and asks WalletManager for a fresh
 * balance. Each WalletBalanceEvent re-runs updateWalletViews on the main thread. updateWalletViews
 * chooses the empty or content layout and sizes the bar. It then posts adjustBalancesCardHeight so
 * that step runs after layout, when real heights exist. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.eventbus.WalletBalanceEvent
import com.lanmedor.core.data.model.WalletModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityWalletBinding
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WalletActivity : AppCompatEmbedActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before anything else touches it; updateWalletViews, the posted resize
     * and onClick all read it.
     */
    lateinit var binding: ActivityWalletBinding

    // Corner radius values (in dp converted to px)
    private var cornerRadiusLarge = 0f
    /**
     * Both radii are recomputed from dp on every updateWalletViews call rather than once.
     */
    private var cornerRadiusSmall = 0f

    // Horizontal margins of the cards overlapping the balance card edge
    private var rewardCardMargin = 0f // dp converted to px for startMargin/endMargin
    /**
     * Read by adjustBalancesCardHeight through its activity parameter, so they must be set before
     * the posted runnable runs, which updateWalletViews does.
     */
    private var emptyCardMargin = 0f  // dp converted to px for startMargin/endMargin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.primaryMain)
        binding = ActivityWalletBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // Rendering before the fetch shows the cached model, or a fresh WalletModel, until the
        // balance event arrives.
        updateWalletViews()
        binding.ivInfo.setOnClickListener(this)
        binding.llBack.setOnClickListener(this)
        binding.cardViewRewardCredits.setOnClickListener(this)
        binding.cardViewCashEarnings.setOnClickListener(this)
        // Registering before the fetch means a balance event posted as a result of it can reach
        // onWalletBalance.
        EventBus.getDefault().register(this)
        WalletManager.callAPIToGetWalletBalance(this)
        // System back goes through manageBack, matching the back button's finish plus slide-out
        // animation in onClick.
        onBackPressedDispatcher.addCallback(this) { manageBack() }
        logScreenEvent("Wallet Opened", "")
    }

    private fun manageBack() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onDestroy() {
        // Unregistering here, mirroring onCreate, stops EventBus from holding and calling into a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread, so the UI update is moved to
     * the main thread.
     */
    @Subscribe
    fun onWalletBalance(event: WalletBalanceEvent) {
        runOnUiThread { updateWalletViews() }
    }

    /**
     * Rebuilds every view from the current WalletManager.walletModel, so repeated calls with the
     * same model give the same screen.
     */
    fun updateWalletViews() {
        // Convert dp to px
        cornerRadiusLarge = Utility.dpToPx(10f, this).toFloat() // 10dp for outer corners
        cornerRadiusSmall = Utility.dpToPx(4f, this).toFloat()  // 4dp for middle corners

        // Horizontal margin of the reward cards
        rewardCardMargin = Utility.dpToPx(24f, this).toFloat()
        // Horizontal margin of the empty card
        emptyCardMargin = Utility.dpToPx(16f, this).toFloat()
        val logoMarginStartEnd = Utility.dpToPx(30f, this)

        // When no balance has been cached yet, a freshly constructed WalletModel is rendered
        // instead.
        val walletModel = WalletManager.walletModel ?: WalletModel()

        binding.tvWalletEarnCashDesc.text = LanguageManager.getStringFromKeyResourceId(
            resources, R.string.want_to_earn_more_cash_sdk_desc, Utility.getGlobalBrandForName()
        )
        binding.tvEmptyWalletEarnCashDesc.text = LanguageManager.getStringFromKeyResourceId(
            resources, R.string.want_to_earn_more_cash_sdk_desc, Utility.getGlobalBrandForName()
        )
        binding.ivBrandLogo.visibility = View.VISIBLE
        binding.ivNoWalletBrandLogo.visibility = View.VISIBLE
        val brandLogoURL = SDKSettings.brandConfigs?.logo
        Utility.displayBrandImage(this, brandLogoURL, binding.ivBrandLogo)
        Utility.displayBrandImage(this, brandLogoURL, binding.ivNoWalletBrandLogo)

        // Both trophy cards get the same 30dp start margin; reassigning layoutParams makes the
        // change take effect.
        var params = binding.cardTrophy.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(logoMarginStartEnd.toInt(), 0, 0, 0)
        binding.cardTrophy.layoutParams = params
        params = binding.cardNoWalletTrophy.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(logoMarginStartEnd.toInt(), 0, 0, 0)
        binding.cardNoWalletTrophy.layoutParams = params

        // Credits share of the balance, e.g. balance 50 and credits 20 gives 0.4; a balance of 0
        // or less forces 0.0 instead of dividing.
        val rewardCreditsPercentage = if (walletModel.currentBalance > 0) (walletModel.rewardsCredits / walletModel.currentBalance) else 0.0
        // Show 0 only when cash earnings are 0.
        val cashEarningsPercentage = if (walletModel.cashEarnings > 0) (1.0 - rewardCreditsPercentage) else 0.0
        binding.tvCurrentBalance.text = Utility.formatBalance(walletModel.currentBalance)
        binding.tvRewardCredits.text = Utility.formatBalance(walletModel.rewardsCredits)
        binding.tvCashEarnings.text = Utility.formatBalance(walletModel.cashEarnings)
        binding.tvCardRewardCredits.text = Utility.formatBalance(walletModel.rewardsCredits)
        binding.tvCardCashEarnings.text = Utility.formatBalance(walletModel.cashEarnings)

        // LifeTime Balances
        binding.tvLifeTimeBalance.text = Utility.formatBalance(walletModel.lifetimeEarnings)
        // Exact equality: when lifetime earnings match the current balance, the lifetime row is
        // hidden and the current balance is centered alone.
        if (walletModel.currentBalance == walletModel.lifetimeEarnings) {
            binding.llLifeTimeEarnings.visibility = View.GONE
            binding.llCurrentBalance.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            binding.llLifeTimeEarnings.visibility = View.VISIBLE
            binding.llCurrentBalance.gravity = Gravity.START
        }

        // Determine which layout mode to use
        val isEmptyState = (rewardCreditsPercentage == 0.0 && cashEarningsPercentage == 0.0)

        if (isEmptyState) {
            // Empty state: show only the empty card
            binding.cardEmptyRewardCash.visibility = View.VISIBLE
            binding.cardRewardsCash.visibility = View.GONE
            binding.cardEarnMoreCash.visibility = View.GONE
        } else {
            // Content state: show balance cards and progress bar
            binding.cardRewardsCash.visibility = View.VISIBLE
            binding.cardEarnMoreCash.visibility = View.VISIBLE
            binding.cardEmptyRewardCash.visibility = View.GONE

            // Exactly 1.0 happens when credits equal the balance, so only the credits bar is drawn
            // with every corner rounded large.
            if (rewardCreditsPercentage == 1.0) {
                // Only reward credits: single bar with all corners large
                binding.cardRewardsCreditsProgress.setCustomCornerRadius(
                    cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge
                )
                // The gap view is hidden so the lone bar spans the whole track.
                binding.viewMiddleSpace.visibility = View.GONE
                binding.cardRewardsCreditsProgress.visibility = View.VISIBLE
                binding.cardCashEarningsProgress.visibility = View.GONE
            } else if (cashEarningsPercentage == 1.0) {
                // Only cash earnings: single bar with all corners large
                binding.cardCashEarningsProgress.setCustomCornerRadius(
                    cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge, cornerRadiusLarge
                )
                // Same single-bar layout as above, but with only the cash bar shown.
                binding.viewMiddleSpace.visibility = View.GONE
                binding.cardCashEarningsProgress.visibility = View.VISIBLE
                binding.cardRewardsCreditsProgress.visibility = View.GONE
            } else {
                // Both: bars weighted by their share, small corners in the middle
                binding.viewMiddleSpace.visibility = View.VISIBLE
                binding.cardRewardsCreditsProgress.visibility = View.VISIBLE
                binding.cardCashEarningsProgress.visibility = View.VISIBLE
                // The credits and cash bars get mirrored corner sets, so the outer ends are
                // rounded large and the sides meeting at the gap are rounded small.
                binding.cardRewardsCreditsProgress.setCustomCornerRadius(
                    cornerRadiusLarge, cornerRadiusSmall, cornerRadiusLarge, cornerRadiusSmall
                )
                binding.cardCashEarningsProgress.setCustomCornerRadius(
                    cornerRadiusSmall, cornerRadiusLarge, cornerRadiusSmall, cornerRadiusLarge
                )
                // Weights set the width split of the two bars, e.g. 0.4 and 0.6 give credits two
                // fifths of the track after the gap.
                val rewardParams = binding.cardRewardsCreditsProgress.layoutParams as LinearLayout.LayoutParams
                rewardParams.weight = rewardCreditsPercentage.toFloat()
                val cashParams = binding.cardCashEarningsProgress.layoutParams as LinearLayout.LayoutParams
                cashParams.weight = cashEarningsPercentage.toFloat()
            }
        }

        // Post-layout calculation: measure actual heights and center over balance card edge
        binding.cvBalances.post {
            // Posting defers the measurement until after layout; run directly from onCreate, the
            // heights read there would still be 0.
            adjustBalancesCardHeight(binding, rewardCreditsPercentage, cashEarningsPercentage, this)
        }
    }

    /**
     * Adjusts the balances card height and centers the reward/empty cards over the edge.
     *
     * @param binding Activity binding containing card references
     * @param rewardCreditsPercentage Percentage of reward credits (0.0 to 1.0)
     * @param cashEarningsPercentage Percentage of cash earnings (0.0 to 1.0)
     * @param activity WalletActivity for accessing rewardCardMargin/emptyCardMargin fields
     */
    private fun adjustBalancesCardHeight(
        binding: ActivityWalletBinding,
        rewardCreditsPercentage: Double,
        cashEarningsPercentage: Double,
        activity: WalletActivity
    ) {
        // Both heights are read, but only the one for the visible state is used below.
        val rewardCardHeight = binding.cardRewardsCash.height
        val emptyCardHeight = binding.cardEmptyRewardCash.height
        val balancesBottom: Int

        // Same empty test as isEmptyState, recomputed from the passed shares.
        if (rewardCreditsPercentage == 0.0 && cashEarningsPercentage == 0.0) {
            // Empty card: allBalance height + half empty card height
            balancesBottom = binding.llAllBalances.height + (emptyCardHeight / 2)
        } else {
            // Reward card: allBalance height + half reward card height
            balancesBottom = binding.llAllBalances.height + (rewardCardHeight / 2)
        }

        // Apply height to cvBalances
        var balancesParams = binding.cvBalances.layoutParams as RelativeLayout.LayoutParams
        // E.g. llAllBalances 300px and reward card 120px give a 360px balance card.
        balancesParams.height = balancesBottom
        binding.cvBalances.layoutParams = balancesParams

        if (rewardCreditsPercentage == 0.0 && cashEarningsPercentage == 0.0) {
            // Empty card: center over balance card edge
            val params = binding.cardEmptyRewardCash.layoutParams as RelativeLayout.LayoutParams
            val margin = activity.emptyCardMargin.toInt()
            // A negative top margin of half the card height pulls the card up so its middle sits
            // on the balance card's bottom edge; e.g. 120px gives -60.
            params.setMargins(margin, -(emptyCardHeight / 2), margin, 0)
            binding.cardEmptyRewardCash.layoutParams = params
        } else {
            // Reward cards: center over balance card edge
            val params = binding.cardRewardsCash.layoutParams as RelativeLayout.LayoutParams
            val margin = activity.rewardCardMargin.toInt()
            // Reward cards use the 24dp side margin; the empty card above uses 16dp.
            params.setMargins(margin, -(rewardCardHeight / 2), margin, 0)
            binding.cardRewardsCash.layoutParams = params
        }
    }

    /**
     * Tags every event with the wallet screen; an empty targetScreen, as passed from onCreate, is
     * logged as "none".
     */
    fun logScreenEvent(eventName: String, targetScreen: String) {
        val params = HashMap<String, Any>()
        params["event_record_screen"] = "wallet"
        params["event_target_screen"] = if (TextUtils.isEmpty(targetScreen)) "none" else targetScreen
        // When GenuInApplication.instance is null, the event is silently skipped.
        GenuInApplication.instance?.sendEventLogs(this, eventName, params)
    }

    override fun onClick(view: View) {
        // Repeated taps caught by Utility.isMultipleTimeClicked are dropped before any navigation
        // or logging.
        if (Utility.isMultipleTimeClicked()) return
        // Views are matched by identity against the binding's references, the only four views
        // given this listener.
        if (view === binding.llBack) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else if (view === binding.ivInfo) {
            logScreenEvent("Wallet Info Clicked", "wallet_info")
            val intent = Intent(this, WalletInfoActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        } else if (view === binding.cardViewCashEarnings) {
            logScreenEvent("Cash Earnings Tab Clicked", "wallet_transactions")
            val intent = Intent(this, WalletTransactionsActivity::class.java)
            // The cash card passes isCash true and the reward credits card passes false, both to
            // WalletTransactionsActivity.
            intent.putExtra("isCash", true)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else if (view === binding.cardViewRewardCredits) {
            logScreenEvent("Reward Credits Tab Clicked", "wallet_transactions")
            val intent = Intent(this, WalletTransactionsActivity::class.java)
            intent.putExtra("isCash", false)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }
}
