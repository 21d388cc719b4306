package com.lanmedor.core.ui.fragment

import com.lanmedor.lanmedor.SDKSettings

/**
 * launchEmbed has finished its brand-config and sign-in steps: a signed-in viewer's mini profile
 * is fetched for the feed.
 */
class SsoLoginRequestCallback(private val fragment: FeedEmbedFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        if (fragment.isAdded && SDKSettings.isLoggedIn(context)) fragment.callAPIForUserMiniProfile()
    }
}
