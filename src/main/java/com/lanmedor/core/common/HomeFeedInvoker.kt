package com.lanmedor.core.common

/**
 * A feed of the selector's menu was chosen (the home feeds, by their menu id): no community stays
 * selected, the feed switches to that menu, the header shows its title and the selector closes.
 */
class HomeFeedInvoker(private val manager: FeedOptionsManager) : (Int) -> Unit {
    override fun invoke(menuId: Int) {
        manager.selectedCommunityId = ""
        manager.selectedCommunity = null
        manager.selectedCommunityBrandIndex = 0
        manager.feedMenuPosition = menuId
        manager.feedOptionsListener.switchFeed(menuId, null)
        manager.feedOptionsListener.setFeedTypeText(
            manager.getMenuModels()?.firstOrNull { it.id == menuId }?.title ?: ""
        )
        manager.dismissOptions()
    }
}
