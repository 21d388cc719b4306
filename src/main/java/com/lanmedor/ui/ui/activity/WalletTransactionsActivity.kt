/*
 * Shows wallet transactions in two ViewPager2 pages, rewards credits at position 0 and cash
 * earnings at position 1, under a custom tab layout with localized titles and icons. onCreate
 * reads the "isCash" extra, recovers fragments restored by the fragment manager, builds the pager,
 * requests the wallet balance and registers with EventBus. Each WalletBalanceEvent then calls
 * setData on both fragments on the UI thread. The adapter stores every fragment it creates in the
 * activity fields, and those fields link the pager, the tab listener and the event handler.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.eventbus.WalletBalanceEvent
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityWalletTransactionsBinding
import com.lanmedor.ui.ui.customview.CustomTabLayout
import com.lanmedor.ui.ui.fragment.WalletCashFragment
import com.lanmedor.ui.ui.fragment.WalletRewardsFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WalletTransactionsActivity : AppCompatEmbedActivity(), View.OnClickListener {
    lateinit var binding: ActivityWalletTransactionsBinding
    /**
     * Comes from the "isCash" extra, and false when it is absent; it is read only once, after the
     * first layout, to select page 1.
     */
    var openCashTab: Boolean = false
    private var rewardsFragment: WalletRewardsFragment? = null
    private var cashFragment: WalletCashFragment? = null
    /**
     * Entries follow tab positions, rewards first and cash second; the setTab loop reads one entry
     * per tab, so a title that LanguageManager returns as null leaves that pair out.
     */
    private val tabItems: ArrayList<Pair<String, Int>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityWalletTransactionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.extras != null) {
            val extras = intent.extras
            openCashTab = extras?.getBoolean("isCash", false) ?: false
        }

        binding.ivInfo.setOnClickListener(this)
        binding.llBack.setOnClickListener(this)

        // After recreation FragmentStateAdapter restores its fragments without calling
        // createFragment, so the references are recovered from the fragment manager instead.
        if (savedInstanceState != null) {
            rewardsFragment = supportFragmentManager.fragments.filterIsInstance<WalletRewardsFragment>().firstOrNull()
            cashFragment = supportFragmentManager.fragments.filterIsInstance<WalletCashFragment>().firstOrNull()
        }

        prepareViewPager()

        WalletManager.callAPIToGetWalletBalance(this)
        onBackPressedDispatcher.addCallback(this, true, WalletBackPressHandler(this))

        // Registered last, once the fields the event handler uses are set up.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, so the refresh is moved onto
     * the UI thread.
     */
    @Subscribe
    fun onWalletBalance(event: WalletBalanceEvent) {
        runOnUiThread {
            refreshFragments()
        }
    }

    private fun refreshFragments() {
        // Refresh both fragments to show updated data
        rewardsFragment?.setData()
        // Each fragment reference stays null until that page is created or restored, and a null
        // one is skipped.
        cashFragment?.setData()
    }

    private fun prepareViewPager() {
        resources?.let { resources ->
            LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rewards_credits
            )?.let { title ->
                tabItems.add(Pair(title, com.lanmedor.ui.R.drawable.ic_reward_credits))
            }
        }

        resources?.let { resources ->
            LanguageManager.getStringFromKeyResourceId(
                resources, R.string.cash_earnings
            )?.let { title ->
                tabItems.add(Pair(title, com.lanmedor.ui.R.drawable.ic_cash_earnings))
            }
        }

        val tabLayout = findViewById<CustomTabLayout>(com.lanmedor.ui.R.id.tabLayout)
        binding.viewPager.adapter = WalletTransactionsAdapter(this)
        // With one page kept on each side and only two pages, a page that has been created stays
        // alive while the user switches tabs.
        binding.viewPager.offscreenPageLimit = 1

        // On attach the mediator makes one tab per adapter item; configureTab leaves them blank,
        // and the loop below fills each one.
        TabLayoutMediator(tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            tabLayout.setTab(i, tabItems[i].first, ResourcesCompat.getDrawable(resources, tabItems[i].second, null))
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabLayout.updateTabColor(tab, true)

                // Copied to a local so the nullable field can be smart-cast inside the check.
                val cashFrag = cashFragment
                if (tab != null && tab.position == 1 && cashFrag != null) {
                    // The history is loaded only when it is neither loaded nor already loading, so
                    // selecting the cash tab again sends no duplicate request.
                    if (!cashFrag.isDataLoaded && !cashFrag.isLoading) {
                        cashFrag.loadTransactionHistory()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabLayout.updateTabColor(tab, false)
            }
        })

        // Posting defers the selection until after the pending layout; the listener above is
        // already registered, so selecting tab 1 also runs the cash-load check.
        binding.viewPager.post {
            selectCashTabIfNeeded(tabLayout)
        }
    }

    // Titles and icons are applied after attaching, via setTab
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    private fun selectCashTabIfNeeded(tabLayout: CustomTabLayout) {
        if (openCashTab) {
            tabLayout.selectTab(tabLayout.getTabAt(1))
        }
    }

    override fun onClick(view: View) {
        // Clicks that Utility flags as repeated are ignored.
        if(!Utility.isMultipleTimeClicked()) {
            when (view) {
                binding.llBack -> {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }

                // Opens the info screen on top with a slide-up transition and keeps this screen
                // running.
                binding.ivInfo -> {
                    val intent = Intent(this, WalletInfoActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                }
            }
        }
    }

    private inner class WalletTransactionsAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            return 2
        }

        /**
         * getItemCount is 2, so position 1 is the only one to reach the cash branch; each call
         * overwrites the stored reference with the new fragment.
         */
        override fun createFragment(position: Int): Fragment {
            if (position == 0) {
                rewardsFragment = WalletRewardsFragment.newInstance()
                return rewardsFragment ?: Fragment()
            } else {
                cashFragment = WalletCashFragment.newInstance()
                return cashFragment ?: Fragment()
            }
        }
    }
}
