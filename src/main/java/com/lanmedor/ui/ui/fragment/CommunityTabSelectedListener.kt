package com.lanmedor.ui.ui.fragment

import com.google.android.material.tabs.TabLayout

/** A tab of the community screen picked (loops, members, about, requests): its page shows. */
class CommunityTabSelectedListener(private val fragment: CommunityDetailsFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.position ?: return
        if (fragment._binding == null) return
        if (fragment.binding.communityTabPager.currentItem != position) {
            fragment.binding.communityTabPager.currentItem = position
        }
        fragment.updateBannerMargin()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
