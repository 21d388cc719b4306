/*
 * Bridges feed option callbacks to the owning FeedEmbedFragment, either changing its bound views
 * or passing the call on to it. Launching the walkthrough needs the fragment to be attached,
 * because requireActivity throws otherwise. Navigation is skipped when no navigator is registered.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedOptionsListener
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.other.NavigatorRegistry

class FeedDisplayOptionsListener(private val fragment: FeedEmbedFragment) : FeedOptionsListener {
    override fun launchCBWalkthrough() {
        Utility.checkUISDKAndDisplayToastIfNeeded(fragment.requireActivity())
        val uiNavigator = NavigatorRegistry.uiNavigator
        uiNavigator?.openCBWalkthroughActivity(fragment.requireActivity(), fragment.epIdentityModel)
    }

    override fun manageFeedSelectorVisibility(isVisible: Boolean) {
        if (isVisible) {
            fragment.binding.cvFeedSelector.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the selector's layout space, so neighbouring views
            // do not shift when it hides.
            fragment.binding.cvFeedSelector.visibility = View.INVISIBLE
        }
    }

    override fun setFeedTypeText(text: String) {
        fragment.binding.tvFeedType.run {
            prepareFont()
            this.text = text
        }
        // The label is formatted into the accessibility string; with no context the description
        // becomes null.
        val desc = fragment.context?.resources?.getString(R.string.acc_dropdown_c, text)
        fragment.binding.cvFeedSelector.contentDescription = desc
    }

    override fun switchFeed(targetFeed: Int, communityModel: CommunityModel?) {
        fragment.switchFeed(targetFeed, communityModel)
    }
}
