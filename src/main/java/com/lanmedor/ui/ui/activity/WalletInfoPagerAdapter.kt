/*
 * Supplies the wallet info pages, each a WalletInfoFragment created for its position.
 */
package com.lanmedor.ui.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanmedor.ui.ui.fragment.WalletInfoFragment

class WalletInfoPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        // Fixed at two pages; WalletInfoActivity sets a title for each tab.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return WalletInfoFragment.newInstance(position)
    }
}
