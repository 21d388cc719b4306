package com.lanmedor.ui.core.interfaces

import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.core.enums.ExploreSectionType

/** Clicks in the sectioned explore/search results. */
interface ExploreAdapterListener {
    fun onSeeAllClicked(sectionType: ExploreSectionType)
    fun onPersonClicked(model: UserModel)
    fun onCategoryItemClick(model: CommunityCategoryModel)
    fun onLoopVideoClicked(messageModel: MessageModel)
    fun onCommunityClicked(communityModel: CommunityModel)
    fun onRoleClicked(communityModel: CommunityModel)
    fun onLoopClicked(loop: LoopsModel)
    fun onLoopThumbnailStackClicked(loop: LoopsModel)
}
