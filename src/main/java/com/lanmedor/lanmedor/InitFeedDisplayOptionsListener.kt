/*
 * Lets shared feed-option code drive this fragment: it sets the caption text, shows or hides the
 * feed selector, switches feeds through selectFeedMenu and opens the walkthrough screen.
 */
package com.lanmedor.lanmedor

import android.view.View
import com.lanmedor.core.common.FeedOptionsListener
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.other.NavigatorRegistry

class InitFeedDisplayOptionsListener(private val feedFragment: FeedFragment) : FeedOptionsListener {

    override fun setFeedTypeText(text: String) {
        feedFragment.captionText?.prepareFont()
        feedFragment.captionText?.text = text
    }

    override fun manageFeedSelectorVisibility(isVisible: Boolean) {
        if (isVisible) {
            feedFragment.feedSelectorCard!!.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the selector's layout space, unlike GONE, so the surrounding views
            // do not shift.
            feedFragment.feedSelectorCard!!.visibility = View.INVISIBLE
        }
    }

    override fun switchFeed(targetFeed: Int, communityModel: CommunityModel?) {
        feedFragment.selectFeedMenu(targetFeed, communityModel)
    }

    override fun launchCBWalkthrough() {
        // The toast check runs first; the screen opens only if a UI navigator is registered.
        Utility.checkUISDKAndDisplayToastIfNeeded(feedFragment.requireActivity())
        // Navigate to CBWalkthroughActivity using the navigator registry
        NavigatorRegistry.uiNavigator?.openCBWalkthroughActivity(feedFragment.requireActivity())
    }
}
