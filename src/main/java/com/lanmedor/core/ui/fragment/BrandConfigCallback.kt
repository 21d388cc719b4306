package com.lanmedor.core.ui.fragment

/** The brand configuration the feed waited for has loaded: on success the viewer's mini profile is fetched next. */
class BrandConfigCallback(private val fragment: FeedEmbedFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success && fragment.isAdded) fragment.callAPIForUserMiniProfile()
    }
}
