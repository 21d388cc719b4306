/*
 * Shows wallet information in two swipeable pages, one per tab, with tab titles loaded through
 * LanguageManager. setupViewPager runs after the binding is set. The titles are applied to the
 * tabs only after TabLayoutMediator.attach has created them. Both the close icon and the back
 * gesture log a "Wallet Info Closed" event before finishing with a downward slide.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.viewpager2.widget.ViewPager2
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityWalletInfoBinding
import com.lanmedor.ui.ui.customview.CustomTabLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class WalletInfoActivity : AppCompatEmbedActivity() {
    lateinit var binding: ActivityWalletInfoBinding
    /**
     * Index i holds the title for tab i; entries are added in page order, rewards first, then
     * cash.
     */
    private val tabTitles = ArrayList<String>()
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWalletInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)

        viewPager = binding.viewPager

        setupViewPager()
        setupCloseButton()

        onBackPressedDispatcher.addCallback(this) { manageBack() }
    }

    private fun manageBack() {
        val additionalInfo =
            HashMap<String, Any?>()
        additionalInfo["event_record_screen"] = "wallet_info"
        additionalInfo["event_target_screen"] = "none"
        GenuInApplication.getInstance()
            ?.sendEventLogs(this, "Wallet Info Closed", additionalInfo)
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    private fun setupCloseButton() {
        binding.ivClose.setOnClickListener { view: View? ->
            onCloseClicked(
                this,
                view
            )
        }
    }

    private fun setupViewPager() {
        // Each let chain skips the add when resources or the looked-up string is null.
        resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.rewards_credits) }
            ?.let { tabTitles.add(it) }
        resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cash_earnings) }
            ?.let { tabTitles.add(it) }

        val tabLayout: CustomTabLayout = findViewById(com.lanmedor.ui.R.id.tabLayout)

        val adapter = WalletInfoPagerAdapter(this)
        viewPager.adapter = adapter
        // Keeps one page on each side alive, so with two pages both stay created.
        viewPager.offscreenPageLimit = 1

        val mediator = TabLayoutMediator(tabLayout, viewPager, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            configureTab(
                tab,
                position
            )
        })
        // attach creates one tab per adapter item, two here, and calls configureTab for each.
        mediator.attach()

        // Runs after attach, so tabCount reflects the adapter's two tabs. setTab gives each tab
        // its title from tabTitles by the same index.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.setTab(i, tabTitles[i])
        }

        // The selected tab's colour changes on each selection change through
        // CustomTabLayout.updateTabColor.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                tabLayout.updateTabColor(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabLayout.updateTabColor(tab, false)
            }
        })
    }

    // Tab titles are set separately through setTab
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    /**
     * Logs the same event and exits the same way as manageBack.
     */
    private fun onCloseClicked(activity: WalletInfoActivity, v: View?) {
        val additionalInfo =
            HashMap<String, Any?>()
        additionalInfo["event_record_screen"] = "wallet_info"
        additionalInfo["event_target_screen"] = "none"
        com.lanmedor.lanmedor.GenuInApplication.getInstance()
            ?.sendEventLogs(activity, "Wallet Info Closed", additionalInfo)
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
}
