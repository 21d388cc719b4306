/*
 * Forwards a completed pull-to-refresh gesture to the fragment's auto-create request with true;
 * the in-progress callback does nothing.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.ui.ui.customview.liquidrefreshlayout.TopLiquidRefreshLayout

class PullToRefreshListener(private val fragment: CommunityBasicInfoFragment) :
    TopLiquidRefreshLayout.OnRefreshListener {
    override fun refreshing() {
        // Not used
    }

    override fun completeRefresh() {
        fragment.onAutoCreateRequested(true)
    }
}
