/*
 * Declares the callbacks a host implements to receive profile content events: taps, community role
 * taps, expand or collapse by position, scroll requests and loop load-more requests.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel

interface ProfileContentListener {
    fun onBrandClick(brandModel: BrandModel)
    fun onCommunityClick(communityId: String)
    fun onMessageClick(messageId: String)
    fun onLoopClick(chatId: String?, isWelcomeLoop: Boolean)
    fun onCommunityRoleClick(communityModel: CommunityModel)
    fun onCommunityExpandCollapse(pos: Int)
    fun shouldScrollBy(scrollBy: Int)
    fun onLoadMoreVideos(loop: LoopsModel, communityId: String)
}
